/*
 * Lets the user set a refund count on each spec of one goods item and returns the edited item to
 * ApplyReimnurseActivity. The GoodsItem arrives as a serializable extra, and its spec list is
 * handed directly to SpecAdapter. The plus and minus buttons therefore change the same spec
 * objects that onConfirm later sums and sends on. The key GOODS_OBJ is used for both the incoming
 * and the outgoing item.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.module.order.refund.model.RefundOrderInfoModel;

import java.util.List;

/**
 * Picks how many units of each spec of one goods are refunded (at most each spec's refundable
 * quantity). Confirming hands the goods back to ApplyReimnurseActivity as "goods_obj", which takes
 * it in onNewIntent; the screens opened on top of it close.
 */
public class RefundSelectSpecActivity extends BaseActivity {

    private static final String GOODS_OBJ = "goods_obj";

    private RefundOrderInfoModel.GoodsItem mGoods;

    public static Intent getIntent(Context context, RefundOrderInfoModel.GoodsItem goods) {
        Intent intent = new Intent(context, RefundSelectSpecActivity.class);
        intent.putExtra(GOODS_OBJ, goods);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_select_spec);
        Topbar.createTopbar(this, "选择退款数量");
        mGoods = (RefundOrderInfoModel.GoodsItem) getIntent().getSerializableExtra(GOODS_OBJ);
        ((TextView) findViewById(R.id.tv_refund_spec_goods_name)).setText(mGoods.getGoodsName());
        final SpecAdapter adapter = new SpecAdapter(mGoods.getSpec());
        ((ListView) findViewById(R.id.lv_refund_spec)).setAdapter(adapter);
        findViewById(R.id.tv_refund_spec_confirm).setOnClickListener(v -> onConfirm());
    }

    /**
     * Goes back with the goods when at least one unit is chosen.
     */
    void onConfirm() {
        // Sums the counts, which are stored as text; parseInt throws NumberFormatException if a
        // count is not a plain integer, and a null spec list gives 0, which is refused below.
        // Example: counts "0", "2" and "1" give 3, and the goods are sent back.
        int total = 0;
        if (mGoods.getSpec() != null) {
            for (RefundOrderInfoModel.SpecItem spec : mGoods.getSpec()) {
                total += Integer.parseInt(spec.getRefundNum());
            }
        }
        if (total <= 0) {
            PPToast.show("请选择退款数量");
            return;
        }
        // With CLEAR_TOP and SINGLE_TOP, if an ApplyReimnurseActivity is already in the task, the
        // activities above it are finished and that instance receives this intent through
        // onNewIntent instead of being created again.
        Intent intent = new Intent(this, ApplyReimnurseActivity.class);
        intent.putExtra(GOODS_OBJ, mGoods);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // RESULT_OK reaches a caller that started this screen for a result; for any other caller
        // it has no effect.
        setResult(RESULT_OK);
        finish();
    }

    private class SpecAdapter extends BaseAdapter {

        private final List<RefundOrderInfoModel.SpecItem> mSpecs;

        SpecAdapter(List<RefundOrderInfoModel.SpecItem> specs) {
            mSpecs = specs;
        }

        @Override
        public int getCount() {
            // A null spec list shows no rows, so getItem and getView are never asked for a
            // position.
            return mSpecs == null ? 0 : mSpecs.size();
        }

        @Override
        public Object getItem(int position) {
            return mSpecs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(RefundSelectSpecActivity.this)
                        .inflate(R.layout.item_refund_select_spec, parent, false);
            }
            final RefundOrderInfoModel.SpecItem spec = mSpecs.get(position);
            ((TextView) convertView.findViewById(R.id.tv_refund_spec_name)).setText(spec.getSpecName());
            ((TextView) convertView.findViewById(R.id.tv_refund_spec_count)).setText(spec.getRefundNum());
            // Listeners are set again on every bind because rows are recycled; each lambda
            // captures the spec at the current position, so a reused row never changes the spec it
            // showed before.
            convertView.findViewById(R.id.tv_refund_spec_reduce).setOnClickListener(v -> {
                spec.subRefundNum();
                // Rebinding the visible rows makes the count text show the new value.
                notifyDataSetChanged();
            });
            convertView.findViewById(R.id.tv_refund_spec_increase).setOnClickListener(v -> {
                spec.addRefundNum();
                notifyDataSetChanged();
            });
            return convertView;
        }
    }
}
