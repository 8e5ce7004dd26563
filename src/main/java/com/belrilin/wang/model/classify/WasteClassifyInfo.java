/*
 * Serialises the waste list filter after the base fields: three int choices, then province and
 * city as strings. writeToParcel and the Parcel constructor use the same order.
 */
package com.belrilin.wang.model.classify;

import android.os.Parcel;

/**
 * The waste list filter: delivery way, auction rules and stock status (each -1 when not chosen),
 * and the province and city codes.
 */
public class WasteClassifyInfo extends ClassifyInfo {

    /**
     * Each of these three ints starts at -1, so a filter built with the no-argument constructor
     * selects nothing for that option until its setter runs.
     */
    private int deliveryWay = -1;
    private int actionRules = -1;
    private int countStatus = -1;
    /**
     * Province and city start as null, and writeString and readString carry null through, so an
     * unset region stays unset after parcelling.
     */
    private String province;
    private String city;

    public WasteClassifyInfo() {
    }

    protected WasteClassifyInfo(Parcel in) {
        super(in);
        deliveryWay = in.readInt();
        actionRules = in.readInt();
        countStatus = in.readInt();
        province = in.readString();
        city = in.readString();
    }

    public int getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(int deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public int getActionRules() {
        return actionRules;
    }

    public void setActionRules(int actionRules) {
        this.actionRules = actionRules;
    }

    public int getCountStatus() {
        return countStatus;
    }

    public void setCountStatus(int countStatus) {
        this.countStatus = countStatus;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the Parcel constructor calls super(in) before reading
        // these. Swapping the order would misread every field.
        super.writeToParcel(dest, flags);
        dest.writeInt(deliveryWay);
        dest.writeInt(actionRules);
        dest.writeInt(countStatus);
        dest.writeString(province);
        dest.writeString(city);
    }

    public static final Creator<WasteClassifyInfo> CREATOR = new Creator<WasteClassifyInfo>() {
        @Override
        public WasteClassifyInfo createFromParcel(Parcel in) {
            return new WasteClassifyInfo(in);
        }

        @Override
        public WasteClassifyInfo[] newArray(int size) {
            return new WasteClassifyInfo[size];
        }
    };
}
