/*
 * Renders up to three home-screen cells from a HomeCubeBean, each with a title shown as an image
 * or as text, a subtitle, a background image, a tag or live badge and an image carousel. The init
 * block inflates the layout and groups the views into per-cell arrays, so initView fills cell i
 * from list element i. setData stores the bean and redraws every cell it covers. Clicks on a cell,
 * its carousel or the extra banner view go to OnViewClickListener with the cell index and item.
 * The listener is read only when a click happens, so setOnViewClickListener may be called before
 * or after setData.
 */
package com.galvito.pilaipiwang.ui.view.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvito.pilaipiwang.model.main.HomeCubeBean
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.min

class MainHomeCubeCellLayout(context: Context, attrs: AttributeSet?) : PUILinearLayout(context, attrs) {
    /**
     * Read inside each click callback rather than when the callback is built, so replacing it
     * takes effect without calling setData again.
     */
    private var onViewClickListener: OnViewClickListener? = null
    private var cubeData: HomeCubeBean? = null
    /**
     * Each per-cell array is filled in init, and element i belongs to cell i, so the loop in
     * initView can reach every view of a cell by its index.
     */
    private var vCubes: Array<View> = arrayOf()
    private var ivTitles: Array<PUILottieAnimView> = arrayOf()
    private var tvTitles: Array<TextView> = arrayOf()
    private var ivBannerBgs: Array<ImageView> = arrayOf()
    private var tvSubTitles: Array<TextView> = arrayOf()
    /**
     * Holds only two views, like mLabelIconLavs, so the third cell gets no tag or label icon, and
     * initView checks the size before using it.
     */
    private var ivTags: Array<PUILottieAnimView> = arrayOf()
    private var mLabelIconLavs: Array<PUILottieAnimView> = arrayOf()
    private var banners:Array<PUIBanner<String>> = arrayOf()

    /**
     * Live badges for cells 0, 1 and 2, in that order.
     */
    private var mLivingViews: Array<View> = arrayOf()

    private val clCube1: View
    private val clCube2: View
    private val clCube3: View
    private val vBanner3: View

    private val mTitleLav1: PUILottieAnimView
    private val mTitleLav2: PUILottieAnimView
    private val mTitleLav3: PUILottieAnimView

    private val tvTitle1: TextView
    private val tvTitle2: TextView
    private val tvTitle3: TextView

    private val ivBannerBg1: ImageView
    private val ivBannerBg2: ImageView
    private val ivBannerBg3: ImageView

    private val tvSubTitle1: TextView
    private val tvSubTitle2: TextView
    private val tvSubTitle3: TextView

    private val mTagLav1: PUILottieAnimView
    private val ivTag2: PUILottieAnimView

    private val mLabelIconLav1: PUILottieAnimView
    private val mLabelIconLav2: PUILottieAnimView

    private val banner1: PUIBanner<String>
    private val banner2: PUIBanner<String>
    private val banner3: PUIBanner<String>

    init {
        // Attaches the layout to this view, so every findViewById call after it searches the
        // inflated children.
        inflate(context, R.layout.item_main_home_cube_cell, this)
        clCube1 = findViewById(R.id.cl_cube_1)
        clCube2 = findViewById(R.id.cl_cube_2)
        clCube3 = findViewById(R.id.cl_cube_3)
        mTitleLav1 = findViewById(R.id.lav_title_1)
        mTitleLav2 = findViewById(R.id.lav_title_2)
        mTitleLav3 = findViewById(R.id.lav_title_3)
        tvTitle1 = findViewById(R.id.tv_title_1)
        tvTitle2 = findViewById(R.id.tv_title_2)
        tvTitle3 = findViewById(R.id.tv_title_3)
        ivBannerBg1 = findViewById(R.id.iv_banner_bg_1)
        ivBannerBg2 = findViewById(R.id.iv_banner_bg_2)
        ivBannerBg3 = findViewById(R.id.iv_banner_bg_3)
        tvSubTitle1 = findViewById(R.id.tv_sub_title_1)
        tvSubTitle2 = findViewById(R.id.tv_sub_title_2)
        tvSubTitle3 = findViewById(R.id.tv_sub_title_3)
        mTagLav1 = findViewById(R.id.lav_tag_1)
        ivTag2 = findViewById(R.id.lav_tag_2)
        mLabelIconLav1 = findViewById(R.id.lav_label_icon_1)
        mLabelIconLav2 = findViewById(R.id.lav_label_icon_2)
        banner1 = findViewById(R.id.banner_content_1)
        banner2 = findViewById(R.id.banner_content_2)
        banner3 = findViewById(R.id.banner_content_3)
        mLivingViews = arrayOf(findViewById(R.id.ll_living_tag01),findViewById(R.id.ll_living_tag02),findViewById(R.id.ll_living))
        vBanner3 = findViewById(R.id.view_banner)
        vCubes = arrayOf(clCube1,clCube2,clCube3)
        ivTitles = arrayOf(mTitleLav1,mTitleLav2,mTitleLav3)
        tvTitles = arrayOf(tvTitle1,tvTitle2,tvTitle3)
        ivBannerBgs = arrayOf(ivBannerBg1,ivBannerBg2,ivBannerBg3)
        tvSubTitles = arrayOf(tvSubTitle1,tvSubTitle2,tvSubTitle3)
        ivTags = arrayOf(mTagLav1,ivTag2)
        mLabelIconLavs = arrayOf(mLabelIconLav1,mLabelIconLav2)
        banners = arrayOf(banner1,banner2,banner3)
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener?) {
        this.onViewClickListener = onViewClickListener
    }

    /**
     * Each call rebinds views that may already show an earlier bean, which is why initView also
     * clears the background image when a cell has none.
     */
    fun setData(cubeData: HomeCubeBean) {
        this.cubeData = cubeData
        initView()
    }

