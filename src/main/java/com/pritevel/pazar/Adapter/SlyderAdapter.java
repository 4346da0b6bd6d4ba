/*
 * Feeds a ViewPager with slider pages built from a list of ItemSliders. Each page shows an image
 * that, when tapped, uses its related_to code to open a product dialog, a category fragment, a
 * group or brand screen, or an external link. For code "1", GetItem fetches the product over HTTP
 * and builds a details dialog whose add, plus and minus controls keep a local cart table in step
 * with the quantity on screen. The dialog's favourite toggle calls AddFav or DeleteFav, which
 * update the shared isFavorite and imge_fav fields, so those fields follow the dialog built most
 * recently.
 */
package com.pritevel.pazar.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Activity.Brand_GroupActivity;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter whose pages are plain Views: each page's view is also its key object, added to the
 * container when created and removed when destroyed.
 */
public class SlyderAdapter extends PagerAdapter {

    /**
     * Backing list: its size is the page count and positions index straight into it, including
     * later inside click listeners, so entries must stay at the positions the pager has already
     * built.
     */
    List<ItemSliders> data;
    private Context context;
    /**
     * Read from preferences at tap time and used to build the item URL and the group and brand
     * URLs.
     */
    String location_id , country_id;
    /**
     * Favourite icon of the most recently built product dialog; AddFav and DeleteFav repaint it
     * after a successful request.
     */
    ImageView imge_fav ;
    /**
     * Holds the is_favorite text for the current dialog; the favourite click compares it with
     * "true" to choose add or delete, and the requests overwrite it with "true" or "false".
     */
    String isFavorite = "";


