/*
 * Hosts a ViewPager of scene tabs backed by ScenePagerAdapter over the child fragment manager. On
 * creation without a saved flag it checks connectivity and shows at most one dialog: one to open
 * the network, or one about Wi-Fi when the active network is not Wi-Fi and the Wi-Fi preference is
 * on. The shown flag and the selected tab survive state saves. On resume it sets the scene loader
 * as SceneManager's listener and may start its banner.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.lang.reflect.Field;

public final class OnlineScenesFragment extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * Selected tab, index 1 by default; saved as fragmentIndex and restored in onCreate.
	 */
	private int currentIndex = 1;
	/**
	 * refreshAds does nothing while this is null.
	 */
	SceneGridFragment sceneLoader;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Set once a network dialog has been shown, so recreating the fragment from saved state does
	 * not show it again.
	 */
	private boolean dataNotified;

	public static OnlineScenesFragment newInstance() {
        OnlineScenesFragment f = new OnlineScenesFragment();
        return f;
    }

	@Override
	public final void onDestroy() {
		super.onDestroy();
		pagerAdapter = null;
	}

	public final void refreshAds() {
		// Nothing happens while tab index 2 is selected; the banner flips only when the loader
		// holds more than 9 items, e.g. 10 start it and 9 do not.
		if (sceneLoader != null && currentIndex != 2) {
			SceneManager.getInstance().setListener(sceneLoader);
			if (sceneLoader.items != null && sceneLoader.items.size() > 9) {
				sceneLoader.banner.startFlipping();
			}
		}
	}

	@Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragmentIndex", currentIndex);
        outState.putBoolean("dataNotified", dataNotified);
    }

    @Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("fragmentIndex");
			dataNotified = savedInstanceState.getBoolean("dataNotified");
		}
		if (!dataNotified) {
			// A null active network means nothing is connected, so the open-network dialog is
			// shown; a null ConnectivityManager skips both checks.
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null) {
					dataNotified = true;
					DialogUtils.showOpenNetDialog(getActivity());
				} else if (info.getType() != ConnectivityManager.TYPE_WIFI && PrefsUtil.isConnectByWifiEnabled(getActivity())) {
					dataNotified = true;
					DialogUtils.showWifiDialog(getActivity(), R.string.brilezo_opennet);
				}
			}
		}
		// Created here, before onCreateView sets it on the pager, and set to null in onDestroy.
		pagerAdapter = new ScenePagerAdapter(this, getChildFragmentManager());
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		try {
			// Clears the private child fragment manager field by reflection after detach; if the
			// field is not found or not accessible, the exceptions are ignored.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Without a container no view is built and null is returned.
		if (container == null) {
			return null;
		}
		final View v = inflater.inflate(R.layout.online_scenes, container, false);
		viewPager = (ViewPager) v.findViewById(R.id.view_pager);
		// The tab strip is looked up inside the pager, where the layout places it as a child.
		PagerTabStrip mPagerStrip = (PagerTabStrip) viewPager.findViewById(R.id.pager_strip);
		mPagerStrip.setTabIndicatorColorResource(R.color.recomand_selected);
		mPagerStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12); 
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Restores the saved tab, or index 1 on first creation.
		viewPager.setCurrentItem(currentIndex);
		return v; 
	}

	@Override
	public final void onDestroyView() {
		// The adapter is detached and the pages removed before the view goes away; onCreateView
		// sets the adapter again when the view is rebuilt.
		viewPager.setAdapter(null);
		viewPager.removeAllViews();
		super.onDestroyView();
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	@Override
	public final void onPageSelected(final int position) {
		// Keeps the selected tab for state saving and for the tab-2 check in refreshAds.
		currentIndex = position;
	}

	@Override
	public final void onResume() {
		super.onResume();
		refreshAds();
    }

}
