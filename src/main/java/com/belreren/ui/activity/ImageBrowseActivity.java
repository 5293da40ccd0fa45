/*
 * Shows a full-screen, swipeable pager of images whose addresses arrive as an intent string list.
 * Any view can open it through setImageBrowser, which stores the list and the start index as view
 * tags and launches this activity on click. onCreate reads the list, clamps the start index and
 * builds the pager through getContentView. ImageAdapter then makes one PhotoView per page and
 * turns taps into zoom steps or closing.
 */
package com.belreren.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.util.ImageLoaderUtil;
import com.galvito.lib.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * 图片浏览界面
 */
public class ImageBrowseActivity extends Activity {

	/**
	 * Intent extra keys written by the click listener that setImageBrowser installs and read back
	 * in onCreate.
	 */
	public static final String IMAGE_LIST = "image_list";
	public static final String CURRENT_ITEM = "current_item";
	/**
	 * INDEX_KEY is one more than IMAGE_KEY, so the list tag and the index tag never share a key.
	 */
	// View.setTag needs a key whose top byte is at least 2, so the hash keeps only its low 24 bits.
	protected static final int IMAGE_KEY = (ImageBrowseActivity.class.hashCode() & 0x00FFFFFF) | 0x7F000000;
	protected static final int INDEX_KEY = IMAGE_KEY + 1;
	protected static View.OnClickListener mOnClickListener;

	protected ViewPager mViewPager = null;
	protected ArrayList<String> mImages = null;
	protected int mCurrentItem = 0;
	protected ImageAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The IMAGE_LIST and CURRENT_ITEM extras win; the photoList and position pair is used only
		// when IMAGE_LIST is absent. A null or empty list ends the activity without building any
		// view.
		mImages = getIntent().getStringArrayListExtra(IMAGE_LIST);
		if (mImages == null) // the route /goods/bigImage: its callers' photoList and position
			mImages = getIntent().getStringArrayListExtra("photoList");
		if (mImages != null && !mImages.isEmpty()) {
			mCurrentItem = getIntent().getIntExtra(CURRENT_ITEM, getIntent().getIntExtra("position", 0));
			// An out-of-range start index falls back to the first image, e.g. position 5 with 3
			// images opens at 0.
			if (mCurrentItem < 0 || mCurrentItem >= mImages.size()) {
				mCurrentItem = 0;
			}
			// getContentView must assign mViewPager, because the next lines set the adapter on
			// that field; a subclass that overrides it has to do the same.
			setContentView(getContentView());
			mAdapter = new ImageAdapter();
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(mCurrentItem);
		} else
			finish();
	}

	/**
	 * 获取扩充后的视图
	 * 
	 * @return 扩充后的视图
	 */
	protected View getContentView() {
		mViewPager = new ViewPager(this);
		mViewPager.setBackgroundResource(R.color.black);
		return mViewPager;
	}

	/**
	 * 设置视图点击事件,实现点击后放大
	 * 
	 * @param view 点击的源视图
	 * @param images 放大时传入的图片地址集合
	 * @param currentItem 初始显示的图片位置
	 */
	public static void setImageBrowser(View view, ArrayList<String> images, int currentItem) {
		view.setTag(IMAGE_KEY, images);
		view.setTag(INDEX_KEY, currentItem);
		view.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// The list and index are read from the clicked view's tags at click time, so a
				// later setImageBrowser call on the same view replaces both before the next click.
				ArrayList<String> images = (ArrayList<String>) v.getTag(ImageBrowseActivity.IMAGE_KEY);
				int currentItem = (Integer) v.getTag(ImageBrowseActivity.INDEX_KEY);
				Context context = v.getContext();
				Intent intent = new Intent(context, ImageBrowseActivity.class);
				intent.putStringArrayListExtra(IMAGE_LIST, images);
				intent.putExtra(CURRENT_ITEM, currentItem);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 设置视图点击事件,实现点击后放大
	 * 
	 * @param view 点击的源视图
	 * @param images 放大时传入的图片地址集合
	 */
	public static void setImageBrowser(View view, ArrayList<String> images) {
		setImageBrowser(view, images, 0);
	}

	/**
	 * 设置视图点击事件,实现点击后放大
	 * 
	 * @param view 点击的源视图
	 * @param image 放大时传入的图片地址
	 */
	public static void setImageBrowser(View view, String image) {
		ArrayList<String> images = new ArrayList<String>();
		images.add(image);
		setImageBrowser(view, images);
	}

	/**
	 * One adapter serves every page and also listens to taps on each PhotoView it creates, so
	 * autoZoomed is shared by all pages.
	 */
	private class ImageAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener,
			PhotoViewAttacher.OnPhotoTapListener {

		/**
		 * Set when a tap first auto-zooms to medium scale; after that, a tap below medium scale
		 * closes the activity instead of zooming. It is never cleared.
		 */
		private boolean autoZoomed = false;

		@Override
		public int getCount() {
			return mImages == null ? 0 : mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView phoneView = new PhotoView(container.getContext());
			ImageLoaderUtil.DisplayImage(mImages.get(position), phoneView);
			container.addView(phoneView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			phoneView.setOnViewTapListener(this);
			phoneView.setOnPhotoTapListener(this);
			return phoneView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void onViewTap(View view, float x, float y) {
			// A tap on the view outside the photo closes the browser.
			finish();
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {
			try {
				PhotoView phoneView = (PhotoView) view;
				// Cycles zoom levels: below medium goes to medium, from medium up to just below
				// maximum goes to maximum, and maximum or above goes back to minimum. With scales
				// 1, 2 and 3, a tap at 1 zooms to 2, at 2 to 3, and at 3 back to 1.
				float scale = phoneView.getScale();
				if (scale < phoneView.getMediumScale()) {
					if (autoZoomed)
						finish();
					else {
						phoneView.setScale(phoneView.getMediumScale(), true);
						autoZoomed = true;
					}
				} else if (scale >= phoneView.getMediumScale() && scale < phoneView.getMaximumScale())
					phoneView.setScale(phoneView.getMaximumScale(), true);
				else
					phoneView.setScale(phoneView.getMinimumScale(), true);
			} catch (Exception e) {
			}
		}
	}
}
