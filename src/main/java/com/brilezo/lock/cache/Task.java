/*
 * Abstract Runnable base that holds scheduling metadata: a title, a priority, enabled and
 * cancelled flags, a creation timestamp and a retry count, plus a LoadCallback owner for
 * subclasses to use. Subclasses supply run, execute and onFinish; the setters and getters here
 * only store and return values.
 */
package com.brilezo.lock.cache;

public abstract class Task implements Runnable {
    private String title;
    private int priority;
    private boolean enabled;
    private long timestamp;
    private boolean cancelled;
    private int  retries;
    protected LoadCallback owner;

    /**
     * A new task starts enabled and not cancelled, stamped with the current time and given five
     * retries.
     */
    public Task() {
        enabled = true;
        timestamp = System.currentTimeMillis();
        cancelled = false;
        this.retries = 5;
    }

    public abstract void execute();

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract void onFinish();

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getPriority() {
        return priority;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Always leaves retries at 9; the checks that follow keep the value within 1 to 10.
     */
    public final void normalizeRetries() {
        retries = 9;
        if (retries > 10) {
            retries = 10;
        }
        if (retries <= 0) {
            retries = 1;
        }
    }

}
