/*
 * Shows one order's details and its live delivery progress. onCreate reads the order id and status
 * from the launching intent, binds the views and draws the tracker at its first step. It then
 * starts two independent loads: Get_DetailsOrder fetches the order over HTTP and fills the price
 * summary and item list, and GetOrderStatus listens on the order's Firestore document and redraws
 * the four-step tracker and the edit controls on each change. The Firestore registration is held
 * until onDestroy, while the connectivity receiver is registered in onStart and removed in onStop.
 */
package com.pritevel.pazar.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.ItemsAdapter;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemImages;
import com.pritevel.pazar.Models.Items;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives connectivity callbacks through ConnectivityReceiverListener once onResume hands this
 * activity to AppController.
 */
public class DetailsOrderActivit extends AppCompatActivity  implements ConnectivityReceiver.ConnectivityReceiverListener {
    ImageView imge_back, image_edet, img_new_request, img_preparation, img_connected, img_close_request;
    TextView text_back,text_edet,text_preparation, text_new_request, text_connected, text_close_request , text_value_of_request   , text_delivery_time , text_delivery_Address , delivery_Address , delivery_time
            , value_of_request , text_Required_items , text_edit_Order ,text_Payment_method_delivery
            ,text_Order_summary,text_delivery_value
            ,Payment_method_delivery
            , total_order ,text_total_order ,delivery_value ,Promocode_value, text_Promocode_value;
    /**
     * Set to a new empty list at each Get_DetailsOrder call and filled from the response's items
     * array; it backs itemsAdapter.
     */
    ArrayList<Items> items;


    RecyclerView recycler_items;
    ItemsAdapter itemsAdapter;
    /**
     * order_id comes from the launching intent and keys the HTTP request, the Firestore document
     * and the edit screen; currency comes from preferences and is appended after every price
     * shown.
     */
    String order_id ="" , currency ="" , language;
    Dialog dialog;
    /**
     * Status extra from the launching intent, 0 when absent; only the value 1 lets the edit
     * controls show, and only while delivery_status is "0".
     */
    int status;
    LinearLayout linear_back , linear_edet;

