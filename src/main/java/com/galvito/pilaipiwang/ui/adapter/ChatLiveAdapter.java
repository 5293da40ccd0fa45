/*
 * Shows chat and event messages for a live room in a ListView, one row per ChatLive in the
 * caller's list. getView runs in two passes. The first pass runs only when a new row view is
 * needed: it inflates the layout for the row's view type and caches that type's child views in a
 * ViewHolder. The second pass runs on every call and binds the message to those cached views.
 * Text, follow and enter rows, and ask-explain rows, go through setContent, which adds a colored
 * user-name span and badge images. The ask-explain row's button reports the item number through
 * OnChatLiveListener.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.biz.base.utils.LiveImageResource;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.CacheMembersLevelManager;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 进场用户消息列表
 */
public class ChatLiveAdapter extends BaseAdapter {

    public static final int MESSAGE_COUNT = 15;
    private static final String TAG = "ChatLiveAdapter";
    /**
     * The constructor keeps the caller's list itself, without copying it, so the caller's changes
     * show after notifyDataSetChanged.
     */
    private ArrayList<ChatLive> data = null;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Stays null until setOnChatLiveListener is called, and the ask-explain click handler checks
     * for null before using it.
     */
    private OnChatLiveListener mOnChatLiveListener;

    public interface OnChatLiveListener {
        void onRecordExplain(String updateNum);
    }

    public ChatLiveAdapter(Context context,ArrayList<ChatLive> arrayList) {
        this.mInflater = LayoutInflater.from(context);
        this.data = arrayList;
        this.mContext = context;
    }

