/*
 * Shows a store's goods comments as a paged list inside a pull-to-refresh inner list that joins a
 * shared outer scroller, fetching each page with a batched server request. A first load fetches
 * page 1 and refills the shared mData list. It also fetches comment totals and store impressions
 * and passes them to an OnTotalListener. A first load starts from lazyLoad, a pull-down or a
 * successful return from the reply screen. Reaching the last row calls loadDataMore, which appends
 * the page held in mCurrentPage, while isLoading and isloadEnd stop overlapping or further
 * requests. A view holder binds each row and sends taps to replying, chatting, goods detail or a
 * photo preview.
 */
package com.galvito.pilaipiwang.ui.fragment.buyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;
import com.culiu.mhvp.core.InnerScrollerContainer;
import com.culiu.mhvp.core.OuterScroller;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.model.seller.CommentTotal;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.PullToRefreshInnerListView;
import com.galvito.pilaipiwang.ui.activity.seller.ReplyGoodsCommentActivity;
import com.galvito.pilaipiwang.ui.adapter.ExPPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * Implements InnerScrollerContainer so the host holding the outer scroller can pass in the
 * scroller and this tab's index through setOuterScroller.
 */
public class GoodsCommentListFragment  extends LazyFragment  implements InnerScrollerContainer {

    private PUIMultiStatesLayout mMultiStatusLayout;
    private static final String TAG = "GoodsCommentListFragment";

    private static final String PARAM_TYPE = "type";

    /**
     * Rows asked for per page. A reply with fewer rows than this is taken as the last page, so 7
     * rows against 10 ends paging.
     */
    private int PAGE_SIZE = 10;
    private ReviewServer mServerApi;
    /**
     * Filter read from the arguments in initView. A value of 0 sends no status parameter, and a
     * value of 1 also shows each row's option bar.
     */
    private int mType;
    private GoodsCommentAdapter mAdapter;
    //记录当前第多少页
    private int mCurrentPage = 1;

    /**
     * Shared by both load callbacks and the adapter, which reads it directly for count, items and
     * binding.
     */
    private ArrayList<GoodComment> mData = new ArrayList<>();
    /**
     * Set by setOuterScroller. initView registers the inner list with whatever values these hold
     * at that moment, so they should be set before the view is loaded.
     */
    protected OuterScroller mOuterScroller;
    protected int mIndex;
    private View viewThis;

    /**
     * True while a request is in flight, so the scroll-to-last callback cannot start a second page
     * request on top of it.
     */
    private boolean isLoading;

    /**
     * Set once a further page comes back short or empty, stopping more page loads. Every loadData
     * callback clears it again.
     */
    private boolean isloadEnd;
    /**
     * Set at the start of loadData so lazyLoad fetches at most once. Later reloads come only from
     * pull-down or the reply result.
     */
    private boolean isLoaded;

    /**
     * Callback for the summary data that comes with a page-1 request. It fires only when the
     * totals parse, and the impression model passed along may be null.
     */
    public interface OnTotalListener {
        void onTotal(CommentTotal total, StoreImpressionModel model);
    }

    /**
     * Listener set by the host. When it is null, totals are parsed but not reported.
     */
    private OnTotalListener mListener;

    public void setTotalListener(OnTotalListener listener) {
        mListener = listener;
    }

    private Handler2Chat handler2Chat;

