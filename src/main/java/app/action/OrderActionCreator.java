/*
 * Maps order-screen events to OrderActions: each method fills a new OrderActionBuilder with at
 * most one value (an order, a product count or an address) and passes it to the inherited
 * dispatch, while saveOrder sets no payload fields at all.
 */
package app.action;

import com.cytalia.core.flux.Actions;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.UserAddress;

public class OrderActionCreator extends Actions {
    
    public void refresh(MakeOrder order) {
        dispatch(new OrderAction.OrderActionBuilder()
                .setOrder(order)
                .createAction(OrderAction.REFRESH));
    }

    /**
     * Calling this with 0 yields the same payload as a builder whose productNum was never set.
     */
    public void changeProductNum(int productNum) {
        dispatch(new OrderAction.OrderActionBuilder()
                .setProductNum(productNum)
                .createAction(OrderAction.CHANGE_PRODUCT_NUM));
    }

    public void saveOrder() {
        dispatch(new OrderAction.OrderActionBuilder()
                .createAction(OrderAction.SAVE_ORDER));
    }

    public void updateAddress(UserAddress address) {
        dispatch(new OrderAction.OrderActionBuilder()
                .setAddress(address)
                .createAction(OrderAction.UPDATE_ADDRESS));
    }

}
