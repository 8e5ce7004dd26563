/*
 * Builds a title bar from the view_top_title layout, with a left image button, a centre title and
 * a right text that can act as a text or image button. Both constructors inflate the layout first,
 * and only the attribute constructor then applies the title and right-button attributes. The
 * setters change text and visibility on the three child views, and one click listener can be
 * shared by all three.
 */
package com.cytalia.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.core.R;

/**
 * 自定义Top Title布局
 */
public class TopTitleView extends RelativeLayout {

    private ImageButton leftButton;
    private TextView rightText;
    private TextView titleText;

    public TopTitleView(Context context) {
        super(context);
        initView();
    }

    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Attributes are applied only after initView, because setTitle and the right-button
        // setters write into the child views it looks up.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.TopTitleView);
        if (typedArray.hasValue(R.styleable.TopTitleView_titleText)) {
            setTitle(typedArray.getString(R.styleable.TopTitleView_titleText));
        }
        // The right text wins over the right image: if both attributes are set, the image is
        // ignored.
        if (typedArray.hasValue(R.styleable.TopTitleView_rightButtonText)) {
            setRightButtonText(typedArray.getString(R.styleable.TopTitleView_rightButtonText));
        } else if (typedArray.hasValue(R.styleable.TopTitleView_rightButtonImage)) {
            int imageResource = typedArray.getResourceId(R.styleable.TopTitleView_rightButtonImage, 0);
            // getResourceId returns the given default 0 when the attribute has no resource, so the
            // image setter only runs for a real resource id.
            if (imageResource > 0) {
                setRightButtonDrawable(imageResource);
            }
        }
        // The TypedArray is recycled once all reads are done, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public void initView() {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search this view's own children.
        View v = View.inflate(getContext(), R.layout.view_top_title, this);
        rightText = (TextView) v.findViewById(R.id.tv_right);
        leftButton = (ImageButton) v.findViewById(R.id.btn_left);
        titleText = (TextView) v.findViewById(R.id.tv_title);
    }

    /**
     * The same listener receives clicks from all three views, so it has to tell them apart by the
     * clicked view.
     */
    public void setTopTitleViewClickListener(OnClickListener clickListener) {
        rightText.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
    }

    /**
     * Text is set only when the view is made VISIBLE; hiding it keeps whatever text it already
     * had.
     */
    public void setTitleText(int visibility, int titleTextId) {
        titleText.setVisibility(visibility);
        if (visibility == VISIBLE) {
            titleText.setText(titleTextId);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int titleResId) {
        titleText.setText(titleResId);
    }

    public void setRightText(int visibility, int rightTextId) {
        rightText.setVisibility(visibility);
        if (visibility == VISIBLE) {
            rightText.setText(rightTextId);
        }
    }

    public void setLeftText(int visibility) {
        leftButton.setVisibility(visibility);
    }


    public void setRightButtonText(String rightText) {
        this.rightText.setVisibility(VISIBLE);
        this.rightText.setText(rightText);
    }

    /**
     * The drawable is applied as the background, and the text is cleared so only the image shows.
     */
    public void setRightButtonDrawable(int drawableId) {
        this.rightText.setVisibility(VISIBLE);
        this.rightText.setBackgroundResource(drawableId);
        this.rightText.setText("");
    }
}
