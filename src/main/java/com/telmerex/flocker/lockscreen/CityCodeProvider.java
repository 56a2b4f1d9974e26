package com.telmerex.flocker.lockscreen;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.common.database.CityDao;
import com.telmerex.flocker.common.database.ConfigRecord;
import com.brilezo.lock.util.Logger;

final class CityCodeProvider extends CoreBinder {
	final CoreService service;

	CityCodeProvider(CoreService service) {
		this.service = service;
	}

	public final int getLevel(boolean flag) {
		if (service.lockMonitor != null) {
			return service.lockMonitor.requestLocation(flag);
		} else {
			return 0;
		}
	}

	public final void reset() {

	}

	public final void register(LockCallback callback) {
		if (callback != null) {
			service.callbacks.register(callback);
		}
	}

	public final void saveCity(String cityName) {
		try {
			if (!TextUtils.isEmpty(cityName)) {
				// 去掉城市名最后一个字
				if (cityName.length() > 1) {
					String temp = cityName.substring(cityName.length() - 1,
							cityName.length());
					if ((temp.equals("市") || temp.equals("区"))
							&& cityName.length() > 2) {
						cityName = cityName.substring(0, cityName.length() - 1);
					}
				}
				CityDao dao = new CityDao();
				ConfigRecord city = dao.queryCityByNamePrefix(service, cityName);
				if (city != null) {
					if (service.preferences == null) {
						service.preferences = PrefsUtil.getInstance(service
								.getApplicationContext());
					}

					if (service.preferences.getInt(
							"prefs_city_parent_code", 0) != city
							.getCount()) {
						SharedPreferences.Editor editor = service.preferences.edit();
						editor.putString("prefs_city_gpsname",
								city.getTitle());
						editor.putInt("prefs_city_code",
								city.getKind());
						editor.putInt("prefs_city_parent_code",
								city.getCount());
						editor.putString("prefs_city_name",
								city.getTitle());
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	public final int getCityCode() {

		int cityCode = -1;
		try {
			if (service.preferences == null) {
				service.preferences = PrefsUtil.getInstance(service
						.getApplicationContext());
			}
			cityCode = service.preferences.getInt(
					"prefs_city_code", -1);
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}

		return cityCode;
	}

	public final void unregister(LockCallback callback) {
		if (callback != null) {
			service.callbacks.unregister(callback);
		}
	}
}
