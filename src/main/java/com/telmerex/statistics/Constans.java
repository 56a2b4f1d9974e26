/*
 * Collects the statistics code's shared values: log upload endpoints, a server prefix taken from a
 * system property, cipher header and tailer, storage, config and record-store names, a timer task
 * name, event type numbers and record state codes. All are set once when the class loads, and
 * serverUrl is the only field that is not final.
 */
package com.telmerex.statistics;

import android.os.Environment;

/**
 * 常量
 * 
 */
public class Constans {

    public final static String AGENT_VERSION = "1";

    /**
     * PURL and TPURL share the big_log path and IURL and TIURL share the log path. The T pair
     * repeats those paths on a host with an explicit port, and testURL is one more big_log
     * endpoint.
     */
    public static final String testURL = "http://test.example:8080/locker_log_stat/api/big_log!write.action";
    public static final String PURL = "http://log.example/api/big_log!write.action";
    public static final String IURL = "http://log.example/api/log!write.action";
    public static final String TIURL = "http://203.0.113.10:9083/locker_log_stat/api/log!write.action";
    public static final String TPURL = "http://203.0.113.10:9083/locker_log_stat/api/big_log!write.action";

    /**
     * 上传服务器的地址前缀（到 api/ 为止，如 "http://127.0.0.1:9083/locker_log_stat/api/"）。
     * 设了就发往这里（本机的服务或测试），没设时调试版发往 TPURL/TIURL，正式版不发送。
     * The system property "telmerex.statistics.url" sets it at start (the test runs point it at this machine).
     */
    public static String serverUrl = System.getProperty("telmerex.statistics.url");

    /** 缓存数据文件的加密密钥（CipherUtil.encrypt 的头尾） */
    public static final String ENCRYPT_HEADER = "com.telmerex.statistics";
    public static final String ENCRYPT_TAILER = "telmerexAgent";
    

    /**
     * Adding "" turns the File from Environment into its path string, and that string is taken
     * once at class load.
     */
    public static final String ExternalDir = "" + Environment.getExternalStorageDirectory();
    /**
     * 定时器的参数
     */
    public static final String TIME_TASK_SEND_DATA = "TASK_SEND_DATA";

    public static final String RMS_NAME = "rms_telmerexAgent";

    public static final int EVENT_TYPE_0 = 0;
    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    public static final int EVENT_TYPE_5 = 5;

    /**
     * 配置文件路径
     */
    public static final String CONFIG_DATA_PATH = "/ConfigData/";
    /**
     * 配置文件名称
     */
    public static final String CONFIG_NAME = "config.ini";

    /**
     * Holds the same text as Android's Intent.ACTION_TIME_TICK, the broadcast the system sends
     * every minute.
     */
    public static final String INTENT_ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
    public static final String SQL_DATA_PATH = "/";

    /**
     * These record states are ints from 0 to 3, unlike the string states in ConfigData, so compare
     * them as numbers.
     */
    public static final int SQL_STATE_NONE = 0;
    public static final int SQL_STATE_SEND = 1;
    public static final int SQL_STATE_SUCCESS = 2;
    public static final int SQL_STATE_FAIL = 3;

}
