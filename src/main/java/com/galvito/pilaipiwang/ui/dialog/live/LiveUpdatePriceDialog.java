/*
 * Dialog for entering a new price for one goods item. A text watcher keeps the input a decimal
 * with at most two fraction digits and no redundant leading zero. Submitting checks for empty
 * input, the 1,000,000 limit and a pending request, then posts the parameters from createParam6015
 * to the store endpoint. A true result under key "6015" passes the entered text to the listener
 * and closes the dialog; isSubmit blocks a second post until a response arrives.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.PPTextWatcher;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class LiveUpdatePriceDialog extends BaseDialog implements View.OnClickListener {
    private String mGoodsId;
    private Goods mGoods;
    private EditText mEditPrice;
    private boolean isSubmit;

    private OnUpdateGoodsPriceListener mListener;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    /**
     * goods must be non-null, because its ID is read straight away.
     */
    public LiveUpdatePriceDialog(Context context, Goods goods) {
        super(context);
        this.mGoods = goods;
        this.mGoodsId = mGoods.getGoodsdId();
        initView();
    }

    /**
     * With this constructor mGoods stays null; commit sends mGoodsId, which both constructors set.
     */
    public LiveUpdatePriceDialog(Context context, String goodsId) {
        super(context);
        this.mGoodsId = goodsId;
        initView();
    }

    public void setOnUpdateGoodsPriceListener(OnUpdateGoodsPriceListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    private void initView() {
        mEditPrice = findViewById(R.id.live_update_goods_price);
        mEditPrice.addTextChangedListener(new PPTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims extra fraction digits: "12.345" has 3 digits after the dot, so it becomes
                // "12.34" with the cursor at the end.
                if (s.toString().contains(".")) {
                    int length = s.length() - 1 - s.toString().indexOf(".");
                    if (length > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mEditPrice.setText(s);
                        mEditPrice.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor moves after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditPrice.setText(s);
                    mEditPrice.setSelection(2);
                }

                // A leading zero followed by a digit collapses to "0": "05" becomes "0", while
                // "0.5" is kept. Each rewrite re-enters the watcher, but the rewritten text
                // already passes these checks, so the recursion stops.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().startsWith(".", 1)) {
                        mEditPrice.setText(s.subSequence(0, 1));
                        mEditPrice.setSelection(1);
                    }
                }

            }
        });

        findViewById(R.id.screen_shot_goods_upload).setOnClickListener(this);
        findViewById(R.id.screen_shot_goods_cancel).setOnClickListener(this);
    }

    @Override
    public int getContentView(int itemCount) {
        return R.layout.dialog_live_update_price_goods_layout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.screen_shot_goods_cancel) {
            dismiss();
        } else if (id == R.id.screen_shot_goods_upload) {
            commit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void commit() {

        String price = mEditPrice.getText().toString();

        if (TextUtils.isEmpty(price)) {
            PPToast.show("请填写价格");
            return;
        }

        // A result of 1 from ExtensionsKt.compareTo against "1000000" rejects the price, the limit
        // the toast names.
        if (ExtensionsKt.compareTo(price, "1000000") == 1) {
            ExtensionsKt.toast("商品价格不能大于100万");
            return;
        }

        // Checked after validation, so invalid input is reported without touching the flag.
        if (isSubmit) {
            PPToast.show("请勿重复提交");
            return;
        }

        isSubmit = true;

        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        MapServerValue value = new MapServerValue();
        value.addValue(GoodsServerApi.createParam6015(user, mGoodsId, price));

        requestUtil.postRequest(ApiURLConfig.storeUrl(), value, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Cleared on any response, errors included, so the user can submit again.
                isSubmit = false;
                if (responseData.hasError()) {
                    return;
                }

                // The result is read under key "6015" and cast to Boolean; a null or false value
                // leaves the dialog open without notifying the listener.
                Boolean dataOfCode = (Boolean) responseData.getData("6015");
                if (dataOfCode != null && dataOfCode) {
                    if (mListener != null) {
                        // Reports the text currently in the field, which matches what was sent
                        // unless it was edited while the request was pending.
                        mListener.onUpdatePriceSuccess(mEditPrice.getText().toString());
                    }

                    dismiss();
                }
            }
        });
    }

    public interface OnUpdateGoodsPriceListener {
        void onUpdatePriceSuccess(String price);
    }
}
