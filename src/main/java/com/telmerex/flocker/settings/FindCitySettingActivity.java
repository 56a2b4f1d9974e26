/*
 * Lets the user search the city content provider and choose a weather city. Each text change runs
 * a new query and swaps it into the SimpleCursorAdapter. Choosing a row looks up the full record
 * by name. If the city code changed, the code, parent code and name are written to shared
 * preferences and the change is reported and broadcast. The activity then returns result 1 and
 * finishes.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.common.database.CityDao;
import com.telmerex.flocker.common.database.ConfigRecord;
import com.telmerex.flocker.common.provider.CityColumns;
import com.telmerex.flocker.settings.function.DialogUtils;

/**
 * 设置项-天气-寻找城市
 * 
 * 
 */
public class FindCitySettingActivity extends BaseSettingActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText searchEdit;
	private ImageView clearButton;
	private ListView cityList;
	private SimpleCursorAdapter cursorAdapter;
	/**
	 * Column order matters, because onItemClick reads index 1 as the city name. The third column
	 * is computed by the database: name "Xian" and province "Shaanxi" give ShowName "Xian -
	 * Shaanxi".
	 */
	private String[] projection = new String[] { "_id",
			"name",
			"name||' - '||province As ShowName" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brilezo_findcity_screen_layout);
		searchEdit = (EditText) findViewById(R.id.findcity_edit);
		searchEdit.addTextChangedListener(this);
		clearButton = (ImageView) findViewById(R.id.findcity_cancel);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		cityList = (ListView) findViewById(R.id.findcity_list);
		cityList.setOnItemClickListener(this);
		// Initial unfiltered list, sorted by quan_pinyin like every later query.
		Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI,
				projection, null, null, "quan_pinyin");
		cursorAdapter = new SimpleCursorAdapter(this,
				R.layout.brilezo_findcity_list_item_layout, cursor,
				new String[] { "ShowName" },
				new int[] { R.id.findcity_name });
		cityList.setAdapter(cursorAdapter);
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			setResult(1);
			cityList = null;
			searchEdit = null;
			clearButton = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 输入要搜索的内容 输出筛选后的列表
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		try {
			String str = searchEdit.getText().toString();
			// Empty text restores the full list and hides the clear button.
			if (TextUtils.isEmpty(str)) {
				Cursor cursor = getContentResolver().query(
						CityColumns.CONTENT_URI, projection, null, null,
						"quan_pinyin");
				clearButton.setVisibility(View.GONE);
				cursorAdapter.changeCursor(cursor);

			} else {
				clearButton.setVisibility(View.VISIBLE);
				try {
					// Each bound argument is the typed text plus "%", so all conditions are prefix
					// matches. Typing "bj" shows rows whose quan_pinyin, name or title_pinyin
					// starts with "bj".
					Cursor cursor = getContentResolver().query(
							CityColumns.CONTENT_URI, projection,
							"quan_pinyin LIKE ? OR "
									+ "name LIKE ? OR "
									+ "title_pinyin LIKE ? OR "
									+ "quan_pinyin LIKE ? ",
							new String[] { str + "%", str + "%", str + "%",
									str + "%" }, "quan_pinyin");
					// changeCursor closes the previous cursor, so cursors from earlier keystrokes
					// are not left open.
					cursorAdapter.changeCursor(cursor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onItemClick(AdapterView<?> ad, View view, int position, long id) {
		try {
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor cursor = cursorAdapter.getCursor();
		// The row position maps directly to the cursor row, and column 1 is name from the
		// projection.
		cursor.moveToPosition(position);
		String cityName = cursor.getString(1);
		CityDao cityDao = new CityDao();
		// The record's kind is used as the city code, its count as the parent code, and its title
		// as the stored name.
		ConfigRecord record = cityDao.queryCityByName(
				FindCitySettingActivity.this, cityName);
		SharedPreferences prefs = PrefsUtil.getInstance(this);
		int lastCode = prefs.getInt("prefs_city_code", 0);
		// Choosing the current city again saves and sends nothing, but still returns result 1 and
		// finishes.
		if (lastCode != record.getKind()) {
			SharedPreferences.Editor e = prefs.edit();
			e.putInt("prefs_city_code", record.getKind());
			e.putInt("prefs_city_parent_code", record.getCount());
			e.putString("prefs_city_name", record.getTitle());
			e.commit();

			LockTracker.getInstance().reportWeatherSet(String.valueOf(record.getKind()), false);

			// With no network the new city is still saved; only the change broadcast is skipped
			// and a toast is shown instead.
			if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
				Intent intent = new Intent();
				intent.putExtra("citycode", record.getKind());
				intent.setAction("com.brilezo.lock.city.change");
				this.sendBroadcast(intent);
			} else {
				DialogUtils.showToast(this,
						R.string.tip_feedback_notopen);
			}
		}
		setResult(1);
		finish();
	}

	public void onClick(View view) {
		try {
			// Clearing the text fires onTextChanged, which reloads the full list.
			searchEdit.setText(null);
			clearButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
