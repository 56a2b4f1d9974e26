// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), which is not available here: the api handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean sendReq(SendMessageToWX.Req req);
}
