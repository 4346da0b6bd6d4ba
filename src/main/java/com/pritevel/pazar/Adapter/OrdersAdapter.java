/*
 * Shows a list of orders. Each row has the order's formatted total with the currency, its delivery
 * status name, its date and a horizontal strip of item images. onCreateViewHolder inflates a row,
 * and the holder looks up its views once. onBindViewHolder fills them from the order at that
 * position and builds a fresh ItemsImageAdapter for the strip. Tapping the row or its details text
 * opens DetailsOrderActivit with the order id and the constructor's status value. The currency
 * suffix is read from AppPreferences only once, at construction, so an existing adapter does not
 * see a later change.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Activity.DetailsOrderActivit;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemImages;
import com.pritevel.pazar.Models.ItemOrdrs;
import com.pritevel.pazar.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.CustomViewHodler> {



    List<ItemOrdrs> data;
    Context context;
    ItemsImageAdapter imageAdapter;
    HashMap<Integer, String> map=new HashMap<>();
    int status;
    String currency;

    ArrayList<ItemImages> itemImages;


    /**
     * status is not shown in any row; it is only passed on to the details screen in each click
     * intent.
     */
    public OrdersAdapter(Context context, List<ItemOrdrs> data, int status) {

        this.context = context;
        this.data = data;
        this.status = status;
        currency= AppPreferences.getString(context,"currency");


    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_orders, parent, false);

        CustomViewHodler vh = new CustomViewHodler(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {


        // total_after is a string parsed to float, so a non-numeric value throws
        // NumberFormatException here. For example, "150" prints as 150 followed by a space and the
        // currency, while "12.5" is formatted through the resource pattern in check_price.
        holder.text_total.setText(""+check_price(Float.parseFloat(data.get(position).getTotal_after()))+" "+ currency);
        holder.text_status.setText(data.get(position).getDelivery_status_name());
        holder.text_date.setText(data.get(position).getOrder_date());

        holder.linear_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, DetailsOrderActivit.class);
                intent.putExtra("order_id",data.get(position).getId());
                intent.putExtra("status",status);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so this works whatever context the adapter was given.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            }
        });

        // Builds the same intent as the row click, so tapping the details text opens the same
        // order as tapping the row.
        holder.text_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, DetailsOrderActivit.class);
                intent.putExtra("order_id",data.get(position).getId());
                intent.putExtra("status",status);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            }
        });

        itemImages=data.get(position).getItemImages();
        // the overlap decoration is added once to each row's image strip
        if(holder.recycler_image.getItemDecorationCount()==0){
            holder.recycler_image.setHasFixedSize(true);
            holder.recycler_image.addItemDecoration(new OverlapDecoration());
        }


        // Records the bound positions; nothing reads it.
        map.put(position,"");

        // A new layout manager and image adapter are set on every bind, so a recycled row shows
        // the images of the order now at this position, not the one it showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recycler_image.setLayoutManager(layoutManager);
        imageAdapter = new ItemsImageAdapter(context, itemImages);
        holder.recycler_image.setAdapter(imageAdapter);






    }

    public List<ItemOrdrs> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on each bind.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView  text_total,text_status,text_date,text_order_details;
        RecyclerView recycler_image;
        LinearLayout linear_orders;

        public CustomViewHodler(View itemView) {
            super(itemView);

            text_total = (TextView) itemView.findViewById(R.id.text_total);
            text_status = (TextView) itemView.findViewById(R.id.text_status);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_order_details = (TextView) itemView.findViewById(R.id.text_order_details);
            recycler_image = (RecyclerView) itemView.findViewById(R.id.recycler_image);
            linear_orders = (LinearLayout)itemView.findViewById(R.id.linear_orders);




        }
    }



    /**
     * Whole values print with no decimal part, and any other value goes through the pattern stored
     * in the R.string.formatter resource.
     */
    private String check_price(float price){
        String pri="";
        double n = price;
        // NaN fails the equality and infinity is excluded explicitly, so both reach DecimalFormat
        // instead of the int cast. For example, 40.0 gives "40", while 40.25 is pattern-formatted.
        if (n==Math.floor(n) && !Double.isInfinite(n)) {
            pri=String.valueOf((int)price);

        }
        else {
            // Locale.ENGLISH fixes '.' as the decimal separator and ',' for grouping, whatever the
            // device locale is.
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            String pattern = context.getResources().getString(R.string.formatter);

            df.applyPattern(pattern);

            pri = df.format(n);
        }
        return pri;
    }


    /**
     * Negative right offsets make neighbouring images in the strip overlap horizontally.
     */
    public class OverlapDecoration extends RecyclerView.ItemDecoration {

        private final static int horizontalOverlap = -25;

        @Override
        public void getItemOffsets (Rect outRect, View itemView, RecyclerView parent, RecyclerView.State             state) {

            super.getItemOffsets(outRect, itemView, parent, state);
            int itemPosition = parent.getChildAdapterPosition(itemView);
            if (itemPosition == 0) {
                return;
            }
            // Offsets are in pixels. An item at position 1 or later gets right = -25, so the item
            // after it starts 25 px inside it, while position 0 keeps all offsets at zero.
            outRect.set(0, 0, horizontalOverlap, 0);
        }
    }
}
