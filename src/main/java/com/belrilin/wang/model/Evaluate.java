/*
 * Holds a product id, a user id, text content and an int score, and passes them between Android
 * components as a Parcel. Fields are written and read as int, int, string, int, in that order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Evaluate implements Parcelable {
    private int productId;
    private int uid;
    private String content;
    private int score;

    public Evaluate() {
    }

    /**
     * The string sits between the ints in the stream, so reading score before content would
     * misalign both values.
     */
    protected Evaluate(Parcel in) {
        productId = in.readInt();
        uid = in.readInt();
        content = in.readString();
        score = in.readInt();
    }

    public static final Creator<Evaluate> CREATOR = new Creator<Evaluate>() {
        @Override
        public Evaluate createFromParcel(Parcel in) {
            return new Evaluate(in);
        }

        @Override
        public Evaluate[] newArray(int size) {
            return new Evaluate[size];
        }
    };

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No range is enforced on score, so any int written here is read back as is.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(uid);
        dest.writeString(content);
        dest.writeInt(score);
    }
}
