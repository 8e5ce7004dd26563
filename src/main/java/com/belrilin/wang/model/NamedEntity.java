package com.belrilin.wang.model;

/**
 * Named Entity Simple interface represents entity information with ID and a
 * name property
 * 
 */
public interface NamedEntity {

	/**
	 * Numeric identifier paired with a display name.
	 */
	public int getId();

	public String getName();

}
