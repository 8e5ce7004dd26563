/*
 * Collects the filters, paging and sort options of one search so the whole set can be handed
 * between Android components as a Parcel. Most int filters start at -1 until a setter runs.
 * pageNumber, pageSize, carType, deliveryWay and actionRules start at 0 instead, and every string
 * starts null. writeToParcel and readFromParcel move 29 values by position in one fixed order, so
 * any new field has to go into both methods at the same place. queryMode and sortType sit outside
 * that sequence.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeySearchInfoBean implements Parcelable {

    /**查询模式*/
    private int searchType = -1;
    /** 商品类型 **/
    private int productType = -1;
    /** 关键词*/
    private String keyWord;
    /** 品牌ID **/
    private int brandId = -1;
    /** 类型ID **/
    private int modelId = -1;
    /** 子类型ID **/
    private int categoryId = -1;
    /** 父类型ID **/
    private int categoryFid = -1;
    /** 购买途径 **/
    private int saleWay = -1;
    /** 途径类型 */
    private int theWay = -1;
    /** 是否快速发布 */
    private int isQuickPost = -1;
    /** 货源种类 */
    private int flwCategoryTid = -1;
    /** 省 */
    private String province;
    /** 市 */
    private String city;
    /** 县 */
    private String county;
    /** 商品原图ID */
    private int proOriginal = -1;
    /** 店铺ID */
    private int storeId = -1;
    /** 商户类型 **/
    private int storeType = -1;
    /** 商户状态 */
    private int storeStatus = -1;
    /** 是否下架 */
    private int soldout = -1;
    /** 订单状态 */
    private int status = -1;
    /** 页面 */
    private int pageNumber;
    /** 页面大小 */
    private int pageSize;

    /** 订单添加时间 */
    private String orderAddDate;
    /** 订单金额 */
    private String orderPrice;
    /** 订单数量 */
    private String orderSalesNum;
    /** 订单好评率 */
    private String orderGoodRate;


    /** 车型 */
    private int carType;
    /** 配送方式 */
    private int deliveryWay;

    /** 营销规则 */
    private int actionRules;




    /**
     * Leaves every field at its declared default: -1 for most int filters, 0 for the paging and
     * trailing ints, and null for the strings.
     */
    public KeySearchInfoBean()
    {

    }

    /**
     * Called only from CREATOR; being private, it makes that the only way to build a bean from a
     * Parcel.
     */
    private KeySearchInfoBean (Parcel Parcel)
    {
        readFromParcel(Parcel);
    }


    /**
     * The parameter is named Parcel, so each Parcel.readX call here reads from that instance, not
     * from the class. Reads must keep the exact write order of writeToParcel. Values come back by
     * position, so swapping two lines would put brandId's value into modelId without any error
     * being raised.
     */
    private void readFromParcel(Parcel Parcel) {
        searchType  = Parcel.readInt();
        productType  = Parcel.readInt();
        keyWord = Parcel.readString();
        brandId = Parcel.readInt();
        modelId = Parcel.readInt();
        categoryId = Parcel.readInt();
        categoryFid = Parcel.readInt();
        saleWay = Parcel.readInt();
        theWay = Parcel.readInt();
        isQuickPost = Parcel.readInt();
        flwCategoryTid = Parcel.readInt();
        // The location strings come back null if null was written, since writeString and
        // readString carry null through.
        this.province = Parcel.readString();
        this.city = Parcel.readString();
        this.county = Parcel.readString();
        proOriginal = Parcel.readInt();
        storeId = Parcel.readInt();
        storeType = Parcel.readInt();
        storeStatus = Parcel.readInt();
        soldout = Parcel.readInt();
        status = Parcel.readInt();
        // Paging travels with the filters, so a restored search keeps the same page number and
        // page size.
        pageNumber = Parcel.readInt();
        pageSize = Parcel.readInt();
        // The four order fields travel as strings, so whatever text was set comes back unchanged,
        // with no number parsing.
        orderAddDate = Parcel.readString();
        orderPrice = Parcel.readString();
        orderSalesNum = Parcel.readString();
        orderGoodRate = Parcel.readString();
        // These three ints are the last values written, so a new field can be appended after them
        // in both methods without moving any earlier position.
        carType = Parcel.readInt();
        deliveryWay = Parcel.readInt();
        actionRules = Parcel.readInt();
    }

    /**
     * Returning 0 marks that the Parcel holds no file descriptors, and nothing written here is
     * one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as readFromParcel
        dest.writeInt(searchType);
        dest.writeInt(productType);
        dest.writeString(keyWord);
        dest.writeInt(brandId);
        dest.writeInt(modelId);
        dest.writeInt(categoryId);
        dest.writeInt(categoryFid);
        dest.writeInt(saleWay);
        dest.writeInt(theWay);
        dest.writeInt(isQuickPost);
        dest.writeInt(flwCategoryTid);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeInt(proOriginal);
        dest.writeInt(storeId);
        dest.writeInt(storeType);
        dest.writeInt(storeStatus);
        dest.writeInt(soldout);
        dest.writeInt(status);
        dest.writeInt(pageNumber);
        dest.writeInt(pageSize);
        dest.writeString(orderAddDate);
        dest.writeString(orderPrice);
        dest.writeString(orderSalesNum);
        dest.writeString(orderGoodRate);
        dest.writeInt(carType);
        dest.writeInt(deliveryWay);
        dest.writeInt(actionRules);
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryFid() {
        return categoryFid;
    }

    public void setCategoryFid(int categoryFid) {
        this.categoryFid = categoryFid;
    }

    public int getSaleWay() {
        return saleWay;
    }

    public void setSaleWay(int saleWay) {
        this.saleWay = saleWay;
    }

    public int getIsQuickPost() {
        return isQuickPost;
    }

    public void setIsQuickPost(int isQuickPost) {
        this.isQuickPost = isQuickPost;
    }

    public int getFlwCategoryTid() {
        return flwCategoryTid;
    }

    public void setFlwCategoryTid(int flwCategoryTid) {
        this.flwCategoryTid = flwCategoryTid;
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

    public int getProOriginal() {
        return proOriginal;
    }

    public void setProOriginal(int proOriginal) {
        this.proOriginal = proOriginal;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public int getSoldout() {
        return soldout;
    }

    public void setSoldout(int soldout) {
        this.soldout = soldout;
    }

    /**
     * Starts at 0 rather than -1, unlike most of the other int fields.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderAddDate() {
        return orderAddDate;
    }

    public void setOrderAddDate(String orderAddDate) {
        this.orderAddDate = orderAddDate;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderSalesNum() {
        return orderSalesNum;
    }

    public void setOrderSalesNum(String orderSalesNum) {
        this.orderSalesNum = orderSalesNum;
    }

    public String getOrderGoodRate() {
        return orderGoodRate;
    }

    public void setOrderGoodRate(String orderGoodRate) {
        this.orderGoodRate = orderGoodRate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTheWay() {
        return theWay;
    }

    public void setTheWay(int theWay) {
        this.theWay = theWay;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(int deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public int getActionRules() {
        return actionRules;
    }

    public void setActionRules(int actionRules) {
        this.actionRules = actionRules;
    }

    /**
     * Android calls createFromParcel to rebuild a bean from a Parcel that writeToParcel filled,
     * and newArray when it needs an array of beans.
     */
    public static final Creator<KeySearchInfoBean> CREATOR = new Creator<KeySearchInfoBean>() {
        @Override
        public KeySearchInfoBean createFromParcel(Parcel source) {
            return new KeySearchInfoBean(source);
        }

        @Override
        public KeySearchInfoBean[] newArray(int size) {
            return new KeySearchInfoBean[size];
        }
    };

    /** How the keyword is matched: 1 is the default query. */
    private int queryMode;

    /** The sort order picked in the list. */
    private int sortType;

    /**
     * queryMode has only a setter, and neither writeToParcel nor readFromParcel touches it, so a
     * bean rebuilt through CREATOR holds 0 here.
     */
    public void setQueryMode(int queryMode) {
        this.queryMode = queryMode;
    }

    /**
     * Like queryMode, sortType is set here but not carried in the Parcel, so it is 0 in any bean
     * rebuilt through CREATOR.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
