/*
 * Holds a supplier's own-shop details together with its sales figures (income, visits, monthly
 * orders, balance), built from JSON by BUILDER and passed between components as a Parcel. It
 * overrides getPosition and setPosition so that the inherited position is stored in its own
 * storeId, which getId also returns. Like ChopStoreDetatils, it hides the inherited province, city
 * and county with its own region fields, sends the share texts through the inherited setters, and
 * reuses StoreDetail fields for unrelated keys. writeToParcel and readFromParcel must handle the
 * same twenty-six values in the same order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytalia.util.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自产自销供应商实体
 */
public class ComponentStoreDetails extends StoreDetail implements Parcelable,Region2 {
    /**
     * The counts are filled with optInt, so a missing key gives 0.
     */
    private int onSaleSum;//在售
    private int buySum;//销售量
    private int commentSum;//关注量
    /**
     * The money amounts are kept as strings, already formatted by NumberUtils.formatJsonField.
     */
    private String inComeToday;//今日收入
    /**
     * Kept as a long and written with writeLong, matching the readLong in readFromParcel.
     */
    private long accessCount;//访问量
    private int orderMonth;//当月订单量
    private String inComeMonth;//当月收入

    private int quantity;
    private String blanace;//账户金额

    /**
     * Backs both the overridden position accessors and getId.
     */
    private int storeId;

    public ComponentStoreDetails() {

    }
    public String getBlanace() {
        return blanace;
    }

    public void setBlanace(String blanace) {
        this.blanace = blanace;
    }
    protected ComponentStoreDetails(Parcel in) {
        readFromParcel(in);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Because of dynamic dispatch, every call to getPosition or setPosition on this object,
     * including BUILDER's setPosition for "store_id", uses storeId.
     */
    @Override
    public int getPosition() {
        return storeId;
    }

    @Override
    public void setPosition(int position) {
        this.storeId = position;
    }

    @Override
    public int getKind() {
        // Returns 2, while ChopStoreDetatils returns 1, so callers can tell the two supplier types
        // apart through getKind.
        return 2;
    }

    /**
     * These hide the inherited fields of the same name; super.province and the others hold share
     * data instead.
     */
    private String province, city, county;

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    /**
     * Missing keys give 0 or an empty string and never throw. The keys map to fields named
     * otherwise: comment_sum sets the level, sales_count the pay type, rate the status, web_url
     * the bank account, uid the store type and is_collected the licence type. commentSum is not
     * set here, so it stays 0 for an object built from JSON.
     */
    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public app.net.JsonEntity build(JSONObject jo) throws JSONException {
            ComponentStoreDetails csd = new ComponentStoreDetails();
            csd.setLevel(jo.optInt("comment_sum"));//评论数
            csd.setOnSaleSum(jo.optInt("on_sale_sum"));//在售产品
            csd.setBuySum(jo.optInt("buy_sum"));
            csd.setPosition(jo.optInt("store_id"));//供应商ID
            csd.setTitle(jo.optString("name"));//供应商名称
            csd.setLogo(jo.optString("logo"));//供应商图标
            csd.setRegionCity(jo.optString("city"));
            csd.setRegionProvince(jo.optString("province"));
            csd.setRegionCounty(jo.optString("county"));
            csd.setStoreName(jo.optString("intro"));//简介
            csd.setAddress(jo.optString("tel"));//联系方式
            csd.setPayType(jo.optInt("sales_count"));
            csd.setStatus(jo.optInt("rate"));
            csd.setBankAccount(jo.optString("web_url"));
            csd.setStoreType(jo.optInt("uid"));
            csd.setLicenceType(jo.optInt("is_collected"));//是否收藏
            // The income and balance values go through NumberUtils.formatJsonField, which takes
            // the whole object and a key name, so they are stored as formatted strings rather than
            // numbers.
            csd.setInComeToday(NumberUtils.formatJsonField(jo, "income_today"));
            csd.setAccessCount(jo.optLong("uv"));
            csd.setOrderMonth(jo.optInt("orders_month"));
            csd.setInComeMonth(NumberUtils.formatJsonField(jo, "income_month"));
            csd.setQuantity(jo.optInt("quantity"));
            csd.setBlanace(NumberUtils.formatJsonField(jo, "balance"));
            csd.setProvince(jo.optString("share_info"));//分享文案
            csd.setCity(jo.optString("share_url"));//分享URL
            csd.setCounty(jo.optString("share_image"));//分享图片
            csd.setIntro(jo.optString("share_title"));//分享标题
            return csd;
        }
    };

