package com.telmerex.flocker.lockscreen;

/**
 * Ends the proxy a second after it started: it shared CoreService's foreground notification id,
 * so stopping it takes the notification away while CoreService stays in the foreground.
 */
final class ProxyStartRunnable implements Runnable {
    final CoreServiceProxy proxy;

    ProxyStartRunnable(CoreServiceProxy proxy) {
        this.proxy = proxy;
    }

    public final void run() {
        proxy.stopForeground(true);
        proxy.stopSelf();
    }
}
