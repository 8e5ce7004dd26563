/*
 * Stand-in for the customer-service chat SDK's visited-product card (com.hyphenate.helpdesk.model, not served by
 * any registry): chainable setters of its text fields. Made by ContentFactory.
 */
package com.hyphenate.helpdesk.model;

public class VisitorTrack extends Content {
    VisitorTrack() {
    }

    public VisitorTrack title(String title) {
        put("title", title);
        return this;
    }

    public VisitorTrack price(String price) {
        put("price", price);
        return this;
    }

    public VisitorTrack desc(String desc) {
        put("desc", desc);
        return this;
    }

    public VisitorTrack imageUrl(String imageUrl) {
        put("imageUrl", imageUrl);
        return this;
    }

    public VisitorTrack itemUrl(String itemUrl) {
        put("itemUrl", itemUrl);
        return this;
    }
}
