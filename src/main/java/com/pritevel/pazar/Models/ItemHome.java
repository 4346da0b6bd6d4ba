/*
 * Holds one block of content: id, title, description, banner, colour and group strings, a numeric
 * type and four lists of categories, products, sliders and brands. The constructor takes all
 * twelve values at once, and each setter replaces a single field with no checks. Nothing here
 * links type to which lists are filled, so any of the four lists may be null or empty whatever the
 * type. No field is derived from another.
 */
package com.pritevel.pazar.Models;

import java.util.ArrayList;

public class ItemHome {

    /**
     * Colours are kept as strings in whatever form the caller supplies; nothing here parses or
     * checks them.
     */
    String id, title, description, banner, background_color, text_color, group_id;
    int type;
    /**
     * The lists are stored by reference, and getters hand back the same list objects, so edits
     * made through a getter change this object.
     */
    ArrayList<ItemCategories> itemCategories;
    ArrayList<ItemProducts> itemProducts;
    ArrayList<ItemSliders> itemSliders;
    ArrayList<ItemBrand> itemBrands;

    /**
     * Argument order differs from field order: type comes fifth, between banner and
     * background_color, and group_id comes after the two colours. A caller working from the field
     * list can therefore misplace values.
     */
    public ItemHome(String id, String title, String description, String banner, int type, String background_color, String text_color, String group_id, ArrayList<ItemCategories> itemCategories, ArrayList<ItemProducts> itemProducts, ArrayList<ItemSliders> itemSliders, ArrayList<ItemBrand> itemBrands) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.banner = banner;
        this.type = type;
        this.background_color = background_color;
        this.text_color = text_color;
        this.group_id = group_id;
        this.itemCategories = itemCategories;
        this.itemProducts = itemProducts;
        this.itemSliders = itemSliders;
        this.itemBrands = itemBrands;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public ArrayList<ItemCategories> getItemCategories() {
        return itemCategories;
    }

    public void setItemCategories(ArrayList<ItemCategories> itemCategories) {
        this.itemCategories = itemCategories;
    }

    public ArrayList<ItemProducts> getItemProducts() {
        return itemProducts;
    }

    public void setItemProducts(ArrayList<ItemProducts> itemProducts) {
        this.itemProducts = itemProducts;
    }

    public ArrayList<ItemSliders> getItemSliders() {
        return itemSliders;
    }

    public void setItemSliders(ArrayList<ItemSliders> itemSliders) {
        this.itemSliders = itemSliders;
    }

    public ArrayList<ItemBrand> getItemBrands() {
        return itemBrands;
    }

    public void setItemBrands(ArrayList<ItemBrand> itemBrands) {
        this.itemBrands = itemBrands;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Banner has no default value; it is null only if null was passed to the constructor or to
     * setBanner.
     */
    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
