/*
 * Drives AnimationQueueLayout inside a Robolectric activity by passing Gift objects to
 * addAnimationQueue, then advancing the main looper's clock so banner animations and delays run
 * without real waiting. Each test sets an OnHierarchyChangeListener on the slot containers and
 * records every banner view added there, reading the Gift that the layout stores as the banner's
 * tag. The first test also follows the text of the count view. Filling both slots first makes
 * later gifts wait, so the assertions check the order in which waiting gifts come up.
 */
package com.galvito.pilaipiwang.ui.view.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Gift;
import com.galvito.pilaipiwang.model.live.GiftInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gift banners' two slots: a combo that waited for a slot plays its counts in the order they came. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnimationQueueLayoutTest {

    /**
     * Every gift uses id g, the only entry in the gift list each test installs with setGiftInfo,
     * so each one resolves to a known icon; count becomes the combo number shown on the banner.
     */
    private static Gift gift(String userId, int count) {
        Gift gift = new Gift();
        gift.setUserId(userId);
        gift.setId("g");
        gift.setName("User " + userId);
        gift.setCurrentNum(count);
        return gift;
    }

    @Test
    public void aComboThatWaitedForASlotPlaysItsCountsInOrder() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        AnimationQueueLayout banners = new AnimationQueueLayout(room);
        room.setContentView(banners);
        banners.setGiftInfo(new Gson().fromJson("{\"gift_list\":[{\"gift_id\":\"g\",\"gift_icon\":\"http://127.0.0.1:9/g.png\"}]}", GiftInfo.class));
        List<String> shown = new ArrayList<>(); // every count user 0's banner shows, in turn
        ViewGroup.OnHierarchyChangeListener watch = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View slot, View banner) {
                // Only user 0's banners get a watcher on their count view, and each later text
                // change there is appended to shown.
                if ("0".equals(((Gift) banner.getTag()).getUserId())) {
                    ((TextView) banner.findViewById(R.id.img_gift_num)).addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        // afterTextChanged runs once per change, so the list holds the counts in
                        // the order they were displayed, for example X1, X2, X3.
                        @Override public void afterTextChanged(Editable count) { shown.add(count.toString()); }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View slot, View banner) { }
        };
        ((ViewGroup) banners.findViewById(R.id.layout_queue_first)).setOnHierarchyChangeListener(watch);
        ((ViewGroup) banners.findViewById(R.id.layout_queue_second)).setOnHierarchyChangeListener(watch);
        // Users 1 and 2 take both slots first, so user 0's three sends with counts 1, 2 and 3 must
        // wait instead of playing at once.
        banners.addAnimationQueue(gift("1", 1));
        banners.addAnimationQueue(gift("2", 1));
        for (int count = 1; count <= 3; count++) {
            banners.addAnimationQueue(gift("0", count)); // both slots busy: user 0's combo waits
        }
        // Ten seconds of looper time lets both first banners finish and the waiting combo play
        // through; the assertion expects its counts in send order, with none skipped or repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("X1", "X2", "X3"), shown);
    }

    @Test
    public void aGiftThatWaitedPlaysOnceTheUsersBeforeItHaveFinished() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        AnimationQueueLayout banners = new AnimationQueueLayout(room);
        room.setContentView(banners);
        banners.setGiftInfo(new Gson().fromJson("{\"gift_list\":[{\"gift_id\":\"g\",\"gift_icon\":\"http://127.0.0.1:9/g.png\"}]}", GiftInfo.class));
        List<String> shown = new ArrayList<>(); // the user of every banner that comes up, in turn
        ViewGroup.OnHierarchyChangeListener watch = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View slot, View banner) { shown.add(((Gift) banner.getTag()).getUserId()); }

            @Override
            public void onChildViewRemoved(View slot, View banner) { }
        };
        ((ViewGroup) banners.findViewById(R.id.layout_queue_first)).setOnHierarchyChangeListener(watch);
        ((ViewGroup) banners.findViewById(R.id.layout_queue_second)).setOnHierarchyChangeListener(watch);
        // Users 1 and 2 are added first, so the recorded order starts 1, 2, and user 3 is expected
        // only once one of them has left its slot.
        banners.addAnimationQueue(gift("1", 1));
        banners.addAnimationQueue(gift("2", 1));
        banners.addAnimationQueue(gift("3", 1)); // both slots busy: user 3's gift waits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("1", "2", "3"), shown);
    }

    @Test
    public void theSameGiftSentAgainDuringTheFadeIsShown() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        AnimationQueueLayout banners = new AnimationQueueLayout(room);
        room.setContentView(banners);
        banners.setGiftInfo(new Gson().fromJson("{\"gift_list\":[{\"gift_id\":\"g\",\"gift_icon\":\"http://127.0.0.1:9/g.png\"}]}", GiftInfo.class));
        List<Integer> shown = new ArrayList<>(); // the count of every banner that comes up, in turn
        ((ViewGroup) banners.findViewById(R.id.layout_queue_first)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View slot, View banner) { shown.add(((Gift) banner.getTag()).getCurrentNum()); }

            @Override
            public void onChildViewRemoved(View slot, View banner) { }
        });
        banners.addAnimationQueue(gift("0", 1));
        // sent again once its count has shown, while its banner waits 500 ms and fades
        new Handler(Looper.getMainLooper()).postDelayed(() -> banners.addAnimationQueue(gift("0", 2)), 1700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(1, 2), shown);
    }
}
