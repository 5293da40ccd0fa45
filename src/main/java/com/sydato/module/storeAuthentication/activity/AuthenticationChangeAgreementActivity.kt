/*
 * Shows the change-agreement HTML fetched through the presenter and lets the user accept it only
 * after reading. initView asks the presenter to load the text, and onShowAgreementData renders it
 * and unlocks the submit button once the page is scrolled near its end. A submit click posts
 * AuthenticateStoreMessage(1, true) on the default EventBus and closes the page.
 */
package com.sydato.module.storeAuthentication.activity

import android.annotation.SuppressLint
import android.os.Build
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.AuthenticateStoreMessage
import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.storeAuthentication.contract.AuthenticationChangeAgreementContract
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.sdk.WebView

import org.greenrobot.eventbus.EventBus

class AuthenticationChangeAgreementActivity : PPBaseMvpActivity<AuthenticationChangeAgreementContract.Presenter>(),
    AuthenticationChangeAgreementContract.IView {

    override fun attachLayoutRes(): Int =R.layout.activity_authentication_change_agreement

    @BindView(R.id.tv_html_text)
     lateinit var mWebView: WebView

    @BindView(R.id.tv_submit)
    lateinit var mTvSubmit: PUIRoundTextView

    override fun attachPresenter(): AuthenticationChangeAgreementContract.Presenter {
       return AuthenticationChangeAgreementContract.Presenter(this)    }

    override fun initView() {
        initImmersionBar()
        PPToast.show("请滑动至协议底部并点击同意按钮", true)
        mPresenter.loadAgreementData()
    }

    override fun onShowAgreementData(data: ShopRulesBean) {
        // Text is drawn at 80 percent of its normal size.
        mWebView.settings.setTextZoom(80)

        var content = data.content
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        JSHookAop.loadDataWithBaseURL(mWebView, null, content, "text/html", "utf-8", null)


        // The scroll listener is set only from Android M on; on older versions the button is
        // enabled at once without any scroll check.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            mWebView.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                //判断是否滚动至底部
                if (scrollY >= (mWebView.contentHeight* mWebView.scale-mWebView.height).toInt() - 50) {
                    mTvSubmit.isEnabled = true
                    mTvSubmit.alpha = 1f
                }
            }
        }else{
            mTvSubmit.isEnabled = true
            mTvSubmit.alpha = 1f
        }

    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.tv_submit)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_submit -> {

                EventBus.getDefault().post(AuthenticateStoreMessage(1, true))
                finish()
            }
            else -> {
            }
        }
    }

    private  var calCount = 0

}
