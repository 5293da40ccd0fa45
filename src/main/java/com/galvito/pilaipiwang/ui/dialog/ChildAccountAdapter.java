/*
 * Adapter that shows each ChildAccount in the given list as a row holding only its user name,
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ChildAccount;

import java.util.List;

public class ChildAccountAdapter extends BaseAdapter {

    // 填充数据的list
    private List<ChildAccount> list;
    // 上下文
    private Context context;

    // 构造器
    public ChildAccountAdapter(Context context, List<ChildAccount> list) {
        this.context = context;
        // The list is stored by reference, not copied, so later changes to it show after
        // notifyDataSetChanged.
        this.list = list;
    }

    /**
     * @return 元素的个数
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * @param converView 缓存的View
     * @return Item View 的视图
     */

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        ChildAccount service = list.get(position);
        // A row is inflated only when no recycled view is given; the holder in its tag saves
        // repeating findViewById on reuse.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.dialog_item_sevice_list, parent, false);
            holder.name = converView.findViewById(R.id.dialog_service_name);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();

        }
        // 填充数据
        holder.name.setText(service.getUserName());

        return converView;
    }

    private class ViewHolder {
        TextView name;
    }

}
