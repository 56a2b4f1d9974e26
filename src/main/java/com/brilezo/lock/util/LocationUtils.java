package com.brilezo.lock.util;

import android.content.Context;
import android.location.LocationManager;

public final class LocationUtils {

	// GPS定位是否已打开
	public static boolean isLocationEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as off, and only the GPS provider is checked.
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
