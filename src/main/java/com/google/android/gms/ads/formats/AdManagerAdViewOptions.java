/*
 * Holds two options for an ad view, whether impressions are recorded manually and an optional
 * ShouldDelayBannerRenderingListener, and carries them across a Parcel. A Builder collects the
 * values, and build() hands the builder to the package-private constructor. That constructor wraps
 * a set listener in a qx and keeps only the resulting binder. The @SafeParcelable.Constructor
 * takes the boolean and binder read back under ids 1 and 2, the same ids writeToParcel uses.
 * getDelayedBannerAdListener turns the stored binder back into a b30 through a30.n7.
 */
package com.google.android.gms.ads.formats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.ads.a30;
import com.google.android.gms.internal.ads.b30;
import com.google.android.gms.internal.ads.qx;

@SafeParcelable.Class(creator = "AdManagerAdViewOptionsCreator")
public final class AdManagerAdViewOptions extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<AdManagerAdViewOptions> CREATOR = new AdManagerAdViewOptionsCreator();
    @SafeParcelable.Field(getter = "getManualImpressionsEnabled", id = 1)
    private final boolean manualImpressionsEnabled;
    @Nullable
    @SafeParcelable.Field(getter = "getDelayedBannerAdListenerBinder", id = 2)
    private final IBinder delayedBannerAdListenerBinder;

    /**
     * The com9 argument only gives this constructor its own signature, and build() passes null for
     * it.
     */
    AdManagerAdViewOptions(AdManagerAdViewOptions.Builder builder, com9 marker) {
        this.manualImpressionsEnabled = builder.manualImpressionsEnabled;
        // With no listener set, the binder stays null and getDelayedBannerAdListener returns null.
        this.delayedBannerAdListenerBinder = builder.shouldDelayBannerRenderingListener != null ? new qx(builder.shouldDelayBannerRenderingListener) : null;
    }

    /**
     * Used when reading from a Parcel: id 1 fills the flag and id 2 the binder, which may be null.
     */
    @SafeParcelable.Constructor
    AdManagerAdViewOptions(@SafeParcelable.Param(id = 1) boolean enabled, @Nullable @SafeParcelable.Param(id = 2) IBinder binder) {
        this.manualImpressionsEnabled = enabled;
        this.delayedBannerAdListenerBinder = binder;
    }

    public boolean getManualImpressionsEnabled() {
        return this.manualImpressionsEnabled;
    }

    /**
     * Returns null when no binder is held; otherwise it returns what a30.n7 makes of the stored
     * binder.
     */
    @Nullable
    public final b30 getDelayedBannerAdListener() {
        IBinder binder = this.delayedBannerAdListenerBinder;
        if (binder == null) {
            return null;
        }
        return a30.n7(binder);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // The header opened here must be closed by finishObjectHeader after the last field, which
        // records how long this object's data is.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, getManualImpressionsEnabled());
        // Passing false means a null binder writes no entry for id 2, rather than an explicit
        // null.
        SafeParcelWriter.writeIBinder(parcel, 2, this.delayedBannerAdListenerBinder, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * The defaults are manual impressions off and no listener, and each setter returns the builder
     * for chaining. Each build() call makes a new options object from the builder's current
     * values.
     */
    public static final class Builder {
        @Nullable
        private ShouldDelayBannerRenderingListener shouldDelayBannerRenderingListener;
        private boolean manualImpressionsEnabled = false;

        @RecentlyNonNull
        public AdManagerAdViewOptions build() {
            return new AdManagerAdViewOptions(this, null);
        }

        @RecentlyNonNull
        public AdManagerAdViewOptions.Builder setManualImpressionsEnabled(boolean enabled) {
            this.manualImpressionsEnabled = enabled;
            return this;
        }

        /**
         * A second call replaces the earlier listener; only the last one set reaches build().
         */
        @RecentlyNonNull
        @com.google.android.gms.common.annotation.KeepForSdk
        public AdManagerAdViewOptions.Builder setShouldDelayBannerRenderingListener(@RecentlyNonNull ShouldDelayBannerRenderingListener renderer) {
            this.shouldDelayBannerRenderingListener = renderer;
            return this;
        }
    }
}
