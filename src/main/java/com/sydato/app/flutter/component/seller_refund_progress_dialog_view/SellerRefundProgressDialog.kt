/*
 * Shows the refund progress Flutter component as a full-width dialog pinned to the bottom of the
 * screen. onCreateDialog inflates the layout and keeps a reference to the progress view. onStart
 * then passes that view the input, decoded from the arguments, and the child fragment manager,
 * which starts its engine and fragment. It also installs a close callback that dismisses the
 * dialog.
 */
package com.sydato.app.flutter.component.seller_refund_progress_dialog_view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.sydato.app.lib.R

class SellerRefundProgressDialog() : DialogFragment() {
  // The input is kept in the arguments, so the dialog the system re-creates with the no-argument
  // constructor (after rotation or process death) still has it.
  constructor(input: SellerRefundProgressDialogViewInput) : this() {
    arguments = Bundle().apply { putString("input", Gson().toJson(input)) }
  }

  /**
   * The input is decoded from JSON on every read, so each access returns a new object, and
   * requireArguments throws if no arguments were set.
   */
  val input: SellerRefundProgressDialogViewInput
    get() = Gson().fromJson(requireArguments().getString("input"), SellerRefundProgressDialogViewInput::class.java)

  private var mProgressView: SellerRefundProgressDialogView? = null
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    val dialog = Dialog(requireActivity(), R.style.Lib_UIkit_BaseStyleDialogTheme2)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // The layout is inflated without a parent, so its size comes from the layout params given to
    // addContentView below.
    val mainContainer =
      LayoutInflater.from(activity)
        .inflate(com.galvito.pilaipiwang.R.layout.dialog_seller_refund_progress_dialog_view, null, false)

    dialog.addContentView(
      mainContainer,
      ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    )
    mProgressView = mainContainer.findViewById(com.galvito.pilaipiwang.R.id.seller_refund_progress_dialog_view)

    val window = dialog.window
    // Gravity and width are set on the window attributes before the dialog is shown, which places
    // it at the bottom edge across the full screen width.
    val layoutParams = window!!.attributes
    layoutParams.gravity = Gravity.BOTTOM
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    window.attributes = layoutParams

    return dialog
  }

  override fun onStart() {
    super.onStart()
    mProgressView?.setup(input, childFragmentManager)
    // A close click from Flutter goes through the view's host API handler to this callback.
    mProgressView?.mCallback = object : SellerRefundProgressDialogView.Callback {
      override fun clickClose() {
        // The super call runs the interface's empty default body, and then the dialog is
        // dismissed.
        super.clickClose()
        this@SellerRefundProgressDialog.dismiss()
      }
    }
  }

}
