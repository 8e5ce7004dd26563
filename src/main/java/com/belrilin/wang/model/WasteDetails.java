/*
 * Models a waste lot for three uses: BUILDER turns a product detail or product list JSON object
 * into a lot, the publish form fills one through setters, and the Parcel constructor and
 * writeToParcel pass it between screens. The ProductSummary overrides map the lot onto the shared
 * summary view: id is the product id, content is the info text, category is the category name and
 * logo is the main image. Both Parcel methods walk the same long list of fields in one fixed
 * order, which ties them to each other.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrilin.wang.model.home.ProductSummary;
import com.cytalia.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * A lot of waste: what it is and where, its seller and store, its bidding (times, prices, bail
 * and fees, the user's own bid) and sharing. Parsed from the product detail and product list
 * replies by BUILDER, filled by the publish form, and handed between screens as a Parcelable.
 */
public class WasteDetails implements Parcelable, ProductSummary, Region2, JsonEntity {

    /**
     * productId is a long both in JSON (optLong) and in the Parcel (writeLong).
     */
    private long productId;
    private int uid;
    private String title;
    /**
     * price is a string holding whatever NumberUtils.formatJsonField returns for the price key;
     * quantity beside it is a double.
     */
    private String price;
    private double quantity;
    private String measuringUnit;
    /**
     * province, city and county are plain strings read under the same key names and returned by
     * their getters as stored.
     */
    private String province;
    private String city;
    private String county;
    /**
     * cityName is separate from province, city and county and is set only through its setter;
     * BUILDER does not read it.
     */
    private String cityName;
    private String address;
    private String saleWay;
    private int salesNum;
    private int goodRate;
    /**
     * publishTime comes from the reply key date_added.
     */
    private int publishTime;
    /**
     * deadLine is a Date, null when the reply had no dead_line key or the lot was never given one.
     */
    private Date deadLine;
    /**
     * publishDeadLine is a string separate from deadLine; the form sets it and BUILDER leaves it
     * null.
     */
    private String publishDeadLine;
    private String origin;
    private String specifications;
    private String contractPrice;
    private String premiumDiscount;
    private int status;
    private int deliveryWay;
    private String deliveryMethod;
    private int supplyBid;
    /**
     * categoryId and categoryName come from separate keys and are stored independently.
     */
    private int categoryId;
    private String categoryName;
    private String info;
    private String contactTel;
    private String imageUrl;
    /**
     * imageInfoArrayList holds the parsed product_images. It is null when the reply had no such
     * array and empty when the array held no objects.
     */
    private ArrayList<ImageInfo> imageInfoArrayList;
    /**
     * imageIdList and mPhotoList are set only by setters or the Parcel; BUILDER leaves both null.
     */
    private ArrayList<String> imageIdList;
    private List<String> mPhotoList;
    /**
     * sourceUi and code are strings; BUILDER reads code from the code key and leaves sourceUi
     * null.
     */
    private String sourceUi;
    private String code;
    private String storeId;
    private String storeName;
    private String linkman;
    private String serviceTel;
    private int messageCount;
    /**
     * isCollect, focus, alert, isHighest, isOpenPrice and soldOut are int flags kept as sent; no
     * method here turns them into booleans.
     */
    private int isCollect;
    private int focus;
    private int alert;
    private String proDetailUrl;
    private String shareInfo;
    private String shareUrl;
    private String shareImgUrl;
    private String shareTitle;
    private String contractUrl;
    private String platformUrl;
    private String sellerProtocol;
    /**
     * serviceCurrentTime is the reply's cur_timestamp, an int like the bid and guard start and end
     * times that follow.
     */
    private int serviceCurrentTime;
    /**
     * The start and end values of the bid and guard periods are ints read as sent, with no
     * conversion to Date, unlike deadLine.
     */
    private int bidTimeStart;
    private int bidTimeEnd;
    private int guardTimeStart;
    private int guardTimeEnd;
    /**
     * biddingTime and lookingTime are strings and isBidding is an int, all set only through
     * setters; BUILDER leaves them at null and 0.
     */
    private String biddingTime;
    private String lookingTime;
    private int isBidding;
    private int actionRules;
    private int activityId;
    private int bidStatus;
    private int biddingStatus;
    private int bidResult;
    private String bidder;
    private int isHighest;
    private int isOpenPrice;
    private int soldOut;
    /**
     * Prices, fees, bail and quota are doubles read with a default of 0, so a missing key gives 0
     * instead of NaN.
     */
    private double referencePrice;
    private double maxPrice;
    private double minIncrease;
    private double finalBiddingPrice;
    private double myBiddingPrice;
    private double myBiddingBail;
    private double buyerQuota;
    private double bailAmount;
    /**
     * bailRate and produreFeeRate are ints, read without any scaling.
     */
    private int bailRate;
    private int bailTaxType;
    private int operateTaxType;
    private double produreFee;
    private int produreFeeRate;
    /**
     * balance is kept as the string sent.
     */
    private String balance;
    /**
     * collectCompanyName, collectAccount and accountAddress are strings read from keys with the
     * same snake-case names.
     */
    private String collectCompanyName;
    private String collectAccount;
    private String accountAddress;
    /**
     * tradingDay is read from is_trading_day and returned by isTradingDay.
     */
    private int tradingDay;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSaleWay() {
        return saleWay;
    }

