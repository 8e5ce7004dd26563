/*
 * Lays a PhotoView under a dimmed surround with a white square outline and crops the view's
 * current rendering to that square. dispatchDraw paints the shade and outline after the children,
 * so they sit over the picture. frameSide is shared by drawing and clip, so the crop matches the
 * outline the user sees.
 */
package com.belrilin.wang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoView;

/**
 * A picture the user moves and zooms under a square frame; clip() gives the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private final PhotoView imageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final int margin;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 20dp margin, converted to pixels once.
        margin = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new PhotoView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(Color.parseColor("#99000000"));
        setWillNotDraw(false);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** The side of the frame, square, centred, a margin in from the narrower side. */
    private int frameSide() {
        // For example, 1080x1920 at density 3 gives a margin of 60, so the side is 1080 - 120 =
        // 960; the minimum of 1 avoids a zero size before layout.
        return Math.max(1, Math.min(getWidth(), getHeight()) - 2 * margin);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int side = frameSide();
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        // Four bands surround the square without covering it: above, below, left and right.
        canvas.drawRect(0, 0, getWidth(), top, shadePaint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, top, left, top + side, shadePaint);
        canvas.drawRect(left + side, top, getWidth(), top + side, shadePaint);
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }

    /** The picture as it shows inside the frame. */
    public Bitmap clip() {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the image view as displayed, so the user's zoom and pan are in the result.
        imageView.draw(new Canvas(whole));
        // Clamped to the view, so the crop rectangle always fits inside the rendered bitmap.
        int side = Math.min(frameSide(), Math.min(width, height));
        Bitmap clipped = Bitmap.createBitmap(whole, (width - side) / 2, (height - side) / 2, side, side);
        // createBitmap may return the source itself when the crop covers it all, so the whole
        // bitmap is recycled only when it is a different object.
        if (clipped != whole) {
            whole.recycle();
        }
        return clipped;
    }
}
