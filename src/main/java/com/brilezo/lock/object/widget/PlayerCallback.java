/*
 * Receives events from the music service's binder callback and forwards them to QQMusicWidget.
 * List and song changes refresh the song info only while a service is bound, and service shutdown
 * goes to handleServiceDestroyed. As a binder stub, its methods run on binder threads rather than
 * the GL thread.
 */
package com.brilezo.lock.object.widget;

import com.tencent.qqmusic.third.IQQMusicCallbackForThird;

final class PlayerCallback extends IQQMusicCallbackForThird.Stub {
    final QQMusicWidget widget;

    PlayerCallback(QQMusicWidget widget) {
        super();
        this.widget = widget;
    }

    @Override
    public final void onPlayListChanged() {
        if (widget.musicService != null)
            widget.refreshSongInfo();
    }

    @Override
    public final void onPlayListUpdate() {
        if (widget.musicService != null)
            widget.refreshSongInfo();
    }

    @Override
    public final void onPlaySongChanged() {
        if (widget.musicService != null)
            widget.refreshSongInfo();
    }

    @Override
    public final void onServiceDestory() {
        widget.handleServiceDestroyed();
    }
}
