/*
 * Holds the data for one home screen and builds it from a JSON object through PARSER. The parser
 * reads the scalar fields with opt readers, then turns each of five arrays into its own list:
 * purchase prices, news lines, adverts, transactions and bidding products. It reads the intro
 * products only inside the bidding branch. A list field is set only when its array is present and
 * non-empty, so callers must expect null lists, and PARSER never sets bannerUrls.
 */
package com.belrilin.wang.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cytalia.util.NumberUtils;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * 首页业务数据实体类
 * 
 */
public class HomePageData implements JsonEntity {

	private String webUrl;

	private String financeWebUrl;

	private String industryInfoUrl;

	private String realtimeTradingUrl;

	private String serviceTel;

	private int unreadMessages;

	/**
	 * Text produced by NumberUtils.formatTrimmed from the numeric turnover value, read alongside
	 * the separate int unit.
	 */
	private String turnover;

	private int unit;

	private String[] bannerUrls;

	private List<AdvInfo> advertList;

	private List<WasteProductDetails> biddingProducts;

	private List<IntroProduct> introProducts;

	private List<Purchase> purchasePrices;

	private List<String> newList;
	
	private String supplyDemandUrl;
	
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach it without
	 * the getter.
	 */
	List<TradeContentInfo> transactionList;

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getFinanceWebUrl() {
		return financeWebUrl;
	}

	public void setFinanceWebUrl(String financeWebUrl) {
		this.financeWebUrl = financeWebUrl;
	}

	public String getIndustryInfoUrl() {
		return industryInfoUrl;
	}

	public void setIndustryInfoUrl(String industryInfoUrl) {
		this.industryInfoUrl = industryInfoUrl;
	}

	public String getRealtimeTradingUrl() {
		return realtimeTradingUrl;
	}

	public void setRealtimeTradingUrl(String realtimeTradingUrl) {
		this.realtimeTradingUrl = realtimeTradingUrl;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public int getUnreadMessages() {
		return unreadMessages;
	}

	public void setUnreadMessages(int unreadMessages) {
		this.unreadMessages = unreadMessages;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String[] getBannerUrls() {
		return bannerUrls;
	}

	public void setBannerUrls(String[] bannerUrls) {
		this.bannerUrls = bannerUrls;
	}

	public List<AdvInfo> getAdvertList() {
		return advertList;
	}

	public void setAdvertList(List<AdvInfo> advertList) {
		this.advertList = advertList;
	}

	public List<WasteProductDetails> getBiddingProducts() {
		return biddingProducts;
	}

	public void setBiddingProducts(List<WasteProductDetails> biddingProducts) {
		this.biddingProducts = biddingProducts;
	}

	public List<IntroProduct> getIntroProducts() {
		return introProducts;
	}

	public void setIntroProducts(List<IntroProduct> introProducts) {
		this.introProducts = introProducts;
	}

	public List<Purchase> getPurchasePrices() {
		return purchasePrices;
	}

	public void setPurchasePrices(List<Purchase> purchasePrices) {
		this.purchasePrices = purchasePrices;
	}

	public List<String> getNewList() {
		return newList;
	}

	public void setNewList(List<String> newList) {
		this.newList = newList;
	}

	public String getSupplyDemandUrl() {
		return supplyDemandUrl;
	}

	public void setSupplyDemandUrl(String supplyDemandUrl) {
		this.supplyDemandUrl = supplyDemandUrl;
	}

	public List<TradeContentInfo> getTransactionList() {
		return transactionList;
	}

	public void setTransactionList(List<TradeContentInfo> transactionList) {
		this.transactionList = transactionList;
	}

	public static final JsonBuilder PARSER = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject obj) throws JSONException {
			// Missing keys fall back to the opt defaults: an empty string for text, 0 for ints,
			// and NaN for the turnover double, which formatTrimmed then receives.
			HomePageData home = new HomePageData();
			// 网站地址
			home.setWebUrl(obj.optString("web_url"));
			// 金融服务中心网址
			home.setFinanceWebUrl(obj.optString("finance_web_url"));
			// 行业信息
			home.setIndustryInfoUrl(obj.optString("industry_info_url"));
			// 实时成交
			home.setRealtimeTradingUrl(obj.optString("realtime_trading_url"));
			// 客服电话
			home.setServiceTel(obj.optString("service_tel"));
			// 未读消息数量
			home.setUnreadMessages(obj.optInt("unread_messages"));
			// 成交额
			home.setTurnover(NumberUtils.formatTrimmed(obj.optDouble("turnover")));
			// 成交额单位
			home.setUnit(obj.optInt("unit"));
			// 供求资讯
			home.setSupplyDemandUrl(obj.optString("supply_demand_url"));
			// 收购价格列表
			JSONArray array = obj.optJSONArray("purchase_price_list");
			if (array != null && array.length() > 0) {
				List<Purchase> purchasePrices = new ArrayList<Purchase>();
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws JSONException on a non-object element, which ends the
					// whole build instead of skipping the item.
					JSONObject item = array.getJSONObject(i);
					Purchase purchase = new Purchase();
					purchase.setName(item.optString("name"));
					// A missing or non-numeric pur_price becomes 0.0 through the float default.
					purchase.setPurPrice(item.optDouble("pur_price", 0F));
					purchasePrices.add(purchase);
				}
				home.setPurchasePrices(purchasePrices);
			}
			// The array variable is reused for each list in turn, so each block must read its own
			// key before testing it.
			array = obj.optJSONArray("new_list");
			if (array != null && array.length() > 0) {
				List<String> newList = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					// Only each element's text field is kept; a missing text adds an empty string,
					// so the list still gets one entry per element.
					String text = array.optJSONObject(i).optString("text");
					newList.add(text);
				}
				home.setNewList(newList);
			}

