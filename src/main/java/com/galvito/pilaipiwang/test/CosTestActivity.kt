/*
 * Runs an upload test screen: three buttons each open the multi-image picker (camera on, up to 20
 * images, count mode 1) under request code 3 and report a source event to PPSensorSource. The
 * pressed button stores a mode in `type` before the picker starts, and onActivityResult reads it
 * after the picker returns. Mode 0 uploads the picked paths through PPObs.excute, mode 1 uploads
 * them through excuteByTempSecret, and mode 2 uploads nothing. In both upload paths the callbacks
 * only log, and the loading dialog shown at the start is dismissed in onUploadComplete.
 */
package com.galvito.pilaipiwang.test

import android.content.Intent
import android.util.Log
import android.view.View
import butterknife.OnClick
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import me.nereo.multi_image_selector.MultiImageSelectorActivity

@BindSource(type = SourceType.EXTERNAL,value = "Test页面")
class CosTestActivity : PPBaseActivity() {
  // 0：按临时URL上传，1：按临时密钥上传，2：只选择图片
  private var type = 0

  /**
   * All three buttons launch an identical picker; the only differences are the stored `type` and
   * the label passed to PPSensorSource, so `type` is what tells onActivityResult which upload to
   * run.
   */
  @OnClick(R.id.btn_test, R.id.btn_test2, R.id.btn_test3)
  fun onViewClick(view: View?) {
    when (view?.id) {
      R.id.btn_test -> {
        type = 0
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera", true)
        intent.putExtra(
          "max_select_count",
          20
        )
        intent.putExtra(
          "select_count_mode",
          1
        )
        // Request code 3 must match the check in onActivityResult, or the picked images are
        // ignored.
        startActivityForResult(intent, 3)
        // The first button reports its label as INTERNAL, while the other two report EXTERNAL like
        // the class-level @BindSource.
        PPSensorSource.getInstance().update(this, "Test页面01", SourceType.INTERNAL)
      }
      R.id.btn_test2 -> {
        type = 1
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera", true)
        intent.putExtra(
          "max_select_count",
          20
        )
        intent.putExtra(
          "select_count_mode",
          1
        )
        startActivityForResult(intent, 3)
        PPSensorSource.getInstance().update(this, "Test页面02", SourceType.EXTERNAL)
      }
      R.id.btn_test3 -> {
        type = 2
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera", true)
        intent.putExtra(
          "max_select_count",
          20
        )
        intent.putExtra(
          "select_count_mode",
          1
        )
        startActivityForResult(intent, 3)
        PPSensorSource.getInstance().update(this, "Test页面03", SourceType.EXTERNAL)
      }
    }
  }

  override fun attachLayoutRes(): Int {
    return R.layout.activity_cos_test
  }

  override fun initView() {

  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled picker or a result for any other request code falls through with no upload and
    // no dialog.
    if (resultCode == RESULT_OK && requestCode == 3) {
      // 获取选择的照片
      val resultImagePathList = data?.getStringArrayListExtra("select_result")
      // Mode 2 has no branch, so picking images ends the flow here.
      when (type) {
        0 -> {
          testByTempUrl(resultImagePathList!!)
        }
        1 -> {
          testByTempSecret(resultImagePathList!!)
        }
      }
    }
  }

  private fun testByTempUrl(url: List<String>) {
    showLoadingDialog("文件上传中，请稍后...")
    // The paths are copied into a new list, which is then wrapped in an ArrayList for the
    // filePaths parameter.
    val urls = mutableListOf<String>()
    urls.addAll(url)

    PPObs.getInstance().excute(
      filePaths = ArrayList(urls),
      scenario = PPObsEnum.ObsScenario.AFTERSALE_PRIVATE,
      pathPrefix = PPObsEnum.PathPrefix.AFTERSALE_ARBITRATION,
      listener = object : IPPObsListener {
        override fun onUploadProgress(progress: Int) {
          Log.d("CosTest", "progress: $progress%")
        }

        override fun onUploadSuccess(result: PPObsResult) {
          // The exception message wins over the access URL, and the fixed text is used only when
          // both are null.
          val des = result.exception?.message ?: (result.accessUrl ?: "上传成功，结果为空")
          Log.d(
            "CosTest", "result: $des"
          )
        }

        override fun onUploadFail(result: PPObsResult) {
          Log.d(
            "CosTest",
            "result : " + (result.exception?.message ?: "未知错误"),
          )
        }

        // Logs each result's index, source path and access URL, then dismisses the dialog opened
        // in testByTempUrl. onUploadFail leaves the dialog open.
        override fun onUploadComplete(
          isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>
        ) {
          Log.d(
            "CosTest", "result 批量上传结束 isAllSuccess: $isAllSuccess"
          )

          for (i in 0 until urlList.size) {
            val result = urlList[i]
            Log.d(
              "CosTest",
              "第$i" + "张: " + result.srcPath + ", accessUrl: " + result.accessUrl
            )
          }
          dismissLoadingDialog()
        }
      }
    )
  }

  private fun testByTempSecret(url: List<String>) {
    showLoadingDialog("文件上传中，请稍后...")
    // The picked paths are passed as given, with 1024 as the second argument, and the dialog is
    // again closed only in onUploadComplete.
    PPObs.getInstance().excuteByTempSecret(url, 1024, object : IPPObsListener {
      override fun onUploadSuccess(result: PPObsResult) {
        val des = result.exception?.message ?: (result.accessUrl ?: "上传成功，结果为空")
        Log.d(
          "CosTest", "result: $des"
        )
      }

      override fun onUploadFail(result: PPObsResult) {
        Log.d(
          "CosTest",
          "result : " + (result.exception?.message ?: "未知错误"),
        )
      }

      override fun onUploadComplete(
        isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>
      ) {
        Log.d(
          "CosTest", "result 批量上传结束 isAllSuccess: $isAllSuccess"
        )
        dismissLoadingDialog()
      }

      // Unlike the URL path, progress is not logged here and only the interface's default handler
      // runs.
      override fun onUploadProgress(progress: Int) {
        super.onUploadProgress(progress)

      }
    })
  }
}
