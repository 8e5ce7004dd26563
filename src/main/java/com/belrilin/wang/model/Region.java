/*
 * Holds a region as province, city and county codes plus the city and county names, set through
 * setters and passed between components as a Parcel. writeToParcel and the Parcel constructor
 * handle the five strings in the same order, and they must keep it. Codes and names are separate
 * fields, so setting a city code does not change cityName.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The region the user is in or has chosen: province, city and county codes and the names shown
 * for the city and county. Kept by SessionStore as JSON.
 */
public class Region implements Region2, Parcelable {

    private String province;
    private String city;
    private String county;
    /**
     * Display names are kept beside the city and county codes only; there is no field for a
     * province name.
     */
    private String cityName;
    private String countyName;

    public Region() {
    }

    /**
     * Reads province, city, county, then the two names, matching writeToParcel. A null string
     * written there comes back as null.
     */
    protected Region(Parcel in) {
        province = in.readString();
        city = in.readString();
        county = in.readString();
        cityName = in.readString();
        countyName = in.readString();
    }

    @Override
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(cityName);
        dest.writeString(countyName);
    }

    /**
     * Rebuilds a Region through the protected Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
