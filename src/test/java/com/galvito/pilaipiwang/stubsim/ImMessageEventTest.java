package com.galvito.pilaipiwang.stubsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvito.pilaipiwang.tencent.event.V2MessageEvent;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

/** A one-to-one message reaches the app's message event of the user it is for, in that user's conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app class MyApp is not in the build yet
public class ImMessageEventTest {
    private final List<Object> observed = new ArrayList<>();
    private final Observer observer = (o, arg) -> observed.add(arg);

    @After
    public void tearDown() {
        V2MessageEvent.getInstance().deleteObserver(observer);
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void messageForBuyerReachesBuyersMessageEventAndConversation() {
        V2TIMManager im = V2TIMManager.getInstance();
        assertTrue(im.initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig()));
        V2MessageEvent.getInstance().addObserver(observer);

        im.login("stubsim_seller", IMServerStandIn.userSig("stubsim_seller"), null);
        V2TIMMessage sent = V2TIMManager.getMessageManager().createTextMessage("hello");
        V2TIMManager.getMessageManager().sendMessage(sent, "stubsim_buyer", null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, null);
        idle();
        assertTrue("the seller's own event hears nothing", observed.isEmpty());

        im.logout(null);
        im.login("stubsim_buyer", IMServerStandIn.userSig("stubsim_buyer"), null);
        idle();

        assertEquals(1, observed.size());
        V2TIMMessage received = (V2TIMMessage) observed.get(0);
        assertEquals(sent.getMsgID(), received.getMsgID());
        assertEquals("stubsim_seller", received.getUserID());
        assertEquals("hello", received.getTextElem().getText());
        assertFalse(received.isSelf());

        List<List<V2TIMConversation>> result = new ArrayList<>();
        V2TIMManager.getConversationManager().getConversationList(
                Collections.singletonList("c2c_stubsim_seller"), new V2TIMValueCallback<List<V2TIMConversation>>() {
                    @Override
                    public void onSuccess(List<V2TIMConversation> conversations) {
                        result.add(conversations);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        idle();
        V2TIMConversation conversation = result.get(0).get(0);
        assertEquals(1, conversation.getUnreadCount());
        assertEquals(sent.getMsgID(), conversation.getLastMessage().getMsgID());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
