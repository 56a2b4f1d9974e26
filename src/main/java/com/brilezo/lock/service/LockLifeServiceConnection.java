package com.brilezo.lock.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brilezo.lock.net.AppDataLoader;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.SystemMessageManager;
import com.brilezo.lock.net.UpdateChecker;
import com.brilezo.lock.task2.TaskScheduler;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.CoreBinder;

/**
 * Binds lockController; the scheduling in finally runs even if the binder calls fail.
 */
final class LockLifeServiceConnection implements ServiceConnection {
    final LockLifeService service;

    LockLifeServiceConnection(LockLifeService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            service.lockController = CoreBinder.fromBinder(binder);
            service.lockController.register(service.listener);
            int citycode = service.lockController.getCityCode();
            // With no city yet, getLevel gets the current network availability; a known code goes
            // straight to the scheduler.
            if (citycode <= 0) {
                service.lockController.getLevel(NetworkUtils.isNetworkAvailable(service.getApplicationContext()));
            }else{
                TaskScheduler.setCityCode(citycode);
            }
        } catch (Exception e) {
            Logger.logError("Lock life service onServiceConnected() exception:");
            Logger.logException(e);
        } finally{
            // Runs whether or not the controller setup succeeded.
            TaskScheduler.scheduleWeatherLiveTask();
            TaskScheduler.scheduleWeatherPredictionTask();
            TaskScheduler.scheduleCheckinTask();
            SystemMessageManager.scheduleSystemMessages();
            AppDataLoader.loadNewPopApp();
            BannerManager.requestAppInsideBanner();
            BannerManager.requestBoxBanner();
            UpdateChecker.getInstance().scheduleUpdateCheck();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            // lockController may be null if connecting failed, and the exception is swallowed.
            service.lockController.unregister(service.listener);
        } catch (Exception e) {
        }
    }
}
