/*
 * Lets the user choose a location by panning a Google map, taking the camera's centre as the
 * chosen point, and saves it as a new address or as an edit of an existing one. onCreate reads the
 * mode and any starting coordinates from the intent, then starts two requests: one for the
 * service-area polygons of the stored country, and one for that country's place list, which fills
 * a grid whose adapter calls back into refreshMethod. Every camera stop copies the centre into
 * Latitude and Longitude and reruns the polygon test that recolours the pin, the button and the
 * address line. Sending is allowed only inside an area; the server's reply is written to
 * preferences and the screen closes. The polygon list, the selected point and the loading dialog
 * are shared by map callbacks and network handlers, which can arrive in either order.
 */
package com.pritevel.pazar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritevel.pazar.Adapter.PlacesAdapter;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Models.GPSTracker;
import com.pritevel.pazar.Models.ItemCustomerPlaces;
import com.pritevel.pazar.Models.ItemLanguage;
import com.pritevel.pazar.Models.ItemPlaces;
import com.pritevel.pazar.R;
import com.pritevel.pazar.Servec.ConnectivityReceiver;
import com.pritevel.pazar.app.AppController;
import com.pritevel.pazar.util.CustomToastError;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements ConnectivityReceiver.ConnectivityReceiverListener, OnMapReadyCallback, PlacesAdapter.IMethodCaller {

    /**
     * Null until onMapReady runs; the polygon handler wraps its drawing in try/catch for responses
     * that arrive before the map.
     */
    GoogleMap mMap;
    /**
     * Static, so it holds the view of whichever instance ran onCreate last; it is made visible
     * only after the continue button confirms a point inside an area.
     */
    public static TextView Save_place;
    TextView text_name_City, text_Titel, btn_continuation, text_back;
    ImageView img_markar, imge_back;
    EditText edet_titel;
    LinearLayout linear_back, linear_titel_address;
    Dialog dialog;
    View view_titel;
    ScrollView scrollView;
    /**
     * Rebuilt empty at the start of Get_Places and filled from the response; the grid's span
     * lookup reads its size on every layout pass.
     */
    ArrayList<ItemPlaces> itemPlaces;
    String language;
    LocationManager locationManager;
    Dialog dialogGps;
    RecyclerView recycler_Places;
    /**
     * Never filled; in add mode it is saved so that the stored GetPlaces entry becomes an empty
     * JSON array.
     */
    ArrayList<ItemCustomerPlaces> itemCustomer_Places = new ArrayList<>();
    /**
     * Rebuilt by Get_Customer_places from the address being edited.
     */
    ArrayList<ItemCustomerPlaces> itemCustomerPlaces;
    /**
     * The selected point. It is null until set from intent coordinates or by the first camera-idle
     * callback; while null, the unboxing in each inside check throws and the surrounding catch
     * leaves the screen unchanged.
     */
    Double Latitude, Longitude;
    /**
     * Mode from the intent: 1 adds a named address and 2 edits id_address. The default 0 runs
     * neither onCreate branch, and refreshMethod treats every value other than 2 as add.
     */
    int Status;
    String country_id;
    String user_Latitude, user_Longitude;
    String name_address = "", update = "";
    String id_address = "0";
    /**
     * act_map makes onMapReady's initial positioning run once; map_user and map each let one
     * my-location listener move the camera only on its first fix.
     */
    boolean act_map = false, map = false, map_user = false,scrollView_map = false;
    /**
     * One vertex list per service area, appended as the polygon response is parsed; a point counts
     * as inside when any list contains it.
     */
    List<List<LatLng>> listOfLists = new ArrayList<>();
    /**
     * Registered in onStart and unregistered in onStop, so connectivity broadcasts reach it only
     * while the activity is started.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    GPSTracker mGPS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with resources for the saved language.
        Language();
        setContentView(R.layout.activity_maps);
        ToolsUtil.CloseData(MapsActivity.this);
        country_id = AppPreferences.getString(MapsActivity.this, "country_id");
        // getStringExtra returns null for an absent extra, so these fields hold exactly what the
        // caller sent; id_address loses its default of "0" here.
        id_address = getIntent().getStringExtra("id_address");
        name_address = getIntent().getStringExtra("name_address");
        user_Latitude = getIntent().getStringExtra("Latitude");
        user_Longitude = getIntent().getStringExtra("Longitude");
        Status = getIntent().getIntExtra("status", 0);
        update = getIntent().getStringExtra("update");
        language = AppPreferences.getString(MapsActivity.this, "language");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; until then mMap stays null.
        mapFragment.getMapAsync(this);

        Save_place = findViewById(R.id.Save_place);
        text_name_City = findViewById(R.id.text_name_City);
        text_Titel = findViewById(R.id.text_Titel);
        img_markar = findViewById(R.id.img_markar);
        edet_titel = findViewById(R.id.edet_titel);
        view_titel = findViewById(R.id.view_titel);
        btn_continuation = findViewById(R.id.btn_continuation);
        scrollView = findViewById(R.id.scrollView);
        recycler_Places = findViewById(R.id.recycler_Places);
        text_back = findViewById(R.id.text_back);
        linear_back = findViewById(R.id.linear_back);
        imge_back = findViewById(R.id.imge_back);
        linear_titel_address = findViewById(R.id.linear_titel_address);
        mGPS = new GPSTracker(MapsActivity.this);
        // Arabic gets a right-pointing back arrow; every other language gets the left-pointing
        // one.
        if (language.equals("ar")) {
            imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_right));

        } else {
            imge_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_left));

        }
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // initialize places SDK
        Places.initialize(this, getResources().getString(R.string.key_google_maps));

        // create a new Places client instance
        Places.createClient(this);

        // initialize the AutocompleteSupportFragment
        final AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // Relies on the autocomplete fragment's root being a LinearLayout whose first child is its
        // search icon; that icon is swapped for the app's own a few lines below.
        LinearLayout linearLayout = (LinearLayout) autocompleteFragment.getView();
        ImageView logoImageView = (ImageView) linearLayout.getChildAt(0);
        // Specify the types of place data to return
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        // Restyles the fragment's built-in search field, found by the library's view id.
        EditText editText = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        editText.setTextSize(14);
        editText.setTypeface(ToolsUtil.getFontBold(MapsActivity.this));
        editText.setTextColor(getResources().getColor(R.color.color_edet_text));
        logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search2));

        // set up a PlaceSelectionListener to handle the response
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {

                // Only the camera moves here; Latitude and Longitude are updated when the
                // camera-idle listener fires after the move.
                LatLng latLng = place.getLatLng();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                gotoLocation(latitude, longitude);

            }

            @Override
            public void onError(Status status) {
            }
        });


        // Confirms the current point. Inside an area it slides up the scroll panel, hides this
        // button and shows Save_place; outside it shows the out-of-area message, a red pin and a
        // greyed button. A null point throws on unboxing and is swallowed.
        btn_continuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    boolean inside = false;
                    for (int i = 0; i < listOfLists.size(); i++) {
                        // Geodesic true treats each polygon edge as a great-circle segment; the
                        // loop keeps going after a hit, so the result is true when any area
                        // contains the point.
                        boolean contains = PolyUtil.containsLocation(Latitude, Longitude, listOfLists.get(i), true);
                        if (contains) {
                            inside = true;
                        }

                    }

                    if (inside == true) {
                        Animation animation = AnimationUtils.loadAnimation(MapsActivity.this, R.anim.move_top);
                        scrollView.startAnimation(animation);
                        btn_continuation.setVisibility(View.GONE);
                        scrollView_map = true;
                        scrollView.setVisibility(View.VISIBLE);
                        Save_place.setVisibility(View.VISIBLE);
                        // A geocoder failure other than I/O, such as an empty result, reaches the
                        // catch below and skips the placeholder swap.
                        getAddress(MapsActivity.this, Latitude, Longitude);

                        // Reached after getAddress; the text still holds the out-of-area message
                        // only if the geocoder hit an I/O error, and then it becomes a dash
                        // placeholder.
                        if (text_name_City.getText().toString().equals(getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area))) {
                            text_name_City.setText("-----");
                        }
                    } else {
                        Snackbar.make(v, getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area), Snackbar.LENGTH_LONG).show();
                        img_markar.setImageDrawable(getResources().getDrawable(R.drawable.ic_pin_no));
                        text_name_City.setText(getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area));
                        btn_continuation.setBackgroundResource(R.drawable.shape_btn_unselected);
                    }


                } catch (Exception e) {
                }

            }
        });

        edet_titel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The trimmed length decides the style, so whitespace-only input keeps the empty
                // look: boxed background, regular font, underline hidden. Non-empty input drops
                // the box, shows the underline view and turns bold.
                if (String.valueOf(s).trim().length() > 0) {
                    view_titel.setVisibility(View.VISIBLE);
                    edet_titel.setBackgroundResource(0);
                    edet_titel.setTypeface(ToolsUtil.getFontBold(MapsActivity.this));
                } else {
                    edet_titel.setBackgroundResource(R.drawable.shape_edet_mobil);
                    view_titel.setVisibility(View.GONE);
                    edet_titel.setTypeface(ToolsUtil.getFontRegular(MapsActivity.this));


                }
            }
        });


        // Add mode asks for a name in edet_titel; edit mode shows the existing name as a fixed
        // title instead.
        if (Status == 1) {
            edet_titel.setVisibility(View.VISIBLE);
            linear_titel_address.setVisibility(View.GONE);
            // Saves the empty itemCustomer_Places, so the GetPlaces entry is stored as the JSON
            // text [].
            savePlaces(itemCustomer_Places, GetPlaces);
        } else if (Status == 2) {
            edet_titel.setVisibility(View.GONE);
            linear_titel_address.setVisibility(View.VISIBLE);
            text_Titel.setText(name_address + "");

            // The existing address's places are stored under GetPlaces once the response arrives.
            Get_Customer_places();
        }

        locationManager = (LocationManager) MapsActivity.this.getSystemService(Context.LOCATION_SERVICE);
        // Offers to open location settings when GPS is off; returning from there lands in
        // onActivityResult with request code 2.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
        // Both requests share one loading dialog: showDialog_loading returns early when it is
        // already showing, and whichever request finishes first dismisses it.
        Get_Polygon_locations(country_id);
        Get_Places(country_id);
        // Shows the no-internet dialog at once if the device is offline now.
        ToolsUtil.showDialog_intetnet(MapsActivity.this, ConnectivityReceiver.isConnected());
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because the camera, location and idle listeners set up below all read mMap.
        mMap = googleMap;

        // 95 pixels of top padding moves the map's controls below that strip and centres the
        // camera within the remaining area.
        mMap.setPadding(0, 95, 0, 0);
        // Areas that arrived before the map are drawn now.
        for (List<LatLng> area : listOfLists) {
            Polygon polygon = mMap.addPolygon(new PolygonOptions().addAll(area));
            polygon.setFillColor(getResources().getColor(R.color.color_map_red));
            polygon.setStrokeWidth(3);
            polygon.setStrokeColor(getResources().getColor(R.color.color_red));
        }
        // Later calls skip the initial positioning and only rerun the inside check.
        if (!act_map) {
            act_map = true;
            // Edit-mode path: coordinates passed as text, for example "24.5" and "46.7", are
            // parsed, become the selected point and centre the camera at zoom 16 before the check.
            if (!user_Latitude.isEmpty() && !user_Longitude.isEmpty()) {

                LatLng latLngs;
                Double userLatitude = Double.parseDouble(user_Latitude);
                Double userLongitude = Double.parseDouble(user_Longitude);
                Log.e("userLatitude", userLatitude + "\n" + userLongitude);

                latLngs = new LatLng(userLatitude, userLongitude);
                Latitude = userLatitude;
                Longitude = userLongitude;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs, 16));

                Check_inside_area();
            } else {

                // Jumps to the GPSTracker fix when one is available; Latitude and Longitude stay
                // unset until the camera-idle listener copies the centre.
                if (mGPS.canGetLocation) {
                    mGPS.getLocation();
                    LatLng latLngs;

                    double latitude = mGPS.getLatitude();
                    double longitude = mGPS.getLongitude();

                    latLngs = new LatLng(latitude, longitude);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs, 16));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngs));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                }

                // Driven by the map's own location updates; map_user limits the jump to the first
                // fix, so later updates do not pull the camera away while the user pans.
                GoogleMap.OnMyLocationChangeListener googlechang = new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {

                        if (!map_user) {
                            map_user = true;

                            LatLng latLngs;

                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            latLngs = new LatLng(latitude, longitude);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs, 16));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngs));
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(16));

                        }
                    }
                };

                mMap.setOnMyLocationChangeListener(googlechang);

                // With no selected point yet, this check throws inside its own catch and changes
                // nothing.
                Check_inside_area();
            }
        } else {
            Check_inside_area();
        }

        // Main source of the selection: each time panning, zooming or an animation ends, the
        // camera target becomes the chosen point and the pin and button are recoloured.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;

                Latitude = latLng.latitude;
                Longitude = latLng.longitude;
                Check_inside_area();
            }
        });

        // Needs location permission already granted; without it the Maps SDK throws
        // SecurityException here.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);

    }

    /**
     * Re-enables gestures before checking; the check still sees the previous point until the idle
     * listener refreshes it after this move.
     */
    private void gotoLocation(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        Check_inside_area();
    }

    /**
     * Recolours the pin and the continue button for the current centre. Inside the area it also
     * shows the geocoded address. Outside it shows the out-of-area message. Any exception, such as
     * a null point, leaves the screen as it was; an empty geocoder result leaves the placeholder.
     */
    private void Check_inside_area() {
        try {
            boolean inside = false;
            for (int i = 0; i < listOfLists.size(); i++) {
                boolean contains = PolyUtil.containsLocation(Latitude, Longitude, listOfLists.get(i), true);
                if (contains) {
                    inside = true;
                }

            }

            if (inside == true) {
                img_markar.setImageDrawable(getResources().getDrawable(R.drawable.ic_pin));
                btn_continuation.setBackgroundResource(R.drawable.shape_btn_selected);
                // getAddress replaces the text only on success. If it fails, the stale out-of-area
                // message stays swapped for a dash placeholder.
                if (text_name_City.getText().toString().equals(getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area))) {
                    text_name_City.setText("-----");
                }
                // Runs after the recolour, so a geocoder exception leaves the pin and button
                // already updated.
                getAddress(this, Latitude, Longitude);
            } else {
                img_markar.setImageDrawable(getResources().getDrawable(R.drawable.ic_pin_no));
                text_name_City.setText(getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area));
                btn_continuation.setBackgroundResource(R.drawable.shape_btn_unselected);
            }
        }catch (Exception e){}
    }

    /**
     * Reverse-geocodes one result in English, whatever the app language, and writes it to
     * text_name_City; callers in this class rely on that side effect, not on the returned string.
     * Parts are joined with commas and no spaces, so "A", "B" and "C" give "A,B,C"; a null part is
     * appended as the text null.
     */
    public String getAddress(Context context, double LATITUDE, double LONGITUDE) {
        //Set Address
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            // An empty result list throws IndexOutOfBoundsException, which propagates to the
            // caller's catch; only IOException is handled here, returning "".
            Address returnedAddress = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1).get(0);
            StringBuilder strReturnedAddress = new StringBuilder();
            strReturnedAddress.append(returnedAddress.getAddressLine(0)).append(",").append(returnedAddress.getAdminArea());
            strReturnedAddress.append(",").append(returnedAddress.getCountryName());

            String strAdd = strReturnedAddress.toString();
            Log.e("ghrsdzfdffgg", "" + strAdd);
            text_name_City.setText(strAdd);
            return strAdd;
        } catch (IOException e) {

            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns early if the dialog is already showing, so repeated checks do not stack copies. It
     * reuses the login dialog layout with GPS wording, and setCancelable(false) means only its two
     * buttons close it.
     */
    public void showGPSDisabledAlertToUser() {

        try {
            if (dialogGps != null && dialogGps.isShowing()) {
                return;
            }

            dialogGps = new Dialog(MapsActivity.this);
            dialogGps.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogGps.setCancelable(false);
            dialogGps.setContentView(R.layout.dialog_login);
            dialogGps.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
            dialogGps.getWindow().setGravity(Gravity.CENTER);
            dialogGps.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogGps.getWindow().getAttributes();

            /** Check Device screen size */
            DisplayMetrics displayMetrics;

            displayMetrics = ToolsUtil.getDeviceMetrics((MapsActivity.this));
            /** We have to get screen width and height */
            int screenWidth = displayMetrics.widthPixels;

            // Ninety percent of the screen width in pixels; for example, 1080 becomes 972 after
            // the int cast.
            lp.width = (int) (screenWidth * 0.9);

            TextView text_log_in, text_back, text_titel, text_Message;
            text_log_in = dialogGps.findViewById(R.id.text_log_in);
            text_back = dialogGps.findViewById(R.id.text_back);
            text_titel = dialogGps.findViewById(R.id.text_titel);
            text_Message = dialogGps.findViewById(R.id.text_Message);
            text_titel.setText(getResources().getString(R.string.GPS));
            text_Message.setText(getResources().getString(R.string.Go_to_settings_run));
            text_log_in.setText(getResources().getString(R.string.Yeah));
            text_back.setText(getResources().getString(R.string.no));

            text_Message.setTypeface(ToolsUtil.getFontRegular(MapsActivity.this));
            text_titel.setTypeface(ToolsUtil.getFontBold(MapsActivity.this));
            text_back.setTypeface(ToolsUtil.getFontBold(MapsActivity.this));
            text_log_in.setTypeface(ToolsUtil.getFontBold(MapsActivity.this));

            text_log_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogGps.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 2 is the value onActivityResult matches before rechecking GPS.
                    startActivityForResult(intent, 2);
                }
            });
            text_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialogGps.dismiss();
                }
            });

            dialogGps.show();

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {

            GoogleMap.OnMyLocationChangeListener googlechang = new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {

                    if (!map) {
                        map = true;

                        LatLng latLngs;

                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();

                        latLngs = new LatLng(latitude, longitude);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs, 16));
                    }
                }
            };

            mMap.setOnMyLocationChangeListener(googlechang);
            mMap.setMyLocationEnabled(true);
            Log.e("rdsfsgds", "" + requestCode);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();
            }
        }


    }

    @Override
    public void refreshMethod(View view, JSONArray places) {
        try {


            boolean inside = false;
            for (int i = 0; i < listOfLists.size(); i++) {
                boolean contains = PolyUtil.containsLocation(Latitude, Longitude, listOfLists.get(i), true);
                if (contains) {
                    inside = true;
                }

            }


            if (inside == true) {
                Save_place.setBackgroundResource(R.drawable.shape_btn_selected);
                if (Latitude != null && Longitude != null) {

                    String text = text_Titel.getText().toString();
                    String edet_text = edet_titel.getText().toString();

                    if (Status == 2) {
                        // Coordinates are sent as Double text; for example, 24.5 becomes "24.5".
                        update_location(id_address + "", text, Latitude + "", Longitude + "", places);
                    } else {
                        if (!edet_text.isEmpty()) {
                            add_locations(edet_text, Latitude + "", Longitude + "", places);
                        } else {
                            edet_titel.setError(MapsActivity.this.getResources().getString(R.string.Please_enter_the_address));
                            edet_titel.requestFocus();
                        }
                    }
                } else {
                    Snackbar.make(view, getResources().getString(R.string.Please_choose_your_location_on_map), Snackbar.LENGTH_LONG).show();
                }

                // Clears a leftover out-of-area message before the address line is refreshed.
                if (text_name_City.getText().toString().equals(getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area))) {
                    text_name_City.setText("-----");
                }
                getAddress(MapsActivity.this, Latitude, Longitude);
            } else {
                Snackbar.make(view, getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area), Snackbar.LENGTH_LONG).show();
                img_markar.setImageDrawable(getResources().getDrawable(R.drawable.ic_pin_no));
                text_name_City.setText(getResources().getString(R.string.Sorry_you_are_now_outside_the_service_area));

                Save_place.setBackgroundResource(R.drawable.shape_btn_unselected);

            }

        } catch (Exception e) {
        }

    }


    /**
     * Sends a GET for the country's service areas and expects status, message and data, with each
     * data entry holding id, locale_name and a location_data array of lat/lng objects. The
     * getString calls whose results are dropped still throw JSONException when a key is missing,
     * which ends the loop; areas parsed before that point stay in listOfLists.
     */
    private void Get_Polygon_locations(String country_id) {

        AsyncHttpClient client = ToolsUtil.Header(MapsActivity.this);
        client.get(ToolsUtil.URL_Get_Polygon_locations + country_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(MapsActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                Log.e("response", response.toString());

                try {
                    JSONObject jsonStringr = new JSONObject(response.toString());

                    Boolean status = response.getBoolean("status");
                    String message = response.getString("message");
                    if (status) {
                        JSONArray array_json = jsonStringr.getJSONArray("data");
                        for (int i = 0; i < array_json.length(); i++) {

                            JSONObject jo_inside = array_json.getJSONObject(i);
                            jo_inside.getString("id");
                            jo_inside.getString("locale_name");
                            JSONArray location_data = jo_inside.getJSONArray("location_data");

                            // polygonOptions and latLngs receive the same vertices: one for
                            // drawing and one for the inside tests.
                            PolygonOptions polygonOptions = new PolygonOptions();
                            List<LatLng> latLngs = new ArrayList<>();
                            for (int f = 0; f < location_data.length(); f++) {
                                JSONObject jo_inside1 = location_data.getJSONObject(f);
                                Double lat = jo_inside1.getDouble("lat");
                                Double lng = jo_inside1.getDouble("lng");
                                polygonOptions.add(new LatLng(lat, lng));

                                latLngs.add(new LatLng(lat, lng));
                            }

                            // The vertices are stored before the drawing attempt. If mMap is still
                            // null because onMapReady has not run, addPolygon throws into the
                            // empty catch, but the inside checks still see this area, and
                            // onMapReady draws it.
                            listOfLists.add(latLngs);
                            try {
                                Polygon polygon = mMap.addPolygon(polygonOptions);
                                polygon.setFillColor(getResources().getColor(R.color.color_map_red));
                                polygon.setStrokeWidth(3);
                                polygon.setStrokeColor(getResources().getColor(R.color.color_red));
                                // Recomputed after each drawn area, so the pin reflects every area
                                // loaded so far.
                                Check_inside_area();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // status false shows the server's message and adds no areas, so every
                        // point reads as outside.
                        new CustomToastError(MapsActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows success and failure alike, so the dialog closes even when the
                // request fails.
                hideDialog_loading();
            }
        });


    }

    /**
     * Sends a GET for the country record. Only places feed the screen: each becomes an ItemPlaces
     * with an empty third field, shown in a two-column grid. Dropped getString and getJSONArray
     * calls still require their keys, and a missing key throws before the grid is built.
     */
    private void Get_Places(String country_id) {

        itemPlaces = new ArrayList<>();
        AsyncHttpClient client = ToolsUtil.Header(this);
        client.get(ToolsUtil.URL_Get_CountryBy_id + country_id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(MapsActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                Log.e("responsevvvvv", response.toString());

                try {
                    JSONObject jsonStringr = new JSONObject(response.toString());
                    Boolean status = jsonStringr.getBoolean("status");
                    String message = jsonStringr.getString("message");
                    if (status) {


                        JSONObject data = jsonStringr.getJSONObject("data");
                        data.getString("id");
                        data.getString("intro_state");
                        data.getString("short_name");
                        data.getString("app");
                        data.getString("locale_name");
                        data.getString("locale_currency");
                        data.getString("image");
                        JSONArray languages = data.getJSONArray("languages");
                        JSONArray places = data.getJSONArray("places");
                        data.getJSONArray("sliders");

                        // -----------------------------------------------> collect languages
                        ArrayList<ItemLanguage> itemDataLanguages = new ArrayList<>();
                        for (int i = 0; i < languages.length(); i++) {

                            JSONObject jo_inside = languages.getJSONObject(i);
                            String id_language = jo_inside.getString("id");
                            // This local shadows the language field only inside the loop.
                            String language = jo_inside.getString("locale");
                            String text_language = jo_inside.getString("value");
                            String icon = jo_inside.getString("icon");
                            ItemLanguage items = new ItemLanguage(id_language, language, text_language, icon);
                            itemDataLanguages.add(items);
                        }


                        // -----------------------------------------------> collect places
                        for (int i = 0; i < places.length(); i++) {

                            JSONObject jo_inside = places.getJSONObject(i);
                            String id_Places = jo_inside.getString("id");
                            String name = jo_inside.getString("name");
                            itemPlaces.add(new ItemPlaces(id_Places, name, ""));
                        }


                        GridLayoutManager gridLayoutManager = new GridLayoutManager(MapsActivity.this, 2);
                        PlacesAdapter placesAdapter = new PlacesAdapter(MapsActivity.this, itemPlaces);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {

                                int max;

                                // With an even count, each item spans one column; with an odd
                                // count, only the last item spans both. For 5 places, positions 0
                                // to 3 take half a row each and position 4 fills the third row.
                                if (itemPlaces.size() % 2 == 0) {
                                    max = 1;
                                } else {

                                    if (position != itemPlaces.size() - 1) {
                                        max = 1;
                                    } else {
                                        max = 2;
                                    }

                                }
                                return max;
                            }
                        });

                        recycler_Places.setLayoutManager(gridLayoutManager);
                        recycler_Places.setAdapter(placesAdapter);
                        placesAdapter.notifyDataSetChanged();


                    } else {
                        new CustomToastError(MapsActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                hideDialog_loading();
            }
        });


    }

    /**
     * Sends a GET for the address being edited; its places array of id, place_id and details is
     * stored under GetPlaces. On status false an empty list is stored, and error_code 106 sends
     * the user to ReLoginUser.
     */
    private void Get_Customer_places() {

        itemCustomerPlaces = new ArrayList<>();
        AsyncHttpClient client = ToolsUtil.Header(this);
        client.get(ToolsUtil.URL_Get_and_Post_address + "/" + id_address, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(MapsActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                Log.e("responsexxxx", response.toString());

                try {
                    JSONObject jsonStringr = new JSONObject(response.toString());
                    Boolean status = jsonStringr.getBoolean("status");
                    jsonStringr.getString("message");
                    // error_code is required even on success; a response without it throws before
                    // the places are read.
                    int error_code = jsonStringr.getInt("error_code");

                    if (status) {

                        JSONObject data = jsonStringr.getJSONObject("data");
                        JSONArray places = data.getJSONArray("places");

                        for (int i = 0; i < places.length(); i++) {
                            JSONObject jo_inside = places.getJSONObject(i);
                            String id_ca = jo_inside.getString("id");
                            String place_id = jo_inside.getString("place_id");
                            String details = jo_inside.getString("details");
                            ItemCustomerPlaces model = new ItemCustomerPlaces(id_ca, place_id, details);
                            itemCustomerPlaces.add(model);
                        }

                        savePlaces(itemCustomerPlaces, GetPlaces);

                    } else {
                        savePlaces(itemCustomerPlaces, GetPlaces);
                        if (error_code == 106) {
                            ToolsUtil.ReLoginUser(MapsActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                hideDialog_loading();
            }
        });


    }

    /**
     * Sends a PUT to the address id with form fields name, latitude, longitude and places, the
     * array as JSON text. On success the returned id, name, full_address and location_id are
     * written to preferences and the screen closes through onBackPressed; error_code 106 triggers
     * ReLoginUser, and any other failure shows the message.
     */
    private void update_location(String id, String name, String Latitude, String Longitude, JSONArray array) {
        final RequestParams params = new RequestParams();

        try {
            params.put("name", name + "");
            params.put("latitude", Latitude + "");
            params.put("longitude", Longitude + "");
            // A null array throws here after the first three fields are set; the catch lets the
            // request go out without places.
            params.put("places", array.toString());
        } catch (Exception e) {
        }

        AsyncHttpClient client = ToolsUtil.Header(this);
        client.put(ToolsUtil.URL_Get_and_Post_address + "/" + id, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(MapsActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject jsonStringr = new JSONObject(response.toString());
                    Boolean status = jsonStringr.getBoolean("status");
                    String message = jsonStringr.getString("message");
                    int error_code = jsonStringr.getInt("error_code");

                    if (status) {

                        JSONObject data = jsonStringr.getJSONObject("data");
                        String address_id = data.getString("id");
                        String name = data.getString("name");
                        data.getString("latitude");
                        data.getString("longitude");
                        data.getString("status");
                        String location_id = data.getString("location_id");
                        data.getString("icon");
                        String full_address = data.getString("full_address");

                        AppPreferences.saveString(MapsActivity.this, "address_id", address_id);
                        AppPreferences.saveString(MapsActivity.this, "address_name", name);
                        AppPreferences.saveString(MapsActivity.this, "full_address", full_address);
                        AppPreferences.saveString(MapsActivity.this, "location_id", location_id);


                        onBackPressed();
                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(MapsActivity.this);
                    } else {
                        new CustomToastError(MapsActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                hideDialog_loading();
            }
        });
    }

    /**
     * POST counterpart of update_location with no id in the URL; the reply is handled the same
     * way, so the new address's fields are written to the same preference keys.
     */
    private void add_locations(String name, String Latitude, String Longitude, JSONArray array) {
        final RequestParams params = new RequestParams();

        try {
            params.put("name", name + "");
            params.put("latitude", Latitude + "");
            params.put("longitude", Longitude + "");
            params.put("places", array.toString());
        } catch (Exception e) {
        }

        AsyncHttpClient client = ToolsUtil.Header(MapsActivity.this);
        client.post(ToolsUtil.URL_Get_and_Post_address, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog_loading(MapsActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseBody, JSONObject response) {
                Log.e("response", response.toString());
                try {
                    JSONObject jsonStringr = new JSONObject(response.toString());
                    Boolean status = jsonStringr.getBoolean("status");
                    String message = jsonStringr.getString("message");
                    int error_code = jsonStringr.getInt("error_code");

                    if (status) {

                        JSONObject data = jsonStringr.getJSONObject("data");
                        String address_id = data.getString("id");
                        String name = data.getString("name");
                        data.getString("latitude");
                        data.getString("longitude");
                        data.getString("status");
                        String location_id = data.getString("location_id");
                        data.getString("icon");
                        String full_address = data.getString("full_address");

                        AppPreferences.saveString(MapsActivity.this, "address_id", address_id);
                        AppPreferences.saveString(MapsActivity.this, "address_name", name);
                        AppPreferences.saveString(MapsActivity.this, "full_address", full_address);
                        AppPreferences.saveString(MapsActivity.this, "location_id", location_id);


                        onBackPressed();
                    } else if (error_code == 106) {
                        ToolsUtil.ReLoginUser(MapsActivity.this);
                    } else {
                        new CustomToastError(MapsActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog_loading();
                }
            }

            @Override
            public void onFinish() {
                hideDialog_loading();
            }
        });

    }

    /**
     * Preferences key used by every savePlaces call in this class.
     */
    private static final String GetPlaces = "GetPlaces";

    /**
     * Serializes the list with Gson into one JSON string in the default shared preferences; apply
     * writes asynchronously, and a later call with the same key overwrites the earlier value.
     */
    public void savePlaces(List<ItemCustomerPlaces> places, String key) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
            SharedPreferences.Editor editor = prefs.edit();
            String json = new Gson().toJson(places);
            editor.putString(key, json);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Keeps one loading dialog in the dialog field, so a call while it is showing does nothing.
     * The dialog is non-cancelable and fullscreen, with an animated GIF loaded by Glide.
     */
    public void showDialog_loading(Context activity) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_loading_layout);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageView loading = dialog.findViewById(R.id.custom_loading_imageView);

            Glide.with(activity).asGif().load(R.drawable.jina_loading).placeholder(R.drawable.jina_loading).into(loading);
            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Before the first show, dialog is null and the NullPointerException is swallowed; dismissing
     * an already dismissed dialog does nothing, so several handlers may call this.
     */
    public void hideDialog_loading() {
        try {
            dialog.dismiss();

        } catch (Exception e) {
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        Log.e("isConnected", "" + isConnected);
        if (isConnected) {
            ToolsUtil.hideDialog_intetnet();
        } else {
            ToolsUtil.showDialog_intetnet(MapsActivity.this, isConnected);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        try {
            // Registers this activity with the app-wide controller for connectivity callbacks each
            // time it resumes.
            AppController.getInstance().setConnectivityListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // CONNECTIVITY_ACTION broadcasts drive ConnectivityReceiver; this pairs with the
            // unregister in onStop, whose catch absorbs the exception when the receiver was never
            // registered.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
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
     * Applies the saved language, or "ar" when none is saved, as the default locale and the
     * resource configuration; it must run before views inflate to affect them.
     */
    private void Language() {
        //  Language
        String Language = AppPreferences.getString(MapsActivity.this, "language", "ar");
        Log.e("language", Language + "**");
        Locale myLocale = new Locale(Language);//Set Selected Locale
        Locale.setDefault(myLocale);//set new locale as default
        Configuration config = new Configuration();//get Configuration
        config.locale = myLocale;//set config locale as selected locale
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());//Update the config
    }

}
