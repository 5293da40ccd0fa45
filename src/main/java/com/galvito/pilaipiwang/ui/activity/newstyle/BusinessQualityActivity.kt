/*
 * Shows a store's business license image and a tip line for the store id passed in through
 * getIntent. onCreate builds the views, then initData sends the license query and the store-info
 * query as one request set. The callback either shows the error message and hides the image, or
 * loads the license URL into the image and may replace the tip. The loaded URL is kept in mUrl so
 * that a tap on the image can open it full screen in PhotoPreviewActivity. The shared request is
 * cancelled in onDestroy.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.newstyle.StoreBusinessLicense
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.view.Topbar
import com.sydato.app.bundle.account.model.Store
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.ppbase.utils.imageload.ImageUtils

class BusinessQualityActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mTopbar: Topbar
    private lateinit var mIvBusinessLicense:ImageView
    private lateinit var mTvTip: TextView
    private val mPPRequest: PPRequest = PPRequest()
    /**
     * Set only in the success branch of initData. It stays empty until the response arrives, and
     * also when the license data is null.
     */
    private var mUrl: String = ""

    companion object {
        private const val KEY_STORE_ID = "key_store_id"

        /**
         * Callers should build the intent here so that initData finds the store id under
         * KEY_STORE_ID.
         */
        fun getIntent(context: Context, storeId: String): Intent {
            return Intent(context, BusinessQualityActivity::class.java)
                .putExtra(KEY_STORE_ID, storeId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_quality)
        initView()
        initData()
    }

    private fun initView() {
        mTopbar = Topbar.createTopbar(this, "营业资质")
        mTopbar.setOnLeftClickListener { finish() }
        mIvBusinessLicense = findViewById(R.id.iv_business_license)
        mTvTip = findViewById(R.id.tv_tip)
        mIvBusinessLicense.setOnClickListener(this)
    }

    private fun initData() {
        // A missing extra becomes an empty id, which is still sent to both queries.
        val storeId = intent.getStringExtra(KEY_STORE_ID) ?: ""
        val storeInfoParam = StoreServerApi.queryStoreInfo(storeId)
        val businessLicenseParam = StoreServerApi.getStoreBusinessLicense(storeId)
        // Both queries go out together, and each result is read back from the one response by its
        // JavaUrl key.
        mPPRequest.excute(PPParamSet(businessLicenseParam,storeInfoParam), { response: PPResponse ->
            if (response.hasException()) {
                mTvTip.text = response.headExceptionMsg
                // On failure the tip shows the error text and the image is hidden.
                mIvBusinessLicense.visibility=View.GONE
            }else{
                mUrl = (response.getData(JavaUrl.GET_STORE_BUSINESS_LICENSE) as StoreBusinessLicense?)?.storeBusinessLicense ?: ""
                ImageUtils.loadImageWithGlide(this,mIvBusinessLicense,mUrl)
                @Suppress("UNCHECKED_CAST")
                val stores:ArrayList<Store>? = response.getData(JavaUrl.GET_QUERY_STORE_INFO) as ArrayList<Store>?
                if (!stores.isNullOrEmpty()&& stores[0].storeType==5){
                    mTvTip.text = "个人从事零星小额交易活动，依法不需要办理市场主体登记"
                }
            }
        })
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_business_license -> toBigImg()
        }
    }

    //查看大图
    private fun toBigImg() {
        val photoModels = arrayListOf(PhotoModel().apply {
            originalPath = mUrl
        })
        // The preview gets a one-item list, opened at position 0, with is_hidden set.
        startActivity(Intent(this,PhotoPreviewActivity::class.java)
            .putExtras(Bundle().apply {
                putInt("position",0)
                putSerializable("photos", photoModels)
                putBoolean("is_hidden",true)
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the request made in initData when the screen is destroyed.
        mPPRequest.cancel()
    }

}
