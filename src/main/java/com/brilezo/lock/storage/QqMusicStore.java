package com.brilezo.lock.storage;

import android.content.Context;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

/**
 * QQ音乐配置存储类
 */
public final class QqMusicStore {

	/**
	 * Package-private, so other classes in this package can use the store directly.
	 */
	RmsStore store = null;

	public QqMusicStore(Context context) {
		store = new RmsStore(context, "qi@game_QQMUSIC_2.0");
	}

	public final String getPageName() {
		return store.getString(1016,
				AppUtils.getStringSafe(AppConfig.context, R.string.qqpagename));
	}
	public final String getPageNameOr(String defString) {
		return store.getString(1016, defString);
	}
	public final void setNameHint(String hint) {
		store.setString(1010, hint);
	}

	public final long getPageLength() {
		// Parses the qqpagelen resource with Long.parseLong before the lookup, so a non-numeric
		// resource throws NumberFormatException even when a length is stored.
		return store
				.getLong(1004, Long.parseLong(AppUtils.getStringSafe(AppConfig.context, R.string.qqpagelen)));
	}

	/**
	 * Same key 1016 as getPageName(), but the resource default comes from the given context.
	 */
	public final String getPageName(Context context) {
		return store.getString(1016, AppUtils.getStringSafe(context, R.string.qqpagename));
	}

	public final void setVersionTag(String tag) {
		store.setString(1013, tag);
	}

	public final void setSourceUrl(String url) {
		store.setString(1012, url);
	}

	public final void setPackageTag(String tag) {
		store.setString(1014, tag);
	}

	/**
	 * Key 1002 holds the version code as text; getVersionCode reads a separate int at 1006.
	 */
	public final String getVersionCodeText(Context context) {
		return store.getString(1002,
				AppUtils.getStringSafe(context, R.string.qqvesioncode));
	}

	public final void setNeedVersionCode(String verseion) {
		store.setString(1015, verseion);
	}

	public final void setVersionCodeText(String verseion) {
		store.setString(1002, verseion);
	}

	public final long getPageTimeout() {
		return store.getLong(1018, 0L);
	}

	public final String getNeedVersionCode() {
		return store.getString(1015,
				AppUtils.getStringSafe(AppConfig.context, R.string.qqneedvesioncode));
	}

	public final String getVersionName() {
		return store.getString(1001,
				AppUtils.getStringSafe(AppConfig.context, R.string.qqvesionname));
	}

	public final int getVersionCode() {
		return store.getInt(1006, 0);
	}

	public final String getVersionCodeOr(String verseion) {
		return store.getString(1002, verseion);
	}

	public final void setPageTimeout(long timeout) {
		store.setLong(1018, timeout);
	}

	/**
	 * Falls back to a fixed download address when no url is stored at 1003.
	 */
	public final String getDownloadUrl() {
		return store
				.getString(1003,
						"http://dldir1.qq.com/music/clntupate/QQMusic75706.apk");
	}

	public final long getPageTime() {
		return store.getLong(1017, 0L);
	}

	public final void setPageTime(long time) {
		store.setLong(1017, time);
	}

	public final void setVersionName(String verseion) {
		store.setString(1001, verseion);
	}

	public final void setVersionCode(int verseion) {
		store.setInt(1006, verseion);
	}

	public final void setDownloadUrl(String url) {
		store.setString(1003, url);
	}

	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

	public final void setPageLength(long len) {
		store.setLong(1004, len);
	}

	public final void setPageName(String pageName) {
		store.setString(1016, pageName);
	}

}
