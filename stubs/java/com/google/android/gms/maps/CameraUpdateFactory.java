package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Maps SDK's camera-move factory (see GoogleMap in this stand-in): the three moves
 * the app makes.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centre on latLng, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(latLng, Float.NaN);
    }

    /** Centre on latLng at the given zoom. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(latLng, zoom);
    }

    /** Change the zoom, keeping the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
