/*
 * Carries the figures for a user's personal page: profile name and avatars, order and message
 * counters, balance, store details and unread counts per order channel. BUILDER maps each server
 * key to a field using only opt lookups, so a missing key gives 0, 0.0 or an empty string and
 * never makes parsing fail. writeToParcel and readFromParcel move a subset of these fields in one
 * shared order. The five unread-order counters are outside that subset, so a copy rebuilt from a
 * parcel has them at 0.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPageInfo implements Parcelable, JsonEntity {
    private String userName;    //用户名
    private String headUrl;     //头像地址
    private String smallHeadUrl; //缩略图的头像地址
    private int messageAmount;  //消息数量
    private int noPaidAmount;   //待付款数量
    private int noDeliveryamount;    //待配送数量
    private int shippedamount;  //待收货的数量
    private int noCommendAamout;    //待评价数量
    private int cartProductAmount;  //购物车产品的数量
    private double balance;       //账户余额
    /**
     * Comes from has_store as a raw int; this class does not interpret it further.
     */
    private int hasStore;
    private String storeName;
    private String storeLogoUrl;
    /**
     * Comes from store_status as a raw int, and any value the server sends is kept unchanged.
     */
    private int storeStatus;
    private String originalUserName; // 原始用户名
    private String nickName;
    private int storeId;

    /**
     * supplyBidUnread is filled from supplier_bidding_product_amount in BUILDER and is not written
     * to the parcel.
     */
    public int getSupplyBidUnread() {
        return supplyBidUnread;
    }

    public void setSupplyBidUnread(int supplyBidUnread) {
        this.supplyBidUnread = supplyBidUnread;
    }

    private int orderRealUnread; //直购订单未读消息
    private int orderWareHouseUnread; //仓储订单未读消息
    private int supplyRealUnread; //渠道商品直购订单未读消息
    private int supplyWarehouseUnread; //渠道商品下的仓储订单未读消息
    private int supplyBidUnread; //渠道竞价商品未读消息

    /**
     * Each call returns a new instance filled from one JSON object. Keys differ from field names:
     * for example, to_sent_amount fills noDeliveryamount and to_receive_amount fills
     * shippedamount.
     */
    public final static JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject json) throws JSONException {
            UserPageInfo userPageInfo = new UserPageInfo();
            userPageInfo.userName = json.optString("username");
            userPageInfo.headUrl = json.optString("head_url");          //头像地址
            userPageInfo.smallHeadUrl = json.optString("small_head_url");
            // The counter keys are read as ints; a missing key or a non-numeric value gives 0, not
            // an error.
            userPageInfo.messageAmount = json.optInt("unread_messages");
            userPageInfo.noPaidAmount = json.optInt("to_pay_amount");
            userPageInfo.noDeliveryamount = json.optInt("to_sent_amount");
            userPageInfo.shippedamount = json.optInt("to_receive_amount");
            userPageInfo.noCommendAamout = json.optInt("to_evaluate_amout");
            userPageInfo.cartProductAmount = json.optInt("cart_product_amount");
            userPageInfo.storeStatus = json.optInt("store_status");
            // The fallback 0 makes an absent balance read as 0.0, and optDouble converts a string
            // such as "12.5" to 12.5.
            userPageInfo.balance = json.optDouble("balance", 0);
            // Unlike User.parseJson, this reads only original_nickname, with no fallback to
            // original_username.
            userPageInfo.originalUserName = json.optString("original_nickname");
            userPageInfo.nickName = json.optString("nickname");
            userPageInfo.storeName = json.optString("store_name");
            userPageInfo.storeLogoUrl = json.optString("store_logo");
            userPageInfo.storeId = json.optInt("store_id");
            userPageInfo.hasStore = json.optInt("has_store");
            // Purchaser and supplier counters come from separate keys. For example,
            // purchaser_real_order_amount 3 sets orderRealUnread to 3, while supplyRealUnread
            // stays 0 if its own key is missing.
            userPageInfo.orderRealUnread = json.optInt("purchaser_real_order_amount");
            userPageInfo.orderWareHouseUnread = json.optInt("purchaser_receipt_order_amount");
            userPageInfo.supplyRealUnread = json.optInt("supplier_real_order_amount");
            userPageInfo.supplyWarehouseUnread = json.optInt("supplier_receipt_order_amount");
            userPageInfo.supplyBidUnread = json.optInt("supplier_bidding_product_amount");
            return userPageInfo;
        }

    };


    public UserPageInfo() {
    }


    /**
     * Private, so parcels are decoded only through CREATOR.
     */
    private UserPageInfo(Parcel in) {
        readFromParcel(in);
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getOriginalUserName() {
        return originalUserName;
    }

    public void setOriginalUserName(String originalUserName) {
        this.originalUserName = originalUserName;
    }


    public void setMessageAmount(int messageAmount) {
        this.messageAmount = messageAmount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getMessageAmount() {
        return messageAmount;
    }

    public int getNoPaidAmount() {
        return noPaidAmount;
    }

    public int getNoDeliveryamount() {
        return noDeliveryamount;
    }

    public int getShippedamount() {
        return shippedamount;
    }

    public int getNoCommendAamout() {
        return noCommendAamout;
    }

    public int getCartProductAmount() {
        return cartProductAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly writeToParcel's order: three strings, six ints, a double, an int, four
     * strings, then storeId and storeStatus. storeStatus comes last here even though BUILDER fills
     * it earlier.
     */
    private void readFromParcel(Parcel in) {
        this.userName = in.readString();
        this.headUrl = in.readString();
        this.smallHeadUrl = in.readString();
        this.messageAmount = in.readInt();
        this.noPaidAmount = in.readInt();
        this.noDeliveryamount = in.readInt();
        this.shippedamount = in.readInt();
        this.noCommendAamout = in.readInt();
        this.cartProductAmount = in.readInt();
        this.balance = in.readDouble();
        this.hasStore = in.readInt();
        this.originalUserName = in.readString();
        this.nickName = in.readString();
        this.storeName = in.readString();
        this.storeLogoUrl = in.readString();
        this.storeId = in.readInt();
        this.storeStatus = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.headUrl);
        dest.writeString(this.smallHeadUrl);
        dest.writeInt(this.messageAmount);
        dest.writeInt(this.noPaidAmount);
        dest.writeInt(this.noDeliveryamount);
        dest.writeInt(this.shippedamount);
        dest.writeInt(this.noCommendAamout);
        dest.writeInt(this.cartProductAmount);
        dest.writeDouble(this.balance);
        dest.writeInt(this.hasStore);
        dest.writeString(this.originalUserName);
        dest.writeString(this.nickName);
        dest.writeString(this.storeName);
        dest.writeString(storeLogoUrl);
        dest.writeInt(storeId);
        dest.writeInt(storeStatus);
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an array
     * of nulls.
     */
    public static final Creator<UserPageInfo> CREATOR = new Creator<UserPageInfo>() {
        @Override
        public UserPageInfo createFromParcel(Parcel source) {
            return new UserPageInfo(source);
        }

        @Override
        public UserPageInfo[] newArray(int size) {
            return new UserPageInfo[size];
        }
    };

    public String getSmallHeadUrl() {
        return smallHeadUrl;
    }

    public void setSmallHeadUrl(String smallHeadUrl) {
        this.smallHeadUrl = smallHeadUrl;
    }

    /**
     * The balance keeps full double precision from JSON and across a parcel; this class never
     * rounds it.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getHasStore() {
        return hasStore;
    }

    public void setHasStore(int hasStore) {
        this.hasStore = hasStore;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public int getOrderRealUnread() {
        return orderRealUnread;
    }

    public void setOrderRealUnread(int orderRealUnread) {
        this.orderRealUnread = orderRealUnread;
    }

    public int getOrderWareHouseUnread() {
        return orderWareHouseUnread;
    }

    public void setOrderWareHouseUnread(int orderWareHouseUnread) {
        this.orderWareHouseUnread = orderWareHouseUnread;
    }

    public int getSupplyRealUnread() {
        return supplyRealUnread;
    }

    public void setSupplyRealUnread(int supplyRealUnread) {
        this.supplyRealUnread = supplyRealUnread;
    }

    public int getSupplyWarehouseUnread() {
        return supplyWarehouseUnread;
    }

    public void setSupplyWarehouseUnread(int supplyWarehouseUnread) {
        this.supplyWarehouseUnread = supplyWarehouseUnread;
    }


}
