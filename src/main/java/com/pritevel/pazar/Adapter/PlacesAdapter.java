/*
 * Shows one editable row per place, where the user types details for that place. The place name is
 * the hint, and the typed text is kept on the item as name2. On bind, the row's text is taken from
 * name2 and then replaced by any details saved under the "GetPlaces" preference key for the same
 * place id. Every bind also sets the listener of MapsActivity's Save_place button, which packs
 * each place's id and name2 into a JSON array and hands it to the hosting context through
 * IMethodCaller.
 */
package com.pritevel.pazar.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritevel.pazar.Activity.MapsActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemCustomerPlaces;
import com.pritevel.pazar.Models.ItemPlaces;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.CustomViewHodler> {

    List<ItemPlaces> data;
    List<ItemCustomerPlaces> itemCustomerPlaces;

    Context context;
    ProgressDialog pDialog;
    String access_token;

    public PlacesAdapter(Context context, List<ItemPlaces> ItemPlacessItemArrayList){
        this.context = context;
        this.data = ItemPlacessItemArrayList;

    }



    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {



        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_places, parent, false);

        CustomViewHodler vh = new CustomViewHodler(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder , final int position) {
        access_token = AppPreferences.getString(context, "access_token");

        holder.text_name.setHint(data.get(position).getName());




        // Non-blank text gets bold type, no background and a visible underline view. Blank text
        // restores the bordered background and regular type, and clears name2 to "". A recycled
        // row first drops the watcher of the place it showed before.
        holder.text_name.removeTextChangedListener(holder.watcher);
        // The watcher captures this bind's holder and position and is removed on the next bind, so
        // edits always write into the place the row currently shows.
        holder.text_name.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String name_=String.valueOf(s);
                String name2 = holder.text_name.getText().toString();
                try {

                    if (name_.trim().length() > 0) {
                        holder.view_name.setVisibility(View.VISIBLE);
                        holder.text_name.setBackgroundResource(0);
                        holder.text_name.setTypeface(ToolsUtil.getFontBold(context));

                    } else {

                        holder.text_name.setBackgroundResource(R.drawable.shape_edet_mobil);
                        holder.view_name.setVisibility(View.GONE);
                        holder.text_name.setTypeface(ToolsUtil.getFontRegular(context));

                    }

                    // Only text with non-space characters is stored, and it is stored untrimmed.
                    // Blank input resets name2 to "" and shows the place name hint again.
                    if (name2.trim().length() > 0) {

                        data.get(position).setName2(name2);
                    } else {

                        holder.text_name.setHint(data.get(position).getName());
                        data.get(position).setName2("");
                    }


                } catch (Exception ignored) {
                }
            } });
        // This place's own text, so a recycled row does not keep the previous place's.
        holder.text_name.setText(data.get(position).getName2());


        // prefill the details previously saved for this place
        if (GetPlaces("GetPlaces") != null) {
            // Each GetPlaces call reads and parses the preference again. A match copies the saved
            // details into both the field and name2, so a saved value replaces earlier typing. If
            // several saved entries share the id, the last one wins.
            for (int ii=0;ii<GetPlaces("GetPlaces").size();ii++){

                if (data.get(position).getId().equals(GetPlaces("GetPlaces").get(ii).getPlace_id())){

                    holder.text_name.setText(GetPlaces("GetPlaces").get(ii).getDetails());
                    data.get(position).setName2(GetPlaces("GetPlaces").get(ii).getDetails());

                }


            }


        }



        // Save_place is a static button on MapsActivity, and each bind replaces its listener.
        // Every version reads the whole data list, so which row set it last does not change what
        // is sent.
        MapsActivity.Save_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray places = new JSONArray();

                // With an empty list, nothing is built and the host is not called.
                if (data.size()>0){
                 for (int i=0;i<data.size();i++){
                     try {

                      JSONObject   place = new JSONObject();

                         // Each element is {"place_id": id, "details": name2} at the same index as
                         // in data. A place with no typed text sends "details":"".
                         place.put("place_id", data.get(i).getId());
                         place.put("details", data.get(i).getName2());

                         places.put(i,place);

                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
                 Log.e("dataSend",places.toString()+"0000");

                    if (context instanceof IMethodCaller) {
                        ((IMethodCaller) context).refreshMethod(v , places);

                    }

                }


            }
        });






        // Applies the font for the text the row ends up with after prefill: bold when it has
        // non-space characters, regular otherwise.
        if (holder.text_name.getText().toString().trim().length()>0) {
            holder.text_name.setTypeface(ToolsUtil.getFontBold(context));
        }else {
            holder.text_name.setTypeface(ToolsUtil.getFontRegular(context));
        }


    }

    /**
     * Returns the list stored as JSON under keyGet in the default shared preferences. It returns
     * null when the key is absent, because Gson yields null for a null string, and also when
     * reading or parsing throws.
     */
    public List<ItemCustomerPlaces> GetPlaces(String keyGet) {
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = mPrefs.getString(keyGet, null);
            Type type = new TypeToken<ArrayList<ItemCustomerPlaces>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public List<ItemPlaces> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class CustomViewHodler extends RecyclerView.ViewHolder{

        EditText text_name;
        View view_name;
        /**
         * Remembers the listener added by the last bind so it can be removed before a new one is
         * attached.
         */
        TextWatcher watcher;



        public CustomViewHodler(View itemView) {
            super(itemView);
            text_name =(EditText) itemView.findViewById(R.id.text_name);
            view_name = itemView.findViewById(R.id.view_name);
        }
    }

    /**
     * Implemented by the hosting context to receive the save button's view and the JSON array of
     * place details.
     */
    public interface IMethodCaller {
        void refreshMethod(View view ,JSONArray data);


    }




}
