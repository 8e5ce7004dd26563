/*
 * Holds what is entered when editing a supply listing: a title, a description, the product id and
 * the ids of images to delete. The fields are set through setters and sent to other components as
 * a Parcel, with the Parcel constructor reading the four values in the order writeToParcel writes
 * them.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 自产自销供货信息实体
 */
public class ComponentSupplyInfo implements Parcelable {
    private String title;
    private String info;
    private long productId;
    /**
     * May be null; writeStringList writes a null list as a marker and createStringArrayList then
     * returns null, so a null list stays null across a Parcel.
     */
    private ArrayList<String> delImageIds;

    public ComponentSupplyInfo() {
    }

    /**
     * Reads title, info, productId, then the image-id list, the same order writeToParcel uses.
     */
    protected ComponentSupplyInfo(Parcel in) {
        this.title = in.readString();
        this.info = in.readString();
        this.productId = in.readLong();
        this.delImageIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeLong(this.productId);
        dest.writeStringList(this.delImageIds);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public ArrayList<String> getDelImageIds() {
        // Returns the stored list itself, so a caller who changes it also changes this object.
        return delImageIds;
    }

    public void setDelImageIds(ArrayList<String> delImageIds) {
        this.delImageIds = delImageIds;
    }

    public static final Parcelable.Creator<ComponentSupplyInfo> CREATOR = new Parcelable.Creator<ComponentSupplyInfo>() {
        @Override
        public ComponentSupplyInfo createFromParcel(Parcel source) {
            return new ComponentSupplyInfo(source);
        }

        @Override
        public ComponentSupplyInfo[] newArray(int size) {
            return new ComponentSupplyInfo[size];
        }
    };
}
