/*
 * Shows the user's orders on two swipeable pages, previous requests at index 0 and open requests
 * at index 1, with two tab-like buttons above the pager. The pager opens on the open-requests
 * page. Selection styling is written in three places that must stay in step: the initial setup,
 * each button's click handler, and onPageSelected, which also runs when the user swipes.
 * Connectivity is handled by a receiver registered from onStart to onStop and by setting this
 * activity as listener in onResume, so an internet dialog is toggled on each change.
 */
package com.pritevel.pazar.Activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.pritevel.pazar.Fragment.OrdersOfflineFragment;
import com.pritevel.pazar.Fragment.OrdersOnlineFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.ToolsUtil;

/**
 * The two buttons, their icons and their labels are always restyled together, one set selected and
 * the other plain.
 */
public class MyOrdersActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private ViewPager viewPager;
    LinearLayout line_Online,line_Offlone;
    ImageView imge_back,img_orders_on,img_orders_off;
    LinearLayout linear_back;
    String language;
    TextView text_Offlone,text_Online,text_back;
    /**
     * One receiver object for the activity's lifetime, so each onStop unregisters exactly what the
     * matching onStart registered.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        // Any exception during setup is swallowed, leaving the remaining views unbound and the
        // screen partly built.
        try {
            setContentView(R.layout.activity_my_orders);
            ToolsUtil.CloseData(this);
            language= AppPreferences.getString(this, "language");
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            text_Offlone=(TextView) findViewById(R.id.text_Offlone);
            text_Online=(TextView) findViewById(R.id.text_Online);

            img_orders_on=(ImageView) findViewById(R.id.img_orders_on);
            img_orders_off=(ImageView) findViewById(R.id.img_orders_off);
            img_orders_off=(ImageView) findViewById(R.id.img_orders_off);
            line_Online=(LinearLayout)findViewById(R.id.line_Online);
            line_Offlone=(LinearLayout)findViewById(R.id.line_Offlone);
            text_back=(TextView) findViewById(R.id.text_back);
            imge_back=(ImageView) findViewById(R.id.imge_back);
            linear_back=(LinearLayout) findViewById(R.id.linear_back);


            // Page order follows the order of the add calls: OrdersOfflineFragment becomes page 0
            // and OrdersOnlineFragment page 1, and every index used below depends on it. Page
            // titles come from string resources.
            final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), FragmentPagerItems
                    .with(this)
                    .add(getResources().getString(R.string.Previous_requests),OrdersOfflineFragment.class)
                    .add(getResources().getString(R.string.Requests_are_open), OrdersOnlineFragment.class)//مفتوح
                    .create());


            viewPager.setAdapter(adapter);
            // The page change listener is attached further down, so this initial selection fires
            // nothing there and the lines below apply page 1's styling by hand.
            viewPager.setCurrentItem(1);
            line_Online.setBackgroundResource(R.drawable.shape_btn_selected);
            // Resource id 0 removes any background, which is how the unselected button is drawn.
            line_Offlone.setBackgroundResource(0);
            img_orders_off.setColorFilter(getResources().getColor(R.color.color_edet_text));
            img_orders_on.setColorFilter(getResources().getColor(R.color.whit));
            text_Online.setTextColor(getResources().getColor(R.color.whit));
            text_Offlone.setTextColor(getResources().getColor(R.color.color_edet_text));

            // Selects the open-requests page and restyles at once; onPageSelected applies the same
            // styling again when the page actually changes, so both must agree.
            line_Online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                    line_Online.setBackgroundResource(R.drawable.shape_btn_selected);
                    line_Offlone.setBackgroundResource(0);
                    img_orders_off.setColorFilter(getResources().getColor(R.color.color_edet_text));
                    img_orders_on.setColorFilter(getResources().getColor(R.color.whit));
                    text_Online.setTextColor(getResources().getColor(R.color.whit));
                    text_Offlone.setTextColor(getResources().getColor(R.color.color_edet_text));

                }
            });

            // Mirror of the handler above for page 0: the previous-requests button takes the
            // selected shape and white colours, the open-requests button turns plain.
            line_Offlone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                    line_Online.setBackgroundResource(0);
                    line_Offlone.setBackgroundResource(R.drawable.shape_btn_selected);

                    img_orders_off.setColorFilter(getResources().getColor(R.color.whit));
                    img_orders_on.setColorFilter(getResources().getColor(R.color.color_edet_text));
                    text_Online.setTextColor(getResources().getColor(R.color.color_edet_text));
                    text_Offlone.setTextColor(getResources().getColor(R.color.whit));

                }
            });

            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });

            // Arabic is written right to left, so its back arrow points right and every other
            // language gets the left arrow.
            if (language.equals("ar")){
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            }else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));

            }

            // Keeps the buttons in step when the user swipes between pages instead of tapping.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int index) {
                    // Only indices 0 and 1 exist, matching the two pages added to the adapter; any
                    // other index leaves the styling unchanged.
                    if (index==0){
                        line_Online.setBackgroundResource(0);
                        line_Offlone.setBackgroundResource(R.drawable.shape_btn_selected);
                        img_orders_off.setColorFilter(getResources().getColor(R.color.whit));
                        img_orders_on.setColorFilter(getResources().getColor(R.color.color_edet_text));
                        text_Online.setTextColor(getResources().getColor(R.color.color_edet_text));
                        text_Offlone.setTextColor(getResources().getColor(R.color.whit));

                    }else if (index==1){
                        line_Online.setBackgroundResource(R.drawable.shape_btn_selected);
                        line_Offlone.setBackgroundResource(0);
                        img_orders_off.setColorFilter(getResources().getColor(R.color.color_edet_text));
                        img_orders_on.setColorFilter(getResources().getColor(R.color.whit));
                        text_Online.setTextColor(getResources().getColor(R.color.whit));
                        text_Offlone.setTextColor(getResources().getColor(R.color.color_edet_text));

                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });


            // Bold font from ToolsUtil for both button labels and the back text.
            text_Online.setTypeface(ToolsUtil.getFontBold(this));
            text_Offlone.setTypeface(ToolsUtil.getFontBold(this));
            text_back.setTypeface(ToolsUtil.getFontBold(this));

            // Hands the current connection state to the internet dialog helper once at creation;
            // later changes come through onNetworkConnectionChanged.
            ToolsUtil.showDialog_intetnet(this,ConnectivityReceiver.isConnected());


        } catch (Exception e) {
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected", isConnected + "");
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        }else {
            ToolsUtil.showDialog_intetnet(this,isConnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // register connection status listener
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        // Registers for connectivity broadcasts while the activity is started; onStop is the
        // paired removal.
        super.onStart();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        // An IllegalArgumentException from unregistering a receiver that was never registered is
        // swallowed here.
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {

        }
    }
}
