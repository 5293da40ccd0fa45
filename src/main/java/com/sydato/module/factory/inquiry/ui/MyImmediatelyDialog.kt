/*
 * Shows the details of one offer in a dialog. The offer is fetched by offerId. Its views are bound
 * during construction. initView then wires the dismiss button and a three-column image grid, and
 * sends the request. The request callback fills in the price, template price, delivery cycle,
 * description and template images. Tapping an image opens PhotoPreviewActivity with every image
 * path and the tapped index.
 */
package com.sydato.module.factory.inquiry.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.module.factory.inquiry.model.UpImmediatelyBean
import com.sydato.net.StoreApi

/**
 * Property initializers and the init block run in declaration order, after BaseDialog's
 * constructor. So every findViewById below runs before initView, and the views must already exist
 * by then or the non-null fields fail.
 */
class MyImmediatelyDialog(context: Context, offerId: String) : BaseDialog(context, R.style.myDialogTheme2) {

    var mRequest = PPRequest()
    val mPrice: TextView = findViewById(com.sydato.app.biz.home.R.id.tv_price)
    var mTemplatePrice: TextView = findViewById(R.id.tv_templatePrice)
    var mDeliveryCycle: TextView = findViewById(R.id.tv_deliveryCycle)
    var mIntroduce: TextView = findViewById(R.id.tv_introduce)
    var mRecyclerView: RecyclerView = findViewById(R.id.recycler_view)
    var mTvDismiss: TextView = findViewById(R.id.tv_dismiss)
    var mLlOfferImg: PUILinearLayout = findViewById(R.id.ll_offer_img)
    private lateinit var mAdapter: ImageViewAdapter

    init {
        initView(offerId)
    }

    private fun initView(offerId: String) {

        mTvDismiss.setOnClickListener {
            dismiss()
        }
        //设置RecyclerView类型
        mRecyclerView.layoutManager = GridLayoutManager(context, 3)
        //实例化适配器
        mAdapter = ImageViewAdapter()
        //给RecyclerView对象设置适配器
        mRecyclerView.adapter = mAdapter
        // Each tap rebuilds a PhotoModel list from all current image paths, so the preview opens
        // at the tapped position with the whole set available.
        mAdapter.setOnItemClickListener { _, _, position ->
            val photos: ArrayList<PhotoModel> = arrayListOf()
            // With an empty adapter, no activity is started.
            if (mAdapter.data.size>0){
                val intent = Intent(context, PhotoPreviewActivity::class.java)
                val bundle = Bundle()
                for (i in 0 until mAdapter.data.size) {
                    val photoModel = PhotoModel()
                    photoModel.originalPath = mAdapter.data[i]
                    photos.add(photoModel)
                }
                bundle.putInt("position", position)
                bundle.putSerializable("photos", photos)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        }

        // The request is sent last, once mAdapter is assigned, because the callback calls
        // setNewData on it.
        loadData(offerId)
    }

    private fun loadData(offerId: String) {

        val requestParam = StoreApi.createInquiryMineOfferDetail(offerId)
        // On a failed request, the head error message is shown and the dialog closes. A null bean
        // leaves every view as the layout set it.
        mRequest.excute(PPParamSet(requestParam)) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                dismiss()
            } else {
                val data = response.getData(requestParam.tag) as UpImmediatelyBean?
                data?.let {
                    // The price is divided by 100 and shown to two decimals, so a price of "1250"
                    // shows as "12.50 元/件".
                    mPrice.text = String.format("%.2f 元/件", it.price.toDouble() / 100)
                    // Types "1" and "3" show fixed labels, and "2" shows templatePrice scaled the
                    // same way as the price. Any other value leaves the field untouched.
                    when (it.templateType) {
                        "1" -> {
                            mTemplatePrice.text = "免费"
                        }
                        "2" -> {
                            mTemplatePrice.text = String.format("%.2f 元", it.templatePrice.toDouble() / 100)
                        }
                        "3" -> {
                            mTemplatePrice.text = "商议"
                        }
                    }
                    mDeliveryCycle.text = String.format("%s 天", it.deliveryCycle)
                    mIntroduce.text = it.description
                    // The ll_offer_img section is hidden when the list is empty, so the grid only
                    // appears when there are images.
                    if (it.templateImageList.size > 0) {
                        mLlOfferImg.visibility = View.VISIBLE
                        mAdapter.setNewData(it.templateImageList)
                    } else {
                        mLlOfferImg.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Binds each image URL into an item's iv_image view with a placeholder. Disk caching is off,
     * so loaded images are not stored in Glide's disk cache.
     */
    private class ImageViewAdapter : BaseSingleAdapter<String>(R.layout.item_offer_image) {
        lateinit var mImageView: PUIRoundImageView
        override fun convert(helper: BaseViewHolder?, item: String?) {
            mImageView = helper!!.getView(R.id.iv_image)
            Glide.with(mContext)
                    .load(item)
                    .placeholder(R.drawable.media_ic_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView)
        }
    }

    /**
     * Layout resource used for the dialog's content.
     */
    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_my_immediately_layout
    }

}
