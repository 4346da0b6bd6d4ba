package com.google.android.libraries.places.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Places SDK's search-box fragment. The Places SDK is a Google web service, which is
 * not reachable here, so there is no place search. The view is a horizontal LinearLayout holding a
 * search icon (ImageView) first and then an EditText whose id is the resource id
 * places_autocomplete_search_input (declared in stubs/places/res/values/ids.xml and looked up by name
 * at run time, since a library cannot name the app's R).
 * <p>
 * Search without a service: text typed in the EditText as "latitude, longitude" (for example
 * "41.01, 28.97"; a comma and/or spaces between the two numbers) and confirmed with the keyboard's
 * action (IME action done, search or go, or the Enter key) selects that point. The listener's
 * onPlaceSelected gets a Place with the fields asked for in setPlaceFields: ID "latlng:lat,lng",
 * NAME the trimmed typed text, LAT_LNG the point, ADDRESS null (there is no geocoding). Text that is
 * not such a point, or a point out of range, gives onError with CommonStatusCodes.ERROR; calling
 * before Places.initialize or setPlaceFields gives onError with CommonStatusCodes.DEVELOPER_ERROR.
 */
public class AutocompleteSupportFragment extends Fragment {

    private static final Pattern LAT_LNG = Pattern.compile(
            "\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*(?:,|\\s)\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*");

    private List<Place.Field> placeFields;
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        root.addView(icon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final EditText input = new EditText(context);
        int id = context.getResources().getIdentifier(
                "places_autocomplete_search_input", "id", context.getPackageName());
        input.setId(id != 0 ? id : View.generateViewId());
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint("Search");
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean confirm = actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (!confirm) {
                    return false;
                }
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    select(input.getText().toString());
                }
                return true;
            }
        });
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        return root;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields == null ? null : new ArrayList<>(placeFields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void select(String text) {
        PlaceSelectionListener current = listener;
        if (current == null) {
            return;
        }
        if (!Places.isInitialized()) {
            current.onError(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized first"));
            return;
        }
        if (placeFields == null) {
            current.onError(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Place fields must be set"));
            return;
        }
        Matcher m = LAT_LNG.matcher(text);
        if (!m.matches()) {
            current.onError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + text + "\""));
            return;
        }
        double lat = Double.parseDouble(m.group(1));
        double lng = Double.parseDouble(m.group(2));
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            current.onError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + text + "\""));
            return;
        }
        LatLng point = new LatLng(lat, lng);
        Place.Builder builder = Place.builder();
        if (placeFields.contains(Place.Field.ID)) {
            builder.setId(String.format(Locale.ROOT, "latlng:%s,%s", lat, lng));
        }
        if (placeFields.contains(Place.Field.NAME)) {
            builder.setName(text.trim());
        }
        if (placeFields.contains(Place.Field.LAT_LNG)) {
            builder.setLatLng(point);
        }
        current.onPlaceSelected(builder.build());
    }
}
