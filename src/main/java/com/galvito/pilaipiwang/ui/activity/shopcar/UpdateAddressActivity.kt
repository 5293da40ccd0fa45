/*
 * Holds the screen for adding or editing a receiving address. A static getIntent packs an optional
 * address and a list position into extras, and prepareData reads them back. initView then picks
 * new or edit mode from whether an address arrived. In edit mode it adds a delete action behind a
 * confirmation dialog, and in both modes it fills the form. Tapping the area field requests
 * storage permission and opens a region picker, whose chosen text replaces the area label.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import butterknife.OnClick
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.db.RegionHelper
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.utils.PermissionsUtils

class UpdateAddressActivity : PPBaseActivity() {


    companion object {

        private const val CONST_KEY_ADDRESS = "const_key_address"
        private const val CONST_KEY_POSITION = "const_key_position"

        /**
         * JvmOverloads lets Java callers omit position, which then defaults to -1. The address
         * extra is added only when non-null, so the hasExtra check in prepareData separates new
         * from edit mode.
         */
        @JvmOverloads
        fun getIntent(
                context: Context,
                address: PlaceReceiptAddress?,
                position: Int = -1
        ): Intent {
            val intent = Intent(context, UpdateAddressActivity::class.java)
            if (address != null) {
                intent.putExtra(CONST_KEY_ADDRESS, address)
            }
            intent.putExtra(CONST_KEY_POSITION, position)
            return intent
        }

    }

    @BindView(R.id.et_name)
    lateinit var mReceiptNameEt: EditText
    @BindView(R.id.et_phone)
    lateinit var mReceiptPhoneEt: EditText
    @BindView(R.id.tv_local_area)
    lateinit var mLocalAreaTv: TextView
    @BindView(R.id.et_detail_address)
    lateinit var mDetailAddressEt: EditText
    @BindView(R.id.et_code)
    lateinit var mReceiptCodeEt: EditText

    @BindView(com.sydato.app.biz.store.R.id.topbar)
    lateinit var mTopBar: PUITopBar


    private var mAddress: PlaceReceiptAddress? = null
    /**
     * Stays -1 when no position was passed, through both the getIntent default and the prepareData
     * fallback.
     */
    private var mPosition: Int = -1

    override fun prepareData() {
        if (intent.hasExtra(CONST_KEY_ADDRESS)) {
            mAddress = intent.getSerializableExtra(CONST_KEY_ADDRESS) as PlaceReceiptAddress?
        }
        mPosition = intent.getIntExtra(CONST_KEY_POSITION, -1)
    }

    override fun initView() {
        if (mAddress == null) {
            mTopBar.setTitle("新增收货地址")
        } else {
            mTopBar.setTitle("修改收货地址")
            // Only edit mode gets this action. The neutral button just dismisses the dialog, while
            // the positive one calls deleteAddress.
            mTopBar.addRightTextView("删除").setOnClickListener {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("提示")
                builder.setMessage("确定删除该收货地址? ")
                builder.setNeutralButton("取消") { _, _ ->
                }
                builder.setPositiveButton("删除") { _, _ ->
                    deleteAddress()
                }
                builder.show()
            }
        }
        // Runs in both modes; fillAddressInfo returns early on null, leaving a blank form for a
        // new address.
        fillAddressInfo(mAddress)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_update_address
    }

    @OnClick(R.id.tv_local_area)
    fun onViewClick(v: View?) {
        when (v?.id) {
            R.id.tv_local_area -> PermissionsUtils.requestStoragePermissions(this) {
                // The region database may still be missing right after permission is granted, so
                // the toast asks the user to reopen the app and the picker is not shown.
                if (!RegionHelper.getInstance().hasDbFile()) {
                    PPToast.show("授权之后，需要重新打开app 再进入本页面")
                    return@requestStoragePermissions
                }
                val dialog = SelectAddressDialog(this)
                dialog.show()
                // The listener is attached after show(), and only the address text is used; the
                // second callback argument is ignored.
                dialog.setFinishListener { address, _ -> mLocalAreaTv.text = address }
            }
        }
    }

    private fun fillAddressInfo(address: PlaceReceiptAddress?) {
        if (address == null) {
            return
        }
        if (address.name != null) {
            mReceiptNameEt.setText(address.name)
        }
        if (address.phone != null) {
            mReceiptPhoneEt.setText(address.phone)
        }
        // The area text is built as the parent region name, a space, then the region name, both
        // looked up from regionId. If either lookup returns null, nothing is set here.
        val region = RegionHelper.getInstance().getRegion(address.regionId)
        if (region != null) {
            val parentRegion = RegionHelper.getInstance().getRegion(region.parentId)
            if (parentRegion != null) {
                mLocalAreaTv.text = parentRegion.name + " " + region.name
            }
        }
        // A non-empty regionName overrides any text built from the region lookups above.
        if (!address.regionName.isNullOrEmpty()) {
            mLocalAreaTv.text = address.regionName
        }
        if (address.zipcode != null) {
            mReceiptCodeEt.setText(address.zipcode)
        }
    }

    private fun deleteAddress() {
        // Returns without any action when no user is logged in.
        if (!AccountManager.getInstance().isLogin()) {
            return
        }
        showLoadingDialog()
        showToast("todo: 网络请求")
    }


}
