/*
 * Shows a list of products as RecyclerView rows with image, name, unit, brand, price, a favourite
 * toggle and a cart counter, and opens a details dialog for any row. Cart changes go to a local
 * DataBaseAdapter: a row is inserted on the first add, its quantity is updated later, and it is
 * deleted when the count reaches zero. After each cart change the host context is notified through
 * ProductsAdapter callbacks. Favourite toggles go to the server through AddFav or DeleteFav, whose
 * success handlers flip the item's flag, clear the Hawk "homes" entry and rebind every row. The
 * dialog's counter and the row's counter are kept in step by writing both views.
 */
package com.pritevel.pazar.Adapter;

import android.app.Dialog;
import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * One adapter serves two row layouts, chosen by Item, and two list modes, chosen by type. Several
 * fields are scratch values shared by every bound row and by the dialog, so they only hold what
 * the last bind or click wrote.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.CustomViewHodler> {
    Context context;
    DataBaseAdapter dataBaseAdapter;


    /**
     * Set by DialogDetailsProducts each time a dialog opens. That dialog's favourites listener
     * reads the field when clicked, so it always changes the icon of the dialog opened most
     * recently.
     */
    ImageView imge_fav;
    /**
     * Scratch value overwritten by each bind and each dialog opening with the cart quantity stored
     * in the database for one item id; it carries no meaning between calls.
     */
    int countOldItem;
    /**
     * Read once in the constructor and written into every currency label on bind, so a later
     * change in preferences shows only after a new adapter is built.
     */
    String currency = "";
    /**
     * Re-read from preferences on every cart click before the check runs, so an address saved
     * after the adapter was built takes effect without rebuilding it.
     */
    String address_name;
    /**
     * Loaded once from AppPreferences. Only the value 1 lets cart clicks proceed and keeps the
     * favourite icons visible; any other value hides them and routes cart clicks to
     * ToolsUtil.showDialog_login.
     */
    int TokenS;
    /**
     * Value 1 selects the item_product_home layout. It also enables the IMethodLocationFav
     * callback when the list becomes empty after a favourite change; any other value uses
     * item_product.
     */
    int Item;
    /**
     * Value 1 makes DeleteFav remove an unfavourited item from data; with other values the item
     * stays and only its flag changes.
     */
    int type;

    /**
     * The list passed in by the caller, kept by reference. Removals done in DeleteFav are
     * therefore seen by whoever owns the list.
     */
    List<ItemProducts> data;

    /**
     * Reads TokenS and currency from AppPreferences here, once, and opens a DataBaseAdapter on the
     * same context. Bind and click code later reuses both.
     */
    public FavoritesAdapter(Context context, List<ItemProducts> data, int type, int Item) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.Item = Item;
        this.TokenS = AppPreferences.getInt(context, "TokenS");
        this.currency = AppPreferences.getString(context, "currency");
        dataBaseAdapter = new DataBaseAdapter(context);
    }

    /**
     * Inflates without attaching to the parent (false), since RecyclerView attaches the row
     * itself. CustomViewHodler then looks up the same view ids whichever layout was chosen.
     */
    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (Item == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate
                    (R.layout.item_product_home, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate
                    (R.layout.item_product, viewGroup, false);
        }
        return new CustomViewHodler(view);
    }


    /**
     * Each bind resets every view the row shows, because recycled holders keep the values of the
     * last item they displayed. The click listeners are also replaced, capturing this item, this
     * holder and this position.
     */
    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {

        ItemProducts item = data.get(position);


        // The feature image is loaded for every item with no null or "null" check, unlike the main
        // image below.
        Glide.with(context).load(item.getFeature_image()).into(holder.img_offer);

        // The literal string "null" is treated like a missing value here and in the other text
        // checks, so such fields show the default image or an empty string.
        if (item.getImage() != null && (!item.getImage().isEmpty()) && (!item.getImage().equals("null"))) {
            holder.progressBar.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(item.getImage())
                    .error(R.drawable.img_default)
                    .into(holder.imag_pro, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress bar stays visible until Picasso reports success or
                            // failure; on failure the error drawable img_default is shown.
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
            // With no usable image URL no request is made, so the spinner is hidden at once and
            // the placeholder is set directly.
            holder.progressBar.setVisibility(View.GONE);
            holder.imag_pro.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
        }


        if (item.getLocale_name() != null && (!item.getLocale_name().isEmpty()) && (!item.getLocale_name().equals("null"))) {
            holder.text_name.setText(item.getLocale_name());
        } else {
            holder.text_name.setText("");
        }

        if (item.getLocal_unit() != null && (!item.getLocal_unit().isEmpty()) && (!item.getLocal_unit().equals("null"))) {
            holder.text_unit.setText(item.getLocal_unit());
        } else {
            holder.text_unit.setText("");
        }
        // Both currency labels get the currency, although the discount label is only seen when
        // frame_discount is visible.
        holder.text_Price_currency.setText(currency);
        holder.text_discount_Price_currency.setText(currency);
        // The favourite state is a string flag; only the exact value "true" counts as a favourite,
        // and any other value shows the empty icon.
        if (item.getIs_favorite().equals("true")) {
            holder.img_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
        } else {
            holder.img_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
        }


        // When either price is the string "0" there is no real discount: the strike frame is
        // hidden and the normal text colour is used. For example price "0" with discount "80"
        // shows 80 as the main price, while price "100" with discount "0" shows 100.
        if (item.getDiscount_price().equals("0") || item.getPrice().equals("0")) {

            holder.frame_discount.setVisibility(View.GONE);
            holder.text_Price.setTextColor(context.getResources().getColor(R.color.color_edet_text));
            holder.text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_edet_text));
            if (item.getPrice().equals("0")) {
                holder.text_Price.setText(item.getDiscount_price());
                holder.text_discount_Price.setText(item.getPrice());
            } else {
                holder.text_Price.setText(item.getPrice());
                holder.text_discount_Price.setText(item.getDiscount_price());
            }

        } else {
            // Both prices are set, so this is a discount. For example price "100" and discount
            // "80": the main price shows 80 in red and frame_discount shows 100.
            holder.frame_discount.setVisibility(View.VISIBLE);
            holder.text_Price.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.text_Price.setText(item.getDiscount_price());
            holder.text_discount_Price.setText(item.getPrice());
        }

        if (item.getBrand() != null && (!item.getBrand().isEmpty()) && (!item.getBrand().equals("null"))) {
            holder.text_brand.setText(item.getBrand());
        } else {
            holder.text_brand.setText("");
        }

        // The stored cart quantity decides which control the row shows. With a stored count,
        // text_num shows that number and the +/- block (linear_add) replaces the add button; with
        // zero the counter is reset to "0" and the add button is shown. Any database exception is
        // swallowed and leaves the row as the recycled holder had it.
        try {
            countOldItem = dataBaseAdapter.GetCountItemShoping(item.getId());
            if (countOldItem != 0) {
                holder.text_num.setText("" + countOldItem);
                holder.linear_add.setVisibility(View.VISIBLE);
                holder.linear_add_to_cart.setVisibility(View.GONE);
            } else if (countOldItem == 0) {
                holder.text_num.setText("0");
                holder.linear_add.setVisibility(View.GONE);
                holder.linear_add_to_cart.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {

        }
        // The row container and the product image both open the same details dialog for this item.
        holder.items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogDetailsProducts(item, position,holder);
            }
        });

        holder.imag_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogDetailsProducts(item, position,holder);
            }
        });

        // Adds the first unit to the cart. It vibrates for 100 ms, requires TokenS == 1 and a
        // usable saved address, refuses items with no stock, and caps the count at the smaller of
        // stock and per-order limit. Any exception, for example a non-numeric id or counter text,
        // is caught and ignored, so the click then has no further effect.
        holder.linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getSystemService is called through the instance expression
                    // context.VIBRATOR_SERVICE, which resolves to the static Context constant.
                    Vibrator v1 = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                    v1.vibrate(100);
                    if (TokenS == 1) {
                        address_name = AppPreferences.getString(context, "address_name");
                        // The address must be non-null, non-empty, not the literal "null" and not
                        // "ar". If it fails, the host context is asked through
                        // ProductsAdapter.IMethodLocation to handle the location instead of the
                        // cart.
                        if (address_name != null && (!address_name.isEmpty())
                                && (!address_name.equals("null"))
                                && (!address_name.equals("ar"))) {

                            // Zero or negative stock blocks the add and shows a dialog built from
                            // the product name between two string resources.
                            if (item.getAmount() <= 0) {
                                 ToolsUtil.showDialog(context,context.getResources().getString(R.string.product)
                                                + " " + item.getLocale_name()+" "
                                                + context.getResources().getString(R.string.unavailable_moment),
                                                context.getResources().getString(R.string.available_soon));
                            } else {
                                // The current count is parsed back from the row's counter text, so
                                // that TextView is the working copy of the quantity; it must
                                // always hold a plain integer or Integer.parseInt throws.
                                final String text_num = holder.text_num.getText().toString();
                                final int id = Integer.parseInt(item.getId());
                                final String text_name = item.getLocale_name();
                                final String image = item.getImage() + "";
                                final String text_Price1 = item.getDiscount_price();
                                final String text_unit = item.getLocal_unit();
                                final String text_brand = item.getBrand();
                                final int count = Integer.parseInt(text_num);
                                final int amount = item.getAmount();
                                final int Highest_quantity = item.getHighest_quantity();

                                // the cart count may not exceed the stock nor the per-order limit
                                final double Max_count_bay = amount<=Highest_quantity?amount:Highest_quantity;
                                // The cap is the smaller of stock and per-order limit. For example
                                // amount 5 and Highest_quantity 3 give a cap of 3, so with count 3
                                // the add is refused. Because 5 > 3 the chat dialog is shown. With
                                // amount 2 and limit 3 the cap is 2, and the "not enough
                                // remaining" dialog is shown instead.
                                if (Max_count_bay <= count) {
                                    if (amount <= item.getHighest_quantity()) {
                                        ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention),
                                                context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                    } else {
                                        ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed),
                                               context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                    }
                                } else {
                                    // The listener is set on the view found by
                                    // R.id.linear_add_to_cart, so the id check matches and the new
                                    // count is count + 1. For example, from "0" the counter
                                    // becomes "1".
                                    int newCount = count;
                                    if (v.getId() == R.id.linear_add_to_cart) {
                                        newCount = newCount + 1;
                                    }
                                    holder.text_num.setText("" + newCount);
                                    // The stored price is the full price when the discount price
                                    // is "0", otherwise the discount price. For example price
                                    // "100" with discount "0" stores 100, and with discount "80"
                                    // stores 80. The raw discount string is stored alongside.
                                    String Price = "";
                                    if (text_Price1.equals("0")) {
                                        Price = item.getPrice();
                                    } else {
                                        Price = item.getDiscount_price();
                                    }

                                    // The first add inserts a full cart row with name, image,
                                    // prices, unit, brand, limit, count and stock; when a row for
                                    // this id already exists, only its quantity is updated through
                                    // UpdateToStores, keyed by the id as a string.
                                    boolean IsNullShopingItem = dataBaseAdapter.IsNullShopingItem(id);
                                    if (IsNullShopingItem == false) {
                                        dataBaseAdapter.InsertToShoping(id, text_name, image,
                                                Price, text_Price1,text_unit,
                                                text_brand, Highest_quantity, newCount,amount);
                                    } else {
                                        String newStor = id + "";
                                        String newStorNum = newCount + "";
                                        dataBaseAdapter.UpdateToStores(newStor, newStorNum);
                                    }
                                    // After a successful add the row switches to the +/- block.
                                    // The host context, if it implements
                                    // ProductsAdapter.IMethodCaller, is told to refresh, for
                                    // example to update a cart total.
                                    holder.linear_add.setVisibility(View.VISIBLE);
                                    holder.linear_add_to_cart.setVisibility(View.GONE);
                                    if (context instanceof ProductsAdapter.IMethodCaller) {
                                        final ProductsAdapter.IMethodCaller methodCaller = (ProductsAdapter.IMethodCaller) context;
                                        methodCaller.refreshMethod();
                                    }
                                }

                            }


                        } else {
                            if (context instanceof ProductsAdapter.IMethodLocation
                            ) {
                                final ProductsAdapter.IMethodLocation methodLocation = (ProductsAdapter.IMethodLocation) context;
                                methodLocation.locationMethod();
                            }
                        }

                    } else {
                        // Without TokenS == 1 no cart change happens; the user is prompted through
                        // ToolsUtil.showDialog_login.
                        ToolsUtil.showDialog_login(context);
                    }


                } catch (Exception ex) {
                }
            }
        });

        // The "+" button follows the same checks and cap as the add button. It does not toggle
        // visibility, because it is only reachable while the +/- block is shown. For example, with
        // stock 10, limit 4 and a counter at 3, the cap is 4, so the counter becomes 4 and the
        // stored quantity is updated.
        holder.butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Vibrator v1 = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                    v1.vibrate(100);
                    if (TokenS == 1) {
                        address_name = AppPreferences.getString(context, "address_name");
                        if (address_name != null && (!address_name.isEmpty())
                                && (!address_name.equals("null"))
                                && (!address_name.equals("ar"))) {

                            if (item.getAmount() <= 0) {
                                ToolsUtil.showDialog(context,context.getResources().getString(R.string.product)
                                                +" "+item.getLocale_name()+" "
                                                +context.getResources().getString(R.string.unavailable_moment),
                                                context.getResources().getString(R.string.available_soon));
                            } else {
                                final String text_num = holder.text_num.getText().toString();
                                final int id = Integer.parseInt(item.getId());
                                final String text_name = item.getLocale_name();
                                final String image = item.getImage();
                                final String text_Price = item.getDiscount_price();
                                final String text_unit = item.getLocal_unit();
                                final String text_brand = item.getBrand();
                                final int count = Integer.parseInt(text_num);
                                final int amount = item.getAmount();
                                final int Highest_quantity = item.getHighest_quantity();


                                // Same cap as the add button, the smaller of amount and
                                // Highest_quantity. The count compared here is the row's current
                                // counter text, not a fresh database read.
                                final double Max_count_bay = amount<=Highest_quantity?amount:Highest_quantity;
                                if (Max_count_bay <= count) {

                                    if (amount <= item.getHighest_quantity()) {
                                        ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention),
                                                context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                    } else {
                                        ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed),
                                              context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                    }

                                } else {

                                    int newCount = count;
                                    // The listener belongs to the view found by R.id.butNext, so
                                    // this adds exactly one unit.
                                    if (v.getId() == R.id.butNext) {
                                        newCount = newCount + 1;
                                    }
                                    holder.text_num.setText("" + newCount);

                                    String Price = "";
                                    if (text_Price.equals("0")) {
                                        Price = item.getPrice();
                                    } else {
                                        Price = item.getDiscount_price();
                                    }
                                    // Logs the image URL that is about to be stored with the cart
                                    // row.
                                    Log.e("asdfgn", "" + image);
                                    boolean IsNullShopingItem = dataBaseAdapter.IsNullShopingItem(id);
                                    if (IsNullShopingItem == false) {
                                        dataBaseAdapter.InsertToShoping(id, text_name, image,
                                                Price, text_Price,text_unit,
                                                text_brand, Highest_quantity, newCount,amount);
                                    } else {
                                        String newStor = id + "";
                                        String newStorNum = newCount + "";
                                        dataBaseAdapter.UpdateToStores(newStor, newStorNum);
                                    }

                                    // Refreshes the host through ProductsAdapter.IMethodCaller
                                    // only when the context implements it; otherwise the database
                                    // change is made silently.
                                    if (context instanceof ProductsAdapter.IMethodCaller) {
                                        final ProductsAdapter.IMethodCaller methodCaller = (ProductsAdapter.IMethodCaller) context;
                                        methodCaller.refreshMethod();
                                    }
                                }


                            }

                        } else {
                            if (context instanceof ProductsAdapter.IMethodLocation
                            ) {
                                final ProductsAdapter.IMethodLocation methodLocation = (ProductsAdapter.IMethodLocation) context;
                                methodLocation.locationMethod();
                            }
                        }

                    } else {
                        ToolsUtil.showDialog_login(context);
                    }


                } catch (Exception ex) {
                }
            }
        });

        // The "−" button lowers the counter by one, never below zero, with no stock or limit
        // check. At zero it deletes the cart row and switches back to the add button; above zero
        // it updates the stored quantity. For example, a counter of 1 becomes 0 and the item is
        // removed from the cart.
        holder.butPrevlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Vibrator v1 = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                    v1.vibrate(100);
                    if (TokenS == 1) {
                        address_name = AppPreferences.getString(context, "address_name");
                        if (address_name != null && (!address_name.isEmpty())
                                && (!address_name.equals("null"))
                                && (!address_name.equals("ar"))) {

                            // Unlike the add paths, the id is kept as a string here, because
                            // deleById and UpdateToStores both take the id as a string.
                            String text_num = holder.text_num.getText().toString();
                            String id = item.getId();
                            int count = Integer.parseInt(text_num);

                            // The guard keeps the count at 0 if the counter already reads 0, so a
                            // click then still deletes by id and re-shows the add button.
                            if (v.getId() == R.id.butPrevlOut) {
                                if (count > 0) {
                                    count = count - 1;
                                }
                            }

                            holder.text_num.setText("" + count);
                            if (count == 0) {
                                holder.text_num.setText("0");
                                dataBaseAdapter.deleById(id);
                                holder.linear_add.setVisibility(View.GONE);
                                holder.linear_add_to_cart.setVisibility(View.VISIBLE);
                            } else {
                                String Store = id + "";
                                String newStorNum = count + "";
                                dataBaseAdapter.UpdateToStores(Store, newStorNum);
                            }

                            if (context instanceof ProductsAdapter.IMethodCaller) {
                                final ProductsAdapter.IMethodCaller methodCaller = (ProductsAdapter.IMethodCaller) context;
                                methodCaller.refreshMethod();
                            }


                        } else {
                            if (context instanceof ProductsAdapter.IMethodLocation
                            ) {
                                final ProductsAdapter.IMethodLocation methodLocation = (ProductsAdapter.IMethodLocation) context;
                                methodLocation.locationMethod();
                            }
                        }

                    } else {
                        ToolsUtil.showDialog_login(context);
                    }


                } catch (Exception ex) {
                }
            }


        });


        // Favourite icons are hidden when TokenS is not 1. The listener below is still attached,
        // but a hidden view does not receive clicks.
        if(TokenS!=1) {
            holder.img_fav.setVisibility(View.GONE);
        }
        // The stored flag decides the call: a favourite is removed through DeleteFav, anything
        // else is added through AddFav. The icon itself only changes when the success handler
        // flips the flag and rebinds.
        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getIs_favorite().equals("true")) {
                    DeleteFav(item.getId(), item, position);
                } else {
                    AddFav(item.getId(), item, position);
                }
            }
        });
    }

    /**
     * Caches the row's child views once per holder so that binds do not repeat findViewById. Each
     * field maps to the view id of the same name.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {

        TextView text_name;
        ImageView imag_pro;
        TextView text_Price_currency;
        TextView text_discount_Price_currency;
        TextView text_Price;
        FrameLayout frame_discount;
        TextView text_discount_Price;
        TextView text_brand;
        TextView text_unit;
        FrameLayout linear_add;
        TextView text_num;
        ImageView butNext;
        ImageView butPrevlOut;
        LinearLayout linear_add_to_cart;
        TextView text_add_to_cart;
        LinearLayout items;
        ImageView img_fav;
        ImageView img_offer;
        ProgressBar progressBar;

        /**
         * Both row layouts are read with the same id lookups; findViewById returns null for an id
         * a layout does not contain.
         */
        public CustomViewHodler(View itemView) {
            super(itemView);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            imag_pro = (ImageView) itemView.findViewById(R.id.imag_pro);

            text_Price_currency = (TextView) itemView.findViewById(R.id.text_Price_currency);
            text_discount_Price_currency = (TextView) itemView.findViewById(R.id.text_discount_Price_currency);

            text_Price = (TextView) itemView.findViewById(R.id.text_Price);
            frame_discount = (FrameLayout) itemView.findViewById(R.id.frame_discount);
            text_discount_Price = (TextView) itemView.findViewById(R.id.text_discount_Price);
            text_brand = (TextView) itemView.findViewById(R.id.text_brand);
            text_unit = (TextView) itemView.findViewById(R.id.text_unit);
            linear_add = (FrameLayout) itemView.findViewById(R.id.linear_add);
            text_num = (TextView) itemView.findViewById(R.id.text_num);
            butPrevlOut = (ImageView) itemView.findViewById(R.id.butPrevlOut);
            butNext = (ImageView) itemView.findViewById(R.id.butNext);
            linear_add_to_cart = (LinearLayout) itemView.findViewById(R.id.linear_add_to_cart);
            text_add_to_cart = (TextView) itemView.findViewById(R.id.text_add_to_cart);
            items = (LinearLayout) itemView.findViewById(R.id.items);
            img_fav = (ImageView) itemView.findViewById(R.id.img_fav);
            img_offer = (ImageView) itemView.findViewById(R.id.img_offer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        }
    }


    /**
     * Builds and shows a full-screen details dialog for one product with its own favourite toggle
     * and cart counter. Each cart change is also written into the row's holder, so the list row
     * matches the dialog when it closes. Any exception while setting up is caught, and the dialog
     * is then not shown.
     */
    private void DialogDetailsProducts(ItemProducts item, int position,CustomViewHodler holder) {
        try {
            // The "language" preference only picks the back-arrow direction: "ar" gets
            // ic_back_right, any other value gets ic_back_left.
            String language = AppPreferences.getString(context, "language");

            // A new Dialog is built on every call, so each opening starts from the current item
            // state rather than a reused view.
            final Dialog dialog1 = new Dialog(context, R.style.dialog_style);
            dialog1.setContentView(R.layout.item_dialog_details_products);
            TextView text_back;
            TextView text_add_favorites;
            ImageView imge_back;

            // Stored in the imge_fav field, not a local, so the favourites listener below can
            // change this icon.
            imge_fav = (ImageView) dialog1.findViewById(R.id.imge_fav);
            text_add_favorites = (TextView) dialog1.findViewById(R.id.text_add_favorites);
            text_back = (TextView) dialog1.findViewById(R.id.text_back);
            imge_back = (ImageView) dialog1.findViewById(R.id.imge_back);


            LinearLayout linear_back = (LinearLayout) dialog1.findViewById(R.id.linear_back);
            LinearLayout linear_favorites = (LinearLayout) dialog1.findViewById(R.id.linear_favorites);

            RoundedImageView image_pro = (RoundedImageView) dialog1.findViewById(R.id.image_pro);
            RoundedImageView img_offer = (RoundedImageView) dialog1.findViewById(R.id.img_offer);
            TextView text_brand = (TextView) dialog1.findViewById(R.id.text_brand);
            TextView text_name = (TextView) dialog1.findViewById(R.id.text_name);
            TextView text_unit = (TextView) dialog1.findViewById(R.id.text_unit);

            FrameLayout frame_discount = (FrameLayout) dialog1.findViewById(R.id.frame_discount);
            TextView text_discount_currency = (TextView) dialog1.findViewById(R.id.text_discount_currency);
            TextView text_discount_Price = (TextView) dialog1.findViewById(R.id.text_discount_Price);
            TextView text_Price_currency = (TextView) dialog1.findViewById(R.id.text_Price_currency);
            TextView text_Price = (TextView) dialog1.findViewById(R.id.text_Price);

            FrameLayout linear_add = (FrameLayout) dialog1.findViewById(R.id.linear_add);
            TextView text_num = (TextView) dialog1.findViewById(R.id.text_num);
            ImageView butNext = (ImageView) dialog1.findViewById(R.id.butNext);
            ImageView butPrevlOut = (ImageView) dialog1.findViewById(R.id.butPrevlOut);
            LinearLayout linear_add_to_cart = (LinearLayout) dialog1.findViewById(R.id.linear_add_to_cart);
            TextView text_add_to_cart = (TextView) dialog1.findViewById(R.id.text_add_to_cart);
            TextView text_detel = (TextView) dialog1.findViewById(R.id.text_detel);
            final ProgressBar progressBar = (ProgressBar) dialog1.findViewById(R.id.progressBar);

            if (language.equals("ar")) {
                imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));

            }

            // Hides the dialog's favourites control unless TokenS is 1, matching the row's
            // favourite icon rule.
            if (TokenS!=1) {
                linear_favorites.setVisibility(View.GONE);
            }

            // Only a stored count changes the controls here; with count 0 linear_add and
            // linear_add_to_cart keep the visibility given by the dialog layout.
            try {
                countOldItem = dataBaseAdapter.GetCountItemShoping(item.getId());
                if (countOldItem != 0) {
                    linear_add.setVisibility(View.VISIBLE);
                    linear_add_to_cart.setVisibility(View.GONE);
                    text_num.setText("" + countOldItem);
                }

            } catch (Exception ex) {

            }

            // Details text is shown only when present and not the literal "null"; otherwise the
            // view is hidden so it takes no space.
            if (item.getLocal_details() != null && (!item.getLocal_details().isEmpty()) && (!item.getLocal_details().equals("null"))) {
                text_detel.setText(item.getLocal_details());
                text_detel.setVisibility(View.VISIBLE);
            } else {
                text_detel.setText("");
                text_detel.setVisibility(View.GONE);
            }


            if (item.getLocale_name() != null && (!item.getLocale_name().isEmpty()) && (!item.getLocale_name().equals("null"))) {
                text_name.setText(item.getLocale_name());
            } else {
                text_name.setText("");
            }
            if (item.getLocal_unit() != null && (!item.getLocal_unit().isEmpty()) && (!item.getLocal_unit().equals("null"))) {
                text_unit.setText(item.getLocal_unit());
            } else {
                text_unit.setText("");
            }

            // Same image rule as the row: Picasso with a spinner when a URL exists, otherwise the
            // placeholder at once.
            if (item.getImage() != null && (!item.getImage().isEmpty()) && (!item.getImage().equals("null"))) {
                progressBar.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(item.getImage())
                        .error(R.drawable.img_default)
                        .into(image_pro, new Callback() {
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

            Glide.with(context).load(item.getFeature_image()).into(img_offer);

            text_Price_currency.setText(currency);
            text_discount_currency.setText(currency);
            // Same price rule as the row. For example price "100" and discount "80" show 80 in red
            // with 100 in the frame, while either value "0" hides the frame.
            if (item.getDiscount_price().equals("0") || item.getPrice().equals("0")) {

                frame_discount.setVisibility(View.GONE);
                text_Price.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                if (item.getPrice().equals("0")) {
                    text_Price.setText(item.getDiscount_price());
                    text_discount_Price.setText(item.getPrice());
                } else {
                    text_Price.setText(item.getPrice());
                    text_discount_Price.setText(item.getDiscount_price());
                }

            } else {
                frame_discount.setVisibility(View.VISIBLE);
                text_Price.setTextColor(context.getResources().getColor(R.color.color_red));
                text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_red));
                text_Price.setText(item.getDiscount_price());
                text_discount_Price.setText(item.getPrice());
            }

            if (item.getBrand() != null && (!item.getBrand().isEmpty()) && (!item.getBrand().equals("null"))) {
                text_brand.setText(item.getBrand());


            } else {
                text_brand.setText("");
            }

            if (item.getIs_favorite().equals("true")) {
                imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
            } else {
                imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
            }


            // The dialog icon is switched at once, before the server answers. The request and flag
            // flip are then left to DeleteFav or AddFav, whose success handler rebinds the list
            // rows.
            linear_favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getIs_favorite().equals("true")) {
                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                        DeleteFav(item.getId(), item, position);
                    } else {
                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
                        AddFav(item.getId(), item, position);
                    }

                }
            });

            // Dialog version of the add button: the same checks, cap and database write as the
            // row's add button. Every change is also applied to the captured holder, so the list
            // row shows the new count and the +/- block once the dialog is dismissed.
            linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Vibrator v1 = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {
                            address_name = AppPreferences.getString(context, "address_name");
                            if (address_name != null && (!address_name.isEmpty())
                                    && (!address_name.equals("null"))
                                    && (!address_name.equals("ar"))) {

                                if (item.getAmount() <= 0) {
                                    ToolsUtil.showDialog(context,context.getResources().getString(R.string.product)
                                                    + " " + item.getLocale_name() + " "
                                                    + context.getResources().getString(R.string.unavailable_moment),
                                            context.getResources().getString(R.string.available_soon));
                                } else {
                                    // The count is read from the dialog's counter, which was
                                    // filled from the database when the dialog opened, not from
                                    // the row's counter.
                                    final String text_nued = text_num.getText().toString();
                                    final int id = Integer.parseInt(item.getId());
                                    final String text_name = item.getLocale_name();
                                    final String image = item.getImage();
                                    final String text_Price1 = item.getDiscount_price();
                                    final String text_unit = item.getLocal_unit();
                                    final String text_brand = item.getBrand();
                                    final int count = Integer.parseInt(text_nued);
                                    final int amount = item.getAmount();
                                    final int Highest_quantity = item.getHighest_quantity();

                                    final double Max_count_bay = amount <= Highest_quantity ? amount : Highest_quantity;
                                    if (Max_count_bay <= count) {
                                        if (amount <= item.getHighest_quantity()) {
                                            ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention),
                                                    context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                        } else {
                                            ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed),
                                                    context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                        }
                                    } else {
                                        int newCount = count;
                                        if (v.getId() == R.id.linear_add_to_cart) {
                                            newCount = newCount + 1;
                                        }
                                        text_num.setText("" + newCount);
                                        // Mirrors the new count into the row so both counters
                                        // agree; later row clicks parse this text.
                                        holder.text_num.setText("" + newCount);
                                        String Price = "";
                                        if (text_Price1.equals("0")) {
                                            Price = item.getPrice();
                                        } else {
                                            Price = item.getDiscount_price();
                                        }

                                        boolean IsNullShopingItem = dataBaseAdapter.IsNullShopingItem(id);
                                        if (IsNullShopingItem == false) {
                                            dataBaseAdapter.InsertToShoping(id, text_name, image,
                                                    Price, text_Price1, text_unit,
                                                    text_brand, Highest_quantity, newCount, amount);
                                        } else {
                                            String newStor = id + "";
                                            String newStorNum = newCount + "";
                                            dataBaseAdapter.UpdateToStores(newStor, newStorNum);
                                        }
                                        // Both the dialog and the row switch to the +/- block,
                                        // keeping their visible controls in step.
                                        linear_add.setVisibility(View.VISIBLE);
                                        linear_add_to_cart.setVisibility(View.GONE);
                                        holder.linear_add.setVisibility(View.VISIBLE);
                                        holder.linear_add_to_cart.setVisibility(View.GONE);
                                        if (context instanceof ProductsAdapter.IMethodCaller) {
                                            final ProductsAdapter.IMethodCaller methodCaller = (ProductsAdapter.IMethodCaller) context;
                                            methodCaller.refreshMethod();
                                        }
                                    }

                                }


                            } else {
                                if (context instanceof ProductsAdapter.IMethodLocation
                                ) {
                                    final ProductsAdapter.IMethodLocation methodLocation = (ProductsAdapter.IMethodLocation) context;
                                    methodLocation.locationMethod();
                                }
                            }

                        } else {
                            ToolsUtil.showDialog_login(context);
                        }


                    } catch (Exception ex) {
                    }
                }
            });

            // Dialog "+" button: same cap rule, for example stock 2 with limit 5 gives a cap of 2.
            // The new count goes to both the dialog and row counters before the cart row is
            // inserted or updated.
            butNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Vibrator v1 = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {
                            address_name = AppPreferences.getString(context, "address_name");
                            if (address_name != null && (!address_name.isEmpty())
                                    && (!address_name.equals("null"))
                                    && (!address_name.equals("ar"))) {

                                if (item.getAmount() <= 0) {
                                    ToolsUtil.showDialog(context,context.getResources().getString(R.string.product)
                                                    +" "+item.getLocale_name()+" "
                                                    +context.getResources().getString(R.string.unavailable_moment),
                                            context.getResources().getString(R.string.available_soon));
                                } else {
                                    final String text_nued = text_num.getText().toString();
                                    final int id = Integer.parseInt(item.getId());
                                    final String text_name = item.getLocale_name();
                                    final String image = item.getImage() + "";
                                    final String text_Price = item.getDiscount_price();
                                    final String text_unit = item.getLocal_unit();
                                    final String text_brand = item.getBrand();
                                    final int count = Integer.parseInt(text_nued);
                                    final int amount = item.getAmount();
                                    final int Highest_quantity = item.getHighest_quantity();


                                    final double Max_count_bay = amount <= Highest_quantity ? amount : Highest_quantity;
                                    if (Max_count_bay <= count) {

                                        if (amount <= item.getHighest_quantity()) {
                                            ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention),
                                                    context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                        } else {
                                            ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed),
                                                    context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                        }

                                    } else {

                                        int newCount = count;
                                        if (v.getId() == R.id.butNext) {
                                            newCount = newCount + 1;
                                        }
                                        // The dialog counter is written first and the row counter
                                        // second, so both hold the same value before the database
                                        // is touched.
                                        text_num.setText("" + newCount);
                                        holder.text_num.setText("" + newCount);
                                        String Price = "";
                                        if (text_Price.equals("0")) {
                                            Price = item.getPrice();
                                        } else {
                                            Price = item.getDiscount_price();
                                        }

                                        boolean IsNullShopingItem = dataBaseAdapter.IsNullShopingItem(id);
                                        if (IsNullShopingItem == false) {
                                            dataBaseAdapter.InsertToShoping(id, text_name, image,
                                                    Price, text_Price, text_unit,
                                                    text_brand, Highest_quantity, newCount, amount);
                                        } else {
                                            String newStor = id + "";
                                            String newStorNum = newCount + "";
                                            dataBaseAdapter.UpdateToStores(newStor, newStorNum);
                                        }

                                        if (context instanceof ProductsAdapter.IMethodCaller) {
                                            final ProductsAdapter.IMethodCaller methodCaller = (ProductsAdapter.IMethodCaller) context;
                                            methodCaller.refreshMethod();
                                        }
                                    }


                                }

                            } else {
                                if (context instanceof ProductsAdapter.IMethodLocation
                                ) {
                                    final ProductsAdapter.IMethodLocation methodLocation = (ProductsAdapter.IMethodLocation) context;
                                    methodLocation.locationMethod();
                                }
                            }

                        } else {
                            ToolsUtil.showDialog_login(context);
                        }


                    } catch (Exception ex) {
                    }
                }
            });

            // Dialog "−" button: lowers the count by one with a floor of zero. At zero it deletes
            // the cart row and switches both the dialog and the row back to their add buttons;
            // otherwise it stores the new quantity.
            butPrevlOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        Vibrator v1 = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {
                            address_name = AppPreferences.getString(context, "address_name");
                            if (address_name != null && (!address_name.isEmpty())
                                    && (!address_name.equals("null"))
                                    && (!address_name.equals("ar"))) {

                                String text_num1 = text_num.getText().toString();
                                String id = item.getId();
                                int count = Integer.parseInt(text_num1);

                                if (v.getId() == R.id.butPrevlOut) {
                                    if (count > 0) {
                                        count = count - 1;
                                    }
                                }

                                // Both counters are updated before the zero check, so the row
                                // reflects the dialog even when the item is about to be removed
                                // from the cart.
                                text_num.setText("" + count);
                                holder.text_num.setText("" + count);
                                if (count == 0) {
                                    text_num.setText("0");
                                    dataBaseAdapter.deleById(id);
                                    linear_add.setVisibility(View.GONE);
                                    linear_add_to_cart.setVisibility(View.VISIBLE);
                                    holder.linear_add.setVisibility(View.GONE);
                                    holder.linear_add_to_cart.setVisibility(View.VISIBLE);
                                } else {
                                    String stor = id + "";
                                    String newStorNum = count + "";
                                    dataBaseAdapter.UpdateToStores(stor, newStorNum);
                                }

                                if (context instanceof ProductsAdapter.IMethodCaller) {
                                    final ProductsAdapter.IMethodCaller methodCaller = (ProductsAdapter.IMethodCaller) context;
                                    methodCaller.refreshMethod();
                                }


                            } else {
                                if (context instanceof ProductsAdapter.IMethodLocation
                                ) {
                                    final ProductsAdapter.IMethodLocation methodLocation = (ProductsAdapter.IMethodLocation) context;
                                    methodLocation.locationMethod();
                                }
                            }

                        } else {
                            ToolsUtil.showDialog_login(context);
                        }


                    } catch (Exception ex) {
                    }
                }

            });

            // The back area only dismisses; cart and favourite changes were already saved by the
            // handlers above.
            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });

            // Shown last, after every view and listener is set, so the user never sees a
            // half-filled dialog.
            dialog1.show();
        } catch (Exception ex) {

        }
    }


    /**
     * Posts the item id to the favourites endpoint through the client from ToolsUtil.Header. The
     * success handler flips the item's flag whatever its current value, so it works as a toggle.
     * The adapterPosition argument is not read.
     */
    private void AddFav(String id, ItemProducts itemProducts, int adapterPosition) {
        RequestParams params = new RequestParams();
        try {
            // A failure to add the parameter is ignored, and the request is then sent without
            // item_id.
            params.put("item_id", id);
        } catch (Exception ex) {

        }

        // The response handler runs later, off the click path. Until it does, the row icon still
        // shows the old state, while a dialog icon has already been switched by its listener.
        ToolsUtil.Header(context).post(ToolsUtil.URL_post_AddFav, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());
                try {
                    // The body must contain status, message and error_code; a missing key throws
                    // and the catch below drops the response with no UI change.
                    JSONObject jsonObject1 = new JSONObject(response.toString());
                    boolean status = jsonObject1.getBoolean("status");
                    String message = jsonObject1.getString("message");
                    int error_code = jsonObject1.getInt("error_code");
                    // On success the Hawk "homes" entry is deleted, so data kept under that key is
                    // not reused with a stale favourite flag.
                    if (status) {
                        Hawk.delete("homes");
                        // Flips the flag and rebinds all rows. notifyDataSetChanged is used
                        // because the position captured at bind time may no longer match this
                        // item.
                        if (itemProducts.getIs_favorite().equals("true")) {
                            itemProducts.setIs_favorite("false");
                            notifyDataSetChanged();
                        } else {
                            itemProducts.setIs_favorite("true");
                            notifyDataSetChanged();

                        }
                         // In home-layout mode (Item 1), an empty list after the change is
                         // reported to a host context implementing IMethodLocationFav.
                         if (Item==1&& data.size()==0) {
                            if (context instanceof IMethodLocationFav) {
                                final IMethodLocationFav methodLocation = (IMethodLocationFav) context;
                                methodLocation.locationMethodFav();
                            }
                        }

                    } else if (error_code == 106) {
                        // error_code 106 is handled by ToolsUtil.ReLoginUser instead of a toast.
                        ToolsUtil.ReLoginUser(context);
                    } else {
                        // Any other failed status shows the server's message in a
                        // CustomToastError.
                        new CustomToastError(context, message).show();
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends a DELETE to the favourites endpoint with the item id appended to the URL path. The
     * success handler mirrors AddFav, and also removes the item from data when type is 1. The
     * adapterPosition argument is not read.
     */
    private void DeleteFav(String id, ItemProducts itemProducts, int adapterPosition) {


        // The id is joined directly onto URL_post_DeleteFav, so that base string must end where an
        // id can follow.
        ToolsUtil.Header(context).delete(ToolsUtil.URL_post_DeleteFav + id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());
                try {
                    JSONObject jsonObject1 = new JSONObject(response.toString());
                    boolean status = jsonObject1.getBoolean("status");
                    String message = jsonObject1.getString("message");
                    int error_code = jsonObject1.getInt("error_code");
                    // Same response contract as AddFav: status, message and error_code must all be
                    // present, or the catch drops the response silently.
                    if (status) {
                        Hawk.delete("homes");
                        if (itemProducts.getIs_favorite().equals("true")) {
                            itemProducts.setIs_favorite("false");
                            // With type 1 the list holds only favourites, so an unfavourited item
                            // leaves the list. The item itself is removed, not whatever now sits
                            // at the position captured at bind time. The full
                            // notifyDataSetChanged rebinds every row, so later listeners capture
                            // their new positions.
                            if (type == 1) {
                                data.remove(itemProducts);
                                notifyDataSetChanged();

                            } else {
                                notifyDataSetChanged();

                            }
                        } else {
                            itemProducts.setIs_favorite("true");
                            notifyDataSetChanged();

                        }

                        // Runs after any removal above, so with type 1 and Item 1, unfavouriting
                        // the last item empties data and triggers locationMethodFav on the host.
                        if (Item==1 && data.size()==0) {
                            if (context instanceof IMethodLocationFav) {
                                final IMethodLocationFav methodLocation = (IMethodLocationFav) context;
                                methodLocation.locationMethodFav();
                            }
                        }

                    } else if (error_code == 106) {
                        // Same re-login path as AddFav for error_code 106.
                        ToolsUtil.ReLoginUser(context);
                    } else {
                        new CustomToastError(context, message).show();
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Returns the live list, not a copy, so the caller sees items removed by DeleteFav and can
     * change what the adapter shows.
     */
    public List<ItemProducts> getData() {
        return data;
    }

    /**
     * A null list counts as zero rows, so the RecyclerView shows nothing instead of throwing.
     */
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface IMethodCaller {
        void refreshMethod();
    }
    /**
     * Implemented by a host context that must react when a favourites list in home-layout mode
     * (Item 1) becomes empty; AddFav and DeleteFav call it after a successful response.
     */
    public interface IMethodLocationFav {
        void locationMethodFav();
    }

}
