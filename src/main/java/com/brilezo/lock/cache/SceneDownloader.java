/*
 * Downloads and installs the resource archives of one scene as a background task. run checks for
 * network and a mounted SD card, then runDownload reads the scene's res.ini address lists. It
 * either starts a version sync on a new thread or queues every archive newer than each category's
 * stored version into a DownloadManager. onSuccess, the ResultCallback entry point, fills those
 * lists from an UpdateSceneResResult and calls runDownload again. Each finished archive reaches
 * onComplete, which unpacks it into its category folder, raises that category's version and
 * removes the file from pendingFiles; when none remain, the scene ini is marked ready. resIni,
 * pendingFiles, downloadManager and aborted are shared by these threads and callbacks, and
 * onFinish tears them down, so anything after it sees nulls.
 */
package com.brilezo.lock.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.download.ArchiveUtil;
import com.brilezo.lock.download.CompletionListener;
import com.brilezo.lock.download.DownloadManager;
import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;
import com.brilezo.lock.download.SegmentedDownload;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.locker.api.dtd.SceneResData;
import com.telmerex.locker.api.dtd.UpdateSceneResResult;
import com.telmerex.statistics.TelmerexAgent;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One instance serves as the Runnable started by execute, the callback for the update query, and
 * the progress and completion listener of the download manager. Every callback therefore reads and
 * writes the same fields, often from different threads.
 */
public final class SceneDownloader extends Task implements ResultCallback, ProgressListener, CompletionListener {

    /**
     * Scene number used to build every path (Scene<id>/res.ini, SceneData/scene<id>.ini) and as
     * the key for SceneManager calls. It stays 0 until setSceneId runs, so it must be set before
     * execute.
     */
    int sceneId = 0;
    DownloadManager downloadManager;
    /**
     * Marker handed back to SceneManager.startDownload when a failed download is restarted from
     * onComplete.
     */
    private Marker listener;
    /**
     * Counts resyncs caused by missing address keys or empty lists. Once it reaches 30, the task
     * ends through onFinish instead of calling resetVersions again. It is only ever incremented.
     */
    private int retryCount = 0;
    /**
     * True while run is working; pause polls it to wait for that thread before writing the paused
     * state.
     */
    private boolean running = false;
    /**
     * Set by run so the first runDownload pass handles resState 1 by syncing from the stored
     * versions. It is cleared at once, so later passes (after onSuccess or resetDownload) skip
     * that branch.
     */
    private boolean isAuto = false;
    /**
     * Set only by cancel. Loops and callbacks check it between steps so they stop queuing tasks
     * and skip saving state once the task is cancelled.
     */
    boolean aborted = false;
    /**
     * Maps an archive file name to its category tag: "1" script, "2" sprite, "3" image, "4" media.
     * A name is added as each task is built and removed after its archive is unpacked, and an
     * empty map after a removal means the scene is complete. onFinish, pause and aborted
     * completions set it to null, which is why most uses test it first.
     */
    LinkedHashMap<String, String> pendingFiles;
    /**
     * The scene's res.ini, loaded lazily: it holds per-category versions, the four address lists,
     * resState and size totals. onFinish clears it and sets it to null, so later code reloads it
     * when needed.
     */
    private ResourceCache resIni;

    /**
     * Runs ParamSceneSyncTask on a new thread with the stored per-category versions and the kernel
     * version. Callers must keep the argument order image, media, sprite, script.
     */
    private void startProgressTask(long imageVersion, long mediaVersion, long spriteVersion, long scriptVersion,
            long clientVersion) {
        new Thread(new ParamSceneSyncTask(this, imageVersion, mediaVersion, spriteVersion, scriptVersion,
                clientVersion)).start();
    }

