/*
 * Opens the share dialog for the song now playing as a task-pool job, then holds the widget's
 * share flag briefly. It formats the title and content from string resources and passes them, with
 * the image path, as intent extras. It finally clears widget.shareBusy whatever happens.
 */
package com.brilezo.lock.object.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.ShareDialogActivity;

final class SharePlayingTask implements RunnerCallback {
    final QQMusicWidget widget;
    final String singer;
    final String song;
    final String imagePath;

    SharePlayingTask(QQMusicWidget widget,
            String singer, String song, String imagePath) {
        this.widget = widget;
        this.singer = singer;
        this.song = song;
        this.imagePath = imagePath;
    }

    @Override
    public final void execute(Pair pair) {
        try {
            Context context = AppConfig.context;
            String singerText = singer;
            String songText = song;
            String image = imagePath;
            try {
                Intent intent = new Intent(context,
                        ShareDialogActivity.class);
                // Example: singer "A" and song "B" give "A的" and "《B》"; an empty singer gives "",
                // and an empty song gives the default-music string.
                if (TextUtils.isEmpty(singerText))
                    singerText = "";
                else
                    singerText = singerText + "的";
                if (TextUtils.isEmpty(songText))
                    songText = context
                            .getString(R.string.qqmusic_share_defaultmusic);
                else
                    songText = "《" + songText + "》";
                String title = String.format(
                        context.getString(R.string.qqmusic_share_title),
                        new Object[] { songText });
                String content = String
                        .format(context
                                .getString(R.string.qqmusic_share_content),
                                new Object[] { singerText, songText });
                intent.putExtra("ShareTitle", title);
                intent.putExtra("ShareContent", content);
                intent.putExtra("ShareImagePath", image);
                intent.putExtra("ShareType", 1);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logException(e);
            }
            // Busy-waits, yielding, until more than 500 ms have passed since the intent was sent,
            // so shareBusy stays set for at least that long.
            long l = System.currentTimeMillis();
            while (500L >= System.currentTimeMillis() - l)
                Thread.yield();
        } catch (Exception e) {
        } finally {
            // Runs in finally, so a failure anywhere above still clears the busy flag.
            widget.shareBusy = false;
        }
    }
}
