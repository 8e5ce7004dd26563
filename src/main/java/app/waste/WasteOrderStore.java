/*
 * Keeps a list adapter of waste items filled from paged server requests, and checks whether the
 * user can publish a new item. handleAction records classify and sort choices, starts a load on a
 * list-update message, and starts the publish check on a permission message. onStart loads when
 * the list is empty. OrderLoadTask chooses between the filtered search and the newest-items
 * request based on the shared filter state, then updates the adapter and publishes an OrderAction.
 * PublishTask requests the user's default product list and opens the publish screen on success.
 * onStop cancels both tasks.
 */
package app.waste;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.AdapterStore;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.Adapter.WasteOrderAdapter;
import com.belrilin.wang.ui.home.waste.PublishWasteActivity;

import app.action.ShopAction;
import app.api.WasteRequests;
import com.belrilin.wang.model.classify.ClassifyInfo;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.UserSession;
import app.task.NetworkCheckedTask;
import app.task.SimpleActivityTask;

import java.util.ArrayList;

public class WasteOrderStore extends AdapterStore {
  private Activity activity;
  private ClassifyInfo classify;
  private WasteOrderAdapter adapter;
  private int sortType = -1;
  /**
   * Stays -1 unless the two-argument constructor sets it. Only the filtered search sends it.
   */
  private int sourceType = -1;

  public ClassifyInfo getClassify() {
    return classify;
  }

  public WasteOrderStore(Activity activity) {
    this.activity = activity;
    this.adapter = new WasteOrderAdapter(activity, new ArrayList<android.os.Parcelable>());
  }

  public WasteOrderStore(Activity activity, int sourceType) {
    this.activity = activity;
    this.sourceType = sourceType;
    this.adapter = new WasteOrderAdapter(activity, new ArrayList<android.os.Parcelable>());
  }

  public int getSortType() {
    return sortType;
  }

  @Override public BaseAdapter createAdapter() {
    return adapter;
  }

  @Override public void onStart() {
    super.onStart();
    // Loads the first page with no request on start, but only if the list is still empty. A null
    // request counts as a refresh, so results replace the list.
    if (adapter != null && adapter.getCount() == 0) {
      loadOrders(null);
    }
  }

  /**
   * The load task publishes an OrderAction with the same "TYPE_WASTE_ORDERS_UPDATE" string.
   * Because that is not a ShopAction, the first check drops it if it reaches this method, rather
   * than starting another load.
   */
  @Override public void handleAction(Action action) {
    if (!(action instanceof ShopAction)) return;

    ShopAction.ShopActionBuilder factory = ((ShopAction.ShopActionBuilder) action.getFactory());
    switch (action.getType()) {
      case "TYPE_WASTE_ORDERS_UPDATE":
        if (factory != null) loadOrders((RefreshParams) factory.getCategory());
        break;
      case "TYPE_UPDATE_CLASSIFY":
        classify = (ClassifyInfo) factory.getCategory();
        break;
      case "TYPE_SORET":
        if (factory != null && sortType != factory.getSortType()) {
          sortType = factory.getSortType();
        }
        break;
      case "TYPE_CHECK_PERMISSION":
        startPublish();
        break;
    }
  }

  private PublishTask publishTask;

  private void startPublish() {
    // The task flag is set in publishWaste and cleared in onPublishResult, so repeated taps while a
    // check is running are ignored.
    if (publishTask != null && publishTask.getFlag()) return;
    publishTask = new PublishTask(activity);
    publishTask.executeTask(new Void[0]);
  }

  /**
   * The latest list load. It is replaced on each accepted loadOrders call and cleared by onStop.
   */
  OrderLoadTask ordersTask;

  public void loadOrders(RefreshParams paging) {
    // Skip while a previous load is still running.
    if (ordersTask != null && ordersTask.isActivityAlive()) return;

    ordersTask = null;
    ordersTask = new OrderLoadTask(activity, paging);
    ordersTask.executeTask(new Void[0]);
  }

  @Override public void onStop() {
    super.onStop();
    if (ordersTask != null) {
      ordersTask.cancel(true);
      ordersTask = null;
    }

    if (publishTask != null) {
      publishTask.cancel(true);
      publishTask = null;
    }
  }

  /**
   * The message published after each list load. The load task sets only its paging record.
   */
  public class OrderAction extends BaseStore.Key {
    private SearchOptions paging;
    private ApiResponse result;

    public ApiResponse getResult() {
      return result;
    }

