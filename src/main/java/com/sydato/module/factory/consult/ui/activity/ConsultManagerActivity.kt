/*
 * Shows the consult records with pull-to-refresh and load-more. initView sets up the list and asks
 * the presenter for the first page. Refresh resets the presenter's offset to 0 and reloads, while
 * load-more requests the next page. The presenter answers through three callbacks, which close the
 * refresh indicators and switch the multi-state layout between content, empty and error. Each row
 * offers a chat or a phone call, and both the list header banner and the empty-state banner launch
 * a WeChat mini program.
 */
package com.sydato.module.factory.consult.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.factory.consult.model.ConsultManagerModel
import com.sydato.module.factory.consult.presenter.ConsultManagerContract
import com.sydato.module.factory.consult.ui.adapter.ConsultManagerAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 咨询管理
 */
class ConsultManagerActivity : PPBaseMvpActivity<ConsultManagerContract.Presenter>(),
    ConsultManagerContract.IView, OnRefreshLoadMoreListener {
    @BindView(R.id.refreshlayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.rv_consult)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.view_empty_status_header_banner)
    lateinit var mEmptyStatusHeaderView: View

    /**
     * Assigned in initRecyclerView before any download starts, because every result callback reads
     * it.
     */
    lateinit var mAdapter: ConsultManagerAdapter

    override fun attachLayoutRes(): Int {
        return R.layout.activity_consult_manager
    }

    override fun attachPresenter(): ConsultManagerContract.Presenter {
        return ConsultManagerContract.Presenter(this)
    }

    /**
     * initRecyclerView must run before downloadData, or a fast callback would read an
     * uninitialised mAdapter.
     */
    override fun initView() {
        initImmersionBar()
        initRecyclerView()
        mPresenter.downloadData()
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapter = ConsultManagerAdapter()
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Child clicks are routed by view id; the item can be null and is passed on as nullable.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: ConsultManagerModel? = mAdapter.getItem(position)
            when (view.id) {
                R.id.tv_contact -> {
                    toChat(item)
                }
                R.id.tv_phone -> {
                    callPhone(item?.phoneMob)
                }
            }
        }
        // Inflated against the adapter's header layout without attaching it; addHeaderView at the
        // end of this method attaches it.
        val headerView: View = LayoutInflater.from(this)
            .inflate(R.layout.item_factory_findorder_banner_layout, mAdapter.headerLayout,false)
        headerView.setOnClickListener {
            // A new launch request is built on each click, and the build type selects the release
            // or the preview mini program.
            val wxApi: IWXAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "WX_MINI_PROGRAM_ID_PLACEHOLDER"

            req.path = "pages/other/loginWeb?url=https://mp.weixin.qq.com/s/vUBznd6sBkKPK-8TM8-YGw"
            if (PPBuildConfig.isRelease()) {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
            }
            wxApi.sendReq(req)
        }
        // Performs the same launch as the list header, for the banner shown with the empty and
        // error states.
        mEmptyStatusHeaderView.setOnClickListener {
            val wxApi: IWXAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "WX_MINI_PROGRAM_ID_PLACEHOLDER"

            req.path = "pages/other/loginWeb?url=https://mp.weixin.qq.com/s/vUBznd6sBkKPK-8TM8-YGw"
            if (PPBuildConfig.isRelease()) {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
            }
            wxApi.sendReq(req)
        }
        mAdapter.addHeaderView(headerView)
    }

    /**
     * Resetting offset first makes the response count as page 0, so onDownloadDataSuccess replaces
     * the list instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.offset = 0
        mPresenter.downloadData()
    }

    /**
     * Reuses the offset left by the last success, which is already the next page index.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter.downloadData()
    }

    /**
     * Both indicators are closed because either a refresh or a load-more may have started the
     * call. Rows already shown stay in place, and the error layout appears only when the list is
     * empty.
     */
    override fun onDownloadDataError() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (mAdapter.data.size <= 0) {
            mStatesLayout.showErrorLayout()
            mEmptyStatusHeaderView.visibility = View.VISIBLE
        }
    }

    override fun onDownloadDataNoData() {
        // An empty page after earlier pages ends paging; an empty first page clears the list and
        // shows the empty state.
        mRefreshLayout.finishRefresh()
        if (mPresenter.offset > 0 && mAdapter.data.size > 0) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mAdapter.setNewData(ArrayList<ConsultManagerModel>())
            mStatesLayout.showEmptyLayout()
            mEmptyStatusHeaderView.visibility = View.VISIBLE
        }
    }

    /**
     * offset is still 0 here for the first page, because the presenter increments it only after
     * this callback. After a refresh the list is replaced; after page 1 or later, the new rows are
     * appended.
     */
    override fun onDownloadDataSuccess(list: ArrayList<ConsultManagerModel>) {
        if (mPresenter.offset == 0) {
            mAdapter.setNewData(list)
            if (list.isNotEmpty()) {
                mEmptyStatusHeaderView.visibility = View.GONE
            }
        } else {
            mAdapter.addData(list)
        }
        setRefreshState()
    }

    /**
     * The states layout follows the adapter's total row count, not the size of the page just
     * received.
     */
    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (mAdapter.data.size > 0) {
            mStatesLayout.showContentLayout()
        } else {
            mStatesLayout.showEmptyLayout()
        }
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun callPhone(phone: String?) {
        // CALL_PHONE is requested on every tap; the confirm dialog opens only when the permission
        // is granted, and every other outcome shows a toast.
        RxPermissions(this)
            .requestEach(Manifest.permission.CALL_PHONE)
            .subscribe { permission ->
                if (permission.granted) {
                    phoneDialog(phone)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    PPToast.show("电话权限没有开启，不能拨打")
                } else {
                    PPToast.show("电话权限没有开启，不能拨打")
                }
            }
    }

    /**
     * Opens a chat with the enquiry's user id, using the user name as the title; a null item
     * passes nulls to the builder.
     */
    private fun toChat(item: ConsultManagerModel?) {
        Handler2Chat.Builder(this)
            .setRequestChatType(1)
            .setUserId(item?.userId)
            .setTitleName(item?.userName)
            .build()
            .startChat()
    }

    /**
     * 打电话
     */
    private fun phoneDialog(phone: String?) {
        val dialog =
            DefaultDialog(this)
        dialog.setTitle("拨打电话")
        // In Kotlin, toString on a null String gives the text "null", so a missing number shows as
        // that word.
        dialog.setMessage(phone.toString())
        dialog.setOkButton("确认") {
            dialog.dismiss()
            // ACTION_CALL places the call directly without showing the dialer, which is why the
            // permission check and this confirmation dialog come first.
            val intent =
                Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
            startActivity(intent)
        }
        dialog.setCancelButton("取消") { dialog.dismiss() }
        dialog.show()
    }
}
