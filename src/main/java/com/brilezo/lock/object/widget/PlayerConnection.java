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
    public final void onServiceConnected(ComponentName paramComponentName,
            IBinder paramIBinder) {
        widget.musicService = IQQMusicServiceForThird.Stub.asInterface(paramIBinder);
        try {
            if (widget.musicService != null) {
                Logger.init();
                widget.musicService.registerCallback(widget.musicCallback);
                widget.refreshSongInfo();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName) {
        try {
            if (widget.musicService != null) {
                widget.musicService.unRegisterCallback(widget.musicCallback);
            }
            widget.handleServiceDestroyed();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        widget.musicService = null;
    }
}
