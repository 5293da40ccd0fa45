/*
 * An image view that draws a movable, resizable crop rectangle over its picture, with a dimmed
 * mask outside it, hook marks at its corners and round markers for a list of detected regions.
 * Region rects arrive in bitmap pixels and are mapped to view coordinates using the scale and
 * centering offsets that onInitDrawableAttrs reads on every draw, so those conversions only hold
 * once a draw has run. Touches go through onTouchEvent: a press near a corner resizes, a press
 * inside the rect moves it, and a tap on a marker switches to that region with a short animation.
 * When a gesture ends, the chosen region or the user-adjusted rect is cropped from the bitmap and
 * reported through OnIdentifyRectListener. Callers set the listener and the bitmap, then pass
 * regions to setIdentifyRectArray, and can select one with setCurrentIdentifyPoint or
 * setCustomCropRect.
 */
package com.sydato.app.biz.goods.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.sydato.app.lib.common.PPBuildConfig

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * mCropRectF and every rect drawn are in view coordinates, while IdentifyRectModel and the
 * listener callbacks use bitmap pixel coordinates; getPixelPoint* and getViewPoint* convert
 * between the two.
 */
class PUIMajorCropView : AppCompatImageView {

    companion object {
        private const val TAG            = "PUIMajorCropView"
        /**
         * Alpha of the dark fill outside the crop rect: 127 of 255 is about half opacity, while
         * the marker halo alpha of 76 is about 30%.
         */
        private const val DEFAULT_MASK_ALPHA = 127
        private const val DEFAULT_LINE_COLOR = Color.BLUE
        private const val DEFAULT_GUIDE_LINE_COLOR = Color.WHITE
        private const val DEFAULT_POINT_COLOR = Color.WHITE
        private const val DEFAULT_IDENTIFY_RECT_MARK_COLOR = Color.WHITE
        private const val DEFAULT_IDENTIFY_RECT_MASK_ALPHA = 76

        /**
         * dp sizes that initValues turns into pixels through dp2px.
         */
        private const val DEFAULT_CROP_RADIUS_DPI= 5f
        private const val DEFAULT_POINT_MARK_WIDTH_DPI = 4f
        private const val DEFAULT_POINT_MARK_SIDE_DPI = 15f
        private const val DEFAULT_CROP_POINT_TOUCH_OFFSET_DISTANCE_DPI = 25f
        private const val DEFAULT_IDENTIFY_POINT_TOUCH_OFFSET_DISTANCE_DPI = 15f
        private const val DEFAULT_CROP_LINE_WIDTH_DPI = 0.5f
        private const val DEFAULT_GUIDE_LINE_WIDTH_DPI = 0.3f
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The image must be centered because onInitDrawableAttrs takes the image's left and top as
     * half the leftover view space; FIT_START, FIT_END and MATRIX would place it elsewhere, so
     * construction throws for them. The scale type read here is the one super already applied from
     * XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if(scaleType == ImageView.ScaleType.FIT_END
            || scaleType == ImageView.ScaleType.FIT_START
            || scaleType == ImageView.ScaleType.MATRIX){
            throw(RuntimeException("Image in CropImageView must be in center"))
        }
        // Density has to be set before initValues and initPaints, since every dp2px result is this
        // value times the dp amount.
        mDensity = resources.displayMetrics.density
        initValues()
        initPaints()
    }

    private var mMaskAlpha = DEFAULT_MASK_ALPHA
    /*将CropRect遮罩区域显示出来*/
    private val mMaskXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private var mCropLineColor: Int = DEFAULT_LINE_COLOR
    private var mCropLineWidth: Float = dp2px(2f)//default 2dip
    private  var mGuideLineColor: Int = DEFAULT_GUIDE_LINE_COLOR
    private  var mGuideLineWidth: Float = dp2px(0.3f)
    private var mShowGuideLine: Boolean = true
    private var mPointMarkColor: Int = DEFAULT_POINT_COLOR
    private var mIdentifyRectColor: Int = DEFAULT_IDENTIFY_RECT_MARK_COLOR
    private lateinit var mMaskPaint: Paint
    private lateinit var mCropLinePaint: Paint
    private lateinit var mGuideLinePaint: Paint
    private lateinit var mPointMarkPaint: Paint
    private lateinit var mIdentifyRectPaint: Paint
    /*屏幕密度*/
    private var mDensity: Float = 0.toFloat()

    /**
     * Replaced as a whole by setIdentifyRectArray and holds only regions whose thumbnail crop
     * returned a bitmap; the draw and hit-test methods iterate it.
     */
    private var mInnerIdentifyPointArray: ArrayList<InnerIdentifyPointModel> = arrayListOf()
    /**
     * View-coordinate crop rect. It stays null until the first draw with a drawable seeds it, and
     * most touch and draw paths do nothing while it is null.
     */
    private var mCropRectF: RectF? = null

    private var mCropRadius: Float = 0.toFloat() //裁剪区域圆角

    /**
     * Set equal to mCropRadius in initValues so the hook arcs follow the rounded corners of the
     * mask hole.
     */
    private var mPointMarkRadius: Float = 0.toFloat()
    //角勾的宽度
    private var mPointMarkWidth: Float = 0.toFloat()
    //角勾的边长
    private var mPointMarkSide: Float = 0.toFloat()
    //最小裁剪宽度
    private var mMinCropWidth: Float = 0.toFloat()

    /*拖动参数*/
    private var mDragCropRangMoveLastX: Float? = null
    /**
     * Last pointer position during a whole-rect drag; updated on every move, so each move applies
     * only the delta since the previous event.
     */
    private var mDragCropRangMoveLastY: Float? = null
    /**
     * Corner being resized, chosen on ACTION_DOWN and cleared on ACTION_UP.
     */
    private var mDraggingPointType: DragPointType? = null
    /**
     * Marker under the finger at ACTION_DOWN; a tap counts only if the same marker is still under
     * the finger at ACTION_UP.
     */
    private var mDragIdentifyPoint: InnerIdentifyPointModel? = null
    private var mDraggingCropRangMove: Boolean = false