			// 广告链接
			array = obj.optJSONArray("advert_list");
			if (array != null && array.length() > 0) {
				List<AdvInfo> advertList = new ArrayList<AdvInfo>();
				for (int i = 0; i < array.length(); i++) {
					// Uses a cast rather than getJSONObject, so a non-object element raises
					// ClassCastException, which build neither declares nor catches.
					JSONObject item = (JSONObject) array.get(i);
					// The small and large image both come from the same picture_url key, so the
					// two URLs are always equal after parsing.
					AdvInfo advert = new AdvInfo();
					// 小图片链接
					advert.setSmallUrl(item.optString("picture_url"));
					// 大图片连接
					advert.setImageUrl(item.optString("picture_url"));
					// 广告链接
					advert.setHttpUrl(item.optString("http_url"));
					advertList.add(advert);
				}
				home.setAdvertList(advertList);
			}

			// 成交信息
			array = obj.optJSONArray("transaction_list");
			if (array != null && array.length() > 0) {
				List<TradeContentInfo> transactionList = new ArrayList<TradeContentInfo>();
				for (int i = 0; i < array.length(); i++) {
					TradeContentInfo model = new TradeContentInfo();
					JSONObject item = array.optJSONObject(i);
					// The city key goes into the city code field, and title goes into the name.
					model.setCityCode(item.optString("city"));
					model.setName(item.optString("title"));
					// A missing price becomes 0.0 before formatDecimalNullable turns it into the
					// stored text.
					model.setPrice(NumberUtils.formatDecimalNullable(item.optDouble("price", 0F)));
					model.setVolume(item.optString("volume"));
					transactionList.add(model);
				}
				home.setTransactionList(transactionList);
			}

			// 竞拍商品列表
			array = obj.optJSONArray("bidding_product_list");
			if (array != null && array.length() > 0) {
				List<WasteProductDetails> biddingProducts = new ArrayList<WasteProductDetails>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					WasteProductDetails details = new WasteProductDetails();
					// Price, quantity and max price are kept as text from optString; only
					// product_id, delivery_way and bid_time_end are read as ints.
					details.setProductId(item.optInt("product_id"));
					details.setTitle(item.optString("title"));
					details.setImageUrl(item.optString("image"));
					details.setPriceText(item.optString("price"));
					details.setQuantityText(item.optString("quantity"));
					details.setUnit(item.optString("unit"));
					details.setDeliverWay(item.optInt("delivery_way"));
					details.setBidTimeEnd(item.optInt("bid_time_end"));
					details.setAddress(item.optString("address"));
					details.setCity(item.optString("city"));
					details.setMaxPriceText(item.optString("max_price"));
					// 规则解析
					if (item.optInt("rule") == 0) {
						// A rule of 0, or a missing rule since optInt defaults to 0, selects the
						// first label; any other value, such as 1 or 2, gets the second.
						details.setRule("卖方选择报价");
					} else {
						details.setRule("价格者得");
					}
					biddingProducts.add(details);
				}
				home.setBiddingProducts(biddingProducts);
				// 产品介绍，仅在有竞拍商品时解析
				array = obj.optJSONArray("intro_product_list");
				// Reached only inside the bidding branch, so when bidding_product_list is missing
				// or empty, introProducts stays null even if intro_product_list has items.
				if (array != null && array.length() > 0) {
					List<IntroProduct> introProducts = new ArrayList<IntroProduct>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						IntroProduct intro = new IntroProduct();
						intro.setProductId(object.optInt("product_id"));
						intro.setTitle(object.optString("title"));
						intro.setInfo(object.optString("info"));
						intro.setAddress(object.optString("address"));
						intro.setQuantity(object.optString("quantity"));
						intro.setPrice(object.optString("price"));
						intro.setDeliveryWay(object.optInt("delivery_way"));
						intro.setIsHot(object.optInt("is_hot"));
						introProducts.add(intro);
					}
					home.setIntroProducts(introProducts);
				}
			}
			// Returned even when every array was absent, in which case only the scalar fields are
			// filled.
			return home;
		}

	};

}
