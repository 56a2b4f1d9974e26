package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brilezo.lock.service.BackgroundUpkeepJobTest;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Job 9: a city is chosen (hot list, search, located); its weather is fetched from the stand-in and stored for the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private String storedCity(Application app) {
        // A new store is opened and closed on each read, since waitFor calls this many times.
        WeatherStore store = new WeatherStore(app);
        String city = store.getCityName();
        store.close();
        return city;
    }

    @Test
    public void aHotCityIsChosenAndItsWeatherFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LockLifeService (started by CoreService) listens for the city change and runs the weather jobs.
        BackgroundUpkeepJobTest.startLockLifeService(app);

        ChooseCitySettingActivity activity = Robolectric.buildActivity(ChooseCitySettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.choosecity_listview);
        assertTrue(StandInServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        list.performItemClick(null, 0, 0);

        // The code and name come from the chosen row, while the weather store keeps the city name
        // the server returns.
        assertEquals(101010100, PrefsUtil.getInstance(app).getInt("prefs_city_code", 0));
        assertEquals("北京", PrefsUtil.getInstance(app).getString("prefs_city_name", null));
        assertTrue(activity.isFinishing());
        assertTrue(StandInServerRule.waitFor(() -> "Beijing".equals(storedCity(app))));
    }

    @Test
    public void aSearchedCityIsChosen() {
        Application app = RuntimeEnvironment.getApplication();
        FindCitySettingActivity activity = Robolectric.buildActivity(FindCitySettingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.findcity_edit)).setText("s");
        ListView list = activity.findViewById(R.id.findcity_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // the first match (shanghai, shenzhen) is chosen, whichever row the list drew last
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals(101020100, PrefsUtil.getInstance(app).getInt("prefs_city_code", 0));
        assertTrue(activity.isFinishing());
    }

    /** The device's geocoder: Beijing in the north, Lhasa (not in the city list) in the south. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // The app sees a geocoder as present and asks it for the locality.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            // A latitude above 35 gives the first locality: 39.9 does, 29.65 doesn't.
            address.setLocality(latitude > 35 ? "北京市" : "拉萨市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void onAFreshInstallTheLocatedCityIsStoredAndItsWeatherFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so the location is read without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // no city stored yet: LockLifeService asks CoreService for the location
        BackgroundUpkeepJobTest.startLockLifeService(app);

        assertTrue(StandInServerRule.waitFor(() -> PrefsUtil.getInstance(app).getInt("prefs_city_code", 0) == 101010100));
        assertTrue(StandInServerRule.waitFor(() -> "Beijing".equals(storedCity(app))));

        // located with the Locate button in a place the list lacks: the chosen city and its weather stay
        fix.setLatitude(29.65);
        fix.setLongitude(91.13);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ChooseCitySettingActivity activity = Robolectric.buildActivity(ChooseCitySettingActivity.class).setup().get();
        // Waits until the screen's opening load is done before Locate is pressed.
        assertTrue(StandInServerRule.waitFor(() -> activity.progressDialog == null));
        activity.findViewById(R.id.item_gpscity).performClick();
        // Waits until locating is done; the stored city must then be unchanged.
        assertTrue(StandInServerRule.waitFor(() -> activity.progressDialog == null));
        assertEquals(101010100, PrefsUtil.getInstance(app).getInt("prefs_city_code", 0));
        assertEquals("北京", PrefsUtil.getInstance(app).getString("prefs_city_name", null));
        assertEquals("Beijing", storedCity(app));
    }
}
