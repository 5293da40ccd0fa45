/*
 * Lists two chat status choices, online (1) and offline (3), in a short dialog placed at the top
 * of the screen. The chosen entry's login type goes to OnChatTypeLister, then the dialog closes.
 * The list is built once in the constructor. setType later passes the current type to the adapter
 * and redraws the list.
 */
package com.galvito.pilaipiwang.ui.dialog.chat;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.DialogBuyerChatBean;
import com.galvito.pilaipiwang.ui.adapter.chat.BuyerChatDialogAdapter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.ArrayList;

public class BuyerChatDialog extends BaseDialog {
    private RecyclerView mRecyclerView;
    private OnChatTypeLister onChatTypeLister;
    private ArrayList<DialogBuyerChatBean> chatBeans = new ArrayList<>();
    private BuyerChatDialogAdapter mAdapter;
    /**
     * Current status code compared by getOnline (1), getLeave (2) and getOffline (3); it starts at
     * 0.
     */
    private Integer mType = 0;

    public BuyerChatDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        initView(context);
    }

    public void setType(Integer type) {
        mType = type;
        if(mAdapter != null){
            mAdapter.getType(mType);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void OnChatTypeLister(OnChatTypeLister onListener) {
        this.onChatTypeLister = onListener;
    }

    @Override
    protected boolean isTopShow() {
        return true;
    }


    @Override
    public int getLayoutHeight() {
        // Fixed window height of 120 dp, converted to pixels for the device.
        return DeviceUtil.dpToPx(getContext(),120);
    }

    private void initView(Context context) {
        mRecyclerView = findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new BuyerChatDialogAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // login types: 1 = online, 3 = offline
        chatBeans.add(new DialogBuyerChatBean(
                1, getOnline()));
        chatBeans.add(new DialogBuyerChatBean(
                3, getOffline()));

        // Both Boolean flags are computed while mType is still 0, so both beans start false.
        // setType only changes what the adapter is told, not these beans.
        mAdapter.setNewData(chatBeans);
        // The click position indexes chatBeans, which lines up with the adapter's rows because the
        // same list was passed to setNewData.
        mAdapter.setOnItemClickListener((adapter1, view12, i) -> {
            DialogBuyerChatBean bean = chatBeans.get(i);
            if(onChatTypeLister != null){
                onChatTypeLister.onGetChatType(bean.getLoginType());
            }
            dismiss();
        });
    }

    /**
     * Each of these getters is true only when mType equals its code; a null mType would throw when
     * unboxed for the comparison.
     */
    public Boolean getOnline() {
        if (mType == 1) {
            return true;
        }else {
            return false;
        }
    }

    public Boolean getLeave() {
        if (mType == 2) {
            return true;
        }else {
            return false;
        }
    }

    public Boolean getOffline() {
        if (mType == 3) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public int getContentView(int resId) {
        return R.layout.dialog_buyer_chat_layout;
    }

    public interface OnChatTypeLister{
        void onGetChatType(Integer type);
    }
}
