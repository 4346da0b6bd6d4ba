package com.pritevel.pazar.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;

/**
 * The "contact us" screen. While it is visible, active is true and MyFirebaseMessagingService holds
 * back text notifications.
 */
public class ChatActivity extends AppCompatActivity {

    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }
}
