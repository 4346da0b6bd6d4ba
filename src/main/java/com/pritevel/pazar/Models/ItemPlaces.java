package com.pritevel.pazar.Models;

import java.io.Serializable;

/**
 * A place field of a country's address form (building, floor ...); name2 holds what the customer typed.
 */
public class ItemPlaces implements Serializable {

    String id, name, name2;

    public ItemPlaces(String id, String name, String name2) {
        this.id = id;
        this.name = name;
        this.name2 = name2;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }
}
