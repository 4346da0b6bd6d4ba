/*
 * Shows sub-categories as tappable tabs. The selected tab is drawn in color_btn with its underline
 * visible, and the rest in color_text with the underline hidden. Selection lives in
 * hashMapSelected, which starts with one false entry per position. A tap does not change it: the
 * position only goes to subCategoryAdapterItemCallback. The highlight moves only when
 * Select_sub_category is called and the rows are then rebound.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.Models.ItemSubCategories;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.CustomViewHodler> {

    List<ItemSubCategories> data;
    Context context;
    public HashMap<Integer, Boolean> hashMapSelected = null;
    List<ItemProducts> itemProducts = new ArrayList<>();
    /**
     * Assigned from outside the adapter; while it is null, taps do nothing.
     */
    public ISubCategoryAdapterItemCallback subCategoryAdapterItemCallback;

    public SubCategoryAdapter(Context context, List<ItemSubCategories> data) {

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
                .inflate(R.layout.item_sub_category, parent, false);

        CustomViewHodler vh = new CustomViewHodler(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {
        itemProducts = data.get(position).getItemProducts();
        holder.text_sub_category.setText(data.get(position).name);
        // Both branches set the color and the underline visibility, so a recycled tab never keeps
        // the previous tab's highlight.
        if (hashMapSelected.get(position)) {
            holder.text_sub_category.setTextColor(context.getResources().getColor(R.color.color_btn));
            holder.view.setVisibility(View.VISIBLE);

        } else {

            holder.text_sub_category.setTextColor(context.getResources().getColor(R.color.color_text));
            holder.view.setVisibility(View.GONE);
        }

        holder.linear_sub_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (subCategoryAdapterItemCallback != null) {
                    subCategoryAdapterItemCallback.onSubCategoryItemCallback(position);
                }
            }
        });






        holder.text_sub_category.setTypeface(ToolsUtil.getFontBold(context));




    }

    public List<ItemSubCategories> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView text_sub_category;
        LinearLayout linear_sub_category;
        View view;

        public CustomViewHodler(View itemView) {
            super(itemView);

            text_sub_category = (TextView) itemView.findViewById(R.id.text_sub_category);
            linear_sub_category = (LinearLayout) itemView.findViewById(R.id.linear_sub_category);
            view = itemView.findViewById(R.id.line);


        }
    }

    /**
     * Marks selectPostion true and every other key from 0 to size-1 false; selecting 1 of 3 gives
     * {0:false, 1:true, 2:false}. It does not notify the adapter, so the caller must refresh the
     * list to show the change.
     */
    public void Select_sub_category(int selectPostion){
        try {
            hashMapSelected.put(selectPostion, true);

            for (int i = 0; i < hashMapSelected.size(); i++) {
                if (i != selectPostion)
                    hashMapSelected.put(i, false);
            }
        } catch (Exception e) {
        }



    }

    /**
     * Returns the sub-category at postion, and out-of-range input throws as List.get does.
     */
    public ItemSubCategories getItem(int postion) {

        return data.get(postion);
    }

    public interface ISubCategoryAdapterItemCallback {
        void onSubCategoryItemCallback(int position);
    }
}
