/*
 * Routes each finished download from the ReappTasks queue to the PositionCallback registered under
 * the task's tag.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;

final class PositionDispatcher implements ProgressListener
{
    @Override
    public void onComplete(DownloadTask2 t, boolean success, boolean badAddress)
    {
        if (t.tag == null || ReappTasks.pendingCallbacks == null) {
            return;
        }
        try
        {
            final String key = (String) t.tag;
            final PositionCallback callback = ReappTasks.pendingCallbacks.get(key);
            // Removing the entry makes each registered callback fire at most once; tasks with
            // unknown tags reach no callback.
            ReappTasks.pendingCallbacks.remove(key);

            if (callback != null)
            {
                // retries and filePath carry back the requestIndex and saveDir that
                // requestAppPosition stored in the task.
                callback.onPosition(success, t.retries, t.filePath);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
