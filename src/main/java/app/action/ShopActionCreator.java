/*
 * Translates shop, supply, bid, order and payment events into ShopActions. Each method builds a
 * new ShopActionBuilder, sets the few fields its event needs and passes the built action to the
 * dispatch inherited from Actions; an extra dispatch overload taking RefreshParams sends
 * DATA_REFRESH. Because the builder has few fields, arguments often land in fields with unrelated
 * names, such as a price or info id in timestamp and a status in sortType, so each action type
 * fixes its own field layout that receivers must read the same way. The static onActionType only
 * logs.
 */
package app.action;

import android.util.Log;

import app.classify.ClassifyInfo2;
import com.cytalia.core.flux.Actions;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.Region;

public class ShopActionCreator extends Actions {

    /**
     * Logs the type of an action that a screen received.
     */
    public static void onActionType(String type) {
        // Logs at debug level under the tag "ShopActionCreator"; nothing is dispatched.
        Log.d("ShopActionCreator", "action " + type);
    }

    /**
     * Sends DATA_REFRESH with a null category, the same type the RefreshParams overload below
     * sends with a category.
     */
    public void refreshData() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.DATA_REFRESH));
    }

    //供应所有数据刷新
    public void dispatch(RefreshParams category) {
        // This overload of dispatch takes RefreshParams; the inner call passes the built Action,
        // not RefreshParams.
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.DATA_REFRESH));
    }

    /**
     * updateMail, startUpdate and updateHot differ only in action type, each forwarding its
     * RefreshParams as the category.
     */
    public void updateMail(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.MAIL_UPDATE));
    }

    public void startUpdate(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.START_UPDATE));
    }

    public void updateHot(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.HOT_UPDATE));
    }

    //供应搜索排列
    public void sort(int sortType) {
        // sortType is the only field set, so a receiver of SORT finds nothing else in the payload.
        dispatch(new ShopAction.ShopActionBuilder()
                .setSortType(sortType)
                .createAction(ShopAction.SORT));
    }

    public void updateChopCompany(RefreshParams params) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(params)
                .createAction(ShopAction.CHOP_COMPANY_UPDATE));
    }

    /**
     * The path string rides in keyword; updateMyBid below builds the same payload under
     * MY_BID_UPDATE.
     */
    public void updateCarBid( RefreshParams params,String path){
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(params)
                .setKeyword(path)
                .createAction(ShopAction.CAR_BID_UPDATE));
    }
    public void updateMyBid(RefreshParams params,String path){
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(params)
                .setKeyword(path)
                .createAction(ShopAction.MY_BID_UPDATE));
    }
    //更新拆机元器件订单
    public void updateComponentOrders(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.COMPONENTS_ORDERS_UPDATE));
    }

    //更新拆机元器件供应商
    public void updateComponentCompanies(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.COMPONENTS_COMPANIES_UPDATE));
    }

    //更新废品再生/破碎供应商
    public void updateWasteCompanies(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.WASTE_COMPANIES_UPDATE));
    }

    //更新废品再生/破碎订单
    public void updateWasteOrders(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.WASTE_ORDERS_UPDATE));
    }

    //通过type去分别请求
    public void searchWantBuy(RefreshParams category,int type) {
        // The request kind goes into sortType; the one-argument overload and searchWantBuy2 leave
        // it at 0, so searchWantBuy(c) and searchWantBuy(c, 0) produce the same action.
        dispatch(new ShopAction.ShopActionBuilder()
                .setSortType(type)
                .setCategory(category)
                .createAction(ShopAction.SEARCH_WANT_BUY));
    }

    public void searchWantBuy(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.SEARCH_WANT_BUY));
    }

    /**
     * Same payload and type as searchWantBuy(category).
     */
    public void searchWantBuy2(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.SEARCH_WANT_BUY));
    }

    //搜索完成后重新刷新
    public void recheckSearch(String keyword){
        dispatch(new ShopAction.ShopActionBuilder()
                .setKeyword(keyword)
                .createAction(ShopAction.SEARCH_RECHECK));
    }

    //更新门店详情
    public void updateStoreDetail(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.STORE_DETAIL_UPDATE));
    }
    //更新类别
    public void updateClassify(ClassifyInfo2 category) {
        // Takes a ClassifyInfo2 directly, like addToCart and makeOrder, while most other category
        // setters here pass RefreshParams.
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.UPDATE_CLASSIFY));
    }
    //添加购物车
    public void addToCart(ClassifyInfo2 category) {
        dispatch(new ShopAction.ShopActionBuilder().setCategory(category).createAction(ShopAction.ADD_SHOPPING_CAR));
    }

    /**
     * The type string is stored in keyword next to the timestamp, so SUCCESS carries both a time
     * and a label.
     */
    public void success(long timestamp,String type) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(timestamp).setKeyword(type)
                .createAction(ShopAction.SUCCESS));
    }

    //校验权限
    public void checkPermission() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.CHECK_PERMISSION));
    }

    /**
     * one goes to sortType and two to timestamp; the no-argument checkPermission sends the same
     * type with both fields at 0.
     */
    public void checkPermission(int one, long two) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setSortType(one)
                .setTimestamp(two)
                .createAction(ShopAction.CHECK_PERMISSION));
    }

    @SuppressWarnings("SameParameterValue")

    //购物车结算
    public void end(int type, long infoId) {
        // type lands in status and infoId in timestamp; for example end(3, 42L) sends END with
        // status 3 and timestamp 42. SupplyActionCreator.end builds the identical action.
        dispatch(new ShopAction.ShopActionBuilder()
                .setStatus(type)
                .setTimestamp(infoId)
                .createAction(ShopAction.END));
    }

    /**
     * payNumber and isReceipt share end's layout: the type goes into status and a long price or
     * amount into timestamp.
     */
    public void payNumber( int type,long price) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setStatus(type)
                .setTimestamp(price)
                .createAction(ShopAction.PAY_NUMBER));
    }

    public void isReceipt(int type,long amount ){
        dispatch(new ShopAction.ShopActionBuilder()
                .setStatus(type)
                .setTimestamp(amount)
                .createAction(ShopAction.IS_RECEIPT));
    }

    /**
     * Unlike payNumber, the amount here is an int stored in amount and the type goes into count,
     * so timestamp stays 0 for RECEIPT_MONEY.
     */
    public void receiptMoney(int type, int amount) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCount(type)
                .setAmount(amount)
                .createAction(ShopAction.RECEIPT_MONEY));
    }

    public void carWay() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.CAR_WAY));
    }

    public void cancelCar() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.CAR_CANCEL));
    }

    public void predictTime() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.PREDICT_TIME));
    }

    /**
     * Both sendBid overloads send SEND_BID_INFO; this one sets timestamp, while the no-argument
     * one below leaves it at 0.
     */
    public void sendBid(long timestamp) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(timestamp)
                .createAction(ShopAction.SEND_BID_INFO));
    }

    /**
     * updateStoreCompany and updateStore both emit UPDATE_STORE, one with a category and the other
     * with a sort type.
     */
    public void updateStoreCompany(RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.UPDATE_STORE));
    }

    public void cancelStore() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.CANCEL_STORE));
    }

    public void updateStore(int sortType) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setSortType(sortType)
                .createAction(ShopAction.UPDATE_STORE));
    }

    /**
     * isChecked picks the type: setStore(true, 7) sends STORE and setStore(false, 7) sends
     * CANCEL_STORE, both with timestamp 7, whereas cancelStore sends CANCEL_STORE with timestamp
     * 0.
     */
    public void setStore(boolean isChecked,long timestamp) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(timestamp)
                .createAction(isChecked ? ShopAction.STORE : ShopAction.CANCEL_STORE));
    }

    public void makeOrder(ClassifyInfo2 category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setCategory(category)
                .createAction(ShopAction.MAKE_ORDER));
    }

    public void hint() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.HINT));
    }

    public void sendBid() {
        dispatch(new ShopAction.ShopActionBuilder()
                .createAction(ShopAction.SEND_BID_INFO));
    }

    public void signUp(long timestamp) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(timestamp)
                .createAction(ShopAction.SIGN_UP));
    }

    public void wholePrice() {
        dispatch(new ShopAction.ShopActionBuilder().createAction(ShopAction.WHOLE_PRICE));
    }

    //更新供应管理
    public void updateMyProductManage(RefreshParams category,int status) {
        // The status argument goes into sortType, not into the status field.
        dispatch(new ShopAction.ShopActionBuilder().setSortType(status).setCategory(category).createAction(ShopAction.UPDATE_MY_PRODUCT_MANAGE));
    }

    //搜索供应商品
    public void searchMyProduct(RefreshParams category,int sign,String keyword) {
        // sign goes into sortType and keyword into keyword, next to the category.
        dispatch(new ShopAction.ShopActionBuilder().setSortType(sign).setKeyword(keyword)
                .setCategory(category).createAction(ShopAction.SEARCH_MY_PRODUCT));
    }

    //修改订单价格
    public void editOrderPrice(String price) {
        dispatch(new ShopAction.ShopActionBuilder().setPrice(price).createAction(ShopAction.EDIT_ORDER_PRICE));
    }

    //发货
    public void deliverGoods(DeliverCar car) {
        dispatch(new ShopAction.ShopActionBuilder().setCar(car).createAction(ShopAction.DELIVER_GOODS));
    }

    /**
     * The info id arrives as a String and is stored in keyword, while status goes into sortType.
     */
    public void accessCount(int status, String infoId) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setKeyword(infoId)
                .setSortType(status)
                .createAction(ShopAction.ACCESS_COUNT));
    }
    /**
     * Here and in componentBidList, updatePcom and details, an id or area is carried in timestamp.
     */
    public void componentBidDetails(long infoId) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(infoId)
                .createAction(ShopAction.COMPONENT_BID_DETAILS));
    }

    /**
     * The payload is the region plus a category id stored in sortType.
     */
    public void recommendChopCompany(Region region,int categoryId) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setRegion(region)
                .setSortType(categoryId)
                .createAction(ShopAction.RECOMMEND_CHOP_COMPANY));
    }

    public void componentBidList(long infoId, RefreshParams category) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(infoId)
                .setCategory(category)
                .createAction(ShopAction.COMPONENT_BID_LIST));
    }

    public void updatePcom(long area) {
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(area)
                .createAction( ShopAction.PCOM_UPDATE));
    }
    //详情
    public void details(long id){
        dispatch(new ShopAction.ShopActionBuilder()
                .setTimestamp(id)
                .createAction(ShopAction.DETAILS));
    }

}
