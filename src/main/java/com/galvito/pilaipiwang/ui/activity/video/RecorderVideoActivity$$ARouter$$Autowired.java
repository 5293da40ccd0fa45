/*
 * Copies launch extras from the activity's Intent into RecorderVideoActivity fields during ARouter
 * injection. Each field keeps its current value when its key is absent.
 */
package com.galvito.pilaipiwang.ui.activity.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecorderVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecorderVideoActivity substitute = (RecorderVideoActivity)target;
    substitute.srcType = substitute.getIntent().getIntExtra("srcType", substitute.srcType);
    // String extras are read through getExtras(), which can be null. The null check then keeps the
    // field's existing value instead of calling getString.
    substitute.mVoicePath = substitute.getIntent().getExtras() == null ? substitute.mVoicePath : substitute.getIntent().getExtras().getString("voicePath", substitute.mVoicePath);
    substitute.milliseconds = substitute.getIntent().getIntExtra("milliseconds", substitute.milliseconds);
    substitute.mExplainDesc = substitute.getIntent().getExtras() == null ? substitute.mExplainDesc : substitute.getIntent().getExtras().getString("text", substitute.mExplainDesc);
  }
}
