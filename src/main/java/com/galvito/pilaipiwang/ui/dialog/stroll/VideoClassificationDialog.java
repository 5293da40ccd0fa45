/*
 * Presents a vertical list of video categories and reports the one the user taps. The caller
 * supplies the categories and a getClassificationDataLisetr. A tap looks the row up in the same
 * items list given to the adapter, sends its id and then its name to the listener, and closes the
 * dialog. The cancel view does nothing until setCancel() gives it a listener, and that listener
 * decides whether to dismiss.
 */
package com.galvito.pilaipiwang.ui.dialog.stroll;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.StrollCate;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：选择视频栏目
 * </p>
 */
public class VideoClassificationDialog extends BaseDialog {

    private TextView mBtnCancel;
    private RecyclerView mErchanImRecyclerView;
    private showMerchanImAdapter mAdapter;
    private Activity context;
    private ArrayList<StrollCate> items;
    /**
     * Public and null-checked on use, so with no listener a tap still closes the dialog.
     */
    public getClassificationDataLisetr classificationDataLisetr;

    public VideoClassificationDialog(Activity context, ArrayList<StrollCate> items, getClassificationDataLisetr classificationDataLisetr) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        this.items = items;
        this.classificationDataLisetr = classificationDataLisetr;
        initView();
    }


    private void initView() {
        mErchanImRecyclerView = findViewById(R.id.recycler_video_classification_dialog);
        mBtnCancel = findViewById(R.id.recycler_video_classification_dialog_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mErchanImRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new showMerchanImAdapter(items);
        mErchanImRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes items by the adapter position, which lines up because the adapter was
                // built from this same list.
                StrollCate item = items.get(position);
                if (classificationDataLisetr != null) {
                    // The id is delivered before the name, as two separate calls.
                    classificationDataLisetr.getTypeId(item.getId());
                    classificationDataLisetr.getTypeName(item.getName());
                }
                dismiss();
            }
        });
    }

    public VideoClassificationDialog setCancel(View.OnClickListener l) {
        mBtnCancel.setOnClickListener(l);
        return this;
    }

    public interface getClassificationDataLisetr {
        void getTypeId(int typeID);

        void getTypeName(String typeName);
    }

    @Override
    public int getLayoutHeight() {
        // 344 dp, converted to pixels for the current screen density.
        return DeviceUtil.dipToPx(getContext(), 344);
    }
    @Override
    public int getContentView(int layoutIndex) {
        return R.layout.dialog_video_classification;
    }

    /**
     * Binds each category to one row that shows only its name.
     */
    public class showMerchanImAdapter extends BaseQuickAdapter<StrollCate, BaseViewHolder> {
        public showMerchanImAdapter(List<StrollCate> data) {
            super(R.layout.item_merchanim_dialog_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StrollCate item) {
            ((TextView) helper.getView(R.id.tv_item_merchanim_dialog_name)).setText(item.getName());
        }
    }


}
