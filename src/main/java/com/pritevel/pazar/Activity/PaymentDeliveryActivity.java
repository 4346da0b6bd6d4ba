/*
 * Loads the delivery days and payment methods for the saved location and restores a saved day that
 * is still open. Loading a day fetches its time slots and restores the saved slot. The three
 * adapters report taps through callbacks, which write the choices to preferences, and Post_order
 * reads those preferences when the order is sent. The order sequence is: days load in onCreate,
 * slots load only once a day is restored or tapped, and the order is built at the moment of
 * confirmation from the SQLite cart. Errors 101 and 106 send the user back to MainActivity or to
 * login.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.DeliveryTimeAdapter;
import com.pritevel.pazar.Adapter.PaymentMethodAdapter;
import com.pritevel.pazar.Adapter.TimeAdapter;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemDeliveryTime;
import com.pritevel.pazar.Models.ItemPayment;
import com.pritevel.pazar.Models.ItemShopingCar;
import com.pritevel.pazar.Models.ItemTime;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Checkout: delivery address, delivery day and time, payment method and placing the order. Started
 * by CartFragment after a successful order check, with the String extra "promo_id" ("" when no
 * promo code was accepted). The choices are kept in the preferences delivery_day_id,
 * delivery_time_id and payment_id, which the order payload reads together with address_id.
 */
