/*
 * Shows a paged list of BuyerFav entries for one buyer, filtered by an evaluate_type value, inside
 * a lazily loaded fragment. newInstance stores the type and the buyer id in the fragment
 * arguments. onLoadView reads them once, when the view is first built, and createParam then sends
 * them with every request. lazyLoad asks for page 1 while the shared mData list is empty. Later
 * pages come from the adapter's load-more callback, which calls loadMore until a page shorter than
 * 10 sets isLoadEnd. Both load paths write into the same mData list that FavAdapter renders, and
 * mCurrentPage holds the next page to request.
 */
package com.galvito.pilaipiwang.ui.fragment.buyer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.BuyerFav;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.divideritem.Y_Divider;
import com.sydato.ppbase.utils.divideritem.Y_DividerBuilder;
import com.sydato.ppbase.utils.divideritem.Y_DividerItemDecoration;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyerFavorableFragment extends LazyFragment {

    /**
     * Argument bundle keys, written by newInstance and read back by onLoadView.
     */
    private static String PARAM_KEY_TYPE = "type";
    private static String PARAM_BUYER_ID = "buyer_id";

    private View mView;
    private RecyclerView rvContent;
    /**
     * Sent as evaluate_type; stays 0 when the arguments are missing, because the field is never
     * assigned then.
     */
    private int mLoadDataType;
    private FavAdapter mAdapter;
    private String buyerId;
    /**
     * Next page to request. loadData resets it to 1 and sets it to 2 after a full first page;
     * loadMore adds one after each full page.
     */
    private int mCurrentPage = 1;
    /**
     * Set once a page comes back with fewer than 10 items, and from then on it stops the load-more
     * listener from calling loadMore.
     */
    private boolean isLoadEnd;
    /**
     * FavAdapter is built around this same list, so clear and addAll here reach the screen after
     * notifyDataSetChanged.
     */
    private List<BuyerFav> mData = new ArrayList<>();
    private OkGoRequestUtil request = new OkGoRequestUtil();
    /**
     * Used to post the adapter's load-more state changes 200 ms after a response has been handled.
     */
    private Handler mHandler = new Handler();

    public static Fragment newInstance(int type, String buyerId) {
        BuyerFavorableFragment fragment = new BuyerFavorableFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY_TYPE, type);
        args.putString(PARAM_BUYER_ID, buyerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onLoadView(LayoutInflater inflater) {
        // Returning the cached view keeps a second call from inflating again and adding a second
        // divider decoration and load-more listener.
        if (mView != null) {
            return mView;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoadDataType = bundle.getInt(PARAM_KEY_TYPE);
            buyerId = bundle.getString(PARAM_BUYER_ID);
        }
        mView = inflater.inflate(R.layout.fragment_buyer_favorable_layout, null);
        rvContent = mView.findViewById(R.id.rv_buyer_fav);
        mAdapter = new FavAdapter(mData);
        mAdapter.setEnableLoadMore(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvContent.setLayoutManager(linearLayoutManager);
        rvContent.addItemDecoration(new DividerItemDecoration(getActivity()));
        rvContent.setAdapter(mAdapter);
        // Registered against rvContent so the adapter can see when the list is scrolled to its
        // end; the isLoadEnd guard drops these calls once the last page has arrived.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!isLoadEnd) {
                    loadMore();
                }
            }
        }, rvContent);
        return mView;
    }


    @Override
    protected void lazyLoad() {
        // An empty first result leaves mData at size 0, so every later lazyLoad call asks for page
        // 1 again.
        if (mData.size() == 0) {
            loadData();
        }
    }

    /**
     * The page argument shadows the mCurrentPage field, so the caller picks which page to send.
     * pagesize 10 matches the size checks in loadData and loadMore, where exactly 10 items means
     * more pages may follow.
     */
    private ServerValue createParam(User user, int mCurrentPage, int loadDataType) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("5424");
        // The response for command 5424 is parsed as ArrayList<BuyerFav>, and the loaders read it
        // from the result map under the same key.
        serverValue.setDataType(new TypeToken<ArrayList<BuyerFav>>() {
        }.getType());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("buyer_id", buyerId);
        serverValue.addParam("pagesize", 10);
        serverValue.addParam("page", mCurrentPage);
        serverValue.addParam("evaluate_type", loadDataType);
        return serverValue;
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // A first-page load always restarts at page 1, whatever loadMore has already reached.
        mCurrentPage = 1;
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = createParam(user, mCurrentPage, mLoadDataType);
        mapServerValue.addValue(serverValue);
        request.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // On error the current rows and the adapter's load-more state are left as they
                // were.
                if (response.hasError()) {
                    return;
                }
                HashMap<String, Object> hashMap = response.get();
                // Old rows are dropped before page 1 is added, so a reload replaces the list
                // instead of appending to it.
                mData.clear();
                if (hashMap != null) {
                    ArrayList<BuyerFav> buyerFav = (ArrayList<BuyerFav>) hashMap.get("5424");
                    if (buyerFav != null) {
                        if (buyerFav.size() == 0) {
                            mAdapter.setEmptyView(R.layout.empty_template);
                        }
                        if (buyerFav.size() > 0) {
                            mData.addAll(buyerFav);
                        }
                        // A full page of 10 moves the next request to page 2 and keeps load-more
                        // open. A page of, say, 7 items sets isLoadEnd and shows the adapter's
                        // end-of-list state.
                        if (buyerFav.size() == 10) {
                            mCurrentPage = 2;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.loadMoreComplete();
                                }
                            }, 200);
                            isLoadEnd = false;
                        }
                        if (buyerFav.size() < 10) {
                            isLoadEnd = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.loadMoreEnd();
                                }
                            }, 200);
                        }
                    } else {
                        mAdapter.setEmptyView(R.layout.empty_template);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unlike loadData, this keeps mCurrentPage and appends to mData, relying on the page number
     * set by the last full response.
     */
    private void loadMore() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = createParam(user, mCurrentPage, mLoadDataType);
        mapServerValue.addValue(serverValue);
        request.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    // Marks the load as failed so the adapter can offer a retry; mCurrentPage is
                    // unchanged, so a retry asks for the same page.
                    mAdapter.loadMoreFail();
                    return;
                }
                HashMap<String, Object> hashMap = response.get();
                if (hashMap != null) {
                    ArrayList<BuyerFav> buyerFav = (ArrayList<BuyerFav>) hashMap.get("5424");
                    if (buyerFav != null) {
                        // An empty later page only sets the empty view, and rows already in mData
                        // stay in the list.
                        if (buyerFav.size() == 0) {
                            mAdapter.setEmptyView(R.layout.empty_template);
                        }
                        if (buyerFav.size() > 0) {
                            mData.addAll(buyerFav);
                        }
                        // For example, a full page 2 moves mCurrentPage to 3 for the next scroll
                        // to the end.
                        if (buyerFav.size() == 10) {
                            mCurrentPage++;
                            isLoadEnd = false;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.loadMoreComplete();
                                }
                            }, 200);
                        }
                        if (buyerFav.size() < 10) {
                            isLoadEnd = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.loadMoreEnd();
                                }
                            }, 200);
                        }
                    } else {
                        mAdapter.setEmptyView(R.layout.empty_template);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null result map is shown as the end of the list, but isLoadEnd is not set
                    // here, so the listener can still call loadMore.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.loadMoreEnd();
                        }
                    }, 200);
                }
            }
        });
    }



    /**
     * Binds one BuyerFav to item_buyer_fav_layout, hiding the parts whose data is absent.
     */
    private class FavAdapter extends BaseQuickAdapter<BuyerFav, BaseViewHolder> {

        public FavAdapter(List<BuyerFav> data) {
            super(R.layout.item_buyer_fav_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyerFav item) {
            CircleImageView mHeadImage = helper.getView(R.id.portrait);
            ImageView mVipLevel = helper.getView(R.id.goods_info_vip_level);
            TextView mComment = helper.getView(R.id.comment);
            TextView mReply = helper.getView(R.id.reply);
            RatingBar mBuyerScore = helper.getView(R.id.goods_quality);
            LinearLayout replyLayout = helper.getView(R.id.reply_layout);
            helper.setText(R.id.buyer_name, item.getStoreName());
            helper.setText(R.id.comment_time, item.getReplyTime());
            // A score of 0 hides the rating bar entirely instead of showing zero stars.
            if (item.getBuyerScore() == 0) {
                mBuyerScore.setVisibility(View.GONE);
            } else {
                mBuyerScore.setVisibility(View.VISIBLE);
                mBuyerScore.setRating(item.getBuyerScore());
            }
            // An empty or null reply hides the comment text.
            if (TextUtils.isEmpty(item.getReply())) {
                mComment.setVisibility(View.GONE);
            } else {
                mComment.setText(item.getReply());
                mComment.setVisibility(View.VISIBLE);
            }
            // The text and its surrounding layout are hidden together, so no empty container is
            // left behind.
            if (TextUtils.isEmpty(item.getExtendReply())) {
                mReply.setVisibility(View.GONE);
                replyLayout.setVisibility(View.GONE);
            } else {
                mReply.setText(item.getExtendReply());
                mReply.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.VISIBLE);
            }
            // The label is set on every bind, even when its layout is hidden.
            helper.setText(R.id.reply_text,"店家再次解释");
            // The images load with the application context, and getActivity() must be non-null
            // while items are bound.
            ImageUtils.loadImageWithPicasso(getActivity().getApplication(), mHeadImage, item.getStoreLogo());
            ImageUtils.loadImageWithGlide(getActivity().getApplication(), mVipLevel, item.getCreditUrl(), false);
        }

    }

    /**
     * Chooses the spacing lines around each list item from its position.
     */
    public static class DividerItemDecoration extends Y_DividerItemDecoration {

        private Context mContext;

        public DividerItemDecoration(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider = null;
            if (itemPosition == 0) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                divider = builder.setTopSideLine(true, mContext.getResources().getColor(R.color.app_background_color), 8, 0, 0)
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.app_background_color), 8, 0, 0)
                        .create();
            } else if (itemPosition % 2 == 0) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                divider = builder.setLeftSideLine(true, mContext.getResources().getColor(R.color.app_background_color), 4, 0, 0)
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.app_background_color), 8, 0, 0)
                        .create();
            } else if (itemPosition % 2 == 1) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                divider = builder.setRightSideLine(true, mContext.getResources().getColor(R.color.app_background_color), 4, 0, 0)
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.app_background_color), 8, 0, 0)
                        .create();
            }
            return divider;
        }

    }
}
