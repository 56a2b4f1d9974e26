/*
 * Shows category images in a two-column grid and loads each picture through an ImageLoader that
 * shares the application-wide image cache. The constructor works out fixed image and cell sizes
 * once, from the screen width and dimension resources. getView applies those sizes to each newly
 * inflated cell, then asks the loader for the item's image by its url and path.
 */
package com.telmerex.flocker.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.settings.model.ItemInfo;

import java.util.List;

/**
 * 说明：分类网格适配器 <br>
 */
public final class ClassifyGridAdapter extends BaseAdapter {
	private List<ItemInfo> classifies;

	private Context context;

	LayoutInflater inflater;

	protected ImageLoader imageLoader;

	public int imageHeight;

	public int imageWidth;
   
	public int gridWidth;
	
	public int gridHeight;
	
	private int padding;

	public ClassifyGridAdapter(Activity activity,
			List<ItemInfo> classifies) {
		this.context = activity;
		this.classifies = classifies;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
		float hor_decoration = 0;
		final Resources resources = activity.getResources();
		final float screenwidth = resources.getDisplayMetrics().widthPixels;
		final float padding_left = resources
				.getDimension(R.dimen.grid_view_left);
		final float padding_right = resources
				.getDimension(R.dimen.grid_view_right);
		final int columNumber = 2;
		padding=(int) resources.getDimension(R.dimen.grid_view_item_padding);
		hor_decoration = resources
				.getDimension(R.dimen.grid_category_view_horizontal_Spacing);
		// The image width subtracts both side paddings and one horizontal gap, then splits the
		// rest over two columns; the height keeps a fixed ratio. A 1080-pixel screen with 20-pixel
		// paddings and a 40-pixel gap gives 1000 / 2 = 500 wide and (int)(500 * 0.6103896) = 305
		// high.
		final float layoutwidth = screenwidth - padding_left - padding_right
				- hor_decoration;
		final int indextemp = columNumber;
		imageWidth = (int) (layoutwidth / indextemp);
		imageHeight = (int) (imageWidth * 0.6103896f);

		// The cell size leaves out the gap, so each cell is wider than its image: with the figures
		// above, 1040 / 2 = 520 wide by 317 high.
		final float layoutwidth2 = screenwidth - padding_left - padding_right;
		final int indextemp2 = columNumber;
		gridWidth = (int) (layoutwidth2 / indextemp2);
		gridHeight = (int) (gridWidth * 0.6103896f);

		// The loader is built with the image size above and uses the default category icon as its
		// loading image.
		imageLoader = new ImageLoader(this.context, imageWidth, imageHeight);
		imageLoader.setLoadingImage(R.drawable.defaultclassiftyicon);
		imageLoader.setImageCache(((FLockerApp) this.context
				.getApplicationContext()).getImageCache());
	}

	@Override
	public final int getCount() {
		return classifies == null ? 0 : classifies.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.classifies.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup arg2) {
		ClassifyViewHolder holder = null;
		if (view == null) {
			holder = new ClassifyViewHolder();
			view = inflater.inflate(R.layout.brilezo_gridscene_classiftylist_item_layout, null);
			holder.imageView = (ImageView) view.findViewById(R.id.gridscene_classiftyimage);
			holder.imageView.setPadding(padding, 0, padding, padding);
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			params.width = imageWidth;
			params.height = imageHeight;
			holder.imageView.setLayoutParams(params);
			// Inflating with a null parent drops the layout's own root size, so the cell size is
			// set here explicitly with AbsListView params.
			view.setLayoutParams(new AbsListView.LayoutParams(gridWidth,
				gridHeight));
			view.setTag(holder);
		} else {
			holder = (ClassifyViewHolder) view.getTag();
		}
		// Positions past the end of the list are skipped, and the cell keeps whatever image it
		// had.
		if (classifies != null && classifies.size() > 0 && position < classifies.size()) {
			ItemInfo info = classifies.get(position);
			imageLoader.loadImage(info.url, holder.imageView, info.path);
		}
		return view;
	}
}
