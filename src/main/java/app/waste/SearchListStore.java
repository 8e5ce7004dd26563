/*
 * Drives a city list that CityLetterAdapter filters by keyword. TYPE_SEARCH with a keyword
 * schedules a search through a Handler after a short delay, while TYPE_REFRESH or an empty keyword
 * reloads the adapter's items. Each of these runs on its own task and writes its result back into
 * the adapter on completion. The handler, the keyword field and the two task references are
 * shared: a reload drops any pending or running search, and onStop clears the handler and cancels
 * both tasks.
 */
package app.waste;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.ui.Adapter.CityLetterAdapter;

import app.action.SearchAction;
import app.geo.CacheProvider;
import app.nav.LocationHelper;
import app.session.SessionStore;
import app.task.SimpleActivityTask;
import app.task.WeakActivityHandler;

import java.util.ArrayList;

public class SearchListStore extends BaseStore implements LocationHelper.LocationListener {

    private class ReloadTask extends SimpleActivityTask<Void, Void, ArrayList<Object>> {

        public ReloadTask(Activity activity) {
            super(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final ArrayList<Object> doInBackground(Void... params) {
            return loadCityList(params);
        }

        /**
         * Runs in the background when startReload executes the task; the items are read straight
         * from the adapter.
         */
        protected ArrayList<Object> loadCityList(Void... params) {
            return adapter.getItems();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(ArrayList<Object> list) {
            showCities(list);
        }

        /**
         * Notifies the list and publishes TYPE_CITY_UPDATE, whereas a search result in showResult
         * only notifies the list.
         */
        protected void showCities(ArrayList<Object> list) {
            super.onPostExecute(list);
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
            publish(new Key("TYPE_CITY_UPDATE"));
        }
    }

    private Context context;

    private CityLetterAdapter adapter;

    private WeakActivityHandler handler;

    private class SearchTask extends SimpleActivityTask<String, Void, ArrayList<Object>> {

        public SearchTask(Activity activity) {
            super(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final ArrayList<Object> doInBackground(String... params) {
            return loadList(params);
        }

        protected ArrayList<Object> loadList(String... params) {
            // Searches with the first argument, which startSearch fills from the keyword field.
            return adapter.searchItems(params[0]);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected final void onPostExecute(ArrayList<Object> list) {
            showResult(list);
        }

        protected void showResult(ArrayList<Object> list) {
            super.onPostExecute(list);
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private ReloadTask reloadTask;

    private SearchTask searchTask;

    private SessionStore session;

    /**
     * context must be an Activity, because it is cast for the handler here and for each task.
     */
    public SearchListStore(Context context, CityLetterAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        initSession();
        // The handler reacts only to messageWhat, the delayed-search message, and startSearch
        // reads keyword when the message fires, not when it was sent.
        handler = new WeakActivityHandler((Activity) context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == messageWhat) {
                    startSearch();
                }
            }
        };
    }

    private void initSession() {
        session = CacheProvider.getCache(context);
    }

    /**
     * Executes the task, so the result of loadCityList is passed to showCities and TYPE_CITY_UPDATE
     * is dispatched from there.
     */
    private void startReload() {
        // Drops a pending delayed search and cancels a running one before the reload starts.
        handler.removeMessages(messageWhat);
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        reloadTask = new ReloadTask((Activity) context);
        reloadTask.executeTask(new Void[0]);
    }

    private final int messageWhat = 0;

    /**
     * Debounce delay for TYPE_SEARCH: keywords sent at 0, 100 and 250 ms leave one message, which
     * fires at 550 ms with the last keyword.
     */
    private final long searchDelayMillis = 300;

    private String keyword = "";

    private void startSearch() {
        // A search already running is cancelled before the new one starts.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        searchTask = new SearchTask((Activity) context);
        searchTask.executeTask(keyword);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending message and callback, so no delayed search starts
        // after the store stops.
        handler.removeCallbacksAndMessages(null);
        if (reloadTask != null) {
            reloadTask.cancel(true);
            reloadTask = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void dispatch(Action action) {
        if (action instanceof SearchAction) {
            SearchAction.SearchActionBuilder factory = (SearchAction.SearchActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_SEARCH":
                    // An empty keyword reloads instead of searching and leaves the stored keyword
                    // as it was.
                    if (!TextUtils.isEmpty(factory.getKeyword())) {
                        keyword = factory.getKeyword();
                        // restart the delay so only the last keyword is searched
                        if (handler.hasMessages(messageWhat)) {
                            handler.removeMessages(messageWhat);
                        }
                        handler.sendMessageDelayed(handler.obtainMessage(messageWhat),
                                searchDelayMillis);
                    } else {
                        startReload();
                    }
                    break;
                case "TYPE_REFRESH":
                    startReload();
                    break;
            }
        }
    }

    @Override
    public void onLocationChanged(BDLocation addr, boolean locationChanged, String locationTime, String cicos, String city) {

    }
}
