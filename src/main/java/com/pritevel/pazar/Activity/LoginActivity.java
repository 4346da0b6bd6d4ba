/*
 * Collects the mobile number, shows the saved country's flag icon and number example, and posts
 * the number with the saved country_id. If the backend accepts it, ActivationCodeActivity opens
 * with the country code from the response and the number as typed. An empty field only shows an
 * error and sends no request. The connectivity receiver follows onStart and onStop, and the
 * AppController listener is set in onResume. Together they drive the no-internet dialog.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Asks for the mobile number (with the chosen country's flag and number example), has the backend
 * send the SMS code (auth/register) and opens ActivationCodeActivity to enter it.
 */
public class LoginActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    EditText phone_number_edt;
    TextView text_example, btn_login;
    ImageView image_conutry;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_login);
        ToolsUtil.CloseData(this);
        phone_number_edt = findViewById(R.id.phone_number_edt);
        text_example = findViewById(R.id.text_example);
        btn_login = findViewById(R.id.btn_login);
        image_conutry = findViewById(R.id.image_conutry);
        // icon_url and example come from the preferences saved for the chosen country.
        Glide.with(this).load(AppPreferences.getString(this, "icon_url")).into(image_conutry);
        text_example.setText(AppPreferences.getString(this, "example"));
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
                String mobile = phone_number_edt.getText().toString().trim();
                if (mobile.isEmpty()) {
                    // An empty number marks the field with an error and sends nothing.
                    phone_number_edt.setError(getResources().getString(R.string.Please_enter_your_phone_number));
                } else {
                    Register(mobile);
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

    /**
     * Re-registers this screen as AppController's listener each time it becomes active again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {}
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {}
    }

    /**
     * Unregisters the receiver that onStart registered, keeping the two calls paired.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {}
    }

    /**
     * A form-encoded POST of the number and the saved country_id; the number is kept final so
     * onSuccess can pass it on.
     */
    private void Register(final String mobile) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // The country chosen in CountryActivity decides which country the number belongs to.
        params.put("country_id", AppPreferences.getString(this, "country_id"));
        ToolsUtil.Header(this).post(ToolsUtil.URL_Post_Login, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(LoginActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only a true status opens the code screen; otherwise the server's message is
                    // shown.
                    if (response.getBoolean("status")) {
                        Intent intent = new Intent(LoginActivity.this, ActivationCodeActivity.class);
                        // The country code comes from the server rather than from preferences; if
                        // data or country_code is missing, a JSONException means nothing opens.
                        intent.putExtra("country_code", response.getJSONObject("data").getString("country_code"));
                        // Sent under the key "mobil", which is the key the code screen must read.
                        intent.putExtra("mobil", mobile);
                        startActivity(intent);
                    } else {
                        new CustomToastError(LoginActivity.this, response.getString("message")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });
    }
}
