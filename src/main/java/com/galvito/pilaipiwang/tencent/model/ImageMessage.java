/*
 * Chat-list item for an image, backed either by an SDK image message or by a quick-reply custom
 * message whose answer content is an image URL. When the custom message is present, it takes
 * precedence in getMessageType, isSelf, getSender and showMessage. showMessage binds the adapter's
 * view holder. In the custom form it loads the URL. In the SDK form it follows the send status: it
 * loads a local path, shows a failure, or loads the thumbnail and wires a tap to the large image.
 * Taps go to OnClickImageListener, and a long press on a recent own message offers a withdraw
 * action through OnWithdrawChatImageMsgClickLister.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvito.pilaipiwang.model.chat.QuickReplyCustomMsg;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.tencent.ui.ChatPopuWindow;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.utils.DeviceUtil;
import com.sydato.ppbase.utils.FileUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.util.List;

public class ImageMessage extends Message {

    private QuickReplyCustomMsg mCustomMsg;

    /**
     * 保存 message
     */
    public ImageMessage(V2TIMMessage v2TIMMessage) {
        mV2TIMMessage = v2TIMMessage;
    }

    /**
     * The SDK message is still stored, but a non-null mCustomMsg switches every overridden method
     * to the custom data.
     */
    public ImageMessage(V2TIMMessage v2TIMMessage, QuickReplyCustomMsg customMsg) {
        mCustomMsg = customMsg;
        mV2TIMMessage = v2TIMMessage;
    }

    /**
     * 通过filePath创建ImageMessage对象
     */
    public ImageMessage(String imagePath) {
        this(imagePath, false);
    }

    /**
     * Builds a new outgoing SDK image message from a local file path through the SDK message
     * manager.
     */
    public ImageMessage(String imagePath, boolean isReSend) {
        mV2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);
    }

    /**
     * 获取消息类型
     */
    @Override
    public int getMessageType() {
        // For a custom message the result depends on the sender: 2 when it matches the logged-in
        // user, 3 otherwise, including when no user is logged in. SDK messages give 3 for own
        // messages and 2 otherwise.
        if (mCustomMsg != null) {
            String sendUserId = mCustomMsg.getSendUserId();
            User user = AccountManager.getInstance().getUser();
            if (!TextUtils.isEmpty(sendUserId) && user != null && sendUserId.equals(user.getUserId())) {
                return 2;
            }
            return 3;
        }

        return mV2TIMMessage.isSelf() ? 3 : 2;
    }

    private static final String TAG = "ImageMessage";
    public OnClickImageListener mListener;
    private boolean isDownloading;
    private OnWithdrawChatImageMsgClickLister mOnWithdrawChatImageMsgClickLister;

    /**
     * Loads a local or remote path with Glide at whatever size the view already has.
     */
    private void showImage(Context context, String filePath, ChatAdapter.ViewHolder holder) {
        ImageUtils.loadImageWithGlide(context, holder.imageView, filePath);
        PPLog.d(TAG, "showImage load url:" + filePath);
    }

    private void showImageForUrl(Context context, String filePath, ChatAdapter.ViewHolder holder) {
        if (context == null) {
            return;
        }
        try {
            // Requests a 200x200 bitmap and then sizes the view itself, capped at 120dp wide; load
            // failures and exceptions leave the view unchanged.
            Mario.with(context).url(filePath).override(200, 200).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    setImageViewAndAdjustViewSize(bitmap, holder.imageView, DeviceUtil.dipToPx(context, 120));
                }

                @Override
                public void onFail() {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Keeps the aspect ratio and never enlarges. Example: a 200x100 bitmap with maxWidth 360 gives
     * 200x100; a 400x300 bitmap with maxWidth 240 gives height 300*240/400 = 180. The product is
     * taken in int before the float division.
     */
    private void setImageViewAndAdjustViewSize(Bitmap bitmap, ImageView imageView, int maxWidth) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // 不放大小于最大宽度的图片
        if (imageWidth < maxWidth) {
            maxWidth = imageWidth;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = (int) ((float) (imageHeight * maxWidth) / imageWidth);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);
    }

    private void showThumb(Context context, ChatAdapter.ViewHolder holder, String path) {
        // Resolves the path to its cache-file location before loading it with the application
        // context.
        String filePath = FileUtil.getCacheFilePath(path);
        PPLog.d(TAG, "filePath:" + filePath);
        showImage(context.getApplicationContext(), filePath, holder);
    }

    /**
     * 显示图片到ImageView上
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {

        // The custom form has no send status, so the loading layout is hidden straight away and no
        // long-press handler is set.
        if (mCustomMsg != null) {
            String url = mCustomMsg.getAnswerContent();
            showImageForUrl(context.getApplicationContext(), url, holder);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Passes the raw URL, while the SDK branch passes a V2TIMImage, which is
                        // why the listener has two overloads.
                        mListener.onClickImage(url);
                    }
                    // Records the tap for click analytics after the listener has run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            if (holder.loadingLayout != null) {
                holder.loadingLayout.setVisibility(View.GONE);
            }

        } else if (mV2TIMMessage != null) {

            V2TIMImageElem imageElem = mV2TIMMessage.getImageElem();
            int status = mV2TIMMessage.getStatus();
            switch (status) {
                //消息发送中
                case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                    Log.e(TAG, "Sending " + imageElem.getPath());
                    // While sending, the image is shown from the local file the message was
                    // created from.
                    showImage(context.getApplicationContext(), imageElem.getPath(), holder);
                    break;
                //消息发送失败
                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                    PPLog.d(TAG, "SendFail");
                    // On failure the sending indicator is swapped for the status logo; each of
                    // these views is optional in the holder.
                    if (holder.sending != null) {
                        holder.sending.setVisibility(View.GONE);
                    }
                    if (holder.statusLogo != null) {
                        holder.statusLogo.setVisibility(View.VISIBLE);
                    }
                    if (holder.loadingLayout != null) {
                        holder.loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                //消息发送成功
                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                    Log.e(TAG, "SendSucc");
                    List<V2TIMImageElem.V2TIMImage> imgList = imageElem.getImageList();
                    // With a null or empty server image list, fall back to the local file when a
                    // path is recorded.
                    if (imgList == null || imgList.size() == 0) {
                        String path = imageElem.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            ImageUtils.loadImageWithGlide(context, holder.imageView, file);
                        }
                    } else {
                        // Entries are matched by type: the thumbnail is loaded into the view and
                        // the large image becomes the tap target.
                        for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                                String url = image.getUrl();
                                PPLog.d(TAG, "url:" + url);
                                showImageForUrl(context.getApplicationContext(), url, holder);
                            }
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                                holder.imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        navToImageviewByUrl(image, context);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
            // Timestamp and status run for every send status, including ones the switch does not
            // handle.
            showTimestamp(holder);
            if (isSelf()) {
                showStatus(holder);
            }
            holder.imageView.setOnLongClickListener(view -> {
                // Compares whole seconds between now and the message time; withdraw is offered
                // only under 120 seconds and only for own messages.
                if (System.currentTimeMillis() / 1000 - getTimeStamp() / 1000 < 2 * 60) {
                    if (isSelf()) {
                        ChatPopuWindow mPop = new ChatPopuWindow();
                        mPop.init(context, holder.imageView);

                        mPop.copyVisibility(true);
                        // The popup's click value is ignored; selecting the entry just hands the
                        // SDK message to the withdraw listener.
                        mPop.OnChatPopupWindowClicklister(value -> {
                            if (mOnWithdrawChatImageMsgClickLister != null) {
                                mOnWithdrawChatImageMsgClickLister.onWithdrawChatMsg(mV2TIMMessage);
                            }
                        });
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            });
        }
    }

    public void setListener(OnClickImageListener listener) {
        mListener = listener;
    }

    private void navToImageviewByUrl(V2TIMImageElem.V2TIMImage image, Context context) {
        // An empty URL shows a toast instead of notifying the listener.
        if (TextUtils.isEmpty(image.getUrl())) {
            PPToast.show("图片连接为空，不能打开");
        } else {
            if (mListener != null) {
                mListener.onClickImage(image);
            }
        }
    }

    @Override
    public Boolean isSelf() {
        // For a custom message this is true when no user is logged in or the sender id is empty.
        // Otherwise it is true only when the sender differs from the current user. Together with
        // getMessageType this pairs 3 with true and 2 with false.
        if (mCustomMsg != null) {
            String sendUserId = mCustomMsg.getSendUserId();
            User user = AccountManager.getInstance().getUser();
            if (user == null || TextUtils.isEmpty(sendUserId)) {
                return true;
            }
            return !sendUserId.equals(user.getUserId());
        }
        return super.isSelf();
    }

    @Override
    public String getSender() {
        if (mCustomMsg != null) {
            // Custom messages report the store id, or an empty string, in place of the SDK sender.
            String storeId = mCustomMsg.getStoreId();
            return TextUtils.isEmpty(storeId) ? "" : storeId;
        }
        return super.getSender();
    }

    public void setOnWithdrawChatImageMsgClickLister(OnWithdrawChatImageMsgClickLister mOnWithdrawChatImageMsgClickLister) {
        this.mOnWithdrawChatImageMsgClickLister = mOnWithdrawChatImageMsgClickLister;
    }

    /**
     * 图片点击接口回调
     */
    public interface OnClickImageListener {

        void onClickImage(V2TIMImageElem.V2TIMImage image);

        void onClickImage(String imageUrl);

    }

    /**
     * 消息撤回的回调
     */
    public interface OnWithdrawChatImageMsgClickLister {
        void onWithdrawChatMsg(V2TIMMessage message);
    }

    /**
     * 会话列表展示的文本消息
     */
    @Override
    public String getSummary() {
        // Fixed placeholder text, as an image has no text to summarise.
        return "[图片]";
    }

}
