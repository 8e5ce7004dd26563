/*
 * Plain holder for one home page lot, with no JSON or Parcel code of its own. Every field is set
 * and read only through its accessors, and each starts as 0 or null until set.
 */
package com.belrilin.wang.model;

/**
 * A lot shown on the home page: title, stock, unit price, delivery way (1 is a warehouse
 * receipt), whether it is hot, and its area (address holds the area code, areaText its name).
 */
public class IntroProduct {

    private int productId;
    private String title;
    /**
     * info has a setter but no getter, so it can be stored but not read back through this class.
     */
    private String info;
    private String address;
    /**
     * quantity and price are strings, so they are kept as given and are not compared or summed
     * here.
     */
    private String quantity;
    private String price;
    private int deliveryWay;
    /**
     * isHot is an int rather than a boolean, and any value is stored as given with no range check.
     */
    private int isHot;
    private String areaText;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(int deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getAreaText() {
        return areaText;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

}
