/*
 * Drives UsageLimiter.recordLaunch and reads the flag it stores under shouldPromptKey. Rather than
 * waiting, it moves each window's stored start back, so all four windows run past their ends in
 * one test.
 */
package com.valrovik.app.animation;

import static com.valrovik.app.animation.UsageLimiter.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.valrovik.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageLimiterTest {

    private static final long MIN = 60_000, DAY = 1440 * MIN;
    private final SharedPreferences prefs = MainActivity.getSecondaryPreferences(RuntimeEnvironment.getApplication());

    private boolean open(boolean byUser) {
        recordLaunch(prefs, byUser);
        return prefs.getBoolean(shouldPromptKey, false);
    }

    // moves a window's start back, as if that much time had passed
    private void age(String key, long millis) {
        prefs.edit().putLong(key, prefs.getLong(key, 0) - millis).commit();
    }

    // the window still limits a minute before its end, and no longer at its end
    private void ends(String key, long length) {
        // The two steps add up to exactly length. For the quarter hour the flag is read at 14
        // minutes (true) and again at 15 minutes (false).
        age(key, length - MIN);
        assertTrue(open(false));
        age(key, MIN);
        assertFalse(open(false));
    }

    @Test
    public void eachWindowLimitsAdsUntilItEnds() {
        assertFalse(open(true));
        assertTrue(open(true));
        ends(quarterHourTimestampKey, 15 * MIN);
        assertTrue(open(true));
        ends(dailyTimestampKey, DAY);
        // Rounds 4 to 15 each age the quarter-hour and daily windows fully. The flag is true only
        // at rounds 7 and 15, and after round 7 the weekly window is aged too.
        for (int n = 4; n <= 15; n++) {
            age(quarterHourTimestampKey, 15 * MIN);
            age(dailyTimestampKey, DAY);
            if (n > 7)
                age(weeklyTimestampKey, 7 * DAY);
            assertEquals("ad " + n, n == 7 || n == 15, open(true));
            if (n == 7)
                ends(weeklyTimestampKey, 7 * DAY);
        }
        ends(monthlyTimestampKey, 30 * DAY);
    }
}
