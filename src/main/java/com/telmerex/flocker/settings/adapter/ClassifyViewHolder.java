/*
 * Caches the image view of one category grid cell.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;

final class ClassifyViewHolder {
	ImageView imageView;
}
