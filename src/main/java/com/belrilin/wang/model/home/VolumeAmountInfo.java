/*
 * Holds current and previous series of volume and amount values as strings, plus four float rates.
 * BUILDER fills the four series from JSON. Each series is set only when its key is present, so a
 * missing key leaves that list null while an empty array gives an empty list.
 */
package com.belrilin.wang.model.home;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeAmountInfo implements JsonEntity {

	/**
	 * Null until BUILDER finds nowVolume_list; each list below follows the same rule with its own
	 * key.
	 */
	private List<String> nowVolumeList;
	private List<String> lastVolumeList;
	private List<String> nowAmountList;
	private List<String> lastAmountList;

	private float nowRate;
	private float lastRate;

	private float highRate;
	private float lowRate;

	public List<String> getNowVolumeList() {
		return nowVolumeList;
	}

	public void setNowVolumeList(List<String> nowVolumeList) {
		this.nowVolumeList = nowVolumeList;
	}

	public List<String> getLastVolumeList() {
		return lastVolumeList;
	}

	public void setLastVolumeList(List<String> lastVolumeList) {
		this.lastVolumeList = lastVolumeList;
	}

	public List<String> getNowAmountList() {
		return nowAmountList;
	}

	public void setNowAmountList(List<String> nowAmountList) {
		this.nowAmountList = nowAmountList;
	}

	public List<String> getLastAmountList() {
		return lastAmountList;
	}

	public void setLastAmountList(List<String> lastAmountList) {
		this.lastAmountList = lastAmountList;
	}

	public float getNowRate() {
		return nowRate;
	}

	public void setNowRate(float nowRate) {
		this.nowRate = nowRate;
	}

	public float getLastRate() {
		return lastRate;
	}

	public void setLastRate(float lastRate) {
		this.lastRate = lastRate;
	}

	public float getHighRate() {
		return highRate;
	}

	public void setHighRate(float highRate) {
		this.highRate = highRate;
	}

	public float getLowRate() {
		return lowRate;
	}

	public void setLowRate(float lowRate) {
		this.lowRate = lowRate;
	}

	/**
	 * Makes four identical passes over nowVolume_list, lastVolume_list, nowAmount_list and
	 * lastAmount_list; adding a series means copying the block with its own key and setter.
	 */
	public static final JsonBuilder BUILDER = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject jsonEntry) throws JSONException {
			// The new model has all lists null and all rates 0 until the blocks below run.
			VolumeAmountInfo model = new VolumeAmountInfo();
			if (jsonEntry.has("nowVolume_list")) {
				List<String> nowVolumeList = new ArrayList<String>();
				JSONArray jsonNowVolumeList = jsonEntry.optJSONArray("nowVolume_list");
				for (int i = 0; i < jsonNowVolumeList.length(); i++) {
					// Each array element must be a JSON object, otherwise the cast throws
					// ClassCastException and the build fails.
					JSONObject jsonVolume = (JSONObject) jsonNowVolumeList.get(i);
					// optString turns each element's value into text, so {"value":12.5} adds
					// "12.5"; the list keeps the array's order and length.
					String data = jsonVolume.optString("value");
					nowVolumeList.add(data);
				}
				model.setNowVolumeList(nowVolumeList);
			}

			if (jsonEntry.has("lastVolume_list")) {
				List<String> lastVolumeList = new ArrayList<String>();
				JSONArray jsonLastVolumeList = jsonEntry.optJSONArray("lastVolume_list");
				for (int i = 0; i < jsonLastVolumeList.length(); i++) {
					JSONObject jsonVolume = (JSONObject) jsonLastVolumeList.get(i);
					String data = jsonVolume.optString("value");
					lastVolumeList.add(data);
				}
				model.setLastVolumeList(lastVolumeList);
			}
			if (jsonEntry.has("nowAmount_list")) {
				List<String> nowAmountList = new ArrayList<String>();
				JSONArray jsonNowAmountList = jsonEntry.optJSONArray("nowAmount_list");
				for (int i = 0; i < jsonNowAmountList.length(); i++) {
					JSONObject jsonAmount = (JSONObject) jsonNowAmountList.get(i);
					String data = jsonAmount.optString("value");
					nowAmountList.add(data);
				}
				model.setNowAmountList(nowAmountList);
			}
			if (jsonEntry.has("lastAmount_list")) {
				List<String> lastAmountList = new ArrayList<String>();
				JSONArray jsonLastAmountList = jsonEntry.optJSONArray("lastAmount_list");
				for (int i = 0; i < jsonLastAmountList.length(); i++) {
					JSONObject jsonAmount = (JSONObject) jsonLastAmountList.get(i);
					String data = jsonAmount.optString("value");
					lastAmountList.add(data);
				}
				model.setLastAmountList(lastAmountList);
			}
			return model;
		}
	};

}
