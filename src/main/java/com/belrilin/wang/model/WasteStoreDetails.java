/*
 * Store details built from JSON by BUILDER and passed between Android components as a Parcelable.
 * The class declares its own province, city and county fields, which hide the parent's fields of
 * the same names. getProvince, getCity and getCounty read the fields declared here, while
 * super.province, super.city and super.county are written separately. writeToParcel and
 * readFromParcel move both sets of region fields, plus most inherited fields, in one fixed order.
 * CREATOR rebuilds an instance through the protected Parcel constructor.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;

public class WasteStoreDetails extends StoreDetail implements Parcelable, Region2 {

    private int supplySum;
    private String province;
    private String city;
    private String county;
    private int onSaleSum;
    private int buySum;

    public WasteStoreDetails() {
    }

    public int getSupplySum() {
        return supplySum;
    }

    public void setSupplySum(int supplySum) {
        this.supplySum = supplySum;
    }

    @Override
    public String getProvince() {
        return province;
    }

    /**
     * The setters are named setRegion* so they write this class's fields, not the parent's
     * setProvince/setCity/setCounty.
     */
    public void setRegionProvince(String province) {
        this.province = province;
    }

    @Override
    public String getCounty() {
        return county;
    }

    public void setRegionCounty(String county) {
        this.county = county;
    }

    @Override
    public String getCity() {
        return city;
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
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return address;
    }

    @Override
    public String getCategory() {
        // No category is given for this kind of entry, so callers must accept null.
        return null;
    }

    @Override
    public long getId() {
        // The id is the int position field widened to long.
        return position;
    }

    @Override
    public int getKind() {
        // Fixed kind code, the same for every instance of this class.
        return 3;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel field by field: 20 values with ints and
        // strings interleaved. Moving or adding a value on only one side shifts every later read.
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(address);
        dest.writeString(storeName);
        dest.writeString(bankAccount);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(county);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeInt(onSaleSum);
        dest.writeInt(buySum);
        dest.writeInt(supplySum);
        dest.writeInt(storeType);
        dest.writeInt(payType);
        // These three are the parent's region fields, distinct from the unqualified city, province
        // and county written earlier.
        dest.writeString(super.province);
        dest.writeString(super.city);
        dest.writeString(super.county);
        dest.writeString(intro);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    private void readFromParcel(Parcel in) {

        position = in.readInt();
        title = in.readString();
        logo = in.readString();
        address = in.readString();
        storeName = in.readString();
        bankAccount = in.readString();
        city = in.readString();
        province = in.readString();
        county = in.readString();
        status = in.readInt();
        level = in.readInt();
        onSaleSum = in.readInt();
        buySum = in.readInt();
        supplySum = in.readInt();
        storeType = in.readInt();
        payType = in.readInt();
        super.province = in.readString();
        super.city = in.readString();
        super.county = in.readString();
        intro = in.readString();
    }

    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public WasteStoreDetails build(JSONObject json) throws JSONException {
            WasteStoreDetails store = new WasteStoreDetails();
            store.setLevel(json.optInt("comment_sum"));
            store.setOnSaleSum(json.optInt("on_sale_sum"));
            store.setBuySum(json.optInt("buy_sum"));
            store.setSupplySum(json.optInt("supply_sum"));
            store.setPosition(json.optInt("store_id"));
            store.setTitle(json.optString("name"));
            store.setLogo(json.optString("logo"));
            // setRegion* fill the fields declared in this class, which the overridden getters
            // return.
            store.setRegionCity(json.optString("city"));
            store.setRegionProvince(json.optString("province"));
            store.setRegionCounty(json.optString("county"));
            store.setStoreName(json.optString("intro"));
            store.setAddress(json.optString("tel"));
            store.setPayType(json.optInt("sales_count"));
            store.setStatus(json.optInt("rate"));
            store.setBankAccount(json.optString("web_url"));
            store.setStoreType(json.optInt("uid"));
            store.setLicenceType(json.optInt("is_collected"));

            // extra infos
            store.setProvince(json.optString("share_info"));
            store.setCity(json.optString("share_url"));
            store.setCounty(json.optString("share_image"));
            store.setIntro(json.optString("share_title"));

            return store;
        }
    };

    /**
     * Each parcel becomes a new instance through the protected constructor; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<WasteStoreDetails> CREATOR = new Parcelable.Creator<WasteStoreDetails>() {
        public WasteStoreDetails createFromParcel(Parcel in) {
            return new WasteStoreDetails(in);
        }

        public WasteStoreDetails[] newArray(int size) {
            return new WasteStoreDetails[size];
        }
    };

    /**
     * Runs the parent's no-arg constructor implicitly, then overwrites the parcelled fields from
     * the parcel.
     */
    protected WasteStoreDetails(Parcel in) {
        readFromParcel(in);
    }
}
