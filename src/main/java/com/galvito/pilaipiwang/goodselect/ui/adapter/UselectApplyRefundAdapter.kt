/*
 * Binds each goods row of a refund or return request, and gives each row a nested
 * UselectAddImageAdapter that shows that goods' images. The host sets the flags type, addImgtype
 * and deteleImgtype before binding. They decide, for every row, whether the amount panel and the
 * delete button show and whether the goods' images are cleared. A tap on the plus button records
 * the goods in mImgGoods and asks the listener to add images. The host then passes the picked list
 * to addImageList, which hands it to that goods alone.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectGoodsBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil

/**
 * 功能描述:
 *   退款/退货申请
 *
 */
class UselectApplyRefundAdapter : BaseSingleAdapter<UselectGoodsBean>(R.layout.uselect_item_apply_refund) {
    /**
     * Stays null until OnGoodsItemClickLister is called, and both goods-delete and add-image taps
     * are ignored until then.
     */
    var mLister: OnGoodsItemClickLister? = null
    interface OnGoodsItemClickLister {
        fun deteleItem(goods: UselectGoodsBean?)
        fun addItemImg(position: Int, images: ArrayList<String>?)
    }

    fun OnGoodsItemClickLister(lister: OnGoodsItemClickLister) {
        this.mLister = lister
    }

    /**
     * When true, every bound row hides its amount panel and drops all of its goods' images.
     */
    var type = false
    fun LinearLayoutVisibility(visibilityType: Boolean) {
        this.type = visibilityType
    }

    /**
     * When true, every bound row hides its goods delete button.
     */
    var addImgtype = false
    fun addImgVisibility(addImgType: Boolean) {
        this.addImgtype = addImgType
    }

    var mImgageList =  ArrayList<String>()
    /**
     * Replaces mImgageList and hands the list to addImageAll of the goods whose plus button was
     * tapped last. If no plus tap has happened yet, only mImgageList changes.
     */
    fun addImageList(list: ArrayList<String>) {
        this.mImgageList = list
        mImgGoods?.addImageAll(list)
    }

    // The goods whose add button opened the picker: the list picked comes back for it alone.
    private var mImgGoods: UselectGoodsBean? = null

    /**
     * When true, every bound row clears its goods' images, and a plus tap clears them again before
     * calling the listener.
     */
    var deteleImgtype = false
    fun deteleImageList(imageType: Boolean) {
        this.deteleImgtype = imageType
    }



    override fun convert(helper: BaseViewHolder, goods: UselectGoodsBean?) {
        val rv_imglist: RecyclerView = helper.getView(R.id.my_rv_imglist) as RecyclerView// 上传图片的列表
        val ivDetele: ImageView = helper.getView(R.id.iv_apply_detele) as ImageView
        val ivAddImg: ImageView = helper.getView(R.id.iv_add_img) as ImageView
        val sdvImg: SimpleDraweeView = helper.getView(R.id.sdv_goods_conver) as SimpleDraweeView
        val tvGoodsName: TextView = helper.getView(R.id.tv_goods_name) as TextView // 标题
        val tvPrice: TextView = helper.getView(R.id.tv_goods_price) as TextView // 价格
        val Tv_goods_count: TextView = helper.getView(R.id.tv_goods_count) as TextView // 件
        val tv_goods_sku_detail: TextView = helper.getView(R.id.tv_goods_sku_detail) as TextView // 颜色，尺码
        val tvMaxImg: TextView = helper.getView(R.id.tv_apply_max_img) as TextView
        val tvRefundPiece:TextView = helper.getView(R.id.tv_goods_refundNum) as TextView // 退款件数
        val llAmount : LinearLayout = helper.getView(R.id.ll_apply_item_visibility) as LinearLayout //订单金额
        rv_imglist.tag = goods
        if (type){
            llAmount.visibility  = View.GONE
            goods!!.clearImageAll()
        }else{
            llAmount.visibility  = View.VISIBLE
        }
        if (addImgtype){
            ivDetele.visibility = View.GONE
        }else{
            ivDetele.visibility = View.VISIBLE
        }
        if (goods?.size == 0) {
            tvRefundPiece.visibility = View.GONE
        } else {
            tvRefundPiece.visibility = View.GONE
            // For a nonzero size, for example 3, the texts become 退款3件, an upload limit of 3 and
            // 3件.
            tvRefundPiece.text = String.format("退款%s件", goods?.size)
            tvMaxImg.text = String.format("（最多能上传%s张）", goods!!.size)
            Tv_goods_count.text = String.format("%s件", goods.size)
        }
        sdvImg.setImageURI(goods?.coverPic)// 商品的图标
        tvGoodsName.text = goods?.goodsName// 商品标题
        tv_goods_sku_detail.text = goods?.skuDetail// 颜色、大小
        // From here on goods is used as non-null, so a null item throws.
        tvPrice.text = goods!!.payPrice// 价格


        ivDetele.setOnClickListener { // 删除商品
            if (mLister != null) {
                goods.clearImageAll()
                mLister!!.deteleItem(goods)
            }
        }
        if (deteleImgtype){
            goods.clearImageAll()
        }
        ivAddImg.setOnClickListener { // 加号上传图片
            // The upload cap is goods.size. With a size of 2 and 2 images already attached, the
            // tap only shows a toast.
            if (goods.images!= null && goods.images.size >= goods.size){
                val maxImg = String.format("最多可以选择%s张图片",goods.size)
                PPToast.show(maxImg)
                return@setOnClickListener
            }
            if (mLister != null) {
                if (deteleImgtype){
                    goods.images.clear()
                }
                // Remembered so that addImageList attaches the picked images to this goods and not
                // to whichever row was bound last.
                mImgGoods = goods
                // Passes the cap goods.size and the goods' current image list.
                mLister!!.addItemImg(goods.size, goods.images)
            }
        }
        /**上传图片的列表**/
        rv_imglist.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        var mAdapter:UselectAddImageAdapter
        // Rows are recycled, so an existing nested adapter is reused instead of being created on
        // every bind.
        if (rv_imglist.adapter == null) {
            mAdapter = UselectAddImageAdapter()
            rv_imglist.adapter = mAdapter
        }else{
            mAdapter = rv_imglist.adapter as UselectAddImageAdapter
        }
        if (deteleImgtype && !ArrayUtil.isEmpty(mImgageList)){
            mImgageList.clear()
            mAdapter.data.clear()
        }
        // Each row shows its own item's images.
        if (goods.images.size > 0) {
            // A copy is passed, so the nested adapter's data and goods.images are separate lists.
            mAdapter.setNewData(ArrayList(goods.images))
        }else{
            mAdapter.setNewData(null)
        }

        // 删除图片
        mAdapter.onDeteleImgClickLister(object : UselectAddImageAdapter.onDeteleImgClickLister {
            override fun deteleImg(img: String) {
                // Removes the path from both lists so that the shown thumbnails and the goods'
                // stored images stay in step, then redraws the row.
                mAdapter.data.remove(img)
                goods.images.remove(img)
                mAdapter.notifyDataSetChanged()
            }
        })
    }
}
