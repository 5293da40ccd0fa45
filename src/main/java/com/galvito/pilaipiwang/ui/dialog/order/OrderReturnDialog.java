/*
 * Asks the user for a price in a dialog that shows a caller-supplied message. The caller reads the
 * public price field and attaches button behaviour through setOk and setCancel. Both return this,
 * so the calls can be chained after construction.
 */
package com.galvito.pilaipiwang.ui.dialog.order;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;

public class OrderReturnDialog extends BaseDialog {
    public OrderReturnDialog(Activity context,String ct) {
        super(context, R.style.defaultDialogTheme);
        this.mContext = context;
        this.contentString = ct;
        initView();
    }

    public EditText price;
    private Button btnOk, cancel;
    private String contentString;
    private Activity mContext;

    private void initView() {
        price = findViewById(R.id.price);
        btnOk = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);
        TextView content = findViewById(R.id.content);
        content.setText(contentString);
        // Taps outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * setOnClickListener replaces any earlier listener, so the one passed here alone handles the
     * tap, and it must dismiss the dialog itself if that is wanted; setOk works the same way.
     */
    public OrderReturnDialog setCancel(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
        return this;
    }

    public OrderReturnDialog setOk(View.OnClickListener onClickListener) {
        btnOk.setOnClickListener(onClickListener);
        return this;
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_order_return;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }
}
