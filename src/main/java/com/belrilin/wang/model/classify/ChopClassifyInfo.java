/*
 * Carries the car list filter across Android components as a Parcel. ClassifyInfo writes the base
 * fields first, then this class writes the four status values in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.belrilin.wang.model.classify;

import android.os.Parcel;

/**
 * The car list filter: accident, scrapped, one-key-post and trade status, each -1 when not chosen.
 */
public class ChopClassifyInfo extends ClassifyInfo {

    private int accidentStatus = -1;
    private int scrappedStatus = -1;
    private int oneKeyPost = -1;
    private int tradeStatus = -1;

    public ChopClassifyInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The -1 defaults are overwritten by whatever
     * was written, so an unchosen status comes back as -1 only because -1 was written for it.
     */
    protected ChopClassifyInfo(Parcel in) {
        super(in);
        accidentStatus = in.readInt();
        scrappedStatus = in.readInt();
        oneKeyPost = in.readInt();
        tradeStatus = in.readInt();
    }

    public int getAccidentStatus() {
        return accidentStatus;
    }

    public int getScrappedStatus() {
        return scrappedStatus;
    }

    public int getOneKeyPost() {
        return oneKeyPost;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(accidentStatus);
        dest.writeInt(scrappedStatus);
        dest.writeInt(oneKeyPost);
        dest.writeInt(tradeStatus);
    }

    public static final Creator<ChopClassifyInfo> CREATOR = new Creator<ChopClassifyInfo>() {
        @Override
        public ChopClassifyInfo createFromParcel(Parcel in) {
            return new ChopClassifyInfo(in);
        }

        @Override
        public ChopClassifyInfo[] newArray(int size) {
            return new ChopClassifyInfo[size];
        }
    };
}
