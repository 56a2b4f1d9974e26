/*
 * Loads recommended-app data from the server in two chained requests and stores it locally.
 * refreshAppData queues an InterestRequestListener, which calls back into onSuccess with an
 * AppInterestBaseResult. That first phase saves the poll time and version, replaces the position-3
 * ads, and then asks for full details of the listed ids, with this same object as the callback.
 * The second answer arrives as an AppResult, whose apps are written through AppDao before the
 * stored LoaderListener is told of success. loadNewPopApp schedules a repeating task whose trigger
 * starts the same refresh with no listener.
 */
package com.brilezo.lock.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.database.AdDao;
import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.common.database.AppDao;
import com.telmerex.flocker.common.database.AppInfoRecord;
import com.telmerex.flocker.common.provider.NewPopAppColumns;
import com.telmerex.locker.api.dtd.app.AppData;
import com.telmerex.locker.api.dtd.app.AppInterestBaseData;
import com.telmerex.locker.api.dtd.app.AppInterestBaseResult;
import com.telmerex.locker.api.dtd.app.AppPositionAdData;
import com.telmerex.locker.api.dtd.app.AppResult;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.PopAppStore;

import java.util.ArrayList;
import java.util.List;

public final class AppDataLoader implements ResultCallback {
	private static AppDataLoader instance;
	
	/**
	 * Listener from the latest refreshAppData call. Both phases of a refresh report to whatever is
	 * stored here when each response arrives, so a later refresh replaces it, including the
	 * timer's refresh, which passes null.
	 */
	private LoaderListener listener;
	
	public static AppDataLoader getInstance() {
		if (instance == null) {
			instance = new AppDataLoader();
		}
		return instance;
	}
	
	/**
	 * Registers the repeating "newPopApp" task once; if TaskManager already holds a task with that
	 * name, nothing happens.
	 */
	public static void loadNewPopApp() {
		final String taskName = "newPopApp";
		if (TaskManager.getInstance().findTask(taskName) == null) {
			final DelayedTask task = new DelayedTask(taskName);
			task.setUnlimited(true);
			task.setIntervalDay();
			long popTime;
			final PopAppStore store = new PopAppStore(FLockerApp.appContext);
			popTime = store.getPopTime();
			store.release();
			task.setIntervalHours(36);
			// With a saved poll time, the first run waits for the rest of the interval since that
			// poll. getInterval is compared with millisecond timestamps, so with a 36-hour
			// interval (129,600,000 ms) and a poll 10 hours ago (36,000,000 ms) the wait is
			// 93,600,000 ms, which is 93,600 seconds.
			if (popTime > 0) {
				long ms = task.getInterval() - (System.currentTimeMillis() - popTime);
				// An overdue poll gives a negative remainder, which is clamped to 0 so the task
				// runs at once.
				if (ms < 0) {
					ms = 0;
				}
				int seconds = (int) (ms / 1000);
				task.scheduleAfterSeconds(seconds);
			} else {
				// No poll has been recorded yet, so the first run waits a fixed 75 seconds.
				task.scheduleAfterSeconds(75);
			}
			task.onTick();
			// PopTaskListener fires on each trigger and starts refreshAppData with no listener.
			TaskManager.getInstance().schedule(task, new PopTaskListener());
		}
	}
	
