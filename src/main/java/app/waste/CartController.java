/*
 * Keeps shopping-cart state for a fragment: three cart group lists filled from server responses,
 * the list shown in the expandable adapter, and running totals for count and price. Actions come
 * in through handleAction, which can select or clear all, flip between mode 0 and 1, switch the
 * shown group, refresh, delete, edit a quantity or open order payment. Network calls run on the io
 * scheduler, and their results are applied on the main thread. There the groups and adapter are
 * updated and a CartAction or Key is published to listeners. Picking a list through loadGroup also
 * records it as groupType, so later refresh, delete, edit and checkout calls act on the group
 * chosen last.
 */
package app.waste;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.LazyStore;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.CartEditParser;
import com.belrilin.wang.model.CartGroup;
import com.belrilin.wang.model.ProductItem;
import com.belrilin.wang.ui.Adapter.ShopCartExpandableAdapter;
import com.belrilin.wang.ui.shoppingcar.OrderPayActivity;

import app.action.ProductAction;
import app.action.ProductActionCreator;
import app.api.CartOrderRequest;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.LoadingDialog;
import app.session.SessionStore;
import app.session.UserSession;
import app.rx.ApiObservable;
import subscriptions.DisposableManager;
import app.cart.JsonParser;
import app.net.ApiResponse;
import app.util.ToastUtil;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Relies on LazyStore for publish, releaseLifecycle, bindOwnLifecycle and the inherited
 * subscription field that holds the current request.
 */
public class CartController extends LazyStore
{
    private Fragment fragment;
    /**
     * parseGroups fills these three lists from parser types 1, 2 and any other type; they stay
     * null until a successful refresh or delete response arrives.
     */
    private List<CartGroup> groupOneItems;
    private List<CartGroup> groupTwoItems;
    private List<CartGroup> groupThreeItems;
    /**
     * Set only by loadGroup; it points to one of the three group lists, so changes to its items
     * change that group too.
     */
    private List<CartGroup> currentItems;
    private ShopCartExpandableAdapter adapter;
    /**
     * Selected price total, kept as a double but changed through BigDecimal in updatePrice;
     * outside mode 1 it is clamped to 0 before display.
     */
    private double totalPrice = 0;
    private int totalCount = 0;
    /**
     * Holds the last flag passed to notifyTotalChanged, so a quantity edit republishes totals with
     * the same flag.
     */
    private boolean editing = false;
    /**
     * The same map instance is passed to the adapter, so both sides see one selection state.
     */
    private final Map<Integer, Boolean> selectionMap;
    /**
     * Either 0 or 1; TYPE_CHANGE_MODEL flips it and TYPE_CHANGE_INDEX resets it to 0; in mode 1
     * the count label uses the shopping_del string and negative totals are not clamped.
     */
    private int mode = 0;
    private final LoadingDialog loadingDialog;

    private final SessionStore userSession;
    private String cartToken;


    public List<CartGroup> getCurrentItems() {
        return currentItems;
    }

    public void setCurrentItems(List<CartGroup> currentItems) {
        this.currentItems = currentItems;
    }

    /**
     * Index last passed to loadGroup; starts at 1, so the first group is used until another one is
     * chosen.
     */
    private int groupType = 1;

    public ShopCartExpandableAdapter getAdapter(){
        return adapter;
    }

    /**
     * No group has been loaded when this runs, so currentItems is still null and the adapter gets
     * null groups when a user uid exists.
     */
    public CartController(Fragment fragment, ProductActionCreator productActionCreator){
        this.fragment = fragment;
        selectionMap = new HashMap<>();
        adapter = new ShopCartExpandableAdapter(fragment.getActivity(), this, productActionCreator, selectionMap);

        userSession = CacheProvider.getCache(fragment.getActivity());
        cartToken = UserSession.getUserUid(userSession);

        if(cartToken != null){
            adapter.setGroups(getCurrentItems());
            adapter.notifyDataSetChanged();
        }

        loadingDialog = new LoadingDialog(fragment.getActivity());
    }


