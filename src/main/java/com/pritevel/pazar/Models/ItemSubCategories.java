package com.pritevel.pazar.Models;

import java.util.ArrayList;

/**
 * A subcategory with its products. name is public because adapters read it directly. Lists of
 * these are cached by Hawk (Gson) per category, so the field names are the stored JSON keys and
 * must not be renamed.
 */
public class ItemSubCategories {

    public String name;
    String id, active;
    ArrayList<ItemProducts> itemProducts;

    public ItemSubCategories(String id, String name, String active, ArrayList<ItemProducts> itemProducts) {
        this.id = id;
        this.name = name;
        this.active = active;
        this.itemProducts = itemProducts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ItemProducts> getItemProducts() {
        return itemProducts;
    }
}
