/*
 * Shows a new-user gift offer and remembers, per logged-in user, whether it should stay hidden.
 * Callers first use canShowDialog, which reads the cache on the IO thread and tells the listener
 * whether both hide keys are absent. Taking the gift writes a lasting key, while closing writes a
 * key stored with a three-day save time. Reads and writes both use the cache named by
 * getCacheName, so the flags follow the current user.
 */
package com.galvito.pilaipiwang.ui.dialog.buyer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.rxutil.RxAsyncTask;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;

/**
 * 新人礼包弹窗，按用户缓存是否永久或三天内不再显示
 */

public class NewUserGiftBag extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Its presence alone hides the dialog; the stored value is only checked for emptiness.
     */
    public static final String NEW_USER_PERMANENT_NOT_DISPLAY="permanent_not_display";
    public static final String NEW_USER_GIFT="new_user_gift";
    /**
     * Save time of the close flag in seconds: 3*24*3600 = 259200, three days.
     */
    public static int SAVE_TIME=3*24*3600;


    private OnNewUserClickListener mListener;

    private TextView btngGet;

    public NewUserGiftBag(Context context,String amount) {
        super(context, R.style.defaultDialogTheme);
        mContext=context;
        btngGet = (TextView) findViewById(R.id.tv_new_user_get_gift);
        btngGet.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_new_user_gift).setOnClickListener(this);

        AccountManager.getInstance().getUser();

        // amount fills the bracketed part. For example, "50" gives 领取[50]元礼包, and formatColor gets
        // one color for that bracket.
        String value=String.format("领取[%s]元礼包",amount);
        btngGet.setText(StringUtil.formatColor(value,new String[]{"#FF2727"}));
        // Only the close icon or the gift views can close it, not an outside tap.
        setCanceledOnTouchOutside(false);

    }

    public void setListener(OnNewUserClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_new_user_gift:
            case R.id.tv_new_user_get_gift:
                // Without a listener, a tap neither writes the cache nor dismisses. With one, the
                // write is queued, the dialog is closed, and then the callback fires.
                if (mListener!=null){
                    permanentNotDisplay();
                    dismiss();
                    mListener.newUserGetGift();
                }
                break;
            case R.id.iv_close:
                if (mListener!=null){
                    // The close path stores its flag with SAVE_TIME, while the gift path stores
                    // its flag with no time.
                    threeDayNotDisplay();
                    dismiss();
                    mListener.closeDialog();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void permanentNotDisplay(){
        RxUtil.executeAsyncTask(new PermanentDisplayCache(mContext,true));
    }

    private void threeDayNotDisplay(){
        RxUtil.executeAsyncTask(new PermanentDisplayCache(mContext,false));
    }

    /**
     * For example, user id 42 gives "42_discount_coupon". With no logged-in user, every flag goes
     * to "discount_coupon".
     */
    private static String getCacheName(){
        User user= AccountManager.getInstance().getUser();
        if (user!=null){
            return String.format("%s_discount_coupon",user.getUserId());
        }
        return "discount_coupon";
    }

    /**
     * The answer arrives later through the listener, after the IO read. Callers should show the
     * dialog from showDialog(true).
     */
    public static void canShowDialog(Context context,OnCanShowDialogListener listener){
        RxUtil.executeAsyncTask(new ShowDialogRunable(context,listener,null));
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_new_user_gift_bag;
    }

    /**
     * Static, so it holds no dialog. The context is held weakly, so a finished screen can be
     * collected while the read runs.
     */
    private static class ShowDialogRunable extends RxAsyncTask<String,Boolean>{

        private WeakReference<Context> mWeakReference;

        private OnCanShowDialogListener listener;

        public ShowDialogRunable(Context context,OnCanShowDialogListener listener,String id) {
            super(id);
            mWeakReference=new WeakReference<>(context);
            this.listener=listener;
        }

        @Override
        public Boolean doInIOThread(String s) {
            // If the context is gone, false is reported and the dialog stays hidden.
            if (mWeakReference!=null&&mWeakReference.get()!=null){
                ACache aCache=ACache.get(mWeakReference.get(),getCacheName());
                String permanent=aCache.getAsString(NEW_USER_PERMANENT_NOT_DISPLAY);
                String threeDay=aCache.getAsString(NEW_USER_GIFT);
                // Either key being present makes the answer false.
                return TextUtils.isEmpty(permanent)&&TextUtils.isEmpty(threeDay);
            }
            return false;
        }

        @Override
        public void doInUIThread(Boolean aBoolean) {
            if (listener!=null) {
                listener.showDialog(aBoolean);
            }
        }

        /**
         * On failure, the listener is never called.
         */
        @Override
        public void onError(Throwable t) {

        }
    }

    private class PermanentDisplayCache extends RxAsyncTask<Boolean,String>{

        private WeakReference<Context> mWeakReference;

        public PermanentDisplayCache(Context context,Boolean permanent) {
            super(permanent);
            mWeakReference=new WeakReference<>(context);
        }

        @Override
        public String doInIOThread(Boolean permanent) {
            if (mWeakReference!=null&&mWeakReference.get()!=null) {
                ACache aCache = ACache.get(mWeakReference.get(), getCacheName());
                // permanent picks the key: true writes the lasting key, false writes the three-day
                // key.
                if (permanent) {
                    aCache.put(NEW_USER_PERMANENT_NOT_DISPLAY, "NEW_USER_PERMANENT_NOT_DISPLAY");
                }else {
                    aCache.put(NEW_USER_GIFT,"new_user_gift",SAVE_TIME);
                }
            }

            return "success";
        }

        @Override
        public void doInUIThread(String s) {

        }

        @Override
        public void onError(Throwable t) {

        }
    }

    public interface OnCanShowDialogListener{
        void showDialog(boolean isShow);
    }

    public interface OnNewUserClickListener {
        public void newUserGetGift();
        public void closeDialog();
    }

}
