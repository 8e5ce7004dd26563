/*
 * Maps product-list events to ProductActions, each built on a fresh ProductActionBuilder and
 * passed to the inherited dispatch. changeModel, refresh, delete and goOrderPay send the type with
 * no payload fields set.
 */
package app.action;

import com.cytalia.core.flux.Actions;

public class ProductActionCreator extends Actions {

    /**
     * The builder has a model field, but this method leaves it null, so the action carries only
     * its type.
     */
    public void changeModel() {
        dispatch(new ProductAction.ProductActionBuilder()
                .createAction(ProductAction.CHANGE_MODEL));
    }

    public void changeIndex(int index) {
        dispatch(new ProductAction.ProductActionBuilder()
                .setIndex(index)
                .createAction(ProductAction.CHANGE_INDEX));
    }

    public void selectAll(boolean selected) {
        dispatch(new ProductAction.ProductActionBuilder()
                .setSelected(selected)
                .createAction(ProductAction.SELECT_ALL));
    }

    public void refresh() {
        dispatch(new ProductAction.ProductActionBuilder()
                .createAction(ProductAction.REFRESH));
    }

    public void delete() {
        dispatch(new ProductAction.ProductActionBuilder()
                .createAction(ProductAction.DELETE));
    }

    /**
     * Sets three fields at once; for example changeProductNum(2, 5, "abc") yields position 2,
     * productNum 5 and keyword "abc" under CHANGE_PRODUCT_NUM.
     */
    public void changeProductNum(int position, int productNum,String keyword) {
        dispatch(new ProductAction.ProductActionBuilder()
                .setPosition(position)
                .setProductNum(productNum)
                .setKeyword(keyword)
                .createAction(ProductAction.CHANGE_PRODUCT_NUM));
    }

    public void goOrderPay() {
        dispatch(new ProductAction.ProductActionBuilder()
                .createAction(ProductAction.GO_ORDER_PAY));
    }

}
