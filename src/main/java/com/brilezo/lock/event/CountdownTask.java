/*
 * Holds a task's timing state: trigger and check times in epoch milliseconds, an interval, a
 * remaining run count, an unlimited flag and an integer state. TaskEntry polls the state,
 * isTriggerDue and isCheckDue to decide when to call onCheck, and subclasses supply onCheck,
 * onTick and onFinish. The scheduling methods set the trigger either relative to now or at a local
 * date, through one shared Time object.
 */
package com.brilezo.lock.event;

import android.text.format.Time;

public abstract class CountdownTask {
	/**
	 * Package-private so that TaskQueue can match tasks by it with equals; it stays empty when the
	 * no-argument constructor is used.
	 */
	String name = "";

	protected int runCount;

	public CountdownTask(final String name) {
		this.runCount = 0;
		this.time = new Time();
		// With remaining at 1 and unlimited false, DelayedTask.onCheck ends the task at its first
		// check.
		this.remaining = 1;
		this.unlimited = false;
		this.state = 0;
		this.elapsed = 0L;
		this.ignoreDst = false;
		this.name = name;
	}

	public CountdownTask() {
		this.runCount = 0;
		this.time = new Time();
		this.remaining = 1;
		this.unlimited = false;
		this.state = 0;
		this.elapsed = 0L;
		this.ignoreDst = false;
	}

	public final int getState() {
		return this.state;
	}

	public final boolean isCheckDue() {
		return System.currentTimeMillis() >= this.checkTime;
	}

	public final boolean isTriggerDue() {
		return System.currentTimeMillis() >= this.triggerTime;
	}

	public abstract void onCheck();

	public abstract void onFinish();

	public abstract void onTick();

	public final void setState(final int state) {
		this.state = state;
	}
	
	public final void setTriggerDate(int hour, int monthDay, int month, int year)
	{
		// Seconds and minutes are zeroed, and the month is zero-based as in Time.set, so 0 is
		// January.
		this.time.set(0, 0, hour, monthDay, month, year);
		// normalize rolls overflowing fields forward; for example, monthDay 32 in month 0 becomes
		// February 1.
		this.time.normalize(this.ignoreDst);
		this.triggerTime = this.time.toMillis(this.ignoreDst);
	}

	public final void setUnlimited(final boolean unlimited) {
		this.unlimited = unlimited;
	}

	public final long getInterval() {
		return this.interval;
	}

	public final int getRemaining() {
		return this.remaining;
	}

	public final void setInterval(final long interval) {
		this.interval = interval;
	}

	public final void setRemaining(final int remaining) {
		this.remaining = remaining;
	}

	public final void setTriggerTime(final long triggerTime) {
		this.triggerTime = triggerTime;
	}

	public final long getTriggerTime()
	{
		return this.triggerTime;
	}

	/**
	 * The product is computed in int before widening, so inputs above 35791 minutes wrap.
	 */
	public final void setIntervalMinutes(final int minutes) {
		this.interval = minutes * 60 * 1000;
	}

	public final void setCheckTime(final long checkTime) {
		this.checkTime = checkTime;
	}

	public final long getCheckTime() {
		return this.checkTime;
	}

	public final long getElapsed() {
		return this.elapsed;
	}

	public final void scheduleAfterMinutes(final int minutes) {
		this.time.setToNow();
		this.triggerTime = this.time.toMillis(this.ignoreDst) + 60 * minutes * 1000;
	}

	public final void scheduleAfterSeconds(final int seconds) {
		this.time.setToNow();
		this.triggerTime = this.time.toMillis(this.ignoreDst) + seconds * 1000;
	}

	public final void scheduleAfterHour() {
		this.time.setToNow();
		this.triggerTime = this.time.toMillis(this.ignoreDst) + 3600000L;
	}

	public final void setIntervalHours(final int hours) {
		// This uses int arithmetic, so hours above 596 wrap before the value is stored.
		this.interval = hours * 60 * 60 * 1000;
	}

	public final void setIntervalDay() {
		this.interval = 86400000L;
	}

	public final void resetTrigger() {
		this.time.setToNow();
		this.triggerTime = this.time.toMillis(this.ignoreDst);
	}

	public final void scheduleAfter(final long delay) {
		this.time.setToNow();
		this.triggerTime = this.time.toMillis(this.ignoreDst) + delay;
	}

	public final boolean isUnlimited() {
		return this.unlimited;
	}

	private long checkTime;
	private long elapsed;
	private long interval;
	private boolean ignoreDst;
	private int remaining;
	private int state;
	protected Time time;
	private long triggerTime;
	private boolean unlimited;
}
