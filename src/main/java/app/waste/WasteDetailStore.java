/*
 * Backs the waste item detail screen as a flux store that runs each server call in its own
 * activity task and publishes WasteDetailAction events with the results. loadWasteDetails fetches
 * an item, resolves a readable place name, records the first image as cover and builds thumbnail
 * views that open a photo album when tapped. Shop actions routed through dispatch collect or
 * uncollect the item, stop buying after a confirmation dialog, or check whether the user may start
 * buying. Each task is held in a field so onStop can cancel whichever are still running.
 */
package app.waste;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.action.ShopAction;
import app.api.CollectionApi;
import app.api.OrderApi;
import app.api.RequestHelper;
import app.api.WasteRequests;
import app.area.AreaResolver;
import app.geo.AreaCache;
import app.geo.CacheProvider;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.task.SimpleActivityTask;
import app.util.ToastUtil;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.util.ToastUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;

import java.util.ArrayList;

public class WasteDetailStore extends BaseStore {

    public static final int ACTION_CODE = 1;
    /**
     * Full-size URL of the first image of the last loaded details; it keeps its old value when new
     * details have no images.
     */
    private String coverUrl;
    private LoadDetailsTask loadDetailsTask;
    private StopBuyTask stopBuyTask;
    private StartBuyTask startBuyTask;
    private Activity activity;
    /**
     * Used here only to read the uid for TYPE_CHECK_PERMISSION.
     */
    private SessionStore userSession;
    private CollectTask collectTask;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public WasteDetailStore(Activity activity) {
        this.activity = activity;
        userSession = CacheProvider.getCache(activity);
    }

    public void loadWasteDetails(long pid) {
        // The field keeps only the newest load task, and that is the one onStop cancels.
        loadDetailsTask = new LoadDetailsTask(activity, pid);
        loadDetailsTask.executeTask(new Void[0]);
    }

