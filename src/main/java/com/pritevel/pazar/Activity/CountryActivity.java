/*
 * Fetches the countries the app serves once, in onCreate, and fills the list that ConutryAdapter
 * already shows. Each JSON entry becomes an ItemCountries, including its languages, places,
 * sliders and social contacts. A loading dialog covers the request from start to finish. If the
 * response reports a failure, its message is shown and the list stays empty.
 */
package com.pritevel.pazar.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Adapter.ConutryAdapter;
import com.pritevel.pazar.Models.ItemCountries;
import com.pritevel.pazar.Models.ItemLanguage;
import com.pritevel.pazar.Models.ItemPlaces;
import com.pritevel.pazar.Models.ItemSliders;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Lists the countries the app serves (GET config/country?app_code=); ConutryAdapter stores the
 * tapped one and moves on to the welcome slides or the login.
 */
public class CountryActivity extends AppCompatActivity {

    RecyclerView recycler_country;
    /**
     * The adapter holds this same list, so rows added here show up after notifyDataSetChanged.
     */
    ArrayList<ItemCountries> countries = new ArrayList<>();
    ConutryAdapter conutryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLang.getInstance(this).ChangelangeActivity();
        setContentView(R.layout.activity_country);
        recycler_country = findViewById(R.id.recycler_country);
        recycler_country.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound to the empty list before the request, so the screen has a list
        // while loading.
        conutryAdapter = new ConutryAdapter(this, countries);
        recycler_country.setAdapter(conutryAdapter);
        Get_Countries();
    }

    private void Get_Countries() {
        // onFinish runs after success or failure, so the dialog opened in onStart is always
        // closed.
        ToolsUtil.Header(CountryActivity.this).get(ToolsUtil.URL_Get_Country, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                ToolsUtil.showDialog_loading(CountryActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // When status is false, the server's message is shown and no rows are added.
                    if (!response.getBoolean("status")) {
                        new CustomToastError(CountryActivity.this, response.getString("message")).show();
                        return;
                    }
                    JSONArray data = response.getJSONArray("data");
                    // Rows are appended, not replaced; this is safe because Get_Countries runs
                    // only from onCreate.
                    for (int i = 0; i < data.length(); i++) {
                        countries.add(country(data.getJSONObject(i)));
                    }
                    conutryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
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
     * Every key read here must be present. A missing key throws a JSONException, which ends the
     * loop in onSuccess and is only printed there.
     */
    private static ItemCountries country(JSONObject o) throws JSONException {
        ArrayList<ItemLanguage> languages = new ArrayList<>();
        JSONArray a = o.getJSONArray("languages");
        for (int i = 0; i < a.length(); i++) {
            JSONObject l = a.getJSONObject(i);
            languages.add(new ItemLanguage(l.getString("id"), l.getString("locale"), l.getString("value"), l.getString("icon")));
        }
        ArrayList<ItemPlaces> places = new ArrayList<>();
        a = o.getJSONArray("places");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            // Places from this response carry an empty third field.
            places.add(new ItemPlaces(p.getString("id"), p.getString("name"), ""));
        }
        ArrayList<ItemSliders> sliders = new ArrayList<>();
        a = o.getJSONArray("sliders");
        for (int i = 0; i < a.length(); i++) {
            JSONObject s = a.getJSONObject(i);
            sliders.add(new ItemSliders(s.getString("id"), s.getString("text"), s.getString("image")));
        }
        ItemCountries country = new ItemCountries(o.getString("id"), o.getString("intro_state"), o.getString("short_name"),
                o.getString("app"), o.getString("app_id"), o.getString("locale_name"), o.getString("locale_currency"),
                o.getString("image"), o.getString("icon_url"), o.getString("example"), o.getString("default_language"),
                languages, places, sliders);
        // The contacts are set apart from the constructor; the whatsApp value is the number that
        // ChatActivity later shows.
        country.setContacts(o.getString("facebook"), o.getString("twitter"), o.getString("instagram"), o.getString("whatsApp"));
        return country;
    }
}
