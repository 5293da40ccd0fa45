package com.galvito.pilaipiwang.model.p02;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvito.pilaipiwang.model.device.DeviceInfo;
import com.galvito.pilaipiwang.model.goods.MarkGoods;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** P02: the footprint and device tables, used the way MarkGoodDB and PhoneInfoDB use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApp (the manifest's) is not in the build yet
public class MarkGoodsTableTest {

    private MarkGoods mark(String goods, String user, long time) {
        MarkGoods m = new MarkGoods();
        m.setDate(new Date(time));
        m.setGoodsID(goods);
        m.setUserID(user);
        m.setPrice("10.00");
        return m;
    }

    @Test
    public void revisitUpdatesTheUsersRowAndDeleteMatchesGoodsOnly() throws Exception {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override public void onCreate(SQLiteDatabase db) { }
            @Override public void onUpgrade(SQLiteDatabase db, int o, int n) { }
        };
        ConnectionSource source = new AndroidConnectionSource(helper);
        TableUtils.createTable(source, MarkGoods.class);
        TableUtils.createTable(source, DeviceInfo.class);
        Dao<MarkGoods, String> dao = DaoManager.createDao(source, MarkGoods.class);

        dao.createOrUpdate(mark("g1", "u1", 1000));
        dao.createOrUpdate(mark("g2", "u1", 2000));
        dao.createOrUpdate(mark("g1", "u1", 3000));
        dao.createOrUpdate(mark("g1", "u2", 4000));

        List<MarkGoods> mine = dao.query(dao.queryBuilder().orderBy("date", false).where().eq("userID", "u1").prepare());
        assertEquals(2, mine.size());
        assertEquals("g1", mine.get(0).getGoodsID());
        assertEquals(3000, mine.get(0).getDate().getTime());

        dao.delete(dao.query(dao.queryBuilder().where().in("goodsID", new ArrayList<>(Arrays.asList("g1"))).prepare()));
        assertEquals(1, dao.countOf());

        Dao<DeviceInfo, String> devices = DaoManager.createDao(source, DeviceInfo.class);
        DeviceInfo info = new DeviceInfo();
        info.setImei("860000000000001");
        devices.createOrUpdate(info);
        devices.createOrUpdate(info);
        assertEquals(1, devices.queryBuilder().distinct().countOf());
        source.close();
    }
}
