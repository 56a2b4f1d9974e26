/*
 * Caches the thumbnail, current-scene mark, name and status views of one scene cell.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SceneViewHolder2 {
	ImageView image;

	ImageView selectMark;

	TextView name;

	TextView description;

}
