package com.galvito.pilaipiwang.util.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Between a picture's file path and its MediaStore content Uri.
 */
public class ImageUriUtil {

	/**
	 * The MediaStore Uri of the picture at path; null when the media store does not know it.
	 */
	public static Uri getMediaUriFromPath(Context context, String path) {
		Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		try (Cursor cursor = context.getContentResolver().query(mediaUri, new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return ContentUris.withAppendedId(mediaUri, cursor.getLong(0));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The file path of a file: or content: Uri; null when it has none.
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
