package com.brilezo.lock.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

import java.io.File;

/**
 * Plays one scene sound. The path is an asset path ("Scene/MEDIA/...", the built-in scene) or,
 * when it names the DockLock_Full folder, a file on storage, as AppUtils.openDataStream reads scripts.
 */
public final class SoundPlayer {

	private MediaPlayer player;

	public void load(String path) {
		// The previous player is released first, so a failed load leaves no player at all.
		release();
		try {
			MediaPlayer mp = new MediaPlayer();
			// Paths that name the DockLock_Full folder are read from storage. When
			// findExistingFile finds nothing, the path goes to MediaPlayer as given.
			if (path.indexOf("/DockLock_Full/") >= 0) {
				File f = AppUtils.findExistingFile(path);
				mp.setDataSource(f != null ? f.getAbsolutePath() : path);
			} else {
				AssetFileDescriptor fd = AppConfig.context.getAssets().openFd(path);
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// MediaPlayer leaves closing the descriptor to the caller once setDataSource has
				// returned.
				fd.close();
			}
			mp.prepare();
			// Assigned only after prepare() succeeds. On any failure player stays null, and
			// play(), pause() and stop() do nothing.
			player = mp;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		if (player != null) {
			try {
				// A sound that is already playing restarts from the beginning instead of carrying
				// on.
				if (player.isPlaying()) {
					player.seekTo(0);
				}
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.pause();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Stops and rewinds, so that the next play() starts from the beginning. */
	public void stop() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.pause();
				}
				player.seekTo(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		if (player != null) {
			try {
				player.release();
			} catch (Exception e) {
			}
			player = null;
		}
	}
}
