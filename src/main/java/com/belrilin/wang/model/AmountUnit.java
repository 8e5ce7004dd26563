/*
 * Holds a total amount and a unit code read from one JSON object by PARSER. The total stays the
 * raw string from the response and is not converted to a number.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResponseParser;

public class AmountUnit {

    public static final ResponseParser<AmountUnit> PARSER = new ResponseParser<AmountUnit>() {

        @Override
        public AmountUnit parse(JSONObject json) throws JSONException {
            // Absent keys do not throw: optString gives an empty string and optInt gives 0, so a
            // partial object still yields an instance.
            AmountUnit amount = new AmountUnit();
            amount.setTotalAmount(json.optString("total_amount"));
            amount.setUnit(json.optInt("unit"));

            return amount;
        }
    };

    private String totalAmount;
    private int unit;

    public AmountUnit() {
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
