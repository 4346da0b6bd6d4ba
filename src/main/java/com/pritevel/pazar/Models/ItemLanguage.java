package com.pritevel.pazar.Models;

import java.io.Serializable;

/**
 * One language a country offers: locale is the code stored as the "language" preference, value its display name.
 */
public class ItemLanguage implements Serializable {

    String id, locale, value, icon;

    public ItemLanguage(String id, String locale, String value, String icon) {
        this.id = id;
        this.locale = locale;
        this.value = value;
        this.icon = icon;
    }

    public String getLocale() {
        return locale;
    }

    public String getValue() {
        return value;
    }
}
