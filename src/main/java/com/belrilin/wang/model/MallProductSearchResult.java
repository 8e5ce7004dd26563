/*
 * Reuses the ComponentDetails parser: BUILDER is that very same object, so each search item
 * becomes a ComponentDetails.
 */
package com.belrilin.wang.model;

import app.net.JsonBuilder;

/**
 * The reply of the mall product search: a list of parts, each read as a ComponentDetails.
 */
public class MallProductSearchResult {

    public static final JsonBuilder BUILDER = ComponentDetails.BUILDER;
}
