/*
 * Holds an unread message count, a service phone, a list of loan products and a list of adverts,
 * all built from one server JSON object by BUILDER.parseFromJson. Each nested array becomes a
 * fresh ArrayList of LoanProduct or AdvInfo, with fields copied through their setters one by one.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class FinanceHomeInfo extends EmptyModel implements JsonEntity {
    private int unreadMessage;
    private String serviceTel;
    /**
     * productList and advertList stay null when their key is absent, and become a list (possibly
     * empty) when the key is present. A null therefore means the server sent no such key.
     */
    private ArrayList<LoanProduct> productList;
    private ArrayList<AdvInfo>advertList;

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public ArrayList<LoanProduct> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<LoanProduct> productList) {
        this.productList = productList;
    }

    public ArrayList<AdvInfo> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(ArrayList<AdvInfo> advertList) {
        this.advertList = advertList;
    }

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public Object build(JSONObject json) throws JSONException {
            return parseFromJson(json);
        }

        public JsonEntity parseFromJson(JSONObject jsonObject) throws JSONException {
            FinanceHomeInfo instance=new FinanceHomeInfo();
            // The key is unread_messages, plural, mapped to unreadMessage; a missing key gives 0.
            instance.setUnreadMessage(jsonObject.optInt("unread_messages"));
            instance.setServiceTel(jsonObject.optString("service_tel"));
            // If product_list exists but is not an array, optJSONArray returns null and the list
            // is set empty instead of throwing. getJSONObject still throws when an element is not
            // an object.
            if (jsonObject.has("product_list")) {
                ArrayList<LoanProduct> list = new ArrayList<>();
                JSONArray array = jsonObject.optJSONArray("product_list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        LoanProduct loanProduct = new LoanProduct();
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        loanProduct.setId(jsonObject1.optInt("id"));
                        loanProduct.setTitle(jsonObject1.optString("title"));
                        loanProduct.setAdvWords(jsonObject1.optString("adv_words"));
                        // Missing cycle or type keys become 0, while missing quota or rate keys
                        // become NaN, because optDouble defaults to NaN. For example,
                        // {"id":1,"title":"A"} gives quota NaN and loanCycleMin 0.
                        loanProduct.setLoanCycleMin(jsonObject1.optInt("loan_cycle_min"));
                        loanProduct.setLoanCycleMax(jsonObject1.optInt("loan_cycle_max"));
                        loanProduct.setQuota(jsonObject1.optDouble("quota"));
                        loanProduct.setInterestRateMin(jsonObject1.optDouble("interest_rate_min"));
                        loanProduct.setInterestRateMax(jsonObject1.optDouble("interest_rate_max"));
                        loanProduct.setInterestType(jsonObject1.optInt("interest_type"));
                        // The key is spelled locan_type_desc, and its value goes to
                        // setLocalTypeDesc.
                        loanProduct.setLocalTypeDesc(jsonObject1.optString("locan_type_desc"));
                        loanProduct.setImage(jsonObject1.optString("image"));
                        list.add(loanProduct);
                    }
                }
                instance.setProductList(list);
            }
            // Same shape as product_list, but each advert keeps only image, stored as the image
            // URL, and title.
            if (jsonObject.has("advert_list")) {
                ArrayList<AdvInfo> list = new ArrayList<>();
                JSONArray array = jsonObject.optJSONArray("advert_list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        AdvInfo info = new AdvInfo();
                        info.setImageUrl(jsonObject1.optString("image"));
                        info.setAdvTitle(jsonObject1.optString("title"));
                        list.add(info);
                    }
                }
                instance.setAdvertList(list);
            }
            return instance;
        }
    };
}
