/*
 * Lists ChildAccount entries in a ListView built in the constructor and leaves item taps to a
 * listener supplied later. The layout comes from getContentView, and the views are looked up right
 * after the superclass constructor returns.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.dialog.ChildAccountAdapter;

import java.util.List;

public class ServiceDialog extends BaseDialog {
    private Context context;
    private ListView serviceList;
    private ChildAccountAdapter adapter;
    private List<ChildAccount> list;
    /**
     * A flag the caller manages; nothing in this class sets it from the dialog's real visibility.
     */
    private boolean isShow;

    public ServiceDialog(Context context, List<ChildAccount> list) {
        super(context, R.style.myDialogTheme2);
        this.list = list;
        this.context = context;
        serviceList = findViewById(R.id.service_list);
        adapter = new ChildAccountAdapter(context, list);
        serviceList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        serviceList.setOnItemClickListener(listener);
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Plain alias that delegates to dismiss.
     */
    public void dimiss() {
        this.dismiss();
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public int getContentView(int i) {
        return R.layout.dialog_service_list_layout;
    }

}
