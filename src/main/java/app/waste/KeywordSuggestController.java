/*
 * Shows search keyword hints as the user types: changes to the search field are debounced, sent as
 * a hint request on the io scheduler, and the returned list goes into the preview adapter on the
 * main thread. The binding is made in the constructor and again in each onResume, but only when
 * the network is available at that moment. Dispatched actions are ignored.
 */
package app.waste;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.ui.Adapter.SearchHistoryAdapter;
import com.belrilin.wang.ui.Adapter.SearchPreviewAdapter;

import app.api.SearchRequest;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.net.ApiResponse;
import app.util.ToastUtil;
import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class KeywordSuggestController extends BaseStore
{
    private SearchPreviewAdapter suggestAdapter;
    private SearchHistoryAdapter listAdapter;


    private Activity activity;
    private EditText searchInput;
    /**
     * Passed unchanged with every hint request; the constructor always overwrites the -1 default.
     */
    private int categoryId = -1;
    private int pageSize;
    private int searchType;

    public SearchPreviewAdapter getSuggestAdapter(){
        return suggestAdapter;
    }

    public KeywordSuggestController(Activity activity, EditText searchInput, int typ, int catId, View.OnClickListener onItemClickListener){
        this.activity = activity;
        this.searchInput = searchInput;
        this.categoryId = catId;
        this.searchType = typ;

        this.suggestAdapter = new SearchPreviewAdapter(activity, onItemClickListener);

        bindInput(searchInput);
    }

    /**
     * releaseLifecycle is called before each new subscription is stored in the field, so binding
     * again on resume replaces the stored one. RxTextView.textChanges also emits the current text
     * when subscribed, so a request follows 300 ms after binding even without typing.
     */
    private void bindInput(final EditText editText){
        if(ToastUtil.isNetworkAvailable(activity)) {
            releaseLifecycle();
            // Debounce typing and load keyword hints off the main thread
            this.subscription = RxTextView.textChanges(editText)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .flatMapMaybe(new Function<CharSequence, Maybe<ApiResponse>>() {
                        @Override
                        public Maybe<ApiResponse> apply(CharSequence charSequence) throws Exception
                        {
                            String keyword = charSequence.toString();

                            // Keywords of 200 characters or more are cut to their first 200.
                            if (charSequence.toString().length() >= 200)
                            {
                                keyword = charSequence.toString().substring(0, 200);
                            }

                            // A search type of 5 never queries hints; emitting nothing leaves the
                            // preview list as it was.
                            if (searchType == 5)
                            {
                                return Maybe.empty();
                            }

                            ApiResponse response = SearchRequest.searchHint(WasteApplication.getAppContext(), searchType, categoryId, keyword);
                            // A failed request (null) emits nothing, so later keystrokes are still
                            // searched.
                            return response != null ? Maybe.just(response) : Maybe.<ApiResponse>empty();
                        }

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse apiResponse) throws Exception
                        {
                            // A failed reply leaves the preview as it was; a successful reply with
                            // a null or empty list clears it.
                            if (apiResponse != null && apiResponse.isSuccess())
                            {
                                List list = (List) apiResponse.getData();
                                if (list != null && list.size() > 0)
                                {
                                    suggestAdapter.setItems(list);
                                } else
                                {
                                    suggestAdapter.clear();
                                }

                                suggestAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Consumer<Throwable>()
                    {
                        // An error ends the stream quietly, and no more hints load until bindInput
                        // runs again.
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {

                        }
                    });

        }
    }

    @Override
    public void dispatch(Action action){

    }

    /**
     * Binding again here lets hints work after returning to the screen, including when the network
     * was down at construction.
     */
    @Override
    public void onResume(){
        super.onResume();

        bindInput(searchInput);
    }
}
