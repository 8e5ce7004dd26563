/*
 * Holds a string key with a long amount, built from a JSON object by PARSER.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResponseParser;

public class KeyAmountPair {

    public static final ResponseParser<KeyAmountPair> PARSER = new ResponseParser<KeyAmountPair>() {

        @Override
        public KeyAmountPair parse(JSONObject json) throws JSONException {
            // Absent keys fall back to an empty key and an amount of 0 instead of throwing.
            KeyAmountPair pair = new KeyAmountPair();
            pair.setKey(json.optString("key"));
            pair.setAmount(json.optLong("amount"));

            return pair;
        }
    };

    private long amount;
    private String key;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
