/*
 * Shows a paged list of factories for the home page's factory search, with their logos, tags,
 * product images and live badges. Callers set the filters through refreshData and the category
 * names through setCateName. Both store them on the presenter, which answers through
 * onShowListData with either a fresh first page (replace) or the next page. Scrolling to the end
 * calls the presenter's loadData. Taps open the factory's detail screen, and rows that come into
 * view are reported through HomeLiveExposureUtils, using the category names stored on the
 * presenter as the source.
 */
package com.sydato.module.home.ui

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.flowlayout.SingleLineFlowLayout
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.biz.home.utils.HomeLiveExposureUtils
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.module.factory.home.ui.FactoryDetailsActivity
import com.sydato.module.factory.management.model.FactorySearchModel
import com.sydato.module.home.contract.HomeFactoryListContract

/**
 * des：首页 - 找工厂Fragment
 */
class HomeFactoryListFragment : PPBaseMvpFragment<HomeFactoryListContract.Presenter>(), HomeFactoryListContract.IView {

    /**
     * Switches between loading, empty and content states; it is assigned in initView, so
     * refreshData and onShowListData must not run before the view is built.
     */
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: FactoryAdapter

    /**
     * Created at the end of initView; onUpdateListExp calls it with a safe call, so an exposure
     * request before then does nothing.
     */
    private var mRvExposureUtils: RecyclerViewExposureUtils? = null

    override fun attachPresenter(): HomeFactoryListContract.Presenter {
        return HomeFactoryListContract.Presenter(this)
    }

    /**
     * Skips the first resume, because the first page's exposure is reported by onShowListData
     * after it lays out; each later resume reports the rows that are on screen again.
     */
    private var mHasResume = false
    override fun onResume() {
        super.onResume()
        if (mHasResume) {
            onUpdateListExp()
        }
        mHasResume = true
    }

    override fun initView(rootView: View) {

        mMultiStatusLayout = rootView.findViewById(R.id.multistatuslayout)
        mContentRv = rootView.findViewById(com.sydato.app.lib.R.id.recyclerview)

        mAdapter = FactoryAdapter()
        mAdapter.setEnableLoadMore(true)

        mContentRv.layoutManager = LinearLayoutManager(context)
        mContentRv.adapter = mAdapter

        //设置加载更多
        mAdapter.setOnLoadMoreListener({
            mPresenter.loadData()
        }, mContentRv)

        //item 点击
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as FactorySearchModel
            // Rows without a factory id can't be opened and are not tracked.
            if (item.factoryId?.isNotBlank() == true) {
                startActivity(FactoryDetailsActivity.getIntent(activity, item.factoryId!!))

                //埋点
                var source = mPresenter.mTopCategoryName
                val pushSource = if ("推荐工厂" == source) "推荐" else source
                PPSensorSource.getInstance().push("找工厂-$pushSource")
                SensorsDataUtil.trackModuleClick("找工厂-工厂列表")
                if (mPresenter.mSubCategoryName.isNotEmpty()) {
                    source = String.format("%s-%s", source, mPresenter.mSubCategoryName)
                }
                SensorsDataUtil.trackFactoryListClk(item.factoryId, item.factoryName, position + 1, source)
            }
        }

