/*
 * Shows one goods item in a dialog, with a list of its specs in which the user sets a quantity for
 * each spec, and passes the chosen specs to a listener. The caller builds the dialog, may call the
 * setters, then calls bindValue, which fills the header, copies the specs into goodsSpecs and
 * starts a request for the saved quantities. The inner adapter renders goodsSpecs, and every
 * stepper press or typed edit writes the quantity straight onto that row's GoodsSpec, capped at
 * MAX_STOCK. The right button gathers the specs with a positive quantity and hands them to
 * OnSpecDialogListener. Clicks need a logged-in user; without one they open the login screen
 * instead.
 */
package com.galvito.pilaipiwang.ui.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.view.LongClickButton;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog and adapter share goodsSpecs and mGoods, so bindValue must run before any click or list
 * render that reads mGoods.
 */
public class GoodsSpecDetailDialog extends BaseDialog implements View.OnClickListener {

    private ListView mListView;
    private RoundedImageView rivGoodsImage;
    private PUIRoundTextView tvGoodsNum;
    private TextView tvGoodDesc, tvGoodsPrice, tvAddShopCar, tvCloseAccount;
    private Context mContext;
    private SelectSpecAdapter mAdapter;
    private Goods mGoods;
    private OnSpecDialogListener onSpecDialogListener;
    private String leftText; //文字按钮
    private String rightText; //文字按钮

    private boolean hideGoodsNumView; //默认是显示数字点

    private OkGoRequestUtil requestUtil;
    private double totalPrice;
    private int totalCount;

    private int MAX_STOCK = 99; //一行数量不能大于99
    private ImageView ivVideo;
    private TextView tvSaleableStock;
    private ShopCarServerApi mShopCarServerApi;
    /**
     * Rows shown by the adapter; bindValue clears and refills this list, and quantities are stored
     * on its GoodsSpec elements.
     */
    private ArrayList<GoodsSpec> goodsSpecs = new ArrayList<>();

    public GoodsSpecDetailDialog(Context context) {
        super(context, R.style.newStyleDialogTheme);
        mContext = context;
        mShopCarServerApi = new ShopCarServerApi(context);
        requestUtil = new OkGoRequestUtil();
        initViews();
    }

    public void setHideGoodsNumView(boolean hideGoodsNumView) {
        this.hideGoodsNumView = hideGoodsNumView;
    }

    public void setOnSpecDialogListener(OnSpecDialogListener onSpecDialogListener) {
        this.onSpecDialogListener = onSpecDialogListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * Labels are applied after super.show(), so setLeftText and setRightText take effect only if
     * called before show; a later call shows up on the next show.
     */
    @Override
    public void show() {
        super.show();
        // An empty or unset label keeps the text the layout already has.
        if (!TextUtils.isEmpty(leftText) && tvAddShopCar != null) {
            tvAddShopCar.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText) && tvCloseAccount != null) {
            tvCloseAccount.setText(rightText);
        }
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_select_spec_layout;
    }

    private void initViews() {
        this.findViewById(R.id.pp_live_goods_dialog_item_layout).setOnClickListener(this);
        mListView = (ListView) this.findViewById(R.id.goods_spec_list);
        rivGoodsImage = (RoundedImageView) this.findViewById(R.id.riv_goods_image);
        ivVideo = (ImageView) this.findViewById(R.id.goods_play_video);
        tvGoodsNum = (PUIRoundTextView) this.findViewById(R.id.pp_live_high_light_info_num);
        tvGoodDesc = (TextView) this.findViewById(R.id.tv_goods_desc);
        tvGoodsPrice = (TextView) this.findViewById(R.id.tv_goods_price);
        tvAddShopCar = (TextView) this.findViewById(R.id.tv_add_shop_car);
        tvCloseAccount = (TextView) this.findViewById(R.id.tv_close_an_account);

        tvAddShopCar.setOnClickListener(this);
        tvCloseAccount.setOnClickListener(this);

        tvSaleableStock = (TextView) this.findViewById(R.id.tv_saleable_stock);
    }

