package com.telmerex.locker.api.dtd.message;

/**
 * One message. action and actionParams are kept as received; nothing here interprets them.
 */
public class MessageData {
    private long id;
    private String title;
    private String content;
    private int action;
    private String actionParams;
    /**
     * A primitive long, so it is 0 when absent.
     */
    private long createTime;

    public int getAction() {
        return action;
    }

    public String getActionParams() {
        return actionParams;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
