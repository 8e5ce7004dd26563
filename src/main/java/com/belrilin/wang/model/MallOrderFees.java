/*
 * Builds a fee breakdown for a mall order from JSON. It reads the same order fields and product
 * list as the detailed order, plus a procedure fee, a subtotal and a total. The three fee values
 * default to 0 when absent. Product prices and counts are read without a fallback and become NaN
 * when missing.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;

public class MallOrderFees extends MallOrder2 {

    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public MallOrderFees build(JSONObject json) throws JSONException {
            MallOrderFees fees = new MallOrderFees();

            fees.setOrderId(json.optInt("order_id"));
            fees.setOrderNo(json.optString("order_no"));
            fees.setStatus(json.optInt("status"));
            fees.setStoreName(json.optString("store_name"));
            fees.setStoreId(json.optInt("store_id"));
            fees.setSellerUid(json.optInt("seller_uid"));
            fees.setBankAccountName(json.optString("bank_account_name"));
            fees.setBankAccount(json.optString("bank_account"));
            fees.setOpeningBank(json.optString("opening_bank"));

            // The fee reads pass an explicit 0 fallback, so an absent or non-numeric value reads
            // as 0.0.
            fees.setProcedureFee(json.optDouble("produre_fee", 0));
            fees.setSubTotal(json.optDouble("sub_total", 0));
            fees.setTotal(json.optDouble("total", 0));

            // Products are attached only for a non-empty array, leaving the list unset otherwise.
            // An element that is not an object throws from getJSONObject and fails the whole
            // build.
            JSONArray products = json.optJSONArray("product_list");
            if (products != null && products.length() > 0) {
                ArrayList<MallOrderProduct> items = new ArrayList<>();
                int count = products.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = products.getJSONObject(i);
                    MallOrderProduct product = new MallOrderProduct();
                    product.setTitle(obj.optString("title"));
                    product.setAddress(obj.optString("address"));
                    product.setPrice(obj.optDouble("pro_price"));
                    product.setNumber(obj.optDouble("pro_num"));
                    product.setWarehouse(obj.optString("warehouse"));

                    items.add(product);
                }

                fees.setProductList(items);
            }

            return fees;
        }
    };

    private double produreFee;
    private double subTotal;
    private double total;

    public MallOrderFees() {
    }

    public double getProcedureFee() {
        return produreFee;
    }

    public void setProcedureFee(double fee) {
        produreFee = fee;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double sub_total) {
        subTotal = sub_total;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
