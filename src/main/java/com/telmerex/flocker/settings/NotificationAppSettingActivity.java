/*
 * Shows installed apps in a paged grid of four columns, lets the user tick which ones count for
 * notifications, and saves the choice. On a fresh start a NotificationAppLoader thread fills
 * appItems through addApps while a loading dialog is shown. Page state lives in currentPage and
 * pageCount, and the scroll layout reports page changes through onValueSelected. Grid taps and the
 * select-all button flip entries and keep selectedCount in step. onDestroy stores the ticked
 * package names.
 */
package com.telmerex.flocker.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.adapter.AppGridAdapter;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.model.ThemeDetail;
import com.telmerex.flocker.settings.widget.LoadingDialog;
import com.telmerex.flocker.settings.widget.MyScrollLayout;
import com.telmerex.flocker.settings.widget.OnValueSelectedListener;
import com.telmerex.flocker.common.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppSettingActivity extends BaseSettingActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, OnValueSelectedListener {

	MyScrollLayout scrollLayout;
	TextView selectCountView;
	TextView pageView;
	Button selectAllButton;

	LoadingDialog loadingDialog;

	// 数据
	List<ThemeDetail> appItems; 

	/**
	 * Pages count from 1 once any exist, as set by initCurrentPageView; 0 means no pages yet.
	 */
	int currentPage = 0;
	int pageCount = 0;
	/**
	 * Must equal the number of entries with isSelected true, since onClick compares it with
	 * appItems.size().
	 */
	int selectedCount = 0;

	// 把已安装应用转换为条目加入数据
	static void addApps(NotificationAppSettingActivity activity, PackageManager manager, List list) {
		// The raw list is cast unchecked, so it must hold only ApplicationInfo objects or
		// iteration throws ClassCastException.
		for (ApplicationInfo info : (List<ApplicationInfo>) list) {
			ThemeDetail appItem = new ThemeDetail();
			appItem.setTitle(info.loadLabel(manager).toString());
			appItem.setAuthor(info.packageName);
			appItem.setUrl(info.className);
			appItem.setIcon(info.loadIcon(manager));
			appItem.setSelected(false);
			activity.appItems.add(appItem);
		}
	}

	@Override
	protected final void setupExtras() {
		super.setupExtras();
		setContentView(R.layout.brilezo_notificationapp_screen_layout);
		selectAllButton=(Button)findViewById(R.id.item_select);
		selectAllButton.setOnClickListener(this);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.scrollLayout = (MyScrollLayout) findViewById(R.id.appsetting_scrollLayout);
		this.scrollLayout.setOnValueSelectedListener(this);
		this.scrollLayout.setCurrentPage(this.currentPage);
		this.scrollLayout.init();
		this.scrollLayout.refreshLayout();

		this.selectCountView = (TextView) findViewById(R.id.appsetting_selectnumber);
		this.pageView = (TextView) findViewById(R.id.appsetting_textpage);
		
		final String title = getString(R.string.process_loading);
		final String msg = getString(R.string.process_wait);

		// A new instance always has a null list, so the loader path runs; the else branch only
		// rebuilds one grid per page when the layout has no children.
		if (this.appItems == null) {
			loadingDialog = DialogUtils.showTextDialog(this, title, msg, false);

			this.appItems = new ArrayList<ThemeDetail>();
			// The list is created before the thread starts because addApps appends straight to
			// activity.appItems.
			new Thread(new NotificationAppLoader(this)).start();
		} else {

			if (scrollLayout.getChildCount() == 0) {
				for (int i = 0; i < this.pageCount; ++i) {
					GridView grid = new GridView(this);
					grid.setAdapter(new AppGridAdapter(this, appItems, i));
					grid.setNumColumns(4);
					grid.setOnItemClickListener(this);
					grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					scrollLayout.addView(grid);
				}
				String msgTemplet = getString(R.string.appsetting_tishi_notification);
				// Every '0' character in the template is replaced by the count, so a count of 5
				// turns each 0 into 5.
				String text = msgTemplet.replace("0", selectedCount + "");
				selectCountView.setText(text);
				this.pageView.setText(this.currentPage + "/" + this.pageCount);
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// the loader counts the pages once the list is full; before that the list is partial and the stored apps stay
			if (appItems != null && pageCount > 0) {
				// Each selected package is followed by a comma, so "a.b" and "c.d" give
				// "a.b,c.d,".
				StringBuffer selected = new StringBuffer();
				for (ThemeDetail appItem : appItems) {
					if (appItem.isSelected()) {
						selected.append(appItem.getAuthor() + ",");
					}
				}
				PrefsUtil.saveSelectedApps(FLockerApp.instance, selected.toString(), selectedCount);
				appItems.clear();
				appItems = null;
			}
			selectCountView = null;
			scrollLayout = null;
			pageView = null;
			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Pages hold 16 entries and count from 1, so page 2, position 3 maps to index 19.
		int index = (currentPage - 1) * 16 + position;
		if (appItems == null || appItems.size() <= index)
			return;
		ThemeDetail ti = appItems.get(index);
		if (ti.isSelected()) {
			// 不能取消自己
			if (!(getPackageName().trim().equals(ti.getAuthor().trim()))) {
				ti.setSelected(false);
				selectedCount--;
			}

		} else {
			ti.setSelected(true);
			selectedCount++;
		}
		// The grid for the shown page is child currentPage - 1, matching the 1-based page number.
		AppGridAdapter adapter = (AppGridAdapter) ((GridView) scrollLayout
				.getChildAt(currentPage - 1)).getAdapter();
		adapter.notifyDataSetChanged();
		String msgTemplet = getString(R.string.appsetting_tishi_notification);
		String text = msgTemplet.replace("0", selectedCount + "");
		selectCountView.setText(text);
	}

	@Override
	public final void onValueSelected(int index) {
		this.currentPage = index;
		this.pageView.setText(this.currentPage + "/" + this.pageCount);
	}



	@Override
	public void onClick(View v) {
		if(appItems!=null)
		{	
			// Acts as a toggle: if the count says everything is ticked, clear all; otherwise tick
			// all.
			if(appItems.size()==selectedCount){
				for (ThemeDetail appItem : appItems) {
					appItem.setSelected(false);
				}
				selectedCount=0;
			} else {
				for (ThemeDetail appItem : appItems) {
					appItem.setSelected(true);
				}
				selectedCount = appItems.size();
			}
			   // Every page grid shares appItems, so each adapter is refreshed after the bulk
			   // change.
			   int m=this.scrollLayout.getChildCount();
				for(int i=0;i<m;i++)
				{
					GridView gridView= (GridView) scrollLayout.getChildAt(i);
					AppGridAdapter appGridAdapter=(AppGridAdapter) gridView.getAdapter();
					appGridAdapter.notifyDataSetChanged();
				}
			
			String msgTemplet = getString(R.string.appsetting_tishi_notification);
		    String text = msgTemplet.replace("0", selectedCount + "");
			selectCountView.setText(text);
			// The label offers the opposite action: once every entry is ticked, the button offers
			// to clear them.
			selectAllButton.setText(selectedCount==appItems.size()?R.string.appsetting_tishi_noselect:R.string.appsetting_tishi_selectall);
			
		}
	}

	final void initCurrentPageView() {
		currentPage = pageCount > 0 ? 1 : 0;
	}

	final void releaseLoadingDialog() {
		// Only drops the reference; it does not dismiss the dialog.
		loadingDialog = null;
	}
}
