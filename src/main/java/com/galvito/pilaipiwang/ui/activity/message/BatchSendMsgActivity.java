/*
 * Lets a seller pick goods and customers, either one by one or through a customer group, checks
 * the message text, and queues one goods-recommendation record per customer for a background push.
 * Submitting runs as a chain. commit validates the input, loadGroupCustom merges group members
 * into mCustoms, and the handler then calls checkSent, which fetches the send quota before
 * setBatchSentNum registers a sign for the goods. When that succeeds the handler calls batchSend,
 * which saves the records, starts BatchPushManager and closes the screen. mCustoms keeps a
 * placeholder entry with a null userId that the grid draws as the add button, so counts subtract
 * one and clearnEmptyData drops it before sending.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.groupmanager.PushCount;
import com.galvito.pilaipiwang.model.user.BatchPushManager;
import com.galvito.pilaipiwang.model.user.BatchRecommend;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.model.user.WeChatKeyWord;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.tencent.model.TransferRecommendGoodsMessage;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.customermanager.GroupListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.AddGoodsListActivity;
import com.galvito.pilaipiwang.ui.activity.user.AddCustomActivity;
import com.galvito.pilaipiwang.ui.adapter.AutoRecommendAdapter;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.widget.ShowAllGridView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 批量群发消息
 */
