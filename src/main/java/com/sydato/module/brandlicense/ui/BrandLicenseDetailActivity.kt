/*
 * Shows a read-only detail screen for one brand license. The brand id arrives as an intent extra,
 * and initView turns off the editing controls and attaches the qualification list. loadInitData
 * then fetches the brand detail and fills the header fields and the list from it. The multi-state
 * layout goes from loading to either error or content depending on the response, and its action
 * listener reruns the same load, so a retry reuses the stored brand id. The inner adapter binds
 * each qualification item with its title, description, expiry info and a non-editable photo view.
 */
package com.sydato.module.brandlicense.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.net.MonitorApi
import com.sydato.ppbase.utils.DateUtils

class BrandLicenseDetailActivity : PPBaseActivity() {
    @BindView(R.id.tv_photo_select_title)
    lateinit var mBrandPhotoTitleTv: TextView
    @BindView(R.id.photo_select_view)
    lateinit var mPhotoSelectView: PPPhotoSelectView
    @BindView(R.id.et_brand_name)
    lateinit var mBrandNameEt: EditText
    @BindView(R.id.tv_brand_classify)
    lateinit var mBrandCateTv: TextView
    @BindView(R.id.tv_brand_join_mode)
    lateinit var mBrandJoinModeTv: TextView
    @BindView(com.sydato.app.lib.R.id.rv_content)
    lateinit var mContentRv: RecyclerView
    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * Set in initView from the intent; loadInitData dereferences it with !!, so starting the
     * activity without KEY_BRAND_ID makes the first load throw.
     */
    private var mBrandId: String? = null
    /**
     * One request object serves the first load and every retry from the multi-state listener.
     */
    private val mRequest = PPRequest()
    private val mAdapter: QualificationAdapter by lazy { QualificationAdapter() }

    companion object {
        /**
         * Stores the id under KEY_BRAND_ID, the same key initView reads back.
         */
        @JvmStatic
        fun getIntent(context: Context?, brandId: String): Intent {
            val intent = Intent(context, BrandLicenseDetailActivity::class.java)
            intent.putExtra(KEY_BRAND_ID, brandId)
            return intent
        }

        const val KEY_BRAND_ID = "key_brand_id"
    }

