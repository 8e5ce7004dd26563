/*
 * Turns address-screen events into AddressActions: each method builds a fresh
 * AddressActionBuilder, sets at most one field and hands the result to the inherited dispatch, so
 * every other payload field stays null or 0.
 */
package app.action;

import com.cytalia.core.flux.Actions;
import com.belrilin.wang.model.UserAddress;

import java.util.ArrayList;

public class AddressActionCreator extends Actions {
    
    public void refresh(ArrayList<Integer> productIds) {
        dispatch(new AddressAction.AddressActionBuilder()
                .setProductIds(productIds)
                .createAction(AddressAction.REFRESH));
    }

    public void saveOrder() {
        dispatch(new AddressAction.AddressActionBuilder()
                .createAction(AddressAction.SAVE_ORDER));
    }

    public void updateAddress(UserAddress address) {
        dispatch(new AddressAction.AddressActionBuilder()
                .setAddress(address)
                .createAction(AddressAction.UPDATE_ADDRESS));
    }

}
