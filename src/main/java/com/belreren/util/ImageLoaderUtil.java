/*
 * Wraps a shared Universal Image Loader behind static helpers that display images, build drawable
 * URIs and evict cached copies. init must run before any other helper, since the loader, default
 * options and fade listener stay null until it sets them. AnimateFirstDisplayListener fades in
 * each URI's first successful load, while ImageHandleDisplayListener corrects EXIF rotation for
 * file images, scales or crops to the view and rounds the corners.
 */
package com.belreren.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydato.app.lib.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {

	private static DisplayImageOptions options;
	private static ImageLoader imageLoader;
	private static ImageLoadingListener animateFirstListener;

	/**
	 * Calling this again replaces the loader, options and fade listener, but the record of already
	 * shown URIs is static and survives.
	 */
	public static void init(ImageLoader loader, DisplayImageOptions opt) {
		imageLoader = loader;
		options = opt;
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	private static final String DRAWABLE_URI_SCHEME = "drawable://";

	/**
	 * Get drawable URL
	 * 
	 * @param drawableId
	 * @return
	 */
	public static String getDrawableUri(int drawableId) {
		return DRAWABLE_URI_SCHEME + drawableId;
	}

	public static void DisplayImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, options, animateFirstListener);
	}

	public static void DisplayImage(String url, ImageView imageView,
			DisplayImageOptions roptions) {
		imageLoader.displayImage(url, imageView, roptions, animateFirstListener);
	}

	/**
	 * The caller's listener replaces the fade listener, so the first-display fade does not happen
	 * here.
	 */
	public static void DisplayImage(String url, ImageView imageView,
			DisplayImageOptions roptions, ImageLoadingListener listener) {
		imageLoader.displayImage(url, imageView, roptions, listener);
	}

	/**
	 * 显示网络图片
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultImageSource
	 *            默认图
	 */
	public static void DisplayImage(String url, ImageView imageView,
			int defaultImageSource) {
		// One placeholder resource is shown while loading, for an empty URI and on failure, and
		// results are cached in memory and on disc.
		DisplayImage(
				url,
				imageView,
				new DisplayImageOptions.Builder().showImageOnLoading(defaultImageSource)
						.showImageForEmptyUri(defaultImageSource)
						.showImageOnFail(defaultImageSource)
						.cacheInMemory(true).cacheOnDisc(true).build());
	}

	/**
	 * 根据url清除旧缓存
	 * 
	 * @param url
	 */
	public static void clearCacheWithUrl(String url) {
		// Deletes the disk copy and removes the in-memory bitmap for this URL.
		File file = imageLoader.getDiscCache().get(url);
		if (file != null) {
			file.delete();
		}
		Bitmap memoryBitmap = imageLoader.getMemoryCache().get(url);
		if (memoryBitmap != null) {
			imageLoader.getMemoryCache().remove(url);
		}
	}

	/**
	 * 清除所有图片缓存
	 */
	public static void clearCache() {
		// Only the disc cache is cleared; bitmaps in the memory cache stay.
		imageLoader.clearDiscCache();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared by every instance; each distinct URI stays recorded for the life of the process,
		 * because nothing here removes entries.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 2000 ms only on its first load; later loads of the same URI
				// appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static class ImageHandleDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Corner radius passed to ImageUtils.toRoundCorner: 8 unless the int constructor sets it.
		 */
		private int round = 8;

		public ImageHandleDisplayListener() {
		}

		public ImageHandleDisplayListener(int r) {
			round = r;
		}

		/**
		 * Returns a rotated copy only when the EXIF orientation is ROTATE_90; any other
		 * orientation, a missing tag (read as -1) or an IOException yields null.
		 */
		private Bitmap bitmapRotation(String uri) {
			Bitmap mutBitmap = null;
			try {
				// 去掉uri前缀，得到文件路径
				String filePath = uri.substring(8);
				ExifInterface exif = new ExifInterface(filePath);// 根据图片的filepath获取到一个ExifInterface的对象
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					mutBitmap = ImageUtils.imageRotation(filePath, 90f);
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return mutBitmap;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (null != loadedImage && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				int targetWidth = imageView.getWidth();
				int targetHeigth = imageView.getHeight();
				// 当图片显示区域没有等待到宽和高时，直接显示大图
				if (targetWidth > 0 && targetHeigth > 0) {

					Bitmap mutBitmap = null;
					// For file URIs the rotated copy replaces the loaded bitmap, so when
					// bitmapRotation returns null this branch sets nothing.
					if (imageUri.startsWith("file")) {
						mutBitmap = bitmapRotation(imageUri);
					} else {
						mutBitmap = loadedImage;
					}
					if (mutBitmap != null) {
						if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
							int leftWidth = imageView.getWidth()
									- imageView.getPaddingLeft()
									- imageView.getPaddingRight();
							int leftHeigth = imageView.getHeight()
									- imageView.getPaddingTop()
									- imageView.getPaddingBottom();
							int newWidth = mutBitmap.getWidth();
							int newHeight = mutBitmap.getHeight();
							Matrix matrix = new Matrix();
							float scale = 0;
							float translateX = 0;
							float translateY = 0;
							// Compares aspect ratios by cross-multiplying. For content 100x100 and
							// bitmap 400x200, 40000 > 20000, so scale = 100/200 = 0.5 and
							// translateX = (100 - 0.5*400)*0.5 = -50. The scaled 200x100 image is
							// then cropped from x 50, 100 wide.
							if (newWidth * leftHeigth > leftWidth * newHeight) {
								scale = (float) leftHeigth / newHeight;
								// 居中裁剪，左右截取，往右移
								translateX = (leftWidth - scale * newWidth) * 0.5f;
							} else {
								scale = (float) leftWidth / newWidth;
								// 居中裁剪，上下截取，往下移
								translateY = (leftHeigth - scale * newHeight) * 0.5f;
							}
							matrix.setScale(scale, scale);

							// 执行缩放,生成缩放的图
							mutBitmap = Bitmap.createBitmap(mutBitmap, 0, 0,
									newWidth, newHeight, matrix,
									true);
							// With a scale of 1 or more, the scaled bitmap is kept whole and not
							// cropped to the content size.
							if (scale < 1) {
								// 只截取View大小的图片，再显示到ImageView里面
								mutBitmap = Bitmap
										.createBitmap(mutBitmap,
												(int) Math.abs(translateX),
												(int) Math.abs(translateY),
												leftWidth, leftHeigth);
							}
						} else {
							// Other scale types pass the full view size, padding included, to
							// ImageUtils.zoomBitmap.
							mutBitmap = ImageUtils.zoomBitmap(mutBitmap,
									targetWidth, targetHeigth);
						}

						Bitmap img = ImageUtils.toRoundCorner(mutBitmap, round);
						imageView.setImageBitmap(img);
					}
				} else {
					// With no view size yet there is no scaling or rounding: file URIs show only a
					// rotated copy, and others show the loaded bitmap as is.
					if (imageUri.startsWith("file")) {
						if (bitmapRotation(imageUri) != null) {
							imageView.setImageBitmap(bitmapRotation(imageUri));
						}
					} else {
						imageView.setImageBitmap(loadedImage);
					}
				}
			}
		}
	}
}
