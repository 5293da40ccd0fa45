package com.galvito.pilaipiwang.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.region.Region;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import com.galvito.pilaipiwang.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The region database is copied from the assets and a region is found by its parent. */
@RunWith(RobolectricTestRunner.class)
public class RegionHelperTest {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void citiesAreFoundByTheirProvinceAndNamesWalkUpToTheCountry() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false); // MyApp initialises the region helper after consent
        RegionHelper helper = RegionHelper.getInstance();
        helper.copyRegionDbToSdcard();
        for (int i = 0; i < 250 && !helper.hasDbFile(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(helper.hasDbFile());

        assertEquals(8, helper.getProvinces().size());
        assertTrue(helper.hasData()); // more than 50 rows
        ArrayList<Region> cities = helper.getCitys(10);
        assertEquals(2, cities.size());
        assertEquals("杭州市", cities.get(0).getName());
        assertEquals("宁波市", cities.get(1).getName());
        assertEquals("浙江省", helper.getProvinceName("101"));
        assertEquals("浙江省 杭州市 西湖区 ", helper.getFullRegionName("1011"));
    }
}
