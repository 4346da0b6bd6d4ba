/*
 * Runs the shopping cart screen: it lists the cart rows from DataBaseAdapter in a RecyclerView,
 * adds up the subtotal, applies a promo percentage and a tiered delivery price, and writes the
 * totals into its own views and into MainActivity's static cart badge. Delivery tiers, the flat
 * delivery price and the minimum order come from a Firestore document watched in GetPrice. Each
 * snapshot refills the tier lists and then calls check_Delivery_price and ondeletsItem, and
 * ondeletsItem is the single refresh point that CartAdapter also calls back after it changes rows.
 * Checkout posts the cart as JSON to the order check endpoint. The reply either syncs changed
 * items into the cart and lists them, or opens PaymentDeliveryActivity with the accepted promo id.
 * GetShopingCar must run before anything that calls GET_SUM, because GET_SUM reads through the
 * dataBaseAdapter field that GetShopingCar sets.
 */
package com.pritevel.pazar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.PaymentDeliveryActivity;
import com.pritevel.pazar.Adapter.CartAdapter;
import com.pritevel.pazar.Adapter.Error_orderAdapter;
import com.pritevel.pazar.Adapter.PricesAdapter;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.Error_order_Class;
import com.pritevel.pazar.Models.ItemListPrices;
import com.pritevel.pazar.Models.ItemPrices;
import com.pritevel.pazar.Models.ItemShopingCar;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements CartAdapter.DeletsItem so that the adapter can call ondeletsItem whenever cart rows
 * change; GetShopingCar registers this fragment as the adapter's deletsItem each time it rebuilds
 * the adapter.
 */
public class CartFragment extends Fragment implements CartAdapter.DeletsItem {
    LinearLayout linear_delete_all;
    RecyclerView recycler_cart;
    /**
     * One dialog field is shared by showDialog, showDialog_delete and showDialog_delivery_prices.
     * Each of them returns early while the current dialog is still showing, so at most one of the
     * three is on screen at a time.
     */
    Dialog dialog;
    ImageView img_arrow;
    /**
     * Read from AppPreferences in onCreateView. Only the value 1 lets the promo, edit-order and
     * checkout actions run; any other value shows the login dialog instead.
     */
    int TokenS;
    /**
     * Tracks whether the breakdown rows (discount, purchases, delivery) under line_Total are
     * expanded; each tap on line_Total flips it and swaps the arrow icon.
     */
    boolean Status = false;
    TextView text_Total, text_total_currency, text_price_Total;

    LinearLayout line_discount;
    TextView text_discount, text_discount_currency, text_price_discount;

    LinearLayout line_Purchases;
    TextView text_Purchases, text_price_Purchases_currency, text_price_Purchases;

    LinearLayout line_Connectivity;
    TextView text_Connectivity, text_price_Connectivity_currency, text_price_Connectivity;

    TextView btn_promo_code;
    LinearLayout linear_promo;
    ArrayList<ItemShopingCar> dataShopingCar;
    DataBaseAdapter dataBaseAdapter;
    CartAdapter cartAdapter;
    private LinearLayoutManager layoutManager;
    TextView btn_continue_buy, text_empty_basket, btn_add_promo, text_Buy_for, text_total_discount, tex_reduce_value_delivery;
    LinearLayout line_Total, linear_Total;
    TextView btn_edet_order, tex_price_discount, text_discount_price_Connectivity, text_discount_price_Connectivity_currency;
    LinearLayout line_prices;
    FrameLayout freme_discount_Connectivity;
    LinearLayout liner_toolbar_home;
    LinearLayout linear_address_time;
    LinearLayout line_minimum;
    TextView text_total_minimum;

