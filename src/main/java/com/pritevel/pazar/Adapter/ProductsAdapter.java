/*
 * Shows products grouped into sections, one section per ItemSubCategories entry and one row per
 * ItemProducts entry, and lets the user change cart counts and favorites from a row or from a
 * details dialog. Cart counts are kept in the local database through DataBaseAdapter. Each bind
 * reads the stored count, and each add, plus or minus click checks TokenS, the saved address_name
 * and the stock limits before inserting, updating or deleting the stored row. Favorite toggles go
 * to the server through AddFav or DeleteFav, which flip the item's flag and redraw the list on
 * success. The host activity hears of changes only if it implements IMethodCaller or
 * IMethodLocation.
 */
package com.pritevel.pazar.Adapter;

import android.app.Activity;
import android.app.Dialog;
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

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.Models.ItemSubCategories;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * Row binding, the details dialog and the favorite requests share the fields below. TokenS and
 * currency are fixed when the adapter is built, while countOldItem, address_name and imge_fav are
 * overwritten by whichever code ran last. Because of this, the dialog and the network callbacks
 * can affect views that belong to a different row than the one that started them.
 */
public class ProductsAdapter extends SectionedRecyclerViewAdapter<ProductsAdapter.ItemViewHolder> {
    Activity activity;
    DataBaseAdapter dataBaseAdapter;
    List<ItemSubCategories> data;
    String address_name;
    /**
     * TokenS is read once in the constructor. Only the value 1 lets cart and favorite clicks go
     * ahead and keeps row favorite icons visible; any other value leads cart clicks to
     * ToolsUtil.showDialog_login. countOldItem is scratch space: it holds the stored cart count
     * just read by a bind or by a dialog opening.
     */
    int TokenS,countOldItem;
    /**
     * Holds the favorite icon of the most recently opened details dialog. AddFav and DeleteFav
     * redraw this view after a successful response, even when the toggle came from a list row.
     * Until a dialog has been opened it is null, so in that case the redraw call throws inside the
     * response handler's try and is skipped.
     */
    ImageView imge_fav;
    /**
     * Starts empty and is replaced in the constructor by the stored "currency" preference. The
     * value is then shown beside every price, in rows and in dialogs.
     */
    String currency = "";

    public ProductsAdapter(Activity activity, List<ItemSubCategories> data) {
        this.activity = activity;
        this.data = data;
        // Preferences are read only here, so later changes to TokenS or currency reach the list
        // only through a newly built adapter.
        TokenS=AppPreferences.getInt(activity, "TokenS");
        currency = AppPreferences.getString(activity, "currency");
        dataBaseAdapter=new DataBaseAdapter(activity);
    }

    @Override
    public int getSectionCount() {
        // A null list yields zero sections, so the adapter shows nothing instead of throwing.
        return this.data == null ? 0 : data.size();
    }

    @Override
    public int getItemCount(int section) {
        // A section whose product list is null counts as empty. The section object itself must
        // exist at that index.
        return data.get(section).getItemProducts() == null ? 0 : data.get(section).getItemProducts().size();
    }


    @Override
    public void onBindHeaderViewHolder(final ItemViewHolder holder, final int headerPosition, final boolean expand) {
        // Headers use the same holder class, but only text_name_category is filled, with the
        // section's name.
        holder.text_name_category.setText(data.get(headerPosition).getName());
    }

