/*
 * Carries one bid entry for a product: prices, deposit and fee settings, delivery choices and the
 * bid's status. Instances come either from a server JSON object through BUILDER or from a Parcel
 * through CREATOR. writeToParcel must write the same fields, in the same order and types, that the
 * Parcel constructor reads back, because a Parcel holds no field names. BUILDER sets a field only
 * when its key is present, so other fields keep their declared defaults.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytalia.util.NumberUtils;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so instances can be passed between Android components, and JsonEntity so
 * that BUILDER can return it.
 */
public class WastePrice implements Parcelable, JsonEntity{
	private long productid;
	private int uid;
	/** 竞标价 **/
	private String price;
	/** 预计金额 **/
	private String amout;
	/**
	 * BUILDER fills this from the bail_rate key as text. BUILDER never sets the int bailRate
	 * field, so bailRate stays 0 unless setBailRate is called.
	 */
	private String money;
	/** 保证金 **/
	private double bailAmount;
	/** 品质 **/
	private int quality=2;
	/** 税票 **/
	private int tax=2;
	/** 结算方式 **/
	private int buyWay=2;
	/** 交货时间 **/
	private String deliverTime;
	/** 送货方式 **/
	private int deliverWay=-1;
	/** 物流方式 **/
	private String logisticsMode;
	private int bidId;
	private int status;
	private String proPrice; 
	/**
	 * BUILDER reads this with optDouble, so a quantity value that is present but not numeric
	 * arrives as NaN instead of throwing.
	 */
	private double quantity;
	private String proStatus;
	/** 现保证金类型 **/
	private int sdepositType;
	/** 保证金比例 **/
	private int bailRate;
	/** 保证金报税类型 **/
	private int bailTaxType;
	/** 作业费报税类型 **/
	private int operateTaxType;
	/** 作业费比例 **/
	private int produreFeeRate;
	/** 冻结保证金时间 **/
	private int addTime;
	/** 是否是当前最高竞标者 **/
	private String bidder;
	/** Maximum competitive price **/
	private double maxPrice;
	/**
	 * BUILDER does not read this, so it stays 0 unless setProductType is called. It is the last
	 * value in the Parcel layout.
	 */
	private int productType;

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(productid);
		out.writeInt(uid);
		out.writeString(price);
		out.writeString(amout);
		out.writeString(money);
		out.writeDouble(bailAmount);
		out.writeInt(quality);
		out.writeInt(tax);
		out.writeInt(buyWay);
		out.writeString(deliverTime);
		out.writeInt(deliverWay);
		out.writeString(logisticsMode);
		out.writeInt(bidId);
		out.writeInt(status);
		out.writeString(proPrice);
		out.writeDouble(quantity);
		out.writeString(proStatus);
		out.writeInt(sdepositType);
		out.writeInt(bailRate);
		out.writeInt(bailTaxType);
		out.writeInt(operateTaxType);
		out.writeInt(produreFeeRate);
		out.writeInt(addTime);
		out.writeString(bidder);
		out.writeDouble(maxPrice);
		out.writeInt(productType);
	}
	
	/**
	 * Reads the values back in exactly the order writeToParcel wrote them. For example, productid
	 * is the first long, so the first readInt returns uid.
	 */
	protected WastePrice(Parcel in) {
		productid = in.readLong();
		uid = in.readInt();
		price = in.readString();
		amout = in.readString();
		money = in.readString();
		bailAmount = in.readDouble();
		quality = in.readInt();
		tax = in.readInt();
		buyWay = in.readInt();
		deliverTime = in.readString();
		deliverWay = in.readInt();
		logisticsMode = in.readString();
		bidId = in.readInt();
		status = in.readInt();
		proPrice = in.readString();
		quantity = in.readDouble();
		proStatus = in.readString();
		sdepositType = in.readInt();
		bailRate = in.readInt();
		bailTaxType = in.readInt();
		operateTaxType = in.readInt();
		produreFeeRate = in.readInt();
		addTime = in.readInt();
		bidder = in.readString();
		maxPrice = in.readDouble();
		productType = in.readInt();
	}

	/**
	 * Leaves every field at its declared default for BUILDER or the setters to fill.
	 */
	public WastePrice() {
	}
	
	public int getBidId() {
		return bidId;
	}

	public void setBidId(int bidId) {
		this.bidId = bidId;
	}
	
	public String getLogisticsMode() {
		return logisticsMode;
	}

	public void setLogisticsMode(String logisticsMode) {
		this.logisticsMode = logisticsMode;
	}

	public String getAmout() {
		return amout;
	}

	public void setAmout(String amout) {
		this.amout = amout;
	}

	public double getBailAmount() {
		return bailAmount;
	}

	public void setBailAmount(double bailAmount) {
		this.bailAmount = bailAmount;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getTax() {
		return tax;
	}

	public void setTax(int tax) {
		this.tax = tax;
	}

	public int getBuyWay() {
		return buyWay;
	}

	public void setBuyWay(int buyWay) {
		this.buyWay = buyWay;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public int getDeliverWay() {
		return deliverWay;
	}

	public void setDeliverWay(int deliverWay) {
		this.deliverWay = deliverWay;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProPrice() {
		return proPrice;
	}

	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getProStatus() {
		return proStatus;
	}

	public void setProStatus(String proStatus) {
		this.proStatus = proStatus;
	}

	public int getSdepositType() {
		return sdepositType;
	}

	public void setSdepositType(int sdepositType) {
		this.sdepositType = sdepositType;
	}

	public int getBailRate() {
		return bailRate;
	}

	public void setBailRate(int bailRate) {
		this.bailRate = bailRate;
	}

	public int getBailTaxType() {
		return bailTaxType;
	}

	public void setBailTaxType(int bailTaxType) {
		this.bailTaxType = bailTaxType;
	}

	public int getOperateTaxType() {
		return operateTaxType;
	}

	public void setOperateTaxType(int operateTaxType) {
		this.operateTaxType = operateTaxType;
	}

	public int getProdureFeeRate() {
		return produreFeeRate;
	}

	public void setProdureFeeRate(int produreFeeRate) {
		this.produreFeeRate = produreFeeRate;
	}

	public int getAddTime() {
		return addTime;
	}

	public void setAddTime(int addTime) {
		this.addTime = addTime;
	}

	public String getBidder() {
		return bidder;
	}

	public void setBidder(String bidder) {
		this.bidder = bidder;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}
	public static final JsonBuilder BUILDER=new JsonBuilder(){
		@Override
		public JsonEntity build(JSONObject res) throws JSONException {
			// The guarded keys call has() before getInt, getString or getDouble. An absent key
			// leaves the declared default: quality 2, tax 2, buyWay 2, deliverWay -1, and 0 or
			// null for the rest. A key that is present but can't be converted throws JSONException
			// out of build.
			final WastePrice j = new WastePrice();
			if(res.has("uid"))j.setUid(res.getInt("uid"));
			if(res.has("bid_id"))j.setBidId(res.getInt("bid_id"));
			if(res.has("status"))j.setStatus(res.getInt("status"));
			// price and proPrice are set on every call, whatever keys exist, with whatever
			// NumberUtils derives from the whole object.
			j.setPrice(NumberUtils.formatPrice(res));
			j.setProPrice(NumberUtils.formatProPrice(res));
			// The amount key is formatted by NumberUtils and stored in amout.
			if(res.has("amount"))j.setAmout(NumberUtils.formatJsonField(res,"amount"));
			if(res.has("quantity"))j.setQuantity(res.optDouble("quantity"));
			if(res.has("pro_status"))j.setProStatus(res.getString("pro_status"));
			if(res.has("bail_rate"))j.setMoney(res.getString("bail_rate"));
			if(res.has("bail_amount"))j.setBailAmount(res.getDouble("bail_amount"));
			if(res.has("tax"))j.setTax(res.getInt("tax"));
			if(res.has("settlement_mode"))j.setBuyWay(res.getInt("settlement_mode"));
			if(res.has("logistics_mode"))j.setLogisticsMode(res.getString("logistics_mode"));
			if(res.has("quality_standards"))j.setQuality(res.getInt("quality_standards"));
			if(res.has("expected_time"))j.setDeliverTime(res.getString("expected_time"));
			if(res.has("delivery_way"))j.setDeliverWay(res.getInt("delivery_way"));
			if(res.has("sdeposit_type"))j.setSdepositType(res.getInt("sdeposit_type"));
			// These four use optInt after has(), so a value that is present but not numeric
			// becomes 0 instead of throwing, unlike the getInt fields above.
			if(res.has("bail_tax_type"))j.setBailTaxType(res.optInt("bail_tax_type"));
			if(res.has("operate_tax_type"))j.setOperateTaxType(res.optInt("operate_tax_type"));
			if(res.has("produre_fee_rate"))j.setProdureFeeRate(res.optInt("produre_fee_rate"));
			if(res.has("add_time"))j.setAddTime(res.optInt("add_time"));
			// optString gives an empty string, not null, when bidder is missing, so bidder is
			// never null after build.
			j.setBidder(res.optString("bidder"));
			return j;
		}
	};

	/**
	 * Required by Parcelable. It rebuilds instances through the protected Parcel constructor.
	 */
	public static final Creator<WastePrice> CREATOR = new Creator<WastePrice>() {
		@Override
		public WastePrice createFromParcel(Parcel in) {
			return new WastePrice(in);
		}

		@Override
		public WastePrice[] newArray(int size) {
			return new WastePrice[size];
		}
	};
}
