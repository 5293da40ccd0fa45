/*
 * Shows a Flutter-rendered refund progress component and answers Dart's host calls from Android
 * state. setup must run first. It calls init with the fragment manager, stores the input, then
 * builds a binding on mEngineId, registers the handler and adds the fragment.
 */
package com.sydato.app.flutter.component.seller_refund_progress_view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import com.sydato.app.flutter.component.PPUIComponent

class SellerRefundProgressView : PPUIComponent {

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  private var mEngineBinding: SellerRefundProgressViewBinding? = null
  var mInput: SellerRefundProgressViewInput? = null
  var mCallback: Callback? = null
  interface Callback {
    fun clickMoneyDetail() {}
  }
  inner class SellerRefundProgressViewHostApiHandler : SellerRefundProgressViewHostApi {
    override fun getSellerRefundProgressViewInput(): SellerRefundProgressViewInput {
      // Before setup, Dart gets an input whose progress model is null instead of an error.
      return mInput?: SellerRefundProgressViewInput()
    }
    override fun clickMoneyDetail() {
      mCallback?.clickMoneyDetail()
    }
  }

  fun setup(input: SellerRefundProgressViewInput, fragmentManager: FragmentManager) {
    init(fragmentManager)
    mInput = input
    // The input is stored before the binding is built, so the handler can serve it as soon as Dart
    // asks.
    initBinding()
  }

  private fun initBinding() {
    mEngineBinding = SellerRefundProgressViewBinding(context, mEngineId)
    mEngineBinding?.mHostApi = SellerRefundProgressViewHostApiHandler()
    mEngineBinding?.attach()
    addFragment()
  }
}