    public SlyderAdapter(Context context, List<ItemSliders> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // There is no null check, so data must be non-null by the time the pager first asks for
        // the count.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the key, so an identity comparison
        // is enough.
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root takes no layout params from the container; it is
        // attached explicitly just before returning.
        View layout = inflater.inflate(R.layout.item_slyder, null);
        ImageView img_slaed = (ImageView)layout.findViewById(R.id.img_slaed);

        final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        // An image string that is null, empty or the literal text "null" skips loading; the
        // spinner is hidden and the default drawable is shown.
        if (data.get(position).getImge() != null && !data.get(position).getImge().isEmpty() && !data.get(position).getImge().equals("null")){
                progressBar.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously; both callbacks hide the spinner, and a failed load
                // shows img_default through error().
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


        // position is final, so this listener reads the same slider entry on every tap, even after
        // the pager has moved to other pages.
        img_slaed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are read on each tap, so a change of country or location is picked
                // up without rebuilding the page.
                country_id = AppPreferences.getString(context, "country_id");
                location_id = AppPreferences.getString(context, "location_id");

                // The related_to code selects the target; the checks are separate ifs, and a code
                // other than 1 to 6 makes the tap do nothing.
                String related_to = data.get(position).getRelated_to();

                // Code 1 fetches the product whose id is related_to_id and shows it in a details
                // dialog.
                if (related_to.equals("1")){
                    GetItem(data.get(position).getRelated_to_id(),location_id);
                }

                if (related_to.equals("2")){

                    // Code 2 opens the category whose id is related_to_id, with an empty
                    // sub-category id.
                    intent_category_and_sub_category(data.get(position).getRelated_to_id(),"");

                }

                if (related_to.equals("3")){

                    // Code 3 carries its parent category separately: category_id comes from
                    // getCategory_id, and related_to_id becomes the sub-category.
                    intent_category_and_sub_category(data.get(position).getCategory_id(),
                            data.get(position).getRelated_to_id());

                }

                if (related_to.equals("4")){

                    // Codes 4 and 6 differ only in the base URL. For example, a related_to_id of
                    // 12 with country 1 and location 7 appends 12?country_id=1&location_id=7 to
                    // the base.
                    String url = ToolsUtil.URL_GetGroup+data.get(position).getRelated_to_id()+"?country_id="+country_id+"&location_id="+location_id;
                    intent_group_brand(url);

                }

                if (related_to.equals("5")){

                    // Code 5 opens value in an external viewer, but only when ToolsUtil accepts it
                    // as a URL; otherwise the tap is ignored.
                    if (ToolsUtil.IsValidUrl(data.get(position).getValue())){

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+data.get(position).getValue()));
                        // NEW_TASK lets startActivity work even when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }

                if (related_to.equals("6")){
                    String url = ToolsUtil.URL_GetBrand+data.get(position).getRelated_to_id()+"?country_id="+country_id+"&location_id="+location_id;
                    intent_group_brand(url);
                }


            }
        });



        // The page is attached here because it was inflated without a parent.
        container.addView(layout);
        return layout;
    }

    /**
     * Passes the fully built URL to Brand_GroupActivity under the "url" extra, with NEW_TASK so a
     * non-Activity context can start it.
     */
    private void intent_group_brand(String url){
        Intent intent = new Intent(context, Brand_GroupActivity.class);
        intent.putExtra("url",url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Replaces whatever sits in R.id.context_fr with a DetailsCategoryFragment that carries both
     * ids. context must be a FragmentActivity hosting that container, or the cast fails.
     */
    private void intent_category_and_sub_category(String category_id, String sup_category_id) {
        Fragment fragment = new DetailsCategoryFragment();
        final FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        b.putString("category_id", category_id);
        b.putString("sup_category_id",sup_category_id);
        fragment.setArguments(b);
        fragmentTransaction.replace(R.id.context_fr, fragment);
        // Adding the transaction to the back stack lets Back return to the screen that held the
        // slider.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }




    /**
     * Fetches one product for the given location. A true status builds and shows the product
     * dialog; a false status shows the server message as an error toast instead.
     */
    private void GetItem(String item_id , String location_id ) {
        // The request URL is the item base, then the id, then ?location_id= with the location
        // passed in.
        ToolsUtil.Header(context).get(ToolsUtil.URL_Get_item+""+item_id+"?location_id="+location_id, new JsonHttpResponseHandler() {


            @Override
            public void onStart() {
                // The loading dialog opened here is closed again in onFinish.
                ToolsUtil.showDialog_loading(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    // response is parsed again from its text. Any key missing below throws
                    // JSONException, which drops to the catch, so no dialog is shown.
                    JSONObject resj = new JSONObject(response.toString());
                    boolean status = resj.getBoolean("status");
                    String message = resj.getString("message");

                    if (status) {

                        JSONObject data =resj.getJSONObject("data");
                        final String id = data.getString("id");
                        final String locale_name = data.getString("locale_name");
                        final String image = data.getString("image");
                        final String local_details = data.getString("local_details");
                        final String price = data.getString("price");
                        final String discount_price = data.getString("discount_price");
                        // amount and highest_quantity are read as ints; the smaller of the two
                        // caps the quantity that the add and plus buttons allow.
                        final int highest_quantity = data.getInt("highest_quantity");
                        final String local_unit = data.getString("local_unit");
                        // Stored in the shared field rather than a local, so the favourite click
                        // and the favourite requests see the same value.
                        isFavorite = data.getString("is_favorite");
                        final int amount = data.getInt("amount");
                        final String brand = data.getString("brand");
                        final String feature_image = data.getString("feature_image");

                        final String language  =  AppPreferences.getString(context, "language");
                        // A TokenS of 1 lets the cart buttons act; any other value shows the login
                        // dialog.
                        final int TokenS = AppPreferences.getInt(context, "TokenS");
                        // address_name must be non-null, non-empty and neither "null" nor "ar"
                        // before any cart change is allowed; otherwise the enter-address dialog
                        // appears.
                        final  String address_name  =  AppPreferences.getString(context, "address_name");

                        // One DataBaseAdapter serves every button of this dialog, for reading and
                        // writing the cart rows.
                        final DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);

                        final Dialog dialog = new Dialog(context,R.style.dialog_style);
                        dialog.setContentView(R.layout.item_dialog_details_products);

                        // Assigned to the field so AddFav and DeleteFav can repaint this dialog's
                        // icon once their requests complete.
                        imge_fav = (ImageView) dialog.findViewById(R.id.imge_fav);
                        TextView text_add_favorites = (TextView) dialog.findViewById(R.id.text_add_favorites);
                        TextView text_back = (TextView) dialog.findViewById(R.id.text_back);
                        ImageView imge_back = (ImageView) dialog.findViewById(R.id.imge_back);
                        LinearLayout linear_back = (LinearLayout) dialog.findViewById(R.id.linear_back);
                        LinearLayout linear_favorites = (LinearLayout) dialog.findViewById(R.id.linear_favorites);
                        RoundedImageView image_pro = (RoundedImageView) dialog.findViewById(R.id.image_pro);
                        RoundedImageView img_offer = (RoundedImageView) dialog.findViewById(R.id.img_offer);
                        TextView text_brand = (TextView) dialog.findViewById(R.id.text_brand);
                        TextView text_name = (TextView) dialog.findViewById(R.id.text_name);
                        TextView text_unit = (TextView) dialog.findViewById(R.id.text_unit);
                        FrameLayout frame_discount = (FrameLayout) dialog.findViewById(R.id.frame_discount);
                        TextView text_discount_currency = (TextView) dialog.findViewById(R.id.text_discount_currency);
                        TextView text_discount_Price = (TextView) dialog.findViewById(R.id.text_discount_Price);
                        TextView text_Price_currency = (TextView) dialog.findViewById(R.id.text_Price_currency);
                        TextView text_Price = (TextView) dialog.findViewById(R.id.text_Price);
                        // linear_add holds the minus, count and plus controls; the code shows
                        // either it or linear_add_to_cart, never both at once.
                        final FrameLayout linear_add = (FrameLayout) dialog.findViewById(R.id.linear_add);
                        final TextView text_num = (TextView) dialog.findViewById(R.id.text_num);
                        final ImageView butNext = (ImageView) dialog.findViewById(R.id.butNext);
                        final ImageView butPrev = (ImageView) dialog.findViewById(R.id.butPrevlOut);
                        final LinearLayout linear_add_to_cart = (LinearLayout) dialog.findViewById(R.id.linear_add_to_cart);
                        TextView text_add_to_cart = (TextView) dialog.findViewById(R.id.text_add_to_cart);
                        TextView text_detel = (TextView) dialog.findViewById(R.id.text_detel);
                        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);


                        // For "ar" the back arrow points right; every other language gets the left
                        // arrow.
                        if (language.equals("ar")){
                            imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                        }else {
                            imge_back.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));
                        }

                        try {
                            // A product that already has a cart count opens with the stepper
                            // showing that count instead of the add button; if the lookup throws,
                            // the add button stays.
                            int count  =  dataBaseAdapter.GetCountItemShoping(id);
                            if (count != 0){
                                linear_add.setVisibility(View.VISIBLE);
                                linear_add_to_cart.setVisibility(View.GONE);
                                text_num.setText(""+count);
                            }
                        }catch (Exception ex){

                        }

                        // Details, name, unit and brand all treat null, empty and "null" as
                        // absent; only the details view is also hidden.
                        if (local_details != null && !local_details.isEmpty() && !local_details.equals("null")){
                            text_detel.setText(local_details);
                            text_detel.setVisibility(View.VISIBLE);
                        }else {
                            text_detel.setText("");
                            text_detel.setVisibility(View.GONE);
                        }

                        if (locale_name != null && !locale_name.isEmpty() && !locale_name.equals("null")){
                            text_name.setText(locale_name);
                        }else {
                            text_name.setText("");
                        }

                        if (local_unit != null && !local_unit.isEmpty() && !local_unit.equals("null")){
                            text_unit.setText(local_unit);
                        }else {
                            text_unit.setText("");
                        }

                        if (image != null && !image.isEmpty() && !image.equals("null")){
                            progressBar.setVisibility(View.VISIBLE);
                            Picasso.get().load(image).error(R.drawable.img_default).into(image_pro, new Callback() {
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
                            image_pro.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default));
                        }

                        // Glide loads the feature image directly, with no spinner and no emptiness
                        // check.
                        Glide.with(context).load(feature_image).into(img_offer);

                        // A discount_price of "0" means no discount: price shows in the normal
                        // colour and the discount frame is hidden. Otherwise, with price 10 and
                        // discount_price 8, text_Price shows 8 in red and text_discount_Price
                        // shows 10 inside the visible discount frame.
                        if (discount_price.equals("0")){
                            frame_discount.setVisibility(View.GONE);
                            text_Price.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                            text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_edet_text));
                            text_Price.setText(price);
                            text_discount_Price.setText(discount_price);
                        }else {
                            frame_discount.setVisibility(View.VISIBLE);
                            text_Price.setTextColor(context.getResources().getColor(R.color.color_red));
                            text_Price_currency.setTextColor(context.getResources().getColor(R.color.color_red));
                            text_Price.setText(discount_price);
                            text_discount_Price.setText(price);

                        }

                        if (brand != null && !brand.isEmpty() && !brand.equals("null")){
                            text_brand.setText(brand);
                        }else {
                            text_brand.setText("");
                        }

                        // The icon reflects is_favorite when the dialog opens; after that only a
                        // successful AddFav or DeleteFav changes it.
                        if (isFavorite.equals("true")) {
                            imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));
                        }else {
                            imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                        }

                        linear_favorites.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads isFavorite at click time, so a second tap after a
                                // successful request takes the opposite action.
                                if (isFavorite.equals("true")) {
                                    DeleteFav(id);
                                }else {
                                    AddFav(id);
                                }
                            }
                        });

                        // Add button: vibrates, then must pass the login, address and stock checks
                        // before it raises the count by one and writes the cart row. Any exception
                        // inside is swallowed.
                        linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                             try {
                                 ((Vibrator)context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);
                                 if (TokenS ==1){
                                     if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")){
                                         // Stock of zero or less blocks the add and shows an
                                         // unavailable message naming the product.
                                         if (amount <= 0){
                                             ToolsUtil.showDialog(context,context.getResources().getString(R.string.product)+" "+locale_name+" "+context.getResources().getString(R.string.unavailable_moment),
                                                     context.getResources().getString(R.string.available_soon));
                                         }else {
                                             // The number shown in text_num is the working
                                             // quantity; the database is written from it, not read
                                             // back.
                                             int amount_Int = Integer.parseInt(text_num.getText().toString());
                                             // The cap is the smaller of the stock and
                                             // highest_quantity. With amount 5 and
                                             // highest_quantity 3 the cap is 3: a count of 2
                                             // becomes 3 and is saved, while a count of 3 opens
                                             // the chat dialog because stock exceeds the limit.
                                             // With amount 2 and highest_quantity 3 the cap is 2,
                                             // and reaching it shows the not-enough-stock dialog.
                                             double custodyCount = Math.min(amount, highest_quantity);

                                             // The count only grows while it is below the cap, so
                                             // a count already above it (stock went down) grows no
                                             // more.
                                             if (custodyCount <= amount_Int){
                                                 // Stock at or below highest_quantity means stock set
                                                 // the cap, so the attention dialog appears;
                                                 // otherwise the per-order limit did, so the chat
                                                 // offer appears.
                                                 if (amount <= highest_quantity){
                                                     ToolsUtil.showDialog(context,context.getResources().getString(R.string.Attention),
                                                             context.getResources().getString(R.string.remaining_amount_enough_buy_more));

                                                 }else {
                                                     ToolsUtil.showDialog_Chat(context,context.getResources().getString(R.string.amount_allowed),
                                                             context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                                 }

                                             }else {
                                                 if (v.getId() == R.id.linear_add_to_cart){
                                                     amount_Int ++;
                                                 }
                                                 text_num.setText(""+amount_Int);

                                                 String size_lis_price ;

                                                 // The cart row stores the price actually charged:
                                                 // price when discount_price is "0", otherwise
                                                 // discount_price. discount_price is also passed
                                                 // separately.
                                                 if (discount_price.equals("0")){
                                                     size_lis_price = price;
                                                 }else {
                                                     size_lis_price = discount_price;
                                                 }

                                                 // When IsNullShopingItem returns false for this id,
                                                 // a full row is inserted with the new count and
                                                 // stock; otherwise only the quantity is updated. id
                                                 // must parse as an int, or the click ends in the
                                                 // silent catch.
                                                 if (!dataBaseAdapter.IsNullShopingItem(Integer.parseInt(id))) {
                                                     dataBaseAdapter.InsertToShoping(Integer.parseInt(id),
                                                             locale_name,
                                                             image,
                                                             size_lis_price,
                                                             discount_price,
                                                             local_unit,
                                                             brand,
                                                             highest_quantity,
                                                             amount_Int,
                                                             amount);
                                                 } else {
                                                     dataBaseAdapter.UpdateToStores("" + id, "" + amount_Int);
                                                 }
                                                 // The add button gives way to the stepper once the
                                                 // product has a count.
                                                 linear_add.setVisibility(View.VISIBLE);
                                                 linear_add_to_cart.setVisibility(View.GONE);

                                                // The host is told to refresh only if it implements
                                                // ProductsAdapter.IMethodCaller.
                                                if (context instanceof ProductsAdapter.IMethodCaller){
                                                    ((ProductsAdapter.IMethodCaller)context).refreshMethod();
                                                }

                                             }

                                         }

                                     }else{
                                         ToolsUtil.showDialog(context,context.getResources().getString(R.string.Please_enter_address),
                                                 context.getResources().getString(R.string.Products_delivery_address));
                                     }


                                 }else {
                                     ToolsUtil.showDialog_login(context);
                                 }
                             }catch (Exception ex){

                             }
                            }
                        });

                        // Plus button: same checks, cap and database write as the add button, but
                        // it leaves the stepper as it is, since the stepper is already showing.
                        butNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                try {
                                    ((Vibrator)context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);
                                    if (TokenS ==1){

                                        if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")){
                                            if (amount <= 0){
                                                ToolsUtil.showDialog(context,context.getResources().getString(R.string.product)+" "+locale_name+" "+context.getResources().getString(R.string.unavailable_moment),
                                                        context.getResources().getString(R.string.available_soon));
                                            }else {
                                                int amount_Int = Integer.parseInt(text_num.getText().toString());

                                                double custodyCount = Math.min(amount, highest_quantity);

                                                if (custodyCount <= amount_Int){

                                                    if (amount <= highest_quantity){
                                                        ToolsUtil.showDialog(context,context.getResources().getString(R.string.Attention),
                                                                context.getResources().getString(R.string.remaining_amount_enough_buy_more));

                                                    }else {
                                                        ToolsUtil.showDialog_Chat(context,context.getResources().getString(R.string.amount_allowed),
                                                                context.getResources().getString(R.string.Do_you_want_to_communicate_us));
                                                    }

                                                }else {
                                                    if (v.getId() == R.id.butNext){
                                                        amount_Int ++;
                                                    }


                                                    text_num.setText(""+amount_Int);

                                                    String size_lis_price ;

                                                    if (discount_price.equals("0")){
                                                        size_lis_price = price;
                                                    }else {
                                                        size_lis_price = discount_price;
                                                    }


                                                    if (!dataBaseAdapter.IsNullShopingItem(Integer.parseInt(id))) {
                                                        dataBaseAdapter.InsertToShoping(Integer.parseInt(id),
                                                                locale_name,
                                                                image,
                                                                size_lis_price,
                                                                discount_price,
                                                                local_unit,
                                                                brand,
                                                                highest_quantity,
                                                                amount_Int,
                                                                amount);
                                                    } else {
                                                        dataBaseAdapter.UpdateToStores("" + id, "" + amount_Int);
                                                    }

                                                    if (context instanceof ProductsAdapter.IMethodCaller){
                                                        ((ProductsAdapter.IMethodCaller)context).refreshMethod();
                                                    }
                                                }


                                            }

                                        }else{
                                            ToolsUtil.showDialog(context,context.getResources().getString(R.string.Please_enter_address),
                                                    context.getResources().getString(R.string.Products_delivery_address));
                                        }

                                    }else {
                                        ToolsUtil.showDialog_login(context);
                                    }

                                }catch (Exception ex){

                                }

                            }
                        });

                        // Minus button: it has no stock check, since lowering the count cannot
                        // pass a cap, but it still needs login and an address.
                        butPrev.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ((Vibrator)context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(100);
                                    if (TokenS ==1){
                                        if (address_name != null && !address_name.isEmpty() && !address_name.equals("null") && !address_name.equals("ar")){
                                            int amount_Int = Integer.parseInt(text_num.getText().toString());

                                            if (v.getId() == R.id.butPrevlOut){
                                                // The count never drops below 0. From 1 it reaches
                                                // 0, so the cart row is deleted and the add button
                                                // returns; from 3 it becomes 2, and only the stored
                                                // quantity changes.
                                                if (amount_Int > 0){
                                                    amount_Int --;
                                                }

                                            }

                                            text_num.setText(""+amount_Int);


                                            if (amount_Int == 0) {
                                                text_num.setText("0");
                                                dataBaseAdapter.deleById(id);
                                                linear_add.setVisibility(View.GONE);
                                                linear_add_to_cart.setVisibility(View.VISIBLE);
                                            } else {
                                                dataBaseAdapter.UpdateToStores(id, "" + amount_Int);
                                            }

                                            if (context instanceof ProductsAdapter.IMethodCaller){
                                                ((ProductsAdapter.IMethodCaller)context).refreshMethod();
                                            }

                                        }else{
                                            ToolsUtil.showDialog(context,context.getResources().getString(R.string.Please_enter_address),
                                                    context.getResources().getString(R.string.Products_delivery_address));
                                        }

                                    }else {
                                        ToolsUtil.showDialog_login(context);
                                    }

                                }catch (Exception ex){

                                }
                            }
                        });

                        // The back row dismisses the dialog; each button has already written its
                        // change to the database when tapped.
                        linear_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Shown only after every view and listener has been set up.
                        dialog.show();

                    } else {
                        new CustomToastError(context, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Hides the loading dialog on a parse failure; onFinish hides it again
                    // afterwards.
                    ToolsUtil.hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    public interface IMethodCaller{
        void refreshMethod();
    }


    public interface IMethodLocation{
        void locationMethod();

    }


    /**
     * Posts item_id to the add-favourite endpoint. On success it sets isFavorite to "true" and
     * fills the icon of the most recently built dialog.
     */
    private void AddFav(String item_id) {
        RequestParams postParams = new RequestParams();
        try {
            postParams.put("item_id", item_id);

        } catch (Exception e) {
        }
        ToolsUtil.Header(context).post(ToolsUtil.URL_post_AddFav, postParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject resj = new JSONObject(response.toString());
                    boolean status = resj.getBoolean("status");
                    String message = resj.getString("message");
                    // error_code is read before status is checked, so a response without it ends
                    // in the ignored catch and nothing on screen changes.
                    int error_code = resj.getInt("error_code");

                    if (status) {
                        // Drops the stored "homes" entry in Hawk once the favourite state has
                        // changed.
                        Hawk.delete("homes");
                        isFavorite = "true";
                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav));

                    } else {
                        // Error code 106 sends the user through ReLoginUser; every other failure
                        // shows the server message as an error toast.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(context);
                        } else {
                            new CustomToastError(context, message).show();
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Works like AddFav but sends an HTTP DELETE with the id appended to the URL. Success sets
     * isFavorite to "false" and shows the empty icon.
     */
    private void DeleteFav(String item_id) {
        ToolsUtil.Header(context).delete(ToolsUtil.URL_post_DeleteFav + item_id, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {

                    JSONObject resj = new JSONObject(response.toString());
                    boolean status = resj.getBoolean("status");
                    String message = resj.getString("message");
                    int error_code = resj.getInt("error_code");
                    if (status) {
                        // Like the add path, this clears the stored "homes" entry before updating
                        // the shared favourite state.
                        Hawk.delete("homes");
                        isFavorite = "false";
                        imge_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_fav));
                    } else {
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(context);
                        } else {
                            new CustomToastError(context, message).show();
                        }

                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFinish() {
            }


        });
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added, using the view it returned as the key.
        container.removeView((View) object);
    }

}
