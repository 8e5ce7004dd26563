/*
 * Represents one delivery address: recipient, phone, region, street address and a default flag.
 * BUILDER builds it from JSON, and it moves between components as a Parcel. The JSON side requires
 * address_id and name and treats the other keys as optional. The Parcel side writes seven strings
 * and one byte, and the Parcel constructor must repeat that order exactly.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddress implements Parcelable, JsonEntity {
    private String id;       //地址id
    private String name;    //收货人名称
    private String tel;     //收货人电话
    private String province;
    private String city;
    private String area;        //区
    private String address;     //详细地址
    private boolean isDefault;  //是否为默认地址
    public final static JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject json) throws JSONException {
            UserAddress userAddress = new UserAddress();
            // address_id and name are required. getString throws JSONException when either is
            // missing, so build fails instead of returning a partial address.
            userAddress.id = json.getString("address_id");
            userAddress.name = json.getString("name");
            // The other strings fall back to an empty string when their key is absent.
            userAddress.tel = json.optString("tel");
            userAddress.province = json.optString("province");
            userAddress.city = json.optString("city");
            userAddress.area = json.optString("area");
            userAddress.address = json.optString("address");
            // Only the number 1 counts as default; 0, 2 or a missing key all give false.
            userAddress.isDefault = json.optInt("is_default") == 1;
            return userAddress;
        }
    };

    public UserAddress() {
    }

    /**
     * Reads fields in writeToParcel's order; moving one line here without the matching write
     * shifts every later value.
     */
    protected UserAddress(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.tel = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.address = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.isDefault = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tel);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.address);
        // The flag travels as a single byte, 1 for true and 0 for false, and it must stay the last
        // item written.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            return new UserAddress(source);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
