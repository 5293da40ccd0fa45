/*
 * Collects an application to open a shop and sends it as an ApplyOpenShopBean to
 * ApplyOpenStoreResultContrat.Presenter. The form holds logo and banner images, name, region and
 * address, contacts, after-sales details, category, minimum quantities, mixed batching and a
 * live-team choice. On create the presenter is asked to load saved data, which comes back through
 * onCatesList, onOpenStoreInfo and onShowLiveTeamView to prefill the form. Picking an image runs
 * checkPermissions, then addPictrue, then onActivityResult, then lubanSize, which leaves a
 * compressed local path in mPhotoUrl or mImgUrl. Submitting calls upOpenShopData, which uploads
 * each image still pending through upFildImg and re-enters itself after each success. Only when
 * photoType and imageType are both true does it validate the fields and call upShopInfo.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.db.RegionHelper
import com.galvito.pilaipiwang.model.shop.ApplyOpenShopBean
import com.galvito.pilaipiwang.model.shop.ShopCateBean
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.galvito.pilaipiwang.presenter.shop.ApplyOpenStoreResultContrat
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog
import com.galvito.pilaipiwang.ui.dialog.shop.ImagePreviewDialog
import com.galvito.pilaipiwang.ui.dialog.shop.SelectedCategoryDialog
import com.sydato.app.biz.base.dialog.PPTopMessageDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.InputUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sydato.ppbase.utils.imageload.LuBanUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import top.zibin.luban.OnCompressListener

/**
 *申请开通商铺
 */
class ApplyOpenShopActivity : BaseMvpActivity<ApplyOpenStoreResultContrat.Presenter?>(), ApplyOpenStoreResultContrat.IView, View.OnClickListener {
    lateinit var mPhoto: PUIRoundImageView//店铺头像
    lateinit var mShopImage: PUIRoundImageView//店铺背景
    lateinit var mStoreName: EditText//店铺名称
    /**
     * Hidden at start and shown only after a banner has been picked in onActivityResult; its click
     * goes to the same branch as the banner view.
     */
    lateinit var mModifyImage: TextView//修改背景图
    lateinit var mShopRegion: TextView//省市区
    /**
     * Shown only while mMixBuySwitchCb is checked; it holds mMixBuyNumberEt.
     */
    private lateinit var mMixBuyContainer: LinearLayout//混拼起批量布局
    lateinit var mShopAddress: EditText//详细地址
    lateinit var mShopName: EditText //联系人
    lateinit var mShopPhone: EditText //联系人手机号
    lateinit var mShopWeixin: EditText //微信号
    /**
     * Checked means the after-sales details follow the shop's own (bean.syncStoreInfo 1), and the
     * stall section is hidden.
     */
    lateinit var mCbStallInfo: CheckBox //售后信息
    lateinit var mStallAddress: TextView //售后地址
    lateinit var mStallDetailAddress: EditText //售后详细地址
    lateinit var mStallRefunName:EditText //售后联系人
    lateinit var mStallRefunPhone:EditText //售后联系方式
    lateinit var mStallSeting:LinearLayout //售后
    lateinit var mIndustrySelect:TextView //选择行业
    lateinit var mIndustryGoodsNum:EditText //拿样起批量
    lateinit var mIndustryPackageNum:EditText //打包起批量
    private lateinit var mMixBuySwitchCb: CheckBox
    private lateinit var mMixBuyNumberEt: EditText
    lateinit var mCommit: TextView //提交

    private lateinit var mHasLiveTeamIv: ImageView

    private lateinit var mNoLiveTeamIv: ImageView

    /**
     * Null until the user taps one of the two live-team rows: 2 for the has-team row, 1 for the
     * no-team row. It is required at submit only while mLiveTeamContainerLl is visible.
     */
    private var mLiveTeamType: Int? = null
    /**
     * Its visibility is set only by the presenter through onShowLiveTeamView.
     */
    private lateinit var mLiveTeamContainerLl: View
    /**
     * After-sales region id; at submit, 0 and null both count as not chosen.
     */
    var mReturnRegionId: Int? = 0;

