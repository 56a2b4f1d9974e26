/*
 * Shows the user's own lock-screen scenes as a thumbnail grid. From the grid the user can apply a
 * scene, delete one, open PictureScreenActivity to add one, or pick an auto-change mode. onCreate
 * binds one list object to the adapter. reloadScenes later clears and refills that same object, so
 * notifyDataSetChanged is enough to redraw the grid. It runs on every onResume, so scenes added or
 * removed elsewhere appear on return. Applying a scene saves its path for slot 1, broadcasts a
 * replace action, and may switch the lock level to 1. Thumbnail loading is paused in onPause and
 * resumed in onResume.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.settings.adapter.LocalSceneAdapter;
import com.telmerex.flocker.settings.adapter.LocalSceneViewHolder;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.model.ListOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地播放屏
 * 
 */
public class DiySceneScreenActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate. onDestroy clears it only inside the sceneItems null check, so it is cleared
	 * only when the list still exists at that point.
	 */
	public static DiySceneScreenActivity instance = null;
	private GridView sceneGrid;
	LocalSceneAdapter adapter;
	List<ListOption> sceneItems;
	/**
	 * Index of the scene the user asked to delete. It is set just before the confirm dialog opens,
	 * so the delete listener can read it.
	 */
	public int selectedIndex;
	public ImageLoader thumbnailLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brilezo_localscene_screen_layout);
		instance = this;

		findViewById(R.id.item_back).setOnClickListener(this);
		findViewById(R.id.item_diytime).setOnClickListener(this);
		thumbnailLoader = new ImageLoader(this,
				(int) getResources()
						.getDimension(R.dimen.scene_thumbnail_width),
				(int) getResources().getDimension(
						R.dimen.scene_thumbnail_height));
		thumbnailLoader.setLoadingImage(R.drawable.sceneloadingsmallcon);
		thumbnailLoader.setImageCache(((FLockerApp) getApplication()).getImageCache());
		sceneGrid = (GridView) findViewById(R.id.localscene_gridview);
		// The list must exist before the adapter is built, because the adapter keeps this exact
		// list and reloadScenes refills it in place.
		if (sceneItems == null) {
			sceneItems = new ArrayList<ListOption>();
		}
		if (adapter == null) {
			adapter = new LocalSceneAdapter(this, sceneItems);
		}
		sceneGrid.setAdapter(adapter);
		sceneGrid.setOnItemClickListener(this);

		// 进一里初始化显示的View
		sceneGrid.setVisibility(View.VISIBLE);
		findViewById(R.id.localscene_notconn_layout).setVisibility(
				View.INVISIBLE);
	}

	/**
	 * Each entry from getScapeDiyAllBean is an array with the path at index 0 and the name at
	 * index 1. Null entries are skipped. If the adapter already exists, the old items are cleared
	 * first so the reload does not append duplicates.
	 */
	final void reloadScenes() {
		if (adapter == null) {
			adapter = new LocalSceneAdapter(this, sceneItems);
		} else {
			sceneItems.clear();
		}
		List<String[]> selectScape = ScapeDiyController
				.getScapeDiyAllBean(DiySceneScreenActivity.this);
		if (selectScape != null) {
			for (String[] scapeString : selectScape) {
				if (scapeString != null) {
					ListOption choiceItem = new ListOption();
					choiceItem.name = scapeString[1];
					choiceItem.path = scapeString[0];
					sceneItems.add(choiceItem);
				}
			}
		}
		// 未满20项时追加“添加图片”项
		if (sceneItems.size() < 20) {
			ListOption pictureItem = new ListOption();
			// Id 1 marks the placeholder that has no name or path, and onItemClick opens
			// PictureScreenActivity for it. With 5 stored scenes the grid holds 6 items. With 20
			// stored scenes no placeholder is added.
			pictureItem.id = 1;
			sceneItems.add(pictureItem);
		}

		if (sceneItems != null) {
			SaveScapeElementBean scapeBean = ScapeDiyController.getCurPath(this, 1);
			if (scapeBean != null) {
				for (ListOption similarTopListItem : sceneItems) {
					if (similarTopListItem != null) {
						// Every item is reset here, so only the item whose name equals the stored
						// icon file name stays selected. The placeholder's null name never
						// matches.
						similarTopListItem.selected=(scapeBean
										.getIconFileName()
										.equals(similarTopListItem.name));
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	protected void onDestroy() {
		super.onDestroy();

		if (sceneItems != null) {
			sceneItems.clear();
			sceneItems = null;
			instance = null;
		}

		sceneGrid = null;
		adapter = null;
	}

	protected void onResume() {
		super.onResume();
		try {
			// Undoes the pause set in onPause. Any exception is ignored so the reload below still
			// runs.
			thumbnailLoader.setPauseWork(false);
		} catch (Exception e) {

		}
		reloadScenes();
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			thumbnailLoader.setPauseWork(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// The field is qualified with this because the parameter named adapter hides it.
		List<ListOption> list = this.adapter.getScenes();
		if (list == null) {
			return;
		}
		if (list != null && position < list.size()) {
			ListOption info = list.get(position);
			if (info.id == 1) {
				startActivity(new Intent(this,
						PictureScreenActivity.class));
			} else {

				// With no SD card the method returns before the selection marks change, so the
				// grid keeps showing the previous choice.
				if (AppUtils.isSdCardMounted()) {
					ScapeDiyController.saveDiyScape(this,
							1, info.path);
					Intent intent = new Intent("com.brilezo.lock.scence.diy.replace");
					sendBroadcast(intent);
					
				} else {
					return;
				}

				// Clears every mark and then marks only the tapped item, keeping a single
				// selection in the grid.
				for (ListOption choiceItem : list) {
					choiceItem.selected=false;
				}
				list.get(position).selected=true;
				this.adapter.notifyDataSetChanged();
				
				FlockerStore store = new FlockerStore(this);
				int curIndex = store.getFlockerLevel();
				// The level is written only if it differs from 1. The start broadcast goes out
				// only when BaseSceneListFragment.sceneCount also differs from 1, so picking again
				// does not restart the lock screen.
				if ( curIndex != 1) {
					store.setFlockerLevel(1);
					if ( BaseSceneListFragment.sceneCount != 1){
						BaseSceneListFragment.sceneCount = 1;
						sendBroadcast(new Intent("com.telmerex.flocker.start.lock.screen"));
					}
				}
				store.release();
			}
		}
	}

	@Override
	public void onClick(View view) {
		try {
			int viewId = view.getId();
			if (viewId == R.id.item_diytime) {
				// The stored index for slot 1 preselects one of the three options in the dialog.
				// ChangePicOptionListener receives the user's choice.
				ScapeStore prefs = new ScapeStore(
						DiySceneScreenActivity.this
								.getApplicationContext(),1);
				int flag = prefs.getScapeIndex();
				prefs.release();
				DialogUtils.showListDialog(this, getString(R.string.scene_choose_picautochange), new String[]{
						getString(R.string.scene_choose_notchange),
						getString(R.string.scene_choose_changebyday),
						getString(R.string.scene_choose_changebylock)},
						null, flag, new ChangePicOptionListener(
								this));
			} else if (viewId == R.id.item_back) {
				this.finish();
			}else if (viewId == R.id.localscene_notcnon_regetbutton) {
				DiySceneScreenActivity.this.reloadScenes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The view's parent must be a RelativeLayout whose tag is a LocalSceneViewHolder, otherwise
	 * the casts throw. The holder's path is compared with each item's name field. Only the first
	 * match sets selectedIndex and opens the confirm dialog handled by DiySceneDeleteListener.
	 */
	public void OnItemDeleteClick(View view) {
		List<ListOption> list = adapter.getScenes();
		if (list == null) {
			return;
		}
		RelativeLayout parent = (RelativeLayout) view.getParent();
		LocalSceneViewHolder holder = (LocalSceneViewHolder) parent.getTag();
		if (holder == null || TextUtils.isEmpty(holder.path)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ListOption info = list.get(i);
			if (info == null || TextUtils.isEmpty(info.name)) {
				continue;
			}

			String icon = holder.path;
			if (icon.equals(info.name)) {

				this.selectedIndex = i;
				try {
					DialogUtils.showDialog(this, getString(R.string.setting_dialog_tishi), getString(R.string.localscene_dialog_delete),
							getString(R.string.setting_dialog_confirm), getString(R.string.setting_dialog_cancel), null,
							new DiySceneDeleteListener(this), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
