/*
 * Shows a short-lived banner for a live chat message. setChatLive re-inflates the banner layout
 * into this view, resets the default styling, restyles text, background and goods icon by the
 * message's numeric type, sets the name with badge spans from createSpanConfig, and schedules a
 * hide three seconds later on a Handler. A newer message cancels the pending hide and restarts the
 * timer, and removeHandler cancels it outright. createSpanConfig gathers an identity bitmap, a
 * level resource id, a store-level bitmap and a rank label and passes them to
 * ExtensionsKt.sortSpan.
 */
package com.galvito.pilaipiwang.ui.view.live;

import static com.galvito.pilaipiwang.util.ExtensionsKt.getColour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.biz.base.utils.LiveImageResource;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.CacheMembersLevelManager;

/**
 * 直播弹出进货和增加主播用户
 */
public class LiveShoppingLayout extends LinearLayout {
    private TextView mTvLiveUserAction;
    private PUISpanTextView mTvShoppingName;
    private Context context;
    private LinearLayout mLlBg;
    private ImageView mIvGoodsShopping;
    /**
     * Set through isHostIdentify; it only changes the type 3 case, together with isPromoteType.
     */
    private boolean mHostIdentify = false;
    private final static int MESSAGE_TYPE_HIDE = 1;

    public LiveShoppingLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveShoppingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveShoppingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides with INVISIBLE, so the banner keeps its space in the layout.
     */
    private Handler handler = new Handler(message ->
    {
        if (message.what == MESSAGE_TYPE_HIDE) {
            setVisibility(View.INVISIBLE);
        }
        return false;
    });

    public void isHostIdentify(boolean isHostIdentify) {
        mHostIdentify = isHostIdentify;
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setChatLive(ChatLive chatLive) {
        setVisibility(View.VISIBLE);
        // Old children go before the layout is inflated and attached again, so the findViewById
        // calls below get the fresh views.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_live_user_enter_into_layout, this);

        mLlBg = (LinearLayout) findViewById(R.id.rl_pp_live_bg);
        mTvShoppingName = findViewById(R.id.text_live_user_shopping);
        mTvLiveUserAction = (TextView) findViewById(R.id.tv_live_user_action);
        mIvGoodsShopping = (ImageView) findViewById(R.id.iv_goods_shopping);

        // Defaults are set on every call because each case overrides only some of them.
        mLlBg.setBackgroundResource(R.drawable.bg_live_user_enter_into);
        mTvShoppingName.setTextColor(getColour(R.color.text_color_F8E71C));
        mTvLiveUserAction.setTextColor(Color.WHITE);
        mIvGoodsShopping.setVisibility(View.GONE);
        // Integer.parseInt throws NumberFormatException for a type that is not a decimal number;
        // nothing here catches it.
        int messageType = Integer.parseInt(chatLive.type);
        String displayName = chatLive.getUsername();
        // Names over five characters are cut: a seven-character name keeps its first five and gets
        // "..." appended.
        if (displayName.length() > 5) {
            displayName = displayName.substring(0, 5) + "...";
        }
        // Start margin of the name in dp: 4 by default, 16 for types 60 and 16, which show the
        // goods icon.
        float marginStart = 4;
        switch (messageType) {
            case 3:
                // With mHostIdentify set and a promote-type message, the action text gets the
                // coloured promote wording and the bg_live_host_enter_bg background; otherwise it
                // gets the plain entry text.
                if (mHostIdentify && chatLive.isPromoteType()) {
                    String str = "通过[推广]进入直播间";
                    CharSequence htmlStr = StringUtil.formatColor(str, "#00FFE9");
                    mTvLiveUserAction.setText(htmlStr);
                    mLlBg.setBackgroundResource(R.drawable.bg_live_host_enter_bg);
                    mTvShoppingName.setTextColor(getResources().getColor(R.color.text_color_F8E71C));
                } else {
                    mTvLiveUserAction.setText("进入直播间");
                    mTvLiveUserAction.setTextColor(Color.WHITE);
                }
                mTvShoppingName.setText(displayName);
                break;
            case 60:
                mTvLiveUserAction.setText("正在去看讲解");
                mTvLiveUserAction.setTextColor(Color.BLACK);
                mLlBg.setBackgroundResource(R.drawable.bg_live_room_chat_shopping_layout);
                // LayoutParams here is LinearLayout's, inherited by this class; the action text
                // gets an 8dp right margin.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, DeviceUtil.dipToPx(context, 8), 0);
                mTvLiveUserAction.setLayoutParams(layoutParams);
                mIvGoodsShopping.setVisibility(VISIBLE);
                mTvShoppingName.setTextColor(getColour(R.color.text_color_FF2727));
                mTvShoppingName.setText(displayName);
                marginStart = 16;
                break;
            case 16:
                mTvLiveUserAction.setText("正在去进货");
                mTvLiveUserAction.setTextColor(Color.BLACK);
                mLlBg.setBackgroundResource(R.drawable.bg_live_room_chat_shopping_layout);
                LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, 0, DeviceUtil.dipToPx(context, 8), 0);
                mTvLiveUserAction.setLayoutParams(layoutParams1);
                mIvGoodsShopping.setVisibility(VISIBLE);
                mTvShoppingName.setTextColor(getColour(R.color.text_color_FF2727));
                mTvShoppingName.setText(displayName);
                marginStart = 16;
                break;

            case 31:
                mTvLiveUserAction.setText("进入直播间");
                mTvLiveUserAction.setTextColor(Color.WHITE);
                mTvShoppingName.setTextColor(getResources().getColor(R.color.text_color_FF2727));
                mTvShoppingName.setText(displayName);
                break;
            // Any other type keeps the defaults and sets no name text.
            default:
                break;
        }
        // 名字的左边距
        LayoutParams textLayoutParams = (LayoutParams) mTvShoppingName.getLayoutParams();
        textLayoutParams.setMarginStart(ExtensionsKt.dp2px(marginStart));
        mTvShoppingName.setLayoutParams(textLayoutParams);
        mTvShoppingName.setSpanConfig(createSpanConfig(messageType, chatLive));
        // Restarting the delay means messages at 0s and 2s leave the banner up until 5s.
        if (handler.hasMessages(MESSAGE_TYPE_HIDE)) {
            handler.removeMessages(MESSAGE_TYPE_HIDE);
        }
        handler.sendEmptyMessageDelayed(MESSAGE_TYPE_HIDE, 3 * 1000);
    }

