package com.pritevel.pazar.Models;

/**
 * The URL of one item image in an order's image strip.
 */
public class ItemImages {

    String url;

    public ItemImages(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
