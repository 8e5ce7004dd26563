/*
 * Holds shared string constants for a key, three actions and a type, plus two integer flag values,
 * all public static final.
 */
package app.constants;

public class ActionKeys {
    public static final String keyUsername = "username";
    public static final String actionRenew = "renew"; // 重置密码动作
    public static final String actionRegister = "register";
    public static final String actionUpdateTel = "updatetel";
    public static final String typePubcar = "pubcar";
    public static final int flagOne = 1;// 1 设置默认，0 不设置默认
    public static final int flagZero = 0;
}
