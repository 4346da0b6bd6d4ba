package com.pritevel.pazar.Models;

/**
 * What the customer entered for one place field (place_id refers to an ItemPlaces id) of an
 * address. Lists of these are stored as Gson JSON in the default preferences under "GetPlaces",
 * so the field names are the stored keys and must not be renamed.
 */
public class ItemCustomerPlaces {

    String id, place_id, details;

    public ItemCustomerPlaces(String id, String place_id, String details) {
        this.id = id;
        this.place_id = place_id;
        this.details = details;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getDetails() {
        return details;
    }
}
