/*
 * Builds the home screen's category grid and a promo slider. Categories come from the Hawk cache
 * under "categories" when present; otherwise, and on every pull-to-refresh, Get_Categories fetches
 * the country's list, writes it back to the cache and rebuilds the 3-column grid through
 * GetCategories. The slider is drawn only from the "sliders" cache entry, and nothing here fetches
 * it. A Timer thread posts to a main-thread Handler to advance the slider, and onDestroyView
 * cancels that timer. During a request the refresh spinner and a full-screen loading dialog are
 * shown together and hidden together.
 */
package com.pritevel.pazar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Adapter.CategoriesAdapter;
import com.pritevel.pazar.Adapter.SlyderAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemCategories;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {


    /**
     * Read once from AppPreferences in onCreateView; every later fetch, including pull-to-refresh,
     * reuses country_id without rereading it.
     */
    String country_id, location_id, delivery_time, delivery_day;

    RecyclerView recycler_categories;
    SwipeRefreshLayout swipyrefreshlayout;

    ArrayList<ItemCategories> itemCategories;
    CategoriesAdapter categoriesAdapter;

    LinearLayout liner_toolbar_home, linear_address_time, linear_sliders;
    TextView text_connection_time;

    ViewPager pager;
    SlyderAdapter slyderAdapter;
    CircleIndicator indicator;
    private Dialog dialog;
    ArrayList<ItemSliders> itemSliders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);


        try {
            country_id = AppPreferences.getString(getContext(), "country_id");
            location_id = AppPreferences.getString(getContext(), "location_id");
            delivery_time = AppPreferences.getString(getContext(), "delivery_time");
            delivery_day = AppPreferences.getString(getContext(), "delivery_day");

            recycler_categories = view.findViewById(R.id.recycler_categories);
            swipyrefreshlayout = view.findViewById(R.id.swipyrefreshlayout);

            indicator = view.findViewById(R.id.indicator);
            pager = view.findViewById(R.id.pager);
            linear_sliders = view.findViewById(R.id.linear_sliders);


            // Looked up in the host activity rather than in this fragment's view; if the
            // activity's layout lacks them, the setVisibility calls throw and the catch below
            // skips every remaining setup step.
            liner_toolbar_home = getActivity().findViewById(R.id.liner_toolbar_home);
            linear_address_time = getActivity().findViewById(R.id.linear_address_time);
            text_connection_time =  getActivity().findViewById(R.id.text_connection_time);



            liner_toolbar_home.setVisibility(View.VISIBLE);
            linear_address_time.setVisibility(View.VISIBLE);

            swipyrefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.color_orange), getResources().getColor(R.color.color_green));
            swipyrefreshlayout.setRefreshing(false);

            recycler_categories.setNestedScrollingEnabled(false);

            // With a chosen slot, e.g. day "Monday" and time "10:00", the bar reads "Monday
            // 10:00"; an empty time falls back to the prompt string.
            if (!delivery_time.isEmpty()){
                text_connection_time.setText(delivery_day+" "+delivery_time);
            }else {
                text_connection_time.setText(getResources().getString(R.string.Choose_connection_time));
            }

            // A cached list is shown without any request, so the network is only used here when
            // nothing is stored under "categories", which Get_Categories fills on each successful
            // load.
            if (Hawk.get("categories") != null) {

                itemCategories = new ArrayList<>();

                itemCategories = Hawk.get("categories");
                GetCategories(itemCategories);


            }
            else {
                Get_Categories(country_id);
            }

            // When nothing is stored the whole slider block is hidden and no timer is started.
            if (Hawk.get("sliders") != null) {
                linear_sliders.setVisibility(View.VISIBLE);
                itemSliders = new ArrayList<>();
                itemSliders =  Hawk.get("sliders");
                Get_Sliders(itemSliders);


            }
            else {
                linear_sliders.setVisibility(View.GONE);
            }

            // Only attaches the pull-to-refresh listener; nothing is fetched until the user pulls.
            refresh();

        } catch (Exception e) {
        }
        // Any exception above is swallowed, so a failed step leaves the later setup undone, but
        // the inflated view is still returned.
        return view;
    }

    private void Get_Categories(String country_id) {
        // The field gets a fresh list before the request, and the parsed entries are added to this
        // new list.
        itemCategories = new ArrayList<>();

        ToolsUtil.Header(getContext()).get(ToolsUtil.URL_Get_Category + country_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // onFinish turns both the spinner and the dialog off again after success and
                // failure alike.
                swipyrefreshlayout.setRefreshing(true);
                showDialog_loading(getContext());
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());
                try {

                    JSONObject json = new JSONObject(response.toString());

                    // Expects a "status" boolean and a "message" string at the top level; a
                    // missing key throws JSONException, and nothing is shown or cached.
                    boolean status = json.getBoolean("status");
                    String message = json.getString("message");

                    if (status) {

                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Every field is read as a string, so a missing key in any one entry
                            // aborts the loop and leaves the grid and cache untouched, though
                            // itemCategories keeps the entries parsed so far.
                            String id = jsonObject.getString("id");
                            String locale_name = jsonObject.getString("locale_name");
                            String image_small_url = jsonObject.getString("image_small_url");
                            String image_large_url = jsonObject.getString("image_large_url");
                            String active = jsonObject.getString("active");

                            itemCategories.add(new ItemCategories(id,locale_name, image_small_url, image_large_url, active));
                        }

                        // Cached before display, so the next onCreateView can skip the request.
                        Hawk.put("categories", itemCategories);
                        GetCategories(itemCategories);

                    } else {
                        // A false status shows the server's message as an error toast and leaves
                        // the existing grid as it was.
                        new CustomToastError(getContext(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipyrefreshlayout.setRefreshing(false);
                    hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                swipyrefreshlayout.setRefreshing(false);
                hideDialog_loading();
            }
        });
    }


    /**
     * Builds a new 3-column manager and adapter on each call instead of updating the old adapter,
     * so whichever list is passed becomes the one shown.
     */
    private void GetCategories(List<ItemCategories> itemCategories) {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recycler_categories.setLayoutManager(manager);
        categoriesAdapter = new CategoriesAdapter(getContext(), itemCategories, 3);
        recycler_categories.setAdapter(categoriesAdapter);
        categoriesAdapter.notifyDataSetChanged();

    }

    /**
     * Next page the timer will show; Get_Sliders does not reset it, so it carries over when the
     * slider is built again.
     */
    int currentPage = 0;
    Timer timer;
    /**
     * The first advance comes 500 ms after scheduling, and then one comes every 3000 ms.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;

    private void Get_Sliders(List<ItemSliders> itemSliders) {

        slyderAdapter = new SlyderAdapter(getContext(),itemSliders);
        pager.setAdapter(slyderAdapter);
        indicator.setViewPager(pager);
        slyderAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        // Keeps every slide alive offscreen, so the pager does not drop and rebuild slider pages
        // while it cycles.
        pager.setOffscreenPageLimit(itemSliders.size());
        linear_sliders.setVisibility(View.VISIBLE);


        // Cancels a timer left from an earlier call, so only one auto-advance runs at a time.
        if (timer != null){
            timer.cancel();
        }


        // Bound to the thread calling Get_Sliders, which is the main thread from onCreateView, so
        // Update runs there even though the Timer fires on its own thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                try {
                    // The post-increment shows currentPage and then moves on. With 3 slides the
                    // pages go 0, 1, 2; on the fourth tick currentPage equals 3, is reset, and
                    // page 0 shows again.
                    if (currentPage == itemSliders.size()) {
                        currentPage = 0;
                    }
                    pager.setCurrentItem(currentPage++, true);
                }catch (Exception e){}

            }
        };


        timer = new Timer(); // This will create a new Thread
        timer .schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);


        // Any touch stops auto-advance, and only a new Get_Sliders call starts another timer.
        // Returning false leaves the event to the pager, so swipes still work.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    timer.cancel();
                }catch (Exception e) {}

                return false;
            }
        });
    }

    /**
     * The pager goes with the view, so its auto-advance stops here; onCreateView starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Returns early while a dialog is already showing, so overlapping requests share one dialog
     * instead of stacking them. The dialog can't be cancelled by the user, so it stays until
     * hideDialog_loading runs.
     */
    public void showDialog_loading(Context activity) {

        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ImageView custom_loading_imageView = dialog.findViewById(R.id.custom_loading_imageView);
            Glide.with(activity).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(custom_loading_imageView);
            dialog.show();


        } catch (Exception e) {

        }

    }

    public void hideDialog_loading() {

        try {

            // Before any dialog was created the field is null, and the resulting exception is
            // caught and ignored.
            dialog.dismiss();


        } catch (Exception e) {

        }

    }

    public void refresh() {
        // Empties the current list first, so the grid clears while the new request runs;
        // Get_Categories then starts a new list for the result.
        swipyrefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (itemCategories.size() > 0) {
                    itemCategories.clear();
                    categoriesAdapter.notifyItemRemoved(itemCategories.size());
                    categoriesAdapter.notifyDataSetChanged();
                }
                Get_Categories(country_id);

            }
        });
    }


}
