/*
 * Polls UpdateManager twice a second while the notifier's running flag is set. Each poll posts the
 * download percentage to the notifier's handler, and the notifier's thread field is cleared when
 * the loop stops.
 */
package com.brilezo.lock.net;

import android.os.Message;

final class ProgressThread extends Thread
{
    private final DownloadNotifier owner;

    ProgressThread(DownloadNotifier owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.progress = 0;

        while (owner.running)
        {
            try
            {
                // Multiplying by 100 before the integer division keeps the percentage: 3,000,000
                // of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                owner.progress = UpdateManager.getInstance()
                        .getDownloadedBytes() * 100L;
                final long total = UpdateManager.getInstance().getTotalSize();
                // A total of 0 divides by 1 instead, avoiding division by zero.
                final long maxProgress = total == 0 ? 1 : total;
                final int soFar = (int) (owner.progress / maxProgress);

                final Message msg = owner.handler.obtainMessage();
                msg.what = DownloadNotifier.MSG_DOWNLOAD_PROGRESS;
                /* 该下载的完成进度百分比取整数 */
                msg.arg1 = soFar;
                owner.handler.sendMessage(msg);

                try
                {
                    sleep(500);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        owner.thread = null;
    }
}