    //image在View中的实际数据
    private var mScaleX: Float = 0.toFloat()
    /**
     * Scale and image bounds are refreshed on every draw by onInitDrawableAttrs and stay zero
     * before that, so pixel and view conversions only have meaning after a draw.
     */
    private var mScaleY: Float = 0.toFloat()
    private var mActWidth: Int = 0
    private var mActHeight: Int = 0
    private var mActTop: Int = 0
    private var mActLeft: Int = 0
    //当前裁截点
    private var mLatestIdentifyPoint: InnerIdentifyPointModel? = null
    private var mOnIdentifyRectListener: OnIdentifyRectListener? = null
    /**
     * Two reused rects for the switch animation: index 0 is the outgoing rect shrinking and index
     * 1 the incoming rect growing. They are drawn in place of mCropRectF while
     * isSwitchAnimationExcute is true.
     */
    private val mAnimationRectArray: Array<RectF?> = arrayOf(RectF(), RectF())
    private var isSwitchAnimationExcute: Boolean = false
    /**
     * Kept so that starting a new switch can cancel the one still running.
     */
    private var mSwitchAnimation: ValueAnimator? = null

    /**
     * Every IdentifyRectModel passed to these callbacks holds a rect in bitmap pixels and, where
     * cropping succeeded, a thumbnail cut from that rect.
     */
    interface OnIdentifyRectListener {
        /**
         * Called once per setIdentifyRectArray call, from a posted runnable; customCropRect is
         * null if the crop rect has not been seeded yet.
         */
        fun onInitIdentifyRectData(
            identifyRectArray: List<IdentifyRectModel>,
            customCropRect: IdentifyRectModel?
        )

        /**
         * Fired when setCurrentIdentifyPoint makes a region current, either from a marker tap or
         * from a direct call.
         */
        fun onIdentifyRectClk(identifyRect: IdentifyRectModel)

        /**
         * Fired after the user moves or resizes the crop rect, and from setCustomCropRect.
         */
        fun onCustomCropRect(identifyRect: IdentifyRectModel)
    }

    fun setOnIdentifyRectListener(listener: OnIdentifyRectListener?) {
        this.mOnIdentifyRectListener = listener
    }

    /**
     * Only forwards to setImageBitmap. An existing crop rect keeps its view position, because
     * onInitDrawableAttrs seeds it only when it is null.
     */
    fun setMajorImageBitmap(bm: Bitmap?) {
        setImageBitmap(bm)
    }

    /**
     * Inverse of getViewPointX, turning a view x into a bitmap x. Example: mActLeft 40, mScaleX
     * 0.5, x 140 gives (140 - 40) / 0.5 = 200.
     */
    private fun getPixelPointX(x: Float): Float {
        return (x - mActLeft) / mScaleX
    }

    private fun getPixelPointY(y: Float): Float {
        return (y - mActTop) / mScaleY
    }

    /**
     * Each caller rect is adjusted in place, then cropped to a thumbnail, and rects whose crop
     * gives null (for example when the drawable is not a BitmapDrawable) are left out. A null or
     * empty list clears all markers and reports an empty list.
     */
    fun setIdentifyRectArray(rectArray: List<RectF>?) {
        mInnerIdentifyPointArray = ArrayList();
        rectArray?.forEach {
            val rectF = makeSureIdentifyRectEffective(it)

            cropBitmapByPixelRect(rectF)?.apply {
                val identifyPoint = IdentifyRectModel(rectF)
                identifyPoint.mThumbBitmap = this
                mInnerIdentifyPointArray.add(InnerIdentifyPointModel(identifyPoint))
            }
        }
        invalidate()
        // Posting runs the report in a later main-thread message, after the invalidate above has
        // been queued, so the current crop rect may already be seeded by then.
        post {
            val pointArray: MutableList<IdentifyRectModel> = arrayListOf()
            mInnerIdentifyPointArray.forEach {
                if(it.identifyRectModel.mThumbBitmap != null){
                    pointArray.add(it.identifyRectModel)
                }
            }
            var customCropRect:IdentifyRectModel? = null
            mCropRectF?.apply {
                // The crop rect is in view coordinates, so it is converted to bitmap pixels before
                // it is cropped and reported.
                val transformPixelRect = transformPixelRect(this)
                customCropRect = IdentifyRectModel(transformPixelRect)
                customCropRect!!.mThumbBitmap = cropBitmapByPixelRect(transformPixelRect)
            }
            mOnIdentifyRectListener?.onInitIdentifyRectData(pointArray, customCropRect)
        }
    }

    /**
     * The rect is modified in place. Once the image scale is known, it is first grown symmetrically
     * to the minimum size, which is
     * mMinCropWidth view pixels converted to bitmap pixels per axis. Example: width 20 with a
     * minimum of 60 gives left -= 20 and right += 20.
     */
    private fun makeSureIdentifyRectEffective(rect: RectF): RectF {
        // Before the first draw the scale is 0, so the minimum becomes 0 and the rect is not
        // grown.
        val minCropWidth = if(mScaleX > 0f) mMinCropWidth / mScaleX else 0f
        val minCropHeight = if(mScaleY > 0f) mMinCropWidth / mScaleY else 0f
        if(rect.width() < minCropWidth) {
            val gapWidth =  minCropWidth - rect.width()
            rect.left -= gapWidth / 2f
            rect.right += gapWidth / 2f
        }
        if(rect.height() < minCropHeight) {
            val gapHeight =  minCropHeight - rect.height()
            rect.top -= gapHeight/2f
            rect.bottom += gapHeight/2f
        }

        // After any growth the rect is shifted, never shrunk, back inside the bitmap.
        // Horizontally, if right passes the width it moves left by the overshoot, otherwise a
        // negative left is moved to 0; vertical works the same with top and bottom. Example: width
        // 100, rect 90..110 gives offset -10, so 80..100.
        val bitmapWidth = drawable.intrinsicWidth
        val bitmapHeight = drawable.intrinsicHeight

        val leftToZero = if(rect.left < 0) abs(rect.left) else 0F
        // Despite its name, rightToZero is the distance that top lies above 0, and it is used for
        // the vertical shift.
        val rightToZero = if(rect.top < 0) abs(rect.top) else 0F

        val widthOffset = if(rect.right > bitmapWidth) bitmapWidth - rect.right else leftToZero
        val heightOffset = if(rect.bottom > bitmapHeight) bitmapHeight - rect.bottom else rightToZero
        rect.offset(widthOffset, heightOffset)
        return rect
    }

