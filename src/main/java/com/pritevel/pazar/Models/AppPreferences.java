package com.pritevel.pazar.Models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, kept in one SharedPreferences file. getString gives "" and getInt
 * gives 0 for a key that was never saved.
 */
public class AppPreferences {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pazar", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void delete(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
