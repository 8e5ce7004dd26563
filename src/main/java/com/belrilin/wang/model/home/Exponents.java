/*
 * Carries price figures for one titled entry and two series of average prices. It is built from
 * JSON by one of two builders and passed between Android components as a Parcelable. BUILDER fills
 * the scalar fields and BUILDER_ID fills only the two lists, each on its own new instance, so the
 * two results share no data. The parcel carries the scalar fields in a fixed order that the Parcel
 * constructor and writeToParcel must both follow.
 */
package com.belrilin.wang.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exponents implements Parcelable, JsonEntity {


	private int id;
	private String title;
	/**
	 * Boxed so a value can be null. BUILDER_ID leaves all four price fields null. BUILDER also
	 * leaves minPrice and maxPrice null, but fills avgPrice and upsDowns, defaulting to 0.0.
	 */
	private Double avgPrice;
	private Double minPrice;
	private Double maxPrice;
	private Double upsDowns;
	private int isSort;
	private int createTime;

	/**
	 * One avg_price per element of the source array, in array order.
	 */
	private List<Double> nowAmountList;
	private List<Double> lastAmountList;


	public Exponents() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field in
	 * one method without the other misaligns every later read.
	 */
	protected Exponents(Parcel in) {
		id = in.readInt();
		title = in.readString();
		avgPrice = (Double) in.readValue(Double.class.getClassLoader());
		minPrice = (Double) in.readValue(Double.class.getClassLoader());
		maxPrice = (Double) in.readValue(Double.class.getClassLoader());
		upsDowns = (Double) in.readValue(Double.class.getClassLoader());
		isSort = in.readInt();
		createTime = in.readInt();
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsSort() {
		return isSort;
	}

	public void setIsSort(int isSort) {
		this.isSort = isSort;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public Double getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(Double avgPrice) {
		this.avgPrice = avgPrice;
	}

	public Double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}

	public Double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public Double getUpsDowns() {
		return upsDowns;
	}

	public void setUpsDowns(Double upsDowns) {
		this.upsDowns = upsDowns;
	}

	public List<Double> getNowAmountList() {
		return nowAmountList;
	}

	public void setNowAmountList(List<Double> nowAmountList) {
		this.nowAmountList = nowAmountList;
	}

	public List<Double> getLastAmountList() {
		return lastAmountList;
	}

	public void setLastAmountList(List<Double> lastAmountList) {
		this.lastAmountList = lastAmountList;
	}

	@Override
	public int describeContents() {
		// Zero because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		// writeValue takes the boxed value, so a null avgPrice, minPrice, maxPrice or upsDowns is
		// written and read back as null.
		dest.writeValue(avgPrice);
		dest.writeValue(minPrice);
		dest.writeValue(maxPrice);
		dest.writeValue(upsDowns);
		dest.writeInt(isSort);
		dest.writeInt(createTime);

	}

	public static final Parcelable.Creator<Exponents> CREATOR = new Creator<Exponents>() {
		@Override
		public Exponents createFromParcel(Parcel source) {
			return new Exponents(source);
		}

		@Override
		public Exponents[] newArray(int size) {
			return new Exponents[size];
		}
	};

	/**
	 * Missing keys fall back to defaults: 0 for id, isSort and createTime, and 0.0 for avgPrice
	 * and upsDowns. optDouble also parses numeric strings, so {"id":7,"avgPrice":"3.5"} yields id
	 * 7, avgPrice 3.5 and upsDowns 0.0.
	 */
	public static final JsonBuilder BUILDER = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject jsonEntry) throws JSONException {
			Exponents model = new Exponents();

			model.setId(jsonEntry.optInt("id"));
			model.setTitle(jsonEntry.optString("title"));
			model.setAvgPrice(jsonEntry.optDouble("avgPrice",0.0));
			model.setIsSort(jsonEntry.optInt("isSort"));
			model.setUpsDowns(jsonEntry.optDouble("upsDowns",0.0));
			model.setCreateTime(jsonEntry.optInt("createTime"));

			return model;
		}
	};


	/**
	 * Produces an instance whose only set fields are the two lists; id stays 0 and the price
	 * fields stay null.
	 */
	public static final JsonBuilder BUILDER_ID = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject jsonEntry) throws JSONException {
			Exponents model = new Exponents();
			List<Double> nowAmount = new ArrayList<Double>();
			JSONArray nowAmount_List = jsonEntry.optJSONArray("nowAmount_List");
			for (int i = 0; i < nowAmount_List.length(); i++) {
				// Each element must be a JSON object, otherwise the cast throws ClassCastException
				// and the build fails.
				JSONObject jsonAmount = (JSONObject) nowAmount_List.get(i);
				// A missing or non-numeric avg_price becomes 0.0, so [{"avg_price":1.2},{}] gives
				// [1.2, 0.0] and the list length matches the array length.
				Double data = jsonAmount.optDouble("avg_price",0.0);
				nowAmount.add(data);
			}
			model.setNowAmountList(nowAmount);


			List<Double> lastAmount = new ArrayList<Double>();
			JSONArray lastAmount_List = jsonEntry.optJSONArray("lastAmount_List");
			for (int i = 0; i < lastAmount_List.length(); i++) {
				JSONObject jsonAmount = (JSONObject) lastAmount_List.get(i);
				Double data = jsonAmount.optDouble("avg_price",0.0);
				lastAmount.add(data);
			}
			model.setLastAmountList(lastAmount);


			return model;
		}
	};

}
