package com.pritevel.pazar.Models;

/**
 * A row of the delivery price dialog: the purchase range text and the delivery price for it.
 */
public class ItemPrices {

    String text, price;

    public ItemPrices(String text, String price) {
        this.text = text;
        this.price = price;
    }

    public String getText() {
        return text;
    }

    public String getPrice() {
        return price;
    }
}
