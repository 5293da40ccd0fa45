/*
 * Renders a home-page cube block in one of two ways, chosen by item count: a fixed cell layout for
 * exactly three items, or a two-column grid for any other count. init inflates both and routes
 * clicks from each to the single OnHomeCubeCellClickListener. setData decides which one is visible
 * and hands it the data. The listener is read at click time, so it can be set before or after
 * setData.
 */
package com.galvito.pilaipiwang.ui.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.model.main.HomeCubeBean;
import com.galvito.pilaipiwang.ui.view.recyclerViewDivider.ItemGridDecoration;
import com.sydato.app.biz.home.R;
import com.sydato.app.biz.home.module.classify.adapter.HomeCubeAdapter;
import com.sydato.app.lib.uikit.layout.PUIFrameLayout;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.List;

public class MainHomeCubeLayout extends PUIFrameLayout{
    private MainHomeCubeCellLayout mCubeCellLayout;
    private OnHomeCubeCellClickListener mCubeCellClickListener;
    private View mListViewContainer;
    private HomeCubeAdapter mAdapter;


    public MainHomeCubeLayout(Context context) {
        super(context);
        init(context);
    }

    public MainHomeCubeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainHomeCubeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated content is added to this layout and rootView is
        // this frame itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_main_home_cube_two, this, true);
        mCubeCellLayout = (MainHomeCubeCellLayout) rootView.findViewById(R.id.cube_cell_layout);
        mCubeCellLayout.setOnViewClickListener(new MainHomeCubeCellLayout.OnViewClickListener() {
            @Override
            public void onViewClick(int position, HomeCubeBean.HomeCubeItem item) {
                if (mCubeCellClickListener != null) {
                    mCubeCellClickListener.onClick(position, item);
                }
            }
        });


        mListViewContainer=rootView.findViewById(R.id.ll_list_cube_container);
        RecyclerView recyclerView=rootView.findViewById(R.id.rv_cube);

        // Two columns, with 4 dp of spacing converted to pixels for the decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mAdapter=new HomeCubeAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new ItemGridDecoration(context, DeviceUtil.dipToPx(context,4)));

        // Only clicks on child views inside grid items arrive here; position indexes the adapter's
        // current data.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeCubeBean.HomeCubeItem item = (HomeCubeBean.HomeCubeItem) adapter.getData().get(position);
            if (mCubeCellClickListener != null) {
                mCubeCellClickListener.onClick(position, item);
            }
        });


    }

    public void setData(HomeCubeBean homeCubeBean) {
        List<HomeCubeBean.HomeCubeItem> list=homeCubeBean.getList();
        // Exactly three items use the cell layout; 0, 1, 2, 4 or more go to the grid, so an empty
        // list shows an empty grid. A null list from getList throws here.
        if(list.size()==3){
            mListViewContainer.setVisibility(GONE);
            mCubeCellLayout.setVisibility(VISIBLE);
            mCubeCellLayout.setData(homeCubeBean);
        }else {
            mListViewContainer.setVisibility(VISIBLE);
            mCubeCellLayout.setVisibility(GONE);
            mAdapter.setNewData(list);

        }

    }

    public void setOnHomeCubeCellClickListener(OnHomeCubeCellClickListener listener) {
        mCubeCellClickListener = listener;
    }


    /**
     * Receives the position within the shown block and its item, from either display mode.
     */
    public interface OnHomeCubeCellClickListener {
        void onClick(int index, HomeCubeBean.HomeCubeItem data);
    }
}
