/*
 * Shows one store's archive page with its logo, credit icon, name, opening time, region, two
 * deposits, owner, a star rating and a list of target data, plus a follow toggle and an entry to
 * business qualifications. initView reads the store id from the launch intent, wires the list and
 * both click handlers, and then requests the store file. bindView draws the response and keeps the
 * bean in mStoreModel. follow depends on that bean, so it does nothing until a load has been
 * bound; on success it flips the bean's follow flag, swaps the icon and posts two EventBus
 * messages.
 */
package com.sydato.module.seller.service.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.newstyle.BusinessQualityActivity
import com.sydato.app.biz.store.module.storeDetail.eventBus.StoreDetailMsg
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.module.seller.service.eventbus.StoreArchiverEvent
import com.sydato.module.seller.service.model.ComprehensiveServiceBean
import com.sydato.module.seller.service.ui.adapter.TargetDataListAdapter
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.imageload.ImageUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.ui.view.ratingBar.LinearRatingBar

import org.greenrobot.eventbus.EventBus

class StoreArchivesActivity : PPBaseActivity() {

    /**
     * 请求类
     */
    var mRequest: PPRequest = PPRequest()

    /**
     * 店铺ID
     */
    lateinit var mStoreId: String

    lateinit var mAdapter: TargetDataListAdapter

    /**
     * Null until loadData's response is bound; follow returns early while it is still null.
     */
    var mStoreModel: ComprehensiveServiceBean? = null

