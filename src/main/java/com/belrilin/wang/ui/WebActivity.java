/*
 * Displays a web page in an in-app WebView and adds sharing, navigation buttons and, for news,
 * collecting plus previous and next links. Static start methods put the title, URL and mode flags
 * into the Intent. onCreate then runs initViews, which reads them and picks a mode, initWebView,
 * which configures the view, and initUrls, which loads the URL. The WebView callbacks keep
 * currentUrl, pageTitle and historyIndex up to date, and onClick reads those fields to choose how
 * to share. In news mode, loadNews fetches the article's neighbours on an IO thread and updates
 * the links, the collect state and optionally the page on the main thread.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.NewsApi;
import app.api.RequestHelper;
import app.nav.AppUtils;
import app.nav.LoadingDialog;
import app.nav.LoginChecker;
import app.session.UserSession;
import app.share.ShareHelper;

import app.rx.ApiObservable;
import com.google.gson.reflect.TypeToken;

import com.cytalia.core.base.ui.BaseActivity;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.model.StoreStats;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.view.ScrollWebView;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by the start methods and initViews; each start method sets only
     * some of them, and missing ones fall back to the defaults used in initViews.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NEWS_TYPE = "newsType";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CURRENT_TYPE = "currentType";
    public static final String EXTRA_IS_OPERATION = "IS_OPERATION";

    //废气废水详情
    public static final int TYPE_WASTE_PAGE = 5;
    //废气废水新闻
    public static final int TYPE_WASTE_NEWS = 6;
    /**
     * News category; a value above 0 selects the market prev/next API and hides the collect
     * button.
     */
    private int newsType;

    private ProgressBar progressBar;
    private ScrollWebView webView;
    private LoadingDialog progressDialog;

    private TextView titleView;
    private String shareTitle;

    private ImageButton shareButton;
    private ImageButton closeButton;
    private String currentUrl;
    private String pageTitle;
    private boolean isOperation;
    private Button backButton;
    private Button forwardButton;
    private Button refreshButton;
    /**
     * Starts at 1 and is moved by onProgressChanged; onClick treats 1 as "still on the first page"
     * when choosing the share content.
     */
    private int historyIndex = 1;
    private boolean flagT;
    /**
     * -1 means no waste mode; TYPE_WASTE_PAGE or TYPE_WASTE_NEWS turn on sharing and the history
     * tracking.
     */
    private int currentType = -1;
    /**
     * Only created in waste mode or news mode; sharing is refused while it is null.
     */
    private StoreStats shareParams;
    /**
     * Above 0 means news mode; it also changes back-key handling and is updated when another
     * article is loaded.
     */
    private int newsId = 0;
    private ImageButton collectButton;
    private TextView newsPrevView;
    private TextView newsNextView;
    private Button btnSkip;
    private Button btnExtra;
    /**
     * Latest article returned by loadNews; prev/next and collecting consult it.
     */
    private News news;

    /**
     * @param newsId  新闻ID,如果大于零，则显示上下篇这样的信息
     */
    public static void startNews(Context context, String title, String url, int newsId,int newsType) {
        // IS_OPERATION is forced to false, so the back/forward/refresh/skip buttons get no
        // listeners in news mode.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ID, newsId);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        intent.putExtra(EXTRA_IS_OPERATION, false);
        context.startActivity(intent);
    }

    /**
     * The order matters: initViews assigns webView and currentUrl, initWebView configures that
     * view, and initUrls then loads currentUrl into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        initWebView();
        initUrls();

    }

    /**
     * Opens a page without the navigation buttons.
     */
    public static void startWeb(Activity mActivity, String title, String url) {
        startWeb(mActivity, title, url, false);
    }

    /**
     * Copies only the title, URL and operation flag, so no news id or waste type is carried over.
     */
    public static void startFromBundle(Activity fragment, Bundle params) {
        Intent intent = new Intent(fragment, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, params.getString(EXTRA_TITLE));
        intent.putExtra(EXTRA_URL, params.getString(EXTRA_URL));
        intent.putExtra(EXTRA_IS_OPERATION, params.getBoolean(EXTRA_IS_OPERATION));

        fragment.startActivity(intent);
    }


    /**
     * showNavigatorButton is stored as EXTRA_IS_OPERATION, which decides whether the navigation
     * buttons respond to clicks.
     */
    public static void startWeb(Activity mActivity, String title, String url, boolean showNavigatorButton) {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_OPERATION, showNavigatorButton);
        mActivity.startActivity(intent);
    }

    /**
     * currentType selects waste mode; for example passing TYPE_WASTE_NEWS enables sharing with the
     * news share title.
     */
    public static void startWaste(Activity context, String title, String url, boolean showNavigatorButton, int currentType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CURRENT_TYPE, currentType);
        intent.putExtra(EXTRA_IS_OPERATION, showNavigatorButton);
        context.startActivity(intent);
    }

    private void initViews() {
        findClickableView(R.id.btn_left, this);
        titleView = (TextView) findView(R.id.tv_title);
        shareButton = (ImageButton) findView(R.id.ib_share);
        closeButton = (ImageButton) findClickableView(R.id.btn_close, this);
        collectButton = (ImageButton) findClickableView(R.id.ib_collect, this);

        webView = (ScrollWebView) findViewById(R.id.web_view);
        shareButton = (ImageButton) findClickableView(R.id.ib_share, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        currentUrl = getIntent().getStringExtra(EXTRA_URL);
        isOperation = getIntent().getBooleanExtra(EXTRA_IS_OPERATION, false);

        backButton = (Button) findViewById(R.id.btn_back);
        forwardButton = (Button) findViewById(R.id.btn_forward);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        // Without the operation flag these buttons stay in the layout but have no click listener,
        // so tapping them does nothing.
        if (isOperation) {
            backButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            findViewById(R.id.btn_skip).setOnClickListener(this);
        }

        currentType = getIntent().getIntExtra(EXTRA_CURRENT_TYPE, -1);
        // Waste mode builds the share title from string resources. The news type appends the news
        // label; the page type appends the current title text, which is the intent title or, if
        // that was empty, the layout text.
        if (currentType == TYPE_WASTE_PAGE || currentType == TYPE_WASTE_NEWS) {

            shareParams = new StoreStats();
            shareButton.setVisibility(View.VISIBLE);
            currentType = getIntent().getIntExtra(EXTRA_CURRENT_TYPE, TYPE_WASTE_PAGE);
            if (currentType == TYPE_WASTE_NEWS) {
                shareTitle = getString(R.string.share_title_waste).concat(getString(R.string.share_news));
            } else if (currentType == TYPE_WASTE_PAGE) {
                shareTitle = getString(R.string.share_title_waste).concat(titleView.getText().toString());
            }
            shareParams.setSold(3);
        }


        // Missing extras give -1, which leaves news mode off.
        newsId = getIntent().getIntExtra(EXTRA_ID, -1);
        newsType = getIntent().getIntExtra(EXTRA_NEWS_TYPE, -1);
        if (newsId > 0) {
            refreshButton.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
            // Collecting is offered only for plain news (newsType of 0 or less, including the
            // missing value -1); for example newsType 2 hides the button.
            collectButton.setVisibility(newsType > 0 ? View.GONE : View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            shareParams = new StoreStats();
            shareParams.setSold(3);
            newsPrevView = (TextView) findClickableView(R.id.tv_news_prev, this);
            newsNextView = (TextView) findClickableView(R.id.tv_news_next, this);
            findView(R.id.ll_news_nav).setVisibility(View.VISIBLE);
            // The URL is taken from the server response only when none was passed in; otherwise
            // this call just fills in the links and the collect state.
            loadNews(newsId, newsType, TextUtils.isEmpty(currentUrl));

            // The prev/next bar hides while scrolling down and reappears when scrolling up, so it
            // stays out of the way while reading.
            webView.setOnScrollChangeListener(new ScrollWebView.ScrollChangeListener() {
                @Override
                public void onScrollUp(int newX, int newY, int preX, int preY) {
                    findView(R.id.ll_news_nav).setVisibility(View.VISIBLE);
                }

                @Override
                public void onScrollStopped(int newX, int newY, int preX, int preY) {

                }

                @Override
                public void onScrollDown(int newX, int newY, int preX, int preY) {
                    findView(R.id.ll_news_nav).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * JavaScript, DOM storage and popups are on; file access is off. LOAD_NO_CACHE makes loads go
     * to the network instead of the cache.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 20);
        settings.setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // Fires as a page loads. Each time progress reaches 100 it refreshes the back/forward
        // buttons and currentUrl, and in waste mode it adjusts historyIndex. For example, opening
        // a link from the first page gives canGoBack true, so historyIndex goes from 1 to 0. Going
        // back gives canGoForward true, so it returns to 1.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    if (currentType == TYPE_WASTE_PAGE) {
                        titleView.setText(view.getTitle());
                    }
                    progressBar.setVisibility(View.GONE);
                    if (webView.canGoBack()) {// 是否有可回退上一页的历史浏览网页
                        backButton.setVisibility(View.VISIBLE);
                        if (currentType == TYPE_WASTE_NEWS || currentType == TYPE_WASTE_PAGE) {
                            historyIndex--;
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        backButton.setVisibility(View.INVISIBLE);
                    }

                    if (webView.canGoForward()) {// 判断该网页的正向浏览的历史纪录
                        historyIndex++;
                        forwardButton.setVisibility(View.VISIBLE);
                    } else {
                        forwardButton.setVisibility(View.INVISIBLE);
                    }

                    // Keeping the URL of the page actually shown means share and skip act on where
                    // the user navigated, not on the start URL.
                    currentUrl = webView.getUrl();// 获取当前页面的url

                }

            }

            // Share uses this title and refuses to share while it is empty.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;

            }
        });
        // Returning true after loading the URL here keeps every link inside this WebView instead
        // of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * With no URL nothing is loaded here; in news mode the page may arrive later from loadNews.
     */
    private void initUrls() {
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Dispatches on the id of the clicked view; the prev/next and collect ids are only wired up in
     * news mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_left) {
            onBackPressed();
        } else if (id == R.id.btn_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.btn_forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.btn_refresh) {
            webView.reload();
        } else if (id == R.id.btn_skip) {
            ToastUtil.openUrl(this, currentUrl);
        } else if (id == R.id.ib_share) {
            String shareTxt = getResources().getString(R.string.share_content_7);
            String shareSum = getResources().getString(R.string.share_content_6);
            // Clicks for which AppUtils.isFastClick returns true are ignored, so rapid repeats do
            // not open several share sheets.
            if (!AppUtils.isFastClick()) {
                // All three must be ready; an empty page title, as before the title arrives, gives
                // the error toast.
                if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(pageTitle) && shareParams != null) {
                    shareParams.setNote(currentUrl);
                    //废气废水文章分享
                    if (historyIndex == 1) {
                        // First page: favourites 0 and comments 5; the title is shareTitle when
                        // set, otherwise the page title.
                        shareParams.setFavorites(0);
                        shareParams.setComments(5);
                        ShareHelper.showShare(this, TextUtils.isEmpty(shareTitle) ? pageTitle : shareTitle, shareTxt, currentUrl, null, shareParams);
                    } else {
                        shareParams.setComments(3);
                        // Takes the text between the last slash and the last dot after it as a
                        // numeric id, e.g. ".../detail/123.shtml" gives "123". A URL without that
                        // shape throws NumberFormatException here, and the favourites value is
                        // then left as it was.
                        String idText = currentUrl.substring(currentUrl.lastIndexOf("/") + 1);
                        if (idText.lastIndexOf('.') >= 0) {
                            idText = idText.substring(0, idText.lastIndexOf('.'));
                        }
                        try {
                            shareParams.setFavorites(Integer.valueOf(idText));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Later pages share with the waste prefix plus the current page title and
                        // the shorter summary text.
                        String wasteTitle = getString(R.string.share_title_waste).concat(pageTitle);
                        if (wasteTitle != null) {
                            ShareHelper.showShare(this, wasteTitle, shareSum, currentUrl, null, shareParams);
                        }
                    }
                } else {
                    ToastUtil.showToast(this, R.string.share_error);
                }
            }
        } else if (v.getId() == R.id.ib_collect) {
            // The button's selected state stands for "already collected" and is what decides the
            // request sent.
            boolean isCollected = collectButton.isSelected();
            toggleCollect(isCollected);
        } else if (id == R.id.tv_news_prev) {
            // Neighbour ids of 0 or less mean there is none; a valid id loads that article and
            // replaces the page.
            if (news != null && news.getPrevId() > 0) {
                loadNews(news.getPrevId(), news.getPrevTypeId(), true);
            } else {
                Toast.makeText(this, "没有上一篇了", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_news_next) {
            if (news != null && news.getNextId() > 0) {
                loadNews(news.getNextId(), news.getNextTypeId(), true);
            } else {
                Toast.makeText(this, "没有下一篇了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * In web mode the back key walks the WebView history and shows the close button for leaving in
     * one tap. In news mode it finishes, because articles are switched through prev/next, not
     * history.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack() && newsId <= 0) {
            webView.goBack();
            closeButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Dismissing the dialog here keeps it from outliving the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused by every request, and is made non-cancelable with no
     * cancel listener.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
    }

    /**
     * A logged-in user with no loaded article gets a failure toast. Otherwise the request sends
     * newsId with 0 when the article is already collected and 1 when it is not, e.g. isCollect
     * true sends 0.
     */
    private void toggleCollect(final boolean isCollect) {
        if (UserSession.isLoggedIn(this) && null == news) {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();
            // The request runs on an IO thread and its result is handled on the main thread, where
            // views may be touched.
            ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                    ApiObservable.emit(emitter, NewsApi.setCollected(WebActivity.this, newsId, isCollect ? 0 : 1));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((ApiResponse) o);
                        }

                        @Override
                        public void onSubscribe(Subscription s) {
                            if (null != s) {
                                // Requests unbounded demand so the single response is delivered
                                // without further requests.
                                s.request(Long.MAX_VALUE);
                            }
                        }

                        public void handleResponse(ApiResponse r) {
                            progressDialog.dismiss();

                            if (r != null && r.isSuccess()) {
                                Toast.makeText(WebActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                                // The selected state is flipped only after the server confirms, so
                                // the button reflects the server result.
                                collectButton.setSelected(!collectButton.isSelected());
                            } else {
                                Toast.makeText(WebActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 加载新闻数据以显示上下篇。isLoadUrl是移动当前网页的URL
     */
    public void loadNews(final int newsId, final int type, final boolean isLoadUrl) {
        disposeSubscription();
        showProgressDialog();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                if (type > 0) {
                    ApiObservable.emit(e, NewsApi.getMarketPrevNext(WebActivity.this, newsId, type));
                } else {
                    ApiObservable.emit(e, NewsApi.getNewsPrevNext(WebActivity.this, newsId));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse r) throws Exception {
                        progressDialog.dismiss();
                        if (r != null && r.isSuccess()) {
                            try {
                                // The response is unwrapped in three steps: getData() as JSON, its
                                // "data" string as JSON again, then its "news_list" array parsed
                                // by Gson. The first element is the article in focus.
                                JSONObject jsonObject = new JSONObject(r.getData().toString());
                                String data = jsonObject.optString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                String news_list = jsonObject1.optString("news_list");
                                List<News> newsList = new Gson().fromJson(news_list, new TypeToken<List<News>>() {
                                }.getType());
                                if (newsList != null && newsList.size() > 0) {
                                    news = newsList.get(0);
                                    collectButton.setSelected(news.getCollectId() > 0);
                                    newsPrevView.setText(TextUtils.isEmpty(news.getPrevTitle()) ? "没有上一篇了" : "上一篇：" + news.getPrevTitle());
                                    newsNextView.setText(TextUtils.isEmpty(news.getNextTitle()) ? "没有下一篇了" : "下一篇：" + news.getNextTitle());
                                    // Adopting the loaded article's id and type makes the next
                                    // prev/next, collect and back-key checks refer to it.
                                    if (isLoadUrl) {
                                        webView.loadUrl(news.getUrl());
                                        currentUrl = news.getUrl();
                                        WebActivity.this.newsId = news.getId();
                                        newsType = news.getTypeId();
                                    }
                                } else {
                                    // Clearing news makes prev/next show the "none" toast until
                                    // another load succeeds.
                                    news = null;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RequestHelper.showErrorToast(WebActivity.this, r);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppUtils.showNetworkError(WebActivity.this);
                        progressDialog.dismiss();

                    }
                });
    }

}
