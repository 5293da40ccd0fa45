/*
 * Shows a new-user price area: a coupon card, a row of category tabs and a waterfall list of
 * discounted goods. The view is built in onCreateView, which wires the widgets, creates the
 * presenter and, for a logged-in user, requests coupons, categories and the first goods page. The
 * presenter answers through onCouponsBean, onAddChatText and onGoodList, which fill the card, the
 * tab row and the list. The shared fields page and classifyId carry paging state between the
 * load-more listener, tab clicks and onGoodList. The rules and guide buttons post a 50304 request
 * and then show a dialog or open a web page.
 */
package com.galvito.pilaipiwang.ui.activity.user.newUser

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.user.newuser.NewUserChatBean
import com.galvito.pilaipiwang.model.user.newuser.NewUserCouponsBean
import com.galvito.pilaipiwang.model.user.newuser.NewUserGoods
import com.galvito.pilaipiwang.model.user.newuser.NewUserRuleBean
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BaseMvpFragment
import com.galvito.pilaipiwang.presenter.user.NewUserPriceResultContrat
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity
import com.galvito.pilaipiwang.ui.adapter.newuser.NewUserPriceAdapter
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView
import com.galvito.pilaipiwang.ui.view.newuser.PUINewUserCountdown
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.ui.adapter.WaterfallLayoutManager
import com.sydato.ppbase.utils.divideritem.SpacesItemDecoration

class NewUserPriceFragment : BaseMvpFragment<NewUserPriceResultContrat.Presenter>(), NewUserPriceResultContrat.IView {
    var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    lateinit var mActivity: Context
    lateinit var mRecycleView: ExPullRecycleView
    lateinit var mAdapter: NewUserPriceAdapter
    lateinit var mLayout: LinearLayout
    lateinit var mTopBar: PUITopBar
    lateinit var mTvPrice: TextView
    lateinit var mTvEmploy: TextView
    lateinit var mTvCondition: TextView
    lateinit var mTvRules: PUIRoundTextView
    lateinit var mPuiCountdown: PUINewUserCountdown
    lateinit var mIvRmb: ImageView
    lateinit var mIvYuan: ImageView
    lateinit var mStatusBarV: View

    /**
     * One-based goods page number; onGoodList replaces the list when it is 1 and appends for any
     * higher value, so every fresh load must reset it to 1 before requesting.
     */
    var page = 1
    /**
     * Category id sent with goods requests; it stays empty until the category list arrives, so the
     * first request has no category filter.
     */
    var classifyId = ""

