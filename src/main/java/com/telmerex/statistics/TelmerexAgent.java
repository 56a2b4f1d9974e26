/*
 * Records analytics events in AgentSQL and uploads them either on a timer or right away.
 * startAgent opens the store, builds a main-looper Handler and registers a receiver for the
 * time-tick broadcast. Each tick posts message 200, which runs due tasks in the static
 * TaskManager, and the recurring task set up by start spawns a thread that sends immediate,
 * batched and type 4/5 events in that order. A batch send marks its rows as sending and writes an
 * encrypted file holding a header line plus one line per row, then reads the file back, deletes it
 * and posts the bytes; a non-empty reply deletes the sent rows, otherwise rows go back to unsent.
 * The "dataState" key in config.ini is read by isSend and written by setSend, so one send runs at
 * a time and a send left unfinished by an earlier run is rolled back in startAgent; useCount makes
 * start and stop reference counted.
 */
package com.telmerex.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brilezo.lock.crypto.CipherUtil;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.json.EncryptObject;
import com.telmerex.json.IeObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * One shared instance comes from getInstance; the identity and flag fields are filled lazily from
 * config.ini once mSavePath is known.
 */
public class TelmerexAgent {
	/**
	 * Ends the header line and each event line of the file that saveSendData encrypts.
	 */
	private static final String line_separator = System
			.getProperty("line.separator");
	private static final String TAG = "TelmerexAgent";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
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
	
	/**
	 * Counts startAgent calls not yet matched by stopAgent: start registers the receiver and task
	 * only at 0, and stopAgent tears everything down when the count falls back to 0; for example,
	 * two starts and one stop leave 1 and the agent keeps running.
	 */
	private static int useCount = 0;
	/** 统计自己的定时器 */
	private static final TaskManager timeControl = new TaskManager();
	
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
	/**
	 * Cached copy of the config key "woeId", loaded and stored the same way as mUseId.
	 */
	private String mWoeId = null;
	/** 调试模式 */
	private boolean mDebug = true;
	/** 是否正在发送数据 */
	private boolean mHaveSend = false;
	/** 头文件存放区 */
	private HashMap<String, String> headMessage = new HashMap<String, String>();
	private long shortTime = 0;
	
	/**
	 * Built once and kept across startAgent calls so the registered instance can later be
	 * unregistered; onDestroy sets it back to null.
	 */
	private BroadcastReceiver mReceiver = null;
	/**
	 * Main-looper handler that turns each time tick into a timer check.
	 */
	Handler mHandler = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an agent.
	 */
	private TelmerexAgent() {
	}
	
