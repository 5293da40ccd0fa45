/*
 * Lets the user pay a store deposit whose amount arrives in the launching intent, choosing WeChat
 * or Alipay with two mutually exclusive check boxes. For WeChat, the pay button first requests a
 * switch config and a token. Depending on that config it either launches a WeChat mini program and
 * closes, or runs a deferred runnable that fetches signed pay info and starts the in-app payment.
 * For Alipay, it fetches an order string and runs the SDK's PayTask on a background thread. A
 * main-thread Handler then either broadcasts success or opens a result screen. initView must run
 * before any click, because it binds the lateinit views and creates both server APIs.
 */
package com.sydato.module.riskcontrol.courier.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.belreren.net.ApiResponse
import com.google.gson.Gson
import com.sydato.app.biz.api.Result
import com.galvito.pilaipiwang.model.shopcar.PayModel
import com.galvito.pilaipiwang.model.shopcar.WeiXinPay
import com.galvito.pilaipiwang.model.user.MinProgramTokenInfo
import com.galvito.pilaipiwang.model.user.UserSwitchInfo
import com.galvito.pilaipiwang.net.IncrementServerApi
import com.galvito.pilaipiwang.net.PayServerApi
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.net.WeiXinPayApi
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity
import com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity
import com.galvito.pilaipiwang.wxapi.WXPayEntryActivity
import com.sydato.app.biz.home.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.ArrayList

/**
 * 门店保证金充值
 */
class StoreBondPayActivity : PPBaseActivity() , View.OnClickListener{


    /**
     * 微信支付
     */
    private val WEIXIN = 0x01

    /**
     * 支付宝支付
     */
    private val ALIPAY = 0x02

    /**
     * Created in initView and dereferenced with !! by both payment paths, so those paths must not
     * run earlier.
     */
    private var mServerApi: IncrementServerApi? = null

    /**
     * Only the Alipay result handler uses it, to report PayActivity.test_url to the server after a
     * successful payment.
     */
    private var payServerApi: PayServerApi? = null
    lateinit var mCbWechat: CheckBox
    lateinit var mCbAlipay: CheckBox
    lateinit var mTvPay : PUIRoundTextView
    lateinit var mTvPrice : TextView
    var mPrice: String = ""
    /**
     * 0 means no channel is selected; each toggle resets it to 0 and disables the pay button when
     * its box ends up unchecked.
     */
    var mPayType: Int  = 0
    private val mOkGoRequestUtil = OkGoRequestUtil()
    /**
     * Handed to WXPayEntryActivity.currentOrderIds and serialized with Gson into the mini-program
     * path; an empty list serializes as [].
     */
    private val orderId = ArrayList<String>()

    override fun attachLayoutRes(): Int  = com.galvito.pilaipiwang.R.layout.activity_store_bond_pay
    var test_url = ""

    override fun initView()
    {
        // Read first so that mPrice is filled before the end of this method shows it.
        initIntent(intent)

        mServerApi = IncrementServerApi(this)
        payServerApi = PayServerApi(this)

        initImmersionBar();

        mTvPrice = findViewById(R.id.tv_price)
        val typeFace = Typeface.createFromAsset(assets,"fonts/Akrobat-Black.ttf");
        mTvPrice.setTypeface(typeFace);

        mCbWechat = findViewById(com.galvito.pilaipiwang.R.id.cb_wechat)
        mCbAlipay = findViewById(com.galvito.pilaipiwang.R.id.cb_alipay)
        mTvPay = findViewById(com.galvito.pilaipiwang.R.id.tv_pay)
        findViewById<LinearLayout>(com.galvito.pilaipiwang.R.id.ll_wechat).setOnClickListener(this)
        findViewById<LinearLayout>(com.galvito.pilaipiwang.R.id.ll_alipay).setOnClickListener(this)
        mTvPay.setOnClickListener(this)

        mTvPrice.text = mPrice
    }

    companion object{

        /**
         * Shared by getPrice and initIntent as the extra key; both must use the same value for the
         * amount to arrive.
         */
        var PRICE : String = "price"

        /**
         * The amount is a string and is passed unchanged to the server as the payment amount.
         */
        fun getPrice(context: Context, price: String) : Intent{
            val intent: Intent = Intent (context, StoreBondPayActivity::class.java)
            intent.putExtra(PRICE, price)
            return intent
        }
    }

    private fun initIntent(intent: Intent){

        // Without the extra, mPrice keeps its initial value.
        if (intent.getStringExtra(PRICE) != null){
            mPrice = intent.getStringExtra(PRICE) ?: ""
        }

    }


