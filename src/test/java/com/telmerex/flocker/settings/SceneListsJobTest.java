package com.telmerex.flocker.settings;

import static com.telmerex.flocker.settings.SceneStoreJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.thehungergames2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11, the scene store: the online tabs and a label's page list the scenes the server holds for them. */
@RunWith(RobolectricTestRunner.class)
public class SceneListsJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The scene ids a scene list fragment shows. */
    static List<Integer> shown(BaseSceneListFragment f) {
        List<Integer> ids = new ArrayList<Integer>();
        if (f.scenes != null) {
            for (SceneFileStore s : f.scenes) {
                ids.add(s.getSceneId());
            }
        }
        return ids;
    }

    /** Opens the store from its entry in the settings hub. */
    static ScenesGridActivity openStoreFromTheHub() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsJobTest.click(hub, "prefs_scene_store");
        return Robolectric.buildActivity(ScenesGridActivity.class, next(ScenesGridActivity.class)).setup().get();
    }

    /** The next screen the app opened that is of the given class. */
    static Intent next(Class<?> screen) {
        // Skipped intents are consumed from the queue. A null result means nothing of that class
        // was started, and the assert fails.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " opens", next);
        return next;
    }

    @Test
    public void theOnlineTabsAndALabelListWhatTheServerHolds() throws Exception {
        ScenesGridActivity a = openStoreFromTheHub();
        a.findViewById(R.id.action_online_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OnlineScenesFragment online = (OnlineScenesFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.theme_fragments_container);
        ViewPager pager = online.getView().findViewById(R.id.view_pager);
        List<SceneGridFragment> tabs = new ArrayList<SceneGridFragment>();
        for (int i : new int[] {0, 2, 1}) { // each tab loads when it is selected
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 3; i++) {
            // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its
            // pages.
            tabs.add((SceneGridFragment) online.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i));
        }
        await("recommended", () -> shown(tabs.get(0)).equals(Arrays.asList(2001)));
        // The all tab lists the server's scenes in its order: 2001, 2002, then 1.
        await("all", () -> shown(tabs.get(1)).equals(Arrays.asList(2001, 2002, 1)));
        // the labels tab, reached at once from the first, may ask for its labels before its view exists and
        // then stay empty (the first commit's timing): selected again, as a user would, it lists them
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        await("labels", () -> tabs.get(2).categories != null && tabs.get(2).categories.size() == 2);
        assertEquals("City", tabs.get(2).categories.get(1).title);

        ScenesPerCategoryActivity city = Robolectric.buildActivity(ScenesPerCategoryActivity.class,
                new Intent(a, ScenesPerCategoryActivity.class).putExtra("code", 2).putExtra("name", "City")).setup().get();
        // The page's only fragment holds its list.
        BaseSceneListFragment list = (BaseSceneListFragment) city.getSupportFragmentManager().getFragments().get(0);
        await("label City", () -> shown(list).equals(Arrays.asList(2002)));
    }
}
