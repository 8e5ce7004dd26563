/*
 * Holds the fields every list filter shares and serialises them ahead of any subclass fields. Each
 * subclass constructor must therefore call super(in) before its own reads, and each subclass
 * writeToParcel must call super first.
 */
package com.belrilin.wang.model.classify;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.classify.ClassifyInfo2;

/**
 * The filter a classify screen picks for a list: the location (-1 when none is chosen), the list
 * type and the chosen category levels.
 */
public abstract class ClassifyInfo implements Parcelable, ClassifyInfo2 {

    protected int location = -1;
    protected int type;
    protected List<ClassifyItemInfo> itemInfos;

    protected ClassifyInfo() {
    }

    protected ClassifyInfo(Parcel in) {
        location = in.readInt();
        type = in.readInt();
        itemInfos = in.createTypedArrayList(ClassifyItemInfo.CREATOR);
    }

    public int getLocation() {
        return location;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ClassifyItemInfo> getItemInfos() {
        return itemInfos;
    }

    public void setItemInfos(List<ClassifyItemInfo> itemInfos) {
        this.itemInfos = itemInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location);
        dest.writeInt(type);
        // Writes a copy of the list, or null when there is none. The constructor's
        // createTypedArrayList turns that null back into null rather than into an empty list.
        dest.writeTypedList(itemInfos == null ? null : new ArrayList<>(itemInfos));
    }
}
