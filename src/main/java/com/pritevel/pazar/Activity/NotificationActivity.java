/*
 * Shows the splash layout for 2.5 seconds and then opens MainActivity as the root of a fresh task.
 * When the stored TokenS preference equals 1, the launch also carries type_notification set to 1
 * for MainActivity to read.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;

public class NotificationActivity extends AppCompatActivity {
    int TokenS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        try {
            setContentView(R.layout.activity_splash);

            // Read once at creation; any value other than 1, including the default for an unset
            // preference, takes the plain launch path.
            TokenS = AppPreferences.getInt(this,"TokenS");

            // Bound to the main looper, so the delayed launch runs on the UI thread about 2500 ms
            // after creation.
            final Handler handler = new Handler(Looper.getMainLooper());

            if (TokenS ==1){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops every activity in the task,
                            // so back from MainActivity leaves the app instead of returning to
                            // this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("type_notification",1);
                            startActivity(intent);
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },2500);
            }else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },2500);
            }


        } catch (Exception e) {

        }
    }
}
