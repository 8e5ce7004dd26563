/*
 * Holds the data for one single-product order: delivery address, store, seller, logistics, prices,
 * product details, a sale way, a deadline and a quantity. BUILDER creates an empty instance and
 * then copies over only the keys that are present in the JSON object. Any absent key leaves its
 * field at null or 0. Each present key is read with a typed getter, so a value of the wrong type
 * makes build throw JSONException instead of being skipped.
 */
package com.belrilin.wang.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class OrderImmediatelyInfo extends EmptyModel implements JsonEntity {

    /**
     * The name of the address holder, set from "address_user".
     */
    private String addressUser;

    private String addressTel;

    private String address;

    private int productType;

    private int storeId;

    private String storeName;

    private String logo;

    /**
     * Set from "sell_uid".
     */
    private int sellUid;
    /**
     * 物流模式
     */
    private int logisticsMode;

    /**
     * Postage and the two prices are doubles, read with getDouble.
     */
    private double postage;

    private double totalPrice;
    /**
     * 商品id
     */
    private int productId;
    /**
     * 商品名称
     */
    private String name;

    private String image;

    /**
     * The single-product price, set from "pro_price". totalPrice is a separate value taken as-is
     * from "total_price" and not computed from it.
     */
    private double proPrice;

    /**
     * Set from "pro_num". It is kept apart from quantity, which comes from its own "quantity" key.
     */
    private int proNum;

    private int saleWay;

    /**
     * Built from a seconds value in the JSON. It stays null when "dead_line" is absent.
     */
    private Date deadLine;

    /**
     * 数量
     */
    private int quantity;

    public String getAddressUser() {
        return addressUser;
    }

    public void setAddressUser(String addressUser) {
        this.addressUser = addressUser;
    }

    public String getAddressTel() {
        return addressTel;
    }

    public void setAddressTel(String addressTel) {
        this.addressTel = addressTel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getLogo() {
        return logo;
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

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getProPrice() {
        return proPrice;
    }

    public void setProPrice(double proPrice) {
        this.proPrice = proPrice;
    }

    public int getProNum() {
        return proNum;
    }

    public void setProNum(int proNum) {
        this.proNum = proNum;
    }

    public int getSaleWay() {
        return saleWay;
    }

    public void setSaleWay(int saleWay) {
        this.saleWay = saleWay;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Date deadLine) {
        this.deadLine = deadLine;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Turns one order JSON object into an OrderImmediatelyInfo. The has checks make every key
     * optional, but a key that is present must hold a value its getter can convert, or the whole
     * build fails with JSONException.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject template) throws JSONException {
            OrderImmediatelyInfo result = new OrderImmediatelyInfo();
            // The has check keeps an absent key from throwing. Without it, getString would throw
            // and no order would be built.
            if (template.has("address_user")) {
                result.setAddressUser(template.getString("address_user"));
            }
            if (template.has("address_tel")) {
                result.setAddressTel(template.getString("address_tel"));
            }
            if (template.has("address")) {
                result.setAddress(template.getString("address"));
            }

            if (template.has("product_type")) {
                result.setProductType(template.getInt("product_type"));
            }
            if (template.has("store_id")) {
                result.setStoreId(template.getInt("store_id"));
            }
            if (template.has("store_name")) {
                result.setStoreName(template.getString("store_name"));
            }
            if (template.has("logo")) {
                result.setLogo(template.getString("logo"));
            }
            if (template.has("sell_uid")) {
                result.setSellUid(template.getInt("sell_uid"));
            }
            if (template.has("logistics_mode")) {
                result.setLogisticsMode(template.getInt("logistics_mode"));
            }
            if (template.has("postage")) {
                result.setPostage(template.getDouble("postage"));
            }

            // total_price is used as sent; nothing here checks it against pro_price, pro_num or
            // postage.
            if (template.has("total_price")) {
                result.setTotalPrice(template.getDouble("total_price"));
            }

            if (template.has("product_id")) {
                result.setProductId(template.getInt("product_id"));
            }
            if (template.has("name")) {
                result.setName(template.getString("name"));
            }
            if (template.has("image")) {
                result.setImage(template.getString("image"));
            }
            if (template.has("pro_price")) {
                result.setProPrice(template.getDouble("pro_price"));
            }
            if (template.has("pro_num")) {
                result.setProNum(template.getInt("pro_num"));
            }
            if (template.has("sale_way")) {
                result.setSaleWay(template.getInt("sale_way"));
            }
            if (template.has("dead_line")) {
                // "dead_line" holds seconds, and multiplying by the long 1000L keeps the product
                // in long. For example, 1500000000 becomes 1500000000000 milliseconds. With an int
                // multiplier, that value would overflow. The value is read with getInt, so it must
                // fit in an int.
                result.setDeadLine(new Date(template.getInt("dead_line") * 1000L));
            }
            if (template.has("quantity")) {
                result.setQuantity(template.getInt("quantity"));
            }
            return result;
        }
    };
}
