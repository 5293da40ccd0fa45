/*
 * Shows a mixed list of live entries and explanation entries in one row layout. The row whose
 * adapter position equals the chosen position is highlighted. Items are untyped: a Live item is
 * shown as "直播" with its store name and ID in dark grey. Any other item is cast to HomeItemModel,
 * and its data model is read as a HotGoodsModel and shown as "讲解" in blue with store name and
 * description.
 */
package com.galvito.pilaipiwang.ui.adapter.live;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.sydato.app.biz.home.model.home.HomeItemModel;
import com.sydato.app.biz.home.model.home.HotGoodsModel;

/**
 * 讲解列表
 */
public class LiveInfoAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    

    /**
     * Defaults to 0, so the first row is highlighted until setChoosePosition is called.
     */
    private int choose;

    public LiveInfoAdapter() {
        super(R.layout.item_live_info, null);
    }

    public void setChoosePosition(int choosePosition) {
        choose = choosePosition;
        // A full refresh is needed so the old highlighted row is repainted white and the new one
        // in the main color.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        LinearLayout llChoose = helper.getView(R.id.ll_choose);
        // Compared with the holder's adapter position, so the highlight follows the row's place in
        // the list rather than the item object.
        if (choose == helper.getAdapterPosition()) {

            llChoose.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            llChoose.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        TextView storeName = helper.getView(R.id.tv_store_name);
        TextView position = helper.getView(R.id.tv_position);
        TextView storeID = helper.getView(R.id.tv_store_id);
        // Both branches set every text and color, because a recycled row may last have shown the
        // other kind of item.
        if (item instanceof Live) {
            Live mLive = (Live) item;

            position.setText("直播");
            position.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            storeName.setText(mLive.getStoreName());
            storeName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            storeID.setText(mLive.getStoreID());
            storeID.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
            HomeItemModel mHomeItemModel = (HomeItemModel) item;
            HotGoodsModel mHotGoodsModel = (HotGoodsModel) mHomeItemModel.getDataModel();

            position.setText("讲解");
            position.setTextColor(mContext.getResources().getColor(R.color.blue));
            storeName.setText(mHotGoodsModel.getStoreName());
            storeName.setTextColor(mContext.getResources().getColor(R.color.blue));
            storeID.setText(mHotGoodsModel.getDescription());
            storeID.setTextColor(mContext.getResources().getColor(R.color.blue));
        }
    }

}
