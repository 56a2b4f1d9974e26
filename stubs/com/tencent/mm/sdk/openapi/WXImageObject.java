// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi): a shared picture, by its file.
package com.tencent.mm.sdk.openapi;

public class WXImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
