package app.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.belrilin.wang.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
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
            Glide.clear(target(view));
            view.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target(view));
    }

    /**
     * The placeholder shows while loading and when the load fails or there is no url.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target(view));
    }

    /**
     * round: shown as a circle, as a portrait is.
     */
    public static void loadImage(final Context context, final ImageView view, String url, boolean round) {
        if (!round) {
            loadImage(context, view, url);
            return;
        }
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
        Glide.with(context).load(resId).into(target(view));
    }

    @SuppressWarnings("unchecked")
    public static void loadBitmap(Context context, String url, Target target) {
        Glide.with(context).load(url).into(target);
    }

    /**
     * Glide keeps its request in the view's tag unless told otherwise; views whose tag holds their
     * adapter's data (BannerAdapter's) keep the request under an id of its own.
     */
    private static GlideDrawableImageViewTarget target(final ImageView view) {
        return new GlideDrawableImageViewTarget(view) {
            @Override
            public void setRequest(Request request) {
                view.setTag(R.id.image_request, request);
            }

            @Override
            public Request getRequest() {
                return (Request) view.getTag(R.id.image_request);
            }
        };
    }

    /**
     * Drops the images held in memory.
     */
    public static void clear(Context context) {
        Glide.get(context).clearMemory();
    }
}
