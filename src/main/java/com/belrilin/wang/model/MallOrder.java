/*
 * Holds one marketplace order, built from a server JSON object and passed between Android
 * components as a Parcel. BUILDER.parseOrder reads each field from its snake_case JSON key and
 * hands each element of product_list to MallOrderProduct.BUILDER. writeToParcel and readFromParcel
 * then copy the fields in one fixed order, with the product list first and each product parceled
 * by MallOrderProduct. The two nested enums turn integer codes into values on both paths, and a
 * code with no match becomes null. equals and hashCode depend only on the id and the order number.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class MallOrder implements Parcelable, JsonEntity {
    private String id;

    private String orderNo;

    private int storeId;

    private int storeType;

    private String seller;

    private String sellerPhone;

    private String buyUserId;

    private String sellUid;

    private String buyer;

    private String buyerPhone;

    private double subTotal;

    private double total;

    /**
     * Read from JSON with no fallback, so a missing order_pro_num gives NaN rather than 0.
     */
    private double productNumber;

    private boolean isComment;

    private boolean isCanceled;

    private boolean isAppealed;

    private boolean isRefundAppealed;

    /**
     * Null when the code matched no OrderStatus value. That is kept through the parcel, because
     * null is written as -1.
     */
    private OrderStatus status;

    private SuspendStatus suspendStatus;

    private double postage;

    private String expressCompany;

    private String expressNo;

    private String address;

    private String addressUser;

    private String addressTel;

    private int paidTime;

    private int sentTime;

    /**
     * Always set by BUILDER, even when add_time is missing. After a parcel round trip it is null
     * if the stored time was 0 or less.
     */
    private Date addTime;

    /**
     * Null when the JSON had no product_list array. hasSaleWayTwoProduct treats null and empty
     * alike, but getProductList hands back the null.
     */
    private ArrayList<MallOrderProduct> productList;

    private String orderDetailUrl;

    /**
     * Read with no fallback, so a missing original_price gives NaN.
     */
    private double originalPrice;

    private int isBidOrder;

    private double produreFee;

    private double balance;

    private String appealContent;

    private int remindPaySeconds;

    private int expressWay;

    private int bailRate;

    private int produreFeeRate;

    private double bail;

    private double balanceDue;

    private String url;

    private int expectedDate;

    private int isTradingDay;

    private int isOfflineReceipt;

    private int nextTradingDeadline;

    /**
     * Stays null when the JSON has no pay_type key, whereas most other String fields get an empty
     * string.
     */
    private String payType;

    private String collectCompanyName;

    private String collectAccount;

    private String accountAddress;

    /**
     * BUILDER does not read this field. It is set only through setRightsId and is carried through
     * the parcel as the last value.
     */
    private int rightsId;

    public int getRightsId() {
        return rightsId;
    }

    public void setRightsId(int RightsId) {
        this.rightsId = RightsId;
    }

    public String getCollectCompanyName(){
        return collectCompanyName;
    }

    public void setCollectCompanyName(String collectCompanyName){
        this.collectCompanyName = collectCompanyName;
    }

    public String getCollectAccount(){
        return collectAccount;
    }

    public void setCollectAccount(String collectAccount){
        this.collectAccount = collectAccount;
    }

    public String getAccountAddress(){
        return accountAddress;
    }

    public void setAccountAddress(String accountAddress){
        this.accountAddress = accountAddress;
    }

    public int getExpectedDate(){
        return expectedDate;
    }

    public void setExpectedDate(int expectedDate){
        this.expectedDate = expectedDate;
    }

    public int getExpressWay() {
        return expressWay;
    }

    public void setExpressWay(int expressWay) {
        this.expressWay = expressWay;
    }

    public int getBailRate() {
        return bailRate;
    }

    public void setBailRate(int bailRate) {
        this.bailRate = bailRate;
    }

    public int getProdureFeeRate() {
        return produreFeeRate;
    }

    public void setProdureFeeRate(int produreFeeRate) {
        this.produreFeeRate = produreFeeRate;
    }

    public double getBail() {
        return bail;
    }

    public void setBail(double bail) {
        this.bail = bail;
    }

    public double getBalanceDue() {
        return balanceDue;
    }

    public void setBalanceDue(double balanceDue) {
        this.balanceDue = balanceDue;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double Balance) {
        this.balance = Balance;
    }


    public MallOrder() {
    }

    public String getAppealContent() {
        return appealContent;
    }

    public void setAppealContent(String appealContent) {
        this.appealContent = appealContent;
    }

    /**
     * Called by CREATOR. All field values come from readFromParcel, so this must read a Parcel
     * written by writeToParcel of this same class.
     */
    protected MallOrder(Parcel in) {
        readFromParcel(in);
    }

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getStoreType() {
        return storeType;
    }

    public String getSeller() {
        return seller;
    }

    public int getRemindPaySeconds() {
        return remindPaySeconds;
    }

    public void setRemindPaySeconds(int remindPaySeconds) {
        this.remindPaySeconds = remindPaySeconds;
    }

    public int getIsTradingDay() {
        return isTradingDay;
    }

    public int getIsOfflineReceipt() { return isOfflineReceipt; }

    public String getPayType() { return payType; }

    public int getNextTradingDeadline() { return nextTradingDeadline; }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public String getBuyUserId() {
        return buyUserId;
    }

    public String getBuyer() {
        return buyer;
    }

    public int getSentTime() {
        return sentTime;
    }

    public void setSentTime(int sentTime) {
        this.sentTime = sentTime;
    }

    public int getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(int paidTime) {
        this.paidTime = paidTime;
    }

    public String getAddressTel() {
        return addressTel;
    }

    public void setAddressTel(String addressTel) {
        this.addressTel = addressTel;
    }

    public String getAddressUser() {
        return addressUser;
    }

    public void setAddressUser(String addressUser) {
        this.addressUser = addressUser;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getTotal() {
        return total;
    }

    public double getProductNumber() {
        return productNumber;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public boolean isComment() {
        return isComment;
    }

    public SuspendStatus getSuspendStatus() {
        return suspendStatus;
    }

    public void setSuspendStatus(SuspendStatus suspendStatus) {
        this.suspendStatus = suspendStatus;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isAppealed() {
        return isAppealed;
    }

    public void setAppealed(boolean appealed) {
        isAppealed = appealed;
    }

    public boolean isRefundAppealed() {
        return isRefundAppealed;
    }

    public double getProdureFee() {
        return produreFee;
    }

    public void setProdureFee(double produreFee) {
        this.produreFee = produreFee;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSellUid() {
        return sellUid;
    }

    public void setSellUid(String sellUid) {
        this.sellUid = sellUid;
    }

    public int getIsBidOrder() {
        return isBidOrder;
    }

    public void setIsBidOrder(int isBidOrder) {
        this.isBidOrder = isBidOrder;
    }

    // True when any product in the order has sale way 2.
    public boolean hasSaleWayTwoProduct() {
        // A missing or empty list has no product to match, so the answer is false without looping.
        if (productList == null || productList.isEmpty()) {
            return false;
        }
        for (MallOrderProduct product : productList) {
            if (product.getSaleWay() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored list itself, so changes made through it change this order. It may be
     * null.
     */
    public List<MallOrderProduct> getProductList() {
        return productList;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also returns false for null, so equals(null) is false without a separate
        // check.
        if (!(o instanceof MallOrder)) {
            return false;
        }
        MallOrder p = (MallOrder) o;
        // Two orders are equal when both the id and the order number match; null values compare
        // equal only to null.
        return TextUtils.equals(this.id, p.id) && TextUtils.equals(this.orderNo, p.orderNo);
    }

    @Override
    public int hashCode() {
        // The hash joins both values, the same two that equal() compares. A null id or order
        // number hashes as the text "null".
        return (id + "-" + orderNo).hashCode();
    }

    /**
     * Parcel keeps no field names, so values come back purely by position. Each read here must
     * match the write at the same place in writeToParcel. Moving, adding or dropping one read
     * without the matching write shifts every later field.
     */
    private void readFromParcel(Parcel source) {
        // A list written as null by writeTypedList comes back as null, and an empty list comes
        // back empty.
        productList = source.createTypedArrayList(MallOrderProduct.CREATOR);
        expressWay = source.readInt();
        bailRate = source.readInt();
        produreFeeRate = source.readInt();
        bail = source.readDouble();
        produreFee = source.readDouble();
        balanceDue = source.readDouble();
        url = source.readString();
        balance = source.readDouble();
        expectedDate = source.readInt();
        collectCompanyName = source.readString();
        collectAccount = source.readString();
        accountAddress = source.readString();
        orderDetailUrl = source.readString();
        id = source.readString();
        orderNo = source.readString();
        storeId = source.readInt();
        storeType = source.readInt();
        seller = source.readString();
        sellerPhone = source.readString();
        buyUserId = source.readString();
        sellUid = source.readString();
        buyer = source.readString();
        buyerPhone = source.readString();
        subTotal = source.readDouble();
        total = source.readDouble();
        productNumber = source.readDouble();
        // Booleans travel as one byte, written as 1 or 0. Any nonzero byte reads back as true.
        isComment = source.readByte() != 0;
        // The -1 written for a null suspendStatus matches no code in fromCode, which restores the
        // null.
        suspendStatus = SuspendStatus.fromCode(source.readInt());
        isCanceled = source.readByte() != 0;
        isAppealed = source.readByte() != 0;
        isRefundAppealed = source.readByte() != 0;
        status = OrderStatus.fromCode(source.readInt());
        postage = source.readDouble();
        expressCompany = source.readString();
        expressNo = source.readString();
        address = source.readString();
        addressUser = source.readString();
        addressTel = source.readString();
        paidTime = source.readInt();
        sentTime = source.readInt();
        // The long is milliseconds from Date.getTime, with 0 standing for no date.
        long time = source.readLong();
        // Any time of 0 or less reads back as null. That includes a Date set exactly at the epoch,
        // so the null and epoch cases both arrive as null.
        if (time > 0) {
            addTime = new Date(time);
        } else {
            addTime = null;
        }
        remindPaySeconds = source.readInt();
        originalPrice = source.readDouble();
        isBidOrder = source.readInt();
        isTradingDay = source.readInt();
        isOfflineReceipt = source.readInt();
        payType = source.readString();
        nextTradingDeadline = source.readInt();
        rightsId = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract readFromParcel follows. The product list goes first,
        // and each product is written by its own writeToParcel.
        dest.writeTypedList(productList);
        dest.writeInt(expressWay);
        dest.writeInt(bailRate);
        dest.writeInt(produreFeeRate);
        dest.writeDouble(bail);
        dest.writeDouble(produreFee);
        dest.writeDouble(balanceDue);
        dest.writeString(url);
        dest.writeDouble(balance);
        dest.writeInt(expectedDate);
        dest.writeString(collectCompanyName);
        dest.writeString(collectAccount);
        dest.writeString(accountAddress);
        dest.writeString(orderDetailUrl);
        dest.writeString(id);
        dest.writeString(orderNo);
        dest.writeInt(storeId);
        dest.writeInt(storeType);
        dest.writeString(seller);
        dest.writeString(sellerPhone);
        dest.writeString(buyUserId);
        dest.writeString(sellUid);
        dest.writeString(buyer);
        dest.writeString(buyerPhone);
        dest.writeDouble(subTotal);
        dest.writeDouble(total);
        dest.writeDouble(productNumber);
        dest.writeByte((byte) (isComment ? 1 : 0));
        // A null suspendStatus is written as -1, which fromCode maps back to null. That happens
        // when the JSON code was outside 0 to 3, or when the order was made with the empty
        // constructor and never set.
        dest.writeInt(suspendStatus == null ? -1 : suspendStatus.getCode());
        dest.writeByte((byte) (isCanceled ? 1 : 0));
        dest.writeByte((byte) (isAppealed ? 1 : 0));
        dest.writeByte((byte) (isRefundAppealed ? 1 : 0));
        // A null status is written as -1 in the same way, for example when the JSON status code
        // was 9 or missing from the enum.
        dest.writeInt(status == null ? -1 : status.getCode());
        dest.writeDouble(postage);
        dest.writeString(expressCompany);
        dest.writeString(expressNo);
        dest.writeString(address);
        dest.writeString(addressUser);
        dest.writeString(addressTel);
        dest.writeInt(paidTime);
        dest.writeInt(sentTime);
        // A null addTime is written as 0, which the reader turns back into null.
        if (addTime == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(addTime.getTime());
        }
        dest.writeInt(remindPaySeconds);
        dest.writeDouble(originalPrice);
        dest.writeInt(isBidOrder);
        dest.writeInt(isTradingDay);
        dest.writeInt(isOfflineReceipt);
        dest.writeString(payType);
        dest.writeInt(nextTradingDeadline);
        dest.writeInt(rightsId);
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a MallOrder, so the
     * name must stay as it is.
     */
    public static final Parcelable.Creator<MallOrder> CREATOR = new Parcelable.Creator<MallOrder>() {
        @Override
        public MallOrder createFromParcel(Parcel source) {
            return new MallOrder(source);
        }

        @Override
        public MallOrder[] newArray(int size) {
            return new MallOrder[size];
        }
    };

    /**
     * Maps one order JSON object to a MallOrder. A JSONException from a product element escapes
     * through build to the caller.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public Object build(JSONObject obj) throws JSONException {
            return parseOrder(obj);
        }

        public JsonEntity parseOrder(JSONObject obj) throws JSONException {
            MallOrder order = new MallOrder();
            // optString without a fallback yields an empty string for a missing key, so these
            // fields are never null after parsing.
            order.collectCompanyName = obj.optString("collect_company_name");
            order.collectAccount = obj.optString("collect_account");
            order.accountAddress = obj.optString("account_address");
            order.orderDetailUrl = obj.optString("order_detail_url");
            order.id = obj.optString("order_id");
            order.orderNo = obj.optString("order_no");
            order.storeId = obj.optInt("store_id");
            order.storeType = obj.optInt("store_type");
            order.seller = obj.optString("seller");
            // These five use a null fallback, so a missing key leaves null rather than an empty
            // string.
            order.sellerPhone = obj.optString("seller_phone", null);
            order.buyUserId = obj.optString("uid", null);
            order.sellUid = obj.optString("sell_uid", null);
            order.buyer = obj.optString("buyer", null);
            order.buyerPhone = obj.optString("buyer_phone", null);
            // With a fallback of 0, a missing or non-numeric sub_total becomes 0.
            order.subTotal = obj.optDouble("sub_total", 0);
            order.total = obj.optDouble("total", 0);
            order.productNumber = obj.optDouble("order_pro_num");
            // Only the number 1 counts as true. 0, any other number or a missing key gives false,
            // and the same holds for the three flags below.
            order.isComment = obj.optInt("is_comment") == 1;
            // A code with no matching enum value leaves status null, and parceling keeps it null.
            order.status = OrderStatus.fromCode(obj.optInt("status"));
            // optInt gives 0 for a missing key, so a missing is_suspend becomes Normal rather than
            // null. A missing status likewise becomes DRAFT.
            order.suspendStatus = SuspendStatus.fromCode(obj.optInt("is_suspend"));
            order.isCanceled = obj.optInt("is_canceled") == 1;
            order.isAppealed = obj.optInt("is_appealed") == 1;
            order.isRefundAppealed = obj.optInt("is_refund_appealed") == 1;
            order.postage = obj.optDouble("postage", 0);
            order.expressNo = obj.optString("express_no");
            order.expressCompany = obj.optString("express_company");
            order.address = obj.optString("address");
            order.addressUser = obj.optString("address_user");
            order.addressTel = obj.optString("address_tel");
            // paid_time and sent_time are kept as raw ints, whereas add_time is turned into a
            // Date. A missing add_time gives a Date at the epoch, not null.
            order.paidTime = obj.optInt("paid_time");
            order.sentTime = obj.optInt("sent_time");
            // add_time is given in seconds
            order.addTime = new Date(obj.optLong("add_time") * 1000);
            order.remindPaySeconds = obj.optInt("remind_pay_seconds");
            order.expressWay = obj.optInt("express_way");
            order.bailRate = obj.optInt("bail_rate");
            order.produreFeeRate = obj.optInt("produre_fee_rate");
            order.bail = obj.optDouble("bail", 0);
            order.produreFee = obj.optDouble("produre_fee", 0);
            order.balanceDue = obj.optDouble("balance_due", 0);
            order.url = obj.optString("url");
            order.balance = obj.optDouble("balance", 0);
            order.expectedDate = obj.optInt("expected_date");
            // Unlike postage or bail, this has no fallback, so a missing key leaves NaN.
            order.originalPrice = obj.optDouble("original_price");
            order.isBidOrder = obj.optInt("is_bid_order");
            order.isTradingDay = obj.optInt("is_trading_day");
            order.isOfflineReceipt = obj.optInt("is_offline_receipt");
            // The has check means a missing key leaves payType null instead of the empty string
            // optString would give.
            if(obj.has("pay_type")) {
                order.payType = obj.optString("pay_type");
            }
            order.nextTradingDeadline = obj.optInt("next_trading_deadline");
            // optJSONArray returns null when the key is absent or its value is not an array, and
            // productList then stays null.
            JSONArray jproducts = obj.optJSONArray("product_list");
            if (jproducts != null) {
                int len = jproducts.length();
                order.productList = new ArrayList<>(len);
                for (int j = 0; j < len; ++j) {
                    // getJSONObject throws JSONException if an element is not an object, and that
                    // aborts the whole order parse.
                    JSONObject jproduct = jproducts.getJSONObject(j);
                    // The cast holds because MallOrderProduct.BUILDER.build returns the object
                    // made by parseProduct.
                    order.productList.add((MallOrderProduct) MallOrderProduct.BUILDER.build(jproduct));
                }
            }
            return order;
        }
    };

    /**
     * Codes run from 0 to 8 and then 10. Nothing uses 9, so a status code of 9 maps to null.
     */
    public static enum OrderStatus {
        DRAFT(0),
        NoPaid(1),
        NoShipped(2),
        Shipped(3),
        Delivered(4),
        Closed(5),
        Refunding(6),
        DeliveredCar(7),
        DeliveryCertificate(8),
        Done(10);

        private int code;

        private OrderStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Compares the code with each constant in turn and returns null when none match. The -1
         * written to a parcel for a null status ends up here and also gives null.
         */
        public static OrderStatus fromCode(int code) {
            if (code == DRAFT.getCode()) {
                return DRAFT;
            } else if (code == NoPaid.getCode()) {
                return NoPaid;
            } else if (code == NoShipped.getCode()) {
                return NoShipped;
            } else if (code == Shipped.getCode()) {
                return Shipped;
            } else if (code == Delivered.getCode()) {
                return Delivered;
            } else if (code == Closed.getCode()) {
                return Closed;
            } else if (code == Refunding.getCode()) {
                return Refunding;
            } else if (code == DeliveredCar.getCode()) {
                return DeliveredCar;
            } else if (code == DeliveryCertificate.getCode()) {
                return DeliveryCertificate;
            } else if (code == Done.getCode()) {
                return Done;
            }
            return null;
        }
    }

    /**
     * Codes run from 0 to 3. Any other value, including the -1 used in parcels, maps to null.
     */
    public static enum SuspendStatus {
        Normal(0),
        Appeal(1),
        Canceled(2),
        Refund(3);

        private int code;

        private SuspendStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The checks run in a different order from the declaration. Since every code is distinct,
         * the order does not change the result: for example, 2 gives Canceled and 4 gives null.
         */
        public static SuspendStatus fromCode(int code) {
            if (code == SuspendStatus.Canceled.getCode()) {
                return SuspendStatus.Canceled;
            } else if (code == SuspendStatus.Appeal.getCode()) {
                return SuspendStatus.Appeal;
            } else if (code == SuspendStatus.Refund.getCode()) {
                return SuspendStatus.Refund;
            } else if (code == SuspendStatus.Normal.getCode()) {
                return SuspendStatus.Normal;
            }
            return null;
        }
    }
}
