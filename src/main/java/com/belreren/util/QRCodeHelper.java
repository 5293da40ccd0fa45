/*
 * Builds QR code bitmaps with ZXing, optionally draws an icon in the center, can save the result
 * as a PNG file, and reads QR text back from a bitmap. Creation runs in QrcodeTask: doInBackground
 * encodes the code, loads and draws the icon, and writes the file when the listener is a
 * QrcodeListener2; onPostExecute then calls the listener with the bitmap or the file, or calls
 * onCreateFail. The listener type passed in therefore decides both whether a file is written and
 * which success callback runs. It also builds and parses a small JSON user card for use as QR
 * content.
 */
package com.belreren.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvito.util.IOUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeHelper {
	
	/**
	 * These overloads pass a null iconUrl, so no icon is drawn.
	 */
	public static void createQrcode(String content, int size, QrcodeListener1 listener) {
		createQrcode(content, size, null, listener);
	}
	
	public static void createQrcode(String content, int size, QrcodeListener2 listener, String savePath) {
		createQrcode(content, size, null, listener, savePath);
	}
	
	/**
	 * execute runs the work off the main thread; AsyncTask delivers the listener callback on the
	 * main thread.
	 */
	public static void createQrcode(String content, int size, String iconUrl, QrcodeListener1 listener) {
		new QrcodeTask(content, size, iconUrl, listener).execute();
	}
	
	public static void createQrcode(String content, int size, String iconUrl, QrcodeListener2 listener,
			String savePath) {
		new QrcodeTask(content, size, iconUrl, listener, savePath).execute();
	}
	
	/**
	 * doInBackground returns 1 on success and -1 on failure, and onPostExecute turns these into
	 * listener calls.
	 */
	public static class QrcodeTask extends AsyncTask<Void, Void, Integer> {
		
		private int size;
		private String content;
		private String iconUrl;
		private String path;
		private File file;
		/**
		 * Held as the common supertype; instanceof checks on it choose between bitmap and file
		 * output.
		 */
		private QrcodeListener listener;
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
		 */
		private Bitmap qrcode;

		/**
		 * path stays null here; it is read only for QrcodeListener2.
		 */
		public QrcodeTask(String content, int size, String iconUrl, QrcodeListener1 listener) {
			this.content = content;
			this.size = size;
			this.iconUrl = iconUrl;
			this.listener = listener;
		}
		
		public QrcodeTask(String content, int size, String iconUrl, QrcodeListener2 listener,
				String path) {
			this.content = content;
			this.size = size;
			this.iconUrl = iconUrl;
			this.listener = listener;
			this.path = path;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The same size is passed for width and height, giving a square code.
				qrcode = createQRCode(content, size, size);
			} catch (WriterException e) {
				e.printStackTrace();
				return -1;
			}
			// Only values starting with http or file are loaded; any other value skips the icon,
			// and creation still succeeds.
			if (iconUrl != null && (iconUrl.startsWith("http") || iconUrl.startsWith("file"))) {
				Bitmap icon = ImageLoader.getInstance().loadImageSync(iconUrl);
				if (icon != null) {
					qrcode = addQrcodeIcon(qrcode, icon);
					// The icon is recycled once it has been drawn onto the code bitmap.
					icon.recycle();
				}
			}
			if (listener instanceof QrcodeListener2) {
				// path must contain a separator; otherwise lastIndexOf returns -1 and substring
				// throws.
				File parent = new File(path.substring(0, path.lastIndexOf(File.separator)));
				if (!parent.exists()) {
					parent.mkdirs();
				}
				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(path));
					// PNG is lossless, so the quality argument 0 has no effect.
					qrcode.compress(CompressFormat.PNG, 0, out);
					out.flush();
					// file is set only after the bitmap has been written and flushed.
					file = new File(path);
				} catch (Exception e) {
					return -1;
				} finally {
					IOUtil.closeQuietly(out);
				}
			}
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				if (listener instanceof QrcodeListener1) {
					((QrcodeListener1) listener).onCreateSuccess(qrcode);
				} else if (listener instanceof QrcodeListener2) {
					((QrcodeListener2) listener).onCreateSuccess(file);
				}
			} else {
				// Any result other than 1 reaches onCreateFail.
				listener.onCreateFail();
			}
		}
		
	}
	
	/**
	 * Encodes with error-correction level H, ZXing's most redundant level, so the code can still
	 * be read with an icon covering its center. The margin is zero, so no quiet zone is added.
	 * Each matrix module becomes one black or white ARGB pixel.
	 */
	public static Bitmap createQRCode(String str, int width, int height) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Row-major layout: pixel (x, y) sits at y * w + x. For example, with w = 200, pixel
            // (5, 2) is at index 405.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        } 
        Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
	
	/**
	 * Draws b2 centered on b1 and returns b1. An immutable b1 is copied first so a Canvas can draw
	 * on it, so callers must use the returned bitmap.
	 */
	public static Bitmap addQrcodeIcon(Bitmap b1, Bitmap b2) {
        if (!b1.isMutable()) {
        	b1 = b1.copy(Config.ARGB_8888, true);
        }  
        int b1w = b1.getWidth();  
        int b1h = b1.getHeight();  
        int b1s = b1w*b1h;
        int b2w = b2.getWidth();  
        int b2h = b2.getHeight();  
        int b2s = b2w*b2h;  
        double MAX_PERCENT = 0.09; //最大占比   
        double percent = 1.0d * b2s / b1s;  
        if (percent > MAX_PERCENT) {  
            // Scaling both sides by sqrt(MAX_PERCENT / percent) scales the area by MAX_PERCENT /
            // percent. For example, a 100x100 icon on a 200x200 code covers 25%; the scale is
            // sqrt(0.09 / 0.25) = 0.6, giving 60x60 = 3600 pixels, which is 9% of 40000.
            float scale = (float)Math.sqrt(MAX_PERCENT/percent);  
            Matrix matrix = new Matrix();  
            matrix.postScale(scale, scale);  
            b2 = Bitmap.createBitmap(b2, 0, 0, b2w, b2h, matrix, true);  
            b2w = (int)(b2w * scale);  
            b2h = (int)(b2h * scale);  
        }  
        // Integer division rounds the offset down; for example, 200 and 60 give an offset of 70.
        int x = (b1w - b2w) / 2;  
        int y = (b1h - b2h) / 2;  
        Canvas canvas = new Canvas(b1);  
        canvas.drawBitmap(b2, x, y, new Paint());  
        canvas.save(Canvas.ALL_SAVE_FLAG);  
        canvas.restore();  
        return b1;  
  
    }
	
	/**
	 * Reads every pixel into a luminance source, binarizes it, decodes QR only and assumes UTF-8
	 * text. Any exception, including finding no code, leaves null as the result.
	 */
	public static String decodeQrcode(Bitmap bitmap) {
		String content = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			QRCodeReader codeReader = new QRCodeReader();
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			Result result = codeReader.decode(binaryBitmap, hints);
			content = result.getText();
		} catch (Exception e) {
			
		}
		return content;
	}
	
	public static String encodeUserCard(String userId) {
		// userId is inserted unquoted, so the result is valid JSON only for a numeric id.
		return "{\"com.pipipifa.www\":{\"userId\":" + userId + "}}";
	}
	
	/**
	 * First reads the int userId under a fixed outer key. On JSONException, a case-insensitive
	 * regex takes the digits after the last userId label in the whole single-line string; for
	 * example, userId: "42" gives 42. The result is 0 if nothing matches. Digits beyond int range
	 * make parseInt throw an uncaught NumberFormatException.
	 */
	public static int decodeUserCard(String string) {
		int userId = 0;
		try {
			JSONObject json = new JSONObject(string);
			userId = json.getJSONObject("com.galvito.www").getInt("userId");
		} catch (JSONException e1) {
			Pattern p = Pattern.compile(".*\"?userId\"?\\s*\\:\\s*\"?(\\d+)\"?.*", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(string);
			if (m.matches()) {
				userId = Integer.parseInt(m.group(1));
			}
		}
		return userId;
	}
	
	/**
	 * Private common supertype, so QrcodeTask can hold either listener and call onCreateFail
	 * without a cast.
	 */
	private interface QrcodeListener {
		
		public void onCreateFail();
		
	}
	
	/**
	 * Receives the bitmap in memory; no file is written.
	 */
	public interface QrcodeListener1 extends QrcodeListener {
		
		public void onCreateSuccess(Bitmap qrcode);
		
	}
	
	/**
	 * Choosing this listener makes the task save a PNG at the given path and pass back the File.
	 */
	public interface QrcodeListener2 extends QrcodeListener {
		
		public void onCreateSuccess(File file);
		
	}
	
}
