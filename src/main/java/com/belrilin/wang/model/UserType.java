/*
 * Holds one category entry, an int key and a display name, as filled by User.parseJson into its
 * four category lists. It is parcelled as the int followed by the string, and the Parcel
 * constructor reads them back in that order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserType implements Parcelable {
    private int typeKey;
    private String typeName;

    public UserType() {
    }

    public int getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.typeKey);
        dest.writeString(this.typeName);
    }

    protected UserType(Parcel in) {
        this.typeKey = in.readInt();
        this.typeName = in.readString();
    }

    /**
     * User's createTypedArrayList calls use this to rebuild each list entry.
     */
    public static final Parcelable.Creator<UserType> CREATOR = new Parcelable.Creator<UserType>() {
        @Override
        public UserType createFromParcel(Parcel source) {
            return new UserType(source);
        }

        @Override
        public UserType[] newArray(int size) {
            return new UserType[size];
        }
    };
}
