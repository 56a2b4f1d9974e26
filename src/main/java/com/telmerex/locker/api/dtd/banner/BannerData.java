/*
 * Bean for one banner holding an image URL, a position for the area that shows it, an action with
 * its actionParams, and an id, name and creation time. The static constants supply the codes
 * compared against position and action.
 */
package com.telmerex.locker.api.dtd.banner;

public class BannerData {
    
    // INT；0为未定义，1为情报区，2为推荐区，3为运营区
    public static final int OPERATION_COMMENT = 1;
    public static final int OPERATION_RECOMMEND = 2;
    /**
     * OPERATION_CHECK_VERSION shares the value 3 with ENTER_FEEDBACK, and OPERATION_COMMENT shares
     * 1 with SHOW_SCENE_DETAIL, so a raw number names a constant only when read against the field
     * it belongs to.
     */
    public static final int OPERATION_CHECK_VERSION = 3;
    
    // 运营位参数：NEW_LOCKER 跳转至最新版本提醒页面
    public static final int DOWNLOAD_LATEST_FULL_VERSION = 5;
 
    // 跳转到反馈页面
    public static final int ENTER_FEEDBACK = 3;
    
    // 运营位触发操作
    public static final int TRIGGER_OPERATION = 4;
    
    /**
     * The values 6 and 7 are used by no other constant in this class, so they cannot be confused
     * with the others.
     */
    public static final int SHOW_APP_DETAIL = 6;
    
    public static final int REDIRECT_LINK = 7;
    
    // 推荐区参数：场景id
    public static final int SHOW_SCENE_DETAIL = 1;
    // 推荐区参数：情报区参数：情报id
    public static final int SHOW_LABEL_DETAIL = 2;
    /**
     * Defaults to 0, a value matched by none of the constants here, so an unset banner hits no
     * case in a switch that tests only these constants.
     */
    private int action;
    /**
     * 0为默认不响应，1为OPERATION_COMMENT，2为OPERATION_RECOMMEND，3为OPERATION_CHECK_VERSION
     */
    private int position;
    private String imageUrl;
    private String actionParams;
    /**
     * 唯一ID
     */
    private long id;
    /**
     * 位置对应名称
     */
    private String bannerName;
    private long createTime;
    
    public int getAction() {
        return action;
    }
    public String getActionParams() {
        return actionParams;
    }
    public String getBannerName() {
        return bannerName;
    }
    public long getCreateTime() {
        return createTime;
    }
    public long getId() {
        return id;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public int getPosition() {
        return position;
    }
    
    public void setAction(int action) {
        this.action = action;
    }
    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }
    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setPosition(int position) {
        this.position = position;
    }
}
