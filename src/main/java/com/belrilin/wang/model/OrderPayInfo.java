/*
 * Holds the data for a multi-store payment: one delivery address and a list of per-store orders,
 * each with its own product list. BUILDER reads the address keys and then hands the "store_list"
 * array to parseStores. parseStores builds one ShopOrder per element and one ProductItem per
 * product. A JSONException inside one store is caught and printed, and that store is left out,
 * while the other stores are still parsed. An exception in the address keys is not caught and
 * makes build throw.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class OrderPayInfo extends EmptyModel implements JsonEntity {

    private String addressUser;

    private String addressTel;

    private String address;

    /**
     * Stays null when the JSON has no "store_list" key. It is an empty list when the key holds an
     * empty array.
     */
    private List<ShopOrder> storeList;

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

    public List<ShopOrder> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<ShopOrder> storeList) {
        this.storeList = storeList;
    }

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject template) throws JSONException {
            OrderPayInfo result = new OrderPayInfo();
            if(template.has("address_user")) {
                result.setAddressUser(template.getString("address_user"));
            }
            if(template.has("address_tel")) {
                result.setAddressTel(template.getString("address_tel"));
            }
            if(template.has("address")) {
                result.setAddress(template.getString("address"));
            }

            // Only entered when the key exists. getJSONArray throws JSONException if the value is
            // not an array.
            if(template.has("store_list")) {
                JSONArray jsonArray = template.getJSONArray("store_list");
                ArrayList<ShopOrder> shopOrders = new ArrayList<ShopOrder>();
                // parseStores returns the same ArrayList it was given, so the cast back to
                // ArrayList holds.
                shopOrders = (ArrayList)parseStores(shopOrders, jsonArray);
                result.setStoreList(shopOrders);

            }
            return result;
        }

        // Appends parsed stores to result and returns that same list. A null or empty array
        // returns it unchanged.
        private List<ShopOrder> parseStores(ArrayList<ShopOrder> result, JSONArray jsonArray) {
            if(jsonArray == null || jsonArray.length() <= 0) {
                return result;
            }

            for(int i = 0; i < jsonArray.length(); i++) {
                // The try covers one store at a time. A bad field skips only that store, because
                // result.add is reached only after the whole store and its products are parsed.
                try {
                    JSONObject eachObject = (JSONObject)jsonArray.get(i);
                    ShopOrder shopOrder = new ShopOrder();

                    if(eachObject.has("product_type")) {
                        shopOrder.setProductType(eachObject.getInt("product_type"));
                    }
                    if(eachObject.has("store_id")) {
                        shopOrder.setStoreId(eachObject.getInt("store_id"));
                    }
                    if(eachObject.has("store_name")) {
                        shopOrder.setStoreName(eachObject.getString("store_name"));
                    }
                    if(eachObject.has("logo")) {
                        shopOrder.setLogo(eachObject.getString("logo"));
                    }
                    if(eachObject.has("sell_uid")) {
                        shopOrder.setSellUid(eachObject.getInt("sell_uid"));
                    }
                    if(eachObject.has("logistics_mode")) {
                        shopOrder.setLogisticsMode(eachObject.getInt("logistics_mode"));
                    }
                    if(eachObject.has("postage")) {
                        shopOrder.setPostage(eachObject.getDouble("postage"));
                    }
                    if(eachObject.has("total_price")) {
                        shopOrder.setTotalPrice(eachObject.getDouble("total_price"));
                    }
                    if(eachObject.has("total_pro_num")) {
                        shopOrder.setTotalProNum(eachObject.getInt("total_pro_num"));
                    }
                    // A missing or empty "product_list" leaves the store's product list unset.
                    if(eachObject.has("product_list")) {
                        JSONArray productList = eachObject.getJSONArray("product_list");
                        if(productList != null && productList.length() > 0) {
                            ArrayList<ProductItem> cartItems = new ArrayList<ProductItem>();
                            // A JSONException from any one product ends parsing of the whole
                            // store, not just that product.
                            for(int j = 0; j < productList.length(); j++) {
                                JSONObject eachProduct = (JSONObject)productList.get(j);
                                ProductItem cartItem = new ProductItem();
                                if(eachProduct.has("mall_cart_id")) {
                                    cartItem.setId(eachProduct.getInt("mall_cart_id"));
                                }
                                if(eachProduct.has("product_id")) {
                                    // ProductItem fields are reused: product_id is kept in
                                    // createTime, image in spec, sale_way in note, quantity in
                                    // status.
                                    cartItem.setCreateTime(eachProduct.getLong("product_id"));
                                }
                                if(eachProduct.has("title")) {
                                    // If both "title" and "name" are present, the later "name"
                                    // overwrites this value.
                                    cartItem.setName(eachProduct.getString("title"));
                                }
                                if(eachProduct.has("image")) {
                                    cartItem.setSpec(eachProduct.getString("image"));
                                }
                                if(eachProduct.has("pro_price")) {
                                    cartItem.setPrice(eachProduct.getDouble("pro_price"));
                                }
                                if(eachProduct.has("pro_num")) {
                                    cartItem.setQuantity(eachProduct.getInt("pro_num"));
                                }
                                if(eachProduct.has("name")) {
                                    cartItem.setName(eachProduct.getString("name"));
                                }
                                if(eachProduct.has("dead_line")) {
                                    // Seconds are turned into milliseconds using a long
                                    // multiplier. For example, 1600000000 becomes 1600000000000.
                                    cartItem.setAddDate(new Date(eachProduct.getInt("dead_line") * 1000L));
                                }
                                if(eachProduct.has("sale_way")) {
                                    // The sale way is read as a string here, while
                                    // OrderImmediatelyInfo reads the same key as an int.
                                    cartItem.setNote(eachProduct.getString("sale_way"));
                                }
                                if(eachProduct.has("quantity")) {
                                    cartItem.setStatus(eachProduct.getInt("quantity"));
                                }
                                cartItems.add(cartItem);
                            }
                            shopOrder.setProductList(cartItems);
                        }
                    }
                    // Added only after the store and all of its products parsed without exception.
                    result.add(shopOrder);
                } catch (JSONException e) {
                    // The failing store is dropped, and the loop goes on with the next index.
                    e.printStackTrace();
                }
            }
            return result;
        }
    };
}
