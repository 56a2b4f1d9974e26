/*
 * Handles the sprite change broadcast that FastSpriteController registers and reloads its bitmaps
 * with the "spriteid" extra. A missing extra gives id 1. Nothing is reloaded while
 * AppConfig.context is null.
 */
package com.brilezo.lock.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;

final class SpriteChangeReceiver extends BroadcastReceiver {
	final FastSpriteController controller;

	SpriteChangeReceiver(FastSpriteController father) {
		this.controller = father;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (AppConfig.context != null) {
				int id = intent.getIntExtra("spriteid", 1);
				this.controller.selectSprite(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
