/*
 * Collects the shop-side action type strings and the ShopActionBuilder that carries payload values
 * for all of them. The builder holds one field per value kind (category, keyword, sort type,
 * timestamp, status, price, car, count, amount, region). ShopActionCreator fills whichever fields
 * an event needs and calls createAction, which passes the builder to an Action typed with
 * ShopActionBuilder. Many creators store values in fields whose names do not match, so the action
 * type decides how each field is read.
 */
package app.action;

import app.classify.ClassifyInfo2;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;
import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.Region;

/**
 * Unlike the other action classes here, ShopAction binds the Action type parameter to its builder.
 * Its CHECK_PERMISSION value equals SupplyAction.CHECK_PERMISSION, so permission checks from both
 * creators share one type string.
 */
public class ShopAction extends Action<ShopAction.ShopActionBuilder> {

    public static final String CHOP_DETAILS_UPDATE="TYPE_CHOP_DRTAILS_UPDATE";
    public static final String PCOM_UPDATE="TYPE_PCOM_UPATE";
    public static final String PWASTE_UPDATE="TYPE_PWASTE_UPATE";
    //破碎信息
    public static final String WASTE_DETAILS = "TYPE_WASTE_DETAILS";
    //元器件标书详情
    public static final String COMPONENT_DETAILS = "TYPE_COMPONENT_DETAILS";
    //元器件我的投标详情
    public static final String COMPONENT_BID_DETAILS = "TYPE_COMPONENT_BID_DETAILS";
    //元器件标书列表
    public static final String COMPONENT_BID_LIST = "TYPE_COMPONENT_BID_LIST";

    /**
     * TIME_UPDATE and TIME_UPDATES differ only by the trailing S, in both name and value.
     */
    public static final String TIME_UPDATE = "TYPE_TIME_UPDATE";
    public static final String TIME_UPDATES = "TYPE_TIME_UPDATES";
    //门店更新类型
    public static final String STORE_DETAIL_UPDATE = "TYPE_STOREDETAIL_UPDATE";
    //添加购物车
    public static final String ADD_SHOPPING_CAR = "TYPE_ADDSHOPPINGCAR";
    //车型种类
    public static final String CAR_WAY = "TYPE_CAR_WAY";
    /**
     * Sent by cancelCar with no payload; carWay likewise sends CAR_WAY with none.
     */
    public static final String CAR_CANCEL = "TYPE_CAR_CANCEL";
    //转运时间预测
    public static final String PREDICT_TIME = "TYPE_PREDICT_TIME";
    //发送标书信息
    public static final String SEND_BID_INFO = "TYPE_SEND_BIDIFO";
    //关注
    public static final String STORE = "TYPE_STORE";
    /**
     * Sent both by cancelStore with timestamp 0 and by setStore(false, id) carrying that id in
     * timestamp.
     */
    public static final String CANCEL_STORE = "TYPE_CANCEL_STORE";
    /**
     * Sent by updateStoreCompany with a category and by updateStore with a sort type, so a
     * receiver tells the two apart only by which field is set.
     */
    public static final String UPDATE_STORE = "TYPE_UPDATE_STORE";
    //下单
    public static final String MAKE_ORDER = "TYPE_MAKE_ORDER";
    //弹窗
    public static final String HINT = "TYPE_HINT";
    //批发价格弹窗
    public static final String WHOLE_PRICE = "TYPE_WHOLE_PRICE";
    //供应管理
    public static final String UPDATE_MY_PRODUCT_MANAGE = "TYPE_UPDATE_MY_PRODUCT_MANAGE";
    //搜索供应商品
    public static final String SEARCH_MY_PRODUCT = "TYPE_SEARCH_MY_PRODUCT";
    //修改价钱
    public static final String EDIT_ORDER_PRICE = "TYPE_EDIT_ORDER_PRICE";
    //发货
    public static final String DELIVER_GOODS = "TYPE_DELIVER_GOODS";
    //获取访问量
    public static final String ACCESS_COUNT = "TYPE_ACCESS_COUNT";
    //刷新成功
    public static final String SUCCESS = "TYPE_SUCCESS";
    //验证提供的信息无误
    public static final String VERIFY_SUCCESS = "TYPE_VERIFI_SUCCESS";
    //验证提供的信息失败
    public static final String VERIFY_FAILED = "TYPE_VERIFI_FAILED";
    //元器件供应商
    public static final String RECOMMEND_CHOP_COMPANY = "TYPE_RECOMMEND_CHOP_COMPANY";
    //更新元器件供应商
    public static final String UPDATE_RECOMMEND_COMPANY = "TYPE_UPDATE_RECOMMEND_COMPANY";
    //详情
    public static final String DETAILS = "TYPE_DETAILS";
    public static final String ACTIVITY_INFO = "TYPE_ACTIVITY_INFO";
    //刷新失败
    public static final String FAILED = "TYPE_FAILED";
    //购物车结算
    public static final String END = "TYPE_END";
    //供应详情刷新
    public static final String DATA_REFRESH = "TYPE_DATA_REFRESH";
    //打钱
    public static final String PAY_NUMBER = "TYPE_PAY_NUMBER";
    //元器件打钱
    public static final String IS_RECEIPT = "TYPE_ISRECEIPT";
    /**
     * Unlike PAY_NUMBER and IS_RECEIPT, whose creators put the amount in timestamp, receiptMoney
     * puts its type in count and its amount in amount.
     */
    public static final String RECEIPT_MONEY = "TYPE_RECEIPT_MONEY";
    //注册
    public static final String SIGN_UP = "TYPE_SIGN_UP";
    //更新类别状态
    public static final String UPDATE_CLASSIFY = "TYPE_UPDATE_CLASSIFY";
    /**
     * MAIL_UPDATE, START_UPDATE and HOT_UPDATE are each sent with only the category field set.
     */
    public static final String MAIL_UPDATE = "TYPE_MAIL_UPDATE";
    public static final String START_UPDATE = "TYPE_START_UPDATE";
    public static final String HOT_UPDATE = "TYPE_HOT_UPDATE";
    public static final String SORT = "TYPE_SORET";
    //校验权限
    public static final String CHECK_PERMISSION = "TYPE_CHECK_PERMISSION";
    //破碎元器件供应商更新
    public static final String CHOP_COMPANY_UPDATE = "TYPE_CHOP_COMPANY_UPDATE";
    //拆机元器件订单更新
    public static final String COMPONENTS_ORDERS_UPDATE = "TYPE_COMPONENTS_ORDERS_UPDATE";
    //破碎订单及废品再生资源更新
    public static final String WASTE_ORDERS_UPDATE = "TYPE_WASTE_ORDERS_UPDATE";
    //拆机供应商更新
    public static final String COMPONENTS_COMPANIES_UPDATE = "TYPE_COMPONENTS_COMPANYS_UPDATE";
    //废品再生/破碎供应商更新
    public static final String WASTE_COMPANIES_UPDATE = "TYPE_WASTE_COMPANYS_UPDATE";
    //城市更新
    public static final String CITY_UPDATE = "TYPE_CITY_UPDATE";
    //通过type去分别请求
    public static final String SEARCH_WANT_BUY = "TYPE_SEARCH_WANT_BUY";
    //搜索完成之后刷新
    public static final String SEARCH_COMPLETE = "TYPE_SEARCH_COMPLETE";
    //订单page界面物流更新
    public static final String UPDATE_LOGISTIC = "TYPE_UPDATE_LOGISTIC";

