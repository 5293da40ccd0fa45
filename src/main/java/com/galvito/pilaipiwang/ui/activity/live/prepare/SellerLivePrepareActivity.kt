/*
 * Runs the seller's pre-live preview: an RTMP pusher draws the camera into mVideoView, and a
 * custom texture hook sends each frame through the beauty processor once its authorization
 * succeeds. The presenter is asked for the initial data, the notice and the goods ids, and its
 * answers come back through the IView callbacks. The goods count decides, through a tag on the
 * submit button, whether starting is allowed. Mirror and camera-facing choices are kept in
 * PPCache, read when the preview starts and rewritten on each toggle. mIsMobileLive, set by
 * switchLiveType, decides which controls are shown and which intent is launched once the start
 * completes.
 */
package com.galvito.pilaipiwang.ui.activity.live.prepare

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.SellerLivePrepareContract
import com.galvito.pilaipiwang.ui.activity.live.sellerlive.SellerLiveProxyActivity
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveNoticeDialog
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.flutter.PPFlutterEngineManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.live.model.BeautySettingCache
import com.sydato.module.live.model.XMagicImpl
import com.sydato.module.live.ui.LiveBeautySettingDialog
import com.sydato.ppbase.utils.ButtonClickUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.xmagic.XmagicProperty

/**
 *  直播预览
 */
