/*
 * Reports a click on a view together with an int item value.
 */
package com.telmerex.flocker.settings.widget;

import android.view.View;

public interface ItemClickCallback {
	abstract void onClick2(View view, int item);
}
