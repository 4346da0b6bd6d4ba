package com.pritevel.pazar.Models;

/**
 * A navigation drawer row: its action id, icon drawable resource and title.
 */
public class ItemMenu {

    int id, icon;
    String title;

    public ItemMenu(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
