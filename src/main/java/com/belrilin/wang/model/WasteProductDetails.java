/*
 * Describes one waste listing with its bidding state: location, prices, countdowns and display
 * text. Two JSON parsers build it. BUILDER turns a product_list array into a list of listings, and
 * PUBLISH_BID_BUILDER turns a single object into one listing; PUBLISH_BID_BUILDER fills isPending
 * but not startBid or auctionRules. Instances also move between Android components as Parcels,
 * where writeToParcel and the Parcel constructor must agree on field order and types. Neither
 * parser sets priceText, quantityText, areaText, maxPriceText, rule or ImageUrl; they are filled
 * only through their setters or a Parcel.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.net.JsonEntity;
import app.net.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 废料详情
 */
public class WasteProductDetails extends EmptyModel implements Parcelable,Region2,JsonEntity {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(maxPriceText);
        dest.writeInt(productId);
        dest.writeInt(productUid);
        dest.writeString(title);
        dest.writeDouble(finalBiddingPrice);
        dest.writeDouble(quantity);
        dest.writeString(unit);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeInt(status);
        dest.writeInt(biddingStatus);
        dest.writeString(bidder);
        dest.writeInt(deliverWay);

        dest.writeDouble(maxPrice);
        dest.writeDouble(myBiddingPrice);
        dest.writeInt(bidTimeStart);
        dest.writeInt(bidTimeEnd);
        dest.writeInt(beforeBid);
        dest.writeInt(afterBid);
        dest.writeInt(updateBid);
        dest.writeInt(endBid);
        dest.writeInt(dateEnd);
        dest.writeString(priceText);
        dest.writeString(quantityText);
        dest.writeInt(alert);
        dest.writeString(areaText);
        dest.writeDouble(openPrice);
        dest.writeInt(curTimestamp);
        dest.writeInt(startBid);
        dest.writeInt(auctionRules);
        dest.writeByte((byte) (isPending ? 1 : 0));
        dest.writeString(rule);
        dest.writeString(ImageUrl);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. The isPending byte is decoded
     * as true for any non-zero value, and rule and ImageUrl come last.
     */
    protected WasteProductDetails(Parcel in) {
        maxPriceText = in.readString();
        productId = in.readInt();
        productUid = in.readInt();
        title = in.readString();
        finalBiddingPrice = in.readDouble();
        quantity = in.readDouble();
        unit = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        status = in.readInt();
        biddingStatus = in.readInt();
        bidder = in.readString();
        deliverWay = in.readInt();

        maxPrice = in.readDouble();
        myBiddingPrice = in.readDouble();
        bidTimeStart = in.readInt();
        bidTimeEnd = in.readInt();
        beforeBid = in.readInt();
        afterBid = in.readInt();
        updateBid = in.readInt();
        endBid = in.readInt();
        dateEnd = in.readInt();
        priceText = in.readString();
        quantityText = in.readString();
        alert = in.readInt();
        areaText = in.readString();
        openPrice = in.readDouble();
        curTimestamp = in.readInt();
        startBid = in.readInt();
        auctionRules = in.readInt();
        isPending = in.readByte() != 0;
        rule = in.readString();
        ImageUrl = in.readString();
    }

    /**
     * Required by Parcelable. It delegates to the protected Parcel constructor.
     */
    public static final Creator<WasteProductDetails> CREATOR = new Creator<WasteProductDetails>() {
        @Override
        public WasteProductDetails createFromParcel(Parcel in) {
            return new WasteProductDetails(in);
        }

        @Override
        public WasteProductDetails[] newArray(int size) {
            return new WasteProductDetails[size];
        }
    };

    public int getAuctionRules() {
        return auctionRules;
    }

    public void setAuctionRules(int auctionRules) {
        this.auctionRules = auctionRules;
    }

    /**
     * getProvince, getCity and getCounty satisfy Region2 by returning the raw location strings as
     * the parsers stored them.
     */
    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    private int productId;
    private int productUid;
    private String title;
    private Double finalBiddingPrice; // 成交价
    private Double quantity;
    private String unit;
    private String address;
    private String province;
    private String city;
    private String county;
    private int status;//0删除,1草稿,2下架,4上架
    private int biddingStatus;//竞标合同状态,-1已作废，0待企业确认，1待买卖家签约，2待卖家签约，3待买家签约，4待仓库验货，5待配送，
                             // 6待验货,7待收货，8待卖家评价，9待买家评价，10完结
    private String bidder;
    private int deliverWay; // 1-卖方配送，2-买方自提