    /**
     * True once bean.storeLogo holds an uploaded URL, or the server already had one. It is reset
     * to false when a new logo is picked or an upload fails, so the next submit uploads again.
     */
    var photoType = false;
    /**
     * Same rule as photoType, for bean.storeBanner and the banner image.
     */
    var imageType = false;
    /**
     * Request codes for the image picker. They also tell lubanSize which path field to fill: 1 for
     * the logo, 2 for the banner.
     */
    var REQUEST_PHOTO_CODE = 1;
    var REQUEST_CODE = 2;
    /**
     * Holds the local compressed path after picking, or the remote URL set by onOpenStoreInfo.
     * upFildImg compares an uploaded path against these two fields to tell which image it was.
     */
    var mPhotoUrl = ""
    var mImgUrl = ""
    /**
     * Selected category id; while it is empty, submission stops.
     */
    var mCateId = ""
    /**
     * Filled by onCatesList; the category dialog opens only when this list is non-empty.
     */
    var mCatesList: ArrayList<ShopCateBean> = ArrayList<ShopCateBean>()

    /**
     * Gathers the submitted values. onOpenStoreInfo replaces the whole object, so anything set on
     * it before that callback is lost.
     */
    var bean = ApplyOpenShopBean()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar
        setContentView(R.layout.activity_apply_open_shop)
        // The presenter must exist before loadData runs, and initView must bind the views before
        // presenter callbacks write into them.
        mPresenter = ApplyOpenStoreResultContrat.Presenter(this)
        initView()
        loadData()
    }

    /**
     * Binds every view and routes clicks to onClick. The store name is capped at 10 characters,
     * which sets the upper end of the length check in upOpenShopData (minimum 2).
     */
    fun initView() {
        mMixBuyNumberEt=findViewById(R.id.min_mix_buy_editview)
        mMixBuySwitchCb = findViewById(R.id.mix_buy_checkbox)
        mMixBuySwitchCb.setOnClickListener(this)

        mMixBuyContainer = findViewById(R.id.ll_mix_buy_container)
        mPhoto = findViewById(R.id.sdv_shop_photo)
        mStoreName = findViewById(R.id.et_shop_store_name)
        setInputUtil(mStoreName)
        InputUtil.setMaxLength(mStoreName, 10)
        mModifyImage = findViewById(R.id.tv_shop_modify_image)
        mModifyImage.visibility=View.GONE
        mShopImage = findViewById(R.id.pui_shop_image)
        mShopRegion = findViewById(R.id.tv_shop_region)
        mShopAddress = findViewById(R.id.et_shop_address)
        mShopName = findViewById(R.id.et_shop_name)
        setInputUtil(mShopName)
        mShopPhone = findViewById(R.id.et_shop_phone)
        mShopWeixin = findViewById(R.id.et_shop_weixin)
        mCbStallInfo = findViewById(R.id.cb_shop_stall_info)
        mStallAddress = findViewById(R.id.tv_stall_address)
        mStallDetailAddress = findViewById(R.id.et_stall_detail_address)
        mStallRefunName = findViewById(R.id.et_stall_refun_name)
        setInputUtil(mStallRefunName)
        mStallRefunPhone = findViewById(R.id.et_stall_refun_phone)
        mStallSeting = findViewById(R.id.ll_stall_seting)
        mIndustrySelect = findViewById(R.id.tv_industry_select)
        mIndustryGoodsNum= findViewById(R.id.et_industry_goods_num)
        mIndustryPackageNum= findViewById(R.id.et_industry_package_num)
        mHasLiveTeamIv = findViewById(R.id.iv_has_live_team)
        mNoLiveTeamIv = findViewById(R.id.iv_no_live_team)
        mLiveTeamContainerLl = findViewById(R.id.ll_live_team_container)
        findViewById<View>(R.id.ll_has_live_team_container).setOnClickListener(this)
        findViewById<View>(R.id.ll_no_live_team_container).setOnClickListener(this)
        mCommit = findViewById(R.id.pui_tv_commit) //提交
        mCbStallInfo.setOnClickListener(this)
        mShopRegion.setOnClickListener(this)
        mStallAddress.setOnClickListener(this)
        mModifyImage.setOnClickListener(this)
        mShopImage.setOnClickListener(this)
        mCommit.setOnClickListener(this)
        mIndustrySelect.setOnClickListener(this)
        mPhoto.setOnClickListener(this)
    }

    /**
     * Asks for the form data only when a presenter and a logged-in user both exist; otherwise
     * nothing is loaded and the form stays empty.
     */
    fun loadData() {
        if (mPresenter != null) {
            var user = AccountManager.getInstance().getUser()
            if (user != null){
                mPresenter!!.loadData(user)
            }
        }
    }

    /**
     * 过滤空格 禁止输入表情
     */
    private fun setInputUtil(editText: EditText?) {
        InputUtil.setEditTextInhibitInputSpace(editText)
        InputUtil.addFilter(editText, InputUtil.SetPattenFilter("([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9])*"))
    }

    /**
     * Dispatches each registered click by view id. After the matching branch has run, the click is
     * reported to SensorsDataAutoTrackHelper.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mix_buy_checkbox->{
                if (mMixBuySwitchCb.isChecked){
                    // Mixed batching needs a sample minimum above 1. Empty or non-numeric text
                    // counts as 0, so text "1", "0" or "" unchecks the box with a toast, while "2"
                    // keeps it checked.
                    var integer = mIndustryGoodsNum.text.toString()?.toIntOrNull()
                    if (integer==null){
                        integer=0
                    }
                    if (integer<=1){
                        showToast("你的拿样起批量为\"1\"，不支持混批")
                        mMixBuySwitchCb.isChecked=false
                    }
                }
                // Container visibility follows the final checked state, after any forced uncheck
                // above.
                if (mMixBuySwitchCb.isChecked){
                    mMixBuyContainer.visibility = View.VISIBLE
                } else {
                    mMixBuyContainer.visibility = View.GONE
                }
            }
            R.id.cb_shop_stall_info -> {
                // Checked copies the shop's region, address, contact and phone into the
                // after-sales views through bindSyncStore. Unchecked shows the section and stores
                // any typed after-sales values in bean.
                if (mCbStallInfo.isChecked) {
                    mStallSeting.visibility = View.GONE
                    bean.syncStoreInfo=1
                    bindSyncStore(bean.syncStoreInfo)
                } else {
                    mStallSeting.visibility = View.VISIBLE
                    bean.syncStoreInfo=0
                    bindSyncStore(bean.syncStoreInfo)
                }
            }
            R.id.sdv_shop_photo -> checkPermissions(REQUEST_PHOTO_CODE)
            R.id.tv_shop_region -> {
                var dialog = SelectAddressDialog(this)
                dialog.show()
                dialog.setFinishListener { s, region ->
                    mShopRegion.setText(s)
                    // A null region leaves bean.regionId null, which upOpenShopData rejects.
                    bean.regionId=region?.getRegionID()
                }
            }
            // Both the banner view and the modify link show the example dialog first; only its
            // upload action asks for permission, with REQUEST_CODE.
            R.id.pui_shop_image, R.id.tv_shop_modify_image -> {
                var imageDialog = ImagePreviewDialog(this, R.drawable.store_open_free_demo, "请按照示例图上传“店铺背景图”照片，必须能清楚看到【招牌】、【档口号】以及店铺的【整体陈列】")
                imageDialog.show()
                imageDialog.setOnTitleClickListener(object : ImagePreviewDialog.OnUpImageClickListener {
                    override fun onClick() {
                        checkPermissions(REQUEST_CODE)
                        imageDialog.dismiss()
                    }
                })
            }
            R.id.tv_stall_address -> {
                // The after-sales region can be picked only while after-sales info is not synced
                // to the shop; when synced, the tap does nothing.
                if (bean.syncStoreInfo==0){
                    var dialog = SelectAddressDialog(this)
                    dialog.show()
                    dialog.setFinishListener { s, region ->
                        mStallAddress.setText(s)
                        mReturnRegionId=region?.getRegionID()
                    }
                }
            }
            R.id.pui_tv_commit -> {
                // upOpenShopData runs only when ButtonClickUtils.isFastDoubleClick() returns true.
                if (ButtonClickUtils.isFastDoubleClick()) upOpenShopData()
            }
            R.id.tv_industry_select->{
                if (!ArrayUtil.isEmpty(mCatesList) && mCatesList.size!=0) {
                    var dialog = SelectedCategoryDialog(this,mCatesList,mCateId)
                    dialog.show()
                    dialog.setOnCateClickListener(object :SelectedCategoryDialog.setOnCateClickListener  {
                        override fun setSelectListener(cate: ShopCateBean) {
                            mIndustrySelect.setText(cate.getCateName())
                            mCateId=cate.getCateId()
                        }
                    })
                }
            }
            // The two rows act as a single choice: selecting one resets the other's icon.
            R.id.ll_has_live_team_container -> {
                mHasLiveTeamIv.setImageResource(R.drawable.ic_selector_style01_select)
                mNoLiveTeamIv.setImageResource(R.drawable.ic_selector_style01_normal)
                mLiveTeamType = 2
            }
            R.id.ll_no_live_team_container -> {
                mHasLiveTeamIv.setImageResource(R.drawable.ic_selector_style01_normal)
                mNoLiveTeamIv.setImageResource(R.drawable.ic_selector_style01_select)
                mLiveTeamType = 1
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Submits in stages. Each call handles the first image still pending and returns, and
     * upFildImg calls back here after a successful upload. For example, with neither image
     * uploaded: the tap uploads the logo, that callback uploads the banner, and the next callback
     * reaches the field checks. Fields are checked in form order; each failure shows one toast and
     * returns, and values are copied into bean as they pass.
     */
    private fun upOpenShopData() {
        // An empty path means no image has been picked yet, or compression failed.
        if (!photoType) {
            if (TextUtils.isEmpty(mPhotoUrl)) {
                PPToast.show("请上传店铺头像")
            } else {
                upFildImg(mPhotoUrl, bean, true)
            }
            return
        } else if (!imageType) {
            if (TextUtils.isEmpty(mImgUrl)) {
                PPToast.show("请上传店铺背景图")
            } else {
                upFildImg(mImgUrl, bean,  false)
            }
            return
        } else if (TextUtils.isEmpty(mStoreName.text.toString())) {
            PPToast.show("请填写店铺名称")
            return
        } else if (mStoreName.text.toString().length < 2) {
            PPToast.show("店铺名称在2-10个文字范围内，不能输入纯数字")
            return
        } else if (isNumeric(mStoreName.text.toString())) {
            PPToast.show("店铺名称在2-10个文字范围内，不能输入纯数字")
            return
        }
        bean.storeName=mStoreName.text.toString()
        // regionId is set only by the region dialog or by the data loaded in onOpenStoreInfo.
        if (bean.regionId==null){
            showToast("请选择省市区")
            return
        }
        if (TextUtils.isEmpty(mShopAddress.text.toString())){
            PPToast.show("请填写详细地址")
            return
        }
        bean.address=mShopAddress.text.toString()
        if (TextUtils.isEmpty(mShopName.text.toString())){
            PPToast.show("请填写联系人")
            return
        }
        bean.ownerName=mShopName.text.toString()
        if (TextUtils.isEmpty(mShopPhone.text.toString())){
            PPToast.show("请填写联系人手机号")
            return
        }
        bean.tel=mShopPhone.text.toString()
        // After-sales fields are validated and copied only when they are not synced with the shop.
        // When synced, bean keeps whatever return fields it already had.
        if (bean.syncStoreInfo==0){
            if (mReturnRegionId==null || mReturnRegionId==0){
                showToast("请选择售后省市区")
                return
            }
            bean.returnRegionId=mReturnRegionId.toString()
            if (TextUtils.isEmpty(mStallDetailAddress.text.toString())){
                PPToast.show("请填写售后详细地址")
                return
            }
            bean.returnAddress=mStallDetailAddress.text.toString()
            if (TextUtils.isEmpty(mStallRefunName.text.toString())){
                PPToast.show("请填写售后退款联系人")
                return
            }
            bean.returnConsignee=mStallRefunName.text.toString()
            if (TextUtils.isEmpty(mStallRefunPhone.text.toString())){
                PPToast.show("请填写售后退款联系人手机号")
                return
            }
            bean.returnPhoneMob= mStallRefunPhone.text.toString()
        }

        // WeChat is optional and is copied even when empty.
        bean.wechat=mShopWeixin.text.toString()
        if (TextUtils.isEmpty(mCateId)){
            PPToast.show("请选择自营分类")
            return
        }
        bean.cateId=mCateId
        // Empty or non-numeric text counts as 0 and is rejected. The raw text, not the parsed
        // number, goes into bean.
        var retailNum = mIndustryGoodsNum.text.toString()?.toIntOrNull()
        if (retailNum==null)retailNum=0
        if (retailNum==0){
            PPToast.show("拿样起批量最少1件")
            return
        }
        bean.retailNum=mIndustryGoodsNum.text.toString()
        var packNum = mIndustryPackageNum.text.toString()?.toIntOrNull()
        if (packNum==null)packNum=0
        // The pack minimum must parse to at least 3; "2" or "abc" is rejected.
        if (packNum<3){
            PPToast.show("打包起批量最少3件")
            return
        }
        bean.packNum=mIndustryPackageNum.text.toString()
        // mixBuy stays 0 when the switch is off. When on, the count must be positive and not below
        // the sample minimum: with a sample minimum of 5, a mix of 3 is rejected and 5 or 8 is
        // accepted.
        var mixBuyValue : Int = 0
        if (mMixBuySwitchCb.isChecked){

            var mixBuyNum = mMixBuyNumberEt.text.toString()?.toIntOrNull()
            if (mixBuyNum==null)mixBuyNum=0
            if (mixBuyNum<=0){
                showToast("请输入混批件数")
                return
            }
            var batchNum = mIndustryGoodsNum.text.toString()?.toIntOrNull()
            if (batchNum==null)batchNum=0

            if (mixBuyNum < batchNum) {
                showToast("混批量必须大于等于拿样起批量")
                return
            }
            mixBuyValue=mixBuyNum
        }
        bean.mixBuy=mixBuyValue.toString()
        // The team choice is required only while the presenter has made its container visible.
        if (mLiveTeamContainerLl.visibility == View.VISIBLE) {
            if (mLiveTeamType != null) {
                bean.liveTeam = mLiveTeamType!!
            } else {
                PPToast.show("请选择团队配置")
                return
            }
        }

        // Sends the completed bean; the result arrives in onUpOpenStore.
        if (mPresenter != null) {
            var user = AccountManager.getInstance().getUser()
            if (user != null){
                mPresenter!!.upShopInfo(user, bean)
            }
        }
    }

    /**
     * Matches only a whole string of ASCII digits, e.g. "123" is true and "12a" is false. An empty
     * string also matches, but upOpenShopData tests for empty before calling this.
     */
    fun isNumeric(str: String?): Boolean {
        val pattern: Pattern = Pattern.compile("[0-9]*")
        val matcher: Matcher = pattern.matcher(str)
        return matcher.matches()
    }

    /**
     * Shows an explanation dialog only when storage permission is not yet granted, then requests
     * it. Both callbacks dismiss that dialog, and only a grant opens the picker with the given
     * request code.
     */
    fun checkPermissions(requestPhotoCode: Int) {
        var dialog :PPTopMessageDialog? = null
        if (!PPPermission.isGranted(this,"android.permission.MANAGE_EXTERNAL_STORAGE")){
            dialog = PPTopMessageDialog(this)
            dialog?.setMessage("用于选择相片，帮助您自定义店铺头像。")
            PPSafeDialogUtils.showDialogSafely(dialog)
        }

        PPPermission.with(this)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    PPSafeDialogUtils.dismissDialogSafely(dialog)
                    addPictrue(requestPhotoCode)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    PPSafeDialogUtils.dismissDialogSafely(dialog)
                    PPToast.show("您没有授权权限")
                }
            })
    }

    /**
     * Opens the image selector for a single image. The camera entry is offered only when camera
     * permission is already granted. type is used as the request code, so onActivityResult knows
     * whether a logo or a banner was picked.
     */
    fun addPictrue(type: Int) {
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera",
            PPPermission.isGranted(this, "android.permission.CAMERA"))
        intent.putExtra("max_select_count", 1)
        intent.putExtra("select_count_mode", 1)
        startActivityForResult(intent, type)
    }

    /**
     * On RESULT_OK, takes the first selected path, compresses it and clears the matching uploaded
     * flag, so the next submit uploads the new image. Other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_CODE) {
                val resultList = data!!.getStringArrayListExtra("select_result")
                if (resultList != null && resultList.size > 0) {
                    lubanSize(mPhoto, resultList[0], REQUEST_PHOTO_CODE)
                    photoType = false
                }
            }
            if (requestCode == REQUEST_CODE) {
                val resultList = data!!.getStringArrayListExtra("select_result")
                if (resultList != null && resultList.size > 0) {
                    mModifyImage.visibility=View.VISIBLE
                    lubanSize(mShopImage, resultList[0], REQUEST_CODE)
                    imageType = false
                }
            }
        }
    }

    /**
     * Compression runs asynchronously: the path fields change only when onSuccess or onError
     * fires, so a submit tapped earlier still sees the previous path.
     */
    fun lubanSize(photos: PUIRoundImageView, photoUrl: String, requestPhotoCode: Int) {
        LuBanUtils.compressionImageSize(this, photoUrl, object : OnCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(file: File?) {
                if (file != null) {
                    // REQUEST_PHOTO_CODE fills mPhotoUrl; any other code fills mImgUrl.
                    if (requestPhotoCode == REQUEST_PHOTO_CODE){
                        mPhotoUrl = file.path
                    }else {
                        mImgUrl=file.path
                    }
                }
                ImageUtils.loadImageWithGlide(this@ApplyOpenShopActivity, file, photos, null)
            }

            override fun onError(e: Throwable?) {
                // Clearing the path makes upOpenShopData ask for the image again instead of
                // uploading an older file.
                if (requestPhotoCode == REQUEST_PHOTO_CODE){
                    mPhotoUrl = ""
                }else {
                    mImgUrl = ""
                }
                PPToast.show("图片处理失败，请重新选择")
            }
        })
    }








    /**
     * Uploads one path in the STORE scenario under the STORE_INFO prefix, with a loading dialog
     * showing. The callbacks decide which image was uploaded by comparing data, by value, with the
     * current mPhotoUrl and mImgUrl; if it equals both, both bean fields and both flags are set.
     */
    private fun upFildImg(data: String, bean: ApplyOpenShopBean, type: Boolean) {
        showLoadingDialog("正在上传，请稍候...", false, false)
        PPObs.getInstance().excute(
            listOf(data),
            PPObsEnum.ObsScenario.STORE,
            PPObsEnum.PathPrefix.STORE_INFO,
            object : IPPObsListener {
                override fun onUploadSuccess(result: PPObsResult) {
                       var accessUrl = result.accessUrl
                       if (data == mPhotoUrl){
                           bean.storeLogo=accessUrl
                           photoType=true
                       }
                    if (data == mImgUrl){
                        bean.storeBanner=accessUrl
                        imageType=true
                    }
                }

                // The failed image's flag drops back to false, so the next submit tries that
                // upload again.
                override fun onUploadFail(result: PPObsResult) {
                    dismissLoadingDialog()
                    if (data == mPhotoUrl){
                        photoType=false
                    }
                    if (data == mImgUrl){
                        imageType=false
                    }
                }

                // Re-enters upOpenShopData only when every file succeeded, which moves on to the
                // next image or to field validation.
                override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                    dismissLoadingDialog()
                    if (isAllSuccess) {
                        upOpenShopData()
                    }
                }
            })
    }

    /**
     * Passes the activityCode from the submit result to AuthenticationManager.startAvtivity.
     */
    override fun onUpOpenStore(storeStatusBean: StoreStatusBean) {
        var activityCode = storeStatusBean.activityCode
        AuthenticationManager.startAvtivity(activityCode)
    }

    /**
     * Replaces the list used by the category dialog and by the category lookup in onOpenStoreInfo.
     */
    override fun onCatesList(data: java.util.ArrayList<ShopCateBean>?) {
        mCatesList = data!!
    }

    /**
     * Prefills the form from saved data. Non-empty logo and banner URLs mark those images as
     * already uploaded, so submission skips re-uploading them until the user picks new ones.
     */
    override fun onOpenStoreInfo(data: ApplyOpenShopBean?) {
        data?.let {
            bean = it
            mPhotoUrl=it.storeLogo
            mImgUrl=it.storeBanner

            if (!TextUtils.isEmpty(mPhotoUrl)){
                photoType = true
                ImageUtils.loadGlideRound(this, mPhotoUrl, mPhoto, 45)
            }
            if (!TextUtils.isEmpty(mImgUrl)){
                imageType = true
                ImageUtils.loadGlideRound(this, mImgUrl, mShopImage, 4)
            }
            mStoreName.setText(data.storeName)
            mShopAddress.setText(data.address)
            mShopName.setText(data.ownerName)
            mShopPhone.setText(data.tel)
            mShopWeixin.setText(data.wechat)
            mIndustryGoodsNum.setText(data.retailNum)
            mIndustryPackageNum.setText(data.packNum)

            // Synced info hides the after-sales section and copies the shop fields in. Otherwise
            // the after-sales region name and id and the contact fields are restored from data.
            if (data.syncStoreInfo==1){
                mCbStallInfo.isChecked=true
                mStallSeting.visibility = View.GONE
                bindSyncStore(data.syncStoreInfo)
            }else {
                mCbStallInfo.isChecked=false
                mStallSeting.visibility=View.VISIBLE
                mStallAddress.setText(RegionHelper.getInstance().getFullRegionName(data.returnRegionId.toString()))
                mReturnRegionId=data.returnRegionId?.toIntOrNull()
                mStallDetailAddress.setText(data.returnAddress)
                mStallRefunName.setText(data.returnConsignee)
                mStallRefunPhone.setText(data.returnPhoneMob)
                bindSyncStore(data.syncStoreInfo)
            }

            // Null, non-numeric or 0 leaves the mix switch as it was. A positive value such as 6
            // fills the count and turns the switch on.
            val mixBuy = data.mixBuy?.toIntOrNull()?:0
            if (mixBuy>0){
                mMixBuyNumberEt.setText(mixBuy.toString())
                mMixBuySwitchCb.isChecked=true
                mMixBuyContainer.visibility = View.VISIBLE
            }

            // The category name is found only if mCatesList already holds a matching id. Without a
            // match, mCateId and the label stay unchanged, and submission may still ask for a
            // category.
            mCatesList.let {
                for (it in mCatesList){
                    if (data.cateId.equals(it.getCateId())){
                        mIndustrySelect.setText(it.getCateName())
                        mCateId=it.getCateId()
                    }
                }
            }
            mShopRegion.setText(RegionHelper.getInstance().getFullRegionName(data.regionId.toString()))

        }
    }

    override fun onShowLiveTeamView(visible: Boolean) {
        mLiveTeamContainerLl.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With 1, copies the non-empty shop region, address, contact and phone text into the
     * after-sales views. With any other value, writes the non-empty after-sales address, contact
     * and phone text into bean, keeping existing bean values when a view is empty. The region id
     * is not changed in either case.
     */
    fun bindSyncStore(syncStoreInfo: Int){
        if (syncStoreInfo==1){
            if (!TextUtils.isEmpty(mShopRegion.text.toString())){
                mStallAddress.setText(mShopRegion.text.toString())
            }
            if (!TextUtils.isEmpty(mShopAddress.text.toString())){
                mStallDetailAddress.setText(mShopAddress.text.toString())
            }
            if (!TextUtils.isEmpty(mShopName.text.toString())){
                mStallRefunName.setText(mShopName.text.toString())
            }
            if (!TextUtils.isEmpty(mShopPhone.text.toString())){
                mStallRefunPhone.setText(mShopPhone.text.toString())
            }
        }else {
            if (!TextUtils.isEmpty(mStallDetailAddress.text.toString())){
                bean.returnAddress=mStallDetailAddress.text.toString()
            }
            if (!TextUtils.isEmpty(mStallRefunName.text.toString())){
                bean.returnConsignee=mStallRefunName.text.toString()
            }
            if (!TextUtils.isEmpty(mStallRefunPhone.text.toString())){
                bean.returnPhoneMob= mStallRefunPhone.text.toString()
            }
        }
    }




}
