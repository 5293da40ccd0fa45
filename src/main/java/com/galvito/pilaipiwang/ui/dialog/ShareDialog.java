/*
 * A bottom-sheet dialog, full display width and 260 dp high, that offers four share targets and a
 * cancel button and forwards the choice to an OnShareTypeListener. Back key presses, cancellation
 * and every dismissal also report onCancel while a listener is set. A share click dismisses the
 * dialog before dispatching, so the host hears onCancel after that choice as well. Without a
 * listener, button clicks do nothing and the dialog stays open.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvito.pilaipiwang.R;
import com.galvito.util.DeviceUtil;

/**
 * 分享对话框
 * 
 */
public class ShareDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
	private OnShareTypeListener mListener;

	public ShareDialog(Context context, String title, String content,
			String url, String imageUrl) {
		super(context, R.style.SelectClassifyDialogTheme);
		setContentView(R.layout.dialog_share);
		setOnCancelListener(this);
		setOnDismissListener(this);
		initViews();
		initDialog();
		// Back reports onCancel but returns false, so the dialog still handles the key itself and
		// cancels, which fires the cancel and dismiss listeners below as well.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean click = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (mListener != null) {
						mListener.onCancel();
						click = false;
					}
				}
				return click;
			}
		});
	}

	/**
	 * Reports onCancel whatever view is passed in.
	 */
	public void click(View v) {
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	public void setListener(OnShareTypeListener listener) {
		mListener = listener;
	}

	/** 设置dialog参数 **/
	private void initDialog() {
		// Sizes the window to the full display width and 260 dp high, anchored at the bottom with
		// the slide animation style.
		Point point = DeviceUtil.getDisplaySize(getContext());
		Window window = getWindow();
		window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = point.x;
		params.height = DeviceUtil.dipToPx(getContext(), 260);
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, then reports the tapped target; an id not listed in the switch is only
		// dismissed.
		if (mListener != null) {
			dismiss();
			switch (v.getId()) {
			case R.id.share_wx_friend:
				mListener.onShareWXFriend();
				break;
			case R.id.share_wx_moments:
				mListener.onShareWXMoments();
				break;
			case R.id.share_qq:
				mListener.onShareQQ();
				break;
			case R.id.share_qzone:
				mListener.onShareQQzone();
				break;
			case R.id.cancel:
				mListener.onCancel();
				break;
			}
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including after a share choice. Because Dialog.cancel also
		// dismisses, a single cancel reaches onCancel through both this method and the one below.
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	private void initViews() {
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_wx_friend).setOnClickListener(this);
		findViewById(R.id.share_wx_moments).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

	}

	/**
	 * 分享
	 */
	public interface OnShareTypeListener {
		void onShareQQ();

		void onShareWXFriend();

		void onShareWXMoments();

		void onShareQQzone();

		/**
		 * Reported for the cancel button, the back key, outside-touch cancellation and every
		 * dismissal.
		 */
		void onCancel();
	}

}
