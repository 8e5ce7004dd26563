/*
 * Header for a pull-down list: an inflated container whose height is the visible pull distance,
 * with an arrow, a progress bar and a hint text. setState drives the arrow animation and texts
 * from the previous and the new state, so repeated calls with the same state do nothing. The
 * container starts at height 0 and grows through setVisiableHeight, and setGravity keeps its
 * content anchored to the bottom as it grows.
 */
package com.cytalia.refresh.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalia.refresh.R;

public class QLXListViewHeader extends LinearLayout {
    private final String TAG = QLXListViewHeader.class.getSimpleName();
    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    /**
     * The previous state; setState compares against it before storing the new one at its end.
     */
    private int state = STATE_NORMAL;

    /**
     * normal state
     */
    public final static int STATE_NORMAL = 0;
    /**
     * ready state, release to refresh
     */
    public final static int STATE_READY = 1;
    /**
     * on refreshing state
     */
    public final static int STATE_LOADING = 2;
    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    /**
     * Both arrow rotations last this many milliseconds.
     */
    private final int rotateDuration = 180;

    public QLXListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public QLXListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextView getmHintTextView() {
        return hintText;
    }

    /**
     * Replaces the text view that setState writes to; the new view is not added to the layout
     * here.
     */
    public void setmHintTextView(TextView hintTextView) {
        this.hintText = hintTextView;
    }

    /**
     * The container is added with height 0, so the header is invisible until a pull sets its
     * height.
     */
    private void initView(Context context) {
        // initial visible height is 0
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.ql_xlistview_header, null);
        addView(container, lp);
        // Bottom gravity keeps the container's content at the bottom edge while the visible height
        // changes.
        setGravity(Gravity.BOTTOM);
        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        //init different view
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        // init anim
        rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // fillAfter keeps the arrow at -180 degrees after the up rotation ends, and the down
        // rotation starts from there.
        rotateUpAnim.setDuration(rotateDuration);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnim.setDuration(rotateDuration);
        rotateDownAnim.setFillAfter(true);
    }

    /**
     * setting current state of the header
     */
    public void setState(int state) {
        // Returning early on an unchanged state stops the arrow animation from restarting on every
        // move event.
        if (state == this.state) {
            return;
        }
        // While loading, the arrow is hidden and the spinner shown; every other state shows the
        // arrow and hides the spinner.
        if (state == STATE_LOADING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        // header view content area set to default status
        switch (state) {
            case STATE_NORMAL:
                hintText.setVisibility(VISIBLE);
                // Coming back from ready turns the arrow down again; coming from loading just
                // drops the held rotation.
                if (this.state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnim);
                }
                if (this.state == STATE_LOADING) {
                    arrowImage.clearAnimation();
                }
                hintText
                        .setText(R.string.ql_xlistview_header_hint_normal);
                break;
            case STATE_READY:
                hintText.setVisibility(View.VISIBLE);
                // Turns the arrow up and shows the release hint when entering the ready state.
                if (this.state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnim);
                    hintText
                            .setText(R.string.ql_xlistview_header_hint_ready);
                }
                break;
            case STATE_LOADING:
                // The loading text is set but the hint is then removed from layout, so only the
                // spinner is seen.
                hintText
                        .setText(R.string.ql_xlistview_header_hint_loading);
                hintText.setVisibility(View.GONE);
                break;
            default:
        }
        this.state = state;
    }

    /**
     * Negative heights are clamped to 0, so pulling past the top collapses the header instead of
     * being ignored.
     */
    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container
                .getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * Returns the laid-out height, which can lag behind the last setVisiableHeight value until the
     * next layout pass.
     */
    public int getVisiableHeight() {
        return container.getHeight();
    }

}
