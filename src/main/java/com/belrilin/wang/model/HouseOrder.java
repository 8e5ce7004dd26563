/*
 * Holds one warehouse receipt read by BUILD from a JSON object. Price and quantity are doubles
 * that fall back to 0, while check is never read from JSON: it starts false and changes only
 * through setCheck.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * A warehouse receipt that can be bought with a lot: its order id, price and quantity, the image
 * of the receipt, and whether the user has ticked it.
 */
public class HouseOrder implements JsonEntity {

    private int orderId;
    private double price;
    private double quantity;
    private String webImageUrl;
    private boolean check;

    public int getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getWebImageUrl() {
        return webImageUrl;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Reads one receipt of the warehouse receipt list.
     */
    public static final JsonBuilder BUILD = new JsonBuilder() {
        @Override
        public HouseOrder build(JSONObject json) throws JSONException {
            HouseOrder order = new HouseOrder();
            // A missing "order_id" reads as 0.
            order.orderId = json.optInt("order_id");
            // The second argument makes a missing or non-numeric value give 0.0 instead of NaN,
            // which optDouble returns without it.
            order.price = json.optDouble("price", 0);
            order.quantity = json.optDouble("quantity", 0);
            order.webImageUrl = json.optString("web_image_url");
            return order;
        }
    };
}
