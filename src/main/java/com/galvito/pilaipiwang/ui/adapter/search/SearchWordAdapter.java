/*
 * ListView adapter for a plain list of search words. Each row's text view carries its word as a
 * tag, and the adapter itself handles taps by opening the search content screen for that word.
 * Views are reused through a holder kept in the row's tag, created once for each inflated row.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.search.SearchContentActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * <p>搜索列表</p>
 */

public class SearchWordAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes to the caller's list show only after the adapter
     * is notified.
     */
    private List<String> words;

    public SearchWordAdapter(Context context,List<String> words){
        this.words=words;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item returns id 0, so ids cannot tell rows apart.
        return 0;
    }

    private class ViewHolder{
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_search_word_list,parent,false);
            viewHolder.textView=(TextView)convertView.findViewById(R.id.text_search_goods_word);
            // The listener is attached once, when the row is inflated; a reused row still opens
            // the right word because the word is tagged again on every bind.
            viewHolder.textView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        String word=words.get(position);
        // The tag is read back in onClick to choose the keyword.
        viewHolder.textView.setTag(word);
        viewHolder.textView.setText(word);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        String keyWord=(String)v.getTag();
        context.startActivity(SearchContentActivity.getIntent(context,keyWord,null));
        // The click is recorded after the search screen has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
