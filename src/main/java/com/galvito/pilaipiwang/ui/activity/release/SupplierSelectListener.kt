/*
 * Handles a pick in the supplier select dialog and writes the choice into BaseReleaseActivity's
 * supplier fields and views. An id of "-1" clears the name, address, purchase price and selected
 * supplier, and turns supplier pricing off. Any other id is used as an index into list.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.store.model.SupplierModel
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData

class SupplierSelectListener(
    private val activity: BaseReleaseActivity,
    private val list: ArrayList<SupplierModel>
) : SelectDialogBuilder.OnSelectListener {
    override fun onSelect(dialog: PPDialog, listData: List<PPSelectItemData>) {
        // Only the first selected item is used, so listData must not be empty.
        activity.mDialogSelectedSupplierData = listData[0]
        if (activity.mDialogSelectedSupplierData?.id=="-1"){
            activity.findViewById<TextView>(R.id.tvSupplierName).text = ""
            activity.findViewById<TextView>(R.id.tvSupplierAddress).text = ""
            activity.mEtPurchasePrice.setText("")
            activity.mSelectedSupplierData = null
            activity.setSupplierPriceStatus(false)
        }else {
            // The id is parsed as an index, so id "2" picks list[2]. A non-numeric id throws, and
            // a null id fails at !!.
            activity.mSelectedSupplierData =
                list[activity.mDialogSelectedSupplierData?.id?.toInt()!!]
            activity.findViewById<TextView>(R.id.tvSupplierName).text =
                activity.mSelectedSupplierData?.getName()
            activity.findViewById<TextView>(R.id.tvSupplierAddress).text =
                activity.mSelectedSupplierData?.getAddress()
            activity.setSupplierPriceStatus(true)
        }
    }
}
