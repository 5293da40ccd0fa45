/*
 * Shows a bottom-anchored dialog, sized to the display, that lists a live room's goods and lets
 * the host search them, highlight one as the room's top goods, change a price or stock, record an
 * explain video, delete a goods or change its serial number. Opening the dialog posts a delayed
 * handler message that runs either the first-page load or a search; pull-down reloads page one and
 * scrolling to the end appends the next page. Every path edits the shared list mData and then
 * notifies the adapter, and the isLoading flag keeps page loads from overlapping. Results reach
 * the host through OnSelectedGoodsListener, and the punishment bean can block recommending, price
 * edits and recording.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.LiveSale;
import com.galvito.pilaipiwang.model.live.Flag;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveGoodsCount;
import com.galvito.pilaipiwang.model.live.LivePunishmentBean;
import com.galvito.pilaipiwang.model.live.ModifyGoodsSortModel;
import com.galvito.pilaipiwang.model.live.TopmostGoods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.goods.GetGoodVideoStepDialog;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.base.model.ActivityInfoModel;
import com.sydato.app.biz.base.widget.popup.PPOperateListPopup;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.KeyboardUtil;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.net.CmdApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubles as its own dismiss, cancel and click listener, so the constructor and initViews register
 * this same instance for all three.
 */
