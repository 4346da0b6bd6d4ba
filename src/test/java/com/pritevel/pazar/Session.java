/*
 * Fills the app's preferences with everything a chosen country and a completed login would leave,
 * so tests can open signed-in screens without going through those screens. The only backend call
 * is signIn for customer 1, whose token is stored as access_token; every other value is fixed.
 */
package com.pritevel.pazar;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemLanguage;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;

/**
 * The preferences that choosing Turkey (app 1, as ConutryAdapter saves them) and a finished login
 * (as ActivationCodeActivity saves them) leave, for the catalogue's customer 1, with its address 1
 * in location 1 chosen.
 */
final class Session {

    /**
     * Used both for the backend sign-in and as the stored mobile, so the two match.
     */
    static final String MOBILE = "5551234567";

    static Context signIn(Backend backend) {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.saveString(c, "country_id", "1");
        AppPreferences.saveString(c, "app_id", "1");
        AppPreferences.saveString(c, "language", "en");
        AppPreferences.saveString(c, "currency", "TL");
        AppPreferences.saveString(c, "icon_url", "https://cdn.market.example/img/flag-tr.png");
        AppPreferences.saveString(c, "short_name", "TR");
        AppPreferences.saveString(c, "example", "5XX XXX XX XX");
        AppPreferences.saveString(c, "facebook", "https://www.facebook.com/market.example");
        AppPreferences.saveString(c, "twitter", "https://twitter.com/market_example");
        AppPreferences.saveString(c, "instagram", "https://www.instagram.com/market.example");
        AppPreferences.saveString(c, "whatsApp", "+905550000000");
        // The language list is stored as Gson JSON in the default shared preferences under
        // "languages", written directly rather than through AppPreferences.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("languages", new Gson().toJson(Arrays.asList(
                new ItemLanguage("1", "tr", "Türkçe", "https://cdn.market.example/img/lang-tr.png"),
                new ItemLanguage("2", "ar", "العربية", "https://cdn.market.example/img/lang-ar.png"),
                new ItemLanguage("3", "en", "English", "https://cdn.market.example/img/lang-en.png")))).apply();
        AppPreferences.saveInt(c, "TokenS", 1);
        // A token is asked from the backend on every call, so each sign-in after a reset gets one
        // from the current backend.
        AppPreferences.saveString(c, "access_token", backend.signIn(1, MOBILE));
        AppPreferences.saveString(c, "UserID", "1");
        AppPreferences.saveString(c, "mobile", MOBILE);
        AppPreferences.saveString(c, "first_name", "Ayse");
        AppPreferences.saveString(c, "last_name", "Yilmaz");
        AppPreferences.saveString(c, "location_id", "1");
        AppPreferences.saveString(c, "address_id", "1");
        // address_name is the value ProductsTest deletes to act as a user with no address.
        AppPreferences.saveString(c, "address_name", "Home");
        return c;
    }
}
