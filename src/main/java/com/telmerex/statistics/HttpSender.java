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
	 * 发送大量缓存数据
	 * 适用
	 * @param version
	 * @param userId
	 * @param eo
	 */
	public static String sendData(String version,String userId,EncryptObject eo){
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
				result=HttpClientUtils.post(TelmerexAgent.getInstance().ismDebug() ?"http://203.0.113.10:9083/locker_log_stat/api/big_log!write.action":"", json);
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
				result=HttpClientUtils.post(TelmerexAgent.getInstance().ismDebug() ?"http://203.0.113.10:9083/locker_log_stat/api/log!write.action":"", json);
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
		PostSmallJson postSmallJson = new PostSmallJson();
		postSmallJson.setVer(version);
		postSmallJson.setUid(userId);
		postSmallJson.setLst(ie);
		String json = new Gson().toJson(postSmallJson);
		HttpClientUtils.post(TelmerexAgent.getInstance().ismDebug() ?"http://203.0.113.10:9083/locker_log_stat/api/log!write.action":"", json);
	}
	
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
				result=HttpClientUtils.post(TelmerexAgent.getInstance().ismDebug() ?"http://203.0.113.10:9083/locker_log_stat/api/big_log!write.action":"", json);
				Log.i(TAG, "sendData result:" + result);
			}
		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
		return result;
	}
}