public class HignLightGoodsDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * Handler message code that runs loadData; show() posts it with a 300 ms delay.
     */
    private static final int LOAD_DATA = 1;
    /**
     * Expected page length; a returned page of exactly this size keeps load-more on, and anything
     * shorter, or null, marks the list end.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds the GoodsAdapter created in initViews, so it is null until the constructor has called
     * initViews.
     */
    private BaseAdapter adapter;

    private Context mContext;
    private OnSelectedGoodsListener mListener;
    private EditText mEditSearchNum;
    private CheckBox mCheckbox;
    private PPListView listView;

    /**
     * Backing list for the adapter; a first-page load may put one synthesized top goods in front
     * of the server's page, and refresh, search, delete and serial updates all edit it in place.
     */
    private ArrayList<Goods> mData = new ArrayList<>();
    /**
     * Page number for the next loadMoreData call; loadData requests page 1 and sets it to 2 once a
     * non-empty page arrives, and each successful load-more then adds 1.
     */
    private int mCurrentPage;
    private String mRoomId;
    private Live mLive;


    /**
     * Wrapper type, so it is null until show() or the checkbox sets it; it is passed to both page
     * requests to filter out goods that are not on shelf.
     */
    private Boolean isSellOut;
    /**
     * Set by loadData and loadMoreData before a request and cleared in their callbacks, so a
     * second pull or scroll during a request returns at once.
     */
    private boolean isLoading;
    private PPOperateListPopup mOperateListPopup;
    private GetGoodVideoStepDialog mVideoStepDialog;
    /**
     * 更新商品--删除下架
     */
    public static final int UPDATE_PUT_AWAY = 1;//上架
    /**
     * Type codes for refreshGoodsData; each one picks how the matching row in mData is changed.
     */
    public static final int UPDATE_SOLD_OUT = 2;//售罄
    public static final int UPDATE_DELETE = 3;//删除
    public static final int UPDATE_EDIT = 4;//编辑
    /**
     * Handler message code that runs searchGoodsList; posted by show(String) after the search box
     * is filled.
     */
    private static final int MSG_SEARCH = 2;

    /**
     * Created while the dialog is built, so it uses the looper of the constructing thread;
     * returning false lets Handler fall through to its own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    loadData();
                    break;
                case MSG_SEARCH:
                    searchGoodsList();
                    break;

            }
            return false;
        }
    });
    private LiveServerApi mLiveServerApi;
    private GoodsServerApi mGoodsServerApi;
    /**
     * One request executor shared by every batched call in this dialog: top-goods updates, goods
     * detail, page loads, serial changes and deletes.
     */
    private PPRequest mRequest;
    /**
     * Progress dialog shown only around the serial-number change and delete requests.
     */
    private ExProgressDialog mDialog;
    /**
     * Restrictions checked before recommending, editing a price and recording; when the matching
     * flag is set, its tip is shown instead of running the action.
     */
    private LivePunishmentBean mLivePunishmentBean;

    /**
     * The layout is set before initViews so its findViewById calls can resolve; live must not be
     * null because its room id is read at once.
     */
    public HignLightGoodsDialog(Context context, Live live, LivePunishmentBean livePunishmentBean) {
        super(context, R.style.newStyleDialogTheme);
        setContentView(R.layout.dialog_hign_light_goods);
        mContext = context;
        mLive = live;
        mRoomId = live.getRoomID();
        mLiveServerApi = new LiveServerApi(mContext);
        mGoodsServerApi = new GoodsServerApi(mContext);

        mRequest = new PPRequest();
        mDialog = new ExProgressDialog(context);
        mLivePunishmentBean = livePunishmentBean;
        mDialog.setMessage("加载中...");

        initViews();
        initDialog();
        setOnCancelListener(this);
        setOnDismissListener(this);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key dismisses the dialog, and returning false still lets the default
                // key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dismiss();
                return false;
            }
        });

    }

    /**
     * Replaces the restriction bean so later clicks check the newest limits; rows already bound
     * need no refresh because the bean is read at click time.
     */
    public void setLivePunishmentBean(LivePunishmentBean livePunishmentBean) {
        mLivePunishmentBean = livePunishmentBean;
    }

    /**
     * Restores the on-shelf-only choice from the preference key each time the dialog opens, so the
     * checkbox and isSellOut match what the next page load sends.
     */
    @Override
    public void show() {
        super.show();
        boolean isSellOutNoShow = SPUtils.getBoolean("CACHE_LIVE_IS_NO_SELLOUT", false);
        if (mCheckbox != null) {
            mCheckbox.setChecked(isSellOutNoShow);
        }
        isSellOut = isSellOutNoShow;
        // The 300 ms delay lets the window show before the load starts; the message reaches
        // loadData through mHandler.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 300);
    }

    /**
     * Same restore as show(), but fills the search box and posts a search, so the list shows
     * search results instead of the first page.
     */
    public void show(String goodsNum) {
        super.show();
        boolean isSellOutNoShow = SPUtils.getBoolean("CACHE_LIVE_IS_NO_SELLOUT", false);
        if (mCheckbox != null) {
            mCheckbox.setChecked(isSellOutNoShow);
        }
        isSellOut = isSellOutNoShow;
        mEditSearchNum.setText(goodsNum);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 300);
    }

    /**
     * Keeps one listener; a later call replaces it, and many actions, including recording, only
     * run while a listener is set.
     */
    public void AddOnSelectedGoodsListener(OnSelectedGoodsListener listener) {
        mListener = listener;
    }


    /**
     * Stretches the window to the full display size, anchors it at the bottom with its slide
     * animation, and pans rather than resizes when the keyboard opens; onWindowAttributesChanged
     * applies the edited params.
     */
    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = point.x; // 宽度
        lp.height = point.y; // 高度
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        onWindowAttributesChanged(lp);
    }

    //搜索推荐商品
    private void searchGoodsForNum(String num) {
        // The response is read under the key "11529"; an empty result only toasts and leaves the
        // current list, while a hit replaces mData and marks the list end because a search is not
        // paged. An error response changes nothing.
        if (mGoodsServerApi != null) {
            ServerValue param = LiveServerApi.createParam11529
                    (mLive.getRoomID(), num);
            mGoodsServerApi.jointRequest(mGoodsServerApi.getMemberUrl(), param,
                    new ApiListener<ParseJson>() {
                        @Override
                        public void onResponse(ApiResponse<ParseJson> response) {
                            if (!response.hasError()) {
                                ParseJson parseJson = response.get();
                                ArrayList<Goods> goodses = (ArrayList<Goods>)
                                        parseJson.get("11529", new TypeToken<ArrayList<Goods>>() {
                                        }.getType());
                                if (goodses == null || goodses.size() == 0) {
                                    PPToast.show("没有搜索到合适的商品，请重新输入");
                                } else {
                                    mData.clear();
                                    mData.addAll(goodses);
                                    adapter.notifyDataSetChanged();
                                    //如果没有更多，就显示已经加载到底部
                                    listView.showLoadEnd();
                                }
                            }
                        }
                    });
        }
    }
    /**
     * 设置热销商品
     */
    private void modifyTopGoodsNoIm(Goods goods) {
        // Sends the room-top parameters again with a command parameter in one batch, so a top
        // goods whose serial just changed is republished with the new number; the response is
        // ignored.
        if (goods == null) {
            return;
        }

        User user = AccountManager.getInstance().getUser();
        PPParamSet.Param param = LiveServerApi.createCmd11525
                (user, mLive.getRoomID(), goods.getGoodsdId());

        PPParamSet.JavaParam goodsToRoomTop = createGoodsToRoomTop(goods);

        mRequest.excute(new PPParamSet(param, goodsToRoomTop), ppResponse -> {
        });
    }

    /**
     * 推荐高亮商品
     *
     * @param goods
     */
    private void highGoods(Goods goods) {
        if (goods == null) {
            PPToast.show("请选择一个高亮商品");
            return;
        }
        // The listener hears the choice before the request is sent, and the dialog dismisses right
        // away, so only a failure toast can follow.
        if (mListener != null) {
            mListener.onSelect(goods);
        }

        PPParamSet.JavaParam javaParam = createGoodsToRoomTop(goods);
        mRequest.excute(new PPParamSet(javaParam), ppResponse -> {
            if (ppResponse.hasException()) {
                ExtensionsKt.toast(ppResponse.getHeadExceptionMsg());
            }
        });
        dismiss();
    }

    private PPParamSet.JavaParam createGoodsToRoomTop(Goods goods) {
        // Builds the room-top request from the goods' 180 image, serial number and id, plus the
        // live's store and room, with status "0".
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.SET_GOODS_TO_ROOM_TOP, Flag.class);
        javaParam.put("goodsImage", goods.getImageSpec180());
        javaParam.put("serialNumber", goods.getGoodsNum());
        javaParam.put("goodsId", goods.getGoodsdId());
        javaParam.put("storeId", mLive.getStoreID());
        javaParam.put("roomId", mLive.getRoomID());
        javaParam.put("status", "0");

        // storeId is first taken from the live and then replaced by the logged-in account's store
        // when one exists, so the account store wins.
        Store store = AccountManager.getInstance().getStore();
        if (store != null) {
            javaParam.put("storeId", store.getStoreId());
        }
        return javaParam;
    }


    /**
     * Lets the host handle the add-goods button; this dialog does not set a listener on it itself.
     */
    public void setOnAddLiveListener(View.OnClickListener lis) {
        findViewById(R.id.live_push_add_goods).setOnClickListener(lis);
    }

    /**
     * Shared by the search button, the keyboard search action and the MSG_SEARCH message; an empty
     * key only toasts, while a non-empty one logs the event, searches and hides the keyboard.
     */
    private void searchGoodsList() {
        String key = mEditSearchNum.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            //"搜索商品"
            SensorsDataUtil.taskPushLiveOperation("搜索商品");
            searchGoodsForNum(key);
            KeyboardUtil.hideKeyboard(mContext, mEditSearchNum);
        } else {
            PPToast.show("请输入序号、货号或名称");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_goods:
                searchGoodsList();
                break;
            case R.id.view_click:
                dismiss();
                break;
            case R.id.auto_recommend_checkbox:
                // The checkbox's new state is saved to the same preference key that show() reads,
                // so the choice survives reopening, and reloadData then refetches with the new
                // filter.
                isSellOut = mCheckbox.isChecked();
                if (isSellOut != null && isSellOut) {
                    SPUtils.setBoolean("CACHE_LIVE_IS_NO_SELLOUT", true);
                    PPToast.show("仅显示上架中的商品");
                } else {
                    SPUtils.setBoolean("CACHE_LIVE_IS_NO_SELLOUT", false);
                    PPToast.show("显示全部商品");
                }
                reloadData();
                break;
        }
        // Every click path, including the checkbox, reaches this tracking call because no case
        // returns early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hands the reload to the list view's refresh.
     */
    public void reloadData() {
        listView.refresh();
    }

    /**
     * Each case acts on the first goods whose id matches and then stops; an empty id or an unknown
     * type leaves the list unchanged. Put-away and sold-out only flip ifShow to "1" or "0", delete
     * drops the row, and edit refetches details.
     */
    public void refreshGoodsData(int type, String goodsId) {
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        switch (type) {
            case UPDATE_PUT_AWAY:
                for (int i = 0; i < mData.size(); i++) {
                    Goods goods = mData.get(i);
                    if (goodsId.equals(goods.getGoodsdId())) {
                        goods.setIfShow("1");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case UPDATE_SOLD_OUT: {
                for (int i = 0; i < mData.size(); i++) {
                    Goods goods = mData.get(i);
                    if (goodsId.equals(goods.getGoodsdId())) {
                        goods.setIfShow("0");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case UPDATE_DELETE: {
                for (int i = 0; i < mData.size(); i++) {
                    Goods goods = mData.get(i);
                    if (goodsId.equals(goods.getGoodsdId())) {
                        mData.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case UPDATE_EDIT: {
                for (int i = 0; i < mData.size(); i++) {
                    Goods goods = mData.get(i);
                    if (goodsId.equals(goods.getGoodsdId())) {
                        //编辑后商品信息变化 需要重新加载数据 根据商品id 查询最新商品数据
                        loadGoodsDetail(mData.get(i));
                        break;
                    }
                }
            }
            break;
        }

    }

    /**
     * Dismiss and cancel both route back to dismiss(), so closing by any means runs the same path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    /**
     * Row holder bound to one inflated item view; views and click listeners are wired once in
     * bindConvertView, and each bind stores the current goods in view tags so onClick always reads
     * the row's present data.
     */
    class ViewHolder extends BaseViewHolder<Goods> implements
            View.OnClickListener {

        private View goodsLayout;
        private PUIRoundImageView logo;
        private TextView desc;
        private TextView price;
        private TextView discount;
        private PUIRoundTextView recommend;
        private PUIRoundTextView tvUpdatePrice;
        private PUIRoundTextView num;
        private PUIRoundTextView ivStartRecord;
        private PUIRoundImageView viewBg;
        private ImageView ivVideo;
        private ImageView imgSellOut;
        private ImageView ivExplain;
        private TextView mMoreOperateTv;
        private TextView mTvGoodsCode;
        private FlowLayout mServiceTagContainer;
        private View explainLayout;
        private View root;

        @Override
        public void bindConvertView(View convertView, int position) {
            // Looked up once per inflated view; GoodsAdapter keeps the holder in the view's tag so
            // recycled rows skip these lookups.
            root = convertView.findViewById(R.id.root);

            explainLayout = convertView.findViewById(R.id.ll_explain);
            ivExplain = convertView.findViewById(R.id.iv_explain);
            logo = convertView.findViewById(R.id.logo);
            desc = convertView.findViewById(R.id.desc);
            price = convertView.findViewById(R.id.price);
            num = convertView.findViewById(R.id.pp_live_high_light_info_num);
            discount = convertView.findViewById(R.id.pp_live_play_discount_price);
            goodsLayout = convertView.findViewById(R.id.goods_layout);

            recommend = convertView.findViewById(R.id.high_goods_push);
            tvUpdatePrice = convertView.findViewById(R.id.high_goods_update_price);
            mMoreOperateTv = convertView.findViewById(R.id.tv_more_operate);
            imgSellOut = convertView.findViewById(R.id.img_goods_sell_out);

            ivStartRecord = convertView.findViewById(R.id.iv_start_record_live_goods_video);
            viewBg = convertView.findViewById(R.id.view_bg);
            ivVideo = convertView.findViewById(R.id.goods_play_video);
            mTvGoodsCode = convertView.findViewById(R.id.tv_goods_code);

            // Each button points to this holder's onClick, which reads the goods from the clicked
            // view's tag rather than a field.
            recommend.setOnClickListener(this);
            tvUpdatePrice.setOnClickListener(this);
            ivStartRecord.setOnClickListener(this);
            goodsLayout.setOnClickListener(this);
            mServiceTagContainer = convertView.findViewById(R.id.fl_service_container);

        }

        @Override
        public void bindValue(Goods data, int position) {

            // These tags are what onClick casts back to Goods, so every clickable view must be
            // tagged on each bind or a recycled row would act on old goods.
            tvUpdatePrice.setTag(data);
            recommend.setTag(data);
            ivStartRecord.setTag(data);
            // Formatting with "%s" turns a null goods number into the text "null" instead of
            // throwing.
            String snum = String.format("%s", data.getGoodsNum());
            // With no image URL the pending Picasso request for this recycled view is cancelled,
            // so an older row's image cannot land after the placeholder is set.
            if (!TextUtils.isEmpty(data.getImageSpec180())) {
                Picasso.with(mContext.getApplicationContext())
                        .load(data.getImageSpec180()).placeholder(R.drawable.default_image_pp)
                        .into(logo);
            } else {
                Picasso.with(mContext.getApplicationContext()).cancelRequest(logo);
                logo.setImageResource(R.drawable.default_image_pp);
            }
            desc.setText(data.getDescription());
            if (!TextUtils.isEmpty(data.getCode())) {
                mTvGoodsCode.setVisibility(View.VISIBLE);
                mTvGoodsCode.setText(String.format("货号：%s", data.getCode()));
            } else {
                mTvGoodsCode.setVisibility(View.GONE);
            }
            //设置价格，有活动时显示划线原价
            if (ArrayUtil.isEmpty(data.activityInfo)) {
                discount.setVisibility(View.GONE);
                price.setText(data.getPrice());
            } else {
                discount.setVisibility(View.VISIBLE);
                // Only the first activity entry is used: its discount price becomes the main
                // price, and the normal price is shown struck through beside it.
                ActivityInfoModel activityInfoModel = data.activityInfo.get(0);
                price.setText(activityInfoModel.getDiscountPrice());
                discount.setText(data.getPrice());
                Paint paint = discount.getPaint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                discount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            num.setText(snum);
            goodsLayout.setTag(data);

            // Made visible on every bind because the sold-out branch may hide it, and a recycled
            // view would otherwise keep it hidden.
            tvUpdatePrice.setVisibility(View.VISIBLE);
            // Sold-out rows grey the text, hide recommend and recording, and relabel the price
            // button to the stock label, which onClick reads to call onUpdateStock instead of
            // opening the price dialog.
            if (data.isSoldOut()) {
                imgSellOut.setVisibility(View.VISIBLE);
                recommend.setVisibility(View.GONE);
                recommend.setTextColor(mContext.getResources().getColor(R.color.text_color_666666));
                recommend.setEnabled(false);
                desc.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                price.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                viewBg.setVisibility(View.VISIBLE);//显示售罄的背景
                tvUpdatePrice.setText("修改库存");
                ivVideo.setVisibility(View.GONE);
                tvUpdatePrice.setPrimaryColor(ContextCompat.getColor(mContext,R.color.color_FF4800));
                tvUpdatePrice.setSecondaryColor(ContextCompat.getColor(mContext,R.color.color_FF6301));
                ivStartRecord.setVisibility(View.GONE);//已经售罄不需要进行录制讲解视频
                num.setPrimaryColor(ContextCompat.getColor(mContext,R.color.color_E1E1E1));
                num.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                // For sold-out goods whose add source is 7 and that are shown, the stock button is
                // hidden too.
                if (data.getAddSoure() == 7 && data.isShow()) {
                    tvUpdatePrice.setVisibility(View.GONE);
                }
            } else {
                // On-shelf rows undo every sold-out change, since the view may have last shown a
                // sold-out goods.
                num.setPrimaryColor(ContextCompat.getColor(mContext,R.color.color_80000000));
                num.setTextColor(mContext.getResources().getColor(R.color.white));
                //"上架中"
                imgSellOut.setVisibility(View.GONE);//不显示售罄图片和背景
                recommend.setVisibility(View.VISIBLE);
                viewBg.setVisibility(View.GONE);//隐藏售罄的背景
                ivStartRecord.setVisibility(View.VISIBLE);//上架中需要进行录制讲解视频
                recommend.setVisibility(View.VISIBLE);
                recommend.setTextColor(mContext.getResources().getColor(R.color.white));
                recommend.setEnabled(true);
                desc.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                price.setTextColor(mContext.getResources().getColor(R.color.bg_color_FF4B66));
                // This label is what onClick compares against, so changing the text changes which
                // action the button runs.
                tvUpdatePrice.setText("改价");
                tvUpdatePrice.setPrimaryColor(ContextCompat.getColor(mContext,R.color.text_color_FFA02C));
                tvUpdatePrice.setSecondaryColor(ContextCompat.getColor(mContext,R.color.color_F5A623));

            }
            //设置播放视频
            if (TextUtils.isEmpty(data.getVideoUrl())) {
                ivVideo.setVisibility(View.GONE);
            } else {
                ivVideo.setVisibility(View.VISIBLE);
            }
            // The record button's width share depends on its label: 1 for re-record and 1.2 for
            // first recording when the parent is a LinearLayout.
            ViewGroup.LayoutParams layoutParams = ivStartRecord.getLayoutParams();

            // An existing explain video switches the button to the outlined re-record label;
            // onClick and setVideoDialog branch on this exact text.
            if (!TextUtils.isEmpty(data.getExplainVideoUrl())) {
                //"重录"
                ivStartRecord.setText("重录");
                ivStartRecord.setPrimaryColor(ContextCompat.getColor(mContext,R.color.white));
                ivStartRecord.setSecondaryColor(ContextCompat.getColor(mContext,R.color.white));
                ivStartRecord.setBorderWidth(1);
                ivStartRecord.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF4800));
                ivStartRecord.setTextColor(mContext.getResources().getColor(R.color.color_FF4800));

                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).weight = 1;
                }
            } else {
                //"录讲解"
                ivStartRecord.setText("录讲解");
                ivStartRecord.setPrimaryColor(ContextCompat.getColor(mContext,R.color.color_FF4800));
                ivStartRecord.setSecondaryColor(ContextCompat.getColor(mContext,R.color.color_FF6301));
                ivStartRecord.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                if (layoutParams instanceof LinearLayout.LayoutParams) {

                    ((LinearLayout.LayoutParams) layoutParams).weight = 1.2f;
                }

            }

            // The explain indicator's background is cast to AnimationDrawable, so the layout must
            // give it an animation-list; it is stopped first so a recycled row never keeps
            // animating.
            AnimationDrawable drawable = (AnimationDrawable) ivExplain.getBackground();
            if (drawable.isRunning()) {
                drawable.stop();
            }
            // Top goods get a tinted row, and the explain animation runs only when their status is
            // "1"; other rows get a white background and hide the indicator.
            if (data.isTop()) {
                root.setBackgroundColor(ExtensionsKt.getColour(R.color.color_FFEFEA));
                if ("1".equals(data.getStatus())) {
                    explainLayout.setVisibility(View.VISIBLE);
                    drawable.start();
                } else {
                    explainLayout.setVisibility(View.GONE);
                }
            } else {
                root.setBackgroundColor(ExtensionsKt.getColour(R.color.white));
                explainLayout.setVisibility(View.GONE);

            }
            // Tags are cleared and rebuilt on every bind, one wrap-content tag view per feature
            // service; an empty or null list hides the container.
            List<StoreFeatureServiceBean> featureServiceList = data.getFeatureServiceList();
            if (featureServiceList != null && featureServiceList.size() > 0) {
                mServiceTagContainer.setVisibility(View.VISIBLE);
                mServiceTagContainer.removeAllViews();
                for (StoreFeatureServiceBean bean : featureServiceList) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mServiceTagContainer.addView(generateTagView(bean.getServiceName()), params);
                }
            } else {
                mServiceTagContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Makes one rounded tag: 3 dp corners, 10 sp text, and 3 dp by 1 dp padding, all converted
         * to pixels with the current display density.
         */
        private View generateTagView(String tag) {
            PUIRoundTextView view = new PUIRoundTextView(mContext);
            view.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3));
            view.setText(tag);
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00));
            view.setRadius(DeviceUtil.dipToPx(mContext, 3));
            view.setTextSize(10);
            int patdingHor = DeviceUtil.dipToPx(mContext, 3);
            int paddingVer = DeviceUtil.dipToPx(mContext, 1);
            view.setPadding(patdingHor, paddingVer, patdingHor, paddingVer);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The goods comes from the clicked view's tag set in bindValue, so the cast depends on
            // the tag always being a Goods.
            Goods goods = (Goods) v.getTag();
            switch (v.getId()) {
                case R.id.goods_layout:
                    //"商品列表-进入商品编辑商品编辑
                    PRouter.build("/goods/edit").withString("goodsId", goods.getGoodsdId()).navigation();
                    break;
                case R.id.high_goods_push:
                    // Each early return below tracks the click itself because returning skips the
                    // tracking call at the end of onClick.
                    if (mLivePunishmentBean != null && mLivePunishmentBean.punishTypeLimit != null) {
                        if (mLivePunishmentBean.punishTypeLimit.recommend) {
                            PPToast.show(mLivePunishmentBean.tip);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    highGoods(goods);
                    break;
                //改价/修改库存
                case R.id.high_goods_update_price:
                    if (v instanceof TextView) {
                        String text = ((TextView) v).getText().toString();
                        // The stock label bypasses the price limits and only forwards the goods to
                        // the listener.
                        if (!TextUtils.isEmpty(text) && text.equals("修改库存")) {
                            if (mListener != null) {
                                mListener.onUpdateStock(goods);
                            }
                            break;
                        }
                        if (mLivePunishmentBean != null && mLivePunishmentBean.punishTypeLimit != null) {
                            if (mLivePunishmentBean.punishTypeLimit.editPrice) {
                                PPToast.show(mLivePunishmentBean.tip);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        }
                        // A live of type 2 cannot change prices, so a hint is shown instead of the
                        // price dialog.
                        if (mLive != null && mLive.getType() == 2) {
                            PPToast.show(getContext().getString(R.string.live_forbid_hint));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // This dialog closes before the price dialog opens; when the price is
                        // saved the goods is updated and its row replaced only if a listener is
                        // set.
                        dismiss();
                        LiveUpdatePriceDialog priceDialog = new LiveUpdatePriceDialog(getContext(), goods);
                        priceDialog.setOnUpdateGoodsPriceListener(new LiveUpdatePriceDialog.OnUpdateGoodsPriceListener() {
                            @Override
                            public void onUpdatePriceSuccess(String price) {
                                //"修改价格"
                                SensorsDataUtil.taskPushLiveOperation("改价");
                                if (mListener != null) {
                                    // The new price is written to both the pack and retail price,
                                    // so getPrice falls back to it when there is no spring sale
                                    // price.
                                    goods.setPackPrice(price);
                                    goods.setRetailPrice(price);
                                    removeOldDataAddNewGoods(goods, goods.getGoodsdId(), goods.getGoodsNum());
                                }
                            }
                        });
                        priceDialog.show();
                    }
                    break;
                //录制讲解
                case R.id.iv_start_record_live_goods_video:
                    if (mLivePunishmentBean != null && mLivePunishmentBean.punishTypeLimit != null) {
                        if (mLivePunishmentBean.punishTypeLimit.recordExplain) {
                            PPToast.show(mLivePunishmentBean.tip);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    User user = AccountManager.getInstance().getUser();
                    if (user == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Re-recording shows the guide dialog and bumps a cached counter until the
                    // counter equals 5; from then on it goes straight to recording. First
                    // recording never shows the guide.
                    if ("重录".equals(((TextView) v).getText().toString())) {
                        int step = PPCache.getInt("KEY_GET_GOOD_VIDEO_STEP_DIALOG");
                        if (step == 5) {//引导弹窗展示5次后不再展示
                            startRecordLiveGoodsVideo(v, goods, user);
                        } else {
                            showGetGoodVideoStepDialog(v, goods, user);
                            step++;
                            PPCache.set("KEY_GET_GOOD_VIDEO_STEP_DIALOG", step);
                        }
                    } else {
                        startRecordLiveGoodsVideo(v, goods, user);
                    }

                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Fetches the goods by id and copies only the description and both prices into the same object
     * held in mData, so the row updates in place without reordering.
     */
    private void loadGoodsDetail(Goods goods) {
        if (goods == null) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        PPParamSet.PhpParam param = GoodsServerApi.requestParamSet1001(user, goods.getGoodsdId());
        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet, response -> {
            if (!response.hasException()) {
                Goods good = (Goods) response.getData("1001");
                if (good != null) {
                    //修改数据
                    goods.setDescription(good.getDescription());
                    goods.setPackPrice(good.getPackPrice());
                    goods.setRetailPrice(good.getRetailPrice());
                    notifyDataSetChanged();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        User user = AccountManager.getInstance().getUser();

        if (isLoading) {
            return;
        }
        if (!isLoading) {
            isLoading = true;
        }
        if (user == null) {
            return;
        }

        // A full load always restarts at page 1, and loadMoreData continues from the value set in
        // the callback.
        mCurrentPage = 1;
        PPParamSet paramSet = new PPParamSet();
        PPParamSet.PhpParam param = LiveServerApi.createLiveGoodsParamJava
                (user, mCurrentPage, mRoomId, isSellOut);
        PPParamSet.PhpParam param2 = LiveServerApi.createLiveGoodsCountJava(mRoomId);
        PPParamSet.JavaParam param1 = LiveServerApi.createLiveRoomTopmostGoods(mRoomId);
        paramSet.addParam(param);
        paramSet.addParam(param2);
        paramSet.addParam(param1);
        mRequest.excute(paramSet, response -> {
            listView.onRefreshComplete();
            isLoading = false;
            if (response.getErrorException(param.getTag()) != null) {
                PPToast.show(response.getErrorException(param.getTag()).getMessage());
                return;
            }

            // reset something
            mEditSearchNum.setText("");
            mData.clear();
            //高亮商品列表
            ArrayList<Goods> recommendGoods = (ArrayList<Goods>) response.getData("11501");
            // The top goods is merged only when the page is non-empty. If its id matches the first
            // goods, that row is flagged; otherwise a goods built from the topmost fields is put
            // in front. Example: top id A and a first row B give [A, B, ...], so 21 rows for a
            // 20-row page.
            if (recommendGoods != null && recommendGoods.size() != 0) {
                TopmostGoods topmostGoods = (TopmostGoods) response.getData(JavaUrl.GET_LIVE_ROOM_TOPMOST_GOODS);
                //"我是热销商品"
                if (topmostGoods != null && !TextUtils.isEmpty(topmostGoods.getGoodsId())) {
                    Goods topMostGoods = recommendGoods.get(0);

                    if (topmostGoods.getGoodsId().equals(topMostGoods.getGoodsdId())) {
                        topMostGoods.setTop(true);
                        topMostGoods.setStatus(topmostGoods.getStatus());
                    } else {
                        //"我是不存在推荐列表中的热销商品"
                        Goods goods = new Goods();
                        goods.setTop(true);
                        goods.setStatus(topmostGoods.getStatus());
                        goods.setGoodsdId(topmostGoods.getGoodsId());
                        goods.setGoodsNum(topmostGoods.getSerialNumber());
                        goods.setDefaultImage(new GoodsImage(topmostGoods.getGoodsImage()));
                        goods.setDescription(topmostGoods.getGoodsName());
                        goods.setRetailPrice(topmostGoods.getRetailPrice());
                        goods.setPackPrice(topmostGoods.getPackPrice());
                        goods.setExplainVideoUrl(topmostGoods.getExplainVideoUrl());
                        goods.setGoodsSpec(topmostGoods.getSpecList());
                        goods.setStoreId(mLive.getStoreID());
                        goods.setVideoSource(topmostGoods.getVideoSource());
                        goods.setCode(topmostGoods.getCode());
                        goods.setFeatureServiceList(topmostGoods.getFeatureServiceList());
                        goods.setActivityInfo(topmostGoods.getActivityInfo());
                        mData.add(goods);
                    }
                }
                mData.addAll(recommendGoods);
                // Page 2 is the next page because page 1 just arrived; an empty first page leaves
                // it at 1.
                mCurrentPage = 2;
                // Example: a page of 20 turns on load-more, and a page of 7 falls to the check
                // below and marks the end.
                if (recommendGoods.size() == PAGE_SIZE) {
                    listView.showLoadMore();//可以加载更多
                }
            }
            if (recommendGoods == null || recommendGoods.size() < PAGE_SIZE) {
                //如果没有更多，就显示已经加载到底部
                listView.showLoadEnd();
            }
            adapter.notifyDataSetChanged();
            if (mListener != null) {
                // The goods count is read from the same batch under "11518" and passed to the
                // listener as a string.
                LiveGoodsCount count = (LiveGoodsCount) response.getData("11518");
                if (count != null) {
                    mListener.onLive(count.getLiveGoodsCount());
                }
            }
        });
    }

    /**
     * Requests page mCurrentPage and appends it; the page number rises after every successful
     * response, even an empty one. Example: after loadData sets 2, this requests page 2 and moves
     * to 3.
     */
    private void loadMoreData() {
        if (isLoading) {
            return;
        }
        if (!isLoading) {
            isLoading = true;
        }
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mLiveServerApi.getHighLightRecommendGoods(user, mRoomId, mCurrentPage, isSellOut, new ApiListener<ArrayList<Goods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Goods>> response) {
                listView.onRefreshComplete();
                isLoading = false;
                if (!response.hasError()) {
                    //高亮商品列表
                    ArrayList<Goods> recommendGoods = response.get();
                    mCurrentPage++;
                    if (recommendGoods != null && recommendGoods.size() != 0) {
                        mData.addAll(recommendGoods);
                        if (recommendGoods.size() == PAGE_SIZE) {
                            listView.showLoadMore();//可以加载更多

                        }
                    }
                    if (recommendGoods == null || recommendGoods.size() < PAGE_SIZE) {
                        //如果没有更多，就显示已经加载到底部
                        listView.showLoadEnd();

                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adapter over mData; it reuses the holder stored in the row's tag and rebinds the data each
     * time getView is called.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_high_light_goods, parent, false);
                holder = new ViewHolder();
                holder.bindConvertView(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置数据
            Goods data = mData.get(position);
            holder.bindValue(data, position);
            // The more-operate listener is set again on every getView so the lambda captures this
            // position's goods and not the one the recycled view last showed.
            holder.mMoreOperateTv.setOnClickListener(v->{
                onShowOperatePopup(v, data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            return convertView;
        }

    }

    /**
     * Lets the host redraw rows after changing goods objects it shares with this dialog;
     * loadGoodsDetail also calls it.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Prefers the spring live-sale activity price and falls back to the goods' normal price when
     * there is no activity or no live sale; used only for the price sent in onUpdateSuccess.
     */
    private String getPrice(Goods data) {
        SpringActivity springActivity = data.getSpringActivity();
        String price;
        if (springActivity == null) {
            price = data.getPrice();
        } else {
            LiveSale liveSale = springActivity.getLiveSale();
            if (liveSale == null) {
                price = data.getPrice();
            } else {
                //春促价格
                price = liveSale.getActivityPrice();
            }
        }
        return price;
    }

    /**
     * The loop does not break, so the last row with the id is the one replaced; the serial number
     * is restored on the new object before it goes into that slot.
     */
    private void removeOldDataAddNewGoods(Goods goods, String goodId, String num) {
        int pos = 0;
        for (int i = 0; i < mData.size(); i++) {
            Goods goods1 = mData.get(i);
            if (goods1.getGoodsdId().equals(goodId)) {
                pos = i;
            }
        }
        goods.setGoodsNum(num);
        mData.remove(pos);
        mData.add(pos, goods);
        adapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onUpdateSuccess(goods.getGoodsNum(), getPrice(goods));
        }
    }

    /**
     * Wires the search box's keyboard search action to searchGoodsList and the list's pull-down
     * and auto-load callbacks to loadData and loadMoreData.
     */
    private void initViews() {
        mEditSearchNum = findViewById(R.id.edit_input_search_goods_num);
        findViewById(R.id.tv_search_goods).setOnClickListener(this);
        mCheckbox = findViewById(R.id.auto_recommend_checkbox);
        mCheckbox.setOnClickListener(this);
        listView = findViewById(R.id.goods_listview);
        findViewById(R.id.view_click).setOnClickListener(this);
        mEditSearchNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returning true consumes the search action; other editor actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGoodsList();
                    return true;
                }
                return false;
            }
        });

        adapter = new GoodsAdapter();
        listView.setAdapter(adapter);
        listView.setListener(new OnRefreshListener() {

            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onUpAuto() {
                loadMoreData();
            }
        });

    }

    /**
     * The popup and its two items, delete at index 0 and change serial at index 1, are built once;
     * its click listener is replaced on every show so it acts on the goods of the row that was
     * tapped.
     */
    private void onShowOperatePopup(View view, Goods goods) {
        if (mOperateListPopup == null) {
            mOperateListPopup = new PPOperateListPopup(getContext());

            List<String> list = new ArrayList<>(2);
            list.add("删除");
            list.add("修改序号");
            mOperateListPopup.setDownArrowVisible(true);
            mOperateListPopup.setNewData(list);
        }

        mOperateListPopup.setOnItemClickListener((pp, position) -> {
            // The item action runs only when ButtonClickUtils.isFastDoubleClick() returns true;
            // otherwise the click is dropped.
            if (!ButtonClickUtils.isFastDoubleClick()) {
                return;
            }

            if (position == 0) {
                onConfirDeleteGoods(goods.getGoodsdId()); // 删除某个商品
            } else if (position == 1) {
                onShowModifyGoodsNumberDialog(goods);
            }
        });

        // Shown above the tapped view, shifted by -10 dp horizontally and -10 px vertically.
        mOperateListPopup.showAsTop(view, DeviceUtil.dipToPx(getContext(), -10), -10);
    }

    /**
     * Opens the serial dialog with the current serial; the first request never forces, so a
     * collision is confirmed first.
     */
    private void onShowModifyGoodsNumberDialog(Goods goods) {
        LiveModifyGoodsNumDialog dialog = new LiveModifyGoodsNumDialog(getContext(), goods.getGoodsNum());
        dialog.setOnModifyListener(newGoodsNumber -> {
            requestModifyGoodsNum(goods, newGoodsNumber, false);
        });
        dialog.show();
    }

    /**
     * When the server answers code 601 the serial is taken, and the user is asked to confirm a
     * swap, which resends with isForce true; other errors toast. On success the returned sort
     * model updates both affected rows.
     */
    private void requestModifyGoodsNum(Goods goods, String goodsNewSerial, boolean isForce) {
        String storeId = mLive.getStoreID();
        String roomId = mLive.getRoomID();
        User user = AccountManager.getInstance().getUser();
        PPParamSet.Param param = CmdApi.createRequest11559(user, storeId, roomId,
                goods.getGoodsdId(), goodsNewSerial, isForce);

        // The progress dialog is shown and dismissed through the safe helpers so a closed window
        // does not break the call.
        PPSafeDialogUtils.showDialogSafely(mDialog);
        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet, response -> {
            PPSafeDialogUtils.dismissDialogSafely(mDialog);
            if (response.hasException()) {
                PPNetException exception = response.getHeadException();
                if (exception != null && exception.getCode() == 601) { // 提示用户，序号存在
                    onConfirmModifyGoodsNum(goods, goodsNewSerial);
                } else {
                    PPToast.show(response.getHeadExceptionMsg());
                }
            } else {
                ModifyGoodsSortModel bean = (ModifyGoodsSortModel) response.getData(param.getTag());
                if (bean != null) {
                    onNotifyModifyGoodsNumUI(bean);
                    PPToast.show("修改成功");
                }
            }
        });
    }

    private void onConfirmModifyGoodsNum(Goods goods, String goodsNewSerial) {
        // The message names both serials; only the confirm-swap button resends, and cancel drops
        // the change.
        PPDialog.MessageBuilder builder = new PPDialog.MessageBuilder(getContext());
        builder.setTitle("提示")
                .setMessage(String.format("该序号已存在，如果确认执行，%s号和%s号将替换", goodsNewSerial, goods.getGoodsNum()));
        builder.setLeftBtn("取消").setRightBtn("确认替换").setOnClickListener((dialog, btnText) -> {
            if ("确认替换".equals(btnText)) {
                requestModifyGoodsNum(goods, goodsNewSerial, true);
            }
        });
        builder.show();
    }

    /**
     * The response names the moved goods and the goods it swapped with, each with its new serial;
     * both rows are updated, and any top goods among them is republished so the room shows the new
     * serial.
     */
    private void onNotifyModifyGoodsNumUI(ModifyGoodsSortModel bean) {
        String prevGoodsId = bean.getCurGoodsId();
        String prevGoodsSerial = bean.getCurGoodsSort();

        String newGoodsId = bean.getExchangeGoodsId();
        String newGoodsSerial = bean.getExchangeGoodsSort();
        for (int i = 0; i < mData.size(); i++) {
            Goods good = mData.get(i);
            if (good.getGoodsdId().equals(prevGoodsId)) {
                good.setGoodsNum(prevGoodsSerial);
                if (good.isTop()) {
                    modifyTopGoodsNoIm(good);
                }
            } else if (good.getGoodsdId().equals(newGoodsId)) {
                good.setGoodsNum(newGoodsSerial);
                if (good.isTop()) {
                    modifyTopGoodsNoIm(good);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Called without a null check, so a listener must be set before a serial change can
        // finish.
        mListener.onModifyGoodsNum(prevGoodsSerial, newGoodsSerial);
    }

    /**
     * Only the confirm button sends the delete; cancelling leaves the list unchanged.
     */
    private void onConfirDeleteGoods(String goodsId) {
        PPDialog.MessageBuilder builder = new PPDialog.MessageBuilder(getContext());
        builder.setTitle("删除").setMessage("确定要把该商品从直播间中删除吗？");
        builder.setLeftBtn("取消").setRightBtn("确定").setOnClickListener((dialog, btnText) -> {
            if ("确定".equals(btnText)) {
                requestDeleteGoods(goodsId);
            }
        });
        builder.show();
    }

    /**
     * The row is removed locally only after the server succeeds; a failure toasts its message and
     * keeps the row.
     */
    private void requestDeleteGoods(String goodsId) {
        String storeId = mLive.getStoreID();
        String roomId = mLive.getRoomID();
        User user = AccountManager.getInstance().getUser();

        PPParamSet.Param param = CmdApi.createRequest11560(user, storeId, roomId, goodsId);
        PPSafeDialogUtils.showDialogSafely(mDialog);
        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet, response -> {
            PPSafeDialogUtils.dismissDialogSafely(mDialog);
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                PPToast.show("删除成功");
                onNotifyDeleteGoodsNumUI(goodsId);
            }
        });
    }

    /**
     * Removes the first row with the id and stops, so the adapter is notified only when a row was
     * found.
     */
    private void onNotifyDeleteGoodsNumUI(String goodsId) {
        for (int i = 0; i < mData.size(); i++) {
            Goods good = mData.get(i);
            if (good.getGoodsdId().equals(goodsId)) {
                mData.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }


    /**
     * Sub-accounts must pass a permission check before recording; main accounts go straight to the
     * record branch.
     */
    private void startRecordLiveGoodsVideo(View v, Goods goods, User user) {
        if (user.isSubAccount()) {
            goodsPermissions(user, v, goods);
        } else {
            setVideoDialog(v, goods);
        }
    }

    /**
     * Built once and reused; the callback is replaced each time so it records the goods of the
     * latest click, and it returns null to satisfy the callback's return type.
     */
    private void showGetGoodVideoStepDialog(View v, Goods goods, User user) {
        if (mVideoStepDialog == null) {
            mVideoStepDialog = new GetGoodVideoStepDialog(mContext);
        }
        mVideoStepDialog.setOnClickListener(() -> {
            startRecordLiveGoodsVideo(v, goods, user);
            return null;
        });
        mVideoStepDialog.show();
    }

    /**
     * Sends request 11608 and reads a list of flags. Any "1" grants access and ends the scan;
     * other non-empty values deny. Example: ["0","1"] is allowed, ["0"] is denied, and an empty
     * list stays allowed. A null list is denied.
     */
    private void goodsPermissions(User user, View v, Goods goods) {

        MapServerValue request = new MapServerValue();
        request.addValue(UserServerApi.createRequest11608(user, null));

        OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), request, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData != null) {
                    if (responseData.hasError()) {
                        PPToast.show(responseData.getErrorMsg());
                    } else {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> result = (ArrayList<String>) responseData.getData("11608");
                        if (result != null) {
                            Boolean isSubAccount = false;
                            if (!ArrayUtil.isEmpty(result)) {
                                for (int j = 0; j < result.size(); j++) {
                                    if (!TextUtils.isEmpty(result.get(j))) {
                                        if (result.get(j).equals("1")) {
                                            isSubAccount = false;
                                            break;
                                        } else {
                                            isSubAccount = true;
                                        }
                                    }
                                }

                            }
                            boolean subAccount = isSubAccount;
                            if (subAccount) {
                                PPToast.show("子账号没有权限");
                            } else {
                                setVideoDialog(v, goods);
                            }
                        } else {
                            PPToast.show("子账号没有权限");
                        }

                    }
                }
            }
        });

    }

    /**
     * Branches on the button label: first recording dismisses and starts at once, and re-recording
     * asks for confirmation first. Both need a listener, or nothing happens.
     */
    private void setVideoDialog(View v,Goods goods) {
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (!TextUtils.isEmpty(text) && text.equals("录讲解")) {
                //开始录制视频讲解
                if (mListener != null) {
                    dismiss();
                    mListener.onStartRecordVideo(goods);
                }
            } else if (!TextUtils.isEmpty(text) && text.equals("重录")) {
                DefaultDialog defaultDialog=new DefaultDialog(mContext);
                defaultDialog.setTitle("提示");
                defaultDialog.setMessage("是否重新录制讲解");
                defaultDialog.setCancelButton("取消", view -> {
                    defaultDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                });
                defaultDialog.setOkButton("确定", view -> {
                    if (mListener != null) {
                        dismiss();
                        defaultDialog.dismiss();
                        mListener.onStartRecordVideo(goods);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                defaultDialog.show();
            }
        }
    }

    /**
     * Host callbacks for choosing a highlight goods, the live goods count, serial swaps, saved
     * prices, stock edits and starting an explain recording.
     */
    public interface OnSelectedGoodsListener {

        void onSelect(Goods goods);

        void onSearchGoods(String key);

        void onLive(String count);

        void onModifyGoodsNum(String prevGoodsSerial, String newGoodsSerial);

        void onUpdateSuccess(String goodsNumber,String price);

        void onUpdateStock(Goods goods);

        void onStartRecordVideo(Goods goods);

    }

}
