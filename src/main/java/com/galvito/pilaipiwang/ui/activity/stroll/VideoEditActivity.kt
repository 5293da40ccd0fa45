/*
 * Previews a local video with a selectable colour filter, then renders a filtered copy and passes
 * it on to a publish screen. The source path and the entry type are read from the launching intent
 * before the views are built. initView wires a single TXVideoEditer to the preview container and
 * to the filter panel, and loops playback over the whole clip. The next button drives submit,
 * which renders to an output file. The completion listener then routes that file to one of three
 * screens by the entry type and closes this activity.
 */
package com.galvito.pilaipiwang.ui.activity.stroll

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.stroll.FilterModel
import com.galvito.pilaipiwang.ui.activity.release.BaseReleaseActivity
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity
import com.galvito.pilaipiwang.ui.dialog.video.VideoFilterLayout
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.log.PPLog
import com.sydato.module.goods.ui.PublishGoodsVideoActivity
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.FileUtil
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader

/**
 * content:视频编辑，特效处理
 */
class VideoEditActivity : PPBaseActivity() {

    private var mSrcPath: String? = null
    /**
     * Only forwarded to the goods publish screen, unchanged.
     */
    private var mActivitySensors: String? = null
    private var mActionFrom = 0 //1 从发布入口过来 2 从编辑入口过来 3 从带货发布过来
    private lateinit var mVideoViewContainer: FrameLayout
    private lateinit var mVideoFilterLayout: VideoFilterLayout
    private lateinit var mVideoEditer: TXVideoEditer
    /**
     * Full clip length from TXVideoInfoReader; used as the play and cut end, and divided by 1000
     * when a seconds count is passed on.
     */
    private var mVideoDuration = 0L
    private lateinit var mSubmitTv: TextView
    private var mGenerateListener: TXVideoEditer.TXVideoGenerateListener? = null
    private var mVideoOutputPath: String? = null

    override fun prepareData() {
        super.prepareData()
        if (intent.hasExtra("key_video_editer_path")) {
            //视频源地址
            mSrcPath = intent.getStringExtra("key_video_editer_path")
        }
        if (intent.hasExtra("ACTIVITY_Sensors")) {
            mActivitySensors = intent.getStringExtra("ACTIVITY_Sensors")
        }
        // getIntent in the companion sets no type, so this stays 0 unless the caller adds the
        // extra, and toPublishActivity then only finishes.
        mActionFrom = intent.getIntExtra("intent_activity_type", 0)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_video_edit_layout
    }

