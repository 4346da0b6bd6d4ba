package com.pritevel.pazar.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;

/**
 * Checkout: delivery time, payment method and placing the order. Started by CartFragment after a
 * successful order check, with the String extra "promo_id" ("" when no promo code was accepted).
 * For now it only shows its layout.
 */
public class PaymentDeliveryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_payment_delivery);
    }
}
