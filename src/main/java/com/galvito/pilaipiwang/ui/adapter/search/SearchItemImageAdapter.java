/*
 * Adapts a list of image url strings for an AdapterView, showing each as a rounded image loaded
 * through ImageUtils. Rows are inflated once and reused through a holder kept in the view's tag.
 * Image clicks only record the auto-track event.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class SearchItemImageAdapter extends BaseAdapter implements View.OnClickListener{
    private List<String> imgs = null;
    private Context context;
    private String artileId;
    private LayoutInflater inflater;

    public SearchItemImageAdapter(Context context, List<String>  imgs,String artileId) {
        this.imgs = imgs;
        this.context = context;
        this.artileId = artileId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // imgs must be non-null. Its size is the row count.
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated and given its click listener only when there is no recycled view.
        // Reused rows get their holder back from the tag and skip findViewById.
        if(convertView == null) {
            vh =new ViewHolder();
            // Inflating with a null root drops the layout root's own layout params.
            convertView = inflater.inflate(R.layout.item_search_goods_word_image_layout,null);
            vh.image = (RoundedImageView)convertView.findViewById(R.id.item_search_goods_image);
            vh.image.setOnClickListener(this);
            convertView.setTag(vh);
        }else {
            vh =(ViewHolder)convertView.getTag();
        }
        // The image is loaded again on every call, including for recycled rows, so each row shows
        // its own url.
        ImageUtils.loadImageWithPicasso(context.getApplicationContext(), vh.image, imgs.get(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Handles every image. It records the click and does nothing more.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Caches the image view so recycled rows avoid another lookup.
     */
    private class ViewHolder{
        public RoundedImageView image;
    }
}