    override fun initView() {
        // Returning here leaves every lateinit field unset, so later use of them must be guarded.
        if (mSrcPath.isNullOrBlank()) {
            showToast("视频路径为空，请退出重试")
            return
        }
        mVideoViewContainer = findViewById(R.id.fl_preview_content)
        mVideoFilterLayout = findViewById(R.id.video_filter_layout)
        mVideoFilterLayout.setOnFilterListener(object :VideoFilterLayout.OnFilterListener{
            override fun onChange(item: FilterModel) {
                onChangeFilter(item)
            }
        })

        mVideoEditer = TXVideoEditer(this)
        mVideoEditer.setVideoPath(mSrcPath)
        val previewParam : TXVideoEditConstants.TXPreviewParam = TXVideoEditConstants.TXPreviewParam()
        previewParam.videoView = mVideoViewContainer
        previewParam.renderMode = 2
        mVideoEditer.initWithPreview(previewParam)
        val info = TXVideoInfoReader.getInstance(this).getVideoFileInfo(mSrcPath)
        mVideoDuration = info.duration
        mVideoEditer.setTXVideoPreviewListener(object : TXVideoEditer.TXVideoPreviewListener {
            override fun onPreviewProgress(timeMs: Int) {

            }

            // Restarting from 0 at the end keeps the preview looping over the whole clip.
            override fun onPreviewFinished() {
                mVideoEditer.startPlayFromTime(0, mVideoDuration)
            }
        })
        mSubmitTv = findViewById(R.id.tv_next)
        mSubmitTv.setOnClickListener {
            // submit runs only when this check returns true.
            if (ButtonClickUtils.isFastDoubleClick()){
                submit()
            }
        }
        // Starts the first playback and applies whatever filter the panel already has selected, so
        // the preview matches the panel from the start.
        runOnUiThread {
            mVideoEditer.startPlayFromTime(0, mVideoDuration)
            onChangeFilter(mVideoFilterLayout.getCurrentFilter())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // initView returns early without an editor when the source path is blank
        if (::mVideoEditer.isInitialized) {
            mVideoEditer.release()
        }
    }

    private fun onChangeFilter(item: FilterModel?) {
        // A null item clears the filter and returns before the bitmap and ratio are touched.
        item?:let {
            //取消滤镜
            mVideoEditer.setFilter(null)
            return
        }
        val filter = FilterModel.getFilterBitmapByIndex(this, item.position)
        val progress = item.level
        // The level is treated as a percentage, e.g. level 60 gives a ratio of 0.6.
        mVideoEditer.setSpecialRatio(progress / 100f)
        mVideoEditer.setFilter(filter)//添加新的滤镜
    }

    private fun submit() {
        showLoadingDialog("视频生成中，请稍后",false,true)
        mSubmitTv.isEnabled = false
        // The path is created once and reused, so a repeated submit writes to the same file.
        if (mVideoOutputPath == null){
            mVideoOutputPath = FileUtil.generateVideoPath()
        }
        mVideoEditer.setCutFromTime(0, mVideoDuration)//剪切区间
        mVideoEditer.generateVideo(2, mVideoOutputPath)//视频输出分辨率
        mVideoEditer.setVideoGenerateListener(makeSureVideoGenerateListener())
    }

    private fun makeSureVideoGenerateListener() : TXVideoEditer.TXVideoGenerateListener{
        // Built only on the first call and cached, so repeated submits share one listener.
        mGenerateListener = mGenerateListener?:object : TXVideoEditer.TXVideoGenerateListener {
            override fun onGenerateProgress(progress: Float) {       //视频生成的进度回调
                PPLog.i("video generate progress:$progress")
            }

            override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {   //视频生成结果回调
                dismissLoadingDialog()
                mSubmitTv.isEnabled = true
                // Only retCode 0 counts as success; a null result falls into the error branch and
                // shows code -1.
                if (result?.retCode == 0){
                    toPublishActivity()
                }else{
                    showToast("视频生成失败：code-${result?.retCode ?: -1}, msg-${result?.descMsg?:"未知错误"}")
                }
            }
        }
        return mGenerateListener!!
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, srcPath:String):Intent{
            val intent = Intent(context, VideoEditActivity::class.java)
            intent.putExtra("key_video_editer_path", srcPath)
            return intent
        }
    }

    private fun toPublishActivity() {
        if (mActionFrom == 1) {
            // Type 1 and type 2 differ only in the target class; both pass the duration in whole
            // seconds, e.g. 15500 becomes 15.
            startActivity(BaseReleaseActivity.getIntent(
                this, ReleaseActivity::class.java,
                mVideoOutputPath, (mVideoDuration / 1000).toInt()
            )!!.apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        } else if (mActionFrom == 2) {
            startActivity(BaseReleaseActivity.getIntent(
                this, EditReleaseActivity::class.java,
                mVideoOutputPath, (mVideoDuration / 1000).toInt()
            )!!.apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        } else if (mActionFrom == 3) {
            // Unlike the other two branches, this passes the duration without dividing by 1000.
            startActivity(PublishGoodsVideoActivity.getVideoPath(
                this,
                mVideoOutputPath!!,
                mVideoDuration.toInt(),
                mActivitySensors,
                "2"
            ))
        }
        // Runs for every type, including 0, so the editor always closes after a successful render.
        finish()
    }
}