    override fun onClick(v: View?) {
        // Each row and its check box share one branch, so tapping either one toggles the same
        // selection.
        when(v?.id) {
            com.galvito.pilaipiwang.R.id.cb_wechat, com.galvito.pilaipiwang.R.id.ll_wechat -> {
                mPayType = WEIXIN
                // For example, with WeChat unchecked and Alipay checked, a tap checks WeChat,
                // unchecks Alipay, enables pay and sets WEIXIN. A second tap unchecks WeChat,
                // disables pay and resets the type to 0.
                mCbWechat.isChecked = !mCbWechat.isChecked
                if (mCbWechat.isChecked){
                    mTvPay.isEnabled = true
                    mCbAlipay.isChecked = false
                }else{
                    mTvPay.isEnabled = false
                    mPayType = 0
                }
            }
            com.galvito.pilaipiwang.R.id.cb_alipay, com.galvito.pilaipiwang.R.id.ll_alipay -> {
                mPayType = ALIPAY
                mCbAlipay.isChecked = !mCbAlipay.isChecked
                if (mCbAlipay.isChecked){
                    mTvPay.isEnabled = true
                    mCbWechat.isChecked = false
                }else{
                    mTvPay.isEnabled = false
                    mPayType = 0
                }
            }
            com.galvito.pilaipiwang.R.id.tv_pay -> {

                // Payment starts only when this helper returns true; its timing rule is defined in
                // ButtonClickUtils.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    if (mPayType == WEIXIN) {
                        val wxApi = WeiXinPayApi(this@StoreBondPayActivity)
                        if (!wxApi.checkCanPay()) {
                            PPToast.show("微信版本过低或未安装")
                            // The early return would skip the tracking call at the end of onClick,
                            // so it is made here first.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        payWithWeChat(wxApi)
                    } else {
                        // Reached for ALIPAY and for any other type that is not WEIXIN.
                        payWithAlipay()
                    }
                }
            }
            else -> {

            }
        }
        // Reached by every branch except the early return above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }



    /** 微信支付  */
    private fun payWithWeChat(wxApi: WeiXinPayApi) {
        // 預存的订单Id
        WXPayEntryActivity.currentOrderIds = orderId

        // Deferred so that requestWxPaySwitchConfig can choose between the mini-program flow and
        // this direct payment. It is posted to the main looper because it shows a dialog.
        var wxPayRunable :Runnable = Runnable {
            showLoadingDialog("正在支付...")
            // On an error or an empty body, the only effect is that the loading dialog is
            // dismissed; no message is shown.
            mServerApi!!.getPayInfo("80", PayServerApi.PAYMENT_TYPE.WECHAT,
                    mPrice,
                    null) { response: ApiResponse<PayModel> ->
                dismissLoadingDialog()
                if (!response.hasError()) {
                    val wei = response.get()
                    if (wei != null) {
                        // Stored in the static field that the Alipay result handler also reads
                        // when it notifies the server.
                        PayActivity.test_url = wei.test_url
                        val payInfo = WeiXinPay()
                        payInfo.appid = wei.getAppid()
                        payInfo.partnerid = wei.getPartnerid()
                        payInfo.prepayid = wei.getPrepayid()
                        payInfo.noncestr = wei.getNoncestr()
                        payInfo.timestamp = wei.getTimestamp()
                        payInfo.m_package = wei.getM_package()
                        payInfo.sign = wei.getSign()
                        // Each signed field from the server response is copied into the SDK's
                        // request object before the payment starts.
                        wxApi.beginPay(payInfo)
                    }
                }
            }
        }
        requestWxPaySwitchConfig(wxPayRunable)
    }

    private fun payWithAlipay() {
        showLoadingDialog("正在支付...")
        // Same request as the WeChat path except for the payment type; the returned order string
        // goes to payWithAlipay2.
        mServerApi!!.getPayInfo("80", PayServerApi.PAYMENT_TYPE.ALIPAY,
                mPrice,
                null) { response: ApiResponse<PayModel> ->
            dismissLoadingDialog()
            if (!response.hasError()) {
                val data = response.get()
                if (data != null) {
                    PayActivity.test_url = data.test_url
                    payWithAlipay2(data.getOrder_string())
                }
            }
        }
    }

