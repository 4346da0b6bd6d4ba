package com.pritevel.pazar.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;

/**
 * Editing an open order. Started by DetailsOrderActivit with the String extra "order_id", after
 * the SQLite table edet_order has been emptied. For now it only shows its layout.
 */
public class EdetOrderActivit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_edet_order);
    }
}
