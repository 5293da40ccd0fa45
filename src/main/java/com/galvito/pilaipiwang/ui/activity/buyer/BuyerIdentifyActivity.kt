/*
 * Lets a buyer pick an identity type and attach up to four images, then submits them for
 * verification. Startup shows a loading state and fills the type list from request "21027". On
 * submit, the chosen images are uploaded through PPObs first, and their access URLs are then sent
 * with request "21026". A successful submit refreshes the authentication state, posts an
 * AuthenticateMessage and closes the screen. If the screen closes before a successful submit and
 * within an hour of opening, a quit event is tracked instead.
 */
package com.galvito.pilaipiwang.ui.activity.buyer

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.IdentifyInfo
import com.galvito.pilaipiwang.model.buyer.IdentityType
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PermissionsUtils
import com.sydato.ppbase.utils.imageload.ImageUtils

import java.io.File

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import org.greenrobot.eventbus.EventBus

class BuyerIdentifyActivity :  PPBaseActivity(){

    @BindView(R.id.rv_identify_type)
    lateinit var mIdentifyTypeRv: RecyclerView

    @BindView(R.id.rv_image)
    lateinit var mImageRv: RecyclerView

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    //用户的进入时间
    private var mStartTimeSteam: Long = 0
    /**
     * Non-blank image paths handed to PPObs; it is cleared and refilled on every submit attempt.
     */
    private val mUploadPathList = ArrayList<String>()
    private val mIdentifyAdapter by lazy { IdentifyAdapter() }
    private val mImageAdapter by lazy { ImageAdapter() }
    private val mRequest by lazy { PPRequest() }
    //是否拦截退出事件
    private var mIsInterruptExit = true

