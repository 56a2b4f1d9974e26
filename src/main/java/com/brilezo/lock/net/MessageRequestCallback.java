/*
 * Task-pool job behind SystemMessageManager.requestMessages: when a network is available and
 * appContext is set, it asks LockerApi for messages after the last stored id, and the owner
 * receives the GetMessagesResult.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.storage.MessageStore;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.message.GetMessagesResult;

final class MessageRequestCallback implements RunnerCallback {
    final SystemMessageManager owner;

    MessageRequestCallback(SystemMessageManager owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Pair task) {
        try {
            if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext) && FLockerApp.appContext != null) {
                MessageStore store = new MessageStore(FLockerApp.appContext);
                // The highest message id saved by SystemMessageManager.onSuccess, so the request
                // continues from the newest stored message.
                long messageId = store.getLastMessageId();
                store.release();
                LockerApi.getNewMessages(owner, messageId, GetMessagesResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
