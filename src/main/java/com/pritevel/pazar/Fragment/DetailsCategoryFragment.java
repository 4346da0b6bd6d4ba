/*
 * Shows one category as three linked lists: a horizontal strip of all cached categories, a
 * horizontal strip of that category's subcategories, and a 2-column product grid with one section
 * and header per subcategory. A category's subcategories and products come from the Hawk cache
 * under "products" plus its id, or else from Get_SubCategory_Items, which fetches them, caches
 * them and feeds both GetSubCategoryItems and GetSubCategories. Tapping a subcategory scrolls the
 * grid to its header through calculateAbsolutePosition, and scrolling the grid highlights the
 * owning subcategory through getSectionIdByItemPosition. Both mappings read the shared
 * itemSubCategories field and the grid manager, so these must describe the list currently shown.
 */
package com.pritevel.pazar.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Adapter.CategoriesAdapter;
import com.pritevel.pazar.Adapter.ProductsAdapter;
import com.pritevel.pazar.Adapter.SubCategoryAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemCategories;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.Models.ItemSubCategories;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsCategoryFragment extends Fragment implements CategoriesAdapter.CategoryAdapterItemCallback, SubCategoryAdapter.ISubCategoryAdapterItemCallback {
    /**
     * Manager of the product grid, replaced on every GetSubCategoryItems call; it stays null until
     * the first list is shown, which onSubCategoryItemCallback checks for.
     */
    GridLayoutManager manager;
    RecyclerView recycler_category, recycler_Sub_category, recycler_Product;

    ArrayList<ItemCategories> itemCategories;
    CategoriesAdapter categoriesAdapter;


    List<ItemSubCategories> itemSubCategories;
    SubCategoryAdapter subCategoryAdapter;

    ProductsAdapter productsAdapter;

    LinearLayout linear_address_time;


    /**
     * Main-looper handler, used here only to delay the subcategory highlight.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    String country_id = "", location_id = "";
    /**
     * Static, so all instances share one value and it outlives this fragment; onCreateView keeps
     * the last one when no arguments are given.
     */
    public static String category_id = "";
    /**
     * Subcategory to jump to after loading; a jump or a category switch clears it, so later loads
     * start at the top of the grid.
     */
    String sup_category_id = "";
    private SwipeRefreshLayout swipeContainer;




    /**
     * Runs when the category strip reports a tap; Categories registers this fragment as the
     * adapter's callback.
     */
    @Override
    public void onCategoryItemCallback(int position, String category_id_new) {

        try {
            // The highlight moves at once, so in the fetch case it changes before the new data
            // arrives.
            categoriesAdapter.Select_category(position);
            categoriesAdapter.notifyDataSetChanged();

            // Cached data is shown synchronously; otherwise the old subcategories and products
            // stay on screen until the response arrives.
            if (Hawk.get("products" + category_id_new) != null) {

                itemSubCategories = new ArrayList<>();
                itemSubCategories =  Hawk.get("products" + category_id_new);
                GetSubCategoryItems(itemSubCategories);
                GetSubCategories(itemSubCategories);

            } else {
                Get_SubCategory_Items(0,category_id_new, country_id, location_id);
            }



            // Cleared so GetSubCategories does not jump into a subcategory of the new category.
            // category_id is updated after the load, but the load already got the new id as an
            // argument, and pull-to-refresh reads the field, so it follows the switch.
            sup_category_id = "";
            category_id = category_id_new;


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Runs for a subcategory tap, and GetSubCategories also calls it directly to apply
     * sup_category_id.
     */
    @Override
    public void onSubCategoryItemCallback(final int position) {
        try {

            if (manager != null) {
                // Puts the section's header 20 px below the top of the grid; with section sizes 3,
                // 2, 4, tapping position 2 scrolls to adapter index 7.
                manager.scrollToPositionWithOffset(calculateAbsolutePosition(position), 20);
            }

            sup_category_id = "";

            // The highlight is posted 100 ms later, after the jump's layout pass, in which the
            // scroll listener may already have set a different section.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        subCategoryAdapter.Select_sub_category(position);
                        subCategoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_category, container, false);


        try {

            country_id = AppPreferences.getString(getContext(), "country_id");
            location_id = AppPreferences.getString(getContext(), "location_id");

            // Without arguments both ids keep their earlier values, so the static category_id
            // still holds the last category any instance showed.
            if (getArguments() != null) {
                category_id = getArguments().getString("category_id");
                sup_category_id = getArguments().getString("sup_category_id");
            }
            recycler_category = view.findViewById(R.id.recycler_category);
            recycler_Sub_category = view.findViewById(R.id.recycler_Sub_category);
            recycler_Product = view.findViewById(R.id.recycler_Product);
            swipeContainer = view.findViewById(R.id.swipeContainer);

            linear_address_time = getActivity().findViewById(R.id.linear_address_time);
            // Hides the host activity's address/time bar; the categories screen turns it back on.
            linear_address_time.setVisibility(View.GONE);

            swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.color_orange), getResources().getColor(R.color.color_green));




            // Maps the first fully visible grid row to its section. The strip is updated only when
            // that section changes.
            recycler_Product.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // Gives -1 when no item is fully visible, e.g. while a tall row straddles
                        // the top, and that case is skipped.
                        int position = manager.findFirstCompletelyVisibleItemPosition();

                        Log.e("VisibleItemPosition", "" + position);
                        if (position >= 0) {
                            position = getSectionIdByItemPosition(position);
                            if (selectedSubCategoryPosition != position) {
                                selectedSubCategoryPosition = position;
                                if (selectedSubCategoryPosition != -1) {
                                    subCategoryAdapter.Select_sub_category(selectedSubCategoryPosition);
                                }
                                subCategoryAdapter.notifyDataSetChanged();
                                // Scrolls the strip so that the newly highlighted chip is on
                                // screen.
                                recycler_Sub_category.smoothScrollToPosition(selectedSubCategoryPosition);

                                Log.e("positionposition", "" + selectedSubCategoryPosition);
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            });



            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh always goes to the server, and on success it overwrites the
                    // cache entry for the current category_id.
                    Get_SubCategory_Items(0,category_id, country_id, location_id);
                }
            });

            recycler_category.setNestedScrollingEnabled(false);
            recycler_Sub_category.setNestedScrollingEnabled(false);
            recycler_Product.setNestedScrollingEnabled(false);

            // Makes the same cache-or-fetch choice as onCategoryItemCallback, for the category
            // passed in.
            if (Hawk.get("products" + category_id) != null) {

                itemSubCategories = new ArrayList<>();
                itemSubCategories =  Hawk.get("products" + category_id);
                GetSubCategoryItems(itemSubCategories);
                GetSubCategories(itemSubCategories);

            } else {
                Get_SubCategory_Items(0,category_id, country_id, location_id);
            }


            itemCategories = new ArrayList<>();
            // Comes from the "categories" cache entry, which Get_Categories in CategoriesFragment
            // writes; this fragment never fetches categories itself.
            itemCategories = Hawk.get("categories");
            Categories(itemCategories);


        } catch (Exception e) {
        }
        return view;
    }


    //---------------------------------------------------------------------------------------
    // Adding List Of Category
    private void Categories(List<ItemCategories> items) {
        try {
            recycler_category.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            categoriesAdapter = new CategoriesAdapter(getContext(), items, 2);
            recycler_category.setAdapter(categoriesAdapter);
            categoriesAdapter.categoryAdapterItemCallback = DetailsCategoryFragment.this;
            // Highlights the entry whose id equals category_id and scrolls to it; if none matches,
            // this method highlights nothing.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(category_id)){
                    categoriesAdapter.Select_category(i);
                    recycler_category.getLayoutManager().scrollToPosition(i);
                    categoriesAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //---------------------------------------------------------------------------------------


    //---------------------------------------------------------------------------------------
    // Retrieving category data including sub categories and their products

    private void Get_SubCategory_Items(int is_loade_more, String category_id,
                                       String country_id_new, String location_id_new) {
        // The category_id parameter shadows the static field, so the URL and the cache key use the
        // requested id even before the field is updated. The country and location ids are appended
        // to the query string as they are.
        ToolsUtil.Header(getContext()).get(ToolsUtil.URL_Get_SubCategory_Items + category_id + "?country_id=" + country_id_new + "&location_id=" + location_id_new, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Uses the loading dialog from ToolsUtil rather than one owned by this fragment;
                // onFinish hides it after success or failure.
                ToolsUtil.showDialog_loading(getContext());
                swipeContainer.setRefreshing(true);
                Log.e("derjgmfjdhgsdfafng", ToolsUtil.URL_Get_SubCategory_Items + category_id + "?country_id=" + country_id_new + "&location_id=" + location_id_new);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response11", response.toString());
                try {

                    JSONObject json = new JSONObject(response.toString());

                    boolean status = json.getBoolean("status");
                    String message = json.getString("message");
                    // error_code is read before status is tested, so a response that lacks it
                    // throws JSONException even on success, and nothing is shown.
                    int error_code = json.getInt("error_code");


                    if (status) {

                        // Replaced only now, so the scroll mapping keeps the shown list while a
                        // request runs, and each answer fills a list of its own.
                        itemSubCategories = new ArrayList<>();
                        JSONObject data_object = json.getJSONObject("data");
                        JSONArray jsonArray = data_object.getJSONArray("children");
                        // Each child becomes one section, and its products are parsed in order
                        // into their own list. Any missing field, or a highest_quantity or amount
                        // that is not an int, throws and ends the load without caching or display.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            String locale_name = jsonObject.getString("locale_name");
                            String active = jsonObject.getString("active");


                            JSONArray itemProducts = jsonObject.getJSONArray("products");
                            ArrayList<ItemProducts> arrayList = new ArrayList<>();
                            for (int index = 0; index < itemProducts.length(); index++) {
                                ItemProducts itemProduct;
                                JSONObject objectChild = itemProducts.getJSONObject(index);
                                itemProduct = new ItemProducts(objectChild.getString("id"),
                                        objectChild.getString("locale_name"),
                                        objectChild.getString("image"),
                                        objectChild.getString("local_details"),
                                        objectChild.getString("price"),
                                        objectChild.getString("discount_price"),
                                        objectChild.getInt("highest_quantity"),
                                        objectChild.getString("local_unit"),
                                        objectChild.getString("is_favorite"),
                                        objectChild.getInt("amount"),
                                        objectChild.getString("brand"),
                                        objectChild.getString("feature_image"));
                                arrayList.add(itemProduct);

                            }

                            itemSubCategories.add(new ItemSubCategories(id, locale_name, active,arrayList));
                        }

                        // Cached per category, so reopening a category or switching back to it
                        // through the strip skips the request.
                        Hawk.put("products" + category_id, itemSubCategories);

                        // GetSubCategoryItems must run first, because GetSubCategories may call
                        // onSubCategoryItemCallback, which scrolls through the manager that
                        // GetSubCategoryItems creates.
                        GetSubCategoryItems(itemSubCategories);
                        GetSubCategories(itemSubCategories);


                    }
                    else if (error_code == 106) {
                        // Error code 106 hands the user to ToolsUtil.ReLoginUser instead of
                        // showing the message.
                        ToolsUtil.ReLoginUser(getContext());
                    }
                    else {
                        new CustomToastError(getContext(), message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

                ToolsUtil.hideDialog_loading();
                swipeContainer.setRefreshing(false);
            }

        });
    }



    // Adding sub-categories to their products
    private void GetSubCategories(List<ItemSubCategories> items) {

        try {
            recycler_Sub_category.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            subCategoryAdapter = new SubCategoryAdapter(getContext(), items);
            recycler_Sub_category.setAdapter(subCategoryAdapter);
            // Section 0 is highlighted by default, matching a grid that starts at its top.
            subCategoryAdapter.Select_sub_category(0);
            subCategoryAdapter.subCategoryAdapterItemCallback = DetailsCategoryFragment.this;
            // If sup_category_id names one of the children, the grid jumps there as if it were
            // tapped; that call clears sup_category_id, so only the first load after opening does
            // this.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(sup_category_id)){
                    onSubCategoryItemCallback(i);
                    recycler_Sub_category.getLayoutManager().scrollToPosition(i);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    //---------------------------------------------------------------------------------------
    // Adding products to the main category


    private void GetSubCategoryItems(List<ItemSubCategories> items) {
        try {
            // Creates a new adapter and manager each time and replaces the manager field, so the
            // scroll listener and the jump both work on the grid now shown.
            productsAdapter = new ProductsAdapter(getActivity(), items);
            manager = new GridLayoutManager(getActivity(), 2);
            recycler_Product.setLayoutManager(manager);
            productsAdapter.setLayoutManager(manager);
            // Empty subcategories keep their header and footers are off; the position mappings
            // below count exactly one header plus the products of each section, so they depend on
            // both settings.
            productsAdapter.shouldShowHeadersForEmptySections(true);
            productsAdapter.shouldShowFooters(false);
            recycler_Product.setAdapter(productsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Returns the adapter index of a section's header by adding one header and that section's
     * products for each earlier section. With sizes 3, 2, 4, position 1 gives 4 and position 2
     * gives 4 + 3 = 7. If the list has fewer sections, the loop stops at the failing index and
     * returns the sum so far.
     */
    private int calculateAbsolutePosition(int position) {
        int absolutePosition = 0;
        for (int i = 0; i < position; i++) {
            absolutePosition++; // 1 extra for the header
            try {
                absolutePosition += itemSubCategories.get(i).getItemProducts().size();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return absolutePosition;
    }
    /**
     * Inverse of calculateAbsolutePosition. For sizes 3, 2, 4, rows 0–3 map to 0 and rows 4–6 to
     * 1.
     */
    private int getSectionIdByItemPosition(int itemPosition) {
        int interpotatedSectionId = -1;
        int interpotatedItemPosition = 0;

        // Walks the sections, adding each one's header and products to a running end; the first
        // section whose end passes itemPosition is the answer. For sizes 3, 2, 4 and itemPosition
        // 5, section 0 ends at 4, which is not past 5, and section 1 ends at 7, which is, so the
        // answer is 1. Each section adds at least one row, so itemPosition + 1 rounds are enough.
        for (int i = 0; i <= itemPosition; i++) {
            interpotatedSectionId++;
            interpotatedItemPosition++;
            try {
                // Past the last section, get throws and the loop returns the count already
                // advanced, which equals the number of sections.
                interpotatedItemPosition += itemSubCategories.get(i).getItemProducts().size();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            if (interpotatedItemPosition > itemPosition)
                break;
        }
        return interpotatedSectionId;
    }

    /**
     * Section last highlighted by scrolling; it starts at 0 like the strip's default and is not
     * reset when a new list loads.
     */
    private int selectedSubCategoryPosition = 0;
}
