/*
 * Fills SearchContentActivity's mParams from the launching intent when ARouter injects it, which
 * SearchContentActivity does at the start of onCreate.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchContentActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SearchContentActivity substitute = (SearchContentActivity)target;
        // A missing extras Bundle or a missing "params" key leaves mParams at its current value
        // instead of setting it to null.
        substitute.mParams = substitute.getIntent().getExtras() == null ? substitute.mParams : substitute.getIntent().getExtras().getString("params", substitute.mParams);
    }
}
