/*
 * Backs the child-account screen: loading the rule lists, sending a verification code, and adding,
 * editing or deleting a child account. Each method wraps one or more numbered requests from
 * UserServerApi in a MapServerValue and posts them to the goods URL. It then reads each result
 * from the response map under the same number as a string key. Callbacks go to the private iView
 * field rather than the base class's mView. Except for requestVerificaCode, each call pairs
 * onShowDialog with an onDismissDialog at the top of its callback, so the dialog closes on error
 * and success alike.
 */
package com.galvito.pilaipiwang.presenter.user

import com.galvito.pilaipiwang.model.user.AccountRule
import com.galvito.pilaipiwang.model.user.ChildAccount
import com.galvito.pilaipiwang.model.user.ChildAccountRule
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

class AddChildAccountContract {

    interface IView : BaseView {
        fun onLoadRuleList(rules: ArrayList<AccountRule>)
        fun onLoadChildAccountRuleList(childAccountRule: ArrayList<ChildAccountRule>, hasList: ArrayList<ChildAccountRule>)
        fun onRequestCode(result: Boolean)
        fun onAddChildStatus(result: Boolean)
        fun onEditAccountStatus(result: Boolean)
        fun onDeleteAccount(result: Boolean)
    }

    class Presenter(iView: IView) : BasePresenter<IView>() {
        private val request = OkGoRequestUtil()

        override fun getRequest(): OkGoRequestUtil {
            return request
        }

        /**
         * Holds the view for every callback in this presenter; mView is not assigned anywhere in
         * this class.
         */
        private val iView = iView

        /**
         * A null childAccount means a new account: 11611 gets a null userId and 11608 is not
         * requested, so the loaded-rules callback then gets an empty second list.
         */
        fun loadData(user: User, childAccount: ChildAccount?) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createRequset11607(user))//查询子账号权限规则
            if (childAccount == null) {
                values.addValue(UserServerApi.createRequest11611(user, null))
            } else {
                values.addValue(UserServerApi.createRequest11611(user, childAccount.userId))
                values.addValue(UserServerApi.createRequest11608(user, childAccount))//查询某个子账号的规则
            }
            iView.onShowDialog(null)
            getRequest().post(ApiURLConfig.goodsUrl(), values) {
                iView.onDismissDialog()
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                } else {
                    val map: HashMap<String, Any?> = it.get() as HashMap<String, Any?>
                    // The casts expect the 11607 and 11611 entries to be lists; rules is passed on
                    // to the view even if it is empty.
                    val rules = map["11607"] as ArrayList<ChildAccountRule>
                    val allRules = map["11611"] as ArrayList<AccountRule>
                    // Skipped when ArrayUtil reports the list empty, so onLoadRuleList may not
                    // fire at all on a successful load.
                    if (!ArrayUtil.isEmpty(allRules)) {
                        iView.onLoadRuleList(allRules)
                    }
                    // The 11608 entry is read as strings, and each non-null one becomes a
                    // ChildAccountRule; for example ["a", null, "b"] gives two rules. With no
                    // entry the elvis branch passes an empty list, so onLoadChildAccountRuleList
                    // runs once either way.
                    map["11608"]?.run {
                        val list = this as ArrayList<String?>
                        val childRules = ArrayList<ChildAccountRule>()
                        if (!ArrayUtil.isEmpty(list)) {
                            list.forEach { n ->
                                if (n != null) {
                                    childRules.add(ChildAccountRule(n))
                                }
                            }
                        }
                        iView.onLoadChildAccountRuleList(rules, childRules)
                    } ?: iView.onLoadChildAccountRuleList(rules, ArrayList())

                }
            }
        }

        /**
         * The 11609 result is read as a Boolean. A missing entry reports false, and a null map
         * skips onEditAccountStatus entirely. deleteAccount and commit follow the same pattern
         * with 11604 and 11598.
         */
        fun editAccount(user: User, account: ChildAccount, selectPermissionList: ArrayList<ChildAccountRule>, currentRule: AccountRule) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createRequest11609(user, account, selectPermissionList,  currentRule))
            getRequest().post(ApiURLConfig.goodsUrl(), values) {
                iView.onDismissDialog()
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                } else {
                    val map: HashMap<String, Any?>? = it.get() as HashMap<String, Any?>?
                    map?.run {
                        this["11609"]?.run {
                            iView.onEditAccountStatus(this as Boolean)
                        } ?: iView.onEditAccountStatus(false)
                    }
                }
            }
            // Called right after post returns, so the dialog opens while the request is in flight.
            iView.onShowDialog("提交中...")
        }

        fun deleteAccount(user: User, account: ChildAccount) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createReqest11604(user, account))
            getRequest().post(ApiURLConfig.goodsUrl(), values) {
                iView.onDismissDialog()
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                } else {
                    val map: HashMap<String, Any?>? = it.get() as HashMap<String, Any?>?
                    map?.run {
                        this["11604"]?.run {
                            iView.onDeleteAccount(this as Boolean)
                        } ?: iView.onDeleteAccount(false)
                    }
                }
            }
            iView.onShowDialog("删除中...")
        }

        /**
         * Sends the phone number, chosen permissions, current rule and the entered code together
         * in one 11598 request.
         */
        fun commit(user: User, phoneMob: String, selectPermissionList: ArrayList<ChildAccountRule>, currentRule: AccountRule, code: String) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createRequest11598(user, phoneMob, selectPermissionList, currentRule, code))
            getRequest().post(ApiURLConfig.goodsUrl(), values) {
                iView.onDismissDialog()
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                } else {
                    val map: HashMap<String, Any?>? = it.get() as HashMap<String, Any?>?
                    map?.run {
                        this["11598"]?.run {
                            iView.onAddChildStatus(this as Boolean)
                        } ?: iView.onAddChildStatus(false)
                    }
                }
            }
            iView.onShowDialog("发送中...")

        }

        /**
         * No dialog is shown here. An error both shows a toast and reports false, so the view
         * hears back on failures, unlike the other methods here, which only toast. A null result
         * map still produces no callback.
         */
        fun requestVerificaCode(user: User, phoneNumber: String) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createRequest11599(user, phoneNumber))
            getRequest().post(ApiURLConfig.goodsUrl(), values) {
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                    iView.onRequestCode(false)
                } else {
                    val map: HashMap<String, Any?>? = it.get() as HashMap<String, Any?>?
                    map?.run {
                        this["11599"]?.run {
                            iView.onRequestCode(this as Boolean)
                        } ?: iView.onRequestCode(false)
                    }

                }
            }
        }
    }
}
