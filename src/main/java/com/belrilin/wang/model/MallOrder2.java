/*
 * Plain holder of order fields, set through setters and read through getters, with no parsing or
 * checks of its own. Ids are ints while the order number is a string. productList is null until
 * setProductList is called.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;

/**
 * The order fields that MallOrderDetails and MallOrderFees parse alike: the order, its store and
 * seller, the account the buyer pays into, and the products.
 */
public class MallOrder2 {

    /**
     * orderId is a numeric id and orderNo a separate string. Neither is checked against or derived
     * from the other.
     */
    private int orderId;
    private String orderNo;
    private int status;
    private String storeName;
    private int storeId;
    private String bankAccountName;
    private String bankAccount;
    private String openingBank;
    private int sellerUid;
    private ArrayList<MallOrderProduct> productList;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    /** The name of the account holder the buyer pays. */
    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public int getSellerUid() {
        return sellerUid;
    }

    public void setSellerUid(int sellerUid) {
        this.sellerUid = sellerUid;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public ArrayList<MallOrderProduct> getProductList() {
        return productList;
    }

    /**
     * Keeps the caller's list with no copy, so later changes to that list change this order too.
     */
    public void setProductList(ArrayList<MallOrderProduct> productList) {
        this.productList = productList;
    }
}
