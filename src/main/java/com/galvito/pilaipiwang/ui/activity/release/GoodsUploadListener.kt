/*
 * Handles upload callbacks for goods media and turns the results into the final URLs the activity
 * needs to post the goods. onUploadSuccess stores each returned URL on its GoodsMedia entry.
 * onUploadComplete later reads those URLs back, groups them by type, puts the cover first and
 * calls postGoodsDetail. A failed batch only dismisses the dialog and shows a toast.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.galvito.pilaipiwang.model.upload.GoodsMedia
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.addphoto.AddAssetModel
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult

class GoodsUploadListener(private val mediaFileList: ArrayList<GoodsMedia>, private val activity: EditReleaseActivity) : IPPObsListener {
    override fun onUploadFail(result: PPObsResult) {
    }

    override fun onUploadProgress(progress: Int) {
        super.onUploadProgress(progress)
    }

    override fun onUploadSuccess(result: PPObsResult) {
        for (i in 0 until mediaFileList.size) {
            // Entries are matched by source path, and only the first entry with that path receives
            // the URL; a null access URL is stored as an empty string.
            if (mediaFileList[i].src == result.srcPath) {
                mediaFileList[i].url = result.accessUrl ?: ""
                break
            }
        }
    }

    override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
        if (isAllSuccess) {
            val mGoodsImgList = ArrayList<GoodsMedia>()
            val mSizeChartList = ArrayList<GoodsMedia>()
            val mGoodsVideoList = ArrayList<GoodsMedia>()
            val mGoodsLiveVedioList = ArrayList<GoodsMedia>()
            for (model in mediaFileList) {
                when (model.type) {
                    "image" -> mGoodsImgList.add(model)
                    "video" -> mGoodsVideoList.add(model)
                    "sizeChart" -> mSizeChartList.add(model)
                    "liveVideo" -> mGoodsLiveVedioList.add(model)
                }
            }
            //图片排除掉封面
            val mPhotos: List<AddAssetModel> = activity.mAddPictureView.photos

            // If no photo is flagged as the cover, this stays 0 and the first picked photo is
            // used.
            var coverPosition = 0
            for (i in 0 until mPhotos.size) {
                if (mPhotos[i].isCover) {
                    coverPosition = i
                    break
                }
            }
            //设置封面URL
            var coverUrl = mPhotos[coverPosition].imageUrl
            // When the cover's imageUrl does not start with http, the uploaded URL at the same
            // index in mediaFileList is used, which assumes both lists share one order.
            if (coverUrl != null && !coverUrl.startsWith("http")) {
                coverUrl = mediaFileList[coverPosition].url
            }
            val mUrlList = ArrayList<String>(mGoodsImgList.map { it.url })
            // remove drops only the first equal URL before the cover is put at index 0, so with
            // [a, b, c] and cover b the list becomes [b, a, c].
            mUrlList.remove(coverUrl)
            mUrlList.add(0, coverUrl ?: "")

            //图片url
            val mSizeChartUrlList = ArrayList<String>(mSizeChartList.map { it.url })

            //视频url
            var goodsVideoUrl = activity.mReleasePresenter.videoPath ?: ""
            // Only a value starting with "/" is replaced by the first uploaded video URL; any
            // other value is posted unchanged.
            if (goodsVideoUrl.startsWith("/")) {
                goodsVideoUrl = mGoodsVideoList.firstOrNull()?.url ?: ""
            }
            //直播视频url
            var goodsLiveVideoUrl = activity.mReleasePresenter.explainVideoPath ?: ""

            if (goodsLiveVideoUrl.startsWith("/")) {
                goodsLiveVideoUrl = mGoodsLiveVedioList.firstOrNull()?.url ?: ""
            }
            activity.postGoodsDetail(coverUrl.toString(), goodsVideoUrl, goodsLiveVideoUrl, mUrlList, mSizeChartUrlList)
        } else {
            activity.mDialog.dismiss()
            toast("图片上传失败")
        }
    }
}
