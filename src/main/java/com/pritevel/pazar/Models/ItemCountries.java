/*
 * Holds one country's settings: identifier and locale strings, three lists of ItemLanguage,
 * ItemPlaces and ItemSliders records, and four contact strings. The constructor fills every field
 * except the contact strings, which stay null until setContacts runs, so code calling getFacebook
 * or the other three contact getters must allow for null before that. Getters return the stored
 * objects themselves, so a change made through a returned list shows up in this object too.
 * Setters replace one field each and check nothing.
 */
package com.pritevel.pazar.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemCountries implements Serializable {
    String id;
    String intro_state;
    String short_name;
    String app;
    String app_id;
    String locale_name;
    String locale_currency;
    String image;
    String icon_url;
    String example;
    String default_language;
    /**
     * The three lists are stored by reference exactly as passed, and may be null if the caller
     * passes null; nothing here copies or checks them.
     */
    ArrayList<ItemLanguage> itemLanguages;
    ArrayList<ItemPlaces> itemPlaces;
    ArrayList<ItemSliders> itemSliders;
    /**
     * These four are written only together through setContacts; there is no setter for just one of
     * them, and the constructor does not touch them.
     */
    String facebook, twitter, instagram, whatsApp;

    /**
     * Takes fourteen values in a fixed positional order, eleven Strings followed by the three
     * lists. Swapping two String arguments still compiles and quietly stores each value under the
     * wrong field, so callers must match this order exactly.
     */
    public ItemCountries(String id, String intro_state, String short_name, String app, String app_id, String locale_name, String locale_currency, String image, String icon_url, String example, String default_language, ArrayList<ItemLanguage> itemLanguages, ArrayList<ItemPlaces> itemPlaces, ArrayList<ItemSliders> itemSliders) {
        this.id = id;
        this.intro_state = intro_state;
        this.short_name = short_name;
        this.app = app;
        this.app_id = app_id;
        this.locale_name = locale_name;
        this.locale_currency = locale_currency;
        this.image = image;
        this.icon_url = icon_url;
        this.example = example;
        this.default_language = default_language;
        this.itemLanguages = itemLanguages;
        this.itemPlaces = itemPlaces;
        this.itemSliders = itemSliders;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntro_state() {
        return intro_state;
    }

    public void setIntro_state(String intro_state) {
        this.intro_state = intro_state;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getLocale_name() {
        return locale_name;
    }

    public void setLocale_name(String locale_name) {
        this.locale_name = locale_name;
    }

    public String getLocale_currency() {
        return locale_currency;
    }

    public void setLocale_currency(String locale_currency) {
        this.locale_currency = locale_currency;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getDefault_language() {
        return default_language;
    }

    public void setDefault_language(String default_language) {
        this.default_language = default_language;
    }

    public ArrayList<ItemLanguage> getItemLanguages() {
        return itemLanguages;
    }

    public void setItemLanguages(ArrayList<ItemLanguage> itemLanguages) {
        this.itemLanguages = itemLanguages;
    }

    public ArrayList<ItemPlaces> getItemPlaces() {
        return itemPlaces;
    }

    public void setItemPlaces(ArrayList<ItemPlaces> itemPlaces) {
        this.itemPlaces = itemPlaces;
    }

    /**
     * This getter and setter for app_id sit apart from the rest but work the same way, reading or
     * writing the field directly.
     */
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * The country's contact links and WhatsApp number from config/country, which ConutryAdapter
     * stores when the country is chosen.
     */
    public void setContacts(String facebook, String twitter, String instagram, String whatsApp) {
        this.facebook = facebook;
        this.twitter = twitter;
        this.instagram = instagram;
        this.whatsApp = whatsApp;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getWhatsApp() {
        return whatsApp;
    }

    public ArrayList<ItemSliders> getItemSliders() {
        return itemSliders;
    }

    public void setItemSliders(ArrayList<ItemSliders> itemSliders) {
        this.itemSliders = itemSliders;
    }
}