    public void setOnChatLiveListener(OnChatLiveListener listener) {
        this.mOnChatLiveListener = listener;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows, so getItemViewType and getView, which read data without a
        // null check, are never called for it.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only hands back a convertView made for the same view type, so the holder fields
        // filled at inflation always match the row being bound.
        return this.data.get(position).getListViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Every value from getListViewType must lie between 0 and 14, because ListView requires
        // each view type to be below this count.
        return 15;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PPLog.d(TAG, "getView:position:" + position );
        ChatLive chatLive = data.get(position);
        ViewHolder vh;
        int type = getItemViewType(position);

        // Types 0, 7 and 9 inflate a fixed layout, cache no views and are not bound in the second
        // pass.
        if (convertView == null) {
            vh = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_pp_recorder_chat_list, parent, false);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    convertView = mInflater.inflate(R.layout.item_pp_recorder_chat_list, parent, false);
                    vh.tvContent =convertView.findViewById(R.id.tv_content);
                    break;
                case 5:
                    convertView = mInflater.inflate(R.layout.item_system_hint_chat_list, parent, false);
                    vh.disableHintMsg = convertView.findViewById(R.id.disable_hint_msg);
                    break;
                case 6: //修改价格
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_price_list, parent, false);
                    initUpdatePrice(vh, convertView);
                    break;
                case 7: //添加福利包
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_send_welfare, parent, false);
                    break;
                case 8:
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_get_welfare, parent, false);
                    vh.intoname  = convertView.findViewById(R.id.pp_live_chat_user_name);
                    break;
                case 9:
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_welfare_over, parent, false);
                    break;
                case 10:
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_sell_out, parent, false);
                    vh.usrname = convertView.findViewById(R.id.tv_sell_out_goods_num);
                    break;
                case 11: //修改库存
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_update_stock, parent, false);
                    initUpdateStockView(vh, convertView);
                    break;
                case 12:  //系统消息
                    convertView = mInflater.inflate(R.layout.item_pp_live_chat_type_from_server_msg, parent, false);
                    vh.intohint = (TextView) convertView.findViewById(R.id.tv_live_msg_from_server);
                    break;
                case 13:
                    convertView = mInflater.inflate(R.layout.item_pp_ask_explain_list,parent,false);
                    vh.tvContent = convertView.findViewById(R.id.tv_content);
                    vh.mAskExplainNumTv = convertView.findViewById(R.id.tv_ask_explain_goods_number);
                    vh.mToRecordExplainTv = convertView.findViewById(R.id.tv_to_record_explain);
                    break;
                default:
                    break;
            }
            // Storing the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Types with no case here show their layout as inflated.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 13:
                setContent(chatLive,vh);
                break;
            case 5:
                String disableHint = chatLive.disableHintMsg;
                // An empty hint leaves the text a recycled row had before.
                if (!TextUtils.isEmpty(disableHint))vh.disableHintMsg.setText(disableHint);
                break;
            case 6:
                bindUpdatePrice(chatLive, vh);
                break;
            case 8:
                // For username "Ann" and coin 5 this gives "[Ann] 刚刚抢了5个金币".
                String getWelfareString = String.format("[%s] 刚刚抢了%s个金币",chatLive.getUsername(),chatLive.coin);
                Spanned spanned = StringUtil.formatColor(getWelfareString,
                        new String[]{"#F8E71C"});
                vh.intoname.setText(spanned);
                break;
            case 10:
                vh.usrname.setText(chatLive.getUsername());
                break;
            case 11:
                bindUpdateStockMsg(chatLive, vh);
                break;
            case 12: //系统消息
                showFromServerMsg(chatLive, vh);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 处理系统消息 显示
     * @param chatLive
     * @param vh
     */
    private void showFromServerMsg(ChatLive chatLive, ViewHolder vh) {
        String fromServerMsg = chatLive.getContent();
        // As with the hint rows, empty content keeps the recycled row's old text.
        if (!TextUtils.isEmpty(fromServerMsg))vh.intohint.setText(fromServerMsg);
    }

    /**
     * Price rows and stock rows both keep their text view in intohint, which bindUpdatePrice and
     * bindUpdateStockMsg both rely on.
     */
    private void initUpdatePrice(ViewHolder vh, View convertView) {
        vh.intohint = (TextView) convertView.findViewById(R.id.pp_live_chat_into_hint);
    }


    private void initUpdateStockView(ViewHolder vh, View convertView) {
        vh.intohint = (TextView) convertView.findViewById(R.id.tv_update_stock_num);
    }

    /**
     * 处理修改价格消息的显示
     * @param chatLive
     * @param vh
     */
    private void bindUpdatePrice(ChatLive chatLive, ViewHolder vh) {
        String newPrice = chatLive.updatePrice;
        String newPriceItem = chatLive.updateNum;
        // Both values must be non-empty, or the text is not set. For example, updateNum "3" and
        // updatePrice "9.9" give "主播将[3]号商品的价格修改为[9.9]元".
        if (!TextUtils.isEmpty(newPrice) && !TextUtils.isEmpty(newPriceItem)) {
            String msg = String.format("主播将[%s]号商品的价格修改为[%s]元", newPriceItem, newPrice);
            vh.intohint.setText(StringUtil.formatColor(msg,
                    new String[]{"#FFEE00"}));
        }
    }


    /**
     * 处理修改库存消息
     * @param chatLive
     * @param vh
     */
    private void bindUpdateStockMsg(ChatLive chatLive, ViewHolder vh) {
        // Nothing is set if the message is null or the layout had no tv_update_stock_num view.
        if(!(chatLive == null || vh.intohint == null)) {
            String msg = String.format("[%s] %s", chatLive.userName, chatLive.getContent());
            vh.intohint.setText(StringUtil.formatColor(msg,
                    new String[]{"#F8E71C"}));
        }
    }

    /**
     * Picks the text and the name span from the message's own getType, not from its list view
     * type. It then hands the span config and the badges to sortSpan and applies the result to
     * tvContent.
     */
    private void setContent(ChatLive chatLive, ViewHolder vh) {
        PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
        switch (chatLive.getType()) {
            case 1:
                //文本
                vh.tvContent.setText(chatLive.getContent());
                spanConfig.addSpan( chatLive.getUsername() + "：",
                        mContext.getResources().getColor(R.color.color_FF48B0), 0);
                break;
            case 2:
                vh.tvContent.setTextColor(mContext.getResources().getColor(R.color.color_FF00F9));
                vh.tvContent.setText("关注了直播");
                spanConfig.addSpan(chatLive.getUsername()+ " ",
                        mContext.getResources().getColor(R.color.color_FF00F9), 0);
                break;
            case 3:
            case 4:
                String enterLiving = "进入直播间";
                String color = "#EDFF00";
                // colorName must be a string Color.parseColor accepts, such as "#RRGGBB", because
                // an unparsable value throws IllegalArgumentException.
                if (!TextUtils.isEmpty(chatLive.colorName)) {
                    color = chatLive.colorName;
                }
                vh.tvContent.setTextColor(Color.parseColor(color));
                vh.tvContent.setText(enterLiving);
                spanConfig.addSpan(chatLive.getUsername(),Color.parseColor(color), 0);
                break;
            // Uses mAskExplainNumTv and mToRecordExplainTv, which are only cached for view type
            // 13, so these messages must use that view type.
            case 67:
                vh.mAskExplainNumTv.setText(String.format("%s号",chatLive.updateNum));
                // Each bind puts a new listener in place of the old one, and it captures this
                // message, so a recycled row reports its own updateNum.
                vh.mToRecordExplainTv.setOnClickListener(view -> {
                    String item = chatLive.updateNum;
                    if (mOnChatLiveListener != null && !TextUtils.isEmpty(item)) {
                        if (!ButtonClickUtils.isFastDoubleClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        mOnChatLiveListener.onRecordExplain(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                spanConfig.addSpan(chatLive.getUsername()+"：",
                        mContext.getResources().getColor(R.color.color_FF48B0), 0);
                break;
            default:
                break;
        }
        // The badge inputs are computed below; null or empty source fields lead to a null bitmap
        // or a zero id.
        String vipLevel = chatLive.vipLevel;
        String ugrade = chatLive.ugrade;
        String buyerIdentify = chatLive.buyerIdentify;
        String storeLevelDesc = chatLive.storeLevelDescription;
        vipLevel = TextUtils.isEmpty(vipLevel)?"":vipLevel;
        // ugrade "1" stays "1"; any other ugrade is replaced by vipLevel. For example, ugrade "2"
        // with vipLevel "3" gives "3", and a null vipLevel gives "".
        ugrade = ("1".equals(ugrade))?ugrade:vipLevel;
        Bitmap roleIdentify = TextUtils.isEmpty(buyerIdentify)
                ?null:LiveImageResource.getIdentifyRes(buyerIdentify);
        Integer levelRes = LiveImageResource.getImageRes(ugrade, chatLive.superVip);
        // A null lookup result becomes 0.
        int levelResId = levelRes==null?0:levelRes;
        Bitmap memberLevel = !TextUtils.isEmpty(storeLevelDesc)?CacheMembersLevelManager.getInstance().getImage(chatLive.storeLevelDescription):null;

        int liveListRank = 0;
        if (!TextUtils.isEmpty(chatLive.liveListRank)) {
            liveListRank = LiveImageResource.getLiveListRank(chatLive.liveListRank);
            // A negative rank from the lookup is clamped to 0.
            liveListRank = liveListRank>0?liveListRank:0;
        }
        ExtensionsKt.sortSpan(spanConfig,roleIdentify,levelResId,memberLevel,liveListRank);
        vh.tvContent.setSpanConfig(spanConfig);
    }


    /**
     * Only the fields cached for a row's view type are non-null; the rest stay null for that row.
     */
    private class ViewHolder {
        public TextView followhint;
        public TextView intohint;
        public TextView intoname;
        public TextView content;
        public TextView usrname;
        public TextView disableHintMsg;
        public ImageView levelIcon;
        public ImageView ivBuyerIdentify;
        public PUISpanTextView tvContent;
        public TextView mAskExplainNumTv;
        public TextView mToRecordExplainTv;
    }
}
