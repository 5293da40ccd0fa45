/*
 * Click handler that opens PhotoPreviewActivity on a list of image paths, starting at the index
 * given to the constructor. On each click it wraps every path in a PhotoModel, then passes the
 * list as "photos" and the start index as "position" in a Bundle. A null or empty list opens
 * nothing, and the click is still reported to analytics.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ImageClickListener implements View.OnClickListener{

    private ArrayList<String> images;
    private int position;
    private Context mContext;

    public ImageClickListener(Context context,ArrayList<String> images, int position) {
        this.images = images;
        this.position = position;
        mContext = context;
    }

    @Override
    public void onClick(View v) {

        if(images != null && images.size() > 0){

            ArrayList<PhotoModel> photoModels = new ArrayList<>();

            Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
            Bundle mBundle = new Bundle();

            // Each path becomes a PhotoModel's original path, in list order, so position still
            // indexes the same image.
            for(int i = 0;i< images.size();i++){
                PhotoModel mode = new PhotoModel();
                mode.setOriginalPath(images.get(i));
                photoModels.add(mode);
            }

            mBundle.putInt("position", position);
            mBundle.putSerializable("photos", photoModels);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
