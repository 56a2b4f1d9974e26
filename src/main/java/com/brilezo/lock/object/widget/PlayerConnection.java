/*
 * Binds QQMusicWidget to the music service. On connect it stores the interface, registers the
 * widget's callback and refreshes the song info. On disconnect it unregisters the callback, lets
 * the widget handle the shutdown and clears the reference.
 */
package com.brilezo.lock.object.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brilezo.lock.util.Logger;
import com.tencent.qqmusic.third.IQQMusicServiceForThird;

final class PlayerConnection implements ServiceConnection {
    final QQMusicWidget widget;

    PlayerConnection(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        widget.musicService = IQQMusicServiceForThird.Stub.asInterface(service);
        try {
            if (widget.musicService != null) {
                Logger.init();
                widget.musicService.registerCallback(widget.musicCallback);
                widget.refreshSongInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            if (widget.musicService != null) {
                widget.musicService.unRegisterCallback(widget.musicCallback);
            }
            widget.handleServiceDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the try, so the widget drops the service even when unregistering throws.
        widget.musicService = null;
    }
}
