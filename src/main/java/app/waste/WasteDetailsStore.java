/*
 * Drives a waste-item detail screen. Each of three background tasks handles one job: loading the
 * item details, sending a collect or uncollect request, or checking whether the user may act on
 * the item. dispatch routes ShopAction messages to the collect toggle and to the permission check,
 * while screens call loadDetails directly. Each task's completion step shows a toast or message,
 * or publishes a DetailsAction for the screen. The image gallery built in the constructor holds
 * the detail images that getCoverUrl reads, and onStop cancels all three tasks.
 */
package app.waste;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.user.AddressManagerActivity;

import app.action.ShopAction;
import app.api.CollectionApi;
import app.api.OrderApi;
import app.api.WasteRequests;
import app.area.AreaResolver;
import app.geo.AreaCache;
import app.geo.BannerController;
import app.geo.CacheProvider;
import app.geo.DetailsPopup;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.task.SimpleActivityTask;
import app.nav.AppUtils;
import app.util.ToastUtil;

import java.util.Date;

public class WasteDetailsStore extends BaseStore {
  private Activity activity;
  private BannerController imageGallery;
  private DetailsPopup actionPanel;
  /**
   * Session cache from CacheProvider. The permission check reads the user id from it.
   */
  private SessionStore locationData;
  private StoreTask storeTask;

  public WasteDetailsStore(Activity activity) {
    this.activity = activity;
    this.locationData = CacheProvider.getCache(activity);
    this.imageGallery = new BannerController(activity);
    this.actionPanel = new DetailsPopup((BaseFluxActivity) activity, null, 3);
    this.imageGallery.inflateDetailView();
  }

  public BannerController getImageGallery() {
    return imageGallery;
  }

  /**
   * Only the action panel is dropped here. After that, bindDetails does nothing, because it checks
   * the panel for null.
   */
  @Override public void onDestroy() {
    if (getContentView() != null) {
    }
    if (actionPanel != null) {
      actionPanel = null;
    }
  }

  public View getContentView() {
    return imageGallery != null ? imageGallery.getRootView() : null;
  }

  public void bindDetails(WasteDetails details, int session) {
    if (actionPanel != null) {
      actionPanel.showDetailsMenu(details, session);
    }
  }

  /**
   * For a permission check, the stored user id is parsed with Integer.valueOf and the builder's
   * sort-type field supplies the mode. For both collect toggles, the builder's timestamp value
   * becomes the item id sent by StoreTask.
   */
  @Override public void dispatch(Action action) {
    if (!(action instanceof ShopAction)) return;
    ShopAction.ShopActionBuilder factory = (ShopAction.ShopActionBuilder) action.getFactory();
    switch (action.getType()) {
      case "TYPE_CHECK_PERMISSION":
        checkStatus(Integer.valueOf(UserSession.getUserUid(this.locationData)), factory.getSortType(),
            factory.getTimestamp());
        break;
      case "TYPE_STORE":
        toggleStore(true, factory.getTimestamp());
        break;
      case "TYPE_CANCEL_STORE":
        toggleStore(false, factory.getTimestamp());
        break;
    }
  }

  /**
   * Cancels any earlier collect task before starting the new one, so only one collect task is
   * tracked at a time.
   */
  private void toggleStore(boolean b, long timestamp) {
    if (storeTask != null) {
      storeTask.cancel(true);
      storeTask = null;
    }
    storeTask = new StoreTask(activity, b, timestamp);
    storeTask.executeTask(new Void[0]);
  }

  /**
   * Sends one collect or uncollect request under a DialogActivityTask, and on completion reports
   * the result.
   */
  protected class StoreTask extends DialogActivityTask {
    boolean storeFlag;
    long wasteId;

