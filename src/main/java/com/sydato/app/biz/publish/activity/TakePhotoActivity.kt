/*
 * Runs the in-app camera screen where the user gathers photos by shooting with the back camera or
 * picking from the album, then passes the list of file paths on. onReady must fill the injected
 * extras first, because the picture limit depends on the "count" extra, and it then asks for
 * permissions. The camera is only started once permission is granted, and takePhoto does nothing
 * until that setup has produced an ImageCapture. The camera capture callback, the album result,
 * the row delete listener and the Next button all share mImages. After each change the adapter is
 * given that list again.
 */
package com.sydato.app.biz.publish.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.biz.publish.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.io.extension

class TakePhotoActivity : PPBaseActivity(), View.OnClickListener {

    companion object {
        const val REQUEST_IMAGE_CODE = 123
        /**
         * The limit covers the whole post, so pictures already chosen before this screen reduce
         * it; for example, a "count" extra of 5 leaves 25 for this screen.
         */
        const val MAX_IMAGE_SIZE = 30
    }

    /**
     * 是否需要通过activity结果返回
     * 默认是false   点击下一步启动 take_photo_publish
     * 如果是true   直接返回数据
     */
    @Autowired(name = "flag")
    @JvmField
    var isNeedActivityResult: Boolean = false

    /**
     * 相机
     */

    var camera: Camera? = null
    /**
     * Created only in startCamera, so it stays null if permission is never granted, and the safe
     * call in onDestroy then skips shutdown.
     */
    private var cameraExecutor: ExecutorService? = null
    var cameraProvider: ProcessCameraProvider? = null
    /**
     * Nothing in this class reassigns the selector or lensFacing, so the back camera is used and
     * the mirroring flag in takePhoto comes out false.
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var preview: Preview? = null
    private var imageCamera: ImageCapture? = null
    /**
     * Assigned in onReady, so takePhoto must not run before that or this lateinit read throws.
     */
    private lateinit var outputDirectory: File
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    /**
     * recyclerview
     */
    var mAdapter = TakePhotoImageListAdapter(0)

    /**
     * The single list of chosen image paths, shown by mAdapter and sent on by Next; new items are
     * appended to it and deletes remove from it.
     */
    var mImages = arrayListOf<String>()

    /**
     * 已选择的图片的数量
     */
    @JvmField
    @Autowired(name = "count")
    var mSelectedSize = 0

    /**
     * 可以选择的的图片的数量
     */
    var mCanSelectPhotoSize = MAX_IMAGE_SIZE

    /**
     * 直播间id
     */
    @Autowired(name = "roomId")
    @JvmField
    var mRoomID: String? = null