    private lateinit var mServerApi: StoreServerApi
    /**
     * Each view is looked up on first access rather than at construction, when the activity has no
     * layout yet.
     */
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.mRecyclerView) }
    private val mStoreCollect by lazy { findViewById<ImageView>(R.id.mStoreCollect) }
    private val mBusinessQuality by lazy { findViewById<View>(R.id.mBusinessQuality) }
    private val mStoreLogo by lazy { findViewById<ImageView>(R.id.mStoreLogo) }
    private val ivStoreLevel by lazy { findViewById<ImageView>(R.id.ivStoreLevel) }
    private val mStoreName by lazy { findViewById<TextView>(R.id.mStoreName) }
    private val mStoreTime by lazy { findViewById<TextView>(R.id.mStoreTime) }
    private val mStoreAddress by lazy { findViewById<TextView>(R.id.mStoreAddress) }
    private val mIntegrityMargin by lazy { findViewById<TextView>(R.id.mIntegrityMargin) }
    private val mStoreMargin by lazy { findViewById<TextView>(R.id.mStoreMargin) }
    private val mName by lazy { findViewById<TextView>(R.id.mName) }
    private val mLrStoreStarRatingBar by lazy { findViewById<LinearRatingBar>(R.id.mLrStoreStarRatingBar) }

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_store_archives
    }

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        // This has to run before loadData and any qualification click, because mStoreId is
        // lateinit and is set only when the intent carries STORE_ID; reading it while unset throws
        // UninitializedPropertyAccessException.
        initIntent(intent)
        mServerApi = StoreServerApi(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TargetDataListAdapter()
        mRecyclerView.adapter = mAdapter
        mStoreCollect.setOnClickListener {
            follow()
        }
        mBusinessQuality.setOnClickListener {
            // A user who is not logged in is sent to the login flow instead of the qualifications
            // page.
            if (AccountManager.getInstance().user == null){
                LoginPresenter.requestLoginState(this,null,true,1,"")
            }else {
                startActivity(
                    BusinessQualityActivity.getIntent(
                        this,
                        mStoreId
                    )
                )
            }
        }
        loadData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the stored id changes here; no new request is made and the bound data stays as it
        // is.
        initIntent(intent)
    }

    private fun initIntent(intent: Intent) {
        if (intent.hasExtra(STORE_ID)) {
            // An extra that is present but null becomes an empty string, so mStoreId is still
            // initialized.
            mStoreId = intent.getStringExtra(STORE_ID) ?: ""
        }
    }


    private fun loadData() {
        val param = StoreApi.createGetStoreFile(mStoreId)
        mRequest.excute(PPParamSet(param)) { response ->
            val tagResult = response.getData<Any>(param.tag)
            // A null result leaves the page unbound and mStoreModel null, so the follow button
            // stays inert.
            if (null != tagResult) {
                this.bindView(tagResult as ComprehensiveServiceBean)
            }
        }
    }

    private fun bindView(data: ComprehensiveServiceBean) {
        this.mStoreModel = data
        ImageUtils.loadGlideRound(this, data.storeLogo, mStoreLogo, 4)
        ImageUtils.loadImageWithGlide(this, ivStoreLevel, data.creditScoreIcon, false)
        mStoreName.text = data.storeName

        if (data.follow) {
            mStoreCollect.setImageResource(com.galvito.pilaipiwang.R.drawable.biz_store_ic_follow)
        } else {
            mStoreCollect.setImageResource(com.galvito.pilaipiwang.R.drawable.biz_store_ic_not_follow)
        }
        mStoreTime.text = data.openTime
        mStoreAddress.text = data.regionName
        mIntegrityMargin.text = String.format("%s元", data.integrityDeposit)
        mStoreMargin.text = String.format("%s元", data.storeOpeningDeposit)
        mName.text = data.ownerName
        // 按得分占上限的比例换算成 0~5 星，以半星为单位
        val score = mStoreModel?.comprehensiveServiceScore ?: 0.0F
        val scoreCap = mStoreModel?.comprehensiveServiceScoreCap ?: 0.0F
        // A score or cap of zero, below zero or null gives 0 stars, which also keeps the division
        // from running with a zero cap.
        val value = if (score > 0F && scoreCap > 0F) {
            // The ratio is scaled to tenths and truncated, so it always rounds down. For example,
            // score 4.3 with cap 5 gives 8.6, then 8, which is even and shows 4 stars; score 3.6
            // gives 7.2, then 7, which is odd and shows 3 + 0.5 = 3.5 stars.
            val s = (score / scoreCap * 10).toInt()
            if (s % 2 > 0) {
                s / 2 + 0.5F
            } else {
                s.div(2).toFloat()
            }
        } else {
            0F
        }
        mLrStoreStarRatingBar.setStar(value)
        mAdapter.setNewData(data.targetDataList)
        // The qualifications entry is shown only when state is exactly 1; null or any other value
        // hides it.
        if(data.state == 1){
            mBusinessQuality.visibility = View.VISIBLE
        }else{
            mBusinessQuality.visibility = View.GONE
        }
    }

    private fun follow() {
        if (mStoreModel == null) {
            return
        }
        if (!AccountManager.getInstance().isLogin) {
            LoginPresenter.requestLoginState(this, false, 1)
            return
        }
        val sourceJson = PPSensorSource.getInstance().peekSourceJson()

        // Sends the opposite of the current follow flag, so the same button both follows and
        // unfollows.
        val param = com.sydato.app.biz.store.net.StoreApi.createUserConcernStoreParam(
            mStoreModel?.storeId,
            sourceJson,
            !mStoreModel!!.follow
        )
        mRequest.excute(
            PPParamSet(param)
        ) { pair ->
            if (pair.hasException()) {
                // On failure the bean and the icon keep their old state and only the server's
                // message is shown.
                PPToast.show(pair.headExceptionMsg)
            } else {
                mStoreModel?.let {
                    // Flipped only after the server has accepted the request, so the flag, the
                    // icon and the later taps all follow the accepted state.
                    it.follow = !it.follow
                }
                if (mStoreModel!!.follow) {
                    PPToast.show("关注成功")
                    mStoreCollect.setImageResource(com.galvito.pilaipiwang.R.drawable.biz_store_ic_follow)
                    // Every accepted change posts both event types, so subscribers of either one
                    // learn about it.
                    EventBus.getDefault()
                        .post(StoreArchiverEvent(StoreArchiverEvent.STORE_ATTENTION, true))
                    EventBus.getDefault().post(StoreDetailMsg(2, null))
                } else {
                    PPToast.show("已取消关注")
                    mStoreCollect.setImageResource(com.galvito.pilaipiwang.R.drawable.biz_store_ic_not_follow)
                    EventBus.getDefault()
                        .post(StoreArchiverEvent(StoreArchiverEvent.STORE_ATTENTION, false))
                    EventBus.getDefault()
                        .post(StoreDetailMsg(3, null))
                }
            }
        }
    }

    companion object {

        const val STORE_ID = "storeId"

        @JvmStatic
        fun getStoreIntent(context: Context?, storeId: String?): Intent {
            val intent = Intent(context, StoreArchivesActivity::class.java)
            val bundle = Bundle()
            bundle.putString(STORE_ID, storeId)
            intent.putExtras(bundle)
            return intent
        }
    }

}
