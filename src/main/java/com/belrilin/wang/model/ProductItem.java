/*
 * Holds one product line with a quantity, unit price and selection flag, and computes the line
 * total with BigDecimal.
 */
package com.belrilin.wang.model;

import java.math.BigDecimal;
import java.util.Date;

public class ProductItem {
	
	private int id;
	
	/**
	 * A long held separately from addDate; nothing here keeps the two in step.
	 */
	private long createTime;
	
	private String name;// 名称
	
	private int quantity;// 数量
	
	private double price;// 单价
	
	private String spec;// 规格
	
	private String imageUrl;// 图片链接
	
	private int type;// 商品类型
	
	private double originalPrice;//原价格
	
	/**
	 * Kept apart from price; getTotalPrice uses price only.
	 */
	private double finalPrice;//折后价
	
	private Date addDate;//添加日期
	
	private String note;// 备注
	
	private int status;// 状态
	
	/**
	 * Starts false; toggleSelected, setSelected and both readers share this single flag.
	 */
	private boolean selected = false;// 是否选中
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 切换选中状态
	 */
	public void toggleSelected() {
		selected = !selected;
	}

	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Returns the same value as isSelected.
	 */
	public boolean isChecked() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 获取单个商品的总价格
	 */
	public double getTotalPrice(){
		BigDecimal b1 = new BigDecimal(Integer.toString(quantity));
        // Double.toString gives the shortest decimal text of the price, so 3 units at 0.1 multiply
        // as 3 × 0.1 = 0.3 exactly, where plain double arithmetic gives 0.30000000000000004.
        BigDecimal b2 = new BigDecimal(Double.toString(price));
        return b1.multiply(b2).doubleValue();
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(double finalPrice) {
		this.finalPrice = finalPrice;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
