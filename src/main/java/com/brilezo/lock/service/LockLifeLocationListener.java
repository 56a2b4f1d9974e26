package com.brilezo.lock.service;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task2.TaskScheduler;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.LockCallback;

final class LockLifeLocationListener extends LockCallback {
    final LockLifeService service;

    LockLifeLocationListener(LockLifeService service) {
        this.service = service;
    }

    @Override
    public final void onLocationUpdate(String city) {
        try {
            service.lockController.saveCity(city);
            int citycode = service.lockController.getCityCode();
            // The scheduler hears only of a positive code that differs from the one it has.
            if (citycode > 0 && citycode!= TaskScheduler.cityCode){
                TaskScheduler.setCityCode(citycode);
            }
            // The refresh timestamp is written even when the code did not change; the connectivity
            // branch uses it for its 30-minute rule.
            WeatherStore weatherStore = new WeatherStore(AppConfig.context);
            weatherStore.setLastRefresh(System.currentTimeMillis());
            weatherStore.close();
        } catch (Exception e) {
            Logger.logError("Lock life service onLocationUpdate() exception:");
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
