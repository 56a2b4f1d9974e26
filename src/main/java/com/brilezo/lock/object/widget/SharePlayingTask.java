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
            String str1 = singer;
            String str2 = song;
            String str3 = imagePath;
            try {
                Intent intent = new Intent(context,
                        ShareDialogActivity.class);
                if (TextUtils.isEmpty(str1))
                    str1 = "";
                else
                    str1 = str1 + "的";
                if (TextUtils.isEmpty(str2))
                    str2 = context
                            .getString(R.string.qqmusic_share_defaultmusic);
                else
                    str2 = "《" + str2 + "》";
                String str4 = String.format(
                        context.getString(R.string.qqmusic_share_title),
                        new Object[] { str2 });
                String str5 = String
                        .format(context
                                .getString(R.string.qqmusic_share_content),
                                new Object[] { str1, str2 });
                intent.putExtra("ShareTitle", str4);
                intent.putExtra("ShareContent", str5);
                intent.putExtra("ShareImagePath", str3);
                intent.putExtra("ShareType", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logException(e);
            }
            long l = System.currentTimeMillis();
            while (500L >= System.currentTimeMillis() - l)
                Thread.yield();
        } catch (Exception e) {
        } finally {
            widget.shareBusy = false;
        }
    }
}
