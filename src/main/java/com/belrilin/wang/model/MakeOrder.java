/*
 * Holds the values for placing one order and passes them between Android components as a Parcel.
 * The values are a uid, a product type, id and quantity, a store id, a unit price, a productUid
 * and a total price. The Parcel constructor reads the eight fields in the same order and with the
 * same types that writeToParcel writes them. Changing one side without the other shifts every
 * later value into the wrong field.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.classify.ClassifyInfo2;

public class MakeOrder implements Parcelable, ClassifyInfo2 {
    /** 用户ID */
    private int uid;
    /** 商品类型 */
    private int productType;
    /** 商品ID */
    private long productId;
    /** 商品数量 */
    private double productNum;
    /**
     * Kept as a String here, while KeySearchInfoBean in the same package stores its storeId as an
     * int.
     */
    private String storeId;
    /** 价格 */
    private String price;
    private int productUid;
    /** 总价 */
    private String totalPrice;

    /**
     * Leaves the ints and the long at 0, productNum at 0.0 and the strings null until the setters
     * run.
     */
    public MakeOrder() {

    }


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * Quantity is a double, so fractional amounts pass through the Parcel unchanged.
     */
    public double getProductNum() {
        return productNum;
    }

    public void setProductNum(double productNum) {
        this.productNum = productNum;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getProductUid() {
        return productUid;
    }

    public void setProductUid(int productUid) {
        this.productUid = productUid;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.productType);
        // productId is a long, so it must go through writeLong and readLong; writing it as an int
        // would misalign every field after it.
        dest.writeLong(this.productId);
        dest.writeDouble(this.productNum);
        dest.writeString(this.storeId);
        dest.writeString(this.price);
        dest.writeInt(this.productUid);
        dest.writeString(this.totalPrice);
    }

    protected MakeOrder(Parcel in) {
        this.uid = in.readInt();
        this.productType = in.readInt();
        this.productId = in.readLong();
        this.productNum = in.readDouble();
        this.storeId = in.readString();
        this.price = in.readString();
        this.productUid = in.readInt();
        this.totalPrice = in.readString();
    }

    /**
     * Rebuilds an order through the protected Parcel constructor when Android unpacks it, and
     * makes typed arrays through newArray.
     */
    public static final Creator<MakeOrder> CREATOR = new Creator<MakeOrder>() {
        @Override
        public MakeOrder createFromParcel(Parcel source) {
            return new MakeOrder(source);
        }

        @Override
        public MakeOrder[] newArray(int size) {
            return new MakeOrder[size];
        }
    };
}
