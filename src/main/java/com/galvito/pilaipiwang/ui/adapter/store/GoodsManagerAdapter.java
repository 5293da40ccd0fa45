/*
 * Lists goods in the goods manager with three layouts picked by item type: 1 for the normal list,
 * 2 for multi-select editing and 3 for goods still uploading. In type 1 rows, mIsShowRecommend
 * decides between a recommend toggle and a delete-video button, and both are reported as child
 * clicks. Tapping a type 1 row opens an image preview or the goods edit route. Type 3 rows show
 * upload progress or a failure message. A failed upload reopens the release screen with its task
 * from PPGoodsUploadManager.
 */
package com.galvito.pilaipiwang.ui.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.goods.PPGoodsUploadManager;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

// 商品管理 - 普通商品或直播讲解视频
public class GoodsManagerAdapter extends BaseMultiItemQuickAdapter<CommonGoodsModel, BaseViewHolder> {

    private Context context;

    /**
     * Defaults to true. When false, type 1 rows hide the recommend icon and show the delete-video
     * button only for goods with a live explain video. The setter does not redraw rows that are
     * already bound, so the list must be refreshed after changing it.
     */
    private boolean mIsShowRecommend = true;   //是否商品列表显示【设为推荐】

    public GoodsManagerAdapter(Context context, List<CommonGoodsModel> datas) {
        super(datas);
        this.context = context;
        // These numbers must match the item type each CommonGoodsModel reports, because
        // BaseMultiItemQuickAdapter picks the layout from it.
        addItemType(1, R.layout.item_goods_manager_list);
        addItemType(2, R.layout.item_goods_manager_list_edit);
        addItemType(3, R.layout.item_goods_manager_list_uploading);
    }

