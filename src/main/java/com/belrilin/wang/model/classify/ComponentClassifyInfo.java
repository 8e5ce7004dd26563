/*
 * Adds no fields of its own, so it parcels only the base location, type and category list. Its
 * CREATOR rebuilds it through the base Parcel constructor.
 */
package com.belrilin.wang.model.classify;

import android.os.Parcel;

/**
 * The component list filter: a location and the chosen categories.
 */
public class ComponentClassifyInfo extends ClassifyInfo {

    public ComponentClassifyInfo() {
    }

    /**
     * Reads nothing more here, since writeToParcel is inherited unchanged.
     */
    protected ComponentClassifyInfo(Parcel in) {
        super(in);
    }

    public static final Creator<ComponentClassifyInfo> CREATOR = new Creator<ComponentClassifyInfo>() {
        @Override
        public ComponentClassifyInfo createFromParcel(Parcel in) {
            return new ComponentClassifyInfo(in);
        }

        @Override
        public ComponentClassifyInfo[] newArray(int size) {
            return new ComponentClassifyInfo[size];
        }
    };
}
