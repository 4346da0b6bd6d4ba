package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pritevel.pazar.Models.ItemImages;
import com.pritevel.pazar.R;

import java.util.List;

/**
 * The horizontal strip of small round item images in an order row (OrdersAdapter). Each entry
 * shows one image URL; a missing or failing image shows img_default. There is no interaction.
 */
public class ItemsImageAdapter extends RecyclerView.Adapter<ItemsImageAdapter.CustomViewHodler> {

    Context context;
    List<ItemImages> data;

    public ItemsImageAdapter(Context context, List<ItemImages> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_order, parent, false);
        return new CustomViewHodler(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHodler holder, int position) {
        String image = data.get(position).getUrl();
        // org.json turns a JSON null into the text "null"; that counts as no image.
        if (image != null && !image.isEmpty() && !image.equals("null")) {
            Glide.with(context).load(image).error(R.drawable.img_default).into(holder.image_order);
        } else {
            holder.image_order.setImageResource(R.drawable.img_default);
        }
    }

    public List<ItemImages> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero images.
        return data == null ? 0 : data.size();
    }

    class CustomViewHodler extends RecyclerView.ViewHolder {
        RoundedImageView image_order;

        public CustomViewHodler(View itemView) {
            super(itemView);
            image_order = (RoundedImageView) itemView.findViewById(R.id.image_order);
        }
    }
}
