/*
 * Measures play time with SystemClock.elapsedRealtime(), a clock that keeps counting through sleep
 * and ignores changes to the wall clock. startSession opens a session, and pause and resume then
 * stop and restart the clock. resumedAt holds -1 while the clock is stopped and otherwise holds
 * the moment it restarted. The finished stretches add up in playedMillis. A single shared instance
 * means that DialogUtils and the session code act on the same counters.
 */
package com.EldaLio.module.point;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * Counts the time played in a login session: the clock runs only between resume and pause, and
 * the total is logged when the session ends.
 */
public class PlaySessionManager {

    private static final PlaySessionManager instance = new PlaySessionManager();
    private boolean started;
    /**
     * -1 means the clock is stopped. It is the only negative value used, which is why the checks
     * below test the sign.
     */
    private long resumedAt = -1;
    private long playedMillis;

    public static PlaySessionManager getInstance() {
        return instance;
    }

    public void startSession(Activity activity) {
        started = true;
        playedMillis = 0;
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (resumedAt >= 0) {
            // Worked example: resumed at 4000 and paused at 9000, this adds 5000 ms. Setting
            // resumedAt back to -1 makes a second pause add nothing.
            playedMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    public void resume() {
        // Nothing restarts the clock before startSession or after endSession, because started is
        // false then.
        if (started && resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public long getPlayedMillis() {
        // The stretch still running is counted without being added in. With playedMillis 5000,
        // resumedAt 10000 and the clock now at 12000, this returns 7000 and the state is left
        // unchanged.
        return playedMillis + (resumedAt >= 0 ? SystemClock.elapsedRealtime() - resumedAt : 0);
    }

    public void endSession(Activity activity) {
        if (started) {
            Log.i("OkGameSdk", "play session ended after " + getPlayedMillis() + " ms");
            // The total is logged before pause folds the running stretch in. getPlayedMillis
            // already counts that stretch, so the logged figure is the same either way.
            pause();
            started = false;
        }
    }
}
