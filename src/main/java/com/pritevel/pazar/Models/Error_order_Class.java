package com.pritevel.pazar.Models;

/**
 * One change reported by the server's cart check (order/check): the item, the new value in data
 * (a quantity or price, kept as text), the change type 1 to 4, and the name, hint and image shown
 * in the list of changes.
 */
public class Error_order_Class {

    String item_id, data, name, hint, image;
    int type;

    public Error_order_Class(String item_id, String data, String name, int type, String hint, String image) {
        this.item_id = item_id;
        this.data = data;
        this.name = name;
        this.type = type;
        this.hint = hint;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public String getImage() {
        return image;
    }
}
