/*
 * Runs from the task pool when an app launch needs the unlock code and opens the controller's
 * code-entry view for it. The intent carries only package and class extras, so after a correct
 * code applyUnlockIntent starts that activity.
 */
package com.brilezo.lock.scene;

import android.content.Intent;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class FastAppLaunchCallback implements RunnerCallback {

	final LockViewController controller;
	final String packageName;
	final String className;
	final int codeMode;

	FastAppLaunchCallback(LockViewController controller, String packageName, String className, int codeMode) {
		this.controller = controller;
		this.packageName = packageName;
		this.className = className;
		this.codeMode = codeMode;
	}

	@Override
	public final void execute(Pair serviceResult) {
		Intent intent1 = new Intent();
		intent1.putExtra("packagename", packageName);
		intent1.putExtra("classname", className);
		// For this one package name, the thread yields in a loop for about 100 ms before the code
		// view opens.
		if ("com.brilezo.dockonelock".equals(packageName)) {
			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < 100)
				Thread.yield();
		}
		controller.openFastAppView(codeMode, intent1);
	}
}
