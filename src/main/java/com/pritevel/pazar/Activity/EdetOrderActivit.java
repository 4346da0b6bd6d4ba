/*
 * Loads an existing order into the local SQLite table edet_order, lets the user change it there
 * and sends it back with PUT. Get_Order adds the server's items to the table. onResume and
 * CartAdapter's calls to refreshMethod redraw the list from the table. When MainActivity is opened
 * to add products, it returns here, and onResume shows the rows it added. Save_Order reads the
 * whole table rather than the adapter's list, so the table is the single state that the screen,
 * the cart and the request share.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.CartAdapter;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemShopingCar;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editing an open order. Started by DetailsOrderActivit with the String extra "order_id", after
 * the SQLite table edet_order has been emptied. The order's items are loaded into edet_order and
 * shown by CartAdapter type 1, which changes and removes rows there. Products are added through
 * MainActivity started with edet_order 1, whose cart copies itself into edet_order and finishes
 * back here. Saving sends edet_order to URL_post_orders/{order_id}.
 */
public class EdetOrderActivit extends AppCompatActivity implements CartAdapter.IMethodCaller, ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView recycler_items;
    TextView text_back, text_add_products, text_save;
    ImageView imge_back;
    LinearLayout linear_back;
    /**
     * order_id is replaced by the intent extra and builds both the GET and the PUT URL.
     */
    String order_id = "", language;
    DataBaseAdapter dataBaseAdapter;
    CartAdapter cartAdapter;
    /**
     * This list starts empty; refreshMethod fills the adapter from edet_order through updateData.
     */
    ArrayList<ItemShopingCar> itemShopingCar = new ArrayList<>();
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        try {
            setContentView(R.layout.activity_edet_order);
            ToolsUtil.CloseData(this);
            order_id = getIntent().getStringExtra("order_id");
            language = AppPreferences.getString(this, "language");
            dataBaseAdapter = new DataBaseAdapter(this);

            recycler_items = findViewById(R.id.recycler_items);
            text_back = findViewById(R.id.text_back);
            text_add_products = findViewById(R.id.text_add_products);
            text_save = findViewById(R.id.text_save);
            imge_back = findViewById(R.id.imge_back);
            linear_back = findViewById(R.id.linear_back);

            text_back.setTypeface(ToolsUtil.getFontBold(this));
            text_add_products.setTypeface(ToolsUtil.getFontBold(this));
            text_save.setTypeface(ToolsUtil.getFontBold(this));
            // The back arrow follows the reading direction: it points right for Arabic and left
            // otherwise.
            if (language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }
            recycler_items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Mode 1 makes CartAdapter read and write edet_order rather than the normal cart.
            cartAdapter = new CartAdapter(this, itemShopingCar, 1);
            recycler_items.setAdapter(cartAdapter);

            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // MainActivity with edet_order 1 shows btn_edet_order in its cart, which copies the
            // cart into edet_order and finishes; onResume then shows the new rows.
            text_add_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EdetOrderActivit.this, MainActivity.class);
                    // The extra edet_order 1 puts MainActivity in add-to-order mode, which copies
                    // its cart into edet_order.
                    intent.putExtra("edet_order", 1);
                    startActivity(intent);
                }
            });

            text_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Save_Order();
                }
            });

            // The order is fetched once, at creation. Returning from MainActivity only redraws the
            // table, so rows added there are kept.
            Get_Order(order_id);
            // manually check connection status
            ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());
        } catch (Exception e) {
        }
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
        // Redraws on every return to the screen, which is how products added in MainActivity
        // appear.
        refreshMethod();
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

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {}
    }

    /**
     * Shows the rows of edet_order. CartAdapter calls it after each change or removal.
     */
    @Override
    public void refreshMethod() {
        try {
            // Reads the current rows of edet_order, so the list always mirrors the table and not
            // an in-memory copy.
            cartAdapter.updateData(dataBaseAdapter.getShopingCar_order());
        } catch (Exception e) {
        }
    }

    /**
     * Fetches URL_post_orders/{order_id} and puts each item not yet in edet_order there, with the
     * price paid (discount_price unless it is "0") as the carts store it.
     */
    private void Get_Order(String order_id) {
        // Example: with order_id "57", the request goes to URL_post_orders + "/57".
        ToolsUtil.Header(this).get(ToolsUtil.URL_post_orders + "/" + order_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(EdetOrderActivit.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    String message = response.getString("message");
                    int error_code = response.getInt("error_code");
                    if (status) {
                        JSONArray items = response.getJSONObject("data").getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            int id = item.getInt("id");
                            String discount_price = item.getString("discount_price");
                            // The price that was paid: discount_price "0" with price "20" gives
                            // "20", and discount_price "15" gives "15".
                            String price = discount_price.equals("0") ? item.getString("price") : discount_price;
                            // Items already in the table are skipped. A reload therefore neither
                            // duplicates rows nor overwrites quantities the user has changed.
                            if (!dataBaseAdapter.IsNullShopingItem_order(id)) {
                                // The quantity comes from the order, so editing starts from the
                                // amounts that were ordered.
                                dataBaseAdapter.InsertToShoping_order(id, item.getString("locale_name"), item.getString("image"),
                                        price, discount_price, item.getString("local_unit"), "", 0, item.getInt("quantity"), 0);
                            }
                        }
                        // Redraws once, after all inserts, instead of once for each item.
                        refreshMethod();
                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(EdetOrderActivit.this);
                    } else {
                        new CustomToastError(EdetOrderActivit.this, message).show();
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

    /**
     * Sends {"items": [{"item_id", "quantity", "price"}, ...]} from edet_order. On success the
     * order's details open again, reloaded.
     */
    private void Save_Order() {
        try {
            // The payload is built from the table, so every row counts, including rows added in
            // MainActivity and not yet redrawn.
            ArrayList<ItemShopingCar> data = dataBaseAdapter.getShopingCar_order();
            JSONArray jsonarray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("item_id", data.get(i).getId());
                jsonObject1.put("quantity", data.get(i).getCount());
                // The price stored by Get_Order, which is the paid price, so existing items keep
                // their price.
                jsonObject1.put("price", data.get(i).getPrice());
                jsonarray.put(jsonObject1);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("items", jsonarray);
            Log.e("dataSend", jsonObject + "");

            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            // A PUT to the order's URL with a JSON body sends the full item list for that order.
            ToolsUtil.Header(this).put(this, ToolsUtil.URL_post_orders + "/" + order_id, stringEntity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    ToolsUtil.showDialog_loading(EdetOrderActivit.this);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        boolean status = response.getBoolean("status");
                        String message = response.getString("message");
                        int error_code = response.getInt("error_code");
                        if (status) {
                            // CLEAR_TOP closes the old details screen, so they open reloaded.
                            Intent intent = new Intent(EdetOrderActivit.this, DetailsOrderActivit.class);
                            intent.putExtra("order_id", order_id);
                            // finish below removes the edit screen, so Back from the reopened
                            // details does not return here.
                            intent.putExtra("status", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if (error_code == 106) {
                            ToolsUtil.ReLoginUser(EdetOrderActivit.this);
                        } else {
                            new CustomToastError(EdetOrderActivit.this, message).show();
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
        } catch (Exception e) {
        }
    }
}
