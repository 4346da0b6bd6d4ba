/*
 * Runs a product search screen: typing in the search field asks for name suggestions after a 300
 * ms pause, and picking a suggestion or pressing the keyboard's search key loads the first page of
 * matching products into a two-column grid. Get_Search adds each answer's products to itemProducts
 * and stores the paginator's next page url. The scroll listener asks for that url once half the
 * loaded items are passed, with the loading flag stopping repeat requests. The url of the latest
 * first page is kept so a swipe can clear the grid and load it again. The status_search flag stops
 * the text watcher from asking for suggestions while a picked suggestion's search runs.
 */
package com.pritevel.pazar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pritevel.pazar.Adapter.FavoritesAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemNameProducts;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    /**
     * Empty public constructor, which the framework calls when it recreates the fragment.
     */
    public SearchFragment() {
    }
    EditText edet_search;
    RecyclerView recycler_search;
    /**
     * Set from the paginator of each non-empty answer. It stays null until then, so scrolling asks
     * for no page before a first search.
     */
    String next_page_url = null;
    /**
     * Gate for next-page loads. The scroll listener clears it before asking for a page, and it is
     * set true again only when an answer has a further next_page_url.
     */
    private boolean loading = true;
    String language, country_id, location_id;
    Dialog dialog;
    FavoritesAdapter favoritesAdapter;
    ArrayList<ItemProducts> itemProducts = new ArrayList<>();
    SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Main-thread handler that runs the delayed suggestion lookups, so the runnable can touch
     * views.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Debounce delay: a lookup runs only if no further keystroke comes within this many
     * milliseconds.
     */
    private final long DELAY = 300; // in ms
    /**
     * First-page url of the latest search, without paging. A pull-to-refresh reloads it, and it
     * stays null until a search is sent.
     */
    String url;
    /**
     * The text the shown results were searched with; their next pages ask for the same.
     */
    String search_key;
    /**
     * The pending suggestion lookup. Each keystroke cancels it and afterTextChanged schedules a
     * new one.
     */
    Runnable finalizer;
    ListView list_search;
    ImageView image_search;
    ArrayAdapter adapter;
    List<ItemNameProducts> itemName;
    TextView text_No_search;
    LinearLayout liner_toolbar_home, linear_address_time;
    /**
     * While false, text changes schedule no suggestion lookup. A suggestion click clears it before
     * writing into the field, and Get_Search's onFinish sets it back.
     */
    private boolean status_search = true;
    /**
     * Decides whether Get_Search shows the full-screen loading dialog. Next-page loads set it to
     * false so that scrolling shows only the swipe indicator.
     */
    boolean Refreshing = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        // Any exception during setup ends it silently, and the view is still returned with the
        // steps that ran.
        try {
            language = AppPreferences.getString(getContext(), "language");
            country_id = AppPreferences.getString(getContext(), "country_id");
            // Read once here and again before every request, so each url carries the location
            // stored at that moment.
            location_id = AppPreferences.getString(getContext(), "location_id");
            recycler_search = (RecyclerView) v.findViewById(R.id.recycler_search);
            image_search = (ImageView) v.findViewById(R.id.image_search);
            list_search = (ListView) v.findViewById(R.id.list_search);
            edet_search = (EditText) v.findViewById(R.id.edet_search);
            text_No_search = (TextView) v.findViewById(R.id.text_No_search);
            // These bars belong to the hosting activity's layout, not to this fragment's view: the
            // home toolbar is shown and the address/time bar is hidden.
            liner_toolbar_home = (LinearLayout) getActivity().findViewById(R.id.liner_toolbar_home);
            linear_address_time = (LinearLayout) getActivity().findViewById(R.id.linear_address_time);
            swipyrefreshlayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
            swipyrefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                    getResources().getColor(R.color.color_orange),
                    getResources().getColor(R.color.color_green)
            );
            // Nothing loads until a search is sent, so the indicator starts off.
            swipyrefreshlayout.setRefreshing(false);

            liner_toolbar_home.setVisibility(View.VISIBLE);
            linear_address_time.setVisibility(View.GONE);


            edet_search.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cancel the pending suggestion lookup while the user is still typing
                    if (handler != null || finalizer != null) {
                        handler.removeCallbacks(finalizer);
                    }
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // False only while a suggestion's search is running, so the setText in the
                    // item click does not start a lookup for the text it just filled in.
                    if (status_search) {
                        finalizer = new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    String text = edet_search.getText().toString();
                                    // Empty text hides the suggestion list instead of sending a
                                    // lookup. The key sent is the field's text as it is when the
                                    // delay ends.
                                    if (s.length() >= 1) {
                                        GetSearchKey(text);
                                    } else {
                                        list_search.setVisibility(View.GONE);
                                    }
                                    Log.e("sfdsfnggf", text + "00");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Runs DELAY ms later unless the next onTextChanged removes it first. For
                        // example, typing "mi" quickly sends one lookup for "mi", not one for "m".
                        handler.postDelayed(finalizer, DELAY);
                    }

                }
            });
            // Endless scrolling: asks for the next page while the user scrolls the results grid.
            recycler_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {

                        location_id = AppPreferences.getString(getContext(), "location_id");

                        // The grid installed by Get_Search is a GridLayoutManager, a subclass of
                        // LinearLayoutManager, so this cast holds.
                        LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        // Load the next page once half of the loaded items have been scrolled past
                        int halfItemCount = (linearLayoutManager.getItemCount()) / 2;
                        int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                        // Example: with 20 items loaded, 6 rows of children showing and the first
                        // visible at position 5, 6 + 5 = 11 >= 10, so the next page is requested.
                        if (linearLayoutManager.getChildCount() + pastVisiblesItems >= halfItemCount) {
                            if (pastVisiblesItems >= 0) {
                                Log.e("next_page_url", "" + next_page_url);
                                String text = search_key;
                                if (next_page_url != null) {
                                    // Only one next-page request runs at a time. Get_Search turns
                                    // the flag back on only if the answer has yet another page.
                                    if (loading) {
                                        loading = false;
                                        swipyrefreshlayout.setRefreshing(true);
                                        // The next page url already has a query string, so the
                                        // extra parameters are joined with &. The key is the one
                                        // the shown results were searched with.
                                        Get_Search(next_page_url + "&location_id=" + location_id + "&key=" + Uri.encode(text), false);
                                        Refreshing = false;
                                    }

                                }


                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });


            // Picking a suggestion runs a full search for that name.
            list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    location_id = AppPreferences.getString(getContext(), "location_id");
                    // Cleared before setText so that the text watcher's afterTextChanged schedules
                    // no suggestion lookup for the picked name.
                    status_search = false;
                    TextView name = (TextView) view.findViewById(R.id.name);
                    edet_search.setText(name.getText().toString());
                    search_key = name.getText().toString();
                    url = ToolsUtil.URL_GetSearch + Uri.encode(search_key) +
                            "&location_id=" + location_id;

                    Refreshing = true;
                    // A new list for the new search, as the keyboard search clears the old one;
                    // the shown adapter keeps the old list until the answer replaces it.
                    itemProducts = new ArrayList<>();
                    Get_Search(url, true);
                    list_search.setVisibility(View.GONE);
                }
            });
            // Handles the keyboard's search key. It returns true for that action so the default
            // handling is skipped, and false for any other action.
            edet_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String text = edet_search.getText().toString();
                        // Text made only of spaces counts as empty and shows an error toast
                        // instead of searching.
                        if (text.trim().length() > 0) {
                            location_id = AppPreferences.getString(getContext(), "location_id");
                            search_key = text;
                            url = ToolsUtil.URL_GetSearch + Uri.encode(text) +
                                    "&location_id=" + location_id;
                            // Get_Search appends to itemProducts, so old results are removed
                            // before a new first page.
                            if (itemProducts.size() > 0) {
                                itemProducts.clear();
                                favoritesAdapter.notifyItemRemoved(itemProducts.size());
                                favoritesAdapter.notifyDataSetChanged();
                            }
                            Refreshing = true;
                            Get_Search(url, true);
                            list_search.setVisibility(View.GONE);

                        } else {
                            new CustomToastError(getContext(), getResources().getString(R.string.Enter_search_text)).show();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });


            edet_search.setTypeface(ToolsUtil.getFontBold(getContext()));
            text_No_search.setTypeface(ToolsUtil.getFontBold(getContext()));
            // Hooks up the pull-to-refresh listener once the swipe layout has been found.
            refresh();
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Asks the server for name suggestions for the typed key and shows them in the list under the
     * field, hiding the list when there are none.
     */
    private void GetSearchKey(String key) {
        // A fresh list per lookup, so suggestions from an earlier key are not mixed in.
        itemName = new ArrayList<>();
        ToolsUtil.Header(getContext()).get(ToolsUtil.URL_GetSearchKey + Uri.encode(key), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Each entry of data is a plain string, wrapped as one suggestion.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String data = jsonArray.getString(i);
                            itemName.add(
                                    new ItemNameProducts(
                                            data
                                    ));
                        }
                        // ArrayAdapter writes each item's toString() into the R.id.name view of
                        // item_name_products. The item click reads the name back from that view.
                        adapter = new ArrayAdapter<>(getContext(), R.layout.item_name_products, R.id.name, itemName);
                        list_search.setAdapter(adapter);
                        if (itemName.size() == 0) {
                            list_search.setVisibility(View.GONE);
                        } else {
                            list_search.setVisibility(View.VISIBLE);
                        }


                    } else {
                        new CustomToastError(getContext(), message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Loads one page of products from url and adds them to itemProducts. isFirstTime builds a new
     * grid and adapter, while false only reports the new range to the adapter already shown.
     */
    private void Get_Search(String url, final boolean isFirstTime) {

        ToolsUtil.Header(getContext()).get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The swipe indicator shows for every request. The blocking dialog shows only when
                // Refreshing is true.
                swipyrefreshlayout.setRefreshing(true);
                if (Refreshing)
                    showDialog_loading(getContext());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response11", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject paginator = jsonObject.getJSONObject("paginator");

                        // Each product needs every field read below. A missing or mistyped field
                        // throws JSONException, which ends parsing of this answer and is only
                        // logged.
                        if (jsonArray.length() > 0) {
                            text_No_search.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj_products = jsonArray.getJSONObject(i);

                                String id = obj_products.getString("id");
                                String locale_name = obj_products.getString("locale_name");
                                String image = obj_products.getString("image");
                                String local_details = obj_products.getString("local_details");
                                String price = obj_products.getString("price");
                                String discount_price = obj_products.getString("discount_price");
                                int highest_quantity = obj_products.getInt("highest_quantity");
                                String local_unit = obj_products.getString("local_unit");
                                String is_favorite = obj_products.getString("is_favorite");
                                int amount = obj_products.getInt("amount");
                                String brand = obj_products.getString("brand");
                                String feature_image = obj_products.getString("feature_image");

                                itemProducts.add(
                                        new ItemProducts(
                                                id,
                                                locale_name,
                                                image,
                                                local_details,
                                                price,
                                                discount_price,
                                                highest_quantity,
                                                local_unit,
                                                is_favorite,
                                                amount,
                                                brand,
                                                feature_image
                                        ));
                            }
                            // A null next_page_url marks the last page. Clearing loading then
                            // stops the scroll listener from asking for more.
                            if (!paginator.isNull("next_page_url")) {
                                next_page_url = paginator.getString("next_page_url");
                                loading = true;
                            } else {
                                loading = false;
                            }
                            // A first page gets a new two-column grid and a new adapter built over
                            // itemProducts.
                            if (isFirstTime) {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                                recycler_search.setLayoutManager(gridLayoutManager);
                                favoritesAdapter = new FavoritesAdapter(getContext(), itemProducts, 0, 0);

                                recycler_search.setAdapter(favoritesAdapter);
                                favoritesAdapter.notifyDataSetChanged();
                            } else {
                                // The new items sit at the end of the list. Example: 20 items
                                // before and 10 received give size 30, so 10 items are inserted
                                // from position 20.
                                favoritesAdapter.notifyItemRangeInserted(itemProducts.size() - jsonArray.length(), jsonArray.length());
                            }
                            list_search.setVisibility(View.GONE);
                        } else if (isFirstTime) {
                            // An empty first page shows the no-results text and removes any
                            // earlier results.
                            text_No_search.setVisibility(View.VISIBLE);
                            if (itemProducts.size() > 0) {
                                itemProducts.clear();
                                favoritesAdapter.notifyItemRemoved(itemProducts.size());
                                favoritesAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        new CustomToastError(getContext(), message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs after success or failure alike, so the dialog and indicator never stay up and
            // suggestions resume.
            @Override
            public void onFinish() {
                hideDialog_loading();
                swipyrefreshlayout.setRefreshing(false);
                status_search = true;
            }
        });
    }

    /**
     * Shows a full-screen, non-cancelable dialog with an animated GIF loaded by Glide, and
     * swallows any error while building it.
     */
    public void showDialog_loading(Context context) {
        try {
            // Avoids stacking a second dialog when another request starts while one is already
            // showing.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageView spinner = (ImageView) dialog.findViewById(R.id.custom_loading_imageView);
            Glide
                    .with(context)
                    .asGif()
                    .load(R.drawable.jina_loading)
                    .placeholder(R.drawable.jina_loading)
                    .into(spinner);
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Closes the loading dialog. If no dialog has been created yet, the call on the null field
     * fails and the catch ignores it.
     */
    public void hideDialog_loading() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Installs the pull-to-refresh listener, which reloads the latest search from its first page.
     */
    public void refresh() {

        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // With no search sent yet there is nothing to reload.
                if (url == null) {
                    swipyrefreshlayout.setRefreshing(false);
                    return;
                }
                // Old results are removed first because Get_Search adds to itemProducts rather
                // than replacing it.
                if (itemProducts.size() > 0) {
                    itemProducts.clear();
                    favoritesAdapter.notifyItemRemoved(itemProducts.size());
                    favoritesAdapter.notifyDataSetChanged();
                }
                Refreshing = true;
                Get_Search(url, true);

            }

        });
    }


}
