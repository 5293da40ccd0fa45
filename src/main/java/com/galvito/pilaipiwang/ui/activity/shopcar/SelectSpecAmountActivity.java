/*
 * Lets a user pick a quantity for each spec of one goods item, then sends those quantities either
 * to the shop car or to a generated order. A static intent builder starts the screen, and onCreate
 * reads the mode flags from its extras. setValue fills the header and the spec list, then calls
 * loadData, which fetches the store terms and any quantities already saved. Every quantity change
 * in a row writes into the shared goodsSpecs objects and calls calculate to refresh the total. On
 * submit the quantities are summed, checked, and the whole list is sent.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.SelectSpecNumber;
import com.sydato.app.bundle.account.model.Store;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.LongClickButton;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectSpecAmountActivity extends BaseActivity {

    /**
     * Extra keys shared by the static intent builders and onCreate.
     */
    private static final String GOODS_OBJ = "goods_obj";
    private static final String FROM_GENERATOR = "from_generator";
    private static final String GOODS_ID = "goods_id";
    private static final String GOODSPEC_ARRAY = "goods_array";
    private static final String IS_EDIT_STRING = "is_edit";
    private Goods mGoods;
    /**
     * Set only from the loadData response and null until then; calculate, addShopCar and
     * addGeneratorOrder all do nothing useful while it is null.
     */
    private Store mStore;
    private TextView mGoodsDesc;
    private ImageView mGoodsImage;
    private TextView mGoodsNumber;
    private TextView mRetailPrice;
    private TextView mPackPrice;
    private TextView mStoreCondition;
    private TextView text_wholesale;
    private ExProgressDialog dialog;
    private ListView mSpecList;
    private TextView mCountView;
    private SpecAdapter mAdapter;
    private TopBar topBar;
    private StoreServerApi mStoreServerApi;
    private ShopCarServerApi mShopCarServerApi;
    private Button add_shop_car_ok;
    /**
     * Request code used when the submit button opens LoginActivity for a user who is not logged
     * in.
     */
    private int REQUEST_CODE_MESSAGE = 1;
    /**
     * Backing list of the adapter. setValue replaces its contents, the rows change the GoodsSpec
     * objects inside it, and calculate and both submit methods sum their numbers.
     */
    private ArrayList<GoodsSpec> goodsSpecs = new ArrayList<GoodsSpec>();
    private AccountManager mAccountManager;
    private DefaultDialog confirmDialog;
    private HashMap<String, String> selectSpecs = new HashMap<String, String>();

    private boolean isEditState = false;
    /**
     * Set to 1 by getIntentFromGenerator and getIntentforFromGeneratorEdit, otherwise 0. It
     * decides the button label, whether the mix-buy line is shown, and which submit method runs.
     */
    private int isfromGenerator = 0;//是否来自生成订单
    /**
     * Maps spec id to a saved quantity from loadGenerationSpec. It stays null outside the
     * edit-generated-order path, and setValue copies it over goodsSpecs when present.
     */
    private HashMap<String, String> selectAddSpecs = null;
    private SelectSpecNumber specNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_spec_amount);
        // One progress dialog serves every request on this screen; touches outside it do not
        // dismiss it.
        dialog = new ExProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        initTopbar();
        mStoreServerApi = new StoreServerApi(this);
        mShopCarServerApi = new ShopCarServerApi(this);
        // Null when the screen was started by getIntentforFromGeneratorEdit, because that builder
        // puts only the goods id; the goods then come from loadAddSpecData.
        mGoods = (Goods) this.getIntent().getSerializableExtra(GOODS_OBJ);
        isfromGenerator = this.getIntent().getIntExtra(FROM_GENERATOR, 0);
        isEditState = this.getIntent().getBooleanExtra(IS_EDIT_STRING, false);
        mAccountManager = AccountManager.getInstance();
        // Runs after the mode flags are read, because initViews uses them to set the button label
        // and the visibility of the wholesale line.
        initViews();
        // Only getIntentforFromGeneratorEdit sets both flags. The three-argument getIntent sets
        // the edit flag but leaves FROM_GENERATOR at 0, so it takes the normal path with the goods
        // object.
        if (isfromGenerator == 1 && isEditState) {
            isEditState = true;
            topBar.setCenterContent("修改规格和数量", true);
            String goodsId = this.getIntent().getStringExtra(GOODS_ID);
            // Replaces the default title with the edit title and loads the goods by id. setValue
            // is called from that callback, not from here.
            loadAddSpecData(goodsId);
        }

    }

    /**
     * If the user is not logged in, the dialog is closed and nothing loads. Otherwise the response
     * map is read for "goods" and "specs". On an error or a null map, only the dialog closes, so
     * the screen stays empty.
     */
    private void loadAddSpecData(String goodsId) {
        dialog.setMessage("正在加载，请稍候...");
        dialog.show();
        if (!mAccountManager.isLogin()) {
            dialog.dismiss();
        } else {
            mShopCarServerApi.loadGenerationSpec(goodsId, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    dialog.dismiss();
                    if (!response.hasError()) {
                        HashMap<String, Object> datas = response.get();
                        if (datas != null) {
                            mGoods = (Goods) datas.get("goods");
                            selectAddSpecs = (HashMap<String, String>) datas.get("specs");
                            // setValue in turn calls loadData, so this path makes a second request
                            // for store terms.
                            setValue();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        // setValue runs on resume only while the spec list or store data is still missing, so
        // quantities the user has edited are kept. In the edit-from-order path mGoods
        // is still null here, so nothing happens until loadAddSpecData delivers the goods.
        if (goodsSpecs.isEmpty() || mStore == null) {
            setValue();
        }
        super.onResume();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Binds the views and sets mode-dependent labels; called once from onCreate before any
        // data arrives.
        mGoodsDesc = (TextView) findViewById(R.id.select_goods_desc);
        mGoodsImage = (ImageView) findViewById(R.id.select_goods_image);
        mGoodsNumber = (TextView) findViewById(R.id.select_goods_number);
        mRetailPrice = (TextView) findViewById(R.id.select_goods_retail);
        mPackPrice = (TextView) findViewById(R.id.select_goods_pack);
        mStoreCondition = (TextView) findViewById(R.id.select_goods_condition);
        text_wholesale = (TextView) findViewById(R.id.text_wholesale);
        // In generator mode the mix-buy line is hidden, but loadData still writes its text.
        if (isfromGenerator == 1) {
            text_wholesale.setVisibility(View.GONE);
        } else {
            text_wholesale.setVisibility(View.VISIBLE);
        }
        mSpecList = (ListView) findViewById(R.id.goods_spec_list);
        mCountView = (TextView) findViewById(R.id.goods_count_price);
        // The adapter reads goodsSpecs directly, so the list is empty until setValue fills it.
        mAdapter = new SpecAdapter();
        mSpecList.setAdapter(mAdapter);
        add_shop_car_ok = (Button) findViewById(R.id.add_shop_car_ok);
        // Editing a generated order labels the button "修改". Adding to a generated order widens it
        // to 96dp and labels it "加入订单". Shop-car mode keeps the label from the layout.
        if (isfromGenerator == 1) {
            if (isEditState) {
                add_shop_car_ok.setText("修改");
            } else {
                add_shop_car_ok.setWidth(DeviceUtil.dipToPx(this, 96.0F));
                add_shop_car_ok.setText("加入订单");
            }
        }
        add_shop_car_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager accountManager = AccountManager.getInstance();
                // Login is checked on each click. A user who is not logged in is sent to
                // LoginActivity, and nothing is submitted on that click.
                if (!accountManager.isLogin()) {
                    Intent loginActivity = new Intent(SelectSpecAmountActivity.this, LoginActivity.class);
                    startActivityForResult(loginActivity, REQUEST_CODE_MESSAGE);
                } else {
                    // 0 submits to the shop car; any other value submits to the generated order.
                    if (isfromGenerator == 0) {
                        addShopCar();
                    } else {
                        addGeneratorOrder();
                    }
                }
            }
        });
    }

    /**
     * 更新view
     */
    private void setValue() {
        // Does nothing while mGoods is null, as in the generator-edit path before loadAddSpecData
        // answers.
        if (mGoods != null) {
            mGoodsDesc.setText(mGoods.getDescription());
            ImageUtils.loadImageWithGlide(this,mGoodsImage,mGoods.getDefaultImage().getImageSpec180());
            mRetailPrice.setText("¥" + mGoods.getRetailPrice());
            mPackPrice.setText("¥" + mGoods.getPackPrice());

            ArrayList<GoodsSpec> data = mGoods.getGoodsSpec();
            // The list is replaced only when the goods carry specs. A null or empty spec list
            // keeps the earlier contents.
            if (data != null && data.size() != 0) {
                goodsSpecs.clear();
                goodsSpecs.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
            // Called on every setValue, so each resume that finds missing data requests the store
            // terms again.
            loadData();

            // This overlay runs before the asynchronous loadData response arrives. Any "5303"
            // quantities returned later overwrite the numbers for matching spec ids, and specs not
            // found in the map keep their current number.
            if (selectAddSpecs != null) {
                for (GoodsSpec goodsSpec : goodsSpecs) {
                    if (selectAddSpecs.containsKey(goodsSpec.getSpecId())) {
                        String numebr = selectAddSpecs.get(goodsSpec.getSpecId());
                        goodsSpec.setNumber(numebr);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载门店信息，和给定的商品
     */
    private void loadData() {

        // If the user is not logged in, the dialog is closed and mStore stays null. Totals then
        // never show and both submit methods stop at the network-error toast.
        dialog.setMessage("正在加载，请稍候...");
        dialog.show();
        if (!mAccountManager.isLogin()) {
            dialog.dismiss();
        } else {
            // A single request returns the store under the key "2001" and the quantities already
            // in the shop car under "5303".
            mShopCarServerApi.loadGoodsSpec2(mGoods.getGoodsdId(), mGoods.getStoreId(), new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    dialog.dismiss();
                    if (!response.hasError()) {
                        HashMap<String, String> specs = null;
                        HashMap<String, Object> datas = response.get();
                        if (datas.containsKey("2001")) {
                            // mStore is replaced only when the key is present; otherwise it keeps
                            // any earlier value.
                            mStore = (Store) datas.get("2001");
                        }
                        if (datas.containsKey("5303")) {
                            specs = (HashMap<String, String>) datas.get("5303");
                        }
                        if (mStore != null) {
                            // Shows the retail quantity range. With retailNum "3" and packNum "10"
                            // the text is "3-9件"; when both are "3" it is "3件". Both values go
                            // through Integer.parseInt.
                            if (Integer.parseInt(mStore.getRetailNum()) == Integer.parseInt(mStore.getPackNum())) {
                                mGoodsNumber.setText(mStore.getRetailNum() + "件");
                            } else {
                                mGoodsNumber.setText(mStore.getRetailNum() + "-" + (Integer.parseInt(mStore.getPackNum()) - 1) + "件");
                            }

                            // The pack price applies from packNum pieces upward, the same
                            // threshold calculate uses (count >= packNum).
                            mStoreCondition.setText(mStore.getPackNum() + "件以上");
                            if (mStore.isMixBuy()) {
                                text_wholesale.setText("全店满" + mStore.getMixBuyValue() + "件可以混批采购");
                            } else {
                                text_wholesale.setText("不支持混批采购");
                            }
                            // First point at which calculate can produce a total, since it needs
                            // mStore.
                            calculate();//根据数据更新view
                        }
                        // Quantities that exist in the shop car mark this as an edit, so the title
                        // changes. The saved numbers are written into the goods' spec objects by
                        // spec id, then the list and total are refreshed.
                        if (specs != null) {
                            ArrayList<GoodsSpec> data = mGoods.getGoodsSpec();
                            if (data != null && data.size() != 0) {
                                topBar.setCenterContent("修改规格和数量", true);
                                for (GoodsSpec spec : data) {
                                    if (specs.containsKey(spec.getSpecId())) {
                                        spec.setNumber(specs.get(spec.getSpecId()));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                calculate();//根据数据更新view
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * 获取门店信息
     */
    @Deprecated
    private void loadStoreInfo() {
        // Does the same work as loadData, but with two chained requests: store detail first, then
        // the saved spec quantities.
        dialog.setMessage("正在加载，请稍候...");
        dialog.show();
        mStoreServerApi.getStoreDetail2(mGoods.getStoreId(), new ApiListener<Store>() {
            @Override
            public void onResponse(ApiResponse<Store> response) {
                dialog.dismiss();
                if (!response.hasError()) {
                    mStore = response.get();
                    if (mStore != null) {
                        if (Integer.parseInt(mStore.getRetailNum()) == Integer.parseInt(mStore.getPackNum())) {
                            mGoodsNumber.setText(mStore.getRetailNum() + "件");
                        } else {
                            mGoodsNumber.setText(mStore.getRetailNum() + "-" + (Integer.parseInt(mStore.getPackNum()) - 1) + "件");
                        }

                        mStoreCondition.setText(mStore.getPackNum() + "件以上");
                        if (mStore.isMixBuy()) {
                            text_wholesale.setText("全店满" + mStore.getMixBuyValue() + "件可以混批采购");
                        } else {
                            text_wholesale.setText("不支持混批采购");
                        }
                        calculate();//根据数据更新view
                        // The quantity request starts only after the store has arrived, so the
                        // calculate call that follows it has mStore set.
                        mShopCarServerApi.loadGoodsSpec(mGoods.getGoodsdId(), new ApiListener<HashMap<String, String>>() {
                            @Override
                            public void onResponse(ApiResponse<HashMap<String, String>> response) {
                                dialog.dismiss();
                                if (!response.hasError()) {
                                    HashMap<String, String> specs = response.get();
                                    if (specs != null) {
                                        ArrayList<GoodsSpec> data = mGoods.getGoodsSpec();
                                        if (data != null && data.size() != 0) {
                                            topBar.setCenterContent("修改规格和数量", true);
                                            for (GoodsSpec spec : data) {
                                                if (specs.containsKey(spec.getSpecId())) {
                                                    spec.setNumber(specs.get(spec.getSpecId()));
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                            calculate();//根据数据更新view
                                        }
                                    }
                                }
                            }
                        });

                    }


                }
            }
        });
    }

    /**
     * Plain add-to-shop-car entry. FROM_GENERATOR defaults to 0 and the edit flag to false in
     * onCreate.
     */
    public static Intent getIntent(Context context, Goods goods) {
        Intent intent = new Intent(context, SelectSpecAmountActivity.class);
        intent.putExtra(GOODS_OBJ, goods);
        return intent;
    }

    /**
     * Add-to-generated-order entry. The goods object is passed, so setValue can run on the first
     * onResume.
     */
    public static Intent getIntentFromGenerator(Context context, Goods goods) {
        Intent intent = new Intent(context, SelectSpecAmountActivity.class);
        intent.putExtra(GOODS_OBJ, goods);
        intent.putExtra(FROM_GENERATOR, 1);
        return intent;
    }

    /**
     * 传过来的是已经加入load过的购物车的商品
     *
     * @param context
     * @param goods
     * @param goodsSpecs
     * @return
     */
    public static Intent getIntent(Context context, Goods goods, HashMap<String, String> goodsSpecs) {
        Intent intent = new Intent(context, SelectSpecAmountActivity.class);
        intent.putExtra(GOODS_OBJ, goods);
        intent.putExtra(GOODSPEC_ARRAY, goodsSpecs);
        intent.putExtra(IS_EDIT_STRING, true);
        return intent;
    }

    /**
     * 修改已加入生成订单的商品
     *
     * @param context
     * @param goodsID
     * @return
     */
    public static Intent getIntentforFromGeneratorEdit(Context context, String goodsID) {
        Intent intent = new Intent(context, SelectSpecAmountActivity.class);
        intent.putExtra(GOODS_ID, goodsID);
        intent.putExtra(IS_EDIT_STRING, true);
        intent.putExtra(FROM_GENERATOR, 1);
        return intent;
    }


    /**
     * Binds one row per entry in goodsSpecs. Each row has an editable quantity and two stepper
     * buttons, all writing back into the row's GoodsSpec. The isTouch and index fields give focus
     * back to the last tapped quantity field when the list is bound again.
     */
    private class SpecAdapter extends BaseAdapter {
        private OnNumberListener listener;
        private OnLongClickListener longClickRepeatListener;
        /**
         * Set on finger-up in a quantity field and cleared once getView has restored focus to that
         * row.
         */
        private boolean isTouch;
        /**
         * Position of the row whose quantity field was last tapped. The touch listener copies it
         * from ViewHolder.index.
         */
        private int index;

        @Override
        public int getCount() {
            return goodsSpecs.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsSpecs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GoodsSpec spec = goodsSpecs.get(position);
            final ViewHolder viewHolder;
            // New rows get one OnNumberListener tied to their own EditText. The spec itself is
            // read from the button's tag at click time, so a recycled row acts on the spec it
            // currently shows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SelectSpecAmountActivity.this).inflate(R.layout.item_shop_car_spec, null, false);
                viewHolder.specName = (TextView) convertView.findViewById(R.id.item_spec_name);
                viewHolder.stockNum = (TextView) convertView.findViewById(R.id.item_goods_stock);
                viewHolder.number = (EditText) convertView.findViewById(R.id.item_input_num);
                viewHolder.reduce = (LongClickButton) convertView.findViewById(R.id.item_stepper_reduce);
                viewHolder.increase = (LongClickButton) convertView.findViewById(R.id.item_stepper_increase);
                listener = new OnNumberListener(viewHolder.number);
                viewHolder.reduce.setOnClickListener(listener);
                viewHolder.increase.setOnClickListener(listener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The tags are reset on every bind, so the listeners reach the spec now at this
            // position rather than the one first bound.
            viewHolder.index = position;
            viewHolder.reduce.setTag(spec);
            viewHolder.increase.setTag(spec);
            viewHolder.specName.setText(spec.getColorSize());
            viewHolder.stockNum.setText(String.valueOf(spec.getStock()));
            viewHolder.number.setTag(spec);
            // The tag is set before setText, so any watcher on this field that reads the tag sees
            // the spec for this position.
            viewHolder.number.setText(spec.getNumber());
            //touch
            viewHolder.number.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = viewHolder.index;
                        isTouch = true;
                    }
                    return false;
                }
            });
            viewHolder.number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The spec is read from the tag, not from the captured variable, so the
                    // watcher follows the spec now bound to a recycled row.
                    GoodsSpec spec = (GoodsSpec) viewHolder.number.getTag();
                    int stock = Integer.parseInt(spec.getStock());
                    int num = 0;
                    // Empty text counts as 0 for the stock check and is stored as typed.
                    if (s.length() != 0) {
                        try {
                            num = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            viewHolder.number.setText(String.valueOf(stock));
                            viewHolder.number.setSelection(String.valueOf(stock).length());
                            spec.setNumber(String.valueOf(stock));
                            calculate();
                            return;
                        }
                    }

                    // With a stock of 50, typing "60" shows the toast and resets the field and the
                    // spec to "50"; typing "30" stores "30" and recalculates.
                    if (num > stock) {
                        ToastUtil.show(SelectSpecAmountActivity.this, "不能超过库存数量");
                        viewHolder.number.setText(String.valueOf(stock));
                        viewHolder.number.setSelection(String.valueOf(stock).length());
                        spec.setNumber(String.valueOf(stock));
                        calculate();
                    } else {
                        spec.setNumber(s.toString());
                        calculate();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Focus is cleared on each bind and restored only for the row last tapped, so
            // recycling does not leave focus on the wrong row.
            viewHolder.number.clearFocus();
            if (index != -1 && index == position && isTouch) {
                viewHolder.number.requestFocus();
                viewHolder.number.setSelection(viewHolder.number.getText().length());
                isTouch = false;
            }
            return convertView;
        }

        /**
         * Holds the row's views. index is the position last bound, which the touch listener reads.
         */
        private class ViewHolder {
            public TextView specName;     //规格名称
            public TextView stockNum;    //库存数量
            public EditText number;       //购买数量
            public LongClickButton reduce;       //数量－
            public LongClickButton increase;     //数量＋
            public int index;
        }

        private class OnLongClickListener implements LongClickButton.LongClickRepeatListener {

            @Override
            public void repeatAction(View view) {
            }
        }

        /**
         * Handles both stepper buttons of one row. The spec's own sub or add changes its number;
         * the new number is written back into the row's field and the total is recalculated.
         */
        private class OnNumberListener implements View.OnClickListener {
            private TextView number;

            public OnNumberListener(TextView txtNumber) {
                number = txtNumber;
            }

            @Override
            public void onClick(View v) {
                GoodsSpec spec = (GoodsSpec) v.getTag();
                switch (v.getId()) {
                    case R.id.item_stepper_reduce:
                        spec.sub();
                        break;
                    case R.id.item_stepper_increase:
                        spec.add(SelectSpecAmountActivity.this);
                        break;
                    default:
                        break;
                }
                // This setText also triggers the row's text watcher, which checks the new value
                // against the stock again.
                number.setText(spec.getNumber());
                calculate();
            }
        }
    }

    /**
     * 加入到生成订单
     */
    private void addGeneratorOrder() {
        // A null mStore means loadData has not succeeded, so the network-error toast is shown
        // instead of submitting.
        if (mStore != null) {
            int totalNumber = 0;
            for (GoodsSpec spec : goodsSpecs) {
                // Every spec's number must parse as an int. Quantities 2, 0 and 3 give a total of
                // 5.
                totalNumber += Integer.parseInt(spec.getNumber());
            }

            // Generated orders only need at least one piece; unlike addShopCar, no retail minimum
            // is checked.
            if (totalNumber <= 0) {
                ToastUtil.show(this, "至少选择1件");
            } else {
                // The button is disabled for the duration of the request and re-enabled in the
                // callback whatever the outcome, so one tap sends one request.
                add_shop_car_ok.setEnabled(false);
                dialog.setMessage("正在提交，请稍候...");
                dialog.show();
                mShopCarServerApi.addGeneraotrOrder(goodsSpecs, mGoods.getGoodsdId(), new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        add_shop_car_ok.setEnabled(true);
                        dialog.dismiss();
                        if (!response.hasError()) {
                            Boolean b = response.get();
                            // A null or false result only re-enables the button and closes the
                            // dialog, and the screen stays open.
                            if (b != null && b) {
                                // Adding returns RESULT_OK to the caller. Editing finishes without
                                // setting a result, which Android reports as RESULT_CANCELED.
                                if (!isEditState) {
                                    ToastUtil.show(SelectSpecAmountActivity.this, "添加成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.show(SelectSpecAmountActivity.this, "修改成功");
                                    finish();
                                }
                            }
                        }
                    }

                });
            }
        } else {
            ToastUtil.show(this, "网络异常，请稍后重试");
        }
    }

    /**
     * 加入购物车
     */
    private void addShopCar() {
        // Records a click event before any check, so it is counted even when the submit is
        // refused.
        PPUtil.totalClick(this, "determineClicked");
        if (mStore != null) {
            //判断商品数量是否符合当前选择
            int totalNumber = 0;
            for (GoodsSpec spec : goodsSpecs) {
                totalNumber += Integer.parseInt(spec.getNumber());
            }

            // When getMixBuyNumber is "0", the total must reach retailNum. With retailNum 3 and a
            // total of 1 the toast reads "还需要选择2件"; any other value only requires at least one
            // piece.
            if ("0".equals(mStore.getMixBuyNumber())) {
                int retail_num = Integer.parseInt(mStore.getRetailNum());
                if (retail_num > totalNumber) {
                    ToastUtil.show(this, "还需要选择" + (retail_num - totalNumber) + "件");
                    return;
                }
            } else {
                if (totalNumber <= 0) {
                    ToastUtil.show(this, "至少选择1件");
                    return;
                }
            }

            add_shop_car_ok.setEnabled(false);
            dialog.setMessage("正在提交，请稍候...");
            dialog.show();
            // The whole spec list goes to the server, including specs whose quantity is 0.
            mShopCarServerApi.addGoodsToCar(goodsSpecs, mGoods.getGoodsdId(), new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    add_shop_car_ok.setEnabled(true);
                    dialog.dismiss();
                    if (!response.hasError()) {
                        Boolean b = response.get();
                        if (b != null && b) {
                            // A new add broadcasts a shop-car refresh with refresh_shopcar 0 and
                            // offers two choices. An edit broadcasts refresh_shopcar 1 with the
                            // goods id and finishes.
                            if (!isEditState) {
                                Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.ShopCarFragment.refreshShopCarReceiver");
                                intent.putExtra("refresh_shopcar", 0);
                                sendBroadcast(intent);
                                confirmDialog = new DefaultDialog(SelectSpecAmountActivity.this);
                                confirmDialog.hideTitle();
                                confirmDialog.setMessage("已加入进货车");
                                // "继续购物" closes the dialog and this screen, which returns to the
                                // screen beneath.
                                confirmDialog.setOkButton("继续购物", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PPUtil.totalClick(SelectSpecAmountActivity.this, "continueshoppingClicked");
                                        confirmDialog.dismiss();
                                        finish();
                                    }
                                });

                                // "立即结算" finishes this screen and starts MainActivity with
                                // FLAG_ACTIVITY_CLEAR_TOP. The static MainActivity.isLoadShopCar
                                // flag is set and page_type is given the buyer button id, both
                                // before the start.
                                confirmDialog.setCancelButton("立即结算", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        PPUtil.totalClick(SelectSpecAmountActivity.this, "immediatepayClicked");
                                        confirmDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(SelectSpecAmountActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        MainActivity.isLoadShopCar = true;
                                        intent.putExtra("page_type", R.id.buyer_btn_up_goods);
                                        startActivity(intent);
                                    }
                                });

                                confirmDialog.show();
                            } else {
                                Intent intent = new Intent("com.galvito.pilaipiwang.ui.fragment.ShopCarFragment.refreshShopCarReceiver");
                                intent.putExtra("refresh_shopcar", 1);
                                intent.putExtra("refresh_goods_id", mGoods.getGoodsdId());
                                sendBroadcast(intent);
                                ToastUtil.show(SelectSpecAmountActivity.this, "修改成功");
                                finish();
                            }
                        }
                    }
                }
            });
        } else {
            ToastUtil.show(this, "网络异常，请稍后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the window goes away, so Android does not report a
        // leaked window when the activity finishes with a dialog showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sets the default title; onCreate and loadData replace it with the edit title in the edit
     * paths.
     */
    private void initTopbar() {
        topBar = getTopBar();
        topBar.setCenterContent("选择规格和数量", true);
        topBar.toggle(true);
    }

    /**
     * Sums every spec's number and prices the whole count at one tier. Nothing changes unless
     * specs, goods and store are all present.
     */
    private void calculate() {
        int count = 0;
        if (goodsSpecs != null && goodsSpecs.size() != 0 && mGoods != null && mStore != null) {
            for (int i = 0; i < goodsSpecs.size(); i++) {
                GoodsSpec goodsSpec = goodsSpecs.get(i);
                count += Integer.parseInt(goodsSpec.getNumber());
            }

            double price;
            int packNum = Integer.parseInt(mStore.getPackNum());
            // The tier depends on the total count. With packNum 10, a pack price of 8.5 and a
            // retail price of 10: 12 pieces give 102.00, and 9 pieces give 90.00.
            if (count >= packNum) {
                price = count * Double.parseDouble(mGoods.getPackPrice());
            } else {
                price = count * Double.parseDouble(mGoods.getRetailPrice());
            }
            String priceString = String.format("%.2f", price);
            // The count and the price sit in square brackets, and the text is passed to
            // StringUtil.formatColor with the main_color resource.
            mCountView.setText(StringUtil.formatColor("共 [" + count + "] 件 ,[¥" + priceString + "]", new int[]{getResources().getColor(R.color.main_color)}));
        }

    }
}
