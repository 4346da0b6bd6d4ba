/*
 * Drives the shop app's drawer menu, sign-out, contact and social links, profile editing and
 * language switching under Robolectric, and checks which screen each action starts and what it
 * writes to AppPreferences. The backend is reset and a session signed in before every test, so
 * each test starts signed in. Guest cases change the stored TokenS value and restart MainActivity
 * themselves. Actions are user clicks. The main looper is idled and frames are drawn so drawer
 * slides finish, and the started intent is then read back from Host.
 */
package com.pritevel.pazar;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.AddressesActivity;
import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.CountryActivity;
import com.pritevel.pazar.Activity.EditProfileActivity;
import com.pritevel.pazar.Activity.FavoritesActivity;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.MyOrdersActivity;
import com.pritevel.pazar.Activity.SplashActivity;
import com.pritevel.pazar.Activity.WelcomeActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.util.ToolsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import host.Host;

/**
 * RobolectricTestRunner runs the Android framework inside the JVM, so the looper, activities and
 * dialogs here move on only when the test idles or clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuProfileTest {

    /**
     * Reset before every test, so each test sees the same starting data.
     */
    Backend backend;
    /**
     * The context returned by Session.signIn; every AppPreferences read and write in these tests
     * goes through it.
     */
    Context app;

    @Before
    public void boot() {
        backend = Host.boot();
        // Reset comes before signIn, so the sign-in is made against the freshly reset backend.
        backend.reset();
        app = Session.signIn(backend);
    }

    /** Taps drawer row `id` of the list the drawer shows now, as a user would. */
    private static void tapRow(MainActivity main, int id) {
        // Rows are built from the adapter rather than taken from the ListView's children, so a row
        // that is off screen or not laid out can still be tapped.
        ListView list = main.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by the ItemMenu id, not by position, so the same id works in the
            // account list and in the settings list.
            if (((com.pritevel.pazar.Models.ItemMenu) list.getAdapter().getItem(i)).getId() == id) {
                row.performClick();
                return;
            }
        }
        // A missing id fails the test instead of letting it pass without a tap.
        throw new AssertionError("no row " + id);
    }

    /** Lets the drawer's slide run to its end: it moves on as frames are drawn. */
    private static void slide(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes its size from the decor view, which must already be laid out;
        // createBitmap throws on a zero width or height.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Eight rounds of 100 ms give 800 ms of looper time, each followed by a draw so the
        // animation gets a frame to advance on.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new Canvas(frame));
        }
    }

    private static MainActivity openDrawer(MainActivity main) {
        // linear_menu is the view that opens the drawer; slide then lets the opening finish.
        main.findViewById(R.id.linear_menu).performClick();
        slide(main);
        return main;
    }

    private static String started() {
        Intent next = Host.awaitStarted();
        // Explicit intents name an activity class; implicit ones, such as the share chooser or a
        // view intent, have no component, so their action is returned instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /** Opens the drawer and taps these rows in turn. */
    private static void tap(MainActivity main, int... ids) {
        // The drawer is opened once, and a slide follows each tap. For example, tap(main, 5, 9)
        // opens the settings list with row 5 and then taps row 9 in it.
        openDrawer(main);
        for (int id : ids) {
            tapRow(main, id);
            slide(main);
        }
    }

    @Test
    public void menuRowsDoWhatTheyNameAndCloseTheDrawer() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        tap(main, 2);
        // Row 2 starts the orders screen, and by then the drawer must have closed.
        assertEquals(MyOrdersActivity.class.getName(), started());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        tap(main, 3);
        assertEquals(FavoritesActivity.class.getName(), started());
        tap(main, 4);
        assertEquals(ChatActivity.class.getName(), started());
        // Rows 6 and 7 start implicit intents, so started() returns their actions, a chooser and a
        // view.
        tap(main, 6);
        assertEquals(Intent.ACTION_CHOOSER, started());
        tap(main, 7);
        assertEquals(Intent.ACTION_VIEW, started());
        // Row 5 starts nothing: the drawer stays open with the settings panel shown and the user
        // frame hidden. That is why row 8 is tapped next without reopening the drawer.
        tap(main, 5);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_settings).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frame_user).getVisibility());
        tapRow(main, 8);
        slide(main);
        assertEquals(EditProfileActivity.class.getName(), started());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        tap(main, 5, 9);
        assertEquals(AddressesActivity.class.getName(), started());
        // Row 10 opens a dialog titled with the usage policy; text_done closes it before the guest
        // part begins.
        tap(main, 5, 10);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.text_titel);
        assertEquals(main.getString(R.string.Usage_Policy), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_done).performClick();

        // A guest sees "log in" in place of "sign out", and the login prompt for the account's rows.
        AppPreferences.saveInt(app, "TokenS", 2);
        // MainActivity is started again so the menu is built for the new TokenS value.
        main = Host.start(MainActivity.class, new Intent());
        // For each row list nothing is started, and the login-required dialog appears with its
        // title and message. text_back closes it, so each round reads its own dialog.
        for (int[] rows : new int[][]{{2}, {3}, {5, 8}, {5, 9}}) {
            tap(main, rows);
            assertEquals(null, Host.nextStarted());
            Dialog login = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.login_required), ((TextView) login.findViewById(R.id.text_titel)).getText().toString());
            assertEquals(main.getString(R.string.login_message), ((TextView) login.findViewById(R.id.text_Message)).getText().toString());
            login.findViewById(R.id.text_back).performClick();
        }
        // Chat is open to guests as well.
        tap(main, 4);
        assertEquals(ChatActivity.class.getName(), started());
        // Row 11 starts the login screen.
        tap(main, 5, 11);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void signOutConfirmClearsTheSessionAndOpensTheCountries() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        // Row 12 asks for confirmation, and text_log_in confirms it. The session flag, access
        // token and chosen country are then cleared, and the country picker starts.
        tap(main, 5, 12);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.text_log_in).performClick();
        assertEquals(CountryActivity.class.getName(), started());
        assertEquals(0, AppPreferences.getInt(app, "TokenS"));
        assertEquals("", AppPreferences.getString(app, "access_token"));
        assertEquals("", AppPreferences.getString(app, "country_id"));
    }

    @Test
    public void contactOpensFromTheMenuAndTheAmountDialogAndOffersWhatsApp() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        tap(main, 4);
        // The intent from the menu is kept so ChatActivity can later be started with it.
        Intent chat = Host.awaitStarted();
        // The chat dialog is called directly with empty arguments; its text_log_in button must
        // start ChatActivity too.
        ToolsUtil.showDialog_Chat(main, "", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_log_in).performClick();
        assertEquals(ChatActivity.class.getName(), started());
        Activity screen = Host.start(ChatActivity.class, chat);
        assertTrue(ChatActivity.active);
        // The number on screen and the wa.me link carry the same digits, the link without the plus
        // sign.
        assertTrue(Host.texts(screen).contains("+905550000000"));
        screen.findViewById(R.id.text_whatsApp).performClick();
        assertEquals("https://wa.me/905550000000", Host.awaitStarted().getDataString());
    }

    @Test
    public void socialIconsOpenTheShopsPages() {
        // The WelcomeActivity fetch of the country config stores the links again.
        AppPreferences.delete(app, "facebook");
        Host.start(WelcomeActivity.class, new Intent());
        // The wait ends only once WelcomeActivity's fetch has stored a non-empty facebook link,
        // since the link was deleted just before.
        Host.await(() -> !AppPreferences.getString(app, "facebook").isEmpty());
        MainActivity main = Host.start(MainActivity.class, new Intent());
        // Each icon starts a view intent whose data is the stored page link.
        main.findViewById(R.id.img_facebook).performClick();
        assertEquals("https://www.facebook.com/market.example", Host.awaitStarted().getDataString());
        main.findViewById(R.id.img_twitter).performClick();
        assertEquals("https://twitter.com/market_example", Host.awaitStarted().getDataString());
        main.findViewById(R.id.img_instagram).performClick();
        assertEquals("https://www.instagram.com/market.example", Host.awaitStarted().getDataString());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // This returns an empty string when no dialog is showing or the latest one has no title
        // view, so Host.await can poll it without throwing.
        return d != null && d.isShowing() && d.findViewById(R.id.text_titel) != null
                ? ((TextView) d.findViewById(R.id.text_titel)).getText().toString() : "";
    }

    @Test
    public void editProfileSavesNamesAndConfirmsANewMobileBySms() {
        EditProfileActivity edit = Host.start(EditProfileActivity.class, new Intent());
        // The phone field is filled from the signed-in session's number.
        assertEquals(Session.MOBILE, ((EditText) edit.findViewById(R.id.phone_number_edt)).getText().toString());
        type(edit, R.id.text_last_name, "");
        // An empty last name is refused on the screen: the field's error is set to the prompt.
        edit.findViewById(R.id.btn_data_modification).performClick();
        assertEquals(edit.getString(R.string.Please_enter_last_name), ((EditText) edit.findViewById(R.id.text_last_name)).getError());

        type(edit, R.id.text_first_name, "Can");
        type(edit, R.id.text_last_name, "Demir");
        edit.findViewById(R.id.btn_data_modification).performClick();
        // Saving the names shows the modified_account dialog and stores them joined by a space,
        // here as "Can Demir".
        Host.await(() -> dialogTitle().equals(edit.getString(R.string.modified_account)));
        assertEquals("Can Demir", AppPreferences.getString(app, "user_name"));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_done).performClick();

        type(edit, R.id.phone_number_edt, "5559998877");
        // A changed number is not stored yet. An SMS code dialog opens, and the stored mobile
        // stays Session.MOBILE until the code is confirmed.
        edit.findViewById(R.id.btn_data_modification).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_activation_code) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        assertEquals(Session.MOBILE, AppPreferences.getString(app, "mobile"));
        ((EditText) sms.findViewById(R.id.edt_activation_code)).setText(backend.smsCode("5559998877"));
        // backend.smsCode gives the code sent to that number. Entering it enables text_add, and
        // confirming stores the new number, closes the SMS dialog and shows modified_account.
        assertTrue(sms.findViewById(R.id.text_add).isEnabled());
        sms.findViewById(R.id.text_add).performClick();
        Host.await(() -> AppPreferences.getString(app, "mobile").equals("5559998877"));
        assertFalse(sms.isShowing());
        assertEquals(edit.getString(R.string.modified_account), dialogTitle());
    }

    @Test
    public void profileRefusalsShowTheMessageOrRenewTheSession() {
        EditProfileActivity edit = Host.start(EditProfileActivity.class, new Intent());
        type(edit, R.id.phone_number_edt, "5559998877");
        edit.findViewById(R.id.btn_data_modification).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_activation_code) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.edt_activation_code)).setText("0000".equals(backend.smsCode("5559998877")) ? "1111" : "0000");
        // The code entered is never the right one: 1111 if the backend's code is 0000, otherwise
        // 0000.
        sms.findViewById(R.id.text_add).performClick();
        Host.await(() -> "The verification code is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A wrong code keeps the dialog open and the stored number unchanged.
        assertTrue(sms.isShowing());
        assertEquals(Session.MOBILE, AppPreferences.getString(app, "mobile"));

        // An expired session (106) is renewed through auth/re_login.
        String token = AppPreferences.getString(app, "access_token");
        // Skip closes the SMS dialog, and the next save meets an expired session. The wait ends
        // when access_token has changed, and TokenS must then be 1.
        backend.expireSessions();
        sms.findViewById(R.id.text_Skip_login).performClick();
        edit.findViewById(R.id.btn_data_modification).performClick();
        Host.await(() -> !AppPreferences.getString(app, "access_token").equals(token));
        assertEquals(1, AppPreferences.getInt(app, "TokenS"));
    }

    /** Taps the language with this locale in the screen's language list. */
    private static void pickLanguage(Activity a, String name) {
        // This opens the language list and waits until its three rows are bound. Rows are then
        // matched by their shown name.
        a.findViewById(R.id.linear_languae).performClick();
        RecyclerView list = a.findViewById(R.id.recycler_languae);
        Host.await(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.text_language);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no language " + name);
    }

    @Test
    public void languageFromTheDrawerRestartsTheAppInIt() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        openDrawer(main);
        pickLanguage(main, "العربية");
        // Picking Arabic in the drawer restarts MainActivity and stores the language together with
        // the currency and WhatsApp number.
        assertEquals(MainActivity.class.getName(), started());
        assertEquals("ar", AppPreferences.getString(app, "language"));
        assertEquals("ل.ت", AppPreferences.getString(app, "currency"));
        assertEquals("+905550000000", AppPreferences.getString(app, "whatsApp"));
        // A fresh MainActivity then uses Arabic strings and a right-to-left layout.
        MainActivity again = Host.start(MainActivity.class, new Intent());
        assertEquals("تواصل معنا", again.getString(R.string.Connect_us));
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void languageFromTheProfileRestartsTheAppInIt() {
        MainActivity before = Host.start(MainActivity.class, new Intent());
        // The English category name is awaited first, so the Turkish one at the end shows that the
        // category text followed the language.
        Host.await(() -> Host.texts(before).contains("Fruit & Vegetables"));
        EditProfileActivity edit = Host.start(EditProfileActivity.class, new Intent());
        pickLanguage(edit, "Türkçe");
        Intent splash = Host.awaitStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Choosing a language from the profile goes through SplashActivity, and Host.follow runs
        // it on to the activity it starts.
        Activity main = Host.follow(Host.start(SplashActivity.class, splash));
        assertTrue(main instanceof MainActivity);
        assertEquals("Bize ulaşın", main.getString(R.string.Connect_us));
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getWindow().getDecorView().getLayoutDirection());
        Host.await(() -> Host.texts(main).contains("Meyve ve Sebze"));
    }
}
