/*
 * Parses one category object from JSON into a name, an id and a list of product summaries. BUILDER
 * turns each element of product_list into a ComponentDetails and stores the list through
 * setProducts. Because setProducts accepts any ProductSummary subtype, a subclass can supply its
 * own detail type.
 */
package com.belrilin.wang.model.home;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.model.ComponentDetails;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品类信息
 * 
 */
public class ProductCategory implements JsonEntity {
    /**
     * 品类名称
     */
    private String categoryName;
    /**
     * 品类Id
     */
    private int categoryId = -1;

    /**
     * Null until BUILDER sees a non-empty product_list; an empty array leaves it null rather than
     * empty.
     */
    private List<? extends ProductSummary> products;

    public List<? extends ProductSummary> getProducts() {
        return products;
    }

    public void setProducts(List<? extends ProductSummary> products) {
        this.products = products;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject jsonEntry) throws JSONException {
            ProductCategory model = new ProductCategory();
            model.setCategoryName(jsonEntry.optString("category_name"));

            // Guarded by has so a missing key keeps the -1 default instead of optInt's 0.
            if (jsonEntry.has("category_id")) {
                model.setCategoryId(jsonEntry.optInt("category_id"));
            }


            // getJSONArray throws JSONException when product_list is missing or is not an array,
            // so the key is required for the whole build to succeed.
            JSONArray jarrayProductList = jsonEntry.getJSONArray("product_list");
            if (jarrayProductList != null && jarrayProductList.length() > 0) {
                List<ComponentDetails> list = new ArrayList<ComponentDetails>();
                for (int i = 0; i < jarrayProductList.length(); i++) {
                    // Each element must be a JSON object; anything else makes the cast throw
                    // ClassCastException.
                    JSONObject jsonEntryList = (JSONObject) jarrayProductList.get(i);
                    if (jsonEntryList == null) {
                        continue;
                    }
                    ComponentDetails details = new ComponentDetails();

                    // Each field is copied only when its key exists, so absent keys keep the
                    // ComponentDetails defaults; the get calls still throw if a present value has
                    // the wrong type.
                    if (jsonEntryList.has("product_id")) {
                        details.setProductId(jsonEntryList.getLong("product_id"));
                    }

                    if (jsonEntryList.has("image")) {
                        details.setImageUrl(jsonEntryList.getString("image"));
                    }

                    if (jsonEntryList.has("price")) {
                        details.setPrice(NumberUtils.formatJsonField(jsonEntryList, "price"));
                    }

                    if (jsonEntryList.has("quantity")) {
                        details.setQuantity(jsonEntryList.getInt("quantity"));
                    }

                    if (jsonEntryList.has("name")) {
                        details.setTitle(jsonEntryList.getString("name"));
                    }
                    list.add(details);
                }
                model.setProducts(list);
            }


            return model;
        }
    };

}
