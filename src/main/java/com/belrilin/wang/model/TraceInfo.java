/*
 * Holds one tracking step as three strings. They are filled through setters and carried between
 * components as a Parcelable whose constructor and writeToParcel share one field order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a parcel's route: where it was accepted, when, and a remark.
 */
public class TraceInfo implements Parcelable {

    private String acceptStation;
    /**
     * acceptTime is kept as the text it was given, not parsed into a date.
     */
    private String acceptTime;
    private String remark;

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TraceInfo() {
    }

    /**
     * Reads acceptStation, acceptTime and remark in the order writeToParcel writes them; changing
     * one side without the other swaps the values.
     */
    protected TraceInfo(Parcel in) {
        acceptStation = in.readString();
        acceptTime = in.readString();
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acceptStation);
        dest.writeString(acceptTime);
        dest.writeString(remark);
    }

    public static final Creator<TraceInfo> CREATOR = new Creator<TraceInfo>() {
        @Override
        public TraceInfo createFromParcel(Parcel in) {
            return new TraceInfo(in);
        }

        @Override
        public TraceInfo[] newArray(int size) {
            return new TraceInfo[size];
        }
    };
}
