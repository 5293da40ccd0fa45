/*
 * Shows a list of six backend environments and lets the user switch between them by restarting the
 * app. Tapping a row stores that environment's ordinal under two keys: one through
 * FlutterSharedPreferences and one through PPCache. It then shows a toast, dismisses the dialog
 * and ends the process 300 ms later, so the choice takes effect on the next launch. The header
 * shows the current PPBuildConfig.ENVIRONMENT and PPBuildConfig.FLUTTER_VERSION. initView runs
 * from init and looks views up by id, so it needs the layout from getContentView to be in place by
 * then.
 */
package com.galvito.pilaipiwang.ui.dialog

import android.content.Context
import android.os.Handler
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.flutter.FlutterSharedPreferences
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.toast.PPToast
import com.umeng.analytics.MobclickAgent

class SwitchNetDialog(context: Context) : BaseDialog(context) {
    private lateinit var contentTextView: TextView
    private lateinit var rvList: RecyclerView
    private lateinit var adapter: NetAdapter

    init {
        initView()
    }

    private fun initView() {
        contentTextView = findViewById(R.id.tv_env)
        rvList = findViewById(R.id.rv_switch_net)

        rvList.layoutManager = LinearLayoutManager(context)
        // This order sets the row positions only. The click handler reads the enum back from the
        // adapter data, so tapping the last row stores DEV.ordinal, not 5.
        val arr = ArrayList<PPBuildConfig.NETWORK>()
        arr.add(PPBuildConfig.NETWORK.TEST)
        arr.add(PPBuildConfig.NETWORK.RC)
        arr.add(PPBuildConfig.NETWORK.GRAY)
        arr.add(PPBuildConfig.NETWORK.HW_GRAY)
        arr.add(PPBuildConfig.NETWORK.PRODUCT)
        arr.add(PPBuildConfig.NETWORK.DEV)
        adapter = NetAdapter(arr)
        rvList.adapter = adapter
        adapter.setOnItemClickListener { a, _, position ->
            val network = a.data[position] as PPBuildConfig.NETWORK
            // The enum's ordinal is what gets stored, so reordering or inserting NETWORK constants
            // changes which environment an already stored number refers to, for both readers.
            FlutterSharedPreferences.setInt("networkType", network.ordinal)
            PPCache.set("PPBuildConfig.NETWORK",network.ordinal)
            PPToast.show(
                "地址成功切换$network，请重启app"
            )
            this@SwitchNetDialog.dismiss()

            // The delay lets the toast and dismiss go through before the process ends. The
            // analytics agent is told about the kill first, so it can save its data before
            // System.exit.
            Handler().postDelayed({
                MobclickAgent.onKillProcess(context)
                System.exit(0)
            }, 300L)

        }
        // This when has no else branch and covers every constant. Adding a NETWORK value breaks
        // compilation here and in NetAdapter.convert until a label is added to each.
        val env = when(PPBuildConfig.ENVIRONMENT){
            PPBuildConfig.NETWORK.TEST -> "测试"
            PPBuildConfig.NETWORK.RC -> "RC"
            PPBuildConfig.NETWORK.GRAY -> "灰度"
            PPBuildConfig.NETWORK.HW_GRAY -> "华为灰度"
            PPBuildConfig.NETWORK.PRODUCT -> "生产"
            PPBuildConfig.NETWORK.DEV -> "开发"
        }
        contentTextView.text = "当前环境: $env \n Flutter版本: ${PPBuildConfig.FLUTTER_VERSION}"
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_switch_net
    }

    /**
     * Binds each NETWORK into item_dialog_net and writes its label into tv_net_name, using the
     * same labels as the header.
     */
    private class NetAdapter(arr: ArrayList<PPBuildConfig.NETWORK>)
        : BaseQuickAdapter<PPBuildConfig.NETWORK, BaseViewHolder>(
        R.layout.item_dialog_net,arr
    ) {

        override fun convert(helper: BaseViewHolder, item: PPBuildConfig.NETWORK?) {
            val v = helper.getView<TextView>(R.id.tv_net_name)
            when(item){
                PPBuildConfig.NETWORK.TEST -> v.text = "测试"
                PPBuildConfig.NETWORK.RC -> v.text = "RC"
                PPBuildConfig.NETWORK.GRAY -> v.text = "灰度"
                PPBuildConfig.NETWORK.HW_GRAY -> v.text = "华为灰度"
                PPBuildConfig.NETWORK.PRODUCT -> v.text = "生产"
                PPBuildConfig.NETWORK.DEV -> v.text = "开发"
                // The branch is needed because item is nullable. For null, the row's text keeps
                // whatever it held before.
                null -> {}
            }
        }
    }
}
