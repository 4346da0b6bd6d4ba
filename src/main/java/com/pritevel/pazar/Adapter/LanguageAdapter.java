/*
 * Builds one text row per ItemLanguage, colouring it by comparing its locale with the stored
 * "language" preference each time the row is bound. A tap passes the row's display value and
 * locale to the hosting activity through IMethodCaller. Saving or applying the chosen language is
 * up to that activity.
 */
package com.pritevel.pazar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemLanguage;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.List;

/**
 * Lists a country's languages; the one in use is marked. A tap hands its display name and its
 * locale code to the hosting activity's IMethodCaller.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.CustomViewHodler> {

    /**
     * The hosting activity must implement IMethodCaller, or the cast in the click listener throws
     * ClassCastException on the first tap.
     */
    Activity context;
    List<ItemLanguage> data;
    int type;

    public LanguageAdapter(Activity context, List<ItemLanguage> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new CustomViewHodler(v);
    }

    @Override
    public void onBindViewHolder(final CustomViewHodler holder, final int position) {
        final ItemLanguage language = data.get(position);
        holder.text_language.setText(language.getValue());
        holder.text_language.setTypeface(ToolsUtil.getFontRegular(context));
        // The stored language is read on every bind, so after the host saves a new locale, rows
        // change colour only when they are bound again, for example after notifyDataSetChanged.
        boolean current = language.getLocale().equals(AppPreferences.getString(context, "language"));
        holder.text_language.setTextColor(context.getResources().getColor(current ? R.color.colorPrimary : R.color.color_text));
        holder.text_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IMethodCaller) context).refreshMethod(language.getValue(), language.getLocale());
            }
        });
    }

    class CustomViewHodler extends RecyclerView.ViewHolder {
        TextView text_language;

        public CustomViewHodler(View itemView) {
            super(itemView);
            text_language = itemView.findViewById(R.id.text_language);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Receives the tapped row's display value as name and its locale as code, in that order.
     */
    public interface IMethodCaller {
        void refreshMethod(String name, String code);
    }
}
