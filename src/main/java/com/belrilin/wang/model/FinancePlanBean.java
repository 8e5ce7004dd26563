/*
 * Carries one repayment-plan entry and moves it in two ways. The entry holds a term number, a term
 * length, the total due, a status, and the principal, interest and other-fee parts of the total.
 * BUILDER turns a server JSON object into a bean, and the Parcelable code passes the bean between
 * Android components. writeToParcel and the Parcel constructor must handle the eight fields in the
 * same order and with the same types, because a Parcel stores values by position, not by name.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class FinancePlanBean implements Parcelable, JsonEntity {

    /**
     * Stays 0 when the JSON has no id key, since optInt falls back to 0.
     */
    private int id;
    private String repaymentNumber;; //还款期数
    private int repaymentTime;; //还款期限
    private double totalMoney;; //总还款金额
    private String status;; //本期还款状态
    private double corpusMoney; //本金应还
    private double interestMoney; //利息应还
    private double otherMoney; //其他费用应还

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRepaymentNumber() {
        return repaymentNumber;
    }

    public void setRepaymentNumber(String repaymentNumber) {
        this.repaymentNumber = repaymentNumber;
    }

    public int getRepaymentTime() {
        return repaymentTime;
    }

    public void setRepaymentTime(int repaymentTime) {
        this.repaymentTime = repaymentTime;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getCorpusMoney() {
        return corpusMoney;
    }

    public void setCorpusMoney(double corpusMoney) {
        this.corpusMoney = corpusMoney;
    }

    public double getInterestMoney() {
        return interestMoney;
    }

    public void setInterestMoney(double interestMoney) {
        this.interestMoney = interestMoney;
    }

    public double getOtherMoney() {
        return otherMoney;
    }

    public void setOtherMoney(double otherMoney) {
        this.otherMoney = otherMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor, or
        // every later value shifts into the wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.repaymentNumber);
        dest.writeInt(this.repaymentTime);
        dest.writeDouble(this.totalMoney);
        dest.writeString(this.status);
        dest.writeDouble(this.corpusMoney);
        dest.writeDouble(this.interestMoney);
        dest.writeDouble(this.otherMoney);
    }

    public FinancePlanBean() {
    }

    /**
     * Rebuilds a bean from a Parcel that writeToParcel filled, reading each value back in the
     * order it was written; CREATOR is the path Android uses to reach it.
     */
    protected FinancePlanBean(Parcel in) {
        this.id = in.readInt();
        this.repaymentNumber = in.readString();
        this.repaymentTime = in.readInt();
        this.totalMoney = in.readDouble();
        this.status = in.readString();
        this.corpusMoney = in.readDouble();
        this.interestMoney = in.readDouble();
        this.otherMoney = in.readDouble();
    }

    /**
     * Android calls createFromParcel to recreate one bean when a Parcel is unpacked, and newArray
     * when it needs an array of them.
     */
    public static final Creator<FinancePlanBean> CREATOR = new Creator<FinancePlanBean>() {
        @Override
        public FinancePlanBean createFromParcel(Parcel source) {
            return new FinancePlanBean(source);
        }

        @Override
        public FinancePlanBean[] newArray(int size) {
            return new FinancePlanBean[size];
        }
    };

    /**
     * parse only forwards to build, so both return the same kind of freshly built bean.
     */
    public final static JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public Object parse(JSONObject json) throws JSONException {
            return build(json);
        }

        public JsonEntity build(JSONObject json) throws JSONException {
            // Every key is read with an opt method, so a missing key never throws: ints fall back
            // to 0, strings to an empty string and doubles to NaN.
            FinancePlanBean bean = new FinancePlanBean();
            bean.setId(json.optInt("id"));
            bean.setRepaymentNumber(json.optString("repayment_number"));
            bean.setRepaymentTime(json.optInt("repayment_time"));
            // A money key that is absent or not numeric leaves NaN here rather than 0, and any sum
            // over these amounts then becomes NaN too.
            bean.setTotalMoney(json.optDouble("total_money"));
            bean.setStatus(json.optString("status"));
            bean.setCorpusMoney(json.optDouble("corpus_money"));
            bean.setInterestMoney(json.optDouble("interest_money"));
            bean.setOtherMoney(json.optDouble("other_money"));
            return bean;
        }
    };
}
