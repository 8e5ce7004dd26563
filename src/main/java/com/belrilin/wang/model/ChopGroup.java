/*
 * Turns a JSON response into a ChopGroup that holds a car type and a list of detail items.
 * CHOP_PARSER.build first checks that both keys are present, then reads the car type and passes
 * the product array to parseChopDetails, which fills a new list one item at a time.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * 切片分类对象生成类
 * 
 */
public class ChopGroup implements JsonEntity {

	/**
	 * Stays null when the response lacks car_type or product_list.
	 */
	private String carType;

	/**
	 * Null when the group was not parsed or product_list was empty; otherwise holds only the items
	 * that parsed without error.
	 */
	private List<ChopDetatils> products;

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public List<ChopDetatils> getProducts() {
		return products;
	}

	public void setProducts(List<ChopDetatils> products) {
		this.products = products;
	}

	/**
	 * 切片数据解析构建器
	 */
	public static final JsonBuilder CHOP_PARSER = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject response) throws JSONException {
			ChopGroup chops = new ChopGroup();
			// 是否有数据
			if (response != null && response.has("car_type") && response.has("product_list")) {
				// 解析车型
				chops.setCarType(response.getString("car_type"));
				// 解析产品
				ArrayList<ChopDetatils> products = new ArrayList<ChopDetatils>();
				// The result is reassigned because parseChopDetails returns null, not the list it
				// was given, when the array is empty.
				products = parseChopDetails(products, response.getJSONArray("product_list"));
				chops.setProducts(products);
			}
			return chops;
		}

		/**
		 * 解析切片数据，数组为空时返回null
		 */
		private ArrayList<ChopDetatils> parseChopDetails(
				ArrayList<ChopDetatils> products, JSONArray array) {
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						// A non-object element throws ClassCastException here, and a wrongly typed
						// field below throws JSONException; the catch at the end of this pass
						// handles either, so that item is dropped and the loop moves on.
						JSONObject obj = (JSONObject) array.get(i);
						if (obj != null) {
							ChopDetatils details = new ChopDetatils();
							if (obj.has("product_id")) {
								details.setProductId(obj.getLong("product_id"));
							}
							if (obj.has("uid")) {
								details.setUid(obj.getInt("uid"));
							}
							if (obj.has("title")) {
								details.setTitle(obj.getString("title"));
							}
							if (obj.has("image")) {
								details.setImageUrl(obj.getString("image"));
							}
							if (obj.has("city")) {
								details.setCity(obj.getString("city"));
							}
							// These four fields use opt readers, so a missing key gives an empty
							// string or 0 rather than leaving the setter uncalled.
							details.setCounty(obj.optString("county"));
							details.setQuickPostStatus(obj.optInt("quick_post_status"));
							details.setIsQuickPost(obj.optInt("is_quick_post"));
							details.setAddDate(obj.optInt("date_added"));
							if (obj.has("sale_way")) {
								details.setSaleWay(obj.getString("sale_way"));
							}
							if (obj.has("price")) {
								details.setPrice(obj.getString("price"));
							}
							if (obj.has("quantity")) {
								details.setQuantity(obj.getInt("quantity"));
							}
							products.add(details);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				products = null;
			}
			return products;
		}

	};

}
