/*
 * Holds one product together with a quantity, using the same fields as ItemProducts plus quantity.
 * The eight-argument constructor sets id, locale_name, image, details, both prices, unit and
 * quantity, leaving is_favorite, brand and feature_image null and amount and highest_quantity at
 * 0. The thirteen-argument constructor sets every field. Setters overwrite single fields with no
 * checks, so quantity, amount and highest_quantity are kept in no relation to each other.
 */
package com.pritevel.pazar.Models;

public class Items {
    String id, locale_name, image, local_details, price, discount_price, local_unit, is_favorite, brand,
            feature_image;
    /**
     * These are three separate int counts; amount and quantity are distinct fields, and neither is
     * derived from the other here.
     */
    int amount, highest_quantity, quantity;

    /**
     * For example, new Items(id, name, img, details, "10", "8", unit, 2) stores quantity 2, while
     * getHighest_quantity() returns 0 and getBrand() returns null.
     */
    public Items(String id, String locale_name, String image, String local_details, String price, String discount_price, String local_unit, int quantity) {
        this.id = id;
        this.locale_name = locale_name;
        this.image = image;
        this.local_details = local_details;
        this.price = price;
        this.discount_price = discount_price;
        this.local_unit = local_unit;
        this.quantity = quantity;
    }

    /**
     * Arguments follow the ItemProducts constructor order exactly, with quantity added as the
     * thirteenth, so the values of an ItemProducts' getters can be passed through in sequence.
     */
    public Items(String id, String locale_name, String image, String local_details, String price, String discount_price, int highest_quantity, String local_unit, String is_favorite, int amount, String brand, String feature_image, int quantity) {
        this.id = id;
        this.locale_name = locale_name;
        this.image = image;
        this.local_details = local_details;
        this.price = price;
        this.discount_price = discount_price;
        this.highest_quantity = highest_quantity;
        this.local_unit = local_unit;
        this.is_favorite = is_favorite;
        this.amount = amount;
        this.brand = brand;
        this.feature_image = feature_image;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocale_name() {
        return locale_name;
    }

    public void setLocale_name(String locale_name) {
        this.locale_name = locale_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLocal_details() {
        return local_details;
    }

    public void setLocal_details(String local_details) {
        this.local_details = local_details;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public int getHighest_quantity() {
        return highest_quantity;
    }

    public void setHighest_quantity(int highest_quantity) {
        this.highest_quantity = highest_quantity;
    }

    public String getLocal_unit() {
        return local_unit;
    }

    public void setLocal_unit(String local_unit) {
        this.local_unit = local_unit;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(String feature_image) {
        this.feature_image = feature_image;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
