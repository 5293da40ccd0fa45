/*
 * Lets the user pick one image, crop it to a square, upload it and register it as the live cover.
 * onCreate asks for camera permission, and the callback of that request opens a single-image
 * picker. onActivityResult takes the picked path to UCrop, writing the crop into cacheDir, then
 * stores the cropped file's path in imgUrl and shows a preview. Tapping the upload button sends
 * that file through PPObs, then posts the returned access URL to the cover endpoint and closes the
 * screen on success. imgUrl is the only state shared between the crop result and the click
 * handler, and a cancelled step closes the activity.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.ImageView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.util.image.ImageUriUtil
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.ppbase.utils.PermissionsUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import me.nereo.multi_image_selector.MultiImageSelectorActivity

class LiveUpCoverActivity : BaseActivity() {
    /**
     * Tells the picker result apart from UCrop.REQUEST_CROP in onActivityResult, so it must not
     * equal that constant, or crop results would enter the picker branch, which is checked first.
     */
    var REQUEST_CODE = 1
    lateinit var mIvPhoto: ImageView
    lateinit var mUpImage: PUIRoundTextView
    /**
     * Holds a local file path of the cropped image, not a remote URL; it stays empty until a crop
     * succeeds, so the button does nothing before that.
     */
    var imgUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_up_cover)
        initView()
        // The picker is started from the permission callback, not directly, so it opens only
        // through that request.
        checkPermissions()
    }

    fun initView() {
        mIvPhoto = findViewById(R.id.iv_photo)
        mUpImage = findViewById(R.id.pui_up_cover)
        mUpImage.setOnClickListener { //上传封面
            // Guards against a tap before any crop has finished.
            if (!TextUtils.isEmpty(imgUrl)){
                upFildImg(imgUrl!!)
            }
        }
    }

    /**
     * 检查权限
     */
    fun checkPermissions() {
        PermissionsUtils.requestCameraPermissions(this) { addPictrue() }
    }

    /**
     * 添加图片
     */
    private fun addPictrue() {
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true)
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1)
        // 选择模式
        intent.putExtra("select_count_mode", 1)
        startActivityForResult(intent, REQUEST_CODE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Two steps share this method: the picker result starts the crop, and the crop result sets
        // the preview.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // 多图选择
            val paths = data!!.getStringArrayListExtra("select_result")
            // An empty selection closes the screen instead of cropping.
            if (paths != null && paths.size > 0) {
                val imgUri: Uri? =
                    ImageUriUtil.getMediaUriFromPath(this@LiveUpCoverActivity, paths[0])
                var selectUri: Uri? = null
                if (imgUri != null) {
                    selectUri = imgUri
                } else { // 无媒体库Uri时，按EXIF方向旋转后写入媒体库
                    // BitmapFactory does not apply EXIF orientation, so the pixels are turned
                    // upright before a MediaStore copy is made.
                    val degree = readPictureDegree(paths[0])
                    var resBitmap = BitmapFactory.decodeFile(paths[0])
                    if (degree != 0) {
                        resBitmap = adjustPhotoRotation(resBitmap, degree)
                    }
                    val uriString =
                        MediaStore.Images.Media.insertImage(this.contentResolver, resBitmap, null, null)
                    selectUri = Uri.parse(uriString)
                }
                // A millisecond timestamp gives each crop its own cache file, such as
                // pplivecover_<millis>.png.
                val imageName = "pplivecover_${System.currentTimeMillis()}.png"
                val uri: Uri = Uri.fromFile(File(cacheDir, imageName.toString()))
                //图片裁剪
                val options = UCrop.Options()
                options.setHideBottomControls(true)
                // Forces a square crop scaled down to at most 800x800.
                UCrop.of(selectUri!!, uri)
                    .withAspectRatio(1F, 1F) // 预览比例
                    .withMaxResultSize(800, 800)
                    .withOptions(options)
                    .start(this)
            } else {
                finish()
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The output Uri points at the cacheDir file chosen before the crop.
            val imgUri = UCrop.getOutput(data!!)!!
            //图片裁剪成功
            val path = ImageUriUtil.getRealPathFromUri(this, imgUri)
            // If the Uri cannot be turned into a path, the preview and imgUrl keep their earlier
            // state.
            if (!path.isNullOrEmpty()) {
                ImageUtils.loadGlideRound(this, imgUri, mIvPhoto, 12)
                imgUrl = path
            }
        } else {
            // Every other case, including a cancelled picker or a cancelled crop, closes the
            // screen.
            finish()
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; normal, mirrored and missing tags all give
     * 0.
     */
    fun readPictureDegree(path: String): Int {
        var degree = 0
        val exifInterface = ExifInterface(path)
        val orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
        }
        return degree
    }


    /**
     * At 90° and 270° the output swaps width and height; at 180° it keeps them. After rotating
     * about the centre, the translation moves
     * the original top-left corner to (targetX, targetY). For a 400x300 bitmap at 90°, that corner
     * lands at (350,-50), so it shifts by (-50,50) to (300,0) on a 300x400 canvas.
     */
    fun adjustPhotoRotation(bitmap: Bitmap, orientationDegree: Int): Bitmap {
        val m = Matrix()
        m.setRotate(orientationDegree.toFloat(), bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2)
        val targetX: Int
        val targetY: Int
        if (orientationDegree == 90) {
            targetX = bitmap.height
            targetY = 0
        } else if (orientationDegree == 180) {
            targetX = bitmap.width
            targetY = bitmap.height
        } else {
            targetX = 0
            targetY = bitmap.width
        }
        val values = FloatArray(9)
        m.getValues(values)
        // Right after setRotate, the translation parts hold the point where the top-left corner
        // (0,0) lands.
        val x1 = values[Matrix.MTRANS_X]
        val y1 = values[Matrix.MTRANS_Y]
        m.postTranslate(targetX - x1, targetY - y1)
        // Only 180 keeps the size; every other degree swaps it. At 270 a 400x300 bitmap's corner
        // lands at (50,350) and is moved to (0,400) on a 300x400 canvas.
        val canvasBitmap = if (orientationDegree == 180)
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        else
            Bitmap.createBitmap(bitmap.height, bitmap.width, Bitmap.Config.ARGB_8888)

        val paint = Paint()
        val canvas = Canvas(canvasBitmap)
        canvas.drawBitmap(bitmap, m, paint)
        return canvasBitmap
    }

    /**
     * 上传圖片
     */
    private fun upFildImg(srcPath: String) {
        // The dialog cannot be dismissed by the user; the upload callback closes it on both
        // outcomes.
        showLoadingDialog("正在上传，请稍候...", false, false)
        PPObs.getInstance()
            .excute(listOf(srcPath), PPObsEnum.ObsScenario.LIVE, PPObsEnum.PathPrefix.LIVE_COVER, object : IPPObsListener {
                override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                    // A failed upload or an empty result list skips the cover request and shows a
                    // message.
                    dismissLoadingDialog()
                    // Only the first result is used, since one file was sent; a null accessUrl is
                    // sent on as an empty string.
                    if (isAllSuccess && urlList.size > 0) {
                        //上传后返回可访问的url
                        upCoveImage(urlList[0].accessUrl ?: "")
                    } else {
                        showToast("上传失败，请重试")
                    }
                }
            })
    }

    /**
     * 修改封面
     */
    fun upCoveImage(imgUrl: String) {
        // The same path is the endpoint and the key used to read the Boolean result below.
        val param = PPParamSet.JavaParam("/live/cover/uploadCover", Boolean::class.java)
        param.put("url", imgUrl)
        val request = PPRequest()
        request.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            // On an error, the message is shown and the screen stays open so the user can tap
            // upload again.
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
                return@excute
            }
            // A null result and false both lead to the retry message; only true closes the screen.
            val isSucess = response.getData("/live/cover/uploadCover") as Boolean?
            if (isSucess == true) {
                finish()
            } else {
                showToast("数据异常，请重试")
            }
        }
    }
}