    /**
     * Sent by recheckSearch with only the keyword set.
     */
    public static final String SEARCH_RECHECK = "TYPE_SEARCH_RECHECK";

    //车辆投标
    public static final String CAR_BID_UPDATE = "TYPE_CARBID_UPDATE";
    //我的标书
    public static final String MY_BID_UPDATE = "TYPE_MYBID_UPDATE";

    public ShopAction(String type, ShopActionBuilder shopActionBuilder) {
        super(type, shopActionBuilder);
    }

    /**
     * Every creator starts from a new builder, so values never carry over between actions, and
     * unset fields stay null or 0. keyword also carries a path, an info id and a success label,
     * and sortType also carries a status, a category id and permission or search arguments,
     * depending on the action type.
     */
    public static class ShopActionBuilder implements ActionFactory {
        private ClassifyInfo2 category;
        //搜索内容
        private String keyword;
        //排列方式
        private int sortType;

        /**
         * A long field reused for info ids, prices, amounts, an area and detail ids; for example
         * payNumber(1, 300L) leaves 300 here and 1 in status.
         */
        private long  timestamp;
        //订单状态
        private int status;

        /**
         * Kept as a String; filled by editOrderPrice.
         */
        private String price;

        /**
         * Filled by deliverGoods.
         */
        private DeliverCar car;

        /**
         * receiptMoney fills count with its type argument.
         */
        private int count;

        //实收金额
        private int amount;

        /**
         * Filled by recommendChopCompany, together with a category id in sortType.
         */
        private Region region;

        public ClassifyInfo2 getCategory() {
            return category;
        }

        public ShopActionBuilder setCategory(ClassifyInfo2 category) {
            this.category = category;
            return this;
        }

        public String getKeyword() {
            return keyword;
        }

        public ShopActionBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public int getSortType() {
            return sortType;
        }

        public ShopActionBuilder setSortType(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public ShopActionBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public ShopActionBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        @Override
        public Action createAction(String type) {
            return new ShopAction(type, this);
        }

        public String getPrice() {
            return price;
        }

        public ShopActionBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public DeliverCar getCar() {
            return car;
        }

        public ShopActionBuilder setCar(DeliverCar car) {
            this.car = car;
            return this;
        }

        public int getCount() {
            return count;
        }

        public ShopActionBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public int getAmount() {
            return amount;
        }

        public ShopActionBuilder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Region getRegion() {
            return region;
        }

        public ShopActionBuilder setRegion(Region region) {
            this.region = region;
            return this;
        }
    }
}
