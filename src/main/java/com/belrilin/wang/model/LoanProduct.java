/*
 * Holds one loan product and reads it from a JSON object through MODEL_PARSER, which fills every
 * field from its own key in a single pass. Ranges are kept twice: the loan cycle and interest rate
 * arrive both as numeric min and max values and as ready-made text, each from separate keys, and
 * nothing here derives one form from the other. Quota is the only field whose source the parser
 * chooses between two keys.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * 贷款产品实体类
 * 
 */
public class LoanProduct implements JsonEntity {

	private int id;

	private String title;

	private String advWords;

	/**
	 * Filled from loan_cycle_min, while loanCycle holds the text form from a different key.
	 */
	private int loanCycleMin;

	private int loanCycleMax;

	/**
	 * Stays 0.0 when neither quota key is present.
	 */
	private double quota;

	/**
	 * NaN rather than 0 when interest_rate_min is missing, because optDouble defaults to NaN.
	 */
	private double interestRateMin;

	private double interestRateMax;

	private int interestType;

	/**
	 * Read from the key locan_type_desc, spelled that way in the parser.
	 */
	private String localTypeDesc;

	private String image;

	private String loanCycle;

	/**
	 * Text read from interest_rate, independent of the min and max doubles.
	 */
	private String interestRate;

	private int attentionNum;

	/**
	 * Kept as text, unlike quota, so no number formatting happens here.
	 */
	private String totalApplyMoney;

	private String info;

	private String productFeatures;

	private String licensingConditions;

	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLoanCycleMin() {
		return loanCycleMin;
	}

	public void setLoanCycleMin(int loanCycleMin) {
		this.loanCycleMin = loanCycleMin;
	}

	public int getLoanCycleMax() {
		return loanCycleMax;
	}

	public void setLoanCycleMax(int loanCycleMax) {
		this.loanCycleMax = loanCycleMax;
	}

	public double getInterestRateMin() {
		return interestRateMin;
	}

	public void setInterestRateMin(double interestRateMin) {
		this.interestRateMin = interestRateMin;
	}

	public double getInterestRateMax() {
		return interestRateMax;
	}

	public void setInterestRateMax(double interestRateMax) {
		this.interestRateMax = interestRateMax;
	}

	public int getInterestType() {
		return interestType;
	}

	public void setInterestType(int interestType) {
		this.interestType = interestType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLocalTypeDesc() {
		return localTypeDesc;
	}

	public void setLocalTypeDesc(String localTypeDesc) {
		this.localTypeDesc = localTypeDesc;
	}

	public String getAdvWords() {
		return advWords;
	}

	public void setAdvWords(String advWords) {
		this.advWords = advWords;
	}

	/**
	 * @return the quota
	 */
	public double getQuota() {
		return quota;
	}

	/**
	 * @param quota
	 *            the quota to set
	 */
	public void setQuota(double quota) {
		this.quota = quota;
	}

	/**
	 * @return the loanCycle
	 */
	public String getLoanCycle() {
		return loanCycle;
	}

	/**
	 * @param loanCycle
	 *            the loanCycle to set
	 */
	public void setLoanCycle(String loanCycle) {
		this.loanCycle = loanCycle;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	/**
	 * @return the attentionNum
	 */
	public int getAttentionNum() {
		return attentionNum;
	}

	/**
	 * @param attentionNum
	 *            the attentionNum to set
	 */
	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	/**
	 * @return the totalApplyMoney
	 */
	public String getTotalApplyMoney() {
		return totalApplyMoney;
	}

	/**
	 * @param totalApplyMoney
	 *            the totalApplyMoney to set
	 */
	public void setTotalApplyMoney(String totalApplyMoney) {
		this.totalApplyMoney = totalApplyMoney;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the productFeatures
	 */
	public String getProductFeatures() {
		return productFeatures;
	}

	/**
	 * @param productFeatures
	 *            the productFeatures to set
	 */
	public void setProductFeatures(String productFeatures) {
		this.productFeatures = productFeatures;
	}

	/**
	 * @return the licensingConditions
	 */
	public String getLicensingConditions() {
		return licensingConditions;
	}

	/**
	 * @param licensingConditions
	 *            the licensingConditions to set
	 */
	public void setLicensingConditions(String licensingConditions) {
		this.licensingConditions = licensingConditions;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 贷款产品解析构建器
	 */
	public static final JsonBuilder MODEL_PARSER = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject obj) throws JSONException {
			// Every read goes through has or an opt reader, so a missing key never makes build
			// throw: optInt yields 0 and optString yields an empty string.
			LoanProduct product = new LoanProduct();
			// ID
			product.setId(obj.optInt("id"));
			// 标题
			product.setTitle(obj.optString("title"));
			// 宣传词
			product.setAdvWords(obj.optString("adv_words"));
			// 贷款周期下限
			product.setLoanCycleMin(obj.optInt("loan_cycle_min"));
			// 贷款周期上限
			product.setLoanCycleMax(obj.optInt("loan_cycle_max"));
			// 额度，优先取申请额度
			if (obj.has("apply_quota")) {
				// apply_quota wins when both keys exist; for example, apply_quota 5000 and quota
				// 8000 give a quota of 5000. A key that is present but holds a non-numeric value
				// yields NaN.
				product.setQuota(obj.optDouble("apply_quota"));
			} else if (obj.has("quota")) {
				product.setQuota(obj.optDouble("quota"));
			}
			// 利率下限
			product.setInterestRateMin(obj.optDouble("interest_rate_min"));
			// 利率上限
			product.setInterestRateMax(obj.optDouble("interest_rate_max"));
			// 利率类型
			product.setInterestType(obj.optInt("interest_type"));
			// 贷款类型描述
			product.setLocalTypeDesc(obj.optString("locan_type_desc"));
			// These text fields get no default beyond the empty string that optString returns.
			product.setImage(obj.optString("image"));
			product.setLoanCycle(obj.optString("loan_cycle"));
			product.setInterestRate(obj.optString("interest_rate"));
			// 关注数目
			product.setAttentionNum(obj.optInt("attention_num"));
			product.setTotalApplyMoney(obj.optString("total_apply_money"));
			product.setInfo(obj.optString("info"));
			// 产品特色
			product.setProductFeatures(obj.optString("product_features"));
			product.setLicensingConditions(obj.optString("licensing_conditions"));
			// 产品状态
			product.setStatus(obj.optInt("status"));
			// Each call builds a new object, so the parser keeps no state between responses.
			return product;
		}

	};

}
