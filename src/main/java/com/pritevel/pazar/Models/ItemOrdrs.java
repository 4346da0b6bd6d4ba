/*
 * Holds one order as String fields plus a list of ItemImages. The two constructors fill different
 * subsets. The eight-argument one sets id, total, total_before, total_after, both status fields,
 * order_date and the images, leaving discount, delivery price, time, address, order type, text and
 * payment id null. The fifteen-argument one sets all of those but never total_after, which stays
 * null. Amounts are kept as text, so arithmetic needs parsing first, and nothing here checks that
 * total_before, discount, delivery_price and total agree.
 */
package com.pritevel.pazar.Models;

import java.util.ArrayList;

public class ItemOrdrs {
    /**
     * All fifteen scalar fields are Strings, including the money and date fields, so comparing
     * them compares text, not numbers or times. For example, "9".compareTo("10") is positive.
     */
    String id, total, total_before, discount, delivery_price, delivery_status, delivery_status_name, order_date, time_id,
            time_text, address, order_type, text, payment_id, total_after;
    ArrayList<ItemImages> itemImages;


    /**
     * Argument order puts total before total_before, and total_after before delivery_status. The
     * body assigns in a different order, which has no effect because no assignment reads another
     * field.
     */
    public ItemOrdrs(String id, String total, String total_before, String total_after, String delivery_status, String delivery_status_name, String order_date, ArrayList<ItemImages> itemImages) {
        this.id = id;
        this.total_before = total_before;
        this.total_after = total_after;
        this.total = total;
        this.delivery_status = delivery_status;
        this.delivery_status_name = delivery_status_name;
        this.order_date = order_date;
        this.itemImages = itemImages;
    }

    /**
     * Here the fourth argument is discount, not total_after as in the shorter constructor. Two
     * calls whose argument lists look alike can therefore store the same value in different
     * fields.
     */
    public ItemOrdrs(String id, String total, String total_before, String discount, String delivery_price, String delivery_status, String delivery_status_name, String order_date, String time_id, String time_text, String address, String order_type, String text, String payment_id, ArrayList<ItemImages> itemImages) {
        this.id = id;
        this.total = total;
        this.total_before = total_before;
        this.discount = discount;
        this.delivery_price = delivery_price;
        this.delivery_status = delivery_status;
        this.delivery_status_name = delivery_status_name;
        this.order_date = order_date;
        this.time_id = time_id;
        this.time_text = time_text;
        this.address = address;
        this.order_type = order_type;
        this.text = text;
        this.payment_id = payment_id;
        this.itemImages = itemImages;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal_before() {
        return total_before;
    }

    public void setTotal_before(String total_before) {
        this.total_before = total_before;
    }

    /**
     * Returns null for objects built with the fifteen-argument constructor unless setTotal_after
     * has been called.
     */
    public String getTotal_after() {
        return total_after;
    }

    public void setTotal_after(String total_after) {
        this.total_after = total_after;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public void setDelivery_price(String delivery_price) {
        this.delivery_price = delivery_price;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getDelivery_status_name() {
        return delivery_status_name;
    }

    public void setDelivery_status_name(String delivery_status_name) {
        this.delivery_status_name = delivery_status_name;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getTime_id() {
        return time_id;
    }

    public void setTime_id(String time_id) {
        this.time_id = time_id;
    }

    public String getTime_text() {
        return time_text;
    }

    public void setTime_text(String time_text) {
        this.time_text = time_text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this order.
     */
    public ArrayList<ItemImages> getItemImages() {
        return itemImages;
    }

    public void setItemImages(ArrayList<ItemImages> itemImages) {
        this.itemImages = itemImages;
    }


}