    public void setSaleWay(String saleWay) {
        this.saleWay = saleWay;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Date deadLine) {
        this.deadLine = deadLine;
    }

    public String getPublishDeadLine() {
        return publishDeadLine;
    }

    public void setPublishDeadLine(String publishDeadLine) {
        this.publishDeadLine = publishDeadLine;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getContractPrice() {
        return contractPrice;
    }

    public void setContractPrice(String contractPrice) {
        this.contractPrice = contractPrice;
    }

    public String getPremiumDiscount() {
        return premiumDiscount;
    }

    public void setPremiumDiscount(String premiumDiscount) {
        this.premiumDiscount = premiumDiscount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(int deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public int getSupplyBid() {
        return supplyBid;
    }

    public void setSupplyBid(int supplyBid) {
        this.supplyBid = supplyBid;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the list object itself, so changes made to it show in this lot.
     */
    public ArrayList<ImageInfo> getImageInfoArrayList() {
        return imageInfoArrayList;
    }

    public ArrayList<String> getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(ArrayList<String> imageIdList) {
        this.imageIdList = imageIdList;
    }

    public String getSourceUi() {
        return sourceUi;
    }

    public void setSourceUi(String sourceUi) {
        this.sourceUi = sourceUi;
    }

    public String getCode() {
        return code;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getFocus() {
        return focus;
    }

    public int getAlert() {
        return alert;
    }

    public String getProDetailUrl() {
        return proDetailUrl;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public String getSellerProtocol() {
        return sellerProtocol;
    }

    public int getServiceCurrentTime() {
        return serviceCurrentTime;
    }

    /**
     * setServiceCurrentTime and setBidTimeEnd let a caller overwrite those two times after
     * parsing; the other bid and guard times have no setters.
     */
    public void setServiceCurrentTime(int serviceCurrentTime) {
        this.serviceCurrentTime = serviceCurrentTime;
    }

    public int getBidTimeStart() {
        return bidTimeStart;
    }

    public int getBidTimeEnd() {
        return bidTimeEnd;
    }

    public void setBidTimeEnd(int bidTimeEnd) {
        this.bidTimeEnd = bidTimeEnd;
    }

    public int getGuardTimeStart() {
        return guardTimeStart;
    }

    public int getGuardTimeEnd() {
        return guardTimeEnd;
    }

    public String getBiddingTime() {
        return biddingTime;
    }

    public void setBiddingTime(String biddingTime) {
        this.biddingTime = biddingTime;
    }

    public String getLookingTime() {
        return lookingTime;
    }

    public void setLookingTime(String lookingTime) {
        this.lookingTime = lookingTime;
    }

    public int getIsBidding() {
        return isBidding;
    }

    public void setIsBidding(int isBidding) {
        this.isBidding = isBidding;
    }

    public int getActionRules() {
        return actionRules;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getBidStatus() {
        return bidStatus;
    }

    public int getBiddingStatus() {
        return biddingStatus;
    }

    public int getBidResult() {
        return bidResult;
    }

    public String getBidder() {
        return bidder;
    }

    public int getIsHighest() {
        return isHighest;
    }

    public int getIsOpenPrice() {
        return isOpenPrice;
    }

    public int getSoldOut() {
        return soldOut;
    }

    public double getReferencePrice() {
        return referencePrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getMinIncrease() {
        return minIncrease;
    }

    public double getFinalBiddingPrice() {
        return finalBiddingPrice;
    }

    public double getMyBiddingPrice() {
        return myBiddingPrice;
    }

    public double getMyBiddingBail() {
        return myBiddingBail;
    }

    public double getBuyerQuota() {
        return buyerQuota;
    }

    public double getBailAmount() {
        return bailAmount;
    }

    public void setBailAmount(double bailAmount) {
        this.bailAmount = bailAmount;
    }

    public int getBailRate() {
        return bailRate;
    }

    public int getBailTaxType() {
        return bailTaxType;
    }

    public int getOperateTaxType() {
        return operateTaxType;
    }

    public double getProdureFee() {
        return produreFee;
    }

    public int getProdureFeeRate() {
        return produreFeeRate;
    }

    public String getBalance() {
        return balance;
    }

    public String getCollectCompanyName() {
        return collectCompanyName;
    }

    public String getCollectAccount() {
        return collectAccount;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    /**
     * Sets goodRate, which BUILDER fills from good_rate.
     */
    public void setGood_rate(int goodRate) {
        this.goodRate = goodRate;
    }

    /** The local paths of the pictures picked for publishing. */
    public List<String> getmPhotoList() {
        return mPhotoList;
    }

    /**
     * Stores the given list by reference; it is parceled with writeStringList like imageIdList.
     */
    public void setmPhotoList(List<String> mPhotoList) {
        this.mPhotoList = mPhotoList;
    }

    /** 1 when today is a trading day. */
    public int isTradingDay() {
        // Returns the int as read; a reply without is_trading_day gives 0.
        return tradingDay;
    }

    @Override
    public long getId() {
        return productId;
    }

    @Override
    public String getContent() {
        return info;
    }

    @Override
    public String getCategory() {
        return categoryName;
    }

    @Override
    public String getLogo() {
        // The summary logo is imageUrl, which BUILDER falls back to the first image's small URL
        // when the image key is empty.
        return imageUrl;
    }

    /**
     * Empty lot for the publish form and BUILDER; every field starts null, 0 or 0.0.
     */
    public WasteDetails() {
    }

    /**
     * Rebuilds a lot by reading every field in exactly the order writeToParcel writes it, with
     * matching types: readLong for productId, readDouble for the doubles and readInt for the ints.
     * A single mismatch in order or type moves every later read onto the wrong bytes, so a new
     * field must be added at the same spot on both sides.
     */
    protected WasteDetails(Parcel in) {
        productId = in.readLong();
        uid = in.readInt();
        title = in.readString();
        price = in.readString();
        quantity = in.readDouble();
        measuringUnit = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        cityName = in.readString();
        address = in.readString();
        saleWay = in.readString();
        salesNum = in.readInt();
        goodRate = in.readInt();
        publishTime = in.readInt();
        // -1 is the marker writeToParcel uses for a null deadLine; any other value is milliseconds
        // for a new Date.
        long deadLineTime = in.readLong();
        deadLine = deadLineTime == -1 ? null : new Date(deadLineTime);
        publishDeadLine = in.readString();
        origin = in.readString();
        specifications = in.readString();
        contractPrice = in.readString();
        premiumDiscount = in.readString();
        status = in.readInt();
        deliveryWay = in.readInt();
        deliveryMethod = in.readString();
        supplyBid = in.readInt();
        categoryId = in.readInt();
        categoryName = in.readString();
        info = in.readString();
        contactTel = in.readString();
        imageUrl = in.readString();
        // A list written as null comes back null, because writeTypedList and writeStringList
        // record a null list and the create calls return null for it. ImageInfo.CREATOR rebuilds
        // each image.
        imageInfoArrayList = in.createTypedArrayList(ImageInfo.CREATOR);
        imageIdList = in.createStringArrayList();
        // mPhotoList is read right after imageIdList, both as string lists.
        mPhotoList = in.createStringArrayList();
        sourceUi = in.readString();
        code = in.readString();
        storeId = in.readString();
        storeName = in.readString();
        linkman = in.readString();
        serviceTel = in.readString();
        messageCount = in.readInt();
        isCollect = in.readInt();
        focus = in.readInt();
        alert = in.readInt();
        proDetailUrl = in.readString();
        shareInfo = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
        shareTitle = in.readString();
        contractUrl = in.readString();
        platformUrl = in.readString();
        sellerProtocol = in.readString();
        // The five ints from serviceCurrentTime to guardTimeEnd are read together, in the same
        // order they are written.
        serviceCurrentTime = in.readInt();
        bidTimeStart = in.readInt();
        bidTimeEnd = in.readInt();
        guardTimeStart = in.readInt();
        guardTimeEnd = in.readInt();
        biddingTime = in.readString();
        lookingTime = in.readString();
        isBidding = in.readInt();
        actionRules = in.readInt();
        activityId = in.readInt();
        bidStatus = in.readInt();
        biddingStatus = in.readInt();
        bidResult = in.readInt();
        bidder = in.readString();
        isHighest = in.readInt();
        isOpenPrice = in.readInt();
        soldOut = in.readInt();
        // The eight doubles from referencePrice to bailAmount are read with readDouble to match
        // the writeDouble calls; swapping one for readInt would misalign all later fields.
        referencePrice = in.readDouble();
        maxPrice = in.readDouble();
        minIncrease = in.readDouble();
        finalBiddingPrice = in.readDouble();
        myBiddingPrice = in.readDouble();
        myBiddingBail = in.readDouble();
        buyerQuota = in.readDouble();
        bailAmount = in.readDouble();
        bailRate = in.readInt();
        bailTaxType = in.readInt();
        operateTaxType = in.readInt();
        produreFee = in.readDouble();
        produreFeeRate = in.readInt();
        balance = in.readString();
        collectCompanyName = in.readString();
        collectAccount = in.readString();
        accountAddress = in.readString();
        tradingDay = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no field written is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeInt(uid);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeDouble(quantity);
        dest.writeString(measuringUnit);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(cityName);
        dest.writeString(address);
        dest.writeString(saleWay);
        dest.writeInt(salesNum);
        dest.writeInt(goodRate);
        dest.writeInt(publishTime);
        // A null deadLine is written as -1 and a set one as its milliseconds; for example, a dead
        // line of 1600000000 seconds parsed by BUILDER is written as 1600000000000.
        dest.writeLong(deadLine == null ? -1 : deadLine.getTime());
        dest.writeString(publishDeadLine);
        dest.writeString(origin);
        dest.writeString(specifications);
        dest.writeString(contractPrice);
        dest.writeString(premiumDiscount);
        dest.writeInt(status);
        dest.writeInt(deliveryWay);
        dest.writeString(deliveryMethod);
        dest.writeInt(supplyBid);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeString(info);
        dest.writeString(contactTel);
        dest.writeString(imageUrl);
        // The typed list writes each ImageInfo through its own writeToParcel, so ImageInfo's
        // layout is nested inside this one.
        dest.writeTypedList(imageInfoArrayList);
        dest.writeStringList(imageIdList);
        dest.writeStringList(mPhotoList);
        dest.writeString(sourceUi);
        dest.writeString(code);
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(linkman);
        dest.writeString(serviceTel);
        dest.writeInt(messageCount);
        dest.writeInt(isCollect);
        dest.writeInt(focus);
        dest.writeInt(alert);
        dest.writeString(proDetailUrl);
        dest.writeString(shareInfo);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
        dest.writeString(shareTitle);
        dest.writeString(contractUrl);
        dest.writeString(platformUrl);
        dest.writeString(sellerProtocol);
        dest.writeInt(serviceCurrentTime);
        dest.writeInt(bidTimeStart);
        dest.writeInt(bidTimeEnd);
        dest.writeInt(guardTimeStart);
        dest.writeInt(guardTimeEnd);
        dest.writeString(biddingTime);
        dest.writeString(lookingTime);
        dest.writeInt(isBidding);
        dest.writeInt(actionRules);
        dest.writeInt(activityId);
        dest.writeInt(bidStatus);
        dest.writeInt(biddingStatus);
        dest.writeInt(bidResult);
        dest.writeString(bidder);
        dest.writeInt(isHighest);
        dest.writeInt(isOpenPrice);
        dest.writeInt(soldOut);
        dest.writeDouble(referencePrice);
        dest.writeDouble(maxPrice);
        dest.writeDouble(minIncrease);
        dest.writeDouble(finalBiddingPrice);
        dest.writeDouble(myBiddingPrice);
        dest.writeDouble(myBiddingBail);
        dest.writeDouble(buyerQuota);
        dest.writeDouble(bailAmount);
        dest.writeInt(bailRate);
        dest.writeInt(bailTaxType);
        dest.writeInt(operateTaxType);
        dest.writeDouble(produreFee);
        dest.writeInt(produreFeeRate);
        dest.writeString(balance);
        dest.writeString(collectCompanyName);
        dest.writeString(collectAccount);
        dest.writeString(accountAddress);
        // tradingDay is the last field written and must stay the last one read.
        dest.writeInt(tradingDay);
    }

    /**
     * Lets the framework recreate lots and arrays of lots from a Parcel through the protected
     * constructor.
     */
    public static final Creator<WasteDetails> CREATOR = new Creator<WasteDetails>() {
        @Override
        public WasteDetails createFromParcel(Parcel in) {
            return new WasteDetails(in);
        }

        @Override
        public WasteDetails[] newArray(int size) {
            return new WasteDetails[size];
        }
    };


    /**
     * Reads a lot from the product detail reply, or one item of a product list: the dead line and
     * the times are seconds since the epoch, the images come from product_images.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public WasteDetails build(JSONObject json) throws JSONException {
            // Every field starts from a fresh lot, so keys the reply lacks leave the defaults:
            // optInt and optLong give 0, optString gives an empty string.
            WasteDetails details = new WasteDetails();
            // product_id is read with optLong, so ids beyond the int range are kept.
            details.productId = json.optLong("product_id");
            details.uid = json.optInt("uid");
            details.title = json.optString("title");
            // optDouble is given 0 as the fallback because without it a missing or non-numeric
            // quantity would become NaN.
            details.quantity = json.optDouble("quantity", 0);
            details.measuringUnit = json.optString("measuring_unit");
            details.province = json.optString("province");
            details.city = json.optString("city");
            details.county = json.optString("county");
            details.address = json.optString("address");
            details.saleWay = json.optString("sale_way");
            details.salesNum = json.optInt("sales_num");
            details.goodRate = json.optInt("good_rate");
            details.publishTime = json.optInt("date_added");
            details.origin = json.optString("origin");
            details.specifications = json.optString("spec");
            details.contractPrice = json.optString("contract_price");
            details.premiumDiscount = json.optString("premium_discount");
            // Several keys differ from the field names: spec fills specifications, auction_status
            // fills status, the_way fills supplyBid, messages fills messageCount and is_collected
            // fills isCollect.
            details.status = json.optInt("auction_status");
            details.deliveryWay = json.optInt("delivery_way");
            details.deliveryMethod = json.optString("delivery_method");
            details.supplyBid = json.optInt("the_way");
            details.categoryId = json.optInt("category_id");
            details.categoryName = json.optString("category_name");
            details.info = json.optString("info");
            details.contactTel = json.optString("contact_tel");
            // image fills imageUrl, which may later be replaced by the first image's small URL.
            details.imageUrl = json.optString("image");
            details.code = json.optString("code");
            details.storeId = json.optString("store_id");
            details.storeName = json.optString("store_name");
            details.linkman = json.optString("linkman");
            details.serviceTel = json.optString("service_tel");
            details.messageCount = json.optInt("messages");
            details.isCollect = json.optInt("is_collected");
            details.focus = json.optInt("focus");
            details.alert = json.optInt("alert");
            details.proDetailUrl = json.optString("pro_detail_url");
            details.shareInfo = json.optString("share_info");
            details.shareUrl = json.optString("share_url");
            details.shareImgUrl = json.optString("share_image");
            details.shareTitle = json.optString("share_title");
            details.contractUrl = json.optString("contract_url");
            details.platformUrl = json.optString("platform_url");
            details.sellerProtocol = json.optString("seller_protocol");
            // cur_timestamp fills serviceCurrentTime, auction_rules fills actionRules and bail
            // fills bailAmount.
            details.serviceCurrentTime = json.optInt("cur_timestamp");
            details.bidTimeStart = json.optInt("bid_time_start");
            details.bidTimeEnd = json.optInt("bid_time_end");
            details.guardTimeStart = json.optInt("guard_time_start");
            details.guardTimeEnd = json.optInt("guard_time_end");
            details.actionRules = json.optInt("auction_rules");
            details.activityId = json.optInt("activity_id");
            details.bidStatus = json.optInt("bid_status");
            details.biddingStatus = json.optInt("bidding_status");
            details.bidResult = json.optInt("bid_result");
            details.bidder = json.optString("bidder");
            details.isHighest = json.optInt("is_highest");
            details.isOpenPrice = json.optInt("is_open_price");
            details.soldOut = json.optInt("sold_out");
            details.referencePrice = json.optDouble("reference_price", 0);
            details.maxPrice = json.optDouble("max_price", 0);
            details.minIncrease = json.optDouble("min_increase", 0);
            details.finalBiddingPrice = json.optDouble("final_bidding_price", 0);
            details.myBiddingPrice = json.optDouble("my_bidding_price", 0);
            details.myBiddingBail = json.optDouble("my_bidding_bail", 0);
            details.buyerQuota = json.optDouble("buyer_quota", 0);
            details.bailAmount = json.optDouble("bail", 0);
            details.bailRate = json.optInt("bail_rate");
            details.bailTaxType = json.optInt("bail_tax_type");
            details.operateTaxType = json.optInt("operate_tax_type");
            details.produreFee = json.optDouble("produre_fee", 0);
            details.produreFeeRate = json.optInt("produre_fee_rate");
            details.balance = json.optString("balance");
            details.collectCompanyName = json.optString("collect_company_name");
            details.collectAccount = json.optString("collect_account");
            details.accountAddress = json.optString("account_address");
            // is_trading_day is the last plain field. Price, dead line and images need more than
            // one step and follow.
            details.tradingDay = json.optInt("is_trading_day");
            // price is the one field read through NumberUtils.formatJsonField instead of an opt
            // call, so its text is whatever that helper returns for the price key.
            details.price = NumberUtils.formatJsonField(json, "price");
            // deadLine is set only when dead_line is present; otherwise it stays null, which the
            // Parcel encodes as -1.
            if (json.has("dead_line")) {
                // dead_line is read as int seconds and widened by 1000L, so 1600000000 becomes
                // 1600000000000 ms; a present but non-numeric value reads as 0 and gives the
                // epoch.
                details.deadLine = new Date(json.optInt("dead_line") * 1000L);
            }
            // Without a product_images array the image list stays null; with one, a new list is
            // made even if it ends up empty.
            JSONArray images = json.optJSONArray("product_images");
            if (images != null) {
                details.imageInfoArrayList = new ArrayList<ImageInfo>();
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.optJSONObject(i);
                    // Entries that are not JSON objects give null from optJSONObject and are
                    // skipped, so the list can be shorter than the array.
                    if (image == null) {
                        continue;
                    }
                    ImageInfo imageInfo = new ImageInfo();
                    // Each image keeps its id, full URL and small URL; missing keys become 0 or an
                    // empty string.
                    imageInfo.setImage_id(image.optInt("image_id"));
                    imageInfo.setImageUrl(image.optString("image_url"));
                    imageInfo.setSmallUrl(image.optString("small_url"));
                    details.imageInfoArrayList.add(imageInfo);
                }
                // imageUrl is never null here, since optString gives an empty string for a missing
                // image key, so isEmpty is enough. When image was empty and at least one image
                // parsed, the first image's small URL becomes the main image; for example, an
                // empty image with two parsed images takes the small URL of the first.
                if (details.imageUrl.isEmpty() && !details.imageInfoArrayList.isEmpty()) {
                    details.imageUrl = details.imageInfoArrayList.get(0).getSmallUrl();
                }
            }
            // The lot is returned with any field the reply lacked left at its default.
            return details;
        }
    };
}
