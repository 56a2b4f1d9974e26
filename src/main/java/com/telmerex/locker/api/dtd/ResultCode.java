/*
 * Collects the numeric result codes as int constants: 200 for success, 10001 for a system error,
 * 200xx for device and user checks, 201xx for version and feedback, 202xx for scenes, 203xx for
 * apps and 3000 for a parameter mismatch.
 */
package com.telmerex.locker.api.dtd;

/**
 * Result Code Define.
 */
public class ResultCode {

    /**
     * These are compile-time constants, so javac copies each value into the classes that use it,
     * and those classes must be recompiled to see a changed value.
     */
    public static final int SUCCESS = 200;

    /** 10001 系统错误 */
    public static final int SYSTEM_ERROR = 10001;

    /** 20001 设备id信息错误 */
    public static final int DEVICE_ID_IS_NULL = 20001;

    /** 20002 设备信息已经存在 */
    public static final int USER_HAS_EXIST = 20002;

    /** 20003设备id为空 */
    public static final int USER_ID_IS_NULL = 20003;

    /** 20004 必填的参数缺失 */
    public static final int REQUIRED_PARAMETER_MISSING = 20004;

    /** 20005 该设备尚未激活，请先发送激活请求 */
    public static final int USER_NOT_EXIST = 20005;

    /** 20006 确认用户信息为已确认状态 */
    public static final int USER_HAS_CONFIRMED = 20006;

    /** 20007 确认用户信息:校验码错误 */
    public static final int CONFIRM_KEY_ERROR = 20007;
    
    /** 20101 版本信息：版本信息错误或者为空 */
    public static final int VERSION_INVALID_OR_NULL = 20101;
    
    /** 20102 反馈：反馈内容为空 */
    public static final int FEEDBACK_CONTENT_IS_NULL = 20102;
    
    /** 20201 场景：场景不存在 */
    public static final int SCENE_NOT_EXIST = 20201;
    
    /** 20202 场景：场景ID为空 */
    public static final int SCENE_CODE_IS_NULL = 20202;
    
    
    /** 20301 APP：APP信息不存在 */
    public static final int APP_NOT_EXIST = 20301;
   
    
    // 公共错误码
    /**
     * 3000 请求接口参数错误
     */
    public static final int REQUIRED_PARAMETER_NOT_MATCH = 3000;

}
