/*
 * Holds four strings: three amounts formatted by NumberUtils.formatJsonField and a peerpay number.
 * The BUILDER fills them from JSON, and the Parcel constructor and writeToParcel copy the same
 * four strings in the order activityDeposit, balanceDeposit, payBond, peerpayNo. Unlike the
 * activity models, it does not extend EmptyModel.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.cytalia.util.NumberUtils;

public class Bond implements Parcelable, app.net.JsonEntity {
    private String activityDeposit;
    private String balanceDeposit;
    /**
     * Filled from the JSON key to_pay, not pay_bond, so renaming either side must keep that
     * mapping.
     */
    private String payBond;
    private String peerpayNo;

    public Bond() {
    }

    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public Bond build(JSONObject jsonObject) throws JSONException {
            Bond bond = new Bond();
            // Amounts are stored as the strings formatJsonField returns, not as numbers, so any
            // arithmetic must parse them back.
            bond.setActivityDeposit(NumberUtils.formatJsonField(jsonObject,"activity_deposit"));
            bond.setBalanceDeposit(NumberUtils.formatJsonField(jsonObject,"balance_deposit"));
            bond.setPayBond(NumberUtils.formatJsonField(jsonObject,"to_pay"));
            // optString gives an empty string when peerpay_no is absent.
            bond.setPeerpayNo(jsonObject.optString("peerpay_no"));
            return bond;
        }
    };

    public String getActivityDeposit() {
        return activityDeposit;
    }

    public void setActivityDeposit(String activityDeposit) {
        this.activityDeposit = activityDeposit;
    }

    public String getBalanceDeposit() {
        return balanceDeposit;
    }

    public void setBalanceDeposit(String balanceDeposit) {
        this.balanceDeposit = balanceDeposit;
    }

    public String getPayBond() {
        return payBond;
    }

    public void setPayBond(String payBond) {
        this.payBond = payBond;
    }

    public String getPeerpayNo() {
        return peerpayNo;
    }

    public void setPeerpayNo(String peerpayNo) {
        this.peerpayNo = peerpayNo;
    }

    /**
     * Reads the four strings back in the order writeToParcel writes them; since all four are
     * strings, swapping two reads would exchange values with no error.
     */
    protected Bond(Parcel in) {
        this.activityDeposit = in.readString();
        this.balanceDeposit = in.readString();
        this.payBond = in.readString();
        this.peerpayNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityDeposit);
        dest.writeString(this.balanceDeposit);
        dest.writeString(this.payBond);
        dest.writeString(this.peerpayNo);
    }

    /*
    * 构造方法调用
    */
    public static final Creator<Bond> CREATOR = new Creator<Bond>() {
        @Override
        public Bond createFromParcel(Parcel source) {
            return new Bond(source);
        }

        @Override
        public Bond[] newArray(int size) {
            return new Bond[size];
        }
    };
}
