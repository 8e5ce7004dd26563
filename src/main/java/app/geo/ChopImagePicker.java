/*
 * Lets the user choose local pictures into a grid of five slots. openPicker launches
 * SelectPictureActivity; the host passes the result Intent to onPicturesPicked, which merges the
 * returned paths. Remove buttons delete a path, and thumbnails open a full-screen album. picPaths
 * is the only state, and refreshImages redraws every slot from it. The constructor restores paths
 * from a saved Bundle and saveState writes them back under the same key.
 */
package app.geo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.nav.ImageLoader;
import app.nav.Navigator;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class ChopImagePicker implements View.OnClickListener {

    private static final int MAX_PICS = 5;

    private View rootView;

    /**
     * Final, so getPicPaths and saveState always hand out this same list instance.
     */
    private final ArrayList<String> picPaths = new ArrayList<String>();

    private int[] imageViewIds = new int[]{R.id.chop_img1, R.id.chop_img2, R.id.chop_img3, R.id.chop_img4, R.id.add_pic};

    private int[] removeIds = new int[]{R.id.chop_imgremove1, R.id.chop_imgremove2, R.id.chop_imgremove3,
            R.id.chop_imgremove4, R.id.chop_imgremove5};

    private Activity activity;

    private ImageView addButton;

    /**
     * Only a non-empty saved list is restored, and bind must run afterwards for the restored paths
     * to appear.
     */
    public ChopImagePicker(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null) {
            List<String> listdata = savedInstanceState.getStringArrayList("state_listdata_pubimage");
            if (listdata != null && !listdata.isEmpty()) {
                picPaths.addAll(listdata);
            }
        }
    }

    public void bind(View rootview) {
        this.rootView = rootview;
        for (int i = 0; i < MAX_PICS; i++) {
            ImageView removeView = (ImageView) rootView.findViewById(removeIds[i]);
            removeView.setOnClickListener(this);
            ImageView imgView = (ImageView) rootView.findViewById(imageViewIds[i]);
            imgView.setOnClickListener(this);
        }

        // Slot 4 is add_pic: it acts as the add button and also shows the fifth picture when five
        // are held. The listener set on it here is the same object the loop already set.
        addButton = (ImageView) rootview.findViewById(imageViewIds[4]);
        addButton.setOnClickListener(this);

        refreshImages();
    }

    public void saveState(Bundle outState) {
        // An empty list is not written, so the constructor later finds no key and starts empty.
        if (!picPaths.isEmpty()) {
            outState.putStringArrayList("state_listdata_pubimage", picPaths);
        }
    }

    /**
     * Passes the limit and the current paths; nothing opens once five pictures are held.
     */
    public void openPicker() {
        if (picPaths.size() < MAX_PICS) {
            SelectPictureActivity.start(activity, 8888, MAX_PICS, picPaths);
        }
    }

    /**
     * The loop that hides slots stops at index 3, so add_pic stays visible and is reset to the add
     * icon whenever fewer than five pictures are held. With exactly five, slot 4 shows the fifth
     * picture. For example, 2 pictures show slots 0 and 1, hide slots 2 and 3, and keep add_pic as
     * the add icon.
     */
    private void refreshImages() {
        for (int i = 0; i < picPaths.size() && i < MAX_PICS; i++) {
            ImageView imageView = (ImageView) rootView.findViewById(imageViewIds[i]);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, imageView, picPaths.get(i));
            View removeView = rootView.findViewById(removeIds[i]);
            removeView.setVisibility(View.VISIBLE);
        }
        if (picPaths.size() < MAX_PICS) {
            for (int i = picPaths.size(); i < MAX_PICS - 1; i++) {
                ImageView imageView = (ImageView) rootView.findViewById(imageViewIds[i]);
                imageView.setVisibility(View.GONE);
                View removeView = rootView.findViewById(removeIds[i]);
                removeView.setVisibility(View.GONE);
            }
            addButton.setImageResource(R.drawable.album_add_photos_selector);
            rootView.findViewById(removeIds[4]).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // add_pic is tested first, so tapping it always goes to openPicker, which does nothing
        // when five pictures are held; the preview branch below is never reached for that slot.
        if (id == R.id.add_pic) {
            openPicker();
        } else {
            for (int i = 0; i < imageViewIds.length; i++) {
                if (removeIds[i] == id) {
                    // Clicks on the remove button of an empty slot are ignored.
                    if (picPaths.size() > i) {
                        //删除思路，前面的显示变为隐藏，最后一个隐藏移除size-1，重新刷新
                        picPaths.remove(i);
                        refreshImages();
                    }
                    break;
                } else if (imageViewIds[i] == id) {
                    if (picPaths.size() > i) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("RESULT_ID", i);
                        // Passes the live path list; NUM is 1 here, while ChopImageEditor sends 2.
                        mBundle.putStringArrayList("INTENT_TYPE", picPaths);
                        mBundle.putInt("NUM", 1);
                        Navigator.startWithBundle(activity, AlbumPhotoActivity.class, mBundle);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Skips paths already held and stops adding at five; a null or empty result leaves the grid
     * unchanged. For example, with 4 held and 3 new paths returned, only the first new path is
     * added.
     */
    public void onPicturesPicked(Intent data) {
        final ArrayList<String> photos = data.getStringArrayListExtra(
                "EXTRA_PHOTO_RESULT");
        if (photos != null && !photos.isEmpty()) {
            for (String photo : photos) {
                if (!picPaths.contains(photo) && picPaths.size() < MAX_PICS) {
                    picPaths.add(photo);
                }
            }

            refreshImages();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change what the grid
     * shows on its next refresh.
     */
    public List<String> getPicPaths() {
        return picPaths;
    }
}
