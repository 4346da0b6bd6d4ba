package com.pritevel.pazar.Models;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * The device position from the GPS and network providers. The constructor already reads the last
 * known fix, so canGetLocation, getLatitude() and getLongitude() are usable at once; the
 * coordinates stay 0 until some fix is known. canGetLocation is true when a provider is enabled
 * and the location permission is granted. A requested update refreshes the fix once and then
 * stops, so the GPS is not left running.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    public boolean canGetLocation;
    Context context;
    Location location;
    double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context.getApplicationContext();
        getLocation();
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Returns the freshest last known fix (null if none) and asks the enabled providers for an
     * update. Without the fine or coarse location permission nothing is read.
     */
    public Location getLocation() {
        canGetLocation = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (manager == null || !granted)
            return location;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(provider))
                    continue;
                canGetLocation = true;
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    setLocation(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Permission revoked meanwhile or provider missing on this device: keep what we have.
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    private void setLocation(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null)
            manager.removeUpdates(this);
    }

    // minSdk is 21, where these are still abstract in LocationListener.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
