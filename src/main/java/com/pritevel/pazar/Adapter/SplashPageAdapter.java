/*
 * Pages a slider of images with captions. instantiateItem inflates a page and loads its image with
 * Picasso while a progress bar shows. It renders the caption as HTML, adds the page to the
 * container and returns the view itself as the page key. destroyItem removes that view, and
 * isViewFromObject matches pages by identity.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SplashPageAdapter extends PagerAdapter {


    private Context context;
  List<ItemSliders> data;



    public SplashPageAdapter(Context context, List<ItemSliders> data) {
        this.context = context;

        this.data=data;
    }



    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_splash, null);
        TextView text_name = (TextView)view.findViewById(R.id.text_name);
        ImageView img_slaed =(ImageView)view.findViewById(R.id.img_slaed);
        final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        // An image value that is null, empty or the literal text "null" counts as missing. The
        // default drawable is then shown and the progress bar hidden at once.
        if (data.get(position).getImge()!=null &&!data.get(position).getImge().isEmpty() && !data.get(position).getImge().equals("null") ){


            // A failed load shows the error drawable, and both callbacks hide the progress bar, so
            // it does not stay visible once loading ends.
            Picasso.get().load(data.get(position).getImge()).error(R.drawable.img_default).into(img_slaed, new Callback() {
                @Override
                public void onSuccess() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        }else {

            progressBar.setVisibility(View.GONE);
            img_slaed.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
        }
        // The caption gets the same three checks, and a missing caption shows empty text.
        if (data.get(position).getText()!=null &&!data.get(position).getText().isEmpty() && !data.get(position).getText().equals("null") ){
            text_name.setText(Html.fromHtml(data.get(position).getText()));

        }else{
            text_name.setText("");

        }


        text_name.setTypeface(ToolsUtil.getFontRegular(context));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so a plain reference comparison is enough.
        return object == view;
    }


    public interface IMethodCaller {
        void refreshMethod(int position );

    }
}
