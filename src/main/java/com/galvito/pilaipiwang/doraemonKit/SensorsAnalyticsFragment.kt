/*
 * Shows the stored Sensors analytics records as a list of title and timestamp rows, and opens a
 * dialog with a record's JSON fields when a row is tapped. onViewCreated runs initView before
 * initData, since initData writes into the adapter that initView creates. Each row's item carries
 * its SensorsInfoModel in obj, and the click listener reads it back from there. The clean button
 * empties the record store and closes the activity.
 */
package com.galvito.pilaipiwang.doraemonKit

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.doraemonKit.ui.DokitBaseFragment
import com.galvito.pilaipiwang.doraemonKit.ui.HomeTitleBar
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.ppbase.utils.DateUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.json.JSONObject

class SensorsAnalyticsFragment: DokitBaseFragment() {

    private lateinit var mInfoList: RecyclerView

    private lateinit var mInfoItemAdapter: DokitListItemAdapter


    override fun onRequestLayout(): Int {
        return R.layout.fragment_dokit_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun initView() {
        mInfoList = findViewById(R.id.info_list)
        val titleBar = findViewById<HomeTitleBar>(R.id.title_bar)
        titleBar.setTitle("神策数据信息(点击查看)")
        titleBar.setListener {
            activity!!.finish()
        }
        // Reversed layout so the newest records appear first
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        mInfoList.layoutManager = layoutManager
        mInfoItemAdapter = DokitListItemAdapter(activity!!)
        mInfoList.adapter = mInfoItemAdapter
        mInfoItemAdapter.setOnItemClickListener(mListener)

        // Clearing and then finishing means the list is never redrawn empty; the screen simply
        // closes.
        findViewById<View>(R.id.btn_clean).setOnClickListener {v ->
            val db = SensorsInfoDB()
            db.clear()
            activity?.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    fun initData() {
        val infoList = mutableListOf<DokitInfoItem>()
        val db = SensorsInfoDB()
        db.allInfos.forEach { obj ->
            val infoModel = obj as SensorsInfoModel
            val title = infoModel.title
            // The model's date is taken as epoch milliseconds by java.util.Date.
            val date = DateUtils.getTimestampString(java.util.Date(infoModel.date))
            val dokitInfoItem = DokitInfoItem(title, date)
            dokitInfoItem.obj = infoModel
            infoList.add(dokitInfoItem)
        }
        mInfoItemAdapter.data = infoList
        // Posting defers the scroll until the list has handled the new data, so position 0 is in
        // view.
        mInfoList.post {
            mInfoList.scrollToPosition(0)
        }
    }

    private val mListener = object: DokitListItemAdapter.OnItemClickListener {

        override fun onItemClick(pos: View?, data: DokitInfoItem?) {
            val model = data?.obj as SensorsInfoModel
            // model.content must be a JSON object string; otherwise JSONObject throws.
            val json = JSONObject(model.content)
            val keys = json.keys()
            var content = ""
            // Each top-level key adds one line of key, colon and value; {"a":1,"b":"x"} yields the
            // lines "a : 1" and "b : x".
            keys.forEach { key ->
                content += "$key : ${json.get(key)}\n"
            }
            val dialog = DefaultDialog(activity)
            dialog.setTitle(data?.name)
            dialog.setMessage(content)
            dialog.setOkButton("OK", View.OnClickListener { v ->
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
            dialog.show()
        }
    }
}
