/*
 * Collects static helpers shared across the app: a connectivity check, a Firestore-driven remote
 * shutdown, a preconfigured AsyncHttpClient, endpoint URL constants built from ROOT_URL, a silent
 * re-login call and a family of modal dialogs. Most dialogs share one static Dialog field, so only
 * one of them shows at a time, and hideDialog_loading dismisses whichever one currently holds it;
 * the connectivity dialog has its own field. ReLoginUser writes the session keys in
 * AppPreferences, Header reads some of them, and deletePreferences removes them together with the
 * local database rows and Hawk storage. Static fields initialise in textual order, so ROOT_URL,
 * App_Code and tz must stay above the values built from them.
 */
package com.pritevel.pazar.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.CloseActivity;
import com.pritevel.pazar.Activity.CountryActivity;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;

import cz.msebera.android.httpclient.Header;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsUtil {


    /**
     * Checks only the mobile and Wi-Fi transports, mobile first, through the per-type NetworkInfo
     * query. Any other transport gives false. Any exception also gives false, including a null
     * ConnectivityManager.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            boolean NetworkConnected = false;
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A mobile link in the CONNECTED state is enough. CONNECTING or SUSPENDED counts as
            // offline.
            if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                final NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            // Reached only when neither transport is connected, so this is always false.
            return NetworkConnected;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Watches the Firestore document apps/{app_id}/countries/{country_id} and closes the app to
     * CloseActivity when its close_data matches this build. The context must be an Activity,
     * because it is finished after the launch, and a LifecycleOwner, whose destruction ends the
     * watch.
     */
    public static void CloseData(Context context) {
        // Everything below, including the Firestore and lifecycle setup, sits in a try whose catch
        // is empty, so a failure here leaves the app running with no watch registered.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = manager.getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // versionName is the string compared against each entry's "virsion" value below, for
            // example "2.3".
            final String versiename = packageInfo.versionName;
            Context mContext = context;

            String app_id, country_id;
            // The ids fall back to "0", so before a country or app has been chosen the listener
            // watches apps/0/countries/0.
            app_id = AppPreferences.getString(mContext, "app_id", "0");
            country_id = AppPreferences.getString(mContext, "country_id", "0");
            DocumentReference docRef = FirebaseFirestore.getInstance().collection("apps")
                    .document(app_id).collection("countries").document(country_id);
            Log.e("version_name", versiename);


            // Closes the app when the remote config blocks this version (or has no version set),
            // for as long as this activity lives.
            final ListenerRegistration registration = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
                    // A listen error only prints and returns. The app keeps running and Firestore
                    // may deliver later snapshots.
                    if (e != null) {
                        System.err.println("Listen failed: " + e);
                        return;
                    }

                    // A missing document or a missing close_data field leaves the app open.
                    if (snapshot != null && snapshot.exists() && snapshot.get("close_data") != null) {

                        try {
                            // close_data is turned into text and parsed as a JSON array, so the
                            // field must hold JSON array text. Text that does not parse is caught
                            // by the outer catch and ignores the whole snapshot.
                            String dataString = snapshot.get("close_data").toString();


                            JSONArray jaRoot = new JSONArray(dataString);
                            try {
                                // Entries are checked in order, and the first one that triggers a
                                // close returns at once.
                                for (int n = 0; n < jaRoot.length(); n++) {

                                    JSONObject JO = jaRoot.getJSONObject(n);
                                    // getString throws for a missing key, and the catch lies
                                    // outside the loop. An entry without any of these four keys
                                    // therefore ends the scan, and later entries are never
                                    // checked.
                                    String virsion = JO.getString("virsion");
                                    String status = JO.getString("status");
                                    String link = JO.getString("link");
                                    String image_url = JO.getString("image_url");

                                    // org.json returns the text "null" for a JSON null, so this
                                    // test treats a null, absent-as-null or empty version as "no
                                    // version set".
                                    if (virsion != null && !virsion.equals("null") && !virsion.isEmpty()) {

                                        // Matching is exact string equality. With versionName
                                        // "2.3", the entry {"virsion":"2.3","status":"1"} closes
                                        // the app, while "2.3.0", or status "0", does not.
                                        if (virsion.equals(versiename) && status.equals("1")) {
                                            Intent intent = new Intent(mContext, CloseActivity.class);
                                            // NEW_TASK together with CLEAR_TASK drops every
                                            // existing activity, so CloseActivity becomes the only
                                            // screen and Back cannot return into the app.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mContext.startActivity(intent);
                                            ((Activity) mContext).finish();
                                            return;

                                        }
                                    } else {
                                        // An entry with no version closes the app whatever its
                                        // status is.
                                        Log.e("dfhgjklghg", "" + virsion);

                                        Intent intent = new Intent(mContext, CloseActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).finish();
                                        return;

                                    }
                                }

                            } catch (JSONException JSw) {
                                JSw.printStackTrace();
                            }


                        } catch (JSONException s) {
                            s.printStackTrace();
                        }
                    }
                }
            });
            ((LifecycleOwner) mContext).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        registration.remove();
                    }
                }
            });
        } catch (Exception ec) {
        }
    }


    public static boolean IsValidUrl(String url) {

        try {
            new URL(url) ;
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException ignored) {

        }
        return false;
    }


    /**
     * dialog is shared by the login, logout, chat, message and loading dialogs, while
     * dialog_intetnet is used only by the connectivity dialog, so that one can appear over the
     * others.
     */
    private static Dialog dialog, dialog_intetnet;

    /**
     * Every call loads a new Typeface from the assets folder, so a dialog that styles four views
     * loads the font files four times.
     */
    public static Typeface getFontBold(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/Cairo_Bold.ttf");
    }

    public static Typeface getFontRegular(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/Cairo_Regular.ttf");

    }

    /**
     * Builds a fresh client on each call, with a 30000 ms timeout and headers taken from the
     * stored language, token, country and location plus the static device values. Returns null if
     * anything throws, so callers must check the result.
     */
    public static AsyncHttpClient Header(Context mContext) {
        try {
            String accept_language, country_id, location_id, Access_Token;
            accept_language = AppPreferences.getString(mContext, "language");
            country_id = AppPreferences.getString(mContext, "country_id");
            location_id = AppPreferences.getString(mContext, "location_id");
            Access_Token = AppPreferences.getString(mContext, "access_token");

            // The token request completes asynchronously and only updates the static newToken. The
            // Device-Token header set below uses whatever newToken holds at this moment: "" on the
            // first call, and the fetched token on calls made after the task has finished.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {

                        return;
                    }
                    newToken = task.getResult();
                    Log.e("newToken", newToken);
                }
            });
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            mAsyncHttpClient.setTimeout(30 * 1000);
            mAsyncHttpClient.addHeader("Accept-Language", accept_language );
            // The stored access token is sent as "Bearer <token>". ReLoginUser refreshes the
            // stored value.
            mAsyncHttpClient.addHeader("Authorization", "Bearer " + Access_Token);
            mAsyncHttpClient.addHeader("Timezone", Timezone);
            mAsyncHttpClient.addHeader("Timezone-Code", Timezone_Code);
            mAsyncHttpClient.addHeader("Device-Token", newToken);
            mAsyncHttpClient.addHeader("App-Code", App_Code);
            mAsyncHttpClient.addHeader("Accept", "application/json");
            mAsyncHttpClient.addHeader("Country-Id",country_id);
            mAsyncHttpClient.addHeader("Location-Id",location_id);

            return mAsyncHttpClient;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static TimeZone tz = TimeZone.getDefault();

    /**
     * Starts empty and is filled by the token callback in Header, and Header reads it later.
     */
    private static String newToken = "";
    public static String App_Code = "YOUR_APP_CODE";
    /**
     * Uses the pazar.root_url system property when it is set, and otherwise the built-in default.
     */
    public static String ROOT_URL = System.getProperty("pazar.root_url", "https://admin.market.example/api/");
    /**
     * Every URL constant below is concatenated once, during class initialisation. Assigning a new
     * ROOT_URL or App_Code later does not change them, and App_Code has to be declared above this
     * line so that it is already set.
     */
    public static String URL_Get_Country = ROOT_URL + "config/country?app_code=" + App_Code;
    public static String URL_Get_CountryBy_id = ROOT_URL + "config/country/";
    public static String URL_Get_item = ROOT_URL + "item/";
    public static String URL_Post_Login = ROOT_URL + "auth/register";
    public static String URL_Post_Re_login = ROOT_URL + "auth/re_login";
    public static String URL_Post_activation = ROOT_URL + "auth/login";
    /**
     * Constants that end in "=" or "/" expect the caller to append an id or a key, for example
     * URL_Get_item + "42".
     */
    public static String URL_Get_working_time = ROOT_URL + "working_time?location_id=";
    public static String URL_Get_DeliveryTimes = ROOT_URL + "location/";
    public static String URL_Get_and_Post_address = ROOT_URL + "customer/address";
    public static String URL_Get_Polygon_locations = ROOT_URL + "location?country_id=";
    public static String URL_Get_Category = ROOT_URL + "category?country_id=";
    public static String URL_Get_home = ROOT_URL + "home?country_id=";
    public static String URL_Get_SubCategory_Items = ROOT_URL + "category/";
    public static String URL_post_orders = ROOT_URL + "order";
    public static String URL_post_AddFav = ROOT_URL + "customer/favorites";
    public static String URL_post_DeleteFav = ROOT_URL + "customer/favorites/";
    public static String URL_GetBrands = ROOT_URL + "brand?country_id=";
    public static String URL_GetBrand = ROOT_URL + "brand/";
    public static String URL_GetGroup = ROOT_URL + "group/";
    public static String URL_GetSearchKey = ROOT_URL + "search/keyword?key=";
    public static String URL_GetSearch = ROOT_URL + "search/data?key=";
    public static String URL_Get_notification = ROOT_URL + "notification";

    //Customer
    public static String put_update_fcm = ROOT_URL + "customer/refreshToken";
    public static String put_update_profile = ROOT_URL + "customer";
    public static String put_update_mobile = ROOT_URL + "customer/update/mobile";
    public static String Get_check_promo = ROOT_URL + "order/promo/check?code=";

    /**
     * Both values come from the default zone read once at class load, so a later change of the
     * device time zone is not reflected until the process restarts.
     */
    public static String Timezone = tz.getID();
    /**
     * Gives the short, non-daylight name of the zone, which is sent as the Timezone-Code header.
     */
    public static String Timezone_Code = tz.getDisplayName(false, TimeZone.SHORT);


    /**
     * Posts the stored country_id and mobile to the re-login endpoint and shows the loading dialog
     * while the request runs. On success it stores a new access token and profile. On error code
     * 106 it wipes the session and restarts at country selection. Any other failure leaves the
     * stored values as they were.
     */
    public static void ReLoginUser(Context context) {
        RequestParams mRequestParams = new RequestParams();
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        String country_id, mobile;
        country_id = AppPreferences.getString(context, "country_id");
        mobile = AppPreferences.getString(context, "mobile");


        try {

            mRequestParams.put("country_id", country_id);
            mRequestParams.put("mobile", mobile);

        } catch (Exception e) {
        }

        mAsyncHttpClient.post(ToolsUtil.URL_Post_Re_login, mRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // showDialog_loading returns early if another shared dialog is already showing. In
                // that case the hideDialog_loading in onFinish dismisses that other dialog
                // instead.
                showDialog_loading(context);

            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    // error_code is read before status is checked. A response without error_code
                    // therefore throws into the catch and saves nothing, even when status is true.
                    int error_code = jsonObject.getInt("error_code");


                    if (status) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String access_token = data.getString("access_token");
                        JSONObject auth = data.getJSONObject("auth");
                        String id = auth.getString("id");
                        String first_name = auth.getString("first_name");
                        String last_name = auth.getString("last_name");
                        String mobile = auth.getString("mobile");
                        String country_id = auth.getString("country_id");
                        String verify_code = auth.getString("verify_code");
                        String country_code = auth.getString("country_code");
                        // TokenS is set to 1 together with the new token. deletePreferences
                        // removes it again.
                        AppPreferences.saveInt(context, "TokenS", 1);
                        AppPreferences.saveString(context, "access_token", access_token);
                        AppPreferences.saveString(context, "UserID", id);
                        AppPreferences.saveString(context, "country_id", country_id);
                        AppPreferences.saveString(context, "country_code", country_code);
                        AppPreferences.saveString(context, "user_name", first_name + " " + last_name);
                        AppPreferences.saveString(context, "first_name", first_name);
                        AppPreferences.saveString(context, "last_name", last_name);
                        AppPreferences.saveString(context, "mobile", mobile);
                    } else if (error_code == 106) {
                        deletePreferences(context);
                        Intent intent = new Intent(context, CountryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();

                    hideDialog_loading();
                }
            }


            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the loading dialog is hidden on every
                // path.
                hideDialog_loading();
            }
        });

    }


    /**
     * Fills the metrics of the default display, whose widthPixels sizes the dialogs below.
     */
    public static DisplayMetrics getDeviceMetrics(Context mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Offers to go to LoginActivity. It reuses the dialog_login layout with that layout's own
     * texts, and does nothing while another shared dialog is showing.
     */
    public static void showDialog_login(Context context) {
        try {
            if (dialog != null && dialog.isShowing())
                return;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_login);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = getDeviceMetrics(context);
            // The width is 90 percent of the screen, so a screen 1080 px wide gives 972 px.
            layoutParams.width = (int) (metrics.widthPixels * 0.90);


            TextView text_log_in = dialog.findViewById(R.id.text_log_in);
            TextView text_back = dialog.findViewById(R.id.text_back);

            TextView text_Message = dialog.findViewById(R.id.text_Message);
            TextView text_titel = dialog.findViewById(R.id.text_titel);

            text_Message.setTypeface(ToolsUtil.getFontRegular(context));
            text_titel.setTypeface(ToolsUtil.getFontBold(context));
            text_back.setTypeface(ToolsUtil.getFontBold(context));
            text_log_in.setTypeface(ToolsUtil.getFontBold(context));


            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all Hawk storage before opening LoginActivity in a cleared task, so
                    // no earlier screen or cached Hawk data survives.
                    Hawk.deleteAll();
                    dialog.dismiss();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            });

            text_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();


        } catch (Exception e) {

        }
    }

    /**
     * Uses the same dialog_login layout as the login prompt, with sign-out texts. Confirming wipes
     * the session and restarts at CountryActivity, and Back just dismisses the dialog.
     */
    public static void showDialog_logut(Context context) {
        try {
            if (dialog != null && dialog.isShowing())
                return;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_login);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = getDeviceMetrics(context);
            layoutParams.width = (int) (metrics.widthPixels * 0.90);


            TextView text_log_in = dialog.findViewById(R.id.text_log_in);
            TextView text_back = dialog.findViewById(R.id.text_back);

            TextView text_Message = dialog.findViewById(R.id.text_Message);
            TextView text_titel = dialog.findViewById(R.id.text_titel);


            text_titel.setText(context.getResources().getString(R.string.sign_out));
            text_Message.setText(context.getResources().getString(R.string.Do_you_want_to_sign_out));
            text_log_in.setText(context.getResources().getString(R.string.sign_out));

            text_Message.setTypeface(ToolsUtil.getFontRegular(context));
            text_titel.setTypeface(ToolsUtil.getFontBold(context));
            text_back.setTypeface(ToolsUtil.getFontBold(context));
            text_log_in.setTypeface(ToolsUtil.getFontBold(context));

            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // deletePreferences runs before the new task starts, so CountryActivity opens
                    // with no stored session.
                    deletePreferences(context);
                    Intent intent = new Intent(context, CountryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            });

            text_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();


        } catch (Exception e) {

        }
    }

    /**
     * Empties two local database tables and all Hawk storage, then removes the listed
     * AppPreferences keys. "language" is not removed, so Header still sends the same
     * Accept-Language after a logout or a code-106 reset.
     */
    public static void deletePreferences(Context context) {
        DataBaseAdapter db = new DataBaseAdapter(context);
        db.deleAll();
        Hawk.deleteAll();
        db.deleAll_order();
        AppPreferences.delete(context, "TokenS");
        AppPreferences.delete(context, "access_token");
        AppPreferences.delete(context, "UserID");
        AppPreferences.delete(context, "country_id");
        AppPreferences.delete(context, "mobile");
        AppPreferences.delete(context, "country_code");
        AppPreferences.delete(context, "user_name");
        AppPreferences.delete(context, "location_id");
        AppPreferences.delete(context, "full_address");
        AppPreferences.delete(context, "address_name");
        // Removing app_id makes CloseData fall back to the "0" id until it is stored again.
        AppPreferences.delete(context, "app_id");
        AppPreferences.delete(context, "first_name");
        AppPreferences.delete(context, "last_name");
    }

    /**
     * Shows a caller-supplied title and message. The confirm button, relabelled Yeah, opens
     * ChatActivity.
     */
    public static void showDialog_Chat(Context context, String Titel, String Text) {
        try {
            if (dialog != null && dialog.isShowing())
                return;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_login);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            DisplayMetrics  metrics = getDeviceMetrics(context);
            layoutParams.width = (int) (metrics.widthPixels * 0.90);


            TextView text_log_in = dialog.findViewById(R.id.text_log_in);
            TextView text_back = dialog.findViewById(R.id.text_back);

            TextView text_Message = dialog.findViewById(R.id.text_Message);
            TextView text_titel = dialog.findViewById(R.id.text_titel);


            text_titel.setText(Titel);
            text_Message.setText(Text);
            text_log_in.setText(context.getResources().getString(R.string.Yeah));

            text_Message.setTypeface(ToolsUtil.getFontRegular(context));
            text_titel.setTypeface(ToolsUtil.getFontBold(context));
            text_back.setTypeface(ToolsUtil.getFontBold(context));
            text_log_in.setTypeface(ToolsUtil.getFontBold(context));


            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                    Intent i = new Intent(context, ChatActivity.class);
                    // Only NEW_TASK is set here, unlike in the other dialogs, so ChatActivity
                    // opens on top and the current screens stay in the back stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

            text_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();


        } catch (Exception e) {

        }
    }

    /**
     * A single-button message dialog built from the dialog layout, whose text_done view only
     * dismisses it.
     */
    public static void showDialog(Context context, String Titel, String Text) {
        try {
            if (dialog != null && dialog.isShowing())
                return;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = getDeviceMetrics(context);
            layoutParams.width = (int) (metrics.widthPixels * 0.90);


            TextView text_log_in = dialog.findViewById(R.id.text_done);


            TextView text_Message = dialog.findViewById(R.id.text_Message);
            TextView text_titel = dialog.findViewById(R.id.text_titel);


            text_titel.setText(Titel);
            text_Message.setText(Text);


            text_Message.setTypeface(ToolsUtil.getFontRegular(context));
            text_titel.setTypeface(ToolsUtil.getFontBold(context));
            text_log_in.setTypeface(ToolsUtil.getFontBold(context));


            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });


            dialog.show();


        } catch (Exception e) {

        }
    }


    /**
     * Shows a full-screen, non-cancelable loading dialog with an animated GIF loaded by Glide.
     * hideDialog_loading removes it.
     */
    public static void showDialog_loading(Context context) {
        try {
            if (dialog != null && dialog.isShowing())
                return;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


            ImageView gifImageView = (ImageView) dialog.findViewById(R.id.custom_loading_imageView);
            Glide.with(context).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(gifImageView);

            dialog.show();


        } catch (Exception e) {

        }
    }

    /**
     * Dismisses whichever dialog currently holds the shared field, not only a loading dialog. If
     * no dialog was ever created, the exception is swallowed.
     */
    public static void hideDialog_loading() {
        try {
            dialog.dismiss();

        } catch (Exception e) {
        }


    }


    /**
     * Acts only when isConnected is false. Passing true neither shows nor hides the dialog, so
     * hideDialog_intetnet is needed to remove it.
     */
    public static void showDialog_intetnet(Context context, boolean isConnected) {
        if (isConnected == false) {
            if (dialog_intetnet != null && dialog_intetnet.isShowing())
                return;

            dialog_intetnet = new Dialog(context);
            dialog_intetnet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_intetnet.setCancelable(false);
            dialog_intetnet.setContentView(R.layout.dialog_intetnet);

            dialog_intetnet.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog_intetnet.getWindow().setGravity(Gravity.CENTER);
            dialog_intetnet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialog_intetnet.getWindow().getAttributes();

            DisplayMetrics metrics = getDeviceMetrics(context);

            layoutParams.width = (int) (metrics.widthPixels * 0.90);
            TextView text_yas = (TextView) dialog_intetnet.findViewById(R.id.text_yas);
            text_yas.setTypeface(getFontBold(context));
            text_yas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The retry button re-checks connectivity and closes the dialog only once
                    // mobile or Wi-Fi is connected. Otherwise the dialog stays, since it cannot be
                    // cancelled.
                    if (isNetworkConnected(context)) {
                        dialog_intetnet.dismiss();
                    }
                }
            });

            dialog_intetnet.show();
        }


    }

    public static void hideDialog_intetnet() {
        // Unlike hideDialog_loading this has no try block, so showDialog_intetnet must have
        // created the dialog before this is called.
        dialog_intetnet.dismiss();
    }

    LinearLayout linear_logo;


}