        //item曝光
        mRvExposureUtils = HomeLiveExposureUtils(mContentRv, object : RecyclerViewExposureUtils.ViewExposureCallback {
            // The bounds check skips positions outside the data range, such as the load-more
            // footer, so only factory rows are reported.
            override fun exposurePosition(pos: Int) {
                val index = pos - mAdapter.headerLayoutCount
                if (index >= 0 && index < mAdapter.data.size) {
                    val data = mAdapter.data[pos] as FactorySearchModel
                    // Builds the source the same way as the click handler, "top" or "top-sub", so
                    // exposure and click events match.
                    var source = mPresenter.mTopCategoryName
                    if (mPresenter.mSubCategoryName.isNotEmpty()) {
                        source = String.format("%s-%s", source, mPresenter.mSubCategoryName)
                    }
                    SensorsDataUtil.trackFactoryListExp(data.factoryId, data.factoryName, pos + 1, source)
                }
            }

            // Only single-position exposure is tracked; batch callbacks are ignored.
            override fun exposurePosList(exposureList: java.util.ArrayList<Int>?) {}
        })

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home_factory_list_layout
    }

    /**
     * 刷新数据
     */
    fun refreshData(showLoadStatus: Boolean,
                    topCateId: String?, //一级分类 ID
                    subCateId: String?, //二级分类 ID
                    provinceId: String?,
                    cityId: String?,
                    factoryTypeId: String?, //工厂类型 ID
                    factoryAcreageId: String?, //工厂面积 ID
                    employeeNum: String?, //员工人数
                    processMethod: String?, //加工方式
                    foundryModel: String?,
    ) {
        // Nulls become empty strings, so the presenter always sees a non-null filter where ""
        // means that filter isn't set.
        mPresenter.mTopCategoryId = topCateId ?: ""
        mPresenter.mSubCategoryId = subCateId ?: ""
        mPresenter.mProvinceId = provinceId ?: ""
        mPresenter.mCityId = cityId ?: ""
        mPresenter.mFactoryTypeId = factoryTypeId ?: ""
        mPresenter.mFactoryAcreageId = factoryAcreageId ?: ""
        mPresenter.mEmployeeNum = employeeNum ?: ""
        mPresenter.mProcessMethod = processMethod ?: ""
        mPresenter.mFoundryModel = foundryModel ?: ""

        // With showLoadStatus false the current list stays on screen until the new page arrives.
        if (showLoadStatus) mMultiStatusLayout.showLoadingLayout()
        mPresenter.refreshData()
    }

    /**
     * 设置分类名，埋点用
     */
    fun setCateName(topCateName: String?, subCateName: String?) {
        // These names are only read for analytics sources; if they are not set first, the click
        // and exposure sources stay as they were.
        mPresenter.mTopCategoryName = topCateName ?: ""
        mPresenter.mSubCategoryName = subCateName ?: ""
    }


    override fun onShowListData(replace: Boolean, list: List<FactorySearchModel>?) {
        // The replace flag marks a fresh first page, which swaps out the whole list; otherwise the
        // page is appended.
        if (replace) {
            mAdapter.setNewData(list)
            // An empty first page shows the empty state and calls loadMoreEnd so scrolling does
            // not ask for more pages.
            if (list == null || list.isEmpty()) {
                mMultiStatusLayout.showEmptyLayout()
                mAdapter.loadMoreEnd()
            } else {
                mContentRv.scrollToPosition(0)
                mMultiStatusLayout.showContentLayout()
                // Posted so the exposure check runs after the RecyclerView has laid out the new
                // rows; run at once it would see the old views.
                mContentRv.post { onUpdateListExp() }
            }
        } else {
            // An empty later page means there is no more data, so loading stops; a non-empty page
            // is appended and the load-more footer is reset.
            if (list == null || list.isEmpty()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.addData(list)
                mAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * 更新曝光
     */
    fun onUpdateListExp() {
        // Exposure is only reported while the fragment is visible to the user, so hidden tabs
        // don't log rows.
        if (isVisibleToUser()) {
            mRvExposureUtils?.getVisibleViews(true)
        }
    }

    /**
     * Rows are bound from item_home_factory_layout and the adapter starts with no data; pages are
     * filled in through setNewData and addData.
     */
    class FactoryAdapter : BaseQuickAdapter<FactorySearchModel, BaseViewHolder>(R.layout.item_home_factory_layout, null) {

        override fun convert(helper: BaseViewHolder, item: FactorySearchModel) {
            val ivFactoryLogo = helper.getView<ImageView>(R.id.iv_factory_logo)
            val url = ImageSpecUtil.createImageUrl(item.logo, ImageSpecUtil.Spec.Square_450)
            Mario.with(mContext).url(url).into(ivFactoryLogo)

            val tvFactoryName = helper.getView<PUISpanTextView>(R.id.tv_factory_name)
            // Recycled holders keep the span from an earlier row, so it is cleared before the new
            // name is set.
            tvFactoryName.clearSpanConfig()
            tvFactoryName.text = item.factoryName ?: ""
            // The item is tagged on the view so the async icon callback can tell if the holder has
            // since been bound to another row.
            tvFactoryName.setTag(R.id.tv_factory_name, item)
            if (item.factoryPackageIcon?.isNotBlank() == true) {
                Mario.with(mContext).url(item.factoryPackageIcon).asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        // Identity check: if the view was recycled for another item while the
                        // bitmap loaded, the icon is dropped rather than drawn on the wrong row.
                        if (tvFactoryName.getTag(R.id.tv_factory_name) !== item) return
                        bitmap?.let { tvFactoryName.setSpan(it, 0) }
                    }

                    override fun onFail() {}
                })
            }

            val tvFactoryLocation = helper.getView<TextView>(R.id.tv_factory_location)
            tvFactoryLocation.text = (item.city ?: "")
            val llFactoryLocation = helper.getView<View>(R.id.ll_factory_location_container)
            // The whole location block is hidden when there is no city, not just the text.
            llFactoryLocation.visibility = if (item.city.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Joins up to two categories and the area with " | " and then trims the trailing
            // separator; e.g. categories [服装, 鞋帽, 箱包] and area "500" give "服装 | 鞋帽 | 500m²".
            val descBuilder = StringBuilder()
            if (item.category?.isNotEmpty() == true) {
                val categoryList = item.category!!
                val count = Math.min(2, categoryList.size)
                for (index in 0 until count) {
                    descBuilder.append(categoryList[index])
                    descBuilder.append(" | ")
                }
            }
            if (item.factoryArea?.isNotBlank() == true) {//工厂面积
                descBuilder.append(item.factoryArea)
                descBuilder.append("m²")
                descBuilder.append(" | ")
            }
            val desc = descBuilder.removeSuffix(" | ").toString()
            val tvFactoryDesc = helper.getView<TextView>(R.id.tv_factory_desc)
            // With no category and no area the text is blank, so the line is hidden.
            if (desc.isBlank()) {
                tvFactoryDesc.visibility = View.GONE
            } else {
                tvFactoryDesc.visibility = View.VISIBLE
                tvFactoryDesc.text = desc
            }

            val flTagsContainer = helper.getView<SingleLineFlowLayout>(R.id.fl_factory_tags_container)
            // Tag views from the earlier binding of this holder are removed first, or they would
            // pile up.
            flTagsContainer.removeAllViews()
            val tagList = item.tagsName ?: mutableListOf()
            // At most four tags are added.
            val count = Math.min(tagList.size, 4)
            for (index in 0 until count) {
                val tagView = generateTagView(tagList[index])
                flTagsContainer.addView(tagView)
            }

            val images = item.images ?: mutableListOf()
            val imageViews = arrayListOf<ImageView>(helper.getView(R.id.iv_product_img01), helper.getView(R.id.iv_product_img02), helper.getView(R.id.iv_product_img03))
            // Each of the three slots is reset first; INVISIBLE keeps its space, so the row layout
            // doesn't shift. E.g. with one image only slot 1 shows and slots 2 and 3 stay blank.
            for (index in 0 until imageViews.size) {
                imageViews[index].visibility = View.INVISIBLE
                if (index < images.size) {
                    imageViews[index].visibility = View.VISIBLE
                    val url = ImageSpecUtil.createImageUrl(images[index], ImageSpecUtil.Spec.Square_150)
                    Mario.with(mContext).url(url).into(imageViews[index])
                }
            }

            val lvStoreLiveStatus = helper.getView<LottieAnimationView>(R.id.lv_store_live_status)
            // Only a status of exactly 1 shows the live badge; null or any other value hides it
            // and pauses the animation so hidden rows don't keep animating.
            if (item.liveStatus != null && item.liveStatus == 1) {
                lvStoreLiveStatus.visibility = View.VISIBLE
                lvStoreLiveStatus.playAnimation()
            } else {
                lvStoreLiveStatus.visibility = View.GONE
                lvStoreLiveStatus.pauseAnimation()
            }
        }

        /**
         * Builds one rounded tag chip in code; the MarginLayoutParams carry the 5dp right margin
         * that spaces the chips inside the flow layout.
         */
        private fun generateTagView(content: String): TextView {
            val textView = PUIRoundTextView(mContext)
            textView.text = content
            textView.setPrimaryColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FBF5E8))
            textView.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_DA9C1C))
            textView.setRadius(DeviceUtil.dipToPx(mContext, 2f))
            val paddingH = DeviceUtil.dipToPx(mContext, 4f)
            val paddingV = DeviceUtil.dipToPx(mContext, 1f)
            textView.setPadding(paddingH, paddingV, paddingH, paddingV)
            textView.textSize = 10f
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.rightMargin = DeviceUtil.dipToPx(mContext, 5f)
            textView.layoutParams = lp
            return textView
        }

    }



}
