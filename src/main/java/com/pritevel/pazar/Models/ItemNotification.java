package com.pritevel.pazar.Models;

/**
 * A notification. type decides what a tap opens (the url, the item item_id or the category
 * category_id); status tells whether it has been read.
 */
public class ItemNotification {

    int id, type, category_id, item_id, position;
    String title, date, url, image;
    boolean status;

    public ItemNotification(int id, String title, String date, boolean status, String url, int type, int category_id, int item_id, int position, String image) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.status = status;
        this.url = url;
        this.type = type;
        this.category_id = category_id;
        this.item_id = item_id;
        this.position = position;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public boolean isStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getImage() {
        return image;
    }
}
