/*
 * Reacts to connectivity changes for a DownloadManager. When the connection comes up it builds a
 * fresh DownloadTask over the manager's UrlSelector, loads the weighted host list, makes the
 * manager the result listener and starts it. When it drops, it discards the current url, reports
 * an unsuccessful completion, and may resume the queued items.
 */
package com.brilezo.lock.download;

final class ConnectionStateHandler implements ConnectionListener {
    
    final DownloadManager manager;

    ConnectionStateHandler(DownloadManager downloadManager) {
        manager = downloadManager;
    }

    @Override
    public final void onConnectionChanged(boolean ok) {
        if (ok) {
            manager.task = new DownloadTask(manager.urlSelector);
            manager.urlSelector.setUrls(DownloadState.hosts, DownloadState.hostWeights);
            manager.task.listener = manager;
            manager.task.startDownload();
		} else {
			manager.dropCurrent(manager.urlSelector.request.url);
			if (manager.progressListener != null) {
				manager.progressListener.onComplete(manager.urlSelector.request,
						false, false);
			}
			if ((manager.autoResume && ok || !manager.autoResume)
					&& manager.pendingItems != null
					&& manager.pendingItems.size() > 0 && !manager.paused) {
				manager.resume();
			}
		}
    }

}
