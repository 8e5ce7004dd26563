/*
 * Pairs a bitmap with a rotation angle and works out the size of the rotated image and a Matrix
 * that draws it upright inside that size. The display width and height swap when the angle is an
 * odd number of quarter turns. recycle frees the bitmap, and every later size query then returns
 * 0.
 */
package com.belrilin.wang.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only the constructor reduces the angle modulo 360, so 450 becomes 90. Java keeps the
        // sign, so -90 stays -90. setRotation stores its value unchanged.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 创建用于绘制的旋转矩阵
     *
     * @return 旋转矩阵
     */
    public Matrix createMatrix() {
        Matrix matrix = new Matrix();

        if (bitmap != null && rotation != 0) {
            // Moves the bitmap's centre to the origin, rotates, then moves it to the centre of the
            // display box. For a 400x300 bitmap at 90: translate by (-200,-150), rotate, translate
            // by (150,200), so the result covers 0..300 by 0..400.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isQuarterTurned() {
        // Integer division counts whole quarter turns: 90 gives 1 and 270 gives 3, which are odd
        // and so swapped; 180 gives 2, which is not; 45 gives 0, which is not; -90 gives -1, which
        // is swapped.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        return bitmap == null ? 0 : (isQuarterTurned() ? bitmap.getWidth() : bitmap.getHeight());
    }

    public int getDisplayWidth() {
        return bitmap == null ? 0 : (isQuarterTurned() ? bitmap.getHeight() : bitmap.getWidth());
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
