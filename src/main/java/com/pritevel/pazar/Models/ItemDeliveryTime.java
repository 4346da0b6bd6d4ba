package com.pritevel.pazar.Models;

/**
 * A delivery day (today or tomorrow) with its display name and date. status tells whether the day
 * is available and is_full whether it is booked up; the two are independent flags.
 */
public class ItemDeliveryTime {

    String id, name, date;
    boolean status, is_full;

    public ItemDeliveryTime(String id, String name, String date, boolean status, boolean is_full) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.status = status;
        this.is_full = is_full;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isIs_full() {
        return is_full;
    }
}
