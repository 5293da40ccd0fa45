/*
 * Binds share-target rows (icon, title, description) and forwards a tap on a row to
 * OnShareListener with that row's ShareInfo. The adapter itself is the one click listener for all
 * rows; each row layout carries its item in a tag that onClick reads back.
 */
package com.galvito.pilaipiwang.ui.adapter.share;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ShareInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareInfo, BaseViewHolder> implements View.OnClickListener {

    public interface OnShareListener {
        void onShare(ShareInfo shareInfo);
    }

    private OnShareListener onShareListener;

    public ShareAdapter(List<ShareInfo> data) {
        super(R.layout.item_share_info_layout,data);
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareInfo item) {

        ImageView headPortrait = helper.getView(R.id.head_portrait);
        headPortrait.setImageResource(item.drawable);
        helper.setText(R.id.tv_recent_contact,item.title);
        helper.setText(R.id.tv_share_desc,item.desc);
        helper.getView(R.id.friend_info_layout).setOnClickListener(this);
        // The item stored here is what onClick casts back and hands to the listener.
        helper.setTag(R.id.friend_info_layout, item);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the row layout id is handled; any other view id just has its click recorded.
            case R.id.friend_info_layout:
                // With no listener set, a tap is only recorded for analytics.
                if (onShareListener != null) {
                    onShareListener.onShare((ShareInfo) v.getTag());
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
