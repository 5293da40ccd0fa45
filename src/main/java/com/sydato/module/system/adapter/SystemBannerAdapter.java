/*
 * Adapts a list of SystemChatModel entries into rows that show a store logo, store name and
 * message, one row per entry. The list is kept by reference, so getCount and getItem read whatever
 * it holds at call time. VerticalScrollListView.setAdapter calls getView with a null convertView
 * for each index, so there every call takes the inflate branch.
 */
package com.sydato.module.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.module.system.model.SystemChatModel;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.List;

public class SystemBannerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<SystemChatModel> mSysterMessages;

    public SystemBannerAdapter(Context mContext, List<SystemChatModel> mSysterMessages) {
        this.mContext = mContext;
        this.mSysterMessages = mSysterMessages;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return mSysterMessages.size();
    }

    @Override
    public SystemChatModel getItem(int i) {
        return mSysterMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SystemBannerAdapter.ViewHolder holder;

        // A recycled view already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated view.
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_im_mass_push_layout, viewGroup, false);

            holder = new ViewHolder();
            // The title and content ids come from the ad module's R class and the image id from
            // the app's R; if the layout lacks one, findViewById returns null and the setText or
            // image load below fails.
            holder.title = view.findViewById(com.sydato.app.biz.ad.R.id.tv_title);
            holder.content = view.findViewById(com.sydato.app.biz.ad.R.id.tv_content);
            holder.imageView = view.findViewById(R.id.pui_iv_image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SystemChatModel model = getItem(i);
        ImageUtils.loadImageWithGlide(mContext, holder.imageView, model.getStoreImage());
        holder.title.setText(model.getStoreName());
        holder.content.setText(model.getMessage());
        return view;
    }


    private static class ViewHolder {
        PUIRoundImageView imageView;
        TextView title;
        TextView content;
    }


}
