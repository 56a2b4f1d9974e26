// Stand-in for QQ Music's third-party song info (com.tencent.qqmusic.third, part of the QQ Music app's AIDL
// interface, not available): the song the player reports, written from the lock screen's QQMusicWidget.
package com.tencent.qqmusic.third;

import java.io.Serializable;

public class SongInfoForThird implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mSongName;
    public String mSingerName;
    /** Length of the song in ms. */
    public long mDuration;
    /** Album picture file, or null. */
    public String mAlbumPath;
    /** Lyric (.lrc) file, or one of "default_path", "search_path", "no_path". */
    public String mLyricPath;

    public SongInfoForThird() {
    }

    public SongInfoForThird(String songName, String singerName, long duration, String albumPath, String lyricPath) {
        mSongName = songName;
        mSingerName = singerName;
        mDuration = duration;
        mAlbumPath = albumPath;
        mLyricPath = lyricPath;
    }
}
