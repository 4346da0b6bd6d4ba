package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.MapsActivity;
import com.pritevel.pazar.Models.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    static final LatLng INSIDE = new LatLng(40.995, 29.035), OUTSIDE = new LatLng(41.2, 29.5);
    Backend backend;
    Context app;
    Intent mapIntent;

    @Before
    public void boot() {
        backend = Host.boot();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.99);
        here.setLongitude(29.03);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static GoogleMap mapOf(MapsActivity maps) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Host.await(() -> map[0] != null && !map[0].getPolygons().isEmpty());
        return map[0];
    }

    /** A finger tap on the index-th row (RecyclerItemClickListener listens to touches). */
    private static void tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static <T extends View> T in(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Starts the map screen the app asked for (its intent kept in mapIntent). */
    private MapsActivity mapsStarted() {
        mapIntent = Host.awaitStarted();
        assertEquals(MapsActivity.class.getName(), mapIntent.getComponent().getClassName());
        return Host.start(MapsActivity.class, mapIntent);
    }

    @Test
    public void addingAnAddressFromTheAddressDialog() {
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        in(dialog, R.id.liner_add_address).performClick();
        MapsActivity maps = mapsStarted();
        GoogleMap map = mapOf(maps);
        Host.await(() -> Math.abs(map.getCameraPosition().target.latitude - 40.99) < 1e-6);
        assertEquals(29.03, map.getCameraPosition().target.longitude, 1e-6);

        String outside = maps.getString(R.string.Sorry_you_are_now_outside_the_service_area);
        map.dragTo(OUTSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        assertEquals(outside, ((TextView) maps.findViewById(R.id.text_name_City)).getText().toString());
        assertEquals(View.GONE, maps.findViewById(R.id.scrollView).getVisibility());

        map.dragTo(INSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        assertEquals(View.VISIBLE, maps.findViewById(R.id.scrollView).getVisibility());
        RecyclerView places = maps.findViewById(R.id.recycler_Places);
        Host.await(() -> places.getChildCount() == 4);
        ((EditText) places.getChildAt(0).findViewById(R.id.text_name)).setText("7");
        ((EditText) maps.findViewById(R.id.edet_titel)).setText("Office");
        MapsActivity.Save_place.performClick();
        Host.await(maps::isFinishing);
        assertEquals("Office", AppPreferences.getString(app, "address_name"));
        assertTrue(AppPreferences.getString(app, "full_address").startsWith("Building 7"));

        shadowOf(main).receiveResult(mapIntent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.texts(main).contains("Office"));
    }
}
