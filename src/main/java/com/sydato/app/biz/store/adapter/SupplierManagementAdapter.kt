/*
 * Supplier list adapter whose convert binds nothing, so each row shows its layout exactly as
 * inflated, whatever the SupplierModel holds.
 */
package com.sydato.app.biz.store.adapter

import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.model.SupplierModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class SupplierManagementAdapter : PPBaseAdapter<SupplierModel>(R.layout.biz_store_item_supplier) {

    override fun convert(holder: PPBaseViewHolder, item: SupplierModel) {

    }
}
