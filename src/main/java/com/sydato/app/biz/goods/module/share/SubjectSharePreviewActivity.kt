/*
 * Shows a shareable poster for a subject and lets the user save it to the album or post it to the
 * WeChat timeline. The subject id, title and image URL arrive as intent extras written by
 * getIntent. initView fills the background and title, then fetches a QR code image built from the
 * subject, the current user and the API base URL. Both actions capture mVContainer as a bitmap, so
 * they export whatever the poster currently shows. Neither action runs until mIsLoadingCompleted
 * has been set by a successful QR load.
 */
package com.sydato.app.biz.goods.module.share

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.biz.goods.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ImageUtils
import com.sydato.ppbase.base.net.ApiURLConfig

import java.io.File

class SubjectSharePreviewActivity : PPBaseActivity() {

    private lateinit var mBackgroundIv: ImageView
    private lateinit var mSubjectTv: TextView
    private lateinit var mQrCodeIv: ImageView
    private lateinit var mVContainer: View
    /**
     * Set to true only when the QR bitmap arrives as non-null. After a failure it stays false, so
     * both buttons do nothing.
     */
    private var mIsLoadingCompleted = false

    private var subjectId: String? = null
    private var title: String? = null
    private var imageUrl: String? = null

    override fun attachLayoutRes(): Int = R.layout.biz_goods_activity_subject_share_preview_layout

    override fun initView() {

        // Each field stays null when its extra is absent. The title and background later fall back
        // to an empty string.
        if (intent.hasExtra(KEY_SUBJECT_ID)) {
            subjectId = intent.getStringExtra(KEY_SUBJECT_ID)
        }
        if (intent.hasExtra(KEY_TITLE)) {
            title = intent.getStringExtra(KEY_TITLE)
        }
        if (intent.hasExtra(KEY_IMAGE_URL)) {
            imageUrl = intent.getStringExtra(KEY_IMAGE_URL)
        }

        mVContainer = findViewById(R.id.v_container)
        findViewById<TextView>(R.id.tv_save_img).setOnClickListener {
            if (mIsLoadingCompleted) {
                onSaveImg()
            }
        }
        findViewById<TextView>(R.id.tv_send_wx_moment).setOnClickListener {
            if (mIsLoadingCompleted) {
                onShareImg2Wx()
            }
        }
        mBackgroundIv = findViewById(R.id.iv_background)
        mSubjectTv = findViewById(R.id.tv_subject_title)
        mQrCodeIv = findViewById(R.id.iv_qrcode)

        // On API level 28 and below the save button is hidden and only sharing remains.
        if (Build.VERSION.SDK_INT <= 28){
            findViewById<View>(R.id.tv_save_img).visibility = View.GONE
        }

        Mario.with(this).url(imageUrl ?: "").into(mBackgroundIv)
        mSubjectTv.text = title ?: ""

        // The dialog is dismissed in both the success callback and the failure callback below.
        showLoadingDialog()
        // When no user is signed in, userId is null and is passed on to the QR URL builder as
        // null.
        val userId: String? = AccountManager.getInstance().getUser()?.userId
        val url: String? = PPWxShareUtils.getSubjectQrcodeImage(
            subjectId,
            userId,
            ApiURLConfig.getBaseUrl()
        )
        Mario.with(this).url(url).asBitmap(
            object : SingleConfig.BitmapListener {
                // A null bitmap still dismisses the dialog but leaves the flag false, and shows no
                // toast.
                override fun onSuccess(bitmap: Bitmap?) {
                    dismissLoadingDialog()
                    if (bitmap != null) {
                        mQrCodeIv.setImageBitmap(bitmap)
                        mIsLoadingCompleted = true
                    }
                }

                override fun onFail() {
                    dismissLoadingDialog()
                    showToast("太阳码加载异常")
                }
            }
        )
        Mario.with(this).url(url).into(mQrCodeIv)
    }

    private fun onShareImg2Wx() {
        // Snapshots the whole container at its current state, including the background, title and
        // QR code.
        val bitmap = ImageUtils.convertViewToBitmap(mVContainer)
        PPWxShareUtils.shareWxImage(this, PPWxShareUtils.WXSceneTimeline, bitmap)
    }

    private fun onSaveImg() {
        // The success toast is shown right after saveImage returns, without checking its result.
        PPPermission.with(this).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request { permissions, allGranted ->
                if (allGranted) {
                    saveImage()
                    PPToast.show("保存成功")
                } else {
                    showToast("存储权限被拒绝，请在设置中打开存储权限")
                }
            }

    }

    /**
     * 保存相册
     */
    private fun saveImage(): File? {
        val bitmap = ImageUtils.convertViewToBitmap(mVContainer)
        // The name is the current epoch milliseconds with a prefix and suffix, for example
        // "subject_<millis>.jpg".
        val filename = "subject_" + System.currentTimeMillis() + ".jpg"
        val targetFile = File(PPFileManager.getImageCacheDir(), File.pathSeparator + filename)
        // Writes the container bitmap to the album through PPFileManager.
        PPFileManager.saveBitmapToAlbum(this, bitmap)
        return targetFile
    }

    companion object{
        private const val KEY_SUBJECT_ID = "key_subject_id"
        private const val KEY_TITLE = "key_title"
        private const val KEY_IMAGE_URL = "key_img_url"

        /**
         * Builds the only intent shape that initView reads. subjectId and title must be non-null
         * here, while imgUrl may be null, and initView then loads the background from an empty
         * URL.
         */
        fun getIntent(
            context: Context,
            subjectId: String,
            title: String,
            imgUrl: String?
        ): Intent {
            val intent = Intent(context, SubjectSharePreviewActivity::class.java)
            intent.putExtra(KEY_SUBJECT_ID, subjectId)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_IMAGE_URL, imgUrl)
            return intent
        }
    }


}
