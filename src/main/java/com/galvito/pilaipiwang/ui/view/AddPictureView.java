/*
 * Shows a picture picker with two areas: an add area that is visible while there are no photos,
 * and a draggable grid of the chosen photos once there are some. The constructor hands one
 * ArrayList of paths to the DragAdapter, so changes made here and by the adapter's removeItem or
 * reorderItems land in the same list. Callers fill the list with setImageList or addImageList,
 * then call showImageViews to switch areas and refresh the grid. Taps on the add area go to the
 * front listener, taps on the grid's add tile go to the image-view listener, and deletes come back
 * through onDelete.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.draggridview.DragAdapter;
import com.galvito.pilaipiwang.ui.view.draggridview.DragGridView;

import java.util.ArrayList;

public class AddPictureView extends LinearLayout implements View.OnClickListener, DragAdapter.OnPictureDeleteListener {
    private DragGridView mDragGridView;
    private RelativeLayout mLayoutAddPic;
    private OnAddPictureViewClickListener mFrontListener;
    private DragAdapter mAdapter;
    private ArrayList<String> mPhotos = new ArrayList<String>();
    /**
     * Passed to the adapter, which hides its add tile when the photo count equals this; setMaxSize
     * updates both copies.
     */
    private int mMaxSize = 10;//最多可添加的图片数量

    public AddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View ll;
        // Inflated without a parent, then attached with addView below at full width and content
        // height.
        ll = inflate(context, R.layout.view_add_picture, null);
        mLayoutAddPic = (RelativeLayout) ll.findViewById(R.id.quick_release_add_pic_layout);
        mDragGridView = (DragGridView) ll.findViewById(R.id.dragGridView);
        // mPhotos is passed by reference, so this view and the adapter share one list.
        mAdapter = new DragAdapter(getContext(), this, mPhotos, mMaxSize);
        mLayoutAddPic.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDragGridView.setAdapter(mAdapter);
        addView(ll, params);


    }

    public void hideFirstImage() {
    }

    /**
     * 获取指定item view的手机屏幕坐标rect
     */
    public Rect getItemViewRect(int index) {
        // Returns null when index is not below the grid's current child count; the rect is filled
        // in screen coordinates by getGlobalVisibleRect.
        Rect rect = null;
        if (mDragGridView.getChildCount() > index) {
            View descendant = mDragGridView.getChildAt(index);
            rect = new Rect();
            descendant.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    public void setMaxSize(int size) {
        mMaxSize = size;
        mAdapter.setMaxSize(size);
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    /**
     * 显示Item图片
     */
    public void showImageViews() {
        // With no photos the grid is hidden and the add area made visible by
        // hideContainerPicLayoutView; otherwise the grid shows and the add area is hidden.
        if (mAdapter == null || mAdapter.getPhotos().isEmpty()) {
            mDragGridView.setVisibility(GONE);
            hideContainerPicLayoutView();
        } else {
            mDragGridView.setVisibility(VISIBLE);
            hideAddPicLayoutView();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏添加图片区域信息
     */
    public void hideAddPicLayoutView() {
        mLayoutAddPic.setVisibility(GONE);
    }

    /**
     * 显示添加图片区域
     */
    public void hideContainerPicLayoutView() {
        mLayoutAddPic.setVisibility(VISIBLE);
    }

    public static  interface OnDeleteImageListListener {
        public void onDelete(String filePath, int position);

        public void onDeleteComplete();
    }

    private OnDeleteImageListListener mOnDeleteImageListListener;

    public void setOnDeleteImageListener(OnDeleteImageListListener listener) {
        mOnDeleteImageListListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no front listener set, a tap on the add area throws, so
            // setFrontViewClickListener must be called before the view can be tapped.
            case R.id.quick_release_add_pic_layout:
                if (mFrontListener != null) {
                    mFrontListener.onClick();
                } else {
                    throw new RuntimeException("FrontView OnAddPictureViewClickListener is null");
                }
                break;
        }
    }

    /**
     * 添加图片区域点击事件监听
     */
    public void setFrontViewClickListener(OnAddPictureViewClickListener listener) {
        mFrontListener = listener;
    }

    /**
     * Goes to the adapter, which calls it when the add tile at the end of the grid is tapped.
     */
    public void setImageViewClickListener(OnAddPictureViewClickListener listener) {
        mAdapter.setImageViewListener(listener);
    }

    public interface OnAddPictureViewClickListener {
        public void onClick();
    }

    @Override
    public void onDelete(int positon) {
        // The listener gets the path before removeItemAnimation runs, while the position still
        // indexes it in the shared list.
        if (mOnDeleteImageListListener != null) {
            mOnDeleteImageListListener.onDelete(mPhotos.get(positon), positon);
        }
        mDragGridView.removeItemAnimation(positon);
        // If the shared list is empty after the removal step, the grid is hidden and the add area
        // shown, and only then is onDeleteComplete sent.
        if (mAdapter != null && mAdapter.getPhotos().isEmpty()) {
            mDragGridView.setVisibility(GONE);
            hideContainerPicLayoutView();
        }
        if (mOnDeleteImageListListener != null) {
            mOnDeleteImageListListener.onDeleteComplete();
        }
    }

    public int getImageCount() {
        // The adapter count includes the trailing add tile, so this is one more than the number of
        // photos; e.g. 3 photos give 4.
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public ArrayList<String> getPhotos() {
        return mAdapter.getPhotos();
    }

    public void addImageList(ArrayList<String> addList) {
        // Appends without notifying the adapter, so showImageViews is needed to redraw; a null
        // list is ignored.
        if (addList != null) {
            for (String add : addList) {
                mPhotos.add(add);
            }
        }
    }
    public void setImageList(ArrayList<String> images){
        // Replaces the contents in place so the adapter keeps the same list; images must not be
        // null, and nothing redraws until showImageViews.
        mPhotos.clear();
        mPhotos.addAll(images);
    }

    public void removeImageList(ArrayList<String> removeList) {
        if (removeList != null && !mPhotos.isEmpty()) {
            // Each photo is compared with every path to remove. On a match the index steps back,
            // so the outer increment revisits the slot the next photo shifted into; the inner loop
            // keeps comparing against mPhotos.get(i) and stops once i drops below zero after the
            // first element is removed.
            for (int i = 0; i < mPhotos.size(); i++) {
                for (String path : removeList) {
                    String photoPath = mPhotos.get(i);
                    if (path.equals(photoPath)) {
                        mPhotos.remove(i--);
                    }
                    if (i < 0) break;
                }
            }
        }
    }

}
