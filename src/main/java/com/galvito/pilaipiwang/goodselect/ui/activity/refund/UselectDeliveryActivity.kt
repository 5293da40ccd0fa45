/*
 * Lets the user send returned goods back for a refund on one order. On creation it reads the order
 * id and requests the return address (request 51007), then shows it and keeps it for copying. The
 * user picks a courier in UselectSelectCounierActivity, whose result fills expressCode, and types
 * a tracking number. After a confirm dialog, courierRefund sends request 51006. On a true reply
 * the screen returns RESULT_OK and closes.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectRefundAddreaBean
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.app.lib.utils.InputUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

class UselectDeliveryActivity : BaseActivity() {


    lateinit var mSelectCourier: TextView
    lateinit var mSubmit: PUIRoundTextView
    var ppOrderId: String? = null
    lateinit var mAddrea: TextView
    lateinit var mExpressSn: EditText
    /**
     * Request code checked in onActivityResult to tell the courier picker's result apart.
     */
    val REQUEST_CODE_COUNIER_ID = 1
    var counierName="";
    /**
     * Holds the three-line address text once loadData succeeds; stays empty before that, so the
     * copy button does nothing until then.
     */
    var copyText="";
    /**
     * Courier id from the picker; submit refuses to proceed while this is blank.
     */
    var expressCode="";
    var expressSn:String?="";
    var okhttp = OkGoRequestUtil();
    lateinit var mCopyText: PUIRoundTextView;
    companion object {
        var PPORDERID = "ppOrderId";

        /**
         * Builds the launch intent, putting the order id under PPORDERID.
         */
        @JvmStatic fun getRefundId(context: Context, ppOrderId: String?): Intent {
            val intent = Intent(context, UselectDeliveryActivity::class.java)
            intent.putExtra(UselectDeliveryActivity.PPORDERID, ppOrderId)
            return intent
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galvito.pilaipiwang.R.layout.activity_uselect_refund_delivery)
        // initIntent must run before loadData, which uses ppOrderId with a non-null assertion.
        initIntent(intent)
        initView()
        loadData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    private fun initIntent(intent: Intent) {
        // The id is only overwritten when the extra is present, so a new intent without it keeps
        // the earlier order id.
        if (intent.getStringExtra(UselectRefundDetailActivity.PPORDERID)!=null){
            this.ppOrderId=intent.getStringExtra(UselectRefundDetailActivity.PPORDERID)
        }
    }

    private fun initView() {
        mSelectCourier=findViewById<TextView>(com.galvito.pilaipiwang.R.id.tv_select_courier)
        mSubmit=findViewById<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.pui_button_delivery_submit)
        mAddrea=findViewById<TextView>(com.galvito.pilaipiwang.R.id.tv_refund_delivery_addrea)
        mExpressSn=findViewById<EditText>(com.galvito.pilaipiwang.R.id.et_expressSn)
        mCopyText=findViewById<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.pui_text_copy)
        // tracking number accepts only ASCII letters, digits and punctuation
        InputUtil.addFilter(mExpressSn,InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9]|[\\+=\\[\\]\\|:;',./<>?~`!@#\$%^&*()_-])*"));
        mSelectCourier.setOnClickListener {
            val intent = Intent(this,
                UselectSelectCounierActivity::class.java)
            // Passes the current courier id to the picker; it is empty before any courier has been
            // chosen.
            intent.putExtra(UselectSelectCounierActivity.COUNIER_ID,this.expressCode)
            startActivityForResult(intent,REQUEST_CODE_COUNIER_ID)
        }
        mSubmit.setOnClickListener {
            // The tracking number is trimmed and stored here so courierRefund sends the same value
            // that was checked.
            expressSn=mExpressSn.text.toString().trim();
            // The courier check comes before the tracking-number check, so with both missing only
            // the courier message shows.
            if(this.expressCode.isBlank()){
                PPToast.show("请选择快递公司");
                return@setOnClickListener
            }
            if(this.expressSn.isNullOrBlank()){
                PPToast.show("请填写快递单号");
                return@setOnClickListener
            }
            var dialog=DefaultDialog(this);
            dialog.setTitle("提示")
            dialog.setMessage("请确认提交的物流信息是否正确？")
            dialog.setOkButton("确定"){
                dialog.cancel();
                // The shipping request is sent only when the user confirms; cancelling just closes
                // the dialog.
                courierRefund();
            }
            dialog.setCancelButton("取消"){
                dialog.cancel();
            }
            dialog.show();

        }
        mCopyText.setOnClickListener {
            if(!this.copyText.isBlank()){
                PPToast.show("退款信息复制成功");
                ClipboardUtil.copyText(this,this.copyText);
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK){
            if(requestCode==REQUEST_CODE_COUNIER_ID){
                // The courier id is taken only when the result carries it; otherwise the earlier
                // selection stays.
                if(data?.getStringExtra(UselectSelectCounierActivity.COUNIER_ID)!=null){
                    this.expressCode=data?.getStringExtra(UselectSelectCounierActivity.COUNIER_ID)!!;
                    this.counierName=data?.getStringExtra(UselectSelectCounierActivity.COUNIER_NAME).toString()
                    // The label is changed only for a non-blank name, so a blank name leaves the
                    // previous text.
                    if(!this.counierName.isBlank()){
                        mSelectCourier.text=this.counierName;
                    }
                }
            }
        }
    }

    fun loadData() {
        // With no logged-in user the method returns without a request or message.
        val user = AccountManager.getInstance().user?:return;
        
        val mapServerValue = MapServerValue()
        mapServerValue.addValue(UselectSevice.creatParam51007(user, ppOrderId!!))
        
        okhttp.post(
            ApiURLConfig.goodsUrl(), mapServerValue)
        {
            if (it.hasError()) {
                PPToast.show(it.errorMessage)
            } else {
                val map = it.get() as HashMap<*,*>
                // Replies are keyed by the request code as a string, here "51007".
                val bean=map["51007"]as UselectRefundAddreaBean;
               // Province, city, district and address are joined with no separator, e.g. "A", "B",
               // "C", "No. 5" give "退款地址:ABCNo. 5".
               var addreadetail= "退款地址:%s%s%s%s".format(bean.afterAreaProvince, bean.afterAreaCity,
                   bean.afterAreaDistrict, bean.afterAddress);
                var shname="收货人:%s".format(bean.afterContact);
                var shphone="手机号码:%s".format(bean.afterContactTel);
                // The same text is shown and copied, so the clipboard matches the screen.
                copyText=addreadetail+"\n"+shname+"\n"+shphone;
                mAddrea.text=copyText;
            }
        }
        
    }
    fun  courierRefund(){
        val user = AccountManager.getInstance().user?:return;
        val mapServerValue = MapServerValue()
        mapServerValue.addValue(
            UselectSevice.creatParam51006(user,ppOrderId!!,this.expressCode,expressSn!!))
        okhttp.post(
            ApiURLConfig.goodsUrl(), mapServerValue)
        {
            if (it.hasError()) {
                PPToast.show(it.errorMessage)
            } else {
                val map = it.get() as HashMap<*,*>
                // The 51006 reply is a Boolean success flag.
                val bean=map["51006"]as Boolean;
                if(bean){
                    PPToast.show("提交发货成功");
                    val intent = Intent()
                    // RESULT_OK tells the opening screen the shipment was recorded before this one
                    // closes.
                    setResult(RESULT_OK,intent);
                    finish()
                }else{
                    // On false the screen stays open so the user can try again.
                    PPToast.show(it.errorMessage)
                }

            }
        }
    }
}
