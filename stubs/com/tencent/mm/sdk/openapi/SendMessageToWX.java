// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi): a "send a message to WeChat" request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static final class Req {
        /** To a chat. */
        public static final int WXSceneSession = 0;
        /** To the friends' timeline. */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
