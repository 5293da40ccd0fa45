package com.galvito.pilaipiwang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sharing a link through the system share sheet, and a view's picture as a bitmap or file.
 */
public class ShareUtil {

	/**
	 * Shares title and text (with the url when the text lacks it) as plain text. The image url
	 * is not sent: a text share carries no picture.
	 */
	public static void share(Activity activity, String title, String text, String url, String imageUrl) {
		String content = text == null ? "" : text;
		if (!TextUtils.isEmpty(url) && !content.contains(url)) {
			content = content + " " + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Draws the view at its laid-out size; an unmeasured view is measured first.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as a JPEG named fileName in the external storage root. False when it
	 * could not be written.
	 */
	public static boolean saveBitmap2file(Context context, Bitmap bitmap, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try (OutputStream os = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
