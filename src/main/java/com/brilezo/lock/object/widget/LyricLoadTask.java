package com.brilezo.lock.object.widget;

import com.gl.render.TextLabel;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;

final class LyricLoadTask implements RunnerCallback {
    final QQMusicWidget widget;

    LyricLoadTask(QQMusicWidget paramQQMusicWidget) {
        widget = paramQQMusicWidget;
    }

    @Override
    public final void execute(Pair paramPair) {
        try {
            if (widget.lyricView != null)
                widget.lyricView.clear();
            if (widget.lyricLines != null)
                for (int i = 0;; i++) {
                    if (i >= widget.lyricLines.length)
                        break;
                    widget.lyricLines[i].release();
                    widget.lyricLines[i] = null;
                }
            widget.lyricLines = null;
            QQMusicWidget.access$3500(widget);
            widget.lyricMode = false;
            if ((widget.lyricPath.equals("default_path"))
                    || (widget.lyricPath.equals("search_path"))) {
                widget.lyricMode = true;
                if ((widget.hintText != null) && (widget.lyricPaint != null))
                    widget.hintText
                            .setText(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                    R.string.qqlrcloading), widget.lyricPaint);
            } else if (widget.lyricPath.equals("no_path")) {
                widget.lyricMode = true;
                if ((widget.hintText != null) && (widget.lyricPaint != null))
                    widget.hintText
                            .setText(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                    R.string.qqlrcnotfind), widget.lyricPaint);
            } else if (AppUtils.isExternalStorageMounted()) {
                if (widget.lyricView != null) {
                    widget.lyricLoaded = widget.lyricView
                            .load(widget.lyricPath);
                    QQMusicWidget.access$3900(widget);
                    if ((widget.lyricView.getLines() != null)
                            && (widget.lyricView.getLines().size() != 0)) {
                        int j = widget.lyricView.getLines().size();
                        widget.lyricLines = new TextLabel[j];
                        for (int k = 0; k < j; k++) {
                            widget.lyricLines[k] = new TextLabel();
                            widget.lyricLines[k].setText(
                                    (String) widget.lyricView.getLines().get(k),
                                    widget.lyricPaint);
                            if ((widget.lyricOffset == 0.0F)
                                    && (widget.lyricLines[k]
                                            .getHeight() != 0))
                                widget.lyricOffset = (widget.lyricLines[k]
                                        .getHeight() + widget.lyricSpacing);
                        }
                    }
                }
            } else {
                widget.lyricMode = true;
                QQMusicWidget.access$3900(widget);
                widget.lyricLoaded = true;
                if ((widget.hintText != null) && (widget.lyricPaint != null))
                    widget.hintText.setText(
                            com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                    R.string.qqlrcsdcardnotfind),
                            widget.lyricPaint);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
