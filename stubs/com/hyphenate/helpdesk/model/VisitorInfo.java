/*
 * Stand-in for the customer-service chat SDK's visitor details (com.hyphenate.helpdesk.model, not served by
 * any registry): chainable setters of its text fields. Made by ContentFactory.
 */
package com.hyphenate.helpdesk.model;

public class VisitorInfo extends Content {
    VisitorInfo() {
    }

    public VisitorInfo nickName(String nickName) {
        put("nickName", nickName);
        return this;
    }

    public VisitorInfo name(String name) {
        put("name", name);
        return this;
    }

    public VisitorInfo qq(String qq) {
        put("qq", qq);
        return this;
    }

    public VisitorInfo companyName(String companyName) {
        put("companyName", companyName);
        return this;
    }

    public VisitorInfo description(String description) {
        put("description", description);
        return this;
    }

    public VisitorInfo email(String email) {
        put("email", email);
        return this;
    }
}
