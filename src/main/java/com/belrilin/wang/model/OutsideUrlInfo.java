/*
 * Turns a flat JSON object into a map from key to string text. BUILDER walks every key of the
 * object and keeps only those whose value is a String.
 */
package com.belrilin.wang.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * The outside links of the system info reply, each under the key the server names it by; kept by
 * SessionStore as JSON.
 */
public class OutsideUrlInfo implements JsonEntity {

    /**
     * The map is created with the object, so it is empty, never null, when the reply has no string
     * values.
     */
    private Map<String, String> urls = new HashMap<String, String>();

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public OutsideUrlInfo build(JSONObject json) throws JSONException {
            OutsideUrlInfo info = new OutsideUrlInfo();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                // Values that are not strings, such as numbers, nested objects or JSON null, are
                // skipped. For example, {"a":"x","b":2} keeps only "a".
                if (value instanceof String) {
                    info.urls.put(key, (String) value);
                }
            }
            return info;
        }
    };
}
