package com.telmerex.locker.api.dtd;

/**
 * 启动图数据（LauncherImageResult.launcherImage）。
 * 目前没有调用方读取其中的字段。
 */
public class LauncherImageData {
}
