/*
 * Describes one supplier that can bargain on price, built from a JSON object by BUILDER and copied
 * across processes as a Parcel. It reuses many fields of StoreDetail for JSON keys with other
 * meanings (for example "tel" goes into address and "intro" into storeName), and the Region2
 * getters read those same fields back. The class declares its own province, city and county, which
 * hide the inherited fields of the same name: the setRegion* methods fill these for the region,
 * while the share fields are passed to the inherited setters and are reached in writeToParcel as
 * super.province, super.city and super.county. writeToParcel and readFromParcel must list the same
 * nineteen values in the same order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证供应商实体
 */
public class ChopStoreDetatils extends StoreDetail implements Parcelable, Region2 {
    /**
     * Filled with optInt, so a missing key gives 0.
     */
    private int isPersonal;//是否个人
    private int isChopCar;//是否议价
    private int onSaleSum;//上架总数

    /**
     * Writes this class's own province field, not the inherited one, which holds share data
     * instead.
     */
    public void setRegionProvince(String province) {
        this.province = province;
    }

    public void setRegionCounty(String county) {
        this.county = county;
    }

    public int getOnSaleSum() {
        return onSaleSum;
    }

    public void setOnSaleSum(int onSaleSum) {
        this.onSaleSum = onSaleSum;
    }

    public void setRegionCity(String city) {
        this.city = city;
    }
    /**
     * Uses optInt and optString, so a missing key yields 0 or an empty string and never throws.
     * Several keys land in fields named for other things: is_collected sets the licence type,
     * comment_sum the level, store_id the position, tel the address, rate the status, web_url the
     * bank account and uid the store type.
     */
    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public app.net.JsonEntity build(JSONObject jo) throws JSONException {
            ChopStoreDetatils csd = new ChopStoreDetatils();
            csd.setIsPersonal(jo.optInt("is_personal"));
            csd.setIsChopCar(jo.optInt("is_chop_car"));
            csd.setLicenceType(jo.optInt("is_collected"));
            csd.setLevel(jo.optInt("comment_sum"));
            csd.setPosition(jo.optInt("store_id"));
            csd.setTitle(jo.optString("name"));
            csd.setLogo(jo.optString("logo"));
            csd.setRegionCity(jo.optString("city"));
            csd.setRegionProvince(jo.optString("province"));
            csd.setRegionCounty(jo.optString("county"));
            csd.setStoreName(jo.optString("intro"));
            csd.setAddress(jo.optString("tel"));
            csd.setOnSaleSum(jo.optInt("sales_count"));
            csd.setStatus(jo.optInt("rate"));
            csd.setBankAccount(jo.optString("web_url"));
            csd.setStoreType(jo.optInt("uid"));
            csd.setRegionCounty(jo.optString("county"));
            // setProvince, setCity, setCounty and setIntro are not declared here; they receive
            // share data, while the region itself is stored only by the setRegion* calls above.
            csd.setProvince(jo.optString("share_info"));//分享文案
            csd.setCity(jo.optString("share_url"));//分享URL
            csd.setCounty(jo.optString("share_image"));//分享图片
            csd.setIntro(jo.optString("share_title"));//分享标题
            return csd;
        }
    };

    public int getIsPersonal() {
        return isPersonal;
    }

    public void setIsPersonal(int isPersonal) {
        this.isPersonal = isPersonal;
    }

    public int getIsChopCar() {
        return isChopCar;
    }

    public void setIsChopCar(int isChopCar) {
        this.isChopCar = isChopCar;
    }

    @Override
    public int getKind() {
        // Returns 1, which sets this class apart from ComponentStoreDetails, whose getKind returns
        // 2.
        return 1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        // Returns address, which BUILDER fills from the "tel" key.
        return address;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public long getId() {
        // Returns position widened to long; BUILDER fills position from "store_id".
        return position;
    }

    public static final Parcelable.Creator<ChopStoreDetatils> CREATOR = new Creator<ChopStoreDetatils>() {
        @Override
        public ChopStoreDetatils createFromParcel(Parcel source) {
            return new ChopStoreDetatils(source);
        }

        @Override
        public ChopStoreDetatils[] newArray(int size) {
            return new ChopStoreDetatils[size];
        }
    };
    /**
     * These fields hide the inherited ones of the same name, so an unqualified province means this
     * field and super.province means the superclass field.
     */
    private String province;
    private String city;
    private String county;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The licence type, which holds is_collected, is not among the written values, so it does
        // not travel through a Parcel.
        dest.writeInt(position);//供应商ID
        dest.writeString(title);//供应商名称
        dest.writeString(logo);//供应商图片
        dest.writeString(address);//供应商电话
        dest.writeString(storeName);//供应商简介
        dest.writeString(bankAccount);//供应商主方
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(county);
        dest.writeInt(status);//服务态度
        dest.writeInt(level);//评论数
        dest.writeInt(onSaleSum);//上架总数
        dest.writeInt(isPersonal);
        dest.writeInt(isChopCar);
        dest.writeInt(storeType);//主营类型
        dest.writeString(super.province);//分享内容
        dest.writeString(super.city);//分享封面
        dest.writeString(super.county);//分享URL
        dest.writeString(intro);//分享标题
    }

    /**
     * Must read in exactly the order writeToParcel writes, including the split between this
     * class's city, province and county and the super. ones.
     */
    private void readFromParcel(Parcel in) {
        position = in.readInt();//供应商ID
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
        isPersonal = in.readInt();
        isChopCar = in.readInt();
        storeType = in.readInt();//主营类型
        super.province = in.readString();//分享内容
        super.city = in.readString();//分享封面
        super.county = in.readString();//分享URL
        intro = in.readString();//分享标题
    }

    public ChopStoreDetatils() {
    }

    /**
     * Android calls this through CREATOR; every field comes from readFromParcel.
     */
    protected ChopStoreDetatils(Parcel in) {
        readFromParcel(in);
    }
}
