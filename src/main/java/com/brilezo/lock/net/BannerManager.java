/*
 * Fetches banner ads for two slots, stores them as AdRecord rows and caches their images on the SD
 * card. Two repeating daily tasks (slot 1 via AppInsideBannerCallback, slot 2 via
 * BoxBannerCallback) call loadBanners, which hands fetchBanners to the task pool. fetchBanners
 * makes the request with this object as the result callback. onSuccess stamps the slot's fetch
 * time, which the schedulers read to time their next run, then replaces the slot's rows and queues
 * image downloads. Images download under a temporary name and are renamed when complete, and
 * getBanners and loadBitmap use only images already on disk, queueing a download otherwise.
 */
package com.brilezo.lock.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.download.DownloadManager;
import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.NotificationStore;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.database.AdDao;
import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.banner.BannerData;
import com.telmerex.locker.api.dtd.banner.GetBannersResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BannerManager
  implements ResultCallback, ProgressListener
{
  /**
   * One downloader serves every download this class queues; it is created on the first download
   * and is cancelled and cleared by release.
   */
  public static DownloadManager downloader;
  private static BannerManager instance = null;

  /**
   * Lazily creates the single instance; after release clears it, the next call builds a new one.
   */
  public static BannerManager getInstance()
  {
    if (instance == null)
      instance = new BannerManager();
    return instance;
  }

  /**
   * Skips the request when offline and passes the manager as the callback, so the response comes
   * back to this class's ResultCallback methods; exceptions are printed, not thrown.
   */
  static void fetchBanners(BannerManager manager, int position)
  {
    try
    {
      if ((NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) && (FLockerApp.appContext != null))
        LockerApi.getNewBanner(manager, position, GetBannersResult.class);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Any exception during cancelling is swallowed.
   */
  public static void release()
  {
    try
    {
      if (downloader != null)
      {
        downloader.cancelAll();
        downloader = null;
      }
      instance = null;
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Schedules the repeating daily fetch for slot 2 unless a task with this name is already
   * registered.
   */
  public static void requestBoxBanner()
  {
    if (TaskManager.getInstance().findTask("getBoxBanner") != null)
      return;
    DelayedTask task = new DelayedTask("getBoxBanner");
    task.setUnlimited(true);
    task.setIntervalDay();
    NotificationStore store = new NotificationStore(FLockerApp.appContext);
    long lastUpdate = store.getLastUpdate();
    store.release();
    // The delay is what is left of one interval since the last slot 2 fetch, clamped at zero and
    // converted to seconds: with an interval of 86,400,000 ms and a fetch 21,600,000 ms ago, it
    // fires in 64,800 s, and an overdue fetch fires at once.
    if (lastUpdate != 0L)
    {
      long remaining = task.getInterval() - (System.currentTimeMillis() - lastUpdate);
      task.scheduleAfterSeconds((int)((remaining >= 0L ? remaining : 0L) / 1000L));
    }
    else
    {
      // With no fetch recorded, the first run is a random number of minutes away; this slot adds 3
      // where the slot 1 task adds 4.
      task.scheduleAfterMinutes(AppUtils.randomAbs(10) + 3);
    }
    task.onTick();
    TaskManager.getInstance().schedule(task, new BoxBannerCallback());
  }

  /**
   * True only when the card is mounted and the file exists; a missing file starts its download, so
   * the banner appears in a later getBanners call.
   */
  private boolean isImageReady(AdRecord record)
  {
    if (AppUtils.isSdCardMounted())
    {
      File file = AppUtils.findExistingFile(record.getImageSdUrl());
      if ((file != null) && (file.exists()))
        return true;
      downloadImage(record.getImageSdUrl(), record.getImageNetUrl());
    }
    return false;
  }

  /**
   * Same scheduling as requestBoxBanner, but for slot 1 and timed from the last-open stamp that
   * onSuccess writes for position 1.
   */
  public static void requestAppInsideBanner()
  {
    if (TaskManager.getInstance().findTask("getAppInsideBanner") != null)
      return;
    DelayedTask task = new DelayedTask("getAppInsideBanner");
    task.setUnlimited(true);
    task.setIntervalDay();
    NotificationStore store = new NotificationStore(FLockerApp.appContext);
    long lastOpen = store.getLastOpen();
    store.release();
    if (lastOpen != 0L)
    {
      long remaining = task.getInterval() - (System.currentTimeMillis() - lastOpen);
      task.scheduleAfterSeconds((int)((remaining >= 0L ? remaining : 0L) / 1000L));
    }
    else
    {
      task.scheduleAfterMinutes(AppUtils.randomAbs(10) + 4);
    }
    task.onTick();
    TaskManager.getInstance().schedule(task, new AppInsideBannerCallback());
  }

  /**
   * Null when loadBitmap returns nothing or a recycled bitmap, so callers must handle a missing
   * image.
   */
  public final Drawable getDrawable(AdRecord record)
  {
    Bitmap bitmap = loadBitmap(record);
    if ((bitmap != null) && (!(bitmap.isRecycled())))
      return new BitmapDrawable(bitmap);
    return null;
  }

  /**
   * Does nothing when there is no context, no network or no task pool.
   */
  public final void loadBanners(int position)
  {
    if ((FLockerApp.appContext == null) || (!NetworkUtils.isNetworkAvailable(FLockerApp.appContext)))
      return;
    if (AppConfig.taskPool != null)
      AppConfig.taskPool.submit(null, null, new BannerActionCallback(this, position));
  }

  @Override
  public final void onComplete(DownloadTask2 task, boolean success, boolean badAddress)
  {
    // Dropping the last extension turns .../AD/b1.png.te into .../AD/b1.png, the name that
    // isImageReady and loadBitmap look for; unsuccessful downloads are not renamed, so the image
    // is requested again later.
    if (success)
    {
      try
      {
        // strip the temporary extension once the download is complete
        File file = new File(task.filePath);
        String path = file.getAbsolutePath();
        String finalPath = path.substring(0, path.lastIndexOf("."));
        if (file.exists())
          file.renameTo(new File(finalPath));
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Failures leave stored banners and fetch stamps untouched.
   */
  @Override
  public final void onFailure(Exception exception)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
    try
    {
      // The Gson round trip converts the incoming BaseResult into a GetBannersResult.
      if (!(result instanceof BaseResult))
        return;
      Gson gson = new Gson();
      GetBannersResult bannersResult = gson.fromJson(gson.toJson(result), GetBannersResult.class);
      if ((bannersResult == null) || (FLockerApp.appContext == null))
        return;
      List<BannerData> bannerList = bannersResult.getBannerList();
      int position = bannersResult.getPosition();
      // The stamp is written before the list is processed, so it advances even if the update below
      // fails; position 1 sets last-open, and any other position sets last-update.
      NotificationStore store = new NotificationStore(FLockerApp.appContext);
      if (position == 1)
        store.setLastOpen(System.currentTimeMillis());
      else
        store.setLastUpdate(System.currentTimeMillis());
      store.release();
      if (bannerList.size() > 0)
      {
        List<AdRecord> records = new ArrayList<AdRecord>();
        for (BannerData banner : bannerList)
        {
          AdRecord record = new AdRecord();
          record.setAdId(banner.getId());
          record.setAction(banner.getAction());
          record.setActionParams(banner.getActionParams());
          record.setPosition(banner.getPosition());
          record.setAdName(banner.getBannerName());
          record.setImageNetUrl(banner.getImageUrl());
          // Only the last URL segment is kept: an image URL ending in /img/b1.png maps to
          // /DockLock_Full/AD/b1.png.
          record.setImageSdUrl("/DockLock_Full/AD/" + banner.getImageUrl().substring(1 + banner.getImageUrl().lastIndexOf("/"), banner.getImageUrl().length()));
          records.add(record);
        }
        new AdDao();
        // The slot's rows are replaced as a whole, so stale banners vanish even when the new list
        // is empty.
        AdDao.deleteByPosition(FLockerApp.appContext, position);
        if (records.size() > 0)
          AdDao.insertAds(FLockerApp.appContext, records);
        // Downloads start after the rows are saved, and downloadImage skips files already on disk.
        for (AdRecord record : records)
          downloadImage(record.getImageSdUrl(), record.getImageNetUrl());
      }
      else
      {
        new AdDao();
        AdDao.deleteByPosition(FLockerApp.appContext, position);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Returns at once for an empty network URL or an existing final file; the directory comes from
   * the SD path (/DockLock_Full/AD/b1.png gives /DockLock_Full/AD) and the file name from the
   * network URL.
   */
  public final void downloadImage(String sdUrl, String netUrl)
  {
    try
    {
      if (TextUtils.isEmpty(netUrl))
        return;
      String dirPath = sdUrl.substring(0, sdUrl.lastIndexOf("/"));
      String fileName = netUrl.substring(netUrl.lastIndexOf("/") + 1, netUrl.length());
      File dir = AppUtils.ensureDir(dirPath);
      if (new File(dir, fileName).exists())
        return;
      if (downloader == null)
        downloader = new DownloadManager();
      // downloaded under a temporary name, renamed in onComplete
      String tempName = fileName + ".te";
      File tempFile = new File(dir, tempName);
      DownloadTask2 task = new DownloadTask2();
      task.url = netUrl;
      task.filePath = tempFile.getAbsolutePath();
      downloader.enqueue(task, false, false);
      // Registering this object routes completion to onComplete, which does the rename.
      downloader.setListener(this);
      downloader.start();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * The decode size is screen width times density by 300 times density: width 360 at density 2
   * gives 720 by 600.
   */
  public final Bitmap loadBitmap(AdRecord record)
  {
    if (AppUtils.isSdCardMounted())
    {
      String sdUrl = record.getImageSdUrl();
      File file = AppUtils.findExistingFile(sdUrl);
      if ((file != null) && (file.exists()))
      {
        return AppUtils.loadScaledBitmap(sdUrl, (int)(AppConfig.screenWidth * AppConfig.density), (int)(AppConfig.density * 300.0f));
      }
      // A record with id 0, the built-in default from getBanners, is drawn from app resources
      // instead of being downloaded.
      if ((record.getAdId() == 0L) && (FLockerApp.appContext != null))
      {
        return AppUtils.loadScaledDefaultBitmap(FLockerApp.appContext.getResources(), (int)(AppConfig.screenWidth * AppConfig.density), (int)(AppConfig.density * 300.0f));
      }
      // Any other missing file queues its download and returns null for now.
      downloadImage(record.getImageSdUrl(), record.getImageNetUrl());
    }
    else if ((record.getAdId() == 0L) && (FLockerApp.appContext != null))
    {
      // Without a card only the default record gets a bitmap, sized without density: 360 by 300
      // for a 360-wide screen.
      return AppUtils.loadScaledDefaultBitmap(FLockerApp.appContext.getResources(), AppConfig.screenWidth, 300);
    }
    return null;
  }

  /**
   * A null list from the DAO counts as empty.
   */
  public final List<AdRecord> getBanners(int position)
  {
    new AdDao();
    List<AdRecord> stored = AdDao.getAdsByPosition(FLockerApp.appContext, position);
    int count;
    if (stored == null)
      count = 0;
    else
      count = stored.size();
    List<AdRecord> banners;
    if ((count == 0) && (position == 1))
    {
      // nothing stored: fall back to the built-in default banner
      banners = new ArrayList<AdRecord>();
      AdRecord defaultRecord = new AdRecord();
      // Id 0 makes loadBitmap, and so getDrawable, draw the bundled default image.
      defaultRecord.setAdId(0L);
      defaultRecord.setAction(5);
      banners.add(defaultRecord);
    }
    else
    {
      banners = new ArrayList<AdRecord>();
      // Other slots, or slot 1 with stored rows, return only records whose image is on disk, so
      // the result may be empty while downloads run.
      for (int i = 0; i < count; i++)
      {
        AdRecord record = stored.get(i);
        if (isImageReady(record))
          banners.add(record);
      }
      // The DAO's list is emptied after copying, while the returned list is separate.
      if (stored != null)
        stored.clear();
    }
    return banners;
  }

  @Override
  public final void onBusinessError(Object result)
  {
  }
}
