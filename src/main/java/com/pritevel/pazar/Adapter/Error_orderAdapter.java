/*
 * Shows a read-only list of order errors, each row with an image, a name and a hint taken from an
 * Error_order_Class item. Rows have no click handling. Binding only loads the image with Picasso,
 * fills the two texts and sets their fonts, and getData returns the list passed to the
 * constructor.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pritevel.pazar.Models.Error_order_Class;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Error_orderAdapter extends RecyclerView.Adapter<Error_orderAdapter.CustomViewHodler> {


    Context context;
    List<Error_order_Class> data;


    public Error_orderAdapter(Context context, List<Error_order_Class> data) {


        this.context = context;
        this.data = data;

    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomViewHodler hh = null;

        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_order, parent, false);
            hh = new CustomViewHodler(v);
        } catch (Exception e) {
            throw e;
        }


        return hh;
    }


    @Override
    public void onBindViewHolder(final CustomViewHodler hodler, final int position) {


        // Picasso shows img_default when the image fails to load, and a view reused from another
        // row gets the new request.
        Picasso.get().load(data.get(position).getImage())
                .error(R.drawable.img_default)
                .into(hodler.image_error_order);


        hodler.text_name.setText(data.get(position).getName());
        hodler.text_hint.setText(data.get(position).getHint());





        // The name uses the bold font and the hint the regular one; both are set again on every
        // bind.
        hodler.text_name.setTypeface(ToolsUtil.getFontBold(context));
        hodler.text_hint.setTypeface(ToolsUtil.getFontRegular(context));









    }

    public List<Error_order_Class> getData() {
        return data;
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty, so no rows are shown.
        return data == null ? 0 : data.size();
    }


    /**
     * Looks up the image and the two text views of item_error_order once per holder so binding
     * does no view searches.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {




        RoundedImageView image_error_order;
        TextView text_name,text_hint;





        public CustomViewHodler(View itemView) {
            super(itemView);


            image_error_order= (RoundedImageView) itemView.findViewById(R.id.image_error_order);

            text_name= (TextView) itemView.findViewById(R.id.text_name);
             text_hint= (TextView) itemView.findViewById(R.id.text_hint);





        }
    }


}
