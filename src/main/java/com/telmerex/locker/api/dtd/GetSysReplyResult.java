/*
 * Carries a list of FeedbackData and a remaining count on top of BaseResult.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetSysReplyResult extends BaseResult {
    /**
     * A primitive long, so it reads 0 when unset, the same as a real count of zero.
     */
    private long remainCount;

    private List<FeedbackData> feedbackDataList;
    
    public List<FeedbackData> getFeedbackDataList() {
        return feedbackDataList;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public void setFeedbackDataList(List<FeedbackData> feedbackDataList) {
        this.feedbackDataList = feedbackDataList;
    }

    public void setRemainCount(long remainCount) {
        this.remainCount = remainCount;
    }
}
