package app.constants;

/**
 * Example: "abc123" matches codePattern, and "13812345678", eleven digits, matches phonePattern.
 */
public class ValidationPatterns {
    // 校验用户名是否合法 密码必须由6-16位字母和数字组成 用户只能由字母和数字 用户输入框非空才有效
    public static final String codePattern = "^[a-z0-9A-Z]{6,16}$";
    // 校验手机号是否合法
    public static String phonePattern = "^[1][358]\\d{9}$";

    public static int levelOne = 1;// 用于计算用户级别用
    public static int levelTwo = 2;// 用于计算用户级别用
    public static int levelThree = 3;// 用于计算用户级别用
}
