package com.telmerex.locker.api.dtd;

/**
 * Check-in result carrying the server time; check isSuccess before trusting it.
 */
public class UserCheckinResult extends BaseResult {

    private static final long serialVersionUID = -5286370915264380172L;

    /** 服务器当前时间 */
    private long sysTime;

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }
}
