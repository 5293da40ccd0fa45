/*
 * Shows a factory's business-registration entry. On creation it quietly fetches the business
 * records for the factory id passed in its arguments, and if any record has a non-blank value it
 * switches the entry icon to its enabled image. Tapping the entry opens a bottom sheet with the
 * cached records. If no list has been cached yet, the tap requests again, this time with a loading
 * dialog and an error toast. The single request object is cancelled when the fragment is
 * destroyed.
 */
package com.sydato.module.factory.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.OnClick

import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.home.dialog.FactoryBusinessBtmSheet
import com.sydato.module.factory.home.model.FactoryShowBean
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils

class FactoryCertificationFragment : PPBaseFragment() {

    @BindView(R.id.iv_commercial_info)
    lateinit var mCommercialInfoIv: ImageView
    /**
     * One request object serves every load, so onDestroy cancels any call still pending when the
     * fragment goes away.
     */
    private val mRequest = PPRequest()

    private var mFactoryId = ""
    /**
     * Stays null until a load returns data, which is what makes a later tap request again; once
     * set, even an empty list stops further requests.
     */
    private var mBussinessData: ArrayList<FactoryShowBean>? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_factory_certification_layout
    }

    override fun initView(rootView: View) {
        mFactoryId = arguments?.getString(KEY_FACTORY_ID, "") ?: ""
        loadData(false)
    }

    /**
     * sheetShow marks a load started by a tap: only then are the loading dialog, the error toast
     * and the bottom sheet shown, while the silent first load only updates the icon.
     */
    private fun loadData(sheetShow: Boolean) {
        if (sheetShow) {
            showLoadingDialog()
        }
        val param = StoreApi.createFactoryBusinessParam(mFactoryId)
        mRequest.excute(PPParamSet(param)) { res ->
            dismissLoadingDialog()
            if (res.hasException()) {
                if (sheetShow) {
                    val errorMsg = res.headExceptionMsg
                    showToast(errorMsg ?: "获取工商信息失败")
                }
                return@excute
            }
            val data: ArrayList<FactoryShowBean>? = res.getData(param.tag)
            if (data != null) {
                // Keeps only entries whose value is non-blank, e.g. values "", " " and "Ltd" leave
                // one entry; a null list in the reply leaves the previous cache untouched.
                mBussinessData = ArrayList()
                for (el in data) {
                    if ((el.showValue ?: "").isNotBlank()) {
                        mBussinessData!!.add(el)
                    }
                }
            }
            if (!mBussinessData.isNullOrEmpty()) {
                mCommercialInfoIv.setImageResource(R.drawable.ic_factory_commercial_info_enable)
            }
            // isVisible is checked because the reply arrives later and the fragment may have been
            // hidden or removed meanwhile.
            if (sheetShow && isVisible && !mBussinessData.isNullOrEmpty()) {
                PPSafeDialogUtils.showDialogSafely(FactoryBusinessBtmSheet(requireActivity(), mBussinessData!!))
            }
        }
    }

    @OnClick(R.id.ll_commercial_info)
    fun onViewClick(view: View?) {
        when (view?.id) {
            R.id.ll_commercial_info -> {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    return
                }
                if (mBussinessData == null) {
                    loadData(true)
                } else {
                    if (isVisible && !mBussinessData.isNullOrEmpty()) {
                        PPSafeDialogUtils.showDialogSafely(FactoryBusinessBtmSheet(requireActivity(), mBussinessData!!))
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

        private const val KEY_FACTORY_ID = "key_factory_id"

        @JvmStatic
        fun newInstance(factoryId: String): Fragment {
            val fragment = FactoryCertificationFragment()
            // A freshly built fragment has no arguments, so a new Bundle is made here before the
            // id is stored.
            var args = fragment.arguments
            if (args == null) {
                args = Bundle()
            }
            args.putString(KEY_FACTORY_ID, factoryId)
            fragment.arguments = args
            return fragment
        }

    }

}
