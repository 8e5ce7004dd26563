/*
 * Edits an existing set of server images shown in up to MAX_PICS slots. bind fills the thumbnails
 * from ImageInfo entries; each remove button drops its image and records the image id; tapping a
 * thumbnail opens the full-size album view. Three parallel lists (thumbnail URLs, full URLs and
 * ImageInfo) are kept in step by index. getRemovedIds returns the ids the user deleted. bind must
 * run before any click or getCount, since bind creates the lists.
 */
package app.geo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.nav.ImageLoader;
import app.nav.Navigator;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;

import java.util.ArrayList;

public class ChopImageEditor implements View.OnClickListener {

    private static final int MAX_PICS = 5;

    private static final int DEFAULT_TYPE = 1;

    private View rootView;

    /**
     * Slot 4 is the add_pic view, which here also serves as the fifth image slot.
     */
    private int[] imageViewIds = new int[]{R.id.chop_img1, R.id.chop_img2, R.id.chop_img3, R.id.chop_img4, R.id.add_pic};

    /**
     * removeIds[i] is the remove button for the image in imageViewIds[i].
     */
    private int[] removeIds = new int[]{R.id.chop_imgremove1, R.id.chop_imgremove2, R.id.chop_imgremove3,
            R.id.chop_imgremove4, R.id.chop_imgremove5};

    private ArrayList<String> smallUrls;

    // 要删除的id
    private ArrayList<String> removedIds;

    private Activity activity;

    /**
     * Holds only entries that have a small URL, aligned by index with smallUrls and imageUrls.
     */
    private ArrayList<ImageInfo> imageInfos;

    private ArrayList<String> imageUrls;

    public ChopImageEditor(Activity activity) {
        this.activity = activity;
    }

    public void bind(View rootview, ArrayList<ImageInfo> infos) {
        this.rootView = rootview;
        this.imageInfos = new ArrayList<ImageInfo>();
        // The lists are always created; with no images refreshImages hides the block.
        smallUrls = new ArrayList<String>();
        removedIds = new ArrayList<String>();
        imageUrls = new ArrayList<>();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                // Entries with no small URL are skipped in every list, so index i in smallUrls
                // matches index i in imageInfos, which is used for the tag.
                if (infos.get(i) != null && infos.get(i).getSmallUrl() != null) {
                    smallUrls.add(infos.get(i).getSmallUrl());
                    imageUrls.add(infos.get(i).getImageUrl());
                    imageInfos.add(infos.get(i));
                }
            }
        }
        // Listeners go on all five slots, hidden ones included; onClick ignores any slot at or
        // beyond the current image count.
        for (int i = 0; i < MAX_PICS; i++) {
            ImageView removeView = (ImageView) rootView.findViewById(removeIds[i]);
            removeView.setOnClickListener(this);
            ImageView imgView = (ImageView) rootView.findViewById(imageViewIds[i]);
            imgView.setOnClickListener(this);
        }
        refreshImages();
    }

    /**
     * Shows the first min(size, 5) slots and hides the rest together with their remove buttons.
     * For example, 2 images show slots 0 and 1 and hide slots 2 to 4. Each visible remove button
     * is tagged with its image id as a string for onClick. The whole root view is hidden once no
     * images remain.
     */
    private void refreshImages() {
        for (int i = 0; i < smallUrls.size() && i < MAX_PICS; i++) {
            ImageView imageView = (ImageView) rootView.findViewById(imageViewIds[i]);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, imageView, smallUrls.get(i));
            View removeView = rootView.findViewById(removeIds[i]);
            removeView.setTag(imageInfos.get(i).getImage_id() + "");
            removeView.setVisibility(View.VISIBLE);
        }
        if (smallUrls.size() < MAX_PICS) {
            for (int i = smallUrls.size(); i < MAX_PICS; i++) {
                ImageView imageView = (ImageView) rootView.findViewById(imageViewIds[i]);
                imageView.setVisibility(View.GONE);
                View removeView = rootView.findViewById(removeIds[i]);
                removeView.setVisibility(View.GONE);
            }
            rootView.findViewById(removeIds[4]).setVisibility(View.GONE);
        }
        if (smallUrls.size() == 0) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only remove buttons carry a tag; for a thumbnail the tag is null and is not used.
        String tag = (String) view.getTag();
        // The loop covers only indices below the current image count, so a click on an empty slot
        // matches nothing. For example, with 3 images, removing slot 1 records its id, moves the
        // third image into slot 1 and redraws the slots.
        for (int i = 0; i < imageInfos.size(); i++) {
            if (removeIds[i] == id) {
                if (smallUrls.size() > i) {
                    removedIds.add(tag);
                    // Later entries shift down by one. refreshImages then re-tags the buttons, so
                    // each tag follows its image to the new position.
                    smallUrls.remove(i);
                    // imageUrls is shortened too, so later previews by index open the matching
                    // full image.
                    imageUrls.remove(i);
                    imageInfos.remove(i);
                    refreshImages();
                }
                break;
            } else if (imageViewIds[i] == id) {
                if (imageUrls.size() > i) {
                    Bundle mBundle = new Bundle();
                    // Passes the tapped index and the full URL list. NUM is 2 in this editor,
                    // while ChopImagePicker sends 1.
                    mBundle.putInt("RESULT_ID", i);
                    mBundle.putStringArrayList("INTENT_TYPE", imageUrls);
                    mBundle.putInt("NUM", 2);
                    Navigator.startWithBundle(activity, AlbumPhotoActivity.class, mBundle);
                }
                break;
            }
        }

    }

    /**
     * The ids are tag strings in the order they were removed; this is the live list, not a copy.
     */
    public ArrayList<String> getRemovedIds() {
        return removedIds;
    }

    /**
     * Returns zero if bind got a null or empty list.
     */
    public int getCount() {
        return smallUrls.size();
    }
}
