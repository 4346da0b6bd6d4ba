/*
 * Shows ItemBrand entries as rows with a name and a Picasso-loaded image, falling back to
 * img_default when loading fails. Each row's progress bar is hidden once the image either loads or
 * fails. The constructor's type picks the row layout for the whole adapter. Tapping a brand image
 * opens Brand_GroupActivity with a brand URL whose query carries the country and location ids read
 * from preferences at tap time.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pritevel.pazar.Activity.Brand_GroupActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemBrand;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.CustomViewHodler> {
    Context context;
    List<ItemBrand> data;
    int type;
    /**
     * These are overwritten on every image tap and serve only to build that tap's URL.
     */
    String country_id;
    String location_id;

    public BrandsAdapter(Context context, List<ItemBrand> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomViewHodler viewHodler;
        // The viewType argument is ignored. Type 1 inflates item_brand, and every other value
        // inflates item_brands.
        if (type == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_brand, parent, false);
            viewHodler = new CustomViewHodler(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_brands, parent, false);
            viewHodler = new CustomViewHodler(view);

        }

        return viewHodler;
    }

    @Override
    public void onBindViewHolder(CustomViewHodler holder, final int position) {
        holder.text_brand.setText(data.get(position).getName());
        Picasso.get().load(data.get(position).getImage_url()).error(R.drawable.img_default)
                .into(holder.image_brand, new Callback() {
            @Override
            public void onSuccess() {
                // The check guards layouts with no progressBar view, where findViewById gives
                // null.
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

        holder.image_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_id = AppPreferences.getString(context,"country_id");
                location_id = AppPreferences.getString(context,"location_id");
                Intent i = new Intent(context, Brand_GroupActivity.class);
                // For example, brand id 7, country_id "3" and location_id "12" give URL_GetBrand +
                // "7?country_id=3&location_id=12". The stored strings are concatenated as they
                // are, with no encoding.
                i.putExtra("url", ToolsUtil.URL_GetBrand + data.get(position).getId() + "?" +"country_id"+"="+country_id+"&"+"location_id"+"="+location_id);
                   // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                   // an Activity.
                   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }

    class CustomViewHodler extends RecyclerView.ViewHolder {
        RoundedImageView image_brand;
        TextView text_brand;
        ProgressBar progressBar;


        public CustomViewHodler(View itemView) {
            super(itemView);
            image_brand = itemView.findViewById(R.id.image_brand);
            text_brand = itemView.findViewById(R.id.text_brand);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    public List<ItemBrand> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }
}
