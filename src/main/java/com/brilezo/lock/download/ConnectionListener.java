package com.brilezo.lock.download;

interface ConnectionListener {
    /**
     * DownloadManager.startNext reports isNetworkReady() through this call.
     */
    public void onConnectionChanged(boolean ok);
}