    public void setResult(ApiResponse result) {
      this.result = result;
    }

    public SearchOptions getPaging() {
      return paging;
    }

    public void setPaging(SearchOptions paging) {
      this.paging = paging;
    }

    public OrderAction(String type) {
      super(type);
    }
  }

  /**
   * Runs one item-list request in the background. Its loading flag, read through isActivityAlive,
   * lets loadOrders skip overlapping loads until showOrders finishes.
   */
  private class OrderLoadTask extends SimpleActivityTask {
    private RefreshParams pageRequest;
    private SearchOptions paging;
    private boolean loading = false;

    public OrderLoadTask(Activity activity, RefreshParams paging) {
      super(activity);
      this.pageRequest = paging;
    }

    public boolean isActivityAlive() {
      return loading;
    }

    @Override protected Object doInBackground(Object[] params) {
      return fetchOrders((Void[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      showOrders((ArrayList<WasteDetails>) result);
    }

    /**
     * With no request, as on the onStart path, it asks for page 1 with size 10. A non-null
     * classify or a sort other than -1 selects the filtered search, which also sends sourceType
     * and a fixed 1; otherwise the newest items are fetched. Success returns the data with the
     * page set to 0. A null response, a failed response or an exception returns null.
     */
    protected ArrayList<WasteDetails> fetchOrders(Void... params) {
      loading = true;
      paging = new SearchOptions();
      paging.setTimestamp(System.currentTimeMillis());

      int pageNum = 1;
      int pageSize = 10;
      if (pageRequest != null) {
        pageNum = pageRequest.getPage();
        pageSize = pageRequest.getPageSize();
        paging.setTotal(pageRequest.getPageSize());
      }
      try {
        ApiResponse resp;
        if (classify != null || sortType != -1) {
          resp = WasteRequests.searchProductsByClassify(activity, classify, sortType,
              pageNum, pageSize, sourceType, 1);
        } else {
          resp = WasteRequests.getNewestProducts(activity, pageNum, pageSize);
        }
        if (resp != null && resp.isSuccess()) {
          paging.setPage(0);
          return (ArrayList<WasteDetails>) resp.getData();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * With items, the total becomes the received count, for example 4 for a size-10 request.
     * Unlike the empty case, the page is left as fetchOrders set it. An empty successful first
     * page turns page 0 into 1 and clears the list.
     */
    protected void showOrders(ArrayList<WasteDetails> result) {
      super.onPostExecute(result);
      if (paging != null) {
        if (result != null && result.size() > 0) {
          // A non-refresh page appends the items, and a refresh or a null request replaces them.
          if (pageRequest != null && !pageRequest.isFirstPage()) {
            adapter.addItems(result);
          } else {
            adapter.setItems(result);
          }
          paging.setTotal(result.size());
        } else {
          if (paging.getPage() == 0) {
            paging.setPage(1);
          }
          if (pageRequest == null || pageRequest != null && pageRequest.isFirstPage()) {
            adapter.clearData();
          }
        }
      }
      OrderAction action = new OrderAction("TYPE_WASTE_ORDERS_UPDATE");
      action.setPaging(paging);
      publish(action);
      loading = false;
    }
  }

  /**
   * Checks whether the user may publish. The flag it sets stays true from the request until its
   * result is handled.
   */
  private class PublishTask extends NetworkCheckedTask {
    @Override protected Object doInBackground(Object[] params) {
      return publishWaste((Void[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      onPublishResult((ApiResponse) result);
    }

    public PublishTask(Activity activity) {
      super(activity);
    }

    /**
     * Reads the user id as an int from the session cache and requests that user's default product
     * list. An exception leaves the response null.
     */
    protected ApiResponse publishWaste(Void... params) {
      setFlag(true);
      ApiResponse resp = null;
      try {
        resp = WasteRequests.getDefaultProductList(activity,
            UserSession.getUserIdInt(CacheProvider.getCache(activity)));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return resp;
    }

    /**
     * Success opens the publish screen. Failure shows the server message. A null result shows
     * nothing. The flag is cleared in every case, so the next startPublish call can run.
     */
    protected void onPublishResult(ApiResponse result) {
      super.onPostExecute(result);
      if (result != null) {
        if (result.isSuccess()) {
          Navigator.open(activity, PublishWasteActivity.class);
        } else {
          LoginChecker.showMessage(activity, result.getMessage());
        }
      }
      setFlag(false);
    }
  }
}
