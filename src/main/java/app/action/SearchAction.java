/*
 * Defines the search action types and a builder holding an optional keyword; createAction wraps
 * the builder in a SearchAction, whose constructor accepts only a SearchActionBuilder.
 */
package app.action;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.ActionFactory;

public class SearchAction extends Action {

    public static final String SEARCH_TYPE = "TYPE_SEARCH";
    /**
     * This value equals the REFRESH strings of several other action classes.
     */
    public static final String REFRESH_TYPE = "TYPE_REFRESH";

    public SearchAction(String type, SearchActionBuilder Builder) {
        super(type, Builder);
    }

    public static class SearchActionBuilder implements ActionFactory {
        private String keyword;
        public SearchActionBuilder() {
        }

        public String getKeyword() {
            return keyword;
        }

        public SearchActionBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }


        @Override
        public Action createAction(String type) {
            return new SearchAction(type, this);
        }
    }
}
