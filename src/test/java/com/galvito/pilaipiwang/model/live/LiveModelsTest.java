package com.galvito.pilaipiwang.model.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live models read from server answers: a streamer's task state and the count of rooms on air. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // none of MyApp's start is needed here
public class LiveModelsTest {
    private final Gson gson = new Gson();

    @Test
    public void aTopThreeRankingTaskIsDoneOnlyInsideTheTopThree() {
        assertTrue(gson.fromJson("{\"type\":\"5\",\"currentCount\":\"2\",\"condition\":\"3\"}", LiveEmergenceTaskBean.class).getTaskState());
        assertFalse(gson.fromJson("{\"type\":\"5\",\"currentCount\":\"10\",\"condition\":\"3\"}", LiveEmergenceTaskBean.class).getTaskState());
    }

    @Test
    public void theLiveCountIsReadUnderEitherKey() {
        assertEquals("12", gson.fromJson("{\"liveCount\":\"12\"}", LiveModule.class).getLiveCount());
        assertEquals("7", gson.fromJson("{\"live_count\":\"7\"}", LiveModule.class).getLiveCount());
    }
}
