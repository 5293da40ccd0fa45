/*
 * Builds a share image for a live stream and sends it to WeChat. Each createMiniAppBitmap overload
 * inflates an off-screen layout, fills in the status text, then loads two images in parallel: the
 * share picture and the mini-program code. Each load callback increments loadImageCount, and when
 * it reaches 2, handlerScreenshot() sizes the view to the screen, renders it to a bitmap and hands
 * it to ShareHelper. The listener hears onStart before loading, onResourceReady after sharing, and
 * onLoadFailed when the code image fails.
 */
package com.galvito.pilaipiwang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.ui.dialog.common.ShareHelper;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;

/**
 * 小程序微信朋友圈分享
 */
@SuppressWarnings("all")
public class ShareImageToWXMoments {

    /**
     * Progress callbacks; each call is skipped when no listener is set.
     */
    public interface OnShareStatusListener {

        void onStart();

        void onResourceReady();

        void onLoadFailed();
    }

    /**
     * Counts image loads that have reported for the current build; it is reset to 0 before loading
     * and compared with 2, the number of images each build waits for.
     */
    private int loadImageCount;

    /**
     * Selects the upcoming-broadcast wording in createMiniAppBitmap(Live, ...); any other value
     * gives the live-now wording.
     */
    public static final int SHARE_TYPE_LIVE_DETAIL = 2;

    private OnShareStatusListener mListener;

    /**
     * Must be an Activity by the time the share runs, because handlerScreenshot() casts it.
     */
    private Context context;

    public ShareImageToWXMoments(Context context) {
        this.context = context;
    }

    public void setListener(OnShareStatusListener listener) {
        mListener = listener;
    }

    /**
     * The display size is captured here so the off-screen view is later laid out at full-screen
     * size. For example, with shareMonents equal to 2 the status label shows the upcoming text and
     * the description includes getLiveDateString(); with any other value it shows the live-now
     * text with no date.
     */
    public void createMiniAppBitmap(final Live live, String qrCode, int shareMonents) {
        Point point = DeviceUtil.getDisplaySize(context);
        final int WIDTH = point.x;
        final int HEIGHT = point.y;

        final View view = LayoutInflater.from(context).inflate(R.layout.share_mini_app_monents_layout, null);
        TextView tvLiveDesc = view.findViewById(R.id.tv_live_desc);
        final ImageView ivLiveHeaderPortrait = view.findViewById(R.id.iv_live_header_portrait);
        TextView tvLiveStatus = view.findViewById(R.id.tv_live_status);
        final ImageView ivMiniAppQrCode = view.findViewById(R.id.iv_mini_app_qr_code);
        String liveStatus;
        if (shareMonents == SHARE_TYPE_LIVE_DETAIL) {
            tvLiveStatus.setText("待直播");
            liveStatus = String.format("主播[%s]%s~%s", live.getStoreName(), live.getLiveDateString(), live.getRoomName());
        } else {
            tvLiveStatus.setText("直播中...");
            liveStatus = String.format("主播[%s]正在直播中~%s", live.getStoreName(), live.getRoomName());
        }
        // Reset before either load starts, since the callbacks compare against this count.
        loadImageCount = 0;
        tvLiveDesc.setText(StringUtil.formatColor(liveStatus, "#ff682f"));


        if (mListener != null) {
            mListener.onStart();
        }
        // Share picture: a failure still counts as reported, leaving the layout's default in the
        // header image, so the share goes ahead without it.
        Mario.with(context.getApplicationContext())
                .url(live.getSharePic())
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        if (resource != null) {
                            ivLiveHeaderPortrait.setImageBitmap(resource);
                            loadImageCount++;
                            if (loadImageCount == 2) {
                                handlerScreenshot(view, WIDTH, HEIGHT);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loadImageCount++;
                        if (loadImageCount == 2) {
                            handlerScreenshot(view, WIDTH, HEIGHT);
                        }
                    }
                });


        // Mini-program code: on failure a bundled placeholder is set before counting, so the
        // rendered bitmap contains the placeholder. onLoadFailed() then follows, after
        // onResourceReady() if this was the second load to finish.
        Mario.with(context.getApplicationContext())
                .url(qrCode)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        if (resource != null) {
                            ivMiniAppQrCode.setImageBitmap(resource);
                            loadImageCount++;
                            if (loadImageCount == 2) {
                                handlerScreenshot(view, WIDTH, HEIGHT);
                            }
                        }
                    }


                    @Override
                    public void onFail() {
                        PPToast.show("太阳码加载失败");
                        ivMiniAppQrCode.setImageResource(R.drawable.img_live_list_we_chat_code);
                        loadImageCount++;
                        if (loadImageCount == 2) {
                            handlerScreenshot(view, WIDTH, HEIGHT);
                        }
                        if (mListener != null) {
                            mListener.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * Same flow as the Live overload, but always with the live-now wording, taking the store name,
     * room name, share picture URL and code URL directly.
     */
    public void createMiniAppBitmap(String storeName, String roomName, String liveSharePic, String path) {
        Point point = DeviceUtil.getDisplaySize(context);
        final int WIDTH = point.x;
        final int HEIGHT = point.y;

        final View view = LayoutInflater.from(context).inflate(R.layout.share_mini_app_monents_layout, null);
        TextView tvLiveDesc = view.findViewById(R.id.tv_live_desc);
        final ImageView ivLiveHeaderPortrait = view.findViewById(R.id.iv_live_header_portrait);
        TextView tvLiveStatus = view.findViewById(R.id.tv_live_status);
        final ImageView ivMiniAppQrCode = view.findViewById(R.id.iv_mini_app_qr_code);

        tvLiveStatus.setText("直播中...");
        String liveStatus = String.format("主播[%s]正在直播中~%s", storeName, roomName);
        loadImageCount = 0;
        tvLiveDesc.setText(StringUtil.formatColor(liveStatus, "#ff682f"));

        if (mListener != null) {
            mListener.onStart();
        }
        Mario.with(context.getApplicationContext())
                .url(liveSharePic)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        if (resource != null) {
                            ivLiveHeaderPortrait.setImageBitmap(resource);
                            loadImageCount++;
                            if (loadImageCount == 2) {
                                handlerScreenshot(view, WIDTH, HEIGHT);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loadImageCount++;
                        if (loadImageCount == 2) {
                            handlerScreenshot(view, WIDTH, HEIGHT);
                        }
                    }
                });

        Mario.with(context.getApplicationContext())
                .url(path)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        if (resource != null) {
                            ivMiniAppQrCode.setImageBitmap(resource);
                            loadImageCount++;
                            if (loadImageCount == 2) {
                                handlerScreenshot(view, WIDTH, HEIGHT);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        PPToast.show("太阳码加载失败");
                        ivMiniAppQrCode.setImageResource(R.drawable.img_live_list_we_chat_code);
                        loadImageCount++;
                        if (loadImageCount == 2) {
                            handlerScreenshot(view, WIDTH, HEIGHT);
                        }
                        if (mListener != null) {
                            mListener.onLoadFailed();
                        }
                    }
                });

    }

    /**
     * Runs once per build, when the second image has reported. The view has no parent, so it is
     * laid out to the screen size before being drawn to a bitmap, and the listener is told only
     * after the share call returns.
     */
    private void handlerScreenshot(View view, int WIDTH, int HEIGHT) {
        ShareHelper.layoutView(view, WIDTH, HEIGHT);
        Bitmap bitmap = ShareHelper.loadBitmapFromView(view);
        ShareHelper.shareImageToWx((Activity) context, bitmap, 1);
        if (mListener != null) {
            mListener.onResourceReady();
        }
    }
}
