/*
 * Holds one process-wide NewUserPromptBean; setNewUserPromptBean replaces it and the getters read
 * one section each. Until a bean is set, the getters read from a default-constructed bean.
 */
package com.galvito.pilaipiwang.util

import com.galvito.pilaipiwang.model.main.NewUserPromptBean

object NewUserPromptUtils {
    /**
     * It is a public var, so a direct assignment replaces the bean just as the setter does.
     */
    var mNewUserBean = NewUserPromptBean()

    @JvmStatic
    fun setNewUserPromptBean(bean: NewUserPromptBean) {
        mNewUserBean = bean
    }

    @JvmStatic
    fun getIndexBean(): NewUserPromptBean.IndexBean? {
        return mNewUserBean.indexBean
    }

    @JvmStatic
    fun getloginBottomBean(): NewUserPromptBean.IndexBean? {
        return mNewUserBean.loginBottom
    }

    @JvmStatic
    fun getLoginPageBean(): NewUserPromptBean.IndexBean? {
        return mNewUserBean.loginPage
    }

    @JvmStatic
    fun getLoginMeBean(): NewUserPromptBean.IndexBean? {
        return mNewUserBean.loginMe
    }

    @JvmStatic
    fun getOverdueMeBean(): NewUserPromptBean.IndexBean? {
        return mNewUserBean.overdueMe
    }
}
