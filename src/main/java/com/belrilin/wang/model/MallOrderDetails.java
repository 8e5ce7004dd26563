/*
 * Builds a detailed mall order from JSON. BUILDER fills the order fields inherited from
 * MallOrder2, then turns three optional arrays into lists of products, advance payments and
 * pickups. Each list is attached only when its array is present and non-empty; otherwise its
 * getter returns null, not an empty list. Values inside elements are read with opt getters, but
 * each element must itself be a JSON object.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class MallOrderDetails extends MallOrder2 implements JsonEntity {

    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public MallOrderDetails build(JSONObject json) throws JSONException {
            MallOrderDetails details = new MallOrderDetails();

            details.setOrderId(json.optInt("order_id"));
            details.setOrderNo(json.optString("order_no"));
            details.setStatus(json.optInt("status"));
            details.setStoreName(json.optString("store_name"));
            details.setStoreId(json.optInt("store_id"));
            details.setBankAccountName(json.optString("bank_account_name"));
            details.setBankAccount(json.optString("bank_account"));
            details.setOpeningBank(json.optString("opening_bank"));
            details.setSellerUid(json.optInt("seller_uid"));

            // optJSONArray returns null when the key is absent or does not hold an array. The
            // check below treats that the same as an empty array.
            JSONArray products = json.optJSONArray("product_list");
            if (products != null && products.length() > 0) {
                ArrayList<MallOrderProduct> items = new ArrayList<>();
                int count = products.length();
                for (int i = 0; i < count; i++) {
                    // getJSONObject throws JSONException for an element that is not an object.
                    // Nothing here catches it, so one bad element fails the whole build.
                    JSONObject obj = products.getJSONObject(i);
                    MallOrderProduct product = new MallOrderProduct();
                    product.setTitle(obj.optString("title"));
                    product.setAddress(obj.optString("address"));
                    // Without a fallback, optDouble gives NaN rather than 0 when the key is
                    // missing, so a product with no price carries NaN into any arithmetic.
                    product.setPrice(obj.optDouble("pro_price"));
                    product.setNumber(obj.optDouble("pro_num"));
                    product.setWarehouse(obj.optString("warehouse"));

                    items.add(product);
                }

                details.setProductList(items);
            }

            // advance list
            JSONArray array = json.optJSONArray("advance_list");
            if (array != null && array.length() > 0) {
                ArrayList<TimedAmount> items = new ArrayList<>();
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    TimedAmount amount = new TimedAmount();
                    amount.setAddTime(obj.optInt("add_time"));
                    // Advance entries set only the add time and price. Pickup entries below set
                    // the add time and amount instead, so the two lists fill different value
                    // fields of TimedAmount.
                    amount.setPrice(obj.optDouble("price"));

                    items.add(amount);
                }

                details.setAdvanceList(items);
            }

            // pickup list
            array = json.optJSONArray("pickup_list");
            if (array != null && array.length() > 0) {
                ArrayList<TimedAmount> items = new ArrayList<>();
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    TimedAmount amount = new TimedAmount();
                    amount.setAddTime(obj.optInt("add_time"));
                    amount.setAmount(obj.optDouble("amount"));

                    items.add(amount);
                }

                details.setPickupList(items);
            }

            return details;
        }
    };

    /**
     * Both lists stay null unless the builder found a non-empty array for them.
     */
    private ArrayList<TimedAmount> advanceList;
    private ArrayList<TimedAmount> pickupList;

    public MallOrderDetails() {
    }

    public ArrayList<TimedAmount> getAdvanceList() {
        return advanceList;
    }

    public void setAdvanceList(ArrayList<TimedAmount> advanceList) {
        this.advanceList = advanceList;
    }

    public ArrayList<TimedAmount> getPickupList() {
        return pickupList;
    }

    public void setPickupList(ArrayList<TimedAmount> pickupList) {
        this.pickupList = pickupList;
    }
}
