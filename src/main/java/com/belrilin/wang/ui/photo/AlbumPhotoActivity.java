/*
 * Full-screen pager for viewing one or more photos, opened either with a bundle of URLs or with a
 * single URL taken from Navigator. onCreate darkens the status bar, reads the intent and then
 * builds the pager, whose adapter inflates a draggable photo view per page and loads the image
 * either straight into the view or through a target that toggles a progress bar. A page listener
 * keeps the position counter current, and tapping or dragging a photo away closes the screen.
 */
package com.belrilin.wang.ui.photo;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.geo.CacheProvider;

import app.nav.ImageLoader;
import app.nav.Navigator;

import app.session.SessionStore;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.ImageViewTarget;

import com.cytalia.core.base.ui.BaseActivity;
import com.belrilin.wang.R;

import java.util.ArrayList;

public class AlbumPhotoActivity extends BaseActivity implements View.OnClickListener, DragPhotoView.OnTapListener {

	private Button prevButton;

	private Button nextButton;

	private TextView counterText;// 当前所在的坐标

	private ViewPager pager;

	private ArrayList<String> photoUrls;

	private int currentIndex;

	private int initialIndex;

	private int sourceType;

	private SessionStore cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// The status bar colour setter exists only from API 21, hence the version check.
			window.setStatusBarColor(getResources().getColor(R.color.common_black));
		}
		cache = CacheProvider.getCache(this);
		setContentView(R.layout.activity_album_photo);
		readIntent();
		initViews();
	}

	private void readIntent() {
		// With a bundle, the URL list, loading mode and starting page all come from it; without
		// one a single URL is shown, sourceType stays 0 so the target-based path is used, and the
		// pager starts at page 0.
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		if (bundle != null) {
			photoUrls = bundle.getStringArrayList("INTENT_TYPE");
			sourceType = bundle.getInt("NUM");
			initialIndex = bundle.getInt("RESULT_ID");
		} else {
			String singlePhotoUrl = Navigator.getSinglePhotoUrl(activity);
			if (TextUtils.isEmpty(singlePhotoUrl)) {
				// finish() does not stop onCreate, so initViews still runs; photoUrls stays null
				// there and the pager gets no adapter.
				finish();
			} else {
				photoUrls = new ArrayList<String>();
				photoUrls.add(singlePhotoUrl);
			}
		}
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.albumGallery);
		counterText = (TextView) findViewById(R.id.photos_number);
		// The counter is updated after setCurrentItem so it reflects the starting page, e.g. index
		// 2 of five photos shows 3/5.
		if (photoUrls != null && photoUrls.size() > 0) {
			pager.setAdapter(new PhotoPagerAdapter());
			pager.addOnPageChangeListener(new PageChangeListener());
			pager.setCurrentItem(initialIndex);
			updateCounter(pager.getCurrentItem());
		}
	}

	/**
	 * 分页传送图片
	 * 
	 * 
	 */
	final class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoUrls == null ? 0 : photoUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// (View)object将Object类型转换为View类型。

		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the ViewPager treat every page as changed and rebuild it
			// whenever the data set is reported changed.
			return PagerAdapter.POSITION_NONE;

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(AlbumPhotoActivity.this, R.layout.album_photo_item, null);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pgb_loader_image);

			DragPhotoView photoView = (DragPhotoView) view.findViewById(R.id.iv_photos);
			photoView.setOnTapListener(AlbumPhotoActivity.this);
			photoView.setOnExitListener(new DragPhotoView.OnExitListener() {

				@Override
				public void onExit(DragPhotoView view, float fromX, float fromY, float toX, float toY) {
					AlbumPhotoActivity.this.finish();

				}
			});
			photoView.setVisibility(View.VISIBLE);
			// The progress bar is stored as a tag on the photo view so PhotoTarget, which only
			// holds the image view, can reach it.
			photoView.setTag(R.id.pgb_loader_image, progressBar);
			if (photoUrls != null && photoUrls.size() > 0) {
				// Mode 1 hands the URL straight to the image view; any other mode loads through
				// PhotoTarget so the progress bar is shown and hidden.
				if(sourceType == 1) {
					ImageLoader.loadImage(AlbumPhotoActivity.this, photoView, photoUrls.get(position));
				}else {
					ImageLoader.loadBitmap(AlbumPhotoActivity.this, photoUrls.get(position), new PhotoTarget(photoView));
				}
			}
			container.addView(view);
			return view;
		}

		private class PhotoTarget extends ImageViewTarget<Object> {

			public PhotoTarget(ImageView imageView) {
				super(imageView);
			}

			@Override
			protected void setResource(Object resource) {
				// Only Drawable results are set; any other resource type is ignored, leaving the
				// view as it was.
				if (resource instanceof Drawable) {
					setDrawable((Drawable) resource);
				}
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
				super.onLoadStarted(placeholder);
				// Each callback reads the tagged progress bar: shown when loading starts, hidden
				// on failure or success.
				if (view == null) {
					return;
				}
				ProgressBar progressBar = (ProgressBar) view.getTag(R.id.pgb_loader_image);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				if (view == null) {
					return;
				}
				ProgressBar progressBar = (ProgressBar) view.getTag(R.id.pgb_loader_image);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
				super.onResourceReady(resource, glideAnimation);
				if (view == null) {
					return;
				}
				ProgressBar progressBar = (ProgressBar) view.getTag(R.id.pgb_loader_image);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			updateCounter(position);
			currentIndex = position;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onTap(DragPhotoView view) {
		finish();
	}

	/**
	 * 更新坐标
	 * 
	 * @param position
	 */
	public void updateCounter(int position) {
		// The guard skips positions past the end of the list; the text is built from the pager's
		// current item plus one and the list size.
		if (photoUrls != null && photoUrls.size() > position) {
			counterText.setText(String.valueOf(pager.getCurrentItem() + 1 + "/" + photoUrls.size()));
		}

	}
}
