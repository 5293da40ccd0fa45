/*
 * LoadMoreView subclass that points the footer at three state views in view_simple_load_more.
 * convert makes the "no more" view clickable and forwards taps to the listener set through
 * setLoadViewDialogListen.
 */
package com.galvito.pilaipiwang.ui.view;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galvito.pilaipiwang.R;

/**
 * 订单列表的加载更多行：加载中 / 加载失败 / 没有更多；“没有更多”一行可点，交给 setLoadViewDialogListen 的监听（如打开筛选）。
 */
public class SimpleLoadMoreView extends LoadMoreView {

    private setLoadViewDialogListen mListen;

    public void setLoadViewDialogListen(setLoadViewDialogListen listen) {
        this.mListen = listen;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // The click listener is set again every time the footer is bound, and it reads mListen at
        // click time, so a listener set later still takes effect.
        holder.getView(getLoadEndViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap on the end view does nothing.
                if (mListen != null) {
                    mListen.setShowDialog();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.simple_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.simple_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.simple_load_more_end;
    }

    public interface setLoadViewDialogListen {
        void setShowDialog();
    }
}