@Deprecated
public class BatchSendMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult: the goods picker, the customer picker and the
     * group list.
     */
    private static final int REQUEST_ADD_GOODS = 1;
    private static final int REQUEST_ADD_CUSTOM = 2;
    private static final int REQUEST_SELECT_GROUP = 3;

    /**
     * Message codes for handler, separate from the request codes above even where the numbers
     * match. LOAD_CUSTOMS_SUCCESS and CREATE_GOODS_SIGN each advance the submit chain by one step.
     */
    private static final int LOAD_CUSTOMS_SUCCESS = 2;
    private static final int CREATE_GOODS_SIGN = 3;
    private static final int NET_REQUEST_ERROR = 4;

    private static final String UPLOAD_IMAGE_URL = "image_url";

    private int count;

    private TextView mCount;
    private CustomSelectAdapter mCustomAdapter;
    private ShowAllGridView customGridView;

    private UserServerApi mServerApi;
    private CustomerServerApi customerServerApi;

    /**
     * Selected goods. The same list is handed to AutoRecommendAdapter and to the goods picker, so
     * both the grid and the picker start from the current selection.
     */
    private ArrayList<Goods> mData = new ArrayList<>();
    /**
     * Selected customers plus the null-userId placeholder that the grid shows as the add tile.
     */
    private ArrayList<Custom> mCustoms = new ArrayList<>();

    private AutoRecommendAdapter mAdapter;

    private LinearLayout mGoodsAllContainerLl, llGoodsImageLayout;

    private TextView tvTextMessageNum;

    /**
     * Parallel id arrays: index i in goodsLayoutId, goodsImageId and goodsPriceId all point into
     * the same preview slot. Four slots are why showImageContent caps the preview at four goods.
     */
    private int[] goodsLayoutId = {R.id.goods_layout_1, R.id.goods_layout_2, R.id.goods_layout_3, R.id.goods_layout_4};
    private int[] goodsImageId = {R.id.goods_image_1, R.id.goods_image_2, R.id.goods_image_3, R.id.goods_image_4};

    private int[] goodsPriceId = {R.id.goods_price_1, R.id.goods_price_2, R.id.goods_price_3, R.id.goods_price_4};

    private ShowAllGridView goodsGridView;

    /**
     * Number of preview slots filled by the last showImageContent call, which is the goods count
     * capped at four.
     */
    private int minSize = 0;

    private TextView tvGroupName;


    private EditText editTextMessage;


    /**
     * Group chosen from the intent or from GroupListActivity. setCount only fetches group members
     * when this is non-empty.
     */
    private String groupID;

    /**
     * Four-slot preview inflated once in onCreate and reused whenever the goods count is not
     * exactly one.
     */
    private View goodsViewLayout = null;

    /**
     * Sign built in setBatchSentNum and embedded by create into every record. It must be set
     * before batchSend runs, which the handler chain guarantees.
     */
    private String sign;


    /**
     * Keywords that block sending, filled by loadPushCount. Until that response arrives,
     * hasWxString can only reject text because of a phone number.
     */
    private ArrayList<WeChatKeyWord> mKeyWords = new ArrayList<>();

    /**
     * Built on the thread that constructs the activity, so the network callbacks hand control back
     * to it by posting what-codes here instead of calling the next step directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_CUSTOMS_SUCCESS:
                    checkSent();
                    break;

                case CREATE_GOODS_SIGN:
                    batchSend();
                    break;
                case NET_REQUEST_ERROR:
                    PPToast.show("网络请求异常，请重新发起");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_send_message);
        initTopbar();
        mServerApi = new UserServerApi(this);
        customerServerApi = new CustomerServerApi(this);
        mCount = (TextView) findViewById(R.id.customer_count);
        // Hides all four slots at first so the preview is empty until goods are chosen.
        goodsViewLayout = View.inflate(this, R.layout.layout_im_push_goods_view, null);
        for (int i = 0; i < 4; i++) {
            goodsViewLayout.findViewById(goodsLayoutId[i]).setVisibility(View.GONE);
        }
        editTextMessage = findViewById(R.id.batch_push_text_message);
        tvTextMessageNum = findViewById(R.id.batch_push_text_num);
        llGoodsImageLayout = findViewById(R.id.goods_image_layout);
        llGoodsImageLayout.addView(goodsViewLayout);
        findViewById(R.id.select_group).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        customGridView = (ShowAllGridView) findViewById(R.id.all_custom);
        mGoodsAllContainerLl = (LinearLayout) findViewById(R.id.ll_goods_all_container);
        goodsGridView = (ShowAllGridView) findViewById(R.id.goods_all);
        tvGroupName = findViewById(R.id.group_name);
        // Seeds the placeholder that CustomSelectAdapter renders as the add button. Every
        // selected-count display subtracts it.
        Custom custom = new Custom();
        custom.userId = null;
        mCustoms.add(custom);
        mAdapter = new AutoRecommendAdapter(this, mData);
        mCustomAdapter = new CustomSelectAdapter();
        customGridView.setAdapter(mCustomAdapter);
        goodsGridView.setAdapter(mAdapter);
        // When goods are removed from the grid, the preview and container visibility are refreshed
        // the same way as after the goods picker returns.
        mAdapter.setListener(new AutoRecommendAdapter.OnDeleteListener() {
            @Override
            public void onDeleteGoods(Goods goodslistBean) {
                mData.remove(goodslistBean);
                mAdapter.updateData(mData);
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getCount() > 0) {
                    mGoodsAllContainerLl.setVisibility(View.VISIBLE);
                } else {
                    mGoodsAllContainerLl.setVisibility(View.GONE);
                }
                showImageContent();
            }
        });
        // getExtras runs before loadPushCount, so a group passed in the intent is already tagged
        // on tvGroupName before any submit.
        getExtras();
        loadPushCount();
    }

    private void getExtras() {
        // Extras use the same keys that getIntent(Context, String, String, int) writes. With the
        // plain getIntent they are absent, groupID stays null and only the placeholder is counted.
        String groupName = getIntent().getStringExtra("return_group_name");
        groupID = getIntent().getStringExtra("return_group_id");
        count = getIntent().getIntExtra("return_user_count", 0);
        if (!StringUtil.isEmpty(groupName)) {
            tvGroupName.setText(groupName);
            // The group id is also kept as the view tag, which commit and loadGroupCustom read to
            // decide whether a group is selected.
            tvGroupName.setTag(groupID);
            tvGroupName.setVisibility(View.VISIBLE);
        }
        setCount();
    }

    /**
     * Second step of submitting, reached through LOAD_CUSTOMS_SUCCESS. It repeats the customer and
     * goods checks on the merged list, then asks for the quota before signing.
     */
    private void checkSent() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Removes the placeholder so that only real customers count toward the empty check.
        ArrayList<Custom> selectCustoms = clearnEmptyData(mCustoms);
        if (selectCustoms.size() == 0) {
            PPToast.show("请选择要推送的客户");
            return;
        }
        if (mData.size() == 0) {
            PPToast.show("请选择推荐的商品");
            return;
        }
        showLoadingDialog("加载中...", true, true);
        // The loading dialog opened here is dismissed on the response. On an error response the
        // chain stops with no toast.
        mServerApi.loadBatchSend(user, new ApiListener<HashMap<String, Integer>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Integer>> response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    HashMap<String, Integer> hashMap = response.get();
                    // Example: send_max_num 50 and sent_num 12 give 38, which is shown in red in
                    // the quota line.
                    int sendMaxNum = hashMap.get("send_max_num");
                    int sentNum = hashMap.get("sent_num");
                    Spanned message = StringUtil.formatColor(
                            String.format(getString(R.string.batch_push_goods_with_message),
                                    sendMaxNum - sentNum), new String[]{"#FF2727"});
                    tvTextMessageNum.setText(message);
                    // Goes on to sign creation only after the quota response succeeds.
                    setBatchSentNum();
                }
            }
        });
    }

    /**
     * 加载发送总数
     */
    private void loadPushCount() {
        // Without a logged-in user, neither the quota line nor the keyword list is loaded.
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        // The request is sent as command "11100" with the store id and token, and the reply is
        // read back under the same command key.
        serverValue.setCmd("11100");
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());

        mapServerValue.addValue(serverValue);
        mServerApi.getPushGoodsInfo(mapServerValue, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (response.hasError()) {
                    PPToast.show(getString(R.string.the_current_network));
                } else {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        // TypeToken keeps the generic type BaseData<PushCount> so that
                        // getDataByCmd can parse into it.
                        Type type = new TypeToken<BaseData<PushCount>>() {
                        }.getType();
                        BaseData<PushCount> data = (BaseData<PushCount>) parseJson.getDataByCmd("11100", type);
                        if (data != null) {
                            PushCount pushCount = data.getData();
                            if (pushCount != null) {
                                Spanned message = StringUtil.formatColor(
                                        String.format(getString(R.string.batch_push_goods_with_message),
                                                pushCount.getSendMaxNum() - pushCount.getSentNum()), new String[]{"#FF2727"});
                                tvTextMessageNum.setText(message);
                            }
                        }
                        // Keywords are refreshed only after a successful quota reply. A null or
                        // empty list leaves the previous mKeyWords unchanged.
                        List<WeChatKeyWord> mWeChatKeyWordList = BalckListUtils.getBalckListName();
                        if (mWeChatKeyWordList == null || mWeChatKeyWordList.size() == 0)
                            return;
                        mKeyWords.clear();
                        mKeyWords.addAll(mWeChatKeyWordList);
                    }
                }
            }
        });
    }

    /**
     * Each keyword and the text are lowercased before a substring search, so case is ignored.
     * After that, an 11-length candidate from VerifyUtil.findCountNum is tested as a phone number.
     * text must be non-null.
     */
    private boolean hasWxString(String text) {
        // Returns at the first keyword found anywhere in the text, so even a keyword inside a
        // longer word blocks sending.
        for (int i = 0; i < mKeyWords.size(); i++) {
            if (text.toLowerCase().indexOf((mKeyWords.get(i)).getKeyword().toLowerCase()) != -1)
                return true;
        }
        // Runs only when no keyword matched.
        String phone = VerifyUtil.findCountNum(11, text);
        return !TextUtils.isEmpty(phone) && VerifyUtil.isPhoneNumberValid(phone);
    }

    /**
     * 设置选中多少人
     */
    private void setCount() {
        // With no group, the label counts only the individually selected customers: the size minus
        // the placeholder.
        if (StringUtil.isEmpty(groupID)) {
            mCount.setText("群发客户名单 (已选" + (mCustoms.size() - 1) + "人)");
        } else {
            showLoadingDialog("加载中...", true, true);
            customerServerApi.loadGroupCustoms(AccountManager.getInstance().getUser(), groupID,
                    new ApiListener<ArrayList<Custom>>() {
                        @Override
                        public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                            dismissLoadingDialog();
                            if (!response.hasError()) {
                                ArrayList<Custom> customs = response.get();
                                // An empty group leaves the label at the individual count alone.
                                if (customs == null || customs.size() == 0) {
                                    mCount.setText("群发客户名单 (已选" + (mCustoms.size() - 1) + "人)");
                                    return;
                                }
                                // Counts group members that are not already selected, using Custom
                                // equality through contains. Example: 3 selected plus the
                                // placeholder (size 4) and a group of 5 with 2 already selected
                                // gives 3 new, so the label reads 3 + 3 = 6.
                                int size = 0;
                                for (Custom custom : customs) {
                                    if (!mCustoms.contains(custom)) {
                                        size += 1;
                                    }
                                }
                                mCount.setText("群发客户名单 (已选" + (size + (mCustoms.size() - 1)) + "人)");
                            }
                        }
                    });
        }
    }

    /**
     * Third step: registers the chosen goods ids together with a fresh sign, then signals
     * batchSend.
     */
    private void setBatchSentNum() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // The sign has the form "Android<current millis>storeID<user id>", so each submit gets a
        // different sign.
        sign = String.format("Android%sstoreID%s", time, user.getUserId());
        ArrayList<String> goodsLists = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            goodsLists.add(mData.get(i).getGoodsdId());
        }
        // The goods ids are sent in mData order.
        mServerApi.increaseAndCreateImSign(user, user.getUserId(), goodsLists, sign, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (!response.hasError()) {
                    Boolean booleanResponse = response.get();
                    // Only an explicit true moves on. A false or null reply ends the chain.
                    if (booleanResponse != null && booleanResponse) {
                        handler.sendEmptyMessage(CREATE_GOODS_SIGN);
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty or missing goods result keeps the existing selection rather than clearing it.
        if (requestCode == REQUEST_ADD_GOODS && data != null) {
            ArrayList<Goods> goodslistBeans = (ArrayList<Goods>) data.getSerializableExtra("goods_list");
            if (goodslistBeans == null || goodslistBeans.size() == 0)
                return;
            // Replaces the selection in place so that the adapter's reference to mData stays
            // valid.
            mData.clear();
            mData.addAll(goodslistBeans);
            mAdapter.updateData(mData);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() > 0) {
                mGoodsAllContainerLl.setVisibility(View.VISIBLE);
            } else {
                mGoodsAllContainerLl.setVisibility(View.GONE);
            }
            showImageContent();
        } else if (requestCode == REQUEST_ADD_CUSTOM && data != null) {
            // The customer picker replaces the whole selection, and resultCode is not checked
            // here.
            ArrayList<Custom> customs = (ArrayList<Custom>) data.getSerializableExtra("select_cusom_list");
            mCustoms.clear();
            if (customs == null || customs.size() == 0) {
                Custom custom = new Custom();
                custom.userId = null;
                mCustoms.add(custom);
            } else {
                // The placeholder is appended after the returned customers, which keeps the add
                // tile at the end of the grid.
                Custom custom = new Custom();
                custom.userId = null;
                customs.add(custom);
                mCustoms.addAll(customs);
            }
            mCustomAdapter.notifyDataSetChanged();
            setCount();
        } else if (requestCode == REQUEST_SELECT_GROUP && resultCode == RESULT_OK) {
            String groupName = data.getStringExtra("return_group_name");
            groupID = data.getStringExtra("return_group_id");
            count = data.getIntExtra("return_user_count", 0);
            setCount();
            tvGroupName.setText(groupName);
            tvGroupName.setTag(groupID);
            tvGroupName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the entries of mCustoms whose userId is non-null, which leaves out the add-tile
     * placeholder.
     */
    private ArrayList<Custom> clearnEmptyData(ArrayList<Custom> customs) {
        ArrayList<Custom> selectCustoms = new ArrayList<>();
        for (int i = 0; i < mCustoms.size(); i++) {
            Custom custom = mCustoms.get(i);
            if (custom.userId != null) {
                selectCustoms.add(custom);
            }
        }
        return selectCustoms;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_custom_image_view:
                Custom custom = (Custom) v.getTag();
                // isClick is set by CustomSelectAdapter and is true only for the placeholder tile,
                // so tapping a customer avatar does nothing.
                if (custom.isClick) {
                    // The picker receives the current real selection so it can show it
                    // preselected.
                    Intent intent = AddCustomActivity.getIntent(this, clearnEmptyData(mCustoms));
                    startActivityForResult(intent, REQUEST_ADD_CUSTOM);
                }
                break;
            case R.id.quick_release_delete_imageview:
                Custom custom1 = (Custom) v.getTag();
                // Removes by Custom equality and recounts. The placeholder never shows a delete
                // button, so it cannot be removed here.
                mCustoms.remove(custom1);
                mCustomAdapter.notifyDataSetChanged();
                setCount();
                break;
            case R.id.select_group:
                Intent groupIntent = GroupListActivity.getIntent(BatchSendMsgActivity.this, false);
                startActivityForResult(groupIntent, REQUEST_SELECT_GROUP);
                break;
            case R.id.tv_submit:
                commit();
                break;
        }
        // Reports every click to analytics, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent(getString(R.string.batch_push_goods_title));
        TextView rightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        rightView.setText("加入商品");
        topbar.setRightView(rightView);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods picker and passes in the current mData.
                Intent intent = AddGoodsListActivity.getIntent(BatchSendMsgActivity.this,
                        true, 2, mData, 5, null);
                startActivityForResult(intent, REQUEST_ADD_GOODS);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setRightView(rightView);
    }

    private void commit() {
        // With no group tagged, a size below 2 means that only the placeholder is present.
        if (TextUtils.isEmpty((String) tvGroupName.getTag())) {
            if (mCustoms.size() < 2) {
                PPToast.show("请选择推送的客户");
                return;
            }
        }
        if (mData.size() == 0) {
            PPToast.show("请选择推送的商品");
            return;
        }
        // The keyword check uses trimmed text, and empty text skips it.
        String text = editTextMessage.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (hasWxString(text)) {
                PPToast.show("群发内容含有违禁词，禁止发送");
                return;
            }
        }
        // Validation is done; the submit chain starts here.
        loadGroupCustom();
    }

    private void loadGroupCustom() {
        User user = AccountManager.getInstance().getUser();
        // A null tag means no group was chosen, so the chain goes straight to checkSent.
        Object tag = tvGroupName.getTag();
        if (tag == null) {
            handler.sendEmptyMessage(LOAD_CUSTOMS_SUCCESS);
            return;
        }
        if (user != null) {
            String groupId = (String) tag;
            // If user is null while a group is tagged, no message is posted and submitting stops.
            customerServerApi.loadGroupCustoms(user, groupId, new ApiListener<ArrayList<Custom>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                    if (!response.hasError()) {
                        ArrayList<Custom> customs = response.get();
                        if (customs != null && customs.size() != 0) {
                            for (int i = 0; i < customs.size(); i++) {
                                Custom custom = customs.get(i);
                                // Adds only group members not already selected, so duplicates
                                // between the two sources produce one record. New members come
                                // after the placeholder.
                                if (!mCustoms.contains(custom)) {
                                    mCustoms.add(custom);
                                }
                            }
                        }
                        // Posted only on a successful response. An error ends the chain silently.
                        handler.sendEmptyMessage(LOAD_CUSTOMS_SUCCESS);
                    }
                }
            });
        }
    }

    /**
     * Final step: writes one record per customer and hands delivery to BatchPushManager.
     */
    private void batchSend() {
        ArrayList<BatchRecommend> batchRecommends = new ArrayList<>();
        ArrayList<Custom> customs = (ArrayList<Custom>) clearnEmptyData(mCustoms);
        int length = customs.size();
        // At most 100 customers are queued, in mCustoms order. Example: 130 selected gives records
        // for the first 100, and the rest are not sent.
        int pushNum = Math.min(length, 100);
        for (int i = 0; i < pushNum; i++) {
            Custom custom = customs.get(i);
            // A null result, when no user is logged in, is skipped rather than saved.
            BatchRecommend batchRecommend = create(custom);
            if (batchRecommend != null) {
                batchRecommends.add(batchRecommend);
            }
        }
        // Records are saved before startPush is called, and the screen closes right after.
        BatchRecommend.save(batchRecommends);
        BatchPushManager.getInstance().startPush();
        dismissLoadingDialog();
        finish();
    }

    /**
     * Refreshes the goods preview from mData whenever the selection changes.
     */
    private void showImageContent() {
        // Example: 6 goods fill 4 slots, and 0 goods hide every slot.
        minSize = Math.min(mData.size(), 4);
        // Exactly one good uses a separate single-item layout that is inflated anew on each call.
        // Every other count reuses goodsViewLayout.
        if (minSize == 1) {
            View goodsView = View.inflate(this, R.layout.layout_im_push_one_goods_view, null);
            Goods goods = mData.get(0);
            View view = goodsView.findViewById(goodsLayoutId[0]);
            view.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view.findViewById(goodsImageId[0]);
            TextView priceTextView = (TextView) view.findViewById(goodsPriceId[0]);
            // Price is shown with a yen sign followed by getPackPrice.
            priceTextView.setText(String.format("¥%s", goods.getPackPrice()));
            if (goods.getDefaultImage() != null) {
                ImageUtils.loadImageWithGlide(this, imageView, goods.getDefaultImage().getImageSpec180());
            }
            llGoodsImageLayout.removeAllViews();
            llGoodsImageLayout.addView(goodsView);
        } else {
            // All slots are hidden first so that slots left from a larger earlier selection do not
            // stay visible.
            for (int i = 0; i < 4; i++) {
                goodsViewLayout.findViewById(goodsLayoutId[i]).setVisibility(View.GONE);
            }
            for (int i = 0; i < minSize; i++) {
                Goods goods = mData.get(i);
                View view = goodsViewLayout.findViewById(goodsLayoutId[i]);
                view.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) view.findViewById(goodsImageId[i]);
                TextView priceTextView = (TextView) view.findViewById(goodsPriceId[i]);
                priceTextView.setText(String.format("¥%s", goods.getPackPrice()));
                if (goods.getDefaultImage() != null)
                    ImageUtils.loadImageWithGlide(this, imageView, goods.getDefaultImage().getImageSpec180());
            }
            llGoodsImageLayout.removeAllViews();
            llGoodsImageLayout.addView(goodsViewLayout);
        }
    }

    /**
     * Builds one customer's record. The message carries the sign, the user id, the full mData list
     * and the text.
     */
    private BatchRecommend create(Custom custom) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return null;
        }
        BatchRecommend batchRecommend = new BatchRecommend();
        batchRecommend.setUserId(user.getUserId());
        batchRecommend.setCustomId(custom.userId);
        // Uses the untrimmed text, while commit checked the trimmed text.
        String text = editTextMessage.getText().toString();
        TransferRecommendGoodsMessage goodsMessage = new TransferRecommendGoodsMessage(user.getUserId(), text, mData, sign);
        batchRecommend.setGoodsInfo(goodsMessage.toJson());
        return batchRecommend;
    }

    /**
     * Grid adapter over mCustoms. It also sets each entry's isClick flag, which onClick reads.
     */
    private class CustomSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCustoms.size();
        }

        @Override
        public Object getItem(int viewGroup) {
            return mCustoms.get(viewGroup);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Custom goodsImageURL = mCustoms.get(i);
            ViewHolder holder;
            // Listeners are attached once per inflated view. The tags set below on each bind make
            // a reused view's clicks refer to its current entry.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BatchSendMsgActivity.this).inflate(R.layout.item_batch_custom_image, null);
                holder.customImage = (ImageView) convertView.findViewById(R.id.add_custom_image_view);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.quick_release_delete_imageview);
                holder.customImage.setOnClickListener(BatchSendMsgActivity.this);
                holder.deleteImage.setOnClickListener(BatchSendMsgActivity.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.deleteImage.setTag(goodsImageURL);
            holder.customImage.setTag(goodsImageURL);
            // An empty userId marks the placeholder: it shows the add icon and no delete button,
            // and is flagged clickable.
            if (TextUtils.isEmpty(goodsImageURL.userId)) {
                holder.customImage.setImageResource(R.drawable.btn_add_images);
                holder.deleteImage.setVisibility(View.GONE);
                goodsImageURL.isClick = true;
            } else {
                goodsImageURL.isClick = false;
                holder.deleteImage.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithPicasso(BatchSendMsgActivity.this, holder.customImage, goodsImageURL.portrait);
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView deleteImage;
            public ImageView customImage;
        }
    }


    /**
     * Opens the screen with no preselected group.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, BatchSendMsgActivity.class);
    }

    /**
     * Opens the screen with a preselected group under the extra keys that getExtras reads.
     */
    public static Intent getIntent(Context context, String groupName, String groupId, int count) {
        Intent intent = new Intent(context, BatchSendMsgActivity.class);
        intent.putExtra("return_group_name", groupName);
        intent.putExtra("return_group_id", groupId);
        intent.putExtra("return_user_count", count);
        return intent;
    }
}
