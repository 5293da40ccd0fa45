/*
 * Shows factory offers either for one inquiry or as a paged list of all factory offers, depending
 * on the enter type given to newInstance. initView reads the inquiry id and type from the
 * arguments and builds a matching adapter. The first onResume asks the presenter for data, and the
 * presenter answers through the onShow callbacks. Taps on item buttons open a chat, place a phone
 * call or confirm cooperation. A confirmed cooperation, or an offer-posted EventBus message,
 * resets the presenter's offset and reloads the list.
 */
package com.sydato.module.factory.inquiry.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.home.ui.FactoryDetailsActivity
import com.sydato.module.factory.inquiry.contract.FactoryOfferListContract
import com.sydato.module.factory.inquiry.eventbus.FactoryInquiryMessage
import com.sydato.module.factory.inquiry.model.FactoryInquiryManager
import com.sydato.module.factory.inquiry.model.FactoryOfferListModel
import com.sydato.module.factory.inquiry.ui.adapter.InquiryOfferListAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own presenter view, load-more listener and child-click listener, so the
 * adapter and presenter both call back into this instance.
 */
class FactoryOfferListFragment : PPBaseMvpFragment<FactoryOfferListContract.Presenter>(),
    FactoryOfferListContract.IView, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        private const val KEY_ENTER_TYPE = "KEY_ENTER_TYPE"
        const val KEY_INQUIRY_ID = "KEY_INQUIRY_ID"
        @JvmStatic
        fun newInstance(inquiryId: String?, type: Int): Fragment {
            val fragment = FactoryOfferListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_INQUIRY_ID, inquiryId)
            bundle.putInt(KEY_ENTER_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Replaced by a fresh handler on every chatToFactory call.
     */
    private var handler2Chat: Handler2Chat? = null
    // 0: offers of a single inquiry; otherwise the paged list of all factory offers
    private var mEnterType = 0
    private var mInquiryId: String = ""
    private var mAdapter: InquiryOfferListAdapter? = null

    @BindView(R.id.rv_quotation)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.multistates_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    /**
     * Runs on the main thread because it touches the presenter and, through its callbacks, the
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFactoryEvent(event: FactoryInquiryMessage) {
        if (event.type == FactoryInquiryMessage.OFFER_POST_OFFER_SUCCESS) {
            val refresh = event.getData()
            // The payload is a nullable Boolean, so only an explicit true triggers a reload.
            if (refresh != null && refresh) {
                // Resets the presenter's offset to 0 before reloading, in the same way as
                // onConfirmCooperationSuccess.
                mPresenter.offset = 0
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    mPresenter.loadOfferListData(mInquiryId)
                } else {
                    mPresenter.loadAllFactoryOfferList(mInquiryId)
                }
            }
        }
    }

    override fun initView(rootView: View) {
        // Registers before any load starts so offer-posted messages are received for the
        // fragment's whole life.
        registerEventBus()
        mInquiryId = arguments?.getString(KEY_INQUIRY_ID) ?: ""
        // A missing key falls back to 0.
        mEnterType = arguments?.getInt(KEY_ENTER_TYPE, 0)!!
        initRecyclerView()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_factory_quotation_info
    }

    /**
     * Limits the initial load to the first onResume, so returning to the fragment does not reload
     * it. The flag is cleared after every resume.
     */
    private var isFirstVisible = true

    override fun onResume() {
        super.onResume()
        when {
            isFirstVisible -> {
                mStatesLayout.showLoadingLayout()
                when (mEnterType) {
                    FactoryInquiryManager.ENTER_TYPE_ENQUIRY -> {
                        mPresenter.loadOfferListData(mInquiryId)
                    }
                    else -> {
                        mPresenter.loadAllFactoryOfferList(mInquiryId)
                    }
                }
            }

        }
        isFirstVisible = false
    }

    /**
     * Only the all-offers mode gets the second item layout and a load-more listener, so the
     * single-inquiry list never calls onLoadMoreRequested.
     */
    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = when (mEnterType) {
            FactoryInquiryManager.ENTER_TYPE_ENQUIRY -> {
                InquiryOfferListAdapter(R.layout.item_inquiry_offer_list, mEnterType)
            }
            else -> {
                InquiryOfferListAdapter(R.layout.item_all_factory_offer, mEnterType)
            }
        }
        mAdapter?.onItemChildClickListener = this
        if (mEnterType != FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
            mAdapter?.setOnLoadMoreListener(this, mRecyclerView)
        }
        mRecyclerView.adapter = mAdapter
    }

    override fun attachPresenter(): FactoryOfferListContract.Presenter {
        return FactoryOfferListContract.Presenter(this)
    }

    /**
     * Calls loadMoreComplete first to clear the footer's loading state. Page 0 replaces the data
     * and shows the content layout, while any other page appends. For example, page 0 with 10
     * items followed by page 1 with 10 items leaves 20 rows.
     */
    override fun onShowContent(offerList: ArrayList<FactoryOfferListModel>, page: Int) {
        mAdapter?.loadMoreComplete()
        when (page) {
            0 -> {
                mStatesLayout.showContentLayout()
                mAdapter?.setNewData(offerList)
            }
            else -> {
                mAdapter?.addData(offerList)
            }
        }
    }

    /**
     * Restarts the single-inquiry list from offset 0 and then broadcasts the confirmation with
     * true, so other subscribers can refresh.
     */
    override fun onConfirmCooperationSuccess() {
        mPresenter.offset = 0
        mPresenter.loadOfferListData(mInquiryId)
        EventBus.getDefault()
            .post(
                FactoryInquiryMessage(
                    FactoryInquiryMessage.INQUIRY_CONFIRM_COOPERATION_SUCCESS,
                    true
                )
            )
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    /**
     * Failures while paging only mark the footer as failed, so rows that are already loaded stay
     * visible.
     */
    override fun onShowMoreErrorLayout() {
        mAdapter?.loadMoreFail()
    }


    override fun onShowNoDataLayout() {
        mStatesLayout.showEmptyLayout()
    }

    /**
     * Tells the adapter there are no more pages, which stops further load-more requests.
     */
    override fun onShowNoMoreDataLayout() {
        mAdapter?.loadMoreEnd()
    }

    override fun onLoadMoreRequested() {
        when (mEnterType) {
            FactoryInquiryManager.ENTER_TYPE_ENQUIRY -> {
                mPresenter.loadOfferListData(mInquiryId)
            }
            else -> {
                mPresenter.loadAllFactoryOfferList(mInquiryId)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The position indexes the adapter's own data list, so it must match the row that was
        // clicked.
        val model = mAdapter?.data?.get(position) as? FactoryOfferListModel
            ?: throw NullPointerException("null cannot be cast to non-null type com.sydato.module.factory.inquiry.model.FactoryOfferListModel")
        when (view?.id) {
            R.id.tv_contact,
            R.id.tv_phone_call,
            R.id.tv_confirm_cooperation,
            -> {
                // The button's displayed text, not its id, picks the action, so changing a label
                // in the item layout or adapter breaks the match in onHandleEvent.
                onHandleEvent((view as PUIRoundTextView).text.toString(), model)
            }
            R.id.tv_factory_name -> {
                // Tapping the factory name opens its details only in single-inquiry mode. A null
                // factoryId does nothing.
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    model.factoryId?.let {
                        startActivity(
                            FactoryDetailsActivity.getIntent(
                                context,
                                it
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Text that matches none of the three labels is ignored, and so are a null user id or phone.
     */
    private fun onHandleEvent(str: String, data: FactoryOfferListModel) {
        when (str) {
            "在线联系" -> {
                data.factoryUserId?.let { chatToFactory(it) }
            }
            "电话联系" -> {
                data.factoryPhone?.let { checkCallPhone(it) }
            }
            "确认合作" -> {
                onShowConfirmCooperationDialog(data.id)
            }
        }
    }

    /**
     * The OK button closes the dialog before asking the presenter. Success comes back through
     * onConfirmCooperationSuccess.
     */
    private fun onShowConfirmCooperationDialog(id: String?) {
        val dialog = DefaultDialog(context)
        dialog.setTitle("确认合作")
        dialog.setMessage("与该工厂合作后，其余工厂报价将自动失效，请与该工厂达成合作意向后再进行确认哦！")
        dialog.setCancelButton("取消") {
            dialog.dismiss()
        }
        dialog.setOkButton(
            "确认合作"
        ) {
            dialog.dismiss()
            mPresenter.loadConfirmCooperation(id)
        }
        dialog.show()
    }


    fun checkCallPhone(mPhone: String) {
        // requestEach emits one result for CALL_PHONE. The call starts only when it is granted,
        // because ACTION_CALL dials straight away.
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
            .subscribe { permission ->
                if (permission.granted) {
                    startActivity(
                        Intent(Intent.ACTION_CALL, Uri.parse("tel:$mPhone"))
                    )
                } else if (permission.shouldShowRequestPermissionRationale) {
                    PPToast.show("电话权限没有开启，不能拨打")
                } else {
                    PPToast.show("电话权限没有开启，不能拨打")
                }
            }
    }

    /**
     * Builds the chat handler from the host activity with request type 2 and the factory user id,
     * then starts the chat.
     */
    fun chatToFactory(userId: String) {
        handler2Chat =
            Handler2Chat.Builder(activity)
                .setRequestChatType(2)
                .setUserId(userId)
                .build()
        handler2Chat?.startChat()
    }
}