    public void setIsShowRecommend(boolean isShowRecommend) {
        mIsShowRecommend = isShowRecommend;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommonGoodsModel item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_goods_title, item.getDescription());
                holder.setText(R.id.tv_goods_price, item.getPrice());
                // Viewer and sold counts are inserted as given; for example, a viewer value of 12
                // is followed directly by the views suffix.
                holder.setText(R.id.tv_browse_count, String.format("%s次浏览", item.getViewer()));
                holder.setText(R.id.tv_sell_count, String.format("已售出%s", item.getQuantity()));
                ImageView ivRecommend = holder.getView(R.id.iv_recommend);
                PUIRoundTextView roundTextView = holder.getView(R.id.tv_delete_video);
                if (mIsShowRecommend) {
                    ivRecommend.setVisibility(View.VISIBLE);
                    roundTextView.setVisibility(View.GONE);
                    if (item.isRecommendedStatus()) {
                        ivRecommend.setImageResource(R.drawable.icon_goods_recommend_check);
                    } else {
                        ivRecommend.setImageResource(R.drawable.icon_goods_recommend_uncheck);
                    }
                } else {
                    ivRecommend.setVisibility(View.GONE);
                    if (item.hasLiveExplainVideo) {
                        roundTextView.setVisibility(View.VISIBLE);
                    } else {
                        roundTextView.setVisibility(View.GONE);
                    }
                }
                // Both child-click ids are registered on every bind, but only the one currently
                // visible can be tapped, because the other is GONE.
                holder.addOnClickListener(R.id.iv_recommend);
                holder.addOnClickListener(R.id.tv_delete_video);
                if (!TextUtils.isEmpty(item.getCode())) {
                    holder.setVisible(R.id.tv_goods_code, true);
                    holder.setText(R.id.tv_goods_code, String.format("货号：%s", item.getCode()));
                } else {
                    holder.setVisible(R.id.tv_goods_code, false);
                }
                if (!StringUtil.isEmpty(item.getDefaultImage())) {
                    ImageUtils.loadImageWithGlide(context, (ImageView) holder.getView(R.id.iv_goods_img), item.getDefaultImage());
                } else {
                    // Clearing the drawable stops a recycled row from keeping the image of the
                    // goods it showed before.
                    holder.setImageDrawable(R.id.iv_goods_img, null);
                }
                // The preview activity gets a one-photo list holding the default image and starts
                // at position 0. Listeners are replaced on every bind, so each one captures the
                // current item.
                holder.getView(R.id.iv_goods_img).setOnClickListener(v -> {
                    ArrayList<PhotoModel> photos = new ArrayList<>();
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(item.getDefaultImage());
                    photos.add(photoModel);
                    bundle.putInt("position", 0);
                    bundle.putSerializable("photos", photos);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                holder.getView(R.id.fl_goods).setOnClickListener(v -> {
                    // Tapping the row body opens the goods edit route keyed by this item's
                    // goodsId.
                    PRouter.build("/goods/edit").withString("goodsId", item.getGoodsId()).navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // The mask overlay marks goods that have a live explain video.
                if (item.hasLiveExplainVideo) {
                    holder.getView(R.id.iv_mask).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_mask).setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.setText(R.id.tv_goods_title, item.getDescription());
                holder.setText(R.id.tv_goods_price, item.getPrice());
                if (!StringUtil.isEmpty(item.getDefaultImage())) {
                    ImageUtils.loadImageWithGlide(context, (ImageView) holder.getView(R.id.iv_goods_img), item.getDefaultImage());
                }
                // The checkbox only mirrors isChoose; toggling it is left to the child-click
                // handler registered on fl_goods.
                CheckBox cb = holder.getView(R.id.cb_goods_choose);
                cb.setChecked(item.isChoose());
                holder.addOnClickListener(R.id.fl_goods);
                break;
            case 3:
                holder.setText(R.id.tv_goods_title, item.getDescription());
                holder.setText(R.id.tv_goods_price, item.getPrice());
                if (!StringUtil.isEmpty(item.getDefaultImage())) {
                    ImageUtils.loadImageWithGlide(context, (ImageView) holder.getView(R.id.iv_goods_img), item.getDefaultImage(), 0);
                }

                if (!TextUtils.isEmpty(item.getCode())) {
                    holder.setVisible(R.id.tv_goods_code, true);
                    holder.setText(R.id.tv_goods_code, String.format("货号：%s", item.getCode()));
                } else {
                    holder.setVisible(R.id.tv_goods_code, false);
                }

                if (item.hasLiveExplainVideo) {
                    holder.getView(R.id.iv_mask).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_mask).setVisibility(View.GONE);
                }

                // A failure message wins unless the item is flagged for upload again. Otherwise a
                // progress value such as "45" shows as 45%, since %% prints a literal percent
                // sign. With neither, a waiting text is shown. Each branch clears the other text
                // view so recycled rows do not keep a stale message.
                if (!item.isUploadAgain() && !TextUtils.isEmpty(item.getFailMsg())) {
                    holder.setText(R.id.tv_upload_progress, "");
                    holder.setText(R.id.tv_fail_msg, String.format("*%s，点击商品可重新上传", item.getFailMsg()));
                } else if (!TextUtils.isEmpty(item.getProgress())) {
                    holder.setText(R.id.tv_upload_progress, String.format("上传进度：%s%%", item.getProgress()));
                    holder.setText(R.id.tv_fail_msg, "");
                } else {
                    holder.setText(R.id.tv_upload_progress, "正在等待上传");
                    holder.setText(R.id.tv_fail_msg, "");
                }

                // Only rows with a failure message react to a tap: the upload task for
                // item.getId() is fetched from the PPGoodsUploadManager instance and passed to
                // ReleaseActivity to upload again.
                holder.getView(R.id.fl_goods).setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(item.getFailMsg())) {
                        mContext.startActivity(ReleaseActivity.Companion.getIntent(mContext, PPGoodsUploadManager.Companion.getInstance().get(item.getId())));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                break;
        }
    }
}