    @Override
    public void onBindFooterViewHolder(final ItemViewHolder holder, final int position) {
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {

        // The whole bind runs inside one try. If any step throws, for example because the favorite
        // flag or a price string is null, the remaining steps are skipped. A recycled view then
        // keeps whatever text and click listeners it had from its previous item.
        try {

            final ItemProducts item = data.get(section).getItemProducts().get(relativePosition);
            Glide.with(activity).load(item.getFeature_image()).into(holder.img_offer);

            // An image URL counts as present only when it is non-null, non-empty and not the
            // literal text "null". The same three-part test is used below for name, unit, brand
            // and details. When the URL is missing, the spinner is hidden and img_default is set
            // directly without calling Picasso.
            if (item.getImage() != null && !item.getImage().isEmpty() && !item.getImage().equals("null")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // The spinner stays visible until one of Picasso's callbacks hides it. On a failed
                // load, Picasso itself puts img_default into the view, so both callbacks only need
                // to hide the progress bar.
                Picasso.get()
                        .load(item.getImage())
                        .error(R.drawable.img_default)
                        .into(holder.imag_pro, new Callback() {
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
                holder.imag_pro.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_default));
            }

            if (item.getLocale_name() != null && !item.getLocale_name().isEmpty() && !item.getLocale_name().equals("null")) {

                holder.text_name.setText(item.getLocale_name());
            } else {
                holder.text_name.setText("");
            }

            if (item.getLocal_unit() != null && !item.getLocal_unit().isEmpty() && !item.getLocal_unit().equals("null")) {

                holder.text_unit.setText(item.getLocal_unit());
            } else {
                holder.text_unit.setText("");
            }


            holder.text_Price_currency.setText(currency);
            holder.text_discount_Price_currency.setText(currency);

            // Only the exact string "true" counts as a favorite. Every other value, "false"
            // included, shows ic_no_fav.
            if (item.getIs_favorite().equals("true")) {

                holder.img_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));
            } else {
                holder.img_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_no_fav));
            }


            // Both prices are strings compared with "0". When neither is "0", the discount frame
            // is shown and the main price turns red. For example, price "100" with discount "80"
            // shows 80 as the main figure and 100 in text_discount_Price.
            if (!item.getDiscount_price().equals("0") && !item.getPrice().equals("0")) {
                holder.frame_discount.setVisibility(View.VISIBLE);
                holder.text_Price.setTextColor(activity.getResources().getColor(R.color.color_red));
                holder.text_Price_currency.setTextColor(activity.getResources().getColor(R.color.color_red));

                holder.text_Price.setText(item.getDiscount_price());
                holder.text_discount_Price.setText(item.getPrice());
            } else {
                holder.frame_discount.setVisibility(View.GONE);
                holder.text_Price.setTextColor(activity.getResources().getColor(R.color.color_edet_text));
                holder.text_Price_currency.setTextColor(activity.getResources().getColor(R.color.color_edet_text));
                // At least one price is "0" here. If the list price is "0", the discount price
                // becomes the main figure: price "0" with discount "25" shows 25. Otherwise price
                // "40" with discount "0" shows 40, and text_discount_Price gets the "0".
                if (item.getPrice().equals("0")) {
                    holder.text_Price.setText(item.getDiscount_price());
                    holder.text_discount_Price.setText(item.getPrice());
                } else {
                    holder.text_Price.setText(item.getPrice());
                    holder.text_discount_Price.setText(item.getDiscount_price());
                }

            }


            if (item.getBrand() != null && !item.getBrand().isEmpty() && !item.getBrand().equals("null")) {
                holder.text_brand.setText(item.getBrand());
            } else {
                holder.text_brand.setText("");
            }

            // A recycled row must be reset both ways. A stored count above zero shows the stepper
            // with that number, and zero shows the add button with text_num at "0". From then on,
            // text_num is the running count that every click handler parses, so it must always
            // hold digits.
            try {
                countOldItem = dataBaseAdapter.GetCountItemShoping(item.getId()); // check count item Old In DataBase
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

            // Tapping either the row body or the product image opens the same details dialog for
            // this item and holder.
            holder.items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogDetailsProducts(item, holder);
                }
            });

            holder.imag_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogDetailsProducts(item, holder);
                }
            });

            // Adds the first unit to the cart. After a haptic tap, the click must pass four checks
            // in order: TokenS must be 1, address_name must be valid, the item must be in stock,
            // and the count must be below the purchase cap. Only then is the database row written
            // and the button swapped for the stepper. Any exception stops the handler silently.
            holder.linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Vibrator.vibrate takes a duration in milliseconds, so every cart click
                        // gives a 100 ms buzz before any check runs.
                        final Vibrator v1 = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {

                            // The address is re-read from preferences on every click rather than
                            // cached, so a location chosen after the list was built is seen at
                            // once.
                            address_name = AppPreferences.getString(activity, "address_name");
                            // The address counts as set only when it is non-null, non-empty, not
                            // the text "null" and not "ar". Any other value sends control to the
                            // else branch, which asks the host activity for a location.
                            if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")  ) {



                                // An amount of zero or less blocks the purchase. A dialog shows
                                // the product name between the product and unavailable_moment
                                // strings, and nothing is stored.
                                if (item.getAmount()<=0)
                                { // if amount zero
                                    ToolsUtil.showDialog(activity,
                                            activity.getResources().getString(R.string.product)+" "+item.getLocale_name()+" "+
                                                    activity.getResources().getString(R.string.unavailable_moment),
                                            activity.getResources().getString(R.string.available_soon));

                                }else {

                                    // The count comes from text_num, as set during binding.
                                    // Integer.parseInt throws on non-digit text, which the outer
                                    // catch swallows. The item id must also parse as an int.
                                    String count = holder.text_num.getText().toString();
                                    int id_Food = Integer.parseInt(item.getId());
                                    String title_Food = item.getLocale_name();
                                    String image_Food = item.getImage() + "";
                                    String is_offer = item.getDiscount_price();
                                    String local_unit = item.getLocal_unit();
                                    String brand = item.getBrand();
                                    int countInteger = Integer.parseInt(count);
                                    int  total_amount=item.getAmount();
                                    int highest_quantity_number=item.getHighest_quantity();
                                    double amountSold;
                                    // The cap is the smaller of stock and per-order maximum. For
                                    // example, stock 5 with highest_quantity 3 gives a cap of 3,
                                    // and stock 2 with highest_quantity 10 gives a cap of 2.
                                    if (total_amount<=highest_quantity_number)
                                    {
                                        amountSold =total_amount;
                                    }else {
                                        amountSold =highest_quantity_number;
                                    }

                                    // When the current count has already reached the cap, no unit
                                    // is added. With stock 2, max 10 and count 2, stock is the
                                    // limit, so the remaining-amount dialog appears. With stock 5,
                                    // max 3 and count 3, the per-order maximum is the limit, so
                                    // the chat dialog offers contact instead.
                                    if (amountSold <= countInteger) {

                                        if (total_amount<=item.getHighest_quantity())
                                        {
                                            ToolsUtil.showDialog(activity,
                                                    activity.getResources().getString(R.string.Attention),
                                                    activity.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                        }else {
                                            ToolsUtil.showDialog_Chat(activity, activity.getResources().getString(R.string.amount_allowed),
                                                    activity.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                        }




                                        return;
                                    } else if (v.getId() == R.id.linear_add_to_cart) {
                                        countInteger = countInteger + 1;
                                        count = "" + countInteger;
                                    }

                                    holder.text_num.setText("" + countInteger);

                                    String price;
                                    // is_offer holds the discount price. A value of "0" means no
                                    // discount, so the list price is stored. Otherwise the
                                    // discount price is stored, matching the red main figure shown
                                    // in the row.
                                    if (is_offer.equals("0")) {
                                        price = item.getPrice();
                                    } else {
                                        price = item.getDiscount_price();
                                    }

                                    Log.e("priceprice","" + price );


                                    // When IsNullShopingItem reports false, a full row is inserted
                                    // with the new count, stock and cap. Otherwise only the count
                                    // of the existing row is replaced through UpdateToStores.
                                    if (!dataBaseAdapter.IsNullShopingItem(id_Food))
                                    {
                                        dataBaseAdapter.InsertToShoping(id_Food, title_Food, image_Food, price,is_offer,local_unit,brand,highest_quantity_number, countInteger,total_amount);

                                    } else {
                                        dataBaseAdapter.UpdateToStores(id_Food+ "", count);
                                    }


                                    // With at least one unit in the cart, the row now shows the
                                    // stepper instead of the add button, the same state binding
                                    // gives a non-zero stored count.
                                    holder.linear_add.setVisibility(View.VISIBLE);
                                    holder.linear_add_to_cart.setVisibility(View.GONE);

                                    // The host activity is told about each cart change only if it
                                    // implements IMethodCaller. Other hosts get no notice.
                                    if (activity instanceof IMethodCaller) {
                                        ((IMethodCaller) activity).refreshMethod();
                                    }



                                }








                            }
                            else
                            {
                                // With no usable address, the cart is left untouched and the
                                // host's locationMethod runs, if the host implements
                                // IMethodLocation.
                                if (activity instanceof ProductsAdapter.IMethodLocation) {
                                    ((ProductsAdapter.IMethodLocation) activity).locationMethod();
                                }
                            }





                        } else {
                            // When TokenS is not 1, every cart click shows the login dialog
                            // instead of changing anything.
                            ToolsUtil.showDialog_login(activity);
                        }
                    } catch (Exception ex) {
                    }

                }
            });




            // The row's plus button follows the same check order and storage steps as the add
            // button. It leaves the visibility of the stepper and the add button as they are,
            // since the stepper is already on screen whenever this button can be seen.
            holder.butNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Vibrator v1 = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {

                            address_name = AppPreferences.getString(activity, "address_name");
                            if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar") ) {

                                if (item.getAmount()<=0)
                                { // if amount zero
                                    ToolsUtil.showDialog(activity,
                                            activity.getResources().getString(R.string.product)+" "+item.getLocale_name()+" "+
                                                    activity.getResources().getString(R.string.unavailable_moment),
                                            activity.getResources().getString(R.string.available_soon));

                                }else {
                                    String count = holder.text_num.getText().toString();
                                    int id_Food = Integer.parseInt(item.getId());
                                    String title_Food = item.getLocale_name();
                                    String image_Food = item.getImage();
                                    String is_offer = item.getDiscount_price();
                                    String local_unit = item.getLocal_unit();
                                    String brand = item.getBrand();
                                    int countInteger = Integer.parseInt(count);
                                    int  total_amount=item.getAmount();
                                    int highest_quantity_number=item.getHighest_quantity();
                                    double amountSold;
                                    if (total_amount<=highest_quantity_number)
                                    {
                                        amountSold =total_amount;
                                    }else {
                                        amountSold =highest_quantity_number;
                                    }

                                    if (amountSold <= countInteger) {

                                        if (total_amount<=item.getHighest_quantity())
                                        {
                                            ToolsUtil.showDialog(activity,
                                                    activity.getResources().getString(R.string.Attention),
                                                    activity.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                        }else {
                                            ToolsUtil.showDialog_Chat(activity, activity.getResources().getString(R.string.amount_allowed),
                                                    activity.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                        }


                                        return;
                                    } else if (v.getId() == R.id.butNext) {
                                        countInteger = countInteger + 1;
                                        count = "" + countInteger;
                                    }

                                    holder.text_num.setText("" + countInteger);

                                    String price;
                                    if (is_offer.equals("0")) {
                                        price = item.getPrice();
                                    } else {
                                        price = item.getDiscount_price();
                                    }

                                    Log.e("asdfgn","" + image_Food);



                                    if (!dataBaseAdapter.IsNullShopingItem(id_Food))
                                    {
                                        dataBaseAdapter.InsertToShoping(id_Food, title_Food, image_Food, price,is_offer,local_unit,brand,highest_quantity_number, countInteger,total_amount);

                                    } else {
                                        dataBaseAdapter.UpdateToStores(id_Food+ "", count);
                                    }


                                    if (activity instanceof IMethodCaller) {
                                        ((IMethodCaller) activity).refreshMethod();
                                    }

                                }








                            }
                            else
                            {
                                if (activity instanceof ProductsAdapter.IMethodLocation) {
                                    ((ProductsAdapter.IMethodLocation) activity).locationMethod();
                                }
                            }




                        } else {
                            ToolsUtil.showDialog_login(activity);
                        }
                    } catch (Exception ex) {
                    }

                }
            });



            // The minus button checks TokenS and the address but not stock or cap. Taking a unit
            // away never needs those limits.
            holder.butPrevlOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Vibrator v1 = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {
                            address_name = AppPreferences.getString(activity, "address_name");
                            if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar") ) {


                                String count = holder.text_num.getText().toString();
                                String id_Food = item.getId();
                                int countInteger = Integer.parseInt(count);

                                // The count never drops below zero. For example, 3 becomes 2 and
                                // the row is updated, while 1 becomes 0 and takes the removal path
                                // below.
                                if (v.getId() == R.id.butPrevlOut) {
                                    if (countInteger > 0)
                                        countInteger = countInteger - 1;
                                }

                                holder.text_num.setText("" + countInteger);

                                // At zero, the stored row is deleted by id rather than kept with a
                                // zero count, and the add button returns. This matches how binding
                                // treats a count of 0.
                                if (countInteger == 0) {

                                    holder.text_num.setText("0");

                                    dataBaseAdapter.deleById(id_Food);
                                    holder.linear_add.setVisibility(View.GONE);
                                    holder.linear_add_to_cart.setVisibility(View.VISIBLE);

                                } else {
                                    dataBaseAdapter.UpdateToStores(id_Food, "" + countInteger);
                                }


                                if (activity instanceof IMethodCaller) {
                                    ((IMethodCaller) activity).refreshMethod();
                                }







                            }
                            else
                            {
                                if (activity instanceof ProductsAdapter.IMethodLocation) {
                                    ((ProductsAdapter.IMethodLocation) activity).locationMethod();
                                }
                            }



                        } else {
                            ToolsUtil.showDialog_login(activity);
                        }

                    } catch (Exception ex) {
                    }
                }
            });



            // Since TokenS is fixed at construction, this choice is the same for every row the
            // adapter binds.
            if (TokenS != 1)
            {
                holder.img_fav.setVisibility(View.GONE);
            }


            // The current flag decides the request: a favorite item is sent to DeleteFav and any
            // other item to AddFav. The icon changes only after the server answers with a true
            // status.
            holder.img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getIs_favorite().equals("true")) {
                        DeleteFav(item.getId(),item);

                    } else {
                        AddFav(item.getId(),item);
                    }


                }
            });



        } catch (Exception re) {
        }

    }


    /**
     * Opens a full-screen view of one product with its own stepper, add button and favorite
     * control. Cart clicks here repeat the row logic and also copy the count and button visibility
     * into the row holder passed in, so the list matches once the dialog closes. Everything runs
     * inside one try, so a failure while building the dialog means it is never shown.
     */
    private void DialogDetailsProducts(final ItemProducts item, final ItemViewHolder holder) {
        try {

            String language = AppPreferences.getString(activity, "language");
            final Dialog dialog = new Dialog(activity, R.style.dialog_style);
            dialog.setContentView(R.layout.item_dialog_details_products);

            // The favorite icon is stored in a field, not a local, so that AddFav and DeleteFav
            // can redraw it when their responses arrive later.
            imge_fav = (ImageView) dialog.findViewById(R.id.imge_fav);
            TextView text_add_favorites = (TextView) dialog.findViewById(R.id.text_add_favorites);
            TextView text_back = (TextView) dialog.findViewById(R.id.text_back);
            ImageView imge_back = (ImageView) dialog.findViewById(R.id.imge_back);

            LinearLayout linear_back = (LinearLayout) dialog.findViewById(R.id.linear_back);
            LinearLayout linear_favorites = (LinearLayout) dialog.findViewById(R.id.linear_favorites);

            RoundedImageView image_pro = (RoundedImageView) dialog.findViewById(R.id.image_pro);
            RoundedImageView img_offer = (RoundedImageView) dialog.findViewById(R.id.img_offer);
            TextView text_brand = (TextView) dialog.findViewById(R.id.text_brand);
            TextView text_name = (TextView) dialog.findViewById(R.id.text_name);
            TextView text_unit = (TextView) dialog.findViewById(R.id.text_unit);

            FrameLayout frame_discount = (FrameLayout) dialog.findViewById(R.id.frame_discount);
            TextView text_discount_currency = (TextView) dialog.findViewById(R.id.text_discount_currency);
            TextView text_discount_Price = (TextView) dialog.findViewById(R.id.text_discount_Price);

            TextView text_Price_currency = (TextView) dialog.findViewById(R.id.text_Price_currency);
            TextView text_Price = (TextView) dialog.findViewById(R.id.text_Price);


            FrameLayout linear_add = (FrameLayout) dialog.findViewById(R.id.linear_add);
            TextView text_num = (TextView) dialog.findViewById(R.id.text_num);

            ImageView butNext = (ImageView) dialog.findViewById(R.id.butNext);
            ImageView butPrevlOut = (ImageView) dialog.findViewById(R.id.butPrevlOut);
            LinearLayout linear_add_to_cart = (LinearLayout) dialog.findViewById(R.id.linear_add_to_cart);
            TextView text_add_to_cart = (TextView) dialog.findViewById(R.id.text_add_to_cart);
            TextView text_detel = (TextView) dialog.findViewById(R.id.text_detel);


            ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);

            // A language setting of "ar" selects ic_back_right for the back arrow, and any other
            // value selects ic_back_left. The language string must be non-null, or this line
            // throws and the dialog is not shown.
            if (language.equals("ar"))
            {
                imge_back.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_back_right));
            }
            else
            {
                imge_back.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_back_left));
            }

            // When TokenS is not 1, the favorites control is hidden in the dialog as it is in the
            // rows.
            if (TokenS != 1) {
                linear_favorites.setVisibility(View.GONE);
            }



            // Unlike row binding, only a non-zero stored count changes the views here. With zero,
            // the dialog keeps the visibility and text that its layout defines.
            try {
                countOldItem = dataBaseAdapter.GetCountItemShoping(item.getId()); // check count item Old In DataBase
                if (countOldItem != 0) {
                    linear_add.setVisibility(View.VISIBLE);
                    linear_add_to_cart.setVisibility(View.GONE);
                    text_num.setText("" + countOldItem);

                }
            } catch (Exception ex) {
            }




            // Details text is shown only when present by the same three-part test. Otherwise the
            // view is cleared and removed from the layout.
            if (item.getLocal_details() != null && !item.getLocal_details().isEmpty() && !item.getLocal_details().equals("null")) {

                text_detel.setText(item.getLocal_details());

                text_detel.setVisibility(View.VISIBLE);

            } else {
                text_detel.setText("");
                text_detel.setVisibility(View.GONE);
            }






            if (item.getLocale_name() != null && !item.getLocale_name().isEmpty() && !item.getLocale_name().equals("null")) {

                text_name.setText(item.getLocale_name());
            } else {
                text_name.setText("");
            }

            if (item.getLocal_unit() != null && !item.getLocal_unit().isEmpty() && !item.getLocal_unit().equals("null")) {

                text_unit.setText(item.getLocal_unit());
            } else {
                text_unit.setText("");
            }


            text_unit.setText(item.getLocal_unit());


            // Same loading rules as the row image. The spinner hides on either callback, and a
            // missing URL shows img_default without calling Picasso.
            if (item.getImage() != null && !item.getImage().isEmpty() && !item.getImage().equals("null")) {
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
                image_pro.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_default));
            }

            // The feature image is loaded whatever its value. What Glide does with an empty or
            // null source is left to Glide.
            Glide.with(activity).load(item.getFeature_image()).into(img_offer);




            text_Price_currency.setText(currency);
            text_discount_currency.setText(currency);
            // Uses the same price rules as the row. Both prices non-zero shows the discount as a
            // red main figure. Otherwise the non-zero one is shown, with the list price preferred
            // unless it is "0".
            if (!item.getDiscount_price().equals("0") && !item.getPrice().equals("0"))
            {
                frame_discount.setVisibility(View.VISIBLE);
                text_Price.setTextColor(activity.getResources().getColor(R.color.color_red));
                text_Price_currency.setTextColor(activity.getResources().getColor(R.color.color_red));

                text_Price.setText(item.getDiscount_price());
                text_discount_Price.setText(item.getPrice());
            } else {
                frame_discount.setVisibility(View.GONE);
                text_Price.setTextColor(activity.getResources().getColor(R.color.color_edet_text));
                text_Price_currency.setTextColor(activity.getResources().getColor(R.color.color_edet_text));

                if (item.getPrice().equals("0")) {
                    text_Price.setText(item.getDiscount_price());
                    text_discount_Price.setText(item.getPrice());
                } else {
                    text_Price.setText(item.getPrice());
                    text_discount_Price.setText(item.getDiscount_price());
                }

            }



            if (item.getBrand() != null && !item.getBrand().isEmpty() && !item.getBrand().equals("null")) {
                text_brand.setText(item.getBrand());
            } else {
                text_brand.setText("");
            }




            if (item.getIs_favorite().equals("true")) {

                imge_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));
            } else {
                imge_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_no_fav));
            }




            // Runs the same toggle as the row icon. The response handlers redraw imge_fav, which
            // is this dialog's icon.
            linear_favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getIs_favorite().equals("true")) {
                        DeleteFav(item.getId(),item);

                    } else {
                        AddFav(item.getId(),item);
                    }


                }
            });


            // The dialog's add button repeats the row add button's checks, but reads the count
            // from the dialog's text_num. After storing, it swaps the stepper into view both here
            // and in the row holder, so both screens agree.
            linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    try {
                        final Vibrator v1 = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {

                            address_name = AppPreferences.getString(activity, "address_name");
                            if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")) {
                                if (item.getAmount() <= 0) { // if amount zero
                                    ToolsUtil.showDialog(activity,
                                            activity.getResources().getString(R.string.product) + " " + item.getLocale_name() + " " +
                                                    activity.getResources().getString(R.string.unavailable_moment),
                                            activity.getResources().getString(R.string.available_soon));

                                } else {

                                    String count = text_num.getText().toString();
                                    int id_Food = Integer.parseInt(item.getId());
                                    String title_Food = item.getLocale_name();
                                    String image_Food = item.getImage();
                                    String is_offer = item.getDiscount_price();
                                    String local_unit = item.getLocal_unit();
                                    String brand = item.getBrand();
                                    int countInteger = Integer.parseInt(count);
                                    int total_amount = item.getAmount();
                                    int highest_quantity_number = item.getHighest_quantity();
                                    int amountSold;
                                    if (total_amount <= highest_quantity_number) {
                                        amountSold = total_amount;
                                    } else {
                                        amountSold = highest_quantity_number;
                                    }

                                    // Uses the same cap test as the row. For example, stock 8 with
                                    // max 2 gives a cap of 2, so a count of 2 triggers the chat
                                    // dialog and the handler returns before anything is stored.
                                    if (amountSold <= countInteger) {

                                        if (total_amount <= item.getHighest_quantity()) {
                                            ToolsUtil.showDialog(activity,
                                                    activity.getResources().getString(R.string.Attention),
                                                    activity.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                        } else {
                                            ToolsUtil.showDialog_Chat(activity, activity.getResources().getString(R.string.amount_allowed),
                                                    activity.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                        }


                                        return;
                                    } else if (v.getId() == R.id.linear_add_to_cart) {
                                        countInteger = countInteger + 1;
                                        count = "" + countInteger;
                                    }

                                    // The new count is written to both the dialog and the row,
                                    // because each later click parses its own text_num.
                                    text_num.setText("" + countInteger);
                                    holder.text_num.setText("" + countInteger);

                                    String price;
                                    if (is_offer.equals("0")) {
                                        price = item.getPrice();
                                    } else {
                                        price = item.getDiscount_price();
                                    }



                                    if (!dataBaseAdapter.IsNullShopingItem(id_Food)) {
                                        dataBaseAdapter.InsertToShoping(id_Food, title_Food, image_Food, price, is_offer, local_unit, brand, highest_quantity_number, countInteger, total_amount);

                                    } else {
                                        dataBaseAdapter.UpdateToStores(id_Food + "", count);
                                    }


                                    linear_add.setVisibility(View.VISIBLE);
                                    linear_add_to_cart.setVisibility(View.GONE);


                                    holder.linear_add.setVisibility(View.VISIBLE);
                                    holder.linear_add_to_cart.setVisibility(View.GONE);

                                    if (activity instanceof IMethodCaller) {
                                        ((IMethodCaller) activity).refreshMethod();
                                    }


                                }


                            } else {
                                if (activity instanceof ProductsAdapter.IMethodLocation) {
                                    ((ProductsAdapter.IMethodLocation) activity).locationMethod();
                                }
                            }


                        } else {
                            ToolsUtil.showDialog_login(activity);
                        }
                    } catch (Exception ex) {
                    }


                }
            });



            // The dialog's plus button reads the dialog count, applies the same stock and cap
            // rules, and mirrors the result into the row's text_num. Visibility stays unchanged
            // because the stepper is already shown.
            butNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Vibrator v1 = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {

                            address_name = AppPreferences.getString(activity, "address_name");
                            if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar") ) {

                                if (item.getAmount()<=0)
                                { // if amount zero
                                    ToolsUtil.showDialog(activity,
                                            activity.getResources().getString(R.string.product)+" "+item.getLocale_name()+" "+
                                                    activity.getResources().getString(R.string.unavailable_moment),
                                            activity.getResources().getString(R.string.available_soon));

                                }else {
                                    String count = text_num.getText().toString();
                                    int id_Food = Integer.parseInt(item.getId());
                                    String title_Food = item.getLocale_name();
                                    String image_Food = item.getImage() + "";
                                    String is_offer = item.getDiscount_price();
                                    String local_unit = item.getLocal_unit();
                                    String brand = item.getBrand();
                                    int countInteger = Integer.parseInt(count);
                                    int  total_amount=item.getAmount();
                                    int highest_quantity_number=item.getHighest_quantity();
                                    double amountSold;
                                    if (total_amount<=highest_quantity_number)
                                    {
                                        amountSold =total_amount;
                                    }else {
                                        amountSold =highest_quantity_number;
                                    }

                                    if (amountSold <= countInteger) {

                                        if (total_amount<=item.getHighest_quantity())
                                        {
                                            ToolsUtil.showDialog(activity,
                                                    activity.getResources().getString(R.string.Attention),
                                                    activity.getResources().getString(R.string.remaining_amount_enough_buy_more));
                                        }else {
                                            ToolsUtil.showDialog_Chat(activity, activity.getResources().getString(R.string.amount_allowed),
                                                    activity.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                        }


                                        return;
                                    } else if (v.getId() == R.id.butNext) {
                                        countInteger = countInteger + 1;
                                        count = "" + countInteger;
                                    }

                                    text_num.setText("" + countInteger);
                                    holder.text_num.setText("" + countInteger);

                                    // The stored price follows the same rule as in the row: the
                                    // list price when the discount is "0", otherwise the discount
                                    // price.
                                    String price;
                                    if (is_offer.equals("0")) {
                                        price = item.getPrice();
                                    } else {
                                        price = item.getDiscount_price();
                                    }



                                    if (!dataBaseAdapter.IsNullShopingItem(id_Food))
                                    {
                                        dataBaseAdapter.InsertToShoping(id_Food, title_Food, image_Food, price,is_offer,local_unit,brand,highest_quantity_number, countInteger,total_amount);

                                    } else {
                                        dataBaseAdapter.UpdateToStores(id_Food+ "", count);
                                    }





                                    if (activity instanceof IMethodCaller) {
                                        ((IMethodCaller) activity).refreshMethod();
                                    }



                                }








                            }
                            else
                            {
                                if (activity instanceof ProductsAdapter.IMethodLocation) {
                                    ((ProductsAdapter.IMethodLocation) activity).locationMethod();
                                }
                            }




                        } else {
                            ToolsUtil.showDialog_login(activity);
                        }
                    } catch (Exception ex) {
                    }

                }
            });



            // The dialog's minus button lowers both counts together. At zero it deletes the stored
            // row and swaps the add button back in, both in the dialog and in the row.
            butPrevlOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Vibrator v1 = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                        v1.vibrate(100);
                        if (TokenS == 1) {
                            address_name = AppPreferences.getString(activity, "address_name");
                            if (address_name != null && !address_name.isEmpty() && !address_name.equals("null")&& !address_name.equals("ar") ) {


                                String count = text_num.getText().toString();
                                String id_Food = item.getId();
                                int countInteger = Integer.parseInt(count);

                                if (v.getId() == R.id.butPrevlOut) {
                                    if (countInteger > 0)
                                        countInteger = countInteger - 1;
                                }

                                text_num.setText("" + countInteger);
                                holder.text_num.setText("" + countInteger);

                                // Reaching zero mirrors the row behavior: the database row is
                                // removed, not kept with a count of 0.
                                if (countInteger == 0) {

                                    text_num.setText("0");

                                    dataBaseAdapter.deleById(id_Food);
                                    linear_add.setVisibility(View.GONE);
                                    linear_add_to_cart.setVisibility(View.VISIBLE);

                                    holder.linear_add.setVisibility(View.GONE);
                                    holder.linear_add_to_cart.setVisibility(View.VISIBLE);

                                } else {
                                    dataBaseAdapter.UpdateToStores(id_Food, "" + countInteger);
                                }


                                if (activity instanceof IMethodCaller) {
                                    ((IMethodCaller) activity).refreshMethod();
                                }







                            }
                            else
                            {
                                if (activity instanceof ProductsAdapter.IMethodLocation) {
                                    ((ProductsAdapter.IMethodLocation) activity).locationMethod();
                                }
                            }



                        } else {
                            ToolsUtil.showDialog_login(activity);
                        }

                    } catch (Exception ex) {
                    }
                }
            });



            // The dialog closes only through this back control or the system's own dismissal. Cart
            // changes made inside it have already been saved by then.
            linear_back.setOnClickListener(new View.OnClickListener() {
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
     * Sends the item id as the item_id form field to the add-favorite endpoint. On a true status,
     * the item's flag is flipped rather than forced to "true", and the list and the last dialog
     * icon are redrawn. The onStart and onFinish callbacks do nothing.
     */
    private void AddFav(final String id, final ItemProducts item) {

        RequestParams params = new RequestParams();

        try {
            params.put("item_id", id);
        } catch (Exception re) {
        }


        // The HTTP client comes from ToolsUtil.Header(activity). Only onSuccess with a JSON object
        // body is handled, so other outcomes leave the item and icons unchanged.
        ToolsUtil.Header(activity).post(ToolsUtil.URL_post_AddFav, params, new JsonHttpResponseHandler() {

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

                    // The status, message and error_code keys must all be present. If any one is
                    // missing, getBoolean, getString or getInt throws, the catch swallows it, and
                    // nothing changes.
                    JSONObject json = new JSONObject(response.toString());
                    boolean status = json.getBoolean("status");
                    String message = json.getString("message");
                    int error_code = json.getInt("error_code");





                    // On success, the Hawk entry stored under "homes" is deleted, so later code
                    // reading that key finds no cached value. notifyDataSetChanged then rebinds
                    // every row from the flipped flag.
                    if (status) {

                        Hawk.delete("homes");
                        if (item.getIs_favorite().equals("true")) {

                            item.setIs_favorite("false");
                            notifyDataSetChanged();
                            imge_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_no_fav));

                        } else {
                            item.setIs_favorite("true");
                            notifyDataSetChanged();
                            imge_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));
                        }
                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(activity);
                    } else {
                        new CustomToastError(activity, message).show();
                    }
                } catch (Exception ex) {

                }

            }

        });


    }




    /**
     * Removes a favorite with an HTTP DELETE whose URL is the endpoint constant followed directly
     * by the id, with no form body. Response handling is the same as in AddFav, including flipping
     * the flag instead of forcing it to "false".
     */
    private void DeleteFav(final String id, final ItemProducts item) {


        ToolsUtil.Header(activity).delete(ToolsUtil.URL_post_DeleteFav + id, new JsonHttpResponseHandler() {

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
                    int error_code = json.getInt("error_code");

                    if (status) {
                        Hawk.delete("homes");

                        if (item.getIs_favorite().equals("true")) {

                            item.setIs_favorite("false");
                            notifyDataSetChanged();
                            imge_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_no_fav));

                        } else {
                            item.setIs_favorite("true");
                            notifyDataSetChanged();
                            imge_fav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));
                        }


                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(activity);
                    } else {
                        new CustomToastError(activity, message).show();
                    }
                } catch (Exception ex) {
                }

            }

        });


    }






    /**
     * Implemented by a host activity that can ask for a delivery location. Every cart click calls
     * it when the saved address_name fails the validity test.
     */
    public interface IMethodLocation {
        void locationMethod();
    }



    /**
     * Declares a position callback that host code can implement. Nothing in this adapter calls
     * onItemShow.
     */
    public interface OnItemClickListenerL
    {
        void onItemShow(int position);
    }


    /**
     * Product rows in the section at index 1 get view type 0. Every other section keeps the
     * library's type, and headers keep theirs.
     */
    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        if (section == 1)
            return 0;

        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    /**
     * Only the library's header type uses item_header, and every other view type, including 0,
     * uses item_product. If inflation throws, null is returned to the RecyclerView.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.item_product;

        ItemViewHolder holder = null;
        try {
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    layout = R.layout.item_header;
                    break;
            }
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
            holder = new ItemViewHolder(v);
        } catch (Exception r) {
        }
        return holder;
    }


    /**
     * One holder class serves both layouts. Each field holds whatever findViewById finds in the
     * inflated layout, or null where that layout lacks the id. Header binding reads only
     * text_name_category, and product binding reads the rest.
     */
    static class ItemViewHolder extends SectionedViewHolder {
        TextView text_name_category;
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
        ImageView butPrevlOut, butNext;

        LinearLayout linear_add_to_cart;
        TextView text_add_to_cart;
        FrameLayout frame_ss;
        LinearLayout items;
        ImageView img_fav;
        ProgressBar progressBar;
        ImageView img_offer;

        ItemViewHolder(View itemView) {
            super(itemView);

            text_name_category = itemView.findViewById(R.id.text_name_category);
            text_name = itemView.findViewById(R.id.text_name);
            imag_pro = itemView.findViewById(R.id.imag_pro);

            text_Price_currency = itemView.findViewById(R.id.text_Price_currency);
            text_discount_Price_currency = itemView.findViewById(R.id.text_discount_Price_currency);

            text_Price = itemView.findViewById(R.id.text_Price);
            frame_discount = itemView.findViewById(R.id.frame_discount);
            text_discount_Price = itemView.findViewById(R.id.text_discount_Price);

            text_brand = itemView.findViewById(R.id.text_brand);
            text_unit = itemView.findViewById(R.id.text_unit);

            linear_add = itemView.findViewById(R.id.linear_add);
            text_num = itemView.findViewById(R.id.text_num);
            butPrevlOut = itemView.findViewById(R.id.butPrevlOut);
            butNext = itemView.findViewById(R.id.butNext);

            linear_add_to_cart = itemView.findViewById(R.id.linear_add_to_cart);
            text_add_to_cart = itemView.findViewById(R.id.text_add_to_cart);
            items = itemView.findViewById(R.id.items);
            img_fav = itemView.findViewById(R.id.img_fav);
            img_offer = itemView.findViewById(R.id.img_offer);
            progressBar = itemView.findViewById(R.id.progressBar);


        }
    }





    /**
     * Implemented by a host activity that must react to cart changes. It is called after every
     * successful add, plus or minus from a row or from the dialog.
     */
    public interface IMethodCaller {
        void refreshMethod();

    }


}
