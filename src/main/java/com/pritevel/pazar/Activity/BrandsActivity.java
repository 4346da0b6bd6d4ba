/*
 * Lists the brands for the country stored in preferences as a three-column grid, with the title
 * taken from the "brands_title" Intent extra. onCreate binds the views and calls GetBrands.
 * GetBrands appends the country id to the brands endpoint, rebuilds itemBrands from the JSON reply
 * and installs a BrandsAdapter. The request's start and finish callbacks show and hide the loading
 * dialog kept in the dialog field. A receiver registered from onStart to onStop, together with the
 * listener set in onResume, drives the no-internet dialog through onNetworkConnectionChanged.
 */
package com.pritevel.pazar.Activity;

import android.app.Dialog;
import android.content.Context;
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
import com.pritevel.pazar.Adapter.BrandsAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemBrand;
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

public class BrandsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    LinearLayout linear_back;
    ImageView imge_back;
    TextView text_titel,text_no_data;
    RecyclerView recycler_brands;
    String country_id;
    String brands_title = "";
    String language;
    BrandsAdapter brandsAdapter;
    /**
     * Replaced at the start of every GetBrands call, so brands never pile up across requests.
     */
    ArrayList<ItemBrand> itemBrands;
    Dialog dialog;

    ConnectivityReceiver connectivityReceiver= new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(BrandsActivity.this).ChangelangeActivity();

        // Setup runs inside one try with an empty catch. Any exception, such as a null "language"
        // preference reaching equals, skips the remaining steps, including the request.
        try {
            setContentView(R.layout.activity_brands);
            ToolsUtil.CloseData(this);


            // Read from preferences rather than the Intent; this value alone chooses which
            // country's brands are requested.
            country_id = AppPreferences.getString(this, "country_id");
            brands_title = getIntent().getStringExtra("brands_title");
            language = AppPreferences.getString(this, "language");

            recycler_brands = findViewById(R.id.recycler_brands);
            linear_back = findViewById(R.id.linear_back);
            imge_back = findViewById(R.id.imge_back);
            text_titel = findViewById(R.id.text_titel);
            text_no_data = findViewById(R.id.text_no_data);



            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandsActivity.this.onBackPressed();
                }
            });

            // Set before the request, so the title shows while brands are still loading.
            text_titel.setText(brands_title);

            // The value "ar" selects ic_back_right; every other language value selects
            // ic_back_left.
            if (language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }

            GetBrands(country_id);
            ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());

        } catch (Exception e) {
        }

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected",isConnected+"");
        // Reconnecting hides the no-internet dialog, and a lost connection shows it.
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        }else {
            ToolsUtil.showDialog_intetnet(BrandsActivity.this,isConnected);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so this activity is set again as the connectivity listener
            // after each return to the foreground.
            AppController.getInstance().setConnectivityListener(this);
        }catch (Exception e){

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Receives the platform's connectivity-change broadcast only between onStart and
            // onStop.
            registerReceiver(connectivityReceiver, intentFilter);
        }catch (Exception e){

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The catch absorbs the exception thrown when the receiver was never registered, for
            // instance after a failed onStart.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){

        }
    }






    private void GetBrands(String country_id) {
        itemBrands = new ArrayList<>();
        // The URL is plain string concatenation. With a country_id of "7", the URL is
        // URL_GetBrands followed by "7"; a null id would append the text "null".
        String url = ToolsUtil.URL_GetBrands+country_id;
        AsyncHttpClient client = ToolsUtil.Header(BrandsActivity.this);
        // onStart and onFinish bracket the request with the loading dialog. Only a JSONObject
        // success body is handled, so failures just close the dialog.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(BrandsActivity.this);
            }

            @Override
            public void onFinish() {
                hideDialog_loading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());

                try {
                    // The keys status and message must both be present; either missing throws
                    // JSONException before the list is touched.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {
                        // An empty array still installs an adapter with no cells, and shows
                        // text_no_data.
                        JSONArray jsonarrayData = jsonObject.getJSONArray("data");
                        // Each brand needs the keys id, name, locale_name and image_url. A missing
                        // key throws midway, leaving itemBrands partly filled and no adapter
                        // installed.
                        for (int i = 0; i < jsonarrayData.length(); i++) {
                            JSONObject jsonObjectss = jsonarrayData.getJSONObject(i);
                            String id = jsonObjectss.getString("id");
                            String name = jsonObjectss.getString("name");
                            String locale_name = jsonObjectss.getString("locale_name");
                            String image_url = jsonObjectss.getString("image_url");

                            itemBrands.add(new ItemBrand(id,name,locale_name,image_url));

                        }

                        // The grid has three columns, and the same 3 is passed unchanged to
                        // BrandsAdapter.
                        GridLayoutManager layoutManagerNew = new GridLayoutManager(BrandsActivity.this, 3);
                        recycler_brands.setLayoutManager(layoutManagerNew);
                        brandsAdapter = new BrandsAdapter(BrandsActivity.this, itemBrands,3);
                        recycler_brands.setAdapter(brandsAdapter);
                        brandsAdapter.notifyDataSetChanged();
                        // Nothing here hides the empty text again, so when brands exist its
                        // visibility stays as the layout set it.
                        if (itemBrands.isEmpty()) {
                            text_no_data.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A false status shows the server's message as an error toast, and no
                        // adapter is installed.
                        new CustomToastError(BrandsActivity.this, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // onFinish dismisses the dialog again after this callback returns.
                    hideDialog_loading();
                }
            }
        });
    }

    public void showDialog_loading(Context context) {
        try {
            // Returns early while a dialog is showing, so overlapping requests never stack a
            // second loading dialog.
            if (dialog != null && dialog.isShowing()) return;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only hideDialog_loading closes it; the back key and outside
            // touches cannot.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageView custom_loading_iv = dialog.findViewById(R.id.custom_loading_imageView);
            Glide.with(context).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(custom_loading_iv);
            dialog.show();
        } catch (Exception e) {
        }

    }

    public void hideDialog_loading() {
        try {
            // When no request has started, dialog is null, and the catch swallows the
            // NullPointerException.
            dialog.dismiss();
        } catch (Exception e) {
        }

    }

}