	/**
	 * The callback acts only on message 200 and consumes every other code; exceptions are logged
	 * so that a failing task does not escape into the main looper.
	 */
	private void createHandler() {
		try {
			mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					try {
						switch (msg.what) {
						// 时间检查消息
						case 200:
							// Posting the check puts it on the main thread as a separate, later
							// message instead of running it inside handleMessage.
							Runnable checkTask = new Runnable() {
								@Override
								public void run() {
									try {
										Log.i(TAG, "时间控制器检查================" + timeControl.getTaskSize());
										// This class drives timeControl only from here, so
										// scheduled tasks such as the send task advance at most
										// once per tick.
										timeControl.runDueTasks();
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
					// Returning true marks every message as handled, so the Handler's own
					// handleMessage is never consulted.
					return true;
				}

			});

		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * ACTION_TIME_TICK is broadcast once a minute and only to receivers registered at runtime, so
	 * timer checks happen about once a minute while the agent is started.
	 */
	private void createReceiver() {
		try {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_TIME_TICK.equals(action)) {
						Log.i(TAG, "接收到广播:" + Intent.ACTION_TIME_TICK + " , pid: " + android.os.Process.myPid());
						// The handler is null if createHandler failed; the 50 ms delay sends
						// message 200 through the queue instead of handling it inside onReceive.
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
		// Registers the upload task only when findTask finds no task with that id, so a repeated
		// start never schedules it twice; it first fires 120 seconds after scheduling, then
		// repeats every 8 hours without limit.
		try {
			Log.i(TAG, "registerSendSQLData start ");
			CountdownTask e_task_count = timeControl.findTask(Constans.TIME_TASK_SEND_DATA);
			if (e_task_count == null) {
				Log.i(TAG, "registerSendSQLData new ");
				DelayedTask task_count = new DelayedTask(Constans.TIME_TASK_SEND_DATA);
				task_count.setUnlimited(true);
				task_count.scheduleAfterSeconds(120);
				task_count.setIntervalHours(8);
				task_count.onTick();
				timeControl.schedule(task_count, new TaskListener(){

						@Override
						public void onTrigger(CountdownTask taskRoutine) {
							Log.i(TAG, "定时发送数据库中的数据");
							// 联网不能在主线程
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Each call returns early while dataState is "1" and clears
									// the flag when it finishes, so running them one after another
									// lets each take its turn.
									sendImmediateData();
									sendSQLData();
									sendSQLData4();
								}
							}).start();
						}
					});
			}
		}catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	/**
	 * Writes nothing when mSavePath is empty; otherwise it replaces the named file with the
	 * ciphertext of a header line followed by one line per row.
	 */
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
									// Spins, yielding the thread, until 200 ms have passed.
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
				// getHeadMessage returns null while no useId is known, and concatenation then
				// writes the text "null" as the header line.
				buffer.append(getHeadMessage(mContext) + line_separator);
				int size = list.size();
				for(int i = 0; i < size; i++) {
					// 按事件类型拼接每条数据
					String jsonObject = null;
					// The event type selects the fields: types 3 and 5 write time, id and type,
					// types 1 and 4 add the message, and type 2 also adds ct; any other type
					// leaves jsonObject null and writes "null".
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
				// The whole text, header included, is encrypted in one piece with the header and
				// tailer constants, so the file holds only ciphertext.
				String encryStr = CipherUtil.encrypt(con, Constans.ENCRYPT_HEADER, Constans.ENCRYPT_TAILER);
				
				// FileOutputStream truncates an existing file, so each batch replaces the previous
				// file of the same name.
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
	private synchronized void sendImmediateData() {
		// While another send is in flight the rows stay in the store for the next trigger.
		if (isSend()) {
			return;
		}
		List<TabObject> list = AgentSQL.getInstance().getData(SQLConfig.GET_IMMEDIATE_DATA);
		if (list.isEmpty()) {
			return;
		}
		// The flag is set and the rows are marked as sending before the network call, so other
		// send paths skip these rows meanwhile.
		setSend(true);
		AgentSQL.getInstance().updateState(list, Constans.SQL_STATE_SEND);
		List<IeObject> ie = new ArrayList<IeObject>();
		for (TabObject o : list) {
			IeObject item = new IeObject();
			item.setDt(o.getDt());
			item.setEi(o.getEi());
			item.setEt(String.valueOf(o.getEt()));
			item.setEm(o.getEm());
			ie.add(item);
		}
		// Immediate rows are posted as an object list, not as an encrypted file; finishSend
		// decides success from the returned string.
		String result = HttpSender.sendImmediateData(Constans.AGENT_VERSION, getUseId(), ie);
		finishSend(list, result);
	}
	
	/**
	 * 把这些数据写入文件并发送；成功后删除，失败则恢复为未发送，留待下次
	 */
	private synchronized void sendSQLList(List<TabObject> list, String fileName, boolean data4) {
		// Empty lists return before the flag is touched, so nothing is written or posted for them.
		if (list.isEmpty() || isSend()) {
			return;
		}
		setSend(true);
		AgentSQL.getInstance().updateState(list, Constans.SQL_STATE_SEND);
		saveSendData(list, fileName);
		String result = null;
		File file = new File(mSavePath + "/" + fileName);
		// The file is read back and deleted whatever the outcome; if the read yields null, result
		// stays null and finishSend rolls the rows back.
		byte[] data = Util.getBytes(file.getPath());
		file.delete();
		if (data != null) {
			EncryptObject eo = new EncryptObject();
			eo.setByteArray(data);
			// data4 picks the upload method used for the type 4/5 batch.
			result = data4 ? HttpSender.sendData4(Constans.AGENT_VERSION, getUseId(), eo)
					: HttpSender.sendData(Constans.AGENT_VERSION, getUseId(), eo);
		}
		finishSend(list, result);
	}
	
	/**
	 * Any non-empty reply counts as success, and the rows are marked and then deleted; a null or
	 * empty reply sends rows back to unsent through updateStateToNone. The flag is cleared in both
	 * cases.
	 */
	private void finishSend(List<TabObject> list, String result) {
		if (!TextUtils.isEmpty(result)) {
			AgentSQL.getInstance().updateState(list, Constans.SQL_STATE_SUCCESS);
			AgentSQL.getInstance().deleteSent();
		} else {
			AgentSQL.getInstance().updateStateToNone();
		}
		setSend(false);
	}
	
	/**
	 * 当天0点的时间
	 */
	private static long today() {
		// Local midnight in the device's default time zone: at 15:42:10.500 it returns
		// 00:00:00.000 of the same day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	
	private void addEvent(String eventId, int eventType, String eventMessage) {
		// Events without an id are dropped; each stored row is stamped with the current time.
		if (!TextUtils.isEmpty(eventId)) {
			AgentSQL.getInstance().insert(System.currentTimeMillis(), eventId, eventType, eventMessage, 1);
		}
	}
	/**
	 * 启动统计：注册时间广播和定时发送任务
	 */
	private void start() {
			Log.i(TAG, "startAgent ............. " + useCount);
			// Only the first start registers the receiver and the task; later starts just raise
			// the count.
			if (useCount == 0) {
				try {
					// events a former run did not upload stay for the next send; only the sent ones go
					AgentSQL.getInstance().deleteSent();
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_TIME_TICK);
					mContext.registerReceiver(mReceiver, filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even if receiver registration threw, so the task exists even when no ticks
				// will drive it.
				registerSendSQLData();
			}
			useCount++;
	}
	
	/**
	 * Builds comma-separated key:value pairs in headKey order, for example "useId:u1,deviceId:…";
	 * a null value appears as the text "null".
	 */
	public String getHeadMessage(Context context) {
		String message = null;
		if(TextUtils.isEmpty(getUseId())) {
			Log.i(TAG, "未获取到useId");
		} else {
			
			message = headKey[KEY_USEID] + ":" + getUseId()
					+ ","
					+ headKey[KEY_DEVICEID] + ":" + AppUtils.getDeviceUniqueId(context)
					+ ","
					+ headKey[KEY_IMEI] + ":" + AppUtils.getImei(context)
					+ ","
					+ headKey[KEY_MCC_MNC] + ":" + Util.getMCC_MNC(context)
					+ ","
					+ headKey[KEY_MODEL] + ":" + AppUtils.getDeviceModel()
					+ ","
					+ headKey[KEY_WOEID] + ":" + getWoeId()
					+ ","
					+ headKey[KEY_PROMESSAGE] + ":" + getProductMessage();

		}
		return message;
	}
	
	/**
	 * Checks memory first and then config.ini, creating mConfigData on first need; if neither has
	 * a value it returns null and looks again on the next call.
	 */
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
	
	/**
	 * With a save path the config value decides: "1" is true and any other value is false; if the
	 * key is missing it returns false and leaves mHaveSend unchanged. Without a path it returns
	 * mHaveSend.
	 */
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
	
	/**
	 * Only an integer value of 1 means true; if the key is missing it returns false even though
	 * mDebug starts as true, and without a save path it returns mDebug.
	 */
	public boolean ismDebug() {
		boolean debug = false;
		try {
			if(!TextUtils.isEmpty(mSavePath)) {
				if(mConfigData == null) {
					mConfigData = new ConfigData(mSavePath + "/ConfigData/config.ini");
				}
				if(!TextUtils.isEmpty(mConfigData.get("debug"))) {
					debug = AppUtils.parseInt(mConfigData.get("debug")) == 1;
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
		// Deletes every row, unsent ones included, closes the store, unregisters the receiver,
		// ends all timer tasks and drops the context; useCount is reset so the next startAgent
		// registers again.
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
			
			// Because the send task is removed here, the next registerSendSQLData finds none and
			// schedules a new one.
			timeControl.finishAllTasks();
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
		// Order matters: mSavePath must be set before isSend so it reads config.ini, and the store
		// must be open before rows are rolled back.
		try {
			mContext = context;
			mSavePath = context.getFilesDir() + "";
			Log.i(TAG, "mSavePath:" + mSavePath);
			AgentSQL.getInstance().open(context);
			createHandler();
			if (mReceiver == null) {// a running agent keeps the receiver it registered
				createReceiver();
			}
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
		// Teardown happens only when this stop takes the count from 1 to 0.
		if (--useCount == 0) {
			onDestroy();
		}
	}
	
	/**
	 * Empty ids are ignored; the value is cached at once but saved to config.ini only when a save
	 * path exists.
	 */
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
	/**
	 * Same rules as setUseId, for the key "productMessage".
	 */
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
	
	/**
	 * Same rules as setUseId, for the key "woeId".
	 */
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
				// Stored as "1" or "0", the form ismDebug parses back.
				mConfigData.put("debug", mDebug ? "1" : "0");
				mConfigData.saveToFile();
				Log.i(TAG, "setmDebug:" + mDebug);
			} 
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * With a save path the flag is also saved as "dataState", which isSend reads first, so it
	 * outlives the process and is rolled back by the next startAgent.
	 */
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
		// The query is filled in with the type 4 and type 5 constants and uses its own file name
		// and the data4 upload method.
		sendSQLList(AgentSQL.getInstance().getData(String.format(SQLConfig.GET_SEND_DATA_4,
				Constans.EVENT_TYPE_4, Constans.EVENT_TYPE_5)), "sendData4", true);
	}
	
	public void sendDateSQLData() {
		// The query is filled in with today's local midnight in milliseconds.
		sendSQLList(AgentSQL.getInstance().getData(String.format(SQLConfig.GET_SEND_DATE_DATA, today())),
				"sendDateData", false);
	}
	

	/************************************* 公共接口 *********************************************************/
	/**
	 * 公共接口
	 * 
	 * @param eventId
	 */
	public void onEvent(String eventId) {
		// A plain event is stored as type 3 with no message.
		addEvent(eventId, Constans.EVENT_TYPE_3, null);
	}
	/**
	 * 公共接口
	 * 
	 * @param eventId
	 */
	public void onEvent(String eventId, String eventMessage) {
		addEvent(eventId, Constans.EVENT_TYPE_1, eventMessage);
	}
	
	public void onEvent_4(String eventId, String eventMessage) {
		addEvent(eventId, Constans.EVENT_TYPE_4, eventMessage);
	}
	
	public void onEvent_5(String eventId) {
		addEvent(eventId, Constans.EVENT_TYPE_5, null);
	}
	/**
	 * 公共接口
	 * 
	 * @param eventId
	 */
	public void onEvent_Statistics(String eventId) {
		// Increments a per-day counter keyed by local midnight instead of storing an event row.
		if (!TextUtils.isEmpty(eventId)) {
			AgentSQL.getInstance().addCount(today(), eventId);
		}
	}

	/**
	 * 客户接口－－立刻发送的数据
	 * 
	 * @param eventId
	 */
	public synchronized void onEvent_immediate(String eventId, String message) {
		// The row is stored first and then a background thread tries to send it; if another send
		// is in flight, it waits for the timed task.
		addEvent(eventId, Constans.EVENT_TYPE_0, message);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendImmediateData();
			}
		}).start();
	}
	
	public void sendSQLData() {
		// Sends types 1 and 3 and then today's date data as two separate sendSQLList calls, each
		// with its own file and request.
		sendSQLList(AgentSQL.getInstance().getData(String.format(SQLConfig.GET_SEND_DATA_1000,
				Constans.EVENT_TYPE_1, Constans.EVENT_TYPE_3)), "sendData", false);
		sendDateSQLData();
	}
}