    private fun initView() {
        val cubeData = cubeData ?: return
        // Sets the last cell index to fill. With 5 items it is min(4, 2) = 2, so three cells are
        // drawn; with 1 item it is 0; with an empty or null list it is -1, so the loop below does
        // not run.
        val count = min((cubeData.list?.size ?: 0) - 1, 2)

        for (i in 0..count) {
            val item = cubeData.list?.get(i)

            // The listener captures this iteration's index and item, so each cell reports its own
            // position. A new setData replaces it.
            vCubes.get(i).setOnClickListener(OnClickListener { view ->
                onViewClickListener?.onViewClick(i, item!!)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })

            // Either the image title or the text title is visible, never both.
            if (item!!.styleSubData.isUseTitleImg) {
                ivTitles[i].visibility = VISIBLE
                tvTitles[i].visibility = GONE
                try {
                    ivTitles[i].setUrl(item.styleSubData.titleImg)
                } catch (e: Exception) {
                    //忽略加载异常
                }
            } else {
                ivTitles[i].visibility = GONE
                tvTitles[i].visibility = VISIBLE
                tvTitles[i].text = item.styleSubData.title
            }
            tvSubTitles[i].text = item.styleSubData.subTitle
            val subTitleColor = item.styleSubData.subTitleColor
            // A string that Color.parseColor rejects leaves whatever color the subtitle already
            // had.
            if (!subTitleColor.isNullOrEmpty()) {
                try {
                    val color = Color.parseColor(subTitleColor)
                    tvSubTitles[i].setTextColor(color)
                } catch (e: IllegalArgumentException) {
                    // 解析失败时忽略设置颜色
                }
            }

            val backGroundImg = item.styleSubData.backGroundImg
            if (!backGroundImg.isNullOrEmpty()) {
                Mario.with(context)
                    .url(backGroundImg)
                    .into(ivBannerBgs[i])
            } else {
                //清空背景图
                ivBannerBgs[i].setImageDrawable(null)
            }

            // Only cells 0 and 1 have a tag view. Without an actionIcon, even cells get the yellow
            // icon and odd cells the red one, so cell 0 is yellow and cell 1 is red.
            if (i < ivTags.size) {
                val actionIcon = item.styleSubData.actionIcon
                if (actionIcon != null) {
                    ivTags[i].setUrl(actionIcon)
                } else {
                    if (i % 2 != 0) {
                        ivTags[i].setImageResource(R.drawable.icon_go_red)
                    } else {
                        ivTags[i].setImageResource(R.drawable.icon_go_yellow)
                    }
                }
            }

            // A live status of 1 swaps the tag for the live badge. Cell 2 has no tag, so only its
            // badge changes.
            if (item.styleSubData.liveStatus == 1) {
                mLivingViews[i].setVisibility(VISIBLE)
                if (i < ivTags.size) {
                    ivTags[i].setVisibility(GONE)
                }
            } else {
                mLivingViews[i].setVisibility(GONE)
                if (i < ivTags.size) {
                    ivTags[i].setVisibility(VISIBLE)
                }
            }

            val titleIcon = item.styleSubData.titleIcon
            // A null titleIcon leaves the label icon as it was.
            if (i < mLabelIconLavs.size && titleIcon != null) {
                mLabelIconLavs[i].setUrl(titleIcon)
            }

            // Sets up a new adapter on each bind, and it turns each image string of the list built
            // below into a square 300 image.
            banners[i].setUpAdapter(object : PUIBanner.Adapter<String>(R.layout.item_main_home_cube_banner) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    val view = holder.getView<View>(R.id.pui_lottie_view) as PUILottieAnimView
                    var cover = item
                    // Blank strings and ".zip" entries are passed through unchanged. For any other
                    // entry, if createImageUrl returns null, the original URL is used.
                    if (item.isNotBlank() && !item.endsWith(".zip")) {
                        val coverForUse = ImageSpecUtil.createImageUrl(item, ImageSpecUtil.Spec.Square_300)
                        if (coverForUse != null) {
                            cover = coverForUse
                        }
                    }
                    view.setUrl(cover, 0)
                }
            })
            val index = i
            // A carousel tap reports the same index and item as a tap on the cell, but without the
            // trackViewOnClick call that the cell listener makes.
            banners[index].setOnItemClickListener(object : PUIBanner.OnItemClickListener {
                override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
                    onViewClickListener?.onViewClick(index, item!!)
                }
            })

            // The list always ends up with at least one entry. If it falls back to the single
            // cover and that cover is missing, the entry is an empty string.
            val list: MutableList<String?> = ArrayList<String?>()
            //优先使用热门图片列表
            if (item.hotImages?.isNotEmpty() == true) {
                list.addAll(item.hotImages)
            } else {
                //其次使用封面图列表
                if (item.styleSubData.coverUrls?.isNotEmpty() == true) {
                    list.addAll(item.styleSubData.coverUrls)
                } else {
                    //最后使用单张封面图
                    list.add(item.styleSubData.cover ?: "")
                }
            }

            // The list is typed as nullable strings but is handed over as Collection<String>.
            banners[i].setNewData(list as Collection<String>)

            // Only the third cell has the extra banner view, and its taps are reported as cell 2.
            if (i == 2) {
                vBanner3.setOnClickListener(OnClickListener { view ->
                    onViewClickListener?.onViewClick(index, item!!)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                })
            }
        }
    }

    /**
     * Gets the position of the tapped cell, which is 0 to 2, and its item from the bound list.
     */
    interface OnViewClickListener {
        fun onViewClick(index: Int, cellItem: HomeCubeBean.HomeCubeItem)
    }
}
