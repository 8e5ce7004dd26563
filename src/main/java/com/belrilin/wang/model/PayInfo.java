/*
 * Holds payment details: a peer pay number, a price, an order id and a message. BUILDER fills the
 * fields from JSON, and the class can travel through a Parcel, with writeToParcel and the Parcel
 * constructor using the same order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class PayInfo extends EmptyModel implements Parcelable, JsonEntity {

    private String peerpayNo;

    private double price;

    private int orderId;

    private String message;

    public PayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, double, int, string. The Parcel constructor reads in exactly this
        // order.
        dest.writeString(this.peerpayNo);
        dest.writeDouble(this.price);
        dest.writeInt(this.orderId);
        dest.writeString(this.message);
    }

    protected PayInfo(Parcel in) {
        this.peerpayNo = in.readString();
        this.price = in.readDouble();
        this.orderId = in.readInt();
        this.message = in.readString();
    }

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    public String getPeerpayNo() {
        return peerpayNo;
    }

    public void setPeerpayNo(String peerpayNo) {
        this.peerpayNo = peerpayNo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject template) throws JSONException {
            PayInfo result = new PayInfo();
            // The has checks leave a field at null or 0 when its key is absent. The opt getters
            // then return defaults instead of throwing when a value has the wrong type.
            if(template.has("peerpay_no")) {
                result.setPeerpayNo(template.optString("peerpay_no"));
            }
            if(template.has("price")) {
                result.setPrice(template.optDouble("price"));
            }
            if(template.has("order_id")) {
                result.setOrderId(template.optInt("order_id"));
            }
            // Read without a has check, so message is set on every build. optString returns an
            // empty string when "message" is absent.
            result.setMessage(template.optString("message"));
            return result;
        }
    };
}
