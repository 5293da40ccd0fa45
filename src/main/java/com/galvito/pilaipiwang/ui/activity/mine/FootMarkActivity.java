/*
 * Shows the signed-in user's locally recorded viewed goods as a two-column list grouped by viewing
 * date, with an edit mode for picking and deleting entries. On each resume the records are read
 * from MarkGoodDB and passed through markHandler, which clears every list and, after a short
 * delay, starts loadData. Records go to GoodsServerApi in batches of at most ten ids, and each
 * returned good takes the date and price of its local record. The goods are then grouped under
 * their date in mGoodsMapList and drawn by GoodsAdapter, and later batches come from loadMoreData
 * when the adapter reports the last row. The top bar views switch mCurrentStatus, and the check
 * boxes set per-good select flags that deleteDatas reads.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.MarkGoodDB;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.MarkGoods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.LiveSale;
import com.galvito.pilaipiwang.model.goods.activity.SpringSale;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.ExPPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own click listener only for the delete view created in switchEditStatus;
 * goods cells, check boxes and the top bar views use their own listeners.
 */
@BindSource("我的足迹")
public class FootMarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds no data of its own: it reads mGoodsMapList, mCurrentStatus and the listener fields of
     * this activity each time it draws.
     */
    private GoodsAdapter mAdapter;
    private ListView mListView;
    private TextView leftView;
    private TextView rightView;

    /**
     * Either NORMAL_STATE or EDIT_STATE. The adapter reads it while drawing and toGoodsListener
     * reads it on tap, so set it before calling notifyDataSetChanged or the redraw shows the old
     * mode.
     */
    public int mCurrentStatus = NORMAL_STATE;

    private GoodsServerApi mServerApi;

    /**
     * Goods of the batch being merged. The handler clears it before loadData appends, and
     * loadMoreData clears it before each request, so setupGoodsMapData groups each good only once
     * although groups accumulate.
     */
    private ArrayList<Goods> mData = new ArrayList<>();
    /**
     * Local records still waiting to be fetched, in the order MarkGoodDB returned them; each
     * successful response removes its batch from the front.
     */
    private ArrayList<MarkGoods> dbDatas = new ArrayList<>();
    /**
     * The batch sent by the latest request. Response callbacks read it to match ids, so a new
     * request started before an earlier answer arrives replaces it.
     */
    private ArrayList<MarkGoods> tempDbs;
    /**
     * Date groups in order of first appearance. Each map holds exactly one entry, a yyyy-MM-dd
     * mark date mapped to its goods, and setupGoodsMapData keeps each date in one map only; the
     * adapter's row numbering walks this list in order.
     */
    private ArrayList<HashMap<String, ArrayList<Goods>>> mGoodsMapList = new ArrayList<>();

    /**
     * True while dbDatas still holds records after a successful batch; loadMoreData returns at
     * once while it is false.
     */
    private boolean isLoadMore = false;
    /**
     * Built with the no-argument constructor during activity construction, so messages run on the
     * main looper after loadDBDatas has returned.
     */
    private Handler markHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // All three lists are reset and the list redrawn before the reload, so rows
                    // and select flags from the previous visit are gone. With no records the list
                    // stays empty and the empty view shows.
                    dbDatas.clear();
                    mGoodsMapList.clear();
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    List<MarkGoods> goods = (List<MarkGoods>) msg.obj;
                    if(goods != null && goods.size() > 0){
                        dbDatas.addAll(goods);
                        // loadData runs 300 ms later through a new Handler on the same thread; by
                        // then the emptied list has been drawn.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        },300);
                    }
                    break;
            }
        }
    };

    /**
     * Values of mCurrentStatus.
     */
    private static final int NORMAL_STATE = 0;
    private static final int EDIT_STATE = 1;

    private Topbar topbar;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private TextView textViewRightView;

    /**
     * Screen size in pixels, read once in initViews; initGoodsImage splits its width between the
     * two columns.
     */
    private Point point;
    /**
     * Keys of the map getGoodsDesc returns: the row's first good, its optional second good, and
     * the date of the group.
     */
    private static final String GOODS_DATA_1 = "GOODS_DATA_1";
    private static final String GOODS_DATA_2 = "GOODS_DATA_2";
    private static final String GOODS_DATE = "GOODS_DATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_mark);
        topbar = Topbar.createTopbar(this, "我的足迹");
        mServerApi = new GoodsServerApi(this);
        initTopBar();
        initViews();
        // loadDBDatas, called from onResume right after this, switches to the content layout as
        // its first step.
        mMultiStatusLayout.showLoadingLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list, the batch queue and any selection are
        // rebuilt from the database each time, for example after coming back from a goods detail
        // page.
        loadDBDatas();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still pending on this activity's API object before the activity is torn
        // down.
        if(mServerApi != null){
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void loadDBDatas() {
        // The content layout is shown first; the list's own empty view covers the case of no
        // records.
        mMultiStatusLayout.showContentLayout();
        User user = AccountManager.getInstance().getUser();
        // Without a signed-in user nothing is read and the lists keep what they held.
        if(user != null){
            try {
                // The database read runs on the calling thread; only the list rebuild is deferred
                // through markHandler.
                List<MarkGoods> goods = MarkGoodDB.getMarkGoods(user.getUserId());
                Message message = new Message();
                message.obj = goods;
                message.what = 1;
                markHandler.sendMessage(message);
            } catch (SQLException throwables) {
                // On a database error no message is sent, so the current list stays on screen.
                throwables.printStackTrace();
            }
        }
    }


    /**
     * Builds the two top bar views once: rightView starts edit mode, and leftView cancels it.
     * leftView is attached to the bar only when edit mode starts.
     */
    private void initTopBar() {
        rightView = new TextView(this);
        rightView.setText("编辑");
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(6, 6, 6, 6);
        rightView.setTextColor(getResources().getColor(R.color.title_menu));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setRightView(rightView);

        leftView = new TextView(this);
        leftView.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        leftView.setText("取消");
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding(6, 6, 6, 6);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: resetTopBar sets NORMAL_STATE before showSelect redraws, so that
                // redraw both hides the check boxes and shows every select and all-select flag
                // cleared.
                resetTopBar();
                showSelect(false);
                // Hides the cancel and delete views; this has an effect only once edit mode has
                // been entered, since it checks textViewRightView.
                stateFinshorDetel(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void switchEditStatus() {
        // Each entry into edit mode creates a new delete view. Its id R.id.delete_goods is what
        // onClick matches before it runs deleteDatas.
        mCurrentStatus = EDIT_STATE;
        textViewRightView = new TextView(this);
        textViewRightView.setId(R.id.delete_goods);
        textViewRightView.setText("删除");
        textViewRightView.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        textViewRightView.setGravity(Gravity.CENTER);
        textViewRightView.setPadding(6, 6, 6, 6);
        textViewRightView.setOnClickListener(this);

        topbar.setRightView(textViewRightView);
        // leftView takes the left slot only while editing; initTopbar restores the normal left
        // display.
        topbar.setLeftView(leftView);
        // Redraws the rows so each shows its check box layout now that the state is EDIT_STATE.
        mAdapter.notifyDataSetChanged();
        // Makes the cancel and delete views visible again in case an earlier cancel hid them.
        stateFinshorDetel(true);
    }

    private void initViews() {
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        point = DeviceUtil.getDisplaySize(this);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new GoodsAdapter(mListView);
        mListView.setAdapter(mAdapter);
        // The empty view is added to the ListView's parent so it is part of the layout;
        // setEmptyView then shows it and hides the list whenever the adapter reports it is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_foot_mark_goods, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);

    }

    /**
     * True shows the cancel and delete views and false hides them; both branches need
     * textViewRightView, which exists only after switchEditStatus.
     */
    private void stateFinshorDetel(boolean stateFinsh) {
        if (stateFinsh) {
            if(textViewRightView != null) {
                leftView.setVisibility(View.VISIBLE);
                textViewRightView.setVisibility(View.VISIBLE);
            }
        } else {
            if(textViewRightView != null) {
                leftView.setVisibility(View.GONE);
                textViewRightView.setVisibility(View.GONE);
            }
        }
    }

    private void loadMoreData() {
        // Paging stops once a batch comes back empty or the queue is used up.
        if (!isLoadMore) {
            return;
        }
        // Same batching as loadData: at most ten records from the front of the queue.
        int count = Math.min(10, dbDatas.size());
        StringBuilder builder = new StringBuilder();
        tempDbs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MarkGoods goods = dbDatas.get(i);
            tempDbs.add(goods);
            builder.append(goods.getGoodsID() + ",");
        }
        String goodsids = builder.toString();
        // Drops the trailing comma, so appending ids a and b gives a,b, and not a,b followed by a
        // comma.
        if (goodsids.length() > 0) {
            goodsids = goodsids.substring(0, goodsids.lastIndexOf(','));
        }
        // Cleared here so setupGoodsMapData below sees only this batch while the earlier groups
        // stay in mGoodsMapList.
        mData.clear();
        mServerApi.getFootMarkGoods(goodsids, new ApiListener<ArrayList<Goods>>(){
            @Override
            public void onResponse(ApiResponse<ArrayList<Goods>> response) {
                // On error the batch stays in dbDatas and isLoadMore is unchanged, so the next
                // call sends the same ids again.
                if (response.hasError()) {
                    mAdapter.showLoadEnd();
                    return;
                }
                ArrayList<Goods> data = response.get();
                // An empty answer ends paging even if records remain queued.
                if (data == null || data.size() <= 0) {
                    isLoadMore = false;
                    mAdapter.showLoadEnd();
                    return;
                }
                // Each returned good is matched to its local record by id; the first match wins,
                // then the inner loop stops.
                for (int i = 0; i < data.size(); i++) {
                    Goods goods = data.get(i);
                    for(int j=0;j<tempDbs.size();j++){
                        MarkGoods mark = tempDbs.get(j);
                        String markId = mark.getGoodsID();
                        String goodsId = goods.getGoodsdId();
                        if(markId.equals(goodsId)) {
                            // The local record supplies the viewing day as a yyyy-MM-dd string,
                            // which becomes the group key, and the price at that time, which the
                            // adapter compares with the current retail price.
                            goods.setMarkDate(DateUtils.dateToString(mark.getDate(), "yyyy-MM-dd"));
                            goods.setSelect(false);
                            goods.setMarkPrice(mark.getPrice());
                            break;
                        }
                    }
                    mData.add(goods);
                }
                // New goods join an existing date group or open a new group at the end of
                // mGoodsMapList.
                setupGoodsMapData(mData);
                mAdapter.notifyDataSetChanged();
                // The whole batch leaves the queue, including ids the server did not return.
                dbDatas.removeAll(tempDbs);
                if(dbDatas.size() > 0){
                    isLoadMore = true;
                }else{
                    isLoadMore = false;
                    mAdapter.showLoadEnd();
                }
            }
        });
    }


    private void loadData() {
        // With an empty queue nothing is requested and the list keeps its current state.
        int size = dbDatas.size();
        if (size == 0) {
            return;
        }
        // Batches hold up to ten records, so 23 queued records are fetched as 10 here, then 10 and
        // 3 through loadMoreData.
        int count = Math.min(10, size);
        StringBuilder builder = new StringBuilder();
        tempDbs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MarkGoods goods = dbDatas.get(i);
            tempDbs.add(goods);
            builder.append(goods.getGoodsID() + ",");
        }
        String goodsids = builder.toString();
        // Always true here, since at least one id was appended; the substring drops the trailing
        // comma.
        if (goodsids.length() > 0) {
            goodsids = goodsids.substring(0, goodsids.lastIndexOf(','));
        }
        // The loading dialog is shown and dismissed only when isBaseResume is set.
        if (isBaseResume) {
            showLoadingDialog(false, false);
        }
        mServerApi.getFootMarkGoods(goodsids, new ApiListener<ArrayList<Goods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Goods>> response) {
                // The content layout is shown before any error check, so the screen leaves the
                // loading state even on failure.
                mMultiStatusLayout.showContentLayout();
                if (isBaseResume) {
                    dismissLoadingDialog();
                }
                // On error the queue is kept, but no scroll callback is installed, so no later
                // batch is requested until the next resume reloads.
                if (response.hasError()) {
                    return;
                }
                ArrayList<Goods> data = response.get();
                // With no goods returned, paging is switched off and the adapter's hide is called.
                if (data == null || data.size() <= 0) {
                    isLoadMore = false;
                    mAdapter.hide();
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    Goods goods = data.get(i);
                    for(int j=0;j<tempDbs.size();j++){
                        MarkGoods mark = tempDbs.get(j);
                        String markId = mark.getGoodsID();
                        String goodsId = goods.getGoodsdId();
                        // A good whose id matches no record of the batch keeps its own mark date;
                        // setupGoodsMapData skips goods whose mark date is empty.
                        if(markId.equals(goodsId)) {
                            goods.setMarkDate(DateUtils.dateToString(mark.getDate(), "yyyy-MM-dd"));
                            goods.setMarkPrice(mark.getPrice());
                            goods.setSelect(false);
                            break;
                        }
                    }
                    mData.add(goods);
                }
                // mData was cleared by the handler, so it holds only this first batch.
                setupGoodsMapData(mData);
                mAdapter.notifyDataSetChanged();
                dbDatas.removeAll(tempDbs);
                if(dbDatas.size() > 0){
                    isLoadMore = true;
                    // Scrolling to the last row then drives the remaining batches through
                    // loadMoreData. When the first batch used up the queue, no callback is
                    // installed and showLoadEnd is called instead.
                    mAdapter.setListener(new ScrollToLastCallBack() {
                        @Override
                        public void onScrollToLast(Integer bottomPos) {
                            loadMoreData();
                        }
                    });
                }else{
                    mAdapter.showLoadEnd();
                }
            }
        });
    }

    private void setupGoodsMapData(ArrayList<Goods> data) {
        // Appends to mGoodsMapList in the order of data and never removes; finding a date scans
        // the groups one by one for each good.
        if (ArrayUtil.isEmpty(data)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            Goods goods = data.get(i);
            String date = goods.getMarkDate();
            // Goods without a mark date are left out of every group and so are never drawn.
            if (StringUtil.isEmpty(date)) {
                continue;
            }
            boolean isFined = false;
            ArrayList<Goods> goodsArr = null;
            for (HashMap<String, ArrayList<Goods>> map : mGoodsMapList) {
                ArrayList<Goods> arr = map.get(date);
                if (arr != null) {
                    goodsArr = arr;
                    isFined = true;
                    break;
                }
            }
            // First good of a date opens a new group at the end, so groups keep the order in which
            // their dates first appear.
            if (!isFined) {
                goodsArr = new ArrayList<>();
                goodsArr.add(goods);
                HashMap<String, ArrayList<Goods>> hashMap = new HashMap<>();
                hashMap.put(date, goodsArr);
                mGoodsMapList.add(hashMap);
            } else {
                // A good joining an existing date is selected only when the group's first good is
                // marked all-selected. This way a date already picked with select-all stays fully
                // picked when a later batch adds to it.
                if (goodsArr.size() > 0) {
                    Goods first = goodsArr.get(0);
                    goods.setSelect(first.isAllSelected());
                }
                goodsArr.add(goods);
            }
        }
    }


    /**
     * Recomputes the all-selected flag of one date group after a single select change. It is true
     * only if every good in the group is selected, and it is written to every good, since the
     * adapter reads it from the row's first good. A date with no group, or an empty group, counts
     * as all selected.
     */
    private void checkIsSelectAll(String date) {
        if (mGoodsMapList.size() == 0) {
            return;
        }
        boolean isAll = true;
        for (int i = 0; i < mGoodsMapList.size(); i++) {
            HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
            if (!map.containsKey(date)) {
                continue;
            }
            ArrayList<Goods> goodsArr = map.get(date);
            for (Goods goods : goodsArr) {
                // One unselected good settles the result; the break leaves only the loop over this
                // group's goods.
                if (!goods.isSelect()) {
                    isAll = false;
                    break;
                }
            }
        }
        // Second pass writes the result to every good of the group so no single good can disagree
        // with the others.
        for (int i = 0; i < mGoodsMapList.size(); i++) {
            HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
            if (!map.containsKey(date)) {
                continue;
            }
            ArrayList<Goods> goodsArr = map.get(date);
            for (Goods goods : goodsArr) {
                goods.setIsAllSeleted(isAll);
            }
        }
    }

    /**
     * Sets both flags on every good of one date group to the check box's new state, then redraws
     * so each row of that date shows it.
     */
    private void selectAll(String date, boolean isChecked) {
        if (mGoodsMapList.size() == 0) {
            return;
        }
        for (int i = 0; i < mGoodsMapList.size(); i++) {
            HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
            if (!map.containsKey(date)) {
                continue;
            }
            ArrayList<Goods> goodsArr = map.get(date);
            for (Goods goods : goodsArr) {
                goods.setSelect(isChecked);
                goods.setIsAllSeleted(isChecked);
            }
        }
        mAdapter.notifyDataSetChanged();
    }



    /**
     * Sets both flags on every good in every group; cancel calls it with false to clear the
     * selection.
     */
    private void showSelect(boolean isChoice) {
        if (mGoodsMapList.size() == 0) {
            return;
        }
        for (int i = 0; i < mGoodsMapList.size(); i++) {
            HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
            // A null or empty group map is skipped.
            if (map == null || map.size() <= 0) {
                continue;
            }
            Set<Map.Entry<String, ArrayList<Goods>>> entrySet = map.entrySet();
            for (Iterator<Map.Entry<String, ArrayList<Goods>>> it = entrySet.iterator(); it.hasNext(); ) {
                Map.Entry<String, ArrayList<Goods>> entry = it.next();
                ArrayList<Goods> goodsArr = entry.getValue();
                for (Goods goods : goodsArr) {
                    goods.setSelect(isChoice);
                    goods.setIsAllSeleted(isChoice);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the delete view built in switchEditStatus carries this id.
        if (id == R.id.delete_goods) {
            deleteDatas();
            // deleteDatas already redraws after a successful delete, so this second redraw mainly
            // covers the no-selection and error cases.
            mAdapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Deletes every selected good in two steps: first from the database for the signed-in user,
     * then from the in-memory groups.
     */
    private void deleteDatas() {
        if (mGoodsMapList.size() == 0) {
            return;
        }
        ArrayList<String> deleteIds = new ArrayList<>();
        ArrayList<Goods> deleteGoods = new ArrayList<>();
        for (int i = 0; i < mGoodsMapList.size(); i++) {
            HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
            if (map == null || map.size() <= 0) {
                continue;
            }
            Set<Map.Entry<String, ArrayList<Goods>>> entrySet = map.entrySet();
            for (Iterator<Map.Entry<String, ArrayList<Goods>>> it = entrySet.iterator(); it.hasNext(); ) {
                Map.Entry<String, ArrayList<Goods>> entry = it.next();
                ArrayList<Goods> goodsArr = entry.getValue();
                for (Goods goods : goodsArr) {
                    // Only goods with their select flag set are collected.
                    if (!goods.isSelect()) {
                        continue;
                    }
                    // Ids go to the database call; the Goods objects are kept to find the same
                    // entries in the groups afterwards.
                    deleteIds.add(goods.getGoodsdId());
                    deleteGoods.add(goods);
                }
            }
        }
        if(deleteIds.size() > 0){
            try {
                // The database delete runs first. If it throws, the in-memory groups are left as
                // they were, so the list still matches the stored records.
                MarkGoodDB.deleteMark(AccountManager.getInstance().getUser().getUserId(), deleteIds);
                for (int i = 0; i < mGoodsMapList.size(); i++) {
                    HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
                    if (map == null || map.size() <= 0) {
                        continue;
                    }
                    Set<Map.Entry<String, ArrayList<Goods>>> entrySet = map.entrySet();
                    for (Iterator<Map.Entry<String, ArrayList<Goods>>> it = entrySet.iterator(); it.hasNext(); ) {
                        Map.Entry<String, ArrayList<Goods>> entry = it.next();
                        ArrayList<Goods> goodsArr = entry.getValue();
                        for (Iterator<Goods> it2 = goodsArr.iterator(); it2.hasNext(); ) {
                            Goods goods = it2.next();
                            // Removal uses contains, which compares with Goods.equals. A group
                            // emptied this way stays in mGoodsMapList but adds no rows to
                            // getCount.
                            if(deleteGoods.contains(goods)){
                                it2.remove();
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }else {
            // Shown when nothing is selected; the text asks the user to pick at least one good
            // before deleting.
            PPToast.show("请最少选择一个再进行删除");
        }
    }

    private void resetTopBar() {
        // NORMAL_STATE makes rows hide their check boxes on the next redraw and lets goods taps
        // open the detail page again.
        mCurrentStatus = NORMAL_STATE;
        initTopbar();
    }

    public void initTopbar() {
        // Puts the edit view back in the right slot, replacing the delete view.
        topbar.setRightView(rightView);
        topbar.setDisplayLeft(true);
    }

    // Each list row holds up to two goods of one date; finds the pair and date for the given row.
    private HashMap<String, Object> getGoodsDesc(int index) {
        // offset is the row's position inside the group that holds it, and position is the number
        // of rows in all groups walked so far.
        int offset = 0;
        int position = 0;
        for (int j = 0; j < mGoodsMapList.size(); j++) {
            HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(j);
            Set<Map.Entry<String, ArrayList<Goods>>> set = map.entrySet();
            for (Iterator<Map.Entry<String, ArrayList<Goods>>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, ArrayList<Goods>> entry = it.next();
                ArrayList<Goods> goodsArr = entry.getValue();
                // For groups A with 3 goods and B with 2, index 2 leaves A with position 2, not
                // past index 2; in B offset is |2 - 2| = 0 and position becomes 3, so B[0] and
                // B[1] come back.
                if (position != 0) {
                    offset = Math.abs(position - index);
                } else {
                    offset = index;
                }
                // A group of n goods fills n/2 + n%2 rows, so 3 goods take 2 rows with the last
                // row half full.
                position += (goodsArr.size() / 2 + goodsArr.size() % 2);
                if (position > index) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put(GOODS_DATA_1, goodsArr.get(offset * 2));
                    // The second good exists only when the group has one past offset*2; for group
                    // A's row 1 that is index 3, which 3 goods lack.
                    if (goodsArr.size() > offset * 2 + 1) {
                        hashMap.put(GOODS_DATA_2, goodsArr.get(offset * 2 + 1));
                    }
                    hashMap.put(GOODS_DATE, entry.getKey());
                    return hashMap;
                }
            }
        }
        // Null when index is beyond the last row.
        return null;
    }

    /**
     * One list row holds up to two goods of one date; rows are resolved from their position each
     * time rather than from stored items.
     */
    class GoodsAdapter extends ExPPBaseAdapter {

        public GoodsAdapter(ListView mListView) {
            super(mListView);
        }

        @Override
        public int getCount() {
            // Recomputed on every call from the current groups, so deletes and new batches change
            // the row count as soon as the list is redrawn.
            return calculateCount();
        }

        private int calculateCount() {
            int count = 0;
            for (HashMap<String, ArrayList<Goods>> map : mGoodsMapList) {
                Set<Map.Entry<String, ArrayList<Goods>>> set = map.entrySet();
                for (Iterator<Map.Entry<String, ArrayList<Goods>>> it = set.iterator(); it.hasNext(); ) {
                    Map.Entry<String, ArrayList<Goods>> entry = it.next();
                    ArrayList<Goods> goods = entry.getValue();
                    // Groups of 3 and 2 goods give 2 + 1 = 3 rows; an emptied group adds 0.
                    count += (goods.size() / 2 + goods.size() % 2);
                }
            }
            return count;
        }


        @Override
        public Object getItem(int i) {
            // Items are not looked up through these two methods; getItemView resolves each row
            // with getGoodsDesc instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getItemView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // Row views are reused; the holder caches the child views so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(FootMarkActivity.this, R.layout.item_mark_goods, null);
                viewHolder.titleTextview = (TextView) view.findViewById(R.id.title_textview);
                viewHolder.goodsImage_1 = (ImageView) view.findViewById(R.id.goods_image_1);
                viewHolder.vipGoods1 = (ImageView) view.findViewById(R.id.vip_goods1);
                viewHolder.vipGoods2 = (ImageView) view.findViewById(R.id.vip_goods2);
                viewHolder.goodsName_1 = (TextView) view.findViewById(R.id.goods_name_1);
                viewHolder.goods_price_1 = (TextView) view.findViewById(R.id.goods_price_1);
                viewHolder.goodsImage_2 = (ImageView) view.findViewById(R.id.goods_image_2);
                viewHolder.goodsName_2 = (TextView) view.findViewById(R.id.goods_name_2);
                viewHolder.goods_price_2 = (TextView) view.findViewById(R.id.goods_price_2);
                viewHolder.goods_1_layout = view.findViewById(R.id.layout_store_goods1);
                viewHolder.goods_2_layout = view.findViewById(R.id.layout_store_goods2);
                viewHolder.openVipLayout = (LinearLayout) view.findViewById(R.id.open_layout);
                viewHolder.toReg = (TextView) view.findViewById(R.id.to_reg);
                viewHolder.rate1 = (TextView) view.findViewById(R.id.goods_rate1);
                viewHolder.rate2 = (TextView) view.findViewById(R.id.goods_rate2);
                viewHolder.discountPrice1 = (TextView) view.findViewById(R.id.discount_price);
                viewHolder.discountPrice2 = (TextView) view.findViewById(R.id.discount_price1);
                viewHolder.selectAll = (CheckBox) view.findViewById(R.id.select_all);
                viewHolder.delete1 = (CheckBox) view.findViewById(R.id.goods_delect_select1);
                viewHolder.delete2 = (CheckBox) view.findViewById(R.id.goods_delect_select2);
                viewHolder.deleteLayout1 = (RelativeLayout) view.findViewById(R.id.layout_is_select1);
                viewHolder.deleteLayout2 = (RelativeLayout) view.findViewById(R.id.layout_is_select2);

                viewHolder.headLayout = (LinearLayout) view.findViewById(R.id.head_layout);
                viewHolder.videoImage1 = (ImageView) view.findViewById(R.id.goods_play_video_1);
                viewHolder.videoImage2 = (ImageView) view.findViewById(R.id.goods_play_video_2);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Supplies the row's first good, optional second good and date; getCount and
            // getGoodsDesc walk the same groups, so a position below getCount has a row here.
            HashMap<String, Object> map = getGoodsDesc(position);
            Goods goodsData1 = (Goods) map.get(GOODS_DATA_1);

            initGoodsImage(viewHolder);
            // Both cells are reset to visible because a reused row may have hidden the second cell
            // for a group's odd last good.
            viewHolder.goods_2_layout.setVisibility(View.VISIBLE);
            viewHolder.goods_1_layout.setVisibility(View.VISIBLE);
            // The check box and its surrounding layout carry the good itself, which selectListener
            // toggles.
            viewHolder.delete1.setTag(goodsData1);
            viewHolder.delete1.setOnClickListener(selectListener);
            viewHolder.deleteLayout1.setTag(goodsData1);
            viewHolder.deleteLayout1.setOnClickListener(selectListener);
            if (mCurrentStatus == EDIT_STATE) {
                viewHolder.deleteLayout1.setVisibility(View.VISIBLE);
                viewHolder.delete1.setChecked(goodsData1.isSelect());
                // The select-all box mirrors the first good's all-selected flag; checkIsSelectAll
                // and selectAll keep that flag equal across the group.
                viewHolder.selectAll.setChecked(goodsData1.isAllSelected());
            } else {
                viewHolder.deleteLayout1.setVisibility(View.GONE);
            }

            // The video icon shows only when the good has a video URL.
            if(TextUtils.isEmpty(goodsData1.getVideoUrl())){
                viewHolder.videoImage1.setVisibility(View.GONE);
            }else {
                viewHolder.videoImage1.setVisibility(View.VISIBLE);
            }
            String date = (String) map.get(GOODS_DATE);
            // The date tag tells selectAllListener which group to change.
            viewHolder.selectAll.setTag(date);
            viewHolder.selectAll.setOnClickListener(selectAllListener);
            // Only the first row of each date shows the header with its date title and select-all
            // box.
            if (isShowTitle(position)) {
                String todayTime = DateUtils.dateToString(new Date(),  "yyyy-MM-dd");
                viewHolder.headLayout.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String month = "";
                try {
                    Date markData = sdf.parse(date);
                    month = DateUtils.dateToString(markData, "MM月dd日");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If parsing fails, month stays empty and the raw yyyy-MM-dd key is shown instead.
                if (StringUtil.isEmpty(month)) {
                    month = date;
                }
                String desc = date;
                // A header for today's date reads 今日; any other date shows month and day in the
                // MM月dd日 pattern.
                if (todayTime.equals(date)) {
                    desc = "今日";
                } else {
                    desc =  month;
                }
                viewHolder.titleTextview.setText(desc);
                if (mCurrentStatus == EDIT_STATE) {
                    viewHolder.selectAll.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectAll.setVisibility(View.GONE);
                }
            } else {
                viewHolder.headLayout.setVisibility(View.GONE);
            }
            // The image is loaded only when a 450 spec URL exists; a placeholder shows while it
            // loads.
            if (goodsData1.getDefaultImage() != null
                    && !StringUtil.isEmpty(goodsData1.getDefaultImage().getImageSpec450())) {
                Picasso.with(FootMarkActivity.this).load(goodsData1.getDefaultImage().getImageSpec450())
                        .placeholder(R.drawable.default_image_pp).into(viewHolder.goodsImage_1);
            }
            if(viewHolder.vipGoods1 != null) {
                // The badge is reset first because the row may be reused; a VIP badge takes
                // priority over the hot-goods icon, and neither flag leaves it hidden.
                viewHolder.vipGoods1.setVisibility(View.GONE);
                if (goodsData1.isVipShow()) {
                    viewHolder.vipGoods1.setVisibility(View.VISIBLE);
                    viewHolder.vipGoods1.setImageResource(R.drawable.bg_auto_vip_grade);
                } else if (goodsData1.isGoodGen()) {
                    viewHolder.vipGoods1.setVisibility(View.VISIBLE);
                    viewHolder.vipGoods1.setImageResource(R.drawable.ico_hot_goods);
                }
            }

            // The gold discount text shows only when present and is cleared otherwise so a reused
            // row does not keep old text.
            if (!StringUtil.isEmpty(goodsData1.getGoldDiscount())) {
                viewHolder.rate1.setVisibility(View.VISIBLE);
                viewHolder.rate1.setText(goodsData1.getGoldDiscount());
            } else {
                viewHolder.rate1.setVisibility(View.GONE);
                viewHolder.rate1.setText("");
            }
            // With a sale activity, a live sale wins over a spring sale: the activity price is
            // shown with ¥ and the regular price appears struck through. With neither sale, the
            // plain price shows alone.
            SpringActivity springActivity = goodsData1.getSpringActivity();
            if (springActivity != null) {
                LiveSale liveSale = springActivity.getLiveSale();
                SpringSale springSale = springActivity.getSpringSale();
                if (liveSale == null) {
                    if (springSale == null) {
                        viewHolder.discountPrice1.setVisibility(View.GONE);
                        viewHolder.goods_price_1.setText(goodsData1.getPrice());
                    } else {
                        viewHolder.discountPrice1.setVisibility(View.VISIBLE);
                        viewHolder.goods_price_1.setText("¥" + springSale.getActivityPrice());
                        viewHolder.discountPrice1.setText(String.format("%s%s", "¥", springSale.getPrice()));
                        Paint paint = viewHolder.discountPrice1.getPaint();
                        paint.setAntiAlias(true);
                        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.discountPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    viewHolder.discountPrice1.setVisibility(View.VISIBLE);
                    viewHolder.goods_price_1.setText("¥" + liveSale.getActivityPrice());
                    viewHolder.discountPrice1.setText(String.format("%s%s", "¥", liveSale.getPrice()));
                    Paint paint = viewHolder.discountPrice1.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.discountPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                // Without a sale activity, the price saved when the good was viewed is compared
                // with the current retail price. For example, mark 120, retail 100 and pack 90
                // strike through ¥120.00 and show ¥90.00; a mark of 100 or less shows the plain
                // price.
                double mark = Double.parseDouble(goodsData1.getMarkPrice());
                double goodsPrice = Double.parseDouble(goodsData1.getRetailPrice());
                // An empty pack price falls back to the retail price, so min below then equals the
                // retail price.
                double vipPrice = Double.parseDouble(StringUtil.isEmpty(goodsData1.getPackPrice()) ? goodsData1.getRetailPrice() : goodsData1.getPackPrice());
                if (mark <= goodsPrice) {
                    viewHolder.discountPrice1.setVisibility(View.GONE);
                    viewHolder.goods_price_1.setText(goodsData1.getPrice());
                } else {
                    viewHolder.discountPrice1.setVisibility(View.VISIBLE);
                    viewHolder.discountPrice1.setText("¥" + String.format("%.2f", mark));
                    Paint paint = viewHolder.discountPrice1.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.discountPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    double nowPrice = Math.min(goodsPrice, vipPrice);
                    viewHolder.goods_price_1.setText("¥" + String.format("%.2f", nowPrice));
                }
            }
            viewHolder.goodsName_1.setText(StringUtil.isEmpty(goodsData1.getDescription()) ? "" :
                    goodsData1.getDescription() );

            // The first cell opens the detail page only when the good has both a goods id and a
            // store id.
            if (!StringUtil.isEmpty(goodsData1.getGoodsdId()) && !StringUtil.isEmpty(goodsData1.getStoreId())) {
                viewHolder.goods_1_layout.setTag(goodsData1);
                viewHolder.goods_1_layout.setOnClickListener(toGoodsListener);
            }

            Goods goodsData2 = (Goods) map.get(GOODS_DATA_2);

            if (goodsData2 == null) {
                // INVISIBLE keeps the second slot's space in the layout, unlike GONE, so a lone
                // good stays in its column.
                viewHolder.goods_2_layout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.goods_2_layout.setVisibility(View.VISIBLE);
                viewHolder.delete2.setTag(goodsData2);
                viewHolder.delete2.setOnClickListener(selectListener);
                viewHolder.deleteLayout2.setTag(goodsData2);
                viewHolder.deleteLayout2.setOnClickListener(selectListener);
                if(TextUtils.isEmpty(goodsData2.getVideoUrl())){
                    viewHolder.videoImage2.setVisibility(View.GONE);
                }else {
                    viewHolder.videoImage2.setVisibility(View.VISIBLE);
                }
                // The second good's check box follows the same rules as the first; the select-all
                // box was already set from the first good.
                if (mCurrentStatus == EDIT_STATE) {
                    viewHolder.deleteLayout2.setVisibility(View.VISIBLE);
                    viewHolder.delete2.setChecked(goodsData2.isSelect());
                } else {
                    viewHolder.deleteLayout2.setVisibility(View.GONE);
                }
                if (goodsData2.getDefaultImage() != null
                        && !StringUtil.isEmpty(goodsData2.getDefaultImage().getImageSpec450())) {
                    Picasso.with(FootMarkActivity.this).load(goodsData2.getDefaultImage().getImageSpec450())
                            .placeholder(R.drawable.default_image_pp).into(viewHolder.goodsImage_2);
                }
                if(viewHolder.vipGoods2 != null) {
                    viewHolder.vipGoods2.setVisibility(View.GONE);
                    if (goodsData2.isVipShow()) {
                        viewHolder.vipGoods2.setVisibility(View.VISIBLE);
                        viewHolder.vipGoods2.setImageResource(R.drawable.bg_auto_vip_grade);
                    } else if (goodsData2.isGoodGen()) {
                        viewHolder.vipGoods2.setVisibility(View.VISIBLE);
                        viewHolder.vipGoods2.setImageResource(R.drawable.ico_hot_goods);
                    }
                }
                viewHolder.goodsName_2.setText(goodsData2.getDescription());

                SpringActivity springActivity2 = goodsData2.getSpringActivity();
                if (springActivity2 != null) {
                    LiveSale liveSale = springActivity2.getLiveSale();
                    SpringSale springSale = springActivity2.getSpringSale();
                    if (liveSale == null) {
                        if (springSale == null) {
                            viewHolder.discountPrice2.setVisibility(View.GONE);
                            viewHolder.goods_price_2.setText(goodsData2.getPrice());
                        } else {
                            viewHolder.discountPrice2.setVisibility(View.VISIBLE);
                            viewHolder.goods_price_2.setText("¥" + springSale.getActivityPrice());
                            viewHolder.discountPrice2.setText(String.format("%s%s", "¥", springSale.getPrice()));
                            Paint paint = viewHolder.discountPrice2.getPaint();
                            paint.setAntiAlias(true);
                            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            viewHolder.discountPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    } else {
                        viewHolder.discountPrice2.setVisibility(View.VISIBLE);
                        viewHolder.goods_price_2.setText("¥" + liveSale.getActivityPrice());
                        viewHolder.discountPrice2.setText(String.format("%s%s", "¥", liveSale.getPrice()));
                        Paint paint = viewHolder.discountPrice2.getPaint();
                        paint.setAntiAlias(true);
                        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.discountPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    // Same price rule as the first cell, applied to the second good.
                    double mark =  Double.parseDouble(goodsData2.getMarkPrice());
                    double goodsPrice = Double.parseDouble(goodsData2.getRetailPrice());
                    double vipPrice = Double.parseDouble(StringUtil.isEmpty(goodsData2.getPackPrice()) ? goodsData2.getRetailPrice() : goodsData2.getPackPrice());
                    if (mark <= goodsPrice) {
                        viewHolder.discountPrice2.setVisibility(View.GONE);
                        viewHolder.goods_price_2.setText(goodsData2.getPrice());
                    } else {
                        viewHolder.discountPrice2.setVisibility(View.VISIBLE);
                        viewHolder.discountPrice2.setText("¥" + String.format("%.2f", mark));
                        Paint paint = viewHolder.discountPrice2.getPaint();
                        paint.setAntiAlias(true);
                        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.discountPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        double nowPrice = Math.min(goodsPrice, vipPrice);
                        viewHolder.goods_price_2.setText("¥" + String.format("%.2f", nowPrice));
                    }
                }


                // Unlike the first cell, the second cell gets its detail listener without checking
                // ids.
                viewHolder.goods_2_layout.setTag(goodsData2);
                viewHolder.goods_2_layout.setOnClickListener(toGoodsListener);
                if (!StringUtil.isEmpty(goodsData2.getGoldDiscount())) {
                    viewHolder.rate2.setVisibility(View.VISIBLE);
                    viewHolder.rate2.setText(goodsData2.getGoldDiscount());
                } else {
                    viewHolder.rate2.setVisibility(View.GONE);
                    viewHolder.rate2.setText("");
                }
            }
            return view;
        }

        /**
         * Sizes both images to half the screen width after 35 dp of margins, with height width /
         * 0.74. On a 1080 px wide screen at density 3, 35 dp is 105 px, so width is 975 / 2 = 487
         * and height is (int)(487 / 0.74) = 658.
         */
        private void initGoodsImage(ViewHolder viewHolder) {
            viewHolder.goodsImage_1.setVisibility(View.VISIBLE);
            viewHolder.goodsImage_2.setVisibility(View.VISIBLE);
            int goodsWdith = (point.x - DeviceUtil.dipToPx(FootMarkActivity.this, 35)) / 2;
            ViewGroup.LayoutParams paramsGoods1 =  viewHolder.goodsImage_1.getLayoutParams();
            paramsGoods1.width = goodsWdith;
            paramsGoods1.height = (int) (goodsWdith / 0.74);
            viewHolder.goodsImage_1.setLayoutParams(paramsGoods1);
            ViewGroup.LayoutParams paramsGoods2 =  viewHolder.goodsImage_2.getLayoutParams();
            paramsGoods2.width = goodsWdith;
            paramsGoods2.height = (int) (goodsWdith / 0.74);
            viewHolder.goodsImage_2.setLayoutParams(paramsGoods2);
        }

        /**
         * Child views of one row, cached in the row's tag by getItemView.
         */
        class ViewHolder {
            ImageView goodsImage_1;
            ImageView goodsImage_2;
            TextView rate1;
            TextView rate2;
            TextView titleTextview;
            ImageView vipGoods1;
            ImageView vipGoods2;
            TextView goodsName_1;
            TextView goods_price_1;
            TextView goodsName_2;
            TextView goods_price_2;
            View goods_1_layout;
            TextView discountPrice1;
            TextView discountPrice2;
            View goods_2_layout;
            LinearLayout openVipLayout;
            TextView toReg;
            CheckBox selectAll, delete1, delete2;
            RelativeLayout deleteLayout1, deleteLayout2;

            LinearLayout headLayout;
            ImageView videoImage1, videoImage2;
        }

        /**
         * Row 0 always gets a header; any other row gets one when its date differs from the row
         * above. With groups A of 2 rows and B of 1 row, row 2 is B's first row and gets a header,
         * while row 1 does not.
         */
        private boolean isShowTitle(int i) {
            if (i == 0) {
                return true;
            }
            HashMap<String, Object> map1 = getGoodsDesc(i - 1);
            HashMap<String, Object> map2 = getGoodsDesc(i);
            String date1 = (String) map1.get(GOODS_DATE);
            String date2 = (String) map2.get(GOODS_DATE);
            if (!date1.equals(date2)) {
                return true;
            }
            return false;
        }

    }

    /**
     * Opens the goods detail page through the router only in normal mode; in edit mode a tap on a
     * goods cell only records the click event.
     */
    private View.OnClickListener toGoodsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentStatus == NORMAL_STATE) {
                Goods goods = (Goods) v.getTag();
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goods.getGoodsdId())
                        .withInt("sourceType", 19)
                        .navigation();
                StatisticsEntry.saveStatistics(FootMarkActivity.this, "17", "0");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * A check box is toggled before its click listener runs, so isChecked already holds the new
     * state applied to the whole date group.
     */
    private View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String date = view.getTag().toString();
            CheckBox action = (CheckBox) view;
            if (!StringUtil.isEmpty(date)) {
                selectAll(date, action.isChecked());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };


    /**
     * Set on both the single check box and its surrounding layout: it flips the good's select
     * flag, refreshes the group's all-selected flag, and redraws so both boxes follow the data.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Goods goodsData = (Goods) view.getTag();
            String date = goodsData.getMarkDate();
            goodsData.setSelect(!goodsData.isSelect());
            if (!StringUtil.isEmpty(date)) {
                checkIsSelectAll(date);
            }
            // The redraw also fixes the check box's own checked state, which the box toggled by
            // itself before this listener ran.
            mAdapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
