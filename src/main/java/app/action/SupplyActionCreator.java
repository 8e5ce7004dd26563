/*
 * Dispatches supply-management actions built on SupplyActionBuilder: the stop actions carry a
 * supply id, the republish actions carry a Parcelable payload and checkPermission carries an id
 * plus a count. end is the exception, because it sends a ShopAction.
 */
package app.action;

import android.os.Parcelable;
import com.cytalia.core.flux.Actions;

public class SupplyActionCreator extends Actions {

    public void stopSupply(long supplyId) {
        dispatch(new SupplyAction.SupplyActionBuilder()
                .setSupplyId(supplyId)
                .createAction(SupplyAction.STOP_SUPPLY));
    }

    public void stopSale(long supplyId) {
        dispatch(new SupplyAction.SupplyActionBuilder()
                .setSupplyId(supplyId)
                .createAction(SupplyAction.STOP_SALE));
    }

    public void republishSale(Parcelable payload) {
        dispatch(new SupplyAction.SupplyActionBuilder()
                .setPayload(payload)
                .createAction(SupplyAction.REPUBLISH_SALE));
    }

    public void republishSupply(Parcelable payload) {
        dispatch(new SupplyAction.SupplyActionBuilder()
                .setPayload(payload)
                .createAction(SupplyAction.REPUBLISH_SUPPLY));
    }

    public void checkPermission(long supplyId, int count) {
        dispatch(new SupplyAction.SupplyActionBuilder()
                .setSupplyId(supplyId)
                .setCount(count)
                .createAction(SupplyAction.CHECK_PERMISSION));
    }
    //购物车结算
    public void end(int type, long infoId) {
        // Builds the same END ShopAction as ShopActionCreator.end, with type in status and infoId
        // in timestamp, so the dispatched action is a ShopAction, not a SupplyAction.
        dispatch(new ShopAction.ShopActionBuilder()
                .setStatus(type)
                .setTimestamp(infoId)
                .createAction(ShopAction.END));
    }
}