    /**
     * The title string also supplies the priority, so it must be a decimal integer. If it is not,
     * parseInt throws after the title and owner are set, leaving pendingFiles null and the agent
     * not started.
     */
    public SceneDownloader(LoadCallback loadCallback, String str) {
        try {
            setTitle(str);
            normalizeRetries();
            owner = loadCallback;
            setPriority(Integer.parseInt(str));
            pendingFiles = new LinkedHashMap<String, String>();
            TelmerexAgent.getInstance().startAgent(AppConfig.context);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets all four category versions in res.ini to 0, so the next sync treats every file as
     * missing, then starts SceneSyncTask on a new thread. The thread starts even when saving
     * fails, because the catch only logs.
     */
    private void resetVersions() {
        try {
            if (resIni == null) {
                resIni = ResourceCache.loadIfExists("/DockLock_Full/Scene" + this.sceneId + "/res.ini");
            }
            this.resIni.setProperty("scriptVersion", "0");
            this.resIni.setProperty("spriteVersion", "0");
            this.resIni.setProperty("imageVersion", "0");
            this.resIni.setProperty("mediaVersion", "0");
            this.resIni.saveAddresses();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        new Thread(new SceneSyncTask(this)).start();
    }

    /*类似于服务器的state*/
    private void runDownload() {
        // Without a network the pass ends at once: setEnabled(true), then onFinish.
        try {
            if (!NetworkUtils.isNetworkAvailable(AppConfig.context)) {
                setEnabled(true);
                onFinish();
                return;
            }
            if (this.resIni == null) {
                this.resIni = ResourceCache.loadIfExists("/DockLock_Full/Scene" + this.sceneId + "/res.ini");
            }

            // First pass from run only. resState 1 is the value onComplete writes after cutting
            // the unfetched tail of an address list, so here the sync resumes from the stored
            // versions instead of zeroing them.
            if (isAuto) {
                isAuto = false;
                int va = AppUtils.parseInt(this.resIni.getProperty("resState"));
                if (va == 1) {
                    String s3v = this.resIni.getProperty("imageVersion", "0");
                    String sbv = this.resIni.getProperty("scriptVersion", "0");
                    String spv = this.resIni.getProperty("mediaVersion", "0");
                    String stv = this.resIni.getProperty("spriteVersion", "0");
                    // Versions that fail to parse are passed as negative values by
                    // parseIntOrNegative, per its name.
                    startProgressTask(TextUtil.parseIntOrNegative(s3v), TextUtil.parseIntOrNegative(spv), TextUtil.parseIntOrNegative(stv), TextUtil.parseIntOrNegative(sbv), com.telmerex.flocker.common.AppConfig.kernelVersion);
                    return;
                }
            }
            // Nothing usable to download when res.ini was not loaded, is released or is empty.
            // With resState 1, every version is zeroed and a full resync runs; in any other state,
            // a sync starts from the stored versions.
            if ((!this.resIni.loaded) || this.resIni.isReleased() || this.resIni.size() <= 0) {
                String state = this.resIni.getProperty("resState");
                int va = AppUtils.parseInt(state);

                if (va == 1) {
                    resetVersions();
                    return;
                } else {
                    String s3v = this.resIni.getProperty("imageVersion", "0");
                    String sbv = this.resIni.getProperty("scriptVersion", "0");
                    String spv = this.resIni.getProperty("mediaVersion", "0");
                    String stv = this.resIni.getProperty("spriteVersion", "0");
                    startProgressTask(TextUtil.parseIntOrNegative(s3v), TextUtil.parseIntOrNegative(spv), TextUtil.parseIntOrNegative(stv), TextUtil.parseIntOrNegative(sbv), com.telmerex.flocker.common.AppConfig.kernelVersion);
                    return;
                }
            }

            // Per-scene state file shared with SceneManager; the lock and processState fields
            // written below are persisted by save near the end of this pass.
            SceneFileStore sceneFile = SceneFileStore.loadIfExists("/DockLock_Full/SceneData/scene" + this.sceneId
                    + ".ini");

            // A locked scene in sceneState 4 is left alone for 5 minutes (5 * 60000 ms) after
            // startLockTime, and this task ends. After that the lock is taken over by resetting
            // packageName, sceneState and processState. Example: startLockTime 1000 and now 301001
            // give 300001 ms, just over the limit, so the takeover happens.
            if ("1".equals(sceneFile.getProperty("sceneLocked", "0"))) {
                if ("4".equals(sceneFile.getProperty("sceneState", "0"))) {
                    long st = AppUtils.parseLong(sceneFile.getProperty("startLockTime", "0"));
                    long t = System.currentTimeMillis() - st;
                    if (t > 5 * 60000) {
                        sceneFile.setProperty("packageName", "");
                        sceneFile.setProperty("sceneState", "1");
                        sceneFile.setProperty("processState", "1");
                    } else {
                        setEnabled(true);
                        onFinish();
                        return;
                    }
                }
            }
            // Downloading needs non-empty script, sprite and image lists; the media list may be
            // empty. Otherwise the else branch counts a retry and resyncs.
            if (this.resIni.scriptAddresses.size() != 0 //
                    && this.resIni.spriteAddresses.size() != 0 //
                    && this.resIni.imageAddresses.size() != 0) {
                // Records this package as the lock holder and stamps the lock time that the
                // 5-minute check above reads on a later pass.
                sceneFile.setProperty("startLockTime", String.valueOf(System
                        .currentTimeMillis()));
                sceneFile.setProperty("sceneLocked", "1");
                sceneFile.setProperty("packageName", AppConfig.context.getPackageName());

                downloadManager = new DownloadManager();

                int scriptVersion = AppUtils.parseInt(this.resIni.getProperty("scriptVersion", "0"));
                int scriptCount = this.resIni.scriptAddresses.size();
                int sceneTotalSize = AppUtils.parseInt(sceneFile.getProperty("sceneTotalSize", "0"));
                int downTotalSize = AppUtils.parseInt(this.resIni.getProperty("downTotalSize", "0"));
                // Reports the scene's sizes to SceneManager using the downloader's stored value at
                // key sceneId + 100000 and the stored downTotalSize.
                SceneManager.getInstance().setSceneSizes(sceneId,
                        SceneManager.getInstance().getDownloader().readInt(sceneId + 100000),
                        downTotalSize);
                // The scene's total size is computed once and then kept in the scene ini: it is
                // the sum of the size field (index 1) of every entry in all four lists. Example:
                // script sizes 100 and 200 plus one image of 50 give 350. An entry that throws
                // while being summed is logged and skipped, and the sprite, image and media loops
                // stop early when aborted.
                if (sceneTotalSize == 0) {
                    Iterator<String[]> scriptIt = this.resIni.scriptAddresses.values().iterator();
                    while (scriptIt.hasNext()) {
                        try {
                            sceneTotalSize += AppUtils.parseInt(scriptIt.next()[1]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Iterator<String[]> spriteIt = this.resIni.spriteAddresses.values().iterator();
                    while (!aborted && spriteIt.hasNext()) {
                        try {
                            sceneTotalSize += AppUtils.parseInt(spriteIt.next()[1]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Iterator<String[]> imageIt = this.resIni.imageAddresses.values().iterator();
                    while (!aborted && imageIt.hasNext()) {
                        try {
                            sceneTotalSize += AppUtils.parseInt(imageIt.next()[1]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Iterator<String[]> mediaIt = this.resIni.mediaAddresses.values().iterator();
                    while (!aborted && mediaIt.hasNext()) {
                        try {
                            sceneTotalSize += AppUtils.parseInt(mediaIt.next()[1]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    sceneFile.setProperty("sceneTotalSize", String.valueOf(sceneTotalSize));
                    this.resIni.saveAddresses();
                }

                // Sums the sizes of the archives queued in this pass, but only while downTotalSize
                // is still 0; the result becomes the new downTotalSize below.
                int totalSize = 0;
                // A version is the number of archives of that category already installed, and
                // address keys are version numbers as strings, so keys version+1 through the list
                // size remain. Example: scriptVersion 2 with 5 entries queues keys "3", "4" and
                // "5".
                if (scriptCount > scriptVersion && pendingFiles != null) {
                    int i = scriptVersion + 1;
                    while (!aborted && i <= scriptCount) {
                        final DownloadTask2 downloadtask = new DownloadTask2();
                        String[] addr = this.resIni.scriptAddresses.get("" + i);
                        // A missing key ends the pass. Under 30 retries, the versions are zeroed
                        // and a full resync starts; after that, the task ends.
                        if (addr == null) {
                            retryCount++;
                            if (retryCount < 30) {
                                resetVersions();
                                return;
                            }
                            onFinish();
                            return;
                        }
                        // The full address is the download URL, and its last path segment becomes
                        // both the local file name and the pendingFiles key that onComplete looks
                        // up.
                        String fName = addr[0];
                        if (downTotalSize == 0) {
                            totalSize += AppUtils.parseInt(addr[1]);
                        }
                        downloadtask.url = fName;
                        int m;
                        // Keeps only the text after the last slash, e.g. "a/b/s1.zip" gives
                        // "s1.zip"; a name without a slash is kept whole.
                        if ((m = fName.lastIndexOf("/")) >= 0) {
                            fName = fName.substring(m + 1);
                        }

                        // Archives go into the category's Temp/ folder; onComplete derives the
                        // category folder and zipTmp/ from this path, so the Temp/ suffix must
                        // stay.
                        String pathPre = "/DockLock_Full/Scene" + this.sceneId + "/SCRIPT/";
                        File dir = AppUtils.ensureDir(pathPre + "Temp/");
                        File file = new File(dir, fName);
                        downloadtask.filePath = file.getAbsolutePath();
                        downloadtask.flags = 2;
                        downloadtask.fileName = fName;
                        downloadtask.handler = this;
                        if (!aborted) {
                            downloadManager.prepare();
                            downloadManager.enqueue(downloadtask, false, true);
                            pendingFiles.put(fName, "1");
                        }
                        ++i;
                    }
                }
                // Sprites follow the same scheme under SPRITE/Temp/, tagged "2" in pendingFiles.
                // The null checks on resIni fall back to 0, which skips the block.
                int spriteVersion;
                if (this.resIni == null) {
                    spriteVersion = 0;
                } else {
                    String versionText = this.resIni.getProperty("spriteVersion", "0");
                    spriteVersion = AppUtils.parseInt(versionText);
                }
                int spriteCount;
                if (this.resIni == null) {
                    spriteCount = 0;
                } else {
                    spriteCount = this.resIni.spriteAddresses.size();
                }
                if (!aborted && spriteCount > spriteVersion && pendingFiles != null) {
                    int index = spriteVersion + 1;
                    while (!aborted && index <= spriteCount) {
                        DownloadTask2 downloadtask = new DownloadTask2();
                        String[] addr = this.resIni.spriteAddresses.get("" + index);
                        if (addr == null) {
                            retryCount++;
                            if (retryCount < 30) {
                                resetVersions();
                                return;
                            }
                            onFinish();
                            return;
                        }
                        String spriteName = addr[0];
                        if (downTotalSize == 0) {
                            totalSize += AppUtils.parseInt(addr[1]);
                        }
                        downloadtask.url = spriteName;
                        int m;
                        if ((m = spriteName.lastIndexOf("/")) >= 0) {
                            spriteName = spriteName.substring(m + 1);
                        }
                        String pathSprite = "/DockLock_Full/Scene" + this.sceneId + "/SPRITE/";
                        File dir = AppUtils.ensureDir(pathSprite + "Temp/");
                        File file = new File(dir, spriteName);
                        downloadtask.filePath = file.getAbsolutePath();
                        downloadtask.flags = 2;
                        downloadtask.fileName = spriteName;
                        downloadtask.handler = this;
                        if (!aborted && downloadManager != null) {
                            downloadManager.prepare();
                            downloadManager.enqueue(downloadtask, false, true);
                        }
                        if (pendingFiles != null) {
                            pendingFiles.put(spriteName, "2");
                        }
                        ++index;
                    }
                }

                // Images follow the same scheme under IMAGE/Temp/, tagged "3".
                int imageVersion;
                if (this.resIni == null) {
                    imageVersion = 0;
                } else {
                    String versionText = this.resIni.getProperty("imageVersion", "0");
                    imageVersion = AppUtils.parseInt(versionText);
                }
                int imageCount;
                if (this.resIni == null) {
                    imageCount = 0;
                } else {
                    imageCount = this.resIni.imageAddresses.size();
                }
                if (!aborted && imageCount > imageVersion && pendingFiles != null) {
                    int index = imageVersion + 1;
                    while (!aborted && index <= imageCount) {
                        DownloadTask2 downloadtask = new DownloadTask2();
                        String[] addr = this.resIni.imageAddresses.get("" + index);
                        if (addr == null) {
                            retryCount++;
                            if (retryCount < 30) {
                                resetVersions();
                                return;
                            }
                            onFinish();
                            return;
                        }
                        String imageName = addr[0];
                        if (downTotalSize == 0) {
                            totalSize += AppUtils.parseInt(addr[1]);
                        }
                        downloadtask.url = imageName;
                        int m;
                        if ((m = imageName.lastIndexOf("/")) >= 0) {
                            imageName = imageName.substring(m + 1);
                        }

                        String pathImage = "/DockLock_Full/Scene" + this.sceneId + "/IMAGE/";
                        File dir = AppUtils.ensureDir(pathImage + "Temp/");
                        File file = new File(dir, imageName);
                        downloadtask.filePath = file.getAbsolutePath();
                        downloadtask.flags = 2;
                        downloadtask.fileName = imageName;
                        downloadtask.handler = this;
                        if (downloadManager != null) {
                            downloadManager.prepare();
                            downloadManager.enqueue(downloadtask, false, true);
                        }

                        if (pendingFiles != null) {
                            pendingFiles.put(imageName, "3");
                        }
                        ++index;
                    }
                }
                // Media follow the same scheme under MEDIA/Temp/, tagged "4".
                int mediaVersion;
                if (this.resIni == null) {
                    mediaVersion = 0;
                } else {
                    String versionText = this.resIni.getProperty("mediaVersion", "0");
                    mediaVersion = AppUtils.parseInt(versionText);
                }
                int mediaCount;
                if (this.resIni == null) {
                    mediaCount = 0;
                } else {
                    mediaCount = this.resIni.mediaAddresses.size();
                }
                if (!aborted && mediaCount > mediaVersion && pendingFiles != null) {
                    int index = mediaVersion + 1;
                    while (index <= mediaCount) {
                        DownloadTask2 downloadtask = new DownloadTask2();
                        String[] addr = this.resIni.mediaAddresses.get("" + index);
                        if (addr == null) {
                            retryCount++;
                            if (retryCount < 30) {
                                resetVersions();
                                return;
                            }
                            onFinish();
                            return;
                        }
                        String mediaName = addr[0];
                        if (downTotalSize == 0) {
                            totalSize += AppUtils.parseInt(addr[1]);
                        }
                        downloadtask.url = mediaName;
                        int m;
                        if ((m = mediaName.lastIndexOf("/")) >= 0) {
                            mediaName = mediaName.substring(m + 1);
                        }

                        String pathMedia = "/DockLock_Full/Scene" + this.sceneId + "/MEDIA/";
                        File dir = AppUtils.ensureDir(pathMedia + "Temp/");
                        File file = new File(dir, mediaName);
                        downloadtask.filePath = file.getAbsolutePath();
                        downloadtask.flags = 2;
                        downloadtask.fileName = mediaName;
                        downloadtask.handler = this;
                        if (downloadManager != null) {
                            downloadManager.prepare();
                            downloadManager.enqueue(downloadtask, false, true);
                        }
                        if (pendingFiles != null) {
                            pendingFiles.put(mediaName, "4");
                        }
                        ++index;
                    }
                }

                // Resets the byte count of the file in progress; onProgress sets it as data
                // arrives.
                SceneManager.getInstance().setExtraSize(this.sceneId, 0);
                // On the first pass (downTotalSize 0), the summed totalSize is saved as
                // downTotalSize and reported. A total of 0 means nothing was queued, so versions
                // are zeroed and resynced. Later passes report the downloader's stored values at
                // keys sceneId + 100000 and 110000 + sceneId.
                if (!aborted && downTotalSize == 0) {
                    if (totalSize == 0) {
                        resetVersions();
                        return;
                    }
                    if (this.resIni != null) {
                        this.resIni.setProperty("downTotalSize", String.valueOf(totalSize));
                        this.resIni.save();
                        SceneManager.getInstance().setSceneSizes(sceneId, 0, totalSize);
                    }
                } else if (!aborted) {
                    SceneManager.getInstance().setSceneSizes(this.sceneId, //
                            SceneManager.getInstance().getDownloader().readInt(sceneId + 100000), //
                            SceneManager.getInstance().getDownloader().readInt(110000 + sceneId));
                }
                sceneFile.setProperty("processState", "2");
                int downloadType;
                // The type reported to the server is 2 when sceneState is "2" and 1 for any other
                // state.
                if ("2".equals(sceneFile.getProperty("sceneState", "0"))) {
                    downloadType = 2;
                } else {
                    downloadType = 1;
                }

                // The scene is registered with SceneManager, this instance becomes the manager's
                // listener, the queued tasks start, and the server is told the download type. All
                // of this is skipped once the task is aborted.
                if (downloadManager != null && !aborted) {
                    SceneManager.getInstance().addScene(sceneFile);
                    downloadManager.setListener(this);
                    downloadManager.start();
                    LockerApi.reportDownloadStatus(sceneId, downloadType);
                }
            } else {
                // No usable lists: counts a retry and resyncs from zero, ending the task on the
                // 30th attempt.
                retryCount++;
                if (retryCount >= 30) {
                    onFinish();
                    return;
                }
                resetVersions();
            }

            // Unless aborted, the lock and state changes are saved and the scene is shown again;
            // when aborted, reload is called instead of save. Either way, the in-memory copy is
            // cleared afterwards.
            if (!aborted) {
                sceneFile.save();
                if (SceneManager.getInstance().getListener() != null) {
                    SceneManager.getInstance().getListener().onShow(this.sceneId);
                }
            } else {
                sceneFile.reload();
            }
            sceneFile.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
            onFinish();
        }
    }

    @Override
    public final void execute() {
        // The cancelled flag serves as a busy flag: execute starts a thread only when it is clear,
        // then sets it and stamps the start time, so a second call while a run is active does
        // nothing. onFinish clears it again.
        if (!isCancelled()) {
            setCancelled(true);
            setTimestamp(System.currentTimeMillis());
            new Thread(this).start();
        }
    }

    public final void setListener(Marker marker) {
        listener = marker;
    }

    @Override
    public final void onProgress(DownloadTask2 task, long downloaded, long total) {
        if (downloadManager == null || pendingFiles == null) {
            return;
        }
        if (SceneManager.getInstance().getListener() != null) {
            SceneManager.getInstance().getListener().onHide(sceneId);
        }
        SceneManager.getInstance().setExtraSize(sceneId, (int) downloaded);
        String name = "/DockLock_Full/SceneData/" + SceneManager.sceneFileName((long) sceneId);
        SceneFileStore sceneFile = SceneFileStore.loadIfExists(name);
        String string = sceneFile.getProperty("processState", "0");
        if (string.equals("0")) {
            sceneFile.setProperty("processState", "2");
            try {
                sceneFile.save();
                if (SceneManager.getInstance().getListener() != null) {
                    SceneManager.getInstance().getListener().onShow(sceneId);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sceneFile.clear();
    }

    /**
     * Drops the manager and all queued names, then runs a full runDownload pass. That pass queues
     * every archive above the stored versions again, so archives already unpacked are not fetched
     * twice.
     */
    private void resetDownload() {
        if (downloadManager != null)
            downloadManager.release();
        downloadManager = null;
        pendingFiles.clear();
        runDownload();
    }

    /**
     * Returns false only when external storage has 5242880 bytes (5 MB) or less available; any
     * exception counts as enough space. Example: 1000 free blocks of 4096 bytes is 4096000 bytes,
     * so the result is false.
     */
    private static boolean hasFreeSpace() {
        boolean bl = true;
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(absolutePath);
            long blockSize = statFs.getBlockSize();
            if (statFs.getAvailableBlocks() * blockSize <= 5242880L) {
                bl = false;
            }
        } catch (Exception ex) {
        }
        return bl;
    }

    @Override
    public final void onComplete(DownloadTask2 task, boolean success, boolean dropRemaining) {
        File zipDir;
        try {
            // Failure path, also taken when pendingFiles is already null: the scene is first
            // removed from SceneManager's update queue.
            if (!success || pendingFiles == null) {
                SceneManager.getInstance().removeFromUpdateQueue(sceneId);
                // For the failed file's category, removes every address above the stored version,
                // counting down from the list size, and sets resState 1 so the next run resyncs
                // from the stored versions. Example: imageVersion 2 with 5 entries removes keys
                // "5", "4" and "3".
                if (dropRemaining) {
                    String fileName = task.fileName;
                    switch (AppUtils.parseInt(pendingFiles.get(fileName))) {
                        case 1: {
                            int firstIndex = AppUtils.parseInt(resIni.getProperty("scriptVersion", "0")) + 1;
                            int index = resIni.scriptAddresses.size();
                            while (index >= firstIndex) {
                                resIni.scriptAddresses.remove("" + index);
                                --index;
                            }
                            resIni.setProperty("resState", "1");
                            break;
                        }
                        case 2: {
                            int firstIndex = AppUtils.parseInt(resIni.getProperty("spriteVersion", "0")) + 1;
                            int index = resIni.spriteAddresses.size();
                            while (index >= firstIndex) {
                                resIni.spriteAddresses.remove("" + index);
                                --index;
                            }
                            resIni.setProperty("resState", "1");
                            break;
                        }
                        case 3: {
                            int firstIndex = AppUtils.parseInt(resIni.getProperty("imageVersion", "0")) + 1;
                            int index = resIni.imageAddresses.size();
                            while (index >= firstIndex) {
                                resIni.imageAddresses.remove("" + index);
                                --index;
                            }
                            resIni.setProperty("resState", "1");
                            break;
                        }
                        case 4: {
                            int firstIndex = AppUtils.parseInt(resIni.getProperty("mediaVersion", "0")) + 1;
                            int index = resIni.mediaAddresses.size();
                            while (index >= firstIndex) {
                                resIni.mediaAddresses.remove("" + index);
                                --index;
                            }
                            resIni.setProperty("resState", "1");
                            break;
                        }
                        default:
                            break;
                    }

                    resIni.saveAddresses();
                } else {
                    // Without dropRemaining and with nothing pending, a retry resync starts
                    // instead of the reset below (up to 30 times). When aborted, only the return
                    // happens.
                    if (pendingFiles != null && pendingFiles.size() == 0) {
                        retryCount++;
                        if (retryCount >= 30) {
                            onFinish();
                            return;
                        } else {
                            if (!aborted) {
                                resetVersions();
                            }
                            return;
                        }
                    }
                }

                // The scene is marked ready and unlocked with processState "0" before the task
                // ends.
                String fileName = "scene" + sceneId + ".ini";
                String name = "/DockLock_Full/SceneData/" + fileName;
                SceneFileStore sceneFile = SceneFileStore.loadIfExists(name);
                sceneFile.setProperty("processState", "0");
                sceneFile.setProperty("sceneReady", "1");
                sceneFile.setProperty("sceneLocked", "0");
                sceneFile.setProperty("packageName", "");
                sceneFile.save();

                if (SceneManager.getInstance().getListener() != null) {
                    SceneManager.getInstance().getListener().onShow(sceneId);
                }

                sceneFile.clear();
                setEnabled(true);
                onFinish();
                // A failed download is handed back to SceneManager.startDownload with the same
                // marker. Otherwise the scene is removed with removePendingDownload and
                // discardScene. The error toast follows in both cases.
                if (!success) {
                    SceneManager.getInstance().startDownload(sceneId, listener);
                } else {
                    SceneManager.getInstance().removePendingDownload(sceneId);
                    if (SceneManager.getInstance().readySceneIds != null) {
                        SceneManager.getInstance().discardScene(sceneId);
                    }
                }
                Context gt = AppConfig.context;
                DialogUtils.showToast(gt, R.string.down_error_message0);
                return;
            }
            // Success path: the downloaded archive must still exist on disk, or its temp data is
            // deleted and the whole pass runs again.
            File file = new File(task.filePath);
            String tempDir = file.getAbsolutePath();
            file.getName();
            if (!file.exists()) { // 压缩包不存在则重新下载
                SegmentedDownload.deleteTempFile(task);
                resetDownload();
                return;
            }

            // Derives the directories from the archive path. Stripping the archive name leaves
            // .../Temp/, stripping "Temp/" leaves the category folder, and unpacking goes into
            // that folder's zipTmp/. Example: /x/Scene3/IMAGE/Temp/i1.zip gives outputDir
            // /x/Scene3/IMAGE/ and bid /x/Scene3/IMAGE/zipTmp/.
            File zipFile = ArchiveUtil.getArchiveFile(file, "zip");
            String relativeOutput = zipFile.getName();
            if (tempDir.endsWith(relativeOutput)) {
                tempDir = tempDir.substring(0, tempDir.length() - zipFile.getName().length());
            }
            String outputDir;
            if (tempDir.endsWith("Temp/")) {
                outputDir = tempDir.substring(0, tempDir.length() - 5);
            } else {
                outputDir = tempDir;
            }

            String bid;
            if (outputDir.endsWith("\\") || outputDir.endsWith("/")) {
                bid = outputDir + "zipTmp/";
            } else {
                bid = outputDir + "/zipTmp/";
            }
            // Empties zipTmp/ first, so leftovers from an earlier archive are not moved with this
            // one.
            AppUtils.deleteRecursively(bid);

            zipDir = new File(bid);
            if (!zipDir.exists()) {
                zipDir.mkdirs();
            }

            // If unzipping fails and the task is not aborted, the temp data is deleted, the
            // archive is renamed with a time suffix and deleted, and the whole pass is queued
            // again. The category version is not raised, so the same archive is fetched again.
            if (!AppUtils.unzip(tempDir + relativeOutput, bid)) {
                if (!aborted) {
                    SegmentedDownload.deleteTempFile(task);
                    File zFile = new File(zipFile.getAbsolutePath()
                            + System.currentTimeMillis());
                    zipFile.renameTo(zFile);
                    zFile.delete();
                    resetDownload();
                    return;
                }
            } else {
                // While the current directory has exactly one entry, and that entry is a directory
                // with exactly one entry, contentDir moves one level down. Example:
                // zipTmp/a/b/{x,y}: zipTmp holds a, and a holds b, but b holds two entries, so
                // contentDir ends as zipTmp/a/ and b is moved to the category folder. A single top
                // entry that is a file, or a folder with several entries, leaves contentDir at
                // zipTmp/.
                zipDir = new File(bid);
                boolean hasSingleDir = zipDir.isDirectory() && zipDir.list().length == 1;
                String contentDir = bid;
                // 只有一个子项时向下进入,直到子目录不再只有一个子项
                while (hasSingleDir) {
                    String childDir = contentDir + zipDir.list()[0];
                    if (!(childDir.endsWith("\\") || childDir.endsWith("/"))) {
                        childDir = childDir + "/";
                    }
                    zipDir = new File(childDir);
                    hasSingleDir = zipDir.isDirectory() && zipDir.list().length == 1;
                    if (!hasSingleDir) {
                        childDir = contentDir;
                    }
                    contentDir = childDir;
                }
                // Moves every entry of contentDir into the category folder, adding a trailing
                // slash to outputDir once so the names join correctly.
                for (String se : new File(contentDir).list()) {
                    if (!(outputDir.endsWith("\\") || outputDir.endsWith("/"))) {
                        outputDir = outputDir + "/";
                    }
                    AppUtils.moveFile(contentDir + se, outputDir + se);
                }
                AppUtils.deleteRecursively(bid);
                long fileSize = 0;
                int versionFrom = 0;
                // The archive's tag decides which category version goes up by one. The address at
                // the new version supplies the size added to the scene's done size. Example: tag
                // "2" with spriteVersion 3 sets spriteVersion 4 and adds the size stored under key
                // "4". Unknown or missing tags add 0 and change no version.
                switch (pendingFiles == null ? -1 : AppUtils.parseInt(pendingFiles.get(relativeOutput))) {
                    case 1: {
                        versionFrom = AppUtils.parseInt(resIni.getProperty("scriptVersion", "0")) + 1;
                        String[] addr = resIni.scriptAddresses.get(String.valueOf(versionFrom));
                        fileSize = AppUtils.parseLong(addr[1]);
                        resIni.setProperty("scriptVersion", String.valueOf(versionFrom));
                        break;
                    }
                    case 2: {
                        versionFrom = AppUtils.parseInt(resIni.getProperty("spriteVersion", "0")) + 1;
                        String[] addr = resIni.spriteAddresses.get(versionFrom + "");
                        fileSize = AppUtils.parseLong(addr[1]);
                        resIni.setProperty("spriteVersion", versionFrom + "");
                        break;
                    }
                    case 3: {
                        versionFrom = AppUtils.parseInt(resIni.getProperty("imageVersion", "0")) + 1;
                        String[] addr = resIni.imageAddresses.get(versionFrom + "");
                        fileSize = AppUtils.parseLong(addr[1]);
                        resIni.setProperty("imageVersion", versionFrom + "");
                        break;
                    }
                    case 4: {
                        versionFrom = AppUtils.parseInt(resIni.getProperty("mediaVersion", "0")) + 1;
                        String[] addr = resIni.mediaAddresses.get(versionFrom + "");
                        fileSize = AppUtils.parseLong(addr[1]);
                        resIni.setProperty("mediaVersion", versionFrom + "");
                        break;
                    }
                    default:
                        fileSize = 0L;
                        break;
                }

                // Done size = previous done size + this archive's listed size; the extra size for
                // the file in progress goes back to 0.
                long downloaded = fileSize + (long) SceneManager.getInstance().getSceneSize(sceneId);
                int sceneSize = SceneManager.getInstance().getSceneDownloadedSize(sceneId);
                SceneManager.getInstance().setSceneSizes(sceneId, (int) downloaded,
                        sceneSize);
                SceneManager.getInstance().setExtraSize(sceneId, 0);

                // Removing the name here is what finally empties the map and triggers the
                // completion block below.
                if (pendingFiles != null) {
                    pendingFiles.remove(relativeOutput);
                }

                if (resIni != null) {
                    resIni.saveAddresses();
                }

                // The temp data and the archive are deleted now that their contents are in place.
                SegmentedDownload.deleteTempFile(task);
                File zFile = new File(zipFile.getAbsolutePath()
                        + System.currentTimeMillis());
                zipFile.renameTo(zFile);
                zFile.delete();
            }

            // A low-space toast is shown after each unpacked archive whenever 5 MB or less remain.
            setEnabled(false);
            if (!hasFreeSpace()) {
                Context gt = AppConfig.context;
                DialogUtils.showToast(gt, R.string.brilezo_sd_notenoughspace);
            }

            // The last pending archive is done. resState becomes "0", one of two completion toasts
            // is shown depending on whether sceneState is "1", and the scene ini is set to ready,
            // unlocked and idle, with acceptKernel copied over from res.ini.
            if (pendingFiles != null && pendingFiles.size() == 0) {
                resIni.setProperty("resState", "0");
                String name = "/DockLock_Full/SceneData/" + SceneManager.sceneFileName((long) sceneId);

                SceneFileStore sceneFile = SceneFileStore.loadIfExists(name);
                sceneFile.getProperty("sceneZName", "");
                try {
                    if ("1".equals(sceneFile.getProperty("sceneState", "0"))) {
                        Context gt = AppConfig.context;
                        DialogUtils.showToast(gt, R.string.tip_scene_downcomplete);
                    } else {
                        Context gt = AppConfig.context;
                        DialogUtils.showToast(gt, R.string.tip_scene_updatecomplete);
                    }
                } catch (Exception e) {
                }

                sceneFile.setProperty("sceneState", "0");
                sceneFile.setProperty("processState", "0");
                sceneFile.setProperty("sceneReady", "1");
                sceneFile.setProperty("sceneLocked", "0");
                sceneFile.setProperty("packageName", "");
                String glinfo = resIni.getProperty("acceptKernel", "0");
                if (!TextUtils.isEmpty(glinfo))
                    sceneFile.setProperty("acceptKernel", glinfo);
                sceneFile.save();

                // 统计场景上锁信息
                LockTracker.getInstance();
                // Reports the finished download to the lock statistics, using the scene ini's
                // sceneId field.
                LockTracker.reportSceneDownloadFinished(sceneFile.getProperty("sceneId"));

                if (SceneManager.getInstance().getListener() != null) {
                    SceneManager.getInstance().getListener().onShow(sceneId);
                }

                // downTotalSize "0" makes the next runDownload recompute the total. resVersion
                // takes the server version recorded in the scene ini, which onSuccess later
                // compares to mark an up-to-date scene ready.
                resIni.setProperty("downTotalSize", "0");
                resIni.setProperty("resVersion", sceneFile.getProperty("severResVersion", ""));
                resIni.saveAddresses();

                sceneFile.clear();
                SceneManager.getInstance().removePendingDownload(sceneId);
                if (SceneManager.getInstance().readySceneIds != null) {
                    SceneManager.getInstance().discardScene(sceneId);
                }

                if (listener != null) {
                }

                // Clears the downloader's stored value at key 120000 + sceneId.
                SceneManager.getInstance().getDownloader().writeInt(
                        120000 + sceneId, 0);

                Context gt = AppConfig.context;
                if (gt != null) {
                    // Increments a counter in StatisticStore once for each completed scene.
                    StatisticStore preferencesStorage = new StatisticStore(gt);
                    preferencesStorage.setRatingCount(preferencesStorage.getRatingCount() + 1);
                    preferencesStorage.release();

                    Context gt2 = AppConfig.context;
                    if (gt2 != null) {
                        // Announces the changed scene files with the scene id in the "senceid"
                        // extra.
                        Intent intent = new Intent("com.brilezo.lock.sence_file_change");
                        intent.putExtra("senceid", sceneId);
                        gt2.sendBroadcast(intent);
                    }

                    try {
                        // When the configured level in the configuration store equals this scene,
                        // a reload broadcast is also sent. Any failure reading the store is logged
                        // and does not stop completion.
                        FlockerStore configuration = new FlockerStore(AppConfig.context);
                        int flockerLevel = configuration.getFlockerLevel();
                        configuration.release();
                        if (flockerLevel == sceneId && AppConfig.context != null) {
                            Intent intent = new Intent("com.brilezo.lock.scence.reload");
                            intent.putExtra("scenceid", sceneId);
                            AppConfig.context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Logger.init();
                onFinish();
                setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFinish();
        }

        // After cancel, any completion drops the pending map, so later callbacks return early.
        if (aborted && pendingFiles != null) {
            pendingFiles.clear();
            pendingFiles = null;
        }
    }

    @Override
    protected final void onFinish() {
        try {
            TelmerexAgent.getInstance().stopAgent();
            setCancelled(false);
            if (downloadManager != null) {
                downloadManager = null;
            }
            if (pendingFiles != null) {
                pendingFiles.clear();
                pendingFiles = null;
            }
            if (owner != null) {
                owner.onLoaded(this);
            }
            ResourceCache resourceCache = resIni;
            if (resourceCache != null) {
                resourceCache.clear();
                resIni = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        onFinish();
    }

    @Override
    public final void onBusinessError(Object obj) {
        onFinish();
    }

    /**
     * 获取场景更新信息回调,成功获取更新信息开始下载资源文件
     */
    @Override
    public final void onSuccess(Object obj) {
        try {
            if (obj instanceof UpdateSceneResResult) {
                UpdateSceneResResult updateSceneResResult = (UpdateSceneResResult) obj;
                List<SceneResData> list = updateSceneResResult.getResList();
                // An empty list (or an abort) means there is nothing new. resState "2" is saved,
                // and if res.ini's resVersion is not "0" and equals the scene's severResVersion,
                // the scene is marked ready, unlocked and idle.
                if (list == null || list.size() <= 0 || aborted) {
                    if (!aborted) {
                        resIni.setProperty("resState", "2");
                        resIni.saveAddresses();
                        String string = "/DockLock_Full/SceneData/scene" + sceneId + ".ini";
                        SceneFileStore sceneFile = SceneFileStore.loadIfExists(string);
                        if (resIni.getProperty("resVersion", "0").equals(sceneFile.getProperty("severResVersion", "0"))
                                && !resIni.getProperty("resVersion", "0").equals("0")) {
                            sceneFile.setProperty("sceneReady", "1");
                            sceneFile.setProperty("sceneLocked", "0");
                            sceneFile.setProperty("packageName", "");
                            sceneFile.setProperty("sceneState", "0");
                            sceneFile.setProperty("processState", "0");
                            sceneFile.save();

                            if (SceneManager.getInstance().getListener() != null) {
                                SceneManager.getInstance().getListener().onShow(sceneId);
                            }
                        }

                        sceneFile.clear();
                        setEnabled(false);
                    }
                } else {
                    if (resIni == null) {
                        resIni = ResourceCache.loadIfExists("/DockLock_Full/Scene" + sceneId + "/res.ini");
                    }

                    // Each entry is stored under its fileVersion in the list for its resType: 1
                    // script, 2 image, 3 sprite, 4 media; other types are ignored. sceneCode keeps
                    // the last entry's value, and totalSize sums all file sizes. Example: entries
                    // of 300 and 700 bytes give downTotalSize 1000.
                    int sceneCode = 0;
                    int totalSize = 0;
                    Iterator<SceneResData> resIt = list.iterator();
                    while (resIt.hasNext()) {
                        SceneResData sceneResData = resIt.next();
                        sceneCode = (int) sceneResData.getSceneCode();
                        int fileVersion = (int) sceneResData.getFileVersion();
                        int resType = sceneResData.getResType();
                        totalSize = (int) (totalSize + sceneResData.getFileSize());

                        switch (resType) {
                            case 1: {
                                String[] address = new String[]{
                                        sceneResData.getFileUrl(),
                                        "" + sceneResData.getFileSize()};
                                resIni.scriptAddresses.put("" + fileVersion, address);
                                break;
                            }
                            case 2: {
                                String[] address = new String[]{
                                        sceneResData.getFileUrl(),
                                        "" + sceneResData.getFileSize()};
                                resIni.imageAddresses.put("" + fileVersion, address);
                                break;
                            }
                            case 3: {
                                String[] address = new String[]{
                                        sceneResData.getFileUrl(),
                                        "" + sceneResData.getFileSize()};
                                resIni.spriteAddresses.put("" + fileVersion, address);
                                break;
                            }
                            case 4: {
                                String[] address = new String[]{
                                        sceneResData.getFileUrl(),
                                        "" + sceneResData.getFileSize()};
                                resIni.mediaAddresses.put("" + fileVersion, address);
                                break;
                            }
                            default:
                                break;
                        }

                    }

                    SceneManager.getInstance().setSceneSizes(sceneCode, 0, totalSize);
                    resIni.setProperty("acceptKernel", updateSceneResResult.getAcceptKernel() + "");
                    resIni.setProperty("downTotalSize", String.valueOf(totalSize));
                    // With the lists filled and resState "2", a fresh runDownload pass queues
                    // every archive above the stored versions.
                    resIni.setProperty("resState", "2");
                    resIni.saveAddresses();
                    if (!aborted) {
                        runDownload();
                    }
                    return;
                }
            }

            // A result of any other type, or the empty-list case, ends the task here.
            onFinish();
        } catch (Exception exc) {
            exc.printStackTrace();
            onFinish();
        }
    }

    /**
     * Stops the manager and drops pending names first, so callbacks that are already in flight
     * return early. It then polls running 20 times at 100 ms each, sets processState "5", shows
     * the scene and ends the task. An IOException from saving skips the remaining steps.
     */
    public final void pause() {
        try {
            if (downloadManager != null) {
                downloadManager.stop();
            }
            downloadManager = null;
            if (pendingFiles != null) {
                pendingFiles.clear();
                pendingFiles = null;
            }

            // 最多等待约2秒,直到运行中的线程结束
            byte waitCount = 20;
            while (running) {
                waitCount--;
                if (waitCount < 0) {
                    break;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            SceneFileStore sceneFile = SceneFileStore.loadIfExists("/DockLock_Full/SceneData/" + "scene" + sceneId + ".ini");
            sceneFile.setProperty("processState", "5");
            sceneFile.save();
            if (SceneManager.getInstance().getListener() != null) {
                SceneManager.getInstance().getListener().onShow(sceneId);
            }

            sceneFile.clear();
            setEnabled(false);
            onFinish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setSceneId(int i) {
        sceneId = i;
    }

    public final int getSceneId() {
        return sceneId;
    }

    /**
     * Sets aborted before onFinish, so threads still inside runDownload or onComplete stop queuing
     * tasks and skip saving. Unlike pause, it releases the manager and leaves the scene ini
     * untouched.
     */
    public final void cancel() {
        try {
            if (downloadManager != null) {
                downloadManager.release();
            }
            downloadManager = null;
            aborted = true;
            setEnabled(false);
            onFinish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void run() {

        this.running = true;
        try {

            if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
                if (AppUtils.isSdCardMounted()) {
                    this.isAuto = true;
                    this.runDownload();
                    this.running = false;
                    return;
                }
            }
            this.setEnabled(true);
            this.onFinish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.running = false;
    }


}
