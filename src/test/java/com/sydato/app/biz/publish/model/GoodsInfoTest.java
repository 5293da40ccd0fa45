package com.sydato.app.biz.publish.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A published goods as the server answers it (the publish screen's goods info), carried in an Intent to another screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsInfoTest {

    @Test
    public void goodsWithItsSpecsAndServicesTravelsInAnIntent() {
        GoodsInfo goods = new Gson().fromJson("{\"goodsId\":\"88\",\"description\":\"碎花连衣裙\","
                + "\"goodsSpec\":[{\"color\":\"红色\",\"size\":\"M\",\"stock\":\"5\"}],"
                + "\"featureServiceList\":[{\"serviceId\":\"7\",\"status\":1}]}", GoodsInfo.class);
        Parcel parcel = Parcel.obtain(); // the extras as the system carries them to the started screen
        new Intent().putExtra("goods", goods).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GoodsInfo carried = (GoodsInfo) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("goods");
        parcel.recycle();

        assertEquals("碎花连衣裙", carried.getDescription());
        assertEquals("M", carried.getGoodsSpec().get(0).getSize());
        assertEquals("7", carried.getFeatureServiceList().get(0).getServiceId());
    }
}
