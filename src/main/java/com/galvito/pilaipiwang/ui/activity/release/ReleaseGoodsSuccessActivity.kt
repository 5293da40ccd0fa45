/*
 * Shows the screen that follows a goods release and sends the user onward from three buttons and
 * the top bar's back action. getIntent passes a source label and a from-view code. initView reads
 * both, and they decide where back and the upload-list button lead. Continue-release first asks
 * the server whether the store is limited.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.content.Context
import android.content.Intent
import android.view.View

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.ReleaseGoodsMessage
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.net.java.model.CheckStoreLimitedModel
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.goodsManagerNew.GoodsManagerNewActivity
import com.galvito.pilaipiwang.ui.view.Topbar
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.greenrobot.eventbus.EventBus

/**
 * 点击"上传列表"：
 * if mFromView == 2 跳转[GoodsManagerNewActivity]
 * else 通过 EventBus 发送 ReleaseGoodsMessage 并关闭页面
 */
class ReleaseGoodsSuccessActivity : PPBaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int = R.layout.activity_release_goods_success
    private var mActivitySensors: String = ""
    private var mFromView = 0 //为 2 时"上传列表"跳转商品管理

    override fun initView() {
        mActivitySensors = intent.getStringExtra("ACTIVITY_Sensors") ?: ""
        mFromView = intent.getIntExtra("from_view_page", 0)
        Topbar.createTopbar(this, "普通上款").setOnLeftClickListener {
            // Labels other than the two listed only finish the screen, while the home case starts
            // MainActivity and leaves this screen open.
            when (mActivitySensors) {
                "发布商品录制讲解" -> startActivity(Intent(this, MainActivity::class.java))
                "商品管理" -> {
                    setResult(RESULT_CODE_BACK_GOODS_MANAGER)
                    finish()
                }
                else -> finish()
            }
        }

        findViewById<View>(R.id.tv_continue_release).setOnClickListener(this)
        findViewById<View>(R.id.tv_upload_list).setOnClickListener(this)
        findViewById<View>(R.id.tv_back_main).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_continue_release -> {
                isPublishGoods()
            }
            R.id.tv_upload_list -> {
                if (mFromView == 2)
                    // This branch opens goods management but does not finish this screen, unlike
                    // the EventBus branch.
                    startActivity(GoodsManagerNewActivity.getIntent(this, 1, 3, null, null))
                else {
                    EventBus.getDefault().post(ReleaseGoodsMessage(1))
                    finish()
                }
            }
            R.id.tv_back_main -> {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
        // This runs after the when, so every click on the three registered views is tracked
        // whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Created on first use, and because onDestroy reads it to cancel, one is created then if no
     * request was made.
     */
    private val mRequest: PPRequest by lazy { PPRequest() }

    private fun isPublishGoods() {
        mRequest.excute(PPParamSet(PPParamSet.JavaParam(JavaUrl.CHECK_STORELIMITED, CheckStoreLimitedModel::class.java).apply {
            method(PPParamSet.Method.GET)
        })) {
            // On a request error or a null model nothing happens and the screen stays open; a
            // limited store shows limitedTip, otherwise the screen closes.
            if (!it.hasException()) {
                (it.getData(JavaUrl.CHECK_STORELIMITED) as CheckStoreLimitedModel?)?.apply {
                    if (this.isStoreLimited) {
                        PPToast.show(this.limitedTip)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

    companion object {
        /**
         * The top bar sets this result code when the source label is "商品管理".
         */
        const val RESULT_CODE_BACK_GOODS_MANAGER = 1
        fun getIntent(context: Context, activitySensors: String, fromView: Int): Intent {
            return Intent(context, ReleaseGoodsSuccessActivity::class.java)
                    .putExtra("ACTIVITY_Sensors", activitySensors)
                    .putExtra("from_view_page", fromView)
        }
    }
}
