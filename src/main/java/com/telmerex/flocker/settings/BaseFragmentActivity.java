/*
 * Base screen for a single fragment. onCreate inflates a layout with a back button and title, asks
 * the subclass for its fragment through createFragment and adds it to fragment_container; a null
 * fragment finishes the activity at once. The back button finishes the activity, and onResume
 * selects and focuses the title.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	protected TextView titleView;

	protected Fragment fragment;

	protected abstract Fragment createFragment();

	/**
	 * Works only after onCreate has found titleView.
	 */
	protected final void setTitleText(String text) {
		titleView.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brilezo_scene_screen_layout);

		View backBtn = findViewById(R.id.item_back);
		backBtn.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.mainsetting_maintitle);

		fragment = createFragment();
		if(null==fragment){
			finish();
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.setSelected(true);
		titleView.requestFocus();
	}
}
