/*
 * Shows a list of slider, banner or static images in a RecyclerView, using the layout picked by
 * the type given to the constructor. A tap on an item starts the action chosen by that item's
 * related-to code: a category fragment, a group or brand screen, an outside link, or a product.
 * For a product, GetItem fetches it from the server and builds a details dialog. The dialog's
 * buttons keep the cart count in the local database through DataBaseAdapter and toggle the
 * favorite through AddFav and DeleteFav. The fields is_favorite and imge_fav are shared between
 * that dialog and those two calls, so they refer to the dialog built last. Cart buttons act only
 * when AppPreferences holds the logged-in flag and a delivery address.
 */
package com.pritevel.pazar.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Activity.Brand_GroupActivity;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row binds one ItemSliders entry read by position. The adapter keeps the caller's list
 * itself, not a copy, so changes to that list appear only after the caller notifies the adapter.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.CustomViewHodler> {

    /**
     * Used for resources, preferences, the database and starting screens. The category action
     * casts it to FragmentActivity, so for items with related-to codes 2 and 3 it must be one.
     */
    Context context;
    /**
     * The same list object the caller passed in; getData hands it back, and a null list gives an
     * empty adapter.
     */
    List<ItemSliders> data;
    /**
     * Favorite state of the product in the open dialog, kept as the server's string; only the
     * exact value "true" counts as favorite. GetItem sets it, and AddFav and DeleteFav flip it
     * when the server confirms.
     */
    String is_favorite = "";
    /**
     * Picks the row layout: 4 is the slider row with a caption, 5 the banner row, and any other
     * value the static image row.
     */
    int type;
    /**
     * Heart icon of the dialog built last by GetItem; AddFav and DeleteFav redraw it after this
     * method has returned.
     */
    ImageView imge_fav;
    /**
     * Read again from AppPreferences on every tap, so a changed country or location applies to the
     * next request without rebuilding the adapter.
     */
    String location_id, country_id;


    /**
     * Stores the list and type as given; nothing is bound until the RecyclerView asks for rows.
     */
    public ImagesAdapter(Context context, List<ItemSliders> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;

    }

    /**
     * Binding uses image_banners, progressBar and linear for every type, and text only for type 4,
     * so those ids must exist in each layout the type selects.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {

        ImageView image_banners;
        TextView text;
        LinearLayout linear;
        ProgressBar progressBar;

        public CustomViewHodler(View itemView) {
            super(itemView);
            image_banners = itemView.findViewById(R.id.image_banners);
            text = itemView.findViewById(R.id.text);
            linear = itemView.findViewById(R.id.linear);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    /**
     * Returns the live list, so a caller that changes it must also notify the adapter.
     */
    public List<ItemSliders> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }


    @Override
    public CustomViewHodler onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        // The layout depends on the adapter-wide type, not on viewType, so every row of one
        // adapter shares a layout.
        if (type == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_slider, parent, false);
        } else if (type == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_banners, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_static_images, parent, false);
        }

        return new CustomViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {

        // Only the slider layout shows a caption; other types leave text as inflated.
        if (type == 4) {
            holder.text.setText(data.get(position).getText());
        }
        // A URL is loaded only when it is non-null, non-empty and not the literal text "null";
        // otherwise the default picture is set at once.
        if (data.get(position).getImge() != null && !data.get(position).getImge().isEmpty() && !data.get(position).getImge().equals("null")) {
            // The spinner stays up until Picasso reports back. Both callbacks hide it, so a failed
            // load ends on the error drawable with no spinner.
            holder.progressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(data.get(position).getImge())
                    .error(R.drawable.img_default)
                    .into(holder.image_banners,
                            new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (holder.progressBar != null) {
                                        holder.progressBar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    if (holder.progressBar != null) {
                                        holder.progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });


        } else {
            holder.progressBar.setVisibility(View.GONE);
            // Setting the default here also replaces any picture a recycled holder still shows
            // from an earlier item.
            holder.image_banners.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
        }


        // The listener is replaced on every bind and reads data.get(position) when tapped, so it
        // acts on whatever sits at that index at tap time. Related-to codes: 1 opens the product
        // dialog, 2 a category, 3 a subcategory inside getCategory_id, 4 a group, 5 an outside
        // link and 6 a brand. Any other code does nothing.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshed here instead of in the constructor so the group and brand URLs and the
                // product request use the current selection.
                country_id = AppPreferences.getString(context, "country_id");
                location_id = AppPreferences.getString(context, "location_id");

                String Related_to = data.get(position).getRelated_to();

                // The checks are separate ifs, but the codes are distinct strings, so at most one
                // branch runs per tap.
                if (Related_to.equals("1")) {
                    GetItem(data.get(position).getRelated_to_id(), location_id);
                }

                if (Related_to.equals("2")) {

                    // An empty subcategory id opens the whole category.
                    intent_category_and_sub_category(data.get(position).getRelated_to_id(), "");

                }

                if (Related_to.equals("3")) {

                    intent_category_and_sub_category(data.get(position).getCategory_id(), data.get(position).getRelated_to_id());
                }

                if (Related_to.equals("4")) {

                    // Example: related-to id 7, country 2 and location 9 give URL_GetGroup +
                    // "7?country_id=2&location_id=9". The values are joined as they are, without
                    // URL encoding.
                    String link = ToolsUtil.URL_GetGroup + data.get(position).getRelated_to_id() + "?country_id=" + country_id + "&location_id=" + location_id;
                    intent_group_brand(link);
                }


                if (Related_to.equals("5")) {
                    // The value opens only if ToolsUtil.IsValidUrl accepts it; otherwise the tap
                    // does nothing.
                    if (ToolsUtil.IsValidUrl(data.get(position).getValue())) {

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("" + data.get(position).getValue()));
                        // NEW_TASK is needed because context may not be an Activity, and Android
                        // refuses to start an activity from a non-Activity context without that
                        // flag.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                }

                if (Related_to.equals("6")) {

                    String link = ToolsUtil.URL_GetBrand + data.get(position).getRelated_to_id() + "?country_id=" + country_id + "&location_id=" + location_id;
                    intent_group_brand(link);

                }


            }
        });
    }


    /**
     * Hands the prepared group or brand URL to Brand_GroupActivity in the "url" extra.
     */
    private void intent_group_brand(String url) {
        Intent intent = new Intent(context, Brand_GroupActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Swaps DetailsCategoryFragment into the host activity's R.id.context_fr container. It passes
     * the category under "category_id" and the subcategory under "sup_category_id". The back-stack
     * entry lets Back return to the screen that held this list.
     */
    private void intent_category_and_sub_category(String category_id, String id) {
        Fragment detailsCategoryFragment = new DetailsCategoryFragment();
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", category_id);
        bundle.putString("sup_category_id", id);
        detailsCategoryFragment.setArguments(bundle);
        transaction.replace(R.id.context_fr, detailsCategoryFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Fetches one product for the given location and, on a true status, builds and shows the
     * details dialog; a false status shows the server message in a CustomToastError. onStart shows
     * the loading dialog and onFinish hides it, so it covers the whole request.
     */
    private void GetItem(String item_id, String location_id) {//اضهار تفاصيل المنتج


        // Example: item 15 at location 3 requests URL_Get_item + "15?location_id=3".
        String Url = ToolsUtil.URL_Get_item + item_id + "?location_id=" + location_id;

        ToolsUtil.Header(context).get(Url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(context);
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());
                String brand;
                String id, nameAR, image, price, discount_price;
                String local_unit, details;
                int highest_quantity, amount;
                String feature_image;
                String address_name, language;

                try {
                    // Every field below is read with getString or getInt, which throw
                    // JSONException when a key is missing. That stops the dialog from being built
                    // and lands in the catch at the end.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {

                        // Shadows the adapter's data field inside this block; here it is the
                        // product object from the response.
                        JSONObject data = jsonObject.getJSONObject("data");
                        id = data.getString("id");
                        nameAR = data.getString("locale_name");
                        image = data.getString("image");
                        details = data.getString("local_details");

                        price = data.getString("price");
                        discount_price = data.getString("discount_price");
                        highest_quantity = data.getInt("highest_quantity");
                        local_unit = data.getString("local_unit");
                        // Written to the shared field, not a local, so the favorite listener,
                        // AddFav and DeleteFav all see one value.
                        is_favorite = data.getString("is_favorite");

                        amount = data.getInt("amount");
                        brand = data.getString("brand");
                        feature_image = data.getString("feature_image");

                        // TokenS must be 1 for the cart buttons to act; any other value sends the
                        // user to ToolsUtil.showDialog_login. TokenS, address_name and language
                        // are read once here, so later changes do not reach a dialog that is
                        // already open.
                        int TokenS = AppPreferences.getInt(context, "TokenS");
                        address_name = AppPreferences.getString(context, "address_name");
                        language = AppPreferences.getString(context, "language");
                        // One DataBaseAdapter serves the count lookup and all three cart buttons
                        // of this dialog.
                        DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
                        //add the data in Dialog
                        final Dialog dialog = new Dialog(context, R.style.dialog_style);
                        // The layout must hold every id looked up below; a missing one yields null
                        // and fails on first use.
                        dialog.setContentView(R.layout.item_dialog_details_products);

                        // Kept in the field so the server callbacks in AddFav and DeleteFav can
                        // redraw it later.
                        imge_fav = dialog.findViewById(R.id.imge_fav);
                        ImageView imge_back = dialog.findViewById(R.id.imge_back);
                        LinearLayout linear_back = dialog.findViewById(R.id.linear_back);

                        LinearLayout linear_favorites = dialog.findViewById(R.id.linear_favorites);

                        RoundedImageView image_pro = dialog.findViewById(R.id.image_pro);
                        RoundedImageView img_offer = dialog.findViewById(R.id.img_offer);
                        TextView text_brand = dialog.findViewById(R.id.text_brand);

                        TextView text_name = dialog.findViewById(R.id.text_name);
                        TextView text_unit = dialog.findViewById(R.id.text_unit);
                        FrameLayout frame_discount = dialog.findViewById(R.id.frame_discount);
                        TextView text_discount_currency = dialog.findViewById(R.id.text_discount_currency);
                        TextView text_discount_Price = dialog.findViewById(R.id.text_discount_Price);

                        TextView text_Price_currency = dialog.findViewById(R.id.text_Price_currency);
                        TextView text_Price = dialog.findViewById(R.id.text_Price);

                        FrameLayout linear_add = dialog.findViewById(R.id.linear_add);
                        TextView text_num = dialog.findViewById(R.id.text_num);
                        ImageView butNext = dialog.findViewById(R.id.butNext);
                        ImageView butPrevlOut = dialog.findViewById(R.id.butPrevlOut);
                        LinearLayout linear_add_to_cart = dialog.findViewById(R.id.linear_add_to_cart);
                        TextView text_add_to_cart = dialog.findViewById(R.id.text_add_to_cart);

                        TextView text_detel = dialog.findViewById(R.id.text_detel);
                        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);


                        // Only language "ar" gets the right-pointing back arrow; every other value
                        // gets the left-pointing one.
                        if (language.equals("ar")) {
                            imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                        } else {
                            imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));
                        }

                        // A product already in the cart opens with the plus-minus stepper showing
                        // its stored count instead of the add button. If the lookup throws, the
                        // layout's own defaults stay.
                        int Count_Item = 0;
                        try {

                            Count_Item = dataBaseAdapter.GetCountItemShoping(id);
                            if (Count_Item != 0) {
                                linear_add.setVisibility(View.VISIBLE);
                                linear_add_to_cart.setVisibility(View.GONE);
                                text_num.setText("" + Count_Item);
                            }
                        } catch (Exception e) {
                        }


                        // A value that is null, empty or the text "null" hides the details view
                        // instead of showing that text.
                        if (details != null && !details.isEmpty() && !details.equals("null")) {
                            text_detel.setText(details);
                            text_detel.setVisibility(View.VISIBLE);
                        } else {
                            text_detel.setText("");
                            text_detel.setVisibility(View.GONE);

                        }

                        if (nameAR != null && !nameAR.isEmpty() && !nameAR.equals("null")) {
                            text_name.setText(nameAR);
                        } else {
                            text_name.setText("");
                        }
                        if (local_unit != null && !local_unit.isEmpty() && !local_unit.equals("null")) {
                            text_unit.setText(local_unit);
                        } else {
                            text_unit.setText("");
                        }

                        // The product image follows the same load rule and spinner handling as the
                        // list rows.
                        if (image != null && !image.isEmpty() && !image.equals("null")) {
                            progressBar.setVisibility(View.VISIBLE);


                            Picasso.get().load(image)
                                    .error(R.drawable.img_default)
                                    .into(image_pro,
                                            new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    if (progressBar != null) {
                                                        progressBar.setVisibility(View.GONE);
                                                    }


                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    if (progressBar != null) {
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });


                        } else {
                            progressBar.setVisibility(View.GONE);
                            image_pro.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
                        }


                        // The offer image goes to Glide as received, with no check for empty or
                        // "null".
                        Glide.with(context).load(feature_image).into(img_offer);

                        // Prices are compared as strings, so only an exact "0" counts as no price.
                        // If either is "0", the discount frame hides and the nonzero one shows in
                        // normal colour: price "12" with discount "0" shows 12. When both are set,
                        // the discount becomes the main price in red and the original moves to the
                        // frame: price "12" with discount "9" shows 9, with 12 beside it.
                        if (discount_price.equals("0") || price.equals("0")) {
                            frame_discount.setVisibility(View.GONE);
                            text_Price.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                            text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_edet_text));

                            if (price.equals("0")) {
                                text_Price.setText(discount_price);
                                text_discount_Price.setText(price);
                            } else {
                                text_Price.setText(price);
                                text_discount_Price.setText(discount_price);
                            }
                        } else {
                            frame_discount.setVisibility(View.VISIBLE);
                            text_Price.setTextColor(context.getResources().getColor(R.color.color_red));
                            text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_red));

                            text_Price.setText(discount_price);
                            text_discount_Price.setText(price);
                        }
                        if (brand != null && !brand.isEmpty() && !brand.equals("null")) {
                            text_brand.setText(brand);
                        } else {
                            text_brand.setText("");
                        }


                        // The icon reflects the server value when the dialog opens. The listener
                        // below reads is_favorite again at tap time, so after AddFav or DeleteFav
                        // succeed, the next tap sends the opposite request.
                        if (is_favorite.equals("true")) {
                            imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
                        } else {
                            imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                        }

                        linear_favorites.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (is_favorite.equals("true")) {
                                    DeleteFav(id);
                                } else {
                                    AddFav(id);
                                }
                            }
                        });


                        // Copies of the parsed values captured by the add and plus listeners; id
                        // and discount_price are captured directly.
                        String finalPrice = price;
                        int finalAmount = amount;
                        int finalHighest_quantity = highest_quantity;
                        String finalId = id;
                        String finalNameAR = nameAR;
                        String finalImge = image;
                        String finalLocal_unit = local_unit;
                        String finalBrand = brand;
                        // Add button, used for the first add of this product. The checks run in
                        // order: login flag, saved address, stock above zero, then the cap. Any
                        // exception, such as a non-numeric count, is swallowed and the tap ends
                        // there.
                        linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);

                                    if (TokenS == 1) {


                                        // An address that is "null", empty or "ar" counts as
                                        // missing and brings up the enter-address dialog instead.
                                        if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {

                                            if (finalAmount <= 0) {
                                                ToolsUtil.showDialog(context,
                                                        context.getResources().getString(R.string.product) + " " + finalNameAR + " " +
                                                                context.getResources().getString(R.string.unavailable_moment),
                                                        context.getResources().getString(R.string.available_soon));

                                            } else {


                                                // The count is read back from the on-screen text, so
                                                // text_num is the running count all three buttons
                                                // share, and the database is written to match it.
                                                int int_text_num = Integer.parseInt(text_num.getText().toString());


                                                // The cap is the smaller of stock and per-order
                                                // limit. Example: amount 3 with highest_quantity 5
                                                // gives 3; amount 10 with highest_quantity 5 gives
                                                // 5.
                                                int Limited_quantity = finalAmount <= finalHighest_quantity ? finalAmount : finalHighest_quantity;


                                                // A count at or above the cap (the stored count can
                                                // pass it once stock goes down) grows no more.
                                                // Which dialog appears depends on whether stock or
                                                // the per-order limit set the cap.
                                                if (Limited_quantity <= int_text_num) {

                                                    if (finalAmount <= finalHighest_quantity) {//اذا كانت الكمية اقل من الحد المسموح فهذا يعني وصلت للكمية المتبقية


                                                        ToolsUtil.showDialog(context,
                                                                context.getResources().getString(R.string.Attention),
                                                                context.getResources().getString(R.string.remaining_amount_enough_buy_more));

                                                    } else {//اذا كانت الكمية اكبر من المسموح يعني تم وصول حد الكمية المسموح به

                                                        ToolsUtil.showDialog_Chat(context,
                                                                context.getResources().getString(R.string.amount_allowed),
                                                                context.getResources().getString(R.string.Do_you_want_to_communicate_us));

                                                    }


                                                } else {

                                                    // This listener is set only on linear_add_to_cart,
                                                    // so v carries that id and num is the shown count
                                                    // plus one.
                                                    int num = 0;
                                                    if (v.getId() == R.id.linear_add_to_cart) {
                                                        num = int_text_num + 1;
                                                    } else {
                                                        num = int_text_num;

                                                    }
                                                    text_num.setText("" + num);

                                                    // The stored unit price is the discount when it is
                                                    // not "0", otherwise the regular price;
                                                    // discount_price is stored alongside as received.
                                                    String price = finalPrice;
                                                    if (discount_price.equals("0"))
                                                        price = finalPrice;
                                                    else
                                                        price = discount_price;

                                                    // When IsNullShopingItem returns false, a new cart
                                                    // row is inserted with the full product data and the
                                                    // count. Otherwise only the count of the existing
                                                    // row is updated.
                                                    if (!dataBaseAdapter.IsNullShopingItem(Integer.parseInt(finalId))) {


                                                        dataBaseAdapter.InsertToShoping(Integer.parseInt(finalId), finalNameAR, finalImge, price, discount_price, finalLocal_unit,
                                                                finalBrand, finalHighest_quantity, num, finalAmount);

                                                    } else {
                                                        dataBaseAdapter.UpdateToStores("" + finalId, "" + num);

                                                    }

                                                    // Switches the dialog to the stepper so later
                                                    // changes go through the plus and minus buttons.
                                                    linear_add.setVisibility(View.VISIBLE);
                                                    linear_add_to_cart.setVisibility(View.GONE);



                                                    // A host activity that implements
                                                    // ProductsAdapter.IMethodCaller gets refreshMethod
                                                    // called; other hosts are not told.
                                                    if (context instanceof ProductsAdapter.IMethodCaller) {
                                                        ((ProductsAdapter.IMethodCaller) context).refreshMethod();
                                                    }

                                                }

                                            }

                                        } else {
                                            ToolsUtil.showDialog(context,
                                                    context.getResources().getString(R.string.Please_enter_address),
                                                    context.getResources().getString(R.string.Products_delivery_address));

                                        }
                                    } else {
                                        ToolsUtil.showDialog_login(context);

                                    }
                                } catch (Exception e) {
                                }
                            }
                        });


                        // Plus button. It runs the same checks, cap, dialogs and insert-or-update
                        // write as the add button, but it does not change whether the add button
                        // or the stepper is visible.
                        butNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {


                                    ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);


                                    if (TokenS == 1) {


                                        if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {


                                            if (finalAmount <= 0) {
                                                ToolsUtil.showDialog(context,
                                                        context.getResources().getString(R.string.product) + " " + finalNameAR + " " +
                                                                context.getResources().getString(R.string.unavailable_moment),
                                                        context.getResources().getString(R.string.available_soon));

                                            } else {


                                                int int_text_num = Integer.parseInt(text_num.getText().toString());


                                                // Example: stock 4, per-order limit 6 and shown
                                                // count 4 give a cap of 4, so the tap shows the
                                                // remaining-stock dialog and the count stays 4.
                                                int Limited_quantity = finalAmount <= finalHighest_quantity ? finalAmount : finalHighest_quantity;


                                                if (Limited_quantity <= int_text_num) {


                                                    if (finalAmount <= finalHighest_quantity) {//اذا كانت الكمية اقل من الحد المسموح فهذا يعني وصلت للكمية المتبقية

                                                        ToolsUtil.showDialog(context,
                                                                context.getResources().getString(R.string.Attention),
                                                                context.getResources().getString(R.string.remaining_amount_enough_buy_more));


                                                    } else {//اذا كانت الكمية اكبر من المسموح يعني تم وصول حد الكمية المسموح به


                                                        ToolsUtil.showDialog_Chat(context,
                                                                context.getResources().getString(R.string.amount_allowed),
                                                                context.getResources().getString(R.string.Do_you_want_to_communicate_us));

                                                    }

                                                } else {

                                                    int num = 0;

                                                    // v is butNext, so num is the shown count plus one.
                                                    if (v.getId() == R.id.butNext) {
                                                        num = int_text_num + 1;
                                                    } else {
                                                        num = int_text_num;

                                                    }

                                                    text_num.setText("" + num);

                                                    String price = finalPrice;
                                                    if (discount_price.equals("0"))
                                                        price = finalPrice;
                                                    else
                                                        price = discount_price;

                                                    // A stepper tap still inserts a new row if none
                                                    // exists for this product.
                                                    if (!dataBaseAdapter.IsNullShopingItem(Integer.parseInt(finalId))) {


                                                        dataBaseAdapter.InsertToShoping(Integer.parseInt(finalId), finalNameAR, finalImge, price, discount_price, finalLocal_unit,
                                                                finalBrand, finalHighest_quantity, num, finalAmount);

                                                    } else {
                                                        dataBaseAdapter.UpdateToStores("" + finalId, "" + num);

                                                    }


                                                    if (context instanceof ProductsAdapter.IMethodCaller) {
                                                        ((ProductsAdapter.IMethodCaller) context).refreshMethod();
                                                    }

                                                }

                                            }

                                        } else {
                                            ToolsUtil.showDialog(context,
                                                    context.getResources().getString(R.string.Please_enter_address),
                                                    context.getResources().getString(R.string.Products_delivery_address));

                                        }
                                    } else {
                                        ToolsUtil.showDialog_login(context);

                                    }

                                } catch (Exception e) {
                                }
                            }
                        });

                        // Minus button. It needs the login flag and an address but skips the stock
                        // checks, since lowering a count cannot pass either limit.
                        butPrevlOut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);

                                    if (TokenS == 1) {


                                        if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {


                                            int int_text_num = Integer.parseInt(text_num.getText().toString());


// نقصان العدد بسبب الضغط على الناقص
                                            if (v.getId() == R.id.butPrevlOut && int_text_num > 0) {
                                                // The count never goes below zero; a count already
                                                // at 0 stays 0.
                                                int_text_num = int_text_num - 1;
                                            }

                                            text_num.setText("" + int_text_num);
                                            // Example: count 1 becomes 0, so this product's cart
                                            // row is deleted and the add button replaces the
                                            // stepper. Count 3 becomes 2, and only the stored
                                            // count is updated.
                                            if (int_text_num == 0) {

                                                text_num.setText("0");
                                                dataBaseAdapter.deleById(id);

                                                linear_add.setVisibility(View.GONE);
                                                linear_add_to_cart.setVisibility(View.VISIBLE);
                                            } else {
                                                dataBaseAdapter.UpdateToStores(id, "" + int_text_num);

                                            }

                                            if (context instanceof ProductsAdapter.IMethodCaller) {
                                                ((ProductsAdapter.IMethodCaller) context).refreshMethod();
                                            }


                                        } else {
                                            ToolsUtil.showDialog(context,
                                                    context.getResources().getString(R.string.Please_enter_address),
                                                    context.getResources().getString(R.string.Products_delivery_address));

                                        }
                                    } else {
                                        ToolsUtil.showDialog_login(context);

                                    }
                                } catch (Exception e) {
                                }
                            }
                        });


                        // Closes the dialog only; cart changes already made stay in the database.
                        linear_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Shown only after every view and listener is set up; a JSONException
                        // earlier leaves no dialog on screen.
                        dialog.show();


                    } else {
                        // With a false status, the server's message is shown and no dialog opens.
                        new CustomToastError(context, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Hides the loading dialog here as well; onFinish still runs after this
                    // handler.
                    ToolsUtil.hideDialog_loading();
                }

            }

        });

    }


    /**
     * Marks the product as favorite with a POST carrying item_id. On success it removes the
     * "homes" entry from Hawk, fills the heart of the dialog built last and sets is_favorite to
     * "true". Error code 106 goes to ToolsUtil.ReLoginUser; any other failure shows the server
     * message.
     */
    private void AddFav(String favorites_id) {
        String Url = ToolsUtil.URL_post_AddFav;

        RequestParams params = new RequestParams();
        try {
            params.put("item_id", favorites_id);


        } catch (Exception e) {
        }


        ToolsUtil.Header(context).post(Url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                boolean status;
                String message;
                int error_code;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    status = jsonObject.getBoolean("status");
                    message = jsonObject.getString("message");
                    // error_code is read before status is checked. A response without that key
                    // falls into the empty catch, and neither the icon nor is_favorite changes,
                    // even on success.
                    error_code = jsonObject.getInt("error_code");

                    if (status == true) {


                        Hawk.delete("homes");

                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
                        is_favorite = "true";


                    } else {


                        if (error_code == 106) {

                            ToolsUtil.ReLoginUser(context);


                        } else {
                            new CustomToastError(context, message).show();
                        }


                    }

                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Removes the favorite with a DELETE to URL_post_DeleteFav plus the id. Response handling
     * matches AddFav but ends with the empty heart and is_favorite set to "false".
     */
    private void DeleteFav(String favorites_id) {
        String Url = ToolsUtil.URL_post_DeleteFav + favorites_id;

        ToolsUtil.Header(context).delete(Url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());
                boolean status;
                String message;
                int error_code;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    status = jsonObject.getBoolean("status");
                    message = jsonObject.getString("message");
                    // As in AddFav, a missing error_code stops the update even when status is
                    // true.
                    error_code = jsonObject.getInt("error_code");

                    if (status == true) {


                        Hawk.delete("homes");

                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                        is_favorite = "false";

                    } else {


                        if (error_code == 106) {

                            ToolsUtil.ReLoginUser(context);


                        } else {
                            new CustomToastError(context, message).show();
                        }


                    }

                } catch (Exception e) {

                }

            }
        });
    }


}
