package com.galvito.pilaipiwang.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P04: the routes the code navigates to resolve on a host without dex files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPRouteTableTest {


    private static void start() {
        PPRouteTable.install();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyPresentTargetResolvesAndArouterServicesAreFound() {
        start();
        // ARouter's own services (found by the dex scan on a device) answer here too
        assertNotNull(ARouter.getInstance().navigation(AutowiredService.class));
        for (String[][] table : new String[][][]{PPRouteTable.ACTIVITIES, PPRouteTable.PROVIDERS}) {
            for (String[] route : table) {
                Class<?> target = PPRouteTable.load(route[1]);
                Postcard postcard = ARouter.getInstance().build(route[0]);
                if (target == null) {
                    continue; // not in this build yet (build-excludes.txt)
                }
                LogisticsCenter.completion(postcard);
                assertEquals(route[0], target, postcard.getDestination());
            }
        }
    }

    @Test
    public void unknownPathIsNotFound() {
        start();
        try {
            LogisticsCenter.completion(ARouter.getInstance().build("/goods/no_such_page"));
            fail();
        } catch (NoRouteFoundException expected) {
        }
    }
}
