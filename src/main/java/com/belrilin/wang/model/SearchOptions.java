/*
 * Carries the paging and keyword state for a search, starting at page 1 with 10 items per page.
 */
package com.belrilin.wang.model;

/**
 * 搜索选项类，包含搜索时的条件
 * 
 */
public class SearchOptions {

	private int page;

	/**
	 * Fixed at 10 by the constructor and has no setter, so every instance pages in tens.
	 */
	private final int limit;

	/**
	 * 0 until setTotal is called.
	 */
	private int total;

	private boolean enabled;

	private long timestamp;

	private String keyword;

	/**
	 * 构造方法，初始化分页参数
	 */
	public SearchOptions() {
		limit = 10;
		page = 1;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
