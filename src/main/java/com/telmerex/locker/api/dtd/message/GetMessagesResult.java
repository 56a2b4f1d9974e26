package com.telmerex.locker.api.dtd.message;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class GetMessagesResult extends BaseResult {
    private static final long serialVersionUID = 3407152628714975307L;

    /**
     * Null when absent. The getter returns this same list.
     */
    private List<MessageData> messageList;

    public List<MessageData> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageData> messageList) {
        this.messageList = messageList;
    }
}
