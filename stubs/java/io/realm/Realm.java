package io.realm;

import android.content.Context;

/**
 * Stand-in for Realm's entry point (the served Realm library holds only Android native code). The
 * app initialises Realm and sets its default configuration but stores nothing in it.
 */
public final class Realm {

    private static RealmConfiguration defaultConfiguration;

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }
}
