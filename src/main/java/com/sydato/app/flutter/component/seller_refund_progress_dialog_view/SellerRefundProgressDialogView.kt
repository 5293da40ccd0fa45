/*
 * Connects the refund progress Flutter component to native code. setup stores the fragment manager
 * and the input, then creates an engine binding, registers a host API handler on it and adds the
 * Flutter fragment. Flutter later reads the input and reports close clicks through that handler,
 * which forwards them to mCallback.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import com.sydato.app.flutter.component.PPUIComponent

class SellerRefundProgressDialogView : PPUIComponent {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  private var mEngineBinding: SellerRefundProgressDialogViewBinding? = null
  var mInput: SellerRefundProgressDialogViewInput? = null
  var mCallback: Callback? = null
  fun setup(input: SellerRefundProgressDialogViewInput, fragmentManager: FragmentManager) {
    init(fragmentManager)
    mInput = input
    initBinding()
  }

  private fun initBinding() {
    mEngineBinding = SellerRefundProgressDialogViewBinding(context, mEngineId)
    mEngineBinding?.mHostApi = SellerRefundProgressDialogViewHostApiHandler()
    mEngineBinding?.attach()
    addFragment()
  }

  inner class SellerRefundProgressDialogViewHostApiHandler :
    SellerRefundProgressDialogViewHostApi {

    override fun getSellerRefundProgressDialogViewInput(): SellerRefundProgressDialogViewInput {
      // If mInput has not been set yet, Flutter gets an empty default input instead of null.
      return mInput ?: SellerRefundProgressDialogViewInput()
    }

    override fun clickClose() {
      // If no callback is set, the click is ignored.
      mCallback?.clickClose()
    }
  }

  interface Callback {
    fun clickClose() {}
  }
}
