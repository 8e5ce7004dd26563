/*
 * Holds a purchase entry as a name and a boxed unit price, and moves both through a Parcel in the
 * order name, then price.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Purchase implements Parcelable {

    /**
     * 采购名称
     */
    private String name;
    /**
     * 采购单价
     */
    private Double purPrice;

    /**
     * Both fields start null, and because purPrice is a Double, having no price stays distinct
     * from a price of 0.0.
     */
    public Purchase() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPurPrice() {
        return purPrice;
    }

    public void setPurPrice(Double purPrice) {
        this.purPrice = purPrice;
    }

    protected Purchase(Parcel in) {
        name = in.readString();
        // readValue with Double's class loader returns the boxed value or null, matching what
        // writeValue stored, so an unset price stays null after the round trip instead of becoming
        // 0.
        purPrice = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeValue keeps the boxed purPrice as is, so a null price is written as null.
        dest.writeValue(purPrice);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Purchase> CREATOR = new Parcelable.Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };

}
