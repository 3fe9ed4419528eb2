/*
 * Counts user-triggered launches in four windows: a quarter hour, a day, a week and 30 days. Each
 * window's count and start time are stored in the passed SharedPreferences. recordLaunch starts a
 * window again once its full length has passed since the stored start; otherwise it adds to that
 * window's count. It then writes one boolean under shouldPromptKey, which is true when any
 * window's count is over its limit. resetCounters zeroes only the counts, and neither method keeps
 * state outside the preferences.
 */
package com.valrovik.app.animation;

import android.content.SharedPreferences;

public class UsageLimiter {

    /**
     * These strings are preference names. Renaming one makes values stored under the old name
     * unreachable, so that counter or timestamp falls back to its default of 0.
     */
    public static final String quarterHourLimitKey = "byree";
    public static final String dailyLimitKey = "bxyre";
    public static final String weeklyLimitKey = "byrxe";
    public static final String monthlyLimitKey = "yxre";
    public static final String monthlyTimestampKey = "bywe";
    public static final String quarterHourTimestampKey = "bwwe";
    public static final String dailyTimestampKey = "wbyw";
    public static final String weeklyTimestampKey = "byswe";
    public static final String shouldPromptKey = "bwyswe";

    /**
     * A window is flagged only when its count is strictly greater than its limit. For example, a
     * second user launch within one quarter hour gives 2 > 1.
     */
    public static final int QUARTER_HOUR_LIMIT = 1; // 1 possibility to create within a window of 1 quarter hour
    public static final int DAILY_LIMIT = 2; // 2 possibilities within 1 day window
    public static final int WEEKLY_LIMIT = 6; // 6 possibilities in the 7 days window
    public static final int MONTHLY_LIMIT = 14; // 14 possibilities in a 30 days window

    /**
     * Timestamps and the prompt flag are left as they are, so every window keeps its start time
     * and only its count goes back to 0.
     */
    public static void resetCounters(SharedPreferences preferences) {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putInt(quarterHourLimitKey, 0).apply();
        preferencesEditor.putInt(dailyLimitKey, 0).apply();
        preferencesEditor.putInt(monthlyLimitKey, 0).apply();
        preferencesEditor.putInt(weeklyLimitKey, 0).apply();
    }

