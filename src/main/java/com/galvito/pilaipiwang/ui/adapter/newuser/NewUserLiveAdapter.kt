/*
 * Binds each live-room row of a list: cover, store logo and name, room name, viewer count, a live
 * indicator animation, up to two thumbnails and a medal strip. The base adapter calls convert once
 * per row, and convert looks the views up from that row's holder. It stores them in the class
 * fields, so those fields hold the views of the row bound most recently and are overwritten on the
 * next call. A null holder or item throws at the first !! before anything is drawn.
 */
package com.galvito.pilaipiwang.ui.adapter.newuser

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.makeramen.roundedimageview.RoundedImageView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.ui.view.medal.PPMultiMedalView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.ppbase.utils.imageload.ImageUtils

class NewUserLiveAdapter : BaseSingleAdapter<Live>(R.layout.item_new_user_live_list) {
    var imageHeight: Int = 0

    lateinit var mPhoto: SimpleDraweeView//头像
    lateinit var mTvName: TextView//商家名称
    lateinit var mDesc: TextView//简介
    lateinit var mTvLiveDesc: TextView//直播间名称
    lateinit var mLiveNum: TextView//观看人数
    lateinit var mStoreLiveImage: RoundedImageView//直播间封面图
    lateinit var mMedalview: PPMultiMedalView//勋章
    lateinit var mIvLiveImage01: SimpleDraweeView//直播间封面缩略图
    lateinit var mIvLiveImage02: SimpleDraweeView//直播间封面缩略图
    lateinit var mLottieAnimation: LottieAnimationView//lottie动画

    /**
     * Every view is fetched again from the holder because the fields are shared by all rows;
     * without this lookup a field would still point at the row bound before.
     */
    override fun convert(helper: BaseViewHolder?, item: Live?) {
        mStoreLiveImage = helper!!.getView(R.id.store_live_image)//封面
        mDesc = helper.getView(R.id.tv_live_desc)//简介
        mLiveNum = helper.getView(R.id.live_viewer_num)//人数
        mIvLiveImage01 = helper.getView(R.id.sdv_live_image1)
        mIvLiveImage02 = helper.getView(R.id.sdv_live_image2)
        mTvName = helper.getView(R.id.tv_name)//昵称
        mTvLiveDesc = helper.getView(R.id.tv_live_desc)//直播间名称
        mPhoto = helper.getView(R.id.sdv_photo)//头像
        mMedalview = helper.getView<PPMultiMedalView>(R.id.medalview)//勋章
        mLottieAnimation = helper.getView(R.id.animation_view)


        // The cover goes through the Picasso helper, while the logo and thumbnails below are
        // loaded by the drawee views themselves from their URIs.
        ImageUtils.loadImageWithPicasso(mContext, mStoreLiveImage, item!!.roomCover)

        mLiveNum.text = item.viewer
        mPhoto.setImageURI(item.storeLogo)//头像
        mTvName.text = item.storeName
        mTvLiveDesc.text = item.roomName
        mLottieAnimation.playAnimation()
        // The animation is visible and running only when isOpen is true; otherwise it is removed
        // from layout with GONE and paused, so a recycled row does not keep animating.
        if (item.isOpen) {
            mLottieAnimation.visibility = View.VISIBLE
            mLottieAnimation.playAnimation()
        } else {
            mLottieAnimation.visibility = View.GONE
            mLottieAnimation.pauseAnimation()
        }
        // Rows are recycled, so both thumbnails are hidden first; a room with one image, or none,
        // must not keep a thumbnail from an earlier row. INVISIBLE keeps their space in the layout.
        mIvLiveImage01.visibility = View.INVISIBLE
        mIvLiveImage02.visibility = View.INVISIBLE
        if (!ArrayUtil.isEmpty(item.images)) {
            val images = item.images
            // 4 dp is converted to pixels for the current screen density, e.g. 8 px at density 2,
            // and that one radius rounds all four corners of both thumbnails.
            val radius = DeviceUtil.dipToPx(mContext, 4f)
            val hierachy = RoundingParams.fromCornersRadii(
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat()
            )
            val count = images.size
            when {
                count > 0 -> {
                    // The loop visits every image, but only indices 0 and 1 have a branch: with
                    // three images the third is skipped, and with one image the second thumbnail
                    // stays INVISIBLE from the reset above.
                    for (i in 0 until count) {
                        val image = images[i]
                        when (i) {
                            0 -> {
                                mIvLiveImage01.visibility = View.VISIBLE
                                mIvLiveImage01.hierarchy.roundingParams = hierachy
                                mIvLiveImage01.setImageURI(image.image)
                            }
                            1 -> {
                                mIvLiveImage02.visibility = View.VISIBLE
                                mIvLiveImage02.hierarchy.roundingParams = hierachy
                                mIvLiveImage02.setImageURI(image.image)
                            }
                        }
                    }
                }

            }
        }
        // A new adapter is set on every bind; it clears the bitmap before the Glide load, so a
        // recycled medal slot does not show the previous row's medal while the new one loads.
        mMedalview.setAdapter(object : PPMultiMedalView.Adapter {
            override fun bindItem(imageView: ImageView, url: String, position: Int) {
                if (mContext != null) {
                    imageView.setImageBitmap(null)
                    ImageUtils.loadImageWithGlide(
                            mContext,
                            imageView,
                            url
                            , false)
                }
            }
        })

        // A null list and an empty list both become setData(null), so the medal view gets a single
        // value meaning no medals.
        if (item.medalUrlMulti != null
                && item.medalUrlMulti.size > 0
        ) {
            mMedalview.setData(item.medalUrlMulti)
        } else {
            mMedalview.setData(null)
        }
    }
}
