package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;

/**
 * The launcher, also how a language change restarts the app. Shows the splash layout for 2500 ms,
 * then opens the country list when no country is stored, the main screen for a signed-in user or a
 * guest who skipped the login (TokenS 1 or 2), and the login otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Class<?> next;
                int TokenS = AppPreferences.getInt(SplashActivity.this, "TokenS");
                if (AppPreferences.getString(SplashActivity.this, "country_id").isEmpty()) {
                    next = CountryActivity.class;
                } else if (TokenS == 1 || TokenS == 2) {
                    next = MainActivity.class;
                } else {
                    next = LoginActivity.class;
                }
                Intent intent = new Intent(SplashActivity.this, next);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 2500);
    }
}
