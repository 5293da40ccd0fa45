package com.galvito.pilaipiwang.test

import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.module.buyer.ui.BuyerCenterFragment

class TestUnitActivity : PPBaseActivity() {
  override fun initView() {
    // A new fragment is added every time initView runs; the layout must provide R.id.content.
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
