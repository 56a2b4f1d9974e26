// Stand-in for QQ Music's AIDL service interface for third-party apps (com.tencent.qqmusic.third, from the QQ Music
// app, not available). The lock screen's QQMusicWidget binds it with the intent action
// "com.tencent.qqmusic.third.IQQMusicServiceForThird" and drives it. Only in-process (local) binders are
// supported: the real app's transaction codes are not known. LocalMusicService is a working player behind it.
package com.tencent.qqmusic.third;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicServiceForThird extends IInterface {
    /** Play states: 0 playing, 1 paused, 2 stopped, 3 nothing loaded yet. */
    int STATE_PLAYING = 0;
    int STATE_PAUSED = 1;
    int STATE_STOPPED = 2;
    int STATE_IDLE = 3;

    void registerCallback(IQQMusicCallbackForThird callback) throws RemoteException;

    void unRegisterCallback(IQQMusicCallbackForThird callback) throws RemoteException;

    SongInfoForThird getPlaySong() throws RemoteException;

    SongInfoForThird[] getPlayList() throws RemoteException;

    int getPlayPos() throws RemoteException;

    int getPlayState() throws RemoteException;

    /** True while the player is playing (the widget shows its pause button and keeps itself open). */
    boolean isPlayingFromUI() throws RemoteException;

    /** 2 when the player is ready to serve. */
    int getConnectionState() throws RemoteException;

    int getBufferPercent() throws RemoteException;

    long getBufferLength() throws RemoteException;

    long getTotalLength() throws RemoteException;

    long getCurrTime() throws RemoteException;

    long getDuration() throws RemoteException;

    String getListPoseSongAlbumPath(boolean big, int pos) throws RemoteException;

    String getPlaySongLyricPath() throws RemoteException;

    Bitmap getPlaySongAlbumBitmap(boolean big, int width, int height, String path) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    void seek(long time) throws RemoteException;

    /**
     * No onTransact here, so calls from other processes reach no method, unlike a generated AIDL
     * stub.
     */
    abstract class Stub extends Binder implements IQQMusicServiceForThird {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.IQQMusicServiceForThird";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicServiceForThird asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null; generated AIDL code wraps them in a Proxy.
            return local instanceof IQQMusicServiceForThird ? (IQQMusicServiceForThird) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
