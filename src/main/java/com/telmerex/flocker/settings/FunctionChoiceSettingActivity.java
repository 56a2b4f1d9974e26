/*
 * Lets the user toggle which lock-screen functions are on, shown in a grid. Selected functions
 * come first in saved order, followed by the rest in table order. The selection is kept as a list
 * of id strings plus a running count. Every toggle rewrites the comma-separated string in shared
 * preferences and the per-function flags in FunctionStore, then broadcasts the new string.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.adapter.FunctionGridAdapter;
import com.telmerex.flocker.settings.model.ThemeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置项-高级功能
 * 
 * 
 */
public class FunctionChoiceSettingActivity extends BaseSettingActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	private List<ThemeItem> functionItems;
	private FunctionGridAdapter adapter;
	private int selectedCount = 0; // 被选中的个数
	private TextView tipText; // 提示语
	/**
	 * The three arrays are parallel: index j gives one function's icon, id and label. For example,
	 * j = 1 is the phone icon, id 6 and the phone label, so all three must keep the same length
	 * and order.
	 */
	private int[] iconResIds = new int[] { R.drawable.icon_fastapp,
			R.drawable.icon_phone, R.drawable.icon_sms,
			R.drawable.icon_camera, R.drawable.icon_weather,
			R.drawable.icon_music, R.drawable.icon_flashlight,
			R.drawable.icon_qrcode, R.drawable.icon_popapp };
	private int[] functionIds = new int[] { 1, 6, 5, 2, 7, 4, 3, 10,11 };
	private String[] functionNames = null;
	/**
	 * Ids joined by commas. saveSelection always adds a trailing comma, e.g. "5,6,".
	 */
	private String prefsSelected = "";// 被选中的图标的index集合,以字符串形式保存在SharedPreferences中
	private List<String> selectedIds = null;

	/**
	 * 设置setContentView()
	 */
	@Override
	public final void setupExtras() {
		super.setupExtras();
		setContentView(R.layout.brilezo_function_choice_screen_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		functionNames = new String[] {
				getString(R.string.functionchoice_fastapp),
				getString(R.string.functionchoice_phone),
				getString(R.string.functionchoice_sms),
				getString(R.string.functionchoice_camera),
				getString(R.string.functionchoice_weather),
				getString(R.string.functionchoice_music),
				getString(R.string.functionchoice_flashlight),
				getString(R.string.functionchoice_qrcode),
				getString(R.string.functionchoice_popapp) };

		tipText = (TextView) findViewById(R.id.functionchoice_tip);
		findViewById(R.id.item_back).setOnClickListener(this);
		// 从SharedPreferences中获取被选中的图标index
		selectedIds = new ArrayList<String>();
		prefsSelected = PrefsUtil.getInstance(this).getString(
				"prefs_function_select", "5,6,10,2,1,7,11,4,3");
		// A string without a comma counts as no selection. One saved id is stored as "5,", which
		// contains a comma and splits to ["5"] because split drops trailing empty strings. The
		// default lists all nine ids, so everything is selected on first use.
		if (!TextUtils.isEmpty(prefsSelected)
				&& prefsSelected.indexOf(",") != -1) {
			String[] selectZuidIds = prefsSelected.split(",");
			selectedCount = selectZuidIds.length;
			Collections.addAll(selectedIds, selectZuidIds);
		} else {
			selectedCount = 0;
		}
		String tipLang = getString(R.string.functionchoice_tip_number);
		// Every "0" character in the template is replaced by the count.
		tipText.setText(tipLang.replace("0", "" + selectedCount));
		functionItems = new ArrayList<ThemeItem>();
		if (selectedIds.size() > 0) {
			// First pass: selected functions in saved order, marked selected. An id not in
			// functionIds is skipped. parseInt throws on a non-numeric entry.
			for (int i = 0; i < selectedIds.size(); i++) {
				int selectedId = Integer.parseInt(selectedIds.get(i));
				for (int j = 0; j < functionIds.length; j++) {
					if (functionIds[j] == selectedId) {
						ThemeItem functionItem = new ThemeItem();
						functionItem.setLabel(functionNames[j]);
						functionItem.setIcon(getResources().getDrawable(
								iconResIds[j]));
						functionItem.setIndex(functionIds[j]);
						functionItem.setSelected(true);
						functionItems.add(functionItem);
						break;
					}
				}
			}
		}
		// Second pass: appends each function not already added, in table order and unselected.
		for (int i = 0; i < iconResIds.length; i++) {
			boolean isContaint = false;
			if (selectedIds.size() > 0) {
				for (int j = 0; j < selectedIds.size(); j++) {
					int selectedId = Integer.parseInt(selectedIds.get(j));
					if (selectedId == functionIds[i]) {
						isContaint = true;
						break;
					}
				}
			}
			// 被选中集合不为空，且包含有该项图片，则跳过该图片
			if (isContaint) {
				continue;
			}
			ThemeItem functionItem = new ThemeItem();
			functionItem.setLabel(functionNames[i]);
			functionItem.setIcon(getResources().getDrawable(iconResIds[i]));
			functionItem.setIndex(functionIds[i]);
			functionItems.add(functionItem);
		}
		gridView = (GridView) findViewById(R.id.functionchoice_gridview);
		adapter = new FunctionGridAdapter(this, functionItems);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (functionItems != null) {
			functionItems.clear();
			functionItems = null;
		}
	}

	/**
	 * GridView添加按钮
	 */
	@Override
	public void onItemClick(AdapterView<?> ad, View v, int position, long id) {
		if (position < functionItems.size()) {
			boolean isSelected = functionItems.get(position).isSelected();
			functionItems.get(position).setSelected(!isSelected);
			if (!isSelected) { // 新选中，则选中图标数加1
				selectedCount++;
				// The count and selectedIds change together. remove(Object) drops the first equal
				// id string, and a newly selected id goes to the end, so it moves to the end of
				// the saved order.
				selectedIds.add("" + functionItems.get(position).getIndex());
			} else { // 取消选中，则选中图标数减1
				selectedCount--;
				selectedIds.remove("" + functionItems.get(position).getIndex());
			}
			String tipLang = getString(R.string.functionchoice_tip_number);
			tipText.setText(tipLang.replace("0", "" + selectedCount));
			saveSelection();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 功能变化时，保存选择的功能id
	 * 将当前选中图标以文本形式保存在SharedPreferences中
	 */
	private void saveSelection() {
		// Three selected ids "5", "6" and "2" produce "5,6,2,". No selection produces "".
		String sendFlags = "";
		int loopNumber = selectedIds.size();
		if (loopNumber > 0) {
			for (int i = 0; i < loopNumber; i++) {
				sendFlags += selectedIds.get(i) + ",";
			}
		}
		Intent intent = new Intent();
		intent.setAction("com.brilezo.lock.function.change");
		intent.putExtra("prefs_function_select", sendFlags);
		FunctionStore store = new FunctionStore(this);
		// All nine flags are cleared first so deselected functions turn off. Each selected id is
		// then marked inside one edit.
		store.saveFlags(false,false,false,false,false,false,false, false,false);
		
		if (loopNumber > 0) {
			if (selectedIds != null) {
				store.beginEdit();
				for (String index : selectedIds) {
					store.markKey(TextUtil.parseIntOrNegative(index));
				}
				store.commitEdit();
			}
		}
		store.release();
		// Preferences are written before the broadcast, so receivers reading them see the new
		// value.
		PrefsUtil.getInstance(this).edit().putString("prefs_function_select", sendFlags).commit();
		this.sendBroadcast(intent);
	}

	/**
	 * Only item_back is given this listener here, so any click closes the screen.
	 */
	public void onClick(View view) {
		finish();
	}
}
