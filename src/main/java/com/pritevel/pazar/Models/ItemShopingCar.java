/*
 * Holds one row of the cart or of the order being edited, in memory, as the rows that
 * DataBaseAdapter reads from shoping_car and edet_order. Every field has a setter, so a row can be
 * updated in place.
 */
package com.pritevel.pazar.Models;

/**
 * A row of the cart (or of the order being edited): price is the unit price charged, count the quantity, highest_quantity the per-order limit and amount the stock.
 */
public class ItemShopingCar {

    int id, highest_quantity, count, amount;
    /**
     * Prices stay text, as in the TEXT columns they come from, so any arithmetic must parse them
     * first.
     */
    String name, image, price, discount_price, unit, brand;

    /**
     * The parameters follow the table's column order: id, name, image, price, discount_price,
     * unit, brand, highest_quantity, count, amount. So a row read with SELECT * maps indexes 0 to
     * 9 onto these arguments in turn, and reordering either side shifts values into the wrong
     * fields.
     */
    public ItemShopingCar(int id, String name, String image, String price, String discount_price, String unit, String brand, int highest_quantity, int count, int amount) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.discount_price = discount_price;
        this.unit = unit;
        this.brand = brand;
        this.highest_quantity = highest_quantity;
        this.count = count;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getBrand() {
        return brand;
    }

    public int getHighest_quantity() {
        return highest_quantity;
    }

    public int getCount() {
        return count;
    }

    public int getAmount() {
        return amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHighest_quantity(int highest_quantity) {
        this.highest_quantity = highest_quantity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
