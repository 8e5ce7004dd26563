/*
 * Holds one part listing, filled by BUILDER from a JSON object or by CREATOR from a Parcel. getId,
 * getContent, getCategory and getLogo answer from its own fields. The Parcel constructor and
 * writeToParcel must visit the same fields in the same order. The only field that is neither
 * primitive nor String, deadLine, travels in the Parcel as epoch milliseconds, with -1 meaning
 * null. BUILDER makes a Date from the "dead_line" seconds only when that key exists, and it leaves
 * deleteImageId and sourceUi unset.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrilin.wang.model.home.ProductSummary;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * A part for sale: what it is, its price and stock, where it is, its seller and store, and
 * sharing. Parsed from the product list and detail replies.
 */
public class ComponentDetails implements Parcelable, ProductSummary, Region2, JsonEntity {

    private long productId;
    private int uid;
    private String title;
    private String price;
    private int quantity;
    private String province;
    private String city;
    private String county;
    private String address;
    private int goodRate;
    /**
     * status holds the value of the "auction_status" key; there is no "status" key read.
     */
    private int status;
    /**
     * dateAdded is the raw int from "date_added". Unlike deadLine, it is not made into a Date.
     */
    private int dateAdded;
    /**
     * deadLine stays null when the reply has no "dead_line" key, or when a null date was
     * parcelled.
     */
    private Date deadLine;
    private String imageUrl;
    private String info;
    private int categoryId;
    private int categoryFid;
    private int brandId;
    private String oemCode;
    /**
     * pendingStatus comes from the "if_pending" key and productOriginal from "pro_original".
     */
    private int pendingStatus;
    private int productOriginal;
    private String storeId;
    private String contactUser;
    private String contactTel;
    /**
     * deleteImageId and sourceUi are never read from JSON and have no setters, so only a Parcel
     * fills them. After build they are null.
     */
    private ArrayList<String> deleteImageId;
    /**
     * messageCount comes from the "messages" key.
     */
    private int messageCount;
    private int salesNum;
    private int soldOut;
    private String proDetailUrl;
    private String sourceUi;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateAdded(int dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInfo() {
        return info;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryFid() {
        return categoryFid;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getOemCode() {
        return oemCode;
    }

    public int getPendingStatus() {
        return pendingStatus;
    }

    public int getProductOriginal() {
        return productOriginal;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getContactUser() {
        return contactUser;
    }

    /**
     * Returns the stored list itself, not a copy; it may be null.
     */
    public ArrayList<String> getDeleteImageId() {
        return deleteImageId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public int getSoldOut() {
        return soldOut;
    }

    public String getProDetailUrl() {
        return proDetailUrl;
    }

    public String getSourceUi() {
        return sourceUi;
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

    /**
     * getGood_rate and setGood_rate read and write goodRate, and getContact_tel reads contactTel.
     * These names differ from their fields, so a rename of the field does not show in them.
     */
    public int getGood_rate() {
        return goodRate;
    }

    public void setGood_rate(int goodRate) {
        this.goodRate = goodRate;
    }

    public String getContact_tel() {
        return contactTel;
    }

    @Override
    public long getId() {
        return productId;
    }

    @Override
    public String getContent() {
        // Returns the description text from "info", whereas in ChopDetatils the content is the
        // price.
        return info;
    }

    @Override
    public String getCategory() {
        // Always returns null, even though categoryId and categoryFid are stored, so callers must
        // handle null.
        return null;
    }

    @Override
    public String getLogo() {
        // Returns the main image link from the "image" key.
        return imageUrl;
    }

    public ComponentDetails() {
    }

    protected ComponentDetails(Parcel in) {
        productId = in.readLong();
        uid = in.readInt();
        title = in.readString();
        price = in.readString();
        quantity = in.readInt();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        goodRate = in.readInt();
        status = in.readInt();
        dateAdded = in.readInt();
        // The deadline comes back as a long, and -1 is the marker writeToParcel uses for a null
        // date. A date exactly one millisecond before the epoch would therefore come back as null.
        long deadLineTime = in.readLong();
        deadLine = deadLineTime == -1 ? null : new Date(deadLineTime);
        imageUrl = in.readString();
        info = in.readString();
        categoryId = in.readInt();
        categoryFid = in.readInt();
        brandId = in.readInt();
        oemCode = in.readString();
        pendingStatus = in.readInt();
        productOriginal = in.readInt();
        storeId = in.readString();
        contactUser = in.readString();
        contactTel = in.readString();
        deleteImageId = in.createStringArrayList();
        messageCount = in.readInt();
        salesNum = in.readInt();
        soldOut = in.readInt();
        proDetailUrl = in.readString();
        sourceUi = in.readString();
        shareInfo = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
        shareTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeInt(uid);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeInt(quantity);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeInt(goodRate);
        dest.writeInt(status);
        dest.writeInt(dateAdded);
        // Writes -1 for a missing deadline so the slot is always filled and later reads keep their
        // place. The Parcel constructor checks for the same -1.
        dest.writeLong(deadLine == null ? -1 : deadLine.getTime());
        dest.writeString(imageUrl);
        dest.writeString(info);
        dest.writeInt(categoryId);
        dest.writeInt(categoryFid);
        dest.writeInt(brandId);
        dest.writeString(oemCode);
        dest.writeInt(pendingStatus);
        dest.writeInt(productOriginal);
        dest.writeString(storeId);
        dest.writeString(contactUser);
        dest.writeString(contactTel);
        // deleteImageId may be null here. writeStringList stores that as -1, and
        // createStringArrayList returns null for it.
        dest.writeStringList(deleteImageId);
        dest.writeInt(messageCount);
        dest.writeInt(salesNum);
        dest.writeInt(soldOut);
        dest.writeString(proDetailUrl);
        dest.writeString(sourceUi);
        dest.writeString(shareInfo);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
        dest.writeString(shareTitle);
    }

    /**
     * Rebuilds objects through the protected Parcel constructor; newArray gives an array of nulls.
     */
    public static final Creator<ComponentDetails> CREATOR = new Creator<ComponentDetails>() {
        @Override
        public ComponentDetails createFromParcel(Parcel in) {
            return new ComponentDetails(in);
        }

        @Override
        public ComponentDetails[] newArray(int size) {
            return new ComponentDetails[size];
        }
    };


    /**
     * Reads one item of a product list or a product detail reply.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public ComponentDetails build(JSONObject json) throws JSONException {
            // All reads use opt methods, so missing keys give 0 or optString's empty default
            // rather than an exception. The declared JSONException is never thrown by these lines.
            ComponentDetails details = new ComponentDetails();
            details.productId = json.optLong("product_id");
            details.uid = json.optInt("uid");
            details.title = json.optString("title");
            details.price = json.optString("price");
            details.quantity = json.optInt("quantity");
            details.province = json.optString("province");
            details.city = json.optString("city");
            details.county = json.optString("county");
            details.address = json.optString("address");
            details.goodRate = json.optInt("good_rate");
            details.status = json.optInt("auction_status");
            details.dateAdded = json.optInt("date_added");
            details.imageUrl = json.optString("image");
            details.info = json.optString("info");
            details.categoryId = json.optInt("category_id");
            details.categoryFid = json.optInt("category_fid");
            details.brandId = json.optInt("brand_id");
            details.oemCode = json.optString("oem_code");
            details.pendingStatus = json.optInt("if_pending");
            details.productOriginal = json.optInt("pro_original");
            details.storeId = json.optString("store_id");
            details.contactUser = json.optString("contact_user");
            details.contactTel = json.optString("contact_tel");
            details.messageCount = json.optInt("messages");
            details.salesNum = json.optInt("sales_num");
            details.soldOut = json.optInt("sold_out");
            details.proDetailUrl = json.optString("pro_detail_url");
            details.shareInfo = json.optString("share_info");
            details.shareUrl = json.optString("share_url");
            details.shareImgUrl = json.optString("share_image");
            details.shareTitle = json.optString("share_title");
            // has is checked first so that a missing key leaves deadLine null rather than set to
            // the epoch. The value is in seconds: for 1700000000 the 1000L makes the product a
            // long, 1700000000000 ms, where int arithmetic would overflow. A present but
            // non-numeric value reads as 0 and gives the epoch.
            if (json.has("dead_line")) {
                details.deadLine = new Date(json.optInt("dead_line") * 1000L);
            }
            return details;
        }
    };
}
