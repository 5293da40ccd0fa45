/*
 * Shows a store's buyer reviews in a pull-to-refresh list, either every review or only those
 * waiting for the seller's reply, with a header that summarises the store's ratings. Pull-down and
 * tab clicks call loadData, which resets to page 1 and replaces the shared list. Pull-up calls
 * loadMore, which appends the next page and steps the page counter back when nothing comes back.
 * ImpressionAdapter binds each GoodComment to a recycled row; in reply mode it adds buttons that
 * open the reply screen or a chat with the buyer. ImageClickListener opens a full photo preview,
 * and a successful reply triggers a reload through onActivityResult.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.seller.ReplyReviewActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own click listener for the four filter tabs: two in the list header and two
 * in a floating menu that appears once the list scrolls down.
 */
public class ImpressionManageFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView mListView;

    private ExProgressDialog mDialog;

    /**
     * One-based page number of the last page requested; loadData resets it to 1 and loadMore moves
     * it forward or back.
     */
    private int currentPage = 1;

    private StoreServerApi mServerApi;

    private String mStoreID;

    /**
     * Backing list for ImpressionAdapter; it is filled only by the two request callbacks, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<GoodComment> datas = new ArrayList<>();

    private ImpressionAdapter adapter;

    private View mHeadView;

    /**
     * Request code for the reply screen started from a row; onActivityResult matches it to decide
     * when to reload.
     */
    private static final int REPLY_REVIEW_CODE = 2;

    /**
     * The two filter values are sent to the server as strings through
     * String.valueOf(mCurrentType).
     */
    public static final int IMPRESSION_ALL = 0;

    public static final int IMPRESSION_REVIEW = 1;

    /**
     * Starts on the waiting-for-reply filter, so the first load and the row buttons use reply mode
     * until a tab changes it.
     */
    private int mCurrentType = IMPRESSION_REVIEW;

    private TextView good_percent;

    private TextView impression_count;

    private RatingBar goods_quality;

    private TextView quality_count;

    private RatingBar service_attitude;

    private TextView attitude_count;

    private RatingBar send_speed;

    private TextView speed_count;

    /**
     * wait/all live in the list header and wait2/all2 in the floating menu; every change of filter
     * sets the selected state on all four so the two tab pairs always match.
     */
    private TextView wait, all, wait2, all2;

    private RelativeLayout menuLayout;

    /**
     * Set in onCreate so onResume only touches the tab views and reloads after creation has run.
     */
    private boolean isCreate = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the reply screen launched by a row counts, and only RESULT_OK reloads
        // page 1, so the replied review's state is refreshed.
        if (requestCode == REPLY_REVIEW_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume restores the tab highlight from mCurrentType and reloads the first page, so
        // data changed elsewhere shows up when the user returns.
        if (isCreate) {
            wait.setSelected(mCurrentType == IMPRESSION_REVIEW);
            wait2.setSelected(mCurrentType == IMPRESSION_REVIEW);
            all.setSelected(mCurrentType == IMPRESSION_ALL);
            all2.setSelected(mCurrentType == IMPRESSION_ALL);
            loadData();
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        // The API object is created here because its requests are cancelled in onDestroy, and both
        // loaders need it.
        mServerApi = new StoreServerApi(getActivity());
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the fragment is torn down, so their callbacks do
        // not touch the list and dialog afterwards.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Reloads from page 1 for the current filter and replaces the whole list; tabs, pull-down,
     * resume and a successful reply all end up here.
     */
    public void loadData() {
        AccountManager accountManager = AccountManager.getInstance();
        // With no logged-in user, no request is sent and the list is left unchanged.
        if (!accountManager.isLogin()) {
            return;
        }
        // The dialog is normally made in onCreateView, but a missing one is built here too, so a
        // call before the view exists still has a dialog to show.
        if (mDialog == null) {
            mDialog = new ExProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
        }
        // Resetting to 1 before the request makes a later pull-up ask for page 2, whatever
        // loadMore had reached before.
        currentPage = 1;
        mDialog.setMessage("加载中...");
        mDialog.show();
        User user = accountManager.getUser();
        mServerApi.getStoreImpressionList(user, String.valueOf(mCurrentType), String.valueOf(currentPage), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                // Ends the pull indicator in every case, including an error response.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    HashMap<String, Object> result = response.get();
                    if (result != null) {
                        // The comment list and the summary model come from the response map under
                        // two fixed keys; the cast assumes the value under this key is a
                        // GoodComment list.
                        ArrayList<GoodComment> list = (ArrayList<GoodComment>) result.get("6508");
                        if (list != null && list.size() > 0) {
                            datas.clear();
                            datas.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page or a null map clears the list instead of keeping stale
                            // rows from the other filter.
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        datas.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Summary counts are refreshed only when the map carries the model key;
                    // without it the header keeps its previous numbers.
                    if (result != null) {
                        if (result.containsKey("2003")) {
                            StoreImpressionModel impressionModel = (StoreImpressionModel) result.get("2003");
                            if (impressionModel != null) {
                                setCount(impressionModel);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the next page for the current filter; the counter moves forward before the request
     * and back if the page brings nothing.
     */
    private void loadMore() {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLogin()) {
            return;
        }
        User user = accountManager.getUser();
        // For example, after page 2 the counter becomes 3; if page 3 is empty, null or an error,
        // it drops back to 2, so the next pull-up asks for page 3 again.
        currentPage++;
        mServerApi.getStoreImpressionList(user, String.valueOf(mCurrentType), String.valueOf(currentPage), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // No progress dialog is shown for paging; only the pull indicator is ended here.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    HashMap<String, Object> result = response.get();
                    if (result != null) {
                        ArrayList<GoodComment> list = (ArrayList<GoodComment>) result.get("6508");
                        if (list != null && list.size() > 0) {
                            datas.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            currentPage--;
                            // Empty and null results show a no-more-reviews toast, while an error
                            // response below only steps the counter back, with no message.
                            PPToast.show("没有更多评价了");
                        }
                    } else {
                        currentPage--;
                        PPToast.show("没有更多评价了");
                    }
                } else {
                    currentPage--;
                }
            }
        });
    }

    /**
     * Adapter over datas; positions start at 0 for the first comment.
     */
    private class ImpressionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids carry no meaning beyond row order.
            return position;
        }

        /**
         * Binds one comment to a recycled row. Every view whose state depends on the comment is
         * set on both branches, because a reused row still shows the previous comment's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // First use of a row inflates it and caches its child views in a ViewHolder stored as
            // the tag; later uses read them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_impression_manager, null);
                holder.comment = (TextView) convertView.findViewById(R.id.comment);
                holder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
                holder.goods_quality = (RatingBar) convertView.findViewById(R.id.goods_quality);
                holder.goods_image_layout = (LinearLayout) convertView.findViewById(R.id.goods_image_layout);
                holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
                holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
                holder.image_2 = (ImageView) convertView.findViewById(R.id.image_2);
                holder.image_3 = (ImageView) convertView.findViewById(R.id.image_3);
                holder.image_4 = (ImageView) convertView.findViewById(R.id.image_4);
                holder.image_5 = (ImageView) convertView.findViewById(R.id.image_5);
                holder.reply_comment = (TextView) convertView.findViewById(R.id.reply_comment);
                holder.reply = (TextView) convertView.findViewById(R.id.reply);
                holder.link_buyer = (TextView) convertView.findViewById(R.id.link_buyer);
                holder.again_comment_layout = (LinearLayout) convertView.findViewById(R.id.again_comment_layout);
                holder.again_image_layout = (LinearLayout) convertView.findViewById(R.id.again_image_layout);
                holder.again_time = (TextView) convertView.findViewById(R.id.again_time);
                holder.again_comment = (TextView) convertView.findViewById(R.id.again_comment);
                holder.again_reply = (TextView) convertView.findViewById(R.id.again_reply);

                holder.again_image_1 = (ImageView) convertView.findViewById(R.id.again_image_1);
                holder.again_image_2 = (ImageView) convertView.findViewById(R.id.again_image_2);
                holder.again_image_3 = (ImageView) convertView.findViewById(R.id.again_image_3);
                holder.again_image_4 = (ImageView) convertView.findViewById(R.id.again_image_4);
                holder.again_image_5 = (ImageView) convertView.findViewById(R.id.again_image_5);

                holder.split_view = convertView.findViewById(R.id.split_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GoodComment comment = datas.get(position);
            // The divider is hidden only under the last row of the current list.
            if (position == datas.size() - 1) {
                holder.split_view.setVisibility(View.GONE);
            } else {
                holder.split_view.setVisibility(View.VISIBLE);
            }
            holder.buyer_name.setText(comment.getBuyerName());
            // With no portrait URL, the Picasso request still pending on this ImageView is
            // cancelled and the image cleared, so a recycled row does not show another buyer's
            // picture.
            if (!StringUtil.isEmpty(comment.getPortrait())) {
                Picasso.with(getActivity()).load(comment.getPortrait()).into(holder.portrait);
            } else {
                Picasso.with(getActivity()).cancelRequest(holder.portrait);
                holder.portrait.setImageDrawable(null);
            }
            // The stored quality value is a string that is parsed to a float for the stars.
            holder.goods_quality.setRating(Float.parseFloat(comment.getGoodsQuality()));
            holder.comment_time.setText(comment.getCommentTime());
            holder.comment.setText(comment.getComment());

            // All ten thumbnails start hidden on each bind, and only those matching this comment's
            // images are shown again below.
            holder.image_1.setVisibility(View.GONE);
            holder.image_2.setVisibility(View.GONE);
            holder.image_3.setVisibility(View.GONE);
            holder.image_4.setVisibility(View.GONE);
            holder.image_5.setVisibility(View.GONE);
            holder.again_image_1.setVisibility(View.GONE);
            holder.again_image_2.setVisibility(View.GONE);
            holder.again_image_3.setVisibility(View.GONE);
            holder.again_image_4.setVisibility(View.GONE);
            holder.again_image_5.setVisibility(View.GONE);
            if (comment.getImages() != null && comment.getImages().size() > 0) {
                // The click list holds every original-size path, while the thumbnails load the
                // small versions; each thumbnail's listener keeps its own index into the full
                // list.
                ArrayList<String> photo_path = new ArrayList<>();
                for (CommentImage commentImage : comment.getImages()) {
                    photo_path.add(commentImage.getOriginal());
                }
                holder.goods_image_layout.setVisibility(View.VISIBLE);
                for (int index = 0; index < comment.getImages().size(); index++) {
                    String show_path = comment.getImages().get(index).getSmall();
                    ImageClickListener clickListener = new ImageClickListener(photo_path, index);
                    // Only indices 0 to 4 have slots, so a sixth or later image gets no thumbnail,
                    // though its path stays in the preview list.
                    switch (index) {
                        case 0:
                            holder.image_1.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.image_1, show_path);
                            holder.image_1.setOnClickListener(clickListener);
                            break;
                        case 1:
                            holder.image_2.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.image_2, show_path);
                            holder.image_2.setOnClickListener(clickListener);
                            break;
                        case 2:
                            holder.image_3.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.image_3, show_path);
                            holder.image_3.setOnClickListener(clickListener);
                            break;
                        case 3:
                            holder.image_4.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.image_4, show_path);
                            holder.image_4.setOnClickListener(clickListener);
                            break;
                        case 4:
                            holder.image_5.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.image_5, show_path);
                            holder.image_5.setOnClickListener(clickListener);
                            break;
                    }
                }
            }

            // Reply and contact-buyer buttons appear only in the waiting-for-reply filter; in the
            // all filter they are hidden, and their stale listeners are never reachable.
            if (mCurrentType == IMPRESSION_REVIEW) {
                holder.reply_comment.setVisibility(View.VISIBLE);
                holder.link_buyer.setVisibility(View.VISIBLE);
                holder.reply_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started for a result so onActivityResult can reload after a successful
                        // reply.
                        Intent intent = ReplyReviewActivity.getIntent(getActivity(), comment);
                        startActivityForResult(intent, REPLY_REVIEW_CODE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                holder.link_buyer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uid = comment.getBuyerId();
                        // The buyer id is passed to the chat builder through setStoreId with chat
                        // type 0, so the chat opens for that buyer.
                        Handler2Chat handler2Chat = new Handler2Chat.Builder(getActivity()).setRequestChatType(0).setStoreId(uid).build();
                        handler2Chat.startChat();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                holder.link_buyer.setVisibility(View.GONE);
                holder.reply_comment.setVisibility(View.GONE);
            }

            // The reply area is shown when the comment has a seller reply, a follow-up comment or
            // a reply to the follow-up.
            if (hasExtends(comment)) {
                holder.reply_layout.setVisibility(View.VISIBLE);
            } else {
                holder.reply_layout.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(comment.getReply())) {
                holder.reply.setVisibility(View.VISIBLE);
                // Square brackets in the reply become braces, so the only square brackets in the
                // text passed to formatColor are the pair added around the reply; the stored
                // comment is changed, and repeat binds leave it as is because no brackets remain.
                comment.setReply(comment.getReply().replace("[", "{").replace("]", "}"));
                // The reply goes after a fixed label and a line break, inside square brackets, and
                // is colored with the reply color by StringUtil.formatColor.
                String replyText = "店家解释：[\n" + comment.getReply() + "]";
                Spanned spanned = StringUtil.formatColor(replyText, new int[]{R.color.replay_color});
                holder.reply.setText(spanned);
            } else {
                holder.reply.setVisibility(View.GONE);
                holder.reply.setText("");
            }

            // The follow-up block, with its time and text, is shown only when there is follow-up
            // text.
            if (!StringUtil.isEmpty(comment.getExtendComment())) {
                holder.again_comment_layout.setVisibility(View.VISIBLE);
                holder.again_time.setText(comment.getExtendTime());
                holder.again_comment.setText(comment.getExtendComment());
            } else {
                holder.again_comment_layout.setVisibility(View.GONE);
            }

            if (comment.getExtendImages() != null && comment.getExtendImages().size() > 0) {
                // Follow-up images use the same scheme as the first images: small thumbnails in up
                // to five slots and original paths for the preview list.
                ArrayList<String> photo_path = new ArrayList<>();
                for (CommentImage commentImage : comment.getExtendImages()) {
                    photo_path.add(commentImage.getOriginal());
                }
                holder.again_image_layout.setVisibility(View.VISIBLE);
                for (int index = 0; index < comment.getExtendImages().size(); index++) {
                    String show_path = comment.getExtendImages().get(index).getSmall();
                    ImageClickListener clickListener = new ImageClickListener(photo_path, index);
                    switch (index) {
                        case 0:
                            holder.again_image_1.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_1, show_path);
                            holder.again_image_1.setOnClickListener(clickListener);
                            break;
                        case 1:
                            holder.again_image_2.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_2, show_path);
                            holder.again_image_2.setOnClickListener(clickListener);
                            break;
                        case 2:
                            holder.again_image_3.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_3, show_path);
                            holder.again_image_3.setOnClickListener(clickListener);
                            break;
                        case 3:
                            holder.again_image_4.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_4, show_path);
                            holder.again_image_4.setOnClickListener(clickListener);
                            break;
                        case 4:
                            holder.again_image_5.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_5, show_path);
                            holder.again_image_5.setOnClickListener(clickListener);
                            break;
                    }
                }
            }

            if (!StringUtil.isEmpty(comment.getExtendReply())) {
                holder.again_reply.setVisibility(View.VISIBLE);
                // The follow-up reply gets the same bracket swap and label format as the first
                // reply.
                comment.setExtendReply(comment.getExtendReply().replace("[", "{").replace("]", "}"));
                String replyText = "店家解释：[\n" + comment.getExtendReply() + "]";
                Spanned spanned = StringUtil.formatColor(replyText, new int[]{R.color.replay_color});
                holder.again_reply.setText(spanned);
            } else {
                holder.again_reply.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches child views per row so recycling avoids repeated findViewById calls.
         */
        class ViewHolder {
            public TextView buyer_name, comment, comment_time, reply;

            public LinearLayout goods_image_layout, reply_layout, again_image_layout, again_comment_layout;

            public ImageView portrait, image_1, image_2, image_3, image_4, image_5;

            public ImageView again_image_1, again_image_2, again_image_3, again_image_4, again_image_5;

            public TextView reply_comment, link_buyer, again_time, again_comment, again_reply;

            public RatingBar goods_quality;

            public View split_view;
        }

        /**
         * Any one non-empty text among the three is enough; images alone do not count.
         */
        private boolean hasExtends(GoodComment comment) {
            return !StringUtil.isEmpty(comment.getReply())
                    || !StringUtil.isEmpty(comment.getExtendComment())
                    || !StringUtil.isEmpty(comment.getExtendReply());
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout params are not applied
        // from a container.
        View mContentView = inflater.inflate(R.layout.fragment_impression_manager_list, null);
        // The dialog must exist before initView, which sets its message.
        if (mDialog == null) {
            mDialog = new ExProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
        }
        initView(mContentView);
        return mContentView;
    }

    private void initView(View view) {
        mDialog.setMessage("加载中...");
        mListView = (PullToRefreshListView) view.findViewById(R.id.impression_list);
        // BOTH mode enables pull-down, which calls loadData, and pull-up, which calls loadMore.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ImpressionAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        // The floating menu repeats the header's two tabs and shares the fragment's click handler.
        menuLayout = (RelativeLayout) view.findViewById(R.id.menu_layout);
        wait2 = (TextView) menuLayout.findViewById(R.id.wait2);
        all2 = (TextView) menuLayout.findViewById(R.id.all2);
        all2.setOnClickListener(this);
        wait2.setOnClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating tab copy is shown once the first visible position is 2 or more, and
                // hidden again near the top.
                if (firstVisibleItem > 1) {
                    menuLayout.setVisibility(View.VISIBLE);
                } else {
                    menuLayout.setVisibility(View.GONE);
                }
            }
        });

        // The header needs mListView set, so it is built last.
        initHead();
    }

    /**
     * Builds the summary header with the rating bars, counts and one pair of filter tabs, then
     * adds it above the rows.
     */
    private void initHead() {
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.head_impression_manager, null);
        good_percent = (TextView) mHeadView.findViewById(R.id.good_percent);
        impression_count = (TextView) mHeadView.findViewById(R.id.impression_count);
        goods_quality = (RatingBar) mHeadView.findViewById(R.id.goods_quality);
        service_attitude = (RatingBar) mHeadView.findViewById(R.id.service_attitude);
        send_speed = (RatingBar) mHeadView.findViewById(R.id.send_speed);
        quality_count = (TextView) mHeadView.findViewById(R.id.quality_count);
        attitude_count = (TextView) mHeadView.findViewById(R.id.attitude_count);
        speed_count = (TextView) mHeadView.findViewById(R.id.speed_count);
        wait = (TextView) mHeadView.findViewById(R.id.wait);
        all = (TextView) mHeadView.findViewById(R.id.all);
        all.setOnClickListener(this);
        wait.setOnClickListener(this);

        // The header goes into the inner ListView returned by getRefreshableView, not the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().addHeaderView(mHeadView);
    }

    @Override
    public void onClick(View v) {
        // Header and floating tabs map to the same two filters; each click sets the type,
        // highlights both copies of the chosen tab, and reloads from page 1.
        switch (v.getId()){
            case R.id.all:
            case R.id.all2:
                mCurrentType = IMPRESSION_ALL;
                all.setSelected(true);
                all2.setSelected(true);
                wait2.setSelected(false);
                wait.setSelected(false);
                loadData();
                break;
            case R.id.wait:
            case R.id.wait2:
                mCurrentType = IMPRESSION_REVIEW;
                all.setSelected(false);
                all2.setSelected(false);
                wait.setSelected(true);
                wait2.setSelected(true);
                loadData();
                break;
        }
        // Analytics click tracking runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fills the header from the summary model; the three scores are strings that each set both a
     * rating bar and the number beside it.
     */
    public void setCount(StoreImpressionModel impressionModel) {
        good_percent.setText(impressionModel.praise_rate);
        impression_count.setText(impressionModel.total + " 条评价");
        goods_quality.setRating(Float.parseFloat(impressionModel.goods_quality));
        quality_count.setText(impressionModel.goods_quality);
        service_attitude.setRating(Float.parseFloat(impressionModel.service_attitude));
        attitude_count.setText(impressionModel.service_attitude);
        send_speed.setRating(Float.parseFloat(impressionModel.delivery_speed));
        speed_count.setText(impressionModel.delivery_speed);

        // Empty total and waiting counts fall back to "0" before parsing, so an empty total gives
        // 0 on the tab, while "12" gives "(12)".
        int total = Integer.parseInt(StringUtil.isEmpty(impressionModel.total) ? "0" : impressionModel.total);
        int wait_me = Integer.parseInt(StringUtil.isEmpty(impressionModel.reply_status) ? "0" : impressionModel.reply_status);

        // Both copies of each tab get the same label and count, so the header and floating menu
        // agree.
        wait.setText("等待我回评\n(" + wait_me + ")");
        all.setText("全部的回评\n(" + total + ")");
        wait2.setText("等待我回评\n(" + wait_me + ")");
        all2.setText("全部的回评\n(" + total + ")");
    }

    /**
     * Opens the photo preview for a comment's images, starting at the tapped thumbnail; the path
     * list is shared by every thumbnail of the same comment.
     */
    public class ImageClickListener implements View.OnClickListener {

        private ArrayList<String> images;

        private int position;

        public ImageClickListener(ArrayList<String> images, int position) {
            this.images = images;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // An empty or null list opens nothing, but the click is still tracked.
            if (images != null && images.size() > 0) {
                ArrayList<PhotoModel> photos = new ArrayList<>();
                Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                // Each original path is wrapped in a PhotoModel, since the preview takes models
                // rather than plain strings.
                for (int i = 0; i < images.size(); i++) {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(images.get(i));
                    photos.add(model);
                }
                // The preview reads the start index and photo list from the extras under the keys
                // "position" and "photos".
                bundle.putInt("position", position);
                bundle.putSerializable("photos", photos);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
