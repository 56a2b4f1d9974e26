/*
 * Supplies the three pages of the online scenes screen, each a SceneGridFragment whose type equals
 * its position. When a page becomes primary, it becomes the outer fragment's scene loader, has its
 * banner flipping and listener set up, and is refreshed. Destroyed pages are also removed from the
 * child fragment manager.
 */
package com.telmerex.flocker.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brilezo.lock.thehungergames2.R;

import java.lang.reflect.Field;

final class ScenePagerAdapter extends FragmentPagerAdapter {
    /**
     * -1 matches no page, so the first setPrimaryItem call always does its work.
     */
    int currentPosition = -1;

    final OnlineScenesFragment fragment;

    ScenePagerAdapter(OnlineScenesFragment fragment,
            FragmentManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        super.destroyItem(container, position, object);
        // commitAllowingStateLoss does not throw if the state has already been saved.
        this.fragment.getChildFragmentManager().beginTransaction()
                .remove((Fragment) object).commitAllowingStateLoss();
        // Detach the removed fragment from its parent through reflection.
        try {
            Field parentField = Fragment.class
                    .getDeclaredField("mParentFragment");
            parentField.setAccessible(true);
            // A missing field or denied access is ignored and leaves the page as it was.
            parentField.set(object, null);
            return;
        } catch (NoSuchFieldException e) {
            return;
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return SceneGridFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
        case 0:
            return this.fragment.getActivity().getString(
                    R.string.scene_online_recommended);
        case 1:
            return this.fragment.getActivity().getString(
                    R.string.scene_online_all);
        case 2:
            return this.fragment.getActivity().getString(
                    R.string.scene_online_categories);
        }
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly, so the work runs only when the primary page changes.
        if (this.currentPosition == position) {
            return;
        }
        this.currentPosition = position;
        // The cast holds because getItem only creates SceneGridFragment pages.
        this.fragment.sceneLoader = ((SceneGridFragment) object);
        if (this.fragment.sceneLoader != null) {
            if ((position == 1)
                    && (this.fragment.sceneLoader.banner != null)) {
                if (this.fragment.sceneLoader.banner.isShown()) {
                    this.fragment.sceneLoader.banner.startFlipping();
                } else {
                    this.fragment.sceneLoader.banner.stopFlipping();
                }
            }
            // The categories page skips registerListener. onRefresh runs for every page but
            // returns at once if the page already has data.
            if (position != 2) {
                this.fragment.sceneLoader.registerListener();
            }
            this.fragment.sceneLoader.onRefresh();
        }
    }
}
