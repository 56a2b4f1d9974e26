/*
 * Rebuilds a music widget's lyric display from widget.lyricPath as a task-pool job. It first
 * clears the old layout and line labels. It then shows a status message for the special paths, or
 * loads the lyric file and creates one TextLabel per line, or shows a storage message when
 * external storage is not mounted. All results are written straight into the widget's fields.
 */
package com.brilezo.lock.object.widget;

import com.gl.render.TextLabel;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;

final class LyricLoadTask implements RunnerCallback {
    final QQMusicWidget widget;

    LyricLoadTask(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void execute(Pair pair) {
        try {
            if (widget.lyricLayout != null)
                widget.lyricLayout.reset();
            if (widget.lyricLines != null)
                for (int i = 0;; i++) {
                    if (i >= widget.lyricLines.length)
                        break;
                    widget.lyricLines[i].release();
                    widget.lyricLines[i] = null;
                }
            widget.lyricLines = null;
            // Line height and the empty flag are reset so a new load starts clean; lyricLineHeight
            // stays 0 if no line has a height.
            widget.lyricLineHeight = 0.0F;
            widget.lyricEmpty = false;
            // "default_path" and "search_path" show the loading text, and "no_path" shows the
            // not-found text; in these cases lyricLoaded and lyricRequested are left as they were.
            if ((widget.lyricPath.equals("default_path"))
                    || (widget.lyricPath.equals("search_path"))) {
                widget.lyricEmpty = true;
                // The message is set only when both the label and the paint exist.
                if ((widget.noLyricText != null) && (widget.lyricPaint != null))
                    widget.noLyricText
                            .setText(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                    R.string.qqlrcloading), widget.lyricPaint);
            } else if (widget.lyricPath.equals("no_path")) {
                widget.lyricEmpty = true;
                if ((widget.noLyricText != null) && (widget.lyricPaint != null))
                    widget.noLyricText
                            .setText(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                    R.string.qqlrcnotfind), widget.lyricPaint);
            } else if (AppUtils.isExternalStorageMounted()) {
                if (widget.lyricLayout != null) {
                    // lyricLoaded takes the result of loadLrc, and lyricRequested is cleared
                    // whether or not the load succeeded.
                    widget.lyricLoaded = widget.lyricLayout
                            .loadLrc(widget.lyricPath);
                    widget.lyricRequested = false;
                    if ((widget.lyricLayout.getLines() != null)
                            && (widget.lyricLayout.getLines().size() != 0)) {
                        int j = widget.lyricLayout.getLines().size();
                        widget.lyricLines = new TextLabel[j];
                        for (int k = 0; k < j; k++) {
                            widget.lyricLines[k] = new TextLabel();
                            widget.lyricLines[k].setText(
                                    widget.lyricLayout.getLines().get(k),
                                    widget.lyricPaint);
                            // Line height comes from the first label with a non-zero height plus
                            // lyricLineGap; for example, height 24 and gap 6 give 30 for every
                            // line.
                            if ((widget.lyricLineHeight == 0.0F)
                                    && (widget.lyricLines[k]
                                            .getHeight() != 0))
                                widget.lyricLineHeight = (widget.lyricLines[k]
                                        .getHeight() + widget.lyricLineGap);
                        }
                    }
                }
            } else {
                // With storage unmounted the load counts as finished, so lyricLoaded is set and
                // the request is cleared.
                widget.lyricEmpty = true;
                widget.lyricRequested = false;
                widget.lyricLoaded = true;
                if ((widget.noLyricText != null) && (widget.lyricPaint != null))
                    widget.noLyricText.setText(
                            com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                    R.string.qqlrcsdcardnotfind),
                            widget.lyricPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
