package com.telmerex.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telmerex.time.CTask;
import com.telmerex.time.CTaskEvent;
import com.telmerex.time.ITaskCallback;
import com.telmerex.time.TimeControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class TelmerexAgent {
	private static final String line_separator = System
			.getProperty("line.separator");
	private static final String TAG = "TelmerexAgent";
	private static TelmerexAgent qiAgent;
	
	/** 身份ID */
	private static final byte KEY_USEID = 0;
	/** 手机设备ID */
	private static final byte KEY_DEVICEID = 1;
	/** 手机IMEI */
	private static final byte KEY_IMEI = 2;
	/** 手机的MCC+MNC */
	private static final byte KEY_MCC_MNC = 3;
	/** 手机型号 */
	private static final byte KEY_MODEL = 4;
	/** woe ID */
	private static final byte KEY_WOEID = 5;
	/** product message */
	private static final byte KEY_PROMESSAGE = 6;
	
	//下面是手机头需要的字符串
	private static final String[] headKey = { "useId", "deviceId", "IMSI",
		"MCC_MNC", "MODEL", "WOEID", "productMessage" };
	
	private static int useCount = 0;
	
	/** 数据保存的位置 */
	public String mSavePath;
	/** 保存在应用目录中的config.ini 实体 */
	public ConfigData mConfigData;
	/** 环境 */
	private Context mContext;
	/** 用户标识 */
	private String mUseId = null;
	/** 应用信息 */
	private String mProductMessage = null;
	private String mWoeId = null;
	/** 调试模式 */
	private boolean mDebug = true;
	/** 是否正在发送数据 */
	private boolean mHaveSend = false;
	/** 头文件存放区 */
	private HashMap<String, String> headMessage = new HashMap<String, String>();
	private long shortTime = 0;
	
	private BroadcastReceiver mReceiver = null;
	Handler mHandler = null;
	
	private TelmerexAgent() {
	}
	
	private void createHandler() {
		try {
			mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					try {
						switch (msg.what) {
						// 时间检查消息
						case 200:
							Runnable checkTask = new Runnable() {
								@Override
								public void run() {
									try {
										Log.i(TAG, "时间控制器检查================" + TimeControl.getCurrentTimeControl().getTaskSize());
										TimeControl.getCurrentTimeControl().checkTime();
									} catch (Exception e) {
										Log.w(e);
										e.printStackTrace();
									}
								}
							};
							mHandler.post(checkTask);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						Log.w(e);
						e.printStackTrace();
					}
					return true;
				}

			});

		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
	}
	
	private void createReceiver() {
		try {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_TIME_TICK.equals(action)) {
						Log.i(TAG, "接收到广播:" + Intent.ACTION_TIME_TICK + " , pid: " + android.os.Process.myPid());
						if (mHandler != null) {
							mHandler.sendEmptyMessageDelayed(200, 50);
						}
					}
				}

			};
		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
	}
	
	public static TelmerexAgent getInstance() {
		Log.i(TAG, "getInstance 1");
		if (qiAgent == null) {
			Log.i(TAG, "getInstance null");
			qiAgent = new TelmerexAgent();
			Log.i(TAG, "getInstance null 2");
		} else {
			Log.i(TAG, "getInstance ==" + qiAgent + "," + System.currentTimeMillis());
		}
		return qiAgent;
	}
	/**
	 * 注册定时发送数据库数据的任务（120秒后开始，每8小时循环一次）
	 */
	private void registerSendSQLData() {
		try {
			Log.i(TAG, "registerSendSQLData start ");
			CTask e_task_count = TimeControl.getCurrentTimeControl().getTask("TASK_SEND_DATA");
			if (e_task_count == null) {
				Log.i(TAG, "registerSendSQLData new ");
				CTaskEvent task_count = new CTaskEvent("TASK_SEND_DATA");
				task_count.setLoopTask(true);
				task_count.setTaskStartNowDelaySecond(120);
				task_count.setTaskPeroidTimeByHour(8);
				task_count.readyToRun();
				TimeControl.getCurrentTimeControl().addTask(task_count, new ITaskCallback(){

						@Override
						public void onTaskHappen(CTask taskRoutine) {
							Log.i(TAG, "定时发送数据库中的数据");
							sendImmediateData();
							sendSQLData();
							sendSQLData4();
						}
					});
			}
		}catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	private synchronized void saveSendData(List<TabObject> list,String fileName) {
		if(!TextUtils.isEmpty(mSavePath)) {
			try {
				File sdfile = new File(mSavePath + "/" + fileName);
				File parent = sdfile.getParentFile();
				if (parent != null) {
					try {
						if (!parent.exists()) {
							// 创建目录失败时等待200毫秒后重试
							for (byte i = 5;
								(!parent.mkdirs()) && (i > 0);
								--i) {
								try {
									long startRT = System.currentTimeMillis();
									while ((System.currentTimeMillis() - startRT) < (200)) {
										Thread.yield();
									}
								} catch (Exception e) {
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						AgentSQL.getInstance().updateStateToNone();
						setSend(false);
					}
				}
				StringBuffer buffer = new StringBuffer();
				buffer.append(getHeadMessage(mContext) + line_separator);
				int size = list.size();
				for(int i = 0; i < size; i++) {
					// 按事件类型拼接每条数据
					String jsonObject = null;
					if(list.get(i).getEt() == 3){
						jsonObject = Util.completeFormat(list.get(i).getDt(), list.get(i).getEi(), list.get(i).getEt());
					} else if(list.get(i).getEt() == 1){
						jsonObject = Util.completeFormat(list.get(i).getDt(), list.get(i).getEi(), list.get(i).getEt(), list.get(i).getEm());
					} else if(list.get(i).getEt() == 2){
						jsonObject = Util.completeFormat(list.get(i).getDt(), list.get(i).getEi(), list.get(i).getEt(), list.get(i).getEm(), list.get(i).getCt());
					} else if(list.get(i).getEt() == 4){
						jsonObject = Util.completeFormat(list.get(i).getDt(), list.get(i).getEi(), list.get(i).getEt(), list.get(i).getEm());
					} else if(list.get(i).getEt() == 5){
						jsonObject = Util.completeFormat(list.get(i).getDt(), list.get(i).getEi(), list.get(i).getEt());
					}
					
					buffer.append(jsonObject + line_separator);
				}
				String con = buffer.toString();
				Log.i(TAG, "con:" + con);
				String encryStr = Php2EncryptOperate.encryptStr(con);
				
				OutputStream outputStream = new FileOutputStream(sdfile);
				OutputStreamWriter writer = new OutputStreamWriter(outputStream, "utf-8"); 
				writer.write(encryStr); 
				writer.close(); 
				outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AgentSQL.getInstance().updateStateToNone();
				setSend(false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				AgentSQL.getInstance().updateStateToNone();
				setSend(false);
			} catch (IOException e) {
				e.printStackTrace();
				AgentSQL.getInstance().updateStateToNone();
				setSend(false);
			}
		}
	}
	
	/**
	 * 发送立刻发送的数据
	 */
	private void sendImmediateData() {
		
	}
	/**
	 * 启动统计：注册时间广播和定时发送任务
	 */
	private void start() {
			Log.i(TAG, "startAgent ............. " + useCount);
			if (useCount == 0) {
				try {
					AgentSQL.getInstance().deleteAll();
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_TIME_TICK);
					mContext.registerReceiver(mReceiver, filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				registerSendSQLData();
			}
			useCount++;
	}
	
	public String getHeadMessage(Context context) {
		String message = null;
		if(TextUtils.isEmpty(getUseId())) {
			Log.i(TAG, "未获取到useId");
		} else {
			
			message = headKey[KEY_USEID] + ":" + getUseId()
					+ ","
					+ headKey[KEY_DEVICEID] + ":" + Util.getDeviceId(context)
					+ ","
					+ headKey[KEY_IMEI] + ":" + Util.getIMEI(context)
					+ ","
					+ headKey[KEY_MCC_MNC] + ":" + Util.getMCC_MNC(context)
					+ ","
					+ headKey[KEY_MODEL] + ":" + Util.getModel()
					+ ","
					+ headKey[KEY_WOEID] + ":" + getWoeId()
					+ ","
					+ headKey[KEY_PROMESSAGE] + ":" + getProductMessage();

		}
		return message;
	}
	
	public String getProductMessage() {
		String message = null;
		if(TextUtils.isEmpty(mProductMessage)) {
			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				if(!TextUtils.isEmpty(mConfigData.get("productMessage"))) {
					message = mConfigData.get("productMessage");
					mProductMessage = message;
				}
			} 
		} else {
			message = mProductMessage;
		}
		return message;
	}
	
	public String getUseId() {
		String message = null;
		if(TextUtils.isEmpty(mUseId)) {
			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				if(!TextUtils.isEmpty(mConfigData.get("useId"))) {
					message = mConfigData.get("useId");
					mUseId = message;
				}
			} 
		} else {
			message = mUseId;
		}
		return message;
	}
	
	public String getWoeId() {
		String message = null;
		if(TextUtils.isEmpty(mWoeId)) {
			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				if(!TextUtils.isEmpty(mConfigData.get("woeId"))) {
					message = mConfigData.get("woeId");
					mWoeId = message;
				}
			} 
		} else {
			message = mWoeId;
		}
		return message;
	}
	
	public boolean isSend() {
		boolean isSend = false;
		try {
			if(!TextUtils.isEmpty(mSavePath)) { 
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				if(!TextUtils.isEmpty(mConfigData.get("dataState"))) {
					isSend = mConfigData.get("dataState").equals("1") ? true : false;
					mHaveSend = isSend;
				} 
			} else {
				isSend = mHaveSend;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isSend;
	}
	
	public boolean ismDebug() {
		boolean debug = false;
		try {
			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				if(!TextUtils.isEmpty(mConfigData.get("debug"))) {
					debug = Util.parseInt(mConfigData.get("debug")) == 1;
					mDebug = debug;
				} 
			} else {
				debug = mDebug;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return debug;
	}
	
	/**
	 * 销毁类里所有数据
	 */
	public void onDestroy() {
		try {
			useCount = 0;
			AgentSQL.getInstance().deleteAll();
			AgentSQL.getInstance().close();
			
			try {
				if(null != mReceiver) {
					mContext.unregisterReceiver(mReceiver);
				}
				mReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			TimeControl.getCurrentTimeControl().onDestroy();
			mContext = null;
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void openLog(boolean open) {
		Log.LOG = open;
	}
	
	/**
	 * 启动
	 */
	public void startAgent(Context context) {
		try {
			mContext = context;
			mSavePath = context.getFilesDir() + "";
			Log.i(TAG, "mSavePath:" + mSavePath);
			AgentSQL.getInstance().open(context);
			createHandler();
			createReceiver();
			if (isSend()) {// 上次发送未完成，恢复数据状态
				AgentSQL.getInstance().updateStateToNone();
				setSend(false);
			}
			start();
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "start 失败!");
			return;
		}
	}
	
	public void stopAgent() {
		Log.i(TAG, "stopAgent ............. " + useCount);
		if (--useCount == 0) {
			onDestroy();
		}
	}
	
	public void setUseId(String useId) {
		try{
			if(!TextUtils.isEmpty(useId)) {
				mUseId = useId;
				if(!TextUtils.isEmpty(mSavePath)) {
					if(mConfigData == null) {
						mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
					}
					mConfigData.put("useId", mUseId);
					mConfigData.saveToFile();
					Log.i(TAG, "setUseId:" + useId);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	public void setProductMessage(String productMessage) {
		try{
			if(!TextUtils.isEmpty(productMessage)) {
				mProductMessage = productMessage;
				if(!TextUtils.isEmpty(mSavePath)) {
					if(mConfigData == null) {
						mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
					}
					mConfigData.put("productMessage", mProductMessage);
					mConfigData.saveToFile();
					Log.i(TAG, "setProductMessage:" + mProductMessage);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void setWoeId(String woeId) {
		try{
			if(!TextUtils.isEmpty(woeId)) {
				mWoeId = woeId;
				if(!TextUtils.isEmpty(mSavePath)) {
					if(mConfigData == null) {
						mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
					}
					mConfigData.put("woeId", mWoeId);
					mConfigData.saveToFile();
					Log.i(TAG, "setWoeId:" + mWoeId);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void setmDebug(boolean debug) {
		try{
			mDebug = debug;
			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				mConfigData.put("debug", mDebug ? "1" : "0");
				mConfigData.saveToFile();
				Log.i(TAG, "setmDebug:" + mDebug);
			} 
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void setSend(boolean bool) {
		try{
			mHaveSend = bool;

			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				mConfigData.put("dataState", mHaveSend ? "1" : "0");
				mConfigData.saveToFile();
				Log.i(TAG, "setSend:" + mHaveSend);
			} 
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void sendSQLData4() {
	}
	
	public void sendDateSQLData() {
	}
	

	/************************************* 公共接口 *********************************************************/
	/**
	 * 公共接口
	 * 
	 * @param eventId
	 */
	public void onEvent(String eventId) {

	}
	/**
	 * 公共接口
	 * 
	 * @param eventId
	 */
	public void onEvent(String eventId, String eventMessage) {
		
	}
	
	public void onEvent_4(String eventId, String eventMessage) {
		
	}
	
	public void onEvent_5(String eventId) {

	}
	/**
	 * 公共接口
	 * 
	 * @param eventId
	 */
	public void onEvent_Statistics(String eventId) {

	}

	/**
	 * 客户接口－－立刻发送的数据
	 * 
	 * @param eventId
	 */
	public synchronized void onEvent_immediate(String eventId, String message) {
		
	}
	
	public void sendSQLData() {
	}
}
