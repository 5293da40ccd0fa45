/*
 * Runs a seller's camera live stream: after camera, audio and storage permissions are granted it
 * sets up an RTMP pusher, with every captured frame passed through the optional beauty engine, and
 * pushes to mPushUrl inherited from the base activity. The pusher observer reports connection,
 * statistics and snapshot events back into the base activity and presenter. Periodic ticks
 * inherited from the base keep a WebSocket heartbeat alive, reporting the live status every 30
 * seconds and saving chat records. An optional countdown timer triggers screen snapshots for
 * monitoring. The exit flow uses two dialogs and finishes the activity only after the presenter's
 * request calls back.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.galvito.pilaipiwang.contract.live.SellerLiveContract
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.util.scoket.WebSocketManager
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.module.live.model.BeautySettingCache
import com.sydato.module.live.model.XMagicImpl
import com.sydato.module.live.ui.LiveBeautySettingDialog
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.xmagic.XmagicProperty
import java.util.TreeMap

class SellerLivePushActivity : SellerLiveBaseActivity<SellerLiveContract.SellerLivePushPresenter>(), SellerLiveContract.IPushView {

    companion object {

        @JvmStatic
        fun getIntent(context: Context?, live: SellerLiveModel, isInitLive: Boolean): Intent {
            val intent = Intent(context, SellerLivePushActivity::class.java)
            intent.putExtra("key_live", live)
            intent.putExtra("key_is_init_live", isInitLive)
            return intent
        }
    }

    /** 美颜特效 **/
    private var mXMagic: XMagicImpl? = null

    /** 美颜弹窗 **/
    private var mBeautyDialog: LiveBeautySettingDialog? = null

    /**
     * Created once, by the first onStartMonitorScreenshop call with an interval of 10 or more;
     * later calls leave it as is.
     */
    private var mMonitorScreenshotTimer: PPSafeCountDownTimer? = null

    /**
     * Assigned only in the listener's onOpen; while it is null, on10sTimeTicker asks for a new
     * connection instead of sending a heartbeat.
     */
    private var mWebSocketWraper: WebSocketManager.WebSocketWraper? = null

    /**
     * Starts at 1920x1080 and is applied in startLivePusher; setLiveVideoResolution replaces it
     * and pushes the new encoder parameters.
     */
    private var mVideoResolution: V2TXLiveDef.V2TXLiveVideoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080

    /**
     * Set when the activity is constructed and refreshed on each socket open or message;
     * on10sTimeTicker compares it with the current time against a 30000 ms limit.
     */
    private var mLastSocketBeatTimeCache = System.currentTimeMillis()

    /**
     * Assigned only inside startLivePusher, so every member that touches it, except the guarded
     * onDestroy, must run after permissions were granted or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLivePusher: V2TXLivePusher

    override fun attachPresenter(): SellerLiveContract.SellerLivePushPresenter {
        return SellerLiveContract.SellerLivePushPresenter(this)
    }

    override fun initView() {
        super.initView()
        // The pusher is created only from onGranted; if permissions are denied, the listed ones
        // are only reported as toasts and nothing is pushed.
        PPPermission.with(this)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        startLivePusher()
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        permissions?.forEach {
                            if (it == Manifest.permission.CAMERA) {
                                PPToast.show("您没有授权相机权限")
                            }

                            if (it == Manifest.permission.RECORD_AUDIO) {
                                PPToast.show("您没有授权音频录制权限")
                            }

                            if (it == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                                PPToast.show("您没有授权读取权限")
                            }
                        }
                    }
                })
    }

    private fun startLivePusher() {
        /** 美颜特效鉴权 **/
        BeautySettingCache.auth(this, object : BeautySettingCache.OnAuthorizedListener{
            override fun onSuccess() {
                // mXMagic stays null until this success callback runs, so frames are passed
                // through unprocessed and showBeautyDialog refuses to open until then.
                mXMagic = XMagicImpl(this@SellerLivePushActivity)
                mXMagic!!.updateProperties(BeautySettingCache.getAllSettingData())
                /** 首次提示美颜已开启 **/
                if (PPCache.getBoolean("CACHE_FIRST_BEAUTY", false) != true) {
                    showToast("已为您开启美颜效果")
                    PPCache.set("CACHE_FIRST_BEAUTY", true)
                }
            }
        })

        // 创建推流器
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        // 开启自定义视频处理
        mLivePusher.enableCustomVideoProcess(true, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);
        // 监听推流事件
        mLivePusher.setObserver(mLivePusherObserver)
        // 开始推流
        val pushResult = mLivePusher.startPush(mPushUrl)
        // A -5 result only produces a toast; setup continues with the same steps either way.
        if (pushResult == -5) {
            showToast("startRTMPPush: license 校验失败")
        }
        // 设置视频质量
        mLivePusher.setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam(mVideoResolution))
        // Mirror and camera are applied from the cache before the render view is set and capture
        // starts; isChange defaults to false, so nothing is flipped here.
        setLiveMirror()
        setLiveCamera()
        mLivePusher.setRenderView(mVideoView)
        mLivePusher.startMicrophone()
        // 开启摄像头
        val enableFrontCamera = PPCache.getBoolean("CACHE_LIVE_FRONT_CAMERA", true)
        // Reads the cache again, so the camera opens on the same side setLiveCamera just applied,
        // defaulting to the front camera.
        mLivePusher.startCamera(enableFrontCamera ?: true)
        mLivePusher.setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityMusic)

        onLaunchTimer()
        // A value of 0 asks the presenter for the monitoring configuration, 10 or more starts the
        // snapshot timer directly, and values from 1 to 9 or negative values start nothing here.
        if (AppInfoGuidance.CHECK_IMAGE_TIME == 0) {
            mPresenter.requestLiveMonitorScreenshopConf()
        } else if (AppInfoGuidance.CHECK_IMAGE_TIME >= 10) {
            onStartMonitorScreenshop(AppInfoGuidance.CHECK_IMAGE_TIME)
        }
    }

    fun getLiveVideoResolution(): V2TXLiveDef.V2TXLiveVideoResolution {
        return mVideoResolution
    }

    /**
     * Stores the resolution and re-encodes the stream with it at once; it requires mLivePusher to
     * exist already.
     */
    fun setLiveVideoResolution(videoResolution: V2TXLiveDef.V2TXLiveVideoResolution) {
        this.mVideoResolution = videoResolution;
        mLivePusher.run {
            setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam(videoResolution))
        }
    }

    /**
     * Reads the cached mirror flag (default true), inverts it when isChange is true, applies it to
     * both the local preview and the encoded stream, and writes it back. For example, a cached
     * true with isChange true becomes false: mirroring is disabled in both places, a toast is
     * shown, and false is stored.
     */
    fun setLiveMirror(isChange: Boolean = false) {
        var isMirror = PPCache.getBoolean("CACHE_LIVE_MIRROR", true) ?: true
        if (isChange) {
            isMirror = !isMirror
        }

        if (isMirror) {
            mLivePusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable)
        } else {
            mLivePusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)
        }

        // 设置画面编码镜像
        mLivePusher.setEncoderMirror(isMirror);
        if (isChange) {
            showToast("已切换镜像")
        }

        PPCache.set("CACHE_LIVE_MIRROR", isMirror)
    }

    /**
     * The cached side is flipped and persisted only when isChange is true; the switch is skipped
     * silently if the pusher has no device manager.
     */
    fun setLiveCamera(isChange: Boolean = false) {
        var isFrontCamera = PPCache.getBoolean("CACHE_LIVE_FRONT_CAMERA", true)
        if (isChange) {
            isFrontCamera = !isFrontCamera!!
            PPCache.set("CACHE_LIVE_FRONT_CAMERA", isFrontCamera)
        }

        mLivePusher.deviceManager?.run {
            switchCamera(isFrontCamera!!)
        }
    }

    override fun onPause() {
        super.onPause()
        mXMagic?.let {
            // 暂停美颜处理
            it.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        mXMagic?.let {
            // 恢复美颜处理
            it.onResume()
        }
    }

    /**
     * The socket wrapper is closed whether or not the pusher was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 未授权时推流器不会被创建
        if (::mLivePusher.isInitialized) {
            mLivePusher.stopPush()
            mLivePusher.stopCamera()
        }
        mWebSocketWraper?.let {
            it.close()
        }
    }

    /**
     * Both buttons open a second confirmation before the activity ends: the left one with type 0
     * and the right one with type 1.
     */
    override fun onShowExitDialog() {
        PPDialog.MessageBuilder(this)
                .setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK)
                .setTitle("是否退出直播？")
                .setLeftBtn("暂时离开", object : MessageDialogBuilder.OnClickListener{
                    override fun onClick(dialog: PPDialog, text: String) {
                        showConfirmDialog(0)
                        dismissDialogSafely(dialog)
                    }
                })
                .setRightBtn("结束直播", object : MessageDialogBuilder.OnClickListener{
                    override fun onClick(dialog: PPDialog, text: String) {
                        showConfirmDialog(1)
                        dismissDialogSafely(dialog)
                    }
                })
                .show()
    }

    /**
     * The interval is in seconds and becomes the timer's total length in milliseconds, for example
     * 15 gives 15000 ms; each tick takes a snapshot, and finishing does nothing.
     */
    override fun onStartMonitorScreenshop(timeInterval: Int) {
        // 最小间隔10s
        if (timeInterval < 10) {
            return
        }

        if (mMonitorScreenshotTimer == null) {
            mMonitorScreenshotTimer = PPSafeCountDownTimer.Builder(timeInterval * 1000L).bind(this).listener(object : PPSafeCountDownTimer.OnSafeTickListener{
                override fun onTick(millisUntilFinished: Long) {
                    onScreenSnapshot()
                }

                override fun onFinish() {
                }
            }).build()
            mMonitorScreenshotTimer?.start()
        }
    }

    override fun on10sTimeTicker() {
        super.on10sTimeTicker()
        // A heartbeat is sent only if a socket has opened and a message arrived within 30 s; for
        // example, a last message 35000 ms ago fails the check, so a new connection is requested.
        // Until onOpen resets the timestamp, every later tick requests again.
        if (mWebSocketWraper != null && ((System.currentTimeMillis() - mLastSocketBeatTimeCache) <= (1000 * 30))) {
            sendSocketDebugMsg("开始发送数据包...")
            sendDataToSocketConn()
            return
        }
        requestSocketConn()
        sendSocketDebugMsg("未连接，或者超过30s未收到连接响应消息，尝试重新请求socket连接...")
    }

    override fun on30sTimeTicker() {
        super.on30sTimeTicker()
        // Reports status 1 with no second argument every 30 s, unlike the connect callback, which
        // passes 1 and 1.
        mPresenter.requestModifyLiveStatus(1, null)
        onSaveLiveRoomChatRecord()
    }

    override fun onScreenSnapshot(toAddGoods: Boolean?) {
        super.onScreenSnapshot(toAddGoods)
        // The bitmap is delivered asynchronously through the observer's onSnapshotComplete, not
        // returned here.
        mLivePusher.snapshot()
    }

    private fun requestSocketConn() {
        // Without both a room id and a store id no connection is attempted and no error is
        // reported.
        val liveId = mOriginLive?.roomId ?: return
        val storeId = mOriginLive?.storeId ?: return

        // The same room and store ids go both into the header map, whose keys the TreeMap keeps
        // sorted, and into the query string.
        val header = TreeMap<Any, Any>()
        header["roomId"] = liveId
        header["storeId"] = storeId
        val url = "%s?storeId=%s&roomId=%s".format(JavaUrl.LIVE_WEBSOCKET_URL, storeId, liveId)
        WebSocketManager.get()
                .requestConnect(url, header, mWebSocketListener)
    }

    private val mWebSocketListener: WebSocketManager.OnReceiveMessageListener = object : WebSocketManager.OnReceiveMessageListener{
        override fun onOpen(webSocket: WebSocketManager.WebSocketWraper) {
            mWebSocketWraper = webSocket

            sendDataToSocketConn()
            sendSocketDebugMsg("WebSocket连接成功...")
            mLastSocketBeatTimeCache = System.currentTimeMillis()
        }

        override fun onMessage(text: String?) {
            sendSocketDebugMsg("收到响应, $text")
            mLastSocketBeatTimeCache = System.currentTimeMillis()
        }

        override fun onClose(code: Int, reason: String?) {
            sendSocketDebugMsg("WebSocket连接关闭...")
        }

        override fun onFailure() {
            sendSocketDebugMsg("WebSocket连接失败...")
        }

    }

    /**
     * The frame carries the room id as both toId and fromId, type 4, and the current time in
     * milliseconds as msg. Its callers invoke it only once the wrapper is set, because the !!
     * below throws on null.
     */
    private fun sendDataToSocketConn() {
        val liveId = mOriginLive?.roomId ?: return
        val msg = "{\"toId\":%s,\"fromId\":%s,\"type\":4,\"msg\":\"%s\"}".format(liveId, liveId, System.currentTimeMillis().toString())
        mWebSocketWraper!!.send(msg)
    }

    /**
     * Output is logged only in debug builds, prefixed with the current time in milliseconds.
     */
    private fun sendSocketDebugMsg(content: String) {
        if (PPBuildConfig.isDebug()) {
            PPLog.d(TAG, System.currentTimeMillis().toString() + "：" + " " + content)
        }
    }

    fun showBeautyDialog() {
        if (mXMagic == null) {
            PPToast.show("美颜初始化失败")
            return
        }

        // The dialog and its listener are built once and reused; each change the user makes is
        // forwarded to the current beauty engine.
        if (mBeautyDialog == null) {
            mBeautyDialog = LiveBeautySettingDialog(this)
            mBeautyDialog!!.setOnUserUpdatePropertyListener(object : LiveBeautySettingDialog.OnUserUpdatePropertyListener {
                override fun onUserUpdateProperty(propery: XmagicProperty<*>) {
                    mXMagic?.updateProperty(propery)
                }

                override fun onUserUpdateProperties(properies: java.util.ArrayList<XmagicProperty<*>>?) {
                    mXMagic?.updateProperties(properies)
                }
            })
        }
        mBeautyDialog?.show()
    }

    /**
     * 二次确认弹窗
     * @param type 0:暂时离开 1：结束直播
     */
    private fun showConfirmDialog(type: Int) {
        // Type 1 switches all three texts to the end-live wording; any other value keeps the
        // leave-temporarily wording.
        var title = "是否退出直播？"
        var msg = "离开直播间如果超过3小时，直播将自动结束"
        var right = "暂时离开"
        if (type == 1) {
            title = "确定结束直播？"
            msg = "直播结束后，直播间的实时数据会被清零"
            right = "结束直播"
        }

        val rightLis: MessageDialogBuilder.OnClickListener = object :
            MessageDialogBuilder.OnClickListener{
            override fun onClick(dialog: PPDialog, text: String) {
                // Type 1 ends the live session; any other type sets status 0. In both cases finish
                // runs only in the presenter's callback, while the dialog is dismissed right away.
                if (type == 1) {
                    mPresenter.requestPushLiveEnd {
                        finish()
                    }
                } else {
                    mPresenter.requestModifyLiveStatus(0, null, callback = {
                        finish()
                    })
                }

                dismissDialogSafely(dialog);
            }
        }
        PPDialog.MessageBuilder(this).setTitle(title).setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK).setMessage(msg).setLeftBtn("取消").setRightBtn(right, rightLis).show()
    }

    private val mLivePusherObserver = object : V2TXLivePusherObserver() {
        override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
            super.onError(code, msg, extraInfo)
            PPLog.d(TAG, "onError== code: $code, msg: $msg")
        }

        override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
            super.onWarning(code, msg, extraInfo)
            PPLog.d(TAG, "onWarning== code: $code, msg: $msg")
            // Every warning is logged; code 1101 also shows a toast.
            if (code == 1101) {
                showToast("当前网络繁忙，用户观看可能会出现卡顿，请尝试检查网络环境");
            }

        }

        override fun onCaptureFirstVideoFrame() {
            super.onCaptureFirstVideoFrame()
            PPLog.d(TAG, "Capture first video frame")
        }

        // Only the texture id is written into dstFrame; returning 0 lets the pusher go on with
        // that frame.
        override fun onProcessVideoFrame(srcFrame: V2TXLiveDef.V2TXLiveVideoFrame, dstFrame: V2TXLiveDef.V2TXLiveVideoFrame): Int {
            // When no beauty engine exists, dstFrame receives the source texture unprocessed.
            // 将特效处理后的视频纹理放入 dstFrame
            dstFrame.texture.textureId = mXMagic?.process(srcFrame.texture.textureId, srcFrame.width, srcFrame.height) ?: srcFrame.texture.textureId;
            return 0;
        }

        override fun onSnapshotComplete(image: Bitmap?) {
            super.onSnapshotComplete(image)
            // The bitmap may be null and is handed to the base class unchecked.
            onScreenSnapshotComplete(image)
        }

        override fun onPushStatusUpdate(status: V2TXLiveDef.V2TXLivePushStatus?, msg: String?, extraInfo: Bundle?) {
            super.onPushStatusUpdate(status, msg, extraInfo)
            // Only the connect-success status reports the live status and sends the air ticket;
            // every other status change is passed to the superclass and otherwise ignored.
            if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess) {
                mPresenter.requestModifyLiveStatus(1, 1)
                onSendAirTicket()
            }
        }

        override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics) {
            super.onStatisticsUpdate(statistics)
            // Only the video bitrate is passed on from each statistics update.
            onUpdateVideoBitrate(statistics.videoBitrate)
        }
    }
}
