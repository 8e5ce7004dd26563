/*
 * Stand-in for the customer-service chat SDK's message contents (com.hyphenate.helpdesk.model, not
 * served by any registry): named text fields, in the order they were set, that a message carries
 * beside its text and that the chat screen shows as a card.
 */
package com.hyphenate.helpdesk.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Content implements Serializable {
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    protected void put(String name, String value) {
        fields.put(name, value);
    }

    /** The fields that are set, in the order they were set. */
    public Map<String, String> getFields() {
        return new LinkedHashMap<>(fields);
    }
}
