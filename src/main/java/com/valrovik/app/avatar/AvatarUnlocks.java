/*
 * Keeps one unlock flag per avatar, plus a master unlock flag, a demo flag and the chosen avatar
 * index, in the preferences returned by MainActivity.getCommonPreferences, and holds the current
 * avatar in a static field. Indices 1 to 8 map to fixed preference keys in isAvatarUnlocked,
 * lockAvatar, unlockAvatar and selectAvatar, and any other index reads as locked. selectAvatar
 * changes the selection only when isAvatarUnlocked reports true, so an avatar must be unlocked
 * before it can be chosen. loadSelectedAvatar restores the stored index through that same path,
 * and getSelectedAvatarDrawable turns the selection's code into a drawable resource.
 */
package com.valrovik.app.avatar;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovik.app.MainActivity;
import com.valrovik.app.R;

public class AvatarUnlocks {

    private static final String UNLOCK_KEY_1 = "uIPlaguc"; //Stick Man One
    private static final String UNLOCK_KEY_2 = "UlPlaguc"; //Stick Man Two
    private static final String UNLOCK_KEY_3 = "UIPIaGuc"; //Stick Man Three
    private static final String UNLOCK_KEY_4 = "UlPlaguC"; //Stand Man
    private static final String UNLOCK_KEY_5 = "UIPIAgUc"; //Programmer
    private static final String UNLOCK_KEY_6 = "UlplaguC"; //Yuga Man

    private static final String UNLOCK_KEY_7 = "UIPlAgUc"; //Dr Plague

    private static final String UNLOCK_KEY_8 = "UIPlAgUC";

    private static final String MASTER_UNLOCK_KEY = "UIPlAguC";
    private static final String SELECTED_AVATAR_KEY = "UIplAguC";
    private static final String DEMO_FLAG_KEY = "uIPlAguC";

    /**
     * Shared by all callers in the process and null until a selectAvatar call succeeds; after a
     * restart it stays null until loadSelectedAvatar runs.
     */
    private static Avatar selectedAvatar = null;

    /**
     * A missing key reads as false. unlockAvatar sets this flag to true and resetUnlocks sets it
     * to false.
     */
    public static boolean isMasterUnlocked(Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        return preferences.getBoolean(MASTER_UNLOCK_KEY, false);
    }

    /**
     * Compares the selected avatar's code with each known value in turn. It returns -1 both when
     * nothing is selected and when no value matches. Example: after selectAvatar(4, ctx, true)
     * succeeds, the selection is STANDMAN with code 0x1c8, so the result is
     * R.drawable.animation_stand_man.
     */
    public static int getSelectedAvatarDrawable() {
        if (selectedAvatar == null)
            return -1;
        if (selectedAvatar.getCode() == 0x7b)
            return R.drawable.stick_man_1;
        else if (selectedAvatar.getCode() == 0x141)
            return R.drawable.stick_man_2;
        else if (selectedAvatar.getCode() == 0x1c8)
            return R.drawable.animation_stand_man;
        else if (selectedAvatar.getCode() == 0x3F)
            return R.drawable.animation_programmer;
        else if (selectedAvatar.getCode() == 0x29a)
            return R.drawable.animation_yuga_man;
        else if (selectedAvatar.getCode() == 0xde)
            return R.drawable.stick_man_3;
        else if (selectedAvatar.getCode() == 0x1a7)
            return R.drawable.animation_raltalio;
        else if (selectedAvatar.getCode() == 0x3d5)
            return R.drawable.right_thumb_selected;
        else
            return -1;
    }

    /**
     * Each index from 1 to 8 reads its own key, and a key that was never written reads false.
     * Indices such as 0, 9 or negatives reach the default branch and count as locked.
     */
    public static boolean isAvatarUnlocked(int index, Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        switch (index) {
            case 1:
                return preferences.getBoolean(UNLOCK_KEY_1, false);
            case 2:
                return preferences.getBoolean(UNLOCK_KEY_2, false);
            case 3:
                return preferences.getBoolean(UNLOCK_KEY_3, false);
            case 4:
                return preferences.getBoolean(UNLOCK_KEY_4, false);
                case 5:
                return preferences.getBoolean(UNLOCK_KEY_5, false);
                case 6:
                return preferences.getBoolean(UNLOCK_KEY_6, false);
                case 7:
                return preferences.getBoolean(UNLOCK_KEY_7, false);
                case 8:
                return preferences.getBoolean(UNLOCK_KEY_8, false);


            default:
                return false;
        }
    }

    /**
     * Defaults to false; only setDemoFlag writes this key.
     */
    public static boolean isDemoFlagSet(Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        return preferences.getBoolean(DEMO_FLAG_KEY, false);
    }

    /**
     * Writes false only for the matching index, so an index outside 1 to 8 changes nothing. The
     * master flag and the stored selection are left as they are.
     */
    public static void lockAvatar(int index, Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (index == 1)
            editor.putBoolean(UNLOCK_KEY_1, false).apply();
        if (index == 2)
            editor.putBoolean(UNLOCK_KEY_2, false).apply();
        if (index == 3)
            editor.putBoolean(UNLOCK_KEY_3, false).apply();
        if (index == 4)
            editor.putBoolean(UNLOCK_KEY_4, false).apply();
        if (index == 5)
            editor.putBoolean(UNLOCK_KEY_5, false).apply();
        if (index == 6)
            editor.putBoolean(UNLOCK_KEY_6, false).apply();
        if (index == 7)
            editor.putBoolean(UNLOCK_KEY_7, false).apply();
        if (index == 8)
            editor.putBoolean(UNLOCK_KEY_8, false).apply();

        editor.commit();
    }

