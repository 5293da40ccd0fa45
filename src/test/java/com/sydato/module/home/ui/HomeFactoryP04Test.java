package com.sydato.module.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
import com.sydato.module.home.model.FactoryStrictWrapModel;
import com.sydato.module.home.model.FactoryZoneModel;
import com.sydato.module.home.model.FactorySubjectModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * P04 找工厂 (/factory/home): a custom zone of the page's factory modules names each of its cells (the cell once
 * lacked tv_title, so the zone threw). The modules are a signed read, so they are handed to the page as its
 * presenter hands them over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFactoryP04Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCustomZoneNamesItsCells() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/factory/home").navigation(app);
        P14Session.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        HomeFactoryActivity page = Robolectric.buildActivity(HomeFactoryActivity.class, routed).setup().get();
        for (int i = 0; i < 25; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        HomeFactoryFragment factories = (HomeFactoryFragment) page.getSupportFragmentManager()
                .findFragmentByTag(HomeFactoryFragment.class.getName());

        FactorySubjectModel cell = new FactorySubjectModel();
        cell.setTitle("外贸工厂");
        FactoryZoneModel zone = new FactoryZoneModel();
        zone.setTitle("精选工厂");
        zone.setAreaType("2");
        zone.setSubjectList(Collections.singletonList(cell));
        List<FactoryStrictWrapModel> modules = new ArrayList<>();
        modules.add(new FactoryStrictWrapModel(zone));
        factories.onShowFactoryStrictList(modules);

        RecyclerView list = factories.getView().findViewById(R.id.rv_goods_select_module);
        for (int pass = 0; pass < 2; pass++) { // the zone's own row of cells lays out in the second pass
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the zone is titled", shownText(list, "精选工厂"));
        TextView name = shownText(list, "外贸工厂");
        assertNotNull("its cell is named", name);
        assertEquals(View.VISIBLE, name.getVisibility());
    }
}