    /**
     * Event published to listeners; its key names the event, for example TYPE_UPDATE, and it
     * carries the formatted count and price labels.
     */
    public class CartAction extends Key{
        private String priceText;
        private String countText;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getCountText() {
            return countText;
        }

        public void setCountText(String countText) {
            this.countText = countText;
        }

        public CartAction(String key){
            super(key);
        }
    }

    public int getTotalCount(){
        return totalCount;
    }

    public boolean isEditing(){
        return editing;
    }

    public int getMode(){
        return mode;
    }

    /**
     * True only when all three lists are null or empty, whichever group is currently shown.
     */
    public boolean isEmpty(){
        if ((this.groupTwoItems == null || this.groupTwoItems.size() <= 0) &&
                (this.groupOneItems == null || this.groupOneItems.size() <= 0) &&
                (this.groupThreeItems == null || this.groupThreeItems.size() <= 0)){
            return true;
        }

        return false;
    }


    /**
     * Handles select-all: totals are zeroed first so selecting again does not add twice; selecting
     * then adds every shown group's total price, and either way the new labels are published with
     * the flag stored as editing.
     */
    private void setEditMode(boolean model){
        resetTotals();
        if(model){
            adapter.selectAll();
            addAllPrices();
        }else{
            adapter.deselectAll();
        }
        notifyTotalChanged(model);
    }

    /**
     * Adds each shown group's total, for example groups of 12.5 and 3.1 take totalPrice from 0 to
     * 15.6.
     */
    private void addAllPrices(){
        for(int i = 0; i < adapter.getGroupCount(); i++){
            updatePrice("TYPE_ADD", ((CartGroup) adapter.getGroups().get(i)).getTotalPrice());
        }
    }

    /**
     * TYPE_REMOVE subtracts, while TYPE_ADD and any other type add. Going through Double.toString
     * into BigDecimal keeps decimal sums exact, so 0.1 plus 0.2 gives 0.3 and not
     * 0.30000000000000004. No clamping happens here.
     */
    public void updatePrice(String str, double xf) {
        if ("TYPE_ADD".equals(str)) {
            BigDecimal bigDecimal;
            bigDecimal = new BigDecimal(Double.toString(xf));
            totalPrice = new BigDecimal(Double.toString(totalPrice)).add(bigDecimal).doubleValue();

        } else if ("TYPE_REMOVE".equals(str)) {
            BigDecimal bigDecimal;
            bigDecimal = new BigDecimal(Double.toString(xf));
            totalPrice = new BigDecimal(Double.toString(totalPrice)).subtract(bigDecimal).doubleValue();

        } else {

            BigDecimal bigDecimal;
            bigDecimal = new BigDecimal(Double.toString(xf));
            totalPrice = new BigDecimal(Double.toString(totalPrice)).add(bigDecimal).doubleValue();

        }
    }

    /**
     * TYPE_ADD and TYPE_REMOVE step the count by one; TYPE_GROUPADD adds groupIdx as an amount, so
     * 3 adds 3; any other type leaves the count alone.
     */
    public void updateCount(String str, int groupIdx){
        if ("TYPE_ADD".equals(str)) {
            totalCount += 1;
        } else if ("TYPE_REMOVE".equals(str)) {
            totalCount -= 1;
        } else if("TYPE_GROUPADD".equals(str)){
            totalCount += groupIdx;
        }
    }

    private void resetTotals(){
        clearTotals(false);
    }

    /**
     * Zeroes both totals; with notify true it also publishes zero labels and sets editing to
     * false.
     */
    private void clearTotals(boolean notify){
        totalCount = 0;
        totalPrice = 0;

        if(notify){
            notifyTotalChanged(false);
        }
    }

