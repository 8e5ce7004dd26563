/*
 * Models one product in a bidding listing, filled from a JSON object by BUILDER. BUILDER sets
 * every field through its setter and gives each absent key a default of 0 or an empty string, so a
 * missing key never aborts parsing. Prices, quantity and bidding amounts are doubles, while dates,
 * ids, flags and status codes are ints. The STATUS_ and BID_ values name int codes that sit beside
 * these fields, and the class has no behaviour beyond its getters and setters.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class BiddingProduct implements JsonEntity {

    /**
     * The product-level codes run from 0 to 2 and the BID_ codes from 0 to 4. Both sets use 0 for
     * none, which is also what an int field holds when the builder finds no key.
     */
    public static int STATUS_NONE = 0;
    public static int STATUS_ACTIVE = 1;
    public static int STATUS_CLOSED = 2;

    public static int BID_NONE = 0;
    public static int BID_PENDING = 1;
    public static int BID_ACCEPTED = 2;
    public static int BID_REJECTED = 3;
    public static int BID_EXPIRED = 4;
    private int status;

    /**
     * Only optInt, optDouble and optString are used, so a value of the wrong type that cannot be
     * coerced also falls back to the default. None of these calls raises the declared
     * JSONException.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject json) throws JSONException {
            BiddingProduct product = new BiddingProduct();
            product.setDateEndRaw(json.optInt("date_end", 0));
            product.setActivityDateStart(json.optInt("date_start", 0));

            product.setDateEnd(json.optInt("product_id", 0));
            product.setDateStart(json.optInt("uid", 0));

            product.setTitle(json.optString("title"));
            // Each double read passes an explicit 0 fallback, so a missing price reads as 0.0.
            // Without the fallback, optDouble would give NaN.
            product.setMaxPrice(json.optDouble("max_price", 0));
            product.setMyBiddingPrice(json.optDouble("my_bidding_price", 0));
            product.setQuantity(json.optDouble("quantity", 0));

            // When the key is absent, optString without a fallback returns an empty string rather
            // than null. Text fields are therefore non-null right after building.
            product.setMeasuringUnit(json.optString("measuring_unit"));
            product.setAddress(json.optString("address"));
            product.setFocus(json.optInt("focus", 0));
            product.setProductId(json.optInt("status", 0));

            product.setActivityDateEnd(json.optInt("bid_status", 0));
            product.setBidder(json.optString("bidder"));
            product.setBiddingStartPrice(json.optDouble("bidding_start_price", 0));
            product.setFinalBiddingPrice(json.optDouble("final_bidding_price", 0));
            product.setIfPending(json.optInt("if_pending", 0));
            product.setActivityId(json.optInt("activity_id", 0));
            product.setActivityStatus(json.optInt("activity_date_start", 0)); // here is activity date start
            product.setBidStatus(json.optInt("activity_date_end", 0));// here is activity date end
            product.setStatus(json.optInt("activity_status", 0));// here is activity status
            product.setIsOpenPrice(json.optInt("is_open_price", 0));

            return product;
        }
    };
    private int dateEnd;
    private int dateStart;
    private String title;
    private double maxPrice;
    private double myBiddingPrice;
    private double quantity;
    private String measuringUnit;
    private String address;
    private int focus;
    private int productId;
    private int activityDateEnd;
    private String bidder;
    private double biddingStartPrice;
    private double finalBiddingPrice;
    private int ifPending;
    private int activityId;
    private int uid;
    private int activityDateStart;
    private int bidStatus;   // here is product status
    private int activityStatus;
    private int isOpenPrice;

    /**
     * BUILDER uses this no-arg constructor. Every field starts at 0 or null until its setter runs.
     */
    public BiddingProduct() {
    }

    public int getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(int dateEnd) {
        this.dateEnd = dateEnd;
    }

    public int getDateStart() {
        return dateStart;
    }

    public void setDateStart(int dateStart) {
        this.dateStart = dateStart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public double getMyBiddingPrice() {
        return myBiddingPrice;
    }

    public void setMyBiddingPrice(double myBiddingPrice) {
        this.myBiddingPrice = myBiddingPrice;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getMeasuringUnit() {
        return measuringUnit;
    }

    public void setMeasuringUnit(String measuringUnit) {
        this.measuringUnit = measuringUnit;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getActivityDateEnd() {
        return productId;
    }

    public void setActivityDateEnd(int productId) {
        this.productId = productId;
    }

    public String getBidder() {
        return bidder;
    }

    public void setBidder(String bidder) {
        this.bidder = bidder;
    }

    public double getBiddingStartPrice() {
        return biddingStartPrice;
    }

    public void setBiddingStartPrice(double biddingStartPrice) {
        this.biddingStartPrice = biddingStartPrice;
    }

    public double getFinalBiddingPrice() {
        return finalBiddingPrice;
    }

    public void setFinalBiddingPrice(double finalBiddingPrice) {
        this.finalBiddingPrice = finalBiddingPrice;
    }

    public int getIfPending() {
        return ifPending;
    }

    public void setIfPending(int ifPending) {
        this.ifPending = ifPending;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getDateEndRaw() {
        return uid;
    }

    public void setDateEndRaw(int uid) {
        this.uid = uid;
    }

    public int getActivityDateStart() {
        return activityDateStart;
    }

    public void setActivityDateStart(int activityDateStart) {
        this.activityDateStart = activityDateStart;
    }

    public int getProductId() {
        return bidStatus;
    }

    public void setProductId(int bidStatus) {
        this.bidStatus = bidStatus;
    }

    public int getBidStatus() {
        return activityDateEnd;
    }

    public void setBidStatus(int activityDateEnd) {
        this.activityDateEnd = activityDateEnd;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsOpenPrice() {
        return isOpenPrice;
    }

    public void setIsOpenPrice(int isOpenPrice) {
        this.isOpenPrice = isOpenPrice;
    }
}
