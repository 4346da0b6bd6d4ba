/*
 * Shows a list of countries, each row with its localized name and icon, and turns a tap on a row
 * into the app's country choice. A tap wipes Hawk storage and saves the chosen country's fields
 * one key at a time through AppPreferences. It also saves the country's language list as JSON in
 * the default shared preferences. It then restarts the app flow in a new task, at WelcomeActivity
 * or LoginActivity depending on whether the country has sliders. The list passed in is held,
 * refilled in place by updateData and handed back by getData.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.WelcomeActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemCountries;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

public class ConutryAdapter extends RecyclerView.Adapter<ConutryAdapter.CustomViewHodler> {


    Context context;
    List<ItemCountries> data;
    String locale,language;

    public ConutryAdapter(Context context, List<ItemCountries> data) {


        this.context = context;
        this.data = data;

    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conutry, parent, false);

        return new CustomViewHodler(v);
    }


    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {


        holder.text_name_conutry.setText(data.get(position).getLocale_name());


        // Glide is tied to the adapter's context, and loading into a recycled row's image view
        // replaces whatever that view showed for its previous row.
        Glide.with(context).load(data.get(position).getIcon_url()).into(holder.image_conutry);



        holder.frame_conutry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Clears all Hawk entries before the new country's values are written, so nothing
                // left in Hawk carries over into the new choice.
                Hawk.deleteAll();
                // Only the tapped row is restyled as selected; no other row's style is reset here.
                holder.frame_conutry.setBackgroundResource(R.drawable.shape_btn_selected);
                holder.text_name_conutry.setTextColor(context.getResources().getColor(R.color.whit));

                // Each field of the tapped country is stored under its own key, for example
                // getId() under country_id and getApp_id() under app_id; all saves finish before
                // the next activity is started below.
                AppPreferences.saveString(context,"country_id",data.get(position).getId());

                AppPreferences.saveString(context,"app_id",data.get(position).getApp_id());

                AppPreferences.saveString(context,"currency",data.get(position).getLocale_currency());
                AppPreferences.saveString(context,"icon_url",data.get(position).getIcon_url());
                AppPreferences.saveString(context,"short_name",data.get(position).getShort_name());
                AppPreferences.saveString(context,"language",data.get(position).getDefault_language());
                AppPreferences.saveString(context,"example",data.get(position).getExample());
                AppPreferences.saveString(context,"facebook",data.get(position).getFacebook());
                AppPreferences.saveString(context,"twitter",data.get(position).getTwitter());
                AppPreferences.saveString(context,"instagram",data.get(position).getInstagram());
                AppPreferences.saveString(context,"whatsApp",data.get(position).getWhatsApp());
                // The drawer and the profile read the country's languages from here.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("languages", new Gson().toJson(data.get(position).getItemLanguages())).apply();


                // A country with at least one slider goes to WelcomeActivity first; one with an
                // empty slider list goes straight to LoginActivity.
                if (data.get(position).getItemSliders().size()>0){


                    Intent in_page = new Intent(context,WelcomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                    // task, so Back cannot return to the country list; NEW_TASK also lets the
                    // start work when context is not an Activity.
                    in_page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(in_page);




                }else {


                    Intent in_page = new Intent(context,LoginActivity.class);
                    in_page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(in_page);

                }





            }
        });






        holder.text_name_conutry.setTypeface(ToolsUtil.getFontRegular(context));






    }

    public List<ItemCountries> getData() {
        return data;
    }

    /**
     * The list given to the constructor is cleared and refilled rather than replaced, so any other
     * holder of that list object sees the new contents; every row is then rebound.
     */
    public void updateData(ArrayList<ItemCountries> viewModels) {
        data.clear();
        data.addAll(viewModels);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }


    /**
     * Looks up the name, frame and icon views of item_conutry once per holder so binding does no
     * view searches.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {

        TextView text_name_conutry;
        FrameLayout frame_conutry;
        RoundedImageView image_conutry;

        public CustomViewHodler(View itemView) {
            super(itemView);

            text_name_conutry = (TextView) itemView.findViewById(R.id.text_name_conutry);
            frame_conutry = (FrameLayout) itemView.findViewById(R.id.frame_conutry);
            image_conutry = (RoundedImageView) itemView.findViewById(R.id.image_conutry);


        }
    }
}