    /**
     * Stores the filter type in the arguments bundle, where initView later reads it into mType.
     */
    public static GoodsCommentListFragment getInstance(int type) {
        GoodsCommentListFragment fragment = new GoodsCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onLoadView(LayoutInflater inflater) {
        // The inflated view is cached, so later calls return the same tree and initView runs only
        // once, keeping one adapter and one set of listeners.
        if (viewThis == null) {
            viewThis = inflater.inflate(R.layout.fragment_goods_comment_list, null);
            initView();
        }
        return viewThis;
    }

    private void initView() {
        mMultiStatusLayout = viewThis.findViewById(R.id.multistatus_layout);
        // The loading state stays up until the first loadData callback switches to the content
        // layout, whether or not that request succeeded.
        mMultiStatusLayout.showLoadingLayout();
        mType = getArguments().getInt(PARAM_TYPE);
        mRefreshInnerListView = (PullToRefreshInnerListView) viewThis.findViewById(R.id.pull_refresh_inner_listview);
        // The adapter gets the inner list view so it can report when the last row is reached.
        mAdapter = new GoodsCommentAdapter(mRefreshInnerListView.getRefreshableView());
        mRefreshInnerListView.setAdapter(mAdapter);
        mInnerListView = mRefreshInnerListView.getRefreshableView();
        // Joins the inner list to the outer scroller using the values last passed to
        // setOuterScroller.
        mInnerListView.register2Outer(mOuterScroller, mIndex);
        mInnerListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mInnerListView.setDividerHeight(0);
        // Only pull from the top is enabled, which is why onPullUpToRefresh is empty. Bottom
        // paging comes from the adapter's scroll-to-last callback instead.
        mRefreshInnerListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mRefreshInnerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<InnerListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<InnerListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<InnerListView> refreshView) {

            }
        });

        // Made after the listeners are set up. Both load methods use it, so lazyLoad has to run
        // after initView.
        mServerApi = new ReviewServer(getActivity());

        mAdapter.setListener(new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer integer) {
                PPLog.d(TAG, "onScrollToLast :" + integer);
                // Skips paging while a request is running or after the end has been reached, so
                // repeated callbacks at the bottom do not send duplicate page requests.
                if (!isLoading && !isloadEnd) {
                    loadDataMore();
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (isLoaded) {
            return;
        }
        PPLog.d(TAG, "lazyLoad");
        loadData();
    }

    /**
     * Builds one batched request. It always holds command 21007 with store id, page and page size,
     * plus a status when mType is not 0. Only page 1 adds 21006 and 2003, both keyed by store id,
     * and 2003 also carries reply_status "1". For example, with mType 0 and page 3 the batch holds
     * a single command: store id, page 3, pagesize 10.
     */
    private MapServerValue createServer(User user, int pageStatus) {
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21007");
        serverValue.addParam("store_id", user.getUserId());
        if (mType != 0)
            serverValue.addParam("status", mType);
        serverValue.addParam("page", pageStatus);
        serverValue.addParam("pagesize", PAGE_SIZE);
        mapServerValue.addValue(serverValue);
        if (pageStatus == 1) {
            ServerValue totalValue = new ServerValue();
            totalValue.setCmd("21006");
            totalValue.addParam("store_id", user.getUserId());
            mapServerValue.addValue(totalValue);

            ServerValue serverImpressionValue = new ServerValue();
            serverImpressionValue.setCmd("2003");
            serverImpressionValue.addParam("store_id", user.getUserId());
            serverImpressionValue.addParam("reply_status", "1");
            mapServerValue.addValue(serverImpressionValue);
        }
        return mapServerValue;
    }

    /**
     * Reloads from page 1 and replaces the list. It does nothing when no user is signed in,
     * because every command needs the user's id as store id.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;
        // isLoaded is set before the request returns, so a failed first load is not retried by
        // lazyLoad. A pull-down can still retry it.
        isLoading = true;
        isLoaded = true;
        mServerApi.load(createServer(user, 1), it -> {
            // Runs on every response, error or not, so the refresh spinner and the loading state
            // always end.
            mRefreshInnerListView.onRefreshComplete();
            mMultiStatusLayout.showContentLayout();
            isLoading = false;
            isloadEnd = false;
            if (!it.hasError()) {
                ParseJson parseJson = it.get();
                if (parseJson != null) {
                    // Page 1 has been received, so the next further load asks for page 2.
                    mCurrentPage = 2;
                    ArrayList<GoodComment> list = parseJson.get("21007", new TypeToken<ArrayList<GoodComment>>() {
                    }.getType());
                    // Clearing before adding makes a refresh replace rows instead of duplicating
                    // them. An empty or missing list leaves the view empty.
                    mData.clear();
                    if (list != null && list.size() != 0) {
                        mData.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (null == list || list.size() < PAGE_SIZE)
                        mAdapter.showLoadEnd();
                    // The totals and impressions come from the same batched reply and are looked
                    // up by command key. The listener is called only when the totals are present.
                    CommentTotal commentTotal = parseJson.get("21006", CommentTotal.class);
                    StoreImpressionModel storeImpressionModel = parseJson.get("2003", StoreImpressionModel.class);
                    if (commentTotal != null && mListener != null) {
                        mListener.onTotal(commentTotal, storeImpressionModel);
                    }
                }
            }
        });
    }

    /**
     * Requests mCurrentPage and appends it to mData. It never sends the summary commands, because
     * createServer adds those only for page 1.
     */
    private void loadDataMore() {
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;
        isLoading = true;
        mServerApi.load(createServer(user, mCurrentPage),new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // Runs whatever the response holds, so the refresh spinner always stops.
                mRefreshInnerListView.onRefreshComplete();
                isLoading = false;
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        ArrayList<GoodComment> list = parseJson.get("21007", new TypeToken<ArrayList<GoodComment>>() {
                        }.getType());
                        // The page counter advances on any parsed reply, even an empty one. After
                        // page 2 succeeds, the next call asks for page 3.
                        mCurrentPage++;
                        if (list != null && list.size() != 0) {
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        // A short or missing page ends paging. For example, page 3 returning 4
                        // rows shows the load-end footer and sets isloadEnd, so later scroll
                        // callbacks are ignored.
                        if (null == list || list.size() < PAGE_SIZE)
                        {
                            mAdapter.showLoadEnd();
                            isloadEnd = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller, int index) {
        // Returns early when the same scroller and index are passed again, avoiding a repeat
        // registration.
        if (outerScroller == mOuterScroller && index == mIndex) return;
        mOuterScroller = outerScroller;
        mIndex = index;
        if (getInnerScroller() != null) {
            getInnerScroller().register2Outer(mOuterScroller, mIndex);
        }
    }

    @Override
    public InnerScroller getInnerScroller() {
        return null;
    }

    /**
     * Reads the fragment's mData directly, so callers must call notifyDataSetChanged after
     * changing that list for the rows to update.
     */
    private class GoodsCommentAdapter extends ExPPBaseAdapter {

        public GoodsCommentAdapter(ListView listView) {
            super(listView);
        }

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
            return 0;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GoodsCommentHolder holder;
            // A new row is inflated and its holder looks up its child views once. A recycled row
            // reuses the holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_goods_comment_list, parent, false);
                holder = new GoodsCommentHolder();
                holder.bindConvertView(view, position);
                view.setTag(holder);
            } else {
                holder = (GoodsCommentHolder) view.getTag();
            }
            // Binding runs for every position, new or recycled, so it must reset every view it
            // touches.
            holder.bindValue(mData.get(position), position);
            return view;
        }
    }

    /**
     * Holds one row's views and handles taps on them. The GoodComment for each tap is read from
     * the view's tag, which bindValue sets again on every bind.
     */
    private class GoodsCommentHolder extends BaseViewHolder<GoodComment> implements View.OnClickListener {

        private TextView mTextReply;
        private TextView mTextlinkBuyer;
        //商品代表图片
        private ImageView mGoodsImage;
        //商品描述
        private TextView mGoodsDesc;
        //商品价格
        private TextView mGoodsPrice;
        //商品货号
        private TextView mGoodsCode;
        //买家头像
        private CircleImageView mPortrait;
        //买家昵称
        private TextView mTextUserName;
        //商品质量
        private RatingBar mGoodsQuality;
        //评论日期
        private TextView mTextCommentTime;
        //评论内容
        private TextView mTextCommentDesc;
        //第一次评论的图片资源ID
        private int[] mCommentImages = new int[]{R.id.goods_comment_image_1, R.id.goods_comment_image_2, R.id.goods_comment_image_3, R.id.goods_comment_image_4, R.id.goods_comment_image_5};
        //第一次评论的图片布局
        private LinearLayout mFirstCommentImageLayout;
        //第一次商家回复说明
        private TextView mTextExplain;
        /**
         * Container for the store's first reply, hidden when that reply is empty.
         */
        private LinearLayout mStoreExplainLayout;
        //第二次买家追评
        private TextView mTextBuyerAgainComment;
        /**
         * Container for the buyer's follow-up comment, hidden when it is empty.
         */
        private RelativeLayout mBuyerAgainLayout;
        //第二次买家追评图片布局
        private LinearLayout mAgainCommentImageLayout;
        //第二次买家追评的图片资源ID
        private int[] mAgainImages = new int[]{R.id.goods_comment_buyer_append_image_1, R.id.goods_comment_buyer_append_image_2, R.id.goods_comment_buyer_append_image_3, R.id.goods_comment_buyer_append_image_4, R.id.goods_comment_buyer_append_image_5};
        //第二次买家追评商家回复说明
        private TextView mAgainExplain;
        //第二次买家追评商家回复说明布局
        private LinearLayout mAgainExplainLayout;
        /**
         * Reply and contact-buyer bar, shown only for filter type 1.
         */
        private LinearLayout mOptionLayout;
        private ImageView levelImage;
        private View goodsInfoLayout;
        //首次判定商家分数
        private RatingBar tbStoreBossScore;
        //第二次判定商家分数
        private RatingBar tbStoreBossAgainScore;

        @Override
        public void bindConvertView(View convertView, int position) {
            // Runs once per inflated row. Click listeners are attached here, while the comment
            // they act on is supplied later through tags in bindValue.
            mTextReply = (TextView) convertView.findViewById(R.id.item_goods_comment_reply);
            mTextlinkBuyer = (TextView) convertView.findViewById(R.id.item_goods_comment_link);

            mTextReply.setOnClickListener(this);
            mTextlinkBuyer.setOnClickListener(this);

            mGoodsImage = (ImageView) convertView.findViewById(R.id.item_evaluate_goods_image);
            mGoodsDesc = (TextView) convertView.findViewById(R.id.item_evaluate_goods_desc);
            mGoodsPrice = (TextView) convertView.findViewById(R.id.item_evaluate_goods_price);
            mGoodsCode = (TextView) convertView.findViewById(R.id.item_evaluate_goods_code);

            mPortrait = (CircleImageView) convertView.findViewById(R.id.goods_comment_portrait);
            mTextUserName = (TextView) convertView.findViewById(R.id.goods_comment_buyer_name);
            mGoodsQuality = (RatingBar) convertView.findViewById(R.id.goods_comment_quality);
            mTextCommentTime = (TextView) convertView.findViewById(R.id.goods_comment_time);
            mTextCommentDesc = (TextView) convertView.findViewById(R.id.text_goods_comment);
            mTextCommentDesc.setTextColor(getResources().getColor(R.color.text_color_333333));
            mFirstCommentImageLayout = (LinearLayout) convertView.findViewById(R.id.goods_image_layout);
            mTextExplain = (TextView) convertView.findViewById(R.id.goods_comment_store_explain);
            mStoreExplainLayout = (LinearLayout) convertView.findViewById(R.id.goods_comment_store_explain_layout);

            mTextBuyerAgainComment = (TextView) convertView.findViewById(R.id.goods_comment_buyer_again_comment);
            mBuyerAgainLayout = (RelativeLayout) convertView.findViewById(R.id.goods_comment_buyer_again_comment_layout);
            mAgainCommentImageLayout = (LinearLayout) convertView.findViewById(R.id.goods_image_again_image_layout);
            mAgainExplain = (TextView) convertView.findViewById(R.id.goods_comment_store_again_explain);
            mAgainExplainLayout = (LinearLayout) convertView.findViewById(R.id.goods_comment_store_again_explain_layout);
            mOptionLayout = (LinearLayout) convertView.findViewById(R.id.item_goods_comment_option_layout);
            levelImage = convertView.findViewById(R.id.goods_comment_buyer_image);
            goodsInfoLayout = convertView.findViewById(R.id.layout_goods_comment_info);
            tbStoreBossScore = convertView.findViewById(R.id.rb_store_boss_quality);
            tbStoreBossAgainScore = convertView.findViewById(R.id.rb_store_boss_again_quality);

            // A tap on the goods block opens goods detail through onClick.
            goodsInfoLayout.setOnClickListener(this);

        }

        @Override
        public void bindValue(GoodComment goodComment, int position) {
            // Tags carry the current comment to onClick, so taps act on the comment now bound
            // rather than the one present when the row was first built.
            mTextReply.setTag(goodComment);
            mTextlinkBuyer.setTag(goodComment);
            goodsInfoLayout.setTag(goodComment);
            ImageUtils.loadImageWithPicasso(getActivity().getApplication(), mPortrait, goodComment.getPortrait());

            mTextUserName.setText(goodComment.getBuyerName());

            // The quality score comes as a string and is parsed into the star rating.
            mGoodsQuality.setRating(Float.parseFloat(goodComment.getGoodsQuality()));
            mTextCommentTime.setText(goodComment.getCommentTime());
            mTextCommentDesc.setText(goodComment.getComment());

            // The item number line is hidden when there is no code. Otherwise it is shown with a
            // label.
            if (TextUtils.isEmpty(goodComment.getCode())) {
                mGoodsCode.setVisibility(View.GONE);
            } else {
                mGoodsCode.setVisibility(View.VISIBLE);
                mGoodsCode.setText(String.format("货号：%s", goodComment.getCode()));
            }
            mGoodsPrice.setText(goodComment.getPrice());
            mGoodsDesc.setText(goodComment.getDescription());
            ImageUtils.loadImageWithGlide(getActivity().getApplication(), mGoodsImage, goodComment.getDefaultImage().getImageSpec180());

            ArrayList<CommentImage> commentImages = goodComment.getImages();
            //初始化点评图片
            if (null == commentImages || commentImages.size() == 0)
                mFirstCommentImageLayout.setVisibility(View.GONE);
            else {
                // All five slots are hidden first, then one is shown per image. For example, a row
                // that showed 5 images and is rebound with 2 keeps only slots 1 and 2 visible.
                mFirstCommentImageLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mCommentImages.length; i++) {
                    mFirstCommentImageLayout.findViewById(mCommentImages[i]).setVisibility(View.GONE);
                }

                // One list is shared by every click listener in the row and is filled as the loop
                // runs. By the time of a tap it holds every URL, so the preview gets the full set
                // plus the tapped index.
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < commentImages.size(); i++) {
                    images.add(commentImages.get(i).getOriginal());
                    ImageView imageView = (ImageView) mFirstCommentImageLayout.findViewById(mCommentImages[i]);
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithGlide(getActivity().getApplication(), imageView, commentImages.get(i).getOriginal());
                    imageView.setOnClickListener(new ImageClickListener(images, i));
                }
            }

            //第一次商家回复
            if (TextUtils.isEmpty(goodComment.getReply())) {
                mStoreExplainLayout.setVisibility(View.GONE);
            } else {
                mStoreExplainLayout.setVisibility(View.VISIBLE);
                mTextExplain.setText(goodComment.getReply());
            }

            //第二次买家追评
            String AgainComment = goodComment.getExtendComment();
            if (TextUtils.isEmpty(AgainComment)) {
                mBuyerAgainLayout.setVisibility(View.GONE);
            } else {
                mBuyerAgainLayout.setVisibility(View.VISIBLE);
                mTextBuyerAgainComment.setText(AgainComment);
            }
            //商家综合分数
            if (goodComment.getBuyerScore() > 0f) {
                // Both rating bars show the same buyer score and are hidden together when it is
                // not above zero.
                tbStoreBossScore.setVisibility(View.VISIBLE);
                tbStoreBossAgainScore.setVisibility(View.VISIBLE);
                tbStoreBossScore.setRating(goodComment.getBuyerScore());
                tbStoreBossAgainScore.setRating(goodComment.getBuyerScore());
            } else {
                tbStoreBossScore.setVisibility(View.GONE);
                tbStoreBossAgainScore.setVisibility(View.GONE);
            }
            //第二次买家追评图片
            ArrayList<CommentImage> Buyerimages = goodComment.getExtendImages();
            if (null == Buyerimages || Buyerimages.size() == 0)
                mAgainCommentImageLayout.setVisibility(View.GONE);
            else {
                // The follow-up images use the same hide-all-then-show pattern and shared URL list
                // as the first-comment images.
                mAgainCommentImageLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAgainImages.length; i++) {
                    mAgainCommentImageLayout.findViewById(mAgainImages[i]).setVisibility(View.GONE);
                }
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < Buyerimages.size(); i++) {
                    images.add(Buyerimages.get(i).getOriginal());
                    ImageView imageView = (ImageView) mAgainCommentImageLayout.findViewById(mAgainImages[i]);
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithGlide(getActivity().getApplication(), imageView, Buyerimages.get(i).getOriginal());
                    imageView.setOnClickListener(new ImageClickListener(images, i));
                }
            }
            //第二次商家回复
            if (TextUtils.isEmpty(goodComment.getExtendReply())) {
                mAgainExplainLayout.setVisibility(View.GONE);
            } else {
                mAgainExplainLayout.setVisibility(View.VISIBLE);
                mAgainExplain.setText(goodComment.getExtendReply());
            }

            // Only filter type 1 shows the reply and contact actions. All other types hide them.
            if (mType == 1)
                mOptionLayout.setVisibility(View.VISIBLE);
            else
                mOptionLayout.setVisibility(View.GONE);

            // The level badge is shown only when the comment carries vip data, loaded from its
            // icon.
            User.Vip vip = goodComment.getVip();
            if (vip == null) {
                levelImage.setVisibility(View.GONE);
            } else {
                levelImage.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithGlide(getActivity().getApplication(), levelImage, vip.icon, false);
            }
        }

        @Override
        public void onClick(View v) {
            // A view with no tag has not been bound yet, so it is only tracked and no action runs.
            GoodComment tag = (GoodComment) v.getTag();
            if (tag == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.item_goods_comment_reply:
                    // The reply screen is opened for a result. A RESULT_OK return with this
                    // request code makes onActivityResult reload page 1.
                    startActivityForResult(ReplyGoodsCommentActivity.getIntent(getActivity(), tag), REQUEST_CODE);
                    break;
                case R.id.item_goods_comment_link:
                    // Opens a chat with the comment's buyer. The handler is kept in a field after
                    // it starts the chat.
                    handler2Chat = new Handler2Chat.Builder(getActivity()).setUserId(tag.getBuyerId()).setRequestChatType(1)
                            .build();
                    handler2Chat.startChat();
                    break;
                case R.id.layout_goods_comment_info:
                    // Opens the goods detail route with the comment's goods id.
                    ARouter.getInstance().build("/goods/detail")
                            .withString("goodsId", tag.getGoodsId())
                            .navigation();
                    break;
            }
            // The click is reported to the analytics helper after whichever action ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Request code shared by the reply launch and the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply return with this request code triggers a full reload. That
        // reload also refreshes the totals through the listener.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            loadData();
        }
    }

    /**
     * Pull-to-refresh wrapper, assigned in initView and used by both load callbacks to end the
     * refresh state.
     */
    protected PullToRefreshInnerListView mRefreshInnerListView;
    /**
     * The inner list inside the wrapper, which is the view registered with the outer scroller.
     */
    private InnerListView mInnerListView;

    //图片的点击事件
    public class ImageClickListener implements View.OnClickListener {
        /**
         * URLs of one comment section's images, shared with the row's other image listeners.
         */
        private ArrayList<String> images;
        /**
         * Index of the tapped image, passed to the preview as its starting position.
         */
        private int position;

        public ImageClickListener(ArrayList<String> images, int position) {
            this.images = images;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Wraps every URL in a PhotoModel and opens the preview with the list and tapped
            // index. Nothing opens when the list is null or empty, but the click is still tracked.
            if (images != null && images.size() > 0) {
                ArrayList<PhotoModel> photoModels = new ArrayList<>();
                Intent imageBrower = new Intent(getActivity(), PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                for (int i = 0; i < images.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(images.get(i));
                    photoModels.add(photoModel);
                }
                bundle.putInt("position", position);
                bundle.putSerializable("photos", photoModels);
                imageBrower.putExtras(bundle);
                getActivity().startActivity(imageBrower);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
