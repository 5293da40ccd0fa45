/*
 * Fills the two routed fields of NewLoginActivity from the extras of its launch intent when
 * ARouter injection runs. Each field keeps its current value when the intent has no extras or the
 * key is absent.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewLoginActivity substitute = (NewLoginActivity)target;
    // The keys read are "navigatePath" and "moduleSource". Passing the current field value as
    // getString's default keeps that value when the key is missing.
    substitute.mNavigatePath = substitute.getIntent().getExtras() == null ? substitute.mNavigatePath : substitute.getIntent().getExtras().getString("navigatePath", substitute.mNavigatePath);
    substitute.moduleSource = substitute.getIntent().getExtras() == null ? substitute.moduleSource : substitute.getIntent().getExtras().getString("moduleSource", substitute.moduleSource);
  }
}
