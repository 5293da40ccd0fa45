/*
 * Shows a factory's workshop data as a vertical list of groups. Each group has an optional title
 * row, a two-column grid of machine name/value details, and either one large photo or a horizontal
 * photo strip. The fragment keeps the latest FactoryMachineInfoBean and rebuilds the whole list
 * from it, so updateMachineInfoData works whether it is called before or after initView.
 * bindMachineInfoData turns the bean into MachineGroupWrapModel rows, and the outer adapter binds
 * each row into nested grid and photo adapters. Tapping a photo opens PhotoPreviewActivity at that
 * photo's index.
 */
package com.sydato.module.factory.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.R
import com.sydato.module.factory.home.model.FactoryMachineInfoBean
import com.sydato.module.factory.home.model.MachineGroupWrapModel
import com.sydato.module.factory.home.model.MachineInfoListBean
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.ArrayList

class FactoryWorkshopFragment : PPBaseFragment() {

    @BindView(R.id.rv_content)
    lateinit var mRvContent: RecyclerView

    /**
     * Latest data received. It is kept here so that initView can bind it when it arrived before
     * the view existed.
     */
    private var mMachineInfoData: FactoryMachineInfoBean? = null
    private val mMachineInfAdapter: MachineInfAdapter = MachineInfAdapter()

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.fragment_factory_workshop_layout
    }

    override fun initView(rootView: View) {
        mRvContent.layoutManager = LinearLayoutManager(context)
        mRvContent.adapter = mMachineInfAdapter
        // Binds any data that was stored by updateMachineInfoData before the RecyclerView was
        // injected.
        bindMachineInfoData()
    }

    fun updateMachineInfoData(machineInfoData: FactoryMachineInfoBean?) {
        this.mMachineInfoData = machineInfoData
        // Before initView the lateinit RecyclerView is unset and touching it would throw, so the
        // data is only stored here and bound later from initView.
        if (::mRvContent.isInitialized) {
            bindMachineInfoData()
        }
    }

    private fun bindMachineInfoData() {
        // With null data the method returns early and the adapter keeps whatever rows it already
        // shows.
        val machineInfoData = mMachineInfoData ?: return
        val mDataList = ArrayList<MachineGroupWrapModel>()
        var itemData: MachineGroupWrapModel? = null
        //添加产品流水线
        val flowLineUrlList = machineInfoData.flowLineUrl
        // The production-line row is added only when its URL list is non-empty. Its subtitle
        // appends a unit to flowLineCount; for example, a count of 3 gives "3条".
        if (!flowLineUrlList.isNullOrEmpty()) {
            itemData = MachineGroupWrapModel("生产流水线",
                    String.format("%s条", machineInfoData.flowLineCount),
                    flowLineUrlList)
            mDataList.add(itemData)
        }
        //添加加工机组
        val machineGroupList = machineInfoData.machineGroup
        if (!machineGroupList.isNullOrEmpty()) {
            for (i in 0 until machineGroupList.size) {
                val machineImgUrlList = machineGroupList[i].machineImgUrlList
                val machineInfoList = machineGroupList[i].machineInfoList
                // Only the first machine group carries the section title and the total
                // machineCount. Later groups get a null title and subtitle, which the adapter
                // draws without a header and with a top divider. So three groups render as one
                // titled block followed by two divider-separated blocks.
                if (i == 0) {
                    itemData = MachineGroupWrapModel("加工设备",
                            String.format("%s台", machineInfoData.machineCount),
                            machineImgUrlList,
                            machineInfoList)
                } else {
                    itemData = MachineGroupWrapModel(null,
                            null,
                            machineImgUrlList,
                            machineInfoList)
                }
                mDataList.add(itemData)
            }
        }
        //绑定数据
        mMachineInfAdapter.setNewData(mDataList)
    }

    /**
     * Binds one MachineGroupWrapModel per row: header or divider, a detail grid, and a photo area.
     */
    private class MachineInfAdapter : BaseQuickAdapter<MachineGroupWrapModel, BaseViewHolder>(com.galvito.pilaipiwang.R.layout.item_factory_info_workshop, null) {
        override fun convert(helper: BaseViewHolder, item: MachineGroupWrapModel) {
            val title = item.title
            val subTitle = item.subTitle
            // setGone(id, false) hides a view and setGone(id, true) shows it, so a headerless row
            // shows only the divider.
            if (title.isNullOrBlank() && subTitle.isNullOrBlank()) {
                helper.setGone(com.galvito.pilaipiwang.R.id.ll_title_container, false)
                helper.setGone(com.galvito.pilaipiwang.R.id.view_top_divider, true)
            } else {
                helper.setGone(com.galvito.pilaipiwang.R.id.view_top_divider, false)
                helper.setGone(com.galvito.pilaipiwang.R.id.ll_title_container, true)
                val mTvTitle = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title)
                mTvTitle.text = title ?: ""
                val mTvSubTitle = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_subtitle)
                mTvSubTitle.text = subTitle ?: ""
            }
            val mRvMachineInfo = helper.getView<RecyclerView>(com.galvito.pilaipiwang.R.id.rv_machine_info)
            // Nested adapters are created once per view holder. Recycled rows reuse them and only
            // swap the data.
            if (mRvMachineInfo.adapter == null) {
                mRvMachineInfo.layoutManager = GridLayoutManager(mContext, 2)
                mRvMachineInfo.adapter = MachineInfoAdapter()
            }
            (mRvMachineInfo.adapter as MachineInfoAdapter).setNewData(item.machineInfoList)
            // Both photo areas are hidden first so that a recycled row does not keep the previous
            // row's visibility. Then at most one of them is shown again.
            helper.setGone(com.galvito.pilaipiwang.R.id.fl_single_photo, false)
            helper.setGone(com.galvito.pilaipiwang.R.id.rv_photo, false)
            val machineImgList = item.machineImgList
            // Exactly one image uses the large single-photo view, and a tap on it opens the
            // preview at index 0.
            if (machineImgList != null && machineImgList.size == 1) {
                helper.setGone(com.galvito.pilaipiwang.R.id.fl_single_photo, true)
                val singlePhotoImg = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_single_photo)
                ImageUtils.loadImageWithGlide(mContext,
                        singlePhotoImg,
                        item.machineImgList[0])
                singlePhotoImg.setOnClickListener { view ->
                    checkPhotoDetail(item.machineImgList, 0)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            } else {
                // The strip is shown only when there are images. For a null or empty list it stays
                // hidden, but its adapter still receives that list.
                if (!machineImgList.isNullOrEmpty()) {
                    helper.setGone(com.galvito.pilaipiwang.R.id.rv_photo, true)
                }
                val mRvPhotoList = helper.getView<RecyclerView>(com.galvito.pilaipiwang.R.id.rv_photo)
                if (mRvPhotoList.adapter == null) {
                    mRvPhotoList.adapter = PhotoAdapter()
                    mRvPhotoList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                }
                val photoAdapter = mRvPhotoList.adapter as PhotoAdapter
                photoAdapter.setNewData(item.machineImgList)
                // The listener is reset on every bind. It reads the adapter's current data, so a
                // tap on a recycled row previews that row's images.
                @Suppress("UNCHECKED_CAST")
                photoAdapter.setOnItemClickListener { adapter, _, position -> checkPhotoDetail(adapter.data as List<String>, position) }
            }
        }

        /**
         * Wraps each URL in a PhotoModel and passes them with the start index under the "photos"
         * and "position" extras. An out-of-range index falls back to 0; for example, position 5
         * with 3 images opens the first image.
         */
        private fun checkPhotoDetail(imgList: List<String>, position: Int) {
            var position = position
            if (position < 0 || position >= imgList.size) {
                position = 0
            }
            val photos = ArrayList<PhotoModel>()
            val intent = Intent(mContext, PhotoPreviewActivity::class.java)
            val bundle = Bundle()
            for (i in imgList.indices) {
                val photoModel = PhotoModel()
                photoModel.originalPath = imgList[i]
                photos.add(photoModel)
            }
            bundle.putInt("position", position)
            bundle.putSerializable("photos", photos)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }

    /**
     * Each cell shows the detail name followed by a full-width colon and its value. A null name or
     * value is shown as empty text.
     */
    private class MachineInfoAdapter : BaseQuickAdapter<MachineInfoListBean, BaseViewHolder>(com.galvito.pilaipiwang.R.layout.item_factory_info_workshop_info_value_cell, null) {
        override fun convert(helper: BaseViewHolder, item: MachineInfoListBean) {
            val mTvTitle = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title)
            val mTvValue = helper.getView<TextView>(R.id.tv_value)
            mTvTitle.text = (item.name ?: "") + "："
            mTvValue.text = item.value ?: ""
        }
    }

    /**
     * Each cell loads one image URL from the list into its ImageView through ImageUtils.
     */
    private class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(com.galvito.pilaipiwang.R.layout.item_factory_info_workshop_photo_cell, null) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            val mIvAvatar = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_avatar)
            ImageUtils.loadImageWithGlide(mContext, mIvAvatar, item)
        }
    }
}
