/*
 * Loads one waste item's details and runs the actions on its detail screen: follow, reminder,
 * permission check and two kinds of purchase. handleAction maps each action type from an
 * app.action.Action to one request method. Each method builds its request on the io scheduler and
 * handles the ApiResponse on the main thread, then either publishes a DetailAction back through
 * the store or shows a message, dialog or network error. Before publishing, loadDetail formats the
 * bid and viewing periods and builds clickable image views. Purchase results go to showPayResult,
 * which can open the order detail screen. The activity given to the constructor serves as the
 * request context and as the host for every dialog, toast, view and new screen.
 */
package app.waste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.api.OrderApi;
import app.api.ProductApi2;
import app.api.RequestHelper;
import app.api.WasteRequests;
import app.geo.BannerController;
import app.geo.DetailsPopup;
import app.geo.IntListCache;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.nav.LoginChecker.ConfirmDialogListener;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.KeyedStore;
import com.cytalia.util.ToastUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.order.OrderDetailActivity;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.belrilin.wang.ui.user.AddressManagerActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.net.ApiResponse;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.rx.ApiObservable;
import io.reactivex.schedulers.Schedulers;
import app.nav.AppUtils;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Store keyed by action type, so listeners tell results apart by the type string of each published
 * DetailAction.
 */
public class WasteDetailPresenter extends KeyedStore {
    private SessionStore userStore;
    /**
     * Built with the activity cast to BaseFluxActivity, so the constructor throws
     * ClassCastException for any other kind of activity.
     */
    private DetailsPopup detailView;
    private Activity activity;
    private BannerController header;
    /**
     * URL of the first image of the most recently loaded detail, set in loadDetail.
     */
    private String currentImageUrl;
    /** The request in flight, which a new request drops. */
    private io.reactivex.disposables.Disposable disposable;

    /**
     * Inflates the banner's detail view at once, so getHeader returns a ready controller right
     * after construction.
     */
    public WasteDetailPresenter(Activity activity) {
        this.activity = activity;
        header = new BannerController(activity);
        header.inflateDetailView();
        detailView = new DetailsPopup((BaseFluxActivity) activity,null,3);
    }

