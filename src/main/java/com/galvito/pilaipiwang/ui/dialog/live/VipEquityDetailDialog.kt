/*
 * Presents a store's member level rights: the user's avatar, name and level icon, a banner of
 * store levels, and, for the selected level, its upgrade conditions, granted rights and
 * explanation text. showWithRefreshData starts loadInitData, which fetches the requested level,
 * fills the header and banner, draws the panel and only then shows the dialog. Banner swipes
 * recolor the header and titles, then go through loadTargetLevelData, which serves a level from
 * mDataCacheMap or fetches it with the shared mRequest. Once the first load is done,
 * mTargetLevelId holds the user's own level, which decides whether the upgrade links appear.
 * Dismissing cancels mRequest.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LevelRightsInfo
import com.galvito.pilaipiwang.ui.activity.other.MemberLevelInfoActivity
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.net.StoreCrmApi
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * mTargetLevelId is var because loadInitData replaces the requested level with the user's own
 * level; later level comparisons read it as the current level.
 */
class VipEquityDetailDialog(val mContext: Context,
                            private val mStoreId: String,
                            private var mTargetLevelId: String?,
                            private val mOnLoadStatusListener: OnLoadStatusListener?
) : PPDialog(mContext, R.layout.dialog_vip_equity_details, true), View.OnClickListener {
    /**
     * Becomes true only in the block posted after the banner first gets its data. Until then, page
     * selections load level data without redrawing the panel, because loadInitData has already
     * drawn it.
     */
    private var mHasInitComplete = false

    /**
     * Level id of the banner page selected most recently, or null for the placeholder level.
     */
    private var mSelectedLevelId: String? = null


    /**
     * Views bound once in initView from the dialog layout; lateinit, so reading them before init
     * runs would throw.
     */
    private lateinit var mTopColorTv: PUIRoundTextView
    private lateinit var mAvatarIv: ImageView
    private lateinit var mUserNameTv: TextView
    private lateinit var mUserLevelIv: ImageView
    private lateinit var mLevelBanner: PUIBanner<LevelRightsInfo.StoreLevel>
    private lateinit var mEnjoyRightsRv: RecyclerView
    private lateinit var mEmptyConditionTv: TextView
    private lateinit var mAmountConditionContainer: View
    private lateinit var mAmountConditionTv: TextView
    private lateinit var mAmountRemarkTv: TextView
    private lateinit var mCurrentAmountTv: PUISpanTextView
    private lateinit var mPlatformLevelContainer: View
    private lateinit var mPlatformLevelConditionTv: TextView
    private lateinit var mCurrentPlatformLevelTv: TextView
    private lateinit var mToBecomeVipTv: TextView
    private lateinit var mUserIdentifyContainer: View
    private lateinit var mUserIdentifyConditionTv: TextView
    private lateinit var mUserIdentifyRemarkTv: TextView
    private lateinit var mCurrentIdentifyTv: TextView
    private lateinit var mToIdentifyTv: TextView
    private lateinit var mConstrueTv: TextView

    /**
     * Three section title texts and their icon shapes, recolored together by showTitleColor.
     */
    private lateinit var mTitleIconTv1: PUIRoundTextView
    private lateinit var mTitleIconTv2: PUIRoundTextView
    private lateinit var mTitleIconTv3: PUIRoundTextView
    private lateinit var mTitleTv1: TextView
    private lateinit var mTitleTv2: TextView
    private lateinit var mTitleTv3: TextView


    /**
     * Banner page backgrounds for levels 0 to 10. The map's size (11) is also the modulus that
     * folds larger level ids back into this range in the banner adapter.
     */
    private val mLevelBgResIds: Map<String, Int> = mapOf(
        "0" to R.drawable.bg_store_level_equity_v0,
        "1" to R.drawable.bg_store_level_equity_v1,
        "2" to R.drawable.bg_store_level_equity_v2,
        "3" to R.drawable.bg_store_level_equity_v3,
        "4" to R.drawable.bg_store_level_equity_v4,
        "5" to R.drawable.bg_store_level_equity_v5,
        "6" to R.drawable.bg_store_level_equity_v6,
        "7" to R.drawable.bg_store_level_equity_v7,
        "8" to R.drawable.bg_store_level_equity_v8,
        "9" to R.drawable.bg_store_level_equity_v9,
        "10" to R.drawable.bg_store_level_equity_v10,
    )

    /**
     * Horizontal list adapter for the granted rights of the level shown; refreshLevelData replaces
     * its data on every non-null refresh.
     */
    private val mEnjoyRightAdapter: EnjoyRightAdapter by lazy { EnjoyRightAdapter() }

    /**
     * Level info responses keyed by level id string. loadInitData fills it under the requested id,
     * and loadTargetLevelData fills it under each fetched id. A hit there skips the network.
     */
    private val mDataCacheMap = HashMap<String, LevelRightsInfo>(8)
    /**
     * One request object shared by every load, so dismiss can cancel all of them with one call.
     */
    private val mRequest = PPRequest()

    /**
     * Binds views during construction, so showWithRefreshData may be called right after creating
     * the dialog.
     */
    init {
        initView()
    }

    private fun initView(){
        mTopColorTv = findViewById(R.id.tv_top_color)
        mAvatarIv = findViewById(R.id.iv_avatar)
        mUserNameTv = findViewById(R.id.tv_user_name)
        mUserLevelIv = findViewById(R.id.iv_user_level)
        mLevelBanner = findViewById(R.id.banner_equity_level)
        // Each bound banner page picks its background from the level id and prefetches that
        // level's data, so later swipes can hit the cache.
        mLevelBanner.setUpAdapter(object : PUIBanner.Adapter<LevelRightsInfo.StoreLevel>(R.layout.item_vip_level_equity_banner_layout) {
            override fun convert(holder: BaseViewHolder, item: LevelRightsInfo.StoreLevel) {
                val levelContainerLayout = holder.getView<View>(R.id.cl_store_level_container)
                item.levelId.let {
                    // A blank level id is the placeholder page that loadInitData inserts for users
                    // without a level; it gets the level 0 background and no fetch.
                    if (it.isNullOrBlank()) levelContainerLayout.setBackgroundResource(R.drawable.bg_store_level_equity_v0)
                    else {
                        // Non-numeric ids count as 0, and larger ids wrap: "12" gives 12 % 11 = 1,
                        // which uses the v1 background, and "abc" gives 0, which uses v0.
                        val targetLevelId = (it.toIntOrNull() ?: 0) % mLevelBgResIds.size
                        mLevelBgResIds[targetLevelId.toString()]?.let { levelDrawableId -> levelContainerLayout.setBackgroundResource(levelDrawableId)  }
                        // Prefetch with refresh false, so a response arriving for an off-screen
                        // page only fills the cache and never redraws the panel.
                        if (!mDataCacheMap.containsKey(it)) loadTargetLevelData(it, false)
                    }
                }
            }
        })
        // Records the selection before loading, so loadTargetLevelData can drop late responses for
        // pages the user has already swiped past.
        mLevelBanner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
            override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                val targetStoreLevel = adapter.data[position] as LevelRightsInfo.StoreLevel
                val targetStoreLevelId = targetStoreLevel.levelId
                mSelectedLevelId = targetStoreLevelId
                // The placeholder page has no rights of its own: the panel switches to its empty
                // state, and the level 0 colors are used.
                if (targetStoreLevelId.isNullOrBlank()) {
                    refreshLevelData(null, false)
                    showTopBgColor("0")
                    showTitleColor("0")
                } else {
                    showTopBgColor(targetStoreLevelId)
                    showTitleColor(targetStoreLevelId)
                    // Before initial setup finishes, this only caches, since loadInitData already
                    // drew the panel for the user's level.
                    loadTargetLevelData(targetStoreLevelId, mHasInitComplete)
                }
            }
        })
        mEnjoyRightsRv = findViewById(R.id.rv_rights)
        mEnjoyRightsRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mEnjoyRightsRv.adapter = mEnjoyRightAdapter

        mEmptyConditionTv = findViewById(R.id.tv_empty_condition)
        mAmountConditionContainer = findViewById(R.id.cl_order_amount_condition_container)
        mAmountConditionTv = findViewById(R.id.tv_order_amount_condition)
        mAmountRemarkTv = findViewById(R.id.tv_order_amount_remark)
        mCurrentAmountTv = findViewById(R.id.tv_current_order_amount)
        mPlatformLevelContainer = findViewById(R.id.cb_platform_vip_level_container)
        mPlatformLevelConditionTv = findViewById(R.id.tv_platform_vip_level_condition)
        mCurrentPlatformLevelTv = findViewById(R.id.tv_current_platform_vip_level)
        mToBecomeVipTv = findViewById(R.id.tv_become_platform_vip)
        // Adds the underline flag to the existing paint flags instead of replacing them, so other
        // text styling is kept.
        mToBecomeVipTv.paint.flags = mToBecomeVipTv.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        mToBecomeVipTv.setOnClickListener(this)
        mUserIdentifyContainer = findViewById(R.id.cb_user_identify_container)
        mUserIdentifyConditionTv = findViewById(R.id.tv_user_identify_condition)
        mUserIdentifyRemarkTv = findViewById(R.id.tv_user_identify_remark)
        mCurrentIdentifyTv = findViewById(R.id.tv_current_user_identify)
        mToIdentifyTv = findViewById(R.id.tv_to_user_identify)
        mToIdentifyTv.paint.flags = mToIdentifyTv.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        mToIdentifyTv.setOnClickListener(this)
        mConstrueTv = findViewById(R.id.tv_order_construe)

        findViewById<View>(R.id.iv_arrow_down).setOnClickListener(this)
        findViewById<View>(R.id.tv_become_platform_vip).setOnClickListener(this)
        findViewById<View>(R.id.tv_to_user_identify).setOnClickListener(this)

        mTitleIconTv1 = findViewById(R.id.tv_title_icon1)
        mTitleIconTv2 = findViewById(R.id.tv_title_icon2)
        mTitleIconTv3 = findViewById(R.id.tv_title_icon3)
        mTitleTv1 = findViewById(R.id.tv_title1)
        mTitleTv2 = findViewById(R.id.tv_title2)
        mTitleTv3 = findViewById(R.id.tv_title3)
    }

    /**
     * Every click, whether or not it matched a branch, is reported to the analytics tracker at the
     * end.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_arrow_down -> PPSafeDialogUtils.dismissDialogSafely(this)
            R.id.tv_become_platform_vip -> {
                val userInfo = AccountManager.getInstance().user
                // Does nothing unless the logged-in user has a non-empty VIP grade, so the dialog
                // stays open for users without one.
                if (userInfo?.vip != null && !TextUtils.isEmpty(userInfo.vip.grade)) {
                    // The grade is parsed and re-printed as an integer, which normalizes it, for
                    // example "05" becomes "5", before it is passed to the level info screen.
                    val currentStoreLevelId = userInfo.vip.grade.toInt().toString()
                    context.startActivity(MemberLevelInfoActivity.getIntent(context, currentStoreLevelId))
                    PPSafeDialogUtils.dismissDialogSafely(this)
                }
            }
            // Authentication needs an Activity context; with any other context the click is
            // ignored and the dialog stays open.
            R.id.tv_to_user_identify -> if (mContext is Activity) {
                AuthenticationStateManager.getInstance().toAuthenticationAc(mContext, "会员权益弹窗")
                PPSafeDialogUtils.dismissDialogSafely(this)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Public entry point: the dialog is shown only after the first response arrives, in
     * loadInitData's callback.
     */
    fun showWithRefreshData (){
        loadInitData()
    }

    private fun loadInitData(){
        // loadBefore and loadAfter bracket the first request, and loadAfter runs whether or not
        // the response failed.
        mOnLoadStatusListener?.loadBefore()
        val dataParam = StoreCrmApi.createLevelRightsInfo(mTargetLevelId, mStoreId)
        mRequest.excute(PPParamSet(dataParam)){ response ->
            if (response.hasException()) PPToast.show(response.headExceptionMsg)
            mOnLoadStatusListener?.loadAfter()
            // Stays -1 unless the user's level id is found in the returned level list.
            var targetPosition = -1
            val responseData = response.getData<LevelRightsInfo>(dataParam.tag)
            responseData?.let { data ->
                if (!mTargetLevelId.isNullOrBlank()) mDataCacheMap[mTargetLevelId!!] = data
                data.userInfo?.let { userInfo ->
                    ImageUtils.loadImageWithGlide(context, mAvatarIv, userInfo.portrait ?: "")
                    mUserNameTv.text = userInfo.userName ?: ""
                    userInfo.levelIcon?.let {
                        Mario.with(context).url(it).into(mUserLevelIv)
                    }
                    userInfo.levelId?.let { currentLevelId ->
                        data.storeLevelList?.let {
                            for (i in it.indices) {
                                if (currentLevelId == it[i].levelId) {
                                    targetPosition = i
                                    break
                                }
                            }
                        }
                    }
                    // A user without a level gets the default level icon, and a blank StoreLevel
                    // is put first in the list, giving the banner a placeholder page for "no
                    // level".
                    if (userInfo.levelId.isNullOrBlank()) {
                        mUserLevelIv.setImageResource(R.drawable.ic_store_level_default)
                        if (data.storeLevelList == null) data.storeLevelList = ArrayList()
                        data.storeLevelList!!.add(0, LevelRightsInfo.StoreLevel())
                    }
                    // From here on mTargetLevelId means the user's current level. It stays the
                    // requested id only when the response carries no user info.
                    mTargetLevelId = userInfo.levelId

                }
                if (data.storeLevelList?.isEmpty() == false){
                    mLevelBanner.setNewData(data.storeLevelList!!)
                    // Posting defers the jump to the user's page and the end of setup until the
                    // banner has handled its new data. Only positions above 0 move the banner, so
                    // no match or a match at index 0 leaves it where setNewData put it.
                    mLevelBanner.post {
                        mHasInitComplete = true
                        if (targetPosition>0) mLevelBanner.setCurrentItem(targetPosition)
                    }
                }
            }
            // The first panel counts as the user's own level when that level parses to 1 or more:
            // "2" gives true and hides the upgrade links, while "0", blank or null gives false.
            responseData?.let { refreshLevelData(it, (mTargetLevelId?.toIntOrNull()?:-1) >= 1) }

            // Shown even when the request failed or returned no data; in that case the panel is
            // not refreshed here.
            PPSafeDialogUtils.showDialogSafely(this)
        }
    }

    /**
     * Sets the header's two gradient colors per level; any id outside 0 to 10, including null,
     * gets the level 0 pair.
     */
    private fun showTopBgColor(levelId: String?) {
        val colorPairs: Pair<String, String> = when(levelId){
            "0" -> "#ACACB0" to "#5F6068"
            "1" -> "#626871" to "#2C2C2F"
            "2" -> "#6A7C97" to "#2B3B54"
            "3" -> "#88A7D4" to "#002B68"
            "4" -> "#D7AD6D" to "#8C6837"
            "5" -> "#D9AC66" to "#B07521"
            "6" -> "#E5C06C" to "#BC8021"
            "7" -> "#7F7FB4" to "#40414F"
            "8" -> "#897DB0" to "#43404F"
            "9" -> "#86669B" to "#4B4057"
            "10" -> "#6A527C" to "#261838"
            else -> "#ACACB0" to "#5F6068"
        }
        mTopColorTv.setPrimaryColor(Color.parseColor(colorPairs.first))
        mTopColorTv.setSecondaryColor(Color.parseColor(colorPairs.second))
    }

    /**
     * Levels 4 to 6 and levels 7 to 10 each share one color pair; every other id, including null,
     * gets plain grey text and icons.
     */
    private fun showTitleColor(levelId: String?) {
        val textIconColors: Pair<String, String> = when(levelId){
            "4", "5", "6" -> "#906538" to "#FFC05F"
            "7", "8", "9", "10" -> "#3C2B4E" to "#58446A"
            else -> "#333333" to "#333333"
        }
        val textColor = Color.parseColor(textIconColors.first)
        val iconColor = Color.parseColor(textIconColors.second)
        mTitleTv1.setTextColor(textColor)
        mTitleTv2.setTextColor(textColor)
        mTitleTv3.setTextColor(textColor)

        mTitleIconTv1.setPrimaryColor(iconColor)
        mTitleIconTv2.setPrimaryColor(iconColor)
        mTitleIconTv3.setPrimaryColor(iconColor)
    }

    /**
     * A target level counts as reached when the user's level (mTargetLevelId) is at least the
     * target: user "3" and target "2" give true, while target "5" gives false. A missing user
     * level counts as -1.
     */
    private fun loadTargetLevelData(levelId: String, refresh: Boolean){
        val currentLevelId = mTargetLevelId?.toIntOrNull() ?: -1
        val targetLevelId = levelId.toIntOrNull() ?: -1
        val conditionIsCurrentLevel = currentLevelId >= targetLevelId

        if (mDataCacheMap.containsKey(levelId)) {
            val data = mDataCacheMap[levelId]
            // A cache hit redraws only when asked to, which is how banner prefetches reuse this
            // method silently.
            if (refresh) refreshLevelData(data, conditionIsCurrentLevel)
        } else {
            val loadDataParam = StoreCrmApi.createLevelRightsInfo(levelId, mStoreId)
            mRequest.excute(PPParamSet(loadDataParam)){ res ->
                val data = res.getData<LevelRightsInfo>(loadDataParam.tag)
                if (data!=null) mDataCacheMap[levelId] = data
                // Redraws only if this level is still the selected page when the response returns,
                // so a slow reply cannot overwrite a newer selection. A null response shows the
                // empty state.
                if (refresh && levelId == mSelectedLevelId) refreshLevelData(data, conditionIsCurrentLevel)
            }
        }
    }

    /**
     * Fills the condition, rights and explanation sections from one level response.
     * isConditionStoreLevel true hides both upgrade links regardless of the user's platform level
     * or identity.
     */
    private fun refreshLevelData(data: LevelRightsInfo?, isConditionStoreLevel: Boolean){

        // Null means no data for the placeholder page or a failed fetch: only the empty condition
        // text stays visible.
        if (data == null){
            //所有数据刷新为空
            mEmptyConditionTv.visibility = View.VISIBLE
            findViewById<View>(R.id.ll_condition_container).visibility = View.GONE
            findViewById<View>(R.id.ll_rights_container).visibility = View.GONE
            findViewById<View>(R.id.ll_order_construe).visibility = View.GONE
        } else {
            mEmptyConditionTv.visibility = View.GONE
            findViewById<View>(R.id.ll_condition_container).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_rights_container).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_order_construe).visibility = View.VISIBLE

            // The explanation text is set inside this block, so when conditions is null the
            // previous level's text stays on screen.
            data.conditions?.let { condition ->
                if (condition.amountInfo != null){
                    mAmountConditionTv.text = condition.amountInfo?.conditionAmountExplanat ?: ""
                    mAmountRemarkTv.text = condition.amountInfo?.conditionAmountRemark ?: ""
                    val fieldString = "%s:".format(condition.amountInfo?.gmvHint ?: "交易额")
                    // A missing or empty amount is shown as "0".
                    val currentAmount = if (condition.amountInfo?.currentAmount.isNullOrEmpty()) "0" else condition.amountInfo?.currentAmount!!
                    mCurrentAmountTv.text = String.format("${fieldString}元")
                    // The label length is passed with the amount and highlight color, so the label
                    // and the unit text around it keep their normal styling.
                    mCurrentAmountTv.setSpan(currentAmount, ContextCompat.getColor(context, R.color.color_FF682F), fieldString.length)
                    mAmountConditionContainer.visibility = View.VISIBLE
                } else mAmountConditionContainer.visibility = View.GONE

                if (condition.platformLevelInfo?.conditionPlatformLevelExplanat != null){
                    mPlatformLevelConditionTv.text = condition.platformLevelInfo?.conditionPlatformLevelExplanat ?: ""
                    mCurrentPlatformLevelTv.text = "当前等级:" + (condition.platformLevelInfo?.currentPlatformLevelName ?: "")
                    // The link is offered when the user's platform level is unknown, the accepted
                    // list is missing, or the list lacks the user's level: list [2, 3] with
                    // current 1 gives true.
                    val showBecomeVip = condition.platformLevelInfo?.currentPlatformLevelId == null || condition.platformLevelInfo?.conditionPlatformLevelIdList == null ||
                            !condition.platformLevelInfo?.conditionPlatformLevelIdList!!.any { it == condition.platformLevelInfo?.currentPlatformLevelId!!}
                    mToBecomeVipTv.visibility = if (isConditionStoreLevel || !showBecomeVip) View.GONE else View.VISIBLE
                    mPlatformLevelContainer.visibility = View.VISIBLE
                } else mPlatformLevelContainer.visibility = View.GONE

                if (condition.identityInfo?.conditionIdentityExplanat != null){
                    mUserIdentifyConditionTv.text = condition.identityInfo?.conditionIdentityExplanat ?: ""
                    mUserIdentifyRemarkTv.text = condition.identityInfo?.conditionIdentityRemark ?: ""
                    mCurrentIdentifyTv.text = "当前身份:" + (condition.identityInfo?.currentIdentityName ?: "")
                    // Same rule as the platform link: offer authentication unless the user's
                    // identity id is known and appears in the accepted identity list.
                    val showAuth = condition.identityInfo?.currentIdentityId == null || condition.identityInfo?.conditionIdentityIdList == null ||
                            !condition.identityInfo?.conditionIdentityIdList!!.any { it == condition.identityInfo?.currentIdentityId!!}
                    mToIdentifyTv.visibility = if (isConditionStoreLevel || !showAuth) View.GONE else View.VISIBLE
                    mUserIdentifyContainer.visibility = View.VISIBLE
                } else mUserIdentifyContainer.visibility = View.GONE

                mConstrueTv.text = data.construe ?: ""
            }
            // Replaced even when the list is null, so a level without rights shows an empty row
            // instead of the previous level's rights.
            mEnjoyRightAdapter.setNewData(data.enjoyRightsList)
        }
    }

    /**
     * Cancelling after dismiss stops callbacks that would otherwise write cache entries, redraw
     * views or show the dialog again after it has been closed.
     */
    override fun dismiss() {
        super.dismiss()
        mRequest.cancel()
    }

    /**
     * Lets the caller show and hide its own loading state around the first request only; later
     * per-level loads do not call it.
     */
    interface OnLoadStatusListener{
        fun loadBefore()
        fun loadAfter()
    }

    /**
     * Inner class so it can read mContext for image loading. Each cell shows one right's image and
     * text, with empty strings in place of nulls.
     */
    inner class EnjoyRightAdapter : BaseQuickAdapter<LevelRightsInfo.EnjoyRightsItem, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_vip_equity_enjoy_right_cell_layout){
        override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder, item: LevelRightsInfo.EnjoyRightsItem) {
            val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            ImageUtils.loadImageWithGlide(mContext, ivIcon, item.enjoyRightsImage?:"", false)
            tvContent.text = item.enjoyRights ?: ""
        }
    }

}