    override fun initView() {

        initImmersionBar()
        mStartTimeSteam = System.currentTimeMillis()

        mIdentifyTypeRv.adapter = mIdentifyAdapter
        mIdentifyTypeRv.layoutManager = LinearLayoutManager(this)
        // Selecting a row stores its id; the adapter setter redraws every row so only that row
        // shows the selected icon.
        mIdentifyAdapter.setOnItemClickListener { adapter, view, position ->
            val identifyType = adapter.getItem(position) as IdentityType
            mIdentifyAdapter.selectedTypeId = identifyType.id
        }

        mImageRv.adapter = mImageAdapter
        mImageRv.layoutManager = GridLayoutManager(this, 4)
        // Both child views are registered in ImageAdapter.convert. The delete icon is hidden on
        // the blank placeholder, so in practice only real images are removed.
        mImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.iv_detele -> {
                    adapter.remove(position)
                }
                R.id.pui_background -> {
                    // Only the blank placeholder opens the gallery; tapping an existing image does
                    // nothing.
                    val data = adapter.getItem(position) as String?
                    if(data.isNullOrBlank()){
                        openGallery()
                    }
                }
            }
        }

        loadInitData()

        // 用户状态为2时不拦截退出
        if (AuthenticationStateManager.getInstance().userState == 2) {
            mIsInterruptExit = false
        }
    }

    @OnClick(R.id.tv_submit)
    fun onViewClick(view: View?) {
        view?.run {
            when (id) {
                R.id.tv_submit -> {
                    // The upload starts only when ButtonClickUtils.isFastDoubleClick() returns
                    // true.
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        onUpdateImage()
                    }
                }
            }
        }
    }

    /**
     * 加载初始化的数据
     */
    private fun loadInitData() {
        mMultiStatusLayout.showLoadingLayout()
        // The response for key "21027" is parsed into IdentifyInfo; a null result leaves the list
        // empty but still shows the content layout.
        val param = PPParamSet.PhpParam("21027",IdentifyInfo::class.java)
        mRequest.excute(PPParamSet(param),PPRequest.RequestCallback {
            if(it.hasException()){
                mMultiStatusLayout.showErrorLayout()
                showToast(it.headExceptionMsg)
            }else{
                mMultiStatusLayout.showContentLayout()
                var data = it.getData("21027") as IdentifyInfo?
                data?.let {
                    mIdentifyAdapter.setNewData(data.identityType)
                }
            }
        })
    }

    /**
     * 上传图片
     */
    private fun onUpdateImage() {
        val userInfo = AccountManager.getInstance().user
        if (userInfo == null) {
            showToast("登录状态失效，请重新登录")
            return
        }

        // This stays -1 until a row is tapped, which the check below treats as no selection.
        val identifyType = mIdentifyAdapter.selectedTypeId
        val needUploadData = mIdentifyAdapter.isNeedUploadData()
        if (identifyType < 0) {
            showToast("请选择认证类型")
            return
        }

        val imageDatas: ArrayList<String> = mImageAdapter.getVaildImagePaths()
        // Images are required only when the selected type's needUploadData is 0. If the type is
        // not found, isNeedUploadData also returns true.
        if (needUploadData && imageDatas.size == 0) {
            showToast("请至少上传一张认证图片")
            return
        }


        // Blank entries are dropped, so the blank "add" placeholder is never uploaded.
        mUploadPathList.clear()
        for (imagePath in imageDatas) {
            if (TextUtils.isEmpty(imagePath)) continue
            mUploadPathList.add(imagePath)
        }

        showLoadingDialog()
        // No images and none required: submit straight away without a picture field.
        if (mUploadPathList.size == 0) {
            onSubmit(null)
            return
        } else {
            PPObs.getInstance().also {
                it.excute(
                        mUploadPathList, PPObsEnum.ObsScenario.USER,
                        PPObsEnum.PathPrefix.USER_IDENTIFY, object : IPPObsListener {
                    override fun onUploadFail(result: PPObsResult) {
                        dismissLoadingDialog()
                        showToast(result.exception?.message)
                    }

                    override fun onUploadComplete(isSuccess: Boolean, resultList: ArrayList<PPObsResult>) {
                        if (isSuccess) {
                            // A result with no accessUrl becomes an empty string, which keeps its
                            // slot in the comma-joined list.
                            val retList =  resultList.map { it ->
                                it?.accessUrl?:""
                            }
                            onSubmit(retList)
                        }
                    }

                })
            }

        }
    }

    private fun onSubmit(accessUrlList: List<String?>?) {
        showLoadingDialog()
        // The response for key "21026" is read as a Boolean success flag.
        val param = PPParamSet.PhpParam("21026", Boolean::class.javaPrimitiveType!!)
        accessUrlList?.let {
            // Joins URLs with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c".
            // When the list is null, the picture field is left out.
            val imageUrlBuilder = StringBuilder()
            for (index in it.indices) {
                imageUrlBuilder.append(accessUrlList[index])
                if (index < accessUrlList.size - 1) {
                    imageUrlBuilder.append(",")
                }
            }
            param["picture"] = imageUrlBuilder.toString() //图片
        }

        // Sends the row id, not its type value; getIdentifyType is used only to choose the success
        // UI.
        param["identity_type"] = mIdentifyAdapter.selectedTypeId// 认证类型
        val userInfo = AccountManager.getInstance().user
        userInfo?.let {
            param["user_id"] = it.userId //用户ID
            param["token"] = it.token //用户token

        }
        mRequest.excute(PPParamSet(param),PPRequest.RequestCallback {
            dismissLoadingDialog()

            if(it.hasException()){
                showToast(it.headExceptionMsg)
            }else{
                // A null result counts as failure and shows the retry toast.
                val data =it.getData("21026") as Boolean?
                if(data?:false){
                    // Cleared before finish() so onDestroy does not record this successful exit as
                    // a quit.
                    mIsInterruptExit = false;
                    AuthenticationStateManager.getInstance().updateUserStateData()
                    onShowSubmitSuuceeDialog()
                }else{
                    showToast("提交失败，请重试")
                }
            }
        })
    }

    /**
     * 展示提交成功的弹窗
     */
    private fun onShowSubmitSuuceeDialog(){
        // For type 2 a toast is enough. Any other type, or no match (0), shows a pending-review
        // dialog that can only be dismissed with its button.
        if (mIdentifyAdapter.getIdentifyType() == 2) {
            showToast("提交身份认证申请成功")
            finish()
            // The message is posted after finish() has been called; the same values (3, true) are
            // posted from the dialog button.
            EventBus.getDefault().post(AuthenticateMessage(3, true))
        } else {
            val dialog = DefaultDialog(this)
            dialog.setTitle("认证待审核")
            dialog.setMessage("您的身份资料已提交，等待平台审核，预计2~3个工作日完成")
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOkButton("我知道了") {
                finish()
                EventBus.getDefault().post(AuthenticateMessage(3, true))
            }
            showDialogSafely(dialog)
        }
    }

    private fun openGallery() {
        // The selector opens only from inside the camera-permission callback.
        PermissionsUtils.requestCameraPermissions(this) {
            val intent = Intent(this, MultiImageSelectorActivity::class.java)
            intent.putExtra("show_camera", true) // 是否显示相机
            intent.putExtra("max_select_count", 4) // 最大可选择图片数量
            intent.putExtra("select_count_mode", 1) // 选择模式
            // The current real paths are passed as the selector's existing selection, and it caps
            // the total at four.
            intent.putExtra("default_list", mImageAdapter.getVaildImagePaths())
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result carrying "select_result" replaces the
        // whole image list.
        if (resultCode == RESULT_OK) {
            val path = data?.getStringArrayListExtra("select_result")
            path?.let {
                // setNewData is overridden to run updateAddIconData, which re-adds the blank
                // placeholder when fewer than four images are chosen.
                mImageAdapter.setNewData(path)
            }
        }
    }

    override fun onDestroy() {
        // The limit is 60 * 60 * 1000 = 3,600,000 ms. A stay of one hour or more is not tracked.
        if (mIsInterruptExit && (System.currentTimeMillis() - mStartTimeSteam) < 60 * 60*1000) { // 停留超过1小时不再统计退出事件
            AuthenticationStateManager.getInstance().trackIdentifyQuitEvent("", true)
        }
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_buyer_type_identify_new
    }


    class IdentifyAdapter : BaseQuickAdapter<IdentityType, BaseViewHolder>(R.layout.item_buyer_identify_type_layout, null) {

        /**
         * -1 means nothing is selected. Any assignment redraws the whole list.
         */
        var selectedTypeId: Int = -1
            set(id) {
                field = id
                notifyDataSetChanged()
            }

        /**
         * Returns the type of the row whose id matches selectedTypeId, or 0 when none matches,
         * including when nothing is selected.
         */
        fun getIdentifyType(): Int{
            data.forEach {
                if (it.id == selectedTypeId) {
                    return it.type
                }
            }
            return 0;
        }

        /**
         * A needUploadData value of 0 means images are mandatory. Any other value makes them
         * optional.
         */
        fun isNeedUploadData(): Boolean{
            data.forEach {
                if (it.id == selectedTypeId) {
                    return it.needUploadData==0
                }
            }
            return true;
        }

        override fun convert(helper: BaseViewHolder, item: IdentityType) {
            val title = item.getName()
            if(title.isNullOrBlank()){
                helper.setText(R.id.tv_content,"");
            }else{
                helper.setText(R.id.tv_content,title)
            }
            val iconIv = helper.getView<ImageView>(R.id.iv_select)
            if (selectedTypeId == item.id) {
                iconIv.setImageResource(R.drawable.ic_selector_style01_select)
            } else {
                iconIv.setImageResource(R.drawable.ic_selector_style01_normal)
            }

            val vDividerView = helper.getView<View>(R.id.v_btm_line)
            // Hides the bottom divider only on the last row.
            if (helper.adapterPosition == data.size - 1) {
                vDividerView.visibility = View.GONE
            } else {
                vDividerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts with one blank entry, so an empty grid still shows the "add" tile.
     */
    class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_addiamge_layout, arrayListOf("")) {

        override fun convert(helper: BaseViewHolder, item: String?) {

            helper.addOnClickListener(R.id.iv_detele, R.id.pui_background);
            val vDleteView = helper.getView<ImageView>(R.id.iv_detele);
            val ivBgView = helper.getView<ImageView>(R.id.pui_background)
            // A blank item is the add placeholder, with no delete icon. Any other item is treated
            // as a local file path and loaded with Glide.
            if (item.isNullOrBlank()) {
                vDleteView.visibility = View.GONE;
                ivBgView.setImageResource(R.drawable.icon_add_iamge)
            } else {
                vDleteView.visibility = View.VISIBLE;
                ImageUtils.loadImageWithGlide(mContext, ivBgView, File(item))
            }
        }

        /**
         * Filters out the blank placeholder, so the result holds only real paths in grid order.
         */
        fun getVaildImagePaths(): ArrayList<String> {
            val validList = ArrayList<String>(4)
            data.forEach {
                if (!it.isNullOrBlank()) {
                    validList.add(it)
                }
            }
            return validList
        }

        override fun setNewData(newData: MutableList<String>?) {
            super.setNewData(newData)
            updateAddIconData()
        }

        override fun remove(position: Int) {
            super.remove(position)
            updateAddIconData()
        }

        /**
         * Keeps one blank placeholder at index 0 while fewer than four entries exist. Example:
         * three selected paths become [""] followed by the three paths. Four paths get no
         * placeholder, and removing one of them brings it back.
         */
        private fun updateAddIconData() {
            // Five entries with a leading blank means four real images plus the placeholder, so
            // the placeholder is dropped.
            if (data.size > 4) {
                val firstData = data.get(0)
                if (firstData.isNullOrBlank()) {
                    data.removeAt(0)
                    notifyDataSetChanged()
                }
            }

            if (data.size < 4) {
                // Inserts only when the list is empty or its first entry is real, so a placeholder
                // is never added twice.
                if (data.size == 0 || !data[0].isNullOrBlank()) {
                    data.add(0, "")
                    notifyDataSetChanged()
                }
            }

        }

    }
}
