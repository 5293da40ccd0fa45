/*
 * Reports which RecyclerView item positions have become completely visible, once for each time
 * they come on screen, through a ViewExposureCallback. The constructor registers a scroll listener
 * that runs getVisibleViews when scrolling stops and also on the first scroll event; callers may
 * also call getVisibleViews directly. Each pass reads two ranges from the layout manager: the
 * partly visible positions and the completely visible ones. It then drops remembered positions
 * that have left the partly visible range and reports completely visible positions it has not seen
 * yet. The exposureList field carries this memory from one pass to the next.
 */
package com.sydato.app.lib.utils;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 自定义 RecyclerView 的曝光
 */
public class RecyclerViewExposureUtils {

    /**
     * getVisibleViews reads this field. The listener goes on the view passed to recordViewShow,
     * and the constructor passes this same view.
     */
    protected RecyclerView mRecyclerView;
    /**
     * Set to false after the first onScrolled event, so that event triggers an exposure pass at
     * most once per instance.
     */
    private boolean isFirstVisible = true;

    private ViewExposureCallback mCallback;
    /**
     * 是否在第一次滚动时就上报可见项
     */
    private boolean isFirstExposure = true;
    /**
     * Positions already reported that are still at least partly on screen; a pass uses them to
     * skip repeats.
     */
    private ArrayList<Integer> exposureList = new ArrayList<>();

    /**
     * The listener is registered here, so the view must be VISIBLE at construction time or no
     * listener is ever added.
     */
    public RecyclerViewExposureUtils(RecyclerView mRecyclerView, ViewExposureCallback callback) {
        this.mRecyclerView = mRecyclerView;
        this.mCallback = callback;
        recordViewShow(mRecyclerView, callback);
    }

    /**
     * Hook for subclasses. Returning false keeps a position from being reported or remembered, so
     * the next pass checks it again.
     */
    protected boolean checkIegal(int position) {
        return true;
    }

    /**
     * Takes effect only if set before the first onScrolled event.
     */
    public void setFirstExposure(boolean firstExposure) {
        isFirstExposure = firstExposure;
    }