    @Override
    public void dispatch(Action action) {
        // In every case below the builder's timestamp carries the shop id.
        if (action instanceof ShopAction) {
            ShopAction.ShopActionBuilder builder = (ShopAction.ShopActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_STORE": {
                    // 申请收藏
                    toggleCollect(true, builder.getTimestamp());
                }
                break;
                case "TYPE_CANCEL_STORE": {
                    // 取消收藏
                    toggleCollect(false, builder.getTimestamp());
                }
                break;
                case "TYPE_END":
                    // TYPE_END，结束交易通知
                    confirmStopBuying(builder.getStatus(), builder.getTimestamp());
                    break;
                case "TYPE_CHECK_PERMISSION":
                    // The stored uid must parse as an int, otherwise Integer.valueOf throws
                    // NumberFormatException here; sortType is passed as the status sent by
                    // StartBuyTask.
                    startBuying(Integer.valueOf(UserSession.getUserUid(userSession)), builder.getSortType(), builder.getTimestamp());
                    break;
            }
        }
    }

    /**
     * Returns null when urlList is null or empty. allUrlList must be at least as long as urlList
     * because it is indexed by the same position.
     */
    public ArrayList<ImageView> buildImageViews(ArrayList<String> allUrlList, ArrayList<String> urlList) {
        ArrayList<ImageView> views = null;
        if (urlList != null && urlList.size() > 0) {
            views = new ArrayList<>();
            for (int i = 0; i < urlList.size(); i++) {
                ImageView ig = new ImageView(activity);
                ig.setPadding(0, 0, 10, 0);
                ImageLoader.loadImage(activity, ig, urlList.get(i));
                // Each thumbnail is a third of the screen width with height 12/11 of that in
                // integer math: a 1080 px screen gives 360 by 4320/11 = 392.
                int width = ToastUtil.getScreenWidth(activity) / 3;
                int height = width * 12 / 11;
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
                ig.setLayoutParams(p);
                ig.requestLayout();
                views.add(ig);

                // The full-size URL is stored as the tag; the click listener opens nothing when
                // that tag is empty.
                ig.setTag(allUrlList.get(i));
                // The listener gets the position and the whole full-size list, so the album opens
                // on the tapped image.
                ig.setOnClickListener(new PhotoClickListener(i, allUrlList));
            }
        }

        return views;
    }

    public void startBuying(int id, int status, long shopId) {
        startBuyTask = new StartBuyTask(activity, id, status, shopId);
        startBuyTask.executeTask(new Void[0]);
    }

    public void confirmStopBuying(final int id, final long shopId) {
        // The stop request is only created in onConfirm, so nothing is sent unless the user
        // confirms the dialog.
        LoginChecker checker = new LoginChecker(activity);
        checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                stopBuyTask = new StopBuyTask(activity, shopId, id);
                stopBuyTask.executeTask(new Void[0]);
            }
        });
        checker.show(activity.getResources().getString(R.string.is_stop_buying));
    }

    private void toggleCollect(boolean collect, long shopId) {
        // A pending collect task is cancelled first, so a fast collect then uncollect leaves only
        // the latest request running.
        if (collectTask != null) {
            collectTask.cancel(true);
            collectTask = null;
        }
        collectTask = new CollectTask(activity, collect, shopId);
        collectTask.executeTask(new Void[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadDetailsTask != null) {
            loadDetailsTask.cancel(true);
            loadDetailsTask = null;
        }

        if (stopBuyTask != null) {
            stopBuyTask.cancel(true);
            stopBuyTask = null;
        }

        if (startBuyTask != null) {
            startBuyTask.cancel(true);
            startBuyTask = null;
        }

        if (collectTask != null) {
            collectTask.cancel(true);
            collectTask = null;
        }
    }

    /**
     * Click handler for one thumbnail, holding its position and the full-size URL list.
     */
    public class PhotoClickListener implements View.OnClickListener {

        private int position;
        private ArrayList<String> imageUrls;

        public PhotoClickListener(int position, ArrayList<String> imageUrls) {
            this.position = position;
            this.imageUrls = imageUrls;
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // The tag is cast to String, so views from buildImageViews are expected here.
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            if (imageUrls != null && imageUrls.size() > 0) {
                Bundle bundle = new Bundle();
                // The position goes in as RESULT_ID and the list as INTENT_TYPE; these key names
                // and the value 2 are passed as they stand.
                bundle.putInt("RESULT_ID", position);
                bundle.putInt("NUM", 2);
                bundle.putStringArrayList("INTENT_TYPE", imageUrls);
                Navigator.startWithBundle(activity, AlbumPhotoActivity.class, bundle);
            }
        }
    }

    /**
     * Event published by this store; only TYPE_PWASTE_UPATE fills details and image views, while
     * TYPE_SUCCESS, TYPE_END, TYPE_STORE and TYPE_CANCEL_STORE are sent without data.
     */
    public class WasteDetailAction extends Key {

        private WasteDetails details;
        private ArrayList<ImageView> imageViews;

        public WasteDetailAction(String type) {
            super(type);
        }

        public WasteDetails getDetails() {
            return details;
        }

        public void setDetails(WasteDetails c) {
            this.details = c;
        }

        public ArrayList<ImageView> getImageViews() {
            return imageViews;
        }

        public void setImageViews(ArrayList<ImageView> d) {
            this.imageViews = d;
        }
    }

    /**
     * Fetches one item's details in doInBackground and publishes them from onPostExecute through
     * handleDetails.
     */
    private class LoadDetailsTask extends DialogActivityTask {

        private long pid;

        public LoadDetailsTask(Activity activity, long pid) {
            super(activity);
            this.pid = pid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDetails((Void[]) params);
        }

        protected WasteDetails loadDetails(Void... params) {
            // Any exception or unsuccessful response yields null, which makes handleDetails
            // publish nothing.
            try {
                ApiResponse apiResponse = WasteRequests.getProductDetail(activity, pid, 1, 0L);
                if (apiResponse != null && apiResponse.isSuccess()) {
                    WasteDetails details = (WasteDetails) apiResponse.getData();
                    if (details != null) {
                        // Place name lookup falls back in order: cached county name, resolved
                        // county name, cached city name, city area name. Example: an empty cache
                        // but a county found by AreaResolver stores that county name.
                        String city = AreaCache.getValue(details.getCounty());
                        if (TextUtils.isEmpty(city)) {
                            city = AreaResolver.getAreaName(activity, details.getCounty());
                            if(TextUtils.isEmpty(city)){
                                city = AreaCache.getValue(details.getCity());
                                if (TextUtils.isEmpty(city)) {
                                    Area area = AreaResolver.getAreaById(activity, details.getCity());
                                    if (area != null) {
                                        city = area.getName();
                                    }
                                }
                            }
                        }
                        // The city field is overwritten with the chosen display name, which stays
                        // empty or null when all four lookups fail.
                        details.setCity(city);
                    }
                    return details;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object myAsset) {
            handleDetails((WasteDetails) myAsset);
        }

        protected void handleDetails(WasteDetails details) {
            // The base class's onPostExecute runs first with the result, before anything is
            // published.
            super.onPostExecute(details);
            if (details != null) {
                WasteDetailAction action = new WasteDetailAction("TYPE_PWASTE_UPATE");
                action.setDetails(details);
                if (details.getImageInfoArrayList() != null
                        && details.getImageInfoArrayList().size() > 0) {
                    ArrayList<String> urlList = new ArrayList<String>();
                    ArrayList<String> allUrlList = new ArrayList<String>();

                    int size = details.getImageInfoArrayList().size();
                    for (int i = 0; i < size; i++) {
                        ImageInfo info = details.getImageInfoArrayList().get(i);
                        if (i == 0) {
                            // Only the first image sets the cover, using its full-size URL.
                            setCoverUrl(info.getImageUrl());
                        }
                        // Small URLs feed the thumbnails and full-size ones the album; filling
                        // both in one loop keeps them equal in length and order, as
                        // buildImageViews needs.
                        urlList.add(info.getSmallUrl());
                        allUrlList.add(info.getImageUrl());
                    }
                    action.setImageViews(buildImageViews(allUrlList, urlList));
                }
                publish(action);
            }
        }
    }

    /**
     * Asks the server whether the user may operate on this shop and publishes TYPE_SUCCESS when
     * allowed.
     */
    private class StartBuyTask extends SimpleActivityTask {

        private int id;
        private int status;
        private long shopId;

        public StartBuyTask(Activity activity, int id, int status, long shopId) {
            super(activity);
            this.id = id;
            this.status = status;
            this.shopId = shopId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runStartBuy((Void[]) params);
        }

        protected ApiResponse runStartBuy(Void... params) {
            ApiResponse response = null;
            try {
                response = OrderApi.checkUserOperaAuth(activity, status, shopId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object response) {
            handleStartBuyResult((ApiResponse) response);
        }

        protected void handleStartBuyResult(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                if (response.isSuccess()) {
                    publish(new WasteDetailAction("TYPE_SUCCESS"));
                } else {
                    // Without a server message the generic busy text is shown instead.
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.showToast(activity, activity.getString(R.string.system_is_busy));
                    } else {
                        LoginChecker.showMessage(activity, response.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Sends the stop-buying request after the user has confirmed, then reports the result.
     */
    private class StopBuyTask extends DialogActivityTask {

        private long shopId;
        private int stopType;

        public StopBuyTask(Activity activity, long shopId, int stopType) {
            super(activity);
            this.shopId = shopId;
            this.stopType = stopType;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runStopBuy((Void[]) params);
        }

        protected ApiResponse runStopBuy(Void... params) {
            ApiResponse response = null;
            try {
                response = OrderApi.terminateProductBuying(activity, stopType, shopId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object response) {
            handleStopBuyResult((ApiResponse) response);
        }

        protected void handleStopBuyResult(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                // On success a toast is shown and TYPE_END is published so the screen can update;
                // a null response shows nothing.
                if (response.isSuccess()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.stop_buy_succ));
                    publish(new WasteDetailAction("TYPE_END"));
                } else {
                    RequestHelper.showErrorToast(activity, response);
                }
            }
        }
    }

    /**
     * Marks or unmarks the shop as collected; the collect flag also chooses which event and
     * default text follow.
     */
    protected class CollectTask extends SimpleActivityTask {

        boolean collect;
        long shopId;

        public CollectTask(Activity activity, boolean collect, long shopId) {
            super(activity);
            this.collect = collect;
            this.shopId = shopId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runCollect((Void[]) params);
        }

        protected ApiResponse runCollect(Void... params) {
            // With no activity it returns null, which handleCollectResult sends to the error toast
            // branch.
            if (activity == null) {
                return null;
            }
            // true is sent as 1 and false as 0.
            return CollectionApi.collectProduct(activity, shopId, 3, collect ? 1 : 0);
        }

        @Override
        protected void onPostExecute(Object response) {
            handleCollectResult((ApiResponse) response);
        }

        protected void handleCollectResult(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                if (response.isSuccess()) {
                    // The event is published before any toast, and its type matches the request
                    // that was sent.
                    publish(collect ? new WasteDetailAction("TYPE_STORE") : new WasteDetailAction("TYPE_CANCEL_STORE"));
                    // A server message is preferred over the default collected or uncollected
                    // text.
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showToastReusing(activity, response.getMessage());
                    } else if (collect) {
                        ToastUtils.showToastReusing(activity, activity.getString(R.string.collected));
                    } else {
                        ToastUtils.showToastReusing(activity, activity.getString(R.string.collected_cancel));
                    }
                } else if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.showToast(activity, response.getMessage());
                }
            } else {
                RequestHelper.showErrorToast(activity, response);
            }
        }
    }
}
