/*
 * Holds one car listing as flat fields, filled either by BUILDER from a JSON object or by CREATOR
 * when the object crosses a Parcel. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order, because a Parcel carries no field names. BUILDER sets every field it
 * reads directly on a fresh object, so nothing has to be called before it. A few getters are
 * derived: getContent gives the price and getLogo the image link. deletImgList is filled only
 * through a Parcel and never from JSON.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * A car for sale or auction: title, price and quantity, region and plate region, its type,
 * brand and model, its seller, and sharing. Parsed from the car list and detail replies.
 */
public class ChopDetatils implements Parcelable, Region2, JsonEntity {

    /**
     * productId is a long, read with optLong and written with writeLong, while every other id here
     * is an int. Changing its type means changing both parcel methods and BUILDER together.
     */
    private long productId;
    /**
     * uid has a setter but no getter, so it is only carried through JSON, the Parcel and setUid.
     */
    private int uid;
    private String title;
    /**
     * The price is kept as the server's text, not as a number, so no parsing or rounding happens
     * in this class. getContent returns this same string.
     */
    private String price;
    private int quantity;
    private String province;
    private String city;
    private String county;
    private String saleWay;
    private String imageUrl;
    private int addDate;
    /**
     * quickPostStatus, isQuickPost, auctionStatus, isAccident and isCancel are int flags copied as
     * sent. A missing key reads as 0, so 0 can mean either absent or a real 0.
     */
    private int quickPostStatus;
    private int isQuickPost;
    private int auctionStatus;
    private String info;
    private String serviceTel;
    private String linkMan;
    /**
     * The licence plate region is kept apart from province, city and county. Both sets are plain
     * strings copied from the reply with no check that they agree.
     */
    private String licensePlateProvince;
    private String licensePlateCity;
    private String licensePlateCounty;
    private int carType;
    private int typeId;
    private int brandId;
    private int modelId;
    private String code;
    private int isAccident;
    private int isCancel;
    private String recommendStoreId;
    /**
     * deletImgList has no JSON key in BUILDER and no setter, so after build it is null.
     * writeStringList and createStringArrayList carry a null list back as null.
     */
    private ArrayList<String> deletImgList;
    private String proDetailUrl;
    private String shareInfo;
    private String shareUrl;
    private String shareImgUrl;
    private String shareTitle;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProvince() {
        return province;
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

    public String getSaleWay() {
        return saleWay;
    }

    public void setSaleWay(String saleWay) {
        this.saleWay = saleWay;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAddDate(int addDate) {
        this.addDate = addDate;
    }

    public void setQuickPostStatus(int quickPostStatus) {
        this.quickPostStatus = quickPostStatus;
    }

    public void setIsQuickPost(int isQuickPost) {
        this.isQuickPost = isQuickPost;
    }

    public int getAuctionStatus() {
        return auctionStatus;
    }

    public String getInfo() {
        return info;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLicensePlateProvince() {
        return licensePlateProvince;
    }

    public String getLicensePlateCity() {
        return licensePlateCity;
    }

    public String getLicensePlateCounty() {
        return licensePlateCounty;
    }

    public int getCarType() {
        return carType;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getModelId() {
        return modelId;
    }

    public String getCode() {
        return code;
    }

    public int getIsAccident() {
        return isAccident;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public String getRecommendStoreId() {
        return recommendStoreId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object; it
     * may be null.
     */
    public ArrayList<String> getDeletImgList() {
        return deletImgList;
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

    /** The text shown under the title: the price. */
    public String getContent() {
        return price;
    }

    /**
     * Gives the main image link read from the "image" key.
     */
    public String getLogo() {
        return imageUrl;
    }

    /**
     * Fields keep Java defaults (0 and null) until set. BUILDER starts from this constructor and
     * then assigns each field it reads.
     */
    public ChopDetatils() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Values in a Parcel have no
     * names, so moving one line here without moving the matching line in writeToParcel shifts
     * every later field.
     */
    protected ChopDetatils(Parcel in) {
        productId = in.readLong();
        uid = in.readInt();
        title = in.readString();
        price = in.readString();
        quantity = in.readInt();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        saleWay = in.readString();
        imageUrl = in.readString();
        addDate = in.readInt();
        quickPostStatus = in.readInt();
        isQuickPost = in.readInt();
        auctionStatus = in.readInt();
        info = in.readString();
        serviceTel = in.readString();
        linkMan = in.readString();
        licensePlateProvince = in.readString();
        licensePlateCity = in.readString();
        licensePlateCounty = in.readString();
        carType = in.readInt();
        typeId = in.readInt();
        brandId = in.readInt();
        modelId = in.readInt();
        code = in.readString();
        isAccident = in.readInt();
        isCancel = in.readInt();
        recommendStoreId = in.readString();
        // createStringArrayList returns a new list, or null when a null list was written.
        deletImgList = in.createStringArrayList();
        proDetailUrl = in.readString();
        shareInfo = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
        shareTitle = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor. A new field must go in at
        // the same place in both methods.
        dest.writeLong(productId);
        dest.writeInt(uid);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeInt(quantity);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(saleWay);
        dest.writeString(imageUrl);
        dest.writeInt(addDate);
        dest.writeInt(quickPostStatus);
        dest.writeInt(isQuickPost);
        dest.writeInt(auctionStatus);
        dest.writeString(info);
        dest.writeString(serviceTel);
        dest.writeString(linkMan);
        dest.writeString(licensePlateProvince);
        dest.writeString(licensePlateCity);
        dest.writeString(licensePlateCounty);
        dest.writeInt(carType);
        dest.writeInt(typeId);
        dest.writeInt(brandId);
        dest.writeInt(modelId);
        dest.writeString(code);
        dest.writeInt(isAccident);
        dest.writeInt(isCancel);
        dest.writeString(recommendStoreId);
        // writeStringList stores the length first, or -1 for a null list, which the reader turns
        // back into null.
        dest.writeStringList(deletImgList);
        dest.writeString(proDetailUrl);
        dest.writeString(shareInfo);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
        dest.writeString(shareTitle);
    }

    /**
     * The Parcelable mechanism looks up the static CREATOR field by name to rebuild objects.
     * createFromParcel hands the work to the protected constructor.
     */
    public static final Creator<ChopDetatils> CREATOR = new Creator<ChopDetatils>() {
        @Override
        public ChopDetatils createFromParcel(Parcel in) {
            return new ChopDetatils(in);
        }

        @Override
        public ChopDetatils[] newArray(int size) {
            // Gives an array of nulls of the asked size, for the framework to fill.
            return new ChopDetatils[size];
        }
    };


    /**
     * Reads one item of a product list or a product detail reply.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public ChopDetatils build(JSONObject json) throws JSONException {
            // Every field is read with an opt method, so a missing or wrongly typed key never
            // throws. Numbers fall back to 0 and text to optString's empty default, so text fields
            // are not null after build, unlike after the no-arg constructor.
            ChopDetatils details = new ChopDetatils();
            details.productId = json.optLong("product_id");
            details.uid = json.optInt("uid");
            details.title = json.optString("title");
            details.price = json.optString("price");
            details.quantity = json.optInt("quantity");
            details.province = json.optString("province");
            details.city = json.optString("city");
            details.county = json.optString("county");
            details.saleWay = json.optString("sale_way");
            // Several JSON keys differ from the field names: "image" goes to imageUrl,
            // "date_added" to addDate, "contact_tel" to serviceTel, "contact_user" to linkMan,
            // "authcode" to code and "share_image" to shareImgUrl.
            details.imageUrl = json.optString("image");
            // date_added is kept as a raw int and is not turned into a date here.
            details.addDate = json.optInt("date_added");
            details.quickPostStatus = json.optInt("quick_post_status");
            details.isQuickPost = json.optInt("is_quick_post");
            details.auctionStatus = json.optInt("auction_status");
            details.info = json.optString("info");
            details.serviceTel = json.optString("contact_tel");
            details.linkMan = json.optString("contact_user");
            details.licensePlateProvince = json.optString("license_plate_province");
            details.licensePlateCity = json.optString("license_plate_city");
            details.licensePlateCounty = json.optString("license_plate_county");
            details.carType = json.optInt("car_type");
            details.typeId = json.optInt("type_id");
            details.brandId = json.optInt("brand_id");
            details.modelId = json.optInt("model_id");
            details.code = json.optString("authcode");
            details.isAccident = json.optInt("is_accident");
            details.isCancel = json.optInt("is_cancel");
            details.recommendStoreId = json.optString("recommend_store_id");
            details.proDetailUrl = json.optString("pro_detail_url");
            details.shareInfo = json.optString("share_info");
            details.shareUrl = json.optString("share_url");
            details.shareImgUrl = json.optString("share_image");
            details.shareTitle = json.optString("share_title");
            return details;
        }
    };
}