    /**
     * 请求微信支付开关控制配置
     */
    private fun requestWxPaySwitchConfig(wxPayRunable: Runnable) {
        // Both commands travel in one request, and their results are read back under the keys "9"
        // and "8005".
        val cmd9 = UserServerApi.createCmd9()
        val cmd8005 = UserServerApi.createCmd8005(
                AccountManager.getInstance().user
        )
        val multiValue = MapServerValue()
        multiValue.addValue(cmd9)
        multiValue.addValue(cmd8005)
        // Bound to the main looper so the runnable and finish() run on the UI thread, whatever
        // thread the callback arrives on.
        val handler: Handler = Handler(Looper.getMainLooper())
        mOkGoRequestUtil?.postRequest(ApiURLConfig.goodsUrl(), multiValue,
                PPApi( { response ->
                    if (response.hasError()) {
                        //失败直接yun_fu用模式
                        handler.post(wxPayRunable)
                    } else {
                        // Cast to the types these two commands return; the response must carry
                        // both keys.
                        val switchInfo = response.getData("9") as UserSwitchInfo
                        val tokenInfo = response.getData("8005") as MinProgramTokenInfo
                        // A value of 1 selects the mini-program flow; any other value falls back
                        // to the direct payment runnable.
                        if (switchInfo.getIsBocPayWeChat() == 1) {
                            if (!TextUtils.isEmpty(tokenInfo.getWechatappToken())) {
                                val wxApi = WXAPIFactory.createWXAPI(this@StoreBondPayActivity, "YOUR_WX_APP_ID")
                                val miniProgram = WXLaunchMiniProgram.Req()
                                miniProgram.userName = "YOUR_MINI_PROGRAM_ID"
                                // With an empty order list, this gives
                                // pages/wechatPay/wechatPay?orderIds=[]&amount=0&userId=<id>&bindToken=<token>.
                                var path = String.format("%s?orderIds=%s&amount=%s&userId=%s&bindToken=%s",
                                        "pages/wechatPay/wechatPay",
                                        Gson().toJson(/* src = */ orderId), 0,
                                        AccountManager.getInstance().user.userId, tokenInfo.getWechatappToken()
                                )
                                miniProgram.path = path
                                // Release builds open the released mini program; other builds open
                                // the test version.
                                miniProgram.miniprogramType = if (PPBuildConfig.isRelease()) WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE else WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                                wxApi.sendReq(miniProgram)
                                // The screen closes once the request is sent, because the payment
                                // continues outside this activity.
                                handler.post{ finish() }
                            } else {
                                // There is no fallback here: the user stays on the screen and can
                                // tap pay again.
                                showToast("获取微信token失败，请重新尝试")
                            }
                        } else {
                            //关闭直接yun_fu用模式
                            handler.post(wxPayRunable)
                        }
                    }
                }));
    }

    protected fun payWithAlipay2(info: String) {
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread. Its result
        // string is sent to mAlipayHandler, which handles it on the main thread where the activity
        // builds that handler.
        val payRunnable = Runnable {
            val alipay = PayTask(this@StoreBondPayActivity)
            val result = alipay.pay(info, true)
            val msg = Message()
            msg.obj = result
            mAlipayHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Parses the result string with Result. Success notifies the server when test_url is set and
     * sends the broadcast. Pending and failure each open PayResultActivity with their own message.
     */
    private val mAlipayHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            var intent: Intent? = null
            val result = Result(msg.obj as String)
            if (result.isSuccess) {
                // The server is not notified when the pay-info response carried no test_url.
                if (!StringUtil.isEmpty(PayActivity.test_url)) {
                    if (payServerApi != null) {
                        payServerApi!!.notifyPayStateToService(PayActivity.test_url)
                    }
                }
                // payWithAlipay3 sends the success broadcast once. The success path opens no
                // result screen.
                payWithAlipay3()
            } else if (result.isPending) {
                intent = PayResultActivity.getIntent(this@StoreBondPayActivity, false, "支付结果确认中，请稍后刷新，以免重复支付。",0)
            } else {
                intent = PayResultActivity.getIntent(this@StoreBondPayActivity, false, "你在支付过程中出现问题", 0)
            }
            if (intent != null) {
                startActivity(intent)
            }
        }
    }


    private fun sendPaySuccessBroadcast() {

        // Components registered for this action receive it when a payment succeeds.
        sendBroadcast(Intent("com.pipi.action.pay.success"))
    }

    /**
     * Only forwards to paySuccess, which sends the broadcast.
     */
    private fun payWithAlipay3(){
        paySuccess()
    }

    private fun paySuccess() {
        sendPaySuccessBroadcast()
    }

}
