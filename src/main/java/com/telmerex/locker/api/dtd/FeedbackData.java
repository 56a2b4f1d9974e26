package com.telmerex.locker.api.dtd;

import java.util.Date;

/**
 * One feedback entry with its reply. The reply fields and both dates stay null until set.
 */
public class FeedbackData {
    private long id;
    private String content;
    private Date feedbackTime;
    private String replyContent;
    private Date replyTime;

    public String getContent() {
        return content;
    }

    public Date getFeedbackTime() {
        return feedbackTime;
    }

    public long getId() {
        return id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public Date getReplyTime() {
        return replyTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedbackTime(Date feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyTime(Date replyTime) {
        this.replyTime = replyTime;
    }
}
