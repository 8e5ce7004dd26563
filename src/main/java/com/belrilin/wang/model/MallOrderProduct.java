/*
 * Holds one product line of an order, built from JSON by BUILDER and passed between Android
 * components as a Parcel. MallOrder's parser calls BUILDER.build for each element of its
 * product_list. MallOrder's parcel code writes and reads that list through writeToParcel and
 * CREATOR, so both methods here must keep one identical field order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class MallOrderProduct implements Parcelable, JsonEntity {
    private long id;
    private String title;
    private String image;
    private double price;
    private double number;
    private int productType;
    private int saleWay;
    private int rate;
    private int sales;
    /**
     * Null when the JSON had no dead_line key, or when a parcel carried a time of 0 or less.
     */
    private Date deadLine;
    private String origin;

    private String spec;

    /**
     * BUILDER does not read warehouse or address. They are set only through their setters and
     * carried through the parcel.
     */
    private String warehouse;

    private String address;

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MallOrderProduct() {
    }

    private MallOrderProduct(Parcel in) {
        readFromParcel(in);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public double getNumber() {
        return number;
    }

    public int getProductType() {
        return productType;
    }

    public int getSaleWay() {
        return saleWay;
    }

    public int getRate() {
        return rate;
    }

    public int getSales() {
        return sales;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions here must match readFromParcel read for read, because the Parcel holds no
        // field names.
        dest.writeString(warehouse);
        dest.writeString(address);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeDouble(price);
        dest.writeDouble(number);
        dest.writeInt(productType);
        dest.writeInt(saleWay);
        dest.writeInt(rate);
        dest.writeInt(sales);
        // A null deadLine is written as 0, which readFromParcel turns back into null.
        if (deadLine == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(deadLine.getTime());
        }
        dest.writeString(origin);
        dest.writeString(spec);
    }

    /**
     * Reads in the same order writeToParcel writes, starting with warehouse and address.
     */
    private void readFromParcel(Parcel source) {
        warehouse = source.readString();
        address = source.readString();
        id = source.readLong();
        title = source.readString();
        image = source.readString();
        price = source.readDouble();
        number = source.readDouble();
        productType = source.readInt();
        saleWay = source.readInt();
        rate = source.readInt();
        sales = source.readInt();
        long time = source.readLong();
        // Any time of 0 or less becomes null, so a Date exactly at the epoch does not come back as
        // a Date.
        if (time > 0) {
            deadLine = new Date(time);
        } else {
            deadLine = null;
        }
        origin = source.readString();
        spec = source.readString();
    }

    /**
     * MallOrder passes this to createTypedArrayList to rebuild its product list.
     */
    public static final Parcelable.Creator<MallOrderProduct> CREATOR = new Parcelable.Creator<MallOrderProduct>() {
        @Override
        public MallOrderProduct createFromParcel(Parcel source) {
            return new MallOrderProduct(source);
        }

        @Override
        public MallOrderProduct[] newArray(int size) {
            return new MallOrderProduct[size];
        }
    };

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public Object build(JSONObject obj) throws JSONException {
            return parseProduct(obj);
        }

        public JsonEntity parseProduct(JSONObject obj) throws JSONException {
            MallOrderProduct product = new MallOrderProduct();
            product.id = obj.optInt("product_id");
            product.title = obj.optString("title");
            product.image = obj.optString("image");
            product.price = obj.optDouble("price", 0);
            // No fallback here, so a missing pro_num gives NaN, while a missing price gives 0.
            product.number = obj.optDouble("pro_num");
            product.productType = obj.optInt("product_type");
            // MallOrder.hasSaleWayTwoProduct checks this value against 2. A missing key gives 0.
            product.saleWay = obj.optInt("sale_way");
            product.rate = obj.optInt("rate");
            product.sales = obj.optInt("sales");
            // Without the key, deadLine stays null. With it, a value of 60 becomes a Date 60000
            // milliseconds after the epoch.
            if (obj.has("dead_line")) {
                // dead_line is given in seconds
                product.deadLine = new Date(obj.optLong("dead_line") * 1000);
            }
            product.origin = obj.optString("origin");
            product.spec = obj.optString("spec");
            return product;
        }
    };

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setPrice(double price){
        this.price = price;
    }

    public void setNumber(double number){
        this.number = number;
    }
}
