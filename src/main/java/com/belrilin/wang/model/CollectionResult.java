/*
 * Parses a collection response into a message and a list of CollectionDetails built from either
 * the product_list or the store_list array. BUILDER reads the message first and hands it to
 * parseItems, which turns each array element into a CollectionDetails by copying only the keys
 * that element has. An element that fails to parse is logged and dropped while the rest are kept,
 * so the list can be shorter than the array.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class CollectionResult implements JsonEntity {

    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject json) throws JSONException {
            CollectionResult collectionResult = new CollectionResult();
            // getString throws JSONException when message is absent, which aborts the whole build.
            // Unlike the item keys, there is no fallback here.
            String s = json.getString("message");
            collectionResult.setMessage(s);
            // product_list is used when both arrays exist. With neither array present, items stays
            // null rather than becoming an empty list.
            if (json.has("product_list")) {
                ArrayList<CollectionDetails> list = parseItems(
                        new ArrayList<CollectionDetails>(),
                        json.getJSONArray("product_list"), s);
                collectionResult.setItems(list);
            } else if (json.has("store_list")) {
                ArrayList<CollectionDetails> list = parseItems(
                        new ArrayList<CollectionDetails>(),
                        json.getJSONArray("store_list"), s);
                collectionResult.setItems(list);
            }
            return collectionResult;
        }

        // Appends to the list it is given and returns that same list. A null or empty array leaves
        // it unchanged, so callers here get an empty list back.
        private ArrayList<CollectionDetails> parseItems(
                ArrayList<CollectionDetails> list, JSONArray array, String message) {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // The cast throws ClassCastException for an element that is not an object.
                        // The catch below turns that into a skipped element.
                        JSONObject json = (JSONObject) array.get(i);
                        CollectionDetails title = new CollectionDetails();
                        // Each key is copied only when present, so an absent key leaves its field
                        // at the default. A present key whose value the get call cannot convert
                        // still throws, and the whole element is dropped.
                        if (json.has("product_id")) {
                            title.setProductId(json.optLong("product_id"));
                        }
                        if (json.has("product_type")) {
                            title.setProductType(json.getInt("product_type"));
                        }
                        if (json.has("province")) {
                            title.setProvince(json.getString("province"));
                        }
                        if (json.has("city")) {
                            title.setCity(json.getString("city"));
                        }
                        if (json.has("county")) {
                            title.setCounty(json.getString("county"));
                        }
                        if (json.has("title")) {
                            title.setTitle(json.getString("title"));
                        }
                        if (json.has("product_id")) {
                            title.setProductId(json.getLong("product_id"));
                        }
                        if (json.has("image")) {
                            title.setImage(json.getString("image"));
                        }
                        if (json.has("image_small")) {
                            title.setSmallImage(json.getString("image_small"));
                        }
                        if (json.has("price")) {
                            title.setPrice(json.getDouble("price"));
                        }
                        if (json.has("good_rate")) {
                            title.setGoodRate(json.getInt("good_rate"));
                        }
                        if (json.has("sales_num")) {
                            title.setSalesNum(json.getInt("sales_num"));
                        }
                        if (json.has("store_id")) {
                            title.setStoreId(json.getLong("store_id"));
                        }
                        if (json.has("name")) {
                            title.setName(json.getString("name"));
                        }
                        if (json.has("logo")) {
                            title.setLogo(json.getString("logo"));
                        }
                        if (json.has("intro")) {
                            title.setIntro(json.getString("intro"));
                        }
                        if (json.has("tel")) {
                            title.setTel(json.getString("tel"));
                        }
                        if (json.has("sales_count")) {
                            title.setSalesCount(json.getInt("sales_count"));
                        }
                        if (json.has("rate")) {
                            title.setRate(json.getInt("rate"));
                        }
                        if (json.has("sale_way")) {
                            title.setSaleWay(json.getString("sale_way"));
                        }
                        if (json.has("the_way")) {
                            title.setTheWay(json.getInt("the_way"));
                        }
                        if (json.has("store_type")) {
                            title.setStoreType(json.getInt("store_type"));
                        }
                        if (json.has("collect_id")) {
                            title.setCollectId(json.getInt("collect_id"));
                        }
                        // The flag depends only on the response message, not on the element, so
                        // every element in one response gets the same value.
                        if (message != null && message.equals("")) {
                            title.setIsCollected(1);
                        } else {
                            title.setIsCollected(0);
                        }
                        // The entry is added only after all keys are read, so a failure partway
                        // leaves no half-filled entry in the list.
                        list.add(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }
    };
    private String message;
    private List<CollectionDetails> items;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CollectionDetails> getItems() {
        return items;
    }

    public void setItems(List<CollectionDetails> items) {
        this.items = items;
    }
}
