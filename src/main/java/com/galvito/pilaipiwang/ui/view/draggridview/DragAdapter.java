/*
 * Backs the draggable photo grid with a list of image paths plus one extra add tile at the end.
 * getView labels the first two photos as cover and detail, loads each from a URL or a local file,
 * and hides the one marked by setHideItem. The add tile forwards taps to the image-view listener
 * and disappears when the maximum is reached. reorderItems, setHideItem and removeItem are the
 * DragGridBaseAdapter hooks used to move, hide and drop items, and delete taps go out to
 * OnPictureDeleteListener with the item's position.
 */
package com.galvito.pilaipiwang.ui.view.draggridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.util.ImageLoaderUtil;
import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.AddPictureView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private Context mContext;
    /**
     * Replaced in the constructor by the caller's list, so edits made here are seen by the caller
     * too.
     */
    private ArrayList<String> mPhotos = new ArrayList<String>();
    private LayoutInflater mInflater;
    /**
     * -1 means no item is hidden.
     */
    private int mHidePosition = -1;
    private OnPictureDeleteListener mDeleteListener;
    private ImageLoaderUtil.ImageHandleDisplayListener mListener;
    private int mMaxSize;
    private AddPictureView.OnAddPictureViewClickListener mImageViewListener;

    public DragAdapter(Context context, OnPictureDeleteListener listener, ArrayList<String> photos, int maxSize) {
        this.mContext = context;
        this.mPhotos = photos;
        this.mDeleteListener = listener;
        mInflater = LayoutInflater.from(context);
        this.mMaxSize = maxSize;
        mListener = new ImageLoaderUtil.ImageHandleDisplayListener(8);
    }

    @Override
    public int getCount() {
        // One slot beyond the photos is the add tile; e.g. 2 photos give 3 items, with the tile at
        // position 2.
        return mPhotos.size() + 1;
    }

    public void setMaxSize(int size) {
        mMaxSize = size;
    }

    public void setImageViewListener(AddPictureView.OnAddPictureViewClickListener lis) {
        mImageViewListener = lis;
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView;
        // The add tile's picture depends on how many photos exist: a cover placeholder with none,
        // a detail placeholder with one, and a plain add button after that.
        if (position == mPhotos.size()) {
            mView = mInflater.inflate(R.layout.goods_add_image_view, null);
            ImageView addImageView = (ImageView) mView.findViewById(R.id.add_image_view);
            if (position == 0) {
                addImageView.setImageResource(R.drawable.bg_release_cover_plan);
            } else if (position == 1) {
                addImageView.setImageResource(R.drawable.bg_release_detaile_image);
            } else {
                addImageView.setImageResource(R.drawable.btn_add_images);
            }
            addImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageViewListener != null) {
                        mImageViewListener.onClick();
                    }
                }
            });
            // The tile is hidden only when the count equals the maximum; e.g. with a maximum of 10
            // the tenth photo hides it.
            if (mPhotos.size() == mMaxSize) {
                addImageView.setVisibility(View.GONE);
            }
        } else {
            mView = mInflater.inflate(R.layout.item_quick_release_select_photo, null);
            ImageView image = (ImageView) mView.findViewById(R.id.quick_release_upload_img);
            ImageView delImageView = (ImageView) mView.findViewById(R.id.quick_release_delete_imageview);
            TextView topTextView = (TextView) mView.findViewById(R.id.main_textview);
            // Labels follow position, so after a reorder whichever photo sits at 0 becomes the
            // cover.
            if (position == 0) {
                topTextView.setVisibility(View.VISIBLE);
                topTextView.setText("封面图");
            } else if (position == 1) {
                topTextView.setVisibility(View.VISIBLE);
                topTextView.setText("细节图");
            } else {
                topTextView.setVisibility(View.GONE);
            }
            String path = mPhotos.get(position);
            // Paths starting with http are loaded as URLs; anything else is loaded as a local
            // file.
            if (path.startsWith("http")) {
                ImageUtils.loadImageWithGlide(mContext, image, path);
            } else {
                ImageUtils.loadImageWithGlide(mContext, image, new File(path));
            }
            // The item being dragged keeps its place in the layout but is drawn invisible.
            if (position == mHidePosition) {
                mView.setVisibility(View.INVISIBLE);
            }
            // The delete tap reports the position this view was built for.
            final int pos = position;
            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteListener != null) {
                        mDeleteListener.onDelete(pos);
                    }
                }
            });
        }
        return mView;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Positions outside the photos, including the add tile at index size, are ignored.
        if (oldPosition < 0 || newPosition < 0 || oldPosition >= mPhotos.size() || newPosition >= mPhotos.size()) {
            return;
        }
        // Adjacent swaps shift the items in between by one; e.g. [A,B,C] moved from 0 to 2 becomes
        // [B,A,C] and then [B,C,A]. This method does not call notifyDataSetChanged.
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(mPhotos, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(mPhotos, i, i - 1);
            }
        }
    }

    @Override
    public void setHideItem(int hidePosition) {
        // Pass -1 to show every item again; notifyDataSetChanged redraws so the hidden slot
        // updates.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int removePosition) {
        // Removes from the shared list, so AddPictureView sees the shorter list too; the position
        // must index a photo, not the add tile.
        mPhotos.remove(removePosition);
        notifyDataSetChanged();
    }

    public interface OnPictureDeleteListener {
        public void onDelete(int positon);
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList<String> getPhotos() {
        return mPhotos;
    }
}