    /**
     * Converts a view-space rect to bitmap pixels one edge at a time using the current scale and
     * offsets.
     */
    private fun transformPixelRect(rect: RectF): RectF {
        val pointX_1 = getPixelPointX(rect.left)
        val pointY_1 = getPixelPointY(rect.top)
        val pointX_2 = getPixelPointX(rect.right)
        val pointY_2 = getPixelPointY(rect.bottom)
        return RectF(pointX_1, pointY_1, pointX_2, pointY_2)
    }

    /**
     * Does nothing when the item already equals the current region, using
     * IdentifyRectModel.equals. Otherwise it looks for the first matching entry, animates the crop
     * rect to that entry's view rect and notifies the listener. Items not in the list, including
     * null, change nothing.
     */
    fun setCurrentIdentifyPoint(identifyRectItem: IdentifyRectModel?) {
        if(mLatestIdentifyPoint?.identifyRectModel == identifyRectItem) {
            return
        }
        for(identifyPoint in mInnerIdentifyPointArray) {
            if(identifyRectItem == identifyPoint.identifyRectModel) {
                mLatestIdentifyPoint = identifyPoint
                // onSwitchCropRect returns early while mCropRectF is null, but the listener below
                // is still notified.
                onSwitchCropRect(mLatestIdentifyPoint!!.viewLayoutRect, true)
                mOnIdentifyRectListener?.onIdentifyRectClk(mLatestIdentifyPoint!!.identifyRectModel)
                break
            }
        }
    }

    /**
     * Clears the current region and wraps the model only to map its pixel rect into view
     * coordinates; the model is not added to the marker list.
     */
    fun setCustomCropRect(customRectItem: IdentifyRectModel) {
        mLatestIdentifyPoint = null
        val customInnerModel = InnerIdentifyPointModel(customRectItem)
        onSwitchCropRect(customInnerModel.viewLayoutRect, true)
        mOnIdentifyRectListener?.onCustomCropRect(customRectItem)
    }

    /**
     * Example at density 2: radius 10, hook side 30, hook stroke 8, and minimum crop size 10*2 +
     * 30*2 + 16 = 96 px. This leaves room for two facing hooks plus an 8dp gap along each side.
     */
    private fun initValues() {
        mCropRadius = dp2px(DEFAULT_CROP_RADIUS_DPI)
        mCropLineWidth = dp2px(DEFAULT_CROP_LINE_WIDTH_DPI)
        mPointMarkSide = dp2px(DEFAULT_POINT_MARK_SIDE_DPI)
        mPointMarkRadius = mCropRadius + 0
        mPointMarkWidth = dp2px(DEFAULT_POINT_MARK_WIDTH_DPI)
        mMinCropWidth = mPointMarkRadius * 2 + mPointMarkSide*2 + dp2px(8f)
    }

    /**
     * mMaskPaint's alpha and xfermode are changed during each mask draw and put back afterwards;
     * the other paints stay fixed.
     */
    private fun initPaints() {
        mMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mMaskPaint.color = Color.BLACK
        mMaskPaint.style = Paint.Style.FILL

        mCropLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCropLinePaint.color = mCropLineColor
        mCropLinePaint.strokeWidth = mCropLineWidth
        mCropLinePaint.style = Paint.Style.STROKE
        mGuideLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mGuideLinePaint.color = mGuideLineColor
        mGuideLinePaint.style = Paint.Style.FILL
        mGuideLinePaint.strokeWidth = mGuideLineWidth
        mPointMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPointMarkPaint.color = mPointMarkColor
        mPointMarkPaint.style = Paint.Style.STROKE
        mPointMarkPaint.strokeWidth = mPointMarkWidth
        mIdentifyRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mIdentifyRectPaint.color = mIdentifyRectColor
        mIdentifyRectPaint.style = Paint.Style.FILL
    }

