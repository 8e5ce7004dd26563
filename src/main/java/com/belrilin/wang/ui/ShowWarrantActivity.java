/*
 * Shows one image from a URL in a zoomable PhotoView, with a back button and a save button that
 * stores the image in the app's storage folder and asks the media scanner to index it. The URL
 * comes from the "contant_type" intent extra on first launch and from the "url" saved-state key
 * after recreation. Saving needs READ_EXTERNAL_STORAGE. Once it is granted, either already or
 * through onRequestPermissionsResult, savePicture starts a SavePictureTask, which runs saveToAlbum
 * off the main thread and shows a toast with the result. The task's running flag keeps a second
 * save from starting while one is in progress.
 */
package com.belrilin.wang.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.api.RequestHelper;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.util.StorageHelper;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.belrilin.wang.R;

import app.util.DateUtils;
import app.util.ToastUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示授权委托书的界面
 */
public class ShowWarrantActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView photoView;

    private Button btnBack, btnSave;

    private String imageUrl;

    private SavePictureTask savePictureTask;

    private static final int REQUEST_STORAGE_PERMISSION = 111;

    /**
     * Callers pass the image URL as contentType; it is stored under the "contant_type" extra key
     * that readArguments reads back.
     */
    public static void start(Activity activity, String contentType) {
        Intent intent = new Intent(activity, ShowWarrantActivity.class);
        intent.putExtra("contant_type", contentType);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadImage, which reads imageUrl.
        readArguments(savedInstanceState);
        setContentView(R.layout.activity_show_warrant);
        findViews();
        setListeners();
        loadImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty URL is saved, so after recreation an empty one comes back as null and
        // readArguments finishes the activity.
        if (!TextUtils.isEmpty(imageUrl)) {
            outState.putString("url", imageUrl);
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            imageUrl = getIntent().getStringExtra("contant_type");
        } else {
            imageUrl = savedInstanceState.getString("url");
        }
        // An empty string passes this check; only a missing value closes the screen.
        if (imageUrl == null) {
            finish();
        }
    }

    private void findViews() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnSave = (Button) findViewById(R.id.btn_save);
        photoView = (PhotoView) findViewById(R.id.iv_photos);
    }

    private void setListeners() {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void loadImage() {
        ImageLoader.loadImage(this, photoView, imageUrl);
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastClick flags are dropped before any button is handled.
        if (AppUtils.isFastClick())
            return;
        int i = v.getId();
        if (i == R.id.btn_back) {
            onBackPressed();
        } else if (i == R.id.btn_save) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both branches request the same permission; the rationale branch also shows
                // R.string.allow_to_accessstorge through LoginChecker first. Request code 111
                // routes the answer to onRequestPermissionsResult.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
                } else {
                    new LoginChecker(this).show(getString(R.string.allow_to_accessstorge), null);
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
                }
            } else {
                savePicture();
            }
        }
    }

    private void savePicture() {
        if (TextUtils.isEmpty(imageUrl))
            return;

        // A new task is built only if none exists or the last one has cleared its running flag;
        // while running is true, further save taps do nothing.
        if (savePictureTask == null || !savePictureTask.getFlag()) {
            savePictureTask = null;
            savePictureTask = new SavePictureTask(imageUrl);
            savePictureTask.execute(new Void[0]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // An empty grantResults array is treated like a denial and shows the same toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    savePicture();
                } else {
                    ToastUtil.showToast(this, R.string.allow_to_accessstorge);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the task's background thread. It returns true only when every step, including the
     * broadcast, completes; any Throwable is printed and turned into false.
     */
    private boolean saveToAlbum(String imageUrl) {
        try {
            String imgName = "IMG_" + DateUtils.getCurrentTimeString();
            // The extension is taken from the last dot of the URL's file name, e.g. ".../a.png"
            // gives ".png"; with no dot after the first character, ".jpg" is used.
            String fileName = Uri.parse(imageUrl).getLastPathSegment();
            int separator = fileName == null ? -1 : fileName.lastIndexOf(".");
            String ext = ".jpg";
            if (separator > 0) {
                ext = fileName.substring(separator);
            }

            String galleryPath = StorageHelper.getPath(this, R.id.default_application_sdpath);
            // createTempFile puts a unique string between prefix and suffix, so two saves with the
            // same timestamp get different files, e.g. "IMG_<time><random>.png"; the "IMG_" prefix
            // also meets its three-character minimum.
            File imgFile = File.createTempFile(imgName, ext, new File(galleryPath));
            // The URL and the new file's absolute path go to RequestHelper.uploadFile; the scan
            // below follows once this call returns.
            RequestHelper.uploadFile(this, imageUrl, imgFile.getAbsolutePath());
            // notify to scan file now
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imgFile);
            mediaScanIntent.setData(contentUri);
            // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI asks the media scanner
            // to index the new file so gallery apps can list it.
            sendBroadcast(mediaScanIntent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Background job for one save of the given URL; its getFlag/setFlag overrides expose running
     * to DialogActivityTask and to savePicture.
     */
    private class SavePictureTask extends DialogActivityTask {

        private String url;

        private boolean running = false;

        public SavePictureTask(String url) {
            super(ShowWarrantActivity.this, true);
            this.url = url;
        }

        @Override
        public boolean getFlag() {
            return running;
        }

        @Override
        public void setFlag(boolean flag) {
            this.running = flag;
        }

        protected Boolean saveInBackground(Void... none) {
            running = true;
            // running is set as the work starts, so a tap on save during the save is ignored by
            // savePicture.
            return ShowWarrantActivity.this.saveToAlbum(this.url);
        }

        /**
         * Called from onPostExecute on the main thread; a null result counts as failure. Clearing
         * running at the end lets the next tap create a fresh task.
         */
        protected void showResult(Boolean result) {
            super.onPostExecute(result);
            if (result != null && result) {
                ToastUtil.showToast(activity, R.string.save_picture_success);
            } else {
                ToastUtil.showToast(activity, R.string.save_picture_failed);
            }
            running = false;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Casts the raw Object[] to Void[] and forwards to the typed method.
            return saveInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Boolean) o);
        }
    }

}
