package com.telmerex.locker.api.dtd;

/**
 * 厂商提示数据（VendorResult.vendor）。
 * 目前没有调用方读取其中的字段。
 */
public class VendorData {
}
