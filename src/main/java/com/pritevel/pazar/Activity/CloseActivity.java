package com.pritevel.pazar.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;

/**
 * Shown in place of every screen when the remote close switch (ToolsUtil.CloseData) closes this
 * version of the app: it tells the user the app is closed.
 */
public class CloseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_close);
    }
}
