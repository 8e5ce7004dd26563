/*
 * Drives an image carousel: a ViewFlow paged with a CircleFlowIndicator inside a home, detail or
 * feature layout. The caller first binds views with one of the inflate or bind methods, which
 * store rootView, viewFlow, indicator and mode and start hidden. It then passes images through
 * setImages (home and feature) or showDetailImages (detail). Those build a BannerAdapter for the
 * current mode and set visibility, size and auto-scroll. Auto-scroll runs only with more than one
 * image. After release, the methods that check viewFlow for null skip their view work.
 */
package app.geo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.ui.Adapter.BannerAdapter;
import com.belrilin.wang.ui.widget.viewflow.CircleFlowIndicator;
import com.belrilin.wang.ui.widget.viewflow.ViewFlow;

import app.util.ToastUtil;

import java.util.List;

public class BannerController implements ViewFlow.OnViewSwitchListener,View.OnTouchListener {
    /**
     * Mode values are handed to BannerAdapter; bindDetailsView picks MODE_FEATURE, the inflate
     * methods and bindHomeView pick the other two.
     */
    public static final int MODE_HOME = 0;             // 首页
    public static final int MODE_DETAILS = 1;          // 废料详情
    public static final int MODE_FEATURE = 2;
    /**
     * setBannerVisible builds these params only once, while setBannerState replaces them on every
     * visible call.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private Activity context;
    private View rootView;
    public ViewFlow viewFlow;
    public CircleFlowIndicator indicator;
    private TextView totalPageText;           // 总页码
    private TextView currentPageText;         // 当前页码
    private BannerAdapter adapter;
    /**
     * Last list handed in; startAutoScroll, setBannerState and onSwitched all read it, so it must
     * be set before they run.
     */
    private List<? extends ImageInfo> images;
    private int mode;

    public List<? extends ImageInfo> getImages() {
        return images;
    }

    /**
     * With no adapter items yet, an empty or null list hides the carousel and a non-empty one
     * shows and binds it. Once the adapter has items, an empty list is ignored, so the old
     * pictures stay on screen while the field still holds the new empty list.
     */
    public void setImages(List<? extends ImageInfo> images) {
        this.images = images;
        if(isAdapterEmpty()) {
            if (images==null || images.size()==0) {
                setBannerVisible(false);
            } else {
                setBannerVisible(true);
                bindImages(images);
            }
        } else {
            if (images!=null && images.size()> 0) {
                bindImages(images);
            }
        }
    }

    /**
     * One image gives setBannerState(true, false): no flowing, and the page text fixed at 1. Two
     * or more turn on scrolling and page tracking.
     */
    public void showDetailImages(List<? extends ImageInfo> images) {
        this.images = images;
        if (images==null || images.size()==0) {
            showBanner(false);
        } else {
            setBannerState(true, images.size() > 1);
            bindDetailImages(images);
        }
    }

