package com.telmerex.locker.api.dtd;

import java.io.Serializable;

/**
 * 所有接口返回结果的基类。
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 6018322498514207524L;

    private int resultCode;

    /**
     * Success only when resultCode equals ResultCode.SUCCESS.
     */
    public boolean isSuccess() {
        return resultCode == ResultCode.SUCCESS;
    }
}
