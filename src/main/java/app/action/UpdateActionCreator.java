/*
 * update dispatches UPDATE with a builder whose request, index and label are all unset.
 */
package app.action;

import com.cytalia.core.flux.Actions;

public class UpdateActionCreator extends Actions {

    public void update() {
        dispatch(new UpdateAction.UpdateActionBuilder()
                .createAction(UpdateAction.UPDATE));
    }

}
