/*
 * Holds one product category, parses a list of them from a server response, and passes single
 * categories between Android components as a Parcel. PARSER returns a list only when result equals
 * success and data is a non-empty array; COMPONENT_BUILDER is the same parser object. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResponseParser;

/**
 * 产品分类实体类
 * 
 */
public class ProductCategory implements Parcelable {
	private int catId;

	/**
	 * Parent category id, 0 when the response omits cat_fid.
	 */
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
			// Stays null unless the response reports success with at least one category, so
			// callers must treat null as no data.
			ArrayList<ProductCategory> list = null;
			// 是否有数据
			if (response != null && "success".equals(response.getString("result"))) {
				// getString and getJSONArray throw JSONException when result or data is missing or
				// data is not an array, so a malformed response fails the call rather than
				// returning null.
				JSONArray array = response.getJSONArray("data");
				// 是否有分类
				if (array != null && array.length() > 0) {
					// 实例化list集合
					list = new ArrayList<ProductCategory>();
					// 循环
					for (int i = 0; i < array.length(); i++) {
						// 获取项
						JSONObject obj = (JSONObject) array.get(i);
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
							// Fields absent from an item keep their defaults: 0 for the ids and
							// level, null for the text fields.
							list.add(category);
						}
					}
				}
			}
			return list;
		}

	};

	/**
	 * The component category list is read by the same parser.
	 */
	public static final ResponseParser<ArrayList<ProductCategory>> COMPONENT_BUILDER = PARSER;

	public ProductCategory() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: int, int, string, int, string, string.
	 * Changing the order on only one side would shift every later field.
	 */
	protected ProductCategory(Parcel in) {
		catId = in.readInt();
		catFid = in.readInt();
		catName = in.readString();
		catLevel = in.readInt();
		catPath = in.readString();
		catPic = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(catId);
		dest.writeInt(catFid);
		dest.writeString(catName);
		dest.writeInt(catLevel);
		dest.writeString(catPath);
		dest.writeString(catPic);
	}

	/**
	 * Lets Android rebuild categories from a Parcel through the protected constructor.
	 */
	public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
		@Override
		public ProductCategory createFromParcel(Parcel in) {
			return new ProductCategory(in);
		}

		@Override
		public ProductCategory[] newArray(int size) {
			return new ProductCategory[size];
		}
	};

}
