package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.DB.DataBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    Backend backend;
    Context context;

    @Before
    public void boot() {
        backend = Host.boot();
        backend.reset();
        context = Session.signIn(backend);
    }

    /** Puts a catalogue product in the cart as the product adapters do. */
    private void add(int id, String name, String price, int highest, int count, int amount) {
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
        Host.await(() -> text(main, R.id.text_total_minimum).contains("150"));
        return main;
    }

    private static View row(Activity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.recycler_cart);
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void cartShowsRowsTotalsDeliveryTierAndMinimum() {
        add(101, "Red apple", "39", 5, 2, 40);
        add(105, "Whole milk 1 L", "32", 6, 1, 50);
        MainActivity main = openCart();
        Host.settle(200);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_cart)).getChildCount());
        // 78 + 32 = 110: below the minimum 150, first tier (under 300) delivery 20 instead of 30
        assertEquals("110", text(main, R.id.text_price_Purchases));
        assertEquals("20", text(main, R.id.text_discount_price_Connectivity));
        assertEquals("30", text(main, R.id.text_price_Connectivity));
        assertEquals("130", text(main, R.id.text_price_Total));
        assertTrue(shown(main, R.id.line_minimum));
        main.findViewById(R.id.btn_continue_buy).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("150"));
        assertNull(Host.nextStarted());

        // two more milk: 78 + 96 = 174, over the minimum
        row(main, 1, R.id.butNext).performClick();
        row(main, 1, R.id.butNext).performClick();
        assertEquals("174", text(main, R.id.text_price_Purchases));
        assertEquals("194", text(main, R.id.text_price_Total));
        assertTrue(!shown(main, R.id.line_minimum));

        // remove the apples: 96 + 20
        row(main, 0, R.id.image_delets).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_log_in).performClick();
        Host.settle(200);
        assertEquals(1, new DataBaseAdapter(context).getShopingCar().size());
        assertEquals("96", text(main, R.id.text_price_Purchases));
        assertEquals("116", text(main, R.id.text_price_Total));
    }
}