    override fun initView() {
        findViewById<Button>(R.id.btnClose).setOnClickListener(this)
        findViewById<Button>(R.id.btnAlbum).setOnClickListener(this)
        findViewById<Button>(R.id.btnCameraCapture).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.btnNext).setOnClickListener(this)
    }

    override fun onReady() {
        super.onReady()
        // Injection must come before the limit below is computed, because mSelectedSize is read
        // from the "count" extra.
        ARouter.getInstance().inject(this)
        // The request is asynchronous, so the camera starts later in the permission callback and
        // not during onReady.
        initPermission()
        // 可以选择的图片数量 等于最大-已选择数量
        mCanSelectPhotoSize = MAX_IMAGE_SIZE - mSelectedSize

        outputDirectory = getOutputDirectory(this)

        findViewById<RecyclerView>(R.id.rvImageList).layoutManager =
            LinearLayoutManager(this, HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvImageList).adapter = mAdapter
        mAdapter.setNewData(mImages)
        // remove takes out only the first matching path, so a duplicated path loses one copy per
        // delete tap.
        mAdapter.onDeleteImageListener(object : ITakePhotoDeleteImageListener {
            override fun onDeleteImage(item: String) {
                if (mImages.contains(item)) {
                    mImages.remove(item)
                }
                mAdapter.setNewData(mImages)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor?.shutdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for REQUEST_IMAGE_CODE is handled; a cancelled picker leaves
        // mImages unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CODE) {
                // 图片选择器选择的结果
                val images = PPMediaPicker.obtainPathResult(data)
                mImages.addAll(images)
                mAdapter.setNewData(mImages)
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_take_photo
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnClose -> {
                // 关闭取景页
                finish()
            }
            // Example: with a limit of 25 and 20 images in the list, canSelect is 5, so the picker
            // allows five more. At 25 or more the toast shows instead, and tracking is recorded
            // before the early return because that return skips the call at the end of onClick.
            R.id.btnAlbum -> {
                // 判断已经选择的图片的数量
                if (mImages.size >= mCanSelectPhotoSize) {
                    // 图片数量超过限制
                    PPToast.show("最多${mCanSelectPhotoSize}张相片")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return
                }

                // 如果可以继续添加，计算还可以添加的图片数量
                val canSelect = mCanSelectPhotoSize - mImages.size
                PPMediaPicker.from(this)
                    .choose(PPMediaPicker.PPImageSelectorType.NORMAL_IMAGE)
                    .countable(true)
                    .maxSelectable(canSelect)
                    .maxSize(10)
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .forResult(REQUEST_IMAGE_CODE)
                    .show()
            }
            R.id.btnCameraCapture -> {
                takePhoto()
            }
            // An empty list is passed on as well. With the flag set, the list goes back to the
            // caller as "object_array"; otherwise it goes to the publish route along with roomId.
            // The screen finishes in both cases.
            R.id.btnNext -> {
                if (isNeedActivityResult) {
                    // 需要返回route-publish
                    val intent = Intent()
                    intent.putExtra("object_array", mImages as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    // 正常跳转take-photo-publish
                    ARouter.getInstance().build("/publish/take_photo_publish")
                        .withString("roomId",mRoomID)
                        .withObject("object_array", mImages).navigation()
                }
                finish()
            }

        }
        // Records the click for every branch except the album-limit branch, which records it
        // itself before returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private fun initPermission() {
        PPPermission.with(this)
            .permission(Manifest.permission.CAMERA)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    startCamera()
                }

                // One toast is shown for each denied permission among the two requested.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    permissions.forEach {
                        if (it == Manifest.permission.CAMERA) {
                            PPToast.show("您没有授权相机权限")
                        }
                        if (it == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }
            })
    }

    /**
     * The provider future completes on the main executor, and the preview and capture use cases
     * are built there. unbindAll clears earlier bindings before both are bound to this activity's
     * lifecycle, so the camera opens and closes with the screen. If binding fails, the error is
     * only logged and camera stays null.
     */
    private fun startCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // 拿到cameraProvider 用于生命周期绑定
            cameraProvider = cameraProviderFuture.get()
            // 预览
            preview = Preview.Builder().build().also {
                it.setSurfaceProvider(findViewById<PreviewView>(R.id.viewFinder).surfaceProvider)
            }
            // 拍照
            imageCamera =
                ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .build();

            try {
                // 解绑其他摄像头
                cameraProvider?.unbindAll()
                // 绑定到生命周期
                camera = cameraProvider?.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCamera
                )
            } catch (exc: Exception) {
                PPLog.e(TAG, "Use case binding failed", exc)
            }

        }, ContextCompat.getMainExecutor(this))

    }

    private fun takePhoto() {
        // This uses the same limit as the album button, so shooting and picking together never go
        // past mCanSelectPhotoSize.
        if (mImages.size >= mCanSelectPhotoSize) {
            PPToast.show("最多${mCanSelectPhotoSize}张相片")
            return
        }
        // Returns silently while the camera is not yet set up, for example while the permission
        // dialog is still open.
        val imageCapture = imageCamera ?: return

        // The name has millisecond precision, for example "yyyy-MM-dd HH.mm.ss.SSS.jpg", and
        // Locale.US keeps the digits ASCII on any device locale.
        val photoFile = createFile(outputDirectory, "yyyy-MM-dd HH.mm.ss.SSS", ".jpg")

        // Setup image capture metadata
        val metadata = ImageCapture.Metadata().apply {

            // Mirror image when using the front camera
            isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
        }

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    PPLog.e(TAG, "Photo capture failed: ${exc.message}", exc)
                    PPToast.show(" 拍照失败 ${exc.message}")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // When the result gives no Uri, a file Uri for the target file is used, which
                    // is the form that toFile below expects.
                    val savedUri = output.savedUri ?: Uri.fromFile(photoFile) // 保存路径
                    PPToast.show(" 拍照成功 $savedUri") // 取景成功 uri路径保存成功
                    PPLog.d(TAG, savedUri.path.toString())
                    // Scan the saved image into the media store
                    val mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(savedUri.toFile().extension)
                    MediaScannerConnection.scanFile(
                        this@TakePhotoActivity,
                        arrayOf(savedUri.toFile().absolutePath),
                        arrayOf(mimeType)
                    ) { _, uri ->
                        PPLog.d(TAG, "Image capture scanned into media store: $uri")
                    }
                    // The raw file path is stored, not the Uri string, matching the path strings
                    // the picker returns.
                    mImages.add(savedUri.path.toString())
                    mAdapter.setNewData(mImages)
                }
            })
    }

    /**
     * The file name is the current time formatted with the given pattern, followed by the
     * extension.
     */
    private fun createFile(baseFolder: File, format: String, extension: String) =
        File(
            baseFolder, SimpleDateFormat(format, Locale.US)
                .format(System.currentTimeMillis()) + extension
        )

    /**
     * The directory from PPFileManager is used only if it already exists, because nothing here
     * creates it; otherwise photos go to the app's internal filesDir.
     */
    private fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val mediaDir = PPFileManager.getExternalFilesDir("/sydato/camera")
        return if (mediaDir != null && mediaDir.exists())
            mediaDir else appContext.filesDir
    }


    /**
     * Each row loads its path into the cover image and sends delete taps to the listener set
     * through onDeleteImageListener.
     */
    class TakePhotoImageListAdapter(var mLayoutType: Int) :
        PPBaseAdapter<String>(R.layout.item_publish_take_photo_image) {
        override fun convert(holder: PPBaseViewHolder, item: String) {
            // 初始化数据
            Mario.with(mContext)
                .url(item)
                .into(holder.getView<ImageView>(R.id.iv_goods_cover))
            // 处理点击事件
            holder.getView<Button>(R.id.btn_delete).setOnClickListener {
                mDeleteImageListener.onDeleteImage(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }

        /**
         * This is lateinit, so it must be set before any row's delete button is tapped; onReady
         * sets it right after attaching the adapter.
         */
        lateinit var mDeleteImageListener: ITakePhotoDeleteImageListener

        fun onDeleteImageListener(listener: ITakePhotoDeleteImageListener) {
            this.mDeleteImageListener = listener
        }
    }

    /**
     * Passes a row's path back to the activity, which owns the list and refreshes the adapter.
     */
    interface ITakePhotoDeleteImageListener {
        fun onDeleteImage(item: String)
    }


}
