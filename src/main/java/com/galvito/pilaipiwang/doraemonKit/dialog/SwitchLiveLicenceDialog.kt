/*
 * A dialog listing three fixed product labels. Tapping a row closes the list and opens an
 * AlertDialog with that product's license ID, key and URL, read from V2LiveLicenseManager's
 * product model. The RecyclerView is fed by NetAdapter with the label strings, and the tapped
 * position alone decides which product entry is read. The views are found in init, so the content
 * view must be set before then.
 */
package com.galvito.pilaipiwang.doraemonKit.dialog

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.manager.V2LiveLicenseManager

class SwitchLiveLicenceDialog(context: Context) : BaseDialog(context) {

    /**
     * Assigned in initView during construction; lateinit throws if it is read before that.
     */
    private lateinit var rvList: RecyclerView
    private lateinit var adapter: NetAdapter

    override fun getContentView(viewType: Int): Int = R.layout.dialog_switch_net

    init {
        initView()
    }

    private fun initView() {
        rvList = findViewById(R.id.rv_switch_net)
        rvList.layoutManager = LinearLayoutManager(context)
        // The label order must match the position branches below: 0 is live, 1 is special effects,
        // 2 is short video.
        val arr = arrayListOf<String>()
        arr.add("直播")
        arr.add("美颜")
        arr.add("短视频")

        adapter = NetAdapter(arr)
        rvList.adapter = adapter
        // The list dialog is dismissed first, then the detail dialog is built with this dialog's
        // context.
        adapter.setOnItemClickListener { adapter1, view, i ->
            dismiss()
            // Any position outside 0 to 2 has no branch, so the tap only closes the list.
            when (i) {
                0 -> {
                    // A null model or productMap makes live null, and each template field then
                    // prints as the text "null", for example "licenseId=null".
                    val live = V2LiveLicenseManager.get().mProductLicenseModel?.productMap?.live
                    val message =
                        "licenseId=${live?.id}\n\nlicenseKey=\n${live?.licenseKey}\n\nlicenseUrl=${live?.url}"
                    showCustomDialog(context, "直播", message)
                }
                1 -> {
                    val specialEffects =
                        V2LiveLicenseManager.get().mProductLicenseModel?.productMap?.specialEffects
                    val message =
                        "licenseId=${specialEffects?.id}\n\nlicenseKey=\n${specialEffects?.licenseKey}\n\nlicenseUrl=${specialEffects?.url}"
                    showCustomDialog(context, "美颜", message)
                }
                2 -> {
                    val model =
                        V2LiveLicenseManager.get().mProductLicenseModel?.productMap?.shortVideo
                    val message =
                        "licenseId=${model?.id}\n\nlicenseKey=\n${model?.licenseKey}\n\nlicenseUrl=${model?.url}"
                    showCustomDialog(context, "短视频", message)
                }
            }
        }
    }

    /**
     * Binds each label string to the single TextView in item_dialog_net.
     */
    private class NetAdapter(arr: ArrayList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_net, arr) {
        override fun convert(holder: BaseViewHolder?, item: String?) {
            // The !! throws if the adapter ever passes a null holder.
            holder!!.getView<TextView>(R.id.tv_net_name).text = item
        }
    }

    /**
     * The views are built in code rather than from a layout. One LayoutParams object is shared by
     * the container and both text views.
     */
    private fun showCustomDialog(context: Context, title: String, message: String) {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so these 20s are not scaled by screen density.
        layoutParams.setMargins(20, 20, 20, 20)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = layoutParams

        val titleTextView = TextView(context)
        titleTextView.text = title
        titleTextView.textSize = 18f
        titleTextView.setTextColor(Color.BLACK)
        titleTextView.layoutParams = layoutParams

        val messageTextView = TextView(context)
        messageTextView.text = message
        messageTextView.textSize = 16f
        messageTextView.setTextColor(Color.GRAY)
        messageTextView.layoutParams = layoutParams

        layout.addView(titleTextView)
        layout.addView(messageTextView)

        val builder = AlertDialog.Builder(context)
        builder.setView(layout)

        // The only button closes the dialog and has no other effect.
        builder.setPositiveButton("确认") { dialog, _ ->
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }
}