public class PaymentDeliveryActivity extends AppCompatActivity implements DeliveryTimeAdapter.IMethodCallerDeliveryTime,
        TimeAdapter.IMethodCaller, PaymentMethodAdapter.IMethodCallerPayment, ConnectivityReceiver.ConnectivityReceiverListener {

    LinearLayout linear_back;
    TextView text_back, text_delivery_address, text_name_address, text_detel_address, text_Choose_delivery_day,
            text_Choose_connection_time, text_Payment_method, btn_confirmation;
    RecyclerView recycler_delivery_time, recycler_time, recycler_payment;
    DeliveryTimeAdapter deliveryTimeAdapter;
    TimeAdapter timeAdapter;
    PaymentMethodAdapter paymentMethodAdapter;
    List<ItemDeliveryTime> itemDeliveryTimes;
    List<ItemTime> itemTimes;
    List<ItemPayment> itemPayments;
    /**
     * Both start as "" and are replaced in onCreate.
     */
    String promo_id = "", location_id = "";
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        try {
            setContentView(R.layout.activity_payment_delivery);
            ToolsUtil.CloseData(this);
            // An empty promo_id is sent as is in the order payload.
            promo_id = getIntent().getStringExtra("promo_id");
            // location_id decides which days, slots and payment methods the backend returns.
            location_id = AppPreferences.getString(this, "location_id");

            linear_back = (LinearLayout) findViewById(R.id.linear_back);
            text_back = (TextView) findViewById(R.id.text_back);
            text_delivery_address = (TextView) findViewById(R.id.text_delivery_address);
            text_name_address = (TextView) findViewById(R.id.text_name_address);
            text_detel_address = (TextView) findViewById(R.id.text_detel_address);
            text_Choose_delivery_day = (TextView) findViewById(R.id.text_Choose_delivery_day);
            text_Choose_connection_time = (TextView) findViewById(R.id.text_Choose_connection_time);
            text_Payment_method = (TextView) findViewById(R.id.text_Payment_method);
            btn_confirmation = (TextView) findViewById(R.id.btn_confirmation);
            recycler_delivery_time = (RecyclerView) findViewById(R.id.recycler_delivery_time);
            recycler_time = (RecyclerView) findViewById(R.id.recycler_time);
            recycler_payment = (RecyclerView) findViewById(R.id.recycler_payment);

            // Days are laid out as a horizontal strip; time slots and payment methods are vertical
            // lists.
            recycler_delivery_time.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recycler_time.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recycler_payment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // These two lists do not run their own nested scroll, so they move with the page.
            recycler_time.setNestedScrollingEnabled(false);
            recycler_payment.setNestedScrollingEnabled(false);

            // The address chosen in MainActivity's address list.
            text_name_address.setText(AppPreferences.getString(this, "address_name"));
            text_detel_address.setText(AppPreferences.getString(this, "full_address"));

            text_back.setTypeface(ToolsUtil.getFontBold(this));
            text_delivery_address.setTypeface(ToolsUtil.getFontBold(this));
            text_name_address.setTypeface(ToolsUtil.getFontBold(this));
            text_detel_address.setTypeface(ToolsUtil.getFontRegular(this));
            text_Choose_delivery_day.setTypeface(ToolsUtil.getFontBold(this));
            text_Choose_connection_time.setTypeface(ToolsUtil.getFontBold(this));
            text_Payment_method.setTypeface(ToolsUtil.getFontBold(this));
            btn_confirmation.setTypeface(ToolsUtil.getFontBold(this));

            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            btn_confirmation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The only exception Post_order declares comes from building the request body,
                    // and it is only printed.
                    try {
                        Post_order();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Starts the loading chain; the time list stays empty until a day is restored or
            // tapped.
            Get_DeliveryTimes(location_id);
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
     * GET location/{location_id}: the days today and tomorrow (as in MainActivity) and the
     * payment methods under payment_method.methods. A saved delivery_day_id that is still open is
     * selected again and its time slots are loaded.
     */
    private void Get_DeliveryTimes(String location_id) {
        // New lists are made on each call, so a repeated call does not stack the rows of an
        // earlier one.
        itemDeliveryTimes = new ArrayList<>();
        itemPayments = new ArrayList<>();
        // The location is appended directly, e.g. URL_Get_DeliveryTimes + "12".
        ToolsUtil.Header(PaymentDeliveryActivity.this).get(ToolsUtil.URL_Get_DeliveryTimes + location_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(PaymentDeliveryActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    String message = response.getString("message");
                    int error_code = response.getInt("error_code");
                    if (status) {
                        JSONObject data = response.getJSONObject("data");
                        // Exactly two days, always in the order today then tomorrow. If either key
                        // is missing, a JSONException stops the rest of the parsing.
                        for (String day : new String[]{"today", "tomorrow"}) {
                            JSONObject object = data.getJSONObject(day);
                            itemDeliveryTimes.add(new ItemDeliveryTime(object.getString("id"), object.getString("text"),
                                    object.getString("date"), object.getBoolean("status"), object.getBoolean("is_full")));
                        }
                        // Payment methods are nested inside the same response, under
                        // payment_method.methods.
                        JSONArray methods = data.getJSONObject("payment_method").getJSONArray("methods");
                        for (int i = 0; i < methods.length(); i++) {
                            JSONObject object = methods.getJSONObject(i);
                            itemPayments.add(new ItemPayment(object.getString("id"), object.getString("name"),
                                    object.getString("img"), object.getBoolean("status")));
                        }

                        // The adapters are created only after both lists are complete, then
                        // attached.
                        deliveryTimeAdapter = new DeliveryTimeAdapter(PaymentDeliveryActivity.this, itemDeliveryTimes);
                        recycler_delivery_time.setAdapter(deliveryTimeAdapter);
                        paymentMethodAdapter = new PaymentMethodAdapter(PaymentDeliveryActivity.this, itemPayments);
                        recycler_payment.setAdapter(paymentMethodAdapter);

                        // Example: the saved id "5" matches today, which is open and not full, so
                        // position 0 is passed to makeAllUnselect and the slots for day 5 load. If
                        // today is now full, nothing is restored.
                        String delivery_day_id = AppPreferences.getString(PaymentDeliveryActivity.this, "delivery_day_id");
                        for (int i = 0; i < itemDeliveryTimes.size(); i++) {
                            ItemDeliveryTime day = itemDeliveryTimes.get(i);
                            if (day.getId().equals(delivery_day_id) && day.isStatus() && !day.isIs_full()) {
                                deliveryTimeAdapter.makeAllUnselect(i);
                                Get_working_time(PaymentDeliveryActivity.this.location_id, delivery_day_id);
                            }
                        }
                        // Redraws the days after the saved position has been applied.
                        deliveryTimeAdapter.notifyDataSetChanged();
                    } else {
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(PaymentDeliveryActivity.this);
                        } else {
                            new CustomToastError(PaymentDeliveryActivity.this, message).show();
                        }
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

    /**
     * GET working_time for the chosen day, shown through TimeAdapter as MainActivity's delivery
     * time dialog does. The saved slot stays marked while delivery_time is set.
     */
    private void Get_working_time(String location_id_, String type) {
        // Replacing the list drops the slots of the previously chosen day.
        itemTimes = new ArrayList<>();
        // The constant ends in a query, so the day is added as a second parameter, e.g.
        // "12&type=5".
        ToolsUtil.Header(PaymentDeliveryActivity.this).get(ToolsUtil.URL_Get_working_time + location_id_ + "&type=" + type, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(PaymentDeliveryActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    String message = response.getString("message");
                    int error_code = response.getInt("error_code");
                    if (status) {
                        JSONArray data = response.getJSONArray("data");
                        String delivery_time_id = AppPreferences.getString(PaymentDeliveryActivity.this, "delivery_time_id");
                        String delivery_time = AppPreferences.getString(PaymentDeliveryActivity.this, "delivery_time");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject data_item = data.getJSONObject(i);
                            itemTimes.add(new ItemTime(data_item.getString("id"), data_item.getString("work_time"),
                                    data_item.getString("period"), data_item.getBoolean("is_full"), data_item.getBoolean("status")));
                        }
                        timeAdapter = new TimeAdapter(PaymentDeliveryActivity.this, itemTimes);
                        recycler_time.setAdapter(timeAdapter);
                        for (int i = 0; i < itemTimes.size(); i++) {
                            // After a day change, refreshMethodDeliveryTime has deleted
                            // delivery_time, so no slot is marked; a slot stays marked only for
                            // the day it was chosen on.
                            if (!delivery_time.isEmpty() && itemTimes.get(i).getId().equals(delivery_time_id))
                                timeAdapter.makeAllUnselect(i);
                        }
                        // Redraws after the saved slot position has been applied.
                        timeAdapter.notifyDataSetChanged();
                    } else {
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(PaymentDeliveryActivity.this);
                        } else {
                            new CustomToastError(PaymentDeliveryActivity.this, message).show();
                        }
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

    /**
     * POST order with {address_id, delivery_day_id, delivery_time_id, payment_id, promo_id,
     * items [{item_id, quantity, price}]}. On success the cart is emptied and My orders opens over
     * a fresh MainActivity. Error code 101 (the cart no longer matches) restarts MainActivity with
     * status_error, which reopens the cart and checks it again.
     */
    private void Post_order() throws UnsupportedEncodingException {
        // Reads the main cart table, not edet_order; the same adapter later empties that table.
        final DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(this);
        ArrayList<ItemShopingCar> dataShopingCar = dataBaseAdapter.getShopingCar();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        try {
            // Each row is sent with the price stored in the cart, not a price fetched again.
            for (int i = 0; i < dataShopingCar.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("item_id", dataShopingCar.get(i).getId());
                jsonObject1.put("quantity", dataShopingCar.get(i).getCount());
                jsonObject1.put("price", dataShopingCar.get(i).getPrice());
                // Writing at index i appends, since i counts up from 0.
                jsonarray.put(i, jsonObject1);
            }
            // The choices are read from preferences now, so the latest taps count.
            jsonObject.put("address_id", AppPreferences.getString(this, "address_id"));
            jsonObject.put("delivery_day_id", AppPreferences.getString(this, "delivery_day_id"));
            jsonObject.put("delivery_time_id", AppPreferences.getString(this, "delivery_time_id"));
            jsonObject.put("payment_id", AppPreferences.getString(this, "payment_id"));
            jsonObject.put("promo_id", promo_id);
            jsonObject.put("items", jsonarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("dataSend", jsonObject + "");

        StringEntity stringEntity = new StringEntity(jsonObject.toString());
        ToolsUtil.Header(this).post(this, ToolsUtil.URL_post_orders, stringEntity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(PaymentDeliveryActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    String message = response.getString("message");
                    int error_code = response.getInt("error_code");
                    if (status) {
                        // The cart is emptied only after the server has accepted the order.
                        dataBaseAdapter.deleAll();
                        Intent main = new Intent(PaymentDeliveryActivity.this, MainActivity.class);
                        // CLEAR_TASK starts a fresh stack: MainActivity at the bottom and
                        // MyOrdersActivity on top, so Back from My orders lands on the main
                        // screen.
                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivities(new Intent[]{main, new Intent(PaymentDeliveryActivity.this, MyOrdersActivity.class)});
                        finish();
                    } else if (error_code == 101) {
                        // This restart keeps the cart; MainActivity reopens it because
                        // status_error is present.
                        Intent intent = new Intent(PaymentDeliveryActivity.this, MainActivity.class);
                        intent.putExtra("status_error", "" + error_code);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(PaymentDeliveryActivity.this);
                    } else {
                        new CustomToastError(PaymentDeliveryActivity.this, message).show();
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

    /** DeliveryTimeAdapter callback: a new day drops the time chosen for the other day. */
    @Override
    public void refreshMethodDeliveryTime(String id, String method_deliverytime, int position) {
        // The day name is saved next to the id for other screens that show the chosen day.
        AppPreferences.saveString(this, "delivery_day_id", id);
        AppPreferences.saveString(this, "delivery_day", method_deliverytime);
        // Both time values are dropped, so a slot from the previous day is neither sent nor marked
        // when the new slots load.
        AppPreferences.delete(this, "delivery_time");
        AppPreferences.delete(this, "delivery_time_id");
        // Loads the slots of the new day, which replaces the time list.
        Get_working_time(location_id, id);
    }

    /** TimeAdapter callback, saved as MainActivity saves it; TimeAdapter has saved time_position. */
    @Override
    public void refreshMethod(String time_id, String time, String period) {
        // Example: time "10:00" and period "AM" are saved as "10:00 AM".
        AppPreferences.saveString(this, "delivery_time", time + " " + period);
        AppPreferences.saveString(this, "delivery_time_id", time_id);
        // Rereads the position that TimeAdapter saved, so the tapped row's selection is shown.
        timeAdapter.makeAllUnselect(AppPreferences.getInt(this, "time_position"));
        timeAdapter.notifyDataSetChanged();
    }

    /** PaymentMethodAdapter callback. */
    @Override
    public void refreshMethodPayment(String id) {
        // Only saved here; it is read when the order is posted.
        AppPreferences.saveString(this, "payment_id", id);
    }
}
