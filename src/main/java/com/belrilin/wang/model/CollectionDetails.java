/*
 * Carries one entry of a favourites list, covering the product and its supplier, and sends it
 * between Android components as a Parcel. Instances are filled through setters and turned into
 * Parcels by writeToParcel; CREATOR reads them back through the private constructor and
 * readFromParcel, which take all twenty-three fields in the same order. Equality and hashing rely
 * only on collectId, so collections such as HashSet or List.remove treat two entries with the same
 * collectId as the same item. Of the Region2 and ProductSummary getters, getContent and
 * getCategory always return null and getId always returns 0.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrilin.wang.model.home.ProductSummary;

/**
 * 收藏列表实体
 */
public class CollectionDetails implements Parcelable, ProductSummary, Region2, app.net.JsonEntity {
    private long productId; //产品id
    private int productType; //产品类型
    private String province; //产品省份
    private String city;
    private String county;

    private String title;  //产品标题
    private String image;  //产品大图
    private String smallImage;
    /**
     * Kept as a double and carried through the Parcel with writeDouble and readDouble.
     */
    private double price;  //产品价格
    private int goodRate; //好评率
    private int salesNum; //注：产品热度（售出数量）

    private long storeId; //供应商ID
    private String name; //供应商名称
    private String logo; //供应商图片
    private String intro; //供应商简介
    private String tel; //供应商电话
    private int salesCount; //服务态度
    private int rate;
    private String saleWay;//售卖方式
    private int theWay;//配货方式
    private int storeType;//主营类型

    private int isCollected;//标示

    /**
     * The only value equals and hashCode look at.
     */
    private int collectId;

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public CollectionDetails() {
    }

    @Override
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        // getContent and getCategory always return null for this type, so callers that show them
        // get nothing.
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public long getId() {
        // Always 0, whatever the product or collection; the product id is available only from
        // getProductId.
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(int goodRate) {
        this.goodRate = goodRate;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setSaleWay(String saleWay) {
        this.saleWay = saleWay;
    }

    public String getSaleWay() {
        return this.saleWay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty-three fields; readFromParcel must read them in this order, because a
     * Parcel holds no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeInt(productType);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);

        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(smallImage);
        dest.writeDouble(price);
        dest.writeInt(goodRate);
        dest.writeInt(salesNum);

        dest.writeLong(storeId);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(intro);
        dest.writeString(tel);
        dest.writeInt(salesCount);
        dest.writeInt(rate);
        dest.writeString(saleWay);
        dest.writeInt(theWay);
        dest.writeInt(storeType);

        dest.writeInt(isCollected);
        dest.writeInt(collectId);
    }

    /**
     * Mirrors writeToParcel field by field; adding a field means adding it at the same position in
     * both methods.
     */
    private void readFromParcel(Parcel source) {
        productId = source.readLong();
        productType = source.readInt();
        province = source.readString();
        city = source.readString();
        county = source.readString();
        title = source.readString();
        image = source.readString();
        smallImage = source.readString();
        price = source.readDouble();
        goodRate = source.readInt();
        salesNum = source.readInt();

        storeId = source.readLong();
        name = source.readString();
        logo = source.readString();
        intro = source.readString();
        tel = source.readString();
        salesCount = source.readInt();
        rate = source.readInt();
        saleWay = source.readString();
        theWay = source.readInt();
        storeType = source.readInt();

        isCollected = source.readInt();
        collectId = source.readInt();
    }

    /**
     * Private, so the only way to build an instance from a Parcel is through CREATOR.
     */
    private CollectionDetails(Parcel source) {
        readFromParcel(source);
    }

    public static final Parcelable.Creator<CollectionDetails> CREATOR = new Parcelable.Creator<CollectionDetails>() {
        @Override
        public CollectionDetails createFromParcel(Parcel source) {
            return new CollectionDetails(source);
        }

        @Override
        public CollectionDetails[] newArray(int size) {
            return new CollectionDetails[size];
        }
    };

    public int getTheWay() {
        return theWay;
    }

    public void setTheWay(int theWay) {
        this.theWay = theWay;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * Two entries are equal when their collectId values match, even if the products differ; for
     * example, two items whose collectId was never set both hold 0 and compare equal. A null or an
     * object of another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CollectionDetails) {
            CollectionDetails c = (CollectionDetails) o;
            if (collectId == c.getCollectId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns collectId, so objects that equals treats as the same always share a hash code.
        return collectId;
    }
}
