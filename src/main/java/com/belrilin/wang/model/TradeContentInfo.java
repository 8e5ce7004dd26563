/*
 * Holds one ticker trade as strings, built from a JSON object by BUILDER. Price and volume stay as
 * the text sent, with no number parsing.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * One trade of the market ticker: the city it took place in, the goods, price and volume.
 */
public class TradeContentInfo implements JsonEntity {

    /**
     * cityCode holds the city value from the reply; cityName is a separate field set only through
     * its setter.
     */
    private String cityCode;
    private String cityName;
    private String name;
    private String price;
    private String volume;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Reads one trade of the trade message list.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public TradeContentInfo build(JSONObject json) throws JSONException {
            TradeContentInfo info = new TradeContentInfo();
            // The reply's city key is stored as the city code, and title becomes the trade's name.
            // Missing keys give empty strings through optString.
            info.setCityCode(json.optString("city"));
            info.setName(json.optString("title"));
            info.setPrice(json.optString("price"));
            info.setVolume(json.optString("volume"));
            return info;
        }
    };
}
