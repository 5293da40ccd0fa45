/*
 * Lists the store's visitor sources for the number of days given to newInstance. onCreateView
 * builds a two-line ListView over mRows and starts loadData. The response fills mRows with one row
 * per source, then an indented row for each child, and refreshes the adapter. Each row is a map
 * holding the name under one key and the count under the other, matching the adapter's from and to
 * arrays.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.store.SourceItem;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.sydato.app.bundle.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 来源分析: the store's visitor sources over the last given number of days (StoreServerApi
 * getSourceData), one row per source with its count, followed by its sub-sources.
 */
public class SourceFragment extends BaseFragment {

    private static final String ARG_DAY = "day";
    private static final String KEY_NAME = "name";
    private static final String KEY_COUNT = "count";

    /**
     * The adapter reads this same list, so it is cleared and refilled in place, never replaced.
     */
    private final ArrayList<HashMap<String, String>> mRows = new ArrayList<>();
    private SimpleAdapter mAdapter;

    public static SourceFragment newInstance(int day) {
        SourceFragment fragment = new SourceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DAY, day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, with the platform's two-line item layout and no fragment
        // layout.
        ListView listView = new ListView(getActivity());
        mAdapter = new SimpleAdapter(getActivity(), mRows, android.R.layout.simple_list_item_2,
                new String[]{KEY_NAME, KEY_COUNT}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(mAdapter);
        // Each new view sends a new request.
        loadData();
        return listView;
    }

    private void loadData() {
        // A missing arguments bundle and a missing key both fall back to 1 day.
        int day = getArguments() == null ? 1 : getArguments().getInt(ARG_DAY, 1);
        new StoreServerApi(getActivity()).getSourceData(AccountManager.getInstance().getUser(), day,
                new ApiListener<ArrayList<SourceItem>>() {
                    @Override
                    public void onResponse(ApiResponse<ArrayList<SourceItem>> response) {
                        // An error or null list returns before clearing, so rows from an earlier
                        // load stay on screen.
                        if (response.hasError() || response.get() == null) {
                            return;
                        }
                        mRows.clear();
                        for (SourceItem item : response.get()) {
                            mRows.add(row(item.getName(), item.getCount()));
                            if (item.getChildrens() != null) {
                                for (SourceItem.Item child : item.getChildrens()) {
                                    // Four leading spaces indent a child under its source. A
                                    // source "A" with count "12" and one child "B" with "5" gives
                                    // the rows "A / 12" and then "    B / 5".
                                    mRows.add(row("    " + child.getColumn(), child.getNum()));
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The name goes to text1 and the count to text2, through the key arrays given to the adapter.
     */
    private static HashMap<String, String> row(String name, String count) {
        HashMap<String, String> row = new HashMap<>();
        row.put(KEY_NAME, name);
        row.put(KEY_COUNT, count);
        return row;
    }
}
