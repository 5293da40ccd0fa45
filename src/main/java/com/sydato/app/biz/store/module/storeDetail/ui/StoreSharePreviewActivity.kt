/*
 * Shows a store share card (banner, logo, name and a QR code image) built from a StoreModel passed
 * in the launching Intent, and lets the user share or save that card. initView reads the model,
 * binds the views, loads the images through Mario and wires the two buttons. Both actions turn
 * mVContainer into a bitmap at click time, so the card is captured as it looks at that moment.
 * Sharing sends that bitmap to the WeChat timeline scene. Saving first requests storage permission
 * and only then writes the bitmap to the album.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ImageUtils
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File

/**
 * 分享预览弹框
 */
class StoreSharePreviewActivity : PPBaseActivity() {

    /**
     * getIntent stores the model under StoreDetailActivity.KEY_STORE_MODEL, the same key initView
     * reads back; passing a null model still adds the extra, and the card is then left unfilled.
     */
    companion object {
        @JvmStatic
        fun getIntent(context: Context, storeModel: StoreModel?): Intent {
            val intent = Intent(context, StoreSharePreviewActivity::class.java)
            intent.putExtra(StoreDetailActivity.KEY_STORE_MODEL, storeModel)
            return intent
        }
    }

    private lateinit var mVContainer: View
    private lateinit var mIvCode: ImageView
    private lateinit var mIvStoreBg: ImageView
    private lateinit var mIvStoreLogo: ImageView
    private lateinit var mTvStoreName: TextView
    /**
     * This stays null when no model arrives, and initView then skips all image and text binding.
     */
    private var mStoreModel: StoreModel? = null
    private val mMainThreadHandler = Handler(Looper.getMainLooper())

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_share_preview
    }
    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        if (intent.hasExtra(StoreDetailActivity.KEY_STORE_MODEL)) {
            mStoreModel =
                intent.getSerializableExtra(StoreDetailActivity.KEY_STORE_MODEL) as StoreModel?
        }
        mVContainer = findViewById(R.id.v_container)
        mIvStoreBg = findViewById(R.id.iv_store_bg)
        mIvStoreLogo = findViewById(R.id.iv_store_logo)
        mTvStoreName = findViewById(R.id.tv_store_name)
        mIvCode = findViewById(R.id.iv_code)

        // On API 28 (P) and lower the save button is hidden, so onSaveImg can only be reached from
        // API 29 up.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) findViewById<TextView>(R.id.tv_save_img).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save_img).setOnClickListener {
            onSaveImg()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_send_wx_moment).setOnClickListener {
            onShareImg2Wx()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mStoreModel?.let {
            Mario.with(this).url(mStoreModel?.storeBanner).into(mIvStoreBg)
            Mario.with(this).url(mStoreModel?.storeLogo).into(mIvStoreLogo)
            mTvStoreName.text = mStoreModel?.storeName

            // The QR image URL is built from the store id, the current user's id (null when no
            // user is logged in) and the API base URL.
            val userId = AccountManager.getInstance().user?.userId
            val qrCodeImage = PPWxShareUtils.getStoreQrcodeImage(
                mStoreModel?.storeId,
                userId,
                ApiURLConfig.getBaseUrl()
            )
            Mario.with(this).url(qrCodeImage).into(mIvCode)
        }

    }


    private fun onShareImg2Wx() {
        val bitmap = ImageUtils.convertViewToBitmap(mVContainer)
        PPWxShareUtils.shareWxImage(this, PPWxShareUtils.WXSceneTimeline, bitmap)
    }


    private fun onSaveImg() {
        // saveImage runs and the success toast shows only when allGranted is true; otherwise
        // showToast displays a separate message instead.
        PPPermission.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request { _, allGranted ->
                if (allGranted){
                    saveImage()
                    PPToast.show("\u4fdd\u5b58\u6210\u529f")
                }else{
                    showToast("\u5b58\u50a8\u6743\u9650\u88ab\u62d2\u7edd\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u5b58\u50a8\u6743\u9650")
                }
            }

    }

    //存图
    private fun saveImage(): File? {
        val bitmap = ImageUtils.convertViewToBitmap(mVContainer)
        val fileName = StringBuilder()
            .append(File.pathSeparator)
            .append("store_")
            .append(mStoreModel?.storeId)
            .append(".jpg")
            .toString()
        val file = File(PPFileManager.getImageCacheDir(), fileName)
        // The bitmap is written to the album through PPFileManager, using this activity as the
        // context.
        PPFileManager.saveBitmapToAlbum(this, bitmap)
        return file
    }



}
