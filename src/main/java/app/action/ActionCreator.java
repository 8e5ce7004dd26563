/*
 * Turns UI events into flux actions. Each method builds a fresh Action.Builder with just the
 * payload it needs, creates the action with a fixed type and hands it to the inherited dispatch.
 * Follow and remind map a boolean to a YES or NO type; for example, sendFollow(true, 42)
 * dispatches TYPE_FOLLOW_YES with id 42.
 */
package app.action;

import com.cytalia.core.flux.Actions;

import java.util.List;

public class ActionCreator extends Actions {

    public void sendData(long id) {
        dispatch(new Action.Builder().setId(id).createAction(Action.TYPE_DATA));
    }

    public void sendCheckPermission(int code, long id) {
        dispatch(new Action.Builder().setCode(code).setId(id).createAction(Action.TYPE_CHECK_PERMISSION));
    }

    public void sendFollow(boolean value, long productId) {
        dispatch(new Action.Builder().setId(productId).createAction(value ? Action.TYPE_FOLLOW_YES : Action.TYPE_FOLLOW_NO));
    }

    public void sendRemind(boolean value, long productId) {
        dispatch(new Action.Builder().setId(productId).createAction(value ? Action.TYPE_REMIND_YES : Action.TYPE_REMIND_NO));
    }

    public void sendBuyHouse(long id, List<Integer> values) {
        dispatch(new Action.Builder().setId(id).setHouseIds(values).createAction(Action.TYPE_BUY_HOUSE));
    }

    public void sendBuyMaterial(long id, double amount) {
        dispatch(new Action.Builder().setId(id).setAmount(amount).createAction(Action.TYPE_BUY_METERIAL));
    }

}
