/*
 * Binds each exchange-member entry into a card row. The row shows the store, its membership level,
 * the remaining barter quota and the coupon count, over a blurred copy of the store logo. The help
 * icon and the go-to-store text call the registered OnMemberShareLister directly, so
 * onMemberShareLister must be called before either can be tapped. The coupon and exchange buttons
 * instead start activities from the adapter's own context. Whether the exchange section and each
 * action button are shown is decided per row from the item's flag and amounts.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity
import com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.saas.cmr.model.ExchangeMembersBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class MembersShareAdapter : BaseSingleAdapter<ExchangeMembersBean>(R.layout.item_members_share_layout) {

    /**
     * Receives help and store clicks. Because it is lateinit, reading it before
     * onMemberShareLister has run throws UninitializedPropertyAccessException.
     */
    lateinit var memberShareLister: OnMemberShareLister

    fun onMemberShareLister(lister: OnMemberShareLister) {
        this.memberShareLister = lister
    }

    /**
     * The store name is written even when item is null, which leaves the text empty. Every other
     * view is updated only when both the holder and the item exist. The click listeners are
     * attached on every bind in either case.
     */
    override fun convert(helper: BaseViewHolder?, item: ExchangeMembersBean?) {
        helper?.getView<TextView>(R.id.tv_store_name)?.text = item?.storeName
        if (null != helper && null != item) {
            ImageUtils.loadGlideRound(
                mContext,
                item.storeLogo,
                helper?.getView<ImageView>(R.id.iv_store_avater),
                45
            )
            ImageUtils.loadImageWithGlide(
                mContext,
                helper?.getView<ImageView>(R.id.iv_membres_level),
                item.levelIcon
            )
            helper?.getView<PUIRoundTextView>(R.id.tv_membres_level)?.text = item.levelName
            helper?.getView<TextView>(R.id.tv_membres_interests)?.text = item.membersInterests
            helper?.getView<TextView>(R.id.tv_barter_amount)?.text =
                "剩余换货额度：¥${item.barterAmount}"
            helper?.getView<TextView>(R.id.tv_coupon_num)?.text =
                "可用换货券：${item.barterCouponNum}张"
            if (item.exchangeType)
                helper?.getView<LinearLayout>(R.id.ll_exchange_type)?.visibility = View.VISIBLE
            else
                helper?.getView<LinearLayout>(R.id.ll_exchange_type)?.visibility = View.GONE

            // The coupon button is hidden when the coupon count string is null, empty or exactly
            // "0", and shown otherwise.
            if (TextUtils.isEmpty(item.barterCouponNum) || "0" == item.barterCouponNum)
                helper?.getView<PUIRoundTextView>(R.id.pui_tv_go_coupon)?.visibility = View.GONE
            else
                helper?.getView<PUIRoundTextView>(R.id.pui_tv_go_coupon)?.visibility = View.VISIBLE
            // Amounts below one cent count as nothing: 0.005 hides the exchange button, while 0.01
            // shows it.
            if (item.barterAmount < 0.01) {
                helper?.getView<PUIRoundTextView>(R.id.pui_tv_go_exchange)?.visibility =
                    View.GONE
            } else {
                helper?.getView<PUIRoundTextView>(R.id.pui_tv_go_exchange)?.visibility =
                    View.VISIBLE
            }

            // The row background is the store logo again, blurred and covered with
            // half-transparent black.
            Mario.with(mContext).url(item.storeLogo)
                .blur(25, Color.argb(0x7F, 0, 0, 0))
                .into(helper.getView<ImageView>(R.id.iv_bg))
        }
        helper?.getView<ImageView>(R.id.iv_help)?.setOnClickListener {
            memberShareLister.helpDialog()
        }
        helper?.getView<TextView>(R.id.tv_go_store)?.setOnClickListener {
            // Tapping does nothing when the item or its storeId is null.
            if (null != item)
                item.storeId?.let { storeId ->
                    memberShareLister.goStore(storeId)
                }
        }

        helper?.getView<TextView>(R.id.pui_tv_go_coupon)?.setOnClickListener {
            with(mContext) {
                startActivity(Intent(this, MyDiscountListActivity::class.java))
            }
        }

        helper?.getView<TextView>(R.id.pui_tv_go_exchange)?.setOnClickListener {
            with(mContext) {
                var  intent = PurchasesOrderActivity.getIntent(this,41)
                // With SINGLE_TOP, an existing PurchasesOrderActivity already at the top of the
                // task is reused instead of a second one being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
    }

    /**
     * Implemented by the host screen to show the help dialog and to open a store by its id.
     */
    interface OnMemberShareLister {
        fun helpDialog()
        fun goStore(storeId: String)
    }
}
