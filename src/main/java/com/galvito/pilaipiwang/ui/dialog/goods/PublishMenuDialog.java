/*
 * Shows a non-cancelable bottom menu whose two publish buttons fly out after a short delay, and
 * turns a tap on either button into a chain of server checks that ends by telling the listener to
 * publish goods or record a video. A tap on any view except the question mark first animates both
 * buttons back. Only when the video button's return animation ends is the dialog dismissed, and
 * for a button tap isPublishGoods then starts. The checks run after dismissal in this order: store
 * limit, exam status, sub-account permission for sub-accounts, and for video the count of listed
 * goods. A failed check ends the chain with a toast or with nothing, and the listener is not
 * called.
 */
package com.galvito.pilaipiwang.ui.dialog.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.GoodsManagerCount;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.net.java.model.CheckStoreLimitedModel;
import com.galvito.pilaipiwang.net.seller.ExamApi;
import com.galvito.pilaipiwang.ui.activity.seller.ExaminationActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Every call site checks mListener for null, so an unset listener only means the final step of the
 * chain does nothing.
 */
public class PublishMenuDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private View menuContent;
    private LinearLayout ivMenuVideo;
    private LinearLayout ivMenuGoods;
    private PublishListener mListener;
    /**
     * Created without a looper argument, so it posts to the thread that builds the dialog; it
     * drives both the 200 ms reveal delay and the 50 ms dismiss delay.
     */
    private Handler mHandler = new Handler();
    private Function0 mOnClickQuestionMarkListener = null;
    /**
     * One request object, shared by the store-limit check and the goods-count query.
     */
    private PPRequest mRequest = new PPRequest();

    public PublishMenuDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        mContext = context;
        ivMenuGoods = findViewById(R.id.iv_menu_publish_goods);
        ivMenuVideo = findViewById(R.id.iv_menu_publish_video);
        menuContent = findViewById(R.id.rl_menu_content);
        // The menu starts hidden so the buttons appear only once show() runs its delayed reveal.
        menuContent.setVisibility(View.GONE);
        findViewById(R.id.view_click).setOnClickListener(this);
        findViewById(R.id.iv_white_list).setOnClickListener(this);
        ivMenuGoods.setOnClickListener(this);
        ivMenuVideo.setOnClickListener(this);
        // Back presses and outside touches are blocked, so within this class the dialog closes
        // only through onClick, which sends every close through the return animation.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    public int getContentView(int layoutId) {
        return R.layout.dialog_publish_menu;
    }

    @Override
    public boolean isBottomShow() {
        return true;
    }

    @Override
    public boolean isBottomAnim() {
        return false;
    }

    public void setListener(PublishListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The reveal waits 200 ms after the window appears. The goods button then moves 70 dp left
        // and 70 dp up, and the video button 70 dp right and 70 dp up, because a negative
        // translationY moves a view upward.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuContent.setVisibility(View.VISIBLE);

                int width = DeviceUtil.dipToPx(getContext(), 70);

                int height = DeviceUtil.dipToPx(getContext(), 70);
                startAnimTv(ivMenuGoods, -width, -height);
                startAnimTv(ivMenuVideo, width, -height);
            }
        }, 200);
    }


    /**
     * Animates to the given absolute translation rather than by it, over 300 ms with acceleration,
     * so repeated calls all end at the same spot.
     */
    private void startAnimTv(View view, int x, int y) {
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", x);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", y);
        AnimatorSet set = new AnimatorSet();
        set.play(moveX).with(moveY);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        set.start();
    }

    /**
     * Returns the view to zero translation with an anticipate curve, which first pulls back
     * briefly. A listener is attached only when isDismiss is true; when the animation ends it
     * hides the menu, waits 50 ms, dismisses, and maps clickId to a goods publish (true) or a
     * video publish (false). Any other id, such as the background view, just closes the menu.
     */
    private void closeAnimTv(View view, boolean isDismiss, int clickId) {
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", 0);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", 0);
        AnimatorSet set = new AnimatorSet();
        set.play(moveX).with(moveY);
        set.setInterpolator(new AnticipateInterpolator());
        set.setDuration(300);
        set.start();
        if (isDismiss) {
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    menuContent.setVisibility(View.GONE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            switch (clickId) {
                                case R.id.iv_menu_publish_goods:
                                    isPublishGoods(true);
                                    break;
                                case R.id.iv_menu_publish_video:
                                    isPublishGoods(false);
                                    break;
                            }
                        }
                    }, 50);
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // The question-mark view runs its callback and leaves the menu open, while every other
        // registered view closes it. Both buttons animate back, but only the video button's call
        // carries isDismiss, so only its animation end triggers dismissal. Both animations last
        // 300 ms, so they finish together.
        if (view.getId() == R.id.iv_white_list) {
            if (mOnClickQuestionMarkListener != null) {
                mOnClickQuestionMarkListener.invoke();
            }
        } else {
            closeAnimTv(ivMenuGoods, false, view.getId());
            closeAnimTv(ivMenuVideo, true, view.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface PublishListener {
        void publishGoods();

        void publishVideo();
    }

    public void setOnClickQuestionMarkListener(Function0 mOnClickQuestionMarkListener) {
        this.mOnClickQuestionMarkListener = mOnClickQuestionMarkListener;
    }

    /**
     * Does nothing when no user is logged in. Status strings are matched exactly: one opens the
     * exam screen instead of publishing, two continue, and any other value ends the chain.
     * Sub-accounts go through the server permission check, while main accounts go straight to
     * publishGoods when selling, or to the goods count for video.
     */
    private void examAuthority(boolean isSell) {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            ExamApi.examStatus(mContext, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String status) {
                    switch (status) {
                        case "DIALOG_STATUS_EXAM":
                            mContext.startActivity(new Intent(mContext, ExaminationActivity.class));
                            break;
                        case "STATUS_EXAM_CANCEL":
                        case "DIALOG_NO_EXAM":
                            if (user.isSubAccount()) {// 子账号权限
                                goodsPermissions(isSell);
                            } else {
                                if (isSell) {
                                    if (mListener != null) mListener.publishGoods();
                                } else {
                                    getGoodsListSize();
                                }
                            }
                            break;
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 获取商品权限
     */
    private void goodsPermissions(boolean isSell) {
        // Re-reads the user because the check may run after the dialog has closed. It sends
        // request 11608, built from that user, and reads back a list of strings under the same
        // key.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createRequest11608(user, null));
        OkGoRequestUtil utils = new OkGoRequestUtil();
        utils.postRequest(ApiURLConfig.goodsUrl(), serverValue, new PPApi() {
            @Override
            public void onResponse(ResponseData o) {
                if (o == null) return;
                if (!o.hasError()) {
                    ArrayList<String> data = (ArrayList<String>) o.getData("11608");
                    // A null list is treated as no permission. An empty list skips both the
                    // refusal and the publish branch, so nothing at all happens.
                    if (data == null) {
                        PPToast.show("子账号没有权限");
                        return;
                    }
                    // Access is granted as soon as a non-empty entry equals "1", because that
                    // entry clears the flag and stops the loop. Otherwise the flag records whether
                    // any non-empty entry other than "1" was seen. Example: ["0","1"] sets then
                    // clears the flag and proceeds; ["0"] is refused; ["",""] leaves the flag
                    // false and proceeds.
                    boolean noAuthority = false;
                    if (!ArrayUtil.isEmpty(data)) {
                        for (int i = 0; i < data.size(); i++) {
                            if (!TextUtils.isEmpty(data.get(i))) {
                                if (data.get(i).equals("1")) {
                                    SensorsDataUtil.trackAppModuleClick("导航", -1, "上款");
                                    noAuthority = false;
                                    break;
                                } else
                                    noAuthority = true;
                            }
                        }
                        if (noAuthority) {
                            PPToast.show("子账号没有权限");
                            return;
                        } else {
                            if (isSell) {
                                if (mListener != null) mListener.publishGoods();
                            } else {
                                getGoodsListSize();
                            }
                        }
                    }
                } else {
                    // A server error shows the server's message and stops the chain.
                    PPToast.show(o.getErrorMsg());
                }
            }
        });
    }

    /**
     * Recording a video needs at least one listed item. An up count of zero shows a toast and any
     * other count calls publishVideo; a failed request or missing data ends the chain with nothing
     * shown.
     */
    private void getGoodsListSize() {
        PPParamSet paramSet = new PPParamSet(
                StoreServerApi.requestQueryGoodsCount()
        );
        mRequest.excute(paramSet,
                response -> {
                    if (!response.hasException()) {
                        GoodsManagerCount countInfo = (GoodsManagerCount) response.getData(JavaUrl.QUERYGOODSLISTCOUNT);
                        if (countInfo != null) {
                            if (countInfo.getUpCount() == 0) {
                                PPToast.show("暂时没有商品可录讲解，先去发布商品吧");
                            } else {
                                if (mListener != null) mListener.publishVideo();
                            }
                        }
                    }
                });
    }

    /**
     * 是否可以继续执行
     *
     * @param isSell 是上款还是录讲解
     */
    private void isPublishGoods(boolean isSell) {
        // First step of the chain, run after the dialog is dismissed: a GET that reports whether
        // the store is limited. An error shows the header exception message, a limited store shows
        // the server's tip, and otherwise the exam check follows with the same isSell flag. A null
        // model ends the chain with nothing shown.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(
                JavaUrl.CHECK_STORELIMITED,
                CheckStoreLimitedModel.class
        );
        param.method(PPParamSet.Method.GET);
        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet,
                response -> {
                    if (response.hasException()) {
                        PPToast.show(response.getHeadExceptionMsg());
                    } else {
                        CheckStoreLimitedModel model = (CheckStoreLimitedModel) response.getData(JavaUrl.CHECK_STORELIMITED);
                        if (model != null) {
                            if (model.isStoreLimited) {
                                PPToast.show(model.getLimitedTip());
                            } else {
                                examAuthority(isSell);
                            }
                        }
                    }
                });
    }


}
