/*
 * Copies three optional string extras from a SearchActivity's launch intent into its
 * package-visible fields: "param_search_local" into searchEnterType, "searchKey" into searchKey
 * and "searchUrl" into searchUrl. When the intent has no extras or lacks a key, each field keeps
 * the value it already held, so the field initializers act as defaults.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchActivity substitute = (SearchActivity)target;
    substitute.searchEnterType = substitute.getIntent().getExtras() == null ? substitute.searchEnterType : substitute.getIntent().getExtras().getString("param_search_local", substitute.searchEnterType);
    substitute.searchKey = substitute.getIntent().getExtras() == null ? substitute.searchKey : substitute.getIntent().getExtras().getString("searchKey", substitute.searchKey);
    substitute.searchUrl = substitute.getIntent().getExtras() == null ? substitute.searchUrl : substitute.getIntent().getExtras().getString("searchUrl", substitute.searchUrl);
    
  }
}