    public void setRegionProvince(String province) {
        this.province = province;
    }

    public void setRegionCounty(String county) {
        this.county = county;
    }

    public void setRegionCity(String city) {
        this.city = city;
    }

    public int getOnSaleSum() {
        return onSaleSum;
    }

    public void setOnSaleSum(int onSaleSum) {
        this.onSaleSum = onSaleSum;
    }

    public int getBuySum() {
        return buySum;
    }

    public void setBuySum(int buySum) {
        this.buySum = buySum;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        // Returns address, which BUILDER fills from "tel".
        return address;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public long getId() {
        // Returns storeId widened to long; it comes from "store_id" through the overridden
        // setPosition.
        return storeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public String getInComeToday() {
        return inComeToday;
    }

    public void setInComeToday(String inComeToday) {
        this.inComeToday = inComeToday;
    }

    public long getAccessCount() {
        return accessCount;
    }

    public void setAccessCount(long accessCount) {
        this.accessCount = accessCount;
    }

    public int getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(int orderMonth) {
        this.orderMonth = orderMonth;
    }

    public String getInComeMonth() {
        return inComeMonth;
    }

    public void setInComeMonth(String inComeMonth) {
        this.inComeMonth = inComeMonth;
    }

    /**
     * Writes the twenty-six values that readFromParcel expects, in the same order; the licence
     * type is not among them, so the is_collected value does not travel through a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.storeId);//供应商ID
        dest.writeString(this.title);//供应商名称
        dest.writeString(this.logo);//供应商图片
        dest.writeString(this.address);//供应商电话
        dest.writeString(this.storeName);//供应商简介
        dest.writeString(this.bankAccount);//供应商主方
        dest.writeString(this.city);
        dest.writeString(this.province);
        dest.writeString(this.county);
        dest.writeInt(this.status);//服务态度
        dest.writeInt(this.level);//评论数
        dest.writeInt(this.onSaleSum);//上架总数
        dest.writeInt(this.buySum);//购买总数
        dest.writeInt(this.storeType);//主营类型

        // payType holds the "sales_count" value; it is written between storeType and commentSum,
        // and readFromParcel reads it back at the same place.
        dest.writeInt(payType);
        dest.writeInt(this.commentSum);//关注量
        dest.writeString(this.inComeToday);//今日收入
        dest.writeLong(this.accessCount);//访问量
        dest.writeInt(this.orderMonth);//当月订单量
        dest.writeString(this.inComeMonth);//当月收入

        dest.writeInt(quantity);
        dest.writeString(blanace);
        dest.writeString(super.province);//分享内容
        dest.writeString(super.city);//分享封面
        dest.writeString(super.county);//分享URL
        dest.writeString(this.intro);//分享标题
    }

    /**
     * Must follow writeToParcel exactly, including the long read for accessCount; a wrong type or
     * order shifts every later value.
     */
    private void readFromParcel(Parcel in) {
        storeId = in.readInt();//供应商ID
        title = in.readString();//供应商名称
        logo = in.readString();//供应商图片
        address = in.readString();//供应商电话
        storeName = in.readString();//供应商简介
        bankAccount = in.readString();//供应商主方
        city = in.readString();
        province = in.readString();
        county = in.readString();
        status = in.readInt();//服务态度
        level = in.readInt();//评论数
        onSaleSum = in.readInt();//上架总数
        buySum = in.readInt();//购买总数
        storeType = in.readInt();//主营类型
        payType = in.readInt();

        commentSum = in.readInt();//关注量
        inComeToday = in.readString();//今日收入
        accessCount = in.readLong();//访问量
        orderMonth = in.readInt();//当月订单量
        inComeMonth = in.readString();//当月收入

        quantity = in.readInt();
        blanace = in.readString();
        super.province = in.readString();//分享内容
        super.city = in.readString();//分享封面
        super.county = in.readString();//分享URL
        intro = in.readString();//分享标题
    }

    /**
     * Android finds this field by name; it rebuilds instances through the protected constructor.
     */
    public static final Parcelable.Creator<ComponentStoreDetails> CREATOR = new Creator<ComponentStoreDetails>() {
        @Override
        public ComponentStoreDetails createFromParcel(Parcel source) {
            return new ComponentStoreDetails(source);
        }

        @Override
        public ComponentStoreDetails[] newArray(int size) {
            return new ComponentStoreDetails[size];
        }
    };
}
