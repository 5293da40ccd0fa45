/*
 * Copies the routed "type" int extra into an OrderSubmitActivity during ARouter injection, which
 * the activity triggers before building its goods list.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderSubmitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderSubmitActivity substitute = (OrderSubmitActivity)target;
    // Passing the current field as the default keeps its initial value of 1 when the intent lacks
    // "type".
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
