/*
 * Lets the user ask the platform to step in on an order by typing a reason of up to 255 characters
 * and attaching one to three proof images. The order id arrives as an Intent extra, and the images
 * are picked through the multi-image selector and held in the adapter's list. On submit, after
 * checks and a confirm dialog, the images are uploaded through PPObs; their access URLs, the
 * reason and the order id then go to the presenter. The presenter answers through
 * onApplyArbitrationSuccess or onError, and both close the loading dialog that the submit step
 * opened.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.arbitration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.presenter.UselectApplyArbitrationResultContrat
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectAddImageAdapter
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.utils.PermissionsUtils
import me.nereo.multi_image_selector.MultiImageSelectorActivity

/**
 * 申请平台仲裁
 */
class UselectApplyArbitrationActivity : BaseMvpActivity<UselectApplyArbitrationResultContrat.Presenter>(),
    UselectApplyArbitrationResultContrat.IView {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mImgAdapter: UselectAddImageAdapter

    lateinit var mIvAddImg: ImageView
    lateinit var mTopBar: PUITopBar
    lateinit var mEtContent: EditText
    lateinit var mTvSubmit: PUIRoundTextView
    lateinit var mTvNum: TextView
    lateinit var mTvImgNum: TextView

    /**
     * Scratch copy of the adapter's paths, refilled before each picker launch so the picker opens
     * with the current images already selected.
     */
    var upImgArray: ArrayList<String> = ArrayList()

    /**
     * Access URLs of the uploaded images, rebuilt from the upload result on each submit and passed
     * to the presenter.
     */
    var mSuccessImages: ArrayList<String> = ArrayList()
    /**
     * Image cap, used both by the add-button guard and as the picker's selection limit, so the two
     * agree.
     */
    var maxNum = 3

    // 申请原因
    var reason = ""

    val REQUEST_CODE = 0x1

    companion object {
        var PPORDERID = "ppOrderId"

        /**
         * Builds the Intent that opens this screen; a null id is stored as a null extra, and
         * initIntent then leaves ppOrderId at its current value.
         */
        @JvmStatic
        fun getRefundId(context: Context, ppOrderId: String?): Intent {
            val intent = Intent(context, UselectApplyArbitrationActivity::class.java)
            intent.putExtra(PPORDERID, ppOrderId)
            return intent
        }
    }

    var ppOrderId = ""
    var REQUEST_CODE_GOOD_IMAGE = 0x1

    /**
     * Presenter failure path; it only hides the loading dialog, so the typed reason and chosen
     * images stay for another try.
     */
    override fun onError() {
        dismissLoadingDialog()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * Overwrites ppOrderId only when the extra is present, so an Intent without it keeps the
     * previous id, or "" on first launch.
     */
    private fun initIntent(intent: Intent) {
        if (intent.getStringExtra(PPORDERID) != null) {
            intent.getStringExtra(PPORDERID).let {
                ppOrderId = it ?: ""
            }
        }
    }

    /**
     * setContentView must come before initView for findViewById to work, and initView must come
     * before initTopBar because mTopBar is a lateinit set there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_apply_arbitration)
        initIntent(intent)
        initView()
        initTopBar()
        mPresenter = UselectApplyArbitrationResultContrat.Presenter(this)
    }

    private fun initTopBar() {
        mTopBar.setTitle("申请平台介入")
    }

    private fun initView() {
        mEtContent = findViewById(R.id.et_arbitration_apply_content)
        mTopBar = findViewById(R.id.topbar_apply_arbitration)
        mIvAddImg = findViewById(R.id.iv_arbitration_apply_add_img)
        mRecyclerView = findViewById(R.id.rv_arbitration_apply)
        mTvSubmit = findViewById(R.id.tv_arbitration_apply_submit)
        mTvNum = findViewById(R.id.tv_arbitration_apply_textnum)
        mTvImgNum =findViewById(R.id.tv_img_num)

        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        mRecyclerView.layoutManager = manager

        mImgAdapter = UselectAddImageAdapter()

        mRecyclerView.adapter = mImgAdapter

        // remove() drops only the first matching path, so if the same path were listed twice, one
        // copy would stay.
        mImgAdapter.onDeteleImgClickLister(object : UselectAddImageAdapter.onDeteleImgClickLister {
            override fun deteleImg(img: String) {
                mImgAdapter.data.remove(img)
                mImgAdapter.notifyDataSetChanged()
            }
        })

        mEtContent.addTextChangedListener(object :TextWatcher{

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The counter updates only up to 255 characters; from 256 on it shows a toast instead,
            // so the counter keeps its last value and the text is not cut.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().length > 255) PPToast.show("您输入的字数超过255个") else mTvNum.text="${s.length}/255"
            }

        })

        mIvAddImg.setOnClickListener {
            // With 3 images already attached, the picker is not opened and a toast gives the
            // limit.
            if (mImgAdapter.data.size >= maxNum) {
                PPToast.show(String.format("最多只能上传%s张", maxNum))
                return@setOnClickListener
            }
            checkPermissions()
        }

        mTvSubmit.setOnClickListener {
            // The reason is saved to the field here, because the upload callback reads it later;
            // text of only spaces still passes the isEmpty check.
            reason = mEtContent.text.toString()
            if (reason.isEmpty()) {
                PPToast.show("请输入说明理由，支持1至255个字符")
                return@setOnClickListener
            }
            if (mImgAdapter.data.size == 0) {
                PPToast.show("请选择申请凭证，至少1至3张")
                return@setOnClickListener
            }

            // Nothing is uploaded until the user confirms; cancel just closes the dialog.
            val dialog = DefaultDialog(this)
            dialog.setTitle("提示")
            dialog.setMessage("是否确定执行此操作？")
            dialog.setOkButton(
                "确定"
            ) {
                dialog.cancel()
                showLoadingDialog("正在提交...", false, false)
                upFildImg(mImgAdapter.data)
            }
            dialog.setCancelButton("取消"
            ) { dialog.cancel() }
            dialog.show()
        }

    }

    fun checkPermissions() {
        PermissionsUtils.requestCameraPermissions(this) {
            addPictrue()
        }
    }

    /**
     * The picker's max_select_count is the whole cap, not the slots left, because its result
     * replaces the adapter's list rather than adding to it.
     */
    private fun addPictrue() {
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        //是否显示拍摄图片
        intent.putExtra("show_camera", true)
        //最大可选择图片数量
        intent.putExtra("max_select_count", maxNum)
        //选择模式
        intent.putExtra("select_count_mode", 1)
        //默认选择
        upImgArray.clear()
        // Copies rather than passes the adapter list itself, so clearing the scratch list on a
        // later launch cannot empty the adapter.
        upImgArray.addAll(mImgAdapter.data)
        if (upImgArray != null && upImgArray.size != 0) {
            intent.putExtra("default_list", upImgArray)
        }
        startActivityForResult(intent, REQUEST_CODE_GOOD_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code must match the one used in addPictrue; a cancelled pick gives a result
        // other than RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GOOD_IMAGE) {
            val pathList = data!!.getStringArrayListExtra("select_result")
            // A null or empty selection keeps the current images; otherwise the new list fully
            // replaces them.
            if (pathList != null && pathList.size > 0) {
                mSuccessImages.clear()
                mImgAdapter.setNewData(pathList)
            }
        }
    }

    private fun upFildImg(data: MutableList<String>) {
        // Uploaded as the app's other arbitration proofs; a failed upload closes the loading dialog and says so.
        PPObs.getInstance().excute(data, 1024, PPObsEnum.ObsScenario.AFTERSALE_PRIVATE, PPObsEnum.PathPrefix.AFTERSALE_ARBITRATION, object : IPPObsListener {
            // Called for each failed file, and only writes the file path and the exception to the
            // log.
            override fun onUploadFail(result: PPObsResult) {
                Log.e(UselectApplyArbitrationActivity::class.java.simpleName, result.srcPath, result.exception)
            }

            // Runs once for the whole batch; any single failure stops the apply request and keeps
            // the user on this screen.
            override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                if (!isAllSuccess) {
                    dismissLoadingDialog()
                    PPToast.show("图片上传失败")
                    return
                }
                mSuccessImages.clear()
                // A result with no access URL still adds an entry, as "", so the list keeps one
                // entry per uploaded result.
                urlList.forEach { mSuccessImages.add(it.accessUrl ?: "") }
                // The request is sent only when AccountManager has a current user; with no user,
                // nothing is sent and nothing closes the loading dialog here.
                AccountManager.getInstance().user?.let { mPresenter.applyArbitration(it, ppOrderId, reason, mSuccessImages) }
            }
        })
    }

    /**
     * 申请成功
     */
    override fun onApplyArbitrationSuccess(data: Boolean) {
        dismissLoadingDialog()
        // Opens the arbitration detail screen only when the server returns true and an order id is
        // known; this screen is not finished, so it stays on the back stack.
        if (data && !TextUtils.isEmpty(ppOrderId)) {
            startActivity(Intent(UselectArbitationDetailActivity.getArbitrationId(this, ppOrderId, 0)))
        }
    }
}
