package com.pritevel.pazar.Models;

/**
 * A product name suggested while typing a search. toString() returns the name, because the
 * suggestion list is a plain ArrayAdapter that shows toString() and searches for the shown text.
 */
public class ItemNameProducts {

    String name;

    public ItemNameProducts(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
