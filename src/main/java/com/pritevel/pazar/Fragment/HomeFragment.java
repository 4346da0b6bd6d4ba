/*
 * Shows the home screen as a vertical list of server-defined sections, with the delivery day and
 * time from saved preferences shown in the host activity's toolbar. onCreateView reads the
 * country, location and delivery preferences. It then either renders the section list cached in
 * Hawk under "homes" or requests it through Get_Home. Get_Home turns each section into an ItemHome
 * holding typed item lists, caches the whole list under "homes" and passes it to GetHome, which
 * builds a fresh HomeAdapter. Pull-to-refresh empties the shown list and calls Get_Home again.
 * showDialog_loading and hideDialog_loading share the dialog field, so the fragment shows at most
 * one loading dialog of its own at a time.
 */
package com.pritevel.pazar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Adapter.HomeAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemBrand;
import com.pritevel.pazar.Models.ItemCategories;
import com.pritevel.pazar.Models.ItemHome;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Spinner that Get_Home turns on in onStart and off in onFinish; pull-to-refresh on it
     * triggers a new request.
     */
    SwipeRefreshLayout swipyrefreshlayout;
    LinearLayout liner_toolbar_home;
    RecyclerView recycler_home;
    HomeAdapter homeAdapter;
    TextView text_connection_time;
    LinearLayout linear_address_time;

    /**
     * Current section list; Get_Home replaces it with a new list on each request, and GetHome
     * hands it to a new adapter.
     */
    ArrayList<ItemHome> itemHomes;
    /**
     * country_id and location_id are read once per view creation and form the query of every home
     * request, including refreshes.
     */
    String location_id;
    String country_id;
    String delivery_time;
    String delivery_day;
    /**
     * Loading dialog currently owned by this fragment; null until the first request starts.
     */
    Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Any exception during setup is swallowed, so a missing view, for example a toolbar view
        // absent from the host activity, leaves the root inflated but unconfigured.
        try {
            country_id = AppPreferences.getString(getContext(), "country_id");
            location_id = AppPreferences.getString(getContext(), "location_id");
            delivery_time = AppPreferences.getString(getContext(), "delivery_time");
            delivery_day = AppPreferences.getString(getContext(), "delivery_day");

            recycler_home = root.findViewById(R.id.recycler_home);
            swipyrefreshlayout = (SwipeRefreshLayout) root.findViewById(R.id.swipyrefreshlayout);
            // These toolbar views belong to the host activity's layout, not this fragment's, so
            // the fragment must be attached when this runs.
            liner_toolbar_home = (LinearLayout) getActivity().findViewById(R.id.liner_toolbar_home);
            linear_address_time = (LinearLayout) getActivity().findViewById(R.id.linear_address_time);
            text_connection_time = getActivity().findViewById(R.id.text_connection_time);

            liner_toolbar_home.setVisibility(View.VISIBLE);
            linear_address_time.setVisibility(View.VISIBLE);
            swipyrefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.color_orange), getResources().getColor(R.color.color_green));
            swipyrefreshlayout.setRefreshing(false);
            recycler_home.setNestedScrollingEnabled(false);
            // A saved delivery time is shown together with its day, for example day "Monday" and
            // time "10:00" give "Monday 10:00"; an empty time shows the choose-time prompt
            // instead.
            if (!delivery_time.isEmpty()) {
                text_connection_time.setText(delivery_day + " " + delivery_time
                );
            } else {

                text_connection_time.setText(getResources().getString(R.string.Choose_connection_time)
                );
            }
            // A cached list takes priority: with "homes" in Hawk, view creation sends no request,
            // and the server is reached only through pull-to-refresh.
            if (Hawk.get("homes") != null) {
                itemHomes = new ArrayList<>();
                // The empty list made on the line above is replaced at once by the cached one.
                itemHomes = Hawk.get("homes");
                GetHome(itemHomes);
            } else {
                Get_Home(country_id, location_id);
            }
            // Registers the pull-to-refresh listener; it does not itself fetch anything.
            refresh();
        } catch (Exception e) {
        }
        return root;
    }

    /**
     * Fetches all home sections for the given country and location, and renders them only when the
     * response status is true.
     */
    private void Get_Home(String country_id, String location_id) {
        // A fresh list per request, filled section by section in onSuccess.
        itemHomes = new ArrayList<>();

        // The request URL is the base URL followed directly by country_id, then "&location_id="
        // and location_id, for example "5" and "12" give base + "5&location_id=12".
        ToolsUtil.Header(getContext()).get(ToolsUtil.URL_Get_home + country_id + "&location_id=" + location_id, new JsonHttpResponseHandler() {
            // Per-section working lists; each is reassigned to a new list for every section, so no
            // two ItemHome objects share a list.
            ArrayList<ItemCategories> itemCategories;
            ArrayList<ItemProducts> itemProducts;
            ArrayList<ItemSliders> itemSliders;
            ArrayList<ItemBrand> itemBrand;
            @Override
            public void onStart() {
                swipyrefreshlayout.setRefreshing(true);
                // The dialog is created with the fragment's current context, so a detached
                // fragment passes null here and the attempt fails silently inside
                // showDialog_loading.
                showDialog_loading(getContext());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("responseccc", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // All three keys are required; a missing one throws JSONException and nothing
                    // is rendered or cached.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    if (status) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject objData = data.getJSONObject(i);
                            String id = objData.getString("id");
                            String title = objData.getString("title");
                            String description = objData.getString("description");
                            // The section type selects which list is filled: 1 categories, 2
                            // brands, 3 or 8 products, any other value sliders.
                            int type = objData.getInt("type");
                            JSONArray items = objData.getJSONArray("items");
                            itemCategories=new ArrayList<>();
                            itemProducts=new ArrayList<>();
                            itemSliders=new ArrayList<>();
                            itemBrand=new ArrayList<>();
                            if (type == 1) {
                                if (items.length() > 0) {
                                    for (int a = 0; a < items.length(); a++) {
                                        JSONObject objitems = items.getJSONObject(a);
                                        String id_items = objitems.getString("id");
                                        String locale_name = objitems.getString("locale_name");
                                        String image_small_url = objitems.getString("image_small_url");
                                        String image_large_url = objitems.getString("image_large_url");
                                        String active = objitems.getString("active");

                                        itemCategories.add(new ItemCategories(id_items, locale_name, image_small_url, image_large_url, active));
                                    }
                                   // Category items are also cached under "categories"; if several
                                   // type 1 sections have items, the last of them is what stays
                                   // stored.
                                   Hawk.put("categories",itemCategories);
                                }
                            } else if (type == 3 || type == 8) {
                                if (items.length() > 0) {
                                    for (int b = 0; b < items.length(); b++) {
                                        JSONObject objItems = items.getJSONObject(b);
                                        String id_items = objItems.getString("id");
                                        String locale_name = objItems.getString("locale_name");
                                        String image = objItems.getString("image");
                                        String local_details = objItems.getString("local_details");
                                        String price = objItems.getString("price");
                                        String discount_price = objItems.getString("discount_price");
                                        // highest_quantity and amount must be integers; any
                                        // missing or mistyped field throws and ends parsing of the
                                        // whole response, so no section is shown.
                                        int highest_quantity = objItems.getInt("highest_quantity");
                                        String local_unit = objItems.getString("local_unit");
                                        String is_favorite = objItems.getString("is_favorite");
                                        int amount = objItems.getInt("amount");
                                        String brand = objItems.getString("brand");
                                        String feature_image = objItems.getString("feature_image");

                                        itemProducts.add(new ItemProducts(id_items, locale_name, image, local_details, price, discount_price, highest_quantity, local_unit, is_favorite, amount, brand, feature_image));

                                    }
                                }
                            } else if (type == 2) {
                                if (items.length() > 0) {
                                    for (int p = 0; p < items.length(); p++) {
                                        JSONObject objItems = items.getJSONObject(p);
                                        String id_items = objItems.getString("id");
                                        String name = objItems.getString("name");
                                        String locale_name = objItems.getString("locale_name");

                                       String imageurl = objItems.getString("image_url");
                                        itemBrand.add(new ItemBrand(id_items, name, locale_name, imageurl));

                                    }
                                }
                            } else {
                                // every other section type carries sliders
                                if (items.length() > 0) {
                                    for (int c = 0; c < items.length(); c++) {
                                        JSONObject objitems = items.getJSONObject(c);
                                        String id_items = objitems.getString("id");
                                        String text = objitems.getString("text");
                                        String image_url = objitems.getString("image_url");
                                        String value = objitems.getString("value");
                                        String related_to = objitems.getString("related_to");
                                        String related_to_id = objitems.getString("related_to_id");
                                        String category_id = objitems.getString("category_id");
                                        itemSliders.add(new ItemSliders(id_items, text, image_url, value, related_to, related_to_id, category_id));
                                    }
                                }
                            }
                            // These four section keys are optional and default to an empty string
                            // when absent.
                            String background_color="";
                            if (objData.has("background_color")){
                                background_color = objData.getString("background_color");
                            }
                            String text_color="";
                            if (objData.has("text_color")){
                                text_color = objData.getString("text_color");
                            }
                            String banner="";
                            if (objData.has("banner")){
                                banner = objData.getString("banner");
                            }
                            String group_id="";
                            if (objData.has("group_id")){
                                group_id = objData.getString("group_id");
                            }

                            // Each ItemHome receives all four lists, but only the one matching its
                            // type has been filled; the others are empty.
                            itemHomes.add(new ItemHome(id, title, description,banner, type,background_color,text_color,group_id, itemCategories, itemProducts, itemSliders,itemBrand));
                        }
                        // Overwrites the cache, so the next view creation renders this list
                        // without a request.
                        Hawk.put("homes", itemHomes);
                        GetHome(itemHomes);

                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(getContext());
                    } else {
                        new CustomToastError(getContext(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stops the spinner and dialog at once on a parse failure; the old cache is
                    // kept and the partly filled list is not displayed.
                    swipyrefreshlayout.setRefreshing(false);
                    hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                // Runs after every request, successful or not, so the spinner and dialog always
                // end here.
                swipyrefreshlayout.setRefreshing(false);
              hideDialog_loading();
            }
        });
    }

    /**
     * Leaving the screen recycles the home rows, which stops the slider's timer. A new view
     * builds a new adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the list as the view goes away.
        recycler_home.setAdapter(null);
    }

    /**
     * Builds a new layout manager and a new adapter on every call, so each load replaces the whole
     * list view state rather than updating it.
     */
    private void GetHome(ArrayList<ItemHome> itemHomes) {
        recycler_home.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        homeAdapter = new HomeAdapter(getContext(), itemHomes);
        recycler_home.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early while a dialog is already showing; otherwise builds a full-screen,
     * non-cancelable dialog with an animated loading image and shows it, swallowing any error.
     */
    public void showDialog_loading(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses cannot close it, so only hideDialog_loading removes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.custom_loading_imageView);
            // Glide plays the drawable as a GIF, using the same drawable as placeholder until it
            // is decoded.
            Glide.with(context).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(imageView);
            dialog.show();
        } catch (Exception ex) {

        }
    }

    public void hideDialog_loading() {
        try {
            // With no dialog yet created the call throws and is ignored, so hiding before any
            // showing has no effect.
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Installs the pull-to-refresh listener; each pull always requests the server, bypassing the
     * cache and then overwriting it.
     */
    public void refresh() {
        swipyrefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The shown list is emptied only when an adapter exists and holds sections, so the
                // screen clears before the new response arrives.
                if (homeAdapter != null && itemHomes.size() > 0) {
                    itemHomes.clear();
                    homeAdapter.notifyItemRemoved(itemHomes.size());
                    homeAdapter.notifyDataSetChanged();
                }
                Get_Home(country_id, location_id);
            }

        });
    }
}
