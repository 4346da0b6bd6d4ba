/*
 * Shows one brand group's products in a two-column grid, loaded from the complete URL passed in
 * the launching Intent under "url". onCreate binds the views and starts GetBrandGroup. That
 * request's JSON callbacks show and hide the loading dialog held in the dialog field, then fill
 * the title and either the grid or the empty-state text. While the activity is started,
 * connectivityReceiver gets connectivity broadcasts, and with the listener set in onResume,
 * onNetworkConnectionChanged toggles the no-internet dialog. Going back, whether by the key or the
 * header button, relaunches MainActivity in a cleared task.
 */
package com.pritevel.pazar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.FavoritesAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brand_GroupActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    ImageView imge_back;
    /**
     * Shared by showDialog_loading and hideDialog_loading; it stays null until the first request
     * starts.
     */
    Dialog dialog;
    RecyclerView recycler_brand_group;
    TextView text_no_data,text_titel;
    FavoritesAdapter favoritesAdapter;
    String language;
    LinearLayout linear_back;
    /**
     * Holds the whole endpoint from the Intent extra; GetBrandGroup requests it unchanged, with no
     * base URL or country id added here.
     */
    String url = "";
    /**
     * Registered in onStart and unregistered in onStop, so it receives broadcasts only while the
     * activity is started.
     */
    ConnectivityReceiver connectivityReceiver= new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it applies is already in place when the layout
        // is inflated.
        ChangeLang.getInstance(Brand_GroupActivity.this).ChangelangeActivity();
        // All setup below sits in one try with an empty catch. An exception, such as a null
        // "language" preference reaching equals, silently skips every later step, including the
        // request.
        try {
            setContentView(R.layout.activity_brand_group);
            ToolsUtil.CloseData(this);

            language = AppPreferences.getString(this, "language");
            url = getIntent().getStringExtra("url");


            recycler_brand_group = findViewById(R.id.recycler_brand_group);
            linear_back = findViewById(R.id.linear_back);
            imge_back = findViewById(R.id.imge_back);
            text_titel = findViewById(R.id.text_titel);
            text_no_data = findViewById(R.id.text_no_data);



            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Brand_GroupActivity.this.onBackPressed();
                }
            });

            // The value "ar" selects ic_back_right; any other language value selects ic_back_left.
            if (language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }

            // The request runs asynchronously, so the current connectivity state reaches the
            // no-internet helper before any response arrives.
            GetBrandGroup(url);
            ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());


        }catch (Exception e){

        }


    }



    /**
     * Fetches the group with the client configured by ToolsUtil.Header and renders it. onStart and
     * onFinish bracket the request with the loading dialog, so it closes after both success and
     * failure. Only onSuccess with a JSONObject body is overridden, so a failed request shows
     * nothing beyond the dialog closing.
     */
    private void GetBrandGroup(String url) {

        AsyncHttpClient client = ToolsUtil.Header(Brand_GroupActivity.this);
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(Brand_GroupActivity.this);
            }

            @Override
            public void onFinish() {
                hideDialog_loading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response11", response.toString());
                try {
                    // The keys status and message are required; a missing key throws JSONException
                    // into the catch below, leaving the screen unchanged.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {
                        JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                        // These values are discarded, but getString still throws if id or
                        // image_url is absent, which stops parsing before the title is set.
                        jsonObjectdata.getString("id");
                        String locale_name = jsonObjectdata.getString("locale_name");
                        jsonObjectdata.getString("image_url");

                        text_titel.setText(locale_name);



                        // An empty "items" array shows the empty-state text instead of the grid; a
                        // missing "items" key throws instead.
                        if (jsonObjectdata.getJSONArray("items").length() > 0) {
                            JSONArray jsonarray_product = jsonObjectdata.getJSONArray("items");

                            ArrayList<ItemProducts> itemProductss = new ArrayList<>();

                            // This is hidden before the loop runs. If any item lacks a key, the
                            // JSONException leaves the empty text hidden and no adapter installed.
                            text_no_data.setVisibility(View.GONE);
                            for (int j = 0; j < jsonarray_product.length(); j++) {
                                JSONObject jsonObject2 = jsonarray_product.getJSONObject(j);
                                // Only the argument order in the ItemProducts constructor
                                // matters, so keep the keys aligned with its parameter positions.
                                String id = jsonObject2.getString("id");
                                String item_locale_name = jsonObject2.getString("locale_name");
                                String image = jsonObject2.getString("image");
                                String local_details = jsonObject2.getString("local_details");
                                String price = jsonObject2.getString("price");
                                String discount_price = jsonObject2.getString("discount_price");
                                // getInt accepts a JSON number or a numeric string; any other
                                // value throws, and the whole list is dropped.
                                int highest_quantity = jsonObject2.getInt("highest_quantity");
                                String local_unit = jsonObject2.getString("local_unit");
                                String is_favorite = jsonObject2.getString("is_favorite");
                                int amount = jsonObject2.getInt("amount");
                                String brand = jsonObject2.getString("brand");
                                String feature_image = jsonObject2.getString("feature_image");

                                itemProductss.add(new ItemProducts(id, item_locale_name, image, local_details, price,discount_price,highest_quantity,local_unit,is_favorite,amount,brand,feature_image));
                            }


                            // Each successful load installs a fresh layout manager and adapter,
                            // replacing any earlier ones.
                            GridLayoutManager layoutManager = new GridLayoutManager(Brand_GroupActivity.this, 2);
                            recycler_brand_group.setLayoutManager(layoutManager);
                            favoritesAdapter = new FavoritesAdapter(Brand_GroupActivity.this, itemProductss,0, 0);
                            recycler_brand_group.setAdapter(favoritesAdapter);
                            favoritesAdapter.notifyDataSetChanged();
                        }else {
                            text_no_data.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // A false status shows the server's message as an error toast and leaves
                        // the grid and the empty text as they were.
                        new CustomToastError(Brand_GroupActivity.this, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        });

    }

    public void showDialog_loading(Context context) {
        try {
            // Returns early while a dialog is still showing, so overlapping requests do not stack
            // a second dialog over the first.
            if (dialog != null && dialog.isShowing()) return;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is not cancelable, the back key and outside touches cannot close
            // it; only hideDialog_loading does.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageView custom_loading_iv = dialog.findViewById(R.id.custom_loading_imageView);
            // The same GIF resource serves as placeholder, so the image view shows it while Glide
            // decodes the animation.
            Glide.with(context).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(custom_loading_iv);
            dialog.show();
        } catch (Exception e) {
        }

    }

    public void hideDialog_loading() {
        try {
            // If no request has started, dialog is still null, and the catch swallows the
            // resulting NullPointerException.
            dialog.dismiss();
        } catch (Exception e) {
        }

    }



///////////////////////////////////connectivityReceiver///////////////////////

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected",isConnected+"");
        // Reconnecting hides the no-internet dialog, and losing the connection shows it again.
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        }else {
            ToolsUtil.showDialog_intetnet(Brand_GroupActivity.this,isConnected);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered again on every resume, so this activity is set as the listener each time
            // it returns to the foreground.
            AppController.getInstance().setConnectivityListener(this);
        }catch (Exception e){

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        }catch (Exception e){

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The catch also covers unregistering a receiver that was never registered, as happens
            // when registration in onStart failed.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){

        }
    }




    // Going back restarts the main screen as a fresh task
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. The clear-task flags then empty
        // MainActivity's task, so pressing back there does not return here.
        super.onBackPressed();
        Intent intent= new Intent(Brand_GroupActivity.this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


}
