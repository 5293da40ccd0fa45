package com.galvito.pilaipiwang.test

import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.module.buyer.ui.BuyerCenterFragment

class TestUnitActivity : PPBaseActivity() {
  override fun initView() {
    // A new fragment is added only when R.id.content holds none yet; the layout must provide R.id.content.
    if (supportFragmentManager.findFragmentById(R.id.content) != null) return
    val fragment = BuyerCenterFragment()
    supportFragmentManager
      .beginTransaction()
      .add(R.id.content, fragment)
      .commit()
  }

  override fun attachLayoutRes(): Int {
    return R.layout.activity_shop_car_fragment
  }
}
