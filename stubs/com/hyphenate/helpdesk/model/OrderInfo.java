/*
 * Stand-in for the customer-service chat SDK's order card (com.hyphenate.helpdesk.model, not served by
 * any registry): chainable setters of its text fields. Made by ContentFactory.
 */
package com.hyphenate.helpdesk.model;

public class OrderInfo extends Content {
    OrderInfo() {
    }

    public OrderInfo title(String title) {
        put("title", title);
        return this;
    }

    public OrderInfo orderTitle(String orderTitle) {
        put("orderTitle", orderTitle);
        return this;
    }

    public OrderInfo price(String price) {
        put("price", price);
        return this;
    }

    public OrderInfo desc(String desc) {
        put("desc", desc);
        return this;
    }

    public OrderInfo imageUrl(String imageUrl) {
        put("imageUrl", imageUrl);
        return this;
    }

    public OrderInfo itemUrl(String itemUrl) {
        put("itemUrl", itemUrl);
        return this;
    }
}
