/*
 * Shares images and web links through the WeChat SDK. register must run first: it stores the
 * IWXAPI in a static field that both share methods send through, so sharing before it throws on a
 * null api. Each share builds a WXMediaMessage with thumbnail bytes and wraps it in a
 * SendMessageToWX.Req carrying a time-based transaction and the caller's scene.
 */
package com.telmerex.flocker.settings.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public final class WeChatShare {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Replaced on each register call.
     */
    private static IWXAPI api;

    /**
     * register weixin api
     */
    public static IWXAPI register(Context context) {
        final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api = weixinApi;
        return weixinApi;
    }

    /**
     * 分享图片
     */
    public static void shareImage(String imagePath, int scene) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();
        // 设置文件路径
        imgObj.setImagePath(imagePath);
        // 初始化WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
        int dstWidth = 100;
        // Keeps the aspect ratio at 100 px wide; multiplying first avoids truncation, e.g. 800 by
        // 600 gives 100 * 600 / 800 = 75.
        int dstHeight = dstWidth * originalBitmap.getHeight() / originalBitmap.getWidth();
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(originalBitmap, dstWidth, dstHeight, true);
        // The full bitmap is recycled here, and toPngBytes recycles the thumbnail.
        originalBitmap.recycle();

        msg.thumbData = toPngBytes( thumbBitmap);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }    
    
    
    /**
     * 分享链接
     *
     * @param url
     * @param title
     * @param description
     * @param thumb
     * @param scene
     */
    public static void shareWebpage(String url, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = description;
        if( thumb != null ) {
        	msg.thumbData = toThumbJpeg(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
    
    /**
     * Recycles bmp after encoding it as PNG, so callers must not use it afterwards.
     */
    private static byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bmp.recycle();
        byte[] result = baos.toByteArray();
        try {   
            baos.close();   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return result;
    }
    
    /**
     * Draws the top-left square of bmp, whose side is bmp's shorter edge, into a 120 by 200 canvas
     * (120 * 5 / 3 = 200) and returns it as JPEG. Unlike toPngBytes, it leaves the input bitmap
     * unrecycled.
     */
    private static byte[] toThumbJpeg(final Bitmap bmp) {
    	int destSize = 120;
    	Bitmap thumb = Bitmap.createBitmap(destSize, destSize*5/3, Bitmap.Config.RGB_565 );
    	Canvas canvas = new Canvas( thumb );
    	int startX, startY, w;
		// Example: a 300 by 500 bitmap is taller than wide, so w is 300 and the source (0, 0, 300,
		// 300) is scaled 0.4 across and about 0.67 down.
		if( bmp.getHeight() > bmp.getWidth()) {
			startX = 0;
			startY = 0;
			w = bmp.getWidth();
		} else {
			startX = 0;
			startY = 0;
			w = bmp.getHeight();
		}
    	
        canvas.drawBitmap(bmp, new Rect( startX, startY, startX+w, startY+w ),
        					new Rect( 0, 0,destSize, destSize*5/3 ), null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        thumb.recycle();
        byte[] result = baos.toByteArray();
        try {   
            baos.close();   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return result;
    }
}
