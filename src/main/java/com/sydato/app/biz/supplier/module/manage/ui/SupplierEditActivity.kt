/*
 * A screen for adding a supplier, or for editing one when a supplier id is injected. In edit mode
 * the presenter loads the record and calls back onShowSupplierDetailsData, which fills the fields.
 * Photos come from MultiImageSelectorActivity under request code 1 and are received in
 * onActivityResult. Submit checks the fields locally, then hands them to the presenter;
 * onSubmitComplete posts an event bus message and closes the screen. Leaving through the top bar
 * back button or the back key asks for confirmation whenever any field or photo holds data.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.SupplierEventMsg
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import java.io.Serializable

class SupplierEditActivity : PPBaseMvpActivity<SupplierEditContract.Presenter>(), SupplierEditContract.IView, View.OnClickListener {

    // 可为空，当为空时将新增供应商，否则为编辑供应商
    @JvmField @Autowired(name = "supplierId")
    var mSupplierId: String? = null

    private lateinit var mTopBar: PUITopBar
    private lateinit var mNameEt: EditText
    private lateinit var mAddressEt: EditText
    private lateinit var mMobileEt: EditText
    private lateinit var mPhotoSelectView: PPPhotoSelectView

    override fun attachPresenter(): SupplierEditContract.Presenter {
        return SupplierEditContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_edit_layout
    }

    override fun initView() {
        // Injection has to run before mSupplierId is read below; otherwise the id stays null and
        // the screen always opens in add mode.
        ARouter.getInstance().inject(this)
        initImmersionBar()

        mTopBar = findViewById(R.id.topbar)
        mNameEt = findViewById(R.id.et_name)
        mAddressEt = findViewById(R.id.et_address)
        mMobileEt = findViewById(R.id.et_mobile)
        mPhotoSelectView = findViewById(R.id.photo_select_view)

        mPhotoSelectView.setOnPhotoSelectListener(object : PPPhotoSelectView.OnPhotoSelectListener {
            override fun onAddBtnClick(v: View) {
                val intent = Intent(this@SupplierEditActivity, MultiImageSelectorActivity::class.java)
                intent.putExtra("show_camera", true)
                // The picker allows up to 6 images and receives the current photos as its starting
                // selection.
                intent.putExtra("max_select_count", 6)
                intent.putExtra("select_count_mode", 1)
                intent.putExtra("default_list", mPhotoSelectView.getData() as Serializable)
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1)
            }

            override fun onDataSetChanged() {
            }
        })

        findViewById<View>(R.id.tv_reset).setOnClickListener(this)
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)

        // A local copy is needed because mSupplierId is a mutable property and cannot be
        // smart-cast.
        val supplierId = mSupplierId
        if (supplierId != null) {
            mPresenter.loadSupplierData(supplierId)
            // Only edit mode changes the title; add mode keeps the title set in the layout.
            mTopBar.setTitle("编辑供应商")
        }

        mTopBar.addLeftBackImageButton().setOnClickListener { view ->
            if (checkIsNeedShowTipDialog()) {
                showTipDialog()
            } else {
                finish()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * A null model leaves the form unchanged, and null fields become empty text. The photo list is
     * replaced only when it is non-empty, so an empty URL list keeps any photos already shown.
     */
    override fun onShowSupplierDetailsData(data: SupplierModel?) {
        if (data == null) {
            return
        }
        mNameEt.setText(data.name ?: "")
        mAddressEt.setText(data.address ?: "")
        mMobileEt.setText(data.phoneMob ?: "")
        val urlList = data.getUrlList()
        if (urlList?.isNotEmpty() == true) {
            mPhotoSelectView.setNewData(urlList)
        }
    }

    override fun onSubmitComplete() {
        val eventMsg: SupplierEventMsg
        // Blank ids count as add mode, so an id of "  " posts TYPE_SUPPLIER_NEW with no model.
        if (mSupplierId == null || mSupplierId!!.isBlank()) {
            // 新增操作
            eventMsg = SupplierEventMsg(SupplierEventMsg.TYPE_SUPPLIER_NEW, null)
        } else {
            // 编辑操作
            val model = SupplierModel()
            // The edit event carries the form text as it stands when the submit completes; photos
            // are not included.
            model.id = mSupplierId
            model.name = mNameEt.text.toString()
            model.address = mAddressEt.text.toString()
            model.setPhoneMob(mMobileEt.text.toString())
            eventMsg = SupplierEventMsg(SupplierEventMsg.TYPE_SUPPLIER_EDIT, model)
        }
        postEventBus(eventMsg)
        finish()
    }

    override fun initImmersionBar(): ImmersionBar {
        val bar = super.initImmersionBar()
        bar.getTag(TAG)
                .statusBarColor(R.color.color_FFFFFF)
                .addTag(TAG)
                .init()
        return bar
    }

    /**
     * 判断当前信息是否需要弹出提示框。
     *
     * 任一输入框有内容或已选择图片时需要弹出
     */
    private fun checkIsNeedShowTipDialog(): Boolean {
        // Any character at all counts, including whitespace, so a field holding a single space
        // still triggers the dialog.
        if (mNameEt.text.isNotEmpty()) {
            return true
        }
        if (mAddressEt.text.isNotEmpty()) {
            return true
        }
        if (mMobileEt.text.isNotEmpty()) {
            return true
        }
        if (mPhotoSelectView.getData().isNotEmpty()) {
            return true
        }
        return false
    }

    private fun showTipDialog() {
        val msg: String
        if (mSupplierId == null || mSupplierId!!.isEmpty()) {
            msg = "返回后当前信息将不会被保存"
        } else {
            msg = "返回后当前页修改的信息将不会被保存"
        }
        PPDialog.MessageBuilder(this)
                .setThemeStyle(PPDialog.ThemeStyle.SELLER)
                .setTitle("是否返回？")
                .setMessage(msg)
                .setLeftBtn("返回")
                .setRightBtn("留在当前")
                .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        // The listener receives the text of the clicked button, so this check has
                        // to change whenever the left button's label changes.
                        if (text == "返回") {
                            finish()
                        }
                    }
                })
                .show()
    }

    private fun checkSubmitIsLegal(): Boolean {
        val name = mNameEt.text.toString()
        if (name.isEmpty()) {
            showToast("供应商名称不能为空")
            return false
        }
        // The limit is inclusive: a 30-character name passes and a 31-character name fails. The
        // address check below works the same way with a limit of 100.
        if (name.length > 30) {
            showToast("供应商名称字数应在30字以内")
            return false
        }
        val address = mAddressEt.text.toString()
        if (address.isEmpty()) {
            showToast("供应商地址不能为空")
            return false
        }
        if (address.length > 100) {
            showToast("供应商地址字数应在100字以内")
            return false
        }
        val mobile = mMobileEt.text.toString()
        // The mobile number is optional and only its length is checked. An empty value passes,
        // while "1380013800" (10 characters) fails.
        if (mobile.isNotEmpty() && mobile.length != 11) {
            showToast("请输入11位长度手机号码")
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_reset -> {
                mAddressEt.setText("")
                mNameEt.setText("")
                mMobileEt.setText("")
                // Passing null clears all selected photos.
                mPhotoSelectView.setNewData(null)
            }
            R.id.tv_submit -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    if (checkSubmitIsLegal()) {
                        val name = mNameEt.text.toString()
                        val address = mAddressEt.text.toString()
                        val mobile = mMobileEt.text.toString()
                        val data = mPhotoSelectView.getData()
                        // mSupplierId may be null here, and it is passed on unchanged along with
                        // the current photo list.
                        mPresenter.submitData(this, mSupplierId, name, address, mobile, data)
                    }
                }
            }
        }
        // Tracking runs for every click, whether or not the click did anything.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkIsNeedShowTipDialog()) {
                showTipDialog()
                // Returning without calling super keeps the default back handling from running, so
                // the screen stays open until the user picks "返回" in the dialog.
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the picker is cancelled, the current photos stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null && data.hasExtra("select_result")) {
                    val resultList = data.getStringArrayListExtra("select_result")
                    // The returned list replaces the whole photo selection instead of being added
                    // to it.
                    mPhotoSelectView.setNewData(resultList)
                }
            }
        }
    }
}
