/*
 * Gathers the state that the store kinds share behind one abstract base, which as a ProductSummary
 * answers title and logo from its own fields. The fields are protected so each subclass's parser
 * and Parcel code can fill them directly, and the setters here are plain assignments. Three
 * address fields and the pay type double as share data and sales count, so the getters and setters
 * for them do not share names.
 */
package com.belrilin.wang.model;

import android.os.Parcelable;

import com.belrilin.wang.model.home.ProductSummary;

import app.net.JsonEntity;

/**
 * The store fields that WasteStoreDetails, ChopStoreDetatils, ComponentStoreDetails and MyShopList
 * share; each subclass parses, parcels and says its kind itself.
 */
public abstract class StoreDetail implements ProductSummary, Parcelable, JsonEntity {

    protected int position;
    protected String title;
    protected String logo;
    protected String address;
    protected String storeName;
    protected String bankAccount;
    /**
     * status, level, storeType and licenceType are int codes stored as given, with no checks in
     * the setters.
     */
    protected int status;
    protected int level;
    protected int storeType;
    protected int payType;
    protected int licenceType;
    protected String province;
    protected String city;
    protected String county;
    protected String intro;

    /** The store kind: 3 is a waste store. */
    public abstract int getKind();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * getTitle and getLogo satisfy ProductSummary by returning title and logo unchanged.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    /** The sales count, which the store parsers keep here. */
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(int licenceType) {
        this.licenceType = licenceType;
    }

    /** The share text, which the parsers keep in the store's province field. */
    public String getShareText() {
        return province;
    }

    /**
     * Writes the field getShareText reads, so this is the setter for the share text; setCity and
     * setCounty likewise feed getShareUrl and getShareImage.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /** The share link, kept in the store's city field. */
    public String getShareUrl() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The share image, kept in the store's county field. */
    public String getShareImage() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
