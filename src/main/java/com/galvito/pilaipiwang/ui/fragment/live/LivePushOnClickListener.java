/*
 * Dispatches clicks from the live-push menu by view id to actions on the LivePushFragment it
 * holds, reading and writing that fragment's fields directly. Most feature branches first check
 * the fragment's punishment restrictions and, when the matching flag is set, show its tip and
 * stop. Screenshot and goods-video actions are also refused for live types 2 and 3. Every exit
 * records the click with the analytics helper exactly once: early returns call it themselves, and
 * all other paths reach the shared call at the end.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.live.LiveNoticeDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;

class LivePushOnClickListener implements View.OnClickListener {
    /**
     * Owning fragment. Its mLive and mMenuDialog must be non-null before any click arrives, since
     * several branches use them directly.
     */
    final LivePushFragment fragment;

    LivePushOnClickListener(LivePushFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_push_screenshot_upload: // 截屏
                // The screenshot punishment flag blocks the action: it shows the tip toast, tracks
                // the click and returns, skipping both the tag and the type check.
                if (fragment.mLivePunishmentBean != null && fragment.mLivePunishmentBean.punishTypeLimit != null
                        && fragment.mLivePunishmentBean.punishTypeLimit.screenshotAddGoods) {
                    PPToast.show(fragment.mLivePunishmentBean.tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The tag is recorded before the type check, so a refused type 2 or 3 still logs
                // it.
                fragment.bindLiveTypeEnumeration("screenshotAbove");
                // For other types, the snapshot and the menu dismissal happen only when an option
                // listener is attached; otherwise the click does nothing visible.
                if (fragment.mLive.getType() != 2 && fragment.mLive.getType() != 3) {
                    if (fragment.mOptionListener != null) {
                        fragment.mOptionListener.onSnapshot();
                        fragment.mMenuDialog.dismiss();
                    }
                } else {
                    PPToast.show("达人直播不能使用该功能");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;
            case R.id.live_push_goods_video:// 商品视频
                if (fragment.mLivePunishmentBean != null && fragment.mLivePunishmentBean.punishTypeLimit != null
                        && fragment.mLivePunishmentBean.punishTypeLimit.liveExplain) {
                    PPToast.show(fragment.mLivePunishmentBean.tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (fragment.mLive.getType() != 2 && fragment.mLive.getType() != 3) {
                    User user = AccountManager.getInstance().getUser();
                    // With no user from AccountManager, the click is only tracked.
                    if (user == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Counter of step-dialog showings. If it starts at 0, the first five clicks
                    // show the dialog and store 1 to 5. Once it reads 5, the dialog is skipped,
                    // the video is pushed directly, and the count no longer changes.
                    int count = PPCache.getInt("KEY_GET_GOOD_VIDEO_STEP_DIALOG");
                    if (count == 5) {
                        fragment.pushGoodsVideo(user);
                    } else {
                        fragment.showGetGoodVideoStepDialog(user);
                        PPCache.set("KEY_GET_GOOD_VIDEO_STEP_DIALOG", count + 1);
                    }
                } else {
                    PPToast.show("达人直播不能使用该功能");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;
            case R.id.live_push_switch_camera: // 切换前后置
                // Camera and mirror toggles have no punishment check. They are logged and
                // forwarded only when an option listener exists, and they leave the menu open.
                if (fragment.mOptionListener != null) {
                    SensorsDataUtil.taskPushLiveOperation("直播中-前后镜头切换");
                    fragment.mOptionListener.onSwitchCamera();
                }
                break;
            case R.id.live_push_switch_mirr: // 镜像
                if (fragment.mOptionListener != null) {
                    SensorsDataUtil.taskPushLiveOperation("直播中-镜像");
                    fragment.mOptionListener.onSwitchMirr();
                }
                break;
            case R.id.ll_live_push_beauty: // 美颜
                if (fragment.mLivePunishmentBean != null && fragment.mLivePunishmentBean.punishTypeLimit != null
                        && fragment.mLivePunishmentBean.punishTypeLimit.beautyOperation) {
                    PPToast.show(fragment.mLivePunishmentBean.tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataUtil.taskPushLiveOperation("直播中-美颜");
                fragment.showBeautyDialog();
                break;
            case R.id.ll_live_push_welfare: // 红包
                if (fragment.mLivePunishmentBean != null && fragment.mLivePunishmentBean.punishTypeLimit != null
                        && fragment.mLivePunishmentBean.punishTypeLimit.goldRedPacket) {
                    PPToast.show(fragment.mLivePunishmentBean.tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Unlike the screenshot branch, the welfare dialog opens before its tag is
                // recorded.
                fragment.showWelfare();
                fragment.bindLiveTypeEnumeration("sendRedEnvelope");
                break;
            case R.id.ll_menu_take_photo: // 拍摄
                // Navigates to the take-photo route with the room id; no punishment check or menu
                // dismissal applies.
                ARouter.getInstance().build("/publish/take_photo").withString("roomId", fragment.mLive.getRoomID())
                        .navigation();
                break;
            case R.id.ll_menu_live_notice: // 直播公告
                if (fragment.mLivePunishmentBean != null && fragment.mLivePunishmentBean.punishTypeLimit != null
                        && fragment.mLivePunishmentBean.punishTypeLimit.setUpNotice) {
                    PPToast.show(fragment.mLivePunishmentBean.tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                fragment.bindLiveTypeEnumeration("setAnnouncement");
                LiveNoticeDialog dialog = new LiveNoticeDialog(fragment.getContext());
                dialog.show();
                // The notice is set after show(), pre-filling the dialog with the current marquee
                // text.
                dialog.setNotice(fragment.mCurrentMarqueeText);
                // On confirm, the text is stored on the fragment, the marquee is updated and
                // focused, and the text is sent as the IM group notification. saveLiveNotice is
                // then called without waiting for the group update's result.
                dialog.setListner(content -> {
                    fragment.mCurrentMarqueeText = content;
                    fragment.marqueeView.setText(content);
                    if (!fragment.marqueeView.isFocused()) {
                        fragment.marqueeView.requestFocus();
                    }

                    // 上报腾讯后台
                    V2TIMGroupInfo info = new V2TIMGroupInfo();
                    info.setGroupID(fragment.mLive.getGroupID());
                    info.setNotification(content);
                    V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                    fragment.saveLiveNotice(content);
                });
                // The menu closes as soon as the dialog opens, before any notice is entered.
                fragment.mMenuDialog.dismiss();
                break;

            case R.id.live_push_share: // 分享
                if (fragment.mLivePunishmentBean != null && fragment.mLivePunishmentBean.punishTypeLimit != null
                        && fragment.mLivePunishmentBean.punishTypeLimit.share) {
                    PPToast.show(fragment.mLivePunishmentBean.tip);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                fragment.mMenuDialog.dismiss();
                fragment.bindLiveTypeEnumeration("share");
                // liveType 1 goes to shareWX; every other value goes to liveShare.
                if (fragment.liveType == 1) {
                    fragment.shareWX();
                } else {
                    fragment. liveShare();
                }
                break;
            default:
                break;
        }
        // Shared tracking for every branch that breaks, including unrecognised ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
