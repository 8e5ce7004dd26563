/*
 * Keeps a list adapter of waste-company entries filled from paged server requests, and tells
 * listeners when each load has finished. handleAction records the classify and sort choices
 * carried by ShopAction messages, and it starts a load on a refresh message. loadCompanies runs a
 * CompanyLoadTask: its background step picks the request from that shared filter state, and its
 * completion step updates the adapter and publishes a CompanyAction that carries a SearchOptions
 * page record. onStop cancels any load that is running.
 */
package app.waste;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.AdapterStore;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.ui.Adapter.WasteStoreAdapter;

import app.action.ShopAction;
import app.api.WasteRequests;
import com.belrilin.wang.model.classify.ClassifyInfo;
import app.net.ApiResponse;
import app.task.SimpleActivityTask;

import java.util.ArrayList;

public class WasteCompanyStore extends AdapterStore {
  private Activity activity;
  private ClassifyInfo classify;
  /**
   * -1 means no sort has been chosen. Together with a null classify, it makes fetchCompanies
   * request the plain partner-store list instead of the filtered search.
   */
  private int sortType = -1;
  private WasteStoreAdapter adapter;

  public ClassifyInfo getClassify() {
    return classify;
  }

  public WasteCompanyStore(Activity activity) {
    this.activity = activity;
    this.adapter = new WasteStoreAdapter(activity, new ArrayList<WasteStoreDetails>());
  }

  public int getSortType() {
    return sortType;
  }

  @Override public BaseAdapter createAdapter() {
    return adapter;
  }

  /**
   * Sort and classify messages only change state, and they take effect on the next refresh load.
   * Actions that are not ShopAction are ignored.
   */
  @Override public void handleAction(Action action) {
    if (!(action instanceof ShopAction)) return;

    ShopAction.ShopActionBuilder factory = ((ShopAction.ShopActionBuilder) action.getFactory());
    switch (action.getType()) {
      case "TYPE_DATA_REFRESH":
        // The refresh params arrive through the factory's category getter and are cast, so this
        // action type must carry a RefreshParams there.
        if (factory != null) loadCompanies((RefreshParams) factory.getCategory());
        break;
      case "TYPE_SORET":
        if (factory != null && sortType != factory.getSortType()) {
          sortType = factory.getSortType();
        }
        break;
      case "TYPE_UPDATE_CLASSIFY":
        classify = (ClassifyInfo) factory.getCategory();
        break;
    }
  }

  /**
   * Holds the latest load task. It is replaced each time a load starts and cleared by onStop,
   * which lets the next loadCompanies call pass its guard.
   */
  CompanyLoadTask loadTask;

  public void loadCompanies(RefreshParams paging) {
    // Skip while a previous load is still running.
    if (loadTask != null && loadTask.isActivityAlive()) return;

    loadTask = null;
    loadTask = new CompanyLoadTask(activity, paging);
    loadTask.executeTask(new Void[0]);
  }

  /**
   * Cancels and drops the current load task when the store stops.
   */
  @Override public void onStop() {
    super.onStop();
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  /**
   * The message published after each load. Its paging field carries the SearchOptions that the
   * task built.
   */
  public class CompanyAction extends BaseStore.Key {
    private SearchOptions paging;

    public SearchOptions getPaging() {
      return paging;
    }

    public void setPaging(SearchOptions paging) {
      this.paging = paging;
    }

    public CompanyAction(String type) {
      super(type);
    }
  }

  /**
   * Runs one company-list request in the background and applies the result when it completes. The
   * loading flag, which isActivityAlive reports, is true from the start of fetchCompanies until
   * the end of showCompanies; loadCompanies checks it to skip overlapping loads.
   */
  private class CompanyLoadTask extends SimpleActivityTask {
    private RefreshParams pageRequest;
    private SearchOptions paging;
    private boolean loading = false;

    public boolean isActivityAlive() {
      return loading;
    }

    /**
     * With this constructor pageRequest stays null, so fetchCompanies sends page 0 with size 0,
     * and showCompanies treats the result as a refresh.
     */
    public CompanyLoadTask(Activity activity) {
      super(activity);
    }

    public CompanyLoadTask(Activity activity, RefreshParams paging) {
      super(activity);
      this.pageRequest = paging;
    }

    @Override protected Object doInBackground(Object[] params) {
      return fetchCompanies((Void[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      showCompanies((ArrayList<WasteStoreDetails>) result);
    }

    /**
     * Builds a new SearchOptions stamped with the current time, then copies the page and size from
     * the request; with no request, both stay 0. A non-null classify or a sort other than -1
     * selects the filtered search, and otherwise the partner list is fetched. On success the data
     * list is returned and the page is set to 0. A null response, a failed response or an
     * exception returns null.
     */
    protected ArrayList<WasteStoreDetails> fetchCompanies(Void... params) {
      loading = true;
      paging = new SearchOptions();
      paging.setTimestamp(System.currentTimeMillis());

      int pageNum = 0;
      int pageSize = 0;
      if (pageRequest != null) {
        pageNum = pageRequest.getPage();
        pageSize = pageRequest.getPageSize();
        // The total starts as the requested page size, and showCompanies overwrites it with the
        // count received when items arrive.
        paging.setTotal(pageRequest.getPageSize());
      }

      try {
        ApiResponse resp;
        if (classify != null || sortType != -1) {
          resp = WasteRequests.searchStoresByClassify(activity, classify, sortType, pageNum,
              pageSize);
        } else {
          resp = WasteRequests.getPartnerStoreList(activity, pageNum, pageSize);
        }
        if (resp != null && resp.isSuccess()) {
          paging.setPage(0);
          return (ArrayList<WasteStoreDetails>) resp.getData();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * With items, the total becomes the received count (for example, 7 items for a size-10 request
     * gives a total of 7), and the page is reset to 0. With a null or empty result, a page of 0
     * becomes 1. The list is cleared only for a first-page or missing request, so an empty later
     * page keeps the rows already shown.
     */
    protected void showCompanies(ArrayList<WasteStoreDetails> result) {
      super.onPostExecute(result);
      if (paging != null) {
        if (result != null && result.size() > 0) {
          // A non-refresh page appends the items, and a refresh or a missing request replaces
          // them.
          if (pageRequest != null && !pageRequest.isFirstPage()) {
            adapter.addItems(result);
          } else {
            adapter.setItems(result);
          }
          paging.setTotal(result.size());
          paging.setPage(0);
        } else {
          if (paging.getPage() == 0) {
            paging.setPage(1);
          }
          if (pageRequest == null || pageRequest != null && pageRequest.isFirstPage()) {
            adapter.clearData();
          }
        }
      }
      CompanyAction action = new CompanyAction("TYPE_WASTE_COMPANYS_UPDATE");
      action.setPaging(paging);
      publish(action);
      // Cleared last, after publishing; until then loadCompanies ignores new requests.
      loading = false;
    }
  }
}
