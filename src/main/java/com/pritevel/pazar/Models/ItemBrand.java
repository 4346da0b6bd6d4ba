package com.pritevel.pazar.Models;

/**
 * A brand with its name, localised name and image URL. It is cached by Hawk (Gson) inside
 * ItemHome, so the field names are the stored JSON keys and must not be renamed.
 */
public class ItemBrand {

    String id, name, locale_name, image_url;

    public ItemBrand(String id, String name, String locale_name, String image_url) {
        this.id = id;
        this.name = name;
        this.locale_name = locale_name;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
