/*
 * Runs an intro screen for the country id saved in preferences: a pager of slides plus a language
 * picker, leading forward to login or back to country selection. onCreate binds views and click
 * handlers, then calls Get_Country, whose asynchronous response builds the language list (also
 * stored as JSON by saveLanguage) and the slide pager, and adds the page listener that swaps the
 * next and continue buttons. A language picked in the list comes back through refreshMethod, which
 * saves it and restarts the activity. The connectivity receiver is registered in onStart and
 * unregistered in onStop, and onResume passes this activity to AppController so
 * onNetworkConnectionChanged can show or hide the internet dialog.
 */
package com.pritevel.pazar.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.LanguageAdapter;
import com.pritevel.pazar.Adapter.SplashPageAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.ItemLanguage;
import com.pritevel.pazar.Models.ItemPlaces;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity implements LanguageAdapter.IMethodCaller , ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Created anew on each successful Get_Country response and then attached to the pager.
     */
    SplashPageAdapter pageAdapter;
    ViewPager pager;

    CircleIndicator indicator;

    TextView text_languae,text_next,text_continuation,text_back;
    LinearLayout linear_back,linear_languae,linear_tool;
    /**
     * Both are read once in onCreate. The language code only picks the direction of the back icon.
     */
    String country_id,language;
    ArrayList<ItemPlaces> itemPlaces;
    RecyclerView recycler_languae;
    LinearLayout linearLanguae;
    LanguageAdapter languageAdapter;
    /**
     * Updated by onPageSelected. Navigation reads pager.getCurrentItem() through getItem instead
     * of this field.
     */
    int Page = 0;
    ImageView imge_arrow,imge_back;
    /**
     * True while the language list is expanded. The linear_languae click toggles it, and a toolbar
     * tap or refreshMethod resets it to false.
     */
    boolean Status = false;
    /**
     * Created in onCreate, before onStart registers it.
     */
    ConnectivityReceiver connectivityReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityReceiver= new ConnectivityReceiver();
        // Runs before setContentView and outside the try block, so an exception thrown here is not
        // swallowed by the empty catch below.
        ChangeLang.getInstance(WelcomeActivity.this).ChangelangeActivity();
        // Any exception in this block is silently ignored and skips every step after it. For
        // example, if language were null, the equals call below would throw, and no request would
        // be sent.
        try {
            setContentView(R.layout.activity_welcome);
            ToolsUtil.CloseData(WelcomeActivity.this);

            country_id = AppPreferences.getString(WelcomeActivity.this, "country_id");
            language = AppPreferences.getString(WelcomeActivity.this, "language");

            pager = (ViewPager) findViewById(R.id.pager);
            indicator = (CircleIndicator) findViewById(R.id.indicator);

            text_languae = (TextView) findViewById(R.id.text_languae);
            linear_back = (LinearLayout) findViewById(R.id.linear_back);
            text_back = (TextView) findViewById(R.id.text_back);
            imge_arrow = (ImageView) findViewById(R.id.imge_arrow);
            text_continuation = (TextView) findViewById(R.id.text_continuation);
            text_next = (TextView) findViewById(R.id.text_next);
            linear_languae = (LinearLayout) findViewById(R.id.linear_languae);
            recycler_languae = (RecyclerView) findViewById(R.id.recycler_languae);
            linear_tool = (LinearLayout) findViewById(R.id.linear_tool);
            imge_back = (ImageView) findViewById(R.id.imge_back);
            linearLanguae = (LinearLayout) findViewById(R.id.linearLanguae);

            linear_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();
                }
            });



            // "ar" is the Arabic code, a right-to-left language, so the back icon points right.
            // Every other code gets the left-pointing icon.
            if (language.equals("ar")){
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));
            }else {
                imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));
            }

            int color_btn = getResources().getColor(R.color.color_btn);
            imge_arrow.setColorFilter(color_btn);

            // getItem(+1) adds one to the current index, so page 0 moves to page 1 with a smooth
            // scroll. The button is hidden on the last slide, so it is not used there.
            text_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(getItem(+1), true);

                }
            });


            // Finishing here keeps the back button from returning to the intro once login is
            // shown.
            text_continuation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            // Toggles between the collapsed label and the expanded list. The label row is hidden
            // while the list is visible, and the arrow icon follows the state.
            linear_languae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Status == false){
                        Status = true;
                        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        recycler_languae.setVisibility(View.VISIBLE);
                        linear_languae.setVisibility(View.GONE);
                    }else if (Status == true){
                        Status = false;
                        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                        recycler_languae.setVisibility(View.GONE);
                        linear_languae.setVisibility(View.VISIBLE);

                    }
                }
            });

            // A toolbar tap always collapses the list, whatever Status holds.
            linear_tool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Status = false;
                    imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                    recycler_languae.setVisibility(View.GONE);
                    linear_languae.setVisibility(View.VISIBLE);


                }
            });

            // Shows the language name that refreshMethod saved when a language was last picked.
            text_languae.setText(AppPreferences.getString(WelcomeActivity.this, "language_name"));

            text_back.setTypeface(ToolsUtil.getFontBold(WelcomeActivity.this));
            text_languae.setTypeface(ToolsUtil.getFontBold(WelcomeActivity.this));
            text_continuation.setTypeface(ToolsUtil.getFontBold(WelcomeActivity.this));
            text_next.setTypeface(ToolsUtil.getFontBold(WelcomeActivity.this));

            // Called only after every view is bound, because the response callbacks write straight
            // into these views.
            Get_Country(country_id);
            // Passes the current connectivity state to the dialog helper, so a device that starts
            // offline is handled without waiting for a broadcast.
            ToolsUtil.showDialog_intetnet(WelcomeActivity.this,ConnectivityReceiver.isConnected());
        } catch (Exception e) {

        }
    }

    /**
     * Appends the id to the lookup URL and sends an asynchronous GET. onStart shows the loading
     * dialog, and onFinish hides it after either success or failure. The item lists are built only
     * when the response's status is true.
     */
    private void Get_Country(String country_id) {
        itemPlaces = new ArrayList<>();
        ToolsUtil.Header(WelcomeActivity.this).get(ToolsUtil.URL_Get_CountryBy_id+country_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(WelcomeActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response",response.toString());
                try {
                    // Parsed again from its string form. Each getBoolean or getString below throws
                    // JSONException if its key is missing, and the catch at the end then leaves
                    // the screen without slides or languages.
                    String response1 = response.toString();
                    JSONObject responce2 = new JSONObject(response1);
                    boolean status = responce2.getBoolean("status");
                    String message = responce2.getString("message");

                    if (status ==true)
                    {
                        JSONObject o = responce2.getJSONObject("data");
                        String id = o.getString("id");
                        String intro_state = o.getString("intro_state");
                        String short_name = o.getString("short_name");
                        String app = o.getString("app");
                        String app_id = o.getString("app_id");
                        String locale_name = o.getString("locale_name");
                        String locale_currency = o.getString("locale_currency");
                        String image = o.getString("image");
                        // Saves the currency and the four social links under these keys. If any
                        // key is missing in "data", the throw ends the parse before either list is
                        // built.
                        AppPreferences.saveString(WelcomeActivity.this, "currency", locale_currency);
                        AppPreferences.saveString(WelcomeActivity.this, "facebook", o.getString("facebook"));
                        AppPreferences.saveString(WelcomeActivity.this, "twitter", o.getString("twitter"));
                        AppPreferences.saveString(WelcomeActivity.this, "instagram", o.getString("instagram"));
                        AppPreferences.saveString(WelcomeActivity.this, "whatsApp", o.getString("whatsApp"));

                        JSONArray languages= o.getJSONArray("languages");
                        JSONArray sliders= o.getJSONArray("sliders");

                        ArrayList<ItemLanguage> languages_Array = new ArrayList<>();

                        // Each language entry must have id, locale, value and icon, or the whole
                        // parse stops.
                        for (int i=0;i <languages.length();i++){
                            JSONObject o_language =languages.getJSONObject(i);
                            String id_language =o_language.getString("id");
                            String locale_language =o_language.getString("locale");
                            String value_language =o_language.getString("value");
                            String icon =o_language.getString("icon");
                            languages_Array.add(new ItemLanguage(id_language,locale_language,value_language,icon));
                        }

                        ArrayList<ItemSliders> sliders_Array = new ArrayList<>();
                        for (int i=0;i <sliders.length();i++){
                            JSONObject o_sliders =sliders.getJSONObject(i);
                            String id_sliders =o_sliders.getString("id");
                            String text_sliders =o_sliders.getString("text");
                            String image_sliders =o_sliders.getString("image");
                            sliders_Array.add(new ItemSliders(id_sliders,text_sliders,image_sliders));
                        }


                        // The picker row appears only when there is a choice to make. One
                        // language, or none, hides it.
                        if (languages_Array.size() > 1){
                            linearLanguae.setVisibility(View.VISIBLE);
                        }else {
                            linearLanguae.setVisibility(View.GONE);
                        }


                        // Stores the same list that the adapter shows, serialised as JSON, under
                        // the "languages" key.
                        saveLanguage(languages_Array, "languages");

                        recycler_languae.setLayoutManager(new LinearLayoutManager(WelcomeActivity.this,LinearLayoutManager.VERTICAL,false));
                        // The adapter receives this activity, which implements the adapter's
                        // IMethodCaller interface, so a selection can call back into
                        // refreshMethod.
                        languageAdapter = new LanguageAdapter(WelcomeActivity.this,languages_Array,0);
                        recycler_languae.setAdapter(languageAdapter);
                        languageAdapter.notifyDataSetChanged();

                        pageAdapter = new SplashPageAdapter(WelcomeActivity.this,sliders_Array);
                         pager.setAdapter(pageAdapter);
                        // The indicator is bound to the pager and registered as an observer, so
                        // its dots follow the adapter's page count.
                        indicator.setViewPager(pager);

                        pageAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                        // onPageSelected is not called for the starting page. With a single slide,
                        // the continue button must therefore be shown here.
                        if (sliders_Array.size()==1){
                            text_continuation.setVisibility(View.VISIBLE);
                            text_next.setVisibility(View.GONE);
                        }

                        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // With three slides, position 2 shows continue and hides next,
                                // while positions 0 and 1 do the reverse.
                                Page = position;
                                // Show "continue" only on the last slide
                                if (position == sliders_Array.size()-1){
                                    text_continuation.setVisibility(View.VISIBLE);
                                    text_next.setVisibility(View.GONE);
                                }else {
                                    text_continuation.setVisibility(View.GONE);
                                    text_next.setVisibility(View.VISIBLE);

                                }



                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                    }
                    else
                    {
                        // A false status shows the server's message as an error toast, and the
                        // slides stay empty.
                        new CustomToastError(WelcomeActivity.this,message).show();
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, and the loading dialog is still closed by
                    // onFinish.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                ToolsUtil.hideDialog_loading();
            }
        });
    }

    /**
     * Serialises the list with Gson and writes it to the default shared preferences. apply()
     * commits asynchronously. Any exception is ignored, so the value may simply be missing.
     */
    public void saveLanguage(List<ItemLanguage> languages, String key) {
        try {
            SharedPreferences mPrefs;
            SharedPreferences.Editor prefsEditor;
            mPrefs = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
            prefsEditor = mPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(languages);
            prefsEditor.putString(key, json);
            prefsEditor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Returns an index offset from the current page, for example 2 + 1 = 3. It does not clamp to
     * the page count.
     */
    private int getItem(int i) {
        return pager.getCurrentItem() + i;
    }

    /**
     * Reached both from the back key and from the linear_back click. The NEW_TASK and CLEAR_TASK
     * flags clear the task, so country selection becomes its root and this screen cannot be
     * returned to.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(WelcomeActivity.this, CountryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Saves the chosen name and code, then starts a fresh WelcomeActivity and finishes this one.
     * The new onCreate reads the saved language and requests the country again. The view resets
     * here run on an instance that is about to close.
     */
    @Override
    public void refreshMethod(String name, String code) {
        AppPreferences.saveString(WelcomeActivity.this, "language_name", name);
        AppPreferences.saveString(WelcomeActivity.this, "language", code);

        Get_Country(country_id);
        Status = false;
        imge_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
        recycler_languae.setVisibility(View.GONE);
        linear_languae.setVisibility(View.VISIBLE);
        text_languae.setText(name);
        Intent i = new Intent(WelcomeActivity.this,WelcomeActivity.class);
        startActivity(i);
        finish();
    }



    /**
     * Called through the listener that onResume registers. Being connected hides the dialog, and
     * losing the connection shows it again.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("isConnected",isConnected + "");
        if (isConnected){
            ToolsUtil.hideDialog_intetnet();
        }else {
            ToolsUtil.showDialog_intetnet(WelcomeActivity.this,isConnected);
        }

    }

    /**
     * Registers the listener again on every resume, so after returning from another screen the
     * callbacks reach this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppController.getInstance().setConnectivityListener(WelcomeActivity.this);
        } catch (Exception e) {
        }
    }

    /**
     * Pairs with onStop, so broadcasts are received only while the activity is visible. Errors are
     * swallowed.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(connectivityReceiver, intentFilter);
        }catch (Exception e){
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, and the
     * catch absorbs it.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
        }
    }
}
