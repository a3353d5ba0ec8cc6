package com.jalbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Umeng keeps the first context it is given for the whole process, so this runs in a JVM of its
 * own (surefire does not reuse forks) and reads the session that Umeng writes, from its own
 * worker thread, to that context's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengSessionTest {

    /** Waits up to five seconds for Umeng's worker thread to make the condition true. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void resumePauseAndDestroyReachUmengSessions() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        SharedPreferences session = controller.get().getSharedPreferences("umeng_general_config", 0);
        await(() -> session.contains("session_id"));
        assertTrue(session.contains("session_id"));
        assertEquals(0L, session.getLong("session_end_time", -1));

        controller.pause();
        await(() -> session.getLong("session_end_time", 0) > 0);
        long pausedAt = session.getLong("session_end_time", 0);
        assertTrue(pausedAt > 0);

        controller.stop().destroy();
        await(() -> session.getLong("session_end_time", 0) > pausedAt);
        assertTrue(session.getLong("session_end_time", 0) > pausedAt);
    }
}
