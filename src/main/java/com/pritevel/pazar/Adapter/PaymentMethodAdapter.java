/*
 * Lists payment methods as tappable cards, each with a name and an image loaded by Glide, and
 * keeps one selection in hashMapSelected keyed by position. The constructor marks every position
 * unselected. A tap marks that position selected and every other one unselected, redraws the whole
 * list, then passes the chosen method's id to the hosting context if it implements
 * IMethodCallerPayment. Methods whose status flag is false stay in the list with their card
 * hidden.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritevel.pazar.Models.ItemPayment;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.HashMap;
import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.CustomViewHodler> {

    List<ItemPayment> data;
    Context context;
    /**
     * Maps list position to a selected flag, filled with one false entry per position at
     * construction.
     */
    public HashMap<Integer, Boolean> hashMapSelected = null;

    public PaymentMethodAdapter(Context context, List<ItemPayment> data) {

        this.context = context;
        this.data = data;
        hashMapSelected = new HashMap<>();

        for (int i=0; i<data.size(); i++)
        {
            hashMapSelected.put(i, false);
        }
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent, false);

        CustomViewHodler vh = new CustomViewHodler(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {


        holder.text_payment.setText(""+data.get(position).getName());

        Glide.with(context).load(data.get(position).getImg()).into(holder.image_payment);
        int color;
        int color_whit;

        Resources res = context.getResources();
        color =res.getColor(R.color.color_text_tabbar);
        color_whit= res.getColor(R.color.whit);

        // The selected card gets the selected shape with white text and white image tint. Other
        // cards get the plain item shape and color_text_tabbar for both, so every bind resets
        // whatever colors a recycled card carried.
        if (hashMapSelected.get(position))
        {

            holder.linear_payment.setBackground(context.getResources().getDrawable(R.drawable.shape_payment_selected));
            holder.text_payment.setTextColor(color_whit);
            holder.image_payment.setColorFilter(color_whit);




        }
        else
        {
            holder.linear_payment.setBackground(context.getResources().getDrawable(R.drawable.shape_item));
            holder.image_payment.setColorFilter(color);
            holder.text_payment.setTextColor(color);
        }



        // A hidden method keeps its position and its selection entry; only its card is set to
        // GONE.
        if (data.get(position).isStatus()) {
            holder.linear_payment.setVisibility(View.VISIBLE);
        } else {
            holder.linear_payment.setVisibility(View.GONE);
        }



        holder.linear_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map is updated first so that notifyDataSetChanged rebinds every card with
                // the new colors, and only then is the host told the id. For example, tapping
                // position 2 of 4 leaves {0:false, 1:false, 2:true, 3:false}.
                makeAllUnselect(position);
                notifyDataSetChanged();
                // A context that does not implement the interface gets no notice, but the
                // selection still changes.
                if (context instanceof IMethodCallerPayment) {
                    ((IMethodCallerPayment) context).refreshMethodPayment(data.get(position).getId());

                }
            }
        });






        holder.text_payment.setTypeface(ToolsUtil.getFontBold(context));




    }

    public List<ItemPayment> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView text_payment;
        ImageView image_payment;
        LinearLayout linear_payment;

        public CustomViewHodler(View itemView) {
            super(itemView);

            text_payment = (TextView) itemView.findViewById(R.id.text_payment);
            image_payment = (ImageView) itemView.findViewById(R.id.image_payment);
            linear_payment = (LinearLayout) itemView.findViewById(R.id.linear_payment);


        }
    }

    /**
     * Marks position i selected and every other key from 0 to size-1 unselected. It does not
     * redraw, so the caller must notify the adapter afterwards.
     */
    public void makeAllUnselect(int i){
        hashMapSelected.put(i,true);
        for(int k=0;k<hashMapSelected.size();k++){
            if (k!=i)
                hashMapSelected.put(k,false);
        }


    }



    /**
     * Implemented by the hosting context to receive the id of the payment method the user picks.
     */
    public interface IMethodCallerPayment {

        void refreshMethodPayment(String id);
    }

}