    /**
     * Must be called after setHideGoodsNumView for the hide flag to apply. Builds a new adapter on
     * each call and then starts loadData, which refreshes that adapter when quantities arrive.
     */
    public void bindValue(Goods goods) {
        mGoods = goods;
        if (hideGoodsNumView) {
            tvGoodsNum.setVisibility(View.GONE);
        } else {
            tvGoodsNum.setVisibility(View.VISIBLE);
        }
        GoodsImage mGoodsImage = mGoods.getDefaultImage();
        if (mGoodsImage != null) {
            Picasso.with(mContext).load(mGoodsImage.getImageSpec180())
                    .placeholder(R.drawable.default_image_pp)
                    .into(rivGoodsImage);
        }

        if (TextUtils.isEmpty(mGoods.getVideoUrl())) {
            ivVideo.setVisibility(View.GONE);
        } else {
            ivVideo.setVisibility(View.VISIBLE);
        }

        // A null goods number hides the badge even when hideGoodsNumView is false, so this check
        // overrides the earlier visibility choice.
        if (goods.getGoodsNum() != null) {
            tvGoodsNum.setText(goods.getGoodsNum());
        } else {
            tvGoodsNum.setVisibility(View.GONE);
        }
        tvGoodDesc.setText(mGoods.getDescription());
        tvGoodsPrice.setText(mGoods.getPrice());

        // Sync goods get no left button, so onLeftClick cannot fire for them.
        if (mGoods.isSync()) {
            tvAddShopCar.setVisibility(View.GONE);
        } else {
            tvAddShopCar.setVisibility(View.VISIBLE);
        }

        ArrayList<GoodsSpec> tmpGoodsSpecs = mGoods.getGoodsSpec();
        // With a null or empty spec list, goodsSpecs keeps whatever an earlier bindValue left in
        // it, and the saleable-stock header keeps its earlier visibility.
        if (tmpGoodsSpecs != null && tmpGoodsSpecs.size() != 0) {
            goodsSpecs.clear();
            int size = tmpGoodsSpecs.size();
            boolean showSaleableStockView = false;
            for (int i = 0; i < size; i++) {
                GoodsSpec goodsSpec = tmpGoodsSpecs.get(i);
                // A single spec with a non-null saleable stock is enough to show the header;
                // otherwise it goes INVISIBLE, which keeps its layout space.
                if (goodsSpec.getSaleableStock() != null) {
                    showSaleableStockView = true;
                }
                goodsSpecs.add(goodsSpec);
            }
            if (showSaleableStockView) {
                tvSaleableStock.setVisibility(View.VISIBLE);
            } else {
                tvSaleableStock.setVisibility(View.INVISIBLE);
            }
        }

        // mAdapter is assigned before loadData because the response callback calls
        // notifyDataSetChanged on it.
        mAdapter = new SelectSpecAdapter();
        mListView.setAdapter(mAdapter);

        loadData();
    }

