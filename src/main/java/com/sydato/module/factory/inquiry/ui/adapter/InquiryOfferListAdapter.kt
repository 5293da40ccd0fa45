/*
 * Binds each offer row in one of two ways, chosen by the entry type given to the constructor. Any
 * type other than the enquiry type shows only the factory name and price. The enquiry type fills a
 * detail layout with price, template price, delivery cycle, description, a horizontal strip of
 * template images and cooperation controls driven by status. Tapping an image starts the photo
 * preview screen at that image. Taps on contact, phone, confirm and factory name go through the
 * base adapter's child-click mechanism, so the hosting screen handles them.
 */
package com.sydato.module.factory.inquiry.ui.adapter

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.home.widget.InfoItemLayout
import com.sydato.module.factory.inquiry.model.FactoryInquiryManager
import com.sydato.module.factory.inquiry.model.FactoryOfferListModel
import com.sydato.ppbase.utils.divideritem.Dp2Px

class InquiryOfferListAdapter(layoutResId: Int, type: Int) : BaseQuickAdapter<FactoryOfferListModel, BaseViewHolder>(layoutResId) {

    private var enterType: Int? = type

    override fun convert(helper: BaseViewHolder, item: FactoryOfferListModel) {
        // A null type and every type except an exact match with ENTER_TYPE_ENQUIRY take this short
        // branch, which registers no child clicks.
        if (enterType == null || enterType != FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
            helper.setText(R.id.tv_factory_name, item.factoryName)
            // Price is divided by 100 and shown with two decimals, e.g. 12345 becomes "123.45元".
            val s = String.format("%.2f元", item.price?.toDouble()?.div(100))
            helper.setText(com.sydato.app.biz.home.R.id.tv_price, s)
        } else {
            val itemPrice = helper.getView<InfoItemLayout>(R.id.item_price)
            val itemTemplatePrice = helper.getView<InfoItemLayout>(R.id.item_template_price)
            val itemQuantity = helper.getView<InfoItemLayout>(R.id.item_quantity)
            val itemDesc = helper.getView<InfoItemLayout>(R.id.item_desc)
            val offerImgList = helper.getView<RecyclerView>(R.id.rv_offer_img)
            val llBtnView = helper.getView<LinearLayout>(R.id.ll_btn_view)
            val tvConfirmCooperation = helper.getView<PUIRoundTextView>(R.id.tv_confirm_cooperation)
            val tvCooperationSuccess = helper.getView<PUIRoundTextView>(R.id.tv_cooperation_success)
            val ivCooperationSuccess = helper.getView<ImageView>(R.id.iv_cooperation_success)
            val llOfferImg = helper.getView<LinearLayout>(R.id.ll_offer_img)

            helper.setText(R.id.tv_factory_name, item.factoryName)
            val s = String.format("%.2f元", item.price?.toDouble()?.div(100))
            itemPrice.setValue(s)
            // "1" means free, "2" shows the template price divided by 100, and "3" means
            // negotiable; any other value sets nothing, so the field keeps whatever the recycled
            // row showed last.
            when (item.templateType) {
                "1" -> {
                    itemTemplatePrice.setValue("免费")
                }
                "2" -> {
                    val s1 = String.format("%.2f元", item.templatePrice?.toDouble()?.div(100))
                    itemTemplatePrice.setValue(s1)
                }
                "3" -> {
                    itemTemplatePrice.setValue("商议")
                }
            }
            // The delivery cycle is shown as days, e.g. 7 becomes "7天".
            val s1 = String.format("%s天", item.deliveryCycle)
            itemQuantity.setValue(s1)
            itemDesc.setValue(item.description)

            offerImgList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

            // Row views are recycled, so the decoration is added only on the first bind; without
            // this check every rebind would stack another 10dp offset.
            if (offerImgList.itemDecorationCount == 0) {
                // Horizontal spacing before every image except the first
                offerImgList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val itemPosition = parent.getChildAdapterPosition(view)
                        // 10dp is converted to pixels for the current screen density each time
                        // offsets are computed.
                        val space = Dp2Px.convert(mContext, 10f)
                        if (itemPosition != 0) {
                            outRect.set(space, 0, 0, 0)
                        }
                    }
                })
            }

            // A new photo adapter is created on every bind, so the click listener below captures
            // the item of this bind rather than a stale one.
            val adapter = InquiryPhotoAdapter()
            offerImgList.adapter = adapter
            val templateImageList = item.templateImageList
            // A null or empty image list hides the whole image section and leaves the new adapter
            // without data.
            if (templateImageList != null) {
                if (templateImageList.size > 0) {
                    llOfferImg.visibility = View.VISIBLE
                    adapter.setNewData(templateImageList)
                } else {
                    llOfferImg.visibility = View.GONE
                }
            } else {
                llOfferImg.visibility = View.GONE
            }

            // Opens the full-screen preview of the template images
            adapter.setOnItemChildClickListener() { _, _, position ->
                val photos = ArrayList<PhotoModel>()
                val intent = Intent(mContext, PhotoPreviewActivity::class.java)
                val bundle = Bundle()
                val templateImages = item.templateImageList
                // The !! relies on taps only being possible when the adapter holds images, which
                // happens only when the list is non-null. The passed position lets the preview
                // open at the tapped image.
                for (i in 0 until templateImages!!.size) {
                    val photoModel = PhotoModel()
                    photoModel.originalPath = templateImages[i]
                    photos.add(photoModel)
                }
                bundle.putInt("position", position)
                bundle.putSerializable("photos", photos)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
            // Status 0 shows the confirm button, 10 shows the success label and icon, and 20 hides
            // the button bar; other values leave the visibilities as the recycled row had them.
            when (item.status) {
                0 -> {
                    llBtnView.visibility = View.VISIBLE
                    tvConfirmCooperation.visibility = View.VISIBLE
                    tvCooperationSuccess.visibility = View.GONE
                    ivCooperationSuccess.visibility = View.GONE
                }
                10 -> {
                    llBtnView.visibility = View.VISIBLE
                    tvConfirmCooperation.visibility = View.GONE
                    tvCooperationSuccess.visibility = View.VISIBLE
                    ivCooperationSuccess.visibility = View.VISIBLE
                }
                20 -> {
                    llBtnView.visibility = View.GONE
                    tvCooperationSuccess.visibility = View.GONE
                    ivCooperationSuccess.visibility = View.GONE
                }
            }

            // These ids reach the host's item-child-click listener with this row's position.
            helper.addOnClickListener(R.id.tv_contact)
                    .addOnClickListener(R.id.tv_phone_call)
                    .addOnClickListener(R.id.tv_confirm_cooperation)
                    .addOnClickListener(R.id.tv_factory_name)
        }
    }
}
