package com.jalbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Umeng keeps the first context it is given for the whole process, so this runs in a JVM of its
 * own (surefire does not reuse forks) and reads the session that Umeng writes, from its own
 * worker thread, to that context's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengSessionTest {

    private static long sessionEnd(SharedPreferences session, long after) throws InterruptedException {
        for (int i = 0; i < 100 && session.getLong("session_end_time", 0) <= after; i++) {
            Thread.sleep(50);
        }
        return session.getLong("session_end_time", 0);
    }

    @Test
    public void resumePauseAndDestroyReachUmengSessions() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        SharedPreferences session = controller.get().getSharedPreferences("umeng_general_config", 0);
        for (int i = 0; i < 100 && !session.contains("session_id"); i++) {
            Thread.sleep(50);
        }
        assertTrue(session.contains("session_id"));
        assertEquals(0L, session.getLong("session_end_time", -1));

        controller.pause();
        long pausedAt = sessionEnd(session, 0);
        assertTrue(pausedAt > 0);

        controller.stop().destroy();
        assertTrue(sessionEnd(session, pausedAt) > pausedAt);
    }
}
