/*
 * Renders each section of a seller's dashboard and turns taps on its menus into navigation.
 * convert binds one SellerUserInfo into a row: a title, an optional right-hand menu, a
 * live-broadcast panel, and a nested four-column grid of that section's menus. The panel's buttons
 * depend on liveType, isSupportPcLive and the scene type of the shared mLiveInfo. Grid taps reach
 * onClick, which maps the menu's click key to an activity, a router or Flutter route, or a
 * callback on the registered OnClickSellerListener, and then passes the menu to
 * onClickTipMapManage. convert reads mLiveInfo without a null check for live-state rows, so
 * setLiveInfo has to be called before such a row is bound.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.seller.SellerLiveInfo;
import com.galvito.pilaipiwang.model.user.AdvisorInfo;
import com.galvito.pilaipiwang.model.user.SellerUserInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.seller.ExamApi;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.datastatis.DataStatisActivity;
import com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity;
import com.galvito.pilaipiwang.ui.activity.goodsManagerNew.GoodsManagerNewActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementCenterActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveCoverActivity;
import com.galvito.pilaipiwang.ui.activity.mine.BBSActivity;
import com.galvito.pilaipiwang.ui.activity.other.HelpAcitvity;
import com.galvito.pilaipiwang.ui.activity.seller.ExaminationActivity;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsCommentManagerActivity;
import com.galvito.pilaipiwang.ui.activity.seller.IMAutoReplyActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.ComplaintListActivity;
import com.galvito.pilaipiwang.ui.activity.user.ChildAccountActivity;
import com.galvito.pilaipiwang.ui.activity.user.DownloadProveActivity;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.brandlicense.ui.BrandLicenseListActivity;
import com.sydato.module.factory.consult.ui.activity.ConsultManagerActivity;
import com.sydato.module.factory.findorder.ui.FindOrderListActivity;
import com.sydato.module.riskcontrol.courier.activity.StoreBondRecordListActivity;
import com.sydato.module.storeAuthentication.activity.AuthenticationInfoActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Single-layout adapter that starts with no data, since the constructor passes null to the base
 * class; rows are supplied later through the base adapter.
 */
public class SellerUserAdapter extends BaseQuickAdapter<SellerUserInfo, BaseViewHolder> {

    private SellerGridAdapter adapter;
    private SharedPreferencesHelper mHelper;
    private Context context;

    /**
     * Read only while a row is bound, so a change shows on rows that are already visible only
     * after they are bound again.
     */
    private boolean isSupportPcLive = false;

    /**
     * Shared by every live-state row; its scene type decides which of the phone and PC live
     * buttons is hidden.
     */
    private SellerLiveInfo mLiveInfo;
    /**
     * context is used to start activities and to build the nested grids; openAdvisor also casts it
     * to Activity, so that menu needs an Activity context.
     */
    public SellerUserAdapter(Context context, SharedPreferencesHelper mHelper) {
        super(R.layout.item_seller_user_layout, null);
        this.context = context;
        this.mHelper = mHelper;
    }

    public void setSupportPcLive(boolean supportPcLive) {
        isSupportPcLive = supportPcLive;
    }

