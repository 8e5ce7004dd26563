/*
 * Holds the filter, sort and paging settings of one parts or store search: keyword, region, brand,
 * model, category and store ids, sort-order strings, status and stock filters, and page number and
 * size. Callers change the defaults through setters, then pass the object between Android
 * components as a Parcel. writeToParcel and readFromParcel walk the parcelled fields in one shared
 * order, so a field added to one must be added at the same place in the other. Several int filters
 * start at -1 and others at fixed values, so a fresh instance is not all zeros.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.constants.GoodSourceType;

public class SearchInfo implements Parcelable {
	private int theWay;//查询零件或者零件库的int型标记
	/**
	 * Starts at -1, like status, sale_way, countStatus, deliveryWay and actionRule.
	 */
	private int searchType = -1;//查询标记
	private int status = -1;// 商品(已上架、已下架、售罄) -1默认，0售罄， 1已上架， 2已下架
	private String province;
	private String city;
	private String county;
	private String key_value;// 关键字
	private String order_add_date;
	private String order_price;
	private String order_sales;
	private String order_rate;
	private int model_id;// 车型系列
	private int category_id;// 零件名称id
	private int category_fid;// 父零件名称
	private int flw_category_tid;// 继电器分类
	private int brand_id;// 品牌id
	private int store_id;// 店铺id
	private int page_number;// 页码
	/**
	 * Starts at 1, so a search built without setPageSize asks for one item per page, while
	 * page_number starts at 0.
	 */
	private int page_size = 1;// 每页数量
	private int flag_accident;// 是否紧急零件 0，1
	private int flag_cancle;// 是否取消配货单 0，1
	private int flag_hot;// 是否热门 0，1
	/**
	 * Starts at 10, and is read and written only through getShopType and setShopType.
	 */
	private int shop_type = 10; // 店铺类型
	private int sale_way = -1; // 销售方式 -1,1 全部、现货、供货
	/**
	 * Starts from the GoodSourceType.DEFAULT constant rather than a literal.
	 */
	private int goodSource = GoodSourceType.DEFAULT;//零件来源：0.全部零件; 1.本地零件; 2.外地零件。其他是全部零件来源
	private int soldOut = 2;//0:售罄, 1:未售罄，2:全部，3:上架零件: 9:未上架
	private int uid;// 零件商或者汽修厂的id
	/**
	 * Starts at -1 and is the last value in the Parcel order.
	 */
	private int countStatus=-1;

	/**
	 * 全部零件配货单 1 自己零件配货单 2
	 */
	private int productType;
	private String oemCode;

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Both start at -1 and are written to the Parcel just before countStatus.
	 */
	private int deliveryWay=-1;
	private int actionRule=-1;

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public SearchInfo() {
	}

	public int getGoodSource() {
		return goodSource;
	}

	public void setGoodSource(int goodSource) {
		this.goodSource = goodSource;
	}

	public int getShopType() {
		return shop_type;
	}

	public void setShopType(int shopType) {
		this.shop_type = shopType;
	}

	public String getKeyValue() {
		return key_value;
	}

	public void setKeyValue(String keyValue) {
		this.key_value = keyValue;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrderAddDate() {
		return order_add_date;
	}

	public void setOrderAddDate(String orderAddDate) {
		this.order_add_date = orderAddDate;
	}

	public String getOrderPrice() {
		return order_price;
	}

	public void setOrderPrice(String orderPrice) {
		this.order_price = orderPrice;
	}

	public String getOrderSales() {
		return order_sales;
	}

	public void setOrderSales(String orderSales) {
		this.order_sales = orderSales;
	}

	public String getOrderRate() {
		return order_rate;
	}

	public void setOrderRate(String orderRate) {
		this.order_rate = orderRate;
	}

	public int getModelId() {
		return model_id;
	}

	public void setModelId(int modelId) {
		this.model_id = modelId;
	}

	public int getCategoryId() {
		return category_id;
	}

	public void setCategoryId(int categoryId) {
		this.category_id = categoryId;
	}

	public int getBrandId() {
		return brand_id;
	}

	public void setBrandId(int brandId) {
		this.brand_id = brandId;
	}

	public int getStoreId() {
		return store_id;
	}

	public void setStoreId(int storeId) {
		this.store_id = storeId;
	}

	public int getPageNumber() {
		return page_number;
	}

	public void setPageNumber(int pageNumber) {
		this.page_number = pageNumber;
	}

	public int getPageSize() {
		return page_size;
	}

	public void setPageSize(int pageSize) {
		this.page_size = pageSize;
	}

	public int getSaleWay() {
		return sale_way;
	}

	public void setSaleWay(int saleWay) {
		this.sale_way = saleWay;
	}

	public int getSoldOut() {
		return soldOut;
	}

	public void setSoldOut(int soldOut) {
		this.soldOut = soldOut;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getOemCode() {
		return oemCode;
	}

	public void setOemCode(String oemCode) {
		this.oemCode = oemCode;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// theWay goes first, and readFromParcel reads it first as well. Each int written here must
		// pair with a readInt, and each string with a readString, at the same position there.
		dest.writeInt(theWay);

		dest.writeInt(searchType);
		dest.writeString(key_value);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(county);
		dest.writeInt(status);
		dest.writeString(order_add_date);
		dest.writeString(order_price);
		dest.writeString(order_sales);
		dest.writeString(order_rate);
		dest.writeInt(brand_id);
		dest.writeInt(model_id);
		dest.writeInt(category_id);
		dest.writeInt(category_fid);
		dest.writeInt(flw_category_tid);
		dest.writeInt(store_id);
		dest.writeInt(page_number);
		dest.writeInt(page_size);

		dest.writeInt(flag_accident);
		dest.writeInt(flag_cancle);
		dest.writeInt(flag_hot);
		dest.writeInt(shop_type);
		dest.writeInt(sale_way);

		dest.writeInt(goodSource);
		dest.writeInt(soldOut);
		dest.writeInt(uid);
		// oemCode is the only string inside the closing run of ints, written between uid and
		// productType, and it is read back at that same position.
		dest.writeString(oemCode);
		dest.writeInt(productType);
		dest.writeInt(deliveryWay);
		dest.writeInt(actionRule);
		dest.writeInt(countStatus);

	}

	/**
	 * Mirrors writeToParcel step by step. Swapping brand_id and model_id on only one side would,
	 * for example, make a brand id of 5 come back as the model id.
	 */
	private void readFromParcel(Parcel in) {
		theWay = in.readInt();


		searchType = in.readInt();
		key_value = in.readString();
		province = in.readString();
		city = in.readString();
		county = in.readString();
		status = in.readInt();
		order_add_date = in.readString();
		order_price = in.readString();
		order_sales = in.readString();
		order_rate = in.readString();
		brand_id = in.readInt();
		model_id = in.readInt();
		category_id = in.readInt();
		category_fid = in.readInt();
		flw_category_tid = in.readInt();
		store_id = in.readInt();
		page_number = in.readInt();
		page_size = in.readInt();

		flag_accident = in.readInt();
		flag_cancle = in.readInt();
		flag_hot = in.readInt();
		shop_type = in.readInt();
		sale_way = in.readInt();

		goodSource = in.readInt();
		soldOut = in.readInt();
		uid = in.readInt();
		oemCode = in.readString();
		productType = in.readInt();
		deliveryWay = in.readInt();
		actionRule = in.readInt();

		countStatus = in.readInt();
	}

	/**
	 * Android finds this field by the name CREATOR when unparcelling, so it must stay public,
	 * static and named this way.
	 */
	@SuppressWarnings("unused")
	public final static Parcelable.Creator<SearchInfo> CREATOR = new Parcelable.Creator<SearchInfo>() {
		public SearchInfo createFromParcel(Parcel in) {
			return new SearchInfo(in);
		}

		public SearchInfo[] newArray(int size) {
			return new SearchInfo[size];
		}
	};

	public int getUid() {
		return uid;
	}

	/**
	 * Java runs the field initializers first, so page_size is 1 and soldOut is 2 for a moment;
	 * readFromParcel then overwrites every parcelled field with the sender's values.
	 */
	private SearchInfo(Parcel in) {
		readFromParcel(in);
	}

	public int getCategoryFid() {
		return category_fid;
	}

	public void setCategoryFid(int category_fid) {
		this.category_fid = category_fid;
	}

	public int getFlwCategoryTid() {
		return flw_category_tid;
	}

	public void setFlwCategoryTid(int flw_category_tid) {
		this.flw_category_tid = flw_category_tid;
	}

	public int getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(int deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public int getActionRule() {
		return actionRule;
	}

	public void setActionRule(int actionRule) {
		this.actionRule = actionRule;
	}

	/**
	 * 获取查询的way标记
	 */
	public int getTheWay() {
		return theWay;
	}

	/**
	 * 设置查询的way标记
	 */
	public void setTheWay(int theWay) {
		this.theWay = theWay;
	}

    public int getCountStatus() {
        return countStatus;
    }

    public void setCountStatus(int countStatus) {
        this.countStatus = countStatus;
    }

	/** The product origin filter; -1 is none. */
	private int proOriginal = -1;

	/** The order by quantity; null is none. */
	private String orderQuantity;

	public int getProOriginal() {
		return proOriginal;
	}

	public String getOrderQuantity() {
		return orderQuantity;
	}

}
