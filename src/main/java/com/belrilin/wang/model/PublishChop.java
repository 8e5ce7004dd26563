/*
 * Holds the form data for one parts order: the int flags isCancel, isQuickPost and isAccident, a
 * user id, type, brand and model ids, a province/city/county location, a price kept as text, a
 * quantity, a description, a contact name and phone, and a list of photo addresses. Callers fill
 * it through setters and read it back through getters, and no method here checks or converts any
 * value. It also declares Parcelable with a static CREATOR, and the three location getters
 * implement interface methods.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.net.JsonEntity;

public class PublishChop implements Parcelable, Region2, JsonEntity {

    /**
     * Starts at 1, so a freshly built instance counts as new until setIsCancel changes it; every
     * other int field starts at the Java default 0.
     */
    private int isCancel = 1;// 是否取消配货单0：取消,1:新建
    private int isQuickPost;
    private int isAccident;// 是否紧急零件 0，1
    private int uid;// 用户id
    private String title;// 标题
    private int typeId;// 零件类别id
    private int brandId;// 品牌id
    private int modelId;// 车型系列id
    private String province;// 省
    private String city;// 市
    private String county;// 区
    /**
     * Kept as text and never parsed here, so any string, including null or an empty one, is
     * accepted.
     */
    private String price; // 配货单价格
    private int quantity;// 配货数量
    private String info;// 描述
    private String contactTel;
    private String contactUser;

    /**
     * The setter stores the list reference it is given and the getter hands back that same list,
     * so later changes by a caller show through; it is null until set.
     */
    private List<String> mPhotoList;// 图片地址

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getIsQuickPost() {
        return isQuickPost;
    }

    public void setIsQuickPost(int isQuickPost) {
        this.isQuickPost = isQuickPost;
    }

    public int getIsAccident() {
        return isAccident;
    }

    public void setIsAccident(int isAccident) {
        this.isAccident = isAccident;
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

    /**
     * These getters override interface methods and return the stored value as is, which is null
     * until the matching setter runs.
     */
    @Override
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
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

    public String getContactUser() {
        return contactUser;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }

    public List<String> getPhotoList() {
        return mPhotoList;
    }

    public void setPhotoList(List<String> photoList) {
        mPhotoList = photoList;
    }

    /**
     * Returning 0 declares that the parcelled form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 不写入任何字段
    }

    private void readFromParcel(Parcel in) {
        // 不读取任何字段
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds an instance from a Parcel, so
     * it must stay public, static and named this way.
     */
    @SuppressWarnings("unused")
    public final static Parcelable.Creator<PublishChop> CREATOR = new Parcelable.Creator<PublishChop>() {
        public PublishChop createFromParcel(Parcel in) {
            return new PublishChop(in);
        }

        public PublishChop[] newArray(int size) {
            return new PublishChop[size];
        }
    };

    /**
     * Private, so CREATOR is the only way to build an instance from a Parcel.
     */
    private PublishChop(Parcel in) {
        readFromParcel(in);
    }
}
