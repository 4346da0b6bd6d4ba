/*
 * Binds shopping-cart rows in a RecyclerView, showing each item's name, brand, unit, image and
 * line total, and lets the user raise, lower or delete its quantity. Each change is written
 * through DataBaseAdapter to one of two table sets chosen by type: 0 uses the plain methods, any
 * other value the _order ones. After a write, a context that implements IMethodCaller gets
 * refreshMethod, and when type is 0 the optional deletsItem listener gets ondeletsItem as well.
 * Deleting always goes through the confirmation dialog built by showDialog_delete, whose confirm
 * button calls remove.
 */
package com.pritevel.pazar.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemShopingCar;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The constructor keeps the caller's list object itself, so updateData and remove change that same
 * list.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ContentViewHolder> {

    private Context context;
    ArrayList<ItemShopingCar> itemShopingCar;
    DataBaseAdapter dataBaseAdapter;
    /**
     * 0 selects the cart table methods and the deletsItem callback; any other value selects the
     * _order methods and skips that callback.
     */
    int type;
    /**
     * Holds the delete dialog last built, so showDialog_delete can tell whether one is still on
     * screen.
     */
    Dialog dialog;
    /**
     * Read once in the constructor from AppPreferences under the key "currency" and shown beside
     * every line total.
     */
    String currency = "";

    /**
     * Set by the host from outside; it may stay null, and every call site checks for that before
     * using it.
     */
    public DeletsItem deletsItem;


    public CartAdapter(Context context, ArrayList<ItemShopingCar> contentList, int type) {
        super();
        this.context = context;
        this.type = type;
        this.itemShopingCar = contentList;
        this.dataBaseAdapter = new DataBaseAdapter(context);
        this.currency = AppPreferences.getString(context, "currency");
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cars, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ContentViewHolder holder, final int position) {
        try {
            holder.text_name.setText(itemShopingCar.get(position).getName());
            String strNum = itemShopingCar.get(position).getCount() + "";
            // The line total, count times unit price, as the +/- handlers show it.
            final float num_float = itemShopingCar.get(position).getCount() * Float.parseFloat(itemShopingCar.get(position).getPrice());
            holder.text_Price.setText(check_price(num_float));

            // The click handlers read the quantity back from this text rather than from the model,
            // so it is the value they step from.
            holder.text_num.setText(strNum);
            holder.text_Price_currency.setText(currency);
            holder.text_unit.setText(itemShopingCar.get(position).getUnit());

            // A brand is shown only when it is non-null, non-empty and not the literal text
            // "null"; otherwise the text is cleared so a recycled row does not keep an earlier
            // brand.
            if (itemShopingCar.get(position).getBrand() != null && !itemShopingCar.get(position).getBrand().isEmpty() && !itemShopingCar.get(position).getBrand().equals("null")) {
                holder.text_brand.setText(itemShopingCar.get(position).getBrand());
            } else {
                holder.text_brand.setText("");
            }

            // The spinner shows while Picasso loads and is hidden in both callbacks, so it
            // disappears whether the load succeeds or fails.
            if (itemShopingCar.get(position).getImage() != null && !itemShopingCar.get(position).getImage().isEmpty() && !itemShopingCar.get(position).getImage().equals("null")) {

                holder.progressBar.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load(itemShopingCar.get(position).getImage())
                        .error(R.drawable.img_default)
                        .into(holder.image_pro, new Callback() {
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
                // With no usable image URL, the spinner is hidden at once and the default drawable
                // is shown instead.
                holder.progressBar.setVisibility(View.GONE);
                holder.image_pro.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
            }


            holder.butNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Integer.parseInt works here because this text is only ever set from a count
                    // or from these handlers.
                    int number = Integer.parseInt(holder.text_num.getText().toString());

                    int amount = itemShopingCar.get(position).getAmount();
                    int amount_limit = itemShopingCar.get(position).getHighest_quantity();


                    // the allowed maximum is the smaller of the stock amount and the highest quantity
                    if (amount <= amount_limit) {
                        amount_limit = amount;
                    }
                    // Example: with amount 5 and highest quantity 10 the limit is 5, and at
                    // quantity 5 the stock dialog appears; with amount 12 and highest 10 the limit
                    // is 10, and at quantity 10 the chat dialog is offered instead.
                    if (amount_limit == number) {

                        if (amount <= itemShopingCar.get(position).getHighest_quantity()) {
                            ToolsUtil.showDialog(context, context.getResources().getString(R.string.Attention), context.getResources().getString(R.string.remaining_amount_enough_buy_more));
                        } else {
                            ToolsUtil.showDialog_Chat(context, context.getResources().getString(R.string.amount_allowed), context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                        }
                    } else {


                        // Under the limit, the count goes up by one and the line total is
                        // recomputed from the new count, e.g. 3 × 2.5 shows 7.5.
                        number = number + 1;
                        holder.text_num.setText(number + "");

                        final float num_float = (number * Float.parseFloat(itemShopingCar.get(position).getPrice()));
                        holder.text_Price.setText(check_price(num_float));

                        if (type == 0) {
                            // The row is updated, and the callbacks run, only when
                            // IsNullShopingItem returns true for this id; the text on screen has
                            // already changed either way.
                            if (dataBaseAdapter.IsNullShopingItem(itemShopingCar.get(position).getId())) {
                                // Both the id and the new quantity are passed to the database as
                                // strings.
                                dataBaseAdapter.UpdateToStores(itemShopingCar.get(position).getId() + "", number + "");


                                if (context instanceof IMethodCaller) {
                                    ((IMethodCaller) context).refreshMethod();
                                }

                                if (deletsItem != null) {
                                    deletsItem.ondeletsItem();
                                }
                            }
                        } else {

                            if (dataBaseAdapter.IsNullShopingItem_order(itemShopingCar.get(position).getId())) {
                                dataBaseAdapter.UpdateToStores_order(itemShopingCar.get(position).getId() + "", number + "");
                                if (context instanceof IMethodCaller) {
                                    ((IMethodCaller) context).refreshMethod();
                                }
                            }

                        }

                    }
                }
            });

            holder.butPrevlOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int number = Integer.parseInt(holder.text_num.getText().toString());
                    // At quantity 1 a decrement would reach zero, so the user is asked whether to
                    // delete the item instead.
                    if (number == 1) {

                        showDialog_delete(context, position, context.getResources().getString(R.string.Do_you_want_to_delete)
                                , context.getResources().getString(R.string.Are_you_sure_you_want_delete));

                    } else {
                        // Above 1, the count drops by one and is written back through the same
                        // type-dependent path as the plus button.
                        number = number - 1;
                        holder.text_num.setText(number + "");

                        final float num_float = (number * Float.parseFloat(itemShopingCar.get(position).getPrice()));
                        holder.text_Price.setText(check_price(num_float));
                        if (type == 0) {
                            if (dataBaseAdapter.IsNullShopingItem(itemShopingCar.get(position).getId())) {
                                dataBaseAdapter.UpdateToStores(itemShopingCar.get(position).getId() + "", number + "");
                                if (context instanceof IMethodCaller) {
                                    ((IMethodCaller) context).refreshMethod();
                                }
                                if (deletsItem != null) {
                                    deletsItem.ondeletsItem();
                                }
                            }
                        } else {
                            if (dataBaseAdapter.IsNullShopingItem_order(itemShopingCar.get(position).getId())) {
                                dataBaseAdapter.UpdateToStores_order(itemShopingCar.get(position).getId() + "", number + "");
                                if (context instanceof IMethodCaller) {
                                    ((IMethodCaller) context).refreshMethod();
                                }
                            }
                        }

                    }
                }
            });


            // The delete icon always asks for confirmation, whatever the quantity.
            holder.image_delets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog_delete(context, position, context.getResources().getString(R.string.Do_you_want_to_delete)
                            , context.getResources().getString(R.string.Are_you_sure_you_want_delete));
                }
            });


            holder.text_unit.setTypeface(ToolsUtil.getFontBold(context));
            holder.text_brand.setTypeface(ToolsUtil.getFontBold(context));
            holder.text_name.setTypeface(ToolsUtil.getFontBold(context));
            holder.text_discount_Price.setTypeface(ToolsUtil.getFontBold(context));
            holder.text_Price.setTypeface(ToolsUtil.getFontBold(context));
            holder.text_Price_currency.setTypeface(ToolsUtil.getFontBold(context));
            holder.text_num.setTypeface(ToolsUtil.getFontBold(context));


        } catch (Exception e) {

        }


    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    public List<ItemShopingCar> getData() {
        return itemShopingCar;
    }

    /**
     * The argument must be a different list from the one held, because clear runs before addAll
     * and would otherwise empty it first.
     */
    public void updateData(ArrayList<ItemShopingCar> itemShopingCar) {
        this.itemShopingCar.clear();
        this.itemShopingCar.addAll(itemShopingCar);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return itemShopingCar == null ? 0 : itemShopingCar.size();

    }

    /**
     * Caches the row's view lookups once per inflated row, so binding does no findViewById calls.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView text_unit;
        TextView text_brand;
        TextView text_name;
        TextView text_discount_Price;
        TextView text_Price;
        TextView text_Price_currency;
        ImageView image_delets;
        ImageView butNext;
        ImageView butPrevlOut;
        TextView text_num;
        RoundedImageView image_pro;
        ProgressBar progressBar;


        public ContentViewHolder(@NonNull View view) {
            super(view);

            text_unit = view.findViewById(R.id.text_unit);
            text_brand = view.findViewById(R.id.text_brand);
            text_name = view.findViewById(R.id.text_name);
            text_discount_Price = view.findViewById(R.id.text_discount_Price);
            text_Price = view.findViewById(R.id.text_Price);
            text_Price_currency = view.findViewById(R.id.text_Price_currency);
            image_delets = view.findViewById(R.id.image_delets);
            butNext = view.findViewById(R.id.butNext);
            butPrevlOut = view.findViewById(R.id.butPrevlOut);
            text_num = view.findViewById(R.id.text_num);
            image_pro = view.findViewById(R.id.image_pro);
            progressBar = view.findViewById(R.id.progressBar);

        }
    }

    /**
     * Called after type 0 quantity changes and removals, not only after deletions.
     */
    public interface DeletsItem {
        public void ondeletsItem();
    }

    /**
     * The host activity implements this, and it is found by an instanceof check on the adapter's
     * context.
     */
    public interface IMethodCaller {
        public void refreshMethod();
    }

    /**
     * The confirm action removes the item at pos, the position captured when the row was bound.
     */
    public void showDialog_delete(Context context, int pos, String title, String decription) {


        try {
            // Returns at once while a dialog is showing, so repeated taps open only one.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be cancelled, so only its two buttons close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_login);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            int width = ToolsUtil.getDeviceMetrics(context).widthPixels;
            // The width attribute is set to 90% of the device width, e.g. 1080 px gives 972 px.
            layoutParams.width = (int) (width * 0.90);

            final TextView text_log_in = (TextView) dialog.findViewById(R.id.text_log_in);
            TextView text_back = (TextView) dialog.findViewById(R.id.text_back);
            TextView text_titel = (TextView) dialog.findViewById(R.id.text_titel);
            TextView Text_Message = (TextView) dialog.findViewById(R.id.text_Message);

            text_titel.setText(title);
            Text_Message.setText(decription);

            // The layout's own button is relabelled with the Yeah string to act as the confirm
            // button.
            text_log_in.setText(context.getResources().getString(R.string.Yeah));

            Text_Message.setTypeface(ToolsUtil.getFontRegular(context));
            text_titel.setTypeface(ToolsUtil.getFontBold(context));
            text_back.setTypeface(ToolsUtil.getFontBold(context));
            text_log_in.setTypeface(ToolsUtil.getFontBold(context));

            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (type == 0) {
                        // removing the last cart item returns to the main screen
                        if (itemShopingCar.size() == 1) {
                            // Removing the last cart item starts MainActivity and finishes the
                            // current screen, which requires the context to be an Activity.
                            remove(pos);
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            remove(pos);
                        }
                    } else {
                        remove(pos);
                    }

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

    // whole prices are shown without decimals, others with the formatter pattern
    private String check_price(final float num_float) {
        // Example: 2 × 3.5 = 7.0 equals its floor and prints "7", while 2 × 1.25 = 2.5 goes to the
        // formatter; the isInfinite check sends infinite values to the formatter rather than the
        // int cast.
        String formattedPrice;
        if (num_float == Math.floor(num_float) && !Double.isInfinite(num_float)) {
            formattedPrice = String.valueOf((int) num_float);
        } else {

            // Locale.ENGLISH fixes the number symbols, such as a dot as decimal separator,
            // whatever the device locale; the pattern comes from R.string.formatter.
            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            format.applyPattern(context.getResources().getString(R.string.formatter));
            formattedPrice = format.format(num_float);
        }
        return formattedPrice;
    }

    public void remove(int pos) {
        try {

            if (type == 0) {
                // The id is read before the list entry is removed; an out-of-range pos throws
                // here, before anything is deleted, and the catch ends the call.
                dataBaseAdapter.deleById(itemShopingCar.get(pos).getId() + "");
                itemShopingCar.remove(pos);
                // A full refresh rebinds every row, so each click handler picks up its row's
                // shifted position after the removal.
                notifyDataSetChanged();
                if (context instanceof IMethodCaller) {
                    ((IMethodCaller) context).refreshMethod();
                }
                if (deletsItem != null) {
                    deletsItem.ondeletsItem();
                }
            } else {


                dataBaseAdapter.deleById_order(itemShopingCar.get(pos).getId() + "");
                itemShopingCar.remove(pos);
                notifyDataSetChanged();
                if (context instanceof IMethodCaller) {
                    ((IMethodCaller) context).refreshMethod();
                }
            }

        } catch (Exception e) {
        }

    }


}
