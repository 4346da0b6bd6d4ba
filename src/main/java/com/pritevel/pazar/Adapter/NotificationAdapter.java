/*
 * Renders a list of notifications in a RecyclerView and turns a tap into an action chosen by the
 * item's numeric type: open a URL, show a product dialog, or open a category screen. For a
 * product, GetItem fetches the item over HTTP and builds a dialog whose add, plus and minus
 * controls write the cart count to the local DataBaseAdapter and notify the host activity. The
 * favourites toggle in that dialog goes through AddFav or DeleteFav. Both read and update the
 * shared fields is_favorite and imge_fav, so each completed request decides what the next tap
 * does. The context must be a FragmentActivity whenever a category is opened.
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
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemNotification;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds ItemNotification rows and owns the product dialog logic. The context given to the
 * constructor serves as both the UI host for dialogs, toasts and fragments and the target of the
 * ProductsAdapter callback interfaces.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHodler>{

    /**
     * Used for fonts, preferences, network headers, dialogs and fragment transactions. It is also
     * tested with instanceof against the ProductsAdapter host interfaces, so an activity context
     * gives the fullest behaviour.
     */
    Context context;
    /**
     * May be null, in which case getItemCount reports zero rows. The adapter renders this list
     * directly and getData returns it, so the adapter must be notified after any change to it.
     */
    List<ItemNotification> data;

    public NotificationAdapter(Context context, List<ItemNotification> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while leaving the RecyclerView to attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);
        return new CustomViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {
        // Views are recycled, so every visible property set here must be set on both branches
        // below. Otherwise a reused holder would keep the previous row's image, spinner or
        // typeface.
        holder.text_date.setText(data.get(position).getDate());
        holder.text_titel.setText(data.get(position).getTitle());

        // A null image, an empty string, or the literal text "null" all count as no image. The
        // frame is then hidden so the row collapses to text only.
        if (data.get(position).getImage() != null && !data.get(position).getImage().isEmpty() && !data.get(position).getImage().equals("null")) {
            holder.frame_img.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            // The spinner is shown before loading starts, and both callbacks hide it. A failed
            // load therefore shows img_default with no spinner left running.
            Picasso.get()
                    .load(data.get(position).getImage())
                    .error(R.drawable.img_default)
                    .into(holder.image_notification, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (holder.progressBar != null)
                                holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (holder.progressBar != null)
                                holder.progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.frame_img.setVisibility(View.GONE);
        }
        // The date is always bold. The title is first set bold and then picked by status: a true
        // status gives the regular font, and a false one keeps it bold.
        holder.text_titel.setTypeface(ToolsUtil.getFontBold(context));
        holder.text_date.setTypeface(ToolsUtil.getFontBold(context));
        if (data.get(position).isStatus()) {
            holder.text_titel.setTypeface(ToolsUtil.getFontRegular(context));
        } else {
            holder.text_titel.setTypeface(ToolsUtil.getFontBold(context));
        }

        // The listener captures the bound position and re-reads the item at click time, so the
        // action follows whatever the list holds at that index when tapped.
        holder.linear_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int type = data.get(position).getType();
                final String url = data.get(position).getUrl();
                // Both IDs are refreshed from AppPreferences on each tap, which keeps location_id
                // current when GetItem builds its request URL.
                country_id = AppPreferences.getString(context, "country_id");
                location_id = AppPreferences.getString(context, "location_id");

                // When type is 4, the item's URL opens in whatever app handles ACTION_VIEW.
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                // activity. Any exception from startActivity, such as no handler being installed,
                // is caught and ignored.
                if (type == 4) {
                    try {
                        if (ToolsUtil.IsValidUrl(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }

                // When type is 5, the item_id is turned into a string and passed to GetItem, which
                // loads the product and shows the detail dialog.
                if (type == 5) {
                    GetItem("" + data.get(position).getItem_id(), location_id);
                }

                // When type is 6, the category_id opens DetailsCategoryFragment with an empty
                // sub-category.
                if (type == 6) {
                    intent_category("" + data.get(position).getCategory_id(),"");
                }

            }
        });
    }

    /**
     * Replaces whatever sits in R.id.context_fr with a DetailsCategoryFragment, passing the
     * category and sub-category IDs as string arguments. The cast means context must be a
     * FragmentActivity, or a ClassCastException is thrown. addToBackStack(null) lets Back restore
     * the previous fragment. For example, intent_category("12", "") leads the fragment to read
     * category_id "12" and sup_category_id "".
     */
    private void intent_category(String categoryId, String sub_cat_id) {

        Fragment DetailsCategoryFragment = new DetailsCategoryFragment();
        FragmentManager fManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fManager.beginTransaction();
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("sup_category_id", sub_cat_id);
        DetailsCategoryFragment.setArguments(args);
        fragmentTransaction.replace(R.id.context_fr, DetailsCategoryFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }

    /**
     * Requests one item by ID. For item "7" with location "3", the URL is URL_Get_item +
     * "7?location_id=3". A global loading dialog stays up from onStart to onFinish. On a true
     * status the method builds and shows the product dialog. On a false status it shows the
     * server's message in a CustomToastError.
     */
    private void GetItem(String item_id, String location_id) {

        ToolsUtil.Header(context).get(ToolsUtil.URL_Get_item + item_id + "?location_id=" + location_id,
                new JsonHttpResponseHandler() {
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
                        // The whole response is logged at error level under the tag "response"
                        // before parsing.
                        Log.e("response", response.toString());
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            // Every getString or getInt below throws JSONException when its key is
                            // missing. Control then jumps to the catch at the end, so no dialog is
                            // shown and the loading dialog is hidden again.
                            boolean status = json.getBoolean("status");
                            String message = json.getString("message");
                            if (status) {
                                JSONObject jsonData = json.getJSONObject("data");
                                final String id = jsonData.getString("id");
                                final String locale_name = jsonData.getString("locale_name");
                                final String image = jsonData.getString("image");
                                final String local_details = jsonData.getString("local_details");
                                final String price = jsonData.getString("price");
                                final String discount_price = jsonData.getString("discount_price");
                                // highest_quantity and amount are the two limits the cart handlers
                                // use. The smaller of the two caps how far the count can be
                                // raised.
                                final int highest_quantity = jsonData.getInt("highest_quantity");

                                final String local_unit = jsonData.getString("local_unit");
                                final String get_is_favorite = jsonData.getString("is_favorite");
                                final int amount = jsonData.getInt("amount");
                                final String brand = jsonData.getString("brand");
                                final String feature_image = jsonData.getString("feature_image");

                                // The language, login flag and saved address are read once when
                                // the dialog is built. A login or address change made while the
                                // dialog is open does not reach its handlers.
                                final String language = AppPreferences.getString(context, "language");
                                final int TokenS = AppPreferences.getInt(context, "TokenS");
                                final String address_name = AppPreferences.getString(context, "address_name");
                                final DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);

                                final Dialog dialog;
                                final ImageView buttonNext;
                                final ImageView buttonPrev;
                                final TextView text_num;
                                final LinearLayout linearBack;
                                final LinearLayout linear_add_to_cart;
                                final RoundedImageView imageProduct;
                                final FrameLayout linear_add;
                                final ProgressBar progressBar;

                                // A new dialog is built for each successful fetch. imge_fav is
                                // assigned into the shared field so that AddFav and DeleteFav can
                                // repaint the icon of the most recently built dialog.
                                dialog = new Dialog(context, R.style.dialog_style);
                                dialog.setContentView(R.layout.item_dialog_details_products);
                                imge_fav = (ImageView) dialog.findViewById(R.id.imge_fav);
                                TextView text_add_favorites = (TextView) dialog.findViewById(R.id.text_add_favorites);
                                TextView text_back = (TextView) dialog.findViewById(R.id.text_back);
                                ImageView imge_back = (ImageView) dialog.findViewById(R.id.imge_back);
                                linearBack = (LinearLayout) dialog.findViewById(R.id.linear_back);
                                LinearLayout linear_favorites = (LinearLayout) dialog.findViewById(R.id.linear_favorites);
                                imageProduct = (RoundedImageView) dialog.findViewById(R.id.image_pro);
                                RoundedImageView img_offer = (RoundedImageView) dialog.findViewById(R.id.img_offer);
                                TextView text_brand = (TextView) dialog.findViewById(R.id.text_brand);
                                TextView text_name = (TextView) dialog.findViewById(R.id.text_name);
                                TextView text_unit = (TextView) dialog.findViewById(R.id.text_unit);
                                FrameLayout frame_discount = (FrameLayout) dialog.findViewById(R.id.frame_discount);
                                TextView text_discount_currency = (TextView) dialog.findViewById(R.id.text_discount_currency);
                                TextView text_discount_Price = (TextView) dialog.findViewById(R.id.text_discount_Price);
                                TextView text_Price_currency = (TextView) dialog.findViewById(R.id.text_Price_currency);
                                TextView text_Price = (TextView) dialog.findViewById(R.id.text_Price);
                                linear_add = (FrameLayout) dialog.findViewById(R.id.linear_add);
                                text_num = (TextView) dialog.findViewById(R.id.text_num);
                                buttonNext = (ImageView) dialog.findViewById(R.id.butNext);
                                buttonPrev = (ImageView) dialog.findViewById(R.id.butPrevlOut);
                                linear_add_to_cart = (LinearLayout) dialog.findViewById(R.id.linear_add_to_cart);
                                TextView text_add_to_cart = (TextView) dialog.findViewById(R.id.text_add_to_cart);
                                TextView text_detel = (TextView) dialog.findViewById(R.id.text_detel);

                                progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
                                // Arabic gets the right-pointing back arrow and every other
                                // language the left-pointing one, matching right-to-left layout
                                // direction.
                                if (language.equals("ar")) {
                                    imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                                } else {
                                    imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));

                                }

                                // If the cart already holds this item, the stepper replaces the
                                // add button and shows the stored count. A zero count or a failed
                                // lookup leaves both views as laid out, and text_num keeps its
                                // layout text. The cart handlers then parse that text as the
                                // starting count.
                                try {
                                    final int count_item = dataBaseAdapter.GetCountItemShoping(id);
                                    if (count_item != 0) {
                                        linear_add.setVisibility(View.VISIBLE);
                                        linear_add_to_cart.setVisibility(View.GONE);
                                        text_num.setText("" + count_item);
                                    }

                                } catch (Exception ex) {

                                }

                                // The same null, empty or literal "null" test is applied to
                                // details, name, unit and brand. Details are hidden entirely when
                                // absent, while the other fields are just cleared.
                                if (local_details != null && !local_details.isEmpty() && !local_details.equals("null")) {
                                    text_detel.setText(local_details);
                                    text_detel.setVisibility(View.VISIBLE);
                                } else {
                                    text_detel.setText("");
                                    text_detel.setVisibility(View.GONE);
                                }
                                if (locale_name != null && !locale_name.isEmpty() && !locale_name.equals("null")) {
                                    text_name.setText(locale_name);
                                } else {
                                    text_name.setText("");
                                }
                                if (local_unit != null && !local_unit.isEmpty() && !local_unit.equals("null")) {
                                    text_unit.setText(local_unit);
                                } else {
                                    text_unit.setText("");
                                }
                                // The product image follows the same spinner pattern as the list
                                // rows, and the default drawable is used when no image URL is
                                // given.
                                if (image != null && !image.isEmpty() && !image.equals("null")) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    Picasso.get()
                                            .load(image)
                                            .error(R.drawable.img_default)
                                            .into(imageProduct, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    if (progressBar != null)
                                                        progressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    if (progressBar != null)
                                                        progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    imageProduct.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
                                }

                                // feature_image is passed to Glide as-is, without the "null"
                                // string test that the other image goes through.
                                Glide.with(context)
                                        .load(feature_image)
                                        .into(img_offer);
                                // A discount_price of exactly "0" means no discount: the frame is
                                // hidden and the regular price shows in the normal colour.
                                // Otherwise, with price "10" and discount "8", text_Price shows 8
                                // in red and the discount frame shows the original 10.
                                if (discount_price.equals("0")) {
                                    frame_discount.setVisibility(View.GONE);
                                    text_Price.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                                    text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                                    text_Price.setText(price);
                                    text_discount_Price.setText(discount_price);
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

                                // Kept in the field so AddFav/DeleteFav results switch the next tap's action
                                is_favorite = get_is_favorite;

                                // The icon is chosen from the string "true"; any other value shows
                                // the not-favourite icon.
                                if (get_is_favorite.equals("true")) {
                                    imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
                                } else {
                                    imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                                }
                                // Taps are routed by the current is_favorite field, not by the
                                // value fetched at build time. Because AddFav and DeleteFav flip
                                // the field on success, alternating taps alternate between adding
                                // and removing.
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
                                // Each tap vibrates first, then applies guards in order: logged in
                                // (TokenS equal to 1) or the login dialog appears; a usable
                                // address or the host's locationMethod is called; stock above zero
                                // or an unavailable notice appears. Only then does the count go
                                // up. Any exception, including a non-numeric text_num or id, is
                                // caught and the tap does nothing further.
                                linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);
                                            if (TokenS == 1) {
                                                if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {
                                                    if (amount <= 0) {
                                                        ToolsUtil.showDialog(context, context.getResources().getString(R.string.product) + " " + locale_name + " " + context.getResources().getString(R.string.unavailable_moment), context.getResources().getString(R.string.available_soon));
                                                    } else {
                                                        int number = Integer.parseInt(text_num.getText().toString());
                                                        // The cap is the smaller of stock and per-order
                                                        // limit. With amount 5 and highest_quantity 3, the
                                                        // cap is 3, and at count 3 the chat dialog appears
                                                        // because the limit is lower than stock. With amount
                                                        // 2 and highest_quantity 3, the cap is 2, and at
                                                        // count 2 the not-enough-stock notice appears
                                                        // instead.
                                                        int final_amount_of_product = (amount <= highest_quantity) ? amount : highest_quantity;
                                                        if (final_amount_of_product <= number) {
                                                            if (amount <= highest_quantity) {
                                                                ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention), context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                                            } else {
                                                                ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed), context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                                            }
                                                        } else {
                                                            // This listener is registered only on
                                                            // linear_add_to_cart, so the ID test passes and the
                                                            // count rises by one, for example from 0 to 1.
                                                            if (v.getId() == R.id.linear_add_to_cart) {
                                                                number++;
                                                            }
                                                            text_num.setText("" + number);
                                                            // The price stored for the cart line is the
                                                            // effective one: price when there is no discount,
                                                            // otherwise discount_price. The raw discount_price
                                                            // is also stored alongside it.
                                                            String discont = discount_price.equals("0") ? price : discount_price;
                                                            // When IsNullShopingItem returns false for this ID,
                                                            // a full row is inserted with the new count and both
                                                            // stock limits. Otherwise only the stored count is
                                                            // rewritten through UpdateToStores.
                                                            if (!dataBaseAdapter.IsNullShopingItem(Integer.parseInt(id))) {
                                                                dataBaseAdapter.InsertToShoping(Integer.parseInt(id), locale_name, image, discont, discount_price, local_unit, brand, highest_quantity, number, amount);
                                                            } else {
                                                                dataBaseAdapter.UpdateToStores("" + id, "" + number);
                                                            }
                                                            // After the first add, the stepper takes the place
                                                            // of the add button so that further changes go
                                                            // through the plus and minus controls.
                                                            linear_add.setVisibility(View.VISIBLE);
                                                            linear_add_to_cart.setVisibility(View.GONE);

                                                            if (context instanceof ProductsAdapter.IMethodCaller) {
                                                                // Notify the host through the interface.
                                                                ((ProductsAdapter.IMethodCaller) context).refreshMethod();
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (context instanceof ProductsAdapter.IMethodLocation) {
                                                        // Notify the host through the interface.
                                                        ((ProductsAdapter.IMethodLocation) context).locationMethod();
                                                    }
                                                }
                                            } else {
                                                ToolsUtil.showDialog_login(context);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                                // The plus control runs the same guard chain and cap as the add
                                // button. It also writes the count to the database, but leaves the
                                // visibility of the stepper and the add button unchanged.
                                buttonNext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);
                                            if (TokenS == 1) {
                                                if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {
                                                    if (amount <= 0) {
                                                        ToolsUtil.showDialog(context, context.getResources().getString(R.string.product) + " " + locale_name + " " + context.getResources().getString(R.string.unavailable_moment), context.getResources().getString(R.string.available_soon));
                                                    } else {
                                                        int number = Integer.parseInt(text_num.getText().toString());
                                                        // Same cap as the add-to-cart handler, held in a
                                                        // double. The int count widens for the <= test, so
                                                        // the result matches the int version for any count
                                                        // the dialog can reach.
                                                        double final_amount_of_product = (amount <= highest_quantity) ? amount : highest_quantity;
                                                        if (final_amount_of_product <= number) {
                                                            if (amount <= highest_quantity) {
                                                                ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention), context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                                            } else {
                                                                ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed), context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                                            }
                                                        } else {
                                                            // The listener is registered only on buttonNext, so
                                                            // the count always rises by one when the cap allows
                                                            // it.
                                                            if (v.getId() == R.id.butNext) {
                                                                number++;
                                                            }
                                                            text_num.setText("" + number);
                                                            String discont = discount_price.equals("0") ? price : discount_price;
                                                            if (!dataBaseAdapter.IsNullShopingItem(Integer.parseInt(id))) {
                                                                dataBaseAdapter.InsertToShoping(Integer.parseInt(id), locale_name, image, discont, discount_price, local_unit, brand, highest_quantity, number, amount);
                                                            } else {
                                                                dataBaseAdapter.UpdateToStores("" + id, "" + number);
                                                            }
                                                            if (context instanceof ProductsAdapter.IMethodCaller) {
                                                                // Notify the host through the interface.
                                                                ((ProductsAdapter.IMethodCaller) context).refreshMethod();
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (context instanceof ProductsAdapter.IMethodLocation) {
                                                        // Notify the host through the interface.
                                                        ((ProductsAdapter.IMethodLocation) context).locationMethod();
                                                    }
                                                }
                                            } else {
                                                ToolsUtil.showDialog_login(context);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                                // The minus control checks login and address but not stock,
                                // because lowering the count never needs it. The count stops at
                                // zero: from 1 it drops to 0, the cart row is deleted by ID, and
                                // the add button returns. From 3 it drops to 2 and the row is
                                // updated instead.
                                buttonPrev.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);
                                            if (TokenS == 1) {
                                                if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {
                                                    int number = Integer.parseInt(text_num.getText().toString());
                                                    if (v.getId() == R.id.butPrevlOut) {
                                                        if (number > 0) {
                                                            number--;
                                                        }
                                                    }
                                                    text_num.setText("" + number);
                                                    // Reaching zero removes the row instead of storing a
                                                    // zero count. A tap while already at 0 leaves the
                                                    // number at 0 but still runs deleById.
                                                    if (number == 0) {
                                                        text_num.setText("0");
                                                        dataBaseAdapter.deleById(id);
                                                        linear_add.setVisibility(View.GONE);
                                                        linear_add_to_cart.setVisibility(View.VISIBLE);
                                                    } else {
                                                        dataBaseAdapter.UpdateToStores(id, "" + number);
                                                    }
                                                    if (context instanceof ProductsAdapter.IMethodCaller) {
                                                        // Notify the host through the interface.
                                                        ((ProductsAdapter.IMethodCaller) context).refreshMethod();
                                                    }
                                                } else {
                                                    if (context instanceof ProductsAdapter.IMethodLocation) {
                                                        // Notify the host through the interface.
                                                        ((ProductsAdapter.IMethodLocation) context).locationMethod();
                                                    }
                                                }
                                            } else {
                                                ToolsUtil.showDialog_login(context);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                                // The back row only dismisses the dialog. Cart changes were
                                // already written to the database on each tap, so nothing more
                                // needs saving.
                                linearBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else {
                                // A false status shows the server's message in a CustomToastError,
                                // and no dialog is built.
                                new CustomToastError(context, message).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // onFinish also hides the loading dialog, so this call makes sure it
                            // is gone even on a parse failure.
                            ToolsUtil.hideDialog_loading();
                        }
                    }

                });


    }

    /**
     * Holds the favourite state of the product dialog shown last. It is set when the dialog is
     * built, flipped by successful AddFav or DeleteFav calls, and read by the favourites click
     * handler.
     */
    String is_favorite = "";
    /**
     * Points at the favourite icon of the dialog built most recently, which is the view AddFav and
     * DeleteFav repaint.
     */
    ImageView imge_fav;
    /**
     * Filled from AppPreferences on every row tap; location_id is appended to the GetItem URL.
     */
    String location_id, country_id;

    /**
     * Posts item_id to URL_post_AddFav. On a true status it removes the value Hawk stores under
     * "homes", shows the filled icon, and sets is_favorite to "true" so the next tap removes the
     * favourite. A false status shows the server message. Only onSuccess changes state, so a
     * failed request leaves the icon and flag as they were.
     */
    private void AddFav(final String id) {

        // put is wrapped in try/catch so that an exception from building the parameters still lets
        // the request go out.
        RequestParams params = new RequestParams();
        try {
            params.put("item_id", id);
        } catch (Exception ex) {
        }

        ToolsUtil.Header(context).post(ToolsUtil.URL_post_AddFav, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject json = new JSONObject(response.toString());
                    boolean status = json.getBoolean("status");
                    String message = json.getString("message");
                    if (status) {
                        Hawk.delete("homes");
                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
                        is_favorite = "true";
                    } else {
                        new CustomToastError(context, message).show();
                    }

                } catch (Exception ex) {
                }

            }


        });


    }

    /**
     * Sends a DELETE to URL_post_DeleteFav with the ID appended to the path. On a true status it
     * clears the Hawk "homes" entry, shows the empty icon and sets is_favorite to "false".
     */
    private void DeleteFav(final String id) {


        ToolsUtil.Header(context).delete(ToolsUtil.URL_post_DeleteFav + id,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("response", response.toString());
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            boolean status = json.getBoolean("status");
                            String message = json.getString("message");
                            // error_code is read before status is tested, so a response without
                            // that key lands in the catch and changes nothing, even when status is
                            // true.
                            int error_code = json.getInt("error_code");
                            if (status) {
                                Hawk.delete("homes");
                                imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                                is_favorite = "false";
                            } else if (error_code == 106) {
                                ToolsUtil.ReLoginUser(context);
                            } else {
                                new CustomToastError(context, message).show();
                            }

                        } catch (Exception ex) {
                        }

                    }


                });


    }

    /**
     * Returns the same list the adapter renders, not a copy. Changes made through it show up only
     * after the adapter is notified.
     */
    public List<ItemNotification> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the RecyclerView can be set up before any data arrives.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up each row's views once, when a row is inflated, and keeps them so that
     * onBindViewHolder can reuse them across recycles.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView text_date, text_titel;
        RoundedImageView image_notification;
        LinearLayout linear_notification;
        ProgressBar progressBar;
        FrameLayout frame_img;

        public CustomViewHodler(View itemView) {
            super(itemView);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_titel = (TextView) itemView.findViewById(R.id.text_titel);
            image_notification = (RoundedImageView) itemView.findViewById(R.id.image_notification);
            linear_notification = (LinearLayout) itemView.findViewById(R.id.linear_notification);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            // Holds the image and spinner together, so hiding it removes the whole image area for
            // notifications that have no image.
            frame_img = itemView.findViewById(R.id.frame_img);

        }
    }
}
