/*
 * Crop screen for a profile picture. It decodes the image at the EXTRA_PATH file path on a
 * background task, downsampled and rotated, and shows it in a ClipImageLayout. The first load
 * takes its angle from the image's EXIF orientation, and each press of the rotate button decodes
 * the file again at the stored angle plus 90. Done clips the visible area, saves it to a file from
 * PortraitFileHelper and returns that file's absolute path under EXTRA_PATH with RESULT_OK. The
 * bitmap field always holds the one on screen, and it is recycled before a new one replaces it or
 * the screen is destroyed.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.nav.PortraitFileHelper;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.ui.crop.CropUtils;
import com.belrilin.wang.view.ClipImageLayout;

import hk.cloudcall.common.log.LogUtil;

import app.util.BitmapUtil;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪界面
 */
public class SetPortraitActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "SetPortraitActivity";
    /**
     * The same key carries the source image path in the launching intent and the saved file path
     * in the result.
     */
    public static final String EXTRA_PATH = "PATH"; //原始图片路径
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Angle in degrees applied to the image now shown. It starts at 0 and is updated only after a
     * load succeeds.
     */
    private int rotation;
    private ClipImageLayout clipLayout;
    private TopTitleView titleView;
    private String cachePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);
        imagePath = getIntent().getStringExtra(EXTRA_PATH);
        initViews();
        // -1 tells LoadBitmapTask to take the angle from the EXIF data instead of using a given
        // one.
        new LoadBitmapTask(-1).execute();
    }

    private void initViews()
    {
        clipLayout = (ClipImageLayout)findViewById(R.id.crop_image);
        titleView = (TopTitleView)findViewById(R.id.title_bar);
        titleView.setTopTitleViewClickListener(this);
        titleView.setLeftText(View.GONE);
        titleView.setRightText(View.VISIBLE, R.string.done);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
    }

    /**
     * Does nothing for a null bitmap, and any error from setImage is only printed, so a failed
     * display leaves the screen open.
     */
    private void showBitmap(Bitmap bitmap)
    {
        if(bitmap != null)
        {
            try
            {
                clipLayout.setImage(bitmap);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the view and recycles the shown bitmap so its pixel memory is freed with the
        // screen.
        releaseBitmap();
        System.gc();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_left_2:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_right:
                saveAndReturn();
                break;
            case R.id.btn_rotate:
                if(rotation >= 0)
                {
                    int r = rotation + 90;
                    // The angle wraps at a full turn, so 270 + 90 = 360 becomes 0. Each step
                    // decodes the original file again rather than turning the bitmap on screen.
                    if(r >= 360)
                        r = 0;
                    new LoadBitmapTask(r).execute();
                }
                break;
        }
    }

    /**
     * Returns a filtered copy of origin turned by alpha degrees, then recycles origin, so callers
     * must not use the bitmap they passed in afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha)
    {
        // 初始化一个空的矩阵
        Matrix matrix = new Matrix();
        // 按给定角度旋转
        matrix.postRotate(alpha);
        // 将该图片作为位图，并根据给定的矩阵旋转初始化一个新的图片
        Bitmap bmp = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        if(origin != null && !origin.isRecycled())
        {
            origin.recycle();
        }
        return bmp;
    }

    private void saveAndReturn()
    {
        File file;
        try
        {
            Bitmap cropped = clipLayout.clip();
            file = PortraitFileHelper.createFile(this);
            // Without a file to write to, the user sees the failure toast and the screen stays
            // open with no result set.
            if(file == null)
            {
                ToastUtil.showToast(activity, R.string.portrait_clip_fail);
                return;
            }
            System.gc();
            PortraitFileHelper.saveBitmap(this, cropped, file);

            cropped.recycle();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            ToastUtil.showToast(activity, R.string.portrait_clip_fail);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseBitmap()
    {
        try
        {
            // The view lets go of the image before it is recycled, so it never holds a bitmap that
            // has been freed.
            clipLayout.setImage(null);
            if(bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName()
    {
        return String.valueOf(R.string.set_portait);
    }

    /**
     * Maps the EXIF rotate-90, rotate-180 and rotate-270 orientations to 90, 180 and 270 degrees.
     * Any other orientation gives 0, and so does a missing tag, because Integer.parseInt throws on
     * null and the error is caught.
     */
    private int readExifRotation()
    {
        int rotation = 0;
        try
        {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = Integer.parseInt(exif.getAttribute(android.media.ExifInterface.TAG_ORIENTATION));
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_180
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270)

                rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 :
                        orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : 270;
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Gets an inSampleSize from CropUtils for the file URI, decodes the stream with it, then turns
     * the result by the given angle. Any error is logged and null is returned, and the stream is
     * closed either way.
     */
    private Bitmap loadBitmap(int rotation)
    {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try
        {
            Uri uri = Uri.fromFile(new File(imagePath));
            int sampleSize = CropUtils.calculateSampleSize(this, uri);
            inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapUtil.rotate(BitmapFactory.decodeStream(inputStream, null, options), rotation);
        }
        catch(IOException e)
        {
            LogUtil.error(TAG, "Error reading image: " + e.getMessage(), e);
        }
        catch(OutOfMemoryError e)
        {
            LogUtil.error(TAG, "OOM reading image: " + e.getMessage(), e);
        }
        catch(Throwable e)
        {
            LogUtil.error(TAG, "OOM reading image: " + e.getMessage(), e);
        }
        finally {
            CropUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Runs as a DialogActivityTask. It sends the decoded bitmap through progress so it is shown on
     * the UI thread, and returns the angle it used so the activity's field changes only when a
     * load succeeds.
     */
    private class LoadBitmapTask extends DialogActivityTask<Void, Bitmap, Integer>
    {
        private final int rotation;

        public LoadBitmapTask(int rotation)
        {
            super(SetPortraitActivity.this);
            this.rotation = rotation;
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            int rotation = this.rotation;
            // A negative angle, used only by the first load, means the EXIF orientation decides
            // it.
            if(rotation < 0)
                rotation = readExifRotation();

            Bitmap b = loadBitmap(rotation);

            if(b != null)
            {
                publishProgress(b);
                return rotation;
            }
            else
            {
                // A failed decode returns null, so onPostExecute keeps the earlier angle and the
                // bitmap already on screen stays.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Bitmap... values)
        {
            super.onProgressUpdate(values);
            // The old bitmap is cleared and recycled before the new one is stored and shown, so
            // only one decoded image is kept at a time.
            releaseBitmap();
            bitmap = values[0];
            showBitmap(bitmap);
        }

        @Override
        protected void onPostExecute(Integer data)
        {
            super.onPostExecute(data);
            if(data != null)
                SetPortraitActivity.this.rotation = data;
        }
    }
}
