/*
 * Holds user and product ids, a product type, bank card fields, an order id, express fields and a
 * pay type, and moves them between Android components as a Parcel. It has no JSON builder, so
 * callers fill it with setters. writeToParcel and the Parcel constructor share one fixed order:
 * three ints, then seven strings.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliverCar implements Parcelable {
    private int uid;
    private int productId;
    private String bankCard;
    private String bankCarUser;
    private int productType;
    public DeliverCar() {
    }

    /**
     * Reads uid, productType and then productId, which is not the order the fields are declared
     * in. The wire order is whatever writeToParcel uses, and both methods must change together.
     */
    protected DeliverCar(Parcel in) {
        uid = in.readInt();
        productType = in.readInt();
        productId = in.readInt();
        bankCard = in.readString();
        bankCarUser = in.readString();
        orderId = in.readString();
        expressCode = in.readString();
        expressCompany = in.readString();
        expressNo = in.readString();
        payType = in.readString();
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankCarUser() {
        return bankCarUser;
    }

    public void setBankCarUser(String bankCarUser) {
        this.bankCarUser = bankCarUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readString returns null for a string written as null, so unset text fields come back null
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(productType);
        dest.writeInt(productId);
        dest.writeString(bankCard);
        dest.writeString(bankCarUser);
        dest.writeString(orderId);
        dest.writeString(expressCode);
        dest.writeString(expressCompany);
        dest.writeString(expressNo);
        dest.writeString(payType);
    }

    /**
     * Parcel-based consumers call this static field to rebuild a DeliverCar.
     */
    public static final Creator<DeliverCar> CREATOR = new Creator<DeliverCar>() {
        @Override
        public DeliverCar createFromParcel(Parcel source) {
            return new DeliverCar(source);
        }

        @Override
        public DeliverCar[] newArray(int size) {
            return new DeliverCar[size];
        }
    };
    /**
     * The order and express fields are declared after CREATOR but are still part of the parcel.
     * Adding a field means adding it at the same position in both the write and the read
     * sequences.
     */
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    private String expressCode;
    private String expressCompany;
    private String expressNo;
    private String payType;


}
