/*
 * Plain bean describing one scene record: a code, a scene type, a function type, an icon
 * reference, a display name and an update time, with getters and setters that do no validation.
 */
package com.telmerex.locker.api.dtd;

public class SceneV2Data {
    /**
     * funcType, sceneCode and sceneType are boxed, so each is null when unset, and unboxing one
     * into an int or long without a null check throws NullPointerException.
     */
    private Integer funcType;

    private String iconMicro;

    private Long sceneCode;

    private Integer sceneType;

    /**
     * Unlike the boxed fields, updateTime is a primitive and reads 0 rather than null when never
     * set.
     */
    private long updateTime;

    private String zhName;
    
    public Integer getFuncType() {
        return funcType;
    }
    public String getIconMicro() {
        return iconMicro;
    }
    public Long getSceneCode() {
        return sceneCode;
    }
    public Integer getSceneType() {
        return sceneType;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public String getZhName() {
        return zhName;
    }
    
    public void setFuncType(Integer funcType) {
        this.funcType = funcType;
    }
    public void setIconMicro(String iconMicro) {
        this.iconMicro = iconMicro;
    }
    
    public void setSceneCode(Long sceneCode) {
        this.sceneCode = sceneCode;
    }
    
    public void setSceneType(Integer sceneType) {
        this.sceneType = sceneType;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public void setZhName(String zhName) {
        this.zhName = zhName;
    }
}
