package com.galvito.pilaipiwang.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galvito.pilaipiwang.model.shopcar.WeiXinPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Paying by WeChat: with no WeChat app on this host the pay request is not sent, so nothing is paid. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WeiXinPayTest {

    @Test
    public void withoutTheWeChatAppAPaymentIsNotSent() {
        WeiXinPayApi api = new WeiXinPayApi(RuntimeEnvironment.getApplication());
        assertFalse(api.checkCanPay());

        // The pay request as PayActivity builds it from the server's pay parameters.
        WeiXinPay pay = new WeiXinPay();
        pay.setAppid("wx0000000000000000");
        pay.setPartnerid("1900000109");
        pay.setPrepayid("wx201410272009395522657a690389285100");
        pay.setNoncestr("5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        pay.setTimestamp("1412000000");
        pay.setM_package("Sign=WXPay");
        pay.setSign("C380BEC2BFD727A4B6845133519F3AD6");
        assertEquals("Sign=WXPay", pay.getPackage());
        assertFalse(api.beginPay(pay));
    }
}
