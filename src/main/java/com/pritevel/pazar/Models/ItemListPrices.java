package com.pritevel.pazar.Models;

/**
 * A delivery price tier: below a cart sum of status the delivery costs price, or price_after when
 * that is set (it may hold the text "null"). The natural order is ascending status, which is how
 * the tier list is sorted for display.
 */
public class ItemListPrices implements Comparable<ItemListPrices> {

    String price, price_after;
    int status;

    public ItemListPrices(String price, String price_after, int status) {
        this.price = price;
        this.price_after = price_after;
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_after() {
        return price_after;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int compareTo(ItemListPrices other) {
        return Integer.compare(status, other.status);
    }
}
