/*
 * Lists delivery time slots and lets the user pick one, keeping the pick in hashMapSelected, a map
 * from row position to a selected flag. Binding first styles a row as selected or not from that
 * map, then lets the slot's status and is_full flags override that styling. An offered slot that
 * is not full is clickable; an offered full slot shows the full label and has no click; a slot not
 * offered is hidden. A click marks its position as the only selected one through makeAllUnselect
 * and rebinds every row. It then reports the slot's id, name and position to the context if that
 * context implements IMethodCallerDeliveryTime.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Models.ItemDeliveryTime;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.HashMap;
import java.util.List;

public class DeliveryTimeAdapter extends RecyclerView.Adapter<DeliveryTimeAdapter.CustomViewHodler> {


    Context context;
    List<ItemDeliveryTime> data;
    /**
     * Public selection state, keyed by row position; only one value is true after a click.
     */
    public HashMap<Integer, Boolean> hashMapSelected;


    public DeliveryTimeAdapter(Context context, List<ItemDeliveryTime> data) {


        this.context = context;
        this.data = data;

        // Seeds every position of the initial list as unselected, e.g. three slots give {0=false,
        // 1=false, 2=false}; onBindViewHolder unboxes these values, so each bound position needs
        // an entry.
        hashMapSelected = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            hashMapSelected.put(i, false);
        }

    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_time, parent, false);

        return new CustomViewHodler(v);
    }


    @Override
    public void onBindViewHolder(final CustomViewHodler hodler, final int position) {

        // Concatenating with an empty string always hands setText a String; a null name or date
        // shows as the text null.
        hodler.text_delivery_time.setText("" + data.get(position).getName());
        hodler.text_delivery_time_date.setText("" + data.get(position).getDate());
        Resources resources = context.getResources();
        int color = resources.getColor(R.color.color_edet_text);
        int color_selcted = resources.getColor(R.color.whit);
        int color_full= resources.getColor(R.color.color_hint_edet_text);


        // Selection styling runs first so the status branches below can override the background
        // and text colour of full or unavailable slots.
        if (hashMapSelected.get(position)) {

            hodler.frame_delivery_time.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_selected));

            hodler.text_delivery_time.setTextColor(color_selcted);

        } else {

            hodler.frame_delivery_time.setBackground(context.getResources().getDrawable(R.drawable.shape_time_unselected));
            hodler.text_delivery_time.setTextColor(color);

        }




        // status marks a slot as offered. An offered slot that is full keeps its row visible with
        // the full label, and its click handler is cleared.
        if (data.get(position).isStatus()){

            // Visibility is restored explicitly because a recycled holder may come from an
            // unavailable slot whose row was set to GONE.
            hodler.line_delivery_time.setVisibility(View.VISIBLE);


            if (data.get(position).isIs_full()){

                hodler.frame_delivery_time.setBackground(context.getResources().getDrawable(R.drawable.shape_full));
                hodler.text_delivery_time.setTextColor(color_full);

                hodler.text_delivery_time_full.setVisibility(View.VISIBLE);
                // Clearing the listener matters for recycled holders, which may still carry the
                // select listener of an earlier open slot.
                hodler.line_delivery_time.setOnClickListener(null);

            }else {

                // Hides the full label that a holder recycled from a full slot would still show.
                hodler.text_delivery_time_full.setVisibility(View.GONE);



                hodler.line_delivery_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // For example, with three slots and slot 0 selected, tapping slot 2 leaves
                        // the map as {0=false, 1=false, 2=true}; notifyDataSetChanged then rebinds
                        // every row so the old highlight is cleared.
                        makeAllUnselect(position);
                        notifyDataSetChanged();

                        // Only a context implementing the interface hears about the pick;
                        // otherwise the selection changes with no notice.
                        if (context instanceof IMethodCallerDeliveryTime)
                            ((IMethodCallerDeliveryTime) context).refreshMethodDeliveryTime(data.get(position).getId(),data.get(position).getName(),position);

                    }
                });
            }






        }else {

            // A slot that is not offered gets the full styling, and its whole row is hidden, with
            // the full label hidden as well.
            hodler.frame_delivery_time.setBackground(context.getResources().getDrawable(R.drawable.shape_full));
            hodler.text_delivery_time.setTextColor(color_full);
            hodler.text_delivery_time_full.setVisibility(View.GONE);
            hodler.line_delivery_time.setVisibility(View.GONE);


            hodler.line_delivery_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shows the Unavailable string in an error toast for a tap on this row.
                    new CustomToastError(context, context.getResources().getString(R.string.Unavailable)).show();

                }
            });






        }




        hodler.text_delivery_time.setTypeface(ToolsUtil.getFontBold(context));
        hodler.text_delivery_time_full.setTypeface(ToolsUtil.getFontBold(context));
        hodler.text_delivery_time_date.setTypeface(ToolsUtil.getFontRegular(context));




    }


    /**
     * Receives the picked slot's id, its display name and its row position.
     */
    public interface IMethodCallerDeliveryTime {

        void refreshMethodDeliveryTime(String id, String method_deliverytime,int position);

    }

    public List<ItemDeliveryTime> getData() {
        return data;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so no rows are shown.
        return data == null ? 0 : data.size();
    }


    /**
     * Caches the three text views and the two containers of item_delivery_time once per holder.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {


        TextView text_delivery_time, text_delivery_time_full,text_delivery_time_date;
        LinearLayout line_delivery_time;
        FrameLayout frame_delivery_time;


        public CustomViewHodler(View itemView) {
            super(itemView);


            text_delivery_time_date = (TextView) itemView.findViewById(R.id.text_delivery_time_date);

            text_delivery_time_full = (TextView) itemView.findViewById(R.id.text_delivery_time_full);
            text_delivery_time = (TextView) itemView.findViewById(R.id.text_delivery_time);

            line_delivery_time = (LinearLayout) itemView.findViewById(R.id.line_delivery_time);

             frame_delivery_time= (FrameLayout) itemView.findViewById(R.id.frame_delivery_time);




        }
    }

    // Marks the given position as the only selected one.
    public void makeAllUnselect(int position) {

        // Sets the chosen position first, then walks keys 0 to the map's size minus one and clears
        // every other one; the loop bound comes from the map, not from the data list.
        hashMapSelected.put(position, true);

        for (int i = 0; i < hashMapSelected.size(); i++) {

            if (i != position) {

                hashMapSelected.put(i, false);

            }
        }

    }


}
