/*
 * Downloads a scene package whose URL, version name and size are read from VersionDownStore by
 * scene id, and forwards progress and completion to one DownloadListener. Each public entry method
 * fills a DownloadTask and passes it with a state code to handleDownloadState, which for codes -1,
 * 0, 1, 2 and 4 enqueues a DownloadTask2 on a lazily created DownloadManager. The manager calls
 * back onProgress and onComplete on this object, which recover the DownloadTask from download.tag.
 * The single instance keeps the last context and listener passed in, so callbacks from any running
 * download reach whichever listener was set most recently.
 */
package com.telmerex.flocker.settings.sync;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brilezo.lock.download.ArchiveUtil;
import com.brilezo.lock.download.CompletionListener;
import com.brilezo.lock.download.DownloadManager;
import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;
import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.util.AppUtils;

import java.io.File;

public final class SceneDownloader implements ProgressListener, CompletionListener {
    /**
     * Created on the first getInstance call and reused afterwards; it is not reset anywhere here.
     */
    private static SceneDownloader instance = null;
    private Context context;
    /**
     * Set only by downloadSceneWithListener; downloadScene leaves the previous listener in place,
     * so that listener can still receive callbacks.
     */
    private DownloadListener listener;

    public static SceneDownloader getInstance() {
        if (instance == null) {
            instance = new SceneDownloader();
        }
        return instance;
    }

    /**
     * Null until the first startDownload call creates it; every later task is enqueued on the same
     * manager.
     */
    public DownloadManager downloader;

    /**
     * Names the local file after the URL's last path segment plus ".te", e.g. a URL ending in
     * /pack/scene7.zip is saved as scene7.zip.te in the download directory; with no slash the
     * whole URL is used. Needs a non-null url.
     */
    private void startDownload(DownloadTask tag) {
        if (downloader == null) {
            downloader = new DownloadManager();
        }
        DownloadTask2 download = new DownloadTask2();
        download.tag = tag;
        download.url = tag.url;
        final String name = tag.url.substring(tag.url.lastIndexOf("/") + 1, tag.url.length());
        String fileName  = name + ".te";
        final File downFileDir = AppUtils.ensureDir("/DockLock_Full/Down/");
        download.filePath = new File(downFileDir, fileName).getAbsolutePath();
        download.flags = 2;
        download.fileName = tag.name;
        // Handler and listener both point back at this object, so onProgress and onComplete get
        // the original DownloadTask through download.tag.
        download.handler = this;
        downloader.enqueue(download, true, false);
        downloader.setListener(this);
    }

    /**
     * Codes -1, 2 and 4 start a download only when both URL and name are non-empty, then report
     * onFileReady; 3 installs tag.name plus ".apk" from the download directory; 0 and 1 enqueue
     * the task, call stop on the manager and report onStarted; any other code does nothing.
     */
    private void handleDownloadState(DownloadTask tag, final int state) {
        switch (state) {
            case -1:
            case 2:
            case 4:
                if (!TextUtils.isEmpty(tag.url) && !TextUtils.isEmpty(tag.name)) {
                    startDownload(tag);
                    if (downloader != null) {
                        downloader.start();
                        if (listener != null) {
                            listener.onFileReady(tag.sceneId, tag.name);
                        }
                    }
                }
                break;
            case 3:
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                final File downFileDir = AppUtils.ensureDir("/DockLock_Full/Down/");
                File downFile = new File(downFileDir, tag.name + ".apk");
                intent.setDataAndType(Uri.fromFile(downFile),
                        "application/vnd.android.package-archive");
                AppUtils.installApk(downFile, context);
                break;
            case 0:
            case 1:
                startDownload(tag);
                downloader.stop();
                if (listener != null) {
                    listener.onStarted(tag.sceneId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the task through code 0 and closes the store afterwards; the listener field is left
     * unchanged.
     */
    public void downloadScene(Context context, int sceneId) {
        this.context = context;
        DownloadTask tag = new DownloadTask(this);
        VersionDownStore down = new VersionDownStore(context);

        tag.sceneId  = sceneId;
        tag.url = down.getUrl(sceneId);
        tag.name = down.getVersionName(sceneId);
        tag.size = down.getSize(sceneId);
        handleDownloadState(tag, 0);
        down.close();
    }

    /**
     * The listener is stored before the task is handled so that onFileReady, fired inside
     * handleDownloadState, reaches it.
     */
    public void downloadSceneWithListener(Context context, int sceneId, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        DownloadTask tag = new DownloadTask(this);
        VersionDownStore down = new VersionDownStore(context);

        tag.sceneId  = sceneId;
        tag.url = down.getUrl(sceneId);
        tag.name = down.getVersionName(sceneId);
        tag.size = down.getSize(sceneId);
        handleDownloadState(tag, -1);
    }

    @Override
    public void onProgress(DownloadTask2 download, long progress, long total) {
        DownloadTask tag = (DownloadTask) download.tag;
        if (total != 0) {
            int percent = (int) (progress * 100 / total);
            if (listener != null) {
                listener.onProgress(tag.sceneId, percent);
            }
        }
    }

    @Override
    public void onComplete(DownloadTask2 download, boolean success, boolean badAddress) {
        if (success) {
            File files = ArchiveUtil.appendExtension(new File(download.filePath), "te");
            String filePromary = files.getAbsolutePath();
            String file = filePromary.substring(0, filePromary.lastIndexOf("."));
            if (files.exists()) {
                files.renameTo(new File(file));
            }
        }
        DownloadTask tag = (DownloadTask) download.tag;
        if (listener != null) {
            listener.onDone(tag.sceneId, success);
        }
    }
}
