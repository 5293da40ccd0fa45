/*
 * Lets a seller set, change or delete the colour tag and note on one order. The caller passes the
 * order id, the current tag value and the note through getIntent, and initViews binds the tag
 * icons to the values in tags and checks the incoming one. Taps on the icons toggle the selection
 * through selectTag, which keeps mCurrentSelect and the check marks in step, and updateBtnStatus
 * enables saving only while a tag is checked. Saving and deleting both post command 21049, and on
 * success the chosen tag and note are returned with RESULT_OK before the screen closes.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class OrderTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds a tag value, not a position: -1 means nothing is checked, 0 is the operated value sent
     * for a delete, and 1 to 6 come from tags.
     */
    private Integer mCurrentSelect = 0;
    private static final String PARAM_CURRENT_INDEX = "current_index";
    private static final String PARAM_ORDER_ID = "order_id";
    private static final String PARAM_REMARK = "remark";
    public static final String PARAM_RESULT_DATA_SELECT_TAG = "select_tag";
    public static final String PARAM_RESULT_DATA_DESC = "desc";
    private String mOrderId, remark;
    private EditText editDesc;
    private ExProgressDialog mDialog;
    private Topbar mTopbar;
    private TextView tvSave;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private LinearLayout mTagLayout;
    private int selectPos;
    /**
     * Runs parallel to tags and to the children of mTagLayout: child i shows tagImages[i] and
     * carries tags[i], so the layout must have at most six children.
     */
    private int[] tagImages = {R.drawable.icon_order_flag_gray,
            R.drawable.icon_order_flag_red, R.drawable.icon_order_flag_yellow,
            R.drawable.icon_order_flag_green, R.drawable.icon_order_flag_blue,
            R.drawable.icon_order_flag_pink};
    /**
     * The first icon is gray but carries value 2, and the red one carries 1, so the values do not
     * follow the order in which the icons are shown.
     */
    private int[] tags = {2, 1, 3, 4, 5, 6};
    /**
     * Set by resetView before a delete so that onSaveFailed can put the tag and note back.
     */
    private int mTagBeforeDelete = -1;
    private String mDescBeforeDelete = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tag);
        // Falls back to -1 when the caller gave no index, and then no icon is checked.
        mCurrentSelect = getIntent().getIntExtra(PARAM_CURRENT_INDEX, -1);
        mOrderId = getIntent().getStringExtra(PARAM_ORDER_ID);
        remark = getIntent().getStringExtra(PARAM_REMARK);
        initViews();
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        updateBtnStatus();
    }


    private void initTopbar() {
        mTopbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setCenterContent("订单标签");
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        // 标签删除按钮
        TextView rightTv = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        rightTv.setText("删除");
        rightTv.setOnClickListener(this);
        mTopbar.setRightView(rightTv);
    }

    private void initViews() {
        initTopbar();
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        tvSave.setEnabled(true);

        // 约束输入格式
        editDesc = (EditText) findViewById(R.id.edit_order_tag_desc);
        // The pattern admits printable ASCII, general punctuation, CJK symbols and punctuation,
        // CJK unified ideographs and full-width forms; characters outside those ranges, such as
        // emoji, do not match.
        InputUtil.addFilter(editDesc, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));

        // 预设标签描述
        if (!TextUtils.isEmpty(remark)) {
            editDesc.setText(remark);
        }

        // 设置标签色
        mTagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        for (int i = 0; i < mTagLayout.getChildCount(); i++) {
            ImageView iv = (ImageView) mTagLayout.getChildAt(i).findViewById(R.id.iv_tag);
            iv.setImageResource(tagImages[i]);
            iv.setTag(tags[i]);
            iv.setOnClickListener(this);
            ImageView iv_check = (ImageView) mTagLayout.getChildAt(i).findViewById(R.id.iv_check_tag);
            iv_check.setVisibility(View.GONE);
        }
        // Every check mark was just hidden, so selectTag checks the icon whose value equals the
        // incoming one. If no icon matches, nothing is checked and mCurrentSelect keeps its value.
        selectTag(mCurrentSelect);

    }

    /**
     * Builds the launch intent, where currentIndex is the tag value to pre-check and desc is the
     * note to prefill.
     */
    public static Intent getIntent(Context context, String id, int currentIndex, String desc) {
        Intent intent = new Intent(context, OrderTagActivity.class);
        intent.putExtra(PARAM_ORDER_ID, id);
        intent.putExtra(PARAM_CURRENT_INDEX, currentIndex);
        intent.putExtra(PARAM_REMARK, desc);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击标签色
            case R.id.iv_tag:
                // The view tag was set in initViews to the value from tags, not to the child
                // position.
                int tag = (Integer) v.getTag();
                selectTag(tag);
                updateBtnStatus();
                break;
            // 删除按钮
            case R.id.buyer_right_topbar_delect:
                // With no tag checked there is nothing to delete, so no dialog appears.
                if (mCurrentSelect == 0 || mCurrentSelect == -1) {
                    break;
                }
                showDeleteDialog();
                break;
            // 保存按钮
            case R.id.tv_save:
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    break;
                }
                // Sends the current tag value as operated along with the typed note. The save
                // button is disabled while nothing is checked, so operated here is normally a
                // value from tags.
                String remark = editDesc.getText().toString();
                // 保存标签
                save(user, mCurrentSelect, remark);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 重置界面
     */
    private void resetView(){
        // Stores the current tag and note first so that a failed delete can restore them.
        mTagBeforeDelete = mCurrentSelect;
        mDescBeforeDelete = editDesc.getText().toString();
        editDesc.setText("");
        // No icon carries -1, so this only hides every check mark. mCurrentSelect is then set to 0
        // by hand, and 0 is sent as operated with an empty note to delete the tag.
        selectTag(-1);
        mCurrentSelect = 0;
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user the screen is cleared, but no request is sent and the previous
        // values are not restored.
        if (user == null) {
            return;
        }
        save(user, mCurrentSelect, "");
    }

    /**
     * 保存失败时恢复删除前的标签和描述
     */
    private void onSaveFailed(int operated) {
        // Only a failed delete (operated 0) restores the stored values, while a failed save keeps
        // what the user entered. The restore works because resetView hid every check mark, so
        // selectTag checks the stored tag instead of toggling it off.
        if (operated == 0) {
            editDesc.setText(mDescBeforeDelete);
            selectTag(mTagBeforeDelete);
            updateBtnStatus();
        }
        PPToast.show("提交失败");
    }

    /**
     * 删除标签提示框
     */
    private void showDeleteDialog() {
        // Confirming runs resetView, which clears the screen and sends the delete right away.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定要删除标记吗?");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resetView();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * 选择标签
     */
    private void selectTag(int tag) {
        for (int i = 0; i < mTagLayout.getChildCount(); i++) {
            ImageView iv = (ImageView) mTagLayout.getChildAt(i).findViewById(R.id.iv_tag);
            iv.setImageResource(tagImages[i]);
            ImageView iv_check = (ImageView) mTagLayout.getChildAt(i).findViewById(R.id.iv_check_tag);
            // Tapping the icon that is already checked unchecks it and sets mCurrentSelect to -1,
            // and tapping another one checks it and hides the rest. For example, with 3 checked,
            // tapping 3 leaves nothing checked and -1; tapping 4 next checks only 4 and stores 4.
            if (((Integer) iv.getTag()).intValue() == tag) {
                if (iv_check.getVisibility() == View.GONE) {
                    iv_check.setVisibility(View.VISIBLE);
                    mCurrentSelect = tag;
                } else {
                    iv_check.setVisibility(View.GONE);
                    mCurrentSelect = -1;
                }
            } else {
                iv_check.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 让按钮显示亮
     */
    private void updateBtnStatus() {
        boolean flag = false;

        // Enabled as soon as any check mark is visible, which matches mCurrentSelect holding a tag
        // value.
        for (int i = 0; i < mTagLayout.getChildCount(); i++) {
            ImageView iv_check = (ImageView) mTagLayout.getChildAt(i).findViewById(R.id.iv_check_tag);
            if (iv_check.getVisibility() == View.VISIBLE) {
                flag = true;
                break;
            }
        }

        if (flag) {
            tvSave.setEnabled(true);
        } else {
            tvSave.setEnabled(false);
        }
    }

    /**
     * 通过订单ID保存标签
     */
    private void save(
            User user,
            final int operated,
            String remark) {
        MapServerValue ms = new MapServerValue();

        ServerValue sv = new ServerValue();
        sv.setCmd("21049");
        sv.setDataClass(Boolean.class);
        // The user id is sent both as store_id and as user_id.
        sv.addParam("store_id", user.getUserId());
        sv.addParam("order_id", mOrderId);
        sv.addParam("user_id", user.getUserId());
        sv.addParam("token", user.getToken());
        sv.addParam("operated", operated);
        sv.addParam("remark", remark);

        ms.addValue(sv);
        mDialog.show();
        requestUtil.post(ApiURLConfig.storeUrl(), ms, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The progress dialog is dismissed on every response; an error or a false or
                // missing result leaves the screen open with a message.
                mDialog.dismiss();
                if (response.hasError()) {
                    onSaveFailed(operated);
                    return;
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        // Success needs a non-null map with a true Boolean under 21049; any other
                        // reply falls through to onSaveFailed.
                        Boolean flag = (Boolean) map.get("21049");
                        if (flag != null && flag.booleanValue()) {
                            Intent data = new Intent();
                            // After a delete this returns 0 and an empty note, because resetView
                            // set both before the request.
                            data.putExtra(PARAM_RESULT_DATA_SELECT_TAG, mCurrentSelect);
                            data.putExtra(PARAM_RESULT_DATA_DESC, editDesc.getText().toString());
                            // 返回标签和描述
                            setResult(Activity.RESULT_OK, data);
                            PPToast.show("提交成功");
                            finish();
                            return;
                        }
                    }
                    onSaveFailed(operated);
                }
            }
        });
    }
}
