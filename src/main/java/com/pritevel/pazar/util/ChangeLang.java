/*
 * Settles the app language and applies it. ChangelangeActivity normalizes the stored "language"
 * preference to ar, tr or en, using the device locale when nothing is stored yet. It then applies
 * that language through Lingver, re-registers the default Realm configuration and stores a
 * capitalized display name. One shared instance serves the whole process.
 */
package com.pritevel.pazar.util;

import android.content.Context;
import android.util.Log;

import com.pritevel.pazar.Models.AppPreferences;
import com.yariksoffice.lingver.Lingver;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeLang {
    Locale locale;
    private Context mContext;
    static ChangeLang mInstance;

    public ChangeLang(Context context) {
        mContext = context;
    }


    /**
     * The context passed on the first call is kept for good; contexts passed on later calls are
     * ignored.
     */
    public static synchronized ChangeLang getInstance(Context context) {


        if (mInstance == null) {
            mInstance = new ChangeLang(context);
        }

        return mInstance;
    }


    public void ChangelangeActivity() {

        String lang = Locale.getDefault().getLanguage();
        String namlang = AppPreferences.getString(mContext, "language");
        // When nothing is stored yet, the device language is used if it is Arabic or Turkish, and
        // English otherwise. For example, a device set to German stores "en".
        if (namlang.isEmpty()) {
            if (lang.equals("ar")) {
                AppPreferences.saveString(mContext, "language", "ar");
            } else if (lang.equals("tr")) {
                AppPreferences.saveString(mContext, "language", "tr");
            } else {
                AppPreferences.saveString(mContext, "language", "en");
            }

        } else {
            // A stored "tr" or "ar" is written back unchanged; any other value, such as "fr",
            // becomes "en".
            if (namlang.equals("tr")) {
                AppPreferences.saveString(mContext, "language", "tr");
            } else if (namlang.equals("ar")) {
                AppPreferences.saveString(mContext, "language", "ar");
            } else {
                AppPreferences.saveString(mContext, "language", "en");
            }
        }
        lang = AppPreferences.getString(mContext, "language");

        // Repeats the Realm setup done in AppController with the same file name and schema
        // version, so the two must change together.
        Realm.init(mContext);
        Lingver.getInstance().setLocale(mContext, lang);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("customer.realm").schemaVersion(1).build());

        Log.e("languagelanguage", lang + "******");
        // Stores the display name, for example "en" as "En" and "tr" as "Tr".
        AppPreferences.saveString(mContext, "language_name", capitalize(AppPreferences.getString(mContext, "language")));


    }

    /**
     * In each run of letters, the first letter is upper-cased and the rest lower-cased. Other
     * characters are copied unchanged by appendReplacement and appendTail, so "pt-br" becomes
     * "Pt-Br".
     */
    private String capitalize(String str) {
        StringBuffer outpuStr = new StringBuffer();
        String midleStr;
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            midleStr = matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase();
            matcher.appendReplacement(outpuStr, midleStr);
        }
        matcher.appendTail(outpuStr);
        return outpuStr.toString();
    }

}
