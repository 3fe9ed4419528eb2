/*
 * Robolectric tests of the unpaid state: Home's banner and premium labels, and the donate dialog
 * when billing cannot connect. They also cover the ad-opening limit that removes banners across
 * screens, the subscription dialog's buttons, and two ad-options classes after a Parcel round
 * trip. The ad-limit test reads shared preferences and thread stacks to tell when a background
 * write has finished. It builds the previous-work and share screens again to see whether they
 * still add banners.
 */
package com.valrovik.app;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.valrovik.app.avatar.AvatarUnlocks;
import com.valrovik.app.previousproject.PreviousWorkActivity;
import com.valrovik.app.subscription.SubscriptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void homeStartsUnpaidWithABanner() throws Exception {
        HomeActivity home = Run.home();
        ViewGroup slot = home.findViewById(R.id.reserved_ads_home_act);
        // The banner is added to the reserved slot asynchronously, so the test waits for the child
        // before checking its type.
        Run.until(() -> slot.getChildCount() == 1);
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(VISIBLE, slot.getVisibility());
        assertEquals(VISIBLE, home.findViewById(R.id.become_premium_user_txt).getVisibility());
        assertEquals(GONE, home.findViewById(R.id.you_are_premium_user_txt).getVisibility());
        assertEquals(GONE, home.findViewById(R.id.bound_progress_bar_main).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // No purchase has happened, so the master unlock stays off.
        assertFalse(AvatarUnlocks.isMasterUnlocked(home));
    }

    @Test
    public void donateDialogSelectsTiersButBillingIsUnavailable() throws Exception {
        HomeActivity home = Run.home();
        home.findViewById(R.id.menu_btn).performClick();
        home.findViewById(R.id.donate_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The billing connection fails here and the dialog reports it in this toast; picking a
        // tier still works afterwards.
        Run.until(() -> "Billing error: 3".equals(ShadowToast.getTextOfLatestToast()));
        d.findViewById(R.id.month_6).performClick();
        // Lets the selection animation start before checking which heart is shown.
        Run.idle(500);
        assertEquals(VISIBLE, d.findViewById(R.id.heart_beat_anim_10).getVisibility());
        TextView price = d.findViewById(R.id.real_price_txt);
        assertEquals(VISIBLE, price.getVisibility());
        // No product details arrived, so the price field shows this fallback text.
        assertEquals("Price unavailable", price.getText().toString());
        d.findViewById(R.id.year_1).performClick();
        Run.idle(500);
        assertEquals(GONE, d.findViewById(R.id.heart_beat_anim_10).getVisibility());
        assertEquals(VISIBLE, d.findViewById(R.id.heart_beat_anim_25).getVisibility());
        // Tiers are exclusive: choosing the year deselects the six-month option and moves the
        // animation to the other heart.
        assertFalse(d.findViewById(R.id.month_6).isSelected());
        d.findViewById(R.id.donate_btn).performClick();
        // Three seconds give the purchase attempt time to run; the dialog stays open, nothing
        // unlocks and the toast is unchanged.
        Run.idle(3000);
        assertTrue(d.isShowing());
        assertFalse(AvatarUnlocks.isMasterUnlocked(home));
        assertEquals("Billing error: 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAdsPastTheLimitRemovesThem() throws Exception {
        HomeActivity home = Run.home();
        ViewGroup slot = home.findViewById(R.id.reserved_ads_home_act);
        Run.until(() -> slot.getChildCount() == 1);
        // Before any click, both other screens still place a banner.
        assertEquals(2, adsOfOtherScreens());
        SharedPreferences prefs = MainActivity.getSecondaryPreferences(home);
        // Lets any limiter run already in progress finish, so the value read after the click comes
        // from the click alone.
        Run.until(PremiumTest::noLimiterRunning);
        slot.getChildAt(0).performClick();
        // The integer under this key reaches 1 after one click, and the wait also covers the
        // limiter's final write.
        Run.until(() -> prefs.getInt("yxre", 0) == 1 && noLimiterRunning());
        Run.idle(500);
        // One opening stays under the limit, so the banner stays.
        assertEquals(1, slot.getChildCount());
        slot.getChildAt(0).performClick();
        // The second opening crosses the limit, and the banner is taken out of the slot.
        Run.until(() -> slot.getChildCount() == 0);
        assertTrue(prefs.getBoolean("bwyswe", false));
        // With the boolean set, screens built from now on add no banner either.
        assertEquals(0, adsOfOtherScreens());
    }

    // the limiter writes its verdict last, from the ad's own thread
    private static boolean noLimiterRunning() {
        // Scans every live thread's stack for a frame of recordLaunch; finding none means no
        // limiter write is pending.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getMethodName().equals("recordLaunch"));
    }

    // banners in the previous-work and share screens, started now
    private static int adsOfOtherScreens() {
        ViewGroup a = Robolectric.buildActivity(PreviousWorkActivity.class).setup().get().findViewById(R.id.reserved_ads_previous_act);
        // ShareActivity reads a video URI from its intent, and a file URI is enough to set it up.
        Intent video = new Intent().setData(Uri.fromFile(new File("v.mp4")));
        ViewGroup b = Robolectric.buildActivity(ShareActivity.class, video).setup().get().findViewById(R.id.reserved_ads_share_act);
        Run.idle(500);
        // Gives 0, 1 or 2 depending on which slot's first child is an AdView; an empty slot counts
        // as 0.
        return (a.getChildAt(0) instanceof AdView ? 1 : 0) + (b.getChildAt(0) instanceof AdView ? 1 : 0);
    }

    @Test
    public void subscriptionDialogButtonsCallTheirListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each listener method name in call order, so the test needs no
        // hand-written listener.
        SubscriptionDialog.Listener listener = (SubscriptionDialog.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SubscriptionDialog.Listener.class}, (p, m, a) -> calls.add(m.getName()));
        int[] buttons = {R.id.btn_manage_subscription, R.id.btn_retry_subscription, R.id.btn_cancel_subscription, R.id.btn_subscription_ended};
        for (int i = 0; i < 4; i++) {
            // Only the first dialog is built with true, which selects the not-confirmed message;
            // the other three show the ended message.
            SubscriptionDialog dialog = new SubscriptionDialog(activity, listener, i == 0);
            dialog.show();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(i == 0 ? R.string.subscription_not_confirmed : R.string.subscription_ended),
                    ((TextView) d.findViewById(R.id.txt_subscription_message)).getText().toString());
            // Button i is pressed on dialog i, so each dialog fires one callback and dismisses
            // itself.
            d.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
        }
        // The order follows the buttons array: manage, retry, cancel, ended.
        assertEquals(List.of("onManageSubscription", "onRetry", "onCancelled", "onSubscriptionEnded"), calls);
    }

    @Test
    public void adOptionsReadBackFromAParcel() throws Exception {
        AdManagerAdViewOptions c = new AdManagerAdViewOptions.Builder().setManualImpressionsEnabled(true).setShouldDelayBannerRenderingListener(r -> true).build(),
                read = AdManagerAdViewOptions.CREATOR.createFromParcel(parcel(c));
        assertTrue(read.getManualImpressionsEnabled());
        assertSame(c.getDelayedBannerAdListener().asBinder(), read.getDelayedBannerAdListener().asBinder());
        Binder binder = new Binder();
        // This constructor, taking the impressions flag and two binders, is not public, so it is
        // reached by reflection.
        Constructor<PublisherAdViewOptions> k = PublisherAdViewOptions.class.getDeclaredConstructor(boolean.class, IBinder.class, IBinder.class);
        k.setAccessible(true);
        // Built with manual impressions on, no app-event binder and the plain binder as the
        // delayed-banner listener, as the assertions below read back.
        PublisherAdViewOptions o = PublisherAdViewOptions.CREATOR.createFromParcel(parcel(k.newInstance(true, null, binder)));
        assertTrue(o.getManualImpressionsEnabled());
        assertNull(o.getAppEventListener());
        assertSame(binder, o.getDelayedBannerAdListener().asBinder());
    }

    private static Parcel parcel(Parcelable value) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        // Rewinds to the start; without it, reading would begin past the written data.
        p.setDataPosition(0);
        return p;
    }
}
