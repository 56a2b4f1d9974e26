/*
 * Shows lock-screen scenes in a three-column grid. Each cell has a thumbnail, the scene's name, an
 * optional status line and a mark on the current scene. The constructor fixes image and cell sizes
 * from AppConfig's screen width and dimension resources, and creates an ImageLoader that shares
 * the application-wide image cache. getView looks up each scene through SceneUtils and places the
 * current-scene mark by comparing the scene's id with the static BaseSceneListFragment.sceneCount.
 * It loads the thumbnail from a local file when one exists, and otherwise from the scene's
 * microiconUrl.
 */
package com.telmerex.flocker.settings.adapter;

import com.brilezo.lock.config.AppConfig;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.settings.BaseSceneListFragment;
import com.telmerex.flocker.settings.sync.SceneUtils;

import java.io.File;
import java.util.List;

/**
 * 说明：场景网格适配器 <br>
 */
public final class SceneGridAdapter extends BaseAdapter {
	public int imageHeight,imageWidth;
	
	/**
	 * Height-to-width ratio shared by scene thumbnails and cells.
	 */
	private final float iconRatio = 1.625f;

	public int itemWidth; 

	public int itemHeight;

	private List<SceneFileStore> scenes;

	private Context context;

	private Drawable warningIcon;

	LayoutInflater inflater;

	protected ImageLoader imageLoader;

	/**
	 * Passed to SceneUtils when building each cell's status text.
	 */
	private boolean showSelectMark;
	
	/**
	 * Absolute path of the last icon file loaded for scene 1; when it changes, the image view's
	 * tag is cleared before loading.
	 */
	private String lastIconPath;

	public SceneGridAdapter(Context context, List<SceneFileStore> scenes, boolean showSelectMark) {
		this.context = context;
		this.scenes = scenes;
		this.showSelectMark = showSelectMark;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          
		
		final Resources resources = this.context.getResources();
		final float screenwidth = AppConfig.screenWidth;
		final float padding_left = resources.getDimension(R.dimen.grid_view_left);
		final float padding_right = resources.getDimension(R.dimen.grid_view_right);
		final int columNumber = 3;

		float hor_spacing = resources.getDimension(R.dimen.grid_view_horizontal_Spacing);
		final int indextemp = columNumber;
		// Removes both side paddings, one gap and the item padding on both sides of all three
		// columns, then divides by three. With a 1080-pixel screen, 20-pixel sides, a 30-pixel gap
		// and 10-pixel padding: (1080 - 40 - 30 - 60) / 3 = 316, and the height is (int)(316 *
		// 1.625) = 513.
		float _imageWidth = (screenwidth - padding_left - padding_right - hor_spacing - 
		        6 * resources.getDimension(R.dimen.grid_view_item_padding)) / indextemp;
		imageWidth = (int) _imageWidth;
		imageHeight = (int) (imageWidth * iconRatio);

		final float layoutwidth2 = screenwidth - padding_left - padding_right - hor_spacing;
		final int indextemp2 = columNumber;
		itemWidth = (int) (layoutwidth2 / indextemp2);
		
		// This assignment replaces the width just above. The cast applies to the padded screen
		// width before the integer division, so 1040 / 3 gives 346.
		itemWidth = (int) (screenwidth - padding_left - padding_right) / indextemp;

		itemHeight = (int) (itemWidth * iconRatio + resources.getDimension(R.dimen.grid_view_scene_name_height));
		
		final float s1WIdth = itemWidth;
		final float s1h = s1WIdth * iconRatio;
		// Cell height is the ratio height plus the name row: 346 * 1.625 = 562.25, plus a 40-pixel
		// name height, gives 602.
		itemHeight = (int) (s1h + resources.getDimension(R.dimen.grid_view_scene_name_height));
		imageLoader = new ImageLoader(this.context, imageWidth, imageHeight);
		imageLoader.setLoadingImage(R.drawable.sceneloadingsmallcon);
		imageLoader.setImageCache(((FLockerApp) this.context
				.getApplicationContext()).getImageCache());
	}