    /**
     * Always reporting the event as consumed keeps this view the target for the rest of the
     * gesture, so MOVE and UP arrive even when onTouchEvent returned false for DOWN.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        super.dispatchTouchEvent(event)
        return true
    }

    /**
     * Other actions leave handlerEvent false and change no drag state.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var handlerEvent = false
        when(event?.action){
            MotionEvent.ACTION_DOWN ->{
                // The marker hit is recorded separately from the drag choice, so one press can
                // both arm a tap and start a drag.
                mDragIdentifyPoint = getNearbyIdentifyRectModel(event)
                // A corner hit takes priority over moving the whole rect.
                mDraggingPointType = getNearbyCropPoint(event)
                if(mDraggingPointType != null){
                    handlerEvent = true
                }else{
                    // Only a press strictly inside the crop rect starts a move.
                    handlerEvent = isTouchCropRectRang(event)
                    if(handlerEvent) {
                        mDraggingCropRangMove = true
                        mDragCropRangMoveLastX = event.x
                        mDragCropRangMoveLastY = event.y
                    }
                }
            }
            // A tap counts only when DOWN and UP land on the same marker; it then selects that
            // region and suppresses the custom-rect report below.
            MotionEvent.ACTION_UP -> {
                var isClickIdentifyRect = false
                mDragIdentifyPoint?.let {
                    val latestIdentifyPoint: InnerIdentifyPointModel? = getNearbyIdentifyRectModel(event)
                    if(it == latestIdentifyPoint){
                        if(latestIdentifyPoint != mLatestIdentifyPoint){
                            setCurrentIdentifyPoint(latestIdentifyPoint.identifyRectModel)
                            mLatestIdentifyPoint = latestIdentifyPoint
                        }
                        isClickIdentifyRect = true
                    }
                    mDragIdentifyPoint = null
                }
                // Any drag that is not a marker tap reports the adjusted rect as custom, and this
                // includes a press inside the rect with no movement, since the move flag is set on
                // DOWN.
                if((mDraggingPointType != null || mDraggingCropRangMove) && !isClickIdentifyRect){
                    mLatestIdentifyPoint = null
                    mCropRectF?.apply {
                        val transformPixelRect = transformPixelRect(this)
                        val identifyModel = IdentifyRectModel(transformPixelRect)
                        identifyModel.mThumbBitmap = cropBitmapByPixelRect(transformPixelRect)
                        mOnIdentifyRectListener?.onCustomCropRect(identifyModel)
                    }
                }
                mDraggingPointType = null
                mDraggingCropRangMove = false
            }
            MotionEvent.ACTION_MOVE -> {
                if(mDraggingCropRangMove){
                    toMoveCropRangSite(event)
                    handlerEvent = true
                }else if(mDraggingPointType != null){
                    handlerEvent = toChangCropRect(mDraggingPointType!!, event)
                }
            }

        }
        if(handlerEvent){
            invalidate()
        }
        (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(handlerEvent)
        // A press on a marker keeps the gesture here even when no drag started.
        return  handlerEvent || mDragIdentifyPoint != null || super.onTouchEvent(event)
    }

    /**
     * Geometry is recomputed every frame before the overlay is drawn, and super draws the image
     * first so the overlay sits on top of it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        onInitDrawableAttrs()
        canvas?.let {
            onDrawMajorContent(it)
        }
    }

    /**
     * Reads the scale from imageMatrix and centers the scaled image in the view. Example: view
     * 1080x1920, bitmap 2000x1000, scale 0.54 gives an image area of 1080x540 at left 0, top 690.
     * With no drawable nothing changes.
     */
    private fun onInitDrawableAttrs() {
        if (drawable != null) {
            val values = FloatArray(9)
            imageMatrix.getValues(values)
            mScaleX = values[Matrix.MSCALE_X]
            mScaleY = values[Matrix.MSCALE_Y]
            //原始的Bitmap的大小
            val origWidth = drawable.intrinsicWidth.toFloat()
            val origHeight = drawable.intrinsicHeight.toFloat()
            //真实大小
            mActWidth = Math.round(origWidth * mScaleX)
            mActHeight = Math.round(origHeight * mScaleY)
            mActLeft = (width - mActWidth) / 2
            mActTop = (height - mActHeight) / 2
            if(mCropRectF == null){
                // The first crop rect is centered and covers 75% of each dimension. Example: width
                // 1080 gives left at an offset of 0.125*1080 = 135 and right at 135 + 810 = 945.
                val left = mActLeft + 0.25F * mActWidth/2
                val top = mActTop + 0.25F * + mActHeight/2
                val right = left + 0.75F * mActWidth
                val bottom = top + 0.75F * mActHeight
                mCropRectF = RectF(left, top, right, bottom)
            }
        }
    }

    /**
     * During a switch animation both animated rects get a mask hole and hooks; the region markers
     * are drawn last in either case.
     */
    private fun onDrawMajorContent(canvas: Canvas) {
        if(mCropRectF == null) return
        if(isSwitchAnimationExcute) {
            onDrawCropMask(canvas, *mAnimationRectArray)
            onDrawCropPointMark(canvas, *mAnimationRectArray)
        } else {
            onDrawCropMask(canvas, mCropRectF)
            onDrawCropPointMark(canvas, mCropRectF)
        }
        PPBuildConfig.isDebug()
        onDrawIdentifyRectMark(canvas)
    }

