/*
 * Shows a seller's gold-coin records as a paged list, with a single placeholder row when there are
 * none. onCreateView builds the adapter and calls loadData, which fetches page 1 and replaces
 * mDatas. The adapter's listener calls loadMoreData, which appends later pages. Both callbacks
 * share mDatas, mPage and hasLoadMore, and a page of fewer than 10 records marks the end of the
 * list.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goldcoin.GoldRecord;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity;
import com.galvito.pilaipiwang.ui.adapter.ExPPBaseAdapter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.ArrayList;

public class GoldCoinRecordFragment extends BaseFragment {

    private static final String type = "0";
    private GoldCoinServerApi mServerApi;

    private PUIMultiStatesLayout mMultiStatusLayout;
    private ListView mListView;

    /**
     * True only after the last page received had at least 10 records; both paging paths check it
     * before asking for more.
     */
    private boolean hasLoadMore;
    /**
     * Backing list read directly by RecordAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<GoldRecord> mDatas = new ArrayList<GoldRecord>();
    private RecordAdapter mAdapter;

    private View footerView;
    private boolean isCreate = false;
    /**
     * Number of the last page appended successfully; loadData resets it to 1.
     */
    private int mPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gold_coin_record, null);

        mMultiStatusLayout = (PUIMultiStatesLayout) rootView.findViewById(R.id.multistatus_layout);

        mListView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The loading layout stays up until the first loadData response, which switches to content
        // even when that response has an error.
        mMultiStatusLayout.showLoadingLayout();

        mAdapter = new RecordAdapter(mListView);
        // Next-page requests go through this listener but are dropped while no further pages are
        // expected; loadMoreData repeats the check.
        mAdapter.setListener(item -> {
            if (!hasLoadMore) {
                return;
            }
            loadMoreData();
        });
        mServerApi = new GoldCoinServerApi(getActivity());
        mListView.setAdapter(mAdapter);

        loadData();
        return rootView;
    }

    public void loadData() {
        // Captured before the request so the callback can end the host's pull-to-refresh; the cast
        // requires the host to be a GoldMarketingActivity.
        final GoldMarketingActivity activity = (com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity) getActivity();

        // Always requests page 1, so a refresh discards previously appended pages.
        mServerApi.getSalerGoldDetail(AccountManager.getInstance().getUser(), type, 1, new ApiListener<ArrayList<GoldRecord>>() {
            public void onResponse(ApiResponse<ArrayList<GoldRecord>> response) {
                mMultiStatusLayout.showContentLayout();
                if (activity != null) {
                    activity.completeRefresh();
                }
                // On an error the current rows are kept unchanged, and mPage and hasLoadMore are
                // left as they were.
                if (!response.hasError()) {
                    mPage = 1;
                    ArrayList<GoldRecord> mDatanew = response.get();
                    if (mDatanew != null && mDatanew.size() > 0) {
                        mDatas.clear();
                        if (mDatanew != null && mDatanew.size() > 0) {
                            mDatas.addAll(mDatanew);
                        } else {
                            mDatas.add(new GoldRecord());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Example: 10 records leave paging open for page 2, while 7 records show
                        // the end marker and stop paging.
                        if (mDatanew.size() < 10) {
                            mAdapter.showLoadEnd();
                            hasLoadMore = false;
                        } else {
                            hasLoadMore = true;
                        }
                    } else {
                        // With no records, a blank GoldRecord becomes the only row, so the adapter
                        // draws the empty layout instead of an empty list.
                        mAdapter.showLoadEnd();
                        hasLoadMore = false;
                        mDatas.clear();
                        GoldRecord record = new GoldRecord();
                        mDatas.add(record);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private void loadMoreData() {
        if (!hasLoadMore) {
            return;
        }
        // The page is advanced before the request and rolled back on failure or an empty page. For
        // example, if page 2 fails, mPage returns to 1, so a later attempt asks for page 2 again.
        mPage++;

        mServerApi.getSalerGoldDetail(AccountManager.getInstance().getUser(), type, mPage,
                new ApiListener<ArrayList<GoldRecord>>() {
                    public void onResponse(ApiResponse<ArrayList<GoldRecord>> response) {
                        if (!response.hasError()) {
                            ArrayList<GoldRecord> mDatanew = response.get();
                            if (mDatanew != null && mDatanew.size() > 0) {
                                mDatas.addAll(mDatanew);
                                mAdapter.notifyDataSetChanged();
                                if (mDatanew.size() < 10) {
                                    mAdapter.showLoadEnd();
                                    hasLoadMore = false;
                                } else {
                                    hasLoadMore = true;
                                }
                            } else {
                                hasLoadMore = false;
                                mAdapter.showLoadEnd();
                                mPage--;
                            }
                        } else {
                            mPage--;
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Asks the API to cancel outstanding requests so their callbacks don't update views after
        // the fragment is destroyed.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private class RecordAdapter extends ExPPBaseAdapter {

        private static final int TYPE_EMPTY = 0;
        private static final int TYPE_DATA = 1;

        public RecordAdapter(ListView listView) {
            super(listView);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // A record without gold stands for the empty view
        @Override
        public int getItemViewType(int position) {
            // Declaring two view types keeps recycled rows of one type from being reused for the
            // other, so the ViewHolder tag cast below stays valid.
            return TextUtils.isEmpty(mDatas.get(position).getGold()) ?  TYPE_EMPTY : TYPE_DATA;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            if (convertView == null) {
                if (type == TYPE_EMPTY) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_order, null);
                    holder = new ViewHolder();
                    AbsListView.LayoutParams layoutP = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                    // The placeholder row is the screen height minus 150dp, so it fills the space
                    // left in the list instead of collapsing to its content height.
                    layoutP.height = DeviceUtil.getDisplaySize(MyApp.getInstance()).y -
                            DeviceUtil.dipToPx(getActivity(), 150.0F);
                    convertView.setLayoutParams(layoutP);
                    ImageView emptyImage = (ImageView) convertView.findViewById(R.id.iv_empty_img);
                    emptyImage.setImageResource(R.drawable.icon_empty_gold);
                    TextView text = (TextView) convertView.findViewById(R.id.text);
                    text.setTypeface(Typeface.DEFAULT);
                    text.setText("您当前没有金币明细");
                    // The empty row's holder has no views set; it is only tagged so recycling
                    // finds a holder, and nothing reads it for TYPE_EMPTY.
                    convertView.setTag(holder);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gold_record_new, null);
                    holder = new ViewHolder();
                    holder.description = (TextView) convertView.findViewById(R.id.description);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.gold = (TextView) convertView.findViewById(R.id.gold);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only data rows are filled in; placeholder rows keep their fixed image and text.
            if (type == TYPE_DATA) {
                GoldRecord record = mDatas.get(position);
                // Gold must parse as an integer, or parseInt throws. A value of 5 shows "+ 5" in
                // orange, while 0 or -3 shows "0" or "-3" in grey.
                int value = Integer.parseInt(record.getGold());
                if (value > 0) {
                    holder.gold.setText("+ " + value);
                    holder.gold.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                } else {
                    holder.gold.setText(String.valueOf(value));
                    holder.gold.setTextColor(getResources().getColor(R.color.text_color_666666));
                }
                holder.description.setText(record.getDescription());
                holder.time.setText(record.getTime());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView description;
            TextView gold;
            TextView time;
        }
    }

}
