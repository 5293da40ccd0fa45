package com.galvito.pilaipiwang.model.store;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store setup form written out as JSON: each field under the key the open-store request sends it by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreSetupModelTest {

    @Test
    public void theChosenMarketIsWrittenUnderMarketName() {
        StoreSetupModel form = new StoreSetupModel();
        form.setMarket("沙河服装城");
        form.setMarketNum("A-108");
        JsonObject json = JsonParser.parseString(form.toJson()).getAsJsonObject();
        assertEquals("沙河服装城", json.get("market_name").getAsString());
        assertEquals("A-108", json.get("doorplate").getAsString());
    }
}
