/*
 * Holds a user type key string and its two integer values.
 */
package app.constants;

public class UserTypes {
    public static final String userTypeKey = "USER_TYPE";// jx普通jx oem跨境
    public static final int typeOne = 1;// jx类型
    public static final int typeTwo = 2;// oem和跨境类型
}
