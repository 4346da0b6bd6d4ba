/*
 * Shows a paginated notification list, loading the first page when the view is created and later
 * pages as the user scrolls down. Get_Notification fetches one page, appends its entries to
 * itemClass_notifications and then either builds the adapter (first_time) or reports the inserted
 * range. It also records the paginator's next_page_url and sets loading back to true. The scroll
 * listener consumes that pair: once the list is scrolled far enough it clears loading and requests
 * next_page_url, so a new page is requested only after the previous one returned another URL.
 * Pulling from the top clears the list and reloads the first page.
 */
package com.pritevel.pazar.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pritevel.pazar.Adapter.NotificationAdapter;
import com.pritevel.pazar.Models.ItemNotification;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    RecyclerView recycler_notification;
    SwipyRefreshLayout swipyrefreshlayout;
    LinearLayout liner_toolbar_home;
    TextView text_No_notification;
    LinearLayout linear_address_time;
    /**
     * Grows by one page at a time; the adapter created for the first page is given this list.
     */
    List<ItemNotification> itemClass_notifications = new ArrayList<>();
    String url;
    /**
     * True until the first scroll-triggered page load; once false it is never set back, so later
     * requests, top refreshes included, show no loading dialog.
     */
    boolean Refreshing = true;
    NotificationAdapter notificationAdapter;
    /**
     * Static, so its value is shared by every instance of this fragment and kept after the view is
     * destroyed.
     */
    static String next_page_url;
    private LinearLayoutManager layoutManager;
    /**
     * Gate for scroll paging: cleared when a next-page request is sent, set again only when a
     * response carries a non-null next_page_url.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        try {
            text_No_notification = root.findViewById(R.id.text_No_notification);
            recycler_notification = root.findViewById(R.id.recycler_notification);

            swipyrefreshlayout = (SwipyRefreshLayout) root.findViewById(R.id.swipyrefreshlayout);
            swipyrefreshlayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.color_orange), getResources().getColor(R.color.color_green));
            // The indicator runs from the start, before the first request's onStart.
            swipyrefreshlayout.setRefreshing(true);
            liner_toolbar_home = (LinearLayout) getActivity().findViewById(R.id.liner_toolbar_home);
            linear_address_time = (LinearLayout) getActivity().findViewById(R.id.linear_address_time);
            liner_toolbar_home.setVisibility(View.VISIBLE);
            // The address and time bar stays hidden on this screen while the toolbar is shown.
            linear_address_time.setVisibility(View.GONE);
            url = ToolsUtil.URL_Get_notification;

            // Fields outlive a destroyed view, so entries from an earlier view are cleared before
            // reloading to keep them from being listed twice.
            if (itemClass_notifications.size() > 0) {
                itemClass_notifications.clear();
                notificationAdapter.notifyItemRemoved(itemClass_notifications.size());
                notificationAdapter.notifyDataSetChanged();

            }
            Get_Notification(url, true);
            recycler_notification.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    try {
                        // Until the first page sets a layout manager this is null and the next
                        // line throws, which the catch below ignores.
                        LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                        // load the next page once half of the list has been scrolled
                        if ((totalItemCount / 2 <= (linearLayoutManager.getChildCount() + firstVisibleItem))) {
                            if (firstVisibleItem >= 0) { // in case the recycler view hasn't been laid out yet, in which case the first visible item := -1

                                Log.e("next_page_url", "" + next_page_url);
                                // A null URL means no further page is known yet, so scrolling
                                // sends nothing.
                                if (next_page_url != null && loading) {
                                    loading = false;
                                    swipyrefreshlayout.setRefreshing(true);
                                    Get_Notification(next_page_url, false);
                                    Refreshing = false;

                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });

            text_No_notification.setTypeface(ToolsUtil.getFontBold(getContext()));
            refresh();
        } catch (Exception e) {

        }
        return root;
    }

    /**
     * Requests one page from url; first_time true builds a new adapter, false appends to the
     * existing one.
     */
    private void Get_Notification(String url, boolean first_time) {
        ToolsUtil.Header(getContext()).get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                swipyrefreshlayout.setRefreshing(true);
                // The dialog is the shared one from ToolsUtil, not a field of this fragment.
                if (Refreshing) {
                    ToolsUtil.showDialog_loading(getContext());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");

                    if (status) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // When status is true a paginator object is required; without it a
                        // JSONException ends handling of this response.
                        JSONObject paginator = response.getJSONObject("paginator");

                        if (jsonArray.length() > 0) {
                            text_No_notification.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                int id = jsonObject1.getInt("id");
                                String title = jsonObject1.getString("title");
                                String date = jsonObject1.getString("date");
                                boolean status_notification = jsonObject1.getBoolean("status");
                                String url = jsonObject1.getString("url");
                                int type = jsonObject1.getInt("type");
                                // These fields must be integers; a missing or mistyped one throws
                                // and stops the page part-way, after earlier entries were already
                                // added.
                                int category_id = jsonObject1.getInt("category_id");
                                int item_id = jsonObject1.getInt("item_id");
                                int position = jsonObject1.getInt("position");
                                String image = jsonObject1.getString("image");

                                itemClass_notifications.add(new ItemNotification(id, title, date, status_notification, url, type, category_id, item_id, position, image));
                            }
                            try {
                                // When the key is missing or null, next_page_url keeps its
                                // previous value and loading stays false.
                                if (!paginator.isNull("next_page_url")) {
                                    next_page_url = paginator.getString("next_page_url");
                                    loading = true;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The first page installs a layout manager and adapter over the shared
                            // list; later pages only report what was added.
                            if (first_time) {
                                layoutManager = new LinearLayoutManager(getContext());
                                recycler_notification.setLayoutManager(layoutManager);
                                notificationAdapter = new NotificationAdapter(getContext(), itemClass_notifications);
                                recycler_notification.setAdapter(notificationAdapter);
                                notificationAdapter.notifyDataSetChanged();
                            } else {


                                // The range starts at the list size minus the page size, for
                                // example 30 entries after a 10-entry page give an insertion of 10
                                // at position 20.
                                notificationAdapter.notifyItemRangeInserted(itemClass_notifications.size() - jsonArray.length(), jsonArray.length());

                            }

                        } else {
                            // An empty data array shows the "no notification" text while no
                            // notification is listed.
                            if (itemClass_notifications.isEmpty())
                                text_No_notification.setVisibility(View.VISIBLE);
                        }
                    } else if (error_code == 106) {
                        // Error code 106 sends the user back to login instead of showing the
                        // server message.
                        ToolsUtil.ReLoginUser(getContext());
                    } else {
                        new CustomToastError(getContext(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stops the indicator and dialog at once on a parse failure; onFinish does the
                    // same afterwards.
                    swipyrefreshlayout.setRefreshing(false);
                    ToolsUtil.hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                // Runs after every request, whatever its outcome, so the indicator always stops
                // here.
                swipyrefreshlayout.setRefreshing(false);
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    /**
     * Installs the two-direction refresh listener; only the top direction reloads.
     */
    public void refresh() {
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    if (itemClass_notifications.size() > 0) {
                        itemClass_notifications.clear();
                        notificationAdapter.notifyItemRemoved(itemClass_notifications.size());
                        notificationAdapter.notifyDataSetChanged();

                    }
                    // Reloads the first page with first_time true, so a new adapter is built;
                    // loading and next_page_url are updated only by the new response.
                    Get_Notification(url, true);
                } else {

                    // A bottom pull loads nothing, because paging is driven by scrolling alone.
                    swipyrefreshlayout.setRefreshing(false);
                }
            }
        });

    }
}
