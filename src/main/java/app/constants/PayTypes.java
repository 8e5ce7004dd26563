/*
 * Holds payment constants: six upper-case strings for purposes and channels, and four ints, where
 * typeOneCode and typeSingle share the value one.
 */
package app.constants;

public class PayTypes {
    public static final String payBond = "BOND";
    public static final String payOrder = "ORDER";
    public static final String payAlipay = "ALIPAY";
    public static final String payWxpay = "WXPAY";
    public static final String payUnionpay = "UNIONPAY";
    public static final String payOffline = "OFFLINEPAY";

    public static final int typeOneCode = 1;
    public static final int typeZero = 0;
    public static final int typeTwoCode = 2;
    public static final int typeSingle = 1;

}
