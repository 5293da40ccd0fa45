/*
 * Shows a horizontally paging carousel of items of type T, built on a ViewPager2 with an indicator
 * strip, optional auto-play and an optional endless loop. Styled attributes read in initAttrs
 * choose the indicator style, transition effect, aspect ratio and play interval; init then builds
 * the pager, page transformers and indicator, and a step posted after layout pads the pager's
 * inner RecyclerView. Callers pass an Adapter subclass to setUpAdapter, and data changes made
 * through the banner run onBannerDataReset, which rebuilds the indicator, resets the page index
 * and restarts the timer. In endless mode the adapter reports Int.MAX_VALUE items, and adapter
 * positions are reduced modulo the data size when binding and when reporting the selected page or
 * a clicked item. Auto-play is one self-rescheduling runnable that is cancelled on touch, hiding,
 * disabling or a data reset.
 */
package com.sydato.app.lib.uikit.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.banner.indicator.PUIBannerIndicator
import com.sydato.app.lib.uikit.banner.interfacee.IViewHolder
import com.sydato.app.lib.uikit.banner.transformer.PUIBannerTransitionEffect
import com.sydato.app.lib.uikit.banner.transformer.ScaleInTransformer
import com.sydato.app.lib.uikit.utils.PUIDisplayHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * PUIBanner
 *
 */
open class PUIBanner<T> : RelativeLayout {
    // 轮播图样式（线段指示器）
    private var mIndicatorStyle = 0

    // 是否隐藏指示器
    private var mIsHideIndicator = false

    //指示器普通状态下的资源文件（未选择）
    private var mIndicatorNormalDrawable: Drawable? = null

    //指示器选中状态的资源文件（已选择）
    private var mIndicatorSelectedDrawable: Drawable? = null

    //指示器容器的资源文件
    private var mIndicatorBackgroundDrawable: Drawable? = null

    //指示器小圆点的间距
    private var mIndicatorCellSpace = 0

    //指示器数字的字体大小
    private var mIndicatorNumberTextSize = 0

    //指示器数字的字体颜色
    private var mIndicatorNumberTextColor = 0

    //指示器数字的背景
    private var mIndicatorNumberBackgroundColor = 0

    //指示器对齐方式
    private var mIndicatorLayoutGravity = 0

    //指示器布局的策略
    private var mIndicatorLayoutStrategy = 0

    //指示器左右mIndicatorHorizontalMargin
    private var mIndicatorHorizontalMargin = 0

    //指示器上下的mIndicatorVerticalMargin
    private var mIndicatorVerticalMargin = 0

    //Banner本身的宽高比
    private var mViewAspectRatio = 0f

    //轮播间隔
    private var mAutoPlayInteval: Long = 0

    //是否自动轮播
    private var mIsAutoPlay = false

    /** Whether the banner turns its pages by itself. */
    val isAutoPlay: Boolean
        get() = mIsAutoPlay

    //是否无限循环
    private var mIsUnlimitedCycle = true
    /**
     * Created once in init and added as the first child of this layout; its adapter is whatever
     * setUpAdapter last assigned.
     */
    private var mViewPager2: ViewPager2? = null
    /**
     * Picked in init from mIndicatorStyle: the number style builds a NumberIndicator, any other
     * value builds a DefaultIndicator.
     */
    private var mUicHomeBannerIndicator: PUIBannerIndicator? = null
    /**
     * Created lazily by makeSureIndicatorContainer; it holds the indicator view and is emptied and
     * refilled on every setUpIndicators call.
     */
    private var mIndicatorContainerLl: LinearLayout? = null
    /**
     * A single shared instance, so removeCallbacks can find and cancel the one pending auto-play
     * message before another is posted.
     */
    private val mAutoPlayTask: Runnable = AutoPlayTask(this)

    //页面选择"索引"
    private var mOnPageSelectedListener: OnPageSelectedListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Fixed once initAttrs has run; init and setUpPageIndex branch on it, so changing it later
     * would not rebuild the transformers or the padding.
     */
    private var mBannerTransitionEffect: PUIBannerTransitionEffect =
        PUIBannerTransitionEffect.DEFAULT
    /**
     * Only filled for the SQUARE_SCALE_OFFSET and GALLERY_STYLE effects; with DEFAULT no
     * transformer is set on the pager.
     */
    private val mCompositePageTransformer = CompositePageTransformer()

     /**
      * Holds the banner through a WeakReference, so the queued task does not by itself keep the
      * banner reachable; if the banner has been collected, run does nothing.
      */
     private class AutoPlayTask(banner: PUIBanner<*>) : Runnable {
        private val mUicHomeBanner: WeakReference<PUIBanner<*>> = WeakReference(banner)