    /**
     * The arrows, sample link and description are hidden and the name field is disabled so nothing
     * on the screen invites editing. The adapter is attached before loadInitData so the response
     * callback has a list to fill.
     */
    override fun initView() {
        initImmersionBar()
        mBrandId = intent.getStringExtra(KEY_BRAND_ID)
        findViewById<View>(R.id.iv_brand_classify_arrow).visibility = View.GONE
        findViewById<View>(R.id.iv_brand_join_mode_arrow).visibility = View.GONE
        mBrandNameEt.isEnabled = false
        // Multi-line lets a long brand name wrap while the field stays disabled.
        mBrandNameEt.setSingleLine(false)
        findViewById<View>(R.id.tv_check_sample).visibility = View.GONE
        findViewById<View>(R.id.tv_brand_desc).visibility = View.GONE
        mMultiStatusLayout
            .setOnMultiStatesActionListener(object :
                PUIMultiStatesLayout.OnMultiStatesActionListener {
                override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                    loadInitData()
                }
            })
        mContentRv.layoutManager = LinearLayoutManager(this)
        mContentRv.adapter = mAdapter
        loadInitData()
    }

    /**
     * The loading layout is shown first. A request exception toasts the header message and shows
     * the error layout. A missing bean also shows the error layout with a retry toast. Only a
     * complete bean reaches showBrandInfo and the adapter.
     */
    private fun loadInitData() {
        mMultiStatusLayout.showLoadingLayout()
        val param: PPParamSet.Param = MonitorApi.createQualificationBrandDetailParam(mBrandId!!)
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
                mMultiStatusLayout.showErrorLayout()
                return@excute
            }
            // The tag of the param that was sent is the key for reading the parsed bean back out
            // of the response.
            val data: BrandLicenseBean = response.getData(param.tag) ?: run {
                mMultiStatusLayout.showErrorLayout()
                showToast("数据异常，请重试")
                return@excute
            }
            showBrandInfo(data)
            mMultiStatusLayout.showContentLayout()
            mAdapter.setNewData(data.qualificationList)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_brand_license_details
    }

    /**
     * Null or blank text fields are skipped, so those views keep whatever text they already had.
     * The photo view is always made non-editable and given the brand file list.
     */
    private fun showBrandInfo(brandInfo: BrandLicenseBean) {
        if (!brandInfo.brandName.isNullOrBlank()) {
            mBrandNameEt.setText(brandInfo.brandName)
        }
        if (!brandInfo.brandCateName.isNullOrBlank()) {
            mBrandCateTv.text = brandInfo.brandCateName
        }
        if (!brandInfo.joinModeName.isNullOrBlank()) {
            mBrandJoinModeTv.text = brandInfo.joinModeName
        }
        mBrandPhotoTitleTv.text = "品牌照片（必填项）"
        mPhotoSelectView.setEditStatus(false)
        mPhotoSelectView.setNewData(brandInfo.brandFileList)
    }

    // ######### QualificationAdapter start
    private inner class QualificationAdapter constructor() :
        BaseQuickAdapter<BrandLicenseBean.QualificationItem, BaseViewHolder>(R.layout.item_brand_license_qualification_list_layout, null) {
        /**
         * Hides the sample link, second title row, selection icon and both expiry arrows in every
         * row.
         */
        override fun convert(helper: BaseViewHolder, item: BrandLicenseBean.QualificationItem) {
            helper.setGone(R.id.tv_check_sample, false)
                .setGone(R.id.ll_title_container02, false)
                .setGone(R.id.iv_title_selected_icon01, false)
                .setGone(R.id.iv_has_expire_time_arrow, false)
                .setGone(R.id.iv_expire_time_arrow, false)
            val photoSelectView: PPPhotoSelectView = helper.getView(R.id.photo_select_view)
            photoSelectView.setEditStatus(false)
            val qualificationCateUploadLimit: Int = item.qualificationCateUploadLimit
            item.qualificationFileList?.size

            // 资质标题
            val tv_title: TextView = helper.getView(R.id.tv_photo_select_title01)
            val titleBuilder: StringBuilder = StringBuilder()
            if (!item.getQualificationCateName().isNullOrBlank()) {
                titleBuilder.append(item.getQualificationCateName())
            }
            // Type 1 and type 3 each append their own bracketed suffix to the category name; any
            // other type leaves the name bare, and a blank name with type 1 gives just the suffix.
            val type: Int = item.getQualificationCateUploadType()
            if (type == 1) {
                titleBuilder.append("（必填项）")
            } else if (type == 3) {
                titleBuilder.append("（二选一）")
            }
            tv_title.text = titleBuilder.toString()

            // 描述
            val tv_qualification_desc: TextView = helper.getView(com.sydato.app.biz.home.R.id.tv_description)
            // Visibility is set on both branches because recycled rows may still carry the state
            // of an earlier item.
            if (!item.getQualificationCateDescription().isNullOrBlank()) {
                tv_qualification_desc.text = item.getQualificationCateDescription()
                tv_qualification_desc.visibility = View.VISIBLE
            } else {
                tv_qualification_desc.visibility = View.GONE
            }

            // 设置过期时间
            val tv_has_expire_time: TextView = helper.getView(R.id.tv_has_expire_time)
            val ll_expire_time_container: View = helper.getView(R.id.ll_expire_time_container)
            val tv_expire_time: TextView = helper.getView(R.id.tv_expire_time)
            // The date container shows only for items with an expiry. A timestamp of 0 or below
            // sets empty text instead of calling DateUtils, so a recycled row never keeps an old
            // date.
            if (item.isQualificationHasExpireTime()) {
                tv_has_expire_time.text = "有过期时间"
                ll_expire_time_container.visibility = View.VISIBLE
                if (item.getQualificationExpireTime() > 0L) {
                    tv_expire_time.text =
                        DateUtils.timeStampToTime(item.getQualificationExpireTime().toString())
                } else {
                    tv_expire_time.text = ""
                }
            } else {
                tv_has_expire_time.text = "无过期时间"
                ll_expire_time_container.visibility = View.GONE
            }
            // Files are set after the view was made non-editable at the top of convert.
            photoSelectView.setNewData(item.getQualificationFileList())
        }
    }
}
