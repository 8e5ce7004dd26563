/*
 * Models one car for passing between Android components. It has setters but no getters, and its
 * state is only read back through a Parcel, where writeToParcel and the Parcel constructor use the
 * same order: two ints followed by four strings.
 */
package com.belrilin.wang.model.dictionnary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car type of the dictionary (id, parent, name, pinyin initial, image), or a car the user typed
 * in by its OEM number.
 */
public class Car implements Parcelable {

    /**
     * Both ids default to 0 when never set and are written as plain ints.
     */
    private int id;
    private int parentId;
    private String name;
    private String firstPy;
    private String imageUrl;
    /**
     * Stays null for a dictionary car unless setOemNumber is called. It is parcelled like the
     * other strings, so null survives the round trip.
     */
    private String oemNumber;

    public Car() {
    }

    protected Car(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        name = in.readString();
        firstPy = in.readString();
        imageUrl = in.readString();
        oemNumber = in.readString();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstPy(String firstPy) {
        this.firstPy = firstPy;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOemNumber(String oemNumber) {
        this.oemNumber = oemNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(name);
        dest.writeString(firstPy);
        dest.writeString(imageUrl);
        dest.writeString(oemNumber);
    }

    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