    /**
     * When no index has been stored yet, the default is 9. Index 9 fails isAvatarUnlocked, so the
     * selection keeps its current value, which is null on a fresh start. writeToSettings is false
     * so that restoring does not write the same index back.
     */
    public static void loadSelectedAvatar(Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        selectAvatar(preferences.getInt(SELECTED_AVATAR_KEY, 9), context, false);
    }

    /**
     * Sets the master flag and keys 3, 6 and 8 to false. Keys 1, 2, 4, 5 and 7 each get
     * Math.round(Math.random()) % 2 == 0. The rounding gives 0 for a random value below 0.5, which
     * makes the key true, and 1 otherwise, which makes it false. The stored selection and the
     * static field are not touched.
     */
    public static void resetUnlocks(Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MASTER_UNLOCK_KEY, false).apply(); //set lock
        editor.putBoolean(UNLOCK_KEY_1, Math.round(Math.random()) % 2 == 0).apply();
        editor.putBoolean(UNLOCK_KEY_2, Math.round(Math.random()) % 2 == 0).apply();
        editor.putBoolean(UNLOCK_KEY_3, false).apply(); //set lock
        editor.putBoolean(UNLOCK_KEY_4, Math.round(Math.random()) % 2 == 0).apply();
        editor.putBoolean(UNLOCK_KEY_5, Math.round(Math.random()) % 2 == 0).apply();
        editor.putBoolean(UNLOCK_KEY_6, false).apply(); //set lock
        editor.putBoolean(UNLOCK_KEY_7, Math.round(Math.random()) % 2 == 0).apply();
        editor.putBoolean(UNLOCK_KEY_8, false).apply(); //set lock
        editor.commit();
    }

    public static void setDemoFlag(Context mContext, boolean demoFlag) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DEMO_FLAG_KEY, demoFlag).apply();
        editor.commit();
    }

    /**
     * Precondition: the index must be unlocked. Otherwise neither the static selection nor the
     * stored index changes.
     */
    public static void selectAvatar(int index, Context context, boolean writeToSettings) {
        if (isAvatarUnlocked(index, context)) {
            if (index == 1)
                selectedAvatar = Avatar.STICKMAN_ONE;
            if (index == 2)
                selectedAvatar = Avatar.STICKMAN_TWO;
                if (index == 3)
                selectedAvatar = Avatar.STICKMAN_THREE;
                if (index == 4)
                selectedAvatar = Avatar.STANDMAN;
                if (index == 5)
                selectedAvatar = Avatar.PROGRAMMER;
                if (index == 6)
                selectedAvatar = Avatar.YUGA;
                if (index == 7)
                selectedAvatar = Avatar.RALTALIO;
                if (index == 8)
                selectedAvatar = Avatar.STICKMAN_ONE;

            // Only when asked does it store the index (not the avatar code), which is what
            // loadSelectedAvatar later reads.
            if (writeToSettings) {
                SharedPreferences preferences = MainActivity.getCommonPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(SELECTED_AVATAR_KEY, index).apply();
                editor.commit();
            }
        }
    }

    /**
     * Sets the matching index's key to true. Every call also sets the master flag, whatever the
     * index, so any unlock also lifts the length limit and ad checks in PreviousWorkActivity that
     * read isMasterUnlocked.
     */
    public static void unlockAvatar(int index, Context context) {
        SharedPreferences preferences = MainActivity.getCommonPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (index == 1)
            editor.putBoolean(UNLOCK_KEY_1, true).apply();
        if (index == 2)
            editor.putBoolean(UNLOCK_KEY_2, true).apply();
        if (index == 3)
            editor.putBoolean(UNLOCK_KEY_3, true).apply();
        if (index == 4)
            editor.putBoolean(UNLOCK_KEY_4, true).apply();
        if (index == 5)
            editor.putBoolean(UNLOCK_KEY_5, true).apply();
        if (index == 6)
            editor.putBoolean(UNLOCK_KEY_6, true).apply();
        if (index == 7)
            editor.putBoolean(UNLOCK_KEY_7, true).apply();
        if (index == 8)
            editor.putBoolean(UNLOCK_KEY_8, true).apply();

        editor.putBoolean(MASTER_UNLOCK_KEY, true).apply();
        editor.commit();
    }

    /**
     * Each constant carries an int code that getSelectedAvatarDrawable matches against. All the
     * codes listed here are distinct.
     */
    public enum Avatar {

        STICKMAN_ONE(0x7b),
        STICKMAN_TWO(0x141),
        STICKMAN_THREE(0xde),
        STANDMAN(0x1c8),
        PROGRAMMER(0x3f),
        YUGA(0x29a),
        RALTALIO(0x1a7);

        private final int code;

        Avatar(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }
}
