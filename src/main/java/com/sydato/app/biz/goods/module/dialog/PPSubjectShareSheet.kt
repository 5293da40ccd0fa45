/*
 * Share sheet for a subject page. The caller stores the subject id, title, text and image url with
 * setShareData. The chosen channel then either loads the image as a bitmap and shares a WeChat
 * mini program card, or opens a preview activity for moments. Without a subject id neither channel
 * does anything.
 */
package com.sydato.app.biz.goods.module.dialog

import android.content.Context
import android.graphics.Bitmap

import com.sydato.app.biz.base.share.PPBaseShareDialog
import com.sydato.app.biz.goods.module.share.SubjectSharePreviewActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast

class PPSubjectShareSheet : PPBaseShareDialog {

    private var subjectId: String? = null
    private var title: String? = null
    private var content: String? = null
    private var shareImgUrl: String? = null

    constructor(context: Context) : super(context)

    override fun initShareChannelType(): MutableList<Int> {
        // The base dialog interprets these two channel codes.
        return mutableListOf(0, 1)
    }

    fun setShareData(subjectId: String?, title: String?, content: String?, shareImgUrl: String?) {
        this.subjectId = subjectId
        this.title = title
        this.content = content
        this.shareImgUrl = shareImgUrl
    }

    override fun onShareWxMiniApp2Friend() {
        val subjectId = this.subjectId ?: return
        val title = this.title ?: ""
        val content = this.content ?: ""
        // For example, subjectId 42 gives a path ending ?subjectId=42&shareBy=1. With logged-in
        // user 7, &shareUserId=7 is appended.
        var path = String.format(SHARE_MINI_APP_PATH, subjectId)
        val user = AccountManager.getInstance().user
        if (user != null) {
            path = String.format("${SHARE_MINI_APP_PATH}&shareUserId=%s", subjectId, user.userId)
        }

        // Nothing is shared without an image url, because the card needs a thumbnail. A null
        // bitmap on success is also dropped without notice.
        if (shareImgUrl.isNullOrEmpty()) return

        Mario.with(context).url(shareImgUrl).asBitmap(object : SingleConfig.BitmapListener {
            override fun onSuccess(thumb: Bitmap?) {
                if (thumb != null) {
                    PPWxShareUtils.shareWXMiniApp(
                        context,
                        path,
                        title,
                        content,
                        thumb,
                        PPBuildConfig.isRelease()
                    )
                }
            }

            // If the image fails to load, a toast is shown instead of sharing.
            override fun onFail() {
                PPToast.show("分享失败")
            }
        })
    }

    override fun onShareWxMiniApp2Moments() {
        if (subjectId.isNullOrBlank()) {
            return
        }
        // Moments sharing goes through a preview screen. A missing title or image url is passed as
        // an empty string.
        SubjectSharePreviewActivity.getIntent(
            context, subjectId!!, title ?: "", shareImgUrl
            ?: ""
        ).also {
            context.startActivity(it)
        }
    }


    companion object {
        private const val SHARE_MINI_APP_PATH =
            "/home/pages/subject-detail/subject-detail?subjectId=%s&shareBy=1"
    }
}
