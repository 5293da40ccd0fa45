/*
 * WebChromeClient that forwards each file-chooser request from a page to one listener, handing it
 * the ValueCallback through which the chosen file's Uri is returned to the WebView.
 */
package com.belreren.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.galvito.app.NonProguard;

public class GetFileWebChromeClient extends WebChromeClient implements NonProguard {
	
	private OnGetFileListener mListener;
	
	/**
	 * Null is rejected here so the chooser methods can call the listener without checks.
	 */
	public GetFileWebChromeClient(OnGetFileListener listener) {
		if (listener == null) throw new IllegalArgumentException();
		mListener = listener;
	}
	
	/**
	 * All three overloads behave alike; the accept type and capture hints are ignored.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		mListener.onGetFile(uploadMsg);
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mListener.onGetFile(uploadMsg);
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		mListener.onGetFile(uploadMsg);
	}
	
	public interface OnGetFileListener {
		public void onGetFile(ValueCallback<Uri> uploadMsg);
	}
	
}
