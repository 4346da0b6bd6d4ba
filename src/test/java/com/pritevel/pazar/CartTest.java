/*
 * Drives the cart and checkout screens under Robolectric against the Backend that Host.boot
 * returns, checking what the user sees: row prices, purchase and delivery totals, the
 * minimum-order line, promo codes, the order check and placing an order. Each test seeds the local
 * cart through DataBaseAdapter and opens MainActivity's cart tab with openCart. It then taps views
 * and waits with Host.await or Host.settle for asynchronous answers. Checkout tests chain
 * openCart, the continue button, PaymentDeliveryActivity, a day and a slot through checkout, then
 * pick a payment with choosePayment.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.MyOrdersActivity;
import com.pritevel.pazar.Activity.PaymentDeliveryActivity;
import com.pritevel.pazar.Adapter.DeliveryTimeAdapter;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemDeliveryTime;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Shared backend handle; besides booting it, tests change its state directly with
     * expireSessions and putDocument.
     */
    Backend backend;
    /**
     * Context returned by Session.signIn; every DataBaseAdapter and AppPreferences access goes
     * through it, so cart rows and tokens land where the signed-in app reads them.
     */
    Context context;

    @Before
    public void boot() {
        backend = Host.boot();
        // reset runs before signIn, so every test starts from the same backend data and then signs
        // in against it.
        backend.reset();
        context = Session.signIn(backend);
    }

    /** Puts a catalogue product in the cart as the product adapters do. */
    private void add(int id, String name, String price, int highest, int count, int amount) {
        // Passes highest, count and amount straight through. The order check enforces highest as
        // the per-item limit: 7 apples with highest 5 come back as 5. The price is a string, as
        // the cart stores it.
        new DataBaseAdapter(context).InsertToShoping(id, name, "", price, "0", "kg", "", highest, count, amount);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** MainActivity with the cart tab opened and the location's delivery prices loaded. */
    private MainActivity openCart() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_cart).performClick();
        // The minimum of 150 comes from the backend, so once it shows, the location's delivery
        // prices are in before any total is read.
        Host.await(() -> text(main, R.id.text_total_minimum).contains("150"));
        // onCreate ran to its end: the drawer is built
        assertTrue(((ListView) main.findViewById(R.id.listview)).getAdapter() != null);
        return main;
    }

    private static View row(Activity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.recycler_cart);
        // Uses the child index as the row position, which holds only while every cart row is laid
        // out from the top, as with the few rows these tests add.
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void cartShowsRowsTotalsDeliveryTierAndMinimum() {
        add(101, "Red apple", "39", 5, 2, 40);
        add(105, "Whole milk 1 L", "32", 6, 1, 50);
        MainActivity main = openCart();
        // Leaves time for the rows to bind after the prices arrive; the row count is read right
        // after.
        Host.settle(200);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_cart)).getChildCount());
        assertEquals("78", ((TextView) row(main, 0, R.id.text_Price)).getText().toString()); // 2 x 39
        // 78 + 32 = 110: below the minimum 150, first tier (under 300) delivery 20 instead of 30
        assertEquals("110", text(main, R.id.text_price_Purchases));
        assertEquals("20", text(main, R.id.text_discount_price_Connectivity));
        assertEquals("30", text(main, R.id.text_price_Connectivity));
        assertEquals("130", text(main, R.id.text_price_Total));
        assertTrue(shown(main, R.id.line_minimum));
        // buy up to 300 for a delivery of 15; the tiers dialog: under 300, 300 to 600, 600 and above
        assertEquals("300 TL", text(main, R.id.text_total_discount));
        assertEquals("15 TL", text(main, R.id.tex_price_discount));
        // The tiers dialog lists one row per delivery tier of the location.
        main.findViewById(R.id.line_prices).performClick();
        Dialog tiers = ShadowDialog.getLatestDialog();
        ListView rows = tiers.findViewById(R.id.recycler_price);
        assertEquals(3, rows.getAdapter().getCount());
        tiers.findViewById(R.id.text_yas).performClick();
        main.findViewById(R.id.btn_continue_buy).performClick();
        // With 110 below the minimum of 150, continue only shows a toast naming the minimum and
        // starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("150"));
        assertNull(Host.nextStarted());

        // two more milk: 78 + 96 = 174, over the minimum
        row(main, 1, R.id.butNext).performClick();
        row(main, 1, R.id.butNext).performClick();
        assertEquals("174", text(main, R.id.text_price_Purchases));
        // 174 + 20 = 194, still the first tier because 174 is under 300.
        assertEquals("194", text(main, R.id.text_price_Total));
        assertTrue(!shown(main, R.id.line_minimum));

        // remove the apples: 96 + 20
        row(main, 0, R.id.image_delets).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // text_log_in is the dialog's confirming button; after it the database holds one row and
        // the totals drop to the milk alone.
        dialog.findViewById(R.id.text_log_in).performClick();
        Host.settle(200);
        assertEquals(1, new DataBaseAdapter(context).getShopingCar().size());
        assertEquals("96", text(main, R.id.text_price_Purchases));
        assertEquals("116", text(main, R.id.text_price_Total));
    }

    @Test
    public void lastTierHintShowsTheFlatPriceAboveIt() {
        // 195 + 160 = 355: the last tier (under 600) pays 15; above 600 the flat price is 0
        add(101, "Red apple", "39", 5, 5, 40);
        add(105, "Whole milk 1 L", "32", 6, 5, 50);
        MainActivity main = openCart();
        Host.settle(200);
        assertEquals("15", text(main, R.id.text_discount_price_Connectivity));
        assertEquals("600 TL", text(main, R.id.text_total_discount));
        assertEquals("0 TL", text(main, R.id.tex_price_discount));
    }

    @Test
    public void aLeftCartNoLongerFollowsTheDeliveryPrices() throws Exception {
        add(101, "Red apple", "39", 5, 2, 40);
        MainActivity main = openCart();
        // Keeps the cart's minimum TextView before leaving the tab, so its text can still be read
        // after the fragment's view is gone.
        TextView minimum = main.findViewById(R.id.text_total_minimum);
        main.findViewById(R.id.linear_home).performClick();
        Host.await(() -> main.findViewById(R.id.text_total_minimum) == null);
        // Moves the location's minimum to 200 and changes its tiers on the backend; a cart still
        // listening would redraw the held view.
        backend.putDocument("apps/1/countries/1/locations/1", new JSONObject().put("minimum", "200").put("delivery_price", "10")
                .put("delivery_price_after", "0").put("json_prices", "[{\"status\": 600, \"price\": \"15\", \"price_after\": \"0\"}]"));
        Host.settle(1000);
        // After a second of settling, the detached view still shows 150.
        assertTrue(minimum.getText().toString().contains("150"));
    }

    @Test
    public void validPromoCodeTakesItsDiscountOffAndUnknownShowsTheMessage() {
        // 4 x 39 = 156, plus the first-tier delivery of 20, gives 176 before any promo.
        add(101, "Red apple", "39", 5, 4, 40);
        MainActivity main = openCart();
        main.findViewById(R.id.btn_promo_code).performClick();
        ((TextView) main.findViewById(R.id.edet_promo_code)).setText("NOPE");
        main.findViewById(R.id.btn_add_promo).performClick();
        Host.await(() -> "This promo code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code leaves the total at 176.
        assertEquals("176", text(main, R.id.text_price_Total));

        main.findViewById(R.id.btn_promo_code).performClick();
        ((TextView) main.findViewById(R.id.edet_promo_code)).setText("SAVE20");
        main.findViewById(R.id.btn_add_promo).performClick();
        // 156 + 20 delivery - 20 % of 156
        Host.await(() -> text(main, R.id.text_price_Total).equals("144.8"));
        assertTrue(text(main, R.id.text_price_discount).contains("20 %"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderCheckListsChangedItemsThenOpensPaymentDelivery() {
        // a stale price (45, now 39) and more than the limit of 5; a stale tomato (35, now 36.5)
        add(101, "Red apple", "45", 5, 7, 40);
        add(103, "Tomato", "35", 5, 2, 30);
        MainActivity main = openCart();
        // an expired session (106) is renewed; the check is not sent again
        String token = AppPreferences.getString(context, "access_token");
        backend.expireSessions();
        main.findViewById(R.id.btn_continue_buy).performClick();
        Host.await(() -> !token.equals(AppPreferences.getString(context, "access_token")));
        // After settling, no screen opened and the error list has no adapter, so no check result
        // was shown after the renewal.
        Host.settle(300);
        assertNull(Host.nextStarted());
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_error_order)).getAdapter());

        // The second continue sends the check with the renewed token.
        main.findViewById(R.id.btn_continue_buy).performClick();
        RecyclerView errors = main.findViewById(R.id.recycler_error_order);
        // Three rows, one per change: the apple's price, the apple's count over its limit, the
        // tomato's price.
        Host.await(() -> errors.getAdapter() != null && errors.getChildCount() == 3);
        // The check also rewrites the local cart: apple price 39 with its count cut from 7 to 5,
        // and tomato price 36.5.
        assertEquals("39", new DataBaseAdapter(context).getShopingCar().get(0).getPrice());
        assertEquals(5, new DataBaseAdapter(context).getShopingCar().get(0).getCount());
        assertEquals("36.5", new DataBaseAdapter(context).getShopingCar().get(1).getPrice());
        // 5 x 39 + 2 x 36.5 = 195 + 73 = 268.
        assertEquals("268", text(main, R.id.text_price_Purchases));
        assertNull(Host.nextStarted());

        // The cart now matches, so the third continue opens PaymentDeliveryActivity.
        main.findViewById(R.id.btn_continue_buy).performClick();
        Intent next = Host.awaitStarted();
        assertEquals(PaymentDeliveryActivity.class.getName(), next.getComponent().getClassName());
        // No promo code was applied, so promo_id goes empty.
        assertEquals("", next.getStringExtra("promo_id"));
    }

    /** PaymentDeliveryActivity as the cart's continue opens it. */
    private PaymentDeliveryActivity checkout() {
        MainActivity main = openCart();
        main.findViewById(R.id.btn_continue_buy).performClick();
        PaymentDeliveryActivity pay = Host.start(PaymentDeliveryActivity.class, Host.awaitStarted());
        RecyclerView days = pay.findViewById(R.id.recycler_delivery_time);
        // Two delivery days load; the slot list appears only after a day is tapped.
        Host.await(() -> days.getChildCount() == 2);
        // tomorrow (id "1"), its first slot
        days.getChildAt(1).findViewById(R.id.line_delivery_time).performClick();
        RecyclerView times = pay.findViewById(R.id.recycler_time);
        Host.await(() -> times.getAdapter() != null && times.getChildCount() > 0);
        times.getChildAt(0).findViewById(R.id.linear_time).performClick();
        return pay;
    }

    private static void choosePayment(Activity pay, int position) {
        RecyclerView methods = pay.findViewById(R.id.recycler_payment);
        Host.await(() -> methods.getChildCount() > position);
        methods.getChildAt(position).findViewById(R.id.linear_payment).performClick();
    }

    @Test
    public void placingTheOrderStoresItEmptiesTheCartAndShowsMyOrders() {
        add(101, "Red apple", "39", 5, 4, 40);
        PaymentDeliveryActivity pay = checkout();
        assertEquals("Home", text(pay, R.id.text_name_address));
        // a day row bound to an open day, then to a full one, takes no tap
        String time = AppPreferences.getString(context, "delivery_time_id");
        RecyclerView.Adapter days = new DeliveryTimeAdapter(pay, Arrays.asList(new ItemDeliveryTime("2", "Today", "", true, true),
                new ItemDeliveryTime("1", "Tomorrow", "", true, false)));
        // One holder is bound to position 1 and then reused for position 0, as a recycled row is
        // rebound; only the last binding may decide what a tap does.
        RecyclerView.ViewHolder day = days.createViewHolder(pay.findViewById(R.id.recycler_delivery_time), 0);
        days.bindViewHolder(day, 1);
        days.bindViewHolder(day, 0);
        day.itemView.findViewById(R.id.line_delivery_time).performClick();
        assertEquals(time, AppPreferences.getString(context, "delivery_time_id"));
        choosePayment(pay, 0);
        pay.findViewById(R.id.btn_confirmation).performClick();
        Intent orders = Host.awaitStarted();
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, new DataBaseAdapter(context).getShopingCar().size());
        // delivery_day_id is the tomorrow row ("1") picked in checkout.
        assertEquals("1", AppPreferences.getString(context, "delivery_day_id"));

        Activity list = Host.start(MyOrdersActivity.class, orders);
        // The open-orders list holds exactly the one order just placed.
        Host.await(() -> {
            RecyclerView open = list.findViewById(R.id.recycler_online);
            return open != null && open.getAdapter() != null && open.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void refusedOrderShowsTheMessageOrReturnsToTheCheckedCart() {
        add(101, "Red apple", "39", 5, 4, 40);
        PaymentDeliveryActivity pay = checkout();
        // no payment method chosen: the backend's message, the screen stays
        pay.findViewById(R.id.btn_confirmation).performClick();
        Host.await(() -> "Please choose a payment method".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Host.nextStarted());

        // the cart no longer matches (the price went stale): back to the cart, which checks it again
        choosePayment(pay, 1);
        // Writes a stale price of 45 for item 101 into the local cart after checkout began, so the
        // order no longer matches the catalogue's 39.
        new DataBaseAdapter(context).UpdateToStores_price("101", "45");
        pay.findViewById(R.id.btn_confirmation).performClick();
        Intent back = Host.awaitStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity main = Host.start(MainActivity.class, back);
        RecyclerView errors = main.findViewById(R.id.recycler_error_order);
        // The reopened cart checks again: one error row for the price, and the local price is back
        // to 39.
        Host.await(() -> errors.getAdapter() != null && errors.getChildCount() == 1);
        assertEquals("39", new DataBaseAdapter(context).getShopingCar().get(0).getPrice());
    }
}