    /**
     * Each call adds one more listener. Calling it in addition to the constructor doubles the
     * exposure passes and the callbacks.
     */
    public void recordViewShow(RecyclerView recyclerView, final ViewExposureCallback callback) {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Exposure is computed only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getVisibleViews(false);
                    callback.onScrollStateChanged();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Lets items already on screen be reported without waiting for the list to settle
                // after the first scroll.
                if (isFirstVisible && isFirstExposure) {
                    // 第一次显示都的可见曝光
                    getVisibleViews(false);
                    isFirstVisible = false;
                }
                callback.onScrolled(dx, dy);
            }
        });

    }

    /**
     * With isFilter true, the memory is cleared first, so every completely visible position is
     * reported again.
     */
    public void getVisibleViews(boolean isFilter) {
        if (mRecyclerView == null) return;

        // 如果是重新过滤，清除过滤数据
        if (isFilter) cleanExposureData();

        try {
            int[] arrVisible = new int[2]; //通过下方判断获取基础的数据
            int[] arrAll = new int[2]; //当前view的所有item
            // Any other layout manager leaves both ranges at 0..0.
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                arrVisible = findVisibleRangeLinear((LinearLayoutManager) layoutManager);
                arrAll = findAllRangeLinear((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof GridLayoutManager) {
                arrVisible = findVisibleRangeGrid((GridLayoutManager) layoutManager);
                arrAll = findAllRangeGrid((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                arrVisible = findVisibleRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
                arrAll = findAllRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
            }
            Log.d("全显示可见范围：", arrVisible[0] + "----" + arrVisible[1]);
            Log.d("可见范围：", arrAll[0] + "----" + arrAll[1]);
            if (arrVisible.length < 2 || arrAll.length < 2) {
                return;
            }
            // 清除滚出可视范围内的数据
            exposureListRemove(arrAll[0], arrAll[1]);
            // Only the positions newly reported in this pass.
            ArrayList<Integer> exposurePosList = new ArrayList<>();
            // Every completely visible position in this pass, whether or not it was reported.
            ArrayList<Integer> cacheVisible = new ArrayList<>();
            for (int i = arrAll[0]; i <= arrAll[1]; i++) {
                // Keeps only the completely visible positions. For example, partly visible 3..9
                // and completely visible 4..8 give positions 4 to 8. If no item is completely
                // visible, both bounds are -1, every i is skipped, and both lists stay empty.
                if (i < arrVisible[0] || i > arrVisible[1]) continue;
                cacheVisible.add(i);
                // Linear search of exposureList; each stored Integer is unboxed and compared with
                // i.
                boolean fakerExposure = false;
                if (exposureList.size() > 0) {
                    for (int j = 0; j < exposureList.size(); j++) {
                        // 如果已曝光，跳过
                        if (exposureList.get(j) == i) {
                            fakerExposure = true;
                            break;
                        }
                    }
                }

                if (!fakerExposure && checkIegal(i)) {
                    // 回调单点上报
                    mCallback.exposurePosition(i);
                    exposurePosList.add(i);
                    exposureList.add(i);
                }
            }
            // 回调批量上报
            mCallback.exposurePosList(exposurePosList);
            // 回调允许缓存数据 ，如果需要缓存可见项的所有信息
            mCallback.exposurePosListNoCache(cacheVisible);
        } catch (Exception e) {
            // An exception from the layout manager or from a callback ends the pass after the
            // stack trace is printed, so later callbacks for this pass do not run.
            e.printStackTrace();
        }


    }

    /**
     * 清空已曝光数据
     * 上报之后可调用重新加载
     */
    public void cleanExposureData() {
        if (exposureList != null) exposureList.clear();
    }

    /**
     * 移除滚出屏幕的view数据
     */
    private void exposureListRemove(int start, int end) {
        // 移除滚出屏幕的曝光数据
        Iterator<Integer> iterator = exposureList.iterator();
        // Keeps only entries within start..end. For example, remembered {2,5,7} with range 4..9
        // keeps {5,7}, so position 2 is reported again if it later becomes completely visible.
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            if (next >= start && next <= end) continue;
            iterator.remove();
        }
    }

    /**
     * Range of partly visible positions; both values are -1 when nothing is laid out.
     */
    private int[] findAllRangeLinear(LinearLayoutManager linearLayoutManager) {
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItem, lastVisibleItem};
    }

    /**
     * Range of completely visible positions; both values are -1 when no item fits fully.
     */
    private int[] findVisibleRangeLinear(LinearLayoutManager linearLayoutManager) {
        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        return new int[]{firstVisibleItem, lastVisibleItem};
    }

    private int[] findAllRangeGrid(GridLayoutManager gridLayoutManager) {
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItem, lastVisibleItem};
    }

    private int[] findVisibleRangeGrid(GridLayoutManager gridLayoutManager) {
        int firstVisibleItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        return new int[]{firstVisibleItem, lastVisibleItem};
    }

    /**
     * The per-span arrays end up holding each span's first and last completely visible positions,
     * which findRange then merges.
     */
    private int[] findVisibleRangeStaggeredGrid(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        int[] firstItems = new int[staggeredGridLayoutManager.getSpanCount()];
        int[] lastItems = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItems);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastItems);
        staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstItems);
        staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastItems);
        return findRange(firstItems, lastItems);
    }

    /**
     * Same merge as above, but over each span's partly visible positions.
     */
    private int[] findAllRangeStaggeredGrid(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        int[] firstItems = new int[staggeredGridLayoutManager.getSpanCount()];
        int[] lastItems = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItems);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastItems);
        return findRange(firstItems, lastItems);
    }

    /**
     * Takes the smallest first position and the largest last position across spans. Spans [4,3]
     * and [9,10] give 3..10. A span with no first position (-1) is skipped.
     */
    private int[] findRange(int[] firstVisibleItemPositions, int[] lastVisibleItemPositions) {
        int start = firstVisibleItemPositions[0];
        for (int i = 1; i < firstVisibleItemPositions.length; i++) {
            if (firstVisibleItemPositions[i] != RecyclerView.NO_POSITION
                    && (start == RecyclerView.NO_POSITION || start > firstVisibleItemPositions[i])) {
                start = firstVisibleItemPositions[i];
            }
        }

        // No -1 check is needed here, because -1 never exceeds a real position.
        int end = lastVisibleItemPositions[0];
        for (int i = 1; i < lastVisibleItemPositions.length; i++) {
            if (end < lastVisibleItemPositions[i]) {
                end = lastVisibleItemPositions[i];
            }
        }

        return new int[]{start, end};

    }

    /**
     * On each completed pass, exposurePosition fires for each new position in ascending order,
     * then exposurePosList receives the batch, then exposurePosListNoCache receives all completely
     * visible positions. The two list callbacks fire even when the lists are empty.
     */
    public interface ViewExposureCallback {

        /**
         * 上报曝光信息
         *
         * @param position 当前需要上报的position
         */
        void exposurePosition(int position);

        /**
         * 上报曝光信息
         *
         * @param exposurePos 当前需要上报的Position集合
         */
        void exposurePosList(ArrayList<Integer> exposurePos);

        /**
         * 当前可见数据仅仅用作缓存数据以做它用
         * @param exposurePos 当前完全可见的Position集合
         */
        default void exposurePosListNoCache(ArrayList<Integer> exposurePos){}

        /**
         * Called on every scroll event, after the first-time exposure pass if one runs.
         */
        default void onScrolled(int dx, int dy) {
        }

        /**
         * Called only when the idle state is reached, after that state's exposure pass.
         */
        default void onScrollStateChanged() {
        }

    }

}
