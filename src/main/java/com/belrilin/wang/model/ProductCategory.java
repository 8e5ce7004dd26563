package com.belrilin.wang.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parser.ResponseParser;

/**
 * 产品分类实体类
 * 
 */
public class ProductCategory {
	private int catId;

	private int catFid;

	private String catName;

	private int catLevel;

	private String catPath;

	private String catPic;

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getCatFid() {
		return catFid;
	}

	public void setCatFid(int catFid) {
		this.catFid = catFid;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getCatLevel() {
		return catLevel;
	}

	public void setCatLevel(int catLevel) {
		this.catLevel = catLevel;
	}

	public String getCatPath() {
		return catPath;
	}

	public void setCatPath(String catPath) {
		this.catPath = catPath;
	}

	public String getCatPic() {
		return catPic;
	}

	public void setCatPic(String catPic) {
		this.catPic = catPic;
	}

	/**
	 * 解析产品目录分类的json数据
	 */
	public static final ResponseParser<ArrayList<ProductCategory>> PARSER = new ResponseParser<ArrayList<ProductCategory>>() {

		@Override
		public ArrayList<ProductCategory> parse(JSONObject response) throws JSONException {
			// Stays null unless the result is "success" and the data array is non-empty, so
			// callers must handle null rather than an empty list.
			ArrayList<ProductCategory> list = null;
			// 是否有数据
			if (response != null && "success".equals(response.getString("result"))) {
				// getString on "result" throws JSONException when the key is absent, and
				// getJSONArray throws when "data" is missing.
				JSONArray array = response.getJSONArray("data");
				// 是否有分类
				if (array != null && array.length() > 0) {
					// 实例化list集合
					list = new ArrayList<ProductCategory>();
					// 循环
					for (int i = 0; i < array.length(); i++) {
						// 获取项
						JSONObject obj = (JSONObject) array.get(i);
						// Keys absent from an item leave the field at its default: 0 for ints,
						// null for strings.
						if (obj != null) {
							ProductCategory category = new ProductCategory();
							if (obj.has("cat_id")) {
								category.setCatId(obj.getInt("cat_id"));
							}
							if (obj.has("cat_fid")) {
								category.setCatFid(obj.getInt("cat_fid"));
							}
							if (obj.has("cat_level")) {
								category.setCatLevel(obj.getInt("cat_level"));
							}
							if (obj.has("cat_name")) {
								category.setCatName(obj.getString("cat_name"));
							}
							if (obj.has("cat_pic")) {
								category.setCatPic(obj.getString("cat_pic"));
							}
							if (obj.has("cat_path")) {
								category.setCatPath(obj.getString("cat_path"));
							}
							list.add(category);
						}
					}
				}
			}
			return list;
		}

	};

}
