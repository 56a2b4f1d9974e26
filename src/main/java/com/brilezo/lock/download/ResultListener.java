package com.brilezo.lock.download;

interface ResultListener {
    /**
     * source lets the manager tell a result of its current item from a stale one.
     */
    public void onResult(boolean success, UrlSelector source, boolean badAddress);
}
