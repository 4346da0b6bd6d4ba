package com.pritevel.pazar.Models;

/**
 * A payment method: its name, image URL (img) and whether it is available (status).
 */
public class ItemPayment {

    String id, name, img;
    boolean status;

    public ItemPayment(String id, String name, String img, boolean status) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public boolean isStatus() {
        return status;
    }
}
