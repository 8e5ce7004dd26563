/*
 * Defines the string keys used to store and read values by name, plus two integer style values. A
 * value can only be read back with the exact string it was stored under, so both sides should use
 * these constants. Most key strings repeat the constant's name in upper case with underscores, but
 * not all of them do, so check the value rather than deriving it from the name.
 */
package app.constants;

public class IntentKeys {
    public static final String phoneNumber = "PHONE_NUMBER";
    /**
     * The stored key is just NAME, without the Key suffix in the constant's name.
     */
    public static final String nameKey = "NAME";
    public static final String componentName = "COMPONENT_NAME";// 配件名
    public static final String wasteName = "WASTE_NAME";
    public static final String num = "NUM";// 数量
    public static final String original = "ORIGINAL";// 原厂
    /**
     * valueZero and valueTwo are the only int members here; they are values to pass, not keys to
     * store them under.
     */
    public static final int valueZero = 0;//样式
    public static final int valueTwo = 2;//样式
    public static final String carWay = "CAR_WAY"; //是否是车源
    public static final String cancelWay = "CANCEL_WAY"; //取消原因
    public static final String intentIdList = "INTENT_ID_LIST";
    public static final String intentSellCount = "INTENT_SELL_COUNT"; //销量
    public static final String intentRepertoryCount = "INTENT_REPERTORY_COUNT"; //库存
    public static final String trackingNumber = "TRACKING_NUMBER";//提单号
    public static final String storeName = "STORE_NAME";//店铺名称
    public static final String intentStoreType = "INTENT_STORE_TYPE";//店铺类型
    public static final String intentBalanceBean = "INTENT_BALANCE_BEAN";//余额返回实体类
    public static final String fromCreateStore = "FROM_CREATE_STORE";//来自创建成功店铺
    public static final String intentWxOpenid = "INTENT_WX_OPENID";
    public static final String intentWxAccessToken = "INTENT_WX_ACCESS_TOKEN";
    public static final String intentWxUnionid = "INTENT_WX_UNIONID";//用于微信注册账号需要的一些字段
    public static final String intentStoreList = "INTENT_STORE_LIST";
    public static final String intentContact = "INTENT_CONTACT";//发布时传递过来的联系人
    public static final String intentContactPhone = "INTENT_CONTACT_PHONE";//发布时传递过来的联系人电话
    public static final String intentDetailDescribe = "INTENT_DETAIL_DESCRIBE";//传递过来的详情描述
    public static final String intentTitle = "INTENT_TITLE";//传递过来的标题
    public static final String resultContent = "RESULT_CONTENT";
    /**
     * The from* strings below are all distinct, so comparing a received value with equals
     * identifies exactly one of them.
     */
    public static final String intentFrom = "INTENT_FROM";//来自我的发布详情的标记
    public static final String fromChopDetail = "FROM_CHOP_DETAIL";//井盖详情编辑跳转
    public static final String fromComponentDetail = "FROM_COMPONENT_DETAIL";
    public static final String fromPublishComponentDetail = "FROM_PUBLISH_COMPONENT_DETAIL";//配件详情编辑跳转
    public static final String fromPublishWasteDetail = "FROM_PUBLISH_WASTE_DETAIL";//栈板详情编辑跳转
    public static final String fromWasteDetail = "FROM_WASTE_DETAIL";//废料详情编辑跳转
    public static final String fromOrderDetail = "FROM_ORDER_DETAIL";//来自订单详情的标记
    public static final String intentStatus = "INTENT_STATUS";//保证到达商家列表
    public static final String intentMessageType = "INTENT_MESSAGE_TYPE";//保证到达消息确认类型
    public static final String intentActivityId = "INTENT_ACTIVITY_ID";//活动的id
    public static final String intentActivityType = "INTENT_ACTIVITY_TYPE";//活动的类型
    public static final String resultId = "RESULT_ID";//搜索返回
    public static final String bundle = "BUNDLE";
    public static final String intentType = "INTENT_TYPE";
    public static final String intentSaleWay = "INTENT_SALE_WAY";//交易方式
    public static final String intentSearchType = "INTENT_SEARCH_TYPE";
    /**
     * This key is lower case, unlike the other keys; lookups are case-sensitive, so CONTANT_TYPE
     * would not find this value.
     */
    public static final String contantType = "contant_type";
    public static final String intentTypeStr2 = "INTENT_TYPE_STR2";
    public static final String intentTypeUrl = "INTENT_TYPE_URL";//网址
    public static final String intentTypeBoolean = "INTENT_TYPE_BOOLEAN";
    public static final String intentTypePar = "INTENT_TYPE_PAR";
    public static final String intentUid = "INTENT_UID";
    /**
     * The stored text is INTENT_STOREID, with no underscore before ID; pass this constant rather
     * than typing the key by hand.
     */
    public static final String intentStoreId = "INTENT_STOREID";
    public static final String intentIntegerList = "INTENT_INTEGER_LIST";//删除和添加图片列表
    public static final String intentCurrentIndex = "INTENT_CURRENT_INDEX";//打开图片默认加载第几张
    public static final String image = "IMAGE";//id区分
    public static final String extraSetPortrait = "EXTRA_SET_PORTRAIT";//id区分
    public static final String intentProductId = "INTENT_PRODUCT_ID";//传递商品的id信息
    public static final String intentToMial = "INTENT_TO_MIAL";//发布完之后跳转到我的发布
    public static final String intentToOrder = "INTENT_TO_ORDER";//发布完之后跳转到订单详情
    public static final String price = "PRICE";
    /**
     * The stored text is spelled differently from the constant's name, so use this constant to
     * read back the matching value.
     */
    public static final String priceWithoutPoint = "PRICE_WHITOUT_POINT";
    public static final String describe = "DESCRIBE";//二级描述（栈板，废料）
    public static final String describeComponent = "DESCRIBE_COMPONENT";//描述（配件）
    public static final String oemCode = "OEM_CODE";
    public static final String oemNumberClassify = "OEM_NUMBER_CLASSIFY";//oem配件的区分（配件，井盖，废料）
}
