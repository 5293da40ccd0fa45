/*
 * Shows a paged list of buyer reviews for one product and one int type inside a lazily loaded
 * fragment, plus review totals passed to an optional listener. onLoadView builds the view once and
 * wires pull-down to loadData and automatic load-more to loadMoreData. lazyLoad calls loadData
 * only while mData is empty. loadData replaces mData with page 1 and reports totals; loadMoreData
 * appends the page held in mCurrentPage. ImpressionAdapter renders mData row by row, and
 * ImageClickListener opens PhotoPreviewActivity on a tapped review photo.
 */
package com.galvito.pilaipiwang.ui.fragment.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.EvaluateTotal;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 商品标签对应的评价列表fragment
 */
public class GoodsEvaluateFragment extends LazyFragment {
    /**
     * Bundle keys under which getInstance stores the arguments that onLoadView reads back.
     */
    private static final String TYPE = "type";
    private static final String GOODS_ID = "goods_id";
    /**
     * Inflated once and reused, so later onLoadView calls return the same tree without re-reading
     * arguments or rebuilding the adapter.
     */
    private View mView;
    private int type;
    /**
     * Shared by the adapter and both loaders. loadData replaces its contents and loadMoreData
     * appends to it, always on the response callback before notifyDataSetChanged.
     */
    private ArrayList<GoodComment> mData = new ArrayList<>();
    private String mGoodsId;
    private PPListView mListView;
    private ImpressionAdapter mAdapter;
    private ReviewServer mServerApi;
    /**
     * Number of the next page loadMoreData will request. loadData sets it to 2 after page 1
     * succeeds, and each successful load-more raises it by one.
     */
    private int mCurrentPage = 1;
    /**
     * Optional; when null, the review totals from loadData are dropped.
     */
    private UpdateEvaluateListener mListener;

