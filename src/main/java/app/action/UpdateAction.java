/*
 * Defines the update action types and a builder holding a RefreshParams request, an index and a
 * label; createAction wraps the builder in an UpdateAction, whose constructor accepts only an
 * UpdateActionBuilder.
 */
package app.action;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;

public class UpdateAction extends Action {

    /**
     * UPDATE shares its value with OrderAction.UPDATE and ProductAction.UPDATE.
     */
    public static final String UPDATE = "TYPE_UPDATE";
    public static final String UPDATE_SUCCESS = "TYPE_UPDATE_SUCCESS";

    public UpdateAction(String type, UpdateActionBuilder Builder) {
        super(type, Builder);
    }

    public static class UpdateActionBuilder implements ActionFactory {
        private RefreshParams request;
        /**
         * index and label stay 0 and null until set, and UpdateActionCreator.update sets neither.
         */
        private int index;
        private String label;

        public RefreshParams getRequest() {
            return request;
        }

        public UpdateActionBuilder setRequest(RefreshParams request) {
            this.request = request;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public UpdateActionBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public UpdateActionBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        @Override
        public Action createAction(String type) {
            return new UpdateAction(type, this);
        }
    }
}
