/*
 * Holds one category record as five public String fields, so callers can read them directly or
 * through the getters and setters, which only read or write the matching field with no checks.
 * Implementing Serializable lets an instance go through standard Java serialization, and every
 * field it carries is a String.
 */
package com.pritevel.pazar.Models;

import java.io.Serializable;

public class ItemCategories implements Serializable {
    /**
     * The active flag is kept as a String, not a boolean, so any test on it compares text rather
     * than a true or false value.
     */
    public String id, locale_name, image_small_url, image_large_url, active;

    public ItemCategories(String id, String locale_name, String image_small_url, String image_large_url, String active) {
        this.id = id;
        this.locale_name = locale_name;
        this.image_small_url = image_small_url;
        this.image_large_url = image_large_url;
        this.active = active;
    }

    /**
     * This short form sets only id and locale_name, leaving both image URLs and active null until
     * their setters are called.
     */
    public ItemCategories(String id, String locale_name) {
        this.id = id;
        this.locale_name = locale_name;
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

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_large_url() {
        return image_large_url;
    }

    public void setImage_large_url(String image_large_url) {
        this.image_large_url = image_large_url;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
