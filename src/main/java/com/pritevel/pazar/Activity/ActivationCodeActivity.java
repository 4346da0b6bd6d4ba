/*
 * Lets a user enter the SMS verification code sent to their mobile number and submits it to the
 * server to complete sign-in. onCreate reads the country code and mobile number from the launching
 * intent, and the country id and language from AppPreferences, then wires the input field, buttons
 * and a two-minute countdown label. Confirming posts the code through ActivationUser; a successful
 * reply stores the access token and user details in preferences and replaces the task with
 * MainActivity. Skipping records a guest-style token state and also opens MainActivity.
 * Connectivity is watched by a receiver registered in onStart and unregistered in onStop, plus the
 * app-wide listener set in onResume.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.ToolsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCodeActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    MaskedEditText edt_activation_code;
    View view_activation_code;
    TextView btn_confirmation,btn_Skip_login, text_verification_number,text_not_receive_the_verification_number,text_Send_again,text_time_sms;
    ImageView img_logo;
    /**
     * country_code and mobil come from the launching intent and are shown together in the prompt;
     * country_id and language are read from preferences.
     */
    String country_code,mobil,country_id,language;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Counts down 120 seconds in one-second ticks, and is started in onCreate and cancelled only
     * on a successful activation.
     */
    CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {

        public void onTick(long millisUntilFinished) {
         try {
             // Shows minutes and the seconds left in the current minute, without zero padding. For
             // example, 95000 ms gives 1 and 35, shown as "1:35", while 65000 ms gives "1:5". The
             // catch guards ticks that arrive when the label cannot be updated.
             text_time_sms.setText(millisUntilFinished / 60000 + ":" + millisUntilFinished % 60000 / 1000);
         }catch (Exception e){}
        }

        public void onFinish() {
            Log.e("vigseiuFoiaNCKL","Done !");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        try {
            setContentView(R.layout.activity_activation_code);
            ToolsUtil.CloseData(this);
            country_code = getIntent().getStringExtra("country_code");
            mobil = getIntent().getStringExtra("mobil");
            country_id = AppPreferences.getString(this, "country_id");
            language = AppPreferences.getString(this, "language");

            edt_activation_code = (MaskedEditText) findViewById(R.id.edt_activation_code);
            view_activation_code = findViewById(R.id.view_activation_code);
            btn_Skip_login = (TextView) findViewById(R.id.btn_Skip_login);
            btn_confirmation = (TextView) findViewById(R.id.btn_confirmation);
            text_not_receive_the_verification_number = (TextView) findViewById(R.id.text_not_receive_the_verification_number);
            text_Send_again = (TextView) findViewById(R.id.text_Send_again);
            text_time_sms = (TextView) findViewById(R.id.text_time_sms);
            text_verification_number = (TextView) findViewById(R.id.text_verification_number);
            img_logo = (ImageView) findViewById(R.id.img_logo);
            // The timer starts once the views exist, because onTick writes into text_time_sms.
            countDownTimer.start();

            edt_activation_code.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s1) {

                    // The trimmed text "- - - -" counts as an empty code. Any other text enables
                    // the confirm button, shows the underline view and switches to the bold font;
                    // that exact text reverses all of these, so the two branches always leave the
                    // UI in one consistent state.
                    String s = edt_activation_code.getText().toString().trim();
                    if (!s.equals("- - - -")) {

                        btn_confirmation.setEnabled(true);
                        btn_confirmation.setBackgroundResource(R.drawable.shape_btn_selected);
                        view_activation_code.setVisibility(View.VISIBLE);
                        edt_activation_code.setBackgroundResource(0);
                        edt_activation_code.setTypeface(ToolsUtil.getFontBold(ActivationCodeActivity.this));
                    }
                    if (s.equals("- - - -")) {
                        btn_confirmation.setEnabled(false);
                        btn_confirmation.setBackgroundResource(R.drawable.shape_btn_unselected);
                        edt_activation_code.setBackgroundResource(R.drawable.shape_edet_mobil);
                        view_activation_code.setVisibility(View.GONE);
                        edt_activation_code.setTypeface(ToolsUtil.getFontRegular(ActivationCodeActivity.this));
                    }


                }


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }
            });

            // language must be non-null at this point; a null would throw here, and the
            // surrounding catch would skip the rest of the setup, including the click listeners.
            if (language.equals("ar")) {
                img_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_ar));
            } else {
                img_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_en));
            }

            btn_confirmation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String passcode = edt_activation_code.getText().toString();
                    if (!passcode.isEmpty()) {
                        // The spaces between digits are stripped before sending, so a field
                        // reading "1 2 3 4" is sent as "1234".
                        String activation_code = passcode.replace(" ", "");
                        ActivationUser(activation_code, country_id, mobil);
                    } else {

                        edt_activation_code.setError(getResources().getString(R.string.Please_enter_activation_code));
                        edt_activation_code.requestFocus();
                        edt_activation_code.setText("");
                    }
                }
            });

            btn_Skip_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the session with TokenS 2, as opposed to the 1 saved after a
                    // successful activation. The clear-task flags remove this screen from the back
                    // stack without an explicit finish().
                    AppPreferences.saveInt(ActivationCodeActivity.this, "TokenS", 2);
                    Intent intent = new Intent(ActivationCodeActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            text_Send_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The prompt ends with the country code and number placed directly together, so the
            // user can see which phone should receive the SMS.
            text_verification_number.setText(getResources().getString(R.string.Please_enter_verification_number_sent_by_SMS_number) + "  " + country_code + mobil);
            text_verification_number.setTypeface(ToolsUtil.getFontBold(ActivationCodeActivity.this));
            edt_activation_code.setTypeface(ToolsUtil.getFontRegular(ActivationCodeActivity.this));
            btn_Skip_login.setTypeface(ToolsUtil.getFontBold(ActivationCodeActivity.this));
            btn_confirmation.setTypeface(ToolsUtil.getFontBold(ActivationCodeActivity.this));
            text_time_sms.setTypeface(ToolsUtil.getFontRegular(ActivationCodeActivity.this));
            text_not_receive_the_verification_number.setTypeface(ToolsUtil.getFontRegular(ActivationCodeActivity.this));
            text_Send_again.setTypeface(ToolsUtil.getFontBold(ActivationCodeActivity.this));

            // manually check connection status
            ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());
        } catch (Exception e) { }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected",isConnected+"");
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        } else {
            ToolsUtil.showDialog_intetnet(this, isConnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        }catch (Exception e){}
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The receiver is registered here and unregistered in onStop, so it listens only while
            // the activity is visible. The catch blocks absorb a duplicate registration or an
            // unregister with no matching registration.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {}
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {}
    }

    /**
     * Posts the code, country id and mobile number to the activation endpoint. The loading dialog
     * is shown in onStart and hidden in onFinish, which also runs after a failed request; the JSON
     * catch hides it as well.
     */
    private void ActivationUser(String verify_code,final String country_id,final String mobile) {
        RequestParams params = new RequestParams();
        try {
            params.put("verify_code", verify_code);
            params.put("country_id",country_id);
            params.put("mobile", mobile);
        } catch (Exception e) {
        }
        ToolsUtil.Header(this).post(ToolsUtil.URL_Post_activation, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(ActivationCodeActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject jsonObject_main = new JSONObject(response.toString());
                    // The reply must carry "status" and "message"; when status is true it must
                    // also carry "data" with "access_token" and an "auth" object. If any key is
                    // missing, getString or getJSONObject throws, and no preferences are written.
                    boolean status = jsonObject_main.getBoolean("status");
                    String message = jsonObject_main.getString("message");
                    if (status) {
                        JSONObject jsonObject_data = jsonObject_main.getJSONObject("data");
                        final String access_token = jsonObject_data.getString("access_token");

                        JSONObject jsonObject_auth = jsonObject_data.getJSONObject("auth");
                        final String id_auth = jsonObject_auth.getString("id");
                        final String first_name = jsonObject_auth.getString("first_name");
                        final String last_name = jsonObject_auth.getString("last_name");
                        final String mobile = jsonObject_auth.getString("mobile");
                        final String country_id = jsonObject_auth.getString("country_id");
                        // The value is discarded, but getString still throws when "verify_code" is
                        // absent, so that key is required for sign-in to proceed.
                        jsonObject_auth.getString("verify_code");
                        final String country_code = jsonObject_auth.getString("country_code");

                        AppPreferences.saveInt(ActivationCodeActivity.this, "TokenS", 1);//مستخدم عادي
                        AppPreferences.saveString(ActivationCodeActivity.this, "access_token", access_token);
                        AppPreferences.saveString(ActivationCodeActivity.this, "UserID", id_auth);
                        AppPreferences.saveString(ActivationCodeActivity.this, "country_id", country_id);
                        AppPreferences.saveString(ActivationCodeActivity.this, "country_code", country_code);
                        // user_name is built as first and last name joined by one space, for
                        // example "Sara" and "Ali" give "Sara Ali".
                        AppPreferences.saveString(ActivationCodeActivity.this, "user_name", first_name + " " + last_name);
                        AppPreferences.saveString(ActivationCodeActivity.this, "first_name", first_name);
                        AppPreferences.saveString(ActivationCodeActivity.this, "last_name", last_name);
                        AppPreferences.saveString(ActivationCodeActivity.this, "mobile", mobile);
                        // All Hawk storage is wiped once the new credentials are saved. The timer
                        // is then cancelled so it stops updating a finishing activity.
                        Hawk.deleteAll();
                        countDownTimer.cancel();
                        Intent intent = new Intent(ActivationCodeActivity.this, MainActivity.class);
                        // Clearing the task and finishing here means Back cannot return to the
                        // code screen after sign-in.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        // On a rejected code, the server's message is shown as the field error and
                        // the field is cleared, which also turns the confirm button back off
                        // through the text watcher.
                        edt_activation_code.setError(message + "");
                        edt_activation_code.requestFocus();
                        edt_activation_code.setText("");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToolsUtil.hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });

    }

}