    private PUISpanTextView.SpanConfig createSpanConfig(int messageType, ChatLive chatLive) {
        PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
        // The identity badge is only looked up for types 3, 16 and 60 with a non-empty
        // buyerIdentify.
        boolean ishHaveIdentify = !TextUtils.isEmpty(chatLive.buyerIdentify)
                && (messageType == 3 || messageType == 16 || messageType == 60);
        Bitmap identifyRes = ishHaveIdentify ? LiveImageResource.getIdentifyRes(chatLive.buyerIdentify) : null;
        String levelStr = !TextUtils.isEmpty(chatLive.vipLevel) ? chatLive.vipLevel : "";
        // An ugrade of "1" replaces vipLevel as the level passed on.
        if ("1".equals(chatLive.ugrade)) {
            levelStr = chatLive.ugrade;
        }
        Integer userLevelResId = LiveImageResource.getImageRes(levelStr, chatLive.superVip);
        // A missing resource id becomes 0.
        int superVip = userLevelResId != null ? userLevelResId : 0;
        Bitmap levelRes = null;
        // The store-level bitmap is skipped for types 3 and 31 and stays null when the cache has
        // no image.
        if (messageType != 31 && messageType != 3 && !TextUtils.isEmpty(chatLive.storeLevelDescription)) {
            Bitmap bitmap = CacheMembersLevelManager.getInstance().getImage(chatLive.storeLevelDescription);
            if (bitmap != null) {
                levelRes = bitmap;
            }
        }
        int experienceLabel = 0;
        if (messageType == 3 && !TextUtils.isEmpty(chatLive.liveListRank)) {
            Integer liveListRank = LiveImageResource.getLiveListRank(chatLive.liveListRank);
            // Only a positive rank becomes the label; otherwise it stays 0.
            if (liveListRank > 0) {
                experienceLabel = liveListRank;
            }
        }

        // Absent badges go to sortSpan as null or 0.
        ExtensionsKt.sortSpan(spanConfig, identifyRes, superVip, levelRes, experienceLabel);
        return spanConfig;
    }


    /**
     * Cancels a pending hide, leaving the banner at its current visibility.
     */
    public void removeHandler(){
        if (handler != null){
            handler.removeMessages(MESSAGE_TYPE_HIDE);
        }
    }
}
