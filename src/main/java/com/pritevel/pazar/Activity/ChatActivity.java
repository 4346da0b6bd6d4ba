/*
 * Shows the WhatsApp number read from preferences and opens it through wa.me when tapped. A back
 * row closes the screen. Connectivity is followed in two ways: onStart registers
 * connectivityReceiver and onStop removes it, while onResume makes this screen AppController's
 * listener. onNetworkConnectionChanged then shows or hides the no-internet dialog.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.ToolsUtil;

/**
 * The "contact us" screen. It offers the shop's WhatsApp contact (pref whatsApp, stored from the
 * country config) and opens it as https://wa.me/ followed by the number's digits. While it is
 * visible, active is true and MyFirebaseMessagingService holds back text notifications.
 */
public class ChatActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Static, so it can be read without an instance; onStart sets it and onStop clears it.
     */
    public static boolean active = false;
    LinearLayout linear_back;
    ImageView imge_back;
    TextView text_titel, text_whatsApp;
    String whatsApp;
    /**
     * Created once per screen, so the receiver that onStart registers is the same one onStop
     * unregisters.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_chat);
        // Runs the remote close check that CloseActivity belongs to before the screen is wired up.
        ToolsUtil.CloseData(this);
        // Read once, when the screen is created; the click handler uses this copy, not the
        // preference.
        whatsApp = AppPreferences.getString(this, "whatsApp");
        linear_back = findViewById(R.id.linear_back);
        imge_back = findViewById(R.id.imge_back);
        text_titel = findViewById(R.id.text_titel);
        text_whatsApp = findViewById(R.id.text_whatsApp);
        text_titel.setTypeface(ToolsUtil.getFontBold(this));
        text_whatsApp.setTypeface(ToolsUtil.getFontBold(this));
        text_whatsApp.setText(whatsApp);
        // For Arabic the back arrow is mirrored to point right.
        if (AppPreferences.getString(this, "language").equals("ar")) {
            imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
        }
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        text_whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // wa.me takes the number in international form with digits only, e.g. 905550000000.
                if (!whatsApp.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + whatsApp.replaceAll("[^0-9]", "")));
                    // The link opens in a new task, outside this app's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // manually check connection status
        ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        } else {
            ToolsUtil.showDialog_intetnet(this, isConnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure to register is ignored, so the screen still resumes without the listener.
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {}
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {}
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {}
    }
}