	public final ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public final int getCount() {
		return scenes == null ? 0 : scenes.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.scenes.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup arg2) {
		SceneViewHolder2 holder = null;
		if (view == null) {
			holder = new SceneViewHolder2();
			view = inflater.inflate(R.layout.brilezo_gridscene_normallist_item_layout, null);
			
			holder.name = (TextView) view.findViewById(R.id.gridscene_name);
			holder.image = (ImageView) view.findViewById(R.id.gridscene_image);
			holder.description = (TextView) view.findViewById(R.id.gridscene_text);
			holder.selectMark = (ImageView) view.findViewById(R.id.gridscene_select);
			view.setTag(holder);
			
			// Padding and image size are applied only when a cell is inflated; recycled cells keep
			// them.
			final int paddingleft = (int) context.getResources().getDimension(R.dimen.grid_view_item_padding);
			final int paddingbottom = (int) context.getResources().getDimension(
					R.dimen.grid_view_item_padding_bottom);
			final int paddingtop = 0;
			holder.image.setPadding(paddingleft, paddingtop, paddingleft, paddingbottom);
			
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			params.width = imageWidth;
			params.height = imageHeight;
			holder.image.setLayoutParams(params);
		} else {
			holder = (SceneViewHolder2) view.getTag();
		}

		final SceneFileStore scene = SceneUtils.getSceneAt(scenes, position);
		if (null != scene) {
			final int sceneId = scene.getSceneId();
			holder.name.setText(scene.getProperty("sceneZName"));
			
			// 获取状态
			String stateText = SceneUtils.getSceneStateText(scene, showSelectMark, false);
			// A null state text hides the status line but keeps its space.
			if (null == stateText) {
				holder.description.setVisibility(View.INVISIBLE);
			} else {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(stateText);

				final int color = SceneUtils.getSceneColor(context, scene);
				holder.description.setBackgroundColor(color);

				// The warning icon appears only when Wi-Fi is not connected and the scene's
				// process state is non-zero.
				boolean showWarying = false;
				if (!NetworkUtils.isWifiConnected(context)) {
					final int state = SceneUtils.getProcessState(scene);
					if (state != 0) {
						showWarying = true;
					}
				}

				if (showWarying) {
					// The warning drawable is loaded once and shared by all cells. Its bounds are
					// set because setCompoundDrawables draws with the drawable's own bounds.
					if (warningIcon == null) {
						warningIcon = context.getResources().getDrawable(
								R.drawable.warning);
						warningIcon.setBounds(0, 0,warningIcon.getMinimumWidth(),warningIcon.getMinimumHeight());
					}
					holder.description.setCompoundDrawables(warningIcon, null,null, null);
				} else {
					// The drawable is cleared because the view may be recycled from a cell that
					// showed the warning.
					holder.description.setCompoundDrawables(null, null, null,null);
				}
			}

			// The shared static sceneCount is filled with the current scene id while it is still
			// zero, and every later cell compares against it.
			if (BaseSceneListFragment.sceneCount == 0) {
				BaseSceneListFragment.sceneCount = SceneUtils
						.getCurrentSceneId();
			}

			if (BaseSceneListFragment.sceneCount == sceneId) {
				if (holder.selectMark.getVisibility() == View.GONE) {
					holder.selectMark.setVisibility(View.VISIBLE);
				}
			} else {
				if (holder.selectMark.getVisibility() == View.VISIBLE) {
					holder.selectMark.setVisibility(View.GONE);
				}
			}
			
			boolean diySceneLoaded = false;
			
			try {
				// Scene 1 first tries the icon file named by ScapeDiyController; diySceneLoaded
				// records whether that load was requested.
				if (1 == sceneId) {
					SaveScapeElementBean bean = ScapeDiyController.getCurPath(
							context, sceneId);
					if (bean != null
							&& !TextUtils.isEmpty(bean.getIconFileName())) {
						File file = new File(bean.getIconFileName());
						if (file.exists()) {
							final String path = file.getAbsolutePath();
							if (!path.equals(lastIconPath)) {
								lastIconPath = path;
								holder.image.setTag(null);
							}
							if (null != imageLoader) {
								final Uri uri = Uri.parse("file://" + bean.getIconFileName());
								imageLoader.loadImage(uri, holder.image);
								diySceneLoaded = true;
							}
						}
					}
					
					// 如果大图还没加载下来，就显示本地的小图
					if (!diySceneLoaded) {
						final String microiconName = scene.getProperty(
								"microiconName", "");
						
						if (!TextUtils.isEmpty(microiconName)) {
							// The thumbnail path is built under the scene's IMAGE folder on
							// external storage. If that file exists it is loaded as a file uri;
							// otherwise the microiconUrl property is loaded, with this path passed
							// as the third argument.
							final String imagePath = Environment
									.getExternalStorageDirectory()
									+ "/DockLock_Full/Scene"
									+ sceneId
									+ "/IMAGE/" + microiconName;
							final File iconFile = new File(imagePath);
							if (null != imageLoader) {
								if (iconFile.exists()) {
									final Uri uri = Uri.parse("file://" + imagePath);
									imageLoader.loadImage(uri, holder.image);
								}
								else {
									final String defaultUrl = scene.getProperty("microiconUrl", "");
									imageLoader.loadImage(defaultUrl, holder.image, imagePath);
								}
							}
						}
					}
				} else {
					// Other scenes read the icon name from SceneManager's copy of the scene rather
					// than from the list entry.
					final SceneFileStore mLockScene = SceneManager
							.getInstance().getSceneById(sceneId);
					
					final String microiconName = mLockScene.getProperty(
							"microiconName", "");

					if (!TextUtils.isEmpty(microiconName)) {
						final String imagePath = Environment
								.getExternalStorageDirectory()
								+ "/DockLock_Full/Scene"
								+ sceneId
								+ "/IMAGE/" + microiconName;
						final File iconFile = new File(imagePath);
						if (null != imageLoader) {
							if (iconFile.exists()) {
								final Uri uri = Uri.parse("file://" + imagePath);
								imageLoader.loadImage(uri, holder.image);
							}
							else {
								final String defaultUrl = mLockScene
										.getProperty("microiconUrl", "");
								imageLoader.loadImage(defaultUrl, holder.image, imagePath);
							}
						}
					}
				}
			} catch (Exception ex) {
				// Any exception while resolving the icon is only logged, so the cell is still
				// returned with its name and status bound.
				Log.d("FLocker.App", "Failed to get scene icon", ex);
			}
		}
		return view;
	}
}
