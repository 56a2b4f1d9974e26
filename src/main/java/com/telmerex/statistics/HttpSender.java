/*
 * Serializes upload payloads to JSON with Gson and posts them through HttpClientUtils to the
 * address chosen by uploadUrl. sendData and sendData4 wrap an EncryptObject in a PostBigJson, and
 * sendImmediateData wraps an IeObject list in a PostSmallJson. The String-returning methods skip
 * sending and return null when userId is empty or TelmerexAgent's mSavePath is null.
 */
package com.telmerex.statistics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telmerex.json.EncryptObject;
import com.telmerex.json.IeObject;
import com.telmerex.json.PostBigJson;
import com.telmerex.json.PostSmallJson;

import java.util.List;

public class HttpSender {
	public static final String TAG = "http";
	
	/**
	 * 上传地址：设了 Constans.serverUrl 就发往那里，否则调试时发往 debugUrl，正式版为空（不发送）
	 */
	private static String uploadUrl(String debugUrl) {
		if (!TextUtils.isEmpty(Constans.serverUrl)) {
			return Constans.serverUrl + debugUrl.substring(debugUrl.lastIndexOf('/') + 1);
		}
		// The "" returned outside debug mode makes HttpClientUtils.post return null without
		// sending.
		return TelmerexAgent.getInstance().ismDebug() ? debugUrl : "";
	}
	/**
	 * 发送大量缓存数据
	 * 适用
	 * @param version
	 * @param userId
	 * @param eo
	 */
	public static String sendData(String version,String userId,EncryptObject eo){
		// Remains null if a precondition fails or an exception escapes; otherwise it holds the
		// post's result, which is "" on HTTP failure.
		String result=null;
		try {
			if (TextUtils.isEmpty(userId)) {
				Log.i(TAG, "sendImmediateData 无userId.........");
				
			} else if (TelmerexAgent.getInstance().mSavePath==null) {
				Log.i(TAG, "");
			} else {
				//大量推送
				PostBigJson postBigJson = new PostBigJson();
				postBigJson.setVer(version);
				postBigJson.setUid(userId);
				postBigJson.setDoc(eo);
				String json = new Gson().toJson(postBigJson);
				Log.i(TAG, TelmerexAgent.getInstance().ismDebug()+",sendData json:" + json);
				result=HttpClientUtils.post(uploadUrl(Constans.TPURL), json);
				Log.i(TAG, "sendData result:" + result);
			}
		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 发送小量立即数据
	 * 适用
	 * @param version
	 * @param userId
	 * @param ie
	 */
	public static String sendImmediateData(String version,String userId,List<IeObject> ie){
		String result=null;
		try {
			if (TextUtils.isEmpty(userId)) {
				Log.i(TAG, "sendImmediateData 无userId.........");
				
			} else if (TelmerexAgent.getInstance().mSavePath==null) {
				Log.i(TAG, "");
			} else {
				//小量推送
				PostSmallJson postSmallJson = new PostSmallJson();
				postSmallJson.setVer(version);
				postSmallJson.setUid(userId);
				postSmallJson.setLst(ie);
				String json = new Gson().toJson(postSmallJson);
				Log.i(TAG, "sendImmediateData json:" + json);
				result=HttpClientUtils.post(uploadUrl(Constans.TIURL), json);
			}
		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 同步发送小量立即数据
	 * 
	 */
	public static <T> void sendImmediateData(final IHttpSendListener listener,
			final Class<T> cls, final String version, final String userId,
			List<IeObject> ie) {
		// Posts on the calling thread without the userId and save-path checks of the
		// String-returning overload, and ignores the response.
		PostSmallJson postSmallJson = new PostSmallJson();
		postSmallJson.setVer(version);
		postSmallJson.setUid(userId);
		postSmallJson.setLst(ie);
		String json = new Gson().toJson(postSmallJson);
		HttpClientUtils.post(uploadUrl(Constans.TIURL), json);
	}
	
	/**
	 * Follows the same steps as sendData and posts to the same TPURL-derived address.
	 */
	public static String sendData4(String version,String userId,EncryptObject eo){
		String result=null;
		try {
			if (TextUtils.isEmpty(userId)) {
				Log.i(TAG, "sendImmediateData 无userId.........");
				
			} else if (TelmerexAgent.getInstance().mSavePath==null) {
				Log.i(TAG, "");
			} else {
				//大量推送
				PostBigJson postBigJson = new PostBigJson();
				postBigJson.setVer(version);
				postBigJson.setUid(userId);
				postBigJson.setDoc(eo);
				String json = new Gson().toJson(postBigJson);
				Log.i(TAG, TelmerexAgent.getInstance().ismDebug()+",sendData json:" + json);
				result=HttpClientUtils.post(uploadUrl(Constans.TPURL), json);
				Log.i(TAG, "sendData result:" + result);
			}
		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
		return result;
	}
}
