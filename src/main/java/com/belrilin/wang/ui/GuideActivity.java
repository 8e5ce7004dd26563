/*
 * Shows three guide images full screen with no title bar, as a swipeable ViewFlow with a dot
 * indicator, and closes when the last image is tapped. GuideAdapter builds one view per image and
 * reuses inflated views through a ViewHolder. Each image view carries its position as a tag. The
 * activity is passed to the adapter as the click listener, and the adapter attaches it only to the
 * last image. onClick reads the tag back and finishes the activity at position 2, which is the
 * last index of the three-image array.
 */
package com.belrilin.wang.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.cytalia.core.base.ui.BaseActivity;
import com.belrilin.wang.R;
import com.belrilin.wang.ui.widget.viewflow.CircleFlowIndicator;
import com.belrilin.wang.ui.widget.viewflow.ViewFlow;

import app.nav.ImageLoader;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;

    /**
     * The no-title feature and the fullscreen flags are set before super.onCreate and
     * setContentView, because Android rejects requestWindowFeature once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        //定义ViewFlow对象
        this.viewFlow = (ViewFlow) findViewById(R.id.viewflow);

        //定义用于显示引导页图片的圆点
        this.flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

        viewFlow.setmSideBuffer(3);
        // The indicator and side buffer are configured before setAdapter, so both are in place
        // when the adapter's views are first requested.
        viewFlow.setFlowIndicator(this.flowIndicator);
        // The activity serves as both the Context for inflating and loading images and the
        // listener for the last page.
        viewFlow.setAdapter(new GuideAdapter(this, this));
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored by GuideAdapter.getView and is unboxed here. With
        // three images the only listener-bearing view is position 2, so that is the value that
        // closes the screen.
        int position = (int) v.getTag();
        if (2 == position) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 引导页图片适配器
     */

    private static class GuideAdapter extends BaseAdapter {
        /**
         * Holds three drawables, so getCount is 3 and the last index is 2, which matches the check
         * in onClick.
         */
        private int[] guideImages = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
        private final Context context;
        private View.OnClickListener clickListener;

        public GuideAdapter(Context context, View.OnClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public Object getItem(int i) {
            // The position itself serves as both the item and its id, since the adapter has no
            // separate data objects.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A view is inflated only when none is recycled, and its ViewHolder is stored in the
            // root view's tag. A recycled view returns its holder from that tag, so findViewById
            // runs once per inflated view.
            if (view == null) {
                view = View.inflate(context, R.layout.item_guide, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ImageLoader.loadImage(context, viewHolder.imageView, guideImages[i]);
            // The position tag goes on the ImageView, not on the root, because the root's tag
            // already holds the ViewHolder.
            viewHolder.imageView.setTag(i);
            // 只有最后一页的图片可点击关闭
            if (i == guideImages.length - 1) {
                viewHolder.imageView.setOnClickListener(clickListener);
            }
            return view;
        }

        private static class ViewHolder {
            public ImageView imageView;
            public Button actionButton;
        }
    }

    @Override
    public String getPageName() {
        // Returns the decimal form of the resource id integer, not the text of the string
        // resource.
        return String.valueOf(R.string.feedback);
    }
}
