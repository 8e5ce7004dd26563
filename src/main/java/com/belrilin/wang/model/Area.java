/*
 * Holds one area row and passes it between Android components as a Parcelable. writeToParcel
 * writes code, name, pid and alpha. CREATOR rebuilds the object through the Parcel constructor,
 * which reads the four strings back in the same order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the area dictionary: its administrative code (such as "110100"), name, the code of the
 * area it lies in, and the letter it is listed under.
 */
public class Area implements Parcelable {

    private String code;
    private String name;
    private String pid;
    private String alpha;

    public Area() {
    }

    public Area(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public Area(String code, String name, String pid, String alpha) {
        this(code, name);
        this.pid = pid;
        this.alpha = alpha;
    }

    /**
     * Reads must follow the write order in writeToParcel; since all four fields are strings,
     * swapping two lines would silently swap fields instead of failing.
     */
    protected Area(Parcel in) {
        code = in.readString();
        name = in.readString();
        pid = in.readString();
        alpha = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getAlpha() {
        return alpha;
    }

    /**
     * No file descriptors are written, so the result is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeString(alpha);
    }

    /**
     * Android looks up this public static field by name to rebuild Area objects; newArray lets it
     * create typed arrays.
     */
    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
