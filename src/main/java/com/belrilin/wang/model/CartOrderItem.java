/*
 * Collects, through setters, one store's share of an order built from the cart, one object per
 * store. The object has no logic; each value is stored exactly as given. Until something is set,
 * ids stay 0 and strings stay null, and nothing here checks them.
 */
package com.belrilin.wang.model;

import java.util.List;

/**
 * One store's part of an order placed from the cart: the cart ids, the store and seller, the
 * delivery mode, pay type and the buyer's message.
 */
public class CartOrderItem {

    private List<Integer> cartIds;
    private int shopId;
    private int productType;
    private int sellUid;
    private int deliveryMode;
    private String storeName;
    private String payType;
    private String message;
    private String postage;

    public List<Integer> getCartIds() {
        return cartIds;
    }

    /**
     * The same list object is stored, not copied, so later changes the caller makes to it show up
     * in this item too.
     */
    public void setCartIds(List<Integer> cartIds) {
        this.cartIds = cartIds;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getSellUid() {
        return sellUid;
    }

    public void setSellUid(int sellUid) {
        this.sellUid = sellUid;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostage() {
        return postage;
    }

}
