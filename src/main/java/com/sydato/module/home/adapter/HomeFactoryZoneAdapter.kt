/*
 * Draws the home factory zone list, where each FactoryStrictWrapModel row is bound by one of two
 * providers, picked by the row's item type. Type 1 fills a fixed pair of subject areas, and type 2
 * fills a titled area with a horizontal strip of subjects backed by a reused SubjectAdapter. Both
 * providers handle a click the same way. They skip it when linkType or relatedId is empty, record
 * module and factory-selection analytics, and push a source label onto PPSensorSource. Then they
 * route through ARouter to a goods, subject, store or factory page, with relatedId as the key.
 */
package com.sydato.module.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.module.home.model.FactoryStrictWrapModel
import com.sydato.module.home.model.FactorySubjectModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class HomeFactoryZoneAdapter : MultipleItemRvAdapter<FactoryStrictWrapModel, BaseViewHolder>(null) {
    init {
        finishInitialize()
    }

    override fun getViewType(t: FactoryStrictWrapModel?): Int {
        // A null model maps to view type 0, which neither registered provider declares, since they
        // use 1 and 2.
        return t?.getItemType() ?: 0
    }

    override fun registerItemProvider() {
        // Rows are matched to providers by viewType(): FixSubjectItemProvider handles 1 and
        // CustomSubjectItemProvider handles 2.
        mProviderDelegate.registerProvider(FixSubjectItemProvider())
        mProviderDelegate.registerProvider(CustomSubjectItemProvider())
    }

    private class FixSubjectItemProvider : BaseItemProvider<FactoryStrictWrapModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return 1
        }

        override fun layout(): Int {
            return R.layout.item_home_factory_fix_subject_layout
        }

        override fun convert(helper: BaseViewHolder, data: FactoryStrictWrapModel, position: Int) {
            // Binding needs at least two subjects and uses only the first two. A null list or a
            // list shorter than two returns before any view is touched, and any extra entries are
            // ignored.
            val subjects = data.mFixedList ?: return
            if (subjects.size < 2) {
                return
            }

            // item 1
            val firstSubject = subjects[0]
            // Views with the 01 suffix belong to the first subject area, and the 02 views below
            // mirror them for the second.
            val tvTitle01 = helper.getView<TextView>(R.id.tv_title01)
            val tvSubTitle01 = helper.getView<TextView>(R.id.tv_sub_title01)
            val ivIcon01 = helper.getView<ImageView>(R.id.iv_icon01)
            val lvImgLeft01 = helper.getView<PUILottieAnimView>(R.id.lv_img_left01)
            val lvImgRight01 = helper.getView<PUILottieAnimView>(R.id.lv_img_right01)

            tvTitle01.text = firstSubject.title ?: ""
            tvSubTitle01.text = firstSubject.subTitle ?: ""
            Mario.with(mContext).url(firstSubject.icon ?: "").into(ivIcon01)
            val imageList1 = firstSubject.imageList
            // The image list feeds up to two animation views, index 0 on the left and index 1 on
            // the right. For example, a one-element list sets only the left view.
            if (imageList1 != null) {
                if (imageList1.isNotEmpty()) {
                    val model01 = imageList1[0]
                    lvImgLeft01.setUrl(model01.url ?: "")
                }
                if (imageList1.size > 1) {
                    val model02 = imageList1[1]
                    lvImgRight01.setUrl(model02.url ?: "")
                }
            }

            // item 2
            val lastSubject = subjects[1]
            val tvTitle02 = helper.getView<TextView>(R.id.tv_title02)
            val tvSubTitle02 = helper.getView<TextView>(R.id.tv_sub_title02)
            val ivIcon02 = helper.getView<ImageView>(R.id.iv_icon02)
            val lvImgLeft02 = helper.getView<PUILottieAnimView>(R.id.lv_img_left02)
            val lvImgRight02 = helper.getView<PUILottieAnimView>(R.id.lv_img_right02)

            tvTitle02.text = lastSubject.title ?: ""
            tvSubTitle02.text = lastSubject.subTitle ?: ""
            Mario.with(mContext).url(lastSubject.icon ?: "").into(ivIcon02)
            val imageList2 = lastSubject.imageList
            if (imageList2 != null) {
                if (imageList2.isNotEmpty()) {
                    val model01 = imageList2[0]
                    lvImgLeft02.setUrl(model01.url ?: "")
                }
                if (imageList2.size > 1) {
                    val model02 = imageList2[1]
                    lvImgRight02.setUrl(model02.url ?: "")
                }
            }

            // listener
            val onSubjectClick = View.OnClickListener {
                // One listener serves both areas, because it reads the subject from the clicked
                // view's tag, which is set just before the listener is attached.
                val tag = it.tag
                if (tag is FactorySubjectModel) {
                    val linkType = tag.linkType
                    // A click with no linkType or relatedId records only the auto-track click,
                    // with no analytics event and no navigation.
                    if (linkType.isNullOrEmpty()) return@OnClickListener SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    val realId = tag.relatedId
                    if (realId.isNullOrEmpty()) return@OnClickListener SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    SensorsDataUtil.trackModuleClick("找工厂-找工厂专题列表")
                    // The sources are peeked before the push further down, so the event carries
                    // the values held before this list's label is added.
                    val external = PPSensorSource.getInstance().peekExternalSource(null)
                    val internal = PPSensorSource.getInstance().peekInternalSource(null)
                    // The event uses the subject's own title and id, with a null becoming an empty
                    // string.
                    SensorsDataUtil.trackFactorySelectionClk(tag.title ?: "", "固定专题专区", tag.id
                            ?: "", external, internal)
                    PPSensorSource.getInstance().push("工厂严选专题列表")

                    // For example, a title "A" gives "工厂严选-A", and a null title gives plain
                    // "工厂严选".
                    val sourceName = tag.title?.let { "工厂严选-$it" } ?: "工厂严选"
                    // Types "0" and "1" pass source_name along with the id, while "2" and "3" pass
                    // only the id. Any other value navigates nowhere, although the analytics and
                    // the push above have already happened.
                    when (linkType) {
                        "0" -> {
                            // 聚合详情
                            ARouter.getInstance().build("/goods/detail").withString("goodsId", realId).withString("source_name", sourceName).navigation()
                        }

                        "1" -> {
                            // 档口专题
                            ARouter.getInstance().build("/subject/factory/detail").withString("subjectId", realId).withString("source_name", sourceName).navigation()
                        }

                        "2" -> {
                            // 档口详情
                            ARouter.getInstance().build("/store/detail").withString("storeId", realId).navigation()
                        }

                        "3" -> {
                            // 工厂详情
                            ARouter.getInstance().build("/factory/detail").withString("factoryId", realId).navigation()
                        }
                    }
                }
                // This runs for every click that reaches the listener, including a tag that is not
                // a FactorySubjectModel.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            val llAreaContainer01 = helper.getView<View>(R.id.ll_area_container01)
            // Each bind overwrites the tag, so a recycled holder always clicks through to the
            // subject it currently shows.
            llAreaContainer01.tag = firstSubject
            llAreaContainer01.setOnClickListener(onSubjectClick)

            val llAreaContainer02 = helper.getView<View>(R.id.ll_area_container02)
            llAreaContainer02.tag = lastSubject
            llAreaContainer02.setOnClickListener(onSubjectClick)
        }
    }

    class CustomSubjectItemProvider : BaseItemProvider<FactoryStrictWrapModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return 2
        }

        override fun layout(): Int {
            return R.layout.item_home_factory_custom_subject_layout
        }

        override fun convert(helper: BaseViewHolder, data: FactoryStrictWrapModel, position: Int) {
            // A row without mCustomItem returns before any view is bound.
            val customItem = data.mCustomItem ?: return
            // The title id comes from the com.sydato.app.biz.ad R class, not the module's own R.
            val tvTitle = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title)
            val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
            val rvSubject = helper.getView<RecyclerView>(R.id.rv_subject)

            tvTitle.text = customItem.title ?: ""
            Mario.with(mContext).url(customItem.icon ?: "").into(ivIcon)

            // On later binds of a recycled holder, the existing adapter is reused. Only the first
            // bind creates it and sets the horizontal layout manager. The cast expects that
            // nothing else ever sets this RecyclerView's adapter.
            val adapter = if (rvSubject.adapter != null) {
                rvSubject.adapter as SubjectAdapter
            } else {
                val subjectAdapter = SubjectAdapter()
                rvSubject.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                rvSubject.adapter = subjectAdapter
                subjectAdapter
            }
            // An areaType of "1" hides cell titles, and any other value, null included, shows
            // them. This flag is set before setNewData, so the refreshed cells read the new value.
            adapter.shouldShowTitle = customItem.areaType != "1"  // 样式1 不展示标题
            adapter.setNewData(customItem.subjectList)
            // The listener is replaced on every bind and captures the current customItem, so
            // clicks use the area that was bound most recently. The position indexes adapter.data.
            adapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as FactorySubjectModel
                val linkType = item.linkType
                if (linkType.isNullOrEmpty()) return@setOnItemClickListener
                val realId = item.relatedId
                if (realId.isNullOrEmpty()) return@setOnItemClickListener

                // This is the analytics label for the area. For example, areaType "2" gives
                // "商品列表专区", and an unknown or null type gives an empty string.
                val type: String = when (customItem.areaType) {
                    /** 图片样式  */
                    "1" -> {
                        "商品专区"
                    }

                    /** 列表样式  */
                    "2" -> {
                        "商品列表专区"
                    }

                    /** 工厂店铺样式  */
                    "3" -> {
                        "工厂店铺专区"
                    }
                    else -> {
                        ""
                    }
                }
                SensorsDataUtil.trackModuleClick("找工厂-找工厂专题列表")
                val external = PPSensorSource.getInstance().peekExternalSource(null)
                val internal = PPSensorSource.getInstance().peekInternalSource(null)
                // Unlike the fixed provider, this event uses the area's title, paired with the
                // clicked subject's id.
                SensorsDataUtil.trackFactorySelectionClk(customItem.title
                        ?: "", type, item.id ?: "", external, internal)
                PPSensorSource.getInstance().push("工厂严选专题列表")

                // The source name is built from the area title, not the clicked subject's title.
                val sourceName = customItem.title?.let { "工厂严选-$it" } ?: "工厂严选"
                // Routing by linkType works the same as in FixSubjectItemProvider.
                when (linkType) {
                    "0" -> {
                        // 聚合详情
                        ARouter.getInstance().build("/goods/detail")
                                .withString("goodsId", realId)
                                .withString("source_name", sourceName)
                                .navigation()
                    }

                    "1" -> {
                        // 档口专题
                        ARouter.getInstance().build("/subject/factory/detail")
                                .withString("subjectId", realId)
                                .withString("source_name", sourceName)
                                .navigation()
                    }

                    "2" -> {
                        // 档口详情
                        ARouter.getInstance().build("/store/detail").withString("storeId", realId).navigation()
                    }

                    "3" -> {
                        // 工厂详情
                        ARouter.getInstance().build("/factory/detail").withString("factoryId", realId).navigation()
                    }
                }
            }
        }
    }

    /**
     * These are the cells of the horizontal strip. The provider sets shouldShowTitle before each
     * data refresh.
     */
    private class SubjectAdapter : PPBaseAdapter<FactorySubjectModel>(R.layout.item_home_factory_custom_subject_cell_layout) {
        var shouldShowTitle = false

        override fun convert(helper: PPBaseViewHolder, item: FactorySubjectModel?) {
            val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            val tvTitle = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title)

            // The cell loads the first image's url, and uses an empty string when the item, its
            // list or that url is null, or when the list is empty.
            Mario.with(mContext).url(item?.imageList.takeUnless { it.isNullOrEmpty() }?.let { it[0].url ?: "" }
                    ?: "").into(ivAvatar)
            // Visibility is set on every bind, so a recycled cell never keeps the title state of
            // an earlier area.
            tvTitle.visibility = if (shouldShowTitle) {
                View.VISIBLE
            } else View.GONE
            tvTitle.text = item?.title ?: ""
        }
    }
}
