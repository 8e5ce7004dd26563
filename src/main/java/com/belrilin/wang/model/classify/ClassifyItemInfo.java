/*
 * Describes one selected category slot of a filter and travels inside ClassifyInfo's typed list.
 * It is written and read field by field in the order id, name, position, level.
 */
package com.belrilin.wang.model.classify;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrilin.wang.model.NamedEntity;

/**
 * One chosen category of a filter: its id (-1 when unset), name, the level slot it fills
 * (position 0, 1 or 2) and its level in the category tree.
 */
public class ClassifyItemInfo implements NamedEntity, Parcelable {

    /**
     * Only the no-argument constructor keeps -1. The Parcel constructor replaces it with the
     * written value, so -1 means unset only if it was written that way.
     */
    private int id = -1;
    private String name;
    private int position;
    private int level;

    public ClassifyItemInfo() {
    }

    /**
     * Must mirror writeToParcel exactly. A field added to one but not the other shifts every later
     * read, and inside a typed list it corrupts the items that follow too.
     */
    protected ClassifyItemInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        position = in.readInt();
        level = in.readInt();
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeInt(level);
    }

    public static final Creator<ClassifyItemInfo> CREATOR = new Creator<ClassifyItemInfo>() {
        @Override
        public ClassifyItemInfo createFromParcel(Parcel in) {
            return new ClassifyItemInfo(in);
        }

        @Override
        public ClassifyItemInfo[] newArray(int size) {
            return new ClassifyItemInfo[size];
        }
    };
}
