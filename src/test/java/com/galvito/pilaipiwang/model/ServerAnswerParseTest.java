/*
 * Parses server JSON into BankCardModel, Logistics and UploadPaymentModel with a Gson that reads
 * primitive doubles through JsonDoubleTypeAdapter. It checks the rules these models add on top of
 * the raw fields: card usability and type, logistics state names and empty lists, and amounts
 * given as strings.
 */
package com.galvito.pilaipiwang.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.json.JsonDoubleTypeAdapter;
import com.galvito.pilaipiwang.model.shopcar.Logistics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sydato.app.biz.store.model.UploadPaymentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Server answers read into the models the way the app's parsers read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // none of MyApp's start is needed here
public class ServerAnswerParseTest {
    /**
     * The adapter is bound to primitive double only; boxed Double fields use Gson's default
     * handling.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(double.class, new JsonDoubleTypeAdapter()).create();

    @Test
    public void bankCardsAndLogisticsKeepTheirRules() {
        List<BankCardModel> cards = gson.fromJson(
                "[{\"card_id\":\"1\",\"can_use\":0,\"type\":1},{\"card_id\":\"2\",\"type\":0}]",
                new TypeToken<List<BankCardModel>>() { }.getType());
        // can_use 0 makes the first card unusable and type 1 makes it public, while the second
        // card, with no can_use, reads as usable.
        assertFalse(cards.get(0).canUse());
        assertTrue(cards.get(0).isPublicType());
        assertTrue(cards.get(1).canUse());
        // setCanUser turns the first card usable after parsing.
        cards.get(0).setCanUser();
        assertTrue(cards.get(0).canUse());

        Logistics signed = gson.fromJson("{\"nu\":\"SF1\",\"state\":\"3\",\"data\":[{\"time\":\"t\",\"context\":\"c\"}]}", Logistics.class);
        // State 3 reads as 签收, an unrecognised state gives an empty string, and a missing data
        // array gives an empty list, not null.
        assertEquals("签收", signed.getCureentStatus());
        assertEquals("", gson.fromJson("{\"state\":\"x\"}", Logistics.class).getCureentStatus());
        assertEquals(0, gson.fromJson("{}", Logistics.class).getInfos().size());
    }

    @Test
    public void emptyAmountReadsAsZero() {
        UploadPaymentModel payment = gson.fromJson("{\"orderId\":\"5\",\"amount\":\"\"}", UploadPaymentModel.class);
        // An empty amount string reads as 0.0 instead of failing, while the string 12.5 parses to
        // 12.5.
        assertEquals(0.0, payment.getAmount(), 0.0);
        assertEquals(12.5, gson.fromJson("{\"amount\":\"12.5\"}", UploadPaymentModel.class).getAmount(), 0.0);
    }
}
