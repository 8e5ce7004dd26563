/*
 * Defines string keys for home page entries; each value is the constant's name in upper case with
 * underscores. The first five cover a total-info entry and four URL entries, and the other seven
 * cover service, unread, turnover, unit, transaction and two product entries.
 */
package app.constants;

/**
 * 首页消息
 */
public class HomeKeys {
    public static final String homeTotalInfo = "HOME_TOTAL_INFO";
    public static final String homeWebUrl = "HOME_WEB_URL";
    public static final String homeFinanceUrl = "HOME_FINANCE_URL";
    public static final String homeIndustryUrl = "HOME_INDUSTRY_URL";
    public static final String homeTradeUrl = "HOME_TRADE_URL";

    public static final String homeService = "HOME_SERVICE";// 居间服务
    public static final String homeUnread = "HOME_UNREAD";// 未读信息
    public static final String homeTurnOver = "HOME_TURN_OVER";// 代转毛利
    public static final String homeUnit = "HOME_UNIT";
    public static final String homeTransaction = "HOME_TRANSACTION";
    public static final String homeBidProduct = "HOME_BID_PRODUCT"; //竞价商品
    public static final String homeIntroProduct = "HOME_INTRO_PRODUCT";
}
