/*
 * Shows categories in one of three layouts chosen by count. In mode 2 each row is a selectable
 * chip whose look comes from hashMapSelected, and a tap is only reported through
 * categoryAdapterItemCallback, leaving the host to call Select_category and refresh the list. In
 * the other modes a row shows the category image through Glide, and a tap replaces the context_fr
 * container with DetailsCategoryFragment for that category and adds it to the back stack.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Models.ItemCategories;
import com.pritevel.pazar.Models.ItemSubCategories;
import com.pritevel.pazar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CustomViewHodler> {

    Context context;
    List<ItemCategories> data;

    /**
     * Maps each position to whether its chip is selected; only mode 2 reads it.
     */
    public HashMap<Integer, Boolean> hashMapSelected;


    // count == 1 ==> Categories Home
    // count == 2 ==> details Categories
    // count == 3 ==> Categories
    int count;


    /**
     * Set by the host and checked for null before each call.
     */
    public CategoryAdapterItemCallback categoryAdapterItemCallback;

    ArrayList<ItemSubCategories> itemSubCategories;

    public CategoriesAdapter(Context context, List<ItemCategories> data, int count) {

        this.context = context;
        this.data = data;
        this.count = count;
        this.itemSubCategories = itemSubCategories;
        this.hashMapSelected = new HashMap<>();

        // Keys exist only for the positions present at construction, all starting unselected.
        for (int i = 0; i < data.size(); i++) {
            hashMapSelected.put(i, false);
        }
    }

    @NonNull
    @Override
    public CustomViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // count must be 1, 2 or 3, since no other value inflates a layout.
        if (count == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent, false);

        } else if (count == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories_details, parent, false);
        } else if (count == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories_home, parent, false);
        }

        return new CustomViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHodler hodler, int position) {


        if (count == 2) {

            hodler.text_category.setText(data.get(position).getLocale_name());

            // Both branches set the background and the text colour, so a recycled row never keeps
            // the other state's look.
            if (hashMapSelected.get(position)) {

                hodler.linear_category.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_selected));
                hodler.text_category.setTextColor(context.getResources().getColor(R.color.whit));

            } else {

                hodler.linear_category.setBackground(context.getResources().getDrawable(R.drawable.shape_btn));
                hodler.text_category.setTextColor(context.getResources().getColor(R.color.color_text));

            }

            hodler.linear_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the position and category id; selection is not changed here.
                    if (categoryAdapterItemCallback != null) {
                        categoryAdapterItemCallback.onCategoryItemCallback(position, data.get(position).getId());
                    }

                }
            });

        } else {
            hodler.text_categories.setText(data.get(position).getLocale_name());
            // Treats null, empty and the literal text "null" alike as no image.
            if (data.get(position).getImage_large_url() != null && !data.get(position).getImage_large_url().isEmpty() && !data.get(position).getImage_large_url().equals("null")) {

                Glide
                        .with(context)
                        .load(data.get(position).getImage_large_url())
                        .error(R.drawable.img_default)
                        .into(hodler.image_categories);

            } else {
                hodler.image_categories.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
            }

            hodler.linear_categories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sets the static MainActivity.DetailsCategory flag before the fragment is
                        // swapped in.
                        MainActivity.DetailsCategory = true;
                        Fragment fragment = new DetailsCategoryFragment();
                        // The context must be a FragmentActivity; a failed cast or transaction is
                        // caught and the tap does nothing.
                        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("category_id", data.get(position).getId());
                        // The sub-category id is always passed as an empty string from here.
                        bundle.putString("sup_category_id", "");
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.context_fr, fragment, "detailsCategory");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } catch (Exception e) {

                    }
                }
            });
        }


    }


    public List<ItemCategories> getData() {
        return data;
    }

    @Override
    public int getItemCount() {

        return data == null ? 0 : data.size();

    }

    /**
     * Looks up the views of every layout; ids missing from the inflated layout give null, and each
     * mode uses only its own fields.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView text_categories;
        TextView text_category;
        RoundedImageView image_categories;
        LinearLayout linear_categories;
        LinearLayout linear_category;


        public CustomViewHodler(@NonNull View itemView) {
            super(itemView);

            text_categories = itemView.findViewById(R.id.text_categories);
            image_categories = itemView.findViewById(R.id.image_categories);
            linear_categories = itemView.findViewById(R.id.linear_categories);
            linear_category = itemView.findViewById(R.id.linear_category);
            text_category = itemView.findViewById(R.id.text_category);
        }
    }

    public interface CategoryAdapterItemCallback {
        public void onCategoryItemCallback(int position, String category_id);
    }


    /**
     * Example: with four entries and selected 2, the map becomes {0:false, 1:false, 2:true,
     * 3:false}; it does not notify the adapter, so the caller must refresh the list.
     */
    public void Select_category(int selected) {
        try {

            hashMapSelected.put(selected, true);
            for (int i = 0; i < hashMapSelected.size(); i++) {

                if (i != selected) {
                    hashMapSelected.put(i, false);
                }
            }

        } catch (Exception e) {

        }

    }

}