    /**
     * Passes type and productId through setArguments rather than fields, so Android can restore
     * them when it recreates the fragment.
     */
    public static GoodsEvaluateFragment getInstance(int type, String productId) {
        GoodsEvaluateFragment fragment = new GoodsEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(GOODS_ID, productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May be set at any time before a loadData response arrives; a later call only affects later
     * responses.
     */
    public void setListener(UpdateEvaluateListener listener) {
        mListener = listener;
    }

    @Override
    protected View onLoadView(LayoutInflater inflater) {
        // The null check makes the inflate and listener wiring run only on the first call, so
        // recreating the view does not reset the adapter or lose loaded rows.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_buyer_goods_evaluate, null);
            // getArguments() is expected to be non-null here, which holds for instances made by
            // getInstance.
            type = getArguments().getInt(TYPE);
            mGoodsId = getArguments().getString(GOODS_ID);
            mListView = (PPListView) mView.findViewById(R.id.fragment_evaluate_list_view);
            mServerApi = new ReviewServer(getContext());
            mAdapter = new ImpressionAdapter();
            mListView.setAdapter(mAdapter);
            // Pull-down restarts from page 1, while reaching the bottom appends the next page.
            mListView.setListener(new OnRefreshListener() {
                @Override
                public void onPullDown() {
                    loadData();
                }

                @Override
                public void onUpAuto() {
                    loadMoreData();
                }
            });
        }
        return mView;
    }

    @Override
    protected void lazyLoad() {
        // Only fetches when nothing is loaded yet, so showing the fragment again does not refetch.
        // A pull-down still reloads page 1.
        if (mData.size() == 0) {
            loadData();
        }
    }

    private void loadData() {
        // Reset before the request so the combined query asks for page 1 even after earlier
        // load-more calls.
        mCurrentPage = 1;
        MapServerValue mapValue = new MapServerValue();
        // One request carries two values: the page-1 review list and the totals for the product.
        // The response is read back under the keys "21003" and "21004".
        mapValue.addValue(mServerApi.createValue21003(type, mGoodsId, mCurrentPage));
        mapValue.addValue(mServerApi.createValue21004(mGoodsId));
        mServerApi.load(mapValue, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // Stops the pull-down indicator whether or not the request failed. On error or
                // null JSON, mData and the list are left unchanged.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ParseJson json = response.get();
                    if (json != null) {
                        ArrayList<GoodComment> data = json.get("21003", new TypeToken<ArrayList<GoodComment>>() {
                        }.getType());
                        // Page 1 is consumed, so the next load-more asks for page 2.
                        mCurrentPage = 2;
                        // Cleared only after a usable response, so a failed refresh keeps the old
                        // rows on screen.
                        mData.clear();
                        if (data != null && data.size() != 0) {
                            mData.addAll(data);
                            // A page shorter than 10 is treated as the last one. For example, 7
                            // rows shows the end marker, while exactly 10 rows allows another
                            // load-more.
                            if (data.size() < 10) {
                                mListView.showLoadEnd();
                            } else {
                                mListView.showLoadMore();
                            }
                        } else {
                            mListView.showLoadEnd();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Totals are read and passed on even if the review list was empty; total
                        // may be null if the key is absent.
                        EvaluateTotal total = json.get("21004", EvaluateTotal.class);
                        if (mListener != null) {
                            mListener.onUpdate(total);
                        }
                    }
                }
            }
        });
    }


    private void loadMoreData() {
        // Requests the page in mCurrentPage for the same type and product that loadData used.
        mServerApi.loadEvaluateList(type, mGoodsId, mCurrentPage, new ApiListener<ArrayList<GoodComment>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<GoodComment>> response) {
                // Once the fragment is detached, getString and the views must not be touched, so
                // the response is discarded.
                if (!isAdded()) {
                    return;
                }
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    // On error the page number is not advanced, so the next automatic load-more
                    // retries the same page.
                    PPToast.show(getString(R.string.the_current_network));
                    return;
                } else {
                    // Advanced on any successful response, even an empty one. For example, after
                    // page 1 with 10 rows, mCurrentPage is 2; page 2 returning 4 rows appends
                    // them, sets it to 3 and shows the end marker.
                    mCurrentPage += 1;
                    ArrayList<GoodComment> data = response.get();
                    if (data != null && data.size() != 0) {
                        mData.addAll(response.get());
                        mAdapter.notifyDataSetChanged();
                        if (data.size() < 10) {
                            mListView.showLoadEnd();
                        } else {
                            mListView.showLoadMore();
                        }
                    } else {
                        mListView.showLoadEnd();
                    }
                }
            }
        });
    }

    /**
     * Adapts mData for the list view, using item_impression rows whose views are cached in
     * ImpressionHolder.
     */
    private class ImpressionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since rows have no stable key and mData can be cleared
            // by loadData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImpressionHolder holder = null;
            // A new row inflates the layout and caches its views in the holder tag. A recycled row
            // reuses its holder, so bindValue must reset everything a previous comment may have
            // set.
            if (convertView == null) {
                holder = new ImpressionHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_impression, null);
                holder.bindConvertView(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ImpressionHolder) convertView.getTag();
            }
            holder.bindValue(mData.get(position), position);
            return convertView;
        }

        /**
         * 判断是否有追评 和商家回复
         */
        private boolean hasExtends(GoodComment comment) {
            return !StringUtil.isEmpty(comment.getReply())
                    || !StringUtil.isEmpty(comment.getExtendComment())
                    || !StringUtil.isEmpty(comment.getExtendReply());
        }

        /**
         * Caches the views of one item_impression row in bindConvertView and fills them per
         * comment in bindValue.
         */
        class ImpressionHolder extends BaseViewHolder<GoodComment> {

            public TextView buyerName;//买家名字
            public TextView commentTime;//评价时间
            public ImageView portrait;//买家头像
            public RatingBar goodsQuality;//初次评论 商品质量
            public TextView textComment;//评价
            public ImageView vipLevel;//vip等级

            /**
             * Holds up to five thumbnails of the first review; image1 to image5 map to images 0 to
             * 4.
             */
            public LinearLayout goods_image_layout;//评论的图片布局
            public ImageView image1;
            public ImageView image2;
            public ImageView image3;
            public ImageView image4;
            public ImageView image5;

            public LinearLayout againCommentLayout;//追加评论布局
            /**
             * Holds up to five thumbnails of the follow-up review; againImage1 to againImage5 map
             * to extend images 0 to 4.
             */
            public LinearLayout againImageLayout;//追加评论图片布局
            public TextView againTime;//追加  时间
            public TextView againComment;//追加 评论
            public ImageView againImage1;
            public ImageView againImage2;
            public ImageView againImage3;
            public ImageView againImage4;
            public ImageView againImage5;
            public TextView reply;//商家回复
            public TextView againReply;//追加评论回复
            private RatingBar rbStoreScore;


            public LinearLayout replyLayout;
            public View splitView;
            private RatingBar rbAgainStoreScore;
            private RelativeLayout mFirstReplyLayout;
            private LinearLayout mAgainReplyLayout;

            /**
             * Called once per inflated row. It only looks views up, so none of them are bound to a
             * comment yet.
             */
            @Override
            public void bindConvertView(View convertView, int position) {
                rbStoreScore = (RatingBar) convertView.findViewById(R.id.rb_store_comment_score);
                rbAgainStoreScore = (RatingBar) convertView.findViewById(R.id.rb_store_again_comment_score);
                textComment = (TextView) convertView.findViewById(R.id.comment);
                buyerName = (TextView) convertView.findViewById(R.id.buyer_name);
                goodsQuality = (RatingBar) convertView.findViewById(R.id.goods_quality);
                goods_image_layout = (LinearLayout) convertView.findViewById(R.id.goods_image_layout);
                replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
                commentTime = (TextView) convertView.findViewById(R.id.comment_time);
                reply = (TextView) convertView.findViewById(R.id.reply);

                portrait = (ImageView) convertView.findViewById(R.id.portrait);
                image1 = (ImageView) convertView.findViewById(R.id.image_1);
                image2 = (ImageView) convertView.findViewById(R.id.image_2);
                image3 = (ImageView) convertView.findViewById(R.id.image_3);
                image4 = (ImageView) convertView.findViewById(R.id.image_4);
                image5 = (ImageView) convertView.findViewById(R.id.image_5);

                againCommentLayout = (LinearLayout) convertView.findViewById(R.id.again_comment_layout);
                againImageLayout = (LinearLayout) convertView.findViewById(R.id.again_image_layout);
                againTime = (TextView) convertView.findViewById(R.id.again_time);
                againComment = (TextView) convertView.findViewById(R.id.again_comment);
                againReply = (TextView) convertView.findViewById(R.id.again_reply);
                againImage1 = (ImageView) convertView.findViewById(R.id.again_image_1);
                againImage2 = (ImageView) convertView.findViewById(R.id.again_image_2);
                againImage3 = (ImageView) convertView.findViewById(R.id.again_image_3);
                againImage4 = (ImageView) convertView.findViewById(R.id.again_image_4);
                againImage5 = (ImageView) convertView.findViewById(R.id.again_image_5);

                vipLevel = (ImageView) convertView.findViewById(R.id.goods_info_vip_level);

                splitView = convertView.findViewById(R.id.split_view);
                mFirstReplyLayout = (RelativeLayout) convertView.findViewById(R.id.first_reply_layout);
                mAgainReplyLayout = (LinearLayout) convertView.findViewById(R.id.again_reply_layout);
            }

            @Override
            public void bindValue(GoodComment comment, int position) {


                // Re-reads the comment from mData at position, which is the same element getView
                // passed in as comment.
                final GoodComment data = mData.get(position);
                //分割线是否显示
                if(position==mData.size()-1){
                    splitView.setVisibility(View.GONE);
                }else {
                    splitView.setVisibility(View.VISIBLE);
                }

                buyerName.setText(data.getBuyerName());
                // With no portrait URL, any pending Picasso load for this recycled ImageView is
                // cancelled so a previous row's image cannot land in it, then the drawable is
                // cleared.
                if (!StringUtil.isEmpty(data.getPortrait())) {
                    Picasso.with(getActivity()).load(data.getPortrait()).into(portrait);
                } else {
                    Picasso.with(getActivity()).cancelRequest(portrait);
                    portrait.setImageDrawable(null);
                }
                if (data.getVip() != null && !TextUtils.isEmpty(data.getVip().icon)) {
                    vipLevel.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithGlide(getActivity(), vipLevel, data.getVip().icon, false);
                } else {
                    vipLevel.setVisibility(View.GONE);
                }
                // Parses the quality score string into the rating bar value.
                goodsQuality.setRating(Float.parseFloat(data.getGoodsQuality()));
                commentTime.setText(data.getCommentTime());
                String text = StringUtil.isEmpty(data.getComment()) ? "" : data.getComment();
                textComment.setText(text);

                // All ten thumbnails are hidden first because the row may be recycled. Only tiles
                // for the current comment's images are shown again below.
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                image4.setVisibility(View.GONE);
                image5.setVisibility(View.GONE);
                againImage1.setVisibility(View.GONE);
                againImage2.setVisibility(View.GONE);
                againImage3.setVisibility(View.GONE);
                againImage4.setVisibility(View.GONE);
                againImage5.setVisibility(View.GONE);

                ArrayList<String> imageList = null;
                // A null or empty image list hides the whole thumbnail row, and imageList stays
                // null.
                if (data.getImages() == null || data.getImages().size() <= 0) {
                    goods_image_layout.setVisibility(View.GONE);
                } else {
                    // The full-size URLs of all images go to the preview, while the tiles show the
                    // minimal-size URLs.
                    imageList = new ArrayList<>();
                    for (CommentImage image : data.getImages()) {
                        imageList.add(image.getOriginal());
                    }

                    goods_image_layout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.getImages().size(); i++) {
                        String url = data.getImages().get(i).getMinimal();
                        ImageClickListener imageClickListener = new ImageClickListener(imageList, i);
                        // Only indexes 0 to 4 have tiles; later images get no tile but stay in
                        // imageList. For example, with 7 images, tapping tile 2 opens the preview
                        // at position 2 of all 7 originals.
                        switch (i) {
                            case 0:
                                image1.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), image1, url);
                                image1.setOnClickListener(imageClickListener);
                                break;
                            case 1:
                                image2.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), image2, url);
                                image2.setOnClickListener(imageClickListener);
                                break;
                            case 2:
                                image3.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), image3, url);
                                image3.setOnClickListener(imageClickListener);
                                break;
                            case 3:
                                image4.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), image4, url);
                                image4.setOnClickListener(imageClickListener);
                                break;
                            case 4:
                                image5.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), image5, url);
                                image5.setOnClickListener(imageClickListener);
                                break;
                            default:
                                break;
                        }
                    }
                }


                // The outer reply area shows if any of the three extra parts exists. Each inner
                // part is then shown or hidden separately below.
                if (hasExtends(data)) {
                    replyLayout.setVisibility(View.VISIBLE);
                } else {
                    replyLayout.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(data.getReply())) {
                    reply.setText(data.getReply());
                    mFirstReplyLayout.setVisibility(View.VISIBLE);
                }else{
                    mFirstReplyLayout.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(data.getExtendComment())) {
                    againCommentLayout.setVisibility(View.VISIBLE);
                    againTime.setText(data.getExtendTime());
                    againComment.setText(data.getExtendComment());
                } else {
                    againCommentLayout.setVisibility(View.GONE);
                }

                //追加评论的评分与 评论评分一致
                float buyerScore = comment.getBuyerScore();
                if (buyerScore > 0) {
                    rbStoreScore.setRating(buyerScore);
                    rbAgainStoreScore.setRating(buyerScore);
                    rbStoreScore.setVisibility(View.VISIBLE);
                    rbAgainStoreScore.setVisibility(View.VISIBLE);
                } else {
                    rbStoreScore.setVisibility(View.GONE);
                    rbAgainStoreScore.setVisibility(View.GONE);
                }

                // Same scheme as the first images, but the tiles use small-size URLs and the
                // preview gets the follow-up originals.
                ArrayList<String> extendComment = null;
                if (data.getExtendImages() != null && data.getExtendImages().size() > 0) {
                    extendComment = new ArrayList<>();
                    for (CommentImage image : data.getExtendImages()) {
                        extendComment.add(image.getOriginal());
                    }

                    againImageLayout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < data.getExtendImages().size(); i++) {
                        String url = data.getExtendImages().get(i).getSmall();
                        ImageClickListener imageClickListener = new ImageClickListener(extendComment, i);
                        // Only the first five follow-up images get tiles, and indexes past 4 fall
                        // through to default.
                        switch (i) {
                            case 0:
                                againImage1.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), againImage1, url);
                                againImage1.setOnClickListener(imageClickListener);
                                break;
                            case 1:
                                againImage2.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), againImage2, url);
                                againImage2.setOnClickListener(imageClickListener);
                                break;
                            case 2:
                                againImage3.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), againImage3, url);
                                againImage3.setOnClickListener(imageClickListener);
                                break;
                            case 3:
                                againImage4.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), againImage4, url);
                                againImage4.setOnClickListener(imageClickListener);
                                break;
                            case 4:
                                againImage5.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageWithGlide(getActivity(), againImage5, url);
                                againImage5.setOnClickListener(imageClickListener);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    againImageLayout.setVisibility(View.GONE);
                }

                // The follow-up reply shows independently of whether a follow-up comment exists.
                if (!StringUtil.isEmpty(data.getExtendReply())) {
                    mAgainReplyLayout.setVisibility(View.VISIBLE);
                    againReply.setText(data.getExtendReply());
                } else {
                    mAgainReplyLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 修改评论详情列表数据的接口
     */
    public interface UpdateEvaluateListener {
        void onUpdate(EvaluateTotal total);
    }

    /**
     * Holds the full-size URL list of one review section and the tapped index. One instance is
     * built per tile on every bind, so each tile points at its own comment's list.
     */
    public class ImageClickListener implements View.OnClickListener {
        private ArrayList<String> images;
        private int position;

        public ImageClickListener(ArrayList<String> image, int position) {
            this.images = image;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With a null or empty list nothing opens, but the click is still reported to the
            // analytics helper below.
            if (images != null && images.size() > 0) {
                ArrayList<PhotoModel> urls = new ArrayList<>();
                Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                // Wraps each URL in a PhotoModel as its original path, keeping list order so
                // "position" picks the tapped image.
                for (int i = 0; i < images.size(); i++) {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(images.get(i));
                    urls.add(model);
                }
                // The preview activity reads the start index from "position" and the serializable
                // PhotoModel list from "photos".
                bundle.putInt("position", position);
                bundle.putSerializable("photos", urls);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
