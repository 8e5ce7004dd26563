/*
 * Maps each search kind to the parser its reply needs. All five product orders share one parser,
 * so the choice among them changes nothing in how the reply is read.
 */
package app.parser;

import com.belrilin.wang.model.WasteStoreDetails;

import app.net.ResponseParser;

/**
 * The parser of each search: the product search (whatever its sort order, the reply lists the
 * same product items) and the store search.
 */
public class SearchSortType {
    public static final ResponseParser<?> DEFAULT = WasteParsers.wasteDetailsParser;
    public static final ResponseParser<?> ORDER_B = WasteParsers.wasteDetailsParser;
    public static final ResponseParser<?> ORDER_C = WasteParsers.wasteDetailsParser;
    public static final ResponseParser<?> ORDER_D = WasteParsers.wasteDetailsParser;
    public static final ResponseParser<?> ORDER_E = WasteParsers.wasteDetailsParser;
    public static final ResponseParser<?> STORE = WasteStoreDetails.BUILDER;
}