    /**
     * Stores the flag, hides the loading dialog and publishes a TYPE_UPDATE action on the UI
     * thread. Outside mode 1 a negative count or price is reset to 0 in the field itself, so a
     * count of -1 is shown and kept as 0. The price has two decimals, so 15.6 shows as 15.60 after
     * the currency sign.
     */
    public void notifyTotalChanged(boolean model){
        this.editing = model;

        if(loadingDialog !=null){
            loadingDialog.dismiss();
        }

        CartAction ca = new CartAction("TYPE_UPDATE");
        if(mode == 1){
            ca.setCountText(fragment.getActivity().getString(R.string.shopping_del, totalCount));
        }else{
            if(totalCount < 0){
                totalCount = 0;
            }
            if(totalPrice < 0){
                totalPrice = 0;
            }

            ca.setCountText(fragment.getActivity().getString(R.string.shopping_count, totalCount));

        }

        ca.setPriceText("￥" + String.format("%.2f", totalPrice));

        notifyUi(ca);
    }

    /**
     * Does nothing once the fragment has no activity; otherwise it redraws the adapter and
     * publishes on the main thread.
     */
    private void notifyUi(final CartAction result) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    adapter.notifyDataSetChanged();
                    publish(result);
                }
            });
        }
    }

    /**
     * Ignores any action whose factory is not a ProductActionBuilder.
     */
    @Override
    public void handleAction(Action action){
        Object builder = action.getFactory();
        if(!(builder instanceof ProductAction.ProductActionBuilder)){
            return;
        }

        ProductAction.ProductActionBuilder pab = (ProductAction.ProductActionBuilder)builder;
        switch(action.getType()){
            case "TYPE_SELECT_ALL":
                setEditMode(pab.isSelected());
                break;
            case "TYPE_CHANGE_MODEL":
                if(mode == 0){
                    mode = 1;
                }else {
                    mode = 0;
                }

                publish(new CartAction("TYPE_CHANGE_MODEL"));
                break;
            case "TYPE_REFRESH":
                refreshCart();
                break;
            case "TYPE_DELETE":
                delete();
                break;
            case "TYPE_CHANGE_INDEX":
                // Switching group clears the selection and totals, publishes the zero labels,
                // forces mode 0 and announces it, then loads the new group, which also updates
                // groupType.
                adapter.deselectAll();

                adapter.setDisplayMode(pab.getIndex());
                clearTotals(true);
                mode = 0;

                publish(new CartAction("TYPE_CHANGE_MODEL"));

                selectGroup(pab.getIndex());
                break;
            case "TYPE_CHANGE_PRODUCTNUM":
                changeProductNum(pab.getPosition(), pab.getProductNum(), pab.getKeyword());
                break;
            case "TYPE_GO_ORDERPAY":
                goToOrderPay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Collects the ids of the selected items in the current group. The first selected item with
     * status 0 or lower shows a sold-out toast and stops before the pay screen opens. With nothing
     * selected, the pay screen still opens with an empty id list.
     */
    private void goToOrderPay(){
        List<CartGroup> list = loadGroup(groupType);
        ArrayList<Integer> idList = new ArrayList<Integer>();
        if(list == null){
            return;
        }

        for(CartGroup group : list){
            if(group.getItems() != null && group.getItems().size() > 0){
                for(ProductItem item : group.getItems()){
                    if(item.isSelected()){
                        if(item.getStatus() <= 0){
                            ToastUtil.showToast(fragment.getActivity(), item.getName() + fragment.getActivity().getResources().getString(R.string.sold_out));
                            return;
                        }

                        idList.add(item.getId());
                    }
                }
            }
        }

        Intent intent = new Intent(fragment.getActivity(), OrderPayActivity.class);
        intent.putIntegerArrayListExtra("INTENT_ID_LIST", idList);
        fragment.getActivity().startActivity(intent);
    }


    /**
     * Sends the new quantity on the io thread and handles the reply on the main thread. An
     * exception thrown inside the request goes to onError unless the stream is already disposed,
     * which shows the network error.
     */
    private void changeProductNum(final int id, final int num, final String accountType){
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter2) throws Exception {
                try{
                    String token = UserSession.getUserUid(CacheProvider.getCache(fragment.getActivity()));
                    ApiResponse resp = CartOrderRequest.editCartNum(fragment.getActivity(), token, id, num);
                    ApiObservable.emit(emitter2, resp);
                }catch(Exception ex){
                    ex.printStackTrace();
                    if(!emitter2.isDisposed()){
                        emitter2.onError(ex);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // This callback runs on the main thread because of the subscribeOn that follows
                // it; the request itself stays on io, set by the subscribeOn nearest the source.
                if (loadingDialog != null)
                {
                    loadingDialog.show("");
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }

                ProductItem item = null;
                // A null or failed response only shows the error toast; item stays null, so the
                // list is redrawn without republishing totals.
                if(apiResponse == null || !apiResponse.isSuccess()){
                    RequestHelper.showErrorToast(fragment.getActivity(), apiResponse);
                }else{
                    item = updateItemFromResult(apiResponse, num, accountType);
                }

                // Totals are republished only for a checked item, because only then did
                // updateItemFromResult change the price.
                if(item != null && item.isChecked()){
                    notifyTotalChanged(editing);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                AppUtils.showNetworkError(fragment.getActivity());
            }
        });

        DisposableManager.add(subscription);
    }

    /**
     * Finds the matching item in the current group and copies the server quantity and status onto
     * it. If the item is checked, the price changes by the quantity difference times the unit
     * price, using accountType as the add or remove type. For example, quantity 2 to 5 at price
     * 4.0 gives a difference of 3 and a change of 12.0. The difference is absolute, so its sign
     * comes only from accountType. Returns null when no item matches.
     */
    private ProductItem updateItemFromResult(ApiResponse resp, int id, String accountType){
        CartEditParser result = (CartEditParser)resp.getData();
        List<CartGroup> groups = loadGroup(groupType);
        for(CartGroup group : groups){
            for(ProductItem item : group.getItems()){
                if(item.getId() == id){
                    int count = Math.abs(result.getQuantity() - item.getQuantity());
                    item.setQuantity(result.getQuantity());
                    item.setStatus(result.getStatus());
                    if(item.isChecked()){
                        updatePrice(accountType, count * item.getPrice());
                    }
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Zeroes the totals without publishing, then loads the whole cart on io. On success it parses
     * all three groups and shows the one at groupType. TYPE_REFRESH is published after success,
     * failure and error alike.
     */
    private void refreshCart(){
        totalCount = 0;
        totalPrice = 0;

        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter2) throws Exception {
                ApiResponse resp = CartOrderRequest.getCartList(fragment.getActivity());
                ApiObservable.emit(emitter2, resp);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResponse>(){
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if(apiResponse != null && apiResponse.isSuccess()){
                    parseGroups(apiResponse);
                    adapter.setGroups(loadGroup(groupType));
                    adapter.notifyDataSetChanged();
                }else{
                    RequestHelper.showErrorToast(fragment.getActivity(), apiResponse);
                }
                publish(new CartAction("TYPE_REFRESH"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(fragment.getActivity());
                publish(new CartAction("TYPE_REFRESH"));
            }
        });
        bindOwnLifecycle();
    }

    /**
     * Reads the selected ids of the current group, then sends the delete request on io. When
     * nothing is selected (null or empty list), a new empty ApiResponse is passed on and handled
     * as the reply.
     */
    private void delete(){
        releaseLifecycle();
        Observable.create(new ObservableOnSubscribe<List<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Integer>> emitter2) throws Exception {
                emitter2.onNext(getSelectedIds());
            }
        }).subscribeOn(Schedulers.io())
        .map(new Function<List<Integer>, ApiResponse>() {
            @Override
            public ApiResponse apply(List<Integer> integers) throws Exception {
                ApiResponse apiResponse = integers != null && integers.size() > 0 ?
                        CartOrderRequest.delete(fragment.getActivity(), UserSession.getUserUid(CacheProvider.getCache(fragment.getActivity())), groupType, integers)
                        : new ApiResponse();
                return apiResponse;
            }
        }).subscribeOn(Schedulers.io())
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleDelete((ApiResponse)o);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // subscribe with an Observer returns nothing, so the disposable is kept here.
                subscription = disposable;
                if(loadingDialog != null){
                    loadingDialog.show("");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // After an error the cart is reloaded from the server so the shown groups match it
                // again.
                refreshCart();
                AppUtils.showNetworkError(fragment.getActivity());
            }

            @Override
            public void onComplete() {

            }

            // On success the reply carries the updated cart, which replaces the groups before
            // reloading; on failure the dialog is hidden, the cart is refreshed and the error is
            // shown.
            public void handleDelete(ApiResponse resp){
                if(resp != null && resp.isSuccess()){
                    parseGroups(resp);
                    resetAndReload();
                    ToastUtil.showToast(fragment.getActivity(), R.string.delete_success);
                }else{
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    refreshCart();
                    RequestHelper.showErrorToast(fragment.getActivity(), resp);
                }
            }
        });
    }

    /**
     * Returns null when the current group list is null or empty; otherwise a list of selected item
     * ids, which may be empty.
     */
    private List<Integer> getSelectedIds(){
        List<CartGroup> groups = loadGroup(groupType);
        if(groups != null && groups.size() > 0){
            List<Integer> list = new ArrayList<Integer>();
            for(CartGroup group : groups){
                if(group.getItems() != null && group.getItems().size() > 0){
                    for(ProductItem item : group.getItems()){
                        if(item.isSelected()){
                            list.add(item.getId());
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Points the adapter at the re-parsed current group, zeroes the totals and publishes a plain
     * Key, so no count or price labels go with this TYPE_REFRESH.
     */
    private void resetAndReload(){

        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }

        adapter.setGroups(loadGroup(groupType));
        adapter.notifyDataSetChanged();
        totalCount = 0;
        totalPrice = 0f;
        publish(new Key("TYPE_REFRESH"));
    }

    /**
     * Sorts each parser by type: 2 goes to groupTwoItems, 1 to groupOneItems, anything else to
     * groupThreeItems. A type missing from the reply keeps its old list, and a null or empty reply
     * changes nothing.
     */
    private void parseGroups(ApiResponse resp){
        List<JsonParser> list = (List<JsonParser>)resp.getData();
        if(list != null && list.size() > 0){
            for(JsonParser parser : list){
                if(parser.getType() == 2){
                    groupTwoItems = parser.getGroups();
                }else if(parser.getType() == 1){
                    groupOneItems = parser.getGroups();
                }else{
                    groupThreeItems = parser.getGroups();
                }
            }
        }
    }

    private String buildSummaryTitle(ArrayList<String> list)
    {
        if (list.size() == 0)
        {
            return null;
        }

        StringBuilder text = new StringBuilder();
        if (list.size() > 1)
        {
            text.append(list.get(0)).append("等").append(list.size()).append("件商品");
        }
        else if (list.size() == 1)
        {
            text.append(list.get(0));
        }

        if (text.toString().length() > 15)
        {
            text = new StringBuilder(text.toString().substring(0, 16));
            text.append("...");
        }

        return text.toString();
    }

    /**
     * Runs only while attached; notifyUi then posts a second runnable that publishes
     * TYPE_CHANGE_INDEX after the adapter is redrawn.
     */
    private void selectGroup(final int groupIndex){
        if(fragment.getActivity() != null){
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setGroups(loadGroup(groupIndex));
                    adapter.notifyDataSetChanged();
                    notifyUi(new CartAction("TYPE_CHANGE_INDEX"));
                }
            });
        }
    }

    /**
     * Also records index as groupType and sets currentItems. 1 and 2 pick their own lists; any
     * other index, including 0, picks groupThreeItems. Returns null if that list has not been
     * loaded.
     */
    private List<CartGroup> loadGroup(int index){
        groupType = index;
        if(index == 1){
            setCurrentItems(groupOneItems);
        }else if(index == 2){
            setCurrentItems(groupTwoItems);
        }else {
            setCurrentItems(groupThreeItems);
        }

        return currentItems;
    }
}
