/*
 * Exercises live-room chat through TCImGroupChatMgr and TCChatRoomMgr, with V2TIMManager
 * initialised in setUp. Two users join one group, the user who logged in last sends, and the other
 * user then logs in to receive. Deliveries come back through EventBus, which the test instance
 * subscribes to, so LiveEventMsg values and LiveEvent message types are collected into two lists.
 * The login helper always logs out the current user first, so the receiver's login comes after
 * sending, and assertions run after the main looper is drained.
 */
package com.galvito.pilaipiwang.logic.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvito.pilaipiwang.logic.TCChatRoomMgr;
import com.galvito.pilaipiwang.model.eventbus.LiveEventMsg;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The room's chat: what one viewer (or the anchor) says in a live room reaches another viewer of that room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomChatTest {

    /**
     * Filled by onLiveEvent on EventBus delivery; JUnit makes a new instance for each test, so the
     * list starts empty.
     */
    private final List<LiveEventMsg> received = new ArrayList<>();

    @Subscribe
    public void onLiveEvent(LiveEventMsg event) {
        received.add(event);
    }

    /** The room manager's events (TCChatRoomMgr): their message types. */
    private final List<Integer> roomEvents = new ArrayList<>();

    @Subscribe
    public void onRoomEvent(LiveEvent event) {
        roomEvents.add(event.getMessageType());
    }

    @Before
    public void setUp() {
        AccountManager.init(RuntimeEnvironment.getApplication());
        // The SDK is initialised before the group chat manager adds its listener; tearDown undoes
        // these steps in reverse order.
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig());
        TCImGroupChatMgr.get().addMessageListener();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TCImGroupChatMgr.get().removeMessageListener();
        // Logging out and draining the looper keeps one test's session from carrying into the
        // next.
        V2TIMManager.getInstance().logout(null);
        idle();
    }

    @Test
    public void textOfOneViewerReachesTheOtherViewerOfTheRoom() {
        enterRoom("20062", "live_room_a");
        enterRoom("20061", "live_room_a");
        // The sender is 20061, the last user logged in by enterRoom, so the message goes out under
        // that session.
        JSONObject text = ChatLive.createCmdTextMessage("live_room_a", "30061", "这件有L码吗", viewer("20061", "小王"), null);
        TCImGroupChatMgr.get().sendGroupMessage("live_room_a", text);
        idle();

        // The receiver logs in only after the send, and exactly one event is expected, carrying
        // type, content, nickname and user id unchanged.
        login("20062");
        assertEquals(1, received.size());
        ChatLive chat = received.get(0).data;
        assertEquals(LiveEventMsg.TYPE_COMMON_LIVECHAT, received.get(0).type);
        assertEquals("这件有L码吗", chat.getContent());
        assertEquals("小王", chat.userName);
        assertEquals("20061", chat.userId);
    }

    @Test
    public void messageWithoutARoomIsNotSent() {
        enterRoom("20064", "live_room_b");
        enterRoom("20063", "live_room_b");
        // A null group id must stop the send, so the receiver gets no event at all.
        TCImGroupChatMgr.get().sendGroupMessage(null,
                ChatLive.createCmdTextMessage("live_room_b", "30061", "有人吗", viewer("20063", "小李"), null));
        idle();

        login("20064");
        assertTrue(received.isEmpty());
    }

    @Test
    public void theAnchorsStartReachesTheViewerAsAStartNotAnExit() {
        enterRoom("20066", "live_room_c");
        enterRoom("20065", "live_room_c");
        TCChatRoomMgr room = TCChatRoomMgr.getInstance();
        // The room manager gets its own listener and room id before it sends the start command.
        room.setMessageListener();
        room.setRoomId("live_room_c");
        room.sendMessage(ChatLive.createCmdStartLive("live_room_c", viewer("20065", "主播")), RuntimeEnvironment.getApplication());
        idle();
        // Clearing drops any events raised during the sender's session, so only what arrives once
        // the receiver logs in is checked.
        roomEvents.clear();

        login("20066");
        room.removeMsgListener();
        // The start command must surface as the start event, never as the exit event.
        assertTrue(roomEvents.contains(LiveEvent.live_event_chat_message_onStartLive));
        assertFalse(roomEvents.contains(LiveEvent.live_event_chat_message_onExitLive));
    }

    /**
     * Logs the user in, joins the group, and drains the looper; a join error fails the test from
     * inside the callback.
     */
    private void enterRoom(String userId, String groupId) {
        login(userId);
        TCImGroupChatMgr.get().joinGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError("join failed: " + code + " " + desc);
            }
        });
        idle();
    }

    /**
     * Builds a User with only id and nickname set, which the chat message carries as userId and
     * userName.
     */
    private static User viewer(String userId, String nickname) {
        User user = new User();
        user.setUserId(userId);
        user.setNickname(nickname);
        return user;
    }

    /**
     * Logs out the current user, then logs in with a signature from IMServerStandIn.userSig; the
     * null callback means failures are not reported here.
     */
    private static void login(String userId) {
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login(userId, IMServerStandIn.userSig(userId), null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
