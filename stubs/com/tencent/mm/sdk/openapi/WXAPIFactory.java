// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi): WeChat can't be reached here, so the api it makes
// takes what is shared and keeps it in `sent` (newest last).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    /** The share requests that reached the stand-in. */
    public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null || req.message.mediaObject == null) {
                    return false;
                }
                synchronized (sent) {
                    sent.add(req);
                }
                return true;
            }
        };
    }
}