    public void setLiveInfo(SellerLiveInfo liveInfo) {
        this.mLiveInfo = liveInfo;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SellerUserInfo item) {
        holder.setText(R.id.tv_item_user_seller_title,item.getTitle());

        // The right-hand text and its container are hidden or shown together, and only a non-empty
        // right title shows them.
        if (TextUtils.isEmpty(item.getLiveMenutRightTitle())) {
            holder.getView(R.id.tv_right_menu).setVisibility(View.GONE);
            holder.getView(R.id.rl_right_menu).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_right_menu).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_right_menu).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_right_menu,item.getLiveMenutRightTitle());
            // Only section "6" gets the animated indicator: the Uri uses the res scheme with the
            // drawable's resource id as its path, which Fresco loads as a local resource, and
            // auto-play starts the animation.
            if (item.getTitleId().equals("6")) {
                holder.getView(R.id.sdv_gif).setVisibility(View.VISIBLE);
                SimpleDraweeView draweeView = holder.getView(R.id.sdv_gif);
                Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.live_point)).build();
                draweeView.setController(
                        Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
            }
        }

        if (item.isLiveState()) {
            holder.getView(R.id.piu_rl_live).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_live_prompt,item.livePrompt);
            // When liveType is true the start-live button group is shown and the single go-live
            // button is hidden; when it is false the reverse happens.
            if (item.liveType) {
                holder.getView(R.id.ll_strat_live).setVisibility(View.VISIBLE);
                holder.getView(R.id.pui_tv_go_live).setVisibility(View.GONE);
                // BaseViewHolder.setGone hides the view when its second argument is true.
                holder.setGone(R.id.pui_pc_live, isSupportPcLive);
            } else {
                holder.getView(R.id.ll_strat_live).setVisibility(View.GONE);
                holder.getView(R.id.pui_tv_go_live).setVisibility(View.VISIBLE);
            }
            // These two checks run after the liveType branch for every live row, so they decide
            // the final state of the PC button. Scene type 1 hides the phone button, 2 hides the
            // PC button, and any other value leaves both shown.
            holder.setGone(R.id.pui_phone_live, mLiveInfo.getLiveSceneType() == 1);
            holder.setGone(R.id.pui_pc_live, mLiveInfo.getLiveSceneType() == 2);
        } else {
            holder.getView(R.id.piu_rl_live).setVisibility(View.GONE);
        }

        // A fresh GridLayoutManager and SellerRvAdapter are created on every bind. With four
        // columns, a section with 6 menus lays out as a row of 4 and a row of 2.
        if (item.menuList != null) {

            RecyclerView recyclerview = holder.getView(R.id.gv_item_user_seller);
            recyclerview.setLayoutManager(new GridLayoutManager(context, 4));

            SellerRvAdapter adapter = new SellerRvAdapter(context,mHelper,item.menuList);
            recyclerview.setAdapter(adapter);

            // The grid adapter is built from item.menuList, so the clicked position indexes
            // straight into that same list.
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The menu is dispatched only when ButtonClickUtils.isFastDoubleClick()
                    // returns true.
                    if(ButtonClickUtils.isFastDoubleClick()){
                        onClick(item.menuList.get(position));
                    }
                }
            });
        }

        // The right-hand menu acts only for section "6" and only when a listener is registered; in
        // every other case the click is just reported to analytics.
        holder.getView(R.id.tv_right_menu).setOnClickListener((View view) -> {
            if (item.getTitleId().equals("6") && onClickSellerListener != null) {
                onClickSellerListener.onClickEmergence();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });

        // 开启直播
        holder.getView(R.id.pui_tv_go_live).setOnClickListener((View view) -> {
            // Starting a live session is left to the listener; with no listener registered, the
            // tap is only tracked.
            if (onClickSellerListener != null) {
                onClickSellerListener.onClickGoLive();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // 手机直播
        holder.getView(R.id.pui_phone_live).setOnClickListener((View view) -> {
            // Each live button forwards to its own listener callback and then reports the click to
            // the Sensors analytics auto-track helper.
            if (onClickSellerListener != null) {
                onClickSellerListener.onClickPhoneLive();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Pc直播
        holder.getView(R.id.pui_pc_live).setOnClickListener((View view) -> {
            // The PC button keeps this handler even while hidden by the scene-type check, but a
            // hidden view receives no taps.
            if (onClickSellerListener != null) {
                onClickSellerListener.onClickPcLive();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * May be null. Every use checks it first, so the menus that depend on it do nothing until
     * OnClickSellerListener(...) is called.
     */
    private OnClickSellerListener onClickSellerListener;

    /**
     * Holds the chat handler from the most recent successful openAdvisor call; each new call
     * replaces it.
     */
    private Handler2Chat handler2Chat;

    /**
     * Acts as a setter despite its name: it replaces any earlier listener, and passing null turns
     * every callback off.
     */
    public void OnClickSellerListener(OnClickSellerListener onClickSellerListener) {
        this.onClickSellerListener = onClickSellerListener;
    }

    /**
     * Routes one menu by its click key, using exact, case-sensitive matching. An empty key, or no
     * current store, ends the call before any navigation or callback. The store is required for
     * every key, although only enter_store reads its id. The keys free_delivery, apply_store,
     * talent_income, goods_list, manage_live, talent_coin, sub_manager and goodsShelfManagePrepare
     * match branches that do nothing.
     */
    public void onClick(SellerUserInfo.Menu menu) {
        String menuClickAndroid = menu.getMenuClickAndroid();
        // Logs the raw key, so a key that reaches the update-version toast can be traced.
        PPLog.d("DDDDDD","clickString:"+menuClickAndroid);

        if(StringUtil.isEmpty(menuClickAndroid)){
            return;
        }
        Store store = AccountManager.getInstance().getStore();
        if(store == null){
            return;
        }
        
        try {
            // Opens the store detail route with the current store's id as the storeId extra.
            if (menuClickAndroid.equals("enter_store")) {
                PRouter.build("/store/detail")
                        .withString("storeId",store.getStoreId())
                        .navigation();
            } else if(menuClickAndroid.equals("activity_apply")){
                // Several keys only forward to a listener callback, so their behaviour is defined
                // by whoever registers OnClickSellerListener.
                if(onClickSellerListener != null){
                    onClickSellerListener.onClickArbitrationRemind();
                }
            } else if (menuClickAndroid.equals("store_forum")) {//逛店论坛
                Intent intent = BBSActivity.getIntent(context,2);// BBS
                context.startActivity(intent);
            } else if (menuClickAndroid.equals("counselor_evaluate")) {//在线顾问
                openAdvisor();
            } else if (menuClickAndroid.equals("seller_help") ) {//卖家帮助
                Intent intent = HelpAcitvity.getIntent(context,true);
                context.startActivity(intent);
            }else if (menuClickAndroid.equals("contact_service") ) {//联系客服
                linkServer();
            } else if (menuClickAndroid.equals("store_income")) {
                if(onClickSellerListener != null){
                    onClickSellerListener.onClickIncome();
                }
            } else if ("account_manager".equals(menuClickAndroid)) {//子账号管理
                Intent intent = new Intent(context, ChildAccountActivity.class);
                context.startActivity(intent);
            } else if (menuClickAndroid.equals("store_manage")) {
                if(onClickSellerListener != null){
                    onClickSellerListener.onClickStoreManage();
                }
            } else if (menuClickAndroid.equals("examination")) {//直播考试
                context.startActivity(new Intent(context, ExaminationActivity.class));
            } else if ("im_auto_answer".equals(menuClickAndroid)) {//im自动回复
                context.startActivity(new Intent(context, IMAutoReplyActivity.class));
            }  else if ("contract_manage".equals(menuClickAndroid)) {//合同管理
                if(onClickSellerListener != null){
                    onClickSellerListener.onClickSignManage();
                }
            }else if ("my_coin".equals(menuClickAndroid)) {
                Intent intent = new Intent(context, GoldMarketingActivity.class);
                context.startActivity(intent);
            } else if ("invite_user".equals(menuClickAndroid)) {
                // Skipped silently when no user is logged in. With host H, user id 12 and token
                // abc, the URL is "H/check_shop/invite/12/abc", opened in the in-app web activity.
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    String url = String.format("%s/check_shop/invite/%s/%s", ApiURLConfig.getHost(),
                            user.getUserId(), user.getToken());
                    context.startActivity(ActivityDetailActivity.getIntent(context,url));
                }
            } else if("data_statistics".equals(menuClickAndroid)){// 数据统计
                Intent intent = new Intent(context, DataStatisActivity.class);
                context.startActivity(intent);
            } else  if ("stroll_manager".equals(menuClickAndroid)) {
                PPToast.show("删掉辣,别点了 ");
            } else if ("jump_download_openlicense".equals(menuClickAndroid)) {//跳转自动开通营业执照
                context.startActivity(new Intent(context, DownloadProveActivity.class));
            } else if("free_delivery".equals(menuClickAndroid)) {//免押金
            } else if("startLive".equals(menuClickAndroid) || "startLivePrepare".equals(menuClickAndroid)){
                //开直播前先查直播考试状态
                ExamApi.examStatus(context, status -> {
                    // Both start-live keys first ask ExamApi for the exam status. Cancelled or
                    // no-exam statuses let the listener start the live session; DIALOG_STATUS_EXAM
                    // sends the seller to the exam screen; any other status does nothing.
                    switch (status) {
                        case "STATUS_EXAM_CANCEL":
                            if (onClickSellerListener != null) {
                                onClickSellerListener.onClickStarte();
                            }
                            break;
                        case "DIALOG_NO_EXAM":
                            if (onClickSellerListener != null) {
                                onClickSellerListener.onClickStarte();
                            }
                            break;
                        case "DIALOG_STATUS_EXAM":
                            context.startActivity(new Intent(context, ExaminationActivity.class));
                            break;
                        default:
                            break;
                    }
                });
            }else if("liveCover".equals(menuClickAndroid)){
                // 直播考试
                ExamApi.examStatus(context, status -> {
                    // The live-cover key uses the same exam check, but opens LiveCoverActivity
                    // instead of calling the listener when no exam is due.
                    switch (status) {
                        case "STATUS_EXAM_CANCEL":
                            context.startActivity(new Intent(context, LiveCoverActivity.class));
                            break;
                        case "DIALOG_NO_EXAM":
                            context.startActivity(new Intent(context, LiveCoverActivity.class));
                            break;
                        case "DIALOG_STATUS_EXAM":
                            context.startActivity(new Intent(context, ExaminationActivity.class));
                            break;
                        default:
                            break;
                    }
                });
            }else if("apply_store".equals(menuClickAndroid)){//入驻申请
            }
            else if("order".equals(menuClickAndroid)){//销售订单
                context.startActivity(new Intent(context, SalesOrderActivity.class));
            } else if("goods".equals(menuClickAndroid)){//跳转到商品管理列表
                // The cached useNewGoodsPublish flag, false when absent, chooses the Flutter goods
                // list over the native goods manager; the null check avoids unboxing a null
                // Boolean.
                Boolean usePpFlutter = PPCache.getBoolean("useNewGoodsPublish", false);
                if (usePpFlutter != null && usePpFlutter) {
                    PPFlutterEngineBuilder.build("/flutter/goods/list")
                            .navigation(context);
                } else {
                    context.startActivity(GoodsManagerNewActivity.getIntent(context,1, 1,null, null));
                }
            } else if(menuClickAndroid.equals("star_selection_activity")){
                // Flutter routes are opened with this adapter's context rather than through
                // PRouter or ARouter.
                PPFlutterEngineBuilder.build("/flutter/subject/apply").navigation(context);
            } else if (menuClickAndroid.equals("goodsRecommendPrepare")) {//商品推广
                PPFlutterEngineBuilder.build("/flutter/goodsRecommend/recommendPlanList").navigation(context);
            } else if ("talent_income".equals(menuClickAndroid)) {//达人带货收入

            } else if("evaluation_manage".equals(menuClickAndroid)){//评价管理
                context.startActivity(new Intent(context, GoodsCommentManagerActivity.class));
            } else if("goods_list".equals(menuClickAndroid) || "manage_live".equals(menuClickAndroid) || "talent_coin".equals(menuClickAndroid) || "sub_manager".equals(menuClickAndroid)){

            } else if (menuClickAndroid.equals("pipi_server")) {// 增值工具
                context.startActivity(new Intent(context, IncrementCenterActivity.class));
            } else if (menuClickAndroid.equals("ComplaintClickListener")) {// 申诉管理
                context.startActivity(new Intent(context, ComplaintListActivity.class));
            } else if ("qualification".equals(menuClickAndroid)) {// 品牌授权证书
                context.startActivity(BrandLicenseListActivity.getIntent(context));
            } else if ("webstore_bond".equals(menuClickAndroid)) {// 店铺保证金
                context.startActivity(new Intent(context, StoreBondRecordListActivity.class));
            } else if ("consult_list".equals(menuClickAndroid)) {// 厂商咨询列表
                context.startActivity(new Intent(context, ConsultManagerActivity.class));
            } else if ("factory_manage".equals(menuClickAndroid)) {// 工厂分销
                // Factory distribution passes the whole menu to the listener, so the callback can
                // read more than the click key.
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickFactoryManage(menu);
                }
            } else if ("find_order".equals(menuClickAndroid)) {// 找货源
                context.startActivity(FindOrderListActivity.getIntent(context, 0));
            } else if ("consult_publish".equals(menuClickAndroid)) {// 发布咨询
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickPublishConsult();
                }
            } else if ("platform_rule".equals(menuClickAndroid)) {// 平台规则
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickPlatformRule();
                }
            } else if ("rule_feedback".equals(menuClickAndroid)) {// 规则反馈
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickRuleFeedback();
                }
            } else if ("small_money".equals(menuClickAndroid)) {// 小额打款
                // Small-payment settings is the only entry opened through ARouter directly.
                ARouter.getInstance().build("/store_tmp/small_payment_setting").navigation();
            } else if ("supplierPrepare".equals(menuClickAndroid)) {// 发布选品单
                if (onClickSellerListener != null) {
                    // All the stock-related keys (selection lists, scan pickup, purchase, arrival,
                    // stock) reach the same onClickStock callback with the menu, so the listener
                    // has to tell them apart from the menu itself.
                    onClickSellerListener.onClickStock(menu);
                }
            } else if ("scanPickGoods".equals(menuClickAndroid)) {// 扫码拿货
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickStock(menu);
                }
            } else if ("createPurchasePrepare".equals(menuClickAndroid) || "purchaseManager".equals(menuClickAndroid)) {// 拍货单
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickStock(menu);
                }
            } else if ("arrivalOrder".equals(menuClickAndroid) || "arrivalManager".equals(menuClickAndroid)) {// 入库
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickStock(menu);
                }
            } else if ("stockManager".equals(menuClickAndroid) || "stockManagerV2".equals(menuClickAndroid)) {// 库存
                if (onClickSellerListener != null) {
                    onClickSellerListener.onClickStock(menu);
                }
            } else if ("goodsShelfManagePrepare".equals(menuClickAndroid)) {// 商品上架
            } else if ("subject_info".equals(menuClickAndroid)) {// 主体信息
                // Subject information opens the store authentication info screen.
                context.startActivity(AuthenticationInfoActivity.getIntent(context));
            } else if ("platform_marketing_activity".equals(menuClickAndroid)) { // 平台营销活动
                PPFlutterEngineBuilder.build("/flutter/activity/list")
                        .navigation(context);
            } else {
                // Any key that none of the branches above recognise falls through to this prompt
                // telling the user to update the app.
                PPToast.show("请更新到最新版本");
            } 

            // This runs after every key, whether matched, unmatched or empty-branched. An
            // exception thrown while dispatching is caught and logged by the catch below, and then
            // onClickTipMapManage is skipped for that click.
            menu.getMenuClickAndroid();
            if(onClickSellerListener != null){
                onClickSellerListener.onClickTipMapManage(menu);
            }
        }catch (Exception e){
            // The catch covers only what runs before onClick returns; callbacks that run later,
            // such as the exam-status lambdas, are outside it.
            PPLog.e("SellerUserAdapter", e, "menu click failed: %s", menuClickAndroid);
        }
    }
    
    /**
     * Shows a progress dialog, asks the server for the seller's advisor, and dismisses the dialog
     * on any response before reading it. Chat opens only when the advisor has an id and a usable
     * IM id; otherwise a toast says there is no dedicated advisor.
     */
    private void openAdvisor(){
        final ExProgressDialog mDialog = new ExProgressDialog(context);
        mDialog.setMessage("正在加载...");
        mDialog.show();
        new UserServerApi(context).getAdvisorInfo(new ApiListener<AdvisorInfo>() {
            @Override
            public void onResponse(ApiResponse<AdvisorInfo> response) {
                mDialog.dismiss();
                // An error response closes the dialog and shows nothing else.
                if (!response.hasError()) {
                    AdvisorInfo advisorInfo = response.get();
                    if (advisorInfo == null || StringUtil.isEmpty(advisorInfo.advisorId)) {
                        PPToast.show("您还没有拥有专属顾问哦");
                    } else {
                        // An IM id of "0" is treated the same as a missing one, so no chat is
                        // started.
                        if (!TextUtils.isEmpty(advisorInfo.imID) && !advisorInfo.imID.equals("0")) {
                            // Uses chat request type 2 with the advisor's IM id and name; the
                            // Activity cast fails if the adapter was built with a non-Activity
                            // context.
                            handler2Chat = new Handler2Chat
                                    .Builder((Activity) context)
                                    .setRequestChatType(2)
                                    .setUserId(advisorInfo.imID)
                                    .setTitleName(advisorInfo.advisorName)
                                    .build();
                            handler2Chat.startChat();
                        }else {
                            PPToast.show("您还没有拥有专属顾问哦");
                        }
                    }
                }
            }
        });
    }
    /**
     * Contacting customer service opens the Flutter support-centre route rather than a native
     * screen.
     */
    private void linkServer(){
        PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter").navigation(context);
    }
}
