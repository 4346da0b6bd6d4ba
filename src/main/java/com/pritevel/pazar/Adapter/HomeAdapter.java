/*
 * Binds a mixed home feed into one RecyclerView: each ItemHome's numeric type picks both a row
 * layout and a branch of onBindViewHolder. The list sections (categories, brands, favorites,
 * items) fill a header with a title, an optional description and a tinted browse-all arrow. They
 * nest a horizontal RecyclerView driven by a child adapter and start another activity when
 * browse-all is tapped. Image sections feed ImagesAdapter through a horizontal, vertical or
 * three-column grid layout manager, and a text banner renders HTML with optional colors. The main
 * slider drives a ViewPager with a CircleIndicator, mirrors its list under the Hawk key "sliders",
 * and auto-advances through one Timer and page counter held by the adapter, cancelling the
 * previous Timer on each slider bind.
 */
package com.pritevel.pazar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Activity.Brand_GroupActivity;
import com.pritevel.pazar.Activity.BrandsActivity;
import com.pritevel.pazar.Activity.FavoritesActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemBrand;
import com.pritevel.pazar.Models.ItemCategories;
import com.pritevel.pazar.Models.ItemHome;
import com.pritevel.pazar.Models.ItemProducts;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Row order and content come straight from the data list; the adapter itself never modifies it and
 * only reads each ItemHome at bind time and at click time.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.CustomViewHodler> {

    /**
     * Section type codes as returned by ItemHome.getType(). getItemViewType hands the same numbers
     * back as view types, so each code is both a data tag and a RecyclerView view type.
     */
    private static final int categories = 1;
    private static final int brands = 2;
    private static final int favorites = 3;
    private static final int items = 8;
    private static final int main_slider = 9;
    private static final int text_banners = 6;
    private static final int images_banners = 5;
    private static final int images_slider = 4;
    private static final int static_images = 7;

    /**
     * Used for resources, preferences, child adapters and startActivity; inflation uses the
     * parent's context instead.
     */
    Context context;
    /**
     * Read once in the constructor, so a language change only affects adapters created afterwards.
     * Bind calls equals on it, so the preference must hold a value.
     */
    String language;
    /**
     * Scratch fields for the items section's browse-all listener, which re-reads both from
     * preferences on every tap.
     */
    String country_id, location_id;

    List<ItemHome> data;
    /**
     * Each field holds only the child adapter created by the most recent bind of its section type,
     * because every bind builds a fresh one and overwrites the field. imagesAdapter is shared by
     * all three image section types.
     */
    CategoriesAdapter categoriesAdapter;
    BrandsAdapter brandsAdapter;
    FavoritesAdapter favoritesAdapter;
    ImagesAdapter imagesAdapter;
    SlyderAdapter slyderAdapter;

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list reach
     * the rows only after the caller notifies the adapter.
     */
    public HomeAdapter(Context context, List<ItemHome> data) {
        this.context = context;
        this.data = data;
        this.language = AppPreferences.getString(context, "language");
    }

    /**
     * Only text_banners and main_slider rows get their own layout. Every other section type shares
     * item_titel_home, but keeps its own view type: bind hides linear_browse_all in the image
     * sections and never shows it again, so a row is recycled only for a section of its type.
     */
    @Override
    public int getItemViewType(int position) {
        // Every branch returns the item's own type code; the two explicit checks only single out
        // the codes that have dedicated layouts.
        if (data.get(position).getType() == text_banners) {
            return text_banners;
        } else if (data.get(position).getType() == main_slider) {
            return main_slider;
        } else {
            return data.get(position).getType();
        }
    }

    @NonNull
    @Override
    public CustomViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == text_banners) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_banners, parent, false);
        } else if (viewType == main_slider) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_slider, parent, false);
        } else {
            // Every other code inflates item_titel_home, including codes that no case in
            // onBindViewHolder handles.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_titel_home, parent, false);
        }
        return new CustomViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHodler holder, int position) {
        // Resolved once per bind and applied as a tint to the browse-all arrow in the four list
        // sections.
        int color_app = context.getResources().getColor(R.color.color_btn);
        // There is no default branch, so a row whose type matches none of the nine codes keeps
        // whatever its inflated or recycled views already show.
        switch (data.get(position).getType()) {
            case categories:
                // An empty category list hides linear_items and the description; no listener is
                // set and no child adapter is created for it.
                if (data.get(position).getItemCategories().isEmpty()) {
                    holder.text_description.setVisibility(View.GONE);
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    holder.imge_browse_all.setColorFilter(color_app);
                    holder.linear_titel.setVisibility(View.VISIBLE);
                    // For language "ar" the left arrow is used, and for any other value the right
                    // one. Both branches set the drawable, so a recycled row never keeps the
                    // previous arrow.
                    if (language.equals("ar")) {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));
                    } else {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                    }
                    // A title counts as missing when it is null, empty or the literal text "null".
                    // In the list sections the header stays visible with blank text, whereas the
                    // image sections hide the header instead.
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.text_titel.setText("");
                    }
                    // Same missing-value test; a missing description is set to GONE so it takes no
                    // space in the header.
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    // Nested scrolling is turned off for the inner list. A new LinearLayoutManager
                    // is created per bind because a layout manager can be attached to only one
                    // RecyclerView.
                    holder.recycler_items.setNestedScrollingEnabled(false);
                    holder.recycler_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    ArrayList<ItemCategories> arrayList = data.get(position).getItemCategories();
                    // The section's type code is passed to CategoriesAdapter as its third
                    // argument.
                    categoriesAdapter = new CategoriesAdapter(context, arrayList, categories);
                    holder.recycler_items.setAdapter(categoriesAdapter);
                    // The listener is replaced on every bind, so a recycled row never opens the
                    // previous section's target.
                    holder.linear_browse_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Static flag on MainActivity, reset before startActivity so it is
                            // already false when the new MainActivity is created with
                            // "categories_all" set to "1".
                            MainActivity.DetailsCategory = false;
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("categories_all", "1");
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    });
                }
                break;
            case brands:
                // An empty brand list hides only linear_items; the description keeps whatever
                // visibility the layout or an earlier bind gave it.
                if (data.get(position).getItemBrands().isEmpty()) {
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    holder.imge_browse_all.setColorFilter(color_app);
                    holder.linear_titel.setVisibility(View.VISIBLE);
                    if (language.equals("ar")) {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));
                    } else {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                    }
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.text_titel.setText("");
                    }
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    holder.recycler_items.setNestedScrollingEnabled(false);
                    holder.recycler_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    ArrayList<ItemBrand> arrayList = data.get(position).getItemBrands();
                    brandsAdapter = new BrandsAdapter(context, arrayList, 1);
                    holder.recycler_items.setAdapter(brandsAdapter);

                    holder.linear_browse_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(context, BrandsActivity.class);
                            // The title is looked up again at tap time, through the position
                            // captured by this bind.
                            intent.putExtra("brands_title", data.get(position).getTitle());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    });
                }
                break;
            case favorites:
                if (data.get(position).getItemProducts().isEmpty()) {
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    holder.imge_browse_all.setColorFilter(color_app);
                    holder.linear_titel.setVisibility(View.VISIBLE);
                    if (language.equals("ar")) {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));
                    } else {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                    }
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.text_titel.setText("");
                    }
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    holder.recycler_items.setNestedScrollingEnabled(false);
                    holder.recycler_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    ArrayList<ItemProducts> arrayList = data.get(position).getItemProducts();
                    // Both the favorites and the items sections use FavoritesAdapter; in this bind
                    // they differ only in the third argument, 1 here and 0 for items.
                    favoritesAdapter = new FavoritesAdapter(context, arrayList, 1, 1);
                    holder.recycler_items.setAdapter(favoritesAdapter);

                    holder.linear_browse_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // FavoritesActivity is started without extras; the section's own
                            // product list is not passed on.
                            Intent intent = new Intent(context, FavoritesActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    });
                }
                break;

            case items:
                if (data.get(position).getItemProducts().isEmpty()) {
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    holder.imge_browse_all.setColorFilter(color_app);
                    holder.linear_titel.setVisibility(View.VISIBLE);
                    if (language.equals("ar")) {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_left));
                    } else {
                        holder.imge_browse_all.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_back_right));
                    }
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.text_titel.setText("");
                    }
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    holder.recycler_items.setNestedScrollingEnabled(false);
                    holder.recycler_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    ArrayList<ItemProducts> arrayList = data.get(position).getItemProducts();
                    // Third argument 0, against 1 in the favorites section; the fourth argument is
                    // 1 in both.
                    favoritesAdapter = new FavoritesAdapter(context, arrayList, 0, 1);
                    holder.recycler_items.setAdapter(favoritesAdapter);

                    holder.linear_browse_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Preferences are read on each tap rather than at bind, so the URL
                            // uses the values stored at the moment of the tap.
                            country_id = AppPreferences.getString(context, "country_id");
                            location_id = AppPreferences.getString(context, "location_id");
                            Intent intent = new Intent(context, Brand_GroupActivity.class);
                            // Example: group id 12, country_id "3" and location_id "7" give
                            // ToolsUtil.URL_GetGroup followed by "12?country_id=3&location_id=7".
                            intent.putExtra("url", ToolsUtil.URL_GetGroup + data.get(position).getGroup_id() + "?country_id=" + country_id + "&location_id=" + location_id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
                break;


            case images_slider:
                // Image sections have no browse-all target. The link is hidden before the
                // emptiness check, so it is gone even when the section has no images.
                holder.linear_browse_all.setVisibility(View.GONE);
                if (data.get(position).getItemSliders().isEmpty()) {
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    // Unlike the list sections, a missing title removes the whole header row here
                    // instead of leaving blank text.
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.linear_titel.setVisibility(View.VISIBLE);
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.linear_titel.setVisibility(View.GONE);
                    }
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    holder.recycler_items.setNestedScrollingEnabled(false);
                    holder.recycler_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    ArrayList<ItemSliders> arrayList = data.get(position).getItemSliders();
                    // The section type code is passed on to ImagesAdapter. The three image
                    // sections differ in this bind only by that code and by the layout manager.
                    imagesAdapter = new ImagesAdapter(context, arrayList, images_slider);
                    holder.recycler_items.setAdapter(imagesAdapter);
                }
                break;
            case images_banners:
                holder.linear_browse_all.setVisibility(View.GONE);
                if (data.get(position).getItemSliders().isEmpty()) {
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.linear_titel.setVisibility(View.VISIBLE);
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.linear_titel.setVisibility(View.GONE);
                    }
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    holder.recycler_items.setNestedScrollingEnabled(false);
                    // Banners stack vertically, while the images_slider section above scrolls
                    // horizontally.
                    holder.recycler_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    ArrayList<ItemSliders> arrayList = data.get(position).getItemSliders();
                    imagesAdapter = new ImagesAdapter(context, arrayList, images_banners);
                    holder.recycler_items.setAdapter(imagesAdapter);
                }
                break;

            case text_banners:


                // A color value must be a string Color.parseColor accepts, such as "#RRGGBB" or
                // "#AARRGGBB"; any other text makes it throw IllegalArgumentException out of the
                // bind. Missing text color falls back to black.
                if (data.get(position).getText_color() != null && !data.get(position).getText_color().isEmpty() && !data.get(position).getText_color().equals("null")) {
                    holder.text_banners.setTextColor(Color.parseColor(data.get(position).getText_color()));
                } else {
                    holder.text_banners.setTextColor(Color.parseColor("#000000"));
                }

                // Missing background color falls back to white. Both colors are set on every bind,
                // so a recycled banner never keeps the previous banner's colors.
                if (data.get(position).getBackground_color() != null && !data.get(position).getBackground_color().isEmpty() && !data.get(position).getBackground_color().equals("null")) {
                    holder.text_banners.setBackgroundColor(Color.parseColor(data.get(position).getBackground_color()));
                } else {
                    holder.text_banners.setBackgroundColor(Color.parseColor("#ffffff"));
                }


                if (data.get(position).getBanner() != null && !data.get(position).getBanner().isEmpty() && !data.get(position).getBanner().equals("null")) {
                    // The banner is parsed as HTML by Html.fromHtml, so markup such as bold tags
                    // renders as styling rather than as literal text.
                    holder.text_banners.setText(Html.fromHtml(data.get(position).getBanner()));

                    holder.card_text.setVisibility(View.VISIBLE);
                } else {
                    holder.text_banners.setText("");
                    // Without banner text the whole card is hidden, and the text is still cleared
                    // so a recycled row holds no old banner.
                    holder.card_text.setVisibility(View.GONE);
                }
                break;


            case static_images:


                holder.linear_browse_all.setVisibility(View.GONE);
                if (data.get(position).getItemSliders().isEmpty()) {
                    holder.linear_items.setVisibility(View.GONE);
                } else {
                    holder.linear_items.setVisibility(View.VISIBLE);
                    if (data.get(position).getTitle() != null && !data.get(position).getTitle().isEmpty() && !data.get(position).getTitle().equals("null")) {
                        holder.linear_titel.setVisibility(View.VISIBLE);
                        holder.text_titel.setText(data.get(position).getTitle());
                    } else {
                        holder.linear_titel.setVisibility(View.GONE);
                    }
                    if (data.get(position).getDescription() != null && !data.get(position).getDescription().isEmpty() && !data.get(position).getDescription().equals("null")) {
                        holder.text_description.setVisibility(View.VISIBLE);
                        holder.text_description.setText(data.get(position).getDescription());
                    } else {
                        holder.text_description.setVisibility(View.GONE);
                    }
                    holder.recycler_items.setNestedScrollingEnabled(false);

                    // Three columns per row: for example, 7 images fill rows of 3, 3 and 1.
                    GridLayoutManager manager = new GridLayoutManager(context, 3);
                    holder.recycler_items.setLayoutManager(manager);
                    ArrayList<ItemSliders> arrayList = data.get(position).getItemSliders();
                    imagesAdapter = new ImagesAdapter(context, arrayList, static_images);
                    holder.recycler_items.setAdapter(imagesAdapter);

                }

                break;
            case main_slider:


                // An empty slider hides the pager block and removes the stored "sliders" entry
                // from Hawk.
                if (data.get(position).getItemSliders().isEmpty()) {
                    holder.linear_sliders.setVisibility(View.GONE);
                    Hawk.delete("sliders");
                } else {
                    // Stores the current slider list under the Hawk key "sliders" on every bind of
                    // a non-empty slider, replacing any earlier value.
                    Hawk.put("sliders", data.get(position).getItemSliders());
                    holder.linear_sliders.setVisibility(View.VISIBLE);
                    ArrayList<ItemSliders> arrayList = data.get(position).getItemSliders();
                    slyderAdapter = new SlyderAdapter(context, arrayList);
                    holder.pager.setAdapter(slyderAdapter);
                    holder.indicator.setViewPager(holder.pager);
                    // Registering the indicator's observer lets its dots follow the page count
                    // whenever SlyderAdapter reports a data change.
                    slyderAdapter.registerDataSetObserver(holder.indicator.getDataSetObserver());

                    // Keeps every slide page alive off screen: with 5 slides the limit is 5, so
                    // paging never destroys and recreates slide views.
                    holder.pager.setOffscreenPageLimit(data.get(position).getItemSliders().size());
                    // Only one Timer field exists per adapter. Cancelling the previous timer
                    // before creating a new one keeps two tasks from advancing pages together.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // A no-argument Handler binds to the current thread, here the main thread
                    // running the bind, so Update runs there. The Timer fires on its own
                    // background thread, where views must not be touched.
                    final Handler handler = new Handler();
                    final Runnable Update = new Runnable() {
                        public void run() {
                            try {
                                // currentPage is an adapter field that survives rebinds. With 3
                                // slides, the ticks show pages 0, 1 and 2; the counter then equals
                                // 3, wraps to 0, and page 0 is shown with a smooth scroll.
                                if (currentPage == data.get(position).getItemSliders().size()) {

                                    currentPage = 0;
                                }
                                // The post-increment shows the current index and then advances the
                                // counter. Any exception is caught and ignored, so a failed tick
                                // does not propagate out of the Handler.
                                holder.pager.setCurrentItem(currentPage++, true);
                            } catch (Exception ignored) {

                            }
                        }
                    };

                    timer = new Timer();
                    // The first advance comes after DELAY_MS (500 ms), then one every PERIOD_MS
                    // (3000 ms); each tick only posts Update to the main thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, DELAY_MS, PERIOD_MS);
                    // Any touch on the pager stops auto-advance until the next slider bind starts
                    // a new Timer.
                    holder.pager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            try {
                                // Calling cancel on a Timer that is already cancelled has no
                                // effect.
                                timer.cancel();
                            } catch (Exception e) {

                            }
                            // Returning false leaves the event unconsumed, so the ViewPager still
                            // handles the swipe itself.
                            return false;
                        }

                    });
                }


                break;
        }

    }

    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000;// time in milliseconds between successive task executions.
    /**
     * Index of the next slide to show. It is shared by all slider binds and not reset when a new
     * timer starts, so a rebound slider resumes from where the counter stood.
     */
    int currentPage = 0;
    /**
     * The current auto-advance timer, or null before the first slider bind. It is replaced on each
     * slider bind and cancelled on touch or recycling.
     */
    Timer timer;

    /**
     * Returns the same list the adapter reads, not a copy; changes made through it reach the rows
     * only after a notify call.
     */
    public List<ItemHome> getData() {
        return data;
    }

    /**
     * A recycled slider row stops its auto-advance timer; binding a slider row starts a new one.
     */
    @Override
    public void onViewRecycled(@NonNull CustomViewHodler holder) {
        // pager is null when the row's layout has no R.id.pager view. Because timer is
        // adapter-wide, recycling a slider row cancels whichever timer is current.
        if (holder.pager != null && timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data is available.
        return null == data ? 0 : data.size();
    }


    /**
     * Declares a single callback, refreshMethod, which takes an adapter position.
     */
    public interface IMethodCaller {
        void refreshMethod(int position);
    }

    /**
     * Holds the views of all three row layouts in one class. findViewById returns null for ids the
     * inflated layout lacks, so which fields are set depends on the view type, and each bind
     * branch touches only its own layout's fields.
     */
    class CustomViewHodler extends RecyclerView.ViewHolder {

        TextView text_titel, text_description;
        ImageView imge_browse_all;
        LinearLayout linear_items, linear_titel, linear_browse_all;
        RecyclerView recycler_items;


        TextView text_banners;
        ViewPager pager;
        CircleIndicator indicator;
        LinearLayout linear_sliders;
        CardView card_text;


        public CustomViewHodler(View itemView) {
            super(itemView);

            text_titel = (TextView) itemView.findViewById(R.id.text_titel);
            imge_browse_all = (ImageView) itemView.findViewById(R.id.imge_browse_all);
            recycler_items = (RecyclerView) itemView.findViewById(R.id.recycler_items);
            text_description = (TextView) itemView.findViewById(R.id.text_description);
            linear_titel = (LinearLayout) itemView.findViewById(R.id.linear_titel);
            linear_browse_all = (LinearLayout) itemView.findViewById(R.id.linear_browse_all);
            linear_items = (LinearLayout) itemView.findViewById(R.id.linear_items);


            // Views of the main_slider layout, used only by the main_slider branch and by
            // onViewRecycled.
            pager = (ViewPager) itemView.findViewById(R.id.pager);
            indicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
            linear_sliders = (LinearLayout) itemView.findViewById(R.id.linear_sliders);


            // Views of the item_text_banners layout, used only by the text_banners branch.
            card_text = (CardView) itemView.findViewById(R.id.card_text);
            text_banners = (TextView) itemView.findViewById(R.id.text_banners);


        }
    }

}
