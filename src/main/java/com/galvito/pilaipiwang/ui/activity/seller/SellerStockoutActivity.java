/*
 * Lets a seller choose, for each spec of one ordered goods item, how many units to refund as out
 * of stock, and submits that choice as server command 5508. The goods and order arrive as intent
 * extras built by getIntent, and initData copies the goods' specs into goodsSpecs, which backs the
 * list adapter. Each row edit, whether typed or made with the stepper buttons, writes the spec's
 * number and calls calculate, which refreshes the count and price line, the per-spec ERP flags and
 * totalGoods. The commit button checks those values, shows a confirmation dialog, and the dialog's
 * OK button calls commit, which sends the request and closes the screen on success.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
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
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.LongClickButton;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 商家发货管理--缺货
 */
public class SellerStockoutActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCountView;
    private Topbar mTopbar;
    private ListView mListView;
    private SpecAdapter mAdapter;
    /**
     * Holds the GoodsSpec objects returned by mGoods.getGoodsSpec() rather than copies, so every
     * row edit writes its number straight into those objects, and calculate and commit read them
     * back from here.
     */
    private ArrayList<GoodsSpec> goodsSpecs = new ArrayList<>();
    private Button btnCommit;
    private ImageView ivGoodsImage;
    private TextView tvGoodsDesc;
    private OrderGoods mGoods;//需要缺货的商品
    private Order mOrder;
    private ExProgressDialog mProgressDialog;
    private DefaultDialog dialog;

    /**
     * Written only by calculate; onClick uses it to reject an empty selection and commit compares
     * it with the order's total count.
     */
    private int totalGoods;
    private float totalPrice;
    private int totalOrder;

    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    private static final String GOODS_OBJ = "goods_obj";
    private static final String ORDER_OBJ = "order_obj";
    private static final String GOODSPEC_ARRAY = "goods_array";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seller_stockout);
        // Both extras are read without a null check, and initData dereferences mGoods right away,
        // so the screen must be started with an intent from getIntent that carries a goods object.
        mGoods = (OrderGoods) getIntent().getSerializableExtra(GOODS_OBJ);
        mOrder = (Order) getIntent().getSerializableExtra(ORDER_OBJ);

        // Shown while the 5508 request is in flight and dismissed in its callback.
        mProgressDialog = new ExProgressDialog(this);
        mProgressDialog.setMessage("加载中...");
        initView();
        initData();
    }

    private void initView() {
        mTopbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setCenterContent("选择退货规格数量");
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);

        mCountView = findViewById(R.id.goods_count_price);
        mListView = findViewById(R.id.goods_spec_list);
        ivGoodsImage = findViewById(R.id.iv_goods_image);
        tvGoodsDesc = findViewById(R.id.tv_goods_desc);
        mAdapter = new SpecAdapter();
        mListView.setAdapter(mAdapter);
        btnCommit = findViewById(R.id.add_shop_car_ok);
        btnCommit.setOnClickListener(this);
        // Sets the zero state shown until the first calculate call; formatColor gets main_color
        // for the bracketed segments.
        mCountView.setText(
                StringUtil.formatColor("共 [0] 件 ,[¥0.0]", new int[]{getResources().getColor(R.color.main_color)}));
    }

    private void initData() {
        ImageUtils.loadImageWithPicasso(this, ivGoodsImage, mGoods.getImage().getImageSpec450());
        tvGoodsDesc.setText(mGoods.getGoodsDesc());
        ArrayList<GoodsSpec> goodsSpec = mGoods.getGoodsSpec();

        // With no specs the list stays empty, and calculate then returns at its first guard, so
        // totalGoods stays 0 and commit is refused.
        if (goodsSpec != null && goodsSpec.size() != 0) {
            goodsSpecs.clear();
            int size = goodsSpec.size();
            for (int i = 0; i < size; i++) {
                GoodsSpec spec = goodsSpec.get(i);
                goodsSpecs.add(spec);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the only intent shape that onCreate reads, with the goods under GOODS_OBJ and the
     * order under ORDER_OBJ.
     */
    public static Intent getIntent(Context context, OrderGoods goods, Order order) {

        Intent intent = new Intent(context, SellerStockoutActivity.class);
        intent.putExtra(GOODS_OBJ, goods);
        intent.putExtra(ORDER_OBJ, order);
        return intent;
    }

    /**
     * 计算缺货数量和总价
     */
    private void calculate() {
        // Example: specs with numbers "2" and "0", quantities 5 and 3, and unit price "10.5" give
        // total 2 and price "21.00". The first spec gets isErpType true because 2 < 5, and the
        // second gets false.
        if (goodsSpecs == null || goodsSpecs.size() == 0) return;
        if (mGoods == null) return;
        int total = 0;
        for (int i = 0; i < goodsSpecs.size(); i++) {

            GoodsSpec spec = goodsSpecs.get(i);
            //计算商品数量
            total += Integer.parseInt(spec.getNumber());
            //erp部分退货规则
            if (spec.getNumber().equals("0")) {
                spec.isErpType = false;
            } else {
                // Only a partial amount sets the flag: a non-zero number below the spec's
                // quantity. Zero, or a number equal to the quantity, clears it, so stale flags
                // from earlier edits never survive a recalculation.
                if (Integer.parseInt(spec.getNumber()) < spec.getQuantity()) {
                    spec.isErpType = true;
                } else {
                    spec.isErpType = false;
                }
            }
        }
        // A zero total skips parsing the unit price and formats 0.0 as "0.00"; Locale.US keeps a
        // dot as the decimal separator.
        String price = String.format(Locale.US, "%.2f", total > 0 ? total * Double.parseDouble(mGoods.getActualUnitPrice()) : 0.0);
        mCountView.setText(StringUtil
                .formatColor("共 [" + total + "] 件 ,[¥" + price + "]",
                        new int[]{getResources().getColor(R.color.main_color)}));
        totalGoods = total;
        // totalPrice is parsed back from the two-decimal string, so it holds the rounded amount
        // that the screen shows.
        totalPrice = Float.parseFloat(price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_shop_car_ok: {
                // Blocks submission until at least one unit has been entered, whether typed or
                // made with the steppers.
                if (totalGoods == 0) {
                    PPToast.show("请输入退货件数");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }//erp的退款需要提示商家
                // On an order with isEnableErp == 1, the first spec flagged as a partial refund
                // switches the dialog to its ERP warning and returns; otherwise the plain refund
                // dialog is used. Each return is preceded by the tracking call, so every exit path
                // records the click.
                for (int i = 0; i < goodsSpecs.size(); i++) {
                    GoodsSpec spec = goodsSpecs.get(i);
                    if (mOrder != null && mOrder.isEnableErp == 1) {
                        if (spec.isErpType == true) {
                            showCheckDialog(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }


                }
                showCheckDialog(false);

            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the wording depends on isErpType. OK dismisses the dialog and calls commit, while
     * cancel only dismisses, so nothing is sent unless the seller confirms.
     */
    private void showCheckDialog(boolean isErpType) {
        dialog = new DefaultDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        String title = "提交后款项将打到买家账户中";
        String msg = "注意：如果需要买家寄回商品，请点击取消，并且联系买家申请退款";
        String okText = "确认退款";
        if (isErpType) {
            title = "是否确认退款";
            msg = "由于商品是部分退款，退款后第三方ERP的数量无法自动扣减，在ERP发货前请仔细核对商品数量";
            okText = "确定";

        }
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOkButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Stops with a toast when no user is logged in, because createParam5508 needs the user's id
     * and token.
     */
    private void commit() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("请先登录再操作");
            return;
        }
        MapServerValue value = new MapServerValue();
        ArrayList<Object> list = new ArrayList<Object>();
        GoodsSpec spec = null;
        // Adds a spec_id/quantity entry for each spec whose number string is non-empty, so specs
        // left at "0" are sent too.
        for (int i = 0; i < goodsSpecs.size(); i++) {
            spec = goodsSpecs.get(i);
            if (!TextUtils.isEmpty(spec.getNumber())) {
                HashMap<String, Object> stockoutData = new HashMap<String, Object>();
                stockoutData.put("spec_id", spec.getSpecId());
                stockoutData.put("quantity", spec.getNumber());
                list.add(stockoutData);
            }
        }
        // Sums getCount over all goods in the order. Example: two goods with counts 3 and 2 give
        // 5; if totalGoods is also 5, null is sent instead of the spec list.
        int totalOrderCount = 0;
        if (mOrder != null && !ArrayUtil.isEmpty(mOrder.getOrderGoods())) {
            ArrayList<OrderGoods> orderGoods = mOrder.getOrderGoods();
            for (int i = 0; i < orderGoods.size(); i++) {
                totalOrderCount += orderGoods.get(i).getCount();
            }
        }
        mProgressDialog.show();
        if (totalOrderCount == totalGoods) {
            value.addValue(createParam5508(user, mGoods.getOrderId(), null));
        } else {
            value.addValue(createParam5508(user, mGoods.getOrderId(), list));
        }
        // Disabled until the response arrives, so a second tap cannot send the request twice; the
        // callback turns it back on.
        btnCommit.setEnabled(false);
        requestUtil.get(ApiURLConfig.memberUrl(), value, new ApiListener<HashMap<String, Object>>() {

            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mProgressDialog.dismiss();
                btnCommit.setEnabled(true);
                // Errors are shown as a toast. A success map closes the screen and records the
                // analytics event only when its "5508" entry is Boolean true; any other result
                // leaves the screen open with no message.
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> hashMap = response.get();
                    if (hashMap != null) {
                        Boolean data5508 = (Boolean) hashMap.get("5508");
                        if (data5508 != null && data5508 == true) {
                            SensorsDataUtil.taskSellerOrderManagementOperation("缺货");
                            finish();
                        }
                    }

                }
            }
        });

    }

    /**
     * Builds the 5508 command with Boolean as the expected data class. store_id and, for
     * sub-accounts only, sub_id both take user.getUserId(), and goods_spec takes the list as
     * given, including null.
     */
    private ServerValue createParam5508(User user, String orderId, ArrayList<Object> list) {

        ServerValue value = new ServerValue();
        value.setCmd("5508");
        value.setDataClass(Boolean.class);
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);

        value.addParam("goods_spec", list, false);
        if (user.isSubAccount()) {
            value.addParam("sub_id", user.getUserId());
        }
        return value;
    }

    /**
     * Binds one row per entry of goodsSpecs. index and isTouch remember which row's input last got
     * a touch-up, so that row gets its focus back when the list rebinds.
     */
    private class SpecAdapter extends BaseAdapter {
        private int index = -1;
        private boolean isTouch;
        private OnNumberListener listener;

        @Override
        public int getCount() {
            return goodsSpecs.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsSpecs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled through ViewHolder. The stepper listener is made once per inflated
            // row and reads its spec from the button tag, so a recycled row always acts on the
            // spec bound last.
            ViewHolder holder = null;
            GoodsSpec spec = goodsSpecs.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SellerStockoutActivity.this)
                        .inflate(R.layout.item_seller_stockout_spec, null, false);
                holder.specName = convertView.findViewById(R.id.item_spec_name);
                holder.stockNum = convertView.findViewById(R.id.item_goods_stock);
                holder.shipQuantity = convertView.findViewById(R.id.item_goods_ship_quantity);
                holder.number = convertView.findViewById(R.id.item_input_num);
                holder.reduce = convertView.findViewById(R.id.item_stepper_reduce);
                holder.increase = convertView.findViewById(R.id.item_stepper_increase);

                listener = new OnNumberListener(holder.number);
                holder.reduce.setOnClickListener(listener);
                holder.increase.setOnClickListener(listener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tags are reset on every bind, before setText, so any watcher still attached from an
            // earlier bind reads the current spec instead of the one the row showed before.
            holder.index = position;
            holder.reduce.setTag(spec);
            holder.increase.setTag(spec);
            holder.specName.setText(spec.getColorSize());
            holder.stockNum.setText(String.valueOf(spec.getQuantity()));
            holder.shipQuantity.setText(String.valueOf(spec.getShipQuantity()));
            holder.number.setTag(spec);
            holder.number.setText(spec.getNumber());
            final ViewHolder finalHolder = holder;
            // Returns false so the EditText still handles the touch itself; the listener only
            // records which row was touched.
            holder.number.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = finalHolder.index;
                        isTouch = true;
                    }
                    return false;
                }
            });


            // Removes the watcher from the previous bind first; otherwise each rebind would stack
            // another watcher on the same field.
            if (finalHolder.watcher != null) {
                finalHolder.number.removeTextChangedListener(finalHolder.watcher);
            }
            finalHolder.watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text that does not parse, for example a number too large for an int, is
                    // replaced by the spec's quantity. Example: quantity 5 and typed "8" show a
                    // toast, set the text to "5" with the cursor at the end, and store "5". That
                    // setText runs this watcher again with "5", which then takes the final branch.
                    GoodsSpec tagSpec = (GoodsSpec) finalHolder.number.getTag();
                    int quantity = tagSpec.getQuantity();
                    int number = 0;
                    if (s.length() != 0) {
                        try {
                            number = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            finalHolder.number.setText(String.valueOf(quantity));
                            Editable etext = finalHolder.number.getText();

                            Selection.setSelection(etext, String.valueOf(quantity).length());
                            tagSpec.setNumber(String.valueOf(quantity));
                            calculate();
                            return;
                        }

                    } else {
                        number = 0;
                    }
                    if (number > quantity) {
                        PPToast.show("不能超过库存数量");
                        finalHolder.number.setText(String.valueOf(quantity));
                        Editable etext = finalHolder.number.getText();
                        Selection.setSelection(etext, String.valueOf(quantity).length());
                        tagSpec.setNumber(String.valueOf(quantity));
                        calculate();

                    } else {
                        // An empty field is stored as "0", because calculate calls parseInt and
                        // equals("0") on every spec's number.
                        tagSpec.setNumber(s.length() == 0 ? "0" : s.toString());
                        calculate();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            };
            finalHolder.number.addTextChangedListener(finalHolder.watcher);
            // Focus is cleared on each bind and given back only to the row recorded by the touch
            // listener, and isTouch is reset so that later rebinds don't steal focus again.
            holder.number.clearFocus();

            if (index != -1 && index == position && isTouch) {

                holder.number.requestFocus();
                holder.number.setSelection(holder.number.getText().length());
                isTouch = false;
            }

            return convertView;
        }

        /**
         * Stepper handler for one row, tied to that row's input field. After changing the tagged
         * spec it copies the new number into the field, which also fires the row's watcher and its
         * quantity check, and then recalculates.
         */
        private class OnNumberListener implements View.OnClickListener {

            private TextView number;

            public OnNumberListener(TextView number) {

                this.number = number;
            }

            @Override
            public void onClick(View v) {
                GoodsSpec data = (GoodsSpec) v.getTag();
                switch (v.getId()) {
                    case R.id.item_stepper_increase:
                        data.addStockout(SellerStockoutActivity.this);
                        break;
                    case R.id.item_stepper_reduce:
                        data.sub();
                        break;
                }
                number.setText(data.getNumber());
                calculate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * index is the position bound last, and watcher is the one listener attached to number at
         * the moment, kept so that the next bind can remove it.
         */
        private class ViewHolder {
            public TextView specName;
            public TextView stockNum;
            public EditText number;
            public LongClickButton reduce;
            public LongClickButton increase;
            public TextView shipQuantity;
            public int index;
            public TextWatcher watcher;
        }

        private class OnLongClickListener implements LongClickButton.LongClickRepeatListener {

            @Override
            public void repeatAction(View v) {

            }
        }
    }

}
