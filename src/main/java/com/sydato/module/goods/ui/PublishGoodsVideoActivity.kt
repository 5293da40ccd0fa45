/*
 * Attaches a recorded video to a chosen goods item and publishes it. Video path, duration and a
 * tracking string come in as extras written by getVideoPath. The user picks a goods item through a
 * list screen opened for a result. Publishing uploads the file to object storage, then sends its
 * access URL and the goods id to the server. The loading dialog opened on publish is dismissed on
 * each exit path of the upload and update callbacks, and both back routes lead to the exit dialog.
 */
package com.sydato.module.goods.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel
import com.galvito.pilaipiwang.net.LiveServerApi
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import java.util.ArrayList

/**
 * 发布商品视频
 */
class PublishGoodsVideoActivity : PPBaseActivity() {

    /**
     * Set only from the goods-list result; publishing is refused with a toast while this is null.
     */
    var mVideoGoods: CommonGoodsModel? = null

    /**
     * Stays empty when no path extra was passed; publishing then does nothing once a goods item is
     * chosen.
     */
    var mVideoPath: String = ""

    /**
     * Matched in onActivityResult to recognise the goods-list result.
     */
    private val REQUEST_CODE_SELECT_GOODS = 1

    lateinit var mTopBar: PUITopBar
    lateinit var mIvGoods: PUIRoundImageView
    lateinit var mRlMask: RelativeLayout
    lateinit var mTvPrompt: TextView
    lateinit var mTvImagePrompt: PUIRoundTextView
    /**
     * Kept as a field so onDestroy can cancel an update request that is still in flight.
     */
    private val mRequest = PPRequest()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_goods_video
    }

    /**
     * Defaults to 0 when the extra is absent; used only in the tracking call after a successful
     * update.
     */
    var mVideoTime = 0
    /**
     * Passed unchanged to the tracking call on success; empty when the extra is missing.
     */
    private var mActivitySensors = ""

    override fun initView() {
        initImmersionBar()
        initIntent(intent)
        mTopBar = findViewById(R.id.top_bar)
        mIvGoods = findViewById(R.id.iv_add_goods)
        mRlMask = findViewById(R.id.rl_mask)
        mTvPrompt = findViewById(R.id.tv_prompt)
        mTvImagePrompt = findViewById(R.id.pui_tv_prompt)
        // The image prompt stays hidden until onActivityResult receives a goods item.
        mTvImagePrompt.visibility = View.GONE
        mIvGoods.setOnClickListener { v: View? ->
            addGoods()
        }
        findViewById<View>(R.id.pui_tv_finsh).setOnClickListener { v: View? ->
            val homeIntent = Intent(this, MainActivity::class.java)
            startActivity(homeIntent)
            finish()
        }
        // Goods are checked before the path, so with neither set the user sees the goods toast.
        findViewById<View>(R.id.pui_tv_publish).setOnClickListener { v: View? ->
            if (mVideoGoods == null) {
                PPToast.show("请先选择商品")
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(mVideoPath)) {
                // The dialog stays up until the upload or update callback dismisses it.
                showLoadingDialog("正在上传...", false, false)
                uploadVideo(mVideoPath)
            }
        }
        mTopBar.addLeftBackImageButton().setOnClickListener { v: View? -> setDialog() }
    }

    /**
     * The null checks keep the "" defaults when an extra is absent; a missing duration becomes 0.
     */
    fun initIntent(intent: Intent) {
        if (intent.getStringExtra(VIDEO_PATH) != null) {
            val stringExtra = intent.getStringExtra(VIDEO_PATH)
            mVideoPath = stringExtra ?: ""

        }
        mVideoTime = intent.getIntExtra(VIDEO_TIME, 0)
        // This literal key must match the one written in getVideoPath.
        if (intent.getStringExtra("ACTIVITY_Sensors") != null) {
            val stringExtra = intent.getStringExtra("ACTIVITY_Sensors")
            mActivitySensors = stringExtra ?: ""

        }
    }

    /**
     * 新增商品
     */
    private fun addGoods() {
        val intent = Intent(this, AddVideoGoodsListActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_SELECT_GOODS)
    }

    /**
     * 退出提示框弹出
     */
    private fun setDialog() {
        // The cancel button returns to MainActivity, while OK only finishes this screen, going
        // back to the screen that started it.
        val dialog = DefaultDialog(this)
        dialog.setTitle("返回编辑")
        dialog.setMessage("要返回编辑视频吗")
        dialog.setCancelButton("直接退出") {
            dialog.dismiss()
            val homeIntent = Intent(this, MainActivity::class.java)
            startActivity(homeIntent)
            finish()
        }
        dialog.setOkButton("确定") {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // super is skipped for the back key, so the default handling does not run and the dialog
        // decides how to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //监控/拦截/屏蔽返回键
            setDialog()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave any earlier goods selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_SELECT_GOODS) {
            // A missing intent or "data" extra gives null, and nothing is updated.
            val goods = data?.getSerializableExtra("data") as CommonGoodsModel?
            if (goods != null) {
                mVideoGoods = goods
                // When the goods item already has an explanation video, the mask and prompt are
                // shown, but the publish handler still allows publishing.
                if (goods.hasLiveExplainVideo) {
                    mRlMask.visibility = View.VISIBLE
                    mTvPrompt.visibility = View.VISIBLE
                } else {
                    mRlMask.visibility = View.GONE
                    mTvPrompt.visibility = View.GONE
                }
                mTvImagePrompt.visibility = View.VISIBLE
                ImageUtils.loadImageWithGlide(this, mIvGoods, mVideoGoods?.getDefaultImage())
            }
        }
    }

    /**
     * 上传视频
     */
    private fun uploadVideo(videoPath: String) {
        // Only one file is uploaded, so only the first result's URL is used later.
        val list = listOf(videoPath)
        PPObs.getInstance()
            .excute(
                list,
                PPObsEnum.ObsScenario.GOODS,
                PPObsEnum.PathPrefix.GOODS_VIDEO,
                object : IPPObsListener {
                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        // Both checks must pass. For example, isAllSuccess true with an empty list
                        // still ends in the failure toast.
                        if (isAllSuccess && urlList.size > 0) {
                            val url = urlList[0].accessUrl
                            // A null accessUrl is sent on as an empty string.
                            updateVideoInfo(url ?: "")
                        } else {
                            dismissLoadingDialog()
                            PPToast.show("上传失败,请重试")
                        }
                    }
                })
    }

    /**
     * 更新商品信息
     */
    private fun updateVideoInfo(videoPath: String) {
        val user = AccountManager.getInstance().user
        // Checked again because this runs later, inside the upload callback.
        if (user == null || mVideoGoods == null) {
            dismissLoadingDialog()
            PPToast.show("上传失败,请重试")
            return
        }
        // The source extra falls back to "2" when absent. It is written onto the model first,
        // because the parameter builder reads it back through getVideoSource.
        mVideoGoods?.setVideoSource(
            intent.getStringExtra(
                KEY_VIDEO_SOURCE
            ) ?: "2"
        )
        val goodsId = mVideoGoods?.goodsId
        val param = LiveServerApi.createUpdateGoodsVideoParam(
            user,
            goodsId,
            videoPath,
            mVideoGoods!!.getVideoSource()
        )
        // The loading dialog is dismissed first, whatever the response.
        mRequest.excute(
            PPParamSet(
                param
            )
        ) { response: PPResponse ->
            dismissLoadingDialog()
            if (response.hasException()) {
                val exception = response.getErrorException(param.tag) //获取请求的异常对象
                // Error code 1005 shows the server's message in a dialog that needs confirming;
                // every other error goes to a toast with the head message.
                if (exception != null && exception.code == 1005) {
                    val errorMsg = exception.message //错误信息
                    val dialog = DefaultDialog(this@PublishGoodsVideoActivity)
                    dialog.setMessage(errorMsg)
                    dialog.setHideTitle()
                    dialog.setOkButton("确定") {
                        PPSafeDialogUtils.dismissDialogSafely(
                            dialog
                        )
                    }
                    PPSafeDialogUtils.showDialogSafely(dialog)
                } else {
                    PPToast.show(response.headExceptionMsg)
                }
            } else {
                // On success, tracking is recorded with the goods, duration and tracking string,
                // then the screen returns to MainActivity.
                PPToast.show("讲解录制成功，查看该商品")
                SensorsDataUtil.taskVideoMarkPlayBack(
                    mVideoGoods,
                    mVideoTime,
                    mActivitySensors
                )
                val homeIntent = Intent(this, MainActivity::class.java)
                startActivity(homeIntent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending update callback from running after the screen is gone.
        mRequest.cancel()
    }

    companion object {
        /**
         * These keys are shared by getVideoPath, which writes them, and initIntent, which reads
         * them.
         */
        val VIDEO_PATH = "video_path"

        /**
         * 视频时长
         */
        val VIDEO_TIME = "video_time"

        /**
         * 视频来源
         */
        private const val KEY_VIDEO_SOURCE = "KEY_VIDEO_SOURCE"

        /**
         * 创建发布商品视频页面的 Intent
         */
        @JvmStatic
        fun getVideoPath(
            context: Context, videoPath: String, videoTime: Int,
            activitySensors: String?,
            videoSource: String
        ): Intent {
            // A null activitySensors is stored as "". videoSource is stored as given, so the "2"
            // fallback applies only when the intent was built elsewhere.
            val intent = Intent(
                context, PublishGoodsVideoActivity::class.java
            )
            intent.putExtra(VIDEO_PATH, videoPath)
            intent.putExtra(VIDEO_TIME, videoTime)
            intent.putExtra("ACTIVITY_Sensors", activitySensors ?: "")
            intent.putExtra(KEY_VIDEO_SOURCE, videoSource)
            return intent
        }
    }
}
