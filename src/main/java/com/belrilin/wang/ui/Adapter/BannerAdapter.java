/*
 * Feeds a looping image banner. A non-empty image list reports Integer.MAX_VALUE items, and every
 * position is folded back onto the list with a modulo, so the banner can keep scrolling. Each
 * page's ImageView carries a tag and uses the adapter as its click listener. bannerType decides
 * both what that tag holds and what a tap does: open an advert web page, open a news page, or open
 * the full list of image URLs in a photo album screen.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.AdvInfo;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.model.NewsImageInfo;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import app.nav.ImageLoader;
import app.nav.Navigator;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseAdapter implements View.OnClickListener {

    private List<? extends ImageInfo> images;
    private Activity activity;
    /**
     * 0 and 2 store the image object as the view tag; any other value stores the Integer index
     * that onClick reads back.
     */
    private int bannerType;
    /**
     * Built from the images by collectImageUrls and read only by the album branch of onClick.
     */
    private ArrayList<String> imageUrls;

    public void setImages(List<? extends ImageInfo> data) {
        this.images = data;
        collectImageUrls(data);
        notifyDataSetChanged();
    }

    public BannerAdapter(Activity activity, List<? extends ImageInfo> images, int bannerType) {
        this.activity = activity;
        this.images = images;
        collectImageUrls(images);
        this.bannerType = bannerType;
    }

    @Override
    public int getCount() {
        // Zero for a null or empty list; otherwise the huge count lets the user keep swiping,
        // because getItem, getItemId and getView all wrap the position.
        return images == null || images.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Only a non-empty list rebuilds the URL list; a null or empty one leaves the previous URLs in
     * place.
     */
    public void collectImageUrls(List<? extends ImageInfo> images) {
        if (images != null && images.size() > 0) {
            imageUrls = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++) {
                imageUrls.add(images.get(i).getImageUrl());
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return images == null ? null : images.get(position % images.size());
    }

    @Override
    public long getItemId(int position) {
        return images != null ? position % images.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_viewflow_item, null);
            holder = new BannerViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        if (images != null) {
            // For example, with 3 images position 7 maps to index 1.
            int index = position % images.size();

            if (bannerType == 0 || bannerType == 2) {
                holder.imageView.setTag(images.get(index));
            } else {
                holder.imageView.setTag(index);
            }

            String imageUrl = images.get(index).getImageUrl();
            ImageLoader.loadImage(activity, holder.imageView, imageUrl);
            holder.imageView.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (bannerType == 0) {
            // Type 0 expects the list to hold AdvInfo objects; tapping one whose link is empty
            // opens nothing.
            AdvInfo advInfo = (AdvInfo) v.getTag();
            if (advInfo != null && !TextUtils.isEmpty(advInfo.getHttpUrl())) {
                 WebActivity.startWeb(activity, activity.getString(R.string.app_name), advInfo.getHttpUrl());
            }
        } else if (bannerType == 2) {

            Object tag = v.getTag();
            // The instanceof check turns a tap on a tag of any other type into a no-op for news
            // banners.
            if (tag instanceof NewsImageInfo) {
                NewsImageInfo info = (NewsImageInfo) tag;
                WebActivity.startNews(activity, activity.getString(R.string.headline_news_detail),
                        info.getHttpUrl(), info.getId(), -1);
            }

        } else {

            if (imageUrls != null && imageUrls.size() > 0) {
                // Here the tag is the Integer index set in getView; it is passed with the whole
                // URL list so the album opens at the tapped image.
                int position = (Integer) v.getTag();

                Bundle bundle = new Bundle();
                bundle.putInt("RESULT_ID", position);
                bundle.putInt("NUM", 2);
                bundle.putStringArrayList("INTENT_TYPE", imageUrls);
                Navigator.startWithBundle(activity, AlbumPhotoActivity.class, bundle);
            }

        }
    }

    static class BannerViewHolder {
        ImageView imageView;
    }
}
