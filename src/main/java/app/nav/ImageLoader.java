/*
 * Wraps Glide calls for image views. Most loads keep the original download in the disk cache
 * (SOURCE) and let Glide size the result to the view. The round variant decodes a bitmap,
 * center-crops it and wraps it in a circular drawable before setting it.
 */
package app.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images into views through Glide: a URL, a local file path or a drawable resource.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * A null or empty url clears the view.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        if (url == null || url.length() == 0) {
            // Clearing the request first stops a load still under way from filling the view after
            // it has been emptied.
            Glide.clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    /**
     * The placeholder shows while loading and when the load fails or there is no url.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    /**
     * round: shown as a circle, as a portrait is.
     */
    public static void loadImage(final Context context, final ImageView view, String url, boolean round) {
        if (!round) {
            loadImage(context, view, url);
            return;
        }
        // setResource is overridden so that the view gets the circular drawable instead of the
        // plain bitmap.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            }
        });
    }

    public static void loadImage(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    @SuppressWarnings("unchecked")
    public static void loadBitmap(Context context, String url, Target target) {
        // The target decides what is done with the loaded resource; nothing is set on a view here.
        Glide.with(context).load(url).into(target);
    }

    /**
     * Drops the images held in memory.
     */
    public static void clear(Context context) {
        // Only the memory cache is emptied; the disk cache stays.
        Glide.get(context).clearMemory();
    }
}
