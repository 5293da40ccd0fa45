/*
 * Binds the goods rows of an outbound order, each with image, name, item number and a nested spec
 * list built by PackGoodsSpecAdapter. Deleting a spec is routed from the nested list's child click
 * to UnpackOrderDetailActivity.deletePackSpec, so the activity owns the data change.
 */
package com.sydato.app.biz.order.unpack.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.GoodsSpecModel
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.biz.order.unpack.ui.UnpackOrderDetailActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

/**
 * 出库单商品列表
 */
class PackGoodsAdapter constructor(goodsList: MutableList<PackGoodsModel>?) : PPBaseAdapter<PackGoodsModel>(R.layout.item_pack_goods, goodsList) {

    override fun convert(holder: PPBaseViewHolder, item: PackGoodsModel) {

        holder.setText(R.id.tvGoodsTitle, item.goodsName)

        if (item.goodsSn.isNullOrEmpty()) {
            // An empty or null item number clears the text so recycled rows show nothing.
            holder.setText(R.id.tvGoodsCode, "")
        } else {
            holder.setText(R.id.tvGoodsCode, "货号：${item.goodsSn}")
        }

        //商品主图
        Mario.with(mContext).url(item.goodsImage).into(holder.getView(R.id.ivGoodsImg))

        val rvGoodsSku = holder.getView<RecyclerView>(R.id.rvGoodsSku)

        val specInfoList = item.specInfoList
        if (!specInfoList.isNullOrEmpty()) {
            // A new spec adapter is made per bind, sharing the item's own spec list rather than a
            // copy.
            val specAdapter = PackGoodsSpecAdapter(item.specInfoList)
            specAdapter.run {
                // Position indexes that adapter's data, so the spec passed on is the one whose
                // delete icon was tapped. Outside that activity nothing happens.
                setOnItemChildClickListener { baseAdapter, view, position ->
                    val dataList = baseAdapter?.data as List<GoodsSpecModel>

                    //删除对应的规格
                    if (mContext is UnpackOrderDetailActivity) {
                        (mContext as UnpackOrderDetailActivity).deletePackSpec(dataList[position])
                    }
                }
            }

            rvGoodsSku.layoutManager = LinearLayoutManager(mContext)
            rvGoodsSku.adapter = specAdapter

            rvGoodsSku.isFocusableInTouchMode = false
            rvGoodsSku.requestFocus()

        } else {
            // Cleared so a recycled row does not show another item's specs.
            rvGoodsSku.adapter = null
        }
    }
}
