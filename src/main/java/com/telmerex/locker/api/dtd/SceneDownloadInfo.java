/*
 * Holds download counts for one scene code; GetSceneDownloadCountResult carries a list of them.
 */
package com.telmerex.locker.api.dtd;

public class SceneDownloadInfo {

    /**
     * Unlike in SceneData, sceneCode is a boxed Long here, so it may be null, and unboxing it
     * while it is null throws NullPointerException.
     */
    private Long sceneCode; // 场景编号
    private Long uCount; // 历史累计下载量
    private Long nCount; // 最近下载量

    public Long getSceneCode() {
        return sceneCode;
    }

    public Long getnCount() {
        return nCount;
    }

    public Long getuCount() {
        return uCount;
    }

    public void setSceneCode(Long sceneCode) {
        this.sceneCode = sceneCode;
    }

    public void setnCount(Long nCount) {
        this.nCount = nCount;
    }

    public void setuCount(Long uCount) {
        this.uCount = uCount;
    }

}
