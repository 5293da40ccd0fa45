/*
 * Lists four runtime permissions and a personalised-ad switch in a RecyclerView. The list is built
 * once in updatePermissionsData and cached in mPermissions. Each onResume recomputes whether each
 * permission is granted and resets the adapter data, so returning from system settings shows
 * current status. The ad row's state comes from PPCache under "personal_ad", defaulting to true,
 * and the switch writes it back. Tapping a permission row that is not granted opens the
 * app-details settings screen. The link text in a row's description opens the help page route.
 */
package com.sydato.app.biz.setting.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sydato.app.biz.setting.R;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.utils.IntentUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限隐私详情页
 * *
 */
public class PermissionPrivacyActivity extends PPBaseActivity {

    /**
     * Cache key read when the list is first built and written by the ad switch.
     */
    private static final String PERSONAL_AD = "personal_ad";
    private RecyclerView mRecyclerView;
    private PermissionAdapter mAdapter;

    @Override
    public int attachLayoutRes() {
        return R.layout.business_setting_activity_permission_privacy;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; onResume supplies the list.
        mAdapter = new PermissionAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            PermissionBean info = (PermissionBean) adapter.getItem(position);
            // Only the row container reacts here, and only when the permission is not granted.
            // Description taps also arrive here but are handled by the link span instead.
            if (view.getId() == R.id.ll_permission_container && !info.hasOpen) {
                IntentUtil.toAppDetailIntent(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after initView and again after returning from settings, so statuses
        // refresh each time.
        mAdapter.setNewData(updatePermissionsData());
    }

    /**
     * Built once and reused, so in-memory switch changes survive later refreshes.
     */
    private List<PermissionBean> mPermissions;

    private List<PermissionBean> updatePermissionsData() {
        if (mPermissions == null) {
            mPermissions = new ArrayList<>();
            mPermissions.add(new PermissionBean(
                    Manifest.permission.READ_PHONE_STATE,
                    "查看电话信息",
                    false,
                    "《电话权限使用规则》",
                    "https://wap.shop.example/help/index/71"
            ));
            mPermissions.add(new PermissionBean(
                    Manifest.permission.CAMERA,
                    "使用相机功能",
                    false,
                    "《相机权限使用规则》",
                    "https://wap.shop.example/help/index/72"
            ));
            mPermissions.add(new PermissionBean(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "使用文件存储和访问功能",
                    false,
                    "《文件存储和访问权限使用规则》",
                    "https://wap.shop.example/help/index/73"
            ));
            mPermissions.add(new PermissionBean(
                    Manifest.permission.RECORD_AUDIO,
                    "使用麦克风功能",
                    false,
                    "《麦克风权限使用规则》",
                    "https://wap.shop.example/help/index/74"
            ));
            // The cache is read only at first build; afterwards the row's hasOpen holds the
            // current value.
            boolean personalAd = PPCache.getBoolean(PERSONAL_AD, true);
            mPermissions.add(new PermissionBean(
                    "",
                    "个性化广告",
                    personalAd,
                    "",
                    ""
            ));
        }
        Context context = this;

        for (PermissionBean bean : mPermissions) {
            // The ad row is matched by its display name and skipped, so the permission check never
            // overwrites its switch state.
            if (!"个性化广告".equals(bean.name)) {
                int permission = ContextCompat.checkSelfPermission(context, bean.permission);
                bean.hasOpen = (permission == PackageManager.PERMISSION_GRANTED);
            }
        }
        return mPermissions;
    }

    private class PermissionAdapter extends PPBaseAdapter<PermissionBean> {

        private PermissionAdapter(List<PermissionBean> dataList) {
            super(R.layout.business_setting_item_permission_privacy, dataList);
        }

        @Override
        protected void convert(PPBaseViewHolder holder, PermissionBean item) {
            // Rows are told apart by name: the ad row shows a switch, the others show status and
            // an arrow.
            if ("个性化广告".equals(item.name)) {
                holder.setText(R.id.tv_permission_name, item.name);
                holder.setVisible(R.id.tv_permission_states, false);
                holder.setVisible(R.id.iv_next, false);
                holder.setVisible(R.id.toggle, true);

                Switch toggle = holder.getView(R.id.toggle);
                // Restores the switch from the item; each change updates both the item and the
                // cache.
                toggle.setChecked(item.hasOpen);
                toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    item.hasOpen = isChecked;
                    PPCache.set(PERSONAL_AD, isChecked);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });

                holder.setText(R.id.tv_permission_desc, "选择关闭个性化广告不会使用您的个人信息进行定向广告投放");
            } else {
                holder.setVisible(R.id.tv_permission_states, true);
                holder.setVisible(R.id.iv_next, true);
                holder.setVisible(R.id.toggle, false);

                // Registers these child views so their clicks reach the listener set in initView.
                holder.addOnClickListener(R.id.ll_permission_container)
                        .addOnClickListener(R.id.tv_permission_desc);

                // For example "查看电话信息" becomes "允许优品网查看电话信息".
                holder.setText(R.id.tv_permission_name, String.format("允许优品网%s", item.name));
                holder.setText(R.id.tv_permission_states, item.hasOpen ? "已开启" : "去设置");

                TextView permissionDesc = holder.getView(R.id.tv_permission_desc);
                // Without LinkMovementMethod the ClickableSpan below would not receive taps.
                permissionDesc.setMovementMethod(LinkMovementMethod.getInstance());

                String content = item.permissionDes;
                // Only the part after the "查看详细" prefix is clickable. For "《相机权限使用规则》" the span
                // runs from index 4 to 14.
                String textContent = "查看详细" + content;
                SpannableStringBuilder builder = new SpannableStringBuilder(textContent);
                ClickText clickText = new ClickText(v -> {
                    ARouter.getInstance()
                            .build("/mine/wap_help_detail")
                            .withString("url", item.url)
                            .navigation();
                });
                // Colours the same range as the click span.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_FF682F));
                builder.setSpan(
                        clickText,
                        "查看详细".length(),
                        textContent.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
                builder.setSpan(colorSpan,
                        "查看详细".length(),
                        textContent.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
                permissionDesc.setText(builder);
            }
        }
    }

    /**
     * ClickableSpan that forwards taps to a listener only when the tapped view is non-null, and
     * draws its text without an underline.
     */
    private class ClickText extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        private ClickText(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(@Nullable View widget) {
            if (widget != null) {
                if (mListener != null) {
                    mListener.onClick(widget);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                // Clears the underline that the base class draws; the colour comes from the
                // separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * One list row. hasOpen is the only mutable field, updated from permission checks or the ad
     * switch.
     */
    private class PermissionBean {
        private boolean hasOpen;
        private final String name;
        private final String permission;
        private final String permissionDes;
        private final String url;

        private PermissionBean(String permission, String name, boolean hasOpen, String permissionDes, String url) {
            this.permission = permission;
            this.name = name;
            this.hasOpen = hasOpen;
            this.permissionDes = permissionDes;
            this.url = url;
        }
    }
}
