/*
 * Binds the chat layout resource to a screen built on the shared base activity.
 */
package com.sydato.app.biz.im.activity

import com.sydato.app.biz.im.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

class ChatActivity : PPBaseActivity() {
    override fun attachLayoutRes(): Int = R.layout.biz_im_activity_chat

    override fun initView() {
        TODO("Not yet implemented")
    }
}
