/*
 * Plain data holder with fifteen fields, filled either one at a time through setters or all at
 * once through the full constructor; nothing here reads or writes JSON or checks values.
 */
package com.belrilin.wang.model;

/**
 * 求购件信息实体类
 * 
 */
public class ComponentBuy {

	private int productId;

	private int userId;

	private String title;

	private int typeId;

	private int brandId;

	private int modelId;

	private int categoryId;

	/**
	 * Held as an int, not as text; the class does nothing further with it.
	 */
	private int address;

	private int deadLine;

	private int quantity;

	private String info;

	private String photoId;

	/**
	 * Stored as the text it is given; nothing here parses it into a date.
	 */
	private String createTime;

	private String photoUrl;

	private String smallPhotoUrl;

	/**
	 * Arguments follow field order, fifteen in all, and the uId argument is stored in userId; null
	 * strings stay null.
	 */
	public ComponentBuy(int productId, int uId, String title, int typeId, int brandId, int modelId,
			int categoryId, int address, int deadLine, int quantity, String info, String photoId,
			String createTime, String photoUrl, String smallPhotoUrl) {
		super();
		this.productId = productId;
		this.userId = uId;
		this.title = title;
		this.typeId = typeId;
		this.brandId = brandId;
		this.modelId = modelId;
		this.categoryId = categoryId;
		this.address = address;
		this.deadLine = deadLine;
		this.quantity = quantity;
		this.info = info;
		this.photoId = photoId;
		this.createTime = createTime;
		this.photoUrl = photoUrl;
		this.smallPhotoUrl = smallPhotoUrl;
	}

	/**
	 * Leaves every int at 0 and every String at null until the setters run.
	 */
	public ComponentBuy() {
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int uId) {
		this.userId = uId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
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

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}

	public int getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(int deadLine) {
		this.deadLine = deadLine;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSmallPhotoUrl() {
		return smallPhotoUrl;
	}

	public void setSmallPhotoUrl(String smallPhotoUrl) {
		this.smallPhotoUrl = smallPhotoUrl;
	}

	/**
	 * Labels userId as uId and wraps each String field in quotes, so a null title prints as
	 * title='null'.
	 */
	@Override
	public String toString() {
		return "ComponentBuy{" + "productId=" + productId + ", uId=" + userId + ", title='" + title
				+ '\'' + ", typeId=" + typeId + ", brandId=" + brandId + ", modelId=" + modelId
				+ ", categoryId=" + categoryId + ", address=" + address + ", deadLine=" + deadLine
				+ ", quantity=" + quantity + ", info='" + info + '\'' + ", photoId='" + photoId
				+ '\'' + ", createTime='" + createTime + '\'' + ", photoUrl='" + photoUrl + '\''
				+ ", smallPhotoUrl='" + smallPhotoUrl + '\'' + '}';
	}
}
