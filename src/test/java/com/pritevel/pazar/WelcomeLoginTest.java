/*
 * Drives the welcome, login, activation-code and addresses screens under Robolectric against the
 * local backend, checking which screen starts next, the texts shown and the preferences left
 * behind. Each test seeds the preferences the screens read, starts an activity through Host, then
 * waits with Host.await or Host.settle before asserting, since the screens load their data
 * asynchronously. Login tests go through askCode, and the code to type is read back from the
 * backend with smsCode rather than guessed.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pritevel.pazar.Activity.ActivationCodeActivity;
import com.pritevel.pazar.Activity.AddressesActivity;
import com.pritevel.pazar.Activity.CountryActivity;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.WelcomeActivity;
import com.pritevel.pazar.Models.AppPreferences;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.Host;

/**
 * Welcome slides and their language choice, login by SMS code, skipping login and the renewal of
 * an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginTest {

    /**
     * A second number, distinct from Session.MOBILE, for flows that must not use the signed-in
     * customer's number.
     */
    static final String NEW_MOBILE = "5559876543";

    Backend backend;
    Context app;

    @Before
    public void boot() {
        backend = Host.boot();
        // Runs before every test, so each test meets a backend on which reset has just been
        // called.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The preferences ConutryAdapter leaves when Turkey (country 1, default language tr) is chosen. */
    private void chooseTurkey() {
        AppPreferences.saveString(app, "country_id", "1");
        AppPreferences.saveString(app, "app_id", "1");
        // The tr language is what the Turkish assertions below rely on: the welcome slide text and
        // the İleri label on the next button.
        AppPreferences.saveString(app, "language", "tr");
        AppPreferences.saveString(app, "icon_url", "https://cdn.market.example/img/flag-tr.png");
        AppPreferences.saveString(app, "example", "5XX XXX XX XX");
    }

    private static String started() {
        // Waits for the next activity the code under test starts and returns its class name, for
        // comparison with SomeActivity.class.getName().
        return Host.awaitStarted().getComponent().getClassName();
    }

    private static String text(android.app.Activity a, int id) {
        // The cast throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeShowsTheCountrySlidesAndContinuesToLogin() {
        chooseTurkey();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.pager);
        // The pager gets its adapter only once the country data arrives; exactly two pages means
        // index 1 is the last slide.
        Host.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertTrue(Host.texts(welcome).contains("Taze market ürünleri kapınızda"));
        // Only next shows on the first slide; on the last slide, index 1, next hides and
        // continuation shows instead.
        assertEquals(View.GONE, welcome.findViewById(R.id.text_continuation).getVisibility());
        welcome.findViewById(R.id.text_next).performClick();
        // Gives the page change time to run before the current item is read.
        Host.settle(300);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.text_continuation).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.text_next).getVisibility());
        welcome.findViewById(R.id.text_continuation).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusedCountryIsToldAndBackReturnsToTheCountryChoice() {
        // Country 9 is one the backend answers with status false, so the English toast carries its
        // message and the pager never gets an adapter.
        AppPreferences.saveString(app, "country_id", "9");
        AppPreferences.saveString(app, "language", "en");
        WelcomeActivity welcome = Host.start(WelcomeActivity.class, new Intent());
        Host.await(() -> "Unknown country".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter());
        welcome.findViewById(R.id.linear_back).performClick();
        Intent back = Host.awaitStarted();
        assertEquals(CountryActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TASK makes the country choice start on an empty task instead of above the welcome
        // screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void choosingALanguageStoresItAndReopensTheWelcomeInIt() {
        chooseTurkey();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class, new Intent());
        RecyclerView list = welcome.findViewById(R.id.recycler_languae);
        // The language selector appears only after the country data loads, so waiting for it also
        // means the texts are set.
        Host.await(() -> welcome.findViewById(R.id.linearLanguae).getVisibility() == View.VISIBLE);
        assertEquals("İleri", text(welcome, R.id.text_next));
        welcome.findViewById(R.id.linear_languae).performClick();
        // The list shows three languages; the third row, index 2, is the one that stores en.
        Host.await(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        assertEquals("en", AppPreferences.getString(app, "language"));
        // Choosing a language restarts WelcomeActivity; the test starts it again from the captured
        // intent to read it in English.
        Intent again = Host.awaitStarted();
        assertEquals(WelcomeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        WelcomeActivity english = Host.start(WelcomeActivity.class, again);
        Host.await(() -> Host.texts(english).contains("Fresh groceries at your door"));
        assertEquals("Next", text(english, R.id.text_next));
    }

    /** LoginActivity as the app starts it; returns the ActivationCodeActivity it opens for this mobile. */
    private ActivationCodeActivity askCode(String mobile) {
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phone_number_edt)).setText(mobile);
        login.findViewById(R.id.btn_login).performClick();
        // askCode fails here unless the login button opened the activation screen with the dial
        // code and the typed number as extras.
        Intent code = Host.awaitStarted();
        assertEquals(ActivationCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("+90", code.getStringExtra("country_code"));
        assertEquals(mobile, code.getStringExtra("mobil"));
        return Host.start(ActivationCodeActivity.class, code);
    }

    @Test
    public void loginWithTheSmsCodeStoresTheSessionAndOpensMain() {
        chooseTurkey();
        ActivationCodeActivity activation = askCode(Session.MOBILE);
        EditText field = activation.findViewById(R.id.edt_activation_code);
        // The field starts as the four-dash mask, and confirmation stays disabled until a code is
        // typed.
        assertEquals("- - - -", field.getText().toString());
        assertFalse(activation.findViewById(R.id.btn_confirmation).isEnabled());
        assertTrue(text(activation, R.id.text_verification_number).endsWith("+90" + Session.MOBILE));
        field.setText(backend.smsCode(Session.MOBILE));
        // Typed digits are shown spaced, e.g. 1234 as 1 2 3 4; the login endpoint removes spaces
        // from verify_code before comparing, so the spaced form still matches.
        assertTrue(field.getText().toString().matches("\\d \\d \\d \\d"));
        activation.findViewById(R.id.btn_confirmation).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // TokenS tells the session kind in these tests: 1 after a login, 2 as a guest, 0 with
        // neither.
        assertEquals(1, AppPreferences.getInt(app, "TokenS"));
        assertEquals("Ayşe Yılmaz", AppPreferences.getString(app, "user_name"));
        assertEquals("1", AppPreferences.getString(app, "UserID"));
        assertEquals("+90", AppPreferences.getString(app, "country_code"));
        assertFalse(AppPreferences.getString(app, "access_token").isEmpty());
        assertTrue(activation.isFinishing());
    }

    @Test
    public void refusedNumberAndWrongCodeAreShownOnTheirFields() {
        chooseTurkey();
        AppPreferences.saveString(app, "language", "en");
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        // With an empty number the error appears on the field and nothing is started, checked
        // after a 300 ms pause.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.Please_enter_your_phone_number),
                ((EditText) login.findViewById(R.id.phone_number_edt)).getError().toString());
        Host.settle(300);
        assertEquals(null, Host.nextStarted());

        ActivationCodeActivity activation = askCode(NEW_MOBILE);
        EditText field = activation.findViewById(R.id.edt_activation_code);
        String right = backend.smsCode(NEW_MOBILE);
        // Picks a code sure to be wrong: 1111 if the right one is 0000, else 0000.
        field.setText(right.equals("0000") ? "1111" : "0000");
        activation.findViewById(R.id.btn_confirmation).performClick();
        // The backend answers wrong_code with error_code 103; the screen then resets the field to
        // the mask and disables confirmation, and no session is stored.
        Host.await(() -> field.getError() != null);
        assertEquals("The verification code is wrong", field.getError().toString());
        assertEquals("- - - -", field.getText().toString());
        assertFalse(activation.findViewById(R.id.btn_confirmation).isEnabled());
        assertEquals(0, AppPreferences.getInt(app, "TokenS"));
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void skippingLoginContinuesAsGuest() {
        chooseTurkey();
        ActivationCodeActivity activation = askCode(NEW_MOBILE);
        // Skipping stores a guest session, TokenS 2, with no access token.
        activation.findViewById(R.id.btn_Skip_login).performClick();
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(2, AppPreferences.getInt(app, "TokenS"));
        assertTrue(AppPreferences.getString(app, "access_token").isEmpty());
    }

    @Test
    public void expiredSessionIsRenewedAndAnUnknownCustomerStartsOver() {
        Session.signIn(backend);
        String old = AppPreferences.getString(app, "access_token");
        // Expired sessions make the stored token unknown to the backend, which answers 106; the
        // addresses screen must get a new token by re-login with the stored country and mobile,
        // and no screen is started.
        backend.expireSessions();
        Host.start(AddressesActivity.class, new Intent());
        Host.await(() -> !AppPreferences.getString(app, "access_token").equals(old));
        assertEquals(1, AppPreferences.getInt(app, "TokenS"));
        assertEquals(Session.MOBILE, AppPreferences.getString(app, "mobile"));
        assertEquals(null, Host.nextStarted());

        backend.expireSessions();
        // With the customer forgotten, re_login also answers 106, so the app clears token, country
        // and mobile, sets TokenS to 0 and goes back to the country choice.
        backend.forgetCustomer(Session.MOBILE);
        Host.start(AddressesActivity.class, new Intent());
        assertEquals(CountryActivity.class.getName(), started());
        assertEquals(0, AppPreferences.getInt(app, "TokenS"));
        assertTrue(AppPreferences.getString(app, "access_token").isEmpty());
        assertTrue(AppPreferences.getString(app, "country_id").isEmpty());
        assertTrue(AppPreferences.getString(app, "mobile").isEmpty());
    }
}
