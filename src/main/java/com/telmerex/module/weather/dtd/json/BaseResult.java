package com.telmerex.module.weather.dtd.json;

import java.io.Serializable;

/**
 * 天气接口返回结果的基类。
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = -2541093875386610276L;

    /**
     * Weather results succeed only on 200, which is separate from the locker ResultCode.SUCCESS.
     */
    private static final int SUCCESS = 200;

    private int resultCode;

    public boolean isSuccess() {
        return resultCode == SUCCESS;
    }
}
