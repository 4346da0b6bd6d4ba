package com.pritevel.pazar;

import android.content.Context;

import com.pritevel.pazar.Models.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The preferences a finished login leaves (as ActivationCodeActivity saves them), for the
 * catalogue's customer 1 (Turkey, app 1), with its address 1 in location 1 chosen.
 */
final class Session {

    static final String MOBILE = "5551234567";

    static Context signIn(Backend backend) {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.saveString(c, "country_id", "1");
        AppPreferences.saveString(c, "app_id", "1");
        AppPreferences.saveString(c, "language", "en");
        AppPreferences.saveString(c, "currency", "TL");
        AppPreferences.saveInt(c, "TokenS", 1);
        AppPreferences.saveString(c, "access_token", backend.signIn(1, MOBILE));
        AppPreferences.saveString(c, "UserID", "1");
        AppPreferences.saveString(c, "mobile", MOBILE);
        AppPreferences.saveString(c, "first_name", "Ayse");
        AppPreferences.saveString(c, "last_name", "Yilmaz");
        AppPreferences.saveString(c, "location_id", "1");
        AppPreferences.saveString(c, "address_id", "1");
        AppPreferences.saveString(c, "address_name", "Home");
        return c;
    }
}
