/*
 * Lets the user edit their first name, last name and mobile number, and switch the app language.
 * onCreate reads the saved values from AppPreferences into the form, wires the views, and builds a
 * language picker when more than one language is stored. Saving sends a PUT through UpdateProfile.
 * When the server reports a changed mobile, the SMS dialog collects a code, and UpdateMobile sends
 * it in a second PUT. Preferences are written only from the server's replies, so the saved mobile
 * changes only after that verification. Picking a language or leaving the screen restarts the task
 * at SplashActivity or MainActivity.
 */
package com.pritevel.pazar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Adapter.LanguageAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemLanguage;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two callbacks. ConnectivityReceiverListener is registered with AppController in
 * onResume. IMethodCaller lets LanguageAdapter call refreshMethod when a row is picked.
 */
public class EditProfileActivity extends AppCompatActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener,
        LanguageAdapter.IMethodCaller {
    /**
     * Kept as fields so each show method can see whether its dialog is already on screen and
     * refuse to open a second one. UpdateMobile also dismisses dialog_sms after a successful
     * verification.
     */
    Dialog dialog, dialog_sms;
    /**
     * Filled once in onCreate from AppPreferences. The save handlers use their own local copies,
     * so these fields keep the values that were loaded, not the ones the user edited.
     */
    String language, mobile, icon_url, last_name, first_name,example;
    TextView btn_data_modification, text_first_name_last_name_and_phone_number, text_back, btn_discard, text_languae,text_example;
    ImageView imge_back, image_conutry, imge_arrow;
    LinearLayout linear_back, linear_languae, linear_tool, linear, linearLanguae;
    EditText text_first_name, text_last_name, phone_number_edt;
    FrameLayout frame_phone_number;
    View view_first_name, view_last_name, view_phone_number;
    RecyclerView recycler_languae;
    LanguageAdapter languageAdapter;
    /**
     * True while the language list is expanded. The header tap toggles it; taps on linear_tool,
     * linear, or a picked language reset it to false.
     */
    boolean Status_lang = false;
    /**
     * One receiver for the activity's life. It is registered in onStart and unregistered in
     * onStop, so the pair must stay balanced.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets on the activity is in place when the
        // layout is inflated.
        ChangeLang.getInstance(EditProfileActivity.this).ChangelangeActivity();
        try {
            setContentView(R.layout.activity_edit_profile);
            ToolsUtil.CloseData(EditProfileActivity.this);
            language = AppPreferences.getString(EditProfileActivity.this, "language");
            first_name = AppPreferences.getString(EditProfileActivity.this, "first_name");
            last_name = AppPreferences.getString(EditProfileActivity.this, "last_name");
            mobile = AppPreferences.getString(EditProfileActivity.this, "mobile");
            icon_url = AppPreferences.getString(EditProfileActivity.this, "icon_url");
            example = AppPreferences.getString(EditProfileActivity.this, "example");
            text_first_name_last_name_and_phone_number = findViewById(R.id.text_first_name_last_name_and_phone_number);
            text_back = findViewById(R.id.text_back);
            text_first_name = findViewById(R.id.text_first_name);
            text_last_name = findViewById(R.id.text_last_name);
            phone_number_edt = findViewById(R.id.phone_number_edt);
            view_first_name = findViewById(R.id.view_first_name);
            view_last_name = findViewById(R.id.view_last_name);
            view_phone_number = findViewById(R.id.view_phone_number);
            btn_data_modification = findViewById(R.id.btn_data_modification);
            btn_discard = findViewById(R.id.btn_discard);
            frame_phone_number = findViewById(R.id.frame_phone_number);
            linear_back = findViewById(R.id.linear_back);
            recycler_languae = findViewById(R.id.recycler_languae);
            linear_languae = findViewById(R.id.linear_languae);
            text_languae = findViewById(R.id.text_languae);
            imge_arrow = findViewById(R.id.imge_arrow);
            linear_tool = findViewById(R.id.linear_tool);
            linear = findViewById(R.id.linear);
            imge_back = findViewById(R.id.imge_back);
            linearLanguae = findViewById(R.id.linearLanguae);
            image_conutry = findViewById(R.id.image_conutry);
            text_example = findViewById(R.id.text_example);
            // The icon URL comes from preferences. Glide loads it into image_conutry
            // asynchronously, so the image may appear after the screen does.
            Glide.with(EditProfileActivity.this).load(icon_url).into(image_conutry);

            // Both the back row and the discard button go through onBackPressed. The typed edits
            // are never written anywhere on this path.
            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            btn_discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            int color = getResources().getColor(R.color.color_btn);
            imge_arrow.setColorFilter(color);
            linear_languae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening shows the list, hides the header row and flips the arrow up. Closing
                    // reverses all three steps. The two outside-tap listeners below and
                    // refreshMethod repeat the closing steps, so all four places must change
                    // together.
                    if (Status_lang == false) {
                        Status_lang = true;
                        recycler_languae.setVisibility(View.VISIBLE);
                        linear_languae.setVisibility(View.GONE);
                        Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_arrow_up);
                        imge_arrow.setImageDrawable(closeDrawable);
                    } else if (Status_lang == true) {
                        Status_lang = false;
                        recycler_languae.setVisibility(View.GONE);
                        linear_languae.setVisibility(View.VISIBLE);
                        Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
                        imge_arrow.setImageDrawable(closeDrawable);
                    }
                }
            });
            linear_tool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Status_lang = false;
                    recycler_languae.setVisibility(View.GONE);
                    linear_languae.setVisibility(View.VISIBLE);
                    Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
                    imge_arrow.setImageDrawable(closeDrawable);
                }
            });
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Status_lang = false;
                    recycler_languae.setVisibility(View.GONE);
                    linear_languae.setVisibility(View.VISIBLE);
                    Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
                    imge_arrow.setImageDrawable(closeDrawable);
                }
            });
            // The fields are filled before the TextWatchers are attached, so the watchers do not
            // run for this prefill. Only the bold font is set here; the underline view and
            // background keep their layout defaults.
            if (!first_name.isEmpty()) {
                text_first_name.setText(first_name);
            }
            text_first_name.setTypeface(ToolsUtil.getFontBold(EditProfileActivity.this));
            if (!last_name.isEmpty()) {
                text_last_name.setText(last_name);
            }
            text_last_name.setTypeface(ToolsUtil.getFontBold(EditProfileActivity.this));
            if (!mobile.isEmpty()) {
                phone_number_edt.setText(mobile);
            }
            phone_number_edt.setTypeface(ToolsUtil.getFontBold(EditProfileActivity.this));
            // Each field watcher checks the trimmed text. Any visible character shows the
            // underline view, clears the bordered background and sets the bold font. Empty or
            // whitespace-only text restores the bordered shape, hides the underline and sets the
            // regular font. For example, "  " counts as empty here.
            text_first_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (String.valueOf(editable).trim().length() > 0) {
                        view_first_name.setVisibility(View.VISIBLE);
                        text_first_name.setBackgroundResource(0);
                        text_first_name.setTypeface(ToolsUtil.getFontBold(EditProfileActivity.this));
                    } else {
                        text_first_name.setBackgroundResource(R.drawable.shape_edet_mobil);
                        view_first_name.setVisibility(View.GONE);
                        text_first_name.setTypeface(ToolsUtil.getFontRegular(EditProfileActivity.this));
                    }
                }
            });
            text_last_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (String.valueOf(editable).trim().length() > 0) {
                        view_last_name.setVisibility(View.VISIBLE);
                        text_last_name.setBackgroundResource(0);
                        text_last_name.setTypeface(ToolsUtil.getFontBold(EditProfileActivity.this));
                    } else {
                        text_last_name.setBackgroundResource(R.drawable.shape_edet_mobil);
                        view_last_name.setVisibility(View.GONE);
                        text_last_name.setTypeface(ToolsUtil.getFontRegular(EditProfileActivity.this));
                    }
                }
            });
            phone_number_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same rule as the name fields, except that the bordered background sits on
                    // frame_phone_number rather than on the EditText itself.
                    if (String.valueOf(editable).trim().length() > 0) {
                        view_phone_number.setVisibility(View.VISIBLE);
                        frame_phone_number.setBackgroundResource(0);
                        phone_number_edt.setTypeface(ToolsUtil.getFontBold(EditProfileActivity.this));
                    } else {
                        frame_phone_number.setBackgroundResource(R.drawable.shape_edet_mobil);
                        view_phone_number.setVisibility(View.GONE);
                        phone_number_edt.setTypeface(ToolsUtil.getFontRegular(EditProfileActivity.this));
                    }
                }
            });
            btn_data_modification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fields are checked in order: first name, then last name, then mobile. Only
                    // the first empty one gets an error and focus. The check uses isEmpty without
                    // trimming, so a field holding only spaces passes and is sent as is.
                    String number_mobile = phone_number_edt.getText().toString();
                    String last_name = text_last_name.getText().toString();
                    String first_name = text_first_name.getText().toString();
                    if (!first_name.isEmpty()) {
                        if (!last_name.isEmpty()) {
                            if (!number_mobile.isEmpty()) {
                                UpdateProfile(number_mobile, first_name, last_name);
                            } else {
                                phone_number_edt.setError(getResources().getString(R.string.Please_enter_your_phone_number));
                                phone_number_edt.requestFocus();
                                // Clearing the already-empty field fires its TextWatcher, which
                                // puts back the bordered, regular-font empty style.
                                phone_number_edt.setText("");
                            }
                        } else {
                            text_last_name.setError(getResources().getString(R.string.Please_enter_last_name));
                            text_last_name.requestFocus();
                            text_last_name.setText("");
                        }
                    } else {
                        text_first_name.setError(getResources().getString(R.string.Please_enter_first_name));
                        text_first_name.requestFocus();
                        text_first_name.setText("");
                    }
                }
            });
            // Only the exact value "ar" selects ic_back_right. Every other stored language uses
            // ic_back_left.
            if (language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }
            // The picker is shown only for two or more stored languages; with one or none, its
            // container is hidden. GetLanguage parses the stored JSON again on the next line, so
            // the count and the adapter's list come from two separate reads.
            if (GetLanguage("languages").size() > 1) {
                linearLanguae.setVisibility(View.VISIBLE);
                recycler_languae.setLayoutManager(new LinearLayoutManager(EditProfileActivity.this, LinearLayoutManager.VERTICAL, false));
                languageAdapter = new LanguageAdapter(EditProfileActivity.this, GetLanguage("languages"), 0);
                recycler_languae.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();
                // The header shows the name saved by the last refreshMethod call, not a value
                // taken from the adapter's list.
                String language_name = AppPreferences.getString(EditProfileActivity.this, "language_name");
                text_languae.setText(language_name);
            } else {
                linearLanguae.setVisibility(View.GONE);
            }
            // The literal string "null" is treated like a missing value, as well as a real null or
            // an empty string. Any of the three leaves the label blank.
            if (example != null && !example.isEmpty() && !example.equals("null")) {
                text_example.setText(example);
            } else {
                text_example.setText("");
            }
            // Shows the connection dialog according to the state at creation time. Later changes
            // arrive through onNetworkConnectionChanged.
            ToolsUtil.showDialog_intetnet(EditProfileActivity.this, ConnectivityReceiver.isConnected());
        } catch (Exception e) {

        }
    }

    /**
     * The values arrive already checked as non-empty by the save button. The mobile goes under
     * "new_mobile" because it is not stored until UpdateMobile confirms it.
     */
    private void UpdateProfile(String number_mobile, String first_name, String last_name) {
        final RequestParams params = new RequestParams();
        try {
            params.put("new_mobile", number_mobile);
            params.put("first_name", first_name);
            params.put("last_name", last_name);
        } catch (Exception e) {
        }
        // The loading dialog opens in onStart and closes in onFinish, which the handler calls
        // after the response whatever its outcome.
        ToolsUtil.Header(EditProfileActivity.this).put(ToolsUtil.put_update_profile, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(EditProfileActivity.this);
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    // status, message and error_code are all read before branching. If any of them
                    // is missing, getBoolean, getString or getInt throws JSONException, and
                    // nothing is saved.
                    JSONObject json_obj = new JSONObject(response.toString());
                    Boolean status = json_obj.getBoolean("status");
                    String message = json_obj.getString("message");
                    int error_code = json_obj.getInt("error_code");
                    if (status) {
                        JSONObject jsonObjinfo = json_obj.getJSONObject("data");
                        JSONObject jsonObject = json_obj.getJSONObject("extra");
                        // These locals shadow the activity's fields, so only the preferences are
                        // updated, not the fields loaded in onCreate.
                        String first_name = jsonObjinfo.getString("first_name");
                        String last_name = jsonObjinfo.getString("last_name");
                        // The returned mobile is read but not stored. getString still throws if
                        // the key is absent, so the reply must carry it. The number is saved only
                        // after SMS verification.
                        jsonObjinfo.getString("mobile");
                        Boolean mobile_update = jsonObject.getBoolean("mobile_update");
                        // user_name joins the two names with one space, for example "Ali" and
                        // "Omar" become "Ali Omar".
                        AppPreferences.saveString(EditProfileActivity.this, "user_name", first_name + " " + last_name);
                        AppPreferences.saveString(EditProfileActivity.this, "first_name", first_name);
                        AppPreferences.saveString(EditProfileActivity.this, "last_name", last_name);
                        if (mobile_update) {
                            // The dialog shows the number currently in the field, not the one the
                            // server returned.
                            showDialog_Sms_code(EditProfileActivity.this, phone_number_edt.getText().toString());
                        } else {
                            showDialog(EditProfileActivity.this, getResources().getString(R.string.modified_account));
                        }
                    } else {
                        // Error code 106 goes to ToolsUtil.ReLoginUser. Every other failed status
                        // shows the server's message in a CustomToastError.
                        if (error_code==106){
                            ToolsUtil.ReLoginUser(EditProfileActivity.this);
                        }else {
                            new CustomToastError(EditProfileActivity.this, message).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected", isConnected + "");
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        } else {
            ToolsUtil.showDialog_intetnet(EditProfileActivity.this, isConnected);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {
        }
    }

    // Start BroadcastReceiver
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // CONNECTIVITY_ACTION broadcasts reach connectivityReceiver only between this call and
            // the unregister in onStop.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); // check network status
            registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {
        }
    }

    // Stop BroadcastReceiver
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch absorbs that, for example when registration failed in onStart.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Opened from UpdateProfile when the server flags a mobile change. get_number is used only for
     * display in the prompt.
     */
    public void showDialog_Sms_code(Context context, String get_number) {
        try {
            // A second call while the dialog is visible returns without restarting the countdown
            // or replacing the listeners.
            if (dialog_sms != null && dialog_sms.isShowing()) {
                return;
            } else {
                dialog_sms = new Dialog(context);
                dialog_sms.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so it closes only through text_Skip_login or the successful
                // verification in UpdateMobile.
                dialog_sms.setCancelable(false);
                dialog_sms.setContentView(R.layout.dialog_sms_code);
                dialog_sms.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
                dialog_sms.getWindow().setGravity(Gravity.CENTER);
                dialog_sms.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = dialog_sms.getWindow().getAttributes();
                // Width is 90% of the screen width, truncated to int. For example, 1080 px gives
                // (int) 972.0 = 972.
                lp.width = (int) (ToolsUtil.getDeviceMetrics(context).widthPixels * 0.90);
                // Resizes the window for the soft keyboard so the code field and button stay
                // reachable while typing.
                dialog_sms.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                EditText edt_activation_code = dialog_sms.findViewById(R.id.edt_activation_code);
                View view_activation_code = dialog_sms.findViewById(R.id.view_activation_code);
                TextView text_Skip_login = dialog_sms.findViewById(R.id.text_Skip_login);
                TextView text_add = dialog_sms.findViewById(R.id.text_add);
                TextView text_not_receive_the_verification_number = dialog_sms.findViewById(R.id.text_not_receive_the_verification_number);
                TextView text_Send_again = dialog_sms.findViewById(R.id.text_Send_again);
                TextView text_time_sms = dialog_sms.findViewById(R.id.text_time_sms);
                TextView text_verification_number = dialog_sms.findViewById(R.id.text_verification_number);
                edt_activation_code.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The exact trimmed text "- - - -" is treated as no code entered. It
                        // disables text_add and restores the empty style. Any other text,
                        // including an empty string, enables the button and applies the filled
                        // style.
                        String number = edt_activation_code.getText().toString().trim();
                        if (!number.equals("- - - -")) {
                            text_add.setEnabled(true);
                            text_add.setBackgroundResource(R.drawable.shape_btn_selected);
                            view_activation_code.setVisibility(View.VISIBLE);
                            edt_activation_code.setBackgroundResource(0);
                            edt_activation_code.setTypeface(ToolsUtil.getFontBold(context));
                        }
                        if (number.equals("- - - -")) {
                            text_add.setEnabled(false);
                            text_add.setBackgroundResource(R.drawable.shape_btn_unselected);
                            edt_activation_code.setBackgroundResource(R.drawable.shape_edet_mobil);
                            view_activation_code.setVisibility(View.GONE);
                            edt_activation_code.setTypeface(ToolsUtil.getFontRegular(context));
                        }
                    }
                });
                text_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The emptiness check is on the raw text. Spaces are stripped only
                        // afterwards, so "1 2 3 4" is sent as "1234".
                        String activation_code = edt_activation_code.getText().toString();
                        if (!activation_code.isEmpty()) {
                            String verify_code = activation_code.replace(" ", "");
                            UpdateMobile(verify_code);
                        } else {
                            edt_activation_code.setError(context.getResources().getString(R.string.Please_enter_activation_code));
                            edt_activation_code.requestFocus();
                            edt_activation_code.setText("");
                        }
                    }
                });
                text_Skip_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skipping closes the dialog without saving the new mobile. The dismiss
                        // listener below stops the countdown.
                        dialog_sms.dismiss();
                    }
                });
                text_verification_number.setText(context.getResources().getString(R.string.Please_enter_verification_number_sent_by_SMS_number) + "  " + get_number);
                text_verification_number.setTypeface(ToolsUtil.getFontBold(context));
                edt_activation_code.setTypeface(ToolsUtil.getFontRegular(context));
                text_Skip_login.setTypeface(ToolsUtil.getFontBold(context));
                text_add.setTypeface(ToolsUtil.getFontBold(context));
                text_time_sms.setTypeface(ToolsUtil.getFontRegular(context));
                text_not_receive_the_verification_number.setTypeface(ToolsUtil.getFontRegular(context));
                text_Send_again.setTypeface(ToolsUtil.getFontBold(context));
                // Counts down 120000 ms in 1000 ms steps. The label starts near two minutes and
                // keeps running while the dialog is open.
                CountDownTimer countDownTimer =
                        new CountDownTimer(120000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Minutes come from integer division by 60000, and seconds
                                    // from the remainder divided by 1000, with no zero padding.
                                    // For example, 65000 ms gives "1:5" and 119000 ms gives
                                    // "1:59".
                                    String string_time = millisUntilFinished / 60000 + ":" + (millisUntilFinished % 60000) / 1000;
                                    text_time_sms.setText(string_time);
                                    if (string_time.equals("0:1")) {

                                    }
                                } catch (Exception e) {

                                }

                            }

                            @Override
                            public void onFinish() {
                                // When the count ends, it is only logged. The dialog and its
                                // buttons are left as they were.
                                Log.e("vigseiuFoiaNCKL", "Done !");
                            }
                        };
                countDownTimer.start();
                // Closing the dialog, by skipping or after the code is confirmed, ends its count.
                dialog_sms.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        countDownTimer.cancel();
                    }
                });
                dialog_sms.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * verify_code arrives with spaces removed by the text_add handler.
     */
    private void UpdateMobile(String verify_code) {
        final RequestParams params = new RequestParams();
        try {
            params.put("verify_code", verify_code);
        } catch (Exception e) {
        }
        ToolsUtil.Header(EditProfileActivity.this).put(ToolsUtil.put_update_mobile, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(EditProfileActivity.this);
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject json_obj = new JSONObject(response.toString());
                    Boolean status = json_obj.getBoolean("status");
                    String message = json_obj.getString("message");
                    int error_code = json_obj.getInt("error_code");
                    // On success, both names and the mobile are stored from the server's reply, so
                    // preferences match what the server accepted. user_name is joined with one
                    // space, as in UpdateProfile.
                    if (status) {
                        JSONObject jsonObjinfo = json_obj.getJSONObject("data");
                        String first_name = jsonObjinfo.getString("first_name");
                        String last_name = jsonObjinfo.getString("last_name");
                        String mobile = jsonObjinfo.getString("mobile");
                        AppPreferences.saveString(EditProfileActivity.this, "user_name", first_name + " " + last_name);
                        AppPreferences.saveString(EditProfileActivity.this, "first_name", first_name);
                        AppPreferences.saveString(EditProfileActivity.this, "last_name", last_name);
                        AppPreferences.saveString(EditProfileActivity.this, "mobile", mobile);
                        // Dismissing here also fires the dismiss listener, which cancels the
                        // countdown. Only then is the confirmation dialog shown.
                        dialog_sms.dismiss();
                        showDialog(EditProfileActivity.this, getResources().getString(R.string.modified_account));
                    } else {
                        // Same error routing as UpdateProfile: code 106 goes to
                        // ToolsUtil.ReLoginUser, and any other failure shows the server message as
                        // a toast.
                        if (error_code==106){
                            ToolsUtil.ReLoginUser(EditProfileActivity.this);
                        }else {
                            new CustomToastError(EditProfileActivity.this, message).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a single-button dialog with the given title and the message line hidden. A call made
     * while one is already showing is ignored.
     */
    public void showDialog(Context context, String title) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            } else {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so text_done is the only way to close it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LayoutParams lp = dialog.getWindow().getAttributes();
                // Same 90% width rule as the SMS dialog, for example 720 px gives 648.
                lp.width = (int) (ToolsUtil.getDeviceMetrics(context).widthPixels * 0.90);
                TextView text_done = dialog.findViewById(R.id.text_done);
                TextView text_titel = dialog.findViewById(R.id.text_titel);
                TextView text_Message = dialog.findViewById(R.id.text_Message);
                text_titel.setText(title);
                text_Message.setVisibility(View.GONE);
                text_Message.setTypeface(ToolsUtil.getFontRegular(context));
                text_titel.setTypeface(ToolsUtil.getFontBold(context));
                text_done.setTypeface(ToolsUtil.getFontBold(context));
                text_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads a JSON array from the default SharedPreferences and converts it with Gson. The
     * TypeToken supplies ArrayList<ItemLanguage> because the generic type is erased at runtime.
     * Each call builds a new list.
     */
    public List<ItemLanguage> GetLanguage(String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // With no value under the key, json is null, and Gson's fromJson returns null for a null
        // string.
        String json = mPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<ItemLanguage>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Called by LanguageAdapter when a language is picked. Both keys are saved before
     * SplashActivity starts, so the restarted task reads the new choice, and the Hawk cache (the
     * home sections in the old language) is cleared, as MainActivity does. Clearing the task
     * recreates every screen, which is why the collapse steps above are only briefly visible.
     */
    @Override
    public void refreshMethod(String language_name, String language) {
        AppPreferences.saveString(EditProfileActivity.this, "language_name", language_name);
        AppPreferences.saveString(EditProfileActivity.this, "language", language);
        Hawk.deleteAll();
        // These are the same four steps the outside-tap listeners use to collapse the list.
        Status_lang = false;
        recycler_languae.setVisibility(View.GONE);
        linear_languae.setVisibility(View.VISIBLE);
        text_languae.setText(language_name);
        Drawable closeDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        imge_arrow.setImageDrawable(closeDrawable);
        Intent i = new Intent(EditProfileActivity.this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(EditProfileActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so MainActivity becomes the
        // only screen and no earlier copy of this one stays behind.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
