/*
 * Lets the user pick pictures from the device's image store in one of two modes. The multiple mode
 * keeps a checked list capped at maxCount and returns it on Done, and the portrait mode returns
 * the first tapped picture, optionally after SetPortraitActivity crops it. onCreate reads the mode
 * extras, restores earlier picks and requests read permission when needed before loadPhotos fills
 * the grid. photos and selected are the state that the grid adapter, the title counter and the
 * results all read.
 */
package com.belrilin.wang.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.user.SetPortraitActivity;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.nav.ImageLoader;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images. In the multiple mode the paths go back under
 * EXTRA_PHOTO_RESULT, at most MAXPICCOUNT of them; in the portrait mode (SET_PORTRAIT) one tap
 * picks one picture, cropped by SetPortraitActivity when asked, and its path goes back under
 * PORTRAIT_FILE_PATH.
 */
public class SelectPictureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_PHOTO_RESULT = "EXTRA_PHOTO_RESULT";
    public static final String PORTRAIT_FILE_PATH = "PORTRAIT_FILE_PATH";
    public static final String SET_PORTRAIT = "SET_PORTRAIT";
    public static final String MAXPICCOUNT = "MAXPICCOUNT";
    private static final String EXTRA_SELECTED = "SELECTED";
    private static final String EXTRA_CROP = "CROP";
    private static final int REQUEST_CROP = 1;
    /**
     * Request codes used only inside this screen.
     */
    private static final int REQUEST_PERMISSION = 2;

    private boolean portraitMode;
    private boolean crop;
    private int maxCount;
    /**
     * Paths in the order the query returns them, newest first, and grid positions index this list
     * directly.
     */
    final List<String> photos = new ArrayList<>();
    /**
     * Returned as is on Done, so its order is the order of picking.
     */
    final ArrayList<String> selected = new ArrayList<>();
    private PhotoAdapter adapter;
    private TopTitleView titleView;

    /** Picks up to max pictures; the ones already picked come checked. */
    public static void start(Activity activity, int requestCode, int max, ArrayList<String> selected) {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        intent.putExtra(MAXPICCOUNT, max);
        // selected may be null, and onCreate then starts with nothing checked.
        intent.putStringArrayListExtra(EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks one picture and crops it (a logo). */
    public static void start(Activity activity, int requestCode) {
        // This overload always crops.
        startSelectAvatar(activity, requestCode, true);
    }

    public static void startForResult(Activity activity, int requestCode, int max) {
        startSelectPictures(activity, requestCode, max);
    }

    public static void startSelectPictures(Activity activity, int requestCode, int max) {
        start(activity, requestCode, max, null);
    }

    public static void startSelectAvatar(Activity activity, int requestCode, boolean crop) {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        intent.putExtra(SET_PORTRAIT, true);
        intent.putExtra(EXTRA_CROP, crop);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        portraitMode = getIntent().getBooleanExtra(SET_PORTRAIT, false);
        crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        // The portrait mode is held to 1, and the multiple mode defaults to 9 when MAXPICCOUNT is
        // absent.
        maxCount = portraitMode ? 1 : getIntent().getIntExtra(MAXPICCOUNT, 9);
        ArrayList<String> already = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (already != null) {
            selected.addAll(already);
        }
        titleView = findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        if (!portraitMode) {
            titleView.setRightButtonText("Done");
        }
        updateTitle();

        adapter = new PhotoAdapter();
        GridView gridView = findView(R.id.gv_photos);
        gridView.setEmptyView(findView(R.id.tv_empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // From API level 33 pictures are read under READ_MEDIA_IMAGES and before that under
        // READ_EXTERNAL_STORAGE. Below API level 23 no runtime check is made.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Loads whatever the outcome; a refused read ends in loadPhotos' SecurityException
            // branch, which shows a toast and leaves the grid empty.
            loadPhotos();
        }
    }

    private void updateTitle() {
        // For example, "Pictures 3/9" in the multiple mode.
        titleView.setTitle(portraitMode ? "Choose a picture" : "Pictures " + selected.size() + "/" + maxCount);
    }

    /** The device's pictures, newest first. */
    private void loadPhotos() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped.
                if (path != null) {
                    photos.add(path);
                }
            }
        } catch (SecurityException e) {
            ToastUtil.showToast(this, "No permission to read the pictures");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs even after a failure, so the empty view appears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        // In the portrait mode a tap finishes or crops at once, and nothing is checked.
        if (portraitMode) {
            if (crop) {
                Intent intent = new Intent(this, SetPortraitActivity.class);
                intent.putExtra(SetPortraitActivity.EXTRA_PATH, path);
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                finishWithPortrait(path);
            }
            return;
        }
        toggle(path);
        // Redrawing the grid and the title after every tap keeps the checkboxes and the counter in
        // step with selected.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /** Checks or unchecks a picture; no more than maxCount are checked. */
    boolean toggle(String path) {
        // Unchecking always succeeds, even at the limit.
        if (selected.remove(path)) {
            return true;
        }
        // For example, with maxCount 9 and nine checked, a tenth path is refused and false is
        // returned.
        if (selected.size() >= maxCount) {
            ToastUtil.showToast(this, "At most " + maxCount + " pictures");
            return false;
        }
        selected.add(path);
        return true;
    }

    private void finishWithPortrait(String path) {
        setResult(RESULT_OK, new Intent().putExtra(PORTRAIT_FILE_PATH, path));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves the picker open for another choice.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            finishWithPortrait(data.getStringExtra(SetPortraitActivity.EXTRA_PATH));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            // Done returns the checked paths, which may be empty.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTO_RESULT, selected));
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_select_picture, parent, false);
            }
            String path = photos.get(position);
            ImageLoader.loadImage(SelectPictureActivity.this, (ImageView) convertView.findViewById(R.id.iv_photo), path);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            // Checkboxes are hidden in the portrait mode, and in the multiple mode each one
            // mirrors whether its path is in selected.
            checkBox.setVisibility(portraitMode ? View.GONE : View.VISIBLE);
            checkBox.setChecked(selected.contains(path));
            return convertView;
        }
    }
}
