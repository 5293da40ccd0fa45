/*
 * Shows a confirm/cancel dialog about a goods item, a store or a live session, and on confirm
 * passes the stored id to a listener. The constructor picks the visible layout block from the type
 * and fills it with the title and optional image. onClick sends OK through operatorCommand, which
 * switches on the same type to choose the listener method, then dismisses. The listener must be
 * set with addOnLivePlayListener before OK is pressed, or OK only closes the dialog.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CommandDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_GOODS = 0;//商品
    public static final int TYPE_STORE = 1;//铺子
    /**
     * Starts as TYPE_STORE, but the constructor always overwrites it with the type passed in.
     */
    private int mType = 1;
    private String mID;
    private String storeID;
    private String userName;
    private OnLivePlayListener mListener;
    private static final int TYPE_LIVE = 2;//活动直播
    public static final int TYPE_PRIVE_LIVE = 3;//私人直播
    public static final int TYPE_TALENT = 4;//才华秀
    public static final int TYPE_STROLL = 5;//街拍
    public CommandDialog(Context context, int type, String title, String iamgeUrl, String id, String storeID, String userName) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_command);
        mType = type;
        mID = id;
        this.storeID=storeID;
        this.userName=userName;
        TextView liveTextView = (TextView)findViewById(R.id.live_command);
        TextView liveCommand = (TextView)findViewById(R.id.goods_command);
        ImageView goodsImage = (ImageView)findViewById(R.id.goods_image);
        TextView storeName = (TextView)findViewById(R.id.store_name);
        CircleImageView storeImage = (CircleImageView)findViewById(R.id.store_logo);
        RelativeLayout layoutGoods = (RelativeLayout)findViewById(R.id.goods_layout);
        RelativeLayout layoutStore = (RelativeLayout)findViewById(R.id.store_layout);
        // Both live types share the single text view, and the goods and store blocks are hidden.
        if (type == TYPE_LIVE || type == TYPE_PRIVE_LIVE) {
            liveTextView.setVisibility(View.VISIBLE);
            liveTextView.setText(title);
            layoutGoods.setVisibility(View.GONE);
            layoutStore.setVisibility(View.GONE);
        } else if (type == TYPE_GOODS) {
            liveTextView.setVisibility(View.GONE);
            layoutGoods.setVisibility(View.VISIBLE);
            liveCommand.setText(title);
            // The image loads only for a non-empty URL; otherwise the image view keeps whatever
            // the layout gives it.
            if (!StringUtil.isEmpty(iamgeUrl)) {
                ImageUtils.loadImageWithPicasso(context,goodsImage,iamgeUrl);
            }
            layoutStore.setVisibility(View.GONE);
        } else if (type == TYPE_STORE) {
            liveTextView.setVisibility(View.GONE);
            layoutGoods.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(iamgeUrl)){
                ImageUtils.loadImageWithPicasso(context,storeImage,iamgeUrl);
            }
            storeName.setText(title);
            layoutStore.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // Touching outside does not close the dialog, but setCancelable is left as is, so back
        // still can.
        setCanceledOnTouchOutside(false);
    }
    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog, and the tracking call after the switch runs for every
        // click routed here.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                //点击确定
                operatorCommand();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void operatorCommand() {
        // The goods case passes both mID and storeID, while the store and live cases pass only
        // mID.
        switch (mType) {
            case TYPE_GOODS:
                //商品
                if (mListener != null) {
                    mListener.onGoods(mID,storeID);
                }
                break;
            case TYPE_STORE:
                //铺子
                if (mListener != null) {
                    mListener.onStore(mID);
                }
                break;
            case TYPE_LIVE:
            case TYPE_PRIVE_LIVE:
                //房间
                if (mListener != null) {
                    mListener.onNormarLivePlay(mID);
                }
                break;
        }
    }
    /**
     * Holds a single listener, so a second call replaces the first; null is allowed because every
     * callback site checks for it.
     */
    public void addOnLivePlayListener(OnLivePlayListener listener){
        this.mListener=listener;
    }
    /**
     * onGoods receives the dialog id first and storeID second, whatever its parameter names say.
     */
    public interface OnLivePlayListener {
        void onNormarLivePlay(String id);
        void onStore(String storeId);
        void onGoods(String storeId,String shopID);
    }

}
