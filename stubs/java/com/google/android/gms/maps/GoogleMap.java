package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Maps SDK's map object. The real one needs Google Play services, which Robolectric
 * does not have, so under Robolectric the map would never become ready. This one draws nothing; it
 * keeps the camera position, the polygons added and the settings made, and runs the listeners the
 * way a real map would:
 * <ul>
 *   <li>moveCamera / animateCamera change the camera at once (no animation) and then, posted to
 *   the main looper, run the camera-idle listener once the move has "settled" (several moves in a
 *   row give one idle call). A listener set after the move, in the same main-thread task, still
 *   gets it, as with the real map. The map also settles once after it is handed over by
 *   SupportMapFragment.getMapAsync.</li>
 *   <li>setMyLocationEnabled(true) throws SecurityException unless ACCESS_FINE_LOCATION or
 *   ACCESS_COARSE_LOCATION is granted, as the real map does.</li>
 * </ul>
 * Test hooks (not in the real SDK):
 * <ul>
 *   <li>{@code dragTo(LatLng target)}: what a user's drag does. The camera centre moves to target
 *   (zoom kept) and the camera-idle listener runs at once, synchronously.</li>
 *   <li>{@code deliverMyLocation(Location location)}: a location fix from the device. If the
 *   my-location layer is enabled, the my-location-change listener gets it synchronously.
 *   Returns whether a listener got it.</li>
 *   <li>{@code getPolygons()}: the polygons added with addPolygon, in order.</li>
 *   <li>{@code getPaddingTop()} etc.: the padding set with setPadding.</li>
 * </ul>
 */
public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polygon> polygons = new ArrayList<>();

    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnCameraIdleListener cameraIdleListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    private boolean idlePending;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /** Made by SupportMapFragment; context is used for the location-permission check. */
    GoogleMap(Context context) {
        this.context = context;
    }

    // ----- camera -----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(cameraPosition));
        scheduleCameraIdle();
    }

    /** No animation here: the camera jumps, and the idle listener runs as after moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Test hook: the user drags the map so that target is at the centre (see class comment). */
    public void dragTo(LatLng target) {
        setCamera(CameraPosition.fromLatLngZoom(target, cameraPosition.zoom));
        OnCameraIdleListener listener = cameraIdleListener;
        if (listener != null) {
            listener.onCameraIdle();
        }
    }

    /** Run by SupportMapFragment right after the map is handed over: the map's first settle. */
    void scheduleCameraIdle() {
        if (idlePending) {
            return;
        }
        idlePending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                idlePending = false;
                OnCameraIdleListener listener = cameraIdleListener;
                if (listener != null) {
                    listener.onCameraIdle();
                }
            }
        });
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = CameraPosition.fromLatLngZoom(position.target, zoom);
    }

    // ----- my location -----

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission()) {
            throw new SecurityException(
                    "my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** Test hook: a location fix arrives (see class comment). */
    public boolean deliverMyLocation(Location location) {
        OnMyLocationChangeListener listener = myLocationChangeListener;
        if (!myLocationEnabled || listener == null) {
            return false;
        }
        listener.onMyLocationChange(location);
        return true;
    }

    private boolean hasLocationPermission() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    // ----- shapes and settings -----

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    /** Test hook: the polygons added, in order. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** Test hook: padding set with setPadding. */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    /** Test hook: padding set with setPadding. */
    public int getPaddingTop() {
        return paddingTop;
    }

    /** Test hook: padding set with setPadding. */
    public int getPaddingRight() {
        return paddingRight;
    }

    /** Test hook: padding set with setPadding. */
    public int getPaddingBottom() {
        return paddingBottom;
    }
}
