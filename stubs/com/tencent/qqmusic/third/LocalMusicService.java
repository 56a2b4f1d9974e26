// Stand-in for the QQ Music player behind IQQMusicServiceForThird (the QQ Music app, not available): an in-memory
// player over a play list. Time runs with the clock while playing; callbacks are told when the song or list changes.
package com.tencent.qqmusic.third;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicService extends IQQMusicServiceForThird.Stub {
    private final List<IQQMusicCallbackForThird> callbacks = new ArrayList<IQQMusicCallbackForThird>();
    private SongInfoForThird[] playList = new SongInfoForThird[0];
    private int playPos;
    private int playState = STATE_IDLE;
    /** Position in the song when it was last paused or seeked, and the clock time at that moment. */
    private long position;
    private long startedAt;

    public synchronized void setPlayList(SongInfoForThird[] songs) {
        playList = songs == null ? new SongInfoForThird[0] : songs;
        playPos = 0;
        position = 0;
        playState = STATE_IDLE;
        notifyCallbacks(true);
    }

    /** Tells the callbacks that the player is going away. */
    public synchronized void destroy() throws RemoteException {
        for (IQQMusicCallbackForThird cb : new ArrayList<IQQMusicCallbackForThird>(callbacks)) {
            cb.onServiceDestory();
        }
        callbacks.clear();
    }

    @Override
    public synchronized void registerCallback(IQQMusicCallbackForThird callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public synchronized void unRegisterCallback(IQQMusicCallbackForThird callback) {
        callbacks.remove(callback);
    }

    @Override
    public synchronized SongInfoForThird getPlaySong() {
        return playList.length == 0 ? null : playList[playPos];
    }

    @Override
    public synchronized SongInfoForThird[] getPlayList() {
        return playList;
    }

    @Override
    public synchronized int getPlayPos() {
        return playPos;
    }

    @Override
    public synchronized int getPlayState() {
        // Unlike a real player, the song only moves on when this state is read: nothing runs in
        // the background, so an unpolled player stays on a finished song.
        if (playState == STATE_PLAYING && getCurrTime() >= getDuration()) {
            next();
        }
        return playState;
    }

    @Override
    public synchronized boolean isPlayingFromUI() {
        return getPlayState() == STATE_PLAYING;
    }

    @Override
    public int getConnectionState() {
        return 2;
    }

    @Override
    public int getBufferPercent() {
        // Always 100 here, since nothing is streamed, where a real player reports how far loading
        // has got.
        return 100;
    }

    @Override
    public synchronized long getBufferLength() {
        return getTotalLength();
    }

    @Override
    public synchronized long getTotalLength() {
        return getDuration();
    }

    @Override
    public synchronized long getCurrTime() {
        long time = playState == STATE_PLAYING ? position + System.currentTimeMillis() - startedAt : position;
        return Math.min(time, getDuration());
    }

    @Override
    public synchronized long getDuration() {
        SongInfoForThird song = getPlaySong();
        return song == null ? 0 : song.mDuration;
    }

    @Override
    public synchronized String getListPoseSongAlbumPath(boolean big, int pos) {
        return pos >= 0 && pos < playList.length ? playList[pos].mAlbumPath : null;
    }

    @Override
    public synchronized String getPlaySongLyricPath() {
        SongInfoForThird song = getPlaySong();
        return song == null ? null : song.mLyricPath;
    }

    @Override
    public Bitmap getPlaySongAlbumBitmap(boolean big, int width, int height, String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    @Override
    public synchronized void play() {
        if (playList.length == 0) {
            return;
        }
        position = 0;
        startedAt = System.currentTimeMillis();
        playState = STATE_PLAYING;
        notifyStateChanged();
    }

    @Override
    public synchronized void pause() {
        if (playState == STATE_PLAYING) {
            position = getCurrTime();
            playState = STATE_PAUSED;
            notifyStateChanged();
        }
    }

    @Override
    public synchronized void resume() {
        if (playState == STATE_PAUSED) {
            startedAt = System.currentTimeMillis();
            playState = STATE_PLAYING;
            notifyStateChanged();
        }
    }

    @Override
    public synchronized void stop() {
        position = 0;
        playState = STATE_STOPPED;
        notifyStateChanged();
    }

    @Override
    public synchronized void next() {
        moveTo(playPos + 1);
    }

    @Override
    public synchronized void prev() {
        moveTo(playPos - 1);
    }

    @Override
    public synchronized void seek(long time) {
        position = Math.max(0, Math.min(time, getDuration()));
        startedAt = System.currentTimeMillis();
    }

    private void moveTo(int pos) {
        if (playList.length == 0) {
            return;
        }
        playPos = (pos + playList.length) % playList.length;
        position = 0;
        startedAt = System.currentTimeMillis();
        if (playState != STATE_PLAYING) {
            playState = STATE_PLAYING;
        }
        notifyCallbacks(false);
    }

    /** Playing, paused or stopped: the list's state was updated. */
    private void notifyStateChanged() {
        for (IQQMusicCallbackForThird cb : new ArrayList<IQQMusicCallbackForThird>(callbacks)) {
            try {
                cb.onPlayListUpdate();
            } catch (RemoteException e) {
                callbacks.remove(cb);
            }
        }
    }

    private void notifyCallbacks(boolean listChanged) {
        for (IQQMusicCallbackForThird cb : new ArrayList<IQQMusicCallbackForThird>(callbacks)) {
            try {
                if (listChanged) {
                    cb.onPlayListChanged();
                } else {
                    cb.onPlaySongChanged();
                }
            } catch (RemoteException e) {
                callbacks.remove(cb);
            }
        }
    }
}
