/*
 * Lists suggestion strings, each shown after the current keyword in curly quotes, with the quoted
 * keyword drawn in a set color. Tapping a row passes the raw suggestion and its position to the
 * registered listener, then records the click for analytics. The keyword is read at bind time, so
 * rows that are already bound keep the old keyword until they are bound again.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class SearchNewOrderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts empty so that length() and equals() work before setKeyword is ever called.
     */
    private String keyword="";
    private setItemLister mItemLister;

    public SearchNewOrderAdapter (List<String> data){
        super(R.layout.item_search_new_order,data);
    }

    public interface setItemLister{
        void getItemText(String text,int position);
    }
    public void setItemLister(setItemLister itemLister){
        mItemLister=itemLister;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        TextView textView =helper.getView(R.id.tv_search_new_order_name);

        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(String.format("“%s”%s",keyword,item));
        // The span runs to keyword length plus 2 to cover both quote marks; for keyword "abc" and
        // item "x" the text is 6 characters and positions 0 to 4 are colored, leaving the
        // suggestion in the default color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_333333)),0,keyword.length()+2,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);

        ConstraintLayout layout = helper.getView(R.id.layout_search_order);
        // Each bind sets a new listener on the recycled layout, which replaces the old one, so the
        // closure always refers to this row's current item.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemLister!=null){
                    // The position is read at click time, not at bind time.
                    mItemLister.getItemText(item,helper.getPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public void setKeyword(String keyword) {
        if (this.keyword.equals(keyword)){
            return;
        }
        this.keyword = keyword;
    }
}
