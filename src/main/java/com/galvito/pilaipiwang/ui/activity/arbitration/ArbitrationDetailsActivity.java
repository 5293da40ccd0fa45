/*
 * Shows the details of a platform intervention on an order return and lets the user act on it.
 * onCreate reads the ids and a user type from the intent and builds the views. loadData then runs
 * on every resume, pull-to-refresh and countdown end: it picks one of three request parameter sets
 * from activityType and userType and reads the result back under the matching key. The result is
 * flattened into mData as an info header, a result entry and one entry per log, all drawn by
 * ArbitrationDetailsAdapter. Binding the header also sets the bottom buttons through
 * arbitrationDetailsState, while PanicCounter shows the remaining time and isDestory stops late
 * responses from touching views.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.arbitration.Detailsdata;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.arbitration.MerchanImDialog;
import com.galvito.pilaipiwang.ui.dialog.common.CommonHintDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArbitrationDetailsActivity extends BaseActivity implements View.OnClickListener {
    private PUIMultiStatesLayout mStatesLayout;
    private SmartRefreshLayout mRefreshLayout;
    private Topbar mTopbar;
    /**
     * Remaining-time timer; loadData cancels and replaces it on each successful load, and
     * onDestroy cancels it.
     */
    private PanicCounter panicCounter;
    private RecyclerView mDetailsRefreshList;
    private String orderId;
    private String returnId;
    private String buyerId;
    private String sellerId;
    /**
     * Read from the intent in onCreate; 1 and 3 mean the right button contacts the buyer, 2 and 4
     * that it contacts the seller. The adapter skips the bottom-button update when it is 0.
     */
    private int userType = 0;
    /**
     * Set in onDestroy so the loadData callback returns before touching views of a finished
     * activity.
     */
    private boolean isDestory;
    private TextView tvContact;
    private TextView tvAddress;//发送退货地址
    private LinearLayout llBottomView;

    private TextView rightView;
    private TextView mTvDetailsTime;
    //退货确认弹窗
    private CommonHintDialog commonHintDialog;
    private Handler2Chat handler2Chat;
    private ArbitrationDetailsAdapter arbitrationDetailsAdapter;

    /**
     * Backing list shared with ArbitrationDetailsAdapter; loadData clears and refills it, then
     * notifies the adapter.
     */
    private ArrayList<WrapSectionData> mData = new ArrayList<>();
    /**
     * Used both as the intent extra key and, through the same literal, as the value loadData and
     * arbitrationDetailsState compare against to pick the activity flow.
     */
    private static String ACTIVITY_TYPE = "activityType";
    private String activityType;

    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private ArrayList<ChildAccount> imItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arbitration_details);

        // getDetails only puts non-empty strings, so any id it skipped reads back here as null.
        Intent intent = getIntent();
        orderId = intent.getStringExtra(ArbitrationMerchantsActivity.ORDERID);
        returnId = intent.getStringExtra(ArbitrationMerchantsActivity.RETURNID);
        buyerId = intent.getStringExtra(ArbitrationMerchantsActivity.BUYERID);
        sellerId = intent.getStringExtra(ArbitrationMerchantsActivity.SELLERID);
        userType = intent.getIntExtra(ArbitrationMerchantsActivity.ARBITRATION_STATE, ArbitrationMerchantsActivity.arbitrationMerchan);
        activityType = intent.getStringExtra(ACTIVITY_TYPE);
        // Must run after userType is read, because initView calls setRightState(userType).
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the page is refreshed after returning from chat, the
        // merchant screen or the photo preview.
        loadData();
    }

    /**
     * 详情跳转
     * return  创建一个跳转新页面的Intent对象
     */
    public static Intent getDetails(Context context,
                                    int userType, String orderId,
                                    String returnId, String buyerId, String sellerId, String activityType) {
        // Null or empty strings are left out, so the receiver sees them as absent. userType is
        // always put, so the receiver's default only applies to intents not built here.
        Intent inten = new Intent(context, ArbitrationDetailsActivity.class);
        if (!TextUtils.isEmpty(orderId)) {
            inten.putExtra(ArbitrationMerchantsActivity.ORDERID, orderId);
        }
        if (!TextUtils.isEmpty(returnId)) {
            inten.putExtra(ArbitrationMerchantsActivity.RETURNID, returnId);
        }
        if (!TextUtils.isEmpty(buyerId)) {
            inten.putExtra(ArbitrationMerchantsActivity.BUYERID, buyerId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            inten.putExtra(ArbitrationMerchantsActivity.SELLERID, sellerId);
        }
        if (!TextUtils.isEmpty(activityType)) {
            inten.putExtra(ACTIVITY_TYPE, activityType);
        }
        inten.putExtra(ArbitrationMerchantsActivity.ARBITRATION_STATE, userType);
        return inten;
    }

    private void initView() {
        mTopbar = findViewById(R.id.arbitation_details_topbar);
        mTopbar.setCenterContent("平台介入详情");
        tvContact = findViewById(R.id.tv_arbitation_details_contact);
        tvAddress = findViewById(R.id.tv_arbitation_details_address);
        mRefreshLayout = findViewById(R.id.refreshlayout);
        tvAddress.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        llBottomView = findViewById(R.id.ll_bottom_view);

        // The top bar's right action is built in code; its text comes from setRightState and its
        // click from userType at tap time.
        rightView = new TextView(this);
        rightView.setVisibility(View.VISIBLE);
        setRightState(userType);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(14, 14, 14, 14);
        rightView.setTextColor(ContextCompat.getColor(this, R.color.text_color_4A90E2));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 2 and 4 open the store chat for sellerId; types 1 and 3 open a chat with
                // buyerId. Any other value only records the click.
                switch (userType) {
                    case 2:
                    case 4:
                        loadDialogData();
                        break;
                    case 1:
                        // Each tap builds a new Handler2Chat. Only the one held in the field when
                        // the activity is destroyed is released in onDestroy.
                        handler2Chat = new Handler2Chat
                                .Builder(ArbitrationDetailsActivity.this)
                                .setRequestChatType(1)
                                .setUserId(buyerId)
                                .build();
                        handler2Chat.startChat();
                        break;
                    case 3:
                        handler2Chat = new Handler2Chat
                                .Builder(ArbitrationDetailsActivity.this)
                                .setRequestChatType(1)
                                .setUserId(buyerId)
                                .build();
                        handler2Chat.startChat();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTopbar.setRightView(rightView);

        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mDetailsRefreshList = findViewById(R.id.pull_to_refresh_arbitration_details);
        mStatesLayout = findViewById(R.id.multistatus_layout);
        mTvDetailsTime = findViewById(R.id.arbitation_details_time);
        arbitrationDetailsAdapter = new ArbitrationDetailsAdapter(this, mData);
        mDetailsRefreshList.setLayoutManager(mManager);

        mDetailsRefreshList.setAdapter(arbitrationDetailsAdapter);

        // A pull reloads through the same path as onResume; the callback calls finishRefresh to
        // end the gesture.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Releases the chat handler from the most recent tap, if any.
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        // Cancelling stops onFinish from calling loadData after the activity is gone.
        if (panicCounter != null) {
            panicCounter.cancel();
            panicCounter = null;
        }
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user nothing is requested and the loading layout is not shown.
        if (user == null) {
            return;
        }
        mStatesLayout.showLoadingLayout();
        MapServerValue map = new MapServerValue();
        // The activity flow applies only when activityType equals the literal "activityType":
        // userType 1 uses the 21096 parameters, any other type uses 21097. Every other case uses
        // 21081. The response branch below must make the same choice to read the right key.
        if (!TextUtils.isEmpty(activityType) && activityType.equals("activityType")) {
            if (userType == 1) {
                map.addValue(UserServerApi.createServreValue21096(user, orderId, returnId));
            } else {
                map.addValue(UserServerApi.createServreValue21097(user, orderId, returnId));
            }
        } else {
            map.addValue(UserServerApi.creatParam21081(user, orderId, returnId));//普通流程进入
        }
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), map,
                response -> {
                    if (isDestory) {
                        return;
                    }
                    // Content is shown first, then replaced by the error layout if the response
                    // failed.
                    mRefreshLayout.finishRefresh();
                    mStatesLayout.showContentLayout();
                    if (response.hasError()) {
                        mStatesLayout.showErrorLayout();
                        PPToast.show(response.getErrorMessage());
                    } else {
                        HashMap<String, Object> _map = response.get();
                        Detailsdata reslut = null;

                        if (!TextUtils.isEmpty(activityType) && activityType.equals("activityType")) {
                            if (userType == 1) {
                                reslut = (Detailsdata) _map.get("21096");
                            } else {
                                reslut = (Detailsdata) _map.get("21097");
                            }
                        } else {
                            reslut = (Detailsdata) _map.get("21081");
                        }
                        // Cleared before the null check, so a missing result leaves an empty list.
                        mData.clear();
                        if (reslut != null) {
                            ArrayList<Detailsdata.ApplyLog> applyLogs = reslut.applyLogs;
                            Detailsdata.ApplyResult applyResult = reslut.applyResult;
                            Detailsdata.ApplyInfo applyInfo = reslut.applyInfo;
                            // The old timer is dropped first, so at most one countdown writes to
                            // mTvDetailsTime.
                            if (panicCounter != null) {
                                panicCounter.cancel();
                                panicCounter = null;
                            }
                            if (applyInfo == null || applyInfo.countdown == 0) {//倒计时
                                mTvDetailsTime.setVisibility(View.GONE);
                            } else {
                                mTvDetailsTime.setVisibility(View.VISIBLE);
                                // countdown is taken as seconds: 90061 gives 90061000 ms with a
                                // tick each second. A zero or missing countdown hides the time
                                // line instead.
                                panicCounter = new PanicCounter(applyInfo.countdown * 1000, 1000);
                                panicCounter.start();
                            }
                            // Sections are added only when there is at least one log. With no logs
                            // the list stays empty even if info or result exist, and the header
                            // that drives the bottom buttons is never bound.
                            if (applyLogs != null && applyLogs.size() > 0) {
                                if (applyInfo != null) {
                                    // The second argument matches the kind convert expects: 1 for
                                    // ApplyInfo, 0 for ApplyResult and 2 for ApplyLog. The order
                                    // is header, result, then logs.
                                    WrapSectionData wrapSectionData = new WrapSectionData(0, 1, applyInfo);
                                    mData.add(wrapSectionData);
                                }
                                if (applyResult != null) {
                                    WrapSectionData wrapSectionData = new WrapSectionData(0, 0, applyResult);
                                    mData.add(wrapSectionData);
                                }
                                for (int i = 0; i < applyLogs.size(); i++) {
                                    WrapSectionData wrapSectionData = new WrapSectionData(0, 2, applyLogs.get(i));
                                    mData.add(wrapSectionData);
                                }
                            }
                        }
                    }
                    // Runs on error too, so the list always reflects the current contents of
                    // mData.
                    arbitrationDetailsAdapter.notifyDataSetChanged();
                });
    }

    /**
     * 客服详情
     */
    private void loadDialogData() {
        // Chat type 0 with the normal dialog shown, addressed to the store by sellerId, unlike the
        // buyer chats in initView that use type 1 and a user id.
        handler2Chat = new Handler2Chat
                .Builder(this)
                .setRequestChatType(0)
                .setShowNormalDialog(true)
                .setStoreId(sellerId)
                .build();
        handler2Chat.startChat();
    }

    /**
     * 弹窗
     */
    private void showHttpDialog() {
        // A new dialog is built for every tap on the address button; only confirming calls
        // sendAddress.
        commonHintDialog = new CommonHintDialog(this);
        commonHintDialog.hideTitle();
        commonHintDialog.content("确定退货吗")
                .comfireButtonListener("确定", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        sendAddress();
                        commonHintDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .cancelButtonListener("取消", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        commonHintDialog.show();
                        commonHintDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .show();
    }

    /**
     * 发送地址
     */
    private void sendAddress() {
        User user = AccountManager.getInstance().getUser();
        MapServerValue map = new MapServerValue();
        map.addValue(UserServerApi.creatParam21082(user, orderId));
        // Unlike loadData, this request goes to storeUrl, with 21082 parameters built from the
        // order id only.
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), map,
                new ApiListener<HashMap<String, Object>>() {
                    @Override
                    public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                        if (response.hasError()) {
                            PPToast.show(response.getErrorMessage());
                        } else {
                            HashMap<String, Object> _map = response.get();
                            // A response without the 21082 key produces no toast and no reload.
                            if (_map.containsKey("21082")) {
                                Boolean sendSuccess = (Boolean) _map.get("21082");
                                // Only an explicit true reloads the page to show the new state;
                                // false or a missing value shows the response's error message.
                                if (sendSuccess != null && sendSuccess) {
                                    loadData();
                                    PPToast.show("发送成功");
                                } else {
                                    PPToast.show(response.getErrorMessage());
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // The address button asks for confirmation first. The contact button opens the merchant
        // screen with a type taken from userType: 1 passes 3 and 2 passes 4. Types 3 and 4 do
        // nothing here.
        switch (v.getId()) {
            case R.id.tv_arbitation_details_address:
                showHttpDialog();
                break;
            case R.id.tv_arbitation_details_contact:
                switch (userType) {
                    case 1:
                        // Here any non-empty activityType selects the activity flow, whereas
                        // loadData needs the exact value "activityType".
                        if (!TextUtils.isEmpty(activityType)) {
                            startActivity(ArbitrationMerchantsActivity.getMerchanInten(this,
                                    3,
                                    orderId, returnId, buyerId, sellerId, "", "activityType"));
                        } else {
                            startActivity(ArbitrationMerchantsActivity.getMerchanInten(this,
                                    3,
                                    orderId, returnId, buyerId, sellerId, "", ""));
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(activityType)) {
                            startActivity(ArbitrationMerchantsActivity.getMerchanInten(this,
                                    4,
                                    orderId, returnId, buyerId, sellerId, "", "activityType"));
                        } else {
                            startActivity(ArbitrationMerchantsActivity.getMerchanInten(this,
                                    4,
                                    orderId, returnId, buyerId, sellerId, "", ""));
                        }
                        break;
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showShareImDialog(ArrayList<ChildAccount> imItems) {
        MerchanImDialog.shareImDialog(this, imItems);
    }

    /**
     * 底部按钮状态
     *
     * @param state 仲裁状态是否为0
     */
    private void arbitrationDetailsState(int userTypes, boolean state) {
        // state is true when the header's arbitrationStatus is 0. For types 1 and 3 the address
        // button shows only when status is not 0 and the page is not in the activity flow. Types 2
        // and 4 always hide it; type 2 leaves the contact background unchanged.
        switch (userTypes) {
            case 1:
                if (state) {
                    tvAddress.setVisibility(View.GONE);
                    tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                } else {
                    if (!TextUtils.isEmpty(activityType) && activityType.equals("activityType")) {
                        tvAddress.setVisibility(View.GONE);
                        tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                    } else {
                        tvAddress.setVisibility(View.VISIBLE);
                        tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                    }
                }
                break;
            case 3:
                if (state) {
                    tvAddress.setVisibility(View.GONE);
                    tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                } else {
                    if (!TextUtils.isEmpty(activityType) && activityType.equals("activityType")) {
                        tvAddress.setVisibility(View.GONE);
                        tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                    } else {
                        tvAddress.setVisibility(View.VISIBLE);
                        tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                    }
                }
                break;
            case 2:
                tvAddress.setVisibility(View.GONE);
                break;
            case 4:
                tvAddress.setVisibility(View.GONE);
                tvContact.setBackgroundResource(R.drawable.bg_corner_gradient_ff6301_to_ff4800_radius45);
                break;
        }
        // The bottom bar is hidden only when both buttons are gone. Since convert hides tvContact
        // for status 0 and this method hides the address for state true, status 0 hides the whole
        // bar.
        if (tvAddress.getVisibility() == View.GONE && tvContact.getVisibility() == View.GONE) {
            llBottomView.setVisibility(View.GONE);
        } else {
            llBottomView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 设置标题栏右侧文字
     */
    private void setRightState(int userTypes) {
        // Types 1 and 3 get the buyer label and 2 and 4 the seller label; any other value leaves
        // the right view without text.
        switch (userTypes) {
            case 1:
                rightView.setText("联系买家");
                break;
            case 2:
                rightView.setText("联系卖家");
                break;
            case 3:
                rightView.setText("联系买家");
                break;
            case 4:
                rightView.setText("联系卖家");
                break;
        }
    }

    /**
     * Counts down the handling deadline and writes it to mTvDetailsTime, then reloads the page
     * once it runs out.
     */
    private class PanicCounter extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public PanicCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are floored and only days, hours and minutes are shown. Example: 90061000 ms
            // gives 90061 s, so 1 day (86400 s) with 3661 s left, which is 1 hour and 1 minute:
            // "[01]天[01]时[01]分".
            int total = (int) (millisUntilFinished / 1000);
            int days = total / (24 * 60 * 60); // 1 day = 24 * 60 * 60 Seconds
            int hours = (total % (24 * 60 * 60)) / (60 * 60);
            int minutes = (total % (24 * 60 * 60) % (60 * 60) / 60); //1 minute = 60 seconds
            String formatDays = String.format("%02d", days);
            String formatHours = String.format("%02d", hours);
            String formatMinutes = String.format("%02d", minutes);
            String display = String.format("请在[%s]天[%s]时[%s]分内处理",
                    formatDays, formatHours, formatMinutes);
            // The text goes through StringUtil.formatColor with one color string before being set.
            Spanned spanned = StringUtil.formatColor(display, new String[]{"#FF0000"});
            mTvDetailsTime.setText(spanned);
        }

        @Override
        public void onFinish() {
            // Reloading fetches the state after the deadline; a new countdown starts only if the
            // server still returns a non-zero countdown.
            loadData();
        }
    }

    /**
     * Grid of one log's images; tapping any of them opens the preview over the whole list.
     */
    private class ArbitrationDetailsGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> imgs;
        /**
         * A single holder field is reassigned on every getView call; the click listener does not
         * rely on it.
         */
        private ViewHolder viewHolder;

        public ArbitrationDetailsGridAdapter(Context context, ArrayList<String> imgs) {
            this.context = context;
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            // A null image list yields an empty grid.
            return imgs == null ? 0 : imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                // The image is loaded on every bind, so a recycled view shows this position's image.
                view = getLayoutInflater().inflate(R.layout.item_arbitration_details_grid_img, null);
                viewHolder = new ViewHolder();
                viewHolder.detailsImage = view.findViewById(R.id.img_arbitration_details_grid_img);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            ImageUtils.loadImageWithGlide(context, viewHolder.detailsImage, imgs.get(position));
            // A fresh listener is set on each bind so the captured position matches the image
            // currently shown.
            viewHolder.detailsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<PhotoModel> photos = new ArrayList<>();
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    // The preview receives all images. The tapped position is
                    // passed as it is.
                    int length = imgs.size();
                    for (int i = 0; i < length; i++) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(imgs.get(i));
                        photos.add(photoModel);
                    }
                    // The preview receives the tapped index under "position" and the full list of
                    // PhotoModel items under "photos".
                    bundle.putInt("position", position);
                    bundle.putSerializable("photos", photos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView detailsImage;
        }
    }

    /**
     * Renders mData, choosing a layout by item type. Binding the header row also updates the
     * activity's bottom buttons.
     */
    public class ArbitrationDetailsAdapter extends BaseMultiItemQuickAdapter<WrapSectionData, BaseViewHolder> {

        private Context mContext;

        public ArbitrationDetailsAdapter(Context context, List<WrapSectionData> data) {
            super(data);
            mContext = context;
            // Type 0 is the result footer (ApplyResult), type 1 the info header (ApplyInfo) and
            // type 2 a log entry (ApplyLog). convert casts dataSection.t accordingly.
            addItemType(0, R.layout.item_arbitration_footer_details_list);
            addItemType(1, R.layout.item_arbitration_header_details_list);
            addItemType(2, R.layout.item_arbitration_details_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, WrapSectionData dataSection) {
            int yipinSectionIndex = dataSection.getItemType();
            switch (yipinSectionIndex) {
                case 0://列表底部
                    Detailsdata.ApplyResult applyResult = (Detailsdata.ApplyResult) dataSection.t;
                    helper.getView(R.id.img_arbitration_footer_details_photo).setBackgroundResource(R.drawable.arbitration_details_pipi);
                    // applyType "0" shows the buyer logo, "1" the seller logo, and any other value
                    // the platform logo. The background set just above is always replaced by one
                    // of these branches.
                    if (applyResult.applyType.equals("0")) {
                        helper.getView(R.id.img_arbitration_footer_details_photo).setBackgroundResource(R.drawable.arbitration_details_buyerlogo);
                    } else if (applyResult.applyType.equals("1")) {
                        helper.getView(R.id.img_arbitration_footer_details_photo).setBackgroundResource(R.drawable.arbitration_details_sellerlogo);
                    } else {
                        helper.getView(R.id.img_arbitration_footer_details_photo).setBackgroundResource(R.drawable.arbitration_details_pipi);
                    }
                    helper.setText(R.id.tv_arbitration_footer_details_conten, applyResult.applyContent);
                    helper.setText(R.id.tv_arbitration_footer_details_name, applyResult.userName);
                    helper.setText(R.id.tv_arbitration_footer_details_time, applyResult.applyTime);
                    break;
                case 1://列表头部
                    Detailsdata.ApplyInfo applyInfo = (Detailsdata.ApplyInfo) dataSection.t;
                    helper.setText(R.id.tv_arbitration_header_details_name, applyInfo.applyUser);
                    helper.setText(R.id.tv_arbitration_header_details_time, applyInfo.applyTime);
                    // arbitrationStatus 0 hides tvContact and passes true to
                    // arbitrationDetailsState. Because this happens during binding, the bottom bar
                    // only changes when the header row is bound.
                    if (applyInfo.arbitrationStatus == 0) {
                        tvContact.setVisibility(View.GONE);
                        if (userType != 0) {
                            //处理按钮状态
                            arbitrationDetailsState(userType, true);
                        }
                    } else {
                        tvContact.setVisibility(View.VISIBLE);
                        if (userType != 0) {
                            //处理按钮状态
                            arbitrationDetailsState(userType, false);
                        }
                    }
                    break;
                case 2://列表主体
                    Detailsdata.ApplyLog applyLog = (Detailsdata.ApplyLog) dataSection.t;
                    MyGridView arbitrationDetailsGrid = helper.getView(R.id.arbitation_details_grid_view);
                    helper.setText(R.id.tv_arbitration_details_name, applyLog.userName);
                    helper.setText(R.id.tv_arbitration_details_time, applyLog.applyTime);
                    helper.setText(R.id.tv_arbitration_details_conten, applyLog.applyContent);
                    SimpleDraweeView imageView = helper.getView(R.id.img_arbitration_details_photo);
                    if (applyLog.applyType.equals("0")) {
                        imageView.setBackgroundResource(R.drawable.arbitration_details_buyerlogo);
                    } else if (applyLog.applyType.equals("1")) {
                        imageView.setBackgroundResource(R.drawable.arbitration_details_sellerlogo);
                    } else {
                        imageView.setBackgroundResource(R.drawable.arbitration_details_pipi);
                    }
                    // The extra content line is shown only when applyContentExt is non-empty.
                    if (TextUtils.isEmpty(applyLog.applyContentExt)) {
                        helper.getView(R.id.tv_arbitration_details_conten_ext).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.tv_arbitration_details_conten_ext).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_arbitration_details_conten_ext, applyLog.applyContentExt);
                    }
                    // A new grid adapter is made on every bind from this log's own image list; a
                    // null list shows no images.
                    arbitrationDetailsGrid.setAdapter(new ArbitrationDetailsGridAdapter(mContext, applyLog.image_url));
                    break;
            }
        }
    }
}
