/*
 * Holds one price-negotiation offer and moves it between JSON, Java fields and Android Parcels. A
 * network response is turned into an instance by BUILDER, which copies each key only when it is
 * present; CREATOR rebuilds an instance from a Parcel through the protected constructor.
 * writeToParcel and that constructor must handle the same eleven fields in the same order, because
 * a Parcel is read back purely by position. BUILDER never sets productid, so that value only
 * arrives through setProductId or a Parcel.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytalia.util.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 议价实体
 */
public class ChopPrice implements Parcelable, app.net.JsonEntity {
    /**
     * Android looks up this static field by name to unparcel the class; it simply hands the Parcel
     * to the protected constructor.
     */
    public static final Parcelable.Creator<ChopPrice> CREATOR = new Parcelable.Creator<ChopPrice>() {
        public ChopPrice createFromParcel(Parcel source) {
            return new ChopPrice(source);
        }

        public ChopPrice[] newArray(int size) {
            return new ChopPrice[size];
        }
    };
    /**
     * Keys that are absent leave the field at its Java default (0 or null), but a key that is
     * present with a value that cannot be converted makes getInt throw JSONException, which aborts
     * the whole build.
     */
    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public app.net.JsonEntity build(JSONObject jo) throws JSONException {
            ChopPrice ip = new ChopPrice();
            if (jo.has("uid")) {
                ip.setUid(jo.getInt("uid"));
            }
            if (jo.has("bid_id")) {
                ip.setBidId(jo.getInt("bid_id"));
            }
            // Unlike every other field, price is set with no has() check, so whatever
            // NumberUtils.formatPrice returns for this object, even when the price key is missing,
            // is stored.
            ip.setPrice(NumberUtils.formatPrice(jo));
            // The key is matched with exactly this spelling; changing it here would silently leave
            // amout null.
            if (jo.has("amout")) {
                ip.setAmout(jo.getString("amout"));
            }
            // The logistics_mode value goes into carWay and cancel_procedures into cancelWay, so
            // the JSON keys and the field names differ.
            if (jo.has("logistics_mode")) {
                ip.setCarWay(jo.getInt("logistics_mode"));
            }
            if (jo.has("cancel_procedures")) {
                ip.setCancelWay(jo.getInt("cancel_procedures"));
            }
            if (jo.has("expected_time")) {
                ip.setTime(jo.getString("expected_time"));
            }
            if (jo.has("message")) {
                ip.setMessage(jo.getString("message"));
            }
            if (jo.has("add_time")) {
                ip.setAddTime(jo.getInt("add_time"));
            }
            if (jo.has("status")) {
                ip.setStatus(jo.getInt("status"));
            }
            return ip;
        }
    };

    /**
     * Reads uid, productid, amout, price, carWay, cancelWay, time, message, addTime, status,
     * bidId; any change here must be mirrored in writeToParcel or every later field is read from
     * the wrong slot.
     */
    protected ChopPrice(Parcel in) {
        this.uid = in.readInt();
        this.productid = in.readLong();
        this.amout = in.readString();
        this.price = in.readString();
        this.carWay = in.readInt();
        this.cancelWay = in.readInt();
        this.time = in.readString();
        this.message = in.readString();
        this.addTime = in.readInt();
        this.status = in.readInt();
        this.bidId = in.readInt();
    }
    private long productid;
    private String message;
    private int addTime;
    private int status;
    private int bidId;//议价ID

    public int getBidId() {
        return bidId;
    }

    public void setBidId(int bidId) {
        this.bidId = bidId;
    }

    /**
     * Used by BUILDER; all fields start at 0 or null until the setters run.
     */
    public ChopPrice() {
    }

    public long getProductId() {
        return productid;
    }

    public void setProductId(long productid) {
        this.productid = productid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int uid;//卖家uid
    private String amout;
    private String price;
    private String time;
    private int carWay;//物流方式
    private int cancelWay;//退货方式

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAmout() {
        return amout;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCarWay() {
        return carWay;
    }

    public void setCarWay(int carWay) {
        this.carWay = carWay;
    }

    public int getCancelWay() {
        return cancelWay;
    }

    public void setCancelWay(int cancelWay) {
        this.cancelWay = cancelWay;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes the same eleven values in the same order the Parcel constructor reads them; flags is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeLong(this.productid);
        dest.writeString(this.amout);
        dest.writeString(this.price);
        dest.writeInt(this.carWay);
        dest.writeInt(this.cancelWay);
        dest.writeString(this.time);
        dest.writeString(this.message);
        dest.writeInt(this.addTime);
        dest.writeInt(this.status);
        dest.writeInt(this.bidId);
    }
}
