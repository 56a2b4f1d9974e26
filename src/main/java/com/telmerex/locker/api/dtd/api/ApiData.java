/*
 * Bean for one API entry holding an integer access code, an API version, an access period and a
 * URL, with a toString that prints all four.
 */
package com.telmerex.locker.api.dtd.api;

public class ApiData {

    /**
     * The three numeric fields default to 0 and accessUrl to null when no value is set.
     */
    private int accessCode;
    private int apiVersion;
    private long accessPeriod;
    private String accessUrl;
    
    
    /**
     * 返回API接口对应代码码
     * @return
     */
    public int getAccessCode() {
        return accessCode;
    }
    /**
     * 返回API版本
     * @return
     */
    public int getApiVersion() {
        return apiVersion;
    }
    /**
     * 最新API更新数据截止时间
     * @return
     */
    public long getAccessPeriod() {
        return accessPeriod;
    }
    /**
     * 对应接口所有相应URL
     * @return
     */
    public String getAccessUrl() {
        return accessUrl;
    }
    
    public void setAccessCode(int accessCode) {
        this.accessCode = accessCode;
    }
    public void setAccessPeriod(long accessPeriod) {
        this.accessPeriod = accessPeriod;
    }
    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }
    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }
    @Override
    public String toString() {
        // Appends the fields in a fixed order; with accessCode 3, apiVersion 1, accessPeriod 0 and
        // no URL it yields "ApiData [accessCode = 3, apiVersion = 1, accessPeriod = 0, accessUrl =
        // null]", since StringBuilder appends a null reference as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append("ApiData [accessCode = ");
        builder.append(accessCode);
        builder.append(", apiVersion = ");
        builder.append(apiVersion);
        builder.append(", accessPeriod = ");
        builder.append(accessPeriod);
        builder.append(", accessUrl = ");
        builder.append(accessUrl);
        builder.append("]");
        return builder.toString();
    }
}
