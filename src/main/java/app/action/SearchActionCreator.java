/*
 * Dispatches search actions: search sets the keyword on a new builder, while refresh sends
 * REFRESH_TYPE with a null keyword.
 */
package app.action;

import com.cytalia.core.flux.Actions;

public class SearchActionCreator extends Actions {

    public void refresh() {
        dispatch(new SearchAction.SearchActionBuilder()
                .createAction(SearchAction.REFRESH_TYPE));
    }

    public void search(String keyword) {
        dispatch(new SearchAction.SearchActionBuilder()
                .setKeyword(keyword)
                .createAction(SearchAction.SEARCH_TYPE));
    }
}
