/*
 * Sets up app-wide services when the process starts and exposes the application object through a
 * static getter. onCreate records the instance, initializes Hawk storage, applies the saved
 * language through Lingver, sets the default Realm database and forces the light theme.
 * ConnectivityReceiver reaches system services through getInstance.
 */
package com.pritevel.pazar.app;

import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AppController extends Application {


    private static AppController mInstance;

    public static final String TAG = AppController.class.getSimpleName();

    public AppController() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so getInstance returns this object even if a later setup step throws.
        mInstance = this;
        try {
            String language = AppPreferences.getString(this, "language");
            Hawk.init(this).build();
            // Arabic is the initial locale, and the saved language then replaces it. For example,
            // a stored "tr" switches the app to Turkish.
            Lingver.init(this, "ar");
            Realm.init(this);
            Lingver.getInstance().setLocale(this, language);
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("customer.realm").schemaVersion(1).build());
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);

            Log.e("languagelanguage", language + "");
        } catch (Exception e) {
            // A failure skips the remaining setup steps but lets the app go on starting.
            Log.e(TAG, "start-up setup failed", e);
        }
    }


    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Replaces the single static listener, so only the most recent caller is notified.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        try {
            ConnectivityReceiver.connectivityReceiverListener = listener;
        } catch (Exception ignored) {
        }
    }
}
