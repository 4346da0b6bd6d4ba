package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's map-ready callback (see SupportMapFragment in this stand-in).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