    @Override protected Object doInBackground(Object[] params) {
      return storeWaste((Void[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      onStoreResult((ApiResponse) result);
    }

    public StoreTask(Activity activity, boolean b, long productId) {
      super(activity);
      this.storeFlag = b;
      this.wasteId = productId;
    }

    /**
     * Sends flag 1 to collect and 0 to cancel. It returns null when there is no activity, and
     * onStoreResult reports that as a network error.
     */
    protected ApiResponse storeWaste(Void... params) {
      if (activity == null) return null;
      return CollectionApi.collectProduct(activity, wasteId, 3, storeFlag ? 1 : 0);
    }

    /**
     * On success, it publishes a DetailsAction whose type matches the request, so the screen can
     * update its collected state. The server message is toasted whether or not the request
     * succeeded.
     */
    protected void onStoreResult(ApiResponse result) {
      super.onPostExecute(result);
      if (result != null) {
        if (result.isSuccess()) {
          publish(
              storeFlag ? new DetailsAction("TYPE_STORE") : new DetailsAction("TYPE_CANCEL_STORE"));
        }
        ToastUtil.showToast(activity, result.getMessage());
      } else {
        ToastUtil.showToast(activity,
            activity.getString(R.string.network_error));
      }
    }
  }

  private DetailsLoadTask detailsTask;

  /**
   * Each call starts a new task and overwrites the field, so onStop cancels only the most recent
   * one. The page index is sent to the detail request as its type.
   */
  public void loadDetails(long productId, int onPageIdx, long timestamp) {
    detailsTask = new DetailsLoadTask(activity, productId, onPageIdx, timestamp);
    detailsTask.executeTask(new Void[0]);
  }

  private class DetailsLoadTask extends DialogActivityTask {
    private long wasteId;
    private long timestamp;
    private int type;

    @Override protected Object doInBackground(Object[] params) {
      return fetchDetails((Void[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      onDetailsResult((ApiResponse) result);
    }

    public DetailsLoadTask(Activity activity, long productId, int onPageIdx, long timestamp) {
      super(activity);
      this.wasteId = productId;
      this.type = onPageIdx;
      this.timestamp = timestamp;
    }

    /**
     * Fetches the detail, then enriches it before it reaches the UI thread. The city field is
     * replaced with a readable name, the bidding and viewing time ranges are formatted, and a
     * bidding state is set. A null response or an exception returns null, which onDetailsResult
     * ignores.
     */
    protected ApiResponse fetchDetails(Void... params) {
      try {
        ApiResponse resp =
            WasteRequests.getProductDetail(activity, wasteId, type, this.timestamp);
        if (resp != null) {
          if (resp.isSuccess()) {
            WasteDetails details = (WasteDetails) resp.getData();
            if (details != null) {

              // Prefer the county name, falling back to the city name.
              String cityName = AreaCache.getValue(details.getCounty());
              // Lookup order: the cache by county, the resolver by county, the cache by city, then
              // the resolver's area entity by city. If every lookup comes up empty, the city field
              // gets that last empty or null value.
              if (TextUtils.isEmpty(cityName)) {
                cityName = AreaResolver.getAreaName(activity, details.getCounty());
                if (TextUtils.isEmpty(cityName)) {
                  cityName = AreaCache.getValue(details.getCity());
                  if (TextUtils.isEmpty(cityName)) {
                    Area areaEntity = AreaResolver.getAreaById(activity, details.getCity());
                    if (areaEntity != null) {
                      cityName = areaEntity.getName();
                    }
                  }
                }
              }
              // From here on, the city field holds the resolved name, not the value it was looked
              // up by.
              details.setCity(cityName);
              // The server's current time, compared in the same units as the bid times. formatTime
              // treats those units as seconds.
              int timeNow = details.getServiceCurrentTime();

              // Applies only when both ends are non-zero. State 1 means the window starts after
              // the server time, and state 2 means it ended before it. For example, with start
              // 1000 and end 2000, a server time of 500 gives 1, 2500 gives 2, and 1500 leaves the
              // delivered state untouched.
              if (details.getBidTimeStart() != 0 && details.getBidTimeEnd() != 0) {
                details.setBiddingTime(formatTime(details.getBidTimeStart())
                    + "~"
                    + formatTime(details.getBidTimeEnd()));
                if (details.getBidTimeStart() > timeNow) {
                  details.setIsBidding(1);
                } else if (details.getBidTimeEnd() < timeNow) {
                  details.setIsBidding(2);
                }
              }
              if (details.getGuardTimeStart() != 0 && details.getGuardTimeEnd() != 0) {
                details.setLookingTime(formatTime(details.getGuardTimeStart())
                    + "~"
                    + formatTime(details.getGuardTimeEnd()));
              }
              resp.setData(details);
            }
          }
          return resp;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Converts seconds to milliseconds for Date; for example, 3 becomes 3000. The 1000L literal
     * makes the product a long, so large second counts do not overflow int.
     */
    public String formatTime(int second) {
      return AppUtils.formatDateTime(new Date(second * 1000L));
    }

    /**
     * On success with details, it passes the images to the gallery only when the list is
     * non-empty, then publishes TYPE_WASTE_DETAILS carrying the details. A failure that has a
     * message shows it. A null result, or a failure without a message, changes nothing on screen.
     */
    protected void onDetailsResult(ApiResponse result) {
      super.onPostExecute(result);
      if (result != null) {
        if (result.isSuccess()) {
          WasteDetails details = (WasteDetails) result.getData();
          if (details != null) {
            DetailsAction action = new DetailsAction("TYPE_WASTE_DETAILS");
            action.setDetails(details);
            if (details.getImageInfoArrayList() != null
                && details.getImageInfoArrayList().size() > 0) {
              imageGallery.showDetailImages(
                  details.getImageInfoArrayList());
            }
            publish(action);
          }
        } else if (!TextUtils.isEmpty(result.getMessage())) {
          LoginChecker.showMessage(activity, result.getMessage());
        }
      }
    }
  }

  /**
   * Returns the first gallery image's URL. It returns null when there is no gallery, no image
   * list, an empty list or a null first entry.
   */
  public String getCoverUrl() {
    if (imageGallery != null && imageGallery.getImages() != null
        && imageGallery.getImages().size() > 0) {
      ImageInfo imageInfo = (ImageInfo) imageGallery.getImages().get(0);
      if (imageInfo != null) return imageInfo.getImageUrl();
    }
    return null;
  }

  private StatusCheckTask checkTask;

  /**
   * Like loadDetails, each call replaces the tracked task with a new one.
   */
  public void checkStatus(int productId, int onPageIdx, long timestamp) {
    checkTask = new StatusCheckTask(activity, productId, onPageIdx, timestamp);
    checkTask.executeTask(new Void[0]);
  }

  private class StatusCheckTask extends SimpleActivityTask {
    private int mode;
    private int storeId;
    private long timestamp;

    @Override protected Object doInBackground(Object[] params) {
      return fetchStatus((Void[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      onStatusResult((ApiResponse) result);
    }

    public StatusCheckTask(Activity activity, int productId, int onPageIdx, long timestamp) {
      super(activity);
      this.storeId = productId;
      this.mode = onPageIdx;
      this.timestamp = timestamp;
    }

    /**
     * Sends the operation-permission check with the mode and timestamp. An exception yields null,
     * which onStatusResult ignores.
     */
    protected ApiResponse fetchStatus(Void... params) {
      try {
        ApiResponse resp = OrderApi.checkUserOperaAuth(activity, mode, timestamp);
        if (resp != null) {
          return resp;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Success publishes TYPE_SUCCESS. The empty-message check runs before the error-code check, so
     * a -416 reply with no message still gets only the busy toast. Any other failure with a
     * message is shown through LoginChecker.
     */
    protected void onStatusResult(ApiResponse result) {
      super.onPostExecute(result);
      if (result != null) {
        if (result.isSuccess()) {
          publish(new DetailsAction("TYPE_SUCCESS"));
        } else if (TextUtils.isEmpty(result.getMessage())) {
          ToastUtil.showToast(activity, R.string.system_is_busy);
        } else if (result.getErrno() == -416) {
          // Code -416: offer to open the address manager on confirm.
          LoginChecker authoWindow = new LoginChecker(activity);
          authoWindow.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override public void onConfirm(Context context, View parent) {
              Navigator.startForResult((Context) StatusCheckTask.this.activity,
                  AddressManagerActivity.class, 112);
            }
          });
          authoWindow.show(result.getMessage());
        } else {
          LoginChecker.showMessage(activity, result.getMessage());
        }
      }
    }
  }

  /**
   * Cancels and clears each of the three tasks so that none is left tracked after the screen
   * stops.
   */
  @Override public void onStop() {
    super.onStop();
    if (detailsTask != null) {
      detailsTask.cancel(true);
      detailsTask = null;
    }
    if (checkTask != null) {
      checkTask.cancel(true);
      checkTask = null;
    }
    if (storeTask != null) {
      storeTask.cancel(true);
      storeTask = null;
    }
  }

  /**
   * A message for the detail screen. Only TYPE_WASTE_DETAILS sets its details; the collect and
   * permission results publish the type alone.
   */
  public class DetailsAction extends BaseStore.Key {
    private WasteDetails details;

    public DetailsAction(String type) {
      super(type);
    }

    public WasteDetails getDetails() {
      return details;
    }

    public void setDetails(WasteDetails details) {
      this.details = details;
    }
  }
}
