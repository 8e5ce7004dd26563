package com.belrilin.wang.model;

/**
 * 一个interface的定义,它表示了省和市和县这样的地理的概念
 * 
 */
public interface Region2 {

	/**
	 * 得到的是什么省份
	 */
	public String getProvince();

	/**
	 * 得到的是什么地级市
	 */
	public String getCity();

	/**
	 * 得到的是什么县
	 */
	public String getCounty();

}
