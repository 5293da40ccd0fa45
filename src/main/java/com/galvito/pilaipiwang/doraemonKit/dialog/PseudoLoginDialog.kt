/*
 * A dialog that takes a user ID and token, checks a verification field against a fixed code, and
 * hands the pair to PseudoLoginManager to cache. It then ends the process so the app starts again
 * with the cached values. The field initializers call findViewById, so the layout from
 * getContentView must already be attached when they run.
 */
package com.galvito.pilaipiwang.doraemonKit.dialog

import android.content.Context
import android.os.Handler
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.doraemonKit.PseudoLoginManager
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.toast.PPToast
import kotlin.system.exitProcess

class PseudoLoginDialog(context: Context) : BaseDialog(context) {
    override fun getContentView(viewType: Int): Int = R.layout.dialog_pseudo_login_layout

    private val mUserIdEt: EditText = findViewById(R.id.et_user_id)
    private val mUserTokenEt: EditText = findViewById(R.id.et_token)
    private val mVerifyEt: EditText = findViewById(R.id.et_verify)
    private val mSubmitBtn: Button = findViewById(R.id.btn_submit)

    init {
        mSubmitBtn.setOnClickListener {
            // A wrong code stops the click here, before the ID and token are read.
            if (mVerifyEt.text.toString() != "111111") {
                Toast.makeText(this.context, "请输入有效通行验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val userId = mUserIdEt.text.toString()
            val token = mUserTokenEt.text.toString()
            // isBlank also rejects input made only of whitespace, such as "  ".
            if (userId.isBlank() || token.isBlank()) {
                Toast.makeText(this.context, "请输入userId和token", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            PseudoLoginManager.getInstance().cacheUserInfo(userId, token)
            PPToast.show("设置成功，请重启app")
            dismiss()
            // Handler() posts to the current thread's looper. The 300 ms delay lets the toast and
            // the dismissal run before exitProcess(0) ends the process.
            Handler().postDelayed({ exitProcess(0) }, 300)
        }
    }
}
