/*
 * Holds one page of product categories for a group type, together with the page index actually
 * fetched and the total page count, all set from outside through plain setters.
 */
package com.belrilin.wang.model.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类
 * 
 */
public class CategoryGroup {
	private int groupType;
	private List<ProductCategory> categories;
	// 实际获取的页码
	private int pageIndex;

	private int pageCount;

	public CategoryGroup(int groupType) {
		this.groupType = groupType;
		// Starts as an empty list, so getCategories returns non-null until setCategories is given
		// null.
		this.categories = new ArrayList<ProductCategory>();
	}

	public List<ProductCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<ProductCategory> categories) {
		this.categories = categories;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}
