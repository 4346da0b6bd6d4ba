/*
 * Exercises MainActivity's tab bar and the screens it reaches: home sections and their taps,
 * categories, brands and search, for a signed-in user and for a guest. The helpers do the waiting.
 * shown applies pending fragment transactions and returns the fragment in context_fr. list and row
 * wait until a view or an adapter position exists, and home waits for all nine home sections
 * before section and items look one up by type. Tests then tap views, read the intent
 * Host.awaitStarted returns and, where it matters, start that intent's activity with Host.start to
 * check what it loads.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.pritevel.pazar.Activity.BrandsActivity;
import com.pritevel.pazar.Activity.Brand_GroupActivity;
import com.pritevel.pazar.Activity.FavoritesActivity;
import com.pritevel.pazar.Activity.LoginActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Adapter.HomeAdapter;
import com.pritevel.pazar.Adapter.ImagesAdapter;
import com.pritevel.pazar.Fragment.CartFragment;
import com.pritevel.pazar.Fragment.CategoriesFragment;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Fragment.HomeFragment;
import com.pritevel.pazar.Fragment.NotificationFragment;
import com.pritevel.pazar.Fragment.SearchFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemHome;
import com.pritevel.pazar.Models.ItemSliders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import host.Host;

/**
 * Robolectric runs the activities on the JVM; boot only resets the backend and each test signs in
 * for itself, so the guest test can stay signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Backend backend;

    @Before
    public void boot() {
        backend = Host.boot();
        backend.reset();
    }

    private static Fragment shown(MainActivity main) {
        // Tab taps commit fragment transactions that may still be pending; running them first
        // makes findFragmentById return the fragment just chosen, not the one before it.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.context_fr);
    }

    /** Taps a tab of the bar (the home strip's category cells share the id linear_categories). */
    private static void tab(MainActivity main, int id) {
        ((View) main.findViewById(R.id.linear_home).getParent()).findViewById(id).performClick();
    }

    /** The row at this adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition needs the position to exist, so this first waits for the adapter to
        // hold it.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition stays null until the row is laid out after the scroll.
        Host.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(MainActivity main, int id) {
        // A fragment just shown has no view until it is created, so the lookup waits for it.
        Host.await(() -> shown(main).getView() != null);
        return shown(main).getView().findViewById(id);
    }

    private static MainActivity signedInMain(Backend backend) {
        // Signs in before the activity starts, so MainActivity finds the stored session.
        Session.signIn(backend);
        return Host.start(MainActivity.class, new Intent());
    }

    private static RecyclerView home(MainActivity main) {
        RecyclerView home = list(main, R.id.recycler_home);
        // Nine sections make the full home; waiting for all of them keeps section from failing on
        // a half-loaded list.
        Host.await(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 9);
        return home;
    }

    private static int section(RecyclerView home, int type) {
        List<ItemHome> sections = ((HomeAdapter) home.getAdapter()).getData();
        // Returns the first section of this type; for example section(home, 9) gives the slider's
        // index. A type the home lacks throws AssertionError and fails the test.
        for (int i = 0; i < sections.size(); i++) if (sections.get(i).getType() == type) return i;
        throw new AssertionError("no section of type " + type);
    }

    private static RecyclerView items(RecyclerView home, int type) {
        // Scrolls the section into view, then reads its nested items list.
        return row(home, section(home, type)).findViewById(R.id.recycler_items);
    }

    /** Taps "see all" of a list section, after the image sections below it were shown. */
    private static void seeAll(RecyclerView home, int type) {
        View seeAll = row(home, section(home, type)).findViewById(R.id.linear_browse_all);
        // The link must be on screen, not merely in the layout, before it is tapped.
        assertTrue(seeAll.isShown());
        seeAll.performClick();
    }

    @Test
    public void tabsSwitchTheFragmentInContextFr() {
        MainActivity main = signedInMain(backend);
        assertTrue(shown(main) instanceof HomeFragment);
        RecyclerView home = home(main);
        // Section type 9 holds the slider pager.
        ViewPager slider = row(home, section(home, 9)).findViewById(R.id.pager);
        tab(main, R.id.linear_categories);
        assertTrue(shown(main) instanceof CategoriesFragment);
        // the home slider left behind advances no more (a page every 3 s)
        int page = slider.getCurrentItem();
        // 3500 ms spans more than one 3 s tick, so a slider still running would have moved.
        Host.settle(3500);
        assertEquals(page, slider.getCurrentItem());
        tab(main, R.id.linear_search);
        assertTrue(shown(main) instanceof SearchFragment);
        tab(main, R.id.linear_notification);
        assertTrue(shown(main) instanceof NotificationFragment);
        tab(main, R.id.linear_cart);
        assertTrue(shown(main) instanceof CartFragment);
        tab(main, R.id.linear_home);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void aGuestTappingNotificationsOrCartIsAskedToLogIn() {
        // A guest: app, country and language are stored, but Session.signIn is never called.
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.saveString(c, "country_id", "1");
        AppPreferences.saveString(c, "app_id", "1");
        AppPreferences.saveString(c, "language", "en");
        AppPreferences.saveInt(c, "TokenS", 2);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        for (int tab : new int[] {R.id.linear_notification, R.id.linear_cart}) {
            tab(main, tab);
            // The tab does not switch; home stays and a login dialog opens instead.
            assertTrue(shown(main) instanceof HomeFragment);
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login.isShowing());
            // The dialog's text_log_in opens LoginActivity, checked for both tabs in turn.
            login.findViewById(R.id.text_log_in).performClick();
            assertEquals(LoginActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsEverySectionTypeAndItsSeeAll() {
        MainActivity main = signedInMain(backend);
        RecyclerView home = home(main);
        ViewPager slider = row(home, section(home, 9)).findViewById(R.id.pager);
        // Three slides; the counts below are the items of each section type in the backend's home
        // data.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(4, items(home, 1).getAdapter().getItemCount());
        assertEquals(5, items(home, 8).getAdapter().getItemCount());
        assertEquals(2, items(home, 3).getAdapter().getItemCount());
        assertTrue(((TextView) row(home, section(home, 6)).findViewById(R.id.text_banners)).getText().toString().contains("Cheaper delivery"));
        assertEquals(3, items(home, 2).getAdapter().getItemCount());
        assertEquals(2, items(home, 4).getAdapter().getItemCount());
        assertEquals(1, items(home, 5).getAdapter().getItemCount());
        assertEquals(3, items(home, 7).getAdapter().getItemCount());
        // a row that showed an empty items group shows the next group's items
        RecyclerView.Adapter sections = home.getAdapter();
        ((HomeAdapter) sections).getData().add(new ItemHome("10", "", "", "", 8, "", "", "2",
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        // viewType 8 gives the holder the items layout of type 8 sections.
        RecyclerView.ViewHolder held = sections.createViewHolder(home, 8);
        sections.bindViewHolder(held, 9);
        ((HomeAdapter) sections).getData().remove(9);
        sections.bindViewHolder(held, section(home, 8));
        // After the empty group's binding, linear_items must be visible again.
        assertEquals(View.VISIBLE, held.itemView.findViewById(R.id.linear_items).getVisibility());

        seeAll(home, 1);
        Intent all = Host.awaitStarted();
        // Categories "see all" restarts MainActivity with categories_all "1", which opens on
        // CategoriesFragment.
        assertEquals("1", all.getStringExtra("categories_all"));
        assertTrue(shown(Host.start(MainActivity.class, all)) instanceof CategoriesFragment);
        seeAll(home, 2);
        assertEquals(BrandsActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        seeAll(home, 3);
        assertEquals(FavoritesActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        seeAll(home, 8);
        Intent group = Host.awaitStarted();
        // The group url carries the stored country and location as query parameters.
        assertTrue(group.getStringExtra("url").endsWith("group/1?country_id=1&location_id=1"));
        Brand_GroupActivity deals = Host.start(Brand_GroupActivity.class, group);
        RecyclerView products = deals.findViewById(R.id.recycler_brand_group);
        Host.await(() -> products.getAdapter() != null);
        assertEquals(5, products.getAdapter().getItemCount());
        assertEquals("This week's deals", ((TextView) deals.findViewById(R.id.text_titel)).getText().toString());
    }

    @Test
    public void pullToRefreshReloadsTheCachedHome() throws Exception {
        // signIn returns the context whose access_token the direct request below reuses.
        String token = AppPreferences.getString(Session.signIn(backend), "access_token");
        // The first start loads the home once, so the second start can show what was cached.
        home(Host.start(MainActivity.class, new Intent()));
        // the customer adds a favourite elsewhere (another device)
        HttpURLConnection post = (HttpURLConnection) new URL(backend.rootUrl() + "customer/favorites").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Sends the bearer token the app holds, so the favourite goes to this customer.
        post.setRequestProperty("Authorization", "Bearer " + token);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write("item_id=102".getBytes());
        }
        // 200 means the backend accepted item 102 as a favourite.
        assertEquals(200, post.getResponseCode());

        // the cached home is shown as it was until the user pulls to refresh
        MainActivity main = Host.start(MainActivity.class, new Intent());
        RecyclerView home = home(main);
        // Still 2 favourites: the second start shows the cached home, not the backend's 3.
        assertEquals(2, items(home, 3).getAdapter().getItemCount());
        SwipeRefreshLayout swipe = shown(main).getView().findViewById(R.id.swipyrefreshlayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it acts as a user pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the reload, the favourites section lists 3 items.
        Host.await(() -> home.getAdapter().getItemCount() == 9 && items(home, 3).getAdapter().getItemCount() == 3);
    }

    @Test
    public void sliderAndBannerTapsRouteByTheirCode() {
        MainActivity main = signedInMain(backend);
        RecyclerView home = home(main);
        // code 5: the banner's link
        row(items(home, 5), 0).findViewById(R.id.linear).performClick();
        Intent link = Host.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The banner's url is passed through as the ACTION_VIEW data.
        assertEquals("https://www.example.com/campaign", link.getDataString());
        // code 6: the brand's products; code 3: the category with its sub-category
        row(items(home, 4), 1).findViewById(R.id.linear).performClick();
        // The brand intent's url ends with brand/1 and the stored country and location.
        assertTrue(Host.awaitStarted().getStringExtra("url").endsWith("brand/1?country_id=1&location_id=1"));
        ViewPager slider = row(home, section(home, 9)).findViewById(R.id.pager);
        // code 4: the group's products
        slider.getChildAt(2).findViewById(R.id.img_slaed).performClick();
        assertTrue(Host.awaitStarted().getStringExtra("url").endsWith("group/1?country_id=1&location_id=1"));
        // code 1: the product's dialog
        slider.getChildAt(0).findViewById(R.id.img_slaed).performClick();
        // The product dialog fills in asynchronously, so the wait checks that its name field
        // exists and reads Red apple.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_name) != null
                && "Red apple".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_name)).getText().toString()));
        Dialog slid = ShadowDialog.getLatestDialog();
        slid.dismiss();
        // code 1 on an image section: the product's dialog shows its details
        RecyclerView.Adapter images = new ImagesAdapter(main, new ArrayList<>(Arrays.asList(
                new ItemSliders("1", "Apples on offer", "", "", "1", "101", ""))), 5);
        // The holder is made with viewType 0 under the type 5 items list and bound to the one
        // code-1 slide for product 101.
        RecyclerView.ViewHolder image = images.createViewHolder(items(home, 5), 0);
        images.bindViewHolder(image, 0);
        image.itemView.findViewById(R.id.linear).performClick();
        // The wait ignores the dismissed dialog and waits for a new one with a details field.
        Host.await(() -> ShadowDialog.getLatestDialog() != slid && ShadowDialog.getLatestDialog().findViewById(R.id.text_detel) != null);
        TextView details = ShadowDialog.getLatestDialog().findViewById(R.id.text_detel);
        assertEquals("Crisp apples from Amasya", details.getText().toString());
        assertEquals(View.VISIBLE, details.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // code 2: the category
        row(items(home, 7), 0).findViewById(R.id.linear).performClick();
        assertTrue(shown(main) instanceof DetailsCategoryFragment);
        assertEquals("1", shown(main).getArguments().getString("category_id"));
        // Back pops DetailsCategoryFragment and home shows again; its sections are waited for anew
        // before the next tap.
        main.onBackPressed();
        RecyclerView again = home(main);
        row(items(again, 4), 0).findViewById(R.id.linear).performClick();
        assertTrue(shown(main) instanceof DetailsCategoryFragment);
        assertEquals("2", shown(main).getArguments().getString("category_id"));
        // The sub-category id travels with the category id, and the chip list shows the line under
        // its second chip.
        assertEquals("22", shown(main).getArguments().getString("sup_category_id"));
        RecyclerView chips = list(main, R.id.recycler_Sub_category);
        Host.await(() -> chips.getAdapter() != null && row(chips, 1).findViewById(R.id.line).getVisibility() == View.VISIBLE);
    }

    @Test
    public void categoryGridOpensItsProductsBySubCategory() {
        MainActivity main = signedInMain(backend);
        tab(main, R.id.linear_categories);
        RecyclerView grid = list(main, R.id.recycler_categories);
        // The backend has four categories, one cell each.
        Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        row(grid, 1).findViewById(R.id.linear_categories).performClick();
        assertTrue(shown(main) instanceof DetailsCategoryFragment);
        RecyclerView chips = list(main, R.id.recycler_Sub_category);
        RecyclerView products = list(main, R.id.recycler_Product);
        Host.await(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() == 2);
        // Chips list the category's sub-categories in order, with Milk & Yogurt first.
        assertEquals("Milk & Yogurt", ((TextView) row(chips, 0).findViewById(R.id.text_sub_category)).getText().toString());
        // two headers, two products of Milk & Yogurt and one of Cheese
        assertEquals(5, products.getAdapter().getItemCount());
        // Tapping the second chip shows its line and scrolls the products to that sub-category.
        row(chips, 1).findViewById(R.id.linear_sub_category).performClick();
        Host.await(() -> row(chips, 1).findViewById(R.id.line).getVisibility() == View.VISIBLE);
        // the section's header is the first row fully shown
        Host.await(() -> ((GridLayoutManager) products.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 3);
        // the strip switches category
        RecyclerView strip = list(main, R.id.recycler_category);
        row(strip, 0).findViewById(R.id.linear_category).performClick();
        Host.await(() -> chips.getAdapter().getItemCount() == 2
                && "Fruit".equals(((TextView) row(chips, 0).findViewById(R.id.text_sub_category)).getText().toString()));
        // The products are replaced for the new category, not appended to the old ones.
        assertEquals(6, products.getAdapter().getItemCount());
    }

    @Test
    public void categorySliderStopsAdvancingOnceTheScreenIsLeft() {
        MainActivity main = signedInMain(backend);
        RecyclerView home = home(main);
        row(home, section(home, 9)); // the home slider caches its slides for the categories screen
        tab(main, R.id.linear_categories);
        Host.await(() -> shown(main) instanceof CategoriesFragment && shown(main).getView() != null);
        ViewPager slider = shown(main).getView().findViewById(R.id.pager);
        // The categories slider shows the 3 slides cached from home.
        assertEquals(3, slider.getAdapter().getCount());
        tab(main, R.id.linear_search);
        assertTrue(shown(main) instanceof SearchFragment);
        // Read after the switch; if the slider kept running, 4000 ms would move it at least once.
        int page = slider.getCurrentItem();
        Host.settle(4000); // past the next 3 s tick
        assertEquals(page, slider.getCurrentItem());
    }

    @Test
    public void brandsListOpensABrandsProducts() {
        Session.signIn(backend);
        // brands_title is the title extra that BrandsActivity is opened with.
        BrandsActivity brands = Host.start(BrandsActivity.class, new Intent().putExtra("brands_title", "Brands"));
        RecyclerView grid = brands.findViewById(R.id.recycler_brands);
        Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // Tapping a brand image opens Brand_GroupActivity for that brand.
        row(grid, 0).findViewById(R.id.image_brand).performClick();
        Intent next = Host.awaitStarted();
        assertEquals(Brand_GroupActivity.class.getName(), next.getComponent().getClassName());
        Brand_GroupActivity brand = Host.start(Brand_GroupActivity.class, next);
        RecyclerView products = brand.findViewById(R.id.recycler_brand_group);
        Host.await(() -> products.getAdapter() != null);
        assertEquals(2, products.getAdapter().getItemCount());
        // The title is the brand's name.
        assertEquals("Yayla", ((TextView) brand.findViewById(R.id.text_titel)).getText().toString());
    }

    @Test
    public void searchSuggestsThenShowsResultsAndTheNextPage() {
        MainActivity main = signedInMain(backend);
        tab(main, R.id.linear_search);
        Host.await(() -> shown(main).getView() != null);
        View screen = shown(main).getView();
        SwipyRefreshLayout swipe = screen.findViewById(R.id.swipyrefreshlayout);
        assertTrue(!swipe.isRefreshing()); // nothing loads until a search is sent
        EditText field = screen.findViewById(R.id.edet_search);
        ListView suggestions = screen.findViewById(R.id.list_search);
        RecyclerView results = screen.findViewById(R.id.recycler_search);
        field.setText("e");
        // IME_ACTION_SEARCH is the keyboard's search key, which sends the query; "e" matches 8
        // products, returned in two pages of 4.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Keeps the list's frame hidden until page 1's 4 rows are in, so no scroll asks for page 2
        // early, then records every later insertion.
        List<String> inserted = Inserts.afterFirstPage(results, 4);
        // Scrolling to the last row asks for page 2.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        Host.await(() -> results.getAdapter().getItemCount() == 8);
        // Scrolls to the last of the 8 rows; the settle gives any page 3 request time to show up.
        row(results, 7);
        Host.settle(500);
        // page 2 was the last one, its rows inserted after page 1's; the spinner stops with the answer
        assertEquals(8, results.getAdapter().getItemCount());
        // A single insertion of 4 rows at position 4.
        assertEquals(Arrays.asList("4+4"), inserted);
        assertTrue(!swipe.isRefreshing());

        field.setText("app");
        // Typing alone shows suggestions; one product matches "app".
        Host.await(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null
                && suggestions.getAdapter().getCount() == 1);
        View first = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Red apple", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Tapping a suggestion runs its search at once.
        suggestions.performItemClick(first, 0, 0);
        // the results of the suggestion alone, not added to the earlier ones
        Host.await(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void searchRefusesBlankTextAndShowsNoResults() {
        MainActivity main = signedInMain(backend);
        tab(main, R.id.linear_search);
        Host.await(() -> shown(main).getView() != null);
        View screen = shown(main).getView();
        EditText field = screen.findViewById(R.id.edet_search);
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two spaces count as blank and are refused with the Enter_search_text toast.
        assertEquals(main.getString(R.string.Enter_search_text), ShadowToast.getTextOfLatestToast());
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match shows text_No_search.
        Host.await(() -> screen.findViewById(R.id.text_No_search).getVisibility() == View.VISIBLE);
    }
}
