package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Both actions are bare ints, and this bean does not check them against any set of values.
 */
public class QQMusicBean extends BaseFunctionalBean implements Serializable {

	private int closeMusicAction;

	private int openMusicAction;

	public int getCloseMusicAction() {
		return closeMusicAction;
	}

	public void setCloseMusicAction(int closeMusicAction) {
		this.closeMusicAction = closeMusicAction;
	}

	public int getOpenMusicAction() {
		return openMusicAction;
	}

	public void setOpenMusicAction(int openMusicAction) {
		this.openMusicAction = openMusicAction;
	}

}
