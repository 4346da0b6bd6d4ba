/*
 * Runs the shop's main screen: a side drawer, a bottom tab bar whose five tabs swap fragments into
 * R.id.context_fr, and a header strip that shows the chosen delivery address, the delivery time
 * and the cart total. onCreate reads the session, address and time from AppPreferences, picks the
 * first fragment from intent extras and wires every click handler; the adapters this activity
 * serves call back into the refreshMethod overloads and locationMethod to update the cart, menu,
 * language and time. Address, delivery-day and time-slot data come from JSON GET calls made
 * through ToolsUtil.Header, and their callbacks write the user's choices back to AppPreferences so
 * that later dialogs and later launches read them. Every dialog is kept in the one dialog field,
 * and each method that builds one returns early while one is already showing. A language change
 * fetches the country data again and restarts the activity in a fresh task.
 */
package com.pritevel.pazar.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.pritevel.pazar.Adapter.AddressAdapter;
import com.pritevel.pazar.Adapter.CartAdapter;
import com.pritevel.pazar.Adapter.FavoritesAdapter;
import com.pritevel.pazar.Adapter.LanguageAdapter;
import com.pritevel.pazar.Adapter.MenuAdapter;
import com.pritevel.pazar.Adapter.ProductsAdapter;
import com.pritevel.pazar.Adapter.RecyclerItemClickListener;
import com.pritevel.pazar.Adapter.TimeAdapter;
import com.pritevel.pazar.DB.DataBaseAdapter;
import com.pritevel.pazar.Fragment.CartFragment;
import com.pritevel.pazar.Fragment.CategoriesFragment;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Fragment.HomeFragment;
import com.pritevel.pazar.Fragment.NotificationFragment;
import com.pritevel.pazar.Fragment.SearchFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemAddress;
import com.pritevel.pazar.Models.ItemDeliveryTime;
import com.pritevel.pazar.Models.ItemLanguage;
import com.pritevel.pazar.Models.ItemMenu;
import com.pritevel.pazar.Models.ItemShopingCar;
import com.pritevel.pazar.Models.ItemTime;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of its adapters, so menu, product, cart, language and
 * time-slot rows can update this screen directly, and listens to the drawer so the menu resets
 * each time the drawer closes.
 */
