/*
 * Carries the full detail record of one published parts item as it comes back from the server:
 * ids, location, quantity, deadline, phones, image data, status and message counters, a collected
 * flag and share texts. The static BUILDER turns one JSON object into an instance by mapping
 * snake_case keys onto the setters. writeToParcel and the Parcel constructor then move the same
 * fields between Android components. Those two methods share one fixed field order, so adding,
 * removing or reordering a field must be done the same way in both, or every later field is read
 * from the wrong slot.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class PublishCompomentDetails extends EmptyModel implements Parcelable, JsonEntity {
    /**
     * Stored as a long, but setProductId takes only an int and BUILDER parses product_id with
     * Integer.valueOf, so any value set through this class fits in int range.
     */
    private long productId;
    private String code;
    private int uid;//用户id
    private String title;//标题
    private int typeId;//零件类别id
    private int brandId;//品牌id
    private int modelId;//车型系列id
    private String city;//市
    private String province;//省
    private String county;
    private int quantity;//配货数量
    /**
     * Integer deadline read from the JSON key dead_line; it is separate from publishDeadLine, a
     * string that BUILDER never fills.
     */
    private int deadLine;//截止时间
    private String info;//描述
    /**
     * Single image record carried through the Parcel with writeParcelable; BUILDER leaves it null
     * and fills imageInfos instead.
     */
    private ImageInfo images;//图片信息
    private String serviceTel;
    private String brandName;
    /**
     * Built from the product_images array by BUILDER; it stays null, not empty, when that key is
     * missing or the array has no elements.
     */
    private ArrayList<ImageInfo> imageInfos;
    private int categoryId;
    private String contactTel;
    private String contactUser;
    private int status;
    /**
     * Filled from the JSON key messages.
     */
    private int messageCount;//消息数量
    private String publishDeadLine;
    private List<String> mPhotoList;// 图片地址
    private ArrayList<String> imageIdList;
    /**
     * Filled from the JSON key is_collected; stays 0 when that key is absent.
     */
    private int isCollect;
    private String proDetailUrl;
    private String shareInfo;//分享内容
    private String shareUrl; //分享路径
    /**
     * Filled from the JSON key share_image.
     */
    private String shareImgUrl;// 分享内容的图片路径
    /**
     * Filled from date_added with optInt, so a missing or non-numeric value becomes 0 instead of
     * throwing.
     */
    private int dateAdd;//发布时间
    private String shareTitle;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<String> getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(ArrayList<String> imageIdList) {
        this.imageIdList = imageIdList;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPublishDeadLine() {
        return publishDeadLine;
    }

    public void setPublishDeadLine(String publishDeadLine) {
        this.publishDeadLine = publishDeadLine;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContactUser() {
        return contactUser;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }

    public List<String> getmPhotoList() {
        return mPhotoList;
    }

    public void setmPhotoList(List<String> mPhotoList) {
        this.mPhotoList = mPhotoList;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    /**
     * Used by BUILDER; every field starts at its Java default, 0 or null, until a setter runs.
     */
    public PublishCompomentDetails() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the long productId first,
     * then code, uid, title and so on. A mismatch in type or position shifts every read that
     * follows.
     */
    protected PublishCompomentDetails(Parcel in) {
        productId = in.readLong();
        code = in.readString();
        uid = in.readInt();
        title = in.readString();
        typeId = in.readInt();
        brandId = in.readInt();
        modelId = in.readInt();
        city = in.readString();
        province = in.readString();
        county = in.readString();
        quantity = in.readInt();
        deadLine = in.readInt();
        info = in.readString();
        serviceTel = in.readString();
        // Passing ImageInfo's class loader lets the Parcel create the ImageInfo; a null written by
        // writeParcelable reads back as null.
        images = in.readParcelable(ImageInfo.class.getClassLoader());
        brandName = in.readString();
        // Rebuilds each element with ImageInfo.CREATOR; a null list written by writeTypedList
        // comes back as null, so null survives the round trip.
        imageInfos = in.createTypedArrayList(ImageInfo.CREATOR);
        categoryId = in.readInt();
        contactTel = in.readString();
        contactUser = in.readString();
        // String lists round-trip the same way: null stays null and an empty list stays empty.
        mPhotoList = in.createStringArrayList();
        status = in.readInt();
        messageCount = in.readInt();
        imageIdList = in.createStringArrayList();
        isCollect = in.readInt();
        proDetailUrl = in.readString();
        shareInfo = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
        dateAdd = in.readInt();
        shareTitle = in.readString();
        publishDeadLine = in.readString();
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public ArrayList<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(ArrayList<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public long getProductId() {
        return productId;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    /**
     * The int argument widens to the long field; with no long setter, a value beyond int range
     * cannot be set here.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(int deadLine) {
        this.deadLine = deadLine;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ImageInfo getImages() {
        return images;
    }

    public void setImages(ImageInfo images) {
        this.images = images;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor line by line, with each long, int,
        // string, list and the nested ImageInfo using the matching read call at the same position
        // there.
        dest.writeLong(productId);
        dest.writeString(code);
        dest.writeInt(uid);
        dest.writeString(title);
        dest.writeInt(typeId);
        dest.writeInt(brandId);
        dest.writeInt(modelId);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(county);
        dest.writeInt(quantity);
        dest.writeInt(deadLine);
        dest.writeString(info);
        dest.writeString(serviceTel);
        // flags is passed on so the nested ImageInfo gets the same write flags; a null images
        // field is written as null.
        dest.writeParcelable(images, flags);
        dest.writeString(brandName);
        dest.writeTypedList(imageInfos);
        dest.writeInt(categoryId);
        dest.writeString(contactTel);
        dest.writeString(contactUser);
        dest.writeStringList(mPhotoList);
        dest.writeInt(status);
        dest.writeInt(messageCount);
        dest.writeStringList(imageIdList);
        dest.writeInt(isCollect);
        dest.writeString(proDetailUrl);
        dest.writeString(shareInfo);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
        dest.writeInt(dateAdd);
        dest.writeString(shareTitle);
        dest.writeString(publishDeadLine);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PublishCompomentDetails> CREATOR = new Parcelable.Creator<PublishCompomentDetails>() {
        @Override
        public PublishCompomentDetails createFromParcel(Parcel in) {
            return new PublishCompomentDetails(in);
        }

        @Override
        public PublishCompomentDetails[] newArray(int size) {
            return new PublishCompomentDetails[size];
        }
    };

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getProDetailUrl() {
        return proDetailUrl;
    }

    public void setProDetailUrl(String proDetailUrl) {
        this.proDetailUrl = proDetailUrl;
    }

    public int getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(int dateAdd) {
        this.dateAdd = dateAdd;
    }

    /**
     * Builds an instance from one JSON object. Keys guarded by has are set only when present, so
     * missing keys leave 0 or null. Keys read with opt methods are always set. A key that is
     * present but holds the wrong type makes getInt, getString or getJSONArray throw
     * JSONException, and no instance is returned.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject data) throws JSONException {
            PublishCompomentDetails publishCompomentDetails = new PublishCompomentDetails();
            // product_id is read as text and then parsed, so both 42 and "42" give 42; text that
            // is not a whole number in int range throws NumberFormatException, which is not a
            // JSONException.
            if (data.has("product_id")) publishCompomentDetails.setProductId(Integer.valueOf(data.getString("product_id")));
            if (data.has("code")) publishCompomentDetails.setCode(data.getString("code"));
            // getInt accepts numbers and numeric strings, so 3.7 becomes 3 and "12" becomes 12;
            // any other value throws JSONException.
            if (data.has("uid")) publishCompomentDetails.setUid(data.getInt("uid"));
            if (data.has("title")) publishCompomentDetails.setTitle(data.getString("title"));
            if (data.has("info")) publishCompomentDetails.setInfo(data.getString("info"));
            if (data.has("type_id")) publishCompomentDetails.setTypeId(data.getInt("type_id"));
            if (data.has("brand_id")) publishCompomentDetails.setBrandId(data.getInt("brand_id"));
            if (data.has("model_id")) publishCompomentDetails.setModelId(data.getInt("model_id"));
            if (data.has("category_id")) publishCompomentDetails.setCategoryId(data.getInt("category_id"));
            if (data.has("province")) publishCompomentDetails.setProvince(data.getString("province"));
            if (data.has("city")) publishCompomentDetails.setCity(data.getString("city"));
            if (data.has("county"))
                publishCompomentDetails.setCounty(data.getString("county"));
            if (data.has("quantity")) publishCompomentDetails.setQuantity(data.getInt("quantity"));
            if (data.has("service_tel")) publishCompomentDetails.setServiceTel(data.getString("service_tel"));
            if (data.has("dead_line")) publishCompomentDetails.setDeadLine(data.getInt("dead_line"));
            if (data.has("status")) publishCompomentDetails.setStatus(data.getInt("status"));
            if (data.has("messages")) publishCompomentDetails.setMessageCount(data.getInt("messages"));
            if (data.has("is_collected")) publishCompomentDetails.setIsCollect(data.getInt("is_collected"));
            if (data.has("pro_detail_url")) publishCompomentDetails.setProDetailUrl(data.getString("pro_detail_url"));
            // Unlike the fields above, these five are always set: optInt gives 0 and optString
            // gives an empty string when the key is missing, so the share texts are never null
            // after BUILDER runs.
            publishCompomentDetails.setDateAdd(data.optInt("date_added"));
            publishCompomentDetails.setShareInfo(data.optString("share_info"));
            publishCompomentDetails.setShareUrl(data.optString("share_url"));
            publishCompomentDetails.setShareImgUrl(data.optString("share_image"));
            publishCompomentDetails.setShareTitle(data.optString("share_title"));
            // A product_images value that is not an array throws JSONException, and so does any
            // element that is not an object.
            if (data.has("product_images")) {
                JSONArray imageJas = data.getJSONArray("product_images");
                // An empty array skips this block and leaves imageInfos null rather than an empty
                // list.
                if (imageJas != null && imageJas.length() > 0) {
                    ArrayList<ImageInfo> infoArrayList = new ArrayList<>();
                    for (int i = 0; i < imageJas.length(); i++) {
                        JSONObject jsonObject = imageJas.getJSONObject(i);
                        if (jsonObject != null) {
                            ImageInfo imageInfo = new ImageInfo();
                            // Read with opt calls, so a missing image_id becomes 0 and missing
                            // URLs become empty strings.
                            imageInfo.setImage_id(jsonObject.optInt("image_id"));
                            imageInfo.setImageUrl(jsonObject.optString("image_url"));
                            imageInfo.setSmallUrl(jsonObject.optString("small_url"));
                            infoArrayList.add(imageInfo);
                        }
                    }
                    publishCompomentDetails.setImageInfos(infoArrayList);
                }
            }
            return publishCompomentDetails;
        }
    };
}
