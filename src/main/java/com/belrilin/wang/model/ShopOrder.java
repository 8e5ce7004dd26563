/*
 * Holds one store's share of a checkout as a plain bean: every field is set and read through its
 * accessor, with no checks or derived values, so the totals, postage and item count are whatever
 * the caller stores. logo and totalProNum have setters only.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;

/**
 * One store of a checkout: the store and seller, how it delivers (logistics mode 2 is pickup),
 * its postage and totals, and the cart items bought from it.
 */
public class ShopOrder {

    private int productType;
    private int storeId;
    private String storeName;
    private String logo;
    private int sellUid;
    private int logisticsMode;
    /**
     * postage and totalPrice are separate fields; nothing here adds one to the other.
     */
    private double postage;
    private double totalPrice;
    private int totalProNum;
    /**
     * The list is stored by reference: the setter keeps the caller's list and the getter hands
     * back that same object, so changes made through either are seen by both.
     */
    private ArrayList<ProductItem> productList;

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSellUid() {
        return sellUid;
    }

    public void setSellUid(int sellUid) {
        this.sellUid = sellUid;
    }

    public int getLogisticsMode() {
        return logisticsMode;
    }

    public void setLogisticsMode(int logisticsMode) {
        this.logisticsMode = logisticsMode;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalProNum(int totalProNum) {
        this.totalProNum = totalProNum;
    }

    public ArrayList<ProductItem> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductItem> productList) {
        this.productList = productList;
    }

}
