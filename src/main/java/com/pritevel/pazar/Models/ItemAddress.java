package com.pritevel.pazar.Models;

/**
 * A saved customer address. Every field is the server's text, coordinates included: callers
 * treat an empty or "null" latitude/longitude as not placed yet, and status "false" as inactive.
 */
public class ItemAddress {

    String id, name, latitude, longitude, status, location_id, icon, full_address;

    public ItemAddress(String id, String name, String latitude, String longitude, String status, String location_id, String icon, String full_address) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.status = status;
        this.location_id = location_id;
        this.icon = icon;
        this.full_address = full_address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStatus() {
        return status;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getFull_address() {
        return full_address;
    }
}
