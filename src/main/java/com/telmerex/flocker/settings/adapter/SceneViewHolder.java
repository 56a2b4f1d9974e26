package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 说明：场景详情页每一页的视图 <br>
 */
public final class SceneViewHolder {
	public TextView textView;

	public TextView warningView;

	public TextView authorView;

	public TextView updateTimeView;

	public TextView contentView;

	public TextView downPeopleView;

	public TextView sizeView;

	public ImageView imageView;
}