    /**
     * True before the first bindImages or bindDetailImages call, because the adapter is still
     * null.
     */
    public boolean isAdapterEmpty() {
        return adapter==null || adapter.getCount() == 0;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置轮播图及指示器是否显示
     */
    private void setBannerVisible(boolean visible) {
        // Skips all work until one of the inflate or bind methods has supplied both views.
        if (viewFlow==null || indicator==null)
            return;

        int width = ToastUtil.getScreenWidth(context);
        if (layoutParams==null) {
            // Height is 7/15 of the screen width in integer math, e.g. 1080 px wide gives 504 px.
            layoutParams = new RelativeLayout.LayoutParams(width, width * 7 / 15);
            viewFlow.setLayoutParams(layoutParams);
            viewFlow.requestLayout();
        }

        // The root stays visible even when hiding; only the flow and indicator are set to GONE.
        rootView.setVisibility(View.VISIBLE);
        if (visible) {
            viewFlow.setTimeSpan(5000);
            viewFlow.setOnTouchListener(this);
            viewFlow.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // startAutoScroll still stops the flow if fewer than two images are held.
            startAutoScroll();
        } else {
            viewFlow.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            stopAutoScroll();
        }
    }

    public BannerController(Activity context) {
        this.context = context;
    }

    /**
     * Inflates with no parent, so the caller must attach getRootView() itself; call this before
     * showDetailImages, which needs viewFlow set.
     */
    public void inflateDetailView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_viewflow_details, null);
        viewFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
        indicator = (CircleFlowIndicator)rootView.findViewById(R.id.viewflowindic);
        mode = MODE_DETAILS;
        showBanner(false);
    }

    /**
     * view是否显示
     */
    private void showBanner(boolean visible) {
        setBannerState(visible, true);
    }

    /**
     * The visible branch reads images.size(), so images must already be set, as showDetailImages
     * does. The hidden branch never touches images, which lets inflateDetailView call it with no
     * list.
     */
    private void setBannerState(boolean visible, boolean scroll) {
        if (viewFlow == null) {
            return;
        }
        if (visible) {
            rootView.setVisibility(View.VISIBLE);

            int width = ToastUtil.getScreenWidth(context);
            // Detail pictures use a 21:32 box, e.g. 1080 px wide gives 22680 / 32 = 708 px after
            // integer division.
            layoutParams = new RelativeLayout.LayoutParams(width, width * 21 / 32);
            viewFlow.setLayoutParams(layoutParams);
            viewFlow.requestLayout();
            // Page text views are fetched on each show, before the switch listener is set, so
            // onSwitched always finds currentPageText filled in.
            currentPageText = (TextView) rootView.findViewById(R.id.tv_current);
            totalPageText = (TextView) rootView.findViewById(R.id.tv_total);
            totalPageText.setText("" + images.size());

            viewFlow.setVisibility(View.VISIBLE);

            if (scroll) {
                viewFlow.startFlowing();
                // Starting at a large position lets the flow be swiped backwards; onSwitched
                // maps it back with a modulo.
                viewFlow.setSelection(5000);
                viewFlow.setTimeSpan(5000);
                viewFlow.setOnViewSwitchListener(this);
                viewFlow.setOnTouchListener(this);
                startAutoScroll();
            } else {
                // With one image no switch listener is registered, so the page number is written
                // once here.
                currentPageText.setText(String.valueOf(1));
            }
        } else {
            // Hiding sets the whole root to GONE, unlike setBannerVisible, which keeps the root
            // shown.
            rootView.setVisibility(View.GONE);
            viewFlow.setVisibility(View.GONE);

            stopAutoScroll();
        }
    }

    public void inflateHomeView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_viewflow_home, null);
        viewFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
        indicator = (CircleFlowIndicator)rootView.findViewById(R.id.viewflowindic);
        mode = MODE_HOME;
        setBannerVisible(false);
    }

    /**
     * Same as inflateHomeView but reuses a view already in the caller's layout.
     */
    public void bindHomeView(View view) {
        rootView = view;
        viewFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
        indicator = (CircleFlowIndicator)rootView.findViewById(R.id.viewflowindic);
        mode = MODE_HOME;
        setBannerVisible(false);
    }

    public void bindDetailsView(View view) {
        rootView = view;
        viewFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
        indicator = (CircleFlowIndicator)rootView.findViewById(R.id.viewflowindic);
        mode = MODE_FEATURE;
        // The time span is set here before hiding; setBannerVisible sets it again when shown.
        viewFlow.setTimeSpan(5000);
        setBannerVisible(false);
    }

    /**
     * Scrolling needs at least two images; with zero, one or no list it stops the flow instead.
     */
    public void startAutoScroll() {
        if (viewFlow!=null && images!=null && images.size()>1) {
            viewFlow.startFlowing();
        } else {
            stopAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (viewFlow!=null) {
            viewFlow.stopFlowing();
        }
    }

    /**
     * Only viewFlow is dropped; indicator and rootView stay referenced.
     */
    public void release() {
        if (viewFlow != null) {
            viewFlow.destroyDrawingCache();
            viewFlow = null;
        }
    }

    public void bindImages(List<? extends ImageInfo> images) {
        // The adapter is built even when the views are missing, so isAdapterEmpty reflects the
        // list either way.
        adapter = new BannerAdapter(context, images, mode);
        if (viewFlow != null && indicator != null) {
            // The side buffer is set to the image count.
            viewFlow.setmSideBuffer(images.size());
            viewFlow.setFlowIndicator(indicator);
            indicator.requestLayout();
            if (images!=null) {
                if (images.size() == 1) {
                    stopAutoScroll();
                } else {
                    startAutoScroll();
                }
            }
            // The adapter is attached last, after the indicator and scroll state are set.
            viewFlow.setAdapter(adapter);
        }
    }

    /**
     * Only swaps the adapter; no indicator or side buffer is wired for detail images.
     */
    public void bindDetailImages(List<? extends ImageInfo> images) {
        adapter = new BannerAdapter(context, images, mode);
        if (viewFlow != null) {
            viewFlow.setAdapter(adapter);
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        // Positions start near 5000, so the modulo folds them back: with 3 images, 5000 % 3 = 2,
        // and 2 + 1 gives page "3". The arithmetic runs before the string join.
        currentPageText.setText(position % images.size() + 1 + "");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Stops an enclosing scrolling parent from taking the swipe; returning false still lets
        // the flow handle the event itself.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