    /*绘制遮罩*/
    private fun onDrawCropMask(canvas: Canvas, vararg targetRects: RectF?) {
        // If any rect is null nothing is drawn. Otherwise a layer the size of the image area is
        // filled black at mMaskAlpha, then each rect is drawn with DST_OUT at full alpha, which
        // erases the dim fill inside it. Restoring the layer places the result over the image.
        if(mMaskAlpha < 0) return
        for(rect in targetRects) if(rect == null) return
        RectF(mActLeft.toFloat(), mActTop.toFloat(),
            mActLeft.toFloat() + mActWidth, mActTop.toFloat() + mActHeight).apply {
            val saveCount = canvas.saveLayer(this, mMaskPaint)
            mMaskPaint.alpha = mMaskAlpha
            canvas.drawRect(this, mMaskPaint)
            mMaskPaint.xfermode = mMaskXfermode
            mMaskPaint.alpha = 255
            for(rect in targetRects) {
                canvas.drawRoundRect(rect!!, mCropRadius, mCropRadius, mMaskPaint)
            }
            // The paint is put back to a plain fill so the next frame starts from the same state.
            mMaskPaint.xfermode = null
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Splits the image area, not the crop rect, into thirds using integer division. Example: width
     * 1000 gives an interval of 333, so lines at left+333 and left+666.
     */
    private fun onDrawGuideLine(canvas: Canvas) {
        if(!mShowGuideLine) return
        val verticalInterval: Int = mActWidth / 3
        val horizontalInterval: Int = mActHeight / 3
        canvas.drawLine(
            (mActLeft + verticalInterval).toFloat(), mActTop.toFloat(),
            (mActLeft + verticalInterval).toFloat(), (mActTop + mActHeight).toFloat(), mGuideLinePaint
        )
        canvas.drawLine(
            (mActLeft + verticalInterval * 2).toFloat(), mActTop.toFloat(),
            (mActLeft + verticalInterval * 2).toFloat(), (mActTop + mActHeight).toFloat(),
            mGuideLinePaint
        )
        canvas.drawLine(
            mActLeft.toFloat(),
            (mActTop + horizontalInterval).toFloat(),
            (mActLeft + mActWidth).toFloat(),
            (mActTop + horizontalInterval).toFloat(),
            mGuideLinePaint
        )
        canvas.drawLine(
            mActLeft.toFloat(),
            (mActTop + horizontalInterval * 2).toFloat(),
            (mActLeft + mActWidth).toFloat(),
            (mActTop + horizontalInterval * 2).toFloat(),
            mGuideLinePaint
        )
    }

    /**
     * Outlines the crop rect with the same corner radius as the mask hole.
     */
    private fun onDrawCropLine(canvas: Canvas) {
        mCropRectF?.let {
            canvas.drawRoundRect(it, mCropRadius, mCropRadius, mCropLinePaint)
        }
    }

    /**
     * Null rects are skipped, so during the switch animation either rect can be absent.
     */
    private fun onDrawCropPointMark(canvas: Canvas, vararg rectArray: RectF?) {
        for (rect in rectArray){
            if(rect == null) continue
            onDrawCropPointMark(canvas, DragPointType.LEFT_TOP, rect.left, rect.top )
            onDrawCropPointMark(canvas, DragPointType.RIGHT_TOP, rect.right, rect.top)
            onDrawCropPointMark(canvas, DragPointType.RIGHT_BOTTOM, rect.right, rect.bottom)
            onDrawCropPointMark(canvas, DragPointType.LEFT_BOTTOM, rect.left, rect.bottom)
        }
    }

    /**
     * Builds an L-shaped hook: a quarter arc of mPointMarkRadius inside the corner, plus two
     * straight legs of mPointMarkSide starting where the arc ends. The canvas is shifted half a
     * stroke toward the inside of the rect so the stroke lies within the crop edge. Example:
     * stroke 8 gives a 4 px shift on each axis. Nothing is drawn while mCropRectF is null.
     */
    private fun onDrawCropPointMark(canvas: Canvas, pointType: DragPointType,x: Float, y: Float) {
        mCropRectF?.apply {
            val halfWidth = mPointMarkWidth / 2
            val markPath = Path()
            var offsetX = halfWidth
            var offsetY = halfWidth
            when(pointType) {
                DragPointType.LEFT_TOP -> {
                    markPath.addArc(RectF(x, y, x + 2*mPointMarkRadius, y + 2*mPointMarkRadius),
                        180F, 90F)
                    markPath.moveTo(x, y + mPointMarkRadius)
                    markPath.lineTo(x, y + mPointMarkRadius + mPointMarkSide)

                    markPath.moveTo(x + mPointMarkRadius, y)
                    markPath.lineTo(x + mPointMarkRadius + mPointMarkSide, y)
                }
                DragPointType.RIGHT_TOP -> {
                    offsetX = - halfWidth
                    markPath.addArc(RectF(x - 2*mPointMarkRadius, y, x, y + 2*mPointMarkRadius),
                        270F, 90F)
                    markPath.moveTo(x, y + mPointMarkRadius)
                    markPath.lineTo(x, y + mPointMarkRadius + mPointMarkSide)

                    markPath.moveTo(x - mPointMarkRadius, y)
                    markPath.lineTo(x - mPointMarkRadius - mPointMarkSide, y)
                }
                DragPointType.RIGHT_BOTTOM -> {
                    offsetX = - halfWidth
                    offsetY = - halfWidth
                    markPath.addArc(RectF(x - 2*mPointMarkRadius, y - 2*mPointMarkRadius, x, y),
                        0F, 90F)
                    markPath.moveTo(x, y - mPointMarkRadius)
                    markPath.lineTo(x, y - mPointMarkRadius - mPointMarkSide)

                    markPath.moveTo(x - mPointMarkRadius , y)
                    markPath.lineTo(x - mPointMarkRadius  - mPointMarkSide, y)
                }
                DragPointType.LEFT_BOTTOM -> {
                    offsetY = - halfWidth
                    markPath.addArc(RectF(x, y - 2*mPointMarkRadius, x + 2*mPointMarkRadius, y),
                        90F, 90F)
                    markPath.moveTo(x, y - mPointMarkRadius)
                    markPath.lineTo(x, y - mPointMarkRadius - mPointMarkSide)

                    markPath.moveTo(x + mPointMarkRadius, y)
                    markPath.lineTo(x + mPointMarkRadius + mPointMarkSide, y)
                }

            }
            val saveCount = canvas.save()
            canvas.translate(offsetX, offsetY)
            canvas.drawPath(markPath, mPointMarkPaint)
            canvas.restoreToCount(saveCount)
        }

    }

    private fun onDrawIdentifyRectMark(canvas: Canvas) {
        for(identifyPoint in mInnerIdentifyPointArray) {
            onDrawIdentifyRectMark(canvas, identifyPoint.viewLayoutRect)
        }
    }

    /**
     * Draws a translucent 14dp halo with an opaque 9dp dot at the region's center; the alpha is
     * set again on each call because the paint is shared.
     */
    private fun onDrawIdentifyRectMark(canvas: Canvas, rectF: RectF) {
        val pointX: Float = (rectF.left + rectF.right) / 2
        val pointY: Float = (rectF.top + rectF.bottom) / 2
        mIdentifyRectPaint.alpha = DEFAULT_IDENTIFY_RECT_MASK_ALPHA
        canvas.drawCircle(pointX, pointY, dp2px(14f), mIdentifyRectPaint)
        mIdentifyRectPaint.alpha = 255
        canvas.drawCircle(pointX, pointY, dp2px(9f), mIdentifyRectPaint)
    }

    /**
     * Returns the first corner, in LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM order, lying
     * less than 25dp from the touch (50 px at density 2), then maps it back to its type by
     * position.
     */
    private fun getNearbyCropPoint(event: MotionEvent): DragPointType? {
        val pointArray: Array<Point> = getCropPointArray() ?: return null
        if(!checkCropPoints(pointArray)) return null
        for (point in pointArray) if(isTouchPoint(point, event,dp2px(DEFAULT_CROP_POINT_TOUCH_OFFSET_DISTANCE_DPI))) {
            return getPointType(point)
        }
        return null
    }

    /**
     * The first marker, in list order, whose center lies less than 15dp from the touch wins.
     */
    private fun getNearbyIdentifyRectModel(event: MotionEvent): InnerIdentifyPointModel? {
        for (point in mInnerIdentifyPointArray) {
            if(isTouchPoint(getCenterPoint(point.viewLayoutRect), event,dp2px(
                    DEFAULT_IDENTIFY_POINT_TOUCH_OFFSET_DISTANCE_DPI))) {
                return point
            }
        }
        return null
    }

    /**
     * Corners are truncated to ints, and their order must match the DragPointType declaration
     * because getPointType indexes values() by position.
     */
    private fun getCropPointArray(): Array<Point>? {
       mCropRectF?.apply {
            return arrayOf<Point>(
                Point(left.toInt(), top.toInt()),
                Point(right.toInt(), top.toInt()),
                Point(right.toInt(), bottom.toInt()),
                Point(left.toInt(), bottom.toInt())
            )
       }
        return null
    }

    /**
     * Plain Euclidean distance; a touch exactly at the radius does not count.
     */
    private fun isTouchPoint(point: Point, toPoint: MotionEvent, offsetRadius:Float) : Boolean {
        val length = sqrt((toPoint.x - point.x).toDouble().pow(2.0) + (toPoint.y - point.y).toDouble().pow(2.0))
        return (length < offsetRadius )
    }

    /**
     * Strict interior test, so a touch exactly on an edge does not start a move; every call is
     * logged.
     */
    private fun isTouchCropRectRang(toPoint: MotionEvent): Boolean {
        mCropRectF?.let {
            val left = it.left
            val top = it.top
            val right = it.right
            val bottom = it.bottom
            val result = toPoint.x > left && toPoint.x < right && toPoint.y > top && toPoint.y < bottom
            Log.d(TAG, "checkIsDragCropRange, toPoint:(${toPoint.x}, ${toPoint.y})" +
                " start:($left, $top), end:($right, $bottom), 是否命中范围：$result")
            return result
        }
        return false
    }

    private fun checkCropPoints(pointArray: Array<Point>?): Boolean {
        return pointArray != null && pointArray.size == 4
    }

    //拖动改变剪切范围
    private fun toChangCropRect(dragPointType: DragPointType, toPoint: MotionEvent): Boolean {
        val lastPoint = getDragPoint(dragPointType) ?: return false
        var areaLeft = mActLeft.toFloat()
        var areaRight = (mActLeft + mActWidth).toFloat()
        var areaTop = mActTop.toFloat()
        var areaBottom = (mActTop + mActHeight).toFloat()
        mCropRectF?.apply {
            when(dragPointType) {
                DragPointType.LEFT_TOP -> {
                    areaRight = right - mMinCropWidth
                    areaBottom = bottom - mMinCropWidth
                }
                DragPointType.RIGHT_TOP -> {
                    areaLeft = left + mMinCropWidth
                    areaBottom = bottom - mMinCropWidth
                }
                DragPointType.RIGHT_BOTTOM -> {
                    areaLeft = left + mMinCropWidth
                    areaTop = top + mMinCropWidth
                }
                DragPointType.LEFT_BOTTOM -> {
                    areaRight = right - mMinCropWidth
                    areaTop = top + mMinCropWidth
                }
            }
        }

        // clamp the touch point into the allowed area
        val toX = Math.min(Math.max(toPoint.x, areaLeft), areaRight)
        val toY = Math.min(Math.max(toPoint.y, areaTop), areaBottom)
        val offsetX = (toX - lastPoint.x).toInt()
        val offsetY = (toY - lastPoint.y).toInt()
        when(dragPointType) {
            DragPointType.LEFT_TOP -> {
                toMoveCropEdgeOffset(CropEdgeType.LEFT, offsetX)
                toMoveCropEdgeOffset(CropEdgeType.TOP, offsetY)
            }
            DragPointType.RIGHT_TOP -> {
                toMoveCropEdgeOffset(CropEdgeType.RIGHT, offsetX)
                toMoveCropEdgeOffset(CropEdgeType.TOP, offsetY)
            }
            DragPointType.RIGHT_BOTTOM -> {
                toMoveCropEdgeOffset(CropEdgeType.RIGHT, offsetX)
                toMoveCropEdgeOffset(CropEdgeType.BOTTOM, offsetY)
            }
            DragPointType.LEFT_BOTTOM -> {
                toMoveCropEdgeOffset(CropEdgeType.LEFT, offsetX)
                toMoveCropEdgeOffset(CropEdgeType.BOTTOM, offsetY)
            }
        }
        return true
    }

    //拖动改变剪切范围
    private fun toMoveCropRangSite(toPoint: MotionEvent) {
       val lastXSite = mDragCropRangMoveLastX
       val lastYSite = mDragCropRangMoveLastY
        if(mCropRectF != null && lastXSite != null && lastYSite != null) {
            val offsetX = toPoint.x - lastXSite
            val offsetY = toPoint.y - lastYSite
            val areaLeft = mActLeft
            val areaRight = mActLeft + mActWidth
            val areaTop = mActTop
            val areaBottom = mActTop + mActHeight
            if(areaLeft <= (mCropRectF!!.left + offsetX).toInt() &&
                (mCropRectF!!.left + offsetX).toInt() <= areaRight
                && areaLeft <= (mCropRectF!!.right + offsetX).toInt() &&
                (mCropRectF!!.right + offsetX).toInt() <= areaRight) {
                mCropRectF!!.left += offsetX
                mCropRectF!!.right += offsetX
            }
            if(areaTop <= (mCropRectF!!.top + offsetY).toInt() &&
                (mCropRectF!!.top + offsetY).toInt() <= areaBottom
                && areaTop <= (mCropRectF!!.bottom + offsetY).toInt() &&
                (mCropRectF!!.bottom + offsetY).toInt() <= areaTop + mActHeight) {
                mCropRectF!!.top += offsetY
                mCropRectF!!.bottom += offsetY
            }
            mDragCropRangMoveLastX = toPoint.x
            mDragCropRangMoveLastY = toPoint.y
        }
    }

    // 切换截图区域
    private fun onSwitchCropRect(newRect: RectF, excuteAnimtion: Boolean) {
        // A switch needs an existing crop rect. The new rect is copied so later drags on
        // mCropRectF do not change the source, such as a marker's cached view rect.
        val oldRectF = mCropRectF ?: return
        // New cropRect
        if(!excuteAnimtion) {
            isSwitchAnimationExcute = false
            mCropRectF = RectF(newRect)
            invalidate()
        } else {
            val switchAnimation = makeSureExitAnim(oldRectF, newRect)
            switchAnimation.start()
        }
    }

    // makeSure 退 动画
    private fun makeSureExitAnim(outRect: RectF, inRect: RectF): Animator {
        //相应的动画数值
        mSwitchAnimation?.cancel()
        mSwitchAnimation = ValueAnimator.ofFloat(0f, 1f)
        val outCenter: Point = getCenterPoint(outRect)

        //退场中心点，宽高状态
        val outCenterX = outCenter.x.toFloat()
        val outCenterY = outCenter.y.toFloat()
        val outRectWidth = outRect.right - outRect.left
        val outRectHeight = outRect.bottom - outRect.top

        //入场中心点，宽高
        val inCenter: Point = getCenterPoint(inRect)
        val inCenterX = inCenter.x.toFloat()
        val inCenterY = inCenter.y.toFloat()
        val inRectWidth = inRect.right - inRect.left
        val inRectHeight = inRect.bottom - inRect.top

        mSwitchAnimation?.apply {
            duration = 150L
            addUpdateListener {
                val process = it.animatedValue as Float//0->1, [MAX -> MIN -> MAX]
                val outProcess = 1 - process
                val inProcess = process
                val cropRectWidth = mMinCropWidth

                //退场：缩放效果
                val outWGap = (outRectWidth - cropRectWidth) * outProcess / 2
                val outHGap = (outRectHeight - cropRectWidth) * outProcess / 2

                //入场：放大效果
                val inWGap = (inRectWidth - cropRectWidth) * inProcess / 2
                val inHGap = (inRectHeight - cropRectWidth) * inProcess / 2

                val halfCropRectWidth = cropRectWidth / 2

                //退场
                val rect1 = mAnimationRectArray[0];
                rect1!!.left = outCenterX - outWGap - halfCropRectWidth
                rect1.top = outCenterY - outHGap - halfCropRectWidth
                rect1.right = outCenterX + outWGap + halfCropRectWidth
                rect1.bottom = outCenterY + outHGap + halfCropRectWidth

                //入场
                val rect2 = mAnimationRectArray[1];
                rect2!!.left = inCenterX - inWGap - halfCropRectWidth
                rect2.top = inCenterY - inHGap - halfCropRectWidth
                rect2.right = inCenterX + inWGap + halfCropRectWidth
                rect2.bottom = inCenterY + inHGap + halfCropRectWidth

                invalidate()
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isSwitchAnimationExcute = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // On end or cancel the target becomes the real crop rect and the static draw
                    // path takes over again.
                    mCropRectF = RectF(inRect)
                    isSwitchAnimationExcute = false
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {
                    mCropRectF = RectF(inRect)
                    isSwitchAnimationExcute = false
                    invalidate()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        return mSwitchAnimation!!
    }

    /**
     * The current corner, truncated to ints, is the reference point that drag offsets are measured
     * from.
     */
    private fun getDragPoint(dragPointType: DragPointType): Point? {
        mCropRectF?.apply {
            when(dragPointType) {
                DragPointType.LEFT_TOP -> return Point(left.toInt(), top.toInt())
                DragPointType.RIGHT_TOP -> return Point(right.toInt(), top.toInt())
                DragPointType.RIGHT_BOTTOM -> return Point(right.toInt(), bottom.toInt())
                DragPointType.LEFT_BOTTOM -> return Point(left.toInt(), bottom.toInt())
            }
        }
        return null
    }

    /**
     * Maps a corner back to its type by finding its index in getCropPointArray; the first match
     * wins.
     */
    private fun getPointType(dragPoint: Point?): DragPointType? {
        if(dragPoint == null || mCropRectF == null) return null
        val pointArray = getCropPointArray()
        for (index in pointArray!!.indices)
            if(dragPoint.x == pointArray[index].x && dragPoint.y == pointArray[index].y)
                return DragPointType.values()[index]
        return null
    }

    private fun getViewPointX(pixelPoint: Point): Float {
        return getViewPointX(pixelPoint.x.toFloat())
    }

    /**
     * Bitmap x to view x. Example: pixel 200, scale 0.5, mActLeft 40 gives 140, the inverse of
     * getPixelPointX.
     */
    private fun getViewPointX(pixelCorX: Float): Float {
        return pixelCorX * mScaleX + mActLeft
    }

    private fun getViewPointY(pixelPoint: Point): Float {
        return getViewPointY(pixelPoint.y.toFloat())
    }

    private fun getViewPointY(pixelCorY: Float): Float {
        return pixelCorY * mScaleY + mActTop
    }

    /**
     * The sum is truncated before the integer halving. Example: left 10.6, right 21.3 gives 31 / 2
     * = 15.
     */
    private fun getCenterPoint(viewRect: RectF): Point {
        val pointX = (viewRect.left + viewRect.right).toInt() / 2
        val pointY = (viewRect.top + viewRect.bottom).toInt() / 2
        return Point(pointX, pointY)
    }

    /**
     * Shifts a single edge; callers enforce the minimum size and the image bounds beforehand.
     */
    private fun toMoveCropEdgeOffset(edgeType: CropEdgeType, offset: Int) {
        mCropRectF?.apply {
            when(edgeType) {
                CropEdgeType.LEFT -> left += offset
                CropEdgeType.TOP -> top += offset
                CropEdgeType.RIGHT -> right += offset
                CropEdgeType.BOTTOM -> bottom += offset
            }
        }
    }

    /**
     * Start is clamped to 0. The size is the rect's truncated size, reduced only when start plus
     * size passes the bitmap edge. Example: width 100, rect 90..120 gives start 90 and width 10.
     * Bitmap.createBitmap throws if the resulting width or height is not positive. Returns null
     * for any drawable that is not a BitmapDrawable.
     */
    private fun cropBitmapByPixelRect(rectF: RectF): Bitmap? {
        return if(drawable is BitmapDrawable) {
            val bitmap = (drawable as BitmapDrawable).bitmap
            val startX = if(rectF.left.toInt() < 0) 0 else rectF.left.toInt()
            val startY = if(rectF.top.toInt() < 0) 0 else rectF.top.toInt()
            var width = rectF.width().toInt() + startX
            width = if(width > bitmap.width) bitmap.width - startX else width - startX
            var height = rectF.height().toInt() + startY
            height = if(height > bitmap.height) bitmap.height - startY else height - startY
            Bitmap.createBitmap(bitmap, startX, startY, width, height)
        } else {
            null
        }
    }

    /**
     * Example: density 2.75 turns 14dp into 38.5 px.
     */
    private fun dp2px(dp: Float): Float {
        return mDensity * dp
    }

    @Deprecated("")
    private inner class IdentifyPointModel(val pixelOrigRectF: RectF) {
        private var mViewLayoutRectF: RectF? = null
        val layoutRectF: RectF get() {
            if(mViewLayoutRectF == null){
                mViewLayoutRectF = RectF(
                    getViewPointX(pixelOrigRectF.left),
                    getViewPointY(pixelOrigRectF.top),
                    getViewPointX(pixelOrigRectF.right),
                    getViewPointY(pixelOrigRectF.bottom)
                )
            }
            return mViewLayoutRectF!!
        }

        val identifyPoint: Point get() {
            val viewRect = layoutRectF
            val pointX = ((viewRect.left + viewRect.right).toInt()) / 2
            val pointY = ((viewRect.top + viewRect.bottom).toInt() )/ 2
            return Point(pointX, pointY)
        }

        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is IdentifyPointModel) return false
            return other.mViewLayoutRectF == mViewLayoutRectF && other.identifyPoint == identifyPoint
        }

        override fun hashCode(): Int {
            return pixelOrigRectF.hashCode() * 31 + if (mViewLayoutRectF != null) (mViewLayoutRectF.hashCode()) else 0
        }
    }

    /**
     * Pairs a public region with its view rect. That rect is computed from the current scale and
     * offsets on first access and reused while mViewLayoutRectInvalid is false. Two entries are
     * equal when their IdentifyRectModel values are equal.
     */
    private inner class InnerIdentifyPointModel constructor(val identifyRectModel: IdentifyRectModel) {
        private var mViewLayoutRectF: RectF? = null
        private var mViewLayoutRectInvalid: Boolean = false
        val viewLayoutRect: RectF get () {
            if(mViewLayoutRectF == null || mViewLayoutRectInvalid){
                val pixelOrigRect = identifyRectModel.pixelOrigRect
                mViewLayoutRectF = RectF(
                    getViewPointX(pixelOrigRect.left),
                    getViewPointY(pixelOrigRect.top),
                    getViewPointX(pixelOrigRect.right),
                    getViewPointY(pixelOrigRect.bottom)
                )
            }
            return mViewLayoutRectF!!
        }

        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is InnerIdentifyPointModel) return false
            if(other.identifyRectModel != identifyRectModel) return false
            return true
        }

        override fun hashCode(): Int {
            return identifyRectModel.hashCode() * 31 + if (mViewLayoutRectF != null) (mViewLayoutRectF.hashCode()) else 0
        }
    }

    /**
     * Region value handed to the listener: a rect in bitmap pixels plus an optional thumbnail. Two
     * models are equal only when both the rect and the thumbnail compare equal, so setting
     * mThumbBitmap changes equality and the hash.
     */
    class IdentifyRectModel(val pixelOrigRect: RectF) {
        var mThumbBitmap: Bitmap? = null
        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is IdentifyRectModel) return false
            return other.pixelOrigRect == pixelOrigRect && other.mThumbBitmap == mThumbBitmap
        }

        override fun hashCode(): Int {
            return pixelOrigRect.hashCode() * 31 + if (mThumbBitmap != null) (mThumbBitmap.hashCode()) else 0
        }
    }

    /**
     * Declaration order must match the corner order of getCropPointArray, because getPointType
     * uses the array index as the enum ordinal.
     */
    private enum class DragPointType {
        LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM
    }

    /**
     * Used by toChangCropRect to move the two edges that meet at the dragged corner.
     */
    private enum class CropEdgeType {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
