/*
 * Holds the two numbers of a cart-edit reply. PARSER builds it from the reply's JSON object and is
 * the only place the fields are set.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResponseParser;

/**
 * The reply to a change of a cart item's quantity: the quantity now in the cart (pro_num) and the
 * stock left (quantity), which the cart keeps as the item's status.
 */
public class CartEditParser {

    private int quantity;
    private int status;

    public int getQuantity() {
        return quantity;
    }

    public int getStatus() {
        return status;
    }

    public static final ResponseParser<CartEditParser> PARSER = new ResponseParser<CartEditParser>() {
        @Override
        public CartEditParser parse(JSONObject json) throws JSONException {
            CartEditParser result = new CartEditParser();
            // optInt gives 0 for a missing or non-numeric key, so a short reply reads as 0 instead
            // of throwing.
            result.quantity = json.optInt("pro_num");
            // The names cross over: the quantity field takes pro_num, and the status field takes
            // the JSON key quantity.
            result.status = json.optInt("quantity");
            return result;
        }
    };
}
