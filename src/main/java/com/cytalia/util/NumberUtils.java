/*
 * Checks and formats numeric text for input and display. Each validate method runs an ordered
 * chain of checks, shows the message for the first failing check through
 * ToastUtils.showToastReusing, and returns true only if all pass. The formatters share two static
 * DecimalFormat instances. The two-decimal one prints no integer digit, so several callers prepend
 * "0" and map a NaN result to null or "". The precise arithmetic methods build BigDecimal from
 * Double.toString to avoid binary rounding.
 */
package com.cytalia.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NumberUtils {
    /**
     * Pattern ".00" has no required integer digit, so 0.5 formats as ".50" and 0 as ".00".
     */
    private static DecimalFormat priceFormat = new DecimalFormat(".00");
    /**
     * Always four decimals with at least one integer digit, e.g. 1.5 becomes "1.5000", which
     * formatTrimmed then strips.
     */
    private static DecimalFormat fourPlacesFormat = new DecimalFormat("0.0000");

    /**
     * 说明:
     *      最多八位整数,小数位不定（小数最多两位）
     */
    public static boolean validatePrice(Context context, String s) {
        // Only the first failure is reported, in this order: empty, leading dot, the exact strings
        // 0, 0.0 or 0.00, a leading "00", then the integer or decimal format.
        boolean result = false;

        if (TextUtils.isEmpty(s)) {
            ToastUtils.showToastReusing(context, context.getString(R.string.put_price));
        } else if (s.indexOf(".") == 0) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format1));
        } else if (s.equals("0") || s.equals("0.0") || s.equals("0.00")) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format2));
        } else if (s.matches("^00.*$")) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format3));
        } else if (s.indexOf(".") == -1) {
            if (s.length() <= 8 && s.matches("^\\d+$")) {
                result = true;
            } else {
                ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format5));
            }
        } else {
            // Reached only when s contains a dot, so the optional \.? must match it: "12.5"
            // passes, while "12.", "1.234" and "1.2.3" fail.
            if (s.matches("^\\d{1,8}\\.?\\d{1,2}$")) {
                result = true;
            } else {
                ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format4));
            }
        }
        return result;
    }

    /**
     * Same chain as validatePrice with the integer part limited to length digits, also passed into
     * the messages. With length 6 "123456.7" passes and "1234567.7" fails.
     */
    public static boolean validatePriceWithMaxLength(Context context, String s, int length) {
        boolean result = false;
        // length should be at least 1, since {1,0} is an invalid repetition once the pattern is
        // compiled in the last branch.
        String regEx = "^\\d{1," + length + "}\\.?\\d{1,2}$";

        if (TextUtils.isEmpty(s)) {
            ToastUtils.showToastReusing(context, context.getString(R.string.put_price));
        } else if (s.indexOf(".") == 0) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format1));
        } else if (s.equals("0") || s.equals("0.0") || s.equals("0.00")) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format2));
        } else if (s.matches("^00.*$")) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format3));
        } else if (s.indexOf(".") == -1) {
            if (s.length() <= length && s.matches("^\\d+$")) {
                result = true;
            } else {
                ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format, length));
            }
        } else {
            if (s.matches(regEx)) {
                result = true;
            } else {
                ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format_num, length));
            }

        }
        return result;
    }

    /**
     * 说明:
     *      最多10位整数
     */
    public static boolean validateQuantity(Context context, String s) {
        // The regex needs a first digit 1-9, so "007" and "-5" get wrong_num3. The largest
        // accepted value, 9999999999, is beyond int range.
        boolean result = false;
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showToastReusing(context, context.getString(R.string.put_num));
        } else if (s.equals("0")) {
            ToastUtils.showToastReusing(context, context.getString(R.string.wrong_num1));
        } else if (s.length() > 10) {
            ToastUtils.showToastReusing(context, context.getString(R.string.wrong_num2));
        } else {
            if (s.matches("^[1-9]\\d{0,9}$")) {
                result = true;
            } else {
                ToastUtils.showToastReusing(context, context.getString(R.string.wrong_num3));
            }

        }
        return result;
    }

    /**
     * 说明:
     *      最多八位整数.
     */
    public static boolean validateIntegerPrice(Context context, String s) {
        // Length above eight is rejected first, so the regex's {0,9} never sees more than eight
        // characters and the range is 1 to 99999999.
        boolean result = false;
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showToastReusing(context, context.getString(R.string.put_price));
        } else if (s.equals("0")) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format2));
        } else if (s.length() > 8) {
            ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format5));
        } else {
            if (s.matches("^[1-9]\\d{0,9}$")) {
                result = true;
            } else {
                ToastUtils.showToastReusing(context, context.getString(R.string.price_wrong_format6));
            }
        }
        return result;
    }


    /**
     * One to ten digits with no leading zero, so "0" and "010" give false. data must not be null.
     */
    public static boolean isPositiveInteger(String data) {
        return data.matches("^[1-9]\\d{0,9}$");
    }


    /**
     * matches() requires the whole string to be digits; the * makes the empty string return true.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Returns a category for the first recognised character: a digit 1-9 or a listed punctuation
     * mark gives "#", an ASCII letter "A", a CJK ideograph "TEXT". Other characters, including
     * "0", are skipped, so "0abc" gives "A"; with none recognised the result is null.
     */
    public static String getIndexLetter(String name) {
        String indexLetter = null;
        for (int i = 0; i < name.length(); i++) {
            if (name.substring(i, i + 1).matches("^[1-9]\\d{0,9}$")) {
                indexLetter = "#";
                break;
            }
            if (name.substring(i, i + 1).matches("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——_+|{}【】‘；：”“’。，、？]")) {
                indexLetter = "#";
                break;
            }
            if (name.substring(i, i + 1).matches("[a-zA-Z]")) {
                indexLetter = "A";
                break;
            }
            if (name.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                indexLetter = "TEXT";
                break;
            }
        }
        return indexLetter;
    }

    /**
     * Only the exact string "0" is added, so "00" is still false.
     */
    public static boolean isPositiveIntegerOrZero(String data) {
        return data.matches("^[1-9]\\d{0,9}$") || data.equals("0");
    }

    /**
     * BigDecimal takes the exact binary value, then thousands are grouped with two decimals:
     * 1234567.891 gives "1,234,567.89". NaN or infinity throws NumberFormatException uncaught.
     */
    public static String formatAmount(Double s) {
        if (s == null) {
            return "";
        }
        BigDecimal bi = new BigDecimal(s);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        return df.format(bi);
    }

    /**
     * DecimalFormat rounds half-even by default, so 1234.6 gives "1,235".
     */
    public static String formatAmountNoDecimals(Double s) {
        if (s == null) {
            return "";
        }
        BigDecimal bi = new BigDecimal(s);
        DecimalFormat df = new DecimalFormat("###,##0");
        return df.format(bi);
    }

    /**
     * Text BigDecimal cannot parse, such as "1,000", is logged and returned unchanged; "12.5"
     * gives "12.50".
     */
    public static String formatAmountString(String s) {
        if (TextUtils.isEmpty(s))
            return "";
        try {
            BigDecimal bi = new BigDecimal(s);
            DecimalFormat df = new DecimalFormat("###,##0.00");
            return df.format(bi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Any failure, including null input, yields 0, so a real "0" looks the same as bad input.
     */
    public static float parseFloatOrZero(String s) {
        float result = 0;
        try {
            result = Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isValidIdCard(String s) {
        boolean result = false;
        // 18 characters: the first is a digit 1-9, then sixteen digits, then a digit or X/x.
        // No checksum is verified.
        if (s.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            result = true;
        }
        return result;
    }

    public static long sum(long a, long b) {
        return a + b;
    }

    /**
     * Raw priceFormat output, so 0.5 gives ".50" with no leading zero.
     */
    public static String formatDecimal(double d) {
        return priceFormat.format(d);
    }

    /**
     * 0.456 gives ".46" then "0.46"; values rounding to ".00", such as 0 or 0.004, and a NaN
     * result return null.
     */
    public static String formatDecimalNullable(double d) {
        String result = null;
        try {
            String s = priceFormat.format(d);
            if (s.substring(0, 1).equals(".")) {
                if (!("0" + s).equals("0.00"))
                    result = "0" + s;
            } else if (!s.equals("NaN"))
                result = s;
            //如果为NaN则返回null
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like formatDecimalNullable, except a value rounding to zero returns "0.00".
     */
    public static String formatDecimalZeroPadded(double d) {
        String result = null;
        try {
            String s = priceFormat.format(d);
            if (s.substring(0, 1).equals(".")) {
                if (!("0" + s).equals("0.00"))
                    result = "0" + s;
                else
                    result = "0.00";
            } else if (!s.equals("NaN"))
                result = s;
            //如果为NaN则返回null
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * optDouble returns NaN for a missing or non-numeric "price", giving ""; zero gives "0.00". A
     * null json ends in the catch and returns null.
     */
    public static String formatPrice(JSONObject json) {
        String result = null;
        try {
            String price = priceFormat.format(json.optDouble("price"));
            if (price.substring(0, 1).equals(".")) {
                result = "0" + price;
            } else if (price.equals("NaN")) {
                result = "";
            } else {
                result = price;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as formatPrice, reading "pro_price".
     */
    public static String formatProPrice(JSONObject json) {
        String result = null;
        try {
            String price = priceFormat.format(json.optDouble("pro_price"));
            if (price.substring(0, 1).equals(".")) {
                result = "0" + price;
            } else if (price.equals("NaN")) {
                result = "";
            } else {
                result = price;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * General form of formatPrice: a field of 7 gives "7.00", an absent field "".
     */
    public static String formatJsonField(JSONObject json, String param) {
        String result = null;
        try {
            String price = priceFormat.format(json.optDouble(param));
            if (price.substring(0, 1).equals(".")) {
                result = "0" + price;
            } else if (price.equals("NaN")) {
                result = "";
            } else {
                result = price;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only limits 20 and 40 are recognised; any other limitedLength returns false for every s, and
     * an empty s is always false.
     */
    public static boolean isValidAlphanumeric(Context context,String s, int limitedLength) {
        boolean result = false;
        if (limitedLength == 20 && s.matches("^[0-9A-Za-z]{1,20}$")) {
            result = true;
        } else if (limitedLength == 40 && s.matches("^[0-9A-Za-z]{1,40}$")) {
            result = true;
        }
        return result;
    }

    /**
     * The first regex needs 4 to 20 allowed characters; the lookahead then rejects all-digit
     * names. "12345" passes the first and gets the all-digits message; "abc" is too short. A toast
     * appears only when the result is false.
     */
    public static boolean validateUsername(Context context, String userName) {
        boolean isValid = false;
        String errMsg = "";
        if (userName.matches("^[A-Za-z0-9-_]{4,20}$")) {
            if (userName.matches("^(?!\\d+$)[\\da-zA-Z-_]{1,20}$")) {
                isValid = true;
            } else {
                errMsg = "用户名不能为纯数字";
            }
        } else {
            errMsg = "用户名格式不正确";
        }
        if (!isValid) {
            ToastUtils.showToastReusing(context, errMsg);
        }
        return isValid;
    }


    /*判断某个字符是中文还是英文*/
    public static boolean isChineseChar(char c) {
        // Besides CJK ideographs, the punctuation and full-width blocks count too, so '，' is true
        // while ASCII letters and digits are false.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        } else {
            return false;
        }
    }

    //判断字符串是否全是中文
    public static boolean isAllChinese(String name) {
        // Returns false at the first character isChineseChar rejects; an empty name returns true.
        boolean result = false;
        char[] ch = name.toCharArray();
        for (int j = 0; j < name.length(); j++) {
            boolean temp = isChineseChar(ch[j]);
            if (!temp) {
                return result;
            }


        }
        result = true;
        return result;
    }

    //判断字符串是否为单个中文字符
    public static boolean isChineseCharacter(String name) {
        boolean result = false;
        String regEx_chinese = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx_chinese);

        Matcher firm_title = pat.matcher(name);
        if (firm_title.matches()) {
            result = true;
        }
        return result;
    }

    //去除小数末尾的0
    public static String stripTrailingZeros(double number) {
        // For 2.0 the steps give "2.0", "2." and then "2". The lazy 0+? still removes the whole
        // trailing run because it is anchored to $.
        String s = String.valueOf(number);
        if (s.contains(".")) {
            s = s.replaceAll("0+?$", "");//去掉后面无用的零
            s = s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return s;
    }


    /**
     * Other values round to four decimals and are trimmed: 1.5 gives "1.5", 3 gives "3", and
     * 0.00001 rounds to "0.0000" and ends as "0".
     */
    public static String formatTrimmed(double d) {
        String result = null;

        if (d == 0) {
            result = "0";
        } else {
            try {
                result = fourPlacesFormat.format(d);
                if (result.contains(".")) {//如果包含小数点
                    result = result.replaceAll("0+?$", "");//去掉后面无用的零
                    result = result.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 提供精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double addPrecise(double v1, double v2) {
        // Double.toString gives the shortest round-tripping decimal, so 0.1 plus 0.2 returns 0.3,
        // not 0.30000000000000004. NaN or infinity throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算。
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subtractPrecise(double v1, double v2) {
        // 1.0 minus 0.9 returns 0.1, not 0.09999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiplyPrecise(double v1, double v2) {
        // Like add and subtract, this goes through Double.toString, so inputs like 0.1 use their
        // shortest decimal form.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounded once by doubleValue: 1.1 times 3 gives 3.3, not 3.3000000000000003.
        return b1.multiply(b2).doubleValue();
    }



}
