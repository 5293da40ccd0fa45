/*
 * Binds store coupon rows through BaseQuickAdapter's convert and gives each row one of three looks
 * from the item's flags: already received, claimable, or none left. Each row shows the store logo,
 * the discount amount, the spend threshold, the store name and an expiry line. The store area and
 * the action label are both tagged with the MembersStore item. Clicks come back to this adapter:
 * the store area opens the store detail route with the item's storeId, and the action label hands
 * the item to the MembersListener, which decides what claiming or using means.
 */
package com.galvito.pilaipiwang.ui.adapter.userbuyer;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.members.MembersStore;
import com.sydato.app.biz.api.router.PRouter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class MembersStoreAdapter extends BaseQuickAdapter<MembersStore, BaseViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Optional receiver for taps on the action label; it is set through setCouponIdListener.
     */
    private MembersListener membersListener;


    public void setCouponIdListener(MembersListener membersListener) {
        this.membersListener = membersListener;
    }

    public MembersStoreAdapter(Context context, ArrayList<MembersStore> datas) {
        super(R.layout.item_fragment_members_store, datas);
        this.context = context;
    }

    /**
     * Called for each bound item. Every view is looked up through the holder and fully restyled,
     * because a reused holder's views may still carry another item's state.
     */
    protected void convert(BaseViewHolder helper, MembersStore item) {
        SimpleDraweeView photo = helper.getView(R.id.store_item_members_photo);
        TextView price = helper.getView(R.id.tv_item_members_price);
        TextView rmb = helper.getView(R.id.tv_item_members_rmb);
        TextView condition = helper.getView(R.id.tv_item_members_codition);
        TextView name = helper.getView(R.id.tv_item_members_name);
        TextView receive = helper.getView(R.id.tv_item_members_receive);
        RelativeLayout rl_item_members_envelope = helper.getView(R.id.rl_item_members_envelope);
        RelativeLayout rl_item_members_store = helper.getView(R.id.rl_item_members_store);
        ImageView iv_receive = helper.getView(R.id.iv_item_members_receive);
        TextView tv_receive = helper.getView(R.id.tv_item_members_time);

        // IsReceive is tested first, so a received coupon gets the 去使用 look even when IsState is
        // also true; the final else branch covers items where both flags are false.
        if (item.IsReceive()) {
            receive.setBackgroundResource(R.drawable.bg_conner_border_ff682f_radius_45);
            receive.setText("去使用");
            helper.setTextColor(R.id.tv_item_members_receive, context.getResources().getColor(R.color.text_color_FF682F));
            // The expiry icon and expiry text appear only in this state; both other branches hide
            // them.
            iv_receive.setVisibility(View.VISIBLE);
            tv_receive.setVisibility(View.VISIBLE);
            rl_item_members_envelope.setBackgroundResource(R.drawable.members_store_list_bg);
            helper.setTextColor(R.id.tv_item_members_rmb, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_receive, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_price, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_codition, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_name, context.getResources().getColor(R.color.text_color_333333));

        } else if (item.IsState()) {
            receive.setBackgroundResource(R.drawable.bg_conner_gradient_f8da9c_to_ffc054_radius_45);
            receive.setText("领取");
            iv_receive.setVisibility(View.GONE);
            tv_receive.setVisibility(View.GONE);
            rl_item_members_envelope.setBackgroundResource(R.drawable.members_store_list_bg);
            helper.setTextColor(R.id.tv_item_members_rmb, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_receive, context.getResources().getColor(R.color.text_7E2000));
            helper.setTextColor(R.id.tv_item_members_price, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_codition, context.getResources().getColor(R.color.text_color_FF2727));
            helper.setTextColor(R.id.tv_item_members_name, context.getResources().getColor(R.color.text_color_333333));
        } else {
            // Exhausted coupons get their own envelope background and grey text, while the first
            // two states share one background.
            rl_item_members_envelope.setBackgroundResource(R.drawable.members_store_gone_bg);
            receive.setText("已抢光");
            receive.setBackgroundResource(R.drawable.bg_corner_bg_color_ffcccccc_radius45);
            iv_receive.setVisibility(View.GONE);
            tv_receive.setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_item_members_rmb, context.getResources().getColor(R.color.text_color_666666));
            helper.setTextColor(R.id.tv_item_members_receive, context.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_item_members_price, context.getResources().getColor(R.color.text_color_666666));
            helper.setTextColor(R.id.tv_item_members_codition, context.getResources().getColor(R.color.text_color_666666));
            helper.setTextColor(R.id.tv_item_members_name, context.getResources().getColor(R.color.text_color_999999));
        }

        photo.setImageURI(Uri.parse(item.getStoreLogo()));
        price.setText(item.getDiscountAmount());
        // Wraps the condition price in the threshold wording, so a condition price of 100 gives
        // 满100元使用.
        condition.setText("满" + item.getConditionPrice() + "元使用");
        name.setText(item.getStoreName());
        // Filled in every state, even while hidden, so the text is already in place when the row
        // shows the received state.
        tv_receive.setText(item.getEndTime() + "到期");
        // Listeners and tags are assigned on every bind, so clicks on a reused row always see the
        // item it currently shows.
        receive.setOnClickListener(this);
        rl_item_members_store.setOnClickListener(this);
        receive.setTag(item);
        rl_item_members_store.setTag(item);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry the item as their tag, so this cast holds for either id.
        MembersStore membersStore = (MembersStore) v.getTag();
        switch (v.getId()) {
            case R.id.rl_item_members_store:
                // Opens the store detail route with the item's storeId as its only extra.
                PRouter.build("/store/detail")
                        .withString("storeId", membersStore.getStoreId())
                        .navigation();
                break;
            case R.id.tv_item_members_receive:
                // The label is clickable in all three states and no state check happens here; the
                // listener gets the item and reads its flags itself.
                if (membersListener != null)
                    membersListener.getCouponId(membersStore);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface MembersListener {
        void getCouponId(MembersStore item);
    }
}