class SellerLivePrepareActivity : PPBaseMvpActivity<SellerLivePrepareContract.Presenter>(),
        SellerLivePrepareContract.IView, View.OnClickListener {

    /**
     *  推流
     */
    private lateinit var mLivePusher: V2TXLivePusher

    /**
     *  美颜
     */
    private var mXMagic: XMagicImpl? = null


    /**
     * Created on the first showBeautyDialog call and reused after that, so the same dialog
     * instance and listener serve every later opening.
     */
    private var mBeautyDialog: LiveBeautySettingDialog? = null

    private lateinit var mStatusBar: View
    private lateinit var mStoreNameTv: TextView
    private lateinit var mStoreLogoIv: ImageView
    private lateinit var mNotificContainer: View
    private lateinit var mNotificOnContainer: View
    private lateinit var mNotificOffContainer: View
    private lateinit var mNotificContentTv: TextView
    private lateinit var mLiveGoodsTv: TextView
    /**
     * Keeps the layout's own label for the goods entry, so onShowGoodsCount can restore it when
     * the count falls back to zero.
     */
    private var mLiveGoodsDefaultText: CharSequence? = null
    private lateinit var mLiveCameraTv: TextView
    private lateinit var mLiveCameraIv: ImageView
    private lateinit var mLiveBeautyTv: TextView
    private lateinit var mSubmitTv: PUIRoundTextView

    private lateinit var mMobileLiveFl: FrameLayout
    private lateinit var mMobileLiveIndicator: View
    private lateinit var mMobileLiveBgView: PUIRoundTextView
    private lateinit var mPcLiveFl: FrameLayout
    private lateinit var mPcLiveIndicator: View
    private lateinit var mPcLiveBgView: PUIRoundTextView

    private lateinit var mVideoView: TXCloudVideoView

    private lateinit var mLiveMirrorV: View
    private lateinit var mLiveMirrorIv: ImageView
    private lateinit var mLiveMirrorTv: TextView

    private lateinit var mLiveBeautyV: View
    private lateinit var mLiveNoticeV: View

    /**
     *  是否是手机直播
     */
    private var mIsMobileLive = true


    override fun attachPresenter(): SellerLivePrepareContract.Presenter {
        return SellerLivePrepareContract.Presenter(this)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_live_preview_layout
    }


    /**
     * The status bar is set up again and getLiveGoodsIds is requested again on every resume,
     * including the return from the goods sort route opened in onClick.
     */
    override fun onResume() {
        super.onResume()
        mXMagic?.onResume()
        onInitImmersionBar()
        // 预加载商品排序的 flutter 引擎
        PPFlutterEngineManager.getInstance().cacheEngine("/flutter/live/goods/sort")
        mPresenter.getLiveGoodsIds()
    }

    /**
     * Views are bound first because initStoreInfo, initPreview (which needs mVideoView) and the
     * switchLiveType calls all write to them.
     */
    override fun initView() {
        mStatusBar = findViewById(R.id.v_status_bar)
        mStoreNameTv = findViewById(R.id.tv_store_name)
        mStoreLogoIv = findViewById(R.id.iv_store_logo)
        mNotificContainer = findViewById(R.id.v_notice_container)
        mNotificContentTv = findViewById(R.id.tv_group_notification)

        mNotificOnContainer = findViewById(R.id.v_notice_on_container)
        mNotificOffContainer = findViewById(R.id.v_notice_off_container)
        findViewById<View>(R.id.ll_notific_close).setOnClickListener(this)

        mNotificOffContainer.setOnClickListener(this)

        mMobileLiveFl = findViewById(R.id.fl_mobile_live)
        mMobileLiveFl.setOnClickListener(this)

        mMobileLiveBgView = findViewById(R.id.tv_mobile_background)
        mMobileLiveIndicator = findViewById(R.id.v_mobile_live_indicator)

        mPcLiveFl = findViewById(R.id.fl_pc_live)
        mPcLiveFl.setOnClickListener(this)

        mPcLiveBgView = findViewById(R.id.tv_pc_live_background)
        mPcLiveIndicator = findViewById(R.id.v_pc_live_indicator)

        mLiveGoodsTv = findViewById(R.id.tv_live_goods)
        mLiveGoodsDefaultText = mLiveGoodsTv.text
        mLiveCameraTv = findViewById(R.id.tv_live_camera)
        mLiveCameraIv = findViewById(R.id.iv_live_camera)
        mLiveBeautyTv = findViewById(R.id.tv_live_beauty)
        mVideoView = findViewById(R.id.video_view)

        findViewById<View>(R.id.iv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.v_live_goods).setOnClickListener(this)
        findViewById<View>(R.id.v_live_camera).setOnClickListener(this)
        findViewById<View>(R.id.v_live_mirror).setOnClickListener(this)
        findViewById<View>(R.id.v_live_beauty).setOnClickListener(this)
        findViewById<View>(R.id.v_live_notice).setOnClickListener(this)

        mLiveMirrorV = findViewById(R.id.v_live_mirror)

        mLiveBeautyV = findViewById(R.id.v_live_beauty)
        mLiveNoticeV = findViewById(R.id.v_live_notice)

        mSubmitTv = findViewById(R.id.tv_submit)
        mSubmitTv.setOnClickListener(this)
        // Submit starts dimmed with no tag, so until onShowGoodsCount reports goods, a tap only
        // shows the "choose goods" toast.
        mSubmitTv.alpha = 0.8f

        // Until this callback succeeds mXMagic stays null: frames pass through unprocessed and the
        // beauty button shows a failure toast.
        BeautySettingCache.auth(this, object : BeautySettingCache.OnAuthorizedListener {
            override fun onSuccess() {
                mXMagic = XMagicImpl(this@SellerLivePrepareActivity)
                mXMagic!!.updateProperties(BeautySettingCache.getAllSettingData())
                // The "beauty enabled" toast appears only once; after that the stored flag
                // suppresses it.
                if (PPCache.getBoolean("CACHE_FIRST_BEAUTY", false) != true) {
                    showToast("已为您开启美颜效果")
                    PPCache.set("CACHE_FIRST_BEAUTY", true)
                }
            }
        })

        initStoreInfo()

        initPreview()

        mPresenter.loadInitData()

        mPresenter.getLiveNotice()

        mPresenter.getLiveGoodsIds()

        // Any exception from building or sending the permission request is swallowed, and both
        // callbacks are empty, so the outcome never changes the screen.
        try {
            // 申请存储权限
            PPPermission.with(this)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        }
                    })
        } catch (exception: Exception) {
            // 权限申请失败时忽略
        }
    }


    /**
     *  初始化推流
     */
    private fun initPreview() {
        // Custom video processing with 2D textures makes the pusher pass every frame through
        // onProcessVideoFrame before rendering and pushing it.
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        mLivePusher.enableCustomVideoProcess(true,
                V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture)
        mLivePusher.setObserver(object : V2TXLivePusherObserver() {
            override fun onProcessVideoFrame(srcFrame: V2TXLiveDef.V2TXLiveVideoFrame, dstFrame: V2TXLiveDef.V2TXLiveVideoFrame): Int {
                if (mXMagic != null) {
                    // The processed texture is written into dstFrame only once mXMagic exists;
                    // before beauty auth succeeds, the source texture is passed through.
                    dstFrame.texture.textureId = mXMagic!!.process(srcFrame.texture.textureId, srcFrame.width, srcFrame.height)
                } else {
                    dstFrame.texture.textureId = srcFrame.texture.textureId
                }
                return 0
            }

            override fun onGLContextCreated() {
            }

            // The beauty processor is destroyed together with the pusher's GL context, if it was
            // ever created.
            override fun onGLContextDestroyed() {
                if (mXMagic != null) {
                    mXMagic!!.onDestroy()
                }
            }
        })
        // 设置镜像
        setLiveMirror()
        // Before this, setLiveMirror() is called without a toggle, so the cached mirror state is
        // applied before the render view is attached.
        mLivePusher.setRenderView(mVideoView)

        // 采集音频，打开摄像头
        mLivePusher.startMicrophone()
        // The camera opens facing the cached direction; a missing value means front-facing.
        mLivePusher.startCamera(PPCache.getBoolean("CACHE_LIVE_FRONT_CAMERA", true) == true)
    }

    /**
     *  初始化店铺信息
     */
    private fun initStoreInfo() {
        // With no store, the name and logo keep whatever the layout shows.
        val storeInfo = AccountManager.getInstance().getStore()
        storeInfo?.run {
            mStoreNameTv.text = getStoreName()
            val mario = Mario.with(this@SellerLivePrepareActivity)
                    .url(getStoreLogo())
            mario.into(mStoreLogoIv)
        }
    }

    /**
     * 沉浸式状态栏
     */
    private fun onInitImmersionBar() {
        // The builder is made once and tagged; later calls re-apply the tagged configuration
        // through getTag(TAG).init().
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar().titleBar(mStatusBar).addTag(TAG)
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    /**
     * When enabled, init = true makes switchLiveType redraw the mobile-selected state even though
     * mIsMobileLive is already true. When disabled, the PC entry is hidden and the mobile option
     * also loses its background and indicator.
     */
    override fun onPcLiveTypeEnabled(pcLiveEnable: Boolean) {
        if (pcLiveEnable) {
            mPcLiveFl.visibility = View.VISIBLE
            switchLiveType(true, true)
        } else {
            mPcLiveFl.visibility = View.GONE
            mMobileLiveBgView.visibility = View.GONE
            mMobileLiveIndicator.visibility = View.GONE
        }
    }

    /**
     * A null or empty title is left unset; the dialog always has a single confirm button.
     */
    override fun onShowErrorDialog(title: String?, message: String?) {
        val builder = PPDialog.MessageBuilder(this)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.setMessage(message)
        builder.setRightBtn("确定")
        builder.show()
    }

    /**
     * A null roomId becomes an empty string. The mode is read at the moment the callback arrives,
     * and finish() makes onDestroy stop the camera and microphone of this preview.
     */
    override fun onStartLiveComplete(roomId: String?, pullUrl: String?) {
        if (mIsMobileLive) { // 手机直播
            startActivity(SellerLiveProxyActivity.getIntentByMobileLive(this, roomId ?: "", true))
        } else {
            startActivity(SellerLiveProxyActivity.getIntentByPcLive(this, roomId ?: "", true))
        }
        finish()
    }

    /**
     * 展示直播公告
     */
    override fun onShowLiveNotice(content: String?) {
        mNotificContainer.visibility = View.VISIBLE
        mNotificContentTv.text = content
    }

    /**
     * 展示商品数量
     */
    override fun onShowGoodsCount(count: Int) {
        // Example: a count of 3 shows "3件", tags submit true and sets alpha to 1; a count of 0 or
        // below restores the default label and the dimmed, untagged state.
        if (count > 0) {
            val goodsCountStr = String.format(count.toString()  + "件")
            mLiveGoodsTv.text = goodsCountStr
            // The tag marks that goods were chosen and is read on submit; alpha 1 versus the
            // initial 0.8 shows it. A later zero count resets both.
            mSubmitTv.tag = true
            mSubmitTv.alpha = 1f
        } else {
            mLiveGoodsTv.text = mLiveGoodsDefaultText
            mSubmitTv.tag = false
            mSubmitTv.alpha = 0.8f
        }
    }

    /**
     * 切换直播类型
     *
     * @param mobileLiveType 直播类型
     */
    private fun switchLiveType(mobileLiveType: Boolean, init: Boolean = false) {
        // Tapping the mode that is already selected does nothing; init bypasses this so the layout
        // is applied even without a change.
        if (!init && mIsMobileLive == mobileLiveType) return
        // 手机直播或者电脑直播
        mIsMobileLive = mobileLiveType
        // The selected option shows its indicator and hides its background, and the other option
        // gets the reverse.
        if (mIsMobileLive) {
            mMobileLiveIndicator.visibility = View.VISIBLE
            mMobileLiveBgView.visibility = View.GONE
            mPcLiveBgView.visibility = View.VISIBLE
            mPcLiveIndicator.visibility = View.GONE

            mSubmitTv.text = "手机直播"

            mLiveMirrorV.visibility = View.VISIBLE
            mLiveBeautyV.visibility = View.VISIBLE
            mLiveNoticeV.visibility = View.VISIBLE

            // In mobile mode the camera slot is labelled with the cached facing direction.
            mLiveCameraTv.text = getCameraName()
            mLiveCameraIv.setImageResource(R.drawable.ic_live_preview_camera)
        } else {
            mPcLiveIndicator.visibility = View.VISIBLE
            mPcLiveBgView.visibility = View.GONE
            mMobileLiveBgView.visibility = View.VISIBLE
            mMobileLiveIndicator.visibility = View.GONE

            mSubmitTv.text = "电脑直播"

            // INVISIBLE rather than GONE keeps the space of the mirror, beauty and notice entries
            // in the layout.
            mLiveMirrorV.visibility = View.INVISIBLE
            mLiveBeautyV.visibility = View.INVISIBLE
            mLiveNoticeV.visibility = View.INVISIBLE

            // In PC mode the camera slot becomes the notice entry; onClick checks mIsMobileLive
            // for v_live_camera to open the notice dialog instead.
            mLiveCameraTv.text = "公告"
            mLiveCameraIv.setImageResource(R.drawable.ic_live_preview_notice)
        }
    }

    override fun onPause() {
        super.onPause()
        mXMagic?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Capture is stopped and the beauty settings are written to their cache when the screen
        // goes away.
        mLivePusher.stopCamera()
        mLivePusher.stopMicrophone()
        BeautySettingCache.saveCacheData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_notific_close -> {
                mNotificOffContainer.visibility = View.VISIBLE
                mNotificOnContainer.visibility = View.GONE
            }
            R.id.v_notice_off_container -> {
                mNotificOffContainer.visibility = View.GONE
                mNotificOnContainer.visibility = View.VISIBLE
            }
            R.id.fl_mobile_live, R.id.fl_pc_live -> {
                // 直播类型切换
                switchLiveType(v.id == R.id.fl_mobile_live)
            }
            R.id.tv_submit -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // A tag of null, meaning no count has been reported yet, is treated like no
                    // goods.
                    if ((mSubmitTv.tag as Boolean?) == true) {
                        mPresenter.toStartLive(mIsMobileLive)
                    } else {
                        showToast("请先选择直播商品")
                    }
                }
            }
            R.id.v_live_goods -> {
                // This route's Flutter engine was cached in onResume before navigation.
                PRouter.build("/flutter/live/goods/sort").navigation()
            }
            R.id.v_live_camera -> {
                if (mIsMobileLive) { // 手机前后置摄像头
                    setLiveCamera()
                } else {
                    showNoticeDialog()
                }
            }
            R.id.v_live_mirror -> {
                // Passing true flips the cached mirror state, applies it and shows a toast.
                setLiveMirror(true)
            }
            R.id.v_live_beauty -> {
                if (mXMagic != null) {
                    showBeautyDialog()
                } else {
                    PPToast.show("美颜初始化失败")
                }
            }
            R.id.v_live_notice -> {
                showNoticeDialog()
            }
            R.id.iv_cancel -> {
                finish()
            }
        }
    }

    /**
     * 切换镜像
     *
     * @param isChange 是否切换当前镜像状态
     */
    fun setLiveMirror(isChange: Boolean = false) {
        // true 打开镜像 false 关闭镜像
        val cacheMirrorPos = PPCache.getBoolean("CACHE_LIVE_MIRROR", true)
        // A missing cached value means mirror on.
        // Example: cached true with isChange flips to false, applies Disable and stores false.
        var mirrorPos = cacheMirrorPos ?: true
        // Only a toggle inverts the state; without one the cached or default value is applied
        // unchanged.
        if (isChange) {
            mirrorPos = !mirrorPos
        }
        if (mirrorPos) {
            mLivePusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable)
        } else {
            mLivePusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)
        }
        if (isChange) {
            showToast("已切换镜像")
        }
        // The value is written even without a toggle, so the first call stores the default.
        PPCache.set("CACHE_LIVE_MIRROR", mirrorPos)
    }

    /**
     * 切换摄像头
     */
    fun setLiveCamera() {
        // The default of true means front. Example: cached true becomes false, false is stored,
        // switchCamera(false) runs and the label reads "后置".
        val cacheCameraId = PPCache.getBoolean("CACHE_LIVE_FRONT_CAMERA", true)!!
        val cameraId = !cacheCameraId
        PPCache.set("CACHE_LIVE_FRONT_CAMERA", cameraId)
        val deviceManager = mLivePusher.deviceManager
        // With a null deviceManager no switch happens, but the cache and label are still updated
        // above and below.
        deviceManager?.switchCamera(cameraId)
        if (cameraId) {
            mLiveCameraTv.text = "前置"
        } else {
            mLiveCameraTv.text = "后置"
        }
    }

    /**
     * 获取前后置摄像头
     */
    private fun getCameraName(): String {
        // A missing cache value counts as front, the same default initPreview uses.
        return if (PPCache.getBoolean("CACHE_LIVE_FRONT_CAMERA", true) == true) {
            "前置"
        } else {
            "后置"
        }
    }

    /**
     * 展示美颜弹窗
     */
    private fun showBeautyDialog() {
        // The listener forwards each single property or batch change to mXMagic, and does nothing
        // while mXMagic is null.
        if (mBeautyDialog == null) {
            mBeautyDialog = LiveBeautySettingDialog(this)
            mBeautyDialog?.setOnUserUpdatePropertyListener(object :
                    LiveBeautySettingDialog.OnUserUpdatePropertyListener {
                override fun onUserUpdateProperty(property: XmagicProperty<*>) {
                    mXMagic?.updateProperty(property)
                }

                override fun onUserUpdateProperties(properties: ArrayList<XmagicProperty<*>>?) {
                    mXMagic?.updateProperties(properties)
                }
            })
        }
        mBeautyDialog?.show()
    }

    /**
     * 展示直播公告弹窗
     */
    private fun showNoticeDialog() {
        // A new dialog is built on each call and filled with the notice currently displayed, if
        // any.
        val noticeDialog = SellerLiveNoticeDialog(this)
        if (mNotificContentTv.text.isNotEmpty()) {
            noticeDialog.setNotice(mNotificContentTv.text.toString())
        }
        noticeDialog.setNoticeListener(object : SellerLiveNoticeDialog.OnLiveNoticeListener {
            override fun setNotice(notice: String) {
                // A notice entered in the dialog goes to the presenter through saveLiveNotice.
                mPresenter.saveLiveNotice(notice)
            }

        })
        showDialogSafely(noticeDialog)
    }
}
