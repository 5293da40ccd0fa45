/*
 * Fills MainLiveListActivity.mCustomId from the launching intent's "live_custom_list_id" extra
 * when ARouter injects the activity. The current value is kept when the intent has no extras or
 * lacks that key.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainLiveListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainLiveListActivity substitute = (MainLiveListActivity)target;
    substitute.mCustomId = substitute.getIntent().getExtras() == null ? substitute.mCustomId : substitute.getIntent().getExtras().getString("live_custom_list_id", substitute.mCustomId);
  }
}
