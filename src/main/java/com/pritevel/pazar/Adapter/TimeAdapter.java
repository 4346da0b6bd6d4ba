/*
 * Shows a list of time slots as tappable RecyclerView rows, each a time and period with a Full or
 * Unavailable label where the slot's flags call for one. A map from position to true or false
 * decides which open row gets the highlight colour: makeAllUnselect writes it and the next bind
 * reads it. Tapping an open row stores its position in AppPreferences. When the context implements
 * IMethodCaller, the tap also hands that slot's id, time and period to it.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemTime;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.CustomViewHodler>{
	Context context;
	List<ItemTime> data;
	/**
	 * Maps list position to selected state. onBindViewHolder unboxes the value, so every position
	 * below data.size() needs a key before that row is bound.
	 */
	public HashMap<Integer, Boolean> hashMapSelected;

	public TimeAdapter(Context context, List<ItemTime> data) {
		this.context = context;
		this.data = data;
		// One false entry per position of the list given here; updateData adds the new positions.
		hashMapSelected=new HashMap<Integer, Boolean>();
		for(int i=0;i<data.size();i++){
			hashMapSelected.put(i, false);
		}
	}


	@Override
	public CustomViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_time, parent, false);
		final CustomViewHodler viewHolder=new CustomViewHodler(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final CustomViewHodler holder,final int position) {
		holder.text_time.setText(data.get(position).getWork_time()+" "+data.get(position).getPeriod());

		// Status false shows Unavailable. Status true and full shows Full. Only the remaining rows
		// can be tapped: a recycled row drops the listener of the slot it showed before.
		holder.linear_time.setOnClickListener(null);
		if(data.get(position).isStatus()){
			if(data.get(position).isIs_full()){
				holder.text_time_full.setVisibility(View.VISIBLE);
				holder.text_time_full.setText(context.getResources().getString(R.string.Full));
				holder.text_time.setTextColor(context.getResources().getColor(R.color.color_hint_edet_text));
			}else {
				holder.text_time_full.setVisibility(View.GONE);
				holder.text_time.setTextColor(context.getResources().getColor(R.color.color_text));

				// The highlight applies only to open rows. A Full or Unavailable row ignores its
				// map entry.
				if(hashMapSelected.get(position)){
					holder.text_time.setTextColor(context.getResources().getColor(R.color.color_edet_text));

				}else {
					holder.text_time.setTextColor(context.getResources().getColor(R.color.color_text));
				}

				holder.linear_time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap only saves and reports the slot and leaves hashMapSelected as it
						// was. The highlight moves only after makeAllUnselect runs and the rows
						// are bound again.
						AppPreferences.saveInt(context,"time_position",position);
						if(context instanceof IMethodCaller){
							((IMethodCaller)context).refreshMethod(data.get(position).getId(),data.get(position).getWork_time(),data.get(position).getPeriod());
						}

					}
				});
			}
		}else {
			holder.text_time.setTextColor(context.getResources().getColor(R.color.color_hint_edet_text));
			holder.text_time_full.setVisibility(View.VISIBLE);
			holder.text_time_full.setText(context.getResources().getString(R.string.Unavailable));
		}


		holder.text_time.setTypeface(ToolsUtil.getFontBold(context));
		holder.text_time_full.setTypeface(ToolsUtil.getFontBold(context));

	}

	public List<ItemTime> getData(){
		return data;
	}

	/**
	 * Clears and refills the list held since construction, so the caller's original list changes
	 * too. Keys are added for new positions but never removed, so a shorter list keeps its old
	 * entries.
	 */
	public void updateData(ArrayList<ItemTime> viewModels) {
		data.clear();
		data.addAll(viewModels);
		for(int i=0;i<data.size();i++){
			if(!hashMapSelected.containsKey(i)) hashMapSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	class CustomViewHodler extends RecyclerView.ViewHolder {
		TextView text_time,text_time_full;
		LinearLayout linear_time;
		public CustomViewHodler(View view) {
			super(view);
			text_time=(TextView) view.findViewById(R.id.text_time);
			text_time_full=(TextView) view.findViewById(R.id.text_time_full);
			linear_time=(LinearLayout) view.findViewById(R.id.linear_time);
		}
	}

	/**
	 * Marks one position true and every key from 0 to size-1 false. With four keys and position 2,
	 * the map ends as false, false, true, false. A position outside the keys adds a key first:
	 * with three keys and position 5, keys 0 to 3 become false and key 5 stays true.
	 */
	public void makeAllUnselect(int position){
		hashMapSelected.put(position, true);
		for(int i=0;i<hashMapSelected.size();i++){
			if(i!=position){
				hashMapSelected.put(i, false);
			}
		}
	}
	public interface IMethodCaller {
		void refreshMethod(String time_id,String time,String period);
	}
}
