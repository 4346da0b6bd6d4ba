package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Maps SDK's camera move (see GoogleMap in this stand-in): made by
 * CameraUpdateFactory, it changes the target, the zoom, or both, of a camera position.
 */
public final class CameraUpdate {

    /** New target, or null to keep the current one. */
    private final LatLng target;
    /** New zoom, or NaN to keep the current one. */
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return CameraPosition.fromLatLngZoom(newTarget, newZoom);
    }
}