    /**
     * Drops the request still running, so that only the latest one reports.
     */
    private void prepareRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cleared so that a later call finds nothing to dispose until a request method stores a
        // new subscription here.
        disposable = null;
    }

    public BannerController getHeader() {
        return header;
    }

    @Override
    public void onDestroy() {
        View view = clearEntries();
        if (view != null) {

        }
    }

    /**
     * Returns the banner's root view, or null when there is no banner; nothing is removed from it.
     */
    public View clearEntries() {
        return header != null ? header.getRootView() : null;
    }

    public String getCurrentImageUrl() {
        return currentImageUrl;
    }

    public void setCurrentImageUrl(String currentImageUrl) {
        this.currentImageUrl = currentImageUrl;
    }
    /**
     * Does nothing when the popup is absent; the area value is passed through unchanged.
     */
    public void showDetails(WasteDetails details,int area) {
        if (detailView != null) detailView.showDetailsMenu(details,area);
    }

    @Override
    public void handleAction(Action action) {
        if (action instanceof app.action.Action) {
            app.action.Action.Builder builder = (app.action.Action.Builder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_DATA":
                    loadDetail(builder.getId());
                    break;
                case "TYPE_CHECK_PERMISSION":
                    checkPermission(Integer.valueOf(UserSession.getUserUid(userStore)).intValue(), builder.getCode(), builder.getId());
                    break;
                case "TYPE_FOLLOW_YES":
                    setFollow(Integer.valueOf(UserSession.getUserUid(userStore)).intValue(), 1, builder.getId());
                    break;
                case "TYPE_FOLLOW_NO":
                    setFollow(Integer.valueOf(UserSession.getUserUid(userStore)).intValue(), 0, builder.getId());
                    break;
                // Reminder on sends code 11 with state 0, and off sends 12 with state 1; setRemind
                // chooses the action it publishes from the state, not from the code.
                case "TYPE_REMIND_YES":
                    setRemind(11, 0, builder.getId());
                    break;
                case "TYPE_REMIND_NO":
                    setRemind(12, 1, builder.getId());
                    break;
                case "TYPE_BUY_HOUSE":
                    payForItems((int) builder.getId(), builder.getHouseIds());
                    break;
                case "TYPE_BUY_METERIAL":
                    payForAmount((int) builder.getId(), builder.getAmount());
                    break;
            }
        }
    }

    /**
     * Places an order for the given house ids. On success it clears the IntListCache lists and,
     * when the response carries PayInfo, shows the result with itemsKind true; a failed response
     * shows its message when one is set, and a stream error shows the network error.
     */
    public void payForItems(final int orderId, final List<Integer> houseIds) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.addOrderWithReceipts(activity, orderId, houseIds));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override public void accept(ApiResponse response) throws Exception {
                if (response != null && response.isSuccess()) {
                    IntListCache.clearIntLists();
                    PayInfo payDetails = (PayInfo) response.getData();
                    if (payDetails != null) {
                        showPayResult(payDetails, true);
                    }
                } else if (response.getMessage() != null) {
                    LoginChecker.showMessage(activity, response.getMessage());
                }

            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(activity);
            }
        });

    }

    /**
     * Places an order for a quantity, following the payForItems flow except that the cache is left
     * alone, the result is shown with itemsKind false, and a null response goes to the error
     * toast.
     */
    public void payForAmount (final int orderId, final double amount) {
            ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                @Override public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                    ApiObservable.emit(emitter, ProductApi2.addOrderWithQuantity(activity, orderId, amount));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                @Override public void accept(ApiResponse response) throws Exception {
                    if (response != null) {
                        if (response.isSuccess()) {
                            PayInfo payDetails = (PayInfo) response.getData();
                            if (payDetails != null) {
                                showPayResult(payDetails,false);
                            }
                        } else {
                            if(response.getMessage() != null) {
                                LoginChecker.showMessage(activity, response.getMessage());
                            }
                        }
                    } else {
                        RequestHelper.showErrorToast(activity, response);
                    }


                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    AppUtils.showNetworkError(activity);
                }
            });


    }

    /**
     * A non-zero order id means an order was made: it shows the success dialog, and on confirm it
     * opens OrderDetailActivity with that id and the itemsKind flag (true from payForItems, false
     * from payForAmount). A zero id shows the PayInfo message if there is one and otherwise does
     * nothing.
     */
    public void showPayResult(final PayInfo payDetails, boolean itemsKind) {
        LoginChecker loginChecker = new LoginChecker(activity);
        if (payDetails.getOrderId() != 0) {

            loginChecker.show(activity.getString(R.string.buy_success),
                    activity.getString(R.string.buy_success_text),
                    activity.getString(R.string.go_ahead),
                    activity.getString(R.string.look_order));
            loginChecker.setConfirmListener(new ConfirmDialogListener() {
                @Override
                public void onConfirm(Context context , View v) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    intent.putExtra("INTENT_TYPE", payDetails.getOrderId());
                    intent.putExtra("INTENT_TYPE_BOOLEAN", itemsKind);
                    activity.startActivity(intent);
                }
            });
        } else {
            if (payDetails.getMessage() != null) {
                LoginChecker.showMessage(activity, payDetails.getMessage());
                return;
            }

        }

    }
    /**
     * Drops any stored request, then fetches the detail, formats its times and publishes a
     * TYPE_DATA DetailAction that carries it, plus image views when the item has images. A failed
     * response shows its message only when that message is non-empty.
     */
    public void loadDetail(final long itemId) {
        prepareRequest();
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, WasteRequests.getProductDetailForUser(activity, itemId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        WasteDetails detailsTemp = (WasteDetails) response.getData();

                        // 格式化时间显示;
                        WasteDetails details = formatDetailTimes(detailsTemp);
                        if (details != null) {
                            DetailAction action = new DetailAction("TYPE_DATA");
                            action.setDetails(details);

                            // 携带图片控件过去
                            if (detailsTemp.getImageInfoArrayList() != null &&
                                    detailsTemp.getImageInfoArrayList().size() > 0) {
                                // Each ImageInfo gives a small and a large URL at the same index,
                                // so both lists stay aligned; three images give two lists of
                                // three.
                                ArrayList<String> smallList = new ArrayList<String>();
                                ArrayList<String> bigList = new ArrayList<String>();
                                int size = detailsTemp.getImageInfoArrayList().size();
                                for (int i = 0; i < size; i ++) {
                                    ImageInfo imageInfo = (ImageInfo) detailsTemp.getImageInfoArrayList().get(i);
                                    // Only the first image becomes the current image URL.
                                    if(i == 0) {
                                        setCurrentImageUrl(imageInfo.getImageUrl());
                                    }
                                    smallList.add(imageInfo.getSmallUrl());
                                    bigList.add(imageInfo.getImageUrl());

                                }

                                // The lists go in as large then small; buildImageViews shows, tags
                                // and opens the album from its first argument.
                                ArrayList<ImageView> listImgs = buildImageViews(bigList,smallList);
                                action.setImageViews(listImgs);

                            }
                            // Published even without images, in which case getImageViews on the
                            // action stays null.
                            publish(action);
                        }

                    } else {
                        if(!android.text.TextUtils.isEmpty(response.getMessage())) {
                            LoginChecker.showMessage(activity,response.getMessage());
                        }
                    }
                } else {
                    RequestHelper.showErrorToast(activity, response);

                }

            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(activity);
            }
        });

    }

    /*
     * 构造一个带有点击事件的图片轮播控件
     */
    public ArrayList<ImageView> buildImageViews(ArrayList<String> smallList,ArrayList<String> bigList) {
        ArrayList<ImageView> listImages = null;
        if (bigList != null && bigList.size() > 0) {
            listImages = new ArrayList<ImageView>();
            for (int i = 0; i < bigList.size(); i++) {
                ImageView am = new ImageView(activity);
                am.setPadding(10, 5, 10, 5);

                ImageLoader.loadImage(activity, am, smallList.get(i));
                int width = ToastUtil.getScreenWidth(activity);
                // Height is 21/32 of the screen width in integer math: a 1080 px screen gives 1080
                // × 21 / 32 = 708 px.
                am.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 21 / 32));
                am.requestLayout();
                am.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                listImages.add(am);
                am.setTag(smallList.get(i));
                // The listener gets its own index and the whole list, so the album can open at the
                // tapped image.
                am.setOnClickListener(new ImageClickListener(i,smallList));
            }
        }
        return listImages;
    }

    /**
     * Opens the photo album on the list it was given, starting at the tapped view's index.
     */
    public class ImageClickListener implements View.OnClickListener {

        private ArrayList<String> images = null;
        private int position;

        public ImageClickListener(int position, ArrayList<String> imgUrls) {
            this.position = position;
            images = imgUrls;
        }
        @Override
        public void onClick(View v) {
            // The tag set in buildImageViews is this view's URL; when it is empty the click does
            // nothing.
            String smallUrl = (String) v.getTag();
            if (TextUtils.isEmpty(smallUrl))
                return;

            if (images != null && images.size() > 0) {
                Bundle bundle = new Bundle();
                // The start position is this view's index, and NUM is fixed at 2.
                bundle.putInt("RESULT_ID", position);
                bundle.putInt("NUM", 2);

                bundle.putStringArrayList("INTENT_TYPE", images);
                Navigator.startWithBundle(activity, AlbumPhotoActivity.class, bundle);

            }
        }
    }

    /**
     * Fills in the text periods and the bidding state in place and returns the same object. A
     * period is formatted only when both of its ends are non-zero. Bidding state becomes 1 when
     * the start is after the server time and 2 when the end is before it; inside the window it
     * keeps whatever value the object already had. With start 100 and end 200, a server time of 50
     * gives 1, a time of 250 gives 2, and 150 leaves it unchanged.
     */
    public WasteDetails formatDetailTimes(WasteDetails details) {


        int currTime = details.getServiceCurrentTime();

        if (details.getBidTimeStart() != 0 && details.getBidTimeEnd() != 0) {
            String bidTime = formatTime(details.getBidTimeStart()) + "~"
                    + formatTime(details.getBidTimeEnd());
            details.setBiddingTime(bidTime);
            if (details.getBidTimeStart() > currTime) {
                details.setIsBidding(1);
            } else if (details.getBidTimeEnd() < currTime) {
                details.setIsBidding(2);
            }
        }


        if (details.getGuardTimeStart() != 0 && details.getGuardTimeEnd() != 0) {
            String guardTime = formatTime(details.getGuardTimeStart()) + "~"
                    + formatTime(details.getGuardTimeEnd());
            details.setLookingTime(guardTime);

        }

        return details;
    }

    /**
     * Times arrive in seconds; widening to long before multiplying by 1000 gives milliseconds for
     * Date without int overflow, so 60 becomes 60000 ms.
     */
    public String formatTime(int originTime) {
        String str = AppUtils.formatDate(
                new Date(Long.valueOf(originTime).longValue() * (long) 1000));
        return str;
    }

    /**
     * Asks the server whether the operation coded by resource is allowed on the order; userId is
     * not sent. Success publishes TYPE_CHECK_PERMISSION with no payload, and the result is stored
     * in disposable so that a later request drops it.
     */
    public void checkPermission(final int userId, final int resource, final long orderId) {
        prepareRequest();
        disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, OrderApi.checkUserOperaAuth(activity, resource, orderId));

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override public void accept(ApiResponse response) throws Exception {

                if (response != null) {
                    if (response.isSuccess()) {
                        publish(new DetailAction("TYPE_CHECK_PERMISSION"));
                    } else {
                        // An error without a message falls back to the system-busy toast.
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.showToast(activity, R.string.system_is_busy);
                        } else {
                            switch (response.getErrno()) {
                                // Error -416 shows its message in a dialog whose confirm opens the
                                // address manager for a result with request code 112; any other
                                // error only shows its message.
                                case -416:

                                    LoginChecker loginChecker = new LoginChecker(
                                            activity);
                                    loginChecker.setConfirmListener(new ConfirmDialogListener() {
                                        @Override
                                        public void onConfirm(Context context , View v) {
                                            Navigator.startForResult(activity, AddressManagerActivity.class,
                                                    112);
                                        }
                                    });
                                    loginChecker.show(response.getMessage());
                                    break;
                                default:
                                    LoginChecker.showMessage(activity, response.getMessage());
                                    break;
                            }

                        }

                    }
                }else {
                    RequestHelper.showErrorToast(activity, response);

                }

            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(activity);
            }
        });
    }

    /**
     * Type 1 follows and 0 unfollows. Success publishes the matching action and toasts the server
     * message, or a default text for the type when the message is empty; any failure goes to the
     * error toast.
     */
    public void setFollow(final int userId, final int type, final long orderId) {
        prepareRequest();
        disposable =Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, OrderApi.collectProduct(activity, userId,
                        type, orderId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {

                    if (response.isSuccess()) {
                        if (type == 1) {
                            publish(new
                                    DetailAction("TYPE_FOLLOW_YES"));
                        } else {
                            publish(new DetailAction("TYPE_FOLLOW_NO"));
                        }

                        if (!TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.showToastReusing(activity, response.getMessage());
                        } else {
                            if (type == 1) {
                                ToastUtils.showToastReusing(activity, "收藏成功");
                            } else {
                                ToastUtils.showToastReusing(activity, "已取消收藏");
                            }
                        }

                    } else {

                        RequestHelper.showErrorToast(activity, response);

                    }
                } else {
                    RequestHelper.showErrorToast(activity, response);

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(activity);
            }
        });
    }

    /**
     * Sends the reminder code with the order id narrowed to int. The state only decides which
     * action is published on success, and a non-null server message is also shown as a toast.
     */
    public void setRemind(final int urgent, final int state, final long orderId) {
        prepareRequest();
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.settingAlert(activity,urgent, (int) orderId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override public void accept(ApiResponse response) throws Exception {
                if (response != null && response.isSuccess()) {

                    if (state == 0) {
                        publish(new DetailAction(
                                "TYPE_REMIND_YES"));
                    } else {
                        publish(new DetailAction(
                                "TYPE_REMIND_NO"));
                    }

                    if (response.getMessage() != null) {
                        ToastUtils.showToastReusing(activity,
                                response.getMessage());

                    }
                }else {
                    RequestHelper.showErrorToast(activity, response);

                }

            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(activity);
            }
        });
    }

    /**
     * Action sent to the store's listeners; its name is the type string, and details and image
     * views are set only for TYPE_DATA.
     */
    public class DetailAction extends Key {
        private WasteDetails details;
        private ActivitiesListInfo activityInfo;
        private ArrayList<ImageView> imageViews;

        public DetailAction(String actionName) {
            super(actionName);
        }
        public WasteDetails getDetails() {
            return details;
        }

        public void setDetails(WasteDetails details) {
            this.details = details;
        }

        public ActivitiesListInfo getActivityInfo() {
            return activityInfo;
        }

        public ArrayList<ImageView> getImageViews() {
            return imageViews;
        }

        public void setImageViews(ArrayList<ImageView> imageViews) {
            this.imageViews = imageViews;
        }
        public void setActivityInfo(ActivitiesListInfo activityInfo) {
            this.activityInfo = activityInfo;
        }


    }
}
