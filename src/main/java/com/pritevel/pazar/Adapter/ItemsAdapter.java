package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.Items;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The read-only item rows of an order (DetailsOrderActivit). Each row shows the image, name,
 * details, unit, quantity and the unit price in the stored currency. As in ProductsAdapter, a
 * discount price other than "0" is the price paid, and the regular price is then shown struck
 * through beside it.
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.CustomViewHodler> {

    Context context;
    List<Items> data;
    /**
     * Read once here, so rows bound later keep this currency even if the stored value changes.
     */
    String currency;

    public ItemsAdapter(Context context, List<Items> data) {
        this.context = context;
        this.data = data;
        currency = AppPreferences.getString(context, "currency");
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_items_order, parent, false);
        return new CustomViewHodler(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHodler holder, int position) {
        Items item = data.get(position);

        holder.text_name.setText(item.getLocale_name());

        if (isValid(item.getLocal_details())) {
            holder.text_details.setVisibility(View.VISIBLE);
            holder.text_details.setText(item.getLocal_details());
        } else {
            holder.text_details.setVisibility(View.GONE);
        }

        holder.text_unit.setText(isValid(item.getLocal_unit()) ? item.getLocal_unit() : "");
        holder.text_quantity.setText("\u00d7 " + item.getQuantity());

        // A discount price other than "0" is what was charged; the regular price goes beside it,
        // struck through. With a regular price of "0" the discount price is the only price.
        String price = item.getPrice();
        String discount_price = item.getDiscount_price();
        if (isValid(discount_price) && !isZero(discount_price)) {
            holder.text_price.setText(format(discount_price) + " " + currency);
            if (isValid(price) && !isZero(price) && !price.equals(discount_price)) {
                holder.text_old_price.setVisibility(View.VISIBLE);
                holder.text_old_price.setText(format(price) + " " + currency);
            } else {
                holder.text_old_price.setVisibility(View.GONE);
            }
        } else {
            holder.text_price.setText(format(price) + " " + currency);
            holder.text_old_price.setVisibility(View.GONE);
        }

        if (isValid(item.getImage())) {
            Glide.with(context).load(item.getImage()).error(R.drawable.img_default).into(holder.image_item);
        } else {
            holder.image_item.setImageResource(R.drawable.img_default);
        }
    }

    public List<Items> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * org.json turns a JSON null into the text "null", which counts as missing.
     */
    private boolean isValid(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private boolean isZero(String value) {
        try {
            return Float.parseFloat(value) == 0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A numeric price goes through check_price; any other text is shown as received, and a
     * missing price as an empty string.
     */
    private String format(String value) {
        if (!isValid(value)) {
            return "";
        }
        try {
            return check_price(Float.parseFloat(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Whole values print with no decimals, for example 25.0 gives "25". Other values use the
     * R.string.formatter pattern with English symbols.
     */
    private String check_price(float price) {
        double n = price;
        if (n == Math.floor(n) && !Double.isInfinite(n)) {
            return String.valueOf((int) price);
        }
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        df.applyPattern(context.getResources().getString(R.string.formatter));
        return df.format(n);
    }

    class CustomViewHodler extends RecyclerView.ViewHolder {
        RoundedImageView image_item;
        TextView text_name, text_details, text_unit, text_quantity, text_price, text_old_price;

        public CustomViewHodler(View itemView) {
            super(itemView);
            image_item = (RoundedImageView) itemView.findViewById(R.id.image_item);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            text_details = (TextView) itemView.findViewById(R.id.text_details);
            text_unit = (TextView) itemView.findViewById(R.id.text_unit);
            text_quantity = (TextView) itemView.findViewById(R.id.text_quantity);
            text_price = (TextView) itemView.findViewById(R.id.text_price);
            text_old_price = (TextView) itemView.findViewById(R.id.text_old_price);

            text_name.setTypeface(ToolsUtil.getFontBold(context));
            text_details.setTypeface(ToolsUtil.getFontRegular(context));
            text_unit.setTypeface(ToolsUtil.getFontRegular(context));
            text_quantity.setTypeface(ToolsUtil.getFontRegular(context));
            text_price.setTypeface(ToolsUtil.getFontBold(context));
            text_old_price.setTypeface(ToolsUtil.getFontRegular(context));
            text_old_price.setPaintFlags(text_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
