package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Stand-in for the Lingver library (not served): keeps the chosen language, makes it the default
 * Locale and applies it to the configuration of the application and of every activity created
 * afterwards, so that resources and layout direction follow it.
 */
public final class Lingver {

    private static Lingver instance;
    private final Application application;
    /**
     * The locale is kept only in memory, so each init starts again from defaultLanguage; the
     * Lingver library stores the chosen language so that it survives a restart.
     */
    private Locale locale;

    private Lingver(Application application, String defaultLanguage) {
        this.application = application;
        this.locale = new Locale(defaultLanguage);
    }

    public static Lingver init(Application application, String defaultLanguage) {
        instance = new Lingver(application, defaultLanguage);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity, instance.locale);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        apply(application, instance.locale);
        return instance;
    }

    public static Lingver getInstance() {
        return instance;
    }

    /** An empty language keeps the current one. */
    public void setLocale(Context context, String language) {
        if (language != null && !language.isEmpty()) {
            locale = new Locale(language);
        }
        apply(application, locale);
        apply(context, locale);
    }

    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
