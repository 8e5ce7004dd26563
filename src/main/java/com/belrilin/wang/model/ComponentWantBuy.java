/*
 * Carries a record of uid, bid id, add time, status, message, contact phone and contact user
 * between Android components as a Parcel, and builds it from a server JSON object. writeToParcel
 * emits four ints (uid, bidId, addTime, status) and then three strings (message, contactPhone,
 * contactUser), and the Parcel constructor reads them back in that same order. BUILDER.build
 * forwards to parseFromJson, which fills a fresh instance through the setters from snake_case
 * keys.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class ComponentWantBuy implements Parcelable, JsonEntity {


    public ComponentWantBuy() {
    }

    /**
     * Used through CREATOR. The read sequence must match writeToParcel field by field, because a
     * Parcel carries no field names and any swap would shift every later value.
     */
    protected ComponentWantBuy(Parcel in) {
        uid = in.readInt();
        bidId = in.readInt();
        addTime = in.readInt();
        status = in.readInt();
        message = in.readString();
        contactPhone = in.readString();
        contactUser = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(bidId);
        dest.writeInt(addTime);
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeString(contactPhone);
        dest.writeString(contactUser);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<ComponentWantBuy> CREATOR = new Creator<ComponentWantBuy>() {
        public ComponentWantBuy createFromParcel(Parcel source) {
            return new ComponentWantBuy(source);
        }

        public ComponentWantBuy[] newArray(int size) {
            return new ComponentWantBuy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private int bidId;
    private int addTime;
    private String message;
    private String contactPhone;
    private String contactUser;
    private int uid;

    public int getBidId() {
        return bidId;
    }

    public void setBidId(int bidId) {
        this.bidId = bidId;
    }

    public int getAddTime() {
        return addTime;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    private int status;


    public int getStatus() {
        return status;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactUser() {
        return contactUser;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }



    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Keys are read with optInt and optString, so a missing key gives 0 or an empty string instead
     * of an exception. For example, a JSON object holding only "uid": 7 gives uid 7, status 0 and
     * message "". None of the calls made here throws, despite the throws clause.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public Object build(JSONObject json) throws JSONException {
            return parseFromJson(json);
        }

        public JsonEntity parseFromJson(JSONObject jsonObject) throws JSONException {
            ComponentWantBuy instance = new ComponentWantBuy();
            instance.setAddTime(jsonObject.optInt("add_time"));
            instance.setBidId(jsonObject.optInt("bid_id"));
            instance.setUid(jsonObject.optInt("uid"));
            instance.setStatus(jsonObject.optInt("status"));
            instance.setContactPhone(jsonObject.optString("contact_phone"));
            instance.setContactUser(jsonObject.optString("contact_user"));
            instance.setMessage(jsonObject.optString("message"));

            return instance;
        }
    };
}