        // Each run moves one page forward, and switchNextPage posts this task again, which keeps
        // the timer going.
        override fun run() {
            val banner = mUicHomeBanner.get()
            banner?.switchNextPage()
        }
    }

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    /**
     * Attributes must be read before init, because init uses the transition effect, indicator
     * style and indicator settings that initAttrs stores.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs, R.attr.pui_banner_style)
        init(context)
    }
    /**
     * First measures normally, then, when an aspect ratio is set and the width is exact, measures
     * again with a derived exact height: a width of 1080 px and a ratio of 2 give a height of 540
     * px. Any other width mode keeps the first measurement.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mViewAspectRatio > 0 && View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(
                widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    (View.MeasureSpec.getSize(widthMeasureSpec) / mViewAspectRatio).toInt(),
                    View.MeasureSpec.EXACTLY
                )
            )
        }
    }

    /**
     * 1.获取用户定义的属性
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Values come from the XML attributes, then from the theme attribute passed as
        // defStyleAttr; the TypedArray is recycled at the end of this method.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.PUIBanner,
            defStyleAttr, 0
        )
        mIndicatorStyle = typedArray.getInt(R.styleable.PUIBanner_pui_indicator_style, CONSTANCT_BANNER_INDICATOR_STYLE_DEFAULT)
        mIsHideIndicator = typedArray.getBoolean(R.styleable.PUIBanner_pui_is_hide_indicator, false)
        mIndicatorNormalDrawable =
            typedArray.getDrawable(R.styleable.PUIBanner_pui_indicator_normal_drawable)
        mIndicatorSelectedDrawable =
            typedArray.getDrawable(R.styleable.PUIBanner_pui_indicator_selected_drawable)
        mIndicatorBackgroundDrawable =
            typedArray.getDrawable(R.styleable.PUIBanner_pui_indicator_background_drawable)
        mIndicatorCellSpace =
            typedArray.getDimensionPixelSize(R.styleable.PUIBanner_pui_indicator_cell_space, 10)
        mIndicatorNumberTextColor = typedArray.getColor(
            R.styleable.PUIBanner_pui_indicator_number_text_color,
            ContextCompat.getColor(context, R.color.pui_config_color_white)
        )
        mIndicatorNumberBackgroundColor = typedArray.getColor(
            R.styleable.PUIBanner_pui_indicator_number_background_color,
            ContextCompat.getColor(context, R.color.pui_config_color_75_black)
        )
        mIndicatorNumberTextSize = typedArray.getDimensionPixelSize(
            R.styleable.PUIBanner_pui_indicator_number_text_size,
            PUIDisplayHelper.dp2px(context, 16)
        )
        mIndicatorLayoutGravity =
            typedArray.getInt(R.styleable.PUIBanner_pui_indicator_layout_gravity, 0)
        mIndicatorLayoutStrategy =
            typedArray.getInt(R.styleable.PUIBanner_pui_indicator_layout_strategy, 0)
        mIndicatorHorizontalMargin = typedArray.getDimensionPixelSize(
            R.styleable.PUIBanner_pui_indicator_horizontal_margin,
            0
        )
        mIndicatorVerticalMargin = typedArray.getDimensionPixelSize(
            R.styleable.PUIBanner_pui_indicator_vertical_margin,
            0
        )
        // Zero, the default, turns off the height rule in onMeasure.
        mViewAspectRatio = typedArray.getFloat(R.styleable.PUIBanner_pui_view_aspect_ratio, 0f)
        mAutoPlayInteval =
            typedArray.getInt(R.styleable.PUIBanner_pui_auto_play_interval, CONSTANCT_DEFAULT_AUTO_PLAY_INTERVAL).toLong()
        // The interval is checked before any view exists, so a value below 1000 ms or above 20000
        // ms throws from the constructor; both ends are allowed.
        if (mAutoPlayInteval < 1000) {
            throw IllegalArgumentException("\"pui_auto_play_interva\"'s value must be greater than 1000ms")
        } else if (mAutoPlayInteval > 20 * 1000) {
            throw IllegalArgumentException("\"pui_auto_play_interva\"'s value must be less than (20 * 1000)ms")
        }
        mIsAutoPlay = typedArray.getBoolean(R.styleable.PUIBanner_pui_is_auto_play, false)
        mIsUnlimitedCycle = typedArray.getBoolean(R.styleable.PUIBanner_pui_is_unlimited_cycle, false)
        // Auto-play always turns on the endless loop, whatever the unlimited-cycle attribute says,
        // so the timer can keep moving forward.
        if (mIsAutoPlay) {
            mIsUnlimitedCycle = true
        }
        val bannerType = typedArray.getInt(
            R.styleable.PUIBanner_pui_banner_transition_effect,
            PUIBannerTransitionEffect.DEFAULT.value
        )
        // Any stored value that matches neither of the two named effects falls back to DEFAULT.
        mBannerTransitionEffect = if (bannerType == PUIBannerTransitionEffect.SQUARE_SCALE_OFFSET.value) {
            PUIBannerTransitionEffect.SQUARE_SCALE_OFFSET
        } else if (bannerType == PUIBannerTransitionEffect.GALLERY_STYLE.value) {
            PUIBannerTransitionEffect.GALLERY_STYLE
        } else {
            PUIBannerTransitionEffect.DEFAULT
        }
        typedArray.recycle()
    }

    /**
     * 2.初始化ViewPager2、页面切换效果和指示器
     * @param context
     */
    private fun init(context: Context) {
        //设置VIewPager2
        mViewPager2 = ViewPager2(context)
        // The pager fills the banner; its position may later be restricted by
        // makeSureIndicatorContainer's ABOVE rule.
        mViewPager2?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            id = R.id.pui_banner_viewpage2_id
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            // Keeps one page on each side laid out, which the gallery and square effects need so
            // that neighbouring pages are visible in the padded area.
            offscreenPageLimit = 1
            registerOnPageChangeCallback(mOnPageChangeCallback)
            // ViewPager2 holds its pages in an inner RecyclerView as its first child; the padding
            // step and the tag lookup in onPageSelected both use this reference.
            mRecyclerView = getChildAt(0) as RecyclerView
        }
        addView(mViewPager2)
        when (mBannerTransitionEffect) {
            PUIBannerTransitionEffect.SQUARE_SCALE_OFFSET -> {
                //设置缩放比例
                mCompositePageTransformer.addTransformer(ScaleInTransformer(1f))
                mViewPager2?.setPageTransformer(mCompositePageTransformer)
            }

            PUIBannerTransitionEffect.GALLERY_STYLE -> {
                mCompositePageTransformer.addTransformer(ScaleInTransformer(0.9f))
                mCompositePageTransformer.addTransformer(
                    MarginPageTransformer(
                        PUIDisplayHelper.dp2px(
                            context,
                            10
                        )
                    )
                )
                mViewPager2?.setPageTransformer(mCompositePageTransformer)
            }

            else -> {}
        }
        //设置指示器mUicHomeBannerIndicator
        mUicHomeBannerIndicator = if (mIndicatorStyle == CONSTANCT_BANNER_INDICATOR_STYLE_NUMBER) {
            // The number indicator receives only text size and colours, and the default indicator
            // receives only the drawables and cell spacing, so the attributes of the other style
            // are ignored.
            PUIBannerIndicator.NumberIndicator(
                context,
                mIndicatorNumberTextSize,
                mIndicatorNumberTextColor,
                mIndicatorNumberBackgroundColor
            )
        } else {
            PUIBannerIndicator.DefaultIndicator(
                context,
                mIndicatorNormalDrawable,
                mIndicatorSelectedDrawable,
                mIndicatorBackgroundDrawable,
                mIndicatorCellSpace
            )
        }
        // At this point there is no adapter, so the indicator is built for zero items and the
        // container starts out invisible.
        setUpIndicators()
        // Posted so it runs after layout, when measuredWidth is known; padding and auto-play are
        // both deferred to that point.
        post {
            when (mBannerTransitionEffect) {
                PUIBannerTransitionEffect.SQUARE_SCALE_OFFSET -> {
                    mRecyclerView.clipToPadding = false
                    // Right padding of width minus height leaves each page about as wide as it is
                    // tall: a 1080 by 600 pager gets 480 px of extra right padding, so each page
                    // is 600 px wide. Nothing is added when the pager is taller than it is wide.
                    val offset: Int = mViewPager2!!.measuredWidth - mRecyclerView.measuredHeight
                    if (offset > 0) {
                        mRecyclerView.setPadding(
                            mRecyclerView.paddingLeft,
                            mRecyclerView.paddingTop,
                            mRecyclerView.paddingRight + offset,
                            mRecyclerView.paddingBottom
                        )
                    }
                }

                PUIBannerTransitionEffect.GALLERY_STYLE -> {
                    mRecyclerView.clipToPadding = false
                    // Adds ten percent of the width on each side so neighbouring pages show: a
                    // 1080 px pager gets 108 px per side and 864 px pages; clipToPadding false
                    // lets the pages draw into that padding.
                    val padding = (0.1 * mViewPager2!!.measuredWidth).toInt()
                    if (padding > 0) {
                        mRecyclerView.setPadding(
                            mRecyclerView.paddingLeft + padding,
                            mRecyclerView.paddingTop,
                            mRecyclerView.paddingRight + padding,
                            mRecyclerView.paddingBottom
                        )
                    }
                }

                else -> {}
            }
            // The first timer starts only after layout, and startAutoPlay still does nothing until
            // onVisibilityChanged has marked the banner visible.
            if (mIsAutoPlay) {
                startAutoPlay()
            }
        }
    }

  private  var onViewVisibilityListener:OnViewVisibilityListener? = null

    interface OnViewVisibilityListener{
        fun onVisible()
        fun onGone()
    }

    fun setOnViewVisibilityListener(onViewVisibilityListener: OnViewVisibilityListener){
         this.onViewVisibilityListener = onViewVisibilityListener
    }

    /**
     * The listener is told when the banner enters or leaves a window; window visibility changes
     * and View.visibility changes do not reach it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onViewVisibilityListener?.onVisible()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onViewVisibilityListener?.onGone()

    }

    /*===========================================================================================================*/
    /*=================================================对外提供方法================================================*/
    /*==========================================================================================================*/
    /*1.提供设置数据的方法*/
    internal var mAdapter: Adapter<T>? = null

    /**
     * 1.提供设置数据的方法
     *
     * @param adapter
     */
    fun setUpAdapter(adapter: Adapter<T>) {
        // Setting the same adapter again does nothing; a different adapter is given the banner's
        // loop mode before it reaches the pager, so its first getItemCount already reflects that
        // mode.
        if (mAdapter !== adapter) {
            mAdapter = adapter
            mAdapter?.mIsUnlimitedCycle = mIsUnlimitedCycle
            mViewPager2?.adapter = mAdapter
            // With empty data the indicator and page index are left as they were; setNewData later
            // rebuilds both.
            if (adapter.data.size > 0) {
                //完成之后设置指示器和设置索引
                setUpIndicators()
                setUpPageIndex()
            }
            // The adapter only attaches click handlers to holders created while a listener is
            // present, so the listener is handed over here, before the pager creates any holders.
            if (null != mOnItemClickListener) {
                adapter.mOnItemClickListener = mOnItemClickListener
            }
        }
    }

    /**
     * 2.提供设置新数据的方法
     *
     * @param list
     */
    fun setNewData(list: Collection<T>) {
        // Without an adapter the data is dropped, but the indicator, index and timer are still
        // reset.
        if (null != mAdapter) {
            mAdapter?.setNewData(list)
        }
        //刷新指示器和当前索引
        onBannerDataReset()
    }

    /**
     * 3.设置某个position上的数据
     *
     * @param index
     * @param data
     */
    fun setData(index: Int, data: T) {
        if (null != mAdapter) {
            mAdapter?.setData(index, data)
        }
        onBannerDataReset()
    }

    /**
     * 4.在某个position上插入数据
     *
     * @param position
     * @param data
     */
    fun addData(position: Int, data: T) {
        if (null != mAdapter) {
            mAdapter?.addData(position, data)
        }
        onBannerDataReset()
    }

    /**
     * 5.提供添加数据的方法
     * @param data
     */
    fun addData(data: T) {
        if (null != mAdapter) {
            mAdapter?.addData(data)
        }
        onBannerDataReset()
    }

    /**
     * 6.提供批量添加数据的方法
     * @param newData
     */
    fun addData(newData: Collection<T>) {
        if (null != mAdapter) {
            mAdapter?.addData(newData)
        }
        onBannerDataReset()
    }

    /**
     * 7. 获取数据集
     * @return
     */
    val data: List<T>
        get() {
            // Returns the adapter's own list when an adapter is set, otherwise a new empty list.
            val data = if (null != mAdapter) mAdapter?.data else null
            return data ?: ArrayList()
        }

    /**
     * 8. 获取当前位置
     * @return
     */
    val currentItem: Int
        get() {
            var currentIndex = 0
            val dataSize = data.size
            if (dataSize > 0) {
                // Maps the pager position back to a data index: pager page 23 with 5 items gives
                // index 3.
                val realPosition = mViewPager2?.currentItem?.rem(dataSize)
                currentIndex = realPosition ?: 0
            }
            return currentIndex
        }

    /**
     * 设置ViewPager2当前位置
     * 0  -> （0 + （realPage - (realPage % dataZize））） ;
     * realPage - (realPage % dataZize) 为 dataSize的整数部分的值
     *
     * @param position
     */
    fun setCurrentItem(position: Int) {
        val dataSize = data.size
        if (0 == dataSize) {
            return
        }
        val realPage = mViewPager2?.currentItem ?: 0
        // In the first cycle, or when not looping, the position is used as is; otherwise it is
        // placed in the current block of dataSize pages: page 23 with 5 items and position 2 gives
        // 20 + 2 = 22.
        val realPosition = if (realPage < dataSize) {
            position
        } else {
            realPage - (realPage % dataSize) + position
        }
        // A negative position sends the pager to page 0; a position at or beyond the data size is
        // passed on unchanged.
        mViewPager2?.currentItem = if (position < 0) 0 else realPosition
    }

    /**
     * 9. 当前是否自动轮播
     * @return
     */
    fun getIsAutoPlay(): Boolean = mIsAutoPlay

    private lateinit var mRecyclerView: RecyclerView

    val recyclerView: RecyclerView
        get() = mRecyclerView

    /*=================================================对外提供方法================================================*/
    /*=======================================内部逻辑开始===================================*/
    /*1.数据更新之后的刷新逻辑*/
    /*1.1数据集刷新之后的回调逻辑*/
    private fun onBannerDataReset() {
        //完成之后设置指示器和设置索引
        setUpIndicators()
        setUpPageIndex()
        // Any pending step is removed at once, and the timer is restarted on the next frame, after
        // the pager has taken the new data and index.
        removeCallbacks(mAutoPlayTask)
        post {
            if (mIsAutoPlay) {
                startAutoPlay()
            }
        }
    }

    /**
     * 设置ViewPager2的索引
     */
    private fun setUpPageIndex() {
        if (null != mAdapter) {
            var itemCount = mAdapter!!.itemCount
            // In endless mode the start page is ten full cycles in, so the user can also scroll
            // backwards: 5 items give page 50, which maps to index 0. Finite lists start at page
            // 0.
            itemCount = if (itemCount == Int.MAX_VALUE) {
                mAdapter!!.data.size * 10
            } else {
                0
            }
            // The default effect jumps straight to the target page without animation.
            if (mBannerTransitionEffect == PUIBannerTransitionEffect.DEFAULT) mViewPager2?.setCurrentItem(
                itemCount,
                false
            ) else {
                val count = itemCount
                //解除回调后先跳到下一页，再重新注册回调并带动画回到目标页
                mViewPager2?.unregisterOnPageChangeCallback(mOnPageChangeCallback)
                // For transformed effects the pager jumps one page past the target with the
                // callback detached, so no selection is reported for that page, then scrolls back
                // with animation, which makes the pager run the page transformer on the target and
                // its neighbours.
                mViewPager2?.setCurrentItem(count + 1, false)
                mViewPager2?.registerOnPageChangeCallback(mOnPageChangeCallback)
                mViewPager2?.setCurrentItem(count, true)
            }
        }
    }

    /**
     * 设置指示器信息
     */
    private fun setUpIndicators() {
        val indicatorLl = makeSureIndicatorContainer()
        // The container is emptied before the indicator is added again, so repeated resets never
        // stack a second indicator view.
        indicatorLl.removeAllViews()
        val dataSize = if (null != mAdapter) mAdapter!!.data.size else 0
        val indicatorView = mUicHomeBannerIndicator?.setUpIndicatorView(dataSize)
        // A view can have only one parent, so the indicator view is removed from any previous
        // parent first; otherwise addView would throw.
        val parent = indicatorView?.parent
        if (parent is ViewGroup) {
            parent.removeView(indicatorView)
        }
        indicatorLl.addView(indicatorView)
        mUicHomeBannerIndicator?.updateIndicators(0)
        // With fewer than two items, or when hiding is configured, the container is made
        // INVISIBLE, which keeps the space it takes up in the layout.
        if (dataSize < 2 || mIsHideIndicator) {
            indicatorLl.visibility = INVISIBLE
        } else {
            indicatorLl.visibility = VISIBLE
        }
    }

    private val TAG = "PUIBanner"

    /**
     * 指示器的布局容器
     *
     * @return
     */
    private fun makeSureIndicatorContainer(): LinearLayout {
        // Gravity, padding and layout strategy are applied only on the first call; later attribute
        // changes would not reach an existing container.
        if (null == mIndicatorContainerLl) {
            mIndicatorContainerLl = LinearLayout(context)
            mIndicatorContainerLl?.apply {
                id = R.id.pui_banner_indicator_container_id
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                }
                // Any value other than the left and right constants centres the indicator.
                when (mIndicatorLayoutGravity) {
                    CONSTANCT_INDICATOR_LAYOUT_GRAVITY_ALIGN_LEFT -> gravity = Gravity.LEFT
                    CONSTANCT_INDICATOR_LAYOUT_GRAVITY_ALIGN_RIGHT -> gravity = Gravity.RIGHT
                    CONSTANCT_INDICATOR_LAYOUT_GRAVITY_ALIGN_CENTER -> gravity = Gravity.CENTER
                    else -> gravity = Gravity.CENTER
                }
                // The margins are applied as inner padding of the full-width container, the
                // horizontal value on both sides and the vertical value at top and bottom.
                if (mIndicatorHorizontalMargin > 0 || mIndicatorVerticalMargin > 0) {
                    setPadding(
                        mIndicatorHorizontalMargin,
                        mIndicatorVerticalMargin,
                        mIndicatorHorizontalMargin,
                        mIndicatorVerticalMargin
                    )
                }
            }

            addView(mIndicatorContainerLl)

            // With this strategy the pager is placed above the container so the two do not
            // overlap; with the other strategy the container overlays the bottom of the pager.
            if (mIndicatorLayoutStrategy == CONSTANCT_INDICATOR_LAYOUT_STRATEGY_ALIGN_BANNER_BOTTOM) {
                val ViewPager2LayoutParams = mViewPager2?.layoutParams
                if (ViewPager2LayoutParams is LayoutParams) {
                    ViewPager2LayoutParams.addRule(
                        ABOVE,
                        R.id.pui_banner_indicator_container_id
                    )
                }
            }

        }
        return mIndicatorContainerLl!!
    }

    /**
     * 2.控制轮播图是否轮播
     * @param enabled
     */
    fun setAutoPlayEnabled(enabled: Boolean) {
        // Only a real change of state starts or stops the timer, so repeated calls with the same
        // value do nothing.
        if (mIsAutoPlay != enabled) {
            mIsAutoPlay = enabled
            if (enabled) {
                resumeAutoPlay()
            } else {
                pauseAutoPlay()
            }
        }
    }

    /*2.1暂停播放*/
    fun pauseAutoPlay() {
        stopAutoPlay()
    }

    /*2.2继续播放*/
    fun resumeAutoPlay() {
        // Does nothing while auto-play is disabled, so callers can call it freely, for example
        // when their screen becomes active again.
        if (mIsAutoPlay) {
            startAutoPlay()
        }
    }

    /**
     * 2.1 开始轮播
     */
    private fun startAutoPlay() {
        // Removing first ensures at most one auto-play message is queued, however often this is
        // called.
        stopAutoPlay() //开始之前先进行停止，以免重复调用
        // The flag starts false and is only set by onVisibilityChanged, so no timer runs before
        // the banner has been reported visible.
        if (!mVisibility) {
            return
        }
        postDelayed(mAutoPlayTask, mAutoPlayInteval)
    }

    private fun stopAutoPlay() {
        removeCallbacks(mAutoPlayTask)
    }

    private fun switchNextPage() {
        val itemCount = mAdapter?.itemCount ?: 0
        val nextItem = (mViewPager2?.currentItem ?: 0) + 1
        // A finite list wraps to the first page after the last: with 3 items on page 2, the next
        // page would be 3, which is not below 3, so page 0 is chosen. In endless mode the count is
        // Int.MAX_VALUE.
        mViewPager2?.currentItem = if (itemCount > 0 && nextItem >= itemCount) 0 else nextItem
        // Rescheduling here is what makes the task repeat every interval.
        startAutoPlay()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (mIsAutoPlay) {
            // A press stops the timer so the page does not turn under the finger; release or
            // cancel starts a full new interval. Touches always continue to the normal dispatch.
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> stopAutoPlay()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoPlay()
                else -> {}
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only while the banner and every ancestor up to the view whose visibility changed are
     * VISIBLE.
     */
    private var mVisibility = false
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Called for changes on this view or any ancestor; any hidden or gone state stops the
        // timer at once.
        if (visibility == VISIBLE && isBannerRealVisibility(changedView)) {
            mVisibility = true
            if (mIsAutoPlay) {
                startAutoPlay()
            }
        } else {
            mVisibility = false
            stopAutoPlay()
        }
    }

    /**
     * When the banner itself changed, only its own visibility counts. Otherwise each parent is
     * checked upward until the changed view or the top of the tree is reached; a parent below that
     * point that is not VISIBLE gives false.
     */
    private fun isBannerRealVisibility(changedView: View?): Boolean {
        var view: View = this
        if (changedView === view) {
            return view.visibility == VISIBLE
        }
        //向上检查到changedView为止的各级父View是否可见
        do {
            // Reaching the changed view ends the walk with true, because the changed view's new
            // state is already VISIBLE in the caller.
            val parent = view.parent
            if (parent == null || parent === changedView) {
                return true
            }
            view = parent as View
        } while (view.visibility == VISIBLE)
        return false
    }

    /**
     * 4.设置条目点击监听器
     * @param l
     */
    fun setOnItemClickListener(l: OnItemClickListener?) {
        // A null listener is stored but not passed to the adapter, which keeps its previous
        // listener.
        mOnItemClickListener = l
        if (mOnItemClickListener != null) {
            if (null != mAdapter) {
                mAdapter?.mOnItemClickListener = mOnItemClickListener
            }
        }
    }

    interface OnPageSelectedListener {
        fun onPageSelected(adapter: Adapter<*>, view: View?, position: Int)
    }

    /**
     * 3.页面选择
     * @param l
     */
    fun setOnPageSelectedListener(l: OnPageSelectedListener) {
        mOnPageSelectedListener = l
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: Adapter<*>, view: View, position: Int)
    }

    /*=================================================对外提供方法================================================*/ /*=======================================内部逻辑开始===================================*/
    private var mPreviousItem = -1
    /**
     * ViewPage2的PageChange监听
     */
    private val mOnPageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // Selection is reported with the data index, not the pager position, and always after
            // a post so the page's view has been bound.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Measured against the previous selection before it is overwritten; the first
                // selection compares with -1, so page 0 gives 1 and page 50 gives 51.
                val differ = abs(position - mPreviousItem)
                mPreviousItem = position
                var mPosition = position
                if (null != mAdapter) {
                    //实际的数据的索引
                    if (mAdapter != null && (mAdapter?.data?.size ?: 0) > 0) {
                        // Reduces the pager position to a data index, for example page 52 with 5
                        // items gives index 2.
                        mPosition %= mAdapter?.data?.size ?: 0
                    }
                }
                //更新指示器数据
                mUicHomeBannerIndicator?.updateIndicators(mPosition)
                //回调给外部的Item的索引
                if (null != mAdapter) {
                    // A jump of more than one page is reported after 300 ms; a one-page move is
                    // reported on the next frame.
                    if (differ > 1) {
                        /*页面跨度大于1时延迟回调*/
                        postDelayed({
                            // Rows are tagged with their raw adapter position in onBindViewHolder,
                            // so the lookup uses the pager position; the view is null when that
                            // row is not bound.
                            val itemView = recyclerView.findViewWithTag<View>(position.toString())
                            if (null != mOnPageSelectedListener) {
                                mOnPageSelectedListener!!.onPageSelected(
                                    mAdapter!!,
                                    itemView,
                                    mPosition
                                )
                            }
                        }, 300)
                    } else {
                        post {
                            val itemView = recyclerView.findViewWithTag<View>(position.toString())
                            if (null != mOnPageSelectedListener) {
                                mOnPageSelectedListener!!.onPageSelected(
                                    mAdapter!!,
                                    itemView,
                                    mPosition
                                )
                            }
                        }
                    }
                }
            }
        }

    /**
     * Subclasses implement convert from IViewHolder to fill a row; the banner writes the loop flag
     * and click listener into the adapter, and the data helpers below choose between full and
     * item-level refreshes.
     */
    abstract class Adapter<T> @JvmOverloads constructor(
         private val layoutResId: Int,
        data: MutableList<T>? = null
    ) : RecyclerView.Adapter<BaseViewHolder>(), IViewHolder<T, BaseViewHolder> {

        /**
         * Uses the passed list itself when one is given, otherwise a new empty list; the banner's
         * setNewData and addData change this list in place.
         */
        var data: MutableList<T> = data ?: arrayListOf()
             internal set

        internal var mOnItemClickListener: OnItemClickListener? = null
        private var mContext: Context? = null

        /**
         * Throws until the adapter has been attached to a RecyclerView, because the context is
         * captured only in onAttachedToRecyclerView.
         */
        protected val context: Context
            get() = mContext ?: throw IllegalStateException("Please get it after onAttachedToRecyclerView()")

        internal var mIsUnlimitedCycle = false

        private fun setContext(context: Context) {
            mContext = context
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // Many adapter positions share one data item in endless mode: with 5 items, positions
            // 3, 8 and 53 all bind item 3.
            val realPosition = position % data.size
            // This tag is how the page-selected callback finds the row view for a pager position.
            holder.itemView.tag = position.toString()
            Log.d("PUIBannereActivity", "onBindViewHolder : $realPosition")
            convert(holder, data[realPosition])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            val holder = BaseViewHolder(view)
            if (null != mOnItemClickListener) {
                // In Kotlin, % keeps the sign, so NO_POSITION, which is -1, stays -1 after the
                // modulo and the check below still catches it. The tracking helper is called on
                // every click, with or without a valid position.
                view.setOnClickListener { v ->
                    val realPosition = holder.adapterPosition % (data.size)
                    if (realPosition != RecyclerView.NO_POSITION && null != mOnItemClickListener) {
                        mOnItemClickListener!!.onItemClick(this@Adapter, view, realPosition)
                    }
                    //神策插点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
            return holder
        }

        override fun getItemCount(): Int {
            // A single item is never looped, so it cannot be swiped past; otherwise endless mode
            // reports Int.MAX_VALUE pages.
            return if (mIsUnlimitedCycle && data.size > 1) Int.MAX_VALUE else data.size
        }

        override fun getItemId(position: Int): Long {
            // Gives every copy of an item in the loop the same id: with 4 items, positions 1 and 5
            // both return 1.
            return (position % data.size).toLong()
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            setContext(recyclerView.context)
        }

        open fun setNewData(list: Collection<T>) {
            when {
                // When the new list is the same object as data, clearing data would also empty the
                // list, so that case copies it first below; an empty new list simply leaves data
                // empty.
                list !== data -> {
                    data.clear()
                    if (list.isNotEmpty()) {
                        data.addAll(list)
                    }
                }

                list.isNotEmpty() -> {
                    val temp: MutableList<T> = ArrayList(list)
                    data.clear()
                    data.addAll(temp)
                }

                else -> data.clear()
            }
            notifyDataSetChanged()
        }

        open fun setData(index: Int, data: T) {
            // An index at or past the end is ignored; a negative index is not checked here.
            if (index >= this.data.size) {
                return
            }
            this.data[index] = data
            // In endless mode each item appears at many adapter positions, so a single-item change
            // notice would not cover them and the whole set is refreshed.
            if (mIsUnlimitedCycle) notifyDataSetChanged() else notifyItemChanged(index)
        }

        open fun addData(position: Int, data: T) {
            this.data.add(position, data)
            if (mIsUnlimitedCycle) notifyDataSetChanged() else notifyItemInserted(position)
        }

        open fun addData(data: T) {
            this.data.add(data)
            if (mIsUnlimitedCycle) notifyDataSetChanged() else notifyItemInserted(this.data.size - 1)
        }

        open fun addData(newData: Collection<T>) {
            data.addAll(newData)
            // The inserted range starts after the old items: 3 items plus 2 new ones notify
            // positions 3 to 4.
            if (mIsUnlimitedCycle) notifyDataSetChanged() else notifyItemRangeInserted(data.size - newData.size, newData.size)
        }



    }

    /**
     * The constants match the values read from the styled attributes in initAttrs and used by init
     * and makeSureIndicatorContainer.
     */
    companion object {
        //默认轮播时间间隔
        const val CONSTANCT_DEFAULT_AUTO_PLAY_INTERVAL = 3000
        //指示器样式——默认
        const val CONSTANCT_BANNER_INDICATOR_STYLE_DEFAULT = 0
        //指示器样式——Number
        const val CONSTANCT_BANNER_INDICATOR_STYLE_NUMBER = 1
        //轮播图设置指示器对齐方式
        const val CONSTANCT_INDICATOR_LAYOUT_GRAVITY_ALIGN_CENTER = 0
        const val CONSTANCT_INDICATOR_LAYOUT_GRAVITY_ALIGN_LEFT = 1
        const val CONSTANCT_INDICATOR_LAYOUT_GRAVITY_ALIGN_RIGHT = 2
        //指示器容器大小策略——容器相对于底部对齐
        const val CONSTANCT_INDICATOR_LAYOUT_STRATEGY_ALIGN_PARENT_BOTTOM = 0
        //指示器容器大小策略——ViewPager相对于容器顶部对齐
        const val CONSTANCT_INDICATOR_LAYOUT_STRATEGY_ALIGN_BANNER_BOTTOM = 1
    }
}
