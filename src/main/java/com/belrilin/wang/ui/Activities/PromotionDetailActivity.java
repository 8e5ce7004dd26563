/*
 * Shows one promotion as a title bar with a share button and a paged product list under a header
 * image. The promotion comes either as a parcel in the intent or, when an id is given, from a
 * fetch whose first result is then used. PromotionListHelper.loadPage picks the loader by
 * promotion type: type 3 goes to loadProducts and type 2 to loadComponent. All loaders share the
 * one `request` disposable, so each new load cancels the previous one, and onDestroy cancels it
 * too. After the first successful page a header image is added once, and loadImage sizes it to the
 * view width while keeping the picture's aspect ratio.
 */
package com.belrilin.wang.ui.Activities;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ActivityApi;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.Navigator;
import app.parser.WasteParsers;
import app.share.ShareHelper;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import app.rx.ApiObservable;

import app.list.BaseListAdapter;

import app.refresh.BaseRefreshListener;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesComponent;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.ActivitiesListInfoV2;
import com.belrilin.wang.model.StoreStats;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.Adapter.ActivitiesImageAdapter;
import com.belrilin.wang.ui.Adapter.WasteHomeAdapter;
import com.belrilin.wang.ui.home.waste.WasteDetailsActivity;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;

import app.net.ApiResponse;

