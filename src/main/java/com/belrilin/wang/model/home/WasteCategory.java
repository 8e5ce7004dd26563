/*
 * Extends the category parser with sale-way labels and richer product entries. BUILDER2 reads the
 * category name and id the same way the parent BUILDER does. It then turns the numeric sale_ways
 * codes into localized label strings and builds each product_list element into a WasteDetails. The
 * labels come from string resources, so WasteApplication's context must be available when the
 * builder runs.
 */
package com.belrilin.wang.model.home;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.WasteDetails;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页>废碳<的品类信息
 * 
 */
public class WasteCategory extends ProductCategory {
	
	/**
	 * 销售方式
	 */
	private List<String> saleWays;
    public List<String> getSaleWays() {
        return saleWays;
    }

    public void setSaleWays(List<String> saleWays) {
        this.saleWays = saleWays;
    }

	/**
	 * Separate from the inherited BUILDER, which builds a plain ProductCategory with
	 * ComponentDetails items; use BUILDER2 to get a WasteCategory with WasteDetails.
	 */
	public static final JsonBuilder BUILDER2 = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject jsonEntry) throws JSONException {
            WasteCategory model = new WasteCategory();
            model.setCategoryName(jsonEntry.optString("category_name"));

			if (jsonEntry.has("category_id")) {
				model.setCategoryId(jsonEntry.optInt("category_id"));
			}

			// 获取标签,有些品类标签不显示
			if (jsonEntry.has("sale_ways")) {
				// A missing key or an empty sale_ways array leaves saleWays null.
				JSONArray jarraySaleWays = jsonEntry.getJSONArray("sale_ways");
				if (jarraySaleWays != null && jarraySaleWays.length() > 0) {
					List<String> saleWays = new ArrayList<String>();
					for (int i = 0; i < jarraySaleWays.length(); i++) {
						// Each code must be an integer, or the cast throws ClassCastException.
						// Codes 0 to 3 each add one label and other codes are skipped, so [2, 5,
						// 0] yields the against_deal label and then the priceTranslate label.
						int saleWay = (Integer) jarraySaleWays.get(i);
						if (saleWay == 2) {// 协议交易
							saleWays.add(WasteApplication.getAppContext().getString(R.string.against_deal));
						} else if (saleWay == 3) {// 点式报价
							saleWays.add(WasteApplication.getAppContext().getString(R.string.dian_deal));
						}
						if (saleWay == 0) {// 价格换约
							saleWays.add(WasteApplication.getAppContext().getString(R.string.priceTranslate));
						}
						if (saleWay == 1) {// 荷兰拍
							saleWays.add(WasteApplication.getAppContext().getString(R.string.dutchAction));
						}
					}
					model.setSaleWays(saleWays);
				}
			}
			JSONArray jarrayProductList = jsonEntry.getJSONArray("product_list");
			if (jarrayProductList != null && jarrayProductList.length() > 0) {
				List<WasteDetails> list = new ArrayList<WasteDetails>();
				for (int i = 0; i < jarrayProductList.length(); i++) {
					JSONObject jsonEntryList = (JSONObject) jarrayProductList.get(i);
					if (jsonEntryList == null) {
						continue;
					}
					WasteDetails details = new WasteDetails();

                    details.setPublishTime(jsonEntryList.optInt("date_added"));
                    // dead_line is in seconds. Multiplying by the long 1000L keeps the product
                    // from overflowing int, which would happen above 2147483 seconds. A missing
                    // key gives Date(0).
                    details.setDeadLine(new Date(jsonEntryList.optInt("dead_line") * 1000L));
                    // Seeds the address from the category object; an item-level address key below
                    // overwrites it, so this order must stay.
                    details.setAddress(jsonEntry.optString("address"));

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
						// Unlike the parent builder, quantity is read as a double here, and the
						// title comes from the title key rather than name.
						details.setQuantity(jsonEntryList.getDouble("quantity"));
					}

					if (jsonEntryList.has("title")) {
						details.setTitle(jsonEntryList.getString("title"));
					}

					if (jsonEntryList.has("sale_way")) {
						details.setSaleWay(jsonEntryList.getString("sale_way"));
					}
					if (jsonEntryList.has("origin")) {
						details.setOrigin(jsonEntryList.getString("origin"));
					}
					if (jsonEntryList.has("spec")) {
						details.setSpecifications(jsonEntryList.getString("spec"));
					}
					if (jsonEntryList.has("address")) {
						details.setAddress(jsonEntryList.getString("address"));
					}

					if (jsonEntryList.has("contract_price")) {
						details.setContractPrice(jsonEntryList.getString("contract_price"));
					}
					
					if (jsonEntryList.has("premium_discount")) {
						details.setPremiumDiscount(NumberUtils.formatJsonField(jsonEntryList, "premium_discount"));
					}
					if (jsonEntryList.has("delivery_way")) {
						details.setDeliveryWay(jsonEntryList.getInt("delivery_way"));
					}

					list.add(details);
				}
				model.setProducts(list);
			}
            return model;
        }
    };
   

}
