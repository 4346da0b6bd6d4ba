/*
 * Robolectric tests that drive the address and delivery-time screens against a backend returned by
 * Host.boot. Each test resets that backend, grants fine location and plants an enabled GPS fix, so
 * the app's location lookup has a position. The tests follow the app's real paths: the main
 * screen's address dialog or the address book opens MapsActivity, whose intent mapsStarted
 * captures. The test drags the map, taps continue, fills the place rows and saves. receiveResult
 * then hands that same intent back to the caller, which must refresh. The delivery tests pin the
 * backend clock so that which slots have started is fixed.
 */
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
import com.pritevel.pazar.Activity.AddressesActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.MapsActivity;
import com.pritevel.pazar.Adapter.AddressAdapter;
import com.pritevel.pazar.Adapter.PlacesAdapter;
import com.pritevel.pazar.Adapter.TimeAdapter;
import com.pritevel.pazar.Models.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    /**
     * INSIDE is a point the tests expect to show the place form, and OUTSIDE a point they expect
     * to get the outside-service-area text.
     */
    static final LatLng INSIDE = new LatLng(40.995, 29.035), OUTSIDE = new LatLng(41.2, 29.5);
    Backend backend;
    Context app;
    /**
     * Set by mapsStarted; later passed to receiveResult, so the calling activity gets a result for
     * the request it actually made.
     */
    Intent mapIntent;

    @Before
    public void boot() {
        backend = Host.boot();
        // Resetting after boot makes every test start from the same backend data, whatever earlier
        // tests changed.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Without fine or coarse permission GPSTracker.getLocation returns before reading any
        // provider, and the map would not start on the planted fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.99);
        here.setLongitude(29.03);
        // GPSTracker keeps a last known fix only if it is newer by getTime than the one it holds,
        // and it skips disabled providers, so both the time and the enabled flag matter. The map
        // then centres on 40.99, 29.03, as the first test checks.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static GoogleMap mapOf(MapsActivity maps) {
        // A one-element array lets the async callback hand the map back out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waiting for at least one polygon, not just the callback, means the map has drawn its
        // content before the test drags it.
        Host.await(() -> map[0] != null && !map[0].getPolygons().isEmpty());
        return map[0];
    }

    /** A finger tap on the index-th row (RecyclerItemClickListener listens to touches). */
    private static void tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        // The point is the row's centre in the list's own coordinates, which dispatchTouchEvent on
        // the list expects. For example, a row with top 200 and height 100 gives y = 250.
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
        // Checking the component class here makes a wrong target screen fail at once, rather than
        // at a later findViewById.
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
        // The camera moves to the planted GPS fix asynchronously, so latitude is awaited before
        // longitude is asserted.
        Host.await(() -> Math.abs(map.getCameraPosition().target.latitude - 40.99) < 1e-6);
        assertEquals(29.03, map.getCameraPosition().target.longitude, 1e-6);

        String outside = maps.getString(R.string.Sorry_you_are_now_outside_the_service_area);
        // Outside the area, continuing puts the sorry text in the city label and keeps the place
        // form hidden.
        map.dragTo(OUTSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        assertEquals(outside, ((TextView) maps.findViewById(R.id.text_name_City)).getText().toString());
        assertEquals(View.GONE, maps.findViewById(R.id.scrollView).getVisibility());

        map.dragTo(INSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        assertEquals(View.VISIBLE, maps.findViewById(R.id.scrollView).getVisibility());
        RecyclerView places = maps.findViewById(R.id.recycler_Places);
        // The form shows four place rows, one per place field of the country's address form.
        Host.await(() -> places.getChildCount() == 4);
        EditText first = places.getChildAt(0).findViewById(R.id.text_name);
        first.setText("7");
        // the first row's holder rebound to the second place: empty, and typing there leaves the 7
        places.getAdapter().bindViewHolder(places.getChildViewHolder(places.getChildAt(0)), 1);
        assertEquals("", first.getText().toString());
        first.setText("3");
        assertEquals("7", ((PlacesAdapter) places.getAdapter()).getData().get(0).getName2());
        ((EditText) maps.findViewById(R.id.edet_titel)).setText("Office");
        MapsActivity.Save_place.performClick();
        Host.await(maps::isFinishing);
        assertEquals("Office", AppPreferences.getString(app, "address_name"));
        // The saved full address is built from the place values, so the first place's "7" leads
        // it.
        assertTrue(AppPreferences.getString(app, "full_address").startsWith("Building 7"));

        // Even a cancelled result must make the main screen reload the address bar, which then
        // shows the new name.
        shadowOf(main).receiveResult(mapIntent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.texts(main).contains("Office"));
    }

    @Test
    public void choosingAnAddressSetsTheBarOrOpensTheMapToPlaceIt() {
        Session.signIn(backend);
        // An empty address_name means the bar starts with no address chosen.
        AppPreferences.saveString(app, "address_name", "");
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_address).performClick();
        RecyclerView list = in(ShadowDialog.getLatestDialog(), R.id.recycler_address);
        Host.await(() -> list.getChildCount() == 1);
        tap(list, 0);
        assertEquals("Home", ((TextView) main.findViewById(R.id.text_name_address)).getText().toString());
        // Choosing a placed address stores its id as location_id along with its full address.
        assertEquals("1", AppPreferences.getString(app, "location_id"));
        assertTrue(AppPreferences.getString(app, "full_address").startsWith("Building 12"));

        // customer 3's "Work" was never placed on the map: choosing it opens the map to place it
        AppPreferences.saveString(app, "access_token", backend.signIn(1, "5559876543"));
        AppPreferences.delete(app, "location_id");
        main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_address).performClick();
        RecyclerView list3 = in(ShadowDialog.getLatestDialog(), R.id.recycler_address);
        Host.await(() -> list3.getChildCount() == 1);
        tap(list3, 0);
        MapsActivity maps = mapsStarted();
        // Status 2 opens the map for an existing address, while adding a new one passes 1, as the
        // last test checks.
        assertEquals(2, mapIntent.getIntExtra("status", 0));
        assertEquals("Work", ((TextView) maps.findViewById(R.id.text_Titel)).getText().toString());
        mapOf(maps).dragTo(INSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        RecyclerView places = maps.findViewById(R.id.recycler_Places);
        Host.await(() -> places.getChildCount() == 4);
        MapsActivity.Save_place.performClick();
        Host.await(maps::isFinishing);
        assertEquals("1", AppPreferences.getString(app, "location_id"));
        shadowOf(main).receiveResult(mapIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Work", ((TextView) main.findViewById(R.id.text_name_address)).getText().toString());
    }

    @Test
    public void addressBookListsEditsAndDeletes() {
        Session.signIn(backend);
        AddressesActivity book = Host.start(AddressesActivity.class, new Intent());
        RecyclerView list = book.findViewById(R.id.recycler_address);
        Host.await(() -> list.getChildCount() == 1);
        assertTrue(Host.texts(book).contains("Home"));

        list.getChildAt(0).findViewById(R.id.liner_edet).performClick();
        MapsActivity maps = mapsStarted();
        assertEquals(2, mapIntent.getIntExtra("status", 0));
        GoogleMap map = mapOf(maps);
        // When editing, the camera starts at the saved address, 40.9911, not at the GPS fix 40.99.
        assertEquals(40.9911, map.getCameraPosition().target.latitude, 1e-6);
        map.dragTo(INSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        RecyclerView places = maps.findViewById(R.id.recycler_Places);
        Host.await(() -> places.getChildCount() == 4);
        // Existing place values are prefilled, here the "12" that full_address begins with as
        // "Building 12".
        assertEquals("12", ((EditText) places.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        MapsActivity.Save_place.performClick();
        Host.await(maps::isFinishing);
        shadowOf(book).receiveResult(mapIntent, Activity.RESULT_CANCELED, null);
        // Returning reloads the list with a new adapter; the saved latitude comes back as the text
        // "40.995", INSIDE's latitude.
        Host.await(() -> list.getAdapter() != null && "40.995".equals(((AddressAdapter) list.getAdapter()).getData().get(0).getLatitude()));
        assertTrue(AppPreferences.getString(app, "full_address").startsWith("Building 12"));

        // The rows are awaited again because the adapter was replaced and its children rebuilt.
        Host.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_delet_address).performClick();
        in(ShadowDialog.getLatestDialog(), R.id.text_yas).performClick();
        Host.await(() -> list.getAdapter().getItemCount() == 0);
        // Deleting the chosen address also clears the stored address name.
        assertEquals("", AppPreferences.getString(app, "address_name"));
    }

    @Test
    public void deliveryDayAndTime() {
        ZoneId istanbul = ZoneId.of("Europe/Istanbul");
        LocalDate today = LocalDate.now(istanbul);
        // late in the evening: today's last slot (19:00) has started, so today is closed
        backend.setClock(Clock.fixed(today.atTime(23, 0).atZone(istanbul).toInstant(), istanbul));
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_connection_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView slots = in(dialog, R.id.recycler_time);
        // Three slots per day are listed.
        Host.await(() -> slots.getChildCount() == 3);
        assertEquals(View.VISIBLE, in(dialog, R.id.line_today).getVisibility());
        // Tomorrow's date is shown in ISO form, for example 2024-05-02 for a today of 2024-05-01.
        assertEquals(today.plusDays(1).toString(), ((TextView) in(dialog, R.id.text_tomorrow_date)).getText().toString());
        in(dialog, R.id.line_today).performClick();
        // A closed day takes no selection and shows the Unavailable toast instead.
        assertEquals(main.getString(R.string.Unavailable), ShadowToast.getTextOfLatestToast());

        in(dialog, R.id.line_tomorrow).performClick();
        Host.await(() -> slots.getChildCount() == 3);
        // Tapping tomorrow's second slot stores day id "1" and time id "2".
        slots.getChildAt(1).findViewById(R.id.linear_time).performClick();
        assertEquals("1", AppPreferences.getString(app, "delivery_day_id"));
        assertEquals("2", AppPreferences.getString(app, "delivery_time_id"));
        in(dialog, R.id.text_Done).performClick();
        assertEquals("Tomorrow 14:00 - 16:00 PM", ((TextView) main.findViewById(R.id.text_connection_time)).getText().toString());
    }

    @Test
    public void aSlotRowReboundToAStartedSlotTakesNoTapAndAddedSlotsShow() {
        ZoneId istanbul = ZoneId.of("Europe/Istanbul");
        // at noon today's 10:00 slot has started, 14:00 and 19:00 have not
        backend.setClock(Clock.fixed(LocalDate.now(istanbul).atTime(12, 0).atZone(istanbul).toInstant(), istanbul));
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_connection_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The day rows are tapped only after the dates have loaded, so the tap finds today's data.
        Host.await(() -> ((TextView) in(dialog, R.id.text_today_date)).getText().length() > 0);
        in(dialog, R.id.line_today).performClick();
        RecyclerView slots = in(dialog, R.id.recycler_time);
        Host.await(() -> slots.getChildCount() == 3);
        RecyclerView.Adapter today = slots.getAdapter();
        RecyclerView.ViewHolder held = slots.getChildViewHolder(slots.getChildAt(1));
        // Row 1's holder is rebound to position 0, the started 10:00 slot. Its click must follow
        // the current binding and store nothing.
        today.bindViewHolder(held, 0);
        held.itemView.findViewById(R.id.linear_time).performClick();
        assertEquals("", AppPreferences.getString(app, "delivery_time_id"));

        // A new adapter starts empty, so the three rows can only appear if updateData refreshes
        // the list.
        TimeAdapter grown = new TimeAdapter(main, new ArrayList<>());
        slots.setAdapter(grown);
        grown.updateData(new ArrayList<>(((TimeAdapter) today).getData()));
        Host.await(() -> slots.getChildCount() == 3);
    }

    @Test
    public void expiredSessionNamelessAddressAndAddressInUse() {
        Session.signIn(backend);
        // Giving order 1001 status 1 marks the customer's address as used by an open order, which
        // hides its delete icon later.
        backend.setOrderStatus(1001, 1);
        backend.expireSessions();
        String expired = AppPreferences.getString(app, "access_token");
        AddressesActivity book = Host.start(AddressesActivity.class, new Intent());
        // The expired token must be replaced by a renewed one. The first list load still leaves
        // the list without an adapter.
        Host.await(() -> !expired.equals(AppPreferences.getString(app, "access_token")));
        RecyclerView list = book.findViewById(R.id.recycler_address);
        assertEquals(null, list.getAdapter());

        book.findViewById(R.id.liner_add_address).performClick();
        MapsActivity maps = mapsStarted();
        // Status 1 opens the map for a new address.
        assertEquals(1, mapIntent.getIntExtra("status", 0));
        mapOf(maps).dragTo(INSIDE);
        maps.findViewById(R.id.btn_continuation).performClick();
        RecyclerView places = maps.findViewById(R.id.recycler_Places);
        Host.await(() -> places.getChildCount() == 4);
        MapsActivity.Save_place.performClick();
        // Saving without a title must set an error on the title field and leave the map open;
        // settle gives the click time to act before the check.
        Host.settle(300);
        assertEquals(maps.getString(R.string.Please_enter_the_address), ((EditText) maps.findViewById(R.id.edet_titel)).getError().toString());
        assertTrue(!maps.isFinishing());

        // back from the map the list loads with the renewed session; an open order's address cannot be deleted
        shadowOf(book).receiveResult(mapIntent, Activity.RESULT_CANCELED, null);
        Host.await(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_delet_address).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_edet).getVisibility());
    }
}
