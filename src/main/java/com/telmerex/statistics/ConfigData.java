/*
 * Names the keys of a key=value config file loaded through FileData. Values come back as strings,
 * so the dataState value is compared with the strings STATE_NONE and STATE_SEND, not with ints.
 */
package com.telmerex.statistics;

/**
 * 配置文件的key
 * 
 */
public class ConfigData extends FileData{

    public final static String STATE_NONE = "0";
    public final static String STATE_SEND = "1";
    /**
     * 0为不发送 1为发送
     */
    public final static String dataState = "dataState";
    public final static String productMessage = "productMessage";
    public final static String useId = "useId";
    public final static String debug = "debug";
    public final static String woeId = "woeId";
    
    /**
     * FileData reads the file at path here. If the file is missing, isready stays false and the
     * map starts empty.
     */
    public ConfigData(String path) {
        super(path);
    }

}
