/*
 * Dialog listing shop categories to choose from, with the preselected one marked and an
 * explanatory notice fetched from the store-regulation endpoint. The init block stores the list
 * and selected id, then initView() builds the RecyclerView, starts loadData() and fills the
 * adapter. Tapping a row marks it selected, passes its bean to the listener and always dismisses.
 */
package com.galvito.pilaipiwang.ui.dialog.shop

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.ShopCateBean
import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.adapter.shop.DialogSelectCateAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil

class SelectedCategoryDialog(context: Context, cates: ArrayList<ShopCateBean>, selectId: String?) :
    BaseDialog(context, R.style.myDialogTheme2) {
    lateinit var mAdapter: DialogSelectCateAdapter
    lateinit var mRecyclerView: RecyclerView
    var mListener: setOnCateClickListener? = null
    /**
     * Replaced in init by the caller's list reference. The click handler indexes into this same
     * list.
     */
    var mCates = ArrayList<ShopCateBean>()
    /**
     * Stays empty when selectId is null, which skips setSelectItem.
     */
    var mSelectId: String = ""
    lateinit var mWebText: TextView
    fun setOnCateClickListener(listener: setOnCateClickListener) {
        mListener = listener
    }

    interface setOnCateClickListener {
        fun setSelectListener(cate: ShopCateBean)
    }

    fun initView() {
        mRecyclerView = findViewById(R.id.recycle_view)
        val manager = LinearLayoutManager(context)
        mAdapter = DialogSelectCateAdapter()
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mAdapter
        mWebText = findViewById(R.id.tv_web_text)
        // mWebText is assigned first because the response callback writes to it.
        loadData()

        //设置数据
        if (!ArrayUtil.isEmpty(mCates)) {
            mAdapter.setNewData(mCates)
        }
        if (!TextUtils.isEmpty(mSelectId)) {
            mAdapter.setSelectItem(mSelectId)
        }
        // Index i is read from mCates, which matches the adapter's rows because that same list was
        // passed to setNewData.
        mAdapter.setOnItemClickListener { _, _, i ->
            val bean: ShopCateBean = mCates.get(i)
            // Without a listener the row is not marked selected, but the dialog still closes.
            if (mListener != null) {
                mAdapter.setSelectItem(bean.cateId)
                mListener!!.setSelectListener(bean)
            }
            dismiss()
        }
    }

    //加载类目说明文字
    fun loadData() {
        val request = PPRequest()
        // With no logged-in user, no request is made and the notice view keeps its layout content.
        if (AccountManager.getInstance().user == null) {
            return
        }
        val javaParam = PPParamSet.JavaParam(JavaUrl.STORE_REGULATION, ShopRulesBean::class.java)
        javaParam.method(PPParamSet.Method.GET)
        // Asks for the notice stored under the key "storeCateNotice".
        javaParam.put("uniqueCode", "storeCateNotice")
        request.excute(PPParamSet(javaParam)) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            val bean: ShopRulesBean? = response.getData(JavaUrl.STORE_REGULATION)
            // A null bean or empty content hides the view with INVISIBLE, keeping its space, and
            // an empty string is then set.
            if (TextUtils.isEmpty(bean?.content)) {
                mWebText.visibility = View.INVISIBLE
            }
            mWebText.setText(Html.fromHtml(bean?.content ?: ""))
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_selected_category_layout
    }

    /**
     * Placed after the declarations so their defaults run first and are then overwritten here.
     */
    init {
        mCates = cates
        if (selectId != null) {
            mSelectId = selectId
        }
        initView()
    }
}
