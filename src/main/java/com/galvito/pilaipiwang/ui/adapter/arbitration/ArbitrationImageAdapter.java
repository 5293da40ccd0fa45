/*
 * Loads each image URL into a grid cell with Glide and reports taps on the image as child clicks,
 * which the detail adapter turns into a photo preview.
 */
package com.galvito.pilaipiwang.ui.adapter.arbitration;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.List;

public class ArbitrationImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public ArbitrationImageAdapter( Context context,@Nullable List<String> data) {
        super(R.layout.item_arbitration_image, data);
        this.context = context;
    }

    @Override
    protected void convert( BaseViewHolder helper, final String item) {
        ImageUtils.loadImageWithGlide(context, helper.getView(R.id.iv_image), item);
        // The click carries only the tapped position; the listener rebuilds the full photo list
        // itself.
        helper.addOnClickListener(R.id.iv_image);
    }


}
