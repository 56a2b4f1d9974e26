/*
 * Mutable record of one download: its notification id and object, percent progress from 0 to 100,
 * a completion flag and a start time.
 */
package com.telmerex.flocker.settings;

import android.app.Notification;

final class VersionDownTask {
	
	final VersionDownService service;

    VersionDownTask(VersionDownService service) {
        this.service = service;
    }
	
	public int notificationId;
	public int progress;
	public boolean completed;
	public Notification notification;
	public long startTime;
}
