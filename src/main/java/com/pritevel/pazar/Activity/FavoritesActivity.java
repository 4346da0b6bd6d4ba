/*
 * Lists favourite products fetched from the server in a two-column grid, or shows a no-data
 * message when the list is empty. onCreate binds the views, picks the back arrow by language and
 * starts Get_fav, whose asynchronous handler shows a loading dialog, parses the JSON reply into
 * ItemProducts and hands them to a FavoritesAdapter. Connectivity is watched by a
 * ConnectivityReceiver registered between onStart and onStop, with this activity set as listener
 * in onResume, so an internet dialog follows each change. Back always leads to MainActivity as the
 * root of a cleared task.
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

/**
 * Each instance owns one loading dialog and one receiver; the view fields are filled in onCreate
 * and read again by the fetch callback.
 */
public class FavoritesActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    RecyclerView recycler_fav;
    ArrayList<ItemProducts> itemProducts;
    FavoritesAdapter favoritesAdapter;
    LinearLayout linear_back;
    ImageView imge_back;
    TextView text_titel,text_no_data;
    Dialog dialog;
    String language;
    /**
     * Created with the activity and reused by every onStart and onStop pair, so register and
     * unregister always act on the same object.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        // Every setup step sits inside this try, so the first exception silently ends setup: later
        // views stay unbound and no fetch is started.
        try {
            setContentView(R.layout.activity_favorites);
            ToolsUtil.CloseData(this);
            language= AppPreferences.getString(this, "language");
            recycler_fav=(RecyclerView) findViewById(R.id.recycler_fav);
            linear_back=(LinearLayout) findViewById(R.id.linear_back);
            imge_back=(ImageView)findViewById(R.id.imge_back);
            text_titel=(TextView) findViewById(R.id.text_titel);
            text_no_data=(TextView) findViewById(R.id.text_no_data);


            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });

            text_titel.setText(getResources().getString(R.string.favorites));
            // Arabic is written right to left, so its back arrow points right and every other
            // language gets the left arrow; a null language would throw here and the catch would
            // skip the fetch below.
            if (language.equals("ar")){
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            }else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));

            }
            // Started only after all views are bound, because the callback writes to recycler_fav
            // and text_no_data.
            Get_fav();
            // Hands the current connection state to the internet dialog helper once at creation;
            // later changes arrive through onNetworkConnectionChanged.
            ToolsUtil.showDialog_intetnet(this,ConnectivityReceiver.isConnected());


        } catch (Exception e) {

        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected", isConnected + "");
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        }else {
            ToolsUtil.showDialog_intetnet(this,isConnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so the listener is set again whenever this screen returns to the
        // front.
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Listens for the connectivity-change broadcast only while the activity is started;
            // onStop removes it.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here, for example when registration in onStart failed.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the list with a fresh one on each call, then sends an asynchronous GET through the
     * client built by ToolsUtil.Header; the screen changes only if the reply parses.
     */
    private void Get_fav() {
        itemProducts=new ArrayList<>();
        ToolsUtil.Header(this).get(ToolsUtil.URL_post_AddFav, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                showDialog_loading(FavoritesActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response11", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // All three keys are read before status is checked, so a reply missing any of
                    // them throws JSONException and skips the whole update.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");

                    if (status) {
                        JSONArray dataArray  = jsonObject.getJSONArray("data");

                        // A successful reply with an empty data array shows the no-data text
                        // instead of building a grid.
                        if (dataArray.length()>0){
                            text_no_data.setVisibility(View.GONE);
                            // Each element must carry all twelve fields read below; getInt fails
                            // on a non-numeric highest_quantity or amount, and one bad element
                            // aborts the loop before the grid is set up.
                            for (int i=0;i<dataArray.length();i++){
                                JSONObject dataObject= dataArray.getJSONObject(i);
                                String id=dataObject.getString("id");
                                String locale_name=dataObject.getString("locale_name");
                                String image=dataObject.getString("image");
                                String local_details=dataObject.getString("local_details");
                                String price=dataObject.getString("price");
                                String discount_price=dataObject.getString("discount_price");
                                int highest_quantity=dataObject.getInt("highest_quantity");
                                String local_unit=dataObject.getString("local_unit");
                                String   is_favorite=dataObject.getString("is_favorite");
                                int  amount=dataObject.getInt("amount");
                                String brand =dataObject.getString("brand");
                                String feature_image=dataObject.getString("feature_image");


                                // The twelve values go to the ItemProducts constructor in the same
                                // order they were read, which must match its parameter order.
                                itemProducts.add(new ItemProducts(id,locale_name,image,local_details,price,discount_price,highest_quantity,local_unit,is_favorite,amount,brand,feature_image));

                            }

                            // Two columns per row, so for example five favourites fill three rows,
                            // the last holding a single item.
                            final GridLayoutManager layoutManager = new GridLayoutManager(FavoritesActivity.this,2);
                            recycler_fav.setLayoutManager(layoutManager);
                            // A new adapter is built on each successful fetch and wraps the list
                            // just filled.
                            favoritesAdapter=new FavoritesAdapter(FavoritesActivity.this,itemProducts,1,0);
                            recycler_fav.setAdapter(favoritesAdapter);
                            favoritesAdapter.notifyDataSetChanged();

                        }else {
                            text_no_data.setVisibility(View.VISIBLE);


                        }

                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(FavoritesActivity.this);
                    } else {
                        new CustomToastError(FavoritesActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // called either on success or on failure
                hideDialog_loading();

            }
        });
    }


    public void showDialog_loading(Context context) {
        // Returns early while a dialog is already showing, so overlapping requests share one; a
        // dismissed dialog is replaced by a new one with the animated GIF loaded through Glide.
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key and outside touches cannot close it; only
            // hideDialog_loading does.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ImageView progreesBarImageView = (ImageView) dialog.findViewById(R.id.custom_loading_imageView);

            Glide.with(context)
                    .asGif()
                    .load(R.drawable.jina_loading)
                    .placeholder(R.drawable.jina_loading)
                    .into(progreesBarImageView);
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void hideDialog_loading() {
        // If no dialog was ever created the null dereference is caught, so calling this before
        // showDialog_loading does nothing.
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity first; the intent then clears the whole task so
        // MainActivity starts as its only activity, and back from there cannot return here.
        super.onBackPressed();
        Intent intent = new Intent(FavoritesActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
