/*
 * End-to-end tests of the orders screens under Robolectric, run against a backend that each test
 * boots with Host.boot and resets, with the app signed in through Session. Orders are created
 * straight over HTTP with call and placeOrder, then the list, details and edit screens are driven
 * by clicks and checked, often again over HTTP. Screens load asynchronously, so each check after
 * an action waits through Host.await or Host.settle, and Host.awaitStarted yields the Intent of
 * the next activity the code launches.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.DetailsOrderActivit;
import com.pritevel.pazar.Activity.EdetOrderActivit;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.MyOrdersActivity;
import com.pritevel.pazar.Models.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Replaced in every boot; state set through it, such as order status or expired sessions, is
     * what the screens under test then load.
     */
    Backend backend;
    Context app;

    @Before
    public void boot() {
        // Reset runs before signIn, and signIn returns the context whose stored access_token call
        // sends.
        backend = Host.boot();
        backend.reset();
        app = Session.signIn(backend);
    }

    /** Calls the backend as the app would (JSON body, the session's token) and returns the answer. */
    private JSONObject call(String method, String path, JSONObject body) throws Exception {
        // The URL is the backend's root plus a relative path such as "order" or "order/5"; the
        // bearer token is read from preferences on every call, so a token the app has renewed is
        // picked up.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.rootUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + AppPreferences.getString(app, "access_token"));
        c.setRequestProperty("Content-Type", "application/json");
        // setDoOutput must come before getOutputStream; a null body, as for a GET, sends nothing.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes the whole response one token, parsed as a single JSON object; for
        // an HTTP error status getInputStream throws, so a failing call fails the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Places an order for tomorrow (day "1") in this time slot: 10 village breads (107, 15 TL), then one of each item, price pair given. */
    private int placeOrder(int slot, int... more) throws Exception {
        // Every order starts with this line, so its goods total is at least 10 x 15 = 150.
        JSONArray items = new JSONArray().put(new JSONObject().put("item_id", 107).put("quantity", 10).put("price", "15"));
        // more is read in pairs of item id and unit price, each at quantity 1; the pair 101, 39
        // adds {item_id 101, quantity 1, price "39"}. An odd count fails on the missing price.
        for (int i = 0; i < more.length; i += 2)
            items.put(new JSONObject().put("item_id", more[i]).put("quantity", 1).put("price", String.valueOf(more[i + 1])));
        JSONObject order = new JSONObject().put("address_id", 1).put("delivery_day_id", "1").put("delivery_time_id", slot)
                .put("payment_id", 1).put("promo_id", "").put("items", items);
        JSONObject answer = call("POST", "order", order);
        // The whole answer is the failure message; the returned data.id feeds the details intent
        // and order/<id> lookups.
        assertTrue(answer.toString(), answer.getBoolean("status"));
        return answer.getJSONObject("data").getInt("id");
    }

    /**
     * A list with no adapter yet counts as empty, so await conditions can be polled before the
     * screen has loaded anything.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The order id travels as a string and the status as an int; these tests pass 1 for the open
     * list and 0 for the closed one.
     */
    private static Intent detailsOf(int id, int status) {
        return new Intent().putExtra("order_id", String.valueOf(id)).putExtra("status", status);
    }

    /**
     * Formats one order line as "<id> x <quantity>", for example "107 x 9".
     */
    private static String line(JSONArray lines, int i) throws Exception {
        return lines.getJSONObject(i).getString("id") + " x " + lines.getJSONObject(i).getInt("quantity");
    }

    @Test
    public void myOrdersListsOpenAndClosedOrdersAndLoadsTheNextPage() throws Exception {
        // Five open orders in two time slots; last keeps the id of the final one, which the test
        // expects in the list's top row.
        int[] slots = {1, 1, 1, 2, 2};
        int last = 0;
        for (int slot : slots) last = placeOrder(slot);
        ActivityController<MyOrdersActivity> start = Robolectric.buildActivity(MyOrdersActivity.class, new Intent()).create();
        // Hold is installed on the fragment manager after create and before start, so it is in
        // place before the lists get their first page.
        Inserts.hold(start.get().getSupportFragmentManager(), R.id.recycler_online);
        MyOrdersActivity activity = start.start().postCreate(null).resume().visible().get();
        RecyclerView open = activity.findViewById(R.id.recycler_online);
        RecyclerView closed = activity.findViewById(R.id.recycler_offline);
        // Recorded inserts are checked later: with five orders and a first page of four, the
        // single expected entry is "4+1".
        List<String> inserted = Inserts.afterFirstPage(open, 4);
        Host.await(() -> rows(closed) == 1);
        // Scrolling to the last row and past it asks for the next page; the wait ends when the
        // fifth row arrives.
        open.scrollToPosition(rows(open) - 1);
        open.scrollBy(0, 2000);
        Host.await(() -> rows(open) == 5);
        assertEquals(Arrays.asList("4+1"), inserted);
        // The two waits confirm the scroll reached row 4 and then row 0, so the children checked
        // below are the top rows.
        open.scrollToPosition(4);
        Host.await(() -> ((LinearLayoutManager) open.getLayoutManager()).findLastVisibleItemPosition() == 4);
        open.scrollToPosition(0);
        Host.await(() -> ((LinearLayoutManager) open.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        // rows recycled or made anew by the scrolling each overlap their images once
        for (int i = 0; i < open.getChildCount(); i++)
            assertEquals(1, ((RecyclerView) open.getChildAt(i).findViewById(R.id.recycler_image)).getItemDecorationCount());
        // Child 0 is the newest order; its click should launch details with that order's id and
        // status 1.
        TextView total = open.getChildAt(0).findViewById(R.id.text_total);
        assertEquals("170 TL", total.getText().toString());
        open.getChildAt(0).findViewById(R.id.linear_orders).performClick();
        Intent details = Host.awaitStarted();
        assertEquals(DetailsOrderActivit.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(last), details.getStringExtra("order_id"));
        assertEquals(1, details.getIntExtra("status", 0));

        // Switches to the closed tab; its single row is order 1001, whose details intent carries
        // status 0.
        activity.findViewById(R.id.line_Offlone).performClick();
        Host.await(() -> closed.getChildCount() == 1);
        closed.getChildAt(0).findViewById(R.id.text_order_details).performClick();
        details = Host.awaitStarted();
        assertEquals("1001", details.getStringExtra("order_id"));
        assertEquals(0, details.getIntExtra("status", 1));
    }

    @Test
    public void closedOrdersLoadTheNextPageAsNewRows() throws Exception {
        // Each placed order moves to status 3 at once, so together with the closed order already
        // listed the closed list reaches five rows, four on the first page and one inserted as
        // "4+1".
        for (int slot : new int[] {1, 1, 1, 2}) backend.setOrderStatus(placeOrder(slot), 3);
        ActivityController<MyOrdersActivity> start = Robolectric.buildActivity(MyOrdersActivity.class, new Intent()).create();
        Inserts.hold(start.get().getSupportFragmentManager(), R.id.recycler_offline);
        RecyclerView closed = start.start().postCreate(null).resume().visible().get().findViewById(R.id.recycler_offline);
        List<String> inserted = Inserts.afterFirstPage(closed, 4);
        Host.await(() -> rows(closed) == 5);
        assertEquals(Arrays.asList("4+1"), inserted);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, for the address row's layout
    public void orderDetailsShowTheOrderAndFollowItsStatusLive() throws Exception {
        // Six priced lines join the bread: 150 + 39 + 60 + 32 + 99 + 25 + 55 = 460 TL of goods,
        // plus 15 TL delivery and no promo gives the asserted 475 TL, over seven rows.
        int id = placeOrder(1, 101, 39, 102, 60, 105, 32, 106, 99, 108, 25, 109, 55);
        ActivityController<DetailsOrderActivit> screen = Robolectric.buildActivity(DetailsOrderActivit.class, detailsOf(id, 1)).setup();
        DetailsOrderActivit details = screen.get();
        RecyclerView items = details.findViewById(R.id.recycler_items);
        View edit = details.findViewById(R.id.text_edit_Order);
        Host.await(() -> rows(items) == 7 && edit.getVisibility() == View.VISIBLE);
        assertEquals(7, items.getChildCount()); // each has its row
        assertTrue(items.getHeight() > details.getWindow().getDecorView().getHeight()); // more rows than fit on the screen
        assertEquals("460 TL", text(details, R.id.text_value_of_request));
        assertEquals("0 TL", text(details, R.id.text_Promocode_value));
        assertEquals("15 TL", text(details, R.id.text_delivery_value));
        assertEquals("475 TL", text(details, R.id.text_total_order));
        assertEquals("Cash on delivery", text(details, R.id.text_Payment_method_delivery));
        assertTrue(text(details, R.id.text_delivery_Address).startsWith("Home - "));
        assertTrue(details.findViewById(R.id.delivery_Address).getWidth() > 0);
        assertTrue(text(details, R.id.text_delivery_time).contains("10:00 - 12:00"));
        assertTrue(Host.texts(details).contains("Village bread"));

        // The current status step is recognised by its text size equalling the text_detel
        // dimension; status changes made in the backend must reach the open screen without a
        // reload.
        float current = details.getResources().getDimension(R.dimen.text_detel);
        TextView preparing = details.findViewById(R.id.text_preparation);
        TextView delivered = details.findViewById(R.id.text_close_request);
        // Status 1 makes preparation the current step and hides edit; status 3 then moves the
        // current size to the delivered step.
        backend.setOrderStatus(id, 1);
        Host.await(() -> preparing.getTextSize() == current && edit.getVisibility() == View.GONE);
        backend.setOrderStatus(id, 3);
        Host.await(() -> delivered.getTextSize() == current && preparing.getTextSize() != current);
        screen.pause().stop().destroy(); // a closed screen no longer follows the order
        // After destroy, a further status change must leave the delivered step's size as it was,
        // even after a second of waiting.
        backend.setOrderStatus(id, 2);
        Host.settle(1000);
        assertEquals(current, delivered.getTextSize(), 0);
    }

    @Test
    public void editingANewOrderChangesQuantitiesAddsAProductAndSaves() throws Exception {
        // Only the default line of 10 breads, so the edit list shows one row.
        int id = placeOrder(1);
        DetailsOrderActivit details = Host.start(DetailsOrderActivit.class, detailsOf(id, 1));
        View edit = details.findViewById(R.id.linear_edet);
        Host.await(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        Intent started = Host.awaitStarted();
        assertEquals(EdetOrderActivit.class.getName(), started.getComponent().getClassName());
        ActivityController<EdetOrderActivit> controller = Robolectric.buildActivity(EdetOrderActivit.class, started).setup();
        EdetOrderActivit editing = controller.get();
        RecyclerView rows = editing.findViewById(R.id.recycler_items);
        Host.await(() -> rows.getChildCount() == 1);
        // Two minus presses take 10 to 8 and one plus gives 9, the quantity later expected in the
        // saved order.
        rows.getChildAt(0).findViewById(R.id.butPrevlOut).performClick();
        rows.getChildAt(0).findViewById(R.id.butPrevlOut).performClick();
        assertEquals("8", ((TextView) rows.getChildAt(0).findViewById(R.id.text_num)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.butNext).performClick();
        assertEquals("9", ((TextView) rows.getChildAt(0).findViewById(R.id.text_num)).getText().toString());

        // Add products opens MainActivity with edet_order 1; the edit screen is paused and stopped
        // meanwhile, as it would be behind it.
        editing.findViewById(R.id.text_add_products).performClick();
        Intent main = Host.awaitStarted();
        assertEquals(1, main.getIntExtra("edet_order", 0));
        controller.pause().stop();
        MainActivity home = Host.start(MainActivity.class, main);
        RecyclerView sections = home.findViewById(R.id.recycler_home);
        Host.await(() -> rows(sections) > 0);
        View add = null;
        // Scrolls section by section until an add-to-cart button is actually shown; the product it
        // adds is expected to be 101, the saved second line.
        for (int i = 0; add == null && i < rows(sections); i++) {
            sections.scrollToPosition(i);
            Host.settle(300);
            add = visible(sections, R.id.linear_add_to_cart);
        }
        add.performClick();
        home.findViewById(R.id.linear_cart).performClick();
        // Opening the cart and pressing its edit-order button ends the home screen, which leads
        // back to the stopped edit screen.
        Host.await(() -> visible(home.getWindow().getDecorView(), R.id.btn_edet_order) != null);
        visible(home.getWindow().getDecorView(), R.id.btn_edet_order).performClick();
        assertTrue(home.isFinishing());
        // Restarting the edit screen makes it show the added product as a second row.
        controller.start().resume();
        Host.await(() -> rows.getChildCount() == 2);
        editing.findViewById(R.id.text_save).performClick();
        Intent back = Host.awaitStarted();
        assertEquals(DetailsOrderActivit.class.getName(), back.getComponent().getClassName());
        assertTrue(editing.isFinishing());
        // The backend, not the screen, confirms the save: lines in order 107 x 9, then 101 x 1.
        JSONArray lines = call("GET", "order/" + id, null).getJSONObject("data").getJSONArray("items");
        assertEquals("[107 x 9, 101 x 1]", "[" + line(lines, 0) + ", " + line(lines, 1) + "]");
    }

    @Test
    public void editIsOfferedOnlyForANewOrderFromTheOpenListAndRefusedOnceItMovedOn() throws Exception {
        int id = placeOrder(1);
        // Status extra 0 means opened from the closed list, so even a new order gets no edit
        // button; the 1.5 s settle lets the load finish first.
        DetailsOrderActivit closedList = Host.start(DetailsOrderActivit.class, detailsOf(id, 0));
        Host.settle(1500);
        assertEquals(View.GONE, closedList.findViewById(R.id.linear_edet).getVisibility());

        // Editing starts directly, then the order moves to status 1 before saving, so the save is
        // refused with a toast, the screen stays open and the backend keeps 107 x 10.
        EdetOrderActivit editing = Host.start(EdetOrderActivit.class, new Intent().putExtra("order_id", String.valueOf(id)));
        RecyclerView rows = editing.findViewById(R.id.recycler_items);
        Host.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.butPrevlOut).performClick();
        backend.setOrderStatus(id, 1);
        editing.findViewById(R.id.text_save).performClick();
        Host.await(() -> "This order can no longer be changed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!editing.isFinishing());
        assertEquals("107 x 10", line(call("GET", "order/" + id, null).getJSONObject("data").getJSONArray("items"), 0));
    }

    @Test
    public void anExpiredSessionOnTheOrdersListIsRenewed() {
        // The token before expiry; the test passes once the orders screen has stored a different
        // one.
        String token = AppPreferences.getString(app, "access_token");
        backend.expireSessions();
        Host.start(MyOrdersActivity.class, new Intent());
        Host.await(() -> !token.equals(AppPreferences.getString(app, "access_token")));
    }

    /** The first shown view with this id under root. */
    private static View visible(View root, int id) {
        // A hidden view hides its whole subtree, so only shown views match; the search is depth
        // first in child order.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = visible(((android.view.ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }
}