	/**
	 * Saves the listener, then queues the first request on the shared task pool. When the context
	 * or the pool is missing, or the device is offline, nothing is queued and the listener is
	 * never called.
	 */
	public final void refreshAppData(LoaderListener listener) {
		this.listener = listener;
		if (FLockerApp.appContext != null) {
			if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext)
					&& AppConfig.taskPool != null) {				
				AppConfig.taskPool.submit(null, null, new InterestRequestListener(this));
			}
		}
	}
	
	@Override
	public final void onFailure(Exception e) {
        if (listener != null) {
            listener.onFailure();
        }
	}

	@Override
	public final void onSuccess(Object obj) {
        try {
            if (obj instanceof AppInterestBaseResult) {
                final Gson gson = new Gson();
                // Gson serializes obj and parses it back, giving a fresh AppInterestBaseResult
                // built only from its JSON fields.
                final AppInterestBaseResult result = gson.fromJson(gson.toJson(obj), AppInterestBaseResult.class);
                if (result != null && FLockerApp.appContext != null) {
                    final PopAppStore store = new PopAppStore(FLockerApp.appContext);
                    // loadNewPopApp reads the poll time saved here to compute the first delay when
                    // it registers the task.
                    store.savePop(System.currentTimeMillis(), result.getCurrVersion());
                    store.release();
                    final List<AppInterestBaseData> list = result.getInfos();
                    final List<AppPositionAdData> adlist = result.getAds();
                    // A present ad list, even an empty one, clears every stored position-3 ad
                    // before the new ones are inserted.
                    if (adlist != null) {
                        new AdDao();
                        AdDao.deleteByPosition(
                                FLockerApp.appContext, 3);
                        final List<AdRecord> records = new ArrayList<AdRecord>();
                        for (AppPositionAdData adData : adlist) {
                            AdRecord record = new AdRecord();
                            record.setAction(Integer.parseInt(adData.getTauchAction()));
                            record.setActionParams(adData.getActionParams());
                            record.setImageNetUrl(adData.getIconUrl());
                            record.setPosition(3);
                            // The local image path keeps only the URL's last segment, so an icon
                            // URL ending in x/y/icon.png maps to /DockLock_Full/AD/icon.png.
                            record.setImageSdUrl(
                                    "/DockLock_Full/AD/"
                                            + adData.getIconUrl().substring(adData.getIconUrl().lastIndexOf("/") + 1,
                                                    adData.getIconUrl().length()));
                            // A download starts for each ad while the records are still being
                            // built; the whole batch is inserted after the loop.
                            BannerManager.getInstance().downloadImage(
                                    record.getImageSdUrl(), record.getImageNetUrl());
                            records.add(record);
                        }
                        AdDao.insertAds(FLockerApp.appContext, records);
                    }
                    if (list != null && list.size() > 0) {
                        final List<AppInfoRecord> records = new ArrayList<AppInfoRecord>();
                        String ids = "";
                        // Every row in the new-pop-app table is deleted before the new set is
                        // marked.
                        FLockerApp.appContext.getContentResolver().delete(NewPopAppColumns.CONTENT_URI, null,
                                null);
                        for (AppInterestBaseData appData : list) {
                            AppInfoRecord info = new AppInfoRecord();
                            info.setAppId(appData.getId().intValue());
                            info.setAppPos(appData.getPosition());
                            records.add(info);
                            // Ids are joined with a trailing comma, so ids 5 and 9 give "5,9,".
                            ids += appData.getId() + ",";
                        }
                        AppDao.markAppsInUse(FLockerApp.appContext, records);
                        if (!TextUtils.isEmpty(ids)) {
                            // The second request uses this loader as its callback, so its
                            // AppResult comes back into this method.
                            LockerApi.getAppsByIds(this, ids, AppResult.class);
                        }
                    } else {
                        // No interest infos means no second request, so success is reported here.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }
            } else if (obj instanceof AppResult) {
                final Gson gson = new Gson();
                // Same JSON round trip as in the first phase, this time into AppResult.
                final AppResult result = gson.fromJson(gson.toJson(obj), AppResult.class);
                if (result != null && FLockerApp.appContext != null) {
                    final List<AppData> list = result.getAppList();
                    // An empty or null app list ends the refresh with no listener call.
                    if (list != null && list.size() > 0) {
                        final List<AppInfoRecord> records = new ArrayList<AppInfoRecord>();
                        for (AppData appData : list) {
                            // Image names are joined with trailing commas and stored as the
                            // screenshot URL field.
                            String names = "";
                            if (appData != null) {
                                List<String> appList = appData.getImages();
                                if (appList != null) {
                                    for (String name : appList) {
                                        names += name + ",";
                                    }
                                }
                            }
                            AppInfoRecord info = new AppInfoRecord();
                            info.setAppId(appData.getId().intValue());
                            info.setAppName(appData.getAppName());
                            // Each record is stamped with the time it was processed.
                            info.setAppTime(System.currentTimeMillis());
                            info.setAppSize(appData.getAppSize());
                            info.setAppUrl(appData.getAppUrl());
                            info.setAppPackage(appData.getPackageName());
                            info.setAppVersionName(appData.getVersionName());
                            info.setAppVersionCode(appData.getVersionCode());
                            info.setAppDescription(appData.getIntroduction());
                            info.setAppIconUrl(appData.getIcon());
                            info.setAppRemark(appData.getRemark());
                            info.setAppReason(appData.getTitle());
                            info.setAppDetail(appData.getDetail());
                            info.setAppScreenUrl(names);
                            records.add(info);
                        }
                        // Details overwrite the records marked in phase one; success is reported
                        // only after that.
                        AppDao.updateApps(FLockerApp.appContext, records);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
	}

	@Override
	public final void onBusinessError(Object obj) {
        if (listener != null) {
            listener.onFailure();
        }
	}

}
