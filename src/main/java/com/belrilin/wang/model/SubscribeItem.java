/*
 * Gson fills typeStatus from the type_status key; with no setter, only deserialization sets it,
 * and a missing key leaves 0.
 */
package com.belrilin.wang.model;

import com.google.gson.annotations.SerializedName;

/**
 * One news category of the user's subscriptions; a type status above 0 means subscribed.
 */
public class SubscribeItem {

    @SerializedName("type_status")
    private int typeStatus;

    public int getTypeStatus() {
        return typeStatus;
    }
}
