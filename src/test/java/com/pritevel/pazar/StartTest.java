/*
 * Tests start-up routing under Robolectric against a reset backend: the splash screen's choice of
 * first screen, country selection, and the close switch read from a backend document. Launched
 * activities are not run; each check takes the next started Intent from Host, and Host.nextStarted
 * returning null shows that nothing started.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.CloseActivity;
import com.pritevel.pazar.Activity.CountryActivity;
import com.pritevel.pazar.Activity.EdetOrderActivit;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.PaymentDeliveryActivity;
import com.pritevel.pazar.Activity.SplashActivity;
import com.pritevel.pazar.Activity.WelcomeActivity;
import com.pritevel.pazar.Models.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Backend backend;

    @Before
    public void boot() {
        backend = Host.boot();
        backend.reset();
    }

    /**
     * Starts the splash screen and, after a short settle, returns the class name of the activity
     * it launches next.
     */
    private static String splashOpens() {
        Host.start(SplashActivity.class, new Intent());
        Host.settle(100);
        return Host.awaitStarted().getComponent().getClassName();
    }

    @Test
    public void launchRoutesByStoredCountryAndSession() {
        // No stored country leads to CountryActivity, a stored country to LoginActivity, and
        // TokenS 2 on top of that to MainActivity.
        assertEquals(CountryActivity.class.getName(), splashOpens());
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "country_id", "1");
        assertEquals(LoginActivity.class.getName(), splashOpens());
        AppPreferences.saveInt(RuntimeEnvironment.getApplication(), "TokenS", 2);
        assertEquals(MainActivity.class.getName(), splashOpens());
    }

    @Test
    public void choosingACountryStoresItAndOpensItsWelcomeOrTheLogin() {
        CountryActivity activity = Host.start(CountryActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_country);
        // Both countries must be listed and attached before clicking; the first opens
        // WelcomeActivity and stores app_id "1".
        Host.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.frame_conutry).performClick();
        assertEquals(WelcomeActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        assertEquals("1", AppPreferences.getString(activity, "app_id"));
        // The second country opens LoginActivity and stores its own values, with an empty twitter
        // and a languages list whose entries carry a locale key.
        list.getChildAt(1).findViewById(R.id.frame_conutry).performClick();
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        assertEquals("2", AppPreferences.getString(activity, "country_id"));
        assertEquals("+9647700000000", AppPreferences.getString(activity, "whatsApp"));
        assertEquals("", AppPreferences.getString(activity, "twitter"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("languages", "").contains("\"locale\""));
    }

    @Test
    public void closeSwitchNamingThisVersionClosesTheApp() throws Exception {
        Session.signIn(backend);
        // A close entry with status "1" and an empty link and image; putting it in a country's
        // document switches the app off there.
        String closing = "[{\"virsion\":\"2.0.10\",\"status\":\"1\",\"link\":\"\",\"image_url\":\"\"}]";
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "country_id", "2");
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy(); // a closed screen stops watching
        // The entry goes to country 2's document, which the destroyed login screen no longer
        // watches, so nothing starts within a second.
        backend.putDocument("apps/1/countries/2", new JSONObject().put("close_data", closing));
        Host.settle(1000);
        assertNull(Host.nextStarted());
        AppPreferences.saveString(RuntimeEnvironment.getApplication(), "country_id", "1");
        // With country 1 stored, WelcomeActivity starts nothing by itself; once country 1's
        // document gets the close entry, CloseActivity is launched and the welcome screen
        // finishes.
        Activity activity = Host.start(WelcomeActivity.class, new Intent());
        Host.settle(500);
        assertEquals(null, Host.nextStarted());
        backend.putDocument("apps/1/countries/1", new JSONObject().put("close_data", closing));
        assertEquals(CloseActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // With the entry in place, each of these screens opens CloseActivity as soon as it starts.
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, ChatActivity.class,
                PaymentDeliveryActivity.class, EdetOrderActivit.class)) {
            Host.start(screen, new Intent());
            assertEquals(CloseActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        }
    }
}