    /**
     * Rows for the delivery-prices dialog, built from itemListPrices each time that dialog opens
     * and also cleared on every Firestore snapshot.
     */
    ArrayList<ItemPrices> prices = new ArrayList();
    EditText edet_promo_code;
    NestedScrollView scrollView;
    LinearLayout line;
    /**
     * Promo percentage, 0 until promo_check accepts a code. ondeletsItem applies it to the
     * subtotal, so a value of 0 leaves the total unchanged.
     */
    int discount = 0;
    TextView text_no_data;
    RecyclerView recycler_error_order;
    Error_orderAdapter error_orderAdapter;
    ArrayList<Error_order_Class> error_order;
    /**
     * Both lists receive the same tier entries in GetPrice. itemListPrices is sorted in place when
     * the prices dialog opens, while itemprices stays in document order and is the list
     * check_Delivery_price walks.
     */
    ArrayList<ItemListPrices> itemListPrices;
    ArrayList<ItemListPrices> itemprices;
    String location_id = "";
    /**
     * status_error comes from the fragment arguments and triggers an immediate order check.
     * promo_id stays empty until a promo code is accepted, and it is passed to
     * PaymentDeliveryActivity.
     */
    String status_error = "", app_id = "", country_id = "", currency = "", promo_id = "";
    /**
     * When this is 1 the screen is in edit-order mode: the promo, total and tier views are hidden,
     * btn_edet_order is shown, GetPrice is skipped and the minimum-order check in ondeletsItem is
     * not applied.
     */
    int edet_order;
    /**
     * These prices are kept as strings and parsed with Float.parseFloat where they are used.
     * minimum starts at "0", so every non-empty cart passes the minimum check until a snapshot
     * supplies a value. delivery_price holds the tier price check_Delivery_price picked, and
     * starts at "0".
     */
    String minimum = "0", deliveryPrice = "", deliveryPrice_after = "", delivery_Price_after = "", delivery_price = "0";
    /**
     * Money taken off by the promo, recomputed in ondeletsItem as subtotal × discount / 100.
     */
    float total_discount = 0;
    /**
     * Handle for the Firestore snapshot listener; it is kept so that onDestroyView can detach it.
     */
    ListenerRegistration priceListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before the try block, so the view is returned even when setup fails; any
        // exception inside the try ends setup at that point and is discarded.
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        try {
            // The session flag and the location, app, country and currency keys are read once
            // here. GetPrice reads the location, app and country again before it builds the
            // Firestore path.
            TokenS = AppPreferences.getInt(getContext(), "TokenS");

            location_id = AppPreferences.getString(getContext(), "location_id");
            app_id = AppPreferences.getString(getContext(), "app_id");
            country_id = AppPreferences.getString(getContext(), "country_id");
            currency = AppPreferences.getString(getContext(), "currency");

            linear_delete_all = (LinearLayout) view.findViewById(R.id.linear_delete_all);
            text_empty_basket = (TextView) view.findViewById(R.id.text_empty_basket);

            recycler_cart = (RecyclerView) view.findViewById(R.id.recycler_cart);

            line_Total = (LinearLayout) view.findViewById(R.id.line_Total);
            img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
            text_Total = (TextView) view.findViewById(R.id.text_Total);
            text_total_currency = (TextView) view.findViewById(R.id.text_total_currency);
            text_price_Total = (TextView) view.findViewById(R.id.text_price_Total);

            line_discount = (LinearLayout) view.findViewById(R.id.line_discount);
            text_discount = (TextView) view.findViewById(R.id.text_discount);
            text_discount_currency = (TextView) view.findViewById(R.id.text_discount_currency);
            text_price_discount = (TextView) view.findViewById(R.id.text_price_discount);

            line_Purchases = (LinearLayout) view.findViewById(R.id.line_Purchases);
            text_Purchases = (TextView) view.findViewById(R.id.text_Purchases);
            text_price_Purchases_currency = (TextView) view.findViewById(R.id.text_price_Purchases_currency);
            text_price_Purchases = (TextView) view.findViewById(R.id.text_price_Purchases);

            line_Connectivity = (LinearLayout) view.findViewById(R.id.line_Connectivity);
            text_Connectivity = (TextView) view.findViewById(R.id.text_Connectivity);
            text_price_Connectivity_currency = (TextView) view.findViewById(R.id.text_price_Connectivity_currency);
            text_price_Connectivity = (TextView) view.findViewById(R.id.text_price_Connectivity);

            btn_continue_buy = (TextView) view.findViewById(R.id.btn_continue_buy);
            btn_promo_code = (TextView) view.findViewById(R.id.btn_promo_code);
            linear_promo = (LinearLayout) view.findViewById(R.id.linear_promo);
            btn_add_promo = (TextView) view.findViewById(R.id.btn_add_promo);
            linear_Total = (LinearLayout) view.findViewById(R.id.linear_Total);
            edet_promo_code = (EditText) view.findViewById(R.id.edet_promo_code);

            text_Buy_for = (TextView) view.findViewById(R.id.text_Buy_for);
            text_total_discount = (TextView) view.findViewById(R.id.text_total_discount);
            tex_reduce_value_delivery = (TextView) view.findViewById(R.id.tex_reduce_value_delivery);
            text_no_data = (TextView) view.findViewById(R.id.text_no_data);
            recycler_error_order = (RecyclerView) view.findViewById(R.id.recycler_error_order);
            btn_edet_order = (TextView) view.findViewById(R.id.btn_edet_order);
            line_prices = (LinearLayout) view.findViewById(R.id.line_prices);
            text_discount_price_Connectivity = (TextView) view.findViewById(R.id.text_discount_price_Connectivity);
            freme_discount_Connectivity = (FrameLayout) view.findViewById(R.id.freme_discount_Connectivity);
            tex_price_discount = (TextView) view.findViewById(R.id.tex_price_discount);
            text_discount_price_Connectivity_currency = (TextView) view.findViewById(R.id.text_discount_price_Connectivity_currency);

            line_minimum = (LinearLayout) view.findViewById(R.id.line_minimum);
            text_total_minimum = (TextView) view.findViewById(R.id.text_total_minimum);
            scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
            line = (LinearLayout) view.findViewById(R.id.line);


            // These two views belong to the host activity's layout, not to this fragment, and are
            // hidden while the cart is shown.
            liner_toolbar_home = (LinearLayout) getActivity().findViewById(R.id.liner_toolbar_home);
            linear_address_time = (LinearLayout) getActivity().findViewById(R.id.linear_address_time);
            liner_toolbar_home.setVisibility(View.GONE);
            linear_address_time.setVisibility(View.GONE);

            // Must come before any GET_SUM call below, because GET_SUM reads through the
            // dataBaseAdapter field assigned here.
            GetShopingCar();

            // Nested scrolling is turned off for both lists so that they scroll together with the
            // enclosing NestedScrollView instead of scrolling on their own.
            recycler_cart.setNestedScrollingEnabled(false);
            recycler_error_order.setNestedScrollingEnabled(false);

            // Tapping the delivery-tier row opens the dialog that lists every tier's purchase
            // range and delivery price.
            line_prices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog_delivery_prices();
                }
            });

            // The arguments choose the mode: a real status_error runs the order check right away,
            // while edet_order 1 switches to edit-order mode.
            Bundle bundle = getArguments();
            if (bundle != null) {
                status_error = bundle.getString("status_error");
                edet_order = bundle.getInt("edet_order");
                // An empty string or the literal text "null" counts as no error, so a bundle value
                // written from a null reference does not trigger the check.
                if (status_error != null && !status_error.isEmpty() && !status_error.equals("null")) {
                    dataShopingCar = new ArrayList<>();
                    dataBaseAdapter = new DataBaseAdapter(getContext());
                    dataShopingCar = dataBaseAdapter.getShopingCar();

                    // Builds the same body as the checkout button, for example
                    // {"location_id":"7","items":[{"item_id":3,"quantity":2,"price":"4.5"}]}. With
                    // an empty cart both keys are skipped and "{}" is posted.
                    JSONArray jsonarray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();

                    try {
                        if (dataShopingCar.size() > 0) {
                            for (int i = 0; i < dataShopingCar.size(); i++) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("item_id", dataShopingCar.get(i).getId());
                                    jsonObject1.put("quantity", dataShopingCar.get(i).getCount());
                                    jsonObject1.put("price", dataShopingCar.get(i).getPrice());
                                    // Each entry goes in at index i; an entry that fails to build
                                    // is skipped, and the loop carries on with the next one.
                                    jsonarray.put(i, jsonObject1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            jsonObject.put("location_id", location_id);
                            jsonObject.put("items", jsonarray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("dataSend", jsonObject + "");

                    try {
                        // Order_check posts asynchronously; the UnsupportedEncodingException can
                        // only come from building the request body.
                        Order_check(jsonObject);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Edit-order mode hides the promo entry, total block, tier row and arrow,
                    // shows btn_edet_order and disables the line_Total toggle.
                    if (edet_order == 1) {
                        linear_promo.setVisibility(View.GONE);
                        linear_Total.setVisibility(View.GONE);
                        line_prices.setVisibility(View.GONE);
                        img_arrow.setVisibility(View.GONE);
                        btn_edet_order.setVisibility(View.VISIBLE);
                        line_Total.setEnabled(false);
                    }
                }
            }

            // Requires a session (TokenS == 1) and a non-zero cart total before it copies the cart
            // into the order being edited.
            btn_edet_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TokenS == 1) {
                        if (GET_SUM() != 0) {
                            dataShopingCar = new ArrayList<>();
                            dataBaseAdapter = new DataBaseAdapter(getContext());
                            dataShopingCar = dataBaseAdapter.getShopingCar();

                            if (dataShopingCar.size() > 0) {
                                // Move the cart items into the order being edited, then empty the cart
                                for (int i = 0; i < dataShopingCar.size(); i++) {
                                    int id = dataShopingCar.get(i).getId();
                                    String name = dataShopingCar.get(i).getName();
                                    String image = dataShopingCar.get(i).getImage();
                                    String price = dataShopingCar.get(i).getPrice();
                                    // price_after is filled from the same getPrice value, so the
                                    // order row starts with equal before and after prices.
                                    String price_after = dataShopingCar.get(i).getPrice();
                                    String unit = dataShopingCar.get(i).getUnit();
                                    String brand = dataShopingCar.get(i).getBrand();
                                    int count = dataShopingCar.get(i).getCount();
                                    int highest_quantity = dataShopingCar.get(i).getHighest_quantity();
                                    int amount = dataShopingCar.get(i).getAmount();

                                    // When IsNullShopingItem_order returns false the item is
                                    // inserted with all its fields; otherwise only its count is
                                    // written through UpdateToStores_order.
                                    if (!dataBaseAdapter.IsNullShopingItem_order(id)) {
                                        dataBaseAdapter.InsertToShoping_order(id, name, image, price, price_after, unit, brand, highest_quantity, count, amount);
                                    } else {
                                        dataBaseAdapter.UpdateToStores_order(id + "", count + "");
                                    }
                                }
                                // The cart is emptied only after every row has been copied, and
                                // then the host activity is closed.
                                dataBaseAdapter.deleAll();
                                getActivity().finish();

                            }
                        } else {
                            new CustomToastError(getContext(), getResources().getString(R.string.no_data)).show();
                        }
                    } else {
                        ToolsUtil.showDialog_login(getContext());
                    }
                }
            });

            line_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding shows the three breakdown rows and sets the up arrow; collapsing
                    // hides them and sets the down arrow.
                    if (Status == false) {
                        Status = true;
                        img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        line_discount.setVisibility(View.VISIBLE);
                        line_Purchases.setVisibility(View.VISIBLE);
                        line_Connectivity.setVisibility(View.VISIBLE);
                    } else if (Status == true) {
                        Status = false;
                        img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                        line_discount.setVisibility(View.GONE);
                        line_Purchases.setVisibility(View.GONE);
                        line_Connectivity.setVisibility(View.GONE);
                    }
                }
            });

            // Swaps the total block for the promo entry. It needs a session and a non-empty cart;
            // otherwise it shows a toast or the login dialog.
            btn_promo_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TokenS == 1) {
                        if (GET_SUM() != 0) {
                            linear_promo.setVisibility(View.VISIBLE);
                            linear_Total.setVisibility(View.GONE);
                        } else {
                            new CustomToastError(getContext(), getResources().getString(R.string.no_data)).show();
                        }
                    } else {
                        ToolsUtil.showDialog_login(getContext());
                    }
                }
            });

            btn_add_promo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TokenS == 1) {
                        if (GET_SUM() != 0) {
                            String promo_code = edet_promo_code.getText().toString();
                            // An empty code is refused locally and no request is sent; any
                            // non-empty text goes to promo_check as typed.
                            if (promo_code.length() > 0) {
                                promo_check(promo_code);
                            } else {
                                new CustomToastError(getContext(), getResources().getString(R.string.Please_enter_discount_code)).show();
                            }
                        } else {
                            new CustomToastError(getContext(), getResources().getString(R.string.no_data)).show();
                        }
                    } else {
                        ToolsUtil.showDialog_login(getContext());
                    }
                }
            });

            // The keyboard Go action repeats the add-promo button's checks.
            edet_promo_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only IME_ACTION_GO is consumed; for any other action it returns false so the
                    // default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (TokenS == 1) {
                            if (GET_SUM() != 0) {
                                String promo_code = edet_promo_code.getText().toString();
                                if (promo_code.length() > 0) {
                                    promo_check(promo_code);
                                } else {
                                    new CustomToastError(getContext(), getResources().getString(R.string.Please_enter_discount_code)).show();
                                }
                            } else {
                                new CustomToastError(getContext(), getResources().getString(R.string.no_data)).show();
                            }
                        } else {
                            ToolsUtil.showDialog_login(getContext());
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            // Checkout passes three gates in order: a session, a non-zero total, and a total at or
            // above minimum. Only then is the cart sent to Order_check.
            btn_continue_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TokenS == 1) {
                        if (GET_SUM() != 0) {
                            // Example: with minimum "50" and a cart worth 42.5 the check fails and
                            // the toast reads "50 <currency> ..."; at 50 or more the order check
                            // is posted.
                            if (GET_SUM() >= Float.parseFloat(minimum)) {
                                dataShopingCar = new ArrayList<>();
                                dataBaseAdapter = new DataBaseAdapter(getContext());
                                // The rows are read again here, so the body reflects the cart at
                                // the moment of the tap.
                                dataShopingCar = dataBaseAdapter.getShopingCar();

                                JSONArray jsonarray = new JSONArray();
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    if (dataShopingCar.size() > 0) {
                                        for (int i = 0; i < dataShopingCar.size(); i++) {
                                            try {
                                                JSONObject jsonObject1 = new JSONObject();
                                                jsonObject1.put("item_id", dataShopingCar.get(i).getId());
                                                jsonObject1.put("quantity", dataShopingCar.get(i).getCount());
                                                jsonObject1.put("price", dataShopingCar.get(i).getPrice());
                                                jsonarray.put(i, jsonObject1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        jsonObject.put("location_id", location_id);
                                        jsonObject.put("items", jsonarray);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Log.e("dataSend", jsonObject + "");

                                try {
                                    Order_check(jsonObject);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // check_price prints a whole minimum without decimals, so 50.0
                                // becomes "50".
                                new CustomToastError(getContext(), check_price(Float.parseFloat(minimum)) + " " + currency + "  " + getResources().getString(R.string.Is_minimum) + " " + getResources().getString(R.string.continue_your_purchase)).show();
                            }
                        } else {
                            new CustomToastError(getContext(), getResources().getString(R.string.no_data)).show();
                        }
                    } else {
                        ToolsUtil.showDialog_login(getContext());
                    }
                }
            });

            // Asks for confirmation first; the cart is cleared only from the dialog's confirm
            // button.
            linear_delete_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog_delete(getContext(), getResources().getString(R.string.Dump_the_basket), getResources().getString(R.string.Do_you_really_want_to_unpack_basket));
                }
            });

            // Every currency label takes the preference value read above; check_Delivery_price
            // sets the total's label again on each run.
            text_total_currency.setText(currency);
            text_discount_currency.setText(currency);
            text_price_Purchases_currency.setText(currency);
            text_price_Connectivity_currency.setText(currency);
            text_discount_price_Connectivity_currency.setText(currency);

            // Fills the totals from the stored cart before any snapshot arrives, so the delivery
            // figure at this point is whatever delivery_price holds.
            ondeletsItem();

            // Delivery tiers are only fetched for a non-empty cart outside edit-order mode.
            if (GET_SUM() != 0) {
                if (edet_order != 1)
                    GetPrice();
            }


        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Attaches a Firestore snapshot listener to the location document and turns each snapshot into
     * the minimum, the flat delivery prices and the tier lists, then refreshes the totals. It must
     * run only after the views are bound, because the callback writes to them.
     */
    private void GetPrice() {
        try {
            // New list objects replace any earlier ones, and the listener below clears and refills
            // these same objects on every snapshot.
            itemListPrices = new ArrayList<>();
            itemprices = new ArrayList<>();
            location_id = AppPreferences.getString(getContext(), "location_id");
            app_id = AppPreferences.getString(getContext(), "app_id");
            country_id = AppPreferences.getString(getContext(), "country_id");
            // The document path is apps/{app_id}/countries/{country_id}/locations/{location_id}.
            // The listener runs again on every change to that document, until onDestroyView
            // removes it.
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            priceListener = db.collection("apps").document(app_id).collection("countries")
                    .document(country_id).collection("locations").document(location_id)
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(DocumentSnapshot snapshot,
                                            @Nullable FirebaseFirestoreException e) {
                            // On a listener error the callback returns early, so the previous
                            // tiers, minimum and prices stay in effect.
                            if (e != null) {
                                return;
                            }

                            if (snapshot != null && snapshot.exists()) {
                                try {
                                    // Old tiers are cleared first so that a changed document
                                    // replaces the tier list rather than adding to it.
                                    if (itemprices.size() > 0) {
                                        itemprices.clear();
                                        itemListPrices.clear();
                                    }
                                    if (prices.size() > 0)
                                        prices.clear();

                                    // The field is turned into a string through concatenation, so
                                    // a number such as 50 becomes "50" and a decimal such as 49.5
                                    // becomes "49.5". Both parse in the minimum checks. When the
                                    // field is absent the hint row is hidden, but minimum keeps
                                    // its earlier value.
                                    if (snapshot.get("minimum") != null) {
                                        minimum = snapshot.get("minimum") + "";
                                        text_total_minimum.setText(check_price(Float.parseFloat(minimum)) + " " + currency + "  " + getResources().getString(R.string.Is_minimum));
                                    } else {
                                        line_minimum.setVisibility(View.GONE);
                                    }

                                    // Each flat price is only overwritten when its field is
                                    // present, so a missing field keeps the value from the
                                    // previous snapshot.
                                    if (snapshot.get("delivery_price") != null)
                                        deliveryPrice = snapshot.get("delivery_price").toString();

                                    if (snapshot.get("delivery_price_after") != null)
                                        deliveryPrice_after = snapshot.get("delivery_price_after").toString();


                                    // json_prices is a JSON array in string form, for example
                                    // [{"status":50,"price":"10","price_after":"8"}]. status is
                                    // the upper purchase bound of a tier.
                                    String json_prices = snapshot.get("json_prices").toString();
                                    JSONArray root = new JSONArray(json_prices);
                                    for (int i = 0; i < root.length(); i++) {
                                        JSONObject rootObj1 = null;
                                        try {
                                            // A malformed element is skipped by the inner catch,
                                            // so the remaining tiers still load.
                                            rootObj1 = root.getJSONObject(i);
                                            int status = rootObj1.getInt("status");
                                            String price = rootObj1.getString("price");
                                            String price_after = rootObj1.getString("price_after");
                                            itemListPrices.add(new ItemListPrices(price, price_after, status));
                                            itemprices.add(new ItemListPrices(price, price_after, status));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    // Tiers are picked first, so that ondeletsItem recomputes the
                                    // total with the new delivery_price and the new minimum.
                                    check_Delivery_price();
                                    ondeletsItem();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            } else {
                                System.out.print("Current data: null");
                            }
                        }

                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener stops later snapshots from writing into views that no longer
        // exist.
        super.onDestroyView();
        if (priceListener != null) {
            priceListener.remove();
        }
    }

    /**
     * Sends the promo code as a GET and, when the server accepts it, stores its id and percentage
     * and refreshes the totals. The loading dialog opens in onStart and closes in onFinish.
     */
    private void promo_check(String code) {
        // The code is appended to the URL exactly as typed, with no encoding.
        String Url = ToolsUtil.Get_check_promo + code;
        ToolsUtil.Header(getContext()).get(Url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(getContext());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject S_response) {
                Log.e("response", S_response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(S_response.toString());
                    // The reply carries status, message and error_code at the top level; when
                    // accepted, data holds id and discount.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    if (status) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        promo_id = object.getString("id");
                        // discount is read as an int percentage; for example 15 takes 15% off the
                        // subtotal in ondeletsItem.
                        discount = object.getInt("discount");

                        linear_Total.setVisibility(View.VISIBLE);
                        linear_promo.setVisibility(View.GONE);
                        // The totals are recomputed right away, before the confirmation dialog
                        // opens.
                        ondeletsItem();

                        showDialog(getContext(), getResources().getString(R.string.Discount_code_accepted), getResources().getString(R.string.check_discount_value));

                    } else {
                        // error_code 106 sends the user to ReLoginUser. Any other refusal shows
                        // the server's message and restores the total block.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(getContext());
                        } else {
                            new CustomToastError(getContext(), message).show();
                            linear_promo.setVisibility(View.GONE);
                            linear_Total.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The loading dialog is hidden here as well as in onFinish, so a reply that
                    // fails to parse still clears it.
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
     * Posts the cart JSON to the order check endpoint and handles three outcomes: item changes to
     * sync, a clean cart that moves on to payment, or a refusal. error_order is replaced on every
     * call, so the list only ever shows the latest check.
     */
    private void Order_check(JSONObject jsonObject) throws UnsupportedEncodingException {
        error_order = new ArrayList<>();
        // Building the StringEntity is what can throw UnsupportedEncodingException, which is why
        // the method declares it.
        StringEntity stringEntity = new StringEntity(jsonObject.toString());
        ToolsUtil.Header(getContext()).post(getContext(), ToolsUtil.URL_post_orders + "/check", stringEntity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(getContext());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject S_response) {
                Log.e("responsemesgemessage", S_response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(S_response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");

                    // status true with any error_code other than 101 means the cart passed, and
                    // checkout moves on to payment.
                    if (status) {
                        // 101: some items changed on the server; sync the local cart and list the changes
                        if (error_code == 101) {
                            // A local adapter is used for the updates. The field adapter is
                            // refreshed afterwards by GetShopingCar.
                            DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(getContext());
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String item_id = object.getString("item_id");
                                // The entry's "data" value is kept as a string because its meaning
                                // depends on type: a price for type 1 and a count for types 2 and
                                // 3.
                                String quantity = object.getString("data");
                                String name = object.getString("name");
                                int type = object.getInt("type");
                                String hint = object.getString("hint");
                                String image = object.getString("image");
                                // The "data" value must parse (a decimal price for type 1, an
                                // integer count otherwise) for any update or delete to happen. If
                                // it does not, the exception is dropped and the item is still
                                // listed for the user.
                                try {
                                    if (type == 1) {
                                        if (Float.parseFloat(quantity) <= 0)
                                            dataBaseAdapter.deleById(item_id + "");
                                        else
                                            dataBaseAdapter.UpdateToStores_price(item_id, quantity);
                                    } else if (type == 2) {
                                        if (Integer.parseInt(quantity) <= 0)
                                            dataBaseAdapter.deleById(item_id + "");
                                        else
                                            dataBaseAdapter.UpdateToStores(item_id, quantity);
                                    } else if (type == 3) {
                                        if (Integer.parseInt(quantity) <= 0)
                                            dataBaseAdapter.deleById(item_id + "");
                                        else
                                            dataBaseAdapter.UpdateToStores(item_id, quantity);
                                    } else if (type == 4) {
                                        // Type 4 deletes the row without reading the data value;
                                        // any other type number changes nothing in the cart.
                                        dataBaseAdapter.deleById(item_id + "");
                                    }
                                } catch (Exception e) {
                                }

                                // Every returned entry is listed, including ones whose cart update
                                // failed or whose type matched no branch.
                                error_order.add(new Error_order_Class(item_id, quantity, name, type, hint, image));
                            }

                            // A new adapter is built for each check, so the list shows only this
                            // reply's entries.
                            recycler_error_order.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
                            error_orderAdapter = new Error_orderAdapter(getContext(), error_order);
                            recycler_error_order.setAdapter(error_orderAdapter);
                            error_orderAdapter.notifyDataSetChanged();

                            // Scrolling to the top and moving focus to line keeps the new list
                            // from grabbing focus and pulling the scroll position down.
                            scrollView.smoothScrollTo(0, 0);
                            recycler_error_order.setFocusable(false);
                            line.requestFocus();


                            // The cart list is rebuilt from storage so that it shows the synced
                            // prices, counts and removals, and then the totals are recomputed.
                            GetShopingCar();

                            ondeletsItem();

                        } else {
                            // The stored payment_id is removed before PaymentDeliveryActivity
                            // opens, and promo_id is passed along (empty when no code was
                            // accepted) with request code 1.
                            AppPreferences.delete(getContext(), "payment_id");
                            Intent intent = new Intent(getContext(), PaymentDeliveryActivity.class);
                            intent.putExtra("promo_id", promo_id);
                            startActivityForResult(intent, 1);
                        }

                    } else {
                        // error_code 106 means the user has to log in again; any other refusal
                        // only shows the server message.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(getContext());
                        } else {
                            new CustomToastError(getContext(), message).show();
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
     * Reloads every cart row and attaches a new CartAdapter to recycler_cart. It also resets the
     * dataBaseAdapter field that GET_SUM uses, and registers this fragment for the delete
     * callback.
     */
    private void GetShopingCar() {
        dataShopingCar = new ArrayList<>();
        dataBaseAdapter = new DataBaseAdapter(getContext());
        dataShopingCar = dataBaseAdapter.getShopingCar();
        layoutManager = new LinearLayoutManager(getContext());
        recycler_cart.setLayoutManager(layoutManager);
        cartAdapter = new CartAdapter(getContext(), dataShopingCar, 0);
        recycler_cart.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
        // Without this assignment the adapter could not call ondeletsItem, and the totals would
        // not follow changes made in the list.
        cartAdapter.deletsItem = CartFragment.this;
    }

    /**
     * Shows a non-cancellable dialog with an animated discount tag that only its done button can
     * close. It is used to confirm an accepted promo code.
     */
    public void showDialog(Context context1, String title, String Message) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(context1);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The width is 90% of the screen, for example 972 px on a screen 1080 px wide.
            int width = (int) (ToolsUtil.getDeviceMetrics(context1).widthPixels * 0.90);
            lp.width = width;
            GifImageView img = dialog.findViewById(R.id.img);
            TextView text_done = dialog.findViewById(R.id.text_done);
            TextView text_titel = dialog.findViewById(R.id.text_titel);
            TextView text_Message = dialog.findViewById(R.id.text_Message);
            // Glide loads the drawable as a GIF into the GifImageView, and the same drawable
            // serves as the placeholder.
            Glide.with(context1).asGif()
                    .load(R.drawable.discount_tag)
                    .placeholder(R.drawable.discount_tag).into(img);

            text_titel.setText(title);
            text_Message.setText(Message);
            text_Message.setTypeface(ToolsUtil.getFontRegular(context1));
            text_titel.setTypeface(ToolsUtil.getFontBold(context1));
            text_done.setTypeface(ToolsUtil.getFontBold(context1));

            text_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Asks before emptying the cart. It reuses the login dialog layout, with the confirm button
     * relabelled and the back button only closing the dialog.
     */
    public void showDialog_delete(Context context1, String title, String Message) {

        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(context1);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_login);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            int width = (int) (ToolsUtil.getDeviceMetrics(context1).widthPixels * 0.90);
            lp.width = width;

            TextView text_log_in = dialog.findViewById(R.id.text_log_in);
            TextView text_back = dialog.findViewById(R.id.text_back);
            TextView text_titel = dialog.findViewById(R.id.text_titel);
            TextView text_Message = dialog.findViewById(R.id.text_Message);

            text_titel.setText(title);
            text_Message.setText(Message);
            text_log_in.setText(context1.getResources().getString(R.string.Yeah));

            text_Message.setTypeface(ToolsUtil.getFontRegular(context1));
            text_titel.setTypeface(ToolsUtil.getFontBold(context1));
            text_back.setTypeface(ToolsUtil.getFontBold(context1));
            text_log_in.setTypeface(ToolsUtil.getFontBold(context1));

            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // On confirm every cart row is deleted, the error list is hidden and the views
                    // are reset to the empty state. MainActivity is then started as a new task
                    // with the old task cleared.
                    dataBaseAdapter = new DataBaseAdapter(context1);
                    dataBaseAdapter.deleAll();
                    recycler_error_order.setVisibility(View.GONE);
                    GetShopingCar();
                    ondeletsItem();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            text_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Builds the tier table for the delivery-prices dialog: one row per purchase range with its
     * delivery price, taking price_after when present and the regular price otherwise. The dialog
     * can be dismissed by tapping outside it or with text_yas.
     */
    public void showDialog_delivery_prices() {
        String currency = AppPreferences.getString(getContext(), "currency");
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.delivery_prices_dialog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            int width = (int) (ToolsUtil.getDeviceMetrics(getContext()).widthPixels * 0.90);
            lp.width = width;

            TextView text_yas = dialog.findViewById(R.id.text_yas);
            TextView text_titel = dialog.findViewById(R.id.text_titel);
            TextView text = dialog.findViewById(R.id.text);
            TextView price = dialog.findViewById(R.id.price);
            ListView recyclerView = (ListView) dialog.findViewById(R.id.recycler_price);

            text.setText(getResources().getString(R.string.value_of_purchases) + "(" + currency + ")");
            price.setText(getResources().getString(R.string.Delivery_value) + "(" + currency + ")");
            text_titel.setText(getResources().getString(R.string.List_value_of_delivery));

            // Sorts itemListPrices in place using ItemListPrices' own ordering; itemprices is left
            // unsorted.
            Collections.sort(itemListPrices);

            if (prices.size() > 0)
                prices.clear();

            // With a single tier only one row is added, labelled with the delivery_price string
            // and with no purchase range.
            if (itemListPrices.size() == 1) {
                // Concatenating with "" turns a null price_after into the text "null", which is
                // why the check compares against "null".
                String delivery_price = "" + itemListPrices.get(0).getPrice_after();
                if (delivery_price == null || delivery_price.isEmpty() || delivery_price.equals("null"))
                    delivery_price = "" + itemListPrices.get(0).getPrice();
                else
                    delivery_price = "" + itemListPrices.get(0).getPrice_after();
                prices.add(new ItemPrices(getResources().getString(R.string.delivery_price), delivery_price));
            } else {
                // Example with status values 50 and 100: the rows read "from 0.1 to 50" and "from
                // 50 to 100", then a last row "from 100 and above" with the flat price.
                for (int i = 0; i < itemListPrices.size(); i++) {

                    String purchaseValue;
                    if (i == 0) {
                        purchaseValue = getResources().getString(R.string.from) + "  0.1  " + getResources().getString(R.string.to) + "  " + itemListPrices.get(i).getStatus();
                    } else {
                        purchaseValue = getResources().getString(R.string.from) + "  " + itemListPrices.get(i - 1).getStatus() + "  " + getResources().getString(R.string.to) + "  " + itemListPrices.get(i).getStatus();
                    }

                    String delivery_price = "" + itemListPrices.get(i).getPrice_after();
                    if (delivery_price == null || delivery_price.isEmpty() || delivery_price.equals("null"))
                        delivery_price = "" + itemListPrices.get(i).getPrice();
                    else
                        delivery_price = "" + itemListPrices.get(i).getPrice_after();
                    prices.add(new ItemPrices(purchaseValue, delivery_price));
                }

                // The last row takes deliveryPrice_after when it is set and deliveryPrice
                // otherwise.
                String purchaseValue = getResources().getString(R.string.from) + "  " + itemListPrices.get(itemListPrices.size() - 1).getStatus() + "  " + getResources().getString(R.string.and_above);
                String delivery_price;
                if (deliveryPrice_after == null || deliveryPrice_after.isEmpty() || deliveryPrice_after.equals("null")) {
                    delivery_price = deliveryPrice;
                } else {
                    delivery_price = deliveryPrice_after;
                }
                prices.add(new ItemPrices(purchaseValue, delivery_price));
            }


            // The rows are shown in a ListView through PricesAdapter with the item_prices row
            // layout.
            PricesAdapter pricesAdapter = new PricesAdapter(getActivity(), R.layout.item_prices, prices);
            recyclerView.setAdapter(pricesAdapter);

            text_yas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
        }
    }


    /**
     * Recomputes everything that depends on the cart total: the delivery tier, discount, grand
     * total, badge, minimum hint and delete button. It runs after every cart, promo or tier
     * change. An exception stops the refresh partway and is discarded.
     */
    @Override
    public void ondeletsItem() {
        try {
            if (GET_SUM() != 0) {
                // Runs first so that delivery_price holds the current tier before the total is
                // built.
                check_Delivery_price();
                linear_delete_all.setVisibility(View.VISIBLE);

                // Example: a subtotal of 80 with discount 10 gives 8.0; with delivery_price "5"
                // the total is 80 + 5 − 8 = 77, shown as "77".
                total_discount = GET_SUM() * discount / 100;
                Log.e("total_discount", total_discount + "\n" + GET_SUM());
                float total = GET_SUM() + Float.parseFloat(delivery_price) - total_discount;
                text_price_Total.setText(check_price(total));
                text_price_discount.setText("(" + discount + " % )  " + check_price(total_discount));
                text_price_Purchases.setText(check_price(GET_SUM()));
                text_no_data.setVisibility(View.GONE);

                // MainActivity's cart text and badge are static fields, written here directly so
                // that they show the subtotal.
                MainActivity.text_cart.setTextColor(getResources().getColor(R.color.color_edet_text));
                MainActivity.cart_badge.setVisibility(View.VISIBLE);
                MainActivity.text_cart.setText(check_price(GET_SUM()) + "");

                if (edet_order != 1) {
                    // Below the minimum, the hint row appears and the checkout button text turns
                    // the hint colour; the button's click handler still does its own check.
                    if (GET_SUM() < Float.parseFloat(minimum)) {
                        line_minimum.setVisibility(View.VISIBLE);
                        btn_continue_buy.setTextColor(getResources().getColor(R.color.color_hint_edet_text));
                    } else {
                        line_minimum.setVisibility(View.GONE);
                        btn_continue_buy.setTextColor(getResources().getColor(R.color.color_edet_text));
                    }
                }
            } else {
                // An empty cart zeroes all the figures, hides the badge, delete button, tier row
                // and minimum hint, and sets the host's address views to their plain styling.
                text_price_Total.setText("0");
                text_price_Purchases.setText("0");
                text_price_Connectivity.setText("0");
                text_discount_price_Connectivity.setText("0");
                text_price_discount.setText("(0 %)  0");

                MainActivity.text_cart.setText(getResources().getString(R.string.shopping_basket));
                MainActivity.cart_badge.setVisibility(View.GONE);
                linear_delete_all.setVisibility(View.GONE);
                text_no_data.setVisibility(View.VISIBLE);
                line_prices.setVisibility(View.GONE);
                line_minimum.setVisibility(View.GONE);
                btn_continue_buy.setTextColor(getResources().getColor(R.color.color_hint_edet_text));
                MainActivity.text_cart.setTextColor(getResources().getColor(R.color.color_btn));

                linear_address_time.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                MainActivity.img_address.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_pin));
                MainActivity.text_name_address.setTextColor(getResources().getColor(R.color.whit));
                MainActivity.text_detel_address.setTextColor(getResources().getColor(R.color.whit));

            }
        } catch (Exception e) {
        }
    }

    // Picks the delivery price tier for the current cart total
    private void check_Delivery_price() {

        // The currency is reread from preferences on every call and applied to the total's label.
        String currency = AppPreferences.getString(getContext(), "currency");
        text_total_currency.setText(currency);
        try {
            // With no tiers loaded the flat price applies. freme_discount_Connectivity is shown
            // only when a price_after exists, and then text_price_Connectivity holds the regular
            // price.
            if (itemprices.size() < 1) {
                line_prices.setVisibility(View.GONE);
                if (deliveryPrice_after == null || deliveryPrice_after.isEmpty() || deliveryPrice_after.equals("null")) {
                    delivery_price = deliveryPrice;
                    freme_discount_Connectivity.setVisibility(View.GONE);
                    text_discount_price_Connectivity.setTextColor(getResources().getColor(R.color.whit));
                } else {
                    delivery_price = deliveryPrice_after;
                    freme_discount_Connectivity.setVisibility(View.VISIBLE);
                    text_discount_price_Connectivity.setTextColor(getResources().getColor(R.color.whit));
                    text_price_Connectivity.setText("" + deliveryPrice);
                }
                text_discount_price_Connectivity.setText("" + delivery_price);
            } else {
                // Tiers are checked in document order, and the first one whose status is above the
                // subtotal wins. Every tier passed before it sets the flat price, so when none
                // matches the flat price is what remains.
                for (int i = 0; i < itemprices.size(); i++) {

                    // Example: tiers (50, price 10) and (100, price 5) with a subtotal of 70. Tier
                    // 0 fails and sets the flat price; tier 1 matches and delivery becomes 5. The
                    // hint then shows the flat price and the bound "100 <currency>".
                    if (GET_SUM() < itemprices.get(i).getStatus()) {

                        line_prices.setVisibility(View.VISIBLE);
                        Log.e("deliveryPrice_after", deliveryPrice_after + "*");
                        delivery_Price_after = itemprices.get(i).getPrice_after();
                        if (delivery_Price_after == null || delivery_Price_after.isEmpty() || delivery_Price_after.equals("null")) {
                            delivery_price = itemprices.get(i).getPrice();
                            freme_discount_Connectivity.setVisibility(View.GONE);
                            text_discount_price_Connectivity.setTextColor(getResources().getColor(R.color.whit));

                        } else {
                            delivery_price = itemprices.get(i).getPrice_after();
                            freme_discount_Connectivity.setVisibility(View.VISIBLE);
                            text_discount_price_Connectivity.setTextColor(getResources().getColor(R.color.whit));
                            text_price_Connectivity.setText("" + itemprices.get(i).getPrice());
                        }
                        text_discount_price_Connectivity.setText("" + delivery_price);
                        // itemListPrices.size() is used as the last index of itemprices. Both
                        // lists are filled together in GetPrice, so their sizes match. The hint
                        // shows the next tier's price; on the last tier, the flat price above it.
                        if (i == (itemListPrices.size() - 1)) {
                            if (deliveryPrice_after == null || deliveryPrice_after.isEmpty() || deliveryPrice_after.equals("null"))
                                tex_price_discount.setText(deliveryPrice + " " + currency);
                            else
                                tex_price_discount.setText(deliveryPrice_after + " " + currency);
                        } else {
                            String delivery = itemprices.get(i + 1).getPrice_after();
                            if (delivery == null || delivery.isEmpty() || delivery.equals("null"))
                                tex_price_discount.setText(itemprices.get(i + 1).getPrice() + " " + currency);
                            else
                                tex_price_discount.setText(itemprices.get(i + 1).getPrice_after() + " " + currency);
                        }
                        // text_total_discount shows the matching tier's upper bound, the amount
                        // the subtotal has to reach to move past this tier.
                        text_total_discount.setText(itemprices.get(i).getStatus() + " " + currency);
                        break;
                    } else {
                        // The tier row is hidden for each tier the subtotal has already reached; a
                        // later matching tier shows it again.
                        line_prices.setVisibility(View.GONE);
                        if (deliveryPrice_after == null || deliveryPrice_after.isEmpty() || deliveryPrice_after.equals("null")) {
                            delivery_price = deliveryPrice;
                            freme_discount_Connectivity.setVisibility(View.GONE);
                            text_discount_price_Connectivity.setTextColor(getResources().getColor(R.color.whit));

                        } else {
                            delivery_price = deliveryPrice_after;
                            freme_discount_Connectivity.setVisibility(View.VISIBLE);
                            text_discount_price_Connectivity.setTextColor(getResources().getColor(R.color.whit));
                            text_price_Connectivity.setText("" + deliveryPrice);
                        }
                        text_discount_price_Connectivity.setText("" + delivery_price);
                        Log.e("deliveryPrice_after", deliveryPrice_after + "---");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds price × count over every cart row, read again on each call. For example rows (2.5 × 3)
     * and (10 × 1) give 17.5. A price that does not parse throws to the caller, and the method
     * relies on the dataBaseAdapter field set by GetShopingCar.
     */
    private float GET_SUM() {
        ArrayList<ItemShopingCar> dataShopingCar = dataBaseAdapter.getShopingCar();
        float total = 0;
        for (int i = 0; i < dataShopingCar.size(); i++) {
            float price = Float.parseFloat(dataShopingCar.get(i).getPrice());
            float count = dataShopingCar.get(i).getCount();
            float Subtotal = price * count;
            total += Subtotal;
        }
        return total;
    }

    private String check_price(float value) {
        String price;
        // Whole values are printed as integers, so 77.0 becomes "77". Any other value goes through
        // DecimalFormat with the English locale, which always uses "." as the decimal separator,
        // and with the pattern stored in R.string.formatter.
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            price = String.valueOf((int)(value));
        } else {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            df.applyPattern(getResources().getString(R.string.formatter));
            price = df.format(value);
        }
        return price;
    }
}
