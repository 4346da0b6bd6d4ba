/*
 * Lists orders fetched from ToolsUtil.URL_post_orders with type=close in a RecyclerView, loads
 * more pages as the user scrolls, and reloads from the first page on pull-to-refresh. onCreateView
 * starts the first request, attaches the scroll listener and registers the refresh listener. Every
 * request goes through Get_OrdersOffline, which appends parsed rows to the shared itemOrdrs list
 * and then either builds a new adapter for a first page or reports the inserted range for a later
 * one. The fields loading and next_page_url let only one follow-up page be requested at a time,
 * and Refreshing decides whether the full-screen loading dialog appears beside the spinner.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pritevel.pazar.Adapter.OrdersAdapter;
import com.pritevel.pazar.Models.ItemImages;
import com.pritevel.pazar.Models.ItemOrdrs;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersOfflineFragment extends Fragment {
    RecyclerView recycler_offline;
    SwipyRefreshLayout swipyrefreshlayout = null;

    Dialog dialog;
    TextView text_No_requests;
    String url;
    /**
     * Backing list for the adapter; each page is appended to it, and pull-to-refresh clears it
     * before the first page is fetched again.
     */
    ArrayList<ItemOrdrs> itemOrdrs = new ArrayList<>();
    /**
     * Next-page link taken from the paginator of the last successful response; it stays null until
     * a response carries one and keeps its old value when a later response has none.
     */
    String next_page_url = null;
    /**
     * True only while another page may be requested: a scroll-triggered request or a response with
     * no next page sets it false, and a response with a next page sets it true again.
     */
    private boolean loading = true;
    /**
     * Decides whether onStart shows the loading dialog; the scroll listener sets it false after
     * its first page request, and nothing in this class sets it back to true.
     */
    boolean Refreshing = true;
    LinearLayoutManager layoutManager;
    OrdersAdapter ordersAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_orders_offline, container, false);
            recycler_offline = (RecyclerView) v.findViewById(R.id.recycler_offline);
            swipyrefreshlayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout);
            text_No_requests = (TextView) v.findViewById(R.id.text_No_requests);
            swipyrefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.color_orange), getResources().getColor(R.color.color_green));
            swipyrefreshlayout.setRefreshing(true);

            // The first-page URL is kept in url so that pull-to-refresh can restart from it.
            url = ToolsUtil.URL_post_orders + "?type=" + "close";
            // FirstTime true makes the response handler create the layout manager and adapter.
            Get_OrdersOffline(url, true);
            // Load the next page once half of the list has been scrolled past
            recycler_offline.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        int visibleItemCount = LinearLayoutManager.class.cast(recyclerView.getLayoutManager()).getChildCount();
                        int totalItemCount = LinearLayoutManager.class.cast(recyclerView.getLayoutManager()).getItemCount();
                        // With 20 rows, halfItemCount is 10: first visible position 4 with 6 rows
                        // on screen gives 10 and starts a load, while position 3 gives 9 and does
                        // not.
                        int halfItemCount = totalItemCount / 2;
                        int firstVisibleItem = LinearLayoutManager.class.cast(recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and
                        // the second test excludes that case.
                        if ((firstVisibleItem + visibleItemCount) >= halfItemCount && firstVisibleItem >= 0) {
                            Log.e("next_page_url", "" + next_page_url);
                            if (next_page_url != null && loading) {
                                // Clearing loading before the request stops later scroll events
                                // from sending duplicate page requests until a response sets it
                                // again.
                                loading = false;
                                swipyrefreshlayout.setRefreshing(true);
                                Get_OrdersOffline(next_page_url, false);
                                Refreshing = false;
                            }
                        }

                    } catch (Exception e) {
                    }

                }
            });
            text_No_requests.setTypeface(ToolsUtil.getFontBold(getContext()));
            // Registers pull-to-refresh; it relies on swipyrefreshlayout having been looked up
            // above.
            refresh();
        } catch (Exception e) {

        }


        return v;
    }

    /**
     * Fetches one page from url and merges it into itemOrdrs. With FirstTime true (initial load or
     * refresh) it builds a new LinearLayoutManager and OrdersAdapter; with false (a scrolled-to
     * page) it only tells the existing adapter about the appended rows.
     */
    private void Get_OrdersOffline(String url, final boolean FirstTime) {
        AsyncHttpClient client = ToolsUtil.Header(getContext());
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The spinner is turned on for every request, including the first, whose spinner
                // onCreateView has already set.
                swipyrefreshlayout.setRefreshing(true);
                if (Refreshing) {
                    showDialog_loading(getContext());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("response", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Every key read here is required; a missing or mistyped key throws
                    // JSONException, and the rest of the response is skipped.
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    JSONObject jsonObject_paginator = jsonObject.getJSONObject("paginator");

                    if (status == true) {
                        // An empty page shows the text only while no rows are listed.
                        if (jsonArray.length() > 0) {
                            text_No_requests.setVisibility(View.GONE);
                        } else if (itemOrdrs.isEmpty()) {
                            text_No_requests.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_data = jsonArray.getJSONObject(i);
                            String id = jsonObject_data.getString("id");
                            String total = jsonObject_data.getString("total");
                            String total_before = jsonObject_data.getString("total_before");
                            String total_after = jsonObject_data.getString("total_after");
                            String delivery_status = jsonObject_data.getString("delivery_status");
                            String delivery_status_name = jsonObject_data.getString("delivery_status_name");
                            String order_date = jsonObject_data.getString("order_date");
                            JSONArray array_items_images = jsonObject_data.getJSONArray("items_images");
                            // Each order gets its own image list, built from the items_images
                            // strings in response order.
                            ArrayList<ItemImages> itemImages = new ArrayList<>();
                            for (int j = 0; j < array_items_images.length(); j++) {
                                itemImages.add(new ItemImages(array_items_images.getString(j)));
                            }
                            ItemOrdrs item = new ItemOrdrs(id, total, total_before, total_after, delivery_status, delivery_status_name, order_date, itemImages);
                            itemOrdrs.add(item);
                        }
                        // A null next_page_url marks the last page, so loading stays false and the
                        // scroll listener stops requesting.
                        if (!jsonObject_paginator.isNull("next_page_url")) {
                            next_page_url = jsonObject_paginator.getString("next_page_url");
                            loading = true;
                        } else {
                            loading = false;
                        }
                        if (FirstTime) {
                            layoutManager = new LinearLayoutManager(getContext());
                            recycler_offline.setLayoutManager(layoutManager);
                            // The third argument is 0 here, while the open-orders fragment passes
                            // 1.
                            ordersAdapter = new OrdersAdapter(getContext(), itemOrdrs, 0);
                            recycler_offline.setAdapter(ordersAdapter);
                            ordersAdapter.notifyDataSetChanged();
                        } else {
                            // The new rows sit at the end of the list: with 10 rows already listed
                            // and a page of 10, size is 20, so the range starts at 10 with a count
                            // of 10.
                            ordersAdapter.notifyItemRangeInserted(itemOrdrs.size() - jsonArray.length(), jsonArray.length());
                        }
                    } else {
                        // Error code 106 is passed to ToolsUtil.ReLoginUser; any other failure
                        // shows the server's message in a CustomToastError.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(getContext());
                        } else {
                            CustomToastError customToast = new CustomToastError(getContext(), message);
                            customToast.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog_loading();

                }
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after both success and failure, so the dialog and
                // spinner are cleared here whatever the outcome.
                hideDialog_loading();
                swipyrefreshlayout.setRefreshing(false);

            }
        });
    }

    /**
     * Shows a non-cancelable, full-screen, untitled dialog with the animated loading GIF; while
     * one is on screen it is reused, so repeated onStart calls do not stack dialogs.
     */
    public void showDialog_loading(Context con) {
        try {
            if (dialog != null && dialog.isShowing()) {
                // Dialog is already showing
                return;
            }

            dialog = new Dialog(con);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ImageView imageView = dialog.findViewById(R.id.custom_loading_imageView);
            Glide.with(con).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(imageView);

            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the most recently created dialog; before any dialog has been shown, dialog is null
     * and the resulting exception is swallowed.
     */
    public void hideDialog_loading() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void refresh() {
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // ordersAdapter is only set by a successful first response, so it is touched only
                // when rows exist.
                if (itemOrdrs.size() > 0) {
                    itemOrdrs.clear();
                    ordersAdapter.notifyItemRemoved(itemOrdrs.size());
                    ordersAdapter.notifyDataSetChanged();
                }
                // Restarts from the first page; FirstTime true rebuilds the layout manager and
                // adapter around the emptied list.
                Get_OrdersOffline(url, true);
            }
        });
    }
}
