/*
 * Callback that receives a list of loaded feedback records at once.
 */
package com.brilezo.lock.net;

import com.telmerex.flocker.common.database.FeedbackRecord;

import java.util.List;

public interface ItemListCallback {
    void onItemsLoaded(List<FeedbackRecord> items);
}
