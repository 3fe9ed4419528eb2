/*
 * Exercises AvatarUnlocks on the Robolectric application context: unlocking and locking, which
 * selections are taken, which one is stored and reloaded, the drawable for each of avatars 1 to 7,
 * and what resetUnlocks locks again.
 */
package com.valrovik.app.avatar;

import static com.valrovik.app.avatar.AvatarUnlocks.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.valrovik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvatarUnlocksTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void onlyUnlockedAvatarsAreSelectedAndTheStoredOneComesBack() {
        assertFalse(isMasterUnlocked(c));
        unlockAvatar(1, c);
        assertTrue(isMasterUnlocked(c));
        assertFalse(isAvatarUnlocked(2, c));
        selectAvatar(1, c, false);
        // Avatar 2 is still locked here, so this selection is refused and avatar 1's drawable
        // stays current.
        selectAvatar(2, c, true);
        assertEquals(R.drawable.stick_man_1, getSelectedAvatarDrawable());
        unlockAvatar(2, c);
        selectAvatar(2, c, true);
        // Selecting 1 with false changes the current avatar but not the stored one: the reload
        // below brings back 2, stored by the call with true.
        selectAvatar(1, c, false);
        loadSelectedAvatar(c);
        assertEquals(R.drawable.stick_man_2, getSelectedAvatarDrawable());
        lockAvatar(2, c);
        assertFalse(isAvatarUnlocked(2, c));
        assertTrue(isAvatarUnlocked(1, c));
    }

    @Test
    public void eachAvatarHasItsDrawable() {
        int[] drawables = {R.drawable.stick_man_1, R.drawable.stick_man_2, R.drawable.stick_man_3, R.drawable.animation_stand_man,
                R.drawable.animation_programmer, R.drawable.animation_yuga_man, R.drawable.animation_raltalio};
        for (int i = 1; i <= 7; i++) {
            unlockAvatar(i, c);
            selectAvatar(i, c, false);
            assertEquals("avatar " + i, drawables[i - 1], getSelectedAvatarDrawable());
        }
    }

    @Test
    public void resetLocksTheMasterAndThePremiumAvatars() {
        for (int i = 1; i <= 8; i++)
            unlockAvatar(i, c);
        resetUnlocks(c);
        assertFalse(isMasterUnlocked(c));
        // After the reset only avatars 3, 6 and 8 are checked as locked; the others are not
        // asserted.
        for (int i : new int[]{3, 6, 8})
            assertFalse("avatar " + i, isAvatarUnlocked(i, c));
    }
}
