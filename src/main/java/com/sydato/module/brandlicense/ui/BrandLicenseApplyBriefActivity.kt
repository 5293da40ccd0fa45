/*
 * Collects the first step of a brand licence application: a name, a category, a join mode and
 * three photos. The form starts empty for a new application, or prefilled and partly locked when a
 * brand id arrives in the intent. initView asks the presenter for initial data, which comes back
 * through onShowInitData and onShowBrandInfo. The category and join-mode sheets store their picks
 * in mCurrentCate and mCurrentJoinMode, and a category must be picked before a join mode. Submit
 * validates the form and hands it to the presenter, and onUpdateImgListComplete builds a
 * BrandLicenseBean from the form and upload URLs to open the qualification screen.
 */
package com.sydato.module.brandlicense.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.BrandLicenseEventMessage
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.sheet.PPSimpleBtmListSheet
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.brandlicense.contract.BrandLicenseApplyBriefContract
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.module.brandlicense.entity.BrandLicenseCateBean
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 * Acts as the view side of the contract; the presenter made in attachPresenter is used through
 * mPresenter.
 */
class BrandLicenseApplyBriefActivity : PPBaseMvpActivity<BrandLicenseApplyBriefContract.Presenter>(),
    BrandLicenseApplyBriefContract.IView {
    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    @BindView(R.id.tv_brand_classify)
    lateinit var mBrandCateTv: TextView
    @BindView(R.id.et_brand_name)
    lateinit var mBrandNameEt: EditText
    @BindView(R.id.tv_brand_join_mode)
    lateinit var mBrandJoinModeTv: TextView
    @BindView(R.id.tv_brand_desc)
    lateinit var mBrandDescTv: TextView
    @BindView(R.id.photo_select_view)
    lateinit var mPhotoSelectView: PPPhotoSelectView
    @BindView(R.id.tv_photo_select_title)
    lateinit var mPhotoSelectTitleTv: TextView

    /**
     * Full category list from the initial load. It stays null until onShowInitData runs, and while
     * it is null the category sheet never opens and the join-mode click only shows a toast.
     */
    private var mBrandCateList: List<BrandLicenseCateBean>? = null
    private var mBrandCateDialog: Dialog? = null
    /**
     * Picked join mode. It is reset to null whenever a new category is picked, so a mode from
     * another category is not kept.
     */
    private var mCurrentJoinMode: BrandLicenseCateBean.BrandJoinMode? = null
    /**
     * Picked category. It may be a bean built on the spot when the loaded brand's category id is
     * not found in mBrandCateList.
     */
    private var mCurrentCate: BrandLicenseCateBean? = null
    /**
     * Non-blank only when editing an existing application. Null or blank means a new one, which is
     * the only case that sends the enter and leave tracking.
     */
    private var mBrandId: String? = null

    /**
     * Set in initView; handed to the qualification screen and used for the leave duration in
     * finish.
     */
    private var mStarTimeStamp: Long = 0//开始计时的时间戳
    /**
     * Cleared just before finish() when the screen closes because the user moved on, so only a
     * plain exit is tracked as leaving.
     */
    private var mIsNeedUpdateLeaveEvent = true//是否更新申请品牌退出的事件

    override fun attachLayoutRes(): Int {
        return R.layout.activity_brand_license_apply_brief
    }

    override fun attachPresenter(): BrandLicenseApplyBriefContract.Presenter {
        return BrandLicenseApplyBriefContract.Presenter(this)
    }

    override fun initView() {
        // Taken before loading starts, so the measured time includes the load.
        mStarTimeStamp = System.currentTimeMillis()
        // Needed so onEvent can receive the close event.
        registerEventBus()
        initImmersionBar()
        if (intent.hasExtra(KEY_ID)) {
            mBrandId = intent.getStringExtra(KEY_ID)
        }
        mPhotoSelectView.setOnPhotoSelectListener(object : PPPhotoSelectView.OnPhotoSelectListener {
            override fun onAddBtnClick(emptyAddItemView: View) {
                val intent = Intent(this@BrandLicenseApplyBriefActivity, MultiImageSelectorActivity::class.java)
                intent.putExtra("show_camera", true)
                // Caps the picker at three images, which matches the 3 in the title counter.
                intent.putExtra("max_select_count", 3)
                intent.putExtra(
                    "select_count_mode",
                    1
                )
                // The current selection is passed in so the picker opens with it already chosen.
                intent.putExtra(
                    "default_list",
                    mPhotoSelectView.data as Serializable?
                )
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1)
            }

            override fun onDataSetChanged() {
                // Keeps the title counter in step with the view; for example, two photos give 2/3.
                mPhotoSelectTitleTv.text = String.format(
                    "品牌照片（必填项）" + mPhotoSelectView.data.size + "/3"
                )
            }

        })
        mPhotoSelectTitleTv.text = String.format("品牌照片（必填项）0/3")
        mMultiStatusLayout.showLoadingLayout()
        // Editing locks the name, category and join mode and hides their arrows, so only the
        // photos can be changed.
        if (!mBrandId.isNullOrBlank()) {
            mBrandNameEt.isEnabled = false
            mBrandCateTv.isEnabled = false
            mBrandJoinModeTv.isEnabled = false
            findViewById<View>(R.id.iv_brand_classify_arrow).visibility = View.GONE
            findViewById<View>(R.id.iv_brand_join_mode_arrow).visibility = View.GONE
        }
        // A null or blank id is passed as is; the results come back through onShowInitData.
        mPresenter.loadInitData(mBrandId)
        if (TextUtils.isEmpty(mBrandId)) {
            SensorsDataUtil.trackViewApplyUrl()
        }
    }

    override fun onShowInitData(brandInfo: BrandLicenseBean?, cateList: List<BrandLicenseCateBean>?) {
        // The error layout shows only when both results are missing. A missing category list alone
        // still shows the form, but the category sheet then cannot open.
        if (brandInfo == null && cateList == null) {
            mMultiStatusLayout.showErrorLayout()
            return
        }
        mMultiStatusLayout.showContentLayout()
        mBrandCateList = cateList
        // Brand info is applied only after mBrandCateList is set, because onShowBrandInfo matches
        // the brand's category id against that list.
        if (mBrandId != null && brandInfo != null) {
            onShowBrandInfo(brandInfo)
        }
    }

    override fun onShowBrandInfo(brandInfo: BrandLicenseBean) {
        if (!brandInfo.brandName.isNullOrBlank()) {
            mBrandNameEt.setText(brandInfo.brandName)
        }
        if (!brandInfo.brandCateName.isNullOrBlank()) {
            mBrandCateTv.text = brandInfo.brandCateName
            // The whole list is scanned without stopping, so if two entries share an id, the last
            // one wins.
            mBrandCateList?.forEach {
                if (brandInfo.brandCateId == it.brandCateId) {
                    mCurrentCate = it
                }
            }
            //未能找到品牌类别，自己拼接一个
            if (mCurrentCate == null) {
                // The fallback holds only a name and an id. It has no description, so the
                // description row is hidden, and no samples, so the sample button shows a toast.
                mCurrentCate = BrandLicenseCateBean().apply {
                    brandName = brandInfo.brandCateName
                    brandCateId = brandInfo.brandCateId
                }
            }
            if (!mCurrentCate?.brandCateDesc.isNullOrBlank()) {
                mBrandDescTv.text = mCurrentCate?.brandCateDesc
                mBrandDescTv.visibility = View.VISIBLE
            } else {
                mBrandDescTv.text = ""
                mBrandDescTv.visibility = View.GONE
            }
        }
        if (!brandInfo.joinModeName.isNullOrBlank()) {
            mBrandJoinModeTv.text = brandInfo.joinModeName
            // The join mode is rebuilt from the brand's own id and name, not looked up in the
            // category list.
            mCurrentJoinMode = BrandLicenseCateBean.BrandJoinMode().apply {
                joinModeId = brandInfo.joinModeId
                joinModeName = brandInfo.joinModeName
            }
        }
        val imgList = brandInfo.brandFileList
        // The counter uses the loaded file count; for example, three files give 3/3.
        mPhotoSelectTitleTv.text = String.format("品牌照片（必填项）" + "${imgList.size}/3")
        mPhotoSelectView.setNewData(brandInfo.brandFileList)
    }

    override fun onShowBrandCateSheet(cateList: List<BrandLicenseCateBean>) {
        // The sheet opens only when isFastDoubleClick returns true; otherwise the call does
        // nothing.
        if (!ButtonClickUtils.isFastDoubleClick()) {
            return
        }
        // Titles keep the order of cateList, so the clicked position indexes cateList directly.
        val cateTitleList: MutableList<String> = ArrayList(cateList.size)
        for (i in cateList.indices) {
            cateTitleList.add(cateList[i].brandName)
        }
        mBrandCateDialog = PPSimpleBtmListSheet.Builder(this)
            .data(cateTitleList)
            .showCancelBtn(true)
            .listener(object : PPSimpleBtmListSheet.OnItemClickListener {
                override fun onClick(sheetDialog: Dialog, position: Int) {
                    mCurrentCate = cateList[position]
                    PPSafeDialogUtils.dismissDialogSafely(sheetDialog)
                    mBrandCateTv.text = mCurrentCate?.brandName
                    //变更品牌类别，将加盟方式清空
                    mCurrentJoinMode = null
                    mBrandJoinModeTv.text = ""
                    //显示品牌说明
                    if (!mCurrentCate?.brandCateDesc.isNullOrBlank()) {
                        mBrandDescTv.text = mCurrentCate?.brandCateDesc
                        mBrandDescTv.visibility = View.VISIBLE
                    } else {
                        mBrandDescTv.text = ""
                        mBrandDescTv.visibility = View.GONE
                    }
                }
            })
            .build()
        // The built sheet is kept in mBrandCateDialog before it is shown.
        mBrandCateDialog!!.show()
    }

    override fun onShowBrandJoinModeSheet(joinModeList: List<BrandLicenseCateBean.BrandJoinMode>) {
        if (!ButtonClickUtils.isFastDoubleClick()) {
            return
        }
        // Titles keep the order of joinModeList, so the clicked position picks the matching mode.
        val titleList: MutableList<String> = ArrayList(joinModeList.size)
        for (i in joinModeList.indices) {
            titleList.add(joinModeList[i].joinModeName)
        }
        PPSimpleBtmListSheet.Builder(this)
            .data(titleList)
            .showCancelBtn(true)
            .listener(object : PPSimpleBtmListSheet.OnItemClickListener {
                override fun onClick(sheetDialog: Dialog, position: Int) {
                    val joinMode = joinModeList[position]
                    PPSafeDialogUtils.dismissDialogSafely(sheetDialog)
                    mCurrentJoinMode = joinMode
                    mBrandJoinModeTv.text = mCurrentJoinMode?.joinModeName
                }
            })
            .build()
            .show()
    }

    /**
     * The OK button opens the status screen of the existing application and closes this one. The
     * cancel button only dismisses the dialog.
     */
    override fun onBrandHasExist(brandId: String) {
        val defaultDialog = DefaultDialog(this)
        defaultDialog.setTitle("提示")
        defaultDialog.setMessage("您已填写相同品牌的申请，无需重复申请，该申请待审核或审核不通过的状态下可修改或补充资料。")
        defaultDialog.setCancelButton("知道了") {
            PPSafeDialogUtils.dismissDialogSafely(defaultDialog)
        }
        defaultDialog.setOkButton("查看该申请") {
            startActivity(BrandLicenseStatusActivity.getIntent(this, brandId))
            PPSafeDialogUtils.dismissDialogSafely(defaultDialog)
            // Set before finish() so the override skips the leave event.
            mIsNeedUpdateLeaveEvent = false
            finish()
        }
        PPSafeDialogUtils.showDialogSafely(defaultDialog)
    }

    /**
     * Any failed upload stops here with a toast. Nothing is built, and the user can press submit
     * again.
     */
    override fun onUpdateImgListComplete(isAllSuccess: Boolean, resultList: List<PPObsResult>) {
        if (!isAllSuccess) {
            showToast("图片上传失败，请重试")
            return
        }
        //上传成功，组装申请信息
        val brand = BrandLicenseBean()
        // Only non-blank access URLs are kept, so this list can be shorter than resultList.
        val brandUrlList: MutableList<String> = ArrayList(resultList.size)
        for (result in resultList) {
            if (!result.accessUrl.isNullOrBlank()) {
                brandUrlList.add(result.accessUrl!!)
            }
        }
        brand.brandId = mBrandId
        // The name is stored trimmed; category and join mode come from the current picks, which
        // may be null.
        brand.brandName = mBrandNameEt.text.toString().trim()
        brand.brandCateId = mCurrentCate?.brandCateId
        brand.brandCateName = mCurrentCate?.brandName
        brand.joinModeId = mCurrentJoinMode?.joinModeId
        brand.joinModeName = mCurrentJoinMode?.joinModeName
        brand.brandFileList = brandUrlList
        // The start timestamp travels with the bean to the next screen.
        startActivity(BrandLicenseQualificationActivity.getIntent(this, brand, mStarTimeStamp))
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish(), and only for a new application that was not closed by the
        // event or the existing-brand dialog. The duration is whole seconds, so 65400 ms gives 65.
        // If no timestamp was taken, it is an empty string.
        if (mIsNeedUpdateLeaveEvent && TextUtils.isEmpty(mBrandId)) {
            val duration = if (mStarTimeStamp > 0L)
                ((System.currentTimeMillis() - mStarTimeStamp) / 1000).toString()
            else
                ""
            SensorsDataUtil.trackLeaveApplyUrl(duration)
        }
    }
    
    @OnClick(R.id.tv_brand_classify, R.id.tv_brand_join_mode, R.id.tv_submit, R.id.tv_check_sample)
    fun onViewClick(view: View?) {
        when (view?.id) {
            //选择品牌类别
            R.id.tv_brand_classify -> {
                mBrandCateList?.let {
                    onShowBrandCateSheet(it)
                }
            }
            //选择品牌加盟方式
            R.id.tv_brand_join_mode -> {
                var joinModeList: List<BrandLicenseCateBean.BrandJoinMode>? = null
                val brandCateList = mBrandCateList
                // A category is required before join modes can be listed.
                if (mCurrentCate == null || brandCateList.isNullOrEmpty()) {
                    showToast("请先选择品牌类别")
                    return
                }
                // Join modes come from the list entry with the same id, not from mCurrentCate
                // itself. If no entry matches, or its mode list is null, the click does nothing.
                for (it in brandCateList) {
                    if (it.brandCateId == mCurrentCate?.brandCateId) {
                        joinModeList = it.joinModeList
                        break
                    }
                }
                if (joinModeList == null) {
                    return
                }
                onShowBrandJoinModeSheet(joinModeList)
            }
            //查看示例图片
            R.id.tv_check_sample -> {
                // Sample paths come from the picked category. Each path becomes a PhotoModel with
                // originalPath set, for the preview screen.
                val sampleList = mCurrentCate?.brandCateSampleFileList
                if (sampleList.isNullOrEmpty()) {
                    showToast("暂无示例图片可查看")
                    return
                }
                val intent = Intent(this, PhotoPreviewActivity::class.java)
                val photoList: MutableList<PhotoModel> = ArrayList(sampleList.size)
                sampleList.forEach {
                    val photoModel = PhotoModel()
                    photoModel.originalPath = it
                    photoList.add(photoModel)
                }
                intent.putExtra("photos", photoList as Serializable)
                startActivity(intent)
            }
            //提交申请
            R.id.tv_submit -> {
                // As with the sheets, submit goes on only when isFastDoubleClick returns true.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    return
                }
                // The checks run in order and stop at the first failure with its toast.
                val brandName = mBrandNameEt.text.toString()
                if (brandName.isBlank()) {
                    showToast("品牌名不可为空，填写2~30个任意字符")
                    return
                }
                // Length is counted after trimming, so " ab " passes with 2 characters and a
                // 31-character name fails.
                if (brandName.trim().length < 2 || brandName.trim().length > 30) {
                    showToast("品牌名不可为空，填写2~30个任意字符")
                    return
                }
                if (mCurrentCate == null) {
                    showToast("请选择类别")
                    return
                }
                if (mCurrentJoinMode == null) {
                    showToast("请选择加盟方式")
                    return
                }
                val photoList = mPhotoSelectView.data
                if (photoList.isEmpty()) {
                    showToast("请上传品牌照片")
                    return
                }
                // Fewer than three photos is rejected; the picker already caps the choice at
                // three.
                if (photoList.size < 3) {
                    showToast("请上传3张品牌照片")
                    return
                }
                val selectPhotoList = mPhotoSelectView.data
                // A new application sends every field with the photos. An edit passes only the
                // photos to updateImageList, since the other fields are locked.
                if (mBrandId.isNullOrBlank()) {
                    //新增
                    mPresenter.submit(
                        this,
                        brandName,
                        mCurrentCate?.brandCateId!!,
                        mCurrentJoinMode?.joinModeId!!,
                        selectPhotoList
                    )
                } else {
                    //重新编辑
                    mPresenter.updateImageList(this, selectPhotoList)
                }
            }
        }
    }

    /**
     * Runs on the main thread. An event of type 1 closes the screen without the leave tracking;
     * other types and a null event are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: BrandLicenseEventMessage?) {
        if (messageEvent != null) {
            if (messageEvent.type == 1) {
                mIsNeedUpdateLeaveEvent = false
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the picker started with request code 1. A cancelled picker leaves the
        // photos unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            if (data.hasExtra("select_result")) {
                val selectedList = data.getStringArrayListExtra("select_result")
                // The returned list replaces the whole selection rather than adding to it. The
                // earlier photos were passed in as default_list, so they can come back in it.
                mPhotoSelectView.setNewData(selectedList)
                mPhotoSelectTitleTv.text = String.format(
                    "品牌照片（必填项）" + "${selectedList?.size ?: 0}/3"
                )
            }
        }
    }

    companion object {
        const val KEY_ID = "key_id"//品牌的ID

        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context, brandId: String? = null): Intent {
            val intent = Intent(context, BrandLicenseApplyBriefActivity::class.java)
            if (!brandId.isNullOrBlank()) {
                intent.putExtra(KEY_ID, brandId)
            }
            return intent
        }
    }
}