import app.util.ToastUtil;
import app.nav.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PromotionDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * View id built from a string's hash; it is set on the header image so that onClick can tell
     * header taps from title-bar buttons.
     */
    private static final int HEAD_IMG_ID = "headImg".hashCode();

    /**
     * Passes the whole promotion, so onCreate builds the views at once without a network fetch.
     */
    public static void start(Context activity, Parcelable ac) {
        activity.startActivity(new Intent(activity, PromotionDetailActivity.class).putExtra("INTENT_TYPE_PAR", ac));
    }

    /**
     * onCreate must fetch the promotion first; a missing type extra falls back to 3 there.
     */
    public static void startById(Context activity, int acId, int actype) {
        activity.startActivity(new Intent(activity, PromotionDetailActivity.class).putExtra("INTENT_ACTIVITY_ID", acId).putExtra("INTENT_ACTIVITY_TYPE", actype));
    }


    private int activityId;
    private int activityType;
    private TextView firstInTip;
    /**
     * Stays null until it is read from the intent or fetched; initViews, the loaders and the click
     * handlers all dereference it, so they can run only after it is set.
     */
    private ActivitiesListInfo activity;
    private BaseListAdapter adapter;
    private PromotionListHelper listHelper;
    private ImageView headImage;
    /**
     * Created in initViews and refilled on every share tap before it is handed to ShareHelper.
     */
    private StoreStats shareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        activity = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        activityId = getIntent().getIntExtra("INTENT_ACTIVITY_ID", -1);
        activityType = getIntent().getIntExtra("INTENT_ACTIVITY_TYPE", 3);
        //activity页面跳转 id，这里重新加载
        if (activity == null && activityId == -1) {
            ToastUtil.showToast(this, getString(R.string.wrong_activities));
            finish();
        } else if (activityId != -1) {
            loadActivities(activityId, activityType, 1, 10);
        } else {
            // Only a parcel was given, so the views can be built right away.
            initViews();
        }
    }

    /**
     * Runs once `activity` is known; it builds the title bar, picks the adapter by type and
     * attaches the paging helper that drives all later loads.
     */
    private void initViews() {
        firstInTip = (TextView) findView(R.id.tv_first_in);
        firstInTip.setOnTouchListener(this);
        // The first-visit flag is cleared as soon as the tip is shown, so the tip appears on only
        // one visit; onTouch hides it on the first touch.
        if (CacheProvider.getCache(this).isFirstInBidNotice(this)) {
            firstInTip.setVisibility(View.VISIBLE);
            CacheProvider.getCache(this).setFirstInBidNotice(this, false);

        }
        TopTitleView topTitleView = new TopTitleView(this);
        TextView tvTitle = (TextView) topTitleView.findViewById(R.id.tv_title);
        // Caps the title at the screen width minus 100dp and ends it with an ellipsis on a single
        // line.
        tvTitle.setMaxWidth(ToastUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 100));
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        topTitleView.setTitle(activity.getTitle());
        topTitleView.setRightButtonDrawable(R.drawable.icon_share);
        topTitleView.setTopTitleViewClickListener(this);
        LinearLayout topLayout = (LinearLayout) findView(R.id.ll_main);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(topTitleView);
        View refLayout = findViewById(R.id.layout_refresh);
        listHelper = new PromotionListHelper(this, true);
        // Type 3 lists WasteDetails rows and type 2 lists image rows; for any other type the
        // adapter stays null and loadPage requests nothing.
        if (activity.getType() == 3) {
            adapter = new WasteHomeAdapter(this, new ArrayList<>());

        } else if (activity.getType() == 2) {
            adapter = new ActivitiesImageAdapter(this, new ArrayList<>());
        }
        listHelper.attachView(refLayout);
        // Pull-to-refresh is off and auto refresh is on; every page request goes through
        // PromotionListHelper.loadPage.
        listHelper.setRefreshEnabled(false);
        listHelper.setAdapter(adapter);
        listHelper.setAutoRefresh(true);
        listHelper.setOnItemClickListener(this);
        shareData = new StoreStats();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            if (activity != null && shareData != null) {
                String shareIntroduce = activity.getShareInfo();
                String shareLink = activity.getShareUrl();
                // The share record is refilled on each tap: comments is set to 4, favorites to the
                // promotion id, note to the share link, and sold to 3 or 2 to match the promotion
                // type.
                shareData.setComments(4);
                shareData.setFavorites(activity.getActivityId());
                shareData.setNote(shareLink);
                if (activity.getType() == 3) {
                    shareData.setSold(3);

                } else if (activity.getType() == 2) {
                    shareData.setSold(2);

                }
                // Repeated fast taps are ignored; the share sheet opens only when both the
                // introduction and the link are non-empty, and otherwise an error toast is shown.
                if (!AppUtils.isFastClick()) {
                    if (!TextUtils.isEmpty(shareIntroduce) && !TextUtils.isEmpty(shareLink)) {
                        ShareHelper.showShare(this, activity.getShareTitle(), shareIntroduce, shareLink, activity.getShareImage(), shareData);
                    } else {
                        ToastUtil.showToast(this, R.string.share_error);
                    }
                }

            }

        } else if (v.getId() == HEAD_IMG_ID) {
            ArrayList<String> urls = new ArrayList<>();
            // The header image's tag holds its URL, set when the header was created; the viewer
            // receives a one-item list with RESULT_ID 0 and NUM 2.
            urls.add((String) v.getTag());
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_ID", 0);
            bundle.putStringArrayList("INTENT_TYPE", urls);
            bundle.putInt("NUM", 2);
            Navigator.startWithBundle(this, AlbumPhotoActivity.class, bundle);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only type 3 rows open a detail page, and taps on header rows are skipped.
        if (position >= listHelper.getListView().getHeaderViewsCount() && activity.getType() == 3) {
            // Converts the list position to an adapter index. loadProducts adds one header, so
            // when it exists position 1 maps to item 0; with no header the position is used as is.
            WasteDetails data = (WasteDetails) adapter.getItem(position - (headImage == null ? 0 : 1));
            startActivity(new Intent().setClass(this, WasteDetailsActivity.class).putExtra("INTENT_PRODUCT_ID", data.getProductId()).putExtra("INTENT_TYPE_BOOLEAN", true)
                    .putExtra("INTENT_TYPE_PAR", activity));
        }
    }

    /**
     * One slot shared by loadActivities, loadProducts and loadComponent; cancelRequest disposes
     * whatever it holds before a new request replaces it.
     */
    private Disposable request;

    private void cancelRequest() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }

    /**
     * 从活动列表跳转过来，需要根据id查询详情，获取活动的key，然后查询产品
     */
    private void loadActivities(final int actId, final int actType, final int sort, final int order) {
        // Fetches on the io scheduler and delivers on the main thread. On success the first listed
        // promotion becomes `activity` and initViews runs; an empty list leaves the screen as it
        // is. A failed response toasts and finishes, while a thrown error only shows a
        // network-error message.
        cancelRequest();
        request = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ActivityApi.getActivitiesListV2(PromotionDetailActivity.this, null, actId, actType, sort, order));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if (apiResponse != null && apiResponse.isSuccess()) {
                    ActivitiesListInfoV2 activities = (ActivitiesListInfoV2) apiResponse.getData();
                    List<ActivitiesListInfo> acs = activities.getActivitiesList();
                    if (acs != null && acs.size() > 0) {
                        activity = acs.get(0);
                        initViews();
                    }
                } else {
                    ToastUtil.showToast(PromotionDetailActivity.this, getString(R.string.wrong_activities));
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(PromotionDetailActivity.this);

            }
        });
    }

    /**
     * Type 3 loader. It queries by the promotion key with the page and page size from `last`, and
     * picks the parser by type, so the data is cast back to a list on the main thread.
     */
    private void loadProducts(final RefreshParams last) {
        cancelRequest();
        request = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ActivityApi.getActivityProducts(PromotionDetailActivity.this, activity.getActivity_key(), null, -1, -1, -1, -1, null, null, null, null, null, null, null, last.getPage(), last.getPageSize(), activity.getType() == 3 ? WasteParsers.wasteDetailsParser : WasteParsers.componentDetailsParser));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
                            List<WasteDetails> products = null;
                            if (activity.getType() == 3) {
                                products = (List<WasteDetails>) apiResponse.getData();
                                if (products.size() > 0) {
                                    WasteDetails p = products.get(0);
                                    if (p.getBidTimeEnd() > 0) {//以第一个产品的竞拍结束时间作为活动结束时间
                                        activity.setDate_end(p.getBidTimeEnd());
                                    }

                                }
                            } else if (activity.getType() == 2) {
                                products = (List<WasteDetails>) apiResponse.getData();
                            }
                            if (products != null && products.size() > 0) {
                                // Later pages are appended and the first page replaces the items;
                                // finishRefresh then receives the count of the page just loaded.
                                if (last != null && !last.isFirstPage()) {
                                    adapter.addItems(products);
                                } else {
                                    adapter.setItems(products);
                                }
                                listHelper.finishRefresh(products.size(), false, System.currentTimeMillis());
                            } else {
                                // An empty page shows the server message as the empty text, but
                                // the empty view appears only on the first page, so an empty later
                                // page keeps the items already loaded.
                                listHelper.setEmptyText(apiResponse.getMessage());
                                if (last.isFirstPage()) {
                                    listHelper.showEmpty();
                                }
                            }
                            // Load-more stays on only if it was already on and the helper is not
                            // at its last page.
                            listHelper.setLoadMoreEnabled(listHelper.isLoadMoreEnabled() && !listHelper.isLastPage());

                            // The header is created only once, on the first successful response;
                            // later pages reuse it and only reload its image.
                            if (headImage == null) {
                                headImage = new ImageView(PromotionDetailActivity.this);
                                listHelper.addHeaderView(headImage);
                                headImage.setTag(activity.getImageUrl());
                                headImage.setId(HEAD_IMG_ID);
                                headImage.setOnClickListener(PromotionDetailActivity.this);
                            }
                            loadImage(PromotionDetailActivity.this, activity.getImageUrl(), R.drawable.default_loading, headImage);
                        } else {
                            listHelper.showLoadFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listHelper.showLoadFailed();
                        AppUtils.showNetworkError(PromotionDetailActivity.this);
                    }
                });
    }

    /**
     * Type 2 loader. It searches by promotion id in "desc" order; the response is read as one
     * ActivitiesComponent whose product list fills the adapter and whose image URL fills the
     * header.
     */
    private void loadComponent(final RefreshParams last) {
        cancelRequest();
        request = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {

                ApiObservable.emit(emitter, ActivityApi.searchMallActivityProducts(PromotionDetailActivity.this, activity.getActivityId(), "desc", last.getPage(), last.getPageSize()));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
                            ActivitiesComponent component = null;
                            // The data is cast only for type 2, so any other type falls through to
                            // the empty-page branch.
                            if (activity.getType() == 2) {
                                component = (ActivitiesComponent) apiResponse.getData();
                            }

                            if (component != null && component.getProductList() != null && component.getProductList().size() > 0) {
                                if (last != null && !last.isFirstPage()) {
                                    adapter.addItems(component.getProductList());
                                } else {
                                    adapter.setItems(component.getProductList());
                                }
                                listHelper.finishRefresh(component.getProductList().size(), false, System.currentTimeMillis());
                            } else {
                                listHelper.setEmptyText(apiResponse.getMessage());
                                if (last.isFirstPage()) {
                                    listHelper.showEmpty();
                                }
                            }
                            // Same rule as in loadProducts: load-more ends at the last page.
                            listHelper.setLoadMoreEnabled(listHelper.isLoadMoreEnabled() && !listHelper.isLastPage());

                            // Here two headers are added, the image and a promotion text view,
                            // while loadProducts adds only the image. The header tag and image
                            // come from the component, not from `activity`.
                            if (headImage == null) {
                                headImage = new ImageView(PromotionDetailActivity.this);
                                listHelper.addHeaderView(headImage);
                                listHelper.addHeaderView(View.inflate(PromotionDetailActivity.this, R.layout.view_text_promotion, null));
                                headImage.setTag(component.getImageUrl());
                                headImage.setId(HEAD_IMG_ID);
                                headImage.setOnClickListener(PromotionDetailActivity.this);
                            }
                            loadImage(PromotionDetailActivity.this, component.getImageUrl(), R.drawable.default_loading, headImage);
                        } else {
                            listHelper.showLoadFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listHelper.showLoadFailed();
                        AppUtils.showNetworkError(PromotionDetailActivity.this);
                    }
                });
    }

    @Override
    public String getPageName() {
        // Returns the string resource's numeric id as text, not the resolved string.
        return String.valueOf(R.string.activity_wastecomponent_detail);
    }

    @Override
    public void onDestroy() {
        // Disposing before teardown stops a late response from touching the finished screen.
        cancelRequest();
        super.onDestroy();
    }

    /**
     * Paging helper whose loadPage sends each page request to the loader for the promotion type.
     */
    class PromotionListHelper extends BaseRefreshListener {
        public PromotionListHelper(Activity context, boolean isSetLoadMore) {
            super(context, isSetLoadMore);
        }


        @Override
        public boolean isRefreshing() {
            // Counts as refreshing only while nothing has loaded yet: no rows, or no adapter at
            // all, and no header; once the header exists this is false even for an empty list.
            return (adapter == null || adapter.getCount() == 0) && headImage == null;
        }

        @Override
        public void loadPage(RefreshParams last) {
            // Skips a request while the base helper reports a load in progress.
            if (!isLoading()) {
                if (activity.getType() == 3) {
                    loadProducts(last);

                } else if (activity.getType() == 2) {
                    loadComponent(last);
                }
            }
            return;
        }
    }

    /**
     * Loads the URL into the view with source-data disk caching, using one resource as both
     * placeholder and error image.
     */
    public static void loadImage(final Context context, String url, int errRes, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView != null) {
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams vp = imageView.getLayoutParams();
                            // Keeps the aspect ratio at the view's content width. For example, a
                            // 1080px-wide view with no padding and a 720x360 image gives scale 1.5
                            // and height 540.
                            int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            float scale = (float) width / (float) resource.getIntrinsicWidth();
                            vp.height = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            imageView.setLayoutParams(vp);
                        }

                        // Returning false lets Glide still set the drawable on the view after the
                        // resize.
                        return false;
                    }
                }).error(errRes)
                .placeholder(errRes)
                .into(imageView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the first-visit tip on the first press; returning false lets the touch carry on to
        // the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            firstInTip.setVisibility(View.GONE);
        }
        return false;
    }
}