    /**
     * Every click first checks the logged-in user; with none, the login screen opens and no button
     * action runs.
     */
    @Override
    public void onClick(View v) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            mContext.startActivity(LoginPresenter.getLoginIntent(mContext, false));
            return;
        }
        switch (v.getId()) {
            case R.id.pp_live_goods_dialog_item_layout:
                ARouter.getInstance()
                        .build("/goods/detail")
                        .withString("goodsId", mGoods.getGoodsdId())
                        .withInt("sourceType", 11)
                        .navigation();
                break;
            case R.id.tv_add_shop_car:
                if (onSpecDialogListener != null) {
                    onSpecDialogListener.onLeftClick(GoodsSpecDetailDialog.this);
                }
                break;
            // Only specs whose number parses as an integer above zero are sent. For example,
            // numbers "2", "", "0" and "abc" leave just the "2" spec. With an empty goodsSpecs the
            // click does nothing.
            case R.id.tv_close_an_account:
                if (onSpecDialogListener != null && mGoods != null) {
                    ArrayList<GoodsSpec> tmpData = new ArrayList<>();
                    if (!ArrayUtil.isEmpty(goodsSpecs)) {

                        for (int i = 0; i < goodsSpecs.size(); i++) {
                            GoodsSpec tmpGoodsSpec = goodsSpecs.get(i);

                            String numStr = tmpGoodsSpec.getNumber();
                            if (!TextUtils.isEmpty(numStr) && VerifyUtil.isInteger(numStr)) {
                                if (Integer.parseInt(numStr) > 0) {
                                    tmpData.add(tmpGoodsSpec);
                                }
                            }
                        }

                        // If no spec qualifies, a toast is shown and the listener is not called,
                        // so the dialog stays as it is.
                        if (ArrayUtil.isEmpty(tmpData)) {
                            PPToast.show("您尚未填写修改库存的数量");
                            return;
                        }
                        onSpecDialogListener.onRightClick(GoodsSpecDetailDialog.this, mGoods.getGoodsdId(), tmpData);
                    }
                }
                break;
        }
    }

    //获取规格
    private void loadData() {
        // Without a logged-in user no request is sent, and the rows keep the numbers the specs
        // already carry.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue param = new MapServerValue();
        param.addValue(GoodsServerApi.createParam29001(user, mGoods.getGoodsdId()));
        // The callback reads a map from spec id to quantity string and writes each matching value
        // onto the specs from mGoods.getGoodsSpec(); specs without an entry keep their number. The
        // list is redrawn only when that map is present.
        requestUtil.get(ApiURLConfig.goodsUrl(), param, response -> {
            if (!response.hasError()) {
                HashMap<String, Object> data = response.get();
                if (data != null) {
                    HashMap<String, Object> specData = null;
                    if (data.containsKey("29001")) {
                        specData = (HashMap<String, Object>) data.get("5303");
                    }

                    ArrayList<GoodsSpec> allSpecs = mGoods.getGoodsSpec();
                    if (specData != null) {
                        if (allSpecs != null && allSpecs.size() != 0) {
                            for (GoodsSpec app : allSpecs) {
                                if (specData.containsKey(app.getSpecId())) {
                                    app.setNumber((String) specData.get(app.getSpecId()));
                                }

                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        });

    }

    private void calcPrice(ArrayList<ShopCarGoods> mData) {

        //明细
        ArrayList<ShopCarGoods> successGoods = mData;
        totalPrice = 0;
        totalCount = 0;
        for (ShopCarGoods goods : successGoods) {
            for (String app : goods.getSpecGroup().keySet()) {
                if (StringUtil.isEmpty(app)) {
                    continue;
                }
                int c = Integer.parseInt((String) goods.getSpecGroup().get(app));
                totalPrice += MathUtil.mul(c, Double.parseDouble(goods.getOrinPrice()));
                totalCount += c;
            }
        }
    }

    //---------------- 适配器----------------

    private class SelectSpecAdapter extends BaseAdapter {

        /**
         * Position of the row whose input was last touched; getView uses it to give focus back to
         * that row after a redraw.
         */
        private int index;
        /**
         * Set on touch and cleared once focus has been restored, so focus returns only on the
         * first redraw after each touch.
         */
        private boolean isTouch;
        /**
         * Replaced for each newly inflated row; every row's buttons keep the listener made for
         * that row, which is bound to that row's EditText.
         */
        private OnNumberListener listener;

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
            GoodsSpec goodsSpec = goodsSpecs.get(position);

            Holder holder;
            // Rows are recycled, so the views are looked up once per inflated row and then reached
            // through the Holder tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_shop_car_spec, null, false);

                holder.specName = (TextView) convertView.findViewById(R.id.item_spec_name);
                holder.stockNum = (TextView) convertView.findViewById(R.id.item_goods_stock);
                holder.number = (EditText) convertView.findViewById(R.id.item_input_num);
                holder.reduce = (LongClickButton) convertView.findViewById(R.id.item_stepper_reduce);
                holder.increase = (LongClickButton) convertView.findViewById(R.id.item_stepper_increase);
                listener = new OnNumberListener(holder.number);
                holder.reduce.setOnClickListener(listener);
                holder.increase.setOnClickListener(listener);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The spec is set as the tag on the buttons and the input each time a row is bound, so
            // a recycled row acts on its current spec and not the one it showed before.
            holder.index = position;
            holder.reduce.setTag(goodsSpec);
            holder.increase.setTag(goodsSpec);

            holder.specName.setText(goodsSpec.getColorSize());
            if (TextUtils.isEmpty(goodsSpec.getSaleableStock())) {
                holder.stockNum.setVisibility(View.INVISIBLE);
            } else {
                holder.stockNum.setVisibility(View.VISIBLE);
                holder.stockNum.setText(goodsSpec.getSaleableStock());
            }
            holder.number.setTag(goodsSpec);
            holder.number.setText(goodsSpec.getNumber());
            // Only the finger lift is recorded; returning false lets the EditText still handle the
            // touch and take focus normally.
            holder.number.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = holder.index;
                        isTouch = true;
                    }
                    return false;
                }
            });
            // The earlier watcher is removed before a new one is added, so a recycled row does not
            // build up watchers that would all run on each edit.
            if (holder.watcher != null) {
                holder.number.removeTextChangedListener(holder.watcher);
            }
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    GoodsSpec mSpec = (GoodsSpec) holder.number.getTag();

                    // The spec's stock, parsed as an integer, is the reset value used whenever the
                    // typed text is rejected.
                    String defaultValue = mSpec.getStock();
                    int currentValue = Integer.parseInt(defaultValue);

                    int num = 0;
                    if (s.length() != 0) {
                        try {
                            num = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            int resetValue = Math.min(currentValue, MAX_STOCK);
                            // setText from inside onTextChanged fires this watcher again with the
                            // reset value. That value is at most MAX_STOCK, so the nested call
                            // just stores it.
                            holder.number.setText(String.valueOf(resetValue));
                            holder.number.setSelection(String.valueOf(resetValue).length());
                            mSpec.setNumber(String.valueOf(resetValue));
                            return;
                        }
                    }
                    // Any value above MAX_STOCK is replaced by the spec's stock value, capped at
                    // MAX_STOCK. For example, typing 120 shows a toast and resets the field.
                    // Otherwise the text is stored exactly as typed, including an empty string.
                    if (num > MAX_STOCK) {
                        PPToast.show("不能超过" + MAX_STOCK);
                        int resetValue = Math.min(currentValue, MAX_STOCK);
                        holder.number.setText(String.valueOf(resetValue));
                        holder.number.setSelection(String.valueOf(resetValue).length());
                        mSpec.setNumber(String.valueOf(resetValue));
                    } else {
                        mSpec.setNumber(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.number.addTextChangedListener(holder.watcher);


            // Focus is cleared on every bind so a recycled row does not keep the cursor. It is
            // then given back only to the row the user last touched, with the cursor placed at the
            // end of its text.
            holder.number.clearFocus();
            if (index != -1 && index == position && isTouch) {
                holder.number.requestFocus();
                holder.number.setSelection(holder.number.getText().length());
                isTouch = false;
            }
            return convertView;
        }

        /**
         * A stepper press changes the spec through sub or addNum and then shows the new number.
         * That setText goes through the row's TextWatcher, so the MAX_STOCK cap also applies to
         * stepper changes.
         */
        private class OnNumberListener implements View.OnClickListener {
            private TextView number;

            public OnNumberListener(TextView number) {
                this.number = number;
            }

            @Override
            public void onClick(View v) {
                // The spec comes from the button's tag, which getView resets on every bind, so the
                // press acts on the spec the row shows now.
                GoodsSpec mSpec = (GoodsSpec) v.getTag();
                switch (v.getId()) {
                    case R.id.item_stepper_reduce:
                        mSpec.sub();
                        break;
                    case R.id.item_stepper_increase:
                        mSpec.addNum();
                        break;
                }
                number.setText(mSpec.getNumber());
            }
        }

        /**
         * Per-row view cache. index holds the position last bound to the row, and watcher holds
         * the current TextWatcher so it can be removed when the row is bound again.
         */
        private class Holder {
            public TextView specName, stockNum;
            public EditText number;
            public LongClickButton reduce, increase;

            public int index;
            public TextWatcher watcher;
        }

    }

    //----------------事件监听器----------------
    public interface OnSpecDialogListener {
        /**
         * goodsSpecs here holds only the specs with a positive integer quantity, never an empty
         * list, and goodsId is the bound goods' id.
         */
        void onRightClick(Dialog dialog, String goodsId, ArrayList<GoodsSpec> goodsSpecs);

        /**
         * Receives only the dialog; reading any state from the dialog is left to the implementer.
         */
        void onLeftClick(Dialog dialog);
    }


}
