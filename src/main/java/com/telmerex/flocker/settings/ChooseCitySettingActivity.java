/*
 * Lets the user pick the lock screen's city, either by tapping an entry in a list or by locating
 * the device and matching the result against the city database. onCreate wires the two header
 * items and the list, shows a loading dialog and starts a CityLoadTask on its own thread with a
 * reference to this activity. The locate item shows a second dialog and asks coreService for a
 * fix; onExtraAction then takes the city name, looks it up, saves it and dismisses that dialog.
 * Both the list and the locate path write the same city preference keys and send the same
 * city-change broadcast.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.common.database.CityDao;
import com.telmerex.flocker.common.database.ConfigRecord;
import com.telmerex.flocker.settings.adapter.CityAdapter;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.model.AppEntry;
import com.telmerex.flocker.settings.widget.LoadingDialog;

import java.util.ArrayList;

public class ChooseCitySettingActivity extends BaseSettingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ArrayList<AppEntry> cities;
	ListView listView;
	CityAdapter adapter;
	Handler handler = new CityHandler(this);
	LoadingDialog progressDialog;
	String[] hotCities;

	@Override
	protected final void onExtraAction(String gpsCityName) {
		// Takes the last character as a one-character string, so gpsCityName must be non-empty; an
		// empty name would give a start index of -1.
		String tmpName = gpsCityName.substring(gpsCityName.length() - 1, gpsCityName.length());

		if (tmpName.equals("市") || tmpName.equals("区")) {
			// The suffix is dropped only from names longer than two characters. For example, a
			// four-character name ending in 市 is looked up as three characters, while a
			// two-character name such as X区 is kept whole so it never shrinks to one character.
			if (gpsCityName.length() > 2) {
				gpsCityName = gpsCityName.substring(0, gpsCityName.length() - 1);
			}
		}

		ConfigRecord cityRecord = new CityDao().queryCityByName(this, gpsCityName);

		if (cityRecord != null) {
			SharedPreferences settings = PrefsUtil.getInstance(this);
			int parentCityCode = settings.getInt("prefs_city_parent_code", 0);
			// Preferences are written and the broadcast is sent only when the record's parent code
			// differs from the stored one. Re-locating in the same parent area changes nothing.
			if (parentCityCode != cityRecord.getCount()) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("prefs_city_gpsname", cityRecord.getTitle());
				editor.putInt("prefs_city_code", cityRecord.getKind());
				editor.putInt("prefs_city_parent_code", cityRecord.getCount());
				editor.putString("prefs_city_name", cityRecord.getTitle());
				// commit writes synchronously, so the new values are stored before the change
				// broadcast goes out.
				editor.commit();
				
				Intent intent = new Intent();
				intent.putExtra("citycode", cityRecord.getKind());
				intent.setAction("com.brilezo.lock.city.change");
				sendBroadcast(intent);
				LockTracker.getInstance().reportWeatherSet(String.valueOf(cityRecord.getKind()), true);
			}
		}
		
		// Message 2 is posted whether or not the lookup found a city, so the handler runs even
		// after a failed match.
		if (handler != null) {
			handler.sendEmptyMessage(2);
		}
		
		if ( progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field after dismissing keeps a later call from dismissing the same
			// dialog twice.
			progressDialog = null;
		}
	}

	@Override
	protected final void setupExtras() {
		super.setupExtras();
		setContentView(R.layout.brilezo_choosecity_screen_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used to start FindCitySettingActivity, so any return from that
		// screen, including a cancel, closes this one too.
		if (requestCode == 1) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.item_gpscity) {
			Boolean isEnabled = DialogUtils.checkPreconditions(this, R.string.brilezo_app_data_title, false, true);
			
			// Locating starts only when checkPreconditions returns false.
			if (!isEnabled) {
				progressDialog = DialogUtils.showTextDialog(this, getString(R.string.changecity_processtitle_locatingcity), getString(R.string.process_wait), true);
				try {
					// Any exception thrown by the request is swallowed, so the click then does
					// nothing beyond showing the dialog.
					coreService.getLevel(false);
				} catch (Exception e) {}
			}
		} else if (viewId == R.id.item_findcity) {
			startActivityForResult(new Intent(this, FindCitySettingActivity.class), 1);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.item_gpscity).setOnClickListener(this);
		findViewById(R.id.item_findcity).setOnClickListener(this);
		cities = new ArrayList<AppEntry>();
		hotCities = getResources().getStringArray(R.array.brilezo_hotcity);
		listView = (ListView) findViewById(R.id.choosecity_listview);
		listView.setOnItemClickListener(this);
		progressDialog = DialogUtils.showTextDialog(this, getString(R.string.process_loading), getString(R.string.process_wait), false);
		new Thread(new CityLoadTask(this)).start();
	}

	public void onDestroy() {
		super.onDestroy();
		if (cities != null) {
			cities.clear();
			cities = null;
		}
		adapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The AppEntry fields are reused for city data: the package name holds the city name,
		// order holds the city code and priority holds the parent code.
		final String cityName = cities.get(position).getPackageName();
		final int newCityCode = cities.get(position).getOrder();
		final int parentCityCode = cities.get(position).getPriority();
		int current = PrefsUtil.getInstance(this).getInt("prefs_city_code", 0);
		
		// The preferences are rewritten only when the tapped city code differs from the stored
		// one. The screen finishes either way.
		if (current != newCityCode) {
			SharedPreferences.Editor editor = PrefsUtil.getInstance(this).edit();
			editor.putInt("prefs_city_code", newCityCode);
			editor.putInt("prefs_city_parent_code", parentCityCode);
			editor.putString("prefs_city_name", cityName);
			editor.commit();

			LockTracker.getInstance().reportWeatherSet(String.valueOf(newCityCode), false);
			// The choice is saved even when offline. Only the change broadcast depends on the
			// network, and without it a toast is shown instead.
			boolean isOnline = NetworkUtils.isNetworkAvailable(getApplicationContext());
			if (isOnline) {
				Intent intent = new Intent();
				intent.putExtra("citycode", newCityCode);
				intent.setAction("com.brilezo.lock.city.change");
				sendBroadcast(intent);
			} else {
				DialogUtils.showToast(this, R.string.tip_feedback_notopen);
			}
		}
		finish();
	}
}
