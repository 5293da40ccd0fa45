/*
 * Serves as the factory-management hub screen: it inflates activity_factory_manage, wires each
 * menu row to its destination screen, and sends requests through one shared PPRequest. During
 * initView it sets up the immersion bar and the top bar, then asks whether machine info exists so
 * it can toggle the tv_factory_machine text. The top bar's right text button fetches the factory
 * id on demand and opens the factory detail page with it.
 */
package com.sydato.module.factory.management.ui.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.factory.home.model.FactoryInfoBean
import com.sydato.module.factory.home.ui.FactoryDetailsActivity
import com.sydato.net.StoreApi

class FactoryManageActivity : PPBaseActivity() {

    /**
     * Assigned in initBar, which initView calls, so reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTopBar: PUITopBar
    private val mRequest = PPRequest()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_factory_manage
    }

    override fun initView() {
        initImmersionBar()
        initBar()
        queryExistsFactoryMachineInfo()
        // The first five rows all open FactoryInfoBaseActivity and differ only in the label string
        // passed to getActivityType; the workshop-equipment and order-record rows open their own
        // activities.
        findViewById<LinearLayout>(R.id.ll_basic_info).setOnClickListener {
            startActivity(FactoryInfoBaseActivity.getActivityType(this@FactoryManageActivity,"基本信息"))
        }
        findViewById<LinearLayout>(R.id.ll_synthesis_survey).setOnClickListener {
            startActivity(FactoryInfoBaseActivity.getActivityType(this@FactoryManageActivity,"综合概览"))
        }
        findViewById<LinearLayout>(R.id.ll_factory_propaganda).setOnClickListener {
            startActivity(FactoryInfoBaseActivity.getActivityType(this@FactoryManageActivity,"工厂宣传"))
        }
        findViewById<LinearLayout>(R.id.ll_cooperation_way).setOnClickListener {
            startActivity(FactoryInfoBaseActivity.getActivityType(this@FactoryManageActivity,"合作方式"))
        }
        findViewById<LinearLayout>(R.id.ll_production_ability).setOnClickListener {
            startActivity(FactoryInfoBaseActivity.getActivityType(this@FactoryManageActivity,"生产实力"))
        }
        findViewById<LinearLayout>(R.id.ll_workshop_equipment).setOnClickListener {
            startActivity(Intent(this,WorkshopEquipmentActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_order_record).setOnClickListener {
            startActivity(Intent(this,FactoryOrderRecordActivity::class.java))
        }
    }

    private fun initBar() {
        mTopBar = findViewById(R.id.top_bar)
        // addRightTextView returns the added view, so the click listener is attached to that new
        // button.
        mTopBar.addRightTextView("进入工厂").setOnClickListener {
            goActivity()
        }
    }

    private fun goActivity() {
        // The factory id is requested again on every tap; if no FactoryInfoBean comes back, the
        // user stays on this screen without a message unless an exception produced a toast.
        val bodyData = StoreApi.getFactoryId()
        mRequest.excute(PPParamSet(bodyData)) { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                val data = response.getData(bodyData.tag) as FactoryInfoBean?
                if (data != null) {
                    startActivity(FactoryDetailsActivity.getIntent(this, data.factoryId))
                }
            }
        }
    }
    private fun queryExistsFactoryMachineInfo(){
        val bodyData = StoreApi.getExistsFactoryMachineInfo()
        // hasException is not checked here; only a non-null ResultData whose result is true hides
        // the text, and every other outcome, null included, shows it.
        mRequest.excute(PPParamSet(bodyData)){ response ->
            val data = response.getData(bodyData.tag) as ResultData<Boolean>?
            if (data != null && data.result){
                findViewById<TextView>(R.id.tv_factory_machine).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_factory_machine).visibility = View.VISIBLE
            }
        }
    }
}