    DataBaseAdapter dataBaseAdapter;
    DatabaseReference myRef;
    /**
     * Held so onDestroy can stop the Firestore listener; it stays null if GetOrderStatus threw
     * before registering.
     */
    ListenerRegistration orderStatusRegistration;
    /**
     * Registered in onStart and unregistered in onStop, so it only delivers broadcasts while the
     * screen is visible.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, ahead of any view inflation in this method.
        ChangeLang.getInstance(DetailsOrderActivit.this).ChangelangeActivity();
        // An exception in any step below ends setup at that point, and the empty catch leaves the
        // screen as far as it got.
        try {
            setContentView(R.layout.activity_details_order);
            ToolsUtil.CloseData(this);


            order_id= getIntent().getStringExtra("order_id");

            currency= AppPreferences.getString(DetailsOrderActivit.this,"currency");
            language = AppPreferences.getString(this, "language");
            status = getIntent().getIntExtra("status", 0);

            text_value_of_request = findViewById(R.id.text_value_of_request);
            text_delivery_time = findViewById(R.id.text_delivery_time);
            text_delivery_Address = findViewById(R.id.text_delivery_Address);
            delivery_Address = findViewById(R.id.delivery_Address);
            delivery_time = findViewById(R.id.delivery_time);
            value_of_request = findViewById(R.id.value_of_request);
            recycler_items = findViewById(R.id.recycler_items);
            text_Required_items = findViewById(R.id.text_Required_items);
            text_edit_Order = findViewById(R.id.text_edit_Order);
            Payment_method_delivery = findViewById(R.id.Payment_method_delivery);
            text_Payment_method_delivery = findViewById(R.id.text_Payment_method_delivery);
            text_Order_summary = findViewById(R.id.text_Order_summary);

            text_new_request = findViewById(R.id.text_new_request);
            text_preparation = findViewById(R.id.text_preparation);
            text_connected = findViewById(R.id.text_connected);
            text_close_request = findViewById(R.id.text_close_request);
            img_new_request = findViewById(R.id.img_new_request);
            img_preparation = findViewById(R.id.img_preparation);
            img_connected = findViewById(R.id.img_connected);
            img_close_request = findViewById(R.id.img_close_request);

            text_total_order = findViewById(R.id.text_total_order);

            text_delivery_value = findViewById(R.id.text_delivery_value);
            total_order = findViewById(R.id.total_order);
            delivery_value = findViewById(R.id.delivery_value);
            text_Promocode_value = findViewById(R.id.text_Promocode_value);
            Promocode_value = findViewById(R.id.Promocode_value);

            text_back = findViewById(R.id.text_back);
            linear_back = findViewById(R.id.linear_back);
            imge_back  = findViewById(R.id.imge_back);
            // The back row behaves like the system back action.
            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            linear_edet = findViewById(R.id.linear_edet);
            image_edet = findViewById(R.id.image_edet);
            text_edet  = findViewById(R.id.text_edet);
            image_edet.setImageDrawable(getResources().getDrawable(R.drawable.ic_edet));
            text_edet.setText(getResources().getString(R.string.Edit_order));


            total_order.setText(getResources().getString(R.string.Total)+":");
            // Arabic is written right to left, so the back arrow points right for "ar" and left
            // for every other language.
            if(language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            }else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }

            // Tapping the text or the whole edit row does the same thing: clear the local order
            // table through deleAll_order, then open EdetOrderActivit with this order_id; the
            // clear always runs before startActivity.
            text_edit_Order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new DataBaseAdapter is created on each tap and kept in the field.
                    dataBaseAdapter  = new DataBaseAdapter(DetailsOrderActivit.this);
                    dataBaseAdapter.deleAll_order();
                    Intent intent  = new Intent(DetailsOrderActivit.this, EdetOrderActivit.class);
                    intent.putExtra("order_id",order_id);
                    startActivity(intent);

                }
            });
            linear_edet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataBaseAdapter  = new DataBaseAdapter(DetailsOrderActivit.this);
                    dataBaseAdapter.deleAll_order();
                    Intent intent  = new Intent(DetailsOrderActivit.this, EdetOrderActivit.class);
                    intent.putExtra("order_id",order_id);
                    startActivity(intent);

                }
            });

            // Initial tracker state matches delivery_status "0": the first label uses text_detel
            // size and ic_t2, the other three use text_traking and ic_t1, so step one shows until
            // the first snapshot arrives.
            text_new_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_detel));
            text_preparation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
            text_connected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
            text_close_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
            img_new_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
            img_preparation.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));
            img_connected.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));
            img_close_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));

            // Both loads start here and run independently, so the tracker may update before or
            // after the order details fill in.
            Get_DetailsOrder(order_id);
            GetOrderStatus( order_id);
            // Passes the current connectivity so the no-connection dialog reflects the state at
            // launch.
            ToolsUtil.showDialog_intetnet(DetailsOrderActivit.this, ConnectivityReceiver.isConnected());


        }catch (Exception e) {

        }
    }

    /**
     * Listens on apps/{app_id}/countries/{country_id}/orders/{order_id}, with app_id and
     * country_id from preferences, so the tracker updates whenever that document changes, until
     * onDestroy removes the listener.
     */
    private void GetOrderStatus(String order_id) {
        // Any failure building the path or registering the listener is caught here, leaving
        // orderStatusRegistration null and the tracker at its initial step.
        try {
            String app_id = AppPreferences.getString(DetailsOrderActivit.this,
                    "app_id");
            String country_id = AppPreferences.getString(DetailsOrderActivit.this,
                    "country_id");
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            final DocumentReference docRef = db.collection("apps").document(app_id).collection("countries")
                    .document(country_id).collection("orders").document(order_id);

            orderStatusRegistration = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot snapshot,
                                    @Nullable FirebaseFirestoreException e) {
                    // On a listener error the current tracker state is kept unchanged.
                    if (e != null) {
                        return;
                    }

                    if (snapshot != null && snapshot.exists()) {
                        String delivery_status = "";
                        // A snapshot without delivery_status changes nothing; the value is
                        // compared as a string, so a stored number 1 arrives as a Long and
                        // toString gives "1".
                        if (snapshot.get("delivery_status") != null) {
                            delivery_status = snapshot.get("delivery_status").toString();
                            try {

                                // Each branch enlarges one label with text_detel and marks with
                                // ic_t2 every step up to and including it, the rest ic_t1. For
                                // example "1" gives ic_t2 on new request and preparation, ic_t1 on
                                // connected and close request, and enlarges preparation.
                                if(delivery_status.equals("0")) {
                                    text_new_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_detel));
                                    text_preparation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_connected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_close_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    img_new_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_preparation.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));
                                    img_connected.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));
                                    img_close_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));
                                    // Editing is offered only at step "0" and only when the
                                    // launcher passed status 1; every later step hides both edit
                                    // controls.
                                    if(status == 1) {
                                        text_edit_Order.setVisibility(View.VISIBLE);
                                        linear_edet.setVisibility(View.VISIBLE);
                                    }else  {
                                        text_edit_Order.setVisibility(View.GONE);
                                        linear_edet.setVisibility(View.GONE);
                                    }

                                }else if(delivery_status.equals("1")){
                                    text_new_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_preparation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_detel));
                                    text_connected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_close_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    img_new_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_preparation.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_connected.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));
                                    img_close_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));

                                    text_edit_Order.setVisibility(View.GONE);
                                    linear_edet.setVisibility(View.GONE);

                                }else  if(delivery_status.equals("2")){
                                    text_new_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_preparation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_connected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_detel));
                                    text_close_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    img_new_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_preparation.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_connected.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_close_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t1));

                                    text_edit_Order.setVisibility(View.GONE);
                                    linear_edet.setVisibility(View.GONE);


                                }
                                else  {
                                    text_new_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_preparation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_connected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_traking));
                                    text_close_request.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_detel));
                                    img_new_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_preparation.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_connected.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));
                                    img_close_request.setImageDrawable(getResources().getDrawable(R.drawable.ic_t2));

                                    text_edit_Order.setVisibility(View.GONE);
                                    linear_edet.setVisibility(View.GONE);
                                }

                            } catch (Exception s1) {

                            }


                        }


                    } else {
                        // A deleted or not yet created document only prints; the tracker keeps its
                        // last state.
                        System.out.print("Current data: null");
                    }
                }
            });
        }catch (Exception e) {}

    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Hides the no-connection dialog when the network returns and shows it when the connection
        // is lost.
        Log.e("isConnected",""+isConnected);
        if(isConnected) {

            ToolsUtil.hideDialog_intetnet();

        }else {
            ToolsUtil.showDialog_intetnet(this, isConnected);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Set again on each resume so AppController routes connectivity changes to this screen
            // while it is in front.
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The catch absorbs the IllegalArgumentException unregisterReceiver throws when the
            // receiver was never registered, for example if registration in onStart failed.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker follows the order for as long as this screen lives.
        if (orderStatusRegistration != null) {
            // Removing the registration stops snapshot callbacks, so they no longer reach this
            // activity's views after it is destroyed.
            orderStatusRegistration.remove();
        }
    }

    private void Get_DetailsOrder(String order_id){
        // Reset before the request so a repeated call does not append to earlier items.
        items = new ArrayList<>();
        // The client comes from ToolsUtil.Header, and the order is fetched from URL_post_orders
        // followed by a slash and the order_id.
        AsyncHttpClient client = ToolsUtil.Header(this);
        client.get(ToolsUtil.URL_post_orders+"/"+order_id , new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed in onFinish.
                ToolsUtil.showDialog_loading(DetailsOrderActivit.this);

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response",response.toString());
                try {
                    // JSON Object
                    String str_response = response.toString();
                    JSONObject obj = new JSONObject(str_response);
                    // status, message and error_code are read from every reply, and data is read
                    // before status is checked, so a reply lacking data throws JSONException and
                    // goes to the catch even when it is an error reply.
                    Boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");
                    int  error_code = obj.getInt("error_code");
                    JSONObject data = obj.getJSONObject("data");
                    //status true
                    if (status) {


                        // getString and getInt throw JSONException on a missing key, so one absent
                        // field drops the whole fill and no item list is attached.
                        String id = data.getString("id");
                        String total = data.getString("total");
                        String total_before = data.getString("total_before");
                        String total_after = data.getString("total_after");

                        String discount = data.getString("discount");
                        String delivery_price = data.getString("delivery_price");

                        String delivery_status = data.getString("delivery_status");
                        String delivery_status_name = data.getString("delivery_status_name");
                        String order_date = data.getString("order_date");
                        String time_id = data.getString("time_id");
                        String time_text = data.getString("time_text");
                        String address = data.getString("address");
                        String order_type = data.getString("order_type");
                        JSONObject payment_method = data.getJSONObject("payment_method");
                        String payment_method_text = payment_method.getString("text");
                        String payment_method_id = payment_method.getString("id");
                        JSONArray items_images = data.getJSONArray("items_images");
                        JSONArray itemOrdrs = data.getJSONArray("items");
                        ArrayList<ItemImages> itemImages = new ArrayList<>();

                        for (int i = 0; i < items_images.length(); i++) {
                            String item = items_images.getString(i);

                            itemImages.add(new ItemImages(item));
                        }

                        text_delivery_time.setText(time_text);
                        text_delivery_Address.setText(address);
                        text_Payment_method_delivery.setText(payment_method_text);
                        // Subtotal and total go through check_price, so a total_after of "45.0"
                        // shows as "45" followed by a space and the currency; discount and
                        // delivery price are shown exactly as the server sent them.
                        text_value_of_request.setText(check_price(Float.parseFloat(total_before))+" "+currency);
                        text_Promocode_value.setText(discount+" "+currency);
                        text_delivery_value.setText(delivery_price+" "+currency);
                        text_total_order.setText(check_price(Float.parseFloat(total_after))+" "+currency);



                        // Each element becomes an Items in response order, with quantity read as
                        // an int.
                        for (int i = 0; i < itemOrdrs.length(); i++) {
                            JSONObject  item = itemOrdrs.getJSONObject(i);
                            String id_pro = item.getString("id");
                            String locale_name = item.getString("locale_name");
                            String image = item.getString("image");
                            String local_details = item.getString("local_details");
                            String price = item.getString("price");
                            String discount_price = item.getString("discount_price");
                            String local_unit = item.getString("local_unit");
                            int quantity = item.getInt("quantity");

                            items.add(new Items( id_pro,  locale_name,  image,
                                    local_details,price,discount_price, local_unit,
                                    quantity));
                        }


                        Log.e("itemOrdrs",""+items.size());
                        // A new layout manager and adapter are attached on each successful load.
                        recycler_items.setLayoutManager(new LinearLayoutManager(DetailsOrderActivit.this,LinearLayoutManager.VERTICAL, false));
                        itemsAdapter = new ItemsAdapter(DetailsOrderActivit.this,items);
                        recycler_items.setAdapter(itemsAdapter);
                        itemsAdapter.notifyDataSetChanged();

                    }else {
                        // Error code 106 sends the user to ReLoginUser; any other failure shows
                        // the server message in a CustomToastError.
                        if(error_code==106) {
                            ToolsUtil.ReLoginUser(DetailsOrderActivit.this);
                        }else {
                            new CustomToastError(DetailsOrderActivit.this, message).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onFinish also hides the dialog, so after a JSON error the hide call runs
                    // twice.
                    ToolsUtil.hideDialog_loading();

                }

            }



            @Override
            public void onFinish() {
                // Runs after both success and failure, closing the dialog opened in onStart.
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    // Whole values are shown without decimals, others with the app's number pattern
    private String check_price(float price) {
        // Widening float to double keeps the exact value, so the floor test sees the same number
        // that was parsed.
        double price_double = price;
        String price_text;
        // Example: 12.0 passes the floor test and shows "12"; 12.5 fails it and is formatted with
        // the R.string.formatter pattern in the English locale, so the decimal separator is a dot
        // on any device. NaN fails the comparison and goes to the formatter, and infinities are
        // kept out of the whole-number branch.
        if (price_double == Math.floor(price_double) && !Double.isInfinite(price_double)) {
            price_text = String.valueOf((int) price);
        } else {
            DecimalFormat formatter = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.ENGLISH);
            formatter.applyPattern(getResources().getString(R.string.formatter));
            price_text = formatter.format(price_double);
        }
        return price_text;
    }
}