    var mImmersionBar: ImmersionBar? = null
    var mData: ArrayList<NewUserGoods.GoodList> = arrayListOf()
    /**
     * Categories backing the tab row; each tab's tag is its index into this list.
     */
    var mChatList: ArrayList<NewUserChatBean> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is stored only when it is non-null; otherwise mActivity stays
        // uninitialized and reading it would throw.
        activity?.let {
            mActivity = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setImmersionBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_user_price, null)
        initView(view)
        initTopBarView()
        // With no logged-in user nothing is requested. The first goods request has no category,
        // and addChatTextView later asks for page 1 of the first category; both responses have
        // page 1 and so replace the list, and whichever arrives last is what shows.
        mPresenter = NewUserPriceResultContrat.Presenter(this)
        mPresenter?.let {
            val user = AccountManager.getInstance().user
            user?.let {
                mPresenter.loadCoupons(user)
                mPresenter.loadChatList(user)
                mPresenter.loadGoodList(user, 1, "")
            }
        }
        return view
    }

    fun initView(view: View) {
        mTopBar = view.findViewById(R.id.pui_bar)
        mTvPrice = view.findViewById(R.id.tv_price)
        mTvEmploy = view.findViewById(R.id.tv_employ)
        mTvRules = view.findViewById(R.id.tv_rules)
        mTvCondition = view.findViewById(R.id.tv_condition)
        mPuiCountdown = view.findViewById(R.id.pui_countdown)
        mStatusBarV = view.findViewById(R.id.v_status_bar)
        mRecycleView = view.findViewById(R.id.content_layout)
        mRecycleView.let {
            // Pull gestures are turned off; more pages come only from the adapter's load-more
            // callback.
            it.setMode(PullToRefreshBase.Mode.DISABLED)
        }
        mIvRmb = view.findViewById(R.id.iv_rmb)
        mIvYuan = view.findViewById(R.id.iv_yuan)
        val recyclerView = mRecycleView.refreshableView as RecyclerView
        recyclerView.addItemDecoration(SpacesItemDecoration(activity))
        staggeredGridLayoutManager = WaterfallLayoutManager()
        recyclerView.layoutManager = staggeredGridLayoutManager
        mAdapter = NewUserPriceAdapter()
        mAdapter.setEnableLoadMore(true)
        recyclerView.adapter = mAdapter
        mLayout = view.findViewById(R.id.ll_button_list)
        // The user is read once here, so the load-more listener below keeps this value for the
        // life of the view, while tab clicks read the current user each time.
        val user = AccountManager.getInstance().user
        // The page is increased before the request, so after page 1 the first trigger asks for
        // page 2 with the current classifyId; with no user the page still advances but nothing is
        // sent.
        mAdapter.setOnLoadMoreListener({
            page++
            user?.let { mPresenter.loadGoodList(it, page, classifyId) }
        }, mRecycleView.refreshableView)
        mAdapter.setEnableLoadMore(true)
        mTvRules.setOnClickListener {
            AccountManager.getInstance().user?.let { it1 -> loadReluAndHelp(it1, false) }
        }
        // The position indexes the adapter's data; a non-null item opens the goods detail route
        // with its id and this area's source name.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val tag = mAdapter.data[position] as NewUserGoods.GoodList?
            tag?.let {
                ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", tag.goodsId)
                    .withString("source_name", "新人专区")
                    .navigation()
            }
        }
    }

    fun initTopBarView(){
        val user = AccountManager.getInstance().user
        mTopBar.addRightTextView("新手指南")
            .setOnClickListener {
                // Uses the user read when the top bar was built; true selects the guide and opens
                // its page.
                user?.let { loadReluAndHelp(user, true) }
            }
    }

    // Category tab click: highlight the tab and reload the first page of its goods
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        // The tag is the tab's index set in addChatTextView, so clicking tab 2 highlights it,
        // resets to page 1 and loads mChatList[2]'s goods, which onGoodList then uses to replace
        // the list.
        override fun onClick(v: View) {
            if (v is PUIRoundTextView) {
                val data = v.tag as Int
                updateSelectColor(data)
                page = 1
                classifyId = mChatList[data].id
                val user = AccountManager.getInstance().user
                user?.let {
                    mPresenter.loadGoodList(user, page, classifyId)
                }
            }
        }
    }

    private fun setImmersionBar() {
        // The bar is configured once and cached; it is looked up by TAG and initialized again on
        // every view creation.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .addTag(TAG)
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown exists only if onCreateView ran, so the check keeps onDestroy from
        // touching an uninitialized field.
        if (this::mPuiCountdown.isInitialized)
            mPuiCountdown.setCancel()
    }

    override fun onAddChatText(chatList: ArrayList<NewUserChatBean>) {
        // Only a non-empty category list reaches addChatTextView.
        if (!ArrayUtil.isEmpty(chatList))
            addChatTextView(chatList)
    }

    override fun onGoodList(goodBean: NewUserGoods?) {
        // The adapter's loading state is reset first so another load-more can fire. Page 1
        // replaces the data even when the list is null; a later page that is null or empty ends
        // load-more, e.g. an empty page 3 stops further paging; anything else is appended.
        mAdapter.loadMoreComplete()
        if (page == 1)
            mAdapter.setNewData(goodBean?.goodLists)
        else if (goodBean == null || ArrayUtil.isEmpty(goodBean.goodLists)) {
            mAdapter.loadMoreEnd()
        } else
            mAdapter.addData(goodBean.goodLists)
    }


    override fun onCouponsBean(couponsBean: NewUserCouponsBean?) {
        couponsBean?.let {
            // A used coupon hides the countdown, shows the used label and swaps to faded colors
            // and images; an unused one shows the countdown instead.
            if (couponsBean.isCouponUsed) {
                mTvEmploy.visibility = View.VISIBLE
                mPuiCountdown.visibility = View.GONE
                mTvPrice.setTextColor(ContextCompat.getColor(activity!!, R.color.color_80E54527))
                mTvCondition.setTextColor(ContextCompat.getColor(activity!!, R.color.color_80E54527))
                mIvRmb.setImageResource(R.drawable.icon_new_usre_rmb_50)
                mIvYuan.setImageResource(R.drawable.icon_new_user_yuan_50)
            } else {
                mTvEmploy.visibility = View.GONE
                mPuiCountdown.visibility = View.VISIBLE
                // endTime is compared in seconds: the current millis divided by 1000, so an
                // endTime 600 seconds ahead passes 600; once endTime has passed the value is zero
                // or negative.
                mPuiCountdown.setpanicCounter(couponsBean.endTime - System.currentTimeMillis() / 1000)
                mIvRmb.setImageResource(R.drawable.icon_new_usre_rmb)
                mIvYuan.setImageResource(R.drawable.icon_new_user_yuan)
            }
            // The font is loaded from assets on every coupon callback and applied only to the
            // price text.
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/Akrobat-Black.ttf")
            mTvPrice.typeface = typeface
            mTvPrice.text = couponsBean.discountPrice
            val formatCondition = String.format(
                "满%s可用平台优惠券",
                couponsBean.condition
            )
            mTvCondition.text = formatCondition

            // The adapter gets the discount amount so list items can show it.
            mAdapter.setReducePrice(couponsBean.discountPrice)
        }
    }

    fun addChatTextView(chatList: ArrayList<NewUserChatBean>) {
        if (ArrayUtil.isEmpty(chatList)) {
            mLayout.visibility = View.GONE
            return
        }

        // Kept so tab tags index into the same list that supplied their names.
        mChatList = chatList
        val listSize = chatList.size

        for (index in 0 until listSize) {
            // Each tab row is inflated separately; updateSelectColor casts every child of mLayout
            // to RelativeLayout, so this item layout's root must be one.
            val inflate = LayoutInflater.from(activity).inflate(R.layout.item_new_user_cate_layout, null, false)
            val dressText = inflate.findViewById<PUIRoundTextView>(
                R.id.tv_dress)
            dressText.text = chatList[index].classifyName
            dressText.setOnClickListener(onClickListener)
            dressText.tag = index
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            mLayout.addView(inflate, params)
        }

        // Highlights the first tab, matching the category loaded below.
        updateSelectColor(0)

        // Load-more and tab requests from here on use the first category's id, matching the
        // highlighted tab. The list is reloaded from page 1 so it matches that category.
        classifyId = chatList[0].id
        page = 1
        AccountManager.getInstance().user?.let { mPresenter.loadGoodList(it, page, classifyId) }
    }

    /**
     * Tab position equals child index in mLayout, which is also the tag stored on each tab, so
     * exactly the matching tab gets the orange styling and all others white.
     */
    private fun updateSelectColor(position: Int) {
        for (index in 0 until mLayout.childCount) {
            val childAt = mLayout.getChildAt(index) as RelativeLayout
            val findViewById = childAt.findViewById<PUIRoundTextView>(R.id.tv_dress)
            if (index == position) {
                findViewById.setTextColor(resources.getColor(R.color.text_color_FF682F))
                findViewById.setBorderColor(resources.getColor(R.color.color_FF682F))
                findViewById.setPrimaryColor(resources.getColor(R.color.color_FFEFEA))
            } else {
                findViewById.setTextColor(resources.getColor(R.color.text_color_9B9B9B))
                findViewById.setBorderColor(resources.getColor(R.color.white))
                findViewById.setPrimaryColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * true asks for the guide entry and opens its url in ActivityDetailActivity; false asks for
     * the rule entry and shows its HTML content in a dialog.
     */
    fun loadReluAndHelp(user : User, type : Boolean){
        var value = MapServerValue()
        value.addValue(
            UserServerApi.createServerValue50304(
                user,
                if (type) "newbie_zone_help" else "newbie_zone_rule"
            )
        )
        this.getRequestUtil().postRequest(ApiURLConfig.storeUrl(), value, object : PPApi{
            override fun onResponse(responseData : ResponseData?) {
                // An error response only shows its message; otherwise the "50304" entry is cast to
                // NewUserRuleBean, and a missing or other entry makes the cast throw.
                responseData!!.let {
                    if (it.hasError()) {
                        PPToast.show(it.errorMsg)
                    } else {
                        var data = it.getData("50304") as NewUserRuleBean
                        if (type){
                            startActivity(ActivityDetailActivity.getIntent(activity, data.url))
                        }else{
                            val dialog = DefaultDialog(activity)
                            dialog.setTitle("活动规则")
                            dialog.setMessage(Html.fromHtml(data.content))
                            dialog.setOkButton("我知道了") {
                                dialog.dismiss()
                            }
                            dialog.show()
                        }

                    }
                }
            }
        })
    }

}