    public static void recordLaunch(SharedPreferences preferences, boolean causedByUserInput) {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        boolean shouldProvideFeedback = false;

        long currentTimestamp = System.currentTimeMillis();
        long lastSegmentUnixTimestamp = preferences.getLong(quarterHourTimestampKey, 0);
        int currentClick;

        // A stored start of 0 means no window has been recorded yet. The integer division is above
        // 0 only after a full 15 minutes: 14 min 59 s gives 0 and stays in the window, while 15
        // min gives 1 and starts a new one.
        if (lastSegmentUnixTimestamp == 0
            || ((currentTimestamp - lastSegmentUnixTimestamp) / (15 * 60 * 1000)) > 0) {
            // a new quarter hour has started
            preferencesEditor.putLong(quarterHourTimestampKey, currentTimestamp).apply();

            // A new window counts this launch only if the user caused it. Its count is then at
            // most 1, so it can't be over any limit.
            preferencesEditor.putInt(quarterHourLimitKey, causedByUserInput ? 1 : 0).apply();
        } else {
            // if in a limited segment
            currentClick = preferences.getInt(quarterHourLimitKey, 0);

            // Launches not caused by the user leave the count unchanged. The stored count is still
            // compared with the limit below, so an exceeded window stays flagged.
            if (causedByUserInput) {
                currentClick++;
                // If the window was opened by a launch that wasn't counted, its start moves to
                // this first counted launch. For example, a window opened at 10:00 and first
                // clicked at 10:10 then runs from 10:10.
                if (currentClick == 1) {
                    preferencesEditor.putLong(quarterHourTimestampKey, currentTimestamp).apply();
                }
                preferencesEditor.putInt(quarterHourLimitKey, currentClick).apply();
            }

            if (currentClick > QUARTER_HOUR_LIMIT) {
                shouldProvideFeedback = true;
            }
        }

        lastSegmentUnixTimestamp = preferences.getLong(dailyTimestampKey, 0);

        // 86,400,000 ms per day fits in an int, so this product can't overflow.
        if (lastSegmentUnixTimestamp == 0
                || ((currentTimestamp - lastSegmentUnixTimestamp) / (1000 * 60 * 60 * 24)) > 0) {
            // a new day has started
            preferencesEditor.putLong(dailyTimestampKey, currentTimestamp).apply();

            preferencesEditor.putInt(dailyLimitKey, causedByUserInput ? 1 : 0).apply();
        } else {
            // if in a limited segment
            currentClick = preferences.getInt(dailyLimitKey, 0);

            if (causedByUserInput) {
                currentClick++;

                if (currentClick == 1) {
                    preferencesEditor.putLong(dailyTimestampKey, currentTimestamp).apply();
                }
                preferencesEditor.putInt(dailyLimitKey, currentClick).apply();

            }
            if (currentClick > DAILY_LIMIT) {
                shouldProvideFeedback = true;
            }
        }

        lastSegmentUnixTimestamp = preferences.getLong(weeklyTimestampKey, 0);
        // The week, 604,800,000 ms, still fits under the int maximum of 2,147,483,647.
        if (lastSegmentUnixTimestamp == 0
            || ((currentTimestamp - lastSegmentUnixTimestamp) / (1000 * 60 * 60 * 24 * 7)) > 0) {
            // 1 week has passed, reset counters
            preferencesEditor.putLong(weeklyTimestampKey, currentTimestamp).apply();

            preferencesEditor.putInt(weeklyLimitKey, causedByUserInput ? 1 : 0).apply();
        } else {
            // if in a limited segment
            currentClick = preferences.getInt(weeklyLimitKey, 0);

            if (causedByUserInput) {
                currentClick++;

                if (currentClick == 1) {
                    preferencesEditor.putLong(weeklyTimestampKey, currentTimestamp).apply();
                }
                preferencesEditor.putInt(weeklyLimitKey, currentClick).apply();
            }

            if (currentClick > WEEKLY_LIMIT) {
                shouldProvideFeedback = true;
            }
        }

        lastSegmentUnixTimestamp = preferences.getLong(monthlyTimestampKey, 0);
        // The cast is needed because 30 days, 2,592,000,000 ms, is above the int maximum.
        // Multiplying in int would overflow to a negative divisor.
        if (lastSegmentUnixTimestamp == 0
            || ((currentTimestamp - lastSegmentUnixTimestamp) / ((long) (1000 * 60 * 60 * 24) * 30)) > 0) {
            // 30 days have passed, reset counters
            preferencesEditor.putLong(monthlyTimestampKey, currentTimestamp).apply();

            preferencesEditor.putInt(monthlyLimitKey, causedByUserInput ? 1 : 0).apply();
        } else {
            // if in a limited segment
            currentClick = preferences.getInt(monthlyLimitKey, 0);

            if (causedByUserInput) {
                currentClick++;

                if (currentClick == 1) {
                    preferencesEditor.putLong(monthlyTimestampKey, currentTimestamp).apply();
                }
                preferencesEditor.putInt(monthlyLimitKey, currentClick).apply();
            }

            // shouldProvideFeedback is only ever set to true, so any one window over its limit is
            // enough to set the stored flag.
            if (currentClick > MONTHLY_LIMIT) {
                shouldProvideFeedback = true;
            }
        }

        // enable or disable any further feedback
        preferencesEditor.putBoolean(shouldPromptKey, shouldProvideFeedback).apply();
        // commit() writes synchronously; each earlier apply() has already put its value into the
        // in-memory preferences.
        preferencesEditor.commit();
    }
}
