package com.telmerex.locker.api.dtd;

/**
 * 启动图数据（LauncherImageResult.launcherImage）：名称、图片地址和截止时间（BatteryHelper 读取）。
 */
public class LauncherImageData {
    private String name;
    private String imageUrl;
    /**
     * Boxed, so it is null when the response has no end time.
     */
    private Long endTime;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getEndTime() {
        return endTime;
    }
}