public class MainActivity extends AppCompatActivity implements TimeAdapter.IMethodCaller, ConnectivityReceiver.ConnectivityReceiverListener,
        MenuAdapter.IMethodCaller, ProductsAdapter.IMethodCaller, CartAdapter.IMethodCaller, LanguageAdapter.IMethodCaller, DrawerLayout.DrawerListener
        , ProductsAdapter.IMethodLocation, FavoritesAdapter.IMethodLocationFav {
    /**
     * PERMISSIONS_REQUEST_LOCATION and Update_LOCATION share the value 88;
     * onRequestPermissionsResult switches on Update_LOCATION and Add_LOCATION.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = 88;
    /**
     * Request code for the location permission asked when a tapped saved address has no
     * coordinates; when it is granted, the map opens for the address at index pos.
     */
    public static final int Update_LOCATION = 88;
    /**
     * Request code for the location permission asked before adding a new address; when it is
     * granted, the map opens with empty coordinates and status 1.
     */
    public static final int Add_LOCATION = 99;
    /**
     * TokenS equal to 1 marks a signed-in user and gates notifications, cart, address, delivery
     * time and the profile; whit receives a colour value in showDialog_connection_time.
     */
    int TokenS, whit;
    /**
     * True while the time-slot list recycler_time is expanded; the arrow and label handlers toggle
     * it, Get_working_time sets it from the stored time, and picking a slot clears it.
     */
    boolean Status = false;
    /**
     * True while the language list replaces the language row in the drawer; every drawer reset,
     * the back and settings headers, the profile tap and a language pick set it back to false.
     */
    boolean Status_lang = false;
    /**
     * Values loaded in onCreate from AppPreferences, except status_error, which comes from the
     * launching intent and may be null.
     */
    String status_error = "", address_name = "", full_address = "", user_name = "", mobile = "", whatsApp = "", location_id;
    String delivery_day, deliveryTime, categories_all = "", language;
    LinearLayout linear_menu, linear_back, linear_settings, liner_toolbar_home;
    TextView text_back, text_home, text_categories, text_search, text_notification;
    LinearLayout linear_home, linear_categories, linear_search, linear_notification, linear_cart;
    FrameLayout frame_menu;
    DataBaseAdapter dataBaseAdapter;
    TextView text_login;
    /**
     * Time in milliseconds of the last back press that showed the close toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Static flag; when it is true, Fragment_Categories opens DetailsCategoryFragment instead of
     * the category list and clears the flag, so it acts only once.
     */
    public static boolean DetailsCategory;
    View view_home, view_categories, view_search, view_notification, view_cart;
    /**
     * Colour values filled in showDialog_connection_time and read by the day and slot callbacks,
     * which run only after that dialog has set them.
     */
    int color_edet_text, color_hint_edet_text;
    LinearLayout linear_languae, linear_logo, linearLanguae;
    TextView text_languae, text_user_name, text_user_phone;
    RecyclerView recycler_languae;
    LanguageAdapter languageAdapter;
    FrameLayout frame_user;
    /**
     * Social links are read again from AppPreferences on each tap, so values saved by Get_Country
     * are picked up without a restart.
     */
    String facebook = "", twitter = "", instagram = "";
    /**
     * fragment, transaction and manager are overwritten by every tab switch and only ever hold the
     * most recent switch.
     */
    Fragment fragment;
    FragmentTransaction transaction;
    FragmentManager manager;
    DrawerLayout drawerLayout;
    ListView listview;
    /**
     * drawerlist is the main menu; drawerlist_settings replaces it in the list view after the
     * settings entry (id 5) is tapped.
     */
    ArrayList<ItemMenu> drawerlist, drawerlist_settings;
    ImageView img_home, img_categories, img_search, img_notification, img_cart, img_facebook, img_twitter, img_instagram;
    /**
     * These views are static, so they point at the views of the most recently created
     * MainActivity.
     */
    public static ImageView cart_badge, img_address;
    public static TextView text_cart, text_name_address, text_detel_address;
    ImageView imge_back;
    /**
     * Registered in onStart and unregistered in onStop, so connectivity broadcasts reach it only
     * while the activity is visible.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes on the activity is already in place
        // when the layout is inflated.
        ChangeLang.getInstance(this).ChangelangeActivity();
        // The whole setup sits in one try block; an exception at any step is printed and every
        // handler after that step stays unset.
        try {
            ToolsUtil.CloseData(this);
            setContentView(R.layout.activity_main);
            address_name = AppPreferences.getString(MainActivity.this, "address_name");
            full_address = AppPreferences.getString(MainActivity.this, "full_address");
            delivery_day = AppPreferences.getString(MainActivity.this, "delivery_day");
            deliveryTime = AppPreferences.getString(MainActivity.this, "delivery_time");
            location_id = AppPreferences.getString(MainActivity.this, "location_id");
            user_name = AppPreferences.getString(MainActivity.this, "user_name");
            mobile = AppPreferences.getString(MainActivity.this, "mobile");
            TokenS = AppPreferences.getInt(MainActivity.this, "TokenS");
            whatsApp = AppPreferences.getString(MainActivity.this, "whatsApp");
            // Intent extras can be absent, which gives null; the routing checks below also treat
            // the literal text "null" as absent.
            status_error = getIntent().getStringExtra("status_error");
            categories_all = getIntent().getStringExtra("categories_all");
            language = AppPreferences.getString(this, "language");
            // edet_order defaults to 0; a value of 1 makes back on an empty back stack leave at
            // once and is passed on to CartFragment.
            edet_order = getIntent().getIntExtra("edet_order", 0);
            type_notification = getIntent().getIntExtra("type_notification", 0);
            dataBaseAdapter = new DataBaseAdapter(this);
            listview = findViewById(R.id.listview);
            linear_menu = findViewById(R.id.linear_menu);
            drawerLayout = findViewById(R.id.drawerLayout);
            frame_user = findViewById(R.id.frame_user);
            linear_back = findViewById(R.id.linear_back);
            text_back = findViewById(R.id.text_back);
            linear_settings = findViewById(R.id.linear_settings);
            liner_toolbar_home = findViewById(R.id.liner_toolbar_home);
            text_home = findViewById(R.id.text_home);

            text_categories = findViewById(R.id.text_categories);
            text_search = findViewById(R.id.text_search);
            text_notification = findViewById(R.id.text_notification);
            text_cart = findViewById(R.id.text_cart);
            linear_home = findViewById(R.id.linear_home);
            linear_categories = findViewById(R.id.linear_categories);
            linear_search = findViewById(R.id.linear_search);
            linear_notification = findViewById(R.id.linear_notification);
            linear_cart = findViewById(R.id.linear_cart);
            img_home = findViewById(R.id.img_home);
            img_categories = findViewById(R.id.img_categories);
            img_search = findViewById(R.id.img_search);
            img_notification = findViewById(R.id.img_notification);
            img_cart = findViewById(R.id.img_cart);
            frame_menu = findViewById(R.id.frame_menu);
            view_home = findViewById(R.id.view_home);
            view_categories = findViewById(R.id.view_categories);
            view_search = findViewById(R.id.view_search);
            view_notification = findViewById(R.id.view_notification);
            view_cart = findViewById(R.id.view_cart);

            text_name_address = findViewById(R.id.text_name_address);
            text_detel_address = findViewById(R.id.text_detel_address);
            text_connection_time = findViewById(R.id.text_connection_time);
            linear_connection_time = findViewById(R.id.linear_connection_time);
            linear_address = findViewById(R.id.linear_address);
            cart_badge = findViewById(R.id.cart_badge);
            linear_address_time = findViewById(R.id.linear_address_time);
            img_address = findViewById(R.id.img_address);
            linear_languae = findViewById(R.id.linear_languae);
            text_languae = findViewById(R.id.text_languae);
            recycler_languae = findViewById(R.id.recycler_languae);
            text_user_name = findViewById(R.id.text_user_name);
            text_user_phone = findViewById(R.id.text_user_phone);
            text_login = findViewById(R.id.text_login);

            imge_back = findViewById(R.id.imge_back);
            img_facebook = findViewById(R.id.img_facebook);
            img_twitter = findViewById(R.id.img_twitter);
            img_instagram = findViewById(R.id.img_instagram);
            linearLanguae = findViewById(R.id.linearLanguae);
            linear_logo = findViewById(R.id.linear_logo);

            // A signed-in user sees name and phone in the drawer header; anyone else sees only the
            // login link.
            if (TokenS == 1) {
                text_user_name.setText(user_name);
                text_user_phone.setText(mobile);
                text_login.setVisibility(View.GONE);
                text_user_name.setVisibility(View.VISIBLE);
                text_user_phone.setVisibility(View.VISIBLE);
            } else {
                text_user_name.setVisibility(View.GONE);
                text_user_phone.setVisibility(View.GONE);
                text_login.setVisibility(View.VISIBLE);
                text_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears all Hawk storage and starts LoginActivity with NEW_TASK and
                        // CLEAR_TASK, so this activity is removed from the history.
                        Hawk.deleteAll();
                        Intent intent = new Intent(MainActivity.this, com.pritevel.pazar.Activity.LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

            }
            // An empty listener still makes frame_menu clickable, so taps on it are consumed by
            // the frame instead of reaching views behind it.
            frame_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            linear_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
            // Returns the drawer from the settings list to the main list: drawer_Layout rebuilds
            // and shows the main list and hides the settings header, and the language list is
            // collapsed.
            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    drawer_Layout();
                    Status_lang = false;
                    recycler_languae.setVisibility(View.GONE);
                    linear_languae.setVisibility(View.VISIBLE);
                }
            });

            // The settings header only collapses the language list and leaves the settings menu in
            // place.
            linear_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Status_lang = false;
                    recycler_languae.setVisibility(View.GONE);
                    linear_languae.setVisibility(View.VISIBLE);
                }

            });

            img_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    facebook = AppPreferences.getString(MainActivity.this, "facebook");

                    // The link opens in an external viewer only when ToolsUtil.IsValidUrl accepts
                    // it; otherwise the tap does nothing.
                    if (ToolsUtil.IsValidUrl(facebook)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + facebook));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
            img_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    twitter = AppPreferences.getString(MainActivity.this, "twitter");
                    if (ToolsUtil.IsValidUrl(twitter)) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + twitter));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
            img_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    instagram = AppPreferences.getString(MainActivity.this, "instagram");
                    if (ToolsUtil.IsValidUrl(instagram)) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + instagram));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            linear_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment_Home();
                }
            });
            // Chooses the first fragment by precedence: a status_error extra opens the cart, then
            // a categories_all extra opens categories, then type_notification 1 opens
            // notifications, and otherwise home; the first match wins even when several extras are
            // present.
            if (status_error != null && !status_error.isEmpty() && !status_error.equals("null")) {
                Fragment_Cart();
            } else if (categories_all != null && !categories_all.isEmpty() && !categories_all.equals("null")) {
                Fragment_Categories();
            } else if (type_notification == 1) {
                Fragment_Notification();

            } else {
                Fragment_Home();
            }
            // Tints the back arrow and picks its direction from the stored language, using the
            // right-pointing drawable for "ar" and the left-pointing one for every other code.
            Resources res = getResources();
            int color = res.getColor(R.color.color_btn);
            imge_back.setColorFilter(color);
            if (language.equals("ar")) {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            } else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }
            // Registering the activity as drawer listener lets onDrawerClosed rebuild the main
            // menu after each close.
            drawerLayout.setDrawerListener(this);

            linear_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment_Home();
                }
            });
            linear_categories.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    Fragment_Categories();
                }
            });
            // Fragment_Search does not restyle the tab bar, so this handler highlights the search
            // tab itself before switching.
            linear_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    text_home.setTextColor(MainActivity.this.getResources().getColor(R.color.color_text_tabbar));
                    text_categories.setTextColor(MainActivity.this.getResources().getColor(R.color.color_text_tabbar));
                    text_search.setTextColor(MainActivity.this.getResources().getColor(R.color.color_btn));
                    text_notification.setTextColor(MainActivity.this.getResources().getColor(R.color.color_text_tabbar));
                    text_cart.setTextColor(MainActivity.this.getResources().getColor(R.color.color_text_tabbar));

                    img_home.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.ic_home));
                    img_categories.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.ic_categories));
                    img_search.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.ic_search_selected));
                    img_notification.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.ic_notification));
                    img_cart.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.ic_cart));
                    view_home.setVisibility(View.GONE);
                    view_categories.setVisibility(View.GONE);
                    view_search.setVisibility(View.VISIBLE);
                    view_notification.setVisibility(View.GONE);
                    view_cart.setVisibility(View.GONE);

                    Fragment_Search();

                }
            });

            linear_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Notifications and cart open only for a signed-in user; others get the login
                    // dialog.
                    if (TokenS == 1) {
                        Fragment_Notification();

                    } else {
                        ToolsUtil.showDialog_login(MainActivity.this);
                    }

                }
            });
            linear_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TokenS == 1) {
                        Fragment_Cart();

                    } else {
                        ToolsUtil.showDialog_login(MainActivity.this);
                    }
                }
            });

            // Toggles between the collapsed language row and the expanded language list, keeping
            // Status_lang in step with what is visible.
            linear_languae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Status_lang) {
                        Status_lang = true;
                        recycler_languae.setVisibility(View.VISIBLE);
                        linear_languae.setVisibility(View.GONE);
                    } else if (Status_lang) {
                        Status_lang = false;
                        recycler_languae.setVisibility(View.GONE);
                        linear_languae.setVisibility(View.VISIBLE);
                    }

                }
            });
            // The time strip reads address_name again because an address may have been chosen
            // since onCreate; when it is null, empty, the text "null" or "ar", the address prompt
            // from locationMethod opens instead of the time dialog.
            linear_connection_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    address_name = AppPreferences.getString(MainActivity.this, "address_name");
                    if (TokenS == 1) {
                        if (address_name == null || address_name.isEmpty() || address_name.equals("null") || address_name.equals("ar")) {
                            MainActivity.this.locationMethod();
                        } else {

                            showDialog_connection_time(MainActivity.this);
                        }
                    } else {
                        ToolsUtil.showDialog_login(MainActivity.this);
                    }

                }
            });
            // When the cart total is not 0, a confirmation dialog offers to empty the cart before
            // the address can change; with an empty cart, the saved-address list opens directly.
            linear_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TokenS == 1) {
                        if (GET_SUM() != 0) {
                            showDialog_delete_addres(MainActivity.this,getResources().getString(R.string.change_address),
                                    getResources().getString(R.string.delete_change_address));
                        } else {
                            showDialog_Addresses(MainActivity.this);
                        }
                    } else {
                        ToolsUtil.showDialog_login(MainActivity.this);
                    }

                }
            });
            // The header shows the saved address, or a prompt with empty details when no address
            // name is stored.
            if (!address_name.isEmpty()) {
                text_name_address.setText(address_name);
                text_detel_address.setText(full_address);

            } else {
                text_name_address.setText(getResources().getString(R.string.Please_select_address));
                text_detel_address.setText("");
            }
            // The time label needs both a delivery day and a delivery time; if either is empty,
            // the generic prompt is shown.
            if (!delivery_day.isEmpty() && !deliveryTime.isEmpty()) {
                text_connection_time.setText(delivery_day + " " + deliveryTime);
            } else {
                text_connection_time.setText(getResources().getString(R.string.connection_time));
            }
            // The language list is the JSON that Get_Country stored through saveLanguage.
            List<ItemLanguage> languages = GetLanguage("languages");

            // frame_user opens the profile for a signed-in user, whatever the stored languages.
            frame_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer closes on any tap; only a signed-in user then goes on to the
                    // profile screen.
                    drawerLayout.closeDrawers();
                    if (TokenS == 1) {
                        Intent intent = new Intent(MainActivity.this, EditProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Status_lang = false;
                        recycler_languae.setVisibility(View.GONE);
                        linear_languae.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The language picker appears only when more than one language is stored.
            if (languages.size() > 1) {
                linearLanguae.setVisibility(View.VISIBLE);
                // The language list is built once here; a pick reaches refreshMethod(String,
                // String), which restarts the activity.
                recycler_languae.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                languageAdapter = new LanguageAdapter(MainActivity.this, languages, 0);
                recycler_languae.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();

                text_languae.setText(AppPreferences.getString(this, "language_name"));
            } else {
                linearLanguae.setVisibility(View.GONE);
            }
            // Builds the drawer, refreshes the cart and address styling from the local cart table,
            // and for signed-in users checks the session on the server.
            drawer_Layout();
            refreshMethod();
            if (TokenS == 1) {
                check_address();
            }

            // Shows or hides the no-connection dialog for the connectivity state at start-up;
            // later changes arrive through onNetworkConnectionChanged.
            ToolsUtil.showDialog_intetnet(this, ConnectivityReceiver.isConnected());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected", "" + isConnected);
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        } else {
            ToolsUtil.showDialog_intetnet(this, isConnected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Makes this activity the connectivity listener on each resume, so the newest visible
            // instance gets the callbacks; errors are ignored.
            AppController.getInstance().setConnectivityListener(this);

        } catch (Exception e) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Paired with unregisterReceiver in onStop; exceptions from either call, such as
            // unregistering a receiver that was never registered, are swallowed.
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(connectivityReceiver);

        } catch (Exception e) {
        }
    }

    /**
     * Reads the JSON stored under key in the default SharedPreferences and parses it into an
     * ArrayList of ItemLanguage; the TypeToken keeps the element type that Java generics would
     * otherwise erase. When nothing is stored, json is null and Gson returns null.
     */
    public List<ItemLanguage> GetLanguage(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = preferences.getString(key, null);
        Type type = new TypeToken<ArrayList<ItemLanguage>>() {
        }.getType();

        return gson.fromJson(json, type);
    }

    /**
     * Rebuilds both menu lists on every call, so the last settings entry follows the current
     * TokenS: sign out (id 12) for a signed-in user, log in (id 11) otherwise. Only the main list
     * is shown, and the settings header is hidden while the user frame shows.
     */
    private void drawer_Layout() {
        try {
            linear_settings.setVisibility(View.GONE);
            frame_user.setVisibility(View.VISIBLE);
            drawerlist = new ArrayList<>();
            drawerlist_settings = new ArrayList<>();

            // Main entries carry ids 2 to 7; refreshMethod(int) treats id 5 as the settings entry
            // that swaps in drawerlist_settings.
            drawerlist.add(new ItemMenu(2, R.drawable.ic_my_orders, getResources().getString(R.string.shopping_carts)));
            drawerlist.add(new ItemMenu(3, R.drawable.ic_favorites, getResources().getString(R.string.favorites)));
            drawerlist.add(new ItemMenu(4, R.drawable.ic_chat, getResources().getString(R.string.Connect_us)));
            drawerlist.add(new ItemMenu(5, R.drawable.ic_settings, getResources().getString(R.string.setting)));
            drawerlist.add(new ItemMenu(6, R.drawable.ic_share, getResources().getString(R.string.share_app)));
            drawerlist.add(new ItemMenu(7, R.drawable.ic_like, getResources().getString(R.string.rating_app)));

            // Settings entries carry ids 8 to 10, followed by the sign-in or sign-out entry added
            // below.
            drawerlist_settings.add(new ItemMenu(8, R.drawable.ic_contact, getResources().getString(R.string.Modify_account_information)));
            drawerlist_settings.add(new ItemMenu(9, R.drawable.ic_location, getResources().getString(R.string.location_pin)));
            drawerlist_settings.add(new ItemMenu(10, R.drawable.ic_agreement, getResources().getString(R.string.Usage_Policy)));
            if (TokenS == 1) {
                drawerlist_settings.add(new ItemMenu(12, R.drawable.ic_exit, getResources().getString(R.string.sign_out)));
            } else {
                drawerlist_settings.add(new ItemMenu(11, R.drawable.ic_exit, getResources().getString(R.string.log_in)));
            }

            MenuAdapter listAdapter = new MenuAdapter(this, R.layout.row_menu_item, drawerlist);
            listview.setAdapter(listAdapter);
        } catch (Exception ex) {

        }
    }

    /**
     * Every dialog this activity builds is stored here; callbacks that dismiss dialog close
     * whichever one was assigned last.
     */
    Dialog dialog;

    /**
     * Reuses the login dialog layout with the given title and message and relabels the confirm
     * button to empty the basket. It cannot be cancelled, so the user must press one of the two
     * buttons; confirm deletes every cart row and refreshes the header styling.
     */
    private void showDialog_delete_addres(Context context, String title, String Message) {
        // Returns early when another dialog is still on screen, so only one dialog exists at a
        // time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_login);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        int width = ToolsUtil.getDeviceMetrics(context).widthPixels;
        // Sets the dialog width to 90 percent of the screen, for example 972 px on a 1080 px wide
        // device, by changing the window attributes before show().
        WMLP.width = (int) (width * 0.9);
        final TextView text_log_in = dialog.findViewById(R.id.text_log_in);
        final TextView text_back = dialog.findViewById(R.id.text_back);
        final TextView text_titel = dialog.findViewById(R.id.text_titel);
        final TextView text_Message = dialog.findViewById(R.id.text_Message);
        text_titel.setText(title);
        text_Message.setText(Message);
        text_log_in.setText(context.getResources().getString(R.string.Dump_the_basket));
        text_Message.setTypeface(ToolsUtil.getFontRegular(context));
        text_titel.setTypeface(ToolsUtil.getFontBold(context));
        text_back.setTypeface(ToolsUtil.getFontBold(context));
        text_log_in.setTypeface(ToolsUtil.getFontBold(context));
        text_log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.dialog.dismiss();
                dataBaseAdapter = new DataBaseAdapter(context);
                // A fresh DataBaseAdapter is built from the dialog's context before the cart table
                // is emptied; refreshMethod then finds a total of 0 and unlocks the address strip.
                dataBaseAdapter.deleAll();
                refreshMethod();
            }
        });
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the address-picker dialog and keeps its recycler in recycler_address so the
     * Get_address callback can fill it after the response arrives.
     */
    public void showDialog_Addresses(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_addresses);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
            int width = ToolsUtil.getDeviceMetrics(context).widthPixels;
            WMLP.width = (int) (width * 0.9);
            final TextView text_add_new_address = dialog.findViewById(R.id.text_add_new_address);
            final TextView text_Select_delivery_address = dialog.findViewById(R.id.text_Select_delivery_address);
            recycler_address = dialog.findViewById(R.id.recycler_address);
            LinearLayout liner_add_address = dialog.findViewById(R.id.liner_add_address);
            liner_add_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the add-address flow, which opens the map now or after the permission
                    // answer, and then dismisses this dialog.
                    checkPermissionsLOCATION();
                    MainActivity.this.dialog.dismiss();

                }
            });
            text_Select_delivery_address.setTypeface(ToolsUtil.getFontBold(context));
            text_add_new_address.setTypeface(ToolsUtil.getFontBold(context));
            // The request starts before show(); the list fills when the response arrives.
            Get_address();
            dialog.show();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode", "" + requestCode);
        // Request code 2 comes from every MapsActivity launch in this class; whatever the
        // resultCode, the address is read again from AppPreferences, the header is updated and the
        // current dialog is dismissed.
        if (requestCode == 2) {
            address_name = AppPreferences.getString(MainActivity.this, "address_name");
            full_address = AppPreferences.getString(MainActivity.this, "full_address");
            if (!address_name.isEmpty()) {
                text_name_address.setText(address_name);
                text_detel_address.setText(full_address);

            } else {
                text_name_address.setText(getResources().getString(R.string.Please_select_address));
                text_detel_address.setText("");
            }
            dialog.dismiss();

        }


    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("PERMISSION_GRANTED", requestCode + "requestCode");
        // Update_LOCATION relies on pos, which the tapped address row stored before it asked for
        // the permission; a denial is only logged in both cases.
        switch (requestCode) {
            case Update_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION_GRANTED", "true");
                    Intent intent = new Intent(this, com.pritevel.pazar.Activity.MapsActivity.class);
                    intent.putExtra("id_address", itemAddresses.get(pos).getId());
                    intent.putExtra("name_address", itemAddresses.get(pos).getName());
                    intent.putExtra("Latitude", itemAddresses.get(pos).getLatitude());
                    intent.putExtra("Longitude", itemAddresses.get(pos).getLongitude());
                    // Status 2 is sent with the coordinates of an existing address; the add path
                    // sends status 1 with empty coordinates.
                    intent.putExtra("status", 2);
                    startActivityForResult(intent, 2, null);
                } else {
                    Log.e("PERMISSION_GRANTED", "false");
                }
                break;
            case Add_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION_GRANTED", "true");
                    Intent intent = new Intent(this, com.pritevel.pazar.Activity.MapsActivity.class);
                    intent.putExtra("status", 1);
                    intent.putExtra("Latitude", "");
                    intent.putExtra("Longitude", "");
                    startActivityForResult(intent, 2, null);
                } else {
                    Log.e("PERMISSION_GRANTED", "false");
                }
                break;
        }
    }

    /**
     * Runtime permission checks apply only above API 22 (LOLLIPOP_MR1); on older versions, or when
     * the permission is already granted, the map opens at once with status 1 and empty
     * coordinates.
     */
    public void checkPermissionsLOCATION() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // ask for permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asks with Add_LOCATION, so the map for a new address opens from
                // onRequestPermissionsResult once permission is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Add_LOCATION);
            } else {
                Intent intent = new Intent(MainActivity.this, com.pritevel.pazar.Activity.MapsActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("Latitude", "");
                intent.putExtra("Longitude", "");
                startActivityForResult(intent, 2, null);
            }

        } else {
            Intent intent = new Intent(MainActivity.this, com.pritevel.pazar.Activity.MapsActivity.class);
            intent.putExtra("status", 1);
            intent.putExtra("Latitude", "");
            intent.putExtra("Longitude", "");
            startActivityForResult(intent, 2, null);

        }
    }

    /**
     * Checks the session silently, without a loading dialog: only a response with status false and
     * error_code 106 leads to ToolsUtil.ReLoginUser; every other answer is ignored.
     */
    public void check_address() {
        ToolsUtil.Header(MainActivity.this).get(ToolsUtil.URL_Get_and_Post_address, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    String Response = response.toString();

                    JSONObject jsonObject = new JSONObject(Response);

                    boolean status = jsonObject.getBoolean("status");
                    // The value is unused, but a missing "message" key throws JSONException, which
                    // skips the error_code check.
                    jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    if (!status) {
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(MainActivity.this);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();

                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * itemAddresses is rebuilt by each Get_address call; pos keeps the index of the last tapped
     * row so the permission result can find that address.
     */
    List<ItemAddress> itemAddresses;
    RecyclerView recycler_address;
    int pos = 0;

    /**
     * Fetches the saved addresses, shows a loading dialog from onStart until onFinish, and fills
     * recycler_address. Each entry must carry all eight string fields; a missing one throws
     * JSONException and no list is shown.
     */
    public void Get_address() {
        itemAddresses = new ArrayList<>();
        ToolsUtil.Header(MainActivity.this).get(ToolsUtil.URL_Get_and_Post_address, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(MainActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    String Response = response.toString();

                    JSONObject jsonObject = new JSONObject(Response);

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    if (status == true) {

                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject data_item = data.getJSONObject(i);
                            String id = data_item.getString("id");
                            String name = data_item.getString("name");
                            String latitude = data_item.getString("latitude");
                            String longitude = data_item.getString("longitude");
                            String status_add = data_item.getString("status");
                            String location_id = data_item.getString("location_id");
                            String icon = data_item.getString("icon");
                            String full_address = data_item.getString("full_address");
                            itemAddresses.add(new ItemAddress(id, name, latitude, longitude, status_add, location_id, icon, full_address));
                        }
                        // A new adapter and touch listener are attached to the recycler of the
                        // current dialog, which showDialog_Addresses creates new each time.
                        recycler_address.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                        AddressAdapter addressAdapter = new AddressAdapter(MainActivity.this, itemAddresses, "0");
                        recycler_address.setAdapter(addressAdapter);
                        addressAdapter.notifyDataSetChanged();
                        recycler_address.addOnItemTouchListener(new RecyclerItemClickListener(MainActivity.this,
                                recycler_address, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                pos = position;
                                // An address counts as located only when latitude and longitude
                                // are both present, non-empty and not the text "null".
                                if (itemAddresses.get(position).getLatitude() != null && !itemAddresses.get(position).getLatitude().isEmpty()
                                        && !itemAddresses.get(position).getLatitude().equals("null")
                                        && itemAddresses.get(position).getLongitude() != null
                                        && !itemAddresses.get(position).getLongitude().isEmpty()
                                        && !itemAddresses.get(position).getLongitude().equals("null")) {
                                    // Saves the address id, name, full text and location_id;
                                    // showDialog_connection_time later reads location_id to ask
                                    // for delivery days at that location.
                                    AppPreferences.saveString(MainActivity.this, "address_id",
                                            itemAddresses.get(position).getId());
                                    AppPreferences.saveString(MainActivity.this, "address_name",
                                            itemAddresses.get(position).getName());
                                    AppPreferences.saveString(MainActivity.this, "full_address",
                                            itemAddresses.get(position).getFull_address());
                                    AppPreferences.saveString(MainActivity.this, "location_id",
                                            itemAddresses.get(position).getLocation_id());
                                    text_name_address.setText(itemAddresses.get(position).getName());
                                    text_detel_address.setText(itemAddresses.get(position).getFull_address());
                                    dialog.dismiss();
                                    // After the address changes, Hawk storage is cleared and the
                                    // home fragment is loaded again.
                                    Hawk.deleteAll();
                                    Fragment_Home();
                                } else {
                                    // An address without coordinates goes to the map with status
                                    // 2, after a location permission check on API levels above 22.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        // ask for permission
                                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                    Update_LOCATION);

                                        } else {
                                            Intent intent = new Intent(MainActivity.this, com.pritevel.pazar.Activity.MapsActivity.class);
                                            intent.putExtra("id_address", itemAddresses.get(position).getId());
                                            intent.putExtra("name_address", itemAddresses.get(position).getName());
                                            intent.putExtra("Latitude", itemAddresses.get(position).getLatitude());
                                            intent.putExtra("Longitude", itemAddresses.get(position).getLongitude());
                                            intent.putExtra("status", 2);
                                            startActivityForResult(intent, 2, null);
                                        }

                                    } else {
                                        Intent intent = new Intent(MainActivity.this, com.pritevel.pazar.Activity.MapsActivity.class);
                                        intent.putExtra("id_address", itemAddresses.get(position).getId());
                                        intent.putExtra("name_address", itemAddresses.get(position).getName());
                                        intent.putExtra("Latitude", itemAddresses.get(position).getLatitude());
                                        intent.putExtra("Longitude", itemAddresses.get(position).getLongitude());
                                        intent.putExtra("status", 2);
                                        startActivityForResult(intent, 2, null);
                                    }

                                }
                            }

                            @Override
                            public void onLongItemClick(View view, int position) {

                            }
                        }));

                    } else {

                        // Error code 106 sends the user to sign in again; any other failure shows
                        // the server message.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(MainActivity.this);
                        } else {
                            new CustomToastError(MainActivity.this, message).show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // The loading dialog is hidden here and again in onFinish.
                    ToolsUtil.hideDialog_loading();

                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    /**
     * Builds the delivery-time dialog and binds its day and slot views to fields, because the
     * Get_DeliveryTimes and Get_working_time callbacks fill them after their responses arrive.
     */
    public void showDialog_connection_time(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_connection_time);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
            int width = ToolsUtil.getDeviceMetrics(context).widthPixels;
            WMLP.width = (int) (width * 0.9);
            final TextView text_Choose_delivery_time = dialog.findViewById(R.id.text_Choose_delivery_time);
            recycler_time = dialog.findViewById(R.id.recycler_time);
            line_time = dialog.findViewById(R.id.line_time);
            final TextView text_Choose_connection_time = dialog.findViewById(R.id.text_Choose_connection_time);
            text_time = dialog.findViewById(R.id.text_time);
            imge_arrow = dialog.findViewById(R.id.imge_arrow);
            text_Done = dialog.findViewById(R.id.text_Done);
            line_tomorrow = dialog.findViewById(R.id.line_tomorrow);
            frame_tomorrow = dialog.findViewById(R.id.frame_tomorrow);
            text_tomorrow = dialog.findViewById(R.id.text_tomorrow);
            text_tomorrow_full = dialog.findViewById(R.id.text_tomorrow_full);
            text_tomorrow_date = dialog.findViewById(R.id.text_tomorrow_date);
            line_today = dialog.findViewById(R.id.line_today);
            frame_today = dialog.findViewById(R.id.frame_today);
            text_today = dialog.findViewById(R.id.text_today);
            text_today_full = dialog.findViewById(R.id.text_today_full);
            text_today_date = dialog.findViewById(R.id.text_today_date);
            // location_id is read again because an address tap may have changed it since onCreate.
            location_id = AppPreferences.getString(MainActivity.this, "location_id");

            Resources res = getResources();
            int color = res.getColor(R.color.color_btn);
            imge_arrow.setColorFilter(color);
            color_edet_text = res.getColor(R.color.color_edet_text);
            whit = res.getColor(R.color.whit);
            color_hint_edet_text = res.getColor(R.color.color_hint_edet_text);
            // delivery_day_id must be read before Get_DeliveryTimes, since its callback uses the
            // value to decide which day starts highlighted.
            delivery_day_id = AppPreferences.getString(context, "delivery_day_id");
            deliveryTime = AppPreferences.getString(context, "delivery_time");
            if (!deliveryTime.isEmpty()) {
                text_time.setText(deliveryTime);
            } else {
                text_time.setText(getResources().getString(R.string.Choose_connection_time));
            }

            Get_DeliveryTimes(location_id);
            // Label and arrow share one toggle: flip Status, swap between the slot list and the
            // label, then pass the stored time_position to timeAdapter, which Get_working_time
            // creates.
            text_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    time_position = AppPreferences.getInt(MainActivity.this, "time_position");
                    if (!Status) {
                        Status = true;
                        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        recycler_time.setVisibility(View.VISIBLE);
                        text_time.setVisibility(View.GONE);
                    } else if (Status) {
                        Status = false;
                        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                        recycler_time.setVisibility(View.GONE);
                        text_time.setVisibility(View.VISIBLE);
                    }
                    timeAdapter.makeAllUnselect(time_position);
                    timeAdapter.notifyDataSetChanged();


                }
            });
            imge_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    time_position = AppPreferences.getInt(MainActivity.this, "time_position");
                    if (!Status) {
                        Status = true;
                        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        recycler_time.setVisibility(View.VISIBLE);
                        text_time.setVisibility(View.GONE);
                    } else if (Status) {
                        Status = false;
                        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                        recycler_time.setVisibility(View.GONE);
                        text_time.setVisibility(View.VISIBLE);
                    }
                    timeAdapter.makeAllUnselect(time_position);
                    timeAdapter.notifyDataSetChanged();
                }
            });

            text_Choose_delivery_time.setTypeface(ToolsUtil.getFontBold(context));
            text_Choose_connection_time.setTypeface(ToolsUtil.getFontBold(context));
            text_time.setTypeface(ToolsUtil.getFontBold(context));
            text_Choose_delivery_time.setTypeface(ToolsUtil.getFontBold(context));
            text_Done.setTypeface(ToolsUtil.getFontBold(context));
            text_tomorrow.setTypeface(ToolsUtil.getFontBold(context));
            text_tomorrow_full.setTypeface(ToolsUtil.getFontBold(context));
            text_tomorrow_date.setTypeface(ToolsUtil.getFontRegular(context));
            text_today.setTypeface(ToolsUtil.getFontBold(context));
            text_today_full.setTypeface(ToolsUtil.getFontBold(context));
            text_today_date.setTypeface(ToolsUtil.getFontRegular(context));
            // Done saves nothing itself, since the day and slot taps already stored them; it joins
            // the stored day and the current label with a single space into the header.
            text_Done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delivery_day = AppPreferences.getString(context, "delivery_day");
                    dialog.dismiss();
                    text_connection_time.setText(delivery_day + " " + text_time.getText().toString());
                }
            });
            dialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Fetches today's and tomorrow's delivery state for a location and styles both day rows in two
     * passes: the first pass picks the initial day and loads its slots, the second sets visibility
     * and tap handlers.
     */
    private void Get_DeliveryTimes(String location_id) {
        itemDeliveryTimes = new ArrayList<>();
        ToolsUtil.Header(MainActivity.this).get(ToolsUtil.URL_Get_DeliveryTimes + location_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(MainActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    String Response = response.toString();

                    JSONObject jsonObject = new JSONObject(Response);

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    if (status == true) {
                        // Both day objects need id, text, date, full_text, status and is_full; a
                        // missing key throws JSONException before any view is touched.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject today = data.getJSONObject("today");

                        // The value is unused, but a missing "payment_method" object throws
                        // JSONException and stops the rest of the handling.
                        data.getJSONObject("payment_method");
                        String id_today = today.getString("id");
                        String text_today_s = today.getString("text");
                        String date_today = today.getString("date");
                        String full_today = today.getString("full_text");
                        boolean status_today = today.getBoolean("status");
                        boolean is_full_today = today.getBoolean("is_full");
                        JSONObject tomorrow = data.getJSONObject("tomorrow");
                        String id_tomorrow = tomorrow.getString("id");
                        String text_tomorrow_s = tomorrow.getString("text");
                        String date_tomorrow = tomorrow.getString("date");
                        String full_tomorrow = tomorrow.getString("full_text");
                        boolean status_tomorrow = tomorrow.getBoolean("status");
                        boolean is_full_tomorrow = tomorrow.getBoolean("is_full");
                        text_tomorrow.setText(text_tomorrow_s);
                        text_tomorrow_full.setText(full_tomorrow);
                        text_tomorrow_date.setText(date_tomorrow);

                        text_today.setText(text_today_s);
                        text_today_full.setText(full_today);
                        text_today_date.setText(date_today);
                        // With both days open, the stored delivery_day_id decides the highlight:
                        // "1" selects the tomorrow frame, "2" the today frame, and both load slots
                        // for that id; any other value leaves both unselected and hides the slot
                        // section until a day is tapped.
                        if (status_today == true && status_tomorrow == true) {

                            if (delivery_day_id.equals("1")) {
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                text_tomorrow.setTextColor(whit);
                                text_today.setTextColor(color_edet_text);
                                Get_working_time(location_id, delivery_day_id);
                                line_time.setVisibility(View.VISIBLE);
                            } else if (delivery_day_id.equals("2")) {
                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                text_today.setTextColor(whit);
                                text_tomorrow.setTextColor(color_edet_text);
                                Get_working_time(location_id, delivery_day_id);
                                line_time.setVisibility(View.VISIBLE);
                            } else {
                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                line_time.setVisibility(View.GONE);

                            }


                        } else if (status_today == true) {

                            // With only today open, a full day is greyed and shows its full_text;
                            // otherwise today is selected, its text and id are stored, any stored
                            // time is deleted so an old slot is not kept, and its slots are
                            // loaded.
                            if (is_full_today) {
                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_full));
                                text_today.setTextColor(color_hint_edet_text);
                                text_today_full.setVisibility(View.VISIBLE);
                            } else {
                                text_today_full.setVisibility(View.GONE);
                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                text_today.setTextColor(whit);
                                text_tomorrow.setTextColor(color_edet_text);
                                AppPreferences.saveString(MainActivity.this,
                                        "delivery_day", text_today_s);
                                AppPreferences.saveString(MainActivity.this,
                                        "delivery_day_id", id_today);
                                AppPreferences.delete(MainActivity.this,
                                        "delivery_time");
                                Get_working_time(location_id, id_today);
                                line_time.setVisibility(View.VISIBLE);
                            }
                        } else if (status_tomorrow == true) {
                            if (is_full_tomorrow) {
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_full));
                                text_tomorrow.setTextColor(color_hint_edet_text);
                                text_tomorrow_full.setVisibility(View.VISIBLE);
                            } else {
                                text_tomorrow_full.setVisibility(View.GONE);
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                text_tomorrow.setTextColor(whit);
                                text_today.setTextColor(color_edet_text);
                                AppPreferences.delete(MainActivity.this,
                                        "delivery_time");
                                AppPreferences.saveString(MainActivity.this,
                                        "delivery_day", text_tomorrow_s);
                                AppPreferences.saveString(MainActivity.this,
                                        "delivery_day_id", id_tomorrow);
                                Get_working_time(location_id, id_tomorrow);
                                line_time.setVisibility(View.VISIBLE);
                            }

                        }


                        // The second pass runs whatever the first pass chose: a full open day is
                        // greyed again and gets no tap handler, and an open day with room gets one
                        // that selects it.
                        if (status_today == true) {
                            line_today.setVisibility(View.VISIBLE);
                            if (is_full_today) {

                                frame_today.setBackground(getResources().getDrawable(R.drawable.shape_full));
                                text_today.setTextColor(color_hint_edet_text);
                                text_today_full.setVisibility(View.VISIBLE);
                            } else {
                                text_today_full.setVisibility(View.GONE);
                                line_today.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping today keeps tomorrow greyed when tomorrow is
                                        // full, instead of resetting it to the plain shape.
                                        if (is_full_tomorrow) {
                                            frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                            frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_full));
                                            text_today.setTextColor(whit);
                                            text_tomorrow.setTextColor(color_hint_edet_text);

                                        } else {
                                            frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                            frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                            text_today.setTextColor(whit);
                                            text_tomorrow.setTextColor(color_edet_text);
                                        }

                                        // Tapping a day stores its text and id, clears the stored
                                        // time and loads the slots for that day.
                                        AppPreferences.saveString(MainActivity.this,
                                                "delivery_day", text_today_s);
                                        AppPreferences.saveString(MainActivity.this,
                                                "delivery_day_id", id_today);
                                        AppPreferences.delete(MainActivity.this,
                                                "delivery_time");
                                        Get_working_time(location_id, id_today);
                                        line_time.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        } else {
                            line_today.setVisibility(View.VISIBLE);
                            frame_today.setBackground(getResources().getDrawable(R.drawable.shape_full));
                            text_today.setTextColor(color_hint_edet_text);
                            text_today_full.setVisibility(View.GONE);
                            // A closed day stays in view, greyed, with a handler that only reports
                            // it as unavailable.
                            line_today.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new CustomToastError(MainActivity.this, getResources().getString(R.string.Unavailable)).show();
                                }
                            });
                        }


                        if (status_tomorrow == true) {
                            line_tomorrow.setVisibility(View.VISIBLE);
                            if (is_full_tomorrow) {
                                frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_full));
                                text_tomorrow.setTextColor(color_hint_edet_text);
                                text_tomorrow_full.setVisibility(View.VISIBLE);

                            } else {
                                text_tomorrow_full.setVisibility(View.GONE);
                                line_tomorrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same handling as the today row, with the roles of the
                                        // two days swapped.
                                        if (is_full_today) {
                                            frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                            frame_today.setBackground(getResources().getDrawable(R.drawable.shape_full));
                                            text_tomorrow.setTextColor(whit);
                                            text_today.setTextColor(color_hint_edet_text);

                                        } else {
                                            frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
                                            frame_today.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                                            text_tomorrow.setTextColor(whit);
                                            text_today.setTextColor(color_edet_text);
                                        }
                                        AppPreferences.delete(MainActivity.this,
                                                "delivery_time");
                                        AppPreferences.saveString(MainActivity.this,
                                                "delivery_day", text_tomorrow_s);
                                        AppPreferences.saveString(MainActivity.this,
                                                "delivery_day_id", id_tomorrow);
                                        Get_working_time(location_id, id_tomorrow);
                                        line_time.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else {
                            line_tomorrow.setVisibility(View.VISIBLE);
                            frame_tomorrow.setBackground(getResources().getDrawable(R.drawable.shape_full));
                            text_tomorrow.setTextColor(color_hint_edet_text);
                            text_tomorrow_full.setVisibility(View.GONE);
                            line_tomorrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new CustomToastError(MainActivity.this, getResources().getString(R.string.Unavailable)).show();
                                }
                            });
                        }
                    } else {

                        // Error code 106 sends the user to sign in again; any other failure shows
                        // the server message.
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(MainActivity.this);
                        } else {
                            new CustomToastError(MainActivity.this, message).show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ToolsUtil.hideDialog_loading();

                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    /**
     * timeAdapter is replaced by each successful Get_working_time response, and the dialog toggles
     * use whichever one is current.
     */
    TimeAdapter timeAdapter;
    List<ItemDeliveryTime> itemDeliveryTimes;
    RecyclerView recycler_time;
    TextView text_connection_time, text_Done, text_time, text_today, text_today_full, text_today_date,
            text_tomorrow, text_tomorrow_full, text_tomorrow_date;
    LinearLayout line_time, line_tomorrow, line_today, linear_connection_time, linear_address, linear_address_time;
    FrameLayout frame_tomorrow, frame_today;
    ImageView imge_arrow;
    /**
     * Day id read from AppPreferences when the time dialog opens; Get_DeliveryTimes compares it
     * with "1" and "2".
     */
    String delivery_day_id;

    /**
     * Loads the time slots for one location and day id. The URL is the base plus the location and
     * "&type=" plus the day, so location "7" with day "2" appends "7&type=2".
     */
    private void Get_working_time(String location_id_, String type) {
        Log.e("location_id", location_id_ + "\n" + type);
        // time_position and delivery_time are read before the request, so the callback uses the
        // values as they were when the call started; the day handlers delete delivery_time just
        // before calling here.
        time_position = AppPreferences.getInt(MainActivity.this, "time_position");
        deliveryTime = AppPreferences.getString(MainActivity.this, "delivery_time");
        itemTimes = new ArrayList<>();
        ToolsUtil.Header(MainActivity.this).get(ToolsUtil.URL_Get_working_time + location_id_ + "&type=" + type, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(MainActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    String Response = response.toString();

                    JSONObject jsonObject = new JSONObject(Response);

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    int error_code = jsonObject.getInt("error_code");
                    if (status == true) {

                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject data_item = data.getJSONObject(i);
                            String id = data_item.getString("id");
                            String work_time = data_item.getString("work_time");
                            String period = data_item.getString("period");
                            // Each slot needs id, work_time, period, is_full and status; a missing
                            // key throws JSONException and no slot list is built.
                            boolean is_full = data_item.getBoolean("is_full");
                            boolean status_ = data_item.getBoolean("status");
                            itemTimes.add(new ItemTime(id, work_time, period, is_full, status_));
                        }
                        recycler_time.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                        timeAdapter = new TimeAdapter(MainActivity.this, itemTimes);
                        recycler_time.setAdapter(timeAdapter);
                        // The stored time_position is passed to the new adapter before the list is
                        // shown.
                        timeAdapter.makeAllUnselect(time_position);
                        timeAdapter.notifyDataSetChanged();
                        // With a time already stored, the list starts collapsed behind the label;
                        // with none, it starts expanded so the user can pick one.
                        if (!deliveryTime.isEmpty()) {
                            Status = false;
                            imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                            recycler_time.setVisibility(View.GONE);
                            text_time.setVisibility(View.VISIBLE);
                        } else {
                            Status = true;
                            imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                            recycler_time.setVisibility(View.VISIBLE);
                            text_time.setVisibility(View.GONE);
                        }
                    } else {

                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(MainActivity.this);
                        } else {
                            new CustomToastError(MainActivity.this, message).show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ToolsUtil.hideDialog_loading();

                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();

            }
        });
    }

    List<ItemTime> itemTimes;
    int time_position, edet_order;

    @Override
    public void refreshMethod(String timeid, String day_time, String time) {
        AppPreferences.saveString(MainActivity.this, "delivery_time", day_time + " " + time);
        AppPreferences.saveString(MainActivity.this, "delivery_time_id", timeid);
        Status = false;
        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
        recycler_time.setVisibility(View.GONE);
        text_time.setVisibility(View.VISIBLE);
        text_time.setText(day_time + " " + time);
        text_Done.setVisibility(View.VISIBLE);

    }

    /**
     * Highlights the home tab and replaces the content without adding to the back stack, so home
     * is the base screen that onBackPressed returns to.
     */
    public void Fragment_Home() {
        text_home.setTextColor(getResources().getColor(R.color.color_btn));
        text_categories.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_search.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_notification.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_cart.setTextColor(getResources().getColor(R.color.color_text_tabbar));

        img_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_selected));
        img_categories.setImageDrawable(getResources().getDrawable(R.drawable.ic_categories));
        img_search.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
        img_notification.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
        img_cart.setImageDrawable(getResources().getDrawable(R.drawable.ic_cart));
        view_home.setVisibility(View.VISIBLE);
        view_categories.setVisibility(View.GONE);
        view_search.setVisibility(View.GONE);
        view_notification.setVisibility(View.GONE);
        view_cart.setVisibility(View.GONE);


        fragment = new HomeFragment();
        manager = getSupportFragmentManager();

        transaction = manager.beginTransaction();
        transaction.replace(R.id.context_fr, fragment);
        transaction.commit();


    }

    /**
     * The cart label uses color_edet_text when the cart total is not 0, the same colour
     * refreshMethod gives a non-empty cart, and color_btn otherwise.
     */
    public void Fragment_Cart() {
        text_home.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_categories.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_search.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_notification.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        if (GET_SUM() != 0) {
            text_cart.setTextColor(getResources().getColor(R.color.color_edet_text));
        } else {
            text_cart.setTextColor(getResources().getColor(R.color.color_btn));
        }
        img_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        img_categories.setImageDrawable(getResources().getDrawable(R.drawable.ic_categories));
        img_search.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
        img_notification.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
        img_cart.setImageDrawable(getResources().getDrawable(R.drawable.ic_cart_selected));
        view_home.setVisibility(View.GONE);
        view_categories.setVisibility(View.GONE);
        view_search.setVisibility(View.GONE);
        view_notification.setVisibility(View.GONE);
        view_cart.setVisibility(View.VISIBLE);


        fragment = new CartFragment();
        manager = getSupportFragmentManager();

        transaction = manager.beginTransaction();

        // CartFragment receives the status_error and edet_order extras read in onCreate.
        Bundle b = new Bundle();
        b.putString("status_error", status_error);
        b.putInt("edet_order", edet_order);
        fragment.setArguments(b);
        transaction.replace(R.id.context_fr, fragment);
        // Unlike home, the cart and the other tabs are added to the back stack, so back pops them
        // and returns home.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    int type_notification;

    public void Fragment_Notification() {
        text_home.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_categories.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_search.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_notification.setTextColor(getResources().getColor(R.color.color_btn));
        text_cart.setTextColor(getResources().getColor(R.color.color_text_tabbar));

        img_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        img_categories.setImageDrawable(getResources().getDrawable(R.drawable.ic_categories));
        img_search.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
        img_notification.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_selected));
        img_cart.setImageDrawable(getResources().getDrawable(R.drawable.ic_cart));
        view_home.setVisibility(View.GONE);
        view_categories.setVisibility(View.GONE);
        view_search.setVisibility(View.GONE);
        view_notification.setVisibility(View.VISIBLE);
        view_cart.setVisibility(View.GONE);

        fragment = new NotificationFragment();
        manager = getSupportFragmentManager();

        transaction = manager.beginTransaction();
        transaction.replace(R.id.context_fr, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void Fragment_Categories() {
        text_home.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_categories.setTextColor(getResources().getColor(R.color.color_btn));
        text_search.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_notification.setTextColor(getResources().getColor(R.color.color_text_tabbar));
        text_cart.setTextColor(getResources().getColor(R.color.color_text_tabbar));

        img_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        img_categories.setImageDrawable(getResources().getDrawable(R.drawable.ic_categories_selected));
        img_search.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
        img_notification.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
        img_cart.setImageDrawable(getResources().getDrawable(R.drawable.ic_cart));
        view_home.setVisibility(View.GONE);
        view_categories.setVisibility(View.VISIBLE);
        view_search.setVisibility(View.GONE);
        view_notification.setVisibility(View.GONE);
        view_cart.setVisibility(View.GONE);
        // A pending details request hides the address and time strip and opens the details of
        // DetailsCategoryFragment.category_id with an empty sub-category; otherwise the category
        // list opens with the strip visible.
        if (DetailsCategory) {
            DetailsCategory = false;
            liner_toolbar_home.setVisibility(View.VISIBLE);
            linear_address_time.setVisibility(View.GONE);
            fragment = new DetailsCategoryFragment();
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            Bundle b = new Bundle();
            b.putString("category_id", DetailsCategoryFragment.category_id);
            b.putString("sup_category_id", "");
            fragment.setArguments(b);
            // Tags "detailsCategory" and "Category" let the fragment manager find these fragments
            // by tag.
            transaction.replace(R.id.context_fr, fragment, "detailsCategory");
            transaction.addToBackStack(null);
            transaction.commit();

        } else {
            liner_toolbar_home.setVisibility(View.VISIBLE);
            linear_address_time.setVisibility(View.VISIBLE);
            fragment = new CategoriesFragment();
            manager = getSupportFragmentManager();

            transaction = manager.beginTransaction();
            transaction.replace(R.id.context_fr, fragment, "Category");
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    /**
     * Only swaps the fragment; the search tab highlight is set by its caller.
     */
    public void Fragment_Search() {

        fragment = new SearchFragment();
        manager = getSupportFragmentManager();

        transaction = manager.beginTransaction();
        transaction.replace(R.id.context_fr, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Each close rebuilds the main menu, replacing any settings list, and collapses the language
     * list, so the drawer always reopens in its default state.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        drawer_Layout();
        Status_lang = false;
        recycler_languae.setVisibility(View.GONE);
        linear_languae.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void refreshMethod(int id) {

        if (id == 5) {
            drawerLayout.openDrawer(GravityCompat.START);
            linear_settings.setVisibility(View.VISIBLE);
            frame_user.setVisibility(View.GONE);
            MenuAdapter listAdapter = new MenuAdapter(this, R.layout.row_menu_item, drawerlist_settings);
            listview.setAdapter(listAdapter);
        } else {
            drawerLayout.closeDrawers();
        }

    }

    @Override
    public void refreshMethod() {
        if (GET_SUM() != 0) {
            text_cart.setText("" + check_price(GET_SUM()));
            text_cart.setTextColor(getResources().getColor(R.color.color_edet_text));
            cart_badge.setVisibility(View.VISIBLE);
            linear_address_time.setBackground(getResources().getDrawable(R.drawable.shape_address_selected));
            img_address.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock));
            text_name_address.setTextColor(getResources().getColor(R.color.color_hint_edet_text));
            text_detel_address.setTextColor(getResources().getColor(R.color.color_hint_edet_text));
        } else {
            text_cart.setText(getResources().getString(R.string.shopping_basket));
            text_cart.setTextColor(getResources().getColor(R.color.color_text_tabbar));
            cart_badge.setVisibility(View.GONE);
            linear_address_time.setBackground(getResources().getDrawable(R.drawable.shape_btn_selected));
            img_address.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_pin));
            text_name_address.setTextColor(getResources().getColor(R.color.whit));
            text_detel_address.setTextColor(getResources().getColor(R.color.whit));
        }

    }

    /**
     * Adds price times count for every cart row, parsing each price as a float; rows priced "2.5"
     * with count 2 and "1" with count 3 give 8.0. An empty cart gives 0, and a price that cannot
     * be parsed throws NumberFormatException.
     */
    private float GET_SUM() {
        ArrayList<ItemShopingCar> shopingCars = dataBaseAdapter.getShopingCar();
        float sum = 0;

        for (int i = 0; i < shopingCars.size(); i++) {
            sum += Float.parseFloat(shopingCars.get(i).getPrice()) * shopingCars.get(i).getCount();
        }
        return sum;
    }

    /**
     * Whole finite values print without decimals, so 8.0 becomes "8"; other values use the pattern
     * from R.string.formatter with English digits and separators whatever the device locale.
     */
    private String check_price(double number) {
        String token = "";
        if (number == Math.floor(number) && !Double.isInfinite(number)) {
            token = String.valueOf((int) number);
        } else {
            DecimalFormat format = (DecimalFormat) DecimalFormat
                    .getNumberInstance(Locale.ENGLISH);
            format.applyPattern(getResources().getString(R.string.formatter));
            token = format.format(number);
        }
        return token;
    }

    @Override
    public void refreshMethod(String language_name, String language_code) {
        AppPreferences.saveString(this, "language_name", language_name);
        AppPreferences.saveString(this, "language", language_code);
        String country_id = AppPreferences.getString(this, "country_id");
        Hawk.deleteAll();
        Status_lang = false;
        recycler_languae.setVisibility(View.GONE);
        linear_languae.setVisibility(View.VISIBLE);
        text_languae.setText(language_name);
        Get_Country(country_id);
    }

    /**
     * Fetches the stored country, saves its currency, default language, icon, example and social
     * links, replaces the stored language list, then restarts MainActivity in a new task so
     * onCreate reads everything again.
     */
    private void Get_Country(String country_id) {
        ToolsUtil.Header(MainActivity.this).get(ToolsUtil.URL_Get_CountryBy_id + country_id, new JsonHttpResponseHandler() {
            @Override

            public void onStart() {

                ToolsUtil.showDialog_loading(MainActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    String Response = response.toString();

                    JSONObject jsonObject = new JSONObject(Response);

                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status == true) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String locale_currency = data.getString("locale_currency");
                        // The value is unused, but a missing "image" key throws JSONException
                        // before anything is saved.
                        data.getString("image");
                        String icon_url = data.getString("icon_url");
                        String example = data.getString("example");
                        String default_language = data.getString("default_language");
                        AppPreferences.saveString(MainActivity.this, "currency", locale_currency);
                        AppPreferences.saveString(MainActivity.this, "default_language", default_language);
                        AppPreferences.saveString(MainActivity.this, "icon_url", icon_url);
                        AppPreferences.saveString(MainActivity.this, "example", example);
                        AppPreferences.saveString(MainActivity.this, "facebook", data.getString("facebook"));
                        AppPreferences.saveString(MainActivity.this, "twitter", data.getString("twitter"));
                        AppPreferences.saveString(MainActivity.this, "instagram", data.getString("instagram"));
                        AppPreferences.saveString(MainActivity.this, "whatsApp", data.getString("whatsApp"));


                        JSONArray languages = data.getJSONArray("languages");
                        List<ItemLanguage> arrLanguage = new ArrayList<>();
                        for (int i = 0; i < languages.length(); i++) {
                            JSONObject o_language = languages.getJSONObject(i);
                            arrLanguage.add(new ItemLanguage(o_language.getString("id"), o_language.getString("locale"),
                                    o_language.getString("value"), o_language.getString("icon")));
                        }
                        // Saved before the restart; apply() updates the in-memory preferences at
                        // once, so the new activity reads the new list.
                        saveLanguage(arrLanguage, "languages");

                        Intent intent = new Intent(MainActivity.this, com.pritevel.pazar.Activity.MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();


                    } else {

                        new CustomToastError(MainActivity.this, message).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();

                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    /**
     * Writes the list as Gson JSON under key in the default SharedPreferences, the format
     * GetLanguage reads; apply() writes to disk in the background, and any exception is ignored.
     */
    public void saveLanguage(List<ItemLanguage> languages, String key) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
            Gson gson = new Gson();
            String json = gson.toJson(languages);
            editor.putString(key, json);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void locationMethod() {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
            int width = ToolsUtil.getDeviceMetrics(MainActivity.this).widthPixels;
            WMLP.width = (int) (width * 0.9);
            final TextView text_done = dialog.findViewById(R.id.text_done);
            final TextView text_titel = dialog.findViewById(R.id.text_titel);
            final TextView text_Message = dialog.findViewById(R.id.text_Message);
            text_titel.setText(getResources().getString(R.string.Please_enter_address));
            text_Message.setText(getResources().getString(R.string.Products_delivery_address));
            text_Message.setTypeface(ToolsUtil.getFontRegular(MainActivity.this));
            text_titel.setTypeface(ToolsUtil.getFontBold(MainActivity.this));
            text_done.setTypeface(ToolsUtil.getFontBold(MainActivity.this));
            text_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The prompt must be dismissed first, because showDialog_Addresses returns
                    // early while any dialog is showing.
                    dialog.dismiss();
                    showDialog_Addresses(MainActivity.this);

                }
            });
            dialog.show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 0) {

            if (edet_order == 1) {
                super.onBackPressed();
            } else {
                BackPressTime();
            }

        } else {
            for (int i = 0; i < count; ++i) {
                getSupportFragmentManager().popBackStack();
            }
            Fragment_Home();
        }

    }

    public void BackPressTime() {
        try {

            // A press more than 4000 ms after the last recorded one shows the toast and records
            // its time; a press within that window leaves. For example, presses at 10000 ms and
            // 12500 ms leave, but presses at 10000 ms and 15000 ms only show the toast again.
            if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                Toast.makeText(this, getResources().getString(R.string.close_application), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void locationMethodFav() {
        Fragment_Home();
    }
}
