/*
 * Represents one store in a store list, built from a JSON object and able to travel through a
 * Parcel. It adds region fields, a view count, a balance, a store type and a status of its own to
 * the fields inherited from StoreDetail. It also answers the list and region interfaces. getKind
 * and getStoreType both return storeType, getTitle returns the inherited title, getContent returns
 * the inherited address, and getId returns the inherited position. BUILDER fills the inherited
 * fields through their setters and this class's own fields directly.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytalia.util.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class MyShopList extends StoreDetail implements Parcelable ,Region2{

    private String province;

    private String city;

    private String county;
    /**
     * 浏览量
     */
    private int accessAmount;
    /**
     * 余额
     */
    private String balance;

    private int storeType;
    /**
     *状态
     */
    private int status;

    /**
     * 设置类型
     *
     * @param storeType 商店类型
     */
    public void setStoreType2(int storeType) {
        // Sets only this class's storeType field. BUILDER calls it with the JSON "type" value.
        this.storeType = storeType;
    }

    /**
     * The type of this store, which BUILDER reads from "type".
     */
    @Override
    public int getStoreType() {
        return storeType;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getAccessAmount() {
        return accessAmount;
    }

    public void setAccessAmount(int accessAmount) {
        this.accessAmount = accessAmount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public int getKind() {
        // Same value as getStoreType, so the list kind and the store type cannot differ.
        return storeType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        // Returns the inherited address. BUILDER fills it from the JSON "tel" value, so the
        // content shown is that value.
        return address;
    }

    @Override
    public String getCategory() {
        // No category is supplied, so callers get null.
        return null;
    }

    @Override
    public long getId() {
        // The inherited position doubles as the id. BUILDER sets it from "store_id".
        return position;
    }

    public MyShopList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This class's own fields are parcelled together with the inherited StoreDetail values title,
     * address and position used by the list interface.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeInt(this.accessAmount);
        dest.writeString(this.balance);
        dest.writeInt(this.storeType);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.address);
        // position is narrowed to int here and read back with readInt, so only values that fit in
        // an int survive a round trip.
        dest.writeInt((int) this.position);
    }

    /**
     * Reads back in the order writeToParcel wrote. Inherited fields go through their setters.
     * Fields that are not parcelled, such as logo and storeName, come back at their defaults.
     */
    protected MyShopList(Parcel in) {

        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.accessAmount = in.readInt();
        this.balance = in.readString();
        this.storeType = in.readInt();
        this.status = in.readInt();
        setTitle(in.readString());
        setAddress(in.readString());
        setPosition(in.readInt());
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    public static final Creator<MyShopList> CREATOR = new Creator<MyShopList>() {
        @Override
        public MyShopList createFromParcel(Parcel source) {
            return new MyShopList(source);
        }

        @Override
        public MyShopList[] newArray(int size) {
            return new MyShopList[size];
        }
    };

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject template) throws JSONException {
            MyShopList result = new MyShopList();
            // optInt returns 0 when "store_id" is absent, so such a store gets id 0.
            result.setPosition(template.optInt("store_id"));//id
            result.setTitle(template.optString("name"));
            result.setLogo(template.optString("logo"));
            result.setCity(template.optString("city"));//城市
            result.setProvince(template.optString("province"));//省份
            result.setCounty(template.optString("county"));//县
            // The JSON "intro" value is stored as the store name.
            result.setStoreName(template.optString("intro"));
            result.setAddress(template.optString("tel"));//电话
            // The JSON "sales_count" value is passed to setPayType.
            result.setPayType(template.optInt("sales_count"));
            // "rate" goes to setStatus from StoreDetail, while "status" goes to setAuditStatus and
            // this class's own status field.
            result.setStatus(template.optInt("rate"));
            result.setAccessAmount(template.optInt("uv"));//浏览量
            // The balance stays a String, so NumberUtils decides how it is formatted.
            result.setBalance(NumberUtils.formatJsonField(template, "balance"));
            result.setStoreType2(template.optInt("type"));
            result.setAuditStatus(template.optInt("status"));
            return result;
        }
    };

    /**
     * Returns this class's own status field, which BUILDER fills from "status". It is separate
     * from the status set through setStatus.
     */
    public int getAuditStatus() {
        return status;
    }

    public void setAuditStatus(int status) {
        this.status = status;
    }
}
