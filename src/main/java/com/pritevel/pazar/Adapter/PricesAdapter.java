/*
 * Fills price rows from mylist, each showing the item's text and price, with the price colored by
 * position. The superclass is built without the list, so getCount returns mylist's size and
 * getView reads mylist directly.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritevel.pazar.Models.ItemPrices;
import com.pritevel.pazar.R;

import java.util.List;

public class PricesAdapter extends ArrayAdapter {
    String language;
    private List<ItemPrices> mylist;
    private Context context;




       public PricesAdapter(Context context, int textViewResourceId, List<ItemPrices> mylist) {
           super(context, textViewResourceId);
           this.mylist = mylist;
           this.context = context;

       }
   @Override
       public View getView(final int position, View convertView, ViewGroup parent) {



      // A new row is inflated on every call; convertView is not reused.
      View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_prices, parent, false);
        TextView price = (TextView)view.findViewById(R.id.price);




        TextView text = (TextView)view.findViewById(R.id.text);





        text.setText(""+mylist.get(position).getText());
        price.setText(""+mylist.get(position).getPrice());

        // The first row gets color_edet_text, the last color_red and any row between them
        // color_orange. Three rows give edet_text, orange, red, and a single row counts as first.
        if (position==0){
            price.setTextColor(context.getResources().getColor(R.color.color_edet_text));


        }else if (position==mylist.size()-1){
            price.setTextColor(context.getResources().getColor(R.color.color_red));

        }else {
            price.setTextColor(context.getResources().getColor(R.color.color_orange));


        }



        return view;
    }


    @Override
    public int getCount() {

        return mylist.size();
    }

}
