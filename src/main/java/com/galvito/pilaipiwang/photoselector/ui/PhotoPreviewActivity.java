/*
 * Pictures are shown full screen, one per page of a ViewPager, with a "current/total" counter at
 * the top. The static getIntent wraps plain paths into PhotoModel objects under the photos extra,
 * and onCreate reads them back into the photos list and builds the whole layout in code. The inner
 * adapter serves pages from that same list and loads each picture with Glide. The page listener
 * and the start-up code both call showIndex, so the counter always follows the page on screen.
 */
package com.galvito.pilaipiwang.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of pictures, paged. Extras: "photos" (a list of PhotoModel) and "position"
 * (the page shown first). A tap on a picture closes the screen.
 */
public class PhotoPreviewActivity extends Activity {

	public static final String EXTRA_PHOTOS = "photos";
	public static final String EXTRA_POSITION = "position";

	/**
	 * Filled once in onCreate before the adapter is set; the adapter and showIndex both read it,
	 * so it must not change while the pager is showing.
	 */
	private final List<PhotoModel> photos = new ArrayList<>();
	private ViewPager mViewPager;
	private TextView mIndexText;

	/**
	 * A null list of paths gives an empty list and so a screen with no pages; an ArrayList is
	 * built because putExtra stores it as a Serializable, which onCreate then reads back.
	 */
	public static Intent getIntent(Context context, int position, List<String> paths) {
		ArrayList<PhotoModel> photos = new ArrayList<>();
		if (paths != null) {
			for (String path : paths) {
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(path);
				photos.add(photoModel);
			}
		}
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra(EXTRA_PHOTOS, photos);
		intent.putExtra(EXTRA_POSITION, position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or non-list extra leaves photos empty, and any entry that is not a PhotoModel
		// is skipped rather than failing the cast.
		Object extra = getIntent().getSerializableExtra(EXTRA_PHOTOS);
		if (extra instanceof List) {
			for (Object o : (List<?>) extra) {
				if (o instanceof PhotoModel) {
					photos.add((PhotoModel) o);
				}
			}
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mViewPager = new ViewPager(this);
		root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mIndexText = new TextView(this);
		mIndexText.setTextColor(Color.WHITE);
		root.addView(mIndexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		mViewPager.setAdapter(new PhotoPagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Clamped into 0..size-1 on the next line: for example 5 with three pictures becomes 2,
		// and with no pictures min gives -1, which max lifts back to 0.
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// A position past the end shows the last picture.
		position = Math.max(0, Math.min(position, photos.size() - 1));
		// false jumps to the page without the scroll animation; showIndex is then called directly,
		// so the counter is filled for the first page whether or not the listener fires.
		mViewPager.setCurrentItem(position, false);
		showIndex(position);
	}

	private void showIndex(int position) {
		// Shows the 1-based position over the total, so position 0 of 3 pictures reads 1/3; an
		// empty list shows an empty counter.
		mIndexText.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a plain identity
			// comparison matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping anywhere on the picture closes the preview.
			imageView.setOnClickListener(v -> finish());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Glide loads the local path or URL asynchronously into the view, and with(activity)
			// ties that load to this activity's lifecycle.
			Glide.with(PhotoPreviewActivity.this).load(photos.get(position).getOriginalPath()).into(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView that instantiateItem added, so removing it from the
			// container discards the page.
			container.removeView((View) object);
		}
	}
}