    private Double maxPrice; // 最高价
    private Double myBiddingPrice; // 我的竞价
    private int bidTimeStart; // 竞标开始时间
    private int bidTimeEnd; // 竞标结束时间
    private int beforeBid; // 距开始时间秒
    private int afterBid; // 距结束时间秒
    private int updateBid; // 距下次更新报价剩余秒
    private int endBid; // 距闭标时间剩余秒
    private int dateEnd; // 废料保存时间

    private int alert; // 0-未报名，1-预约中，2-报名中，3-竞价中，4-已成交
    /**
     * Both parsers fill this from the price key, defaulting to 0.
     */
    private double openPrice;//预约价格
    private int auctionRules; //竞拍规则

    public int getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(int dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    private String priceText;//第一行左文本
    private String quantityText;//第一行右文本
    private String areaText;//地址显示

    public String getAreaText() {
        return areaText;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }



    public int getCurTimestamp() {
        return curTimestamp;
    }

    public void setCurTimestamp(int curTimestamp) {
        this.curTimestamp = curTimestamp;
    }

    public int getStartBid() {
        return startBid;
    }

    public void setStartBid(int startBid) {
        this.startBid = startBid;
    }

    private int curTimestamp; // 当前系统时间戳
    /**
     * Only BUILDER sets this. PUBLISH_BID_BUILDER leaves it at 0.
     */
    private int startBid; // 成交后状态 0-正常 1-即将开始 2-已成交
    /**
     * Neither parser sets rule or ImageUrl. They travel only through their setters and the Parcel.
     */
    private String rule;
    private String ImageUrl;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductUid() {
        return productUid;
    }

    public void setProductUid(int productUid) {
        this.productUid = productUid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getFinalBiddingPrice() {
        return finalBiddingPrice;
    }

    public void setFinalBiddingPrice(Double finalBiddingPrice) {
        this.finalBiddingPrice = finalBiddingPrice;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBiddingStatus() {
        return biddingStatus;
    }

    public void setBiddingStatus(int biddingStatus) {
        this.biddingStatus = biddingStatus;
    }

    public String getBidder() {
        return bidder;
    }

    public void setBidder(String bidder) {
        this.bidder = bidder;
    }

    public int getDeliverWay() {
        return deliverWay;
    }

    public void setDeliverWay(int deliverWay) {
        this.deliverWay = deliverWay;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Double getMyBiddingPrice() {
        return myBiddingPrice;
    }

    public void setMyBiddingPrice(Double myBiddingPrice) {
        this.myBiddingPrice = myBiddingPrice;
    }

    public int getBidTimeStart() {
        return bidTimeStart;
    }

    public void setBidTimeStart(int bidTimeStart) {
        this.bidTimeStart = bidTimeStart;
    }

    public int getBidTimeEnd() {
        return bidTimeEnd;
    }

    public void setBidTimeEnd(int bidTimeEnd) {
        this.bidTimeEnd = bidTimeEnd;
    }

    public int getBeforeBid() {
        return beforeBid;
    }

    public void setBeforeBid(int beforeBid) {
        this.beforeBid = beforeBid;
    }

    public int getAfterBid() {
        return afterBid;
    }

    public void setAfterBid(int afterBid) {
        this.afterBid = afterBid;
    }

    public int getUpdateBid() {
        return updateBid;
    }

    public void setUpdateBid(int updateBid) {
        this.updateBid = updateBid;
    }

    public int getEndBid() {
        return endBid;
    }

    public void setEndBid(int endBid) {
        this.endBid = endBid;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public WasteProductDetails() {
    }

    /**
     * Returns a list only when product_list exists and holds at least one element. A missing key
     * or an empty array yields null, not an empty list, so callers must handle null.
     */
    public static final ResponseParser BUILDER = new ResponseParser() {


        @Override
        public List<WasteProductDetails> parse(JSONObject res) throws JSONException {
            // A JSONException inside the loop is caught and printed, and parse then returns null.
            // Such an exception comes from product_list not being an array or from an element not
            // being an object. Listings already built are discarded: with [obj, 5], the first
            // listing is built, getJSONObject(1) throws, and the result is null.
            try {
                if (res.has("product_list")) {
                    JSONArray array = res.getJSONArray("product_list");
                    if (array != null && array.length() > 0) {
                        List<WasteProductDetails> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null) {
                                WasteProductDetails j = new WasteProductDetails();
                                // The opt calls never throw on missing keys. optInt gives 0,
                                // optString gives an empty string, and optDouble with a default of
                                // 0 gives 0. So every listing gets a value for each mapped field,
                                // and its Double fields are never null.
                                j.setProductId(object.optInt("product_id"));
                                j.setProductUid(object.optInt("product_uid"));
                                j.setTitle(object.optString("title"));
                                j.setFinalBiddingPrice(object.optDouble("final_bidding_price", 0));
                                j.setQuantity(object.optDouble("quantity", 0));
                                // The JSON key measuring_unit fills unit.
                                j.setUnit(object.optString("measuring_unit"));
                                j.setAddress(object.optString("address"));
                                j.setProvince(object.optString("province"));
                                j.setCity(object.optString("city"));
                                j.setCounty(object.optString("county"));
                                j.setStatus(object.optInt("status"));
                                // Here bidding_status feeds biddingStatus, while
                                // PUBLISH_BID_BUILDER reads bid_result into the same field.
                                j.setBiddingStatus(object.optInt("bidding_status"));
                                j.setBidder(object.optString("bidder"));
                                j.setDeliverWay(object.optInt("delivery_way"));

                                j.setMaxPrice(object.optDouble("max_price", 0));
                                j.setMyBiddingPrice(object.optDouble("my_bidding_price", 0));
                                j.setBidTimeStart(object.optInt("bid_time_start"));
                                j.setBidTimeEnd(object.optInt("bid_time_end"));
                                j.setBeforeBid(object.optInt("before_bid"));
                                j.setAfterBid(object.optInt("after_bid"));
                                j.setUpdateBid(object.optInt("update_bid"));
                                j.setEndBid(object.optInt("end_bid"));
                                j.setDateEnd(object.optInt("date_end"));
                                j.setAlert(object.optInt("alert"));
                                j.setOpenPrice(object.optDouble("price",0));
                                j.setCurTimestamp(object.optInt("cur_timestamp"));
                                // start_bid and auction_rules are read only by this parser.
                                // isPending is not set here, so it stays false.
                                j.setStartBid(object.optInt("start_bid"));
                                j.setAuctionRules(object.optInt("auction_rules"));
                                list.add(j);
                            }
                        }

                        return list;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when product_list is missing or empty, or after a caught exception.
            return null;
        }
    };

    /**
     * Reads the fields straight from the top-level object instead of a nested array, and returns a
     * single listing rather than a list.
     */
    public static final ResponseParser PUBLISH_BID_BUILDER = new ResponseParser() {
        @Override
        public WasteProductDetails parse(JSONObject res) throws JSONException {
            // Any exception, checked or runtime, is printed and turned into a null result. Because
            // only opt calls run inside, missing keys alone never reach that path.
            try {
                WasteProductDetails j = new WasteProductDetails();
                j.setProductId(res.optInt("product_id"));
                j.setProductUid(res.optInt("product_uid"));
                j.setTitle(res.optString("title"));
                j.setFinalBiddingPrice(res.optDouble("final_bidding_price", 0));
                j.setQuantity(res.optDouble("quantity", 0));
                j.setUnit(res.optString("measuring_unit"));
                j.setAddress(res.optString("address"));
                j.setProvince(res.optString("province"));
                j.setCity(res.optString("city"));
                j.setCounty(res.optString("county"));
                j.setStatus(res.optInt("status"));
                // bid_result, not bidding_status, supplies biddingStatus in this parser.
                j.setBiddingStatus(res.optInt("bid_result"));
                j.setBidder(res.optString("bidder"));
                j.setDeliverWay(res.optInt("delivery_way"));

                j.setMaxPrice(res.optDouble("max_price", 0));
                j.setMyBiddingPrice(res.optDouble("my_bidding_price", 0));
                j.setBidTimeStart(res.optInt("bid_time_start"));
                j.setBidTimeEnd(res.optInt("bid_time_end"));
                j.setBeforeBid(res.optInt("before_bid"));
                j.setAfterBid(res.optInt("after_bid"));
                j.setUpdateBid(res.optInt("update_bid"));
                j.setEndBid(res.optInt("end_bid"));
                j.setDateEnd(res.optInt("date_end"));
                j.setCurTimestamp(res.optInt("cur_timestamp"));
                j.setAlert(res.optInt("alert"));
                j.setOpenPrice(res.optDouble("price",0));
                // Only an if_pending value of exactly 1 marks the listing as pending. A value of 0
                // or 2, or a missing key (optInt gives 0), all give false.
                j.setPending(res.optInt("if_pending")==1);
                return j;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    };

    /**
     * Set only by PUBLISH_BID_BUILDER, setPending or a Parcel. BUILDER leaves it false.
     */
    private boolean isPending;

    public String getMaxPriceText() {
        return maxPriceText;
    }

    public void setMaxPriceText(String maxPriceText) {
        this.maxPriceText = maxPriceText;
    }

    /**
     * Neither parser sets this. It is the first value in the Parcel layout.
     */
    private String maxPriceText;

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

}
