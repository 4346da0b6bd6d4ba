/*
 * Drives product cards and dialogs under Robolectric against a reset backend, checking the local
 * SQLite cart through DataBaseAdapter, the cart total and badge on MainActivity, the product
 * dialog and the favourites heart. Most tests sign in through Session, open MainActivity and reach
 * the category grid through category, then find rows by their name text with card. Dialogs are
 * read as ShadowDialog's latest dialog and dismissed after every test; favourite state is checked
 * two ways, by the heart's drawable and by the names FavoritesActivity lists.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.FavoritesActivity;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import host.Host;

/**
 * Product cards and the product-details dialog: the SQLite cart stepper with its limits and guard
 * rails, and favourites (heart, favourites screen). Catalogue: category 1 "Fruit & Vegetables"
 * holds Red apple 101 (39 for 45, kg, favourite), Banana 102 (60, stock 25, limit 3), Tomato 103
 * and Cucumber 104 (out of stock); customer 1's favourites are 101 and 105 (Whole milk, Yayla).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    Backend backend;
    /**
     * Robolectric's application context, shared with the screens, so the cart database and
     * preferences opened here are the ones the screens use.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() {
        backend = Host.boot();
        backend.reset();
    }

    @After
    public void closeDialogs() {
        // Dismisses every dialog still shown so none outlives its test.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** MainActivity's home, then the home strip's category "Fruit & Vegetables": its product grid. */
    private RecyclerView category(MainActivity main) {
        // Waits for the category label, then climbs from it to its nearest ancestor with id
        // linear_categories, the view that takes the click.
        Host.await(() -> byText(main.findViewById(R.id.context_fr), "Fruit & Vegetables") != null);
        View v = byText(main.findViewById(R.id.context_fr), "Fruit & Vegetables");
        while (v.getId() != R.id.linear_categories) v = (View) v.getParent();
        v.performClick();
        // The grid may not exist until the click is handled, hence the null check before looking
        // for a Banana card.
        Host.await(() -> main.findViewById(R.id.recycler_Product) != null
                && card(main.findViewById(R.id.recycler_Product), "Banana") != null);
        return main.findViewById(R.id.recycler_Product);
    }

    private static View byText(View v, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included; unlike
        // visible in OrdersTest, hidden views match too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Only attached children are searched, so a row scrolled off screen is not found until the
     * list is scrolled to it.
     */
    private static View card(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text_name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads, through the Robolectric shadow, the drawable resource id the ImageView was given,
     * which tells ic_fav from ic_no_fav.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * A fresh adapter for each read, closed right after; the product id is passed as a string such
     * as "102".
     */
    private int inCart(String id) {
        DataBaseAdapter db = new DataBaseAdapter(app);
        int count = db.GetCountItemShoping(id);
        db.close();
        return count;
    }

    @Test
    public void sliderProductOpensItsDetailsFromTheItemEndpoint() {
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        // The details come from the item endpoint: price 39 and 45 before discount, so the
        // discount frame shows, with unit kg and an empty brand.
        Host.await(() -> main.findViewById(R.id.img_slaed) != null);
        main.findViewById(R.id.img_slaed).performClick();
        Host.await(() -> dialog() != null && dialog().findViewById(R.id.text_name) != null
                && text(dialog().getWindow().getDecorView(), R.id.text_name).equals("Red apple"));
        View d = dialog().getWindow().getDecorView();
        assertEquals("39", text(d, R.id.text_Price));
        assertEquals("45", text(d, R.id.text_discount_Price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.frame_discount).getVisibility());
        assertEquals("kg", text(d, R.id.text_unit));
        assertEquals("", text(d, R.id.text_brand));
        assertEquals("0", text(d, R.id.text_num));
        // The slider's dialog toggles the favourite both ways: remove (101 is one), then add back.
        ImageView heart = d.findViewById(R.id.imge_fav);
        assertEquals(R.drawable.ic_fav, icon(heart));
        d.findViewById(R.id.linear_favorites).performClick();
        Host.await(() -> icon(heart) == R.drawable.ic_no_fav);
        d.findViewById(R.id.linear_favorites).performClick();
        Host.await(() -> icon(heart) == R.drawable.ic_fav);
        assertTrue(favourites().contains("Red apple"));
    }

    @Test
    public void stepperChangesTheCartUpToTheLimitThenOffersContact() {
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        // Banana sells at 60 with a limit of 3: one add puts 60 in the cart total and shows the
        // stepper and badge.
        View banana = card(category(main), "Banana");
        banana.findViewById(R.id.linear_add_to_cart).performClick();
        assertEquals(1, inCart("102"));
        assertEquals("1", text(banana, R.id.text_num));
        assertEquals(View.VISIBLE, banana.findViewById(R.id.linear_add).getVisibility());
        assertEquals("60", MainActivity.text_cart.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.cart_badge.getVisibility());
        // Two plus presses reach the limit, 3 x 60 = 180; a fourth press keeps the count at 3 and
        // shows the amount_allowed dialog, whose button opens ChatActivity.
        banana.findViewById(R.id.butNext).performClick();
        banana.findViewById(R.id.butNext).performClick();
        assertEquals(3, inCart("102"));
        assertEquals("180", MainActivity.text_cart.getText().toString());
        banana.findViewById(R.id.butNext).performClick();
        assertEquals(3, inCart("102"));
        assertEquals(main.getString(R.string.amount_allowed), text(dialog().getWindow().getDecorView(), R.id.text_titel));
        dialog().findViewById(R.id.text_log_in).performClick();
        assertEquals(ChatActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        // Stepping down to 0 removes the row: the add button returns, the total reads
        // shopping_basket and the badge hides.
        banana.findViewById(R.id.butPrevlOut).performClick();
        assertEquals(2, inCart("102"));
        banana.findViewById(R.id.butPrevlOut).performClick();
        banana.findViewById(R.id.butPrevlOut).performClick();
        assertEquals(0, inCart("102"));
        assertEquals(View.VISIBLE, banana.findViewById(R.id.linear_add_to_cart).getVisibility());
        assertEquals(main.getString(R.string.shopping_basket), MainActivity.text_cart.getText().toString());
        assertEquals(View.GONE, MainActivity.cart_badge.getVisibility());
    }

    @Test
    public void guestIsAskedToLogInAndAUserWithoutAddressForAnAddress() {
        // Only country and language are stored, with no token, so the app runs as a guest: the
        // heart is hidden and adding opens a login prompt without touching the cart.
        AppPreferences.saveString(app, "country_id", "1");
        AppPreferences.saveString(app, "app_id", "1");
        AppPreferences.saveString(app, "language", "en");
        MainActivity guest = Host.start(MainActivity.class, new Intent());
        View apple = card(category(guest), "Red apple");
        assertEquals(View.GONE, apple.findViewById(R.id.img_fav).getVisibility());
        apple.findViewById(R.id.linear_add_to_cart).performClick();
        assertEquals(0, inCart("101"));
        dialog().findViewById(R.id.text_log_in).performClick();
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());

        // Signed in but with address_name removed, adding is refused with the Please_enter_address
        // dialog.
        Session.signIn(backend);
        AppPreferences.delete(app, "address_name");
        MainActivity main = Host.start(MainActivity.class, new Intent());
        card(category(main), "Red apple").findViewById(R.id.linear_add_to_cart).performClick();
        assertEquals(0, inCart("101"));
        assertEquals(main.getString(R.string.Please_enter_address), text(dialog().getWindow().getDecorView(), R.id.text_titel));
    }

    @Test
    public void heartAddsAndRemovesAFavourite() {
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        RecyclerView list = category(main);
        // Each press waits for the card's heart to change, then confirms the change on the
        // favourites screen.
        card(list, "Banana").findViewById(R.id.img_fav).performClick();
        Host.await(() -> icon(card(list, "Banana").findViewById(R.id.img_fav)) == R.drawable.ic_fav);
        assertTrue(favourites().contains("Banana"));
        card(list, "Banana").findViewById(R.id.img_fav).performClick();
        Host.await(() -> icon(card(list, "Banana").findViewById(R.id.img_fav)) == R.drawable.ic_no_fav);
        assertFalse(favourites().contains("Banana"));
    }

    /** The names FavoritesActivity lists (GET customer/favorites). */
    private String favourites() {
        // Waits until the list shows a row or the no-data text, so an empty list also returns;
        // Host.texts gives the screen's text as one string, so contains finds a name anywhere in
        // it.
        FavoritesActivity fav = Host.start(FavoritesActivity.class, new Intent());
        Host.await(() -> ((RecyclerView) fav.findViewById(R.id.recycler_fav)).getChildCount() > 0
                || fav.findViewById(R.id.text_no_data).getVisibility() == View.VISIBLE);
        return Host.texts(fav);
    }

    @Test
    public void favouritesScreenListsThemAndDropsOneUnfavourited() {
        Session.signIn(backend);
        FavoritesActivity fav = Host.start(FavoritesActivity.class, new Intent());
        RecyclerView list = fav.findViewById(R.id.recycler_fav);
        // Customer 1's two favourites; unfavouriting Red apple must drop its row at once and from
        // the server's list too.
        Host.await(() -> list.getChildCount() == 2);
        assertEquals("Yayla", text(card(list, "Whole milk 1 L"), R.id.text_brand));
        card(list, "Red apple").findViewById(R.id.img_fav).performClick();
        Host.await(() -> list.getChildCount() == 1);
        assertNull(card(list, "Red apple"));
        assertEquals(false, favourites().contains("Red apple"));
    }

    @Test
    public void cardDialogStepsTheSameRowAndOutOfStockIsRefused() {
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        RecyclerView list = category(main);
        View apple = card(list, "Red apple");
        // The card's items view opens the details dialog; its add and plus change the same cart
        // row as the card, so 2 x 39 = 78 shows in the total and on the card.
        apple.findViewById(R.id.items).performClick();
        View d = dialog().getWindow().getDecorView();
        assertEquals("Red apple", text(d, R.id.text_name));
        assertEquals("Crisp apples from Amasya", text(d, R.id.text_detel));
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_detel).getVisibility());
        d.findViewById(R.id.linear_add_to_cart).performClick();
        d.findViewById(R.id.butNext).performClick();
        assertEquals(2, inCart("101"));
        assertEquals("2", text(apple, R.id.text_num));
        assertEquals(View.VISIBLE, apple.findViewById(R.id.linear_add).getVisibility());
        assertEquals("78", MainActivity.text_cart.getText().toString());
        d.findViewById(R.id.linear_back).performClick();
        // Reopening the dialog from the image reads the count back from the cart: 2.
        apple.findViewById(R.id.imag_pro).performClick();
        assertEquals("2", text(dialog().getWindow().getDecorView(), R.id.text_num));
        dialog().dismiss();

        // Cucumber is last in the grid and out of stock; adding it leaves the cart at 0 and the
        // dialog names it between the product and unavailable_moment strings.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.await(() -> card(list, "Cucumber") != null);
        card(list, "Cucumber").findViewById(R.id.linear_add_to_cart).performClick();
        assertEquals(0, inCart("104"));
        assertEquals(main.getString(R.string.product) + " Cucumber " + main.getString(R.string.unavailable_moment),
                text(dialog().getWindow().getDecorView(), R.id.text_titel));
    }

    @Test
    public void aCartCountAboveALoweredLimitGrowsNoMore() {
        // put in the cart before the limits went down: Banana's is now 3, Red apple's 5
        Session.signIn(backend);
        // Rows written straight to the cart database; the asserted counts show that plus keeps
        // Banana at 5 from both card and dialog and Red apple at 7 from the favourites screen,
        // above their limits.
        DataBaseAdapter db = new DataBaseAdapter(app);
        db.InsertToShoping(102, "Banana", "", "60", "0", "kg", "", 3, 5, 25);
        db.InsertToShoping(101, "Red apple", "", "39", "45", "kg", "", 5, 7, 40);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        View banana = card(category(main), "Banana");
        banana.findViewById(R.id.butNext).performClick();
        assertEquals(5, inCart("102"));
        banana.findViewById(R.id.items).performClick();
        dialog().getWindow().getDecorView().findViewById(R.id.butNext).performClick();
        assertEquals(5, inCart("102"));

        FavoritesActivity fav = Host.start(FavoritesActivity.class, new Intent());
        RecyclerView list = fav.findViewById(R.id.recycler_fav);
        Host.await(() -> list.getChildCount() == 2);
        card(list, "Red apple").findViewById(R.id.butNext).performClick();
        assertEquals(7, inCart("101"));
    }

    @Test
    public void expiredSessionIsRenewedAndTheFavouriteLeftAsItWas() {
        Session.signIn(backend);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        RecyclerView list = category(main);
        // The heart press meets an expired session: the app must get a new token, and the
        // favourite must stay unset on the card and on the server.
        String token = AppPreferences.getString(app, "access_token");
        backend.expireSessions();
        card(list, "Banana").findViewById(R.id.img_fav).performClick();
        Host.await(() -> !token.equals(AppPreferences.getString(app, "access_token")));
        assertEquals(R.drawable.ic_no_fav, icon(card(list, "Banana").findViewById(R.id.img_fav)));
        assertFalse(favourites().contains("Banana"));

        // A second expiry, met by FavoritesActivity's own load: when the token has been renewed,
        // no rows are shown yet.
        String renewed = AppPreferences.getString(app, "access_token");
        backend.expireSessions();
        FavoritesActivity fav = Host.start(FavoritesActivity.class, new Intent());
        Host.await(() -> !renewed.equals(AppPreferences.getString(app, "access_token")));
        assertEquals(0, ((RecyclerView) fav.findViewById(R.id.recycler_fav)).getChildCount());
    }
}
