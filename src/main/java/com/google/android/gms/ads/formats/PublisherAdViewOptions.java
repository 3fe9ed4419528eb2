/*
 * Holds banner ad view options that cross process boundaries as a SafeParcelable: a
 * manual-impressions flag, an app event listener and a delayed banner listener binder. The
 * constructor, which PublisherAdViewOptionsCreator calls, converts the app event binder through
 * ru.n7 straight away. The delayed banner binder is stored raw and goes through a30.n7 only when
 * its getter runs. writeToParcel writes the same field ids 1 to 3 that the creator reads, so the
 * two files must change together.
 */
package com.google.android.gms.ads.formats;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.ads.a30;
import com.google.android.gms.internal.ads.b30;
import com.google.android.gms.internal.ads.ru;
import com.google.android.gms.internal.ads.su;

@Deprecated
@SafeParcelable.Class(creator="PublisherAdViewOptionsCreator")
public final class PublisherAdViewOptions
  extends AbstractSafeParcelable
{
  /**
   * Android's Parcelable machinery calls this CREATOR to rebuild instances from a parcel.
   */
  @RecentlyNonNull
  public static final Parcelable.Creator<PublisherAdViewOptions> CREATOR = new PublisherAdViewOptionsCreator();
  @SafeParcelable.Field(id=1, getter="getManualImpressionsEnabled")
  private final boolean manualImpressionsEnabled;
  /**
   * The field is declared as an IBinder in the parcel but held as an su, so writeToParcel turns it
   * back into a binder with asBinder.
   */
  @Nullable
  @SafeParcelable.Field(id=2, getter="getAppEventListenerBinder", type="android.os.IBinder")
  private final su appEventListener;
  @Nullable
  @SafeParcelable.Field(id=3, getter="getDelayedBannerAdListenerBinder")
  private final IBinder delayedBannerAdListenerBinder;
  
  @SafeParcelable.Constructor
  PublisherAdViewOptions(@SafeParcelable.Param(id=1) boolean enabled, @Nullable @SafeParcelable.Param(id=2) IBinder appEventBinder, @Nullable @SafeParcelable.Param(id=3) IBinder delayedBannerBinder)
  {
    this.manualImpressionsEnabled = enabled;
    // A null binder gives a null listener and skips the call to ru.n7.
    this.appEventListener = (appEventBinder != null ? ru.n7(appEventBinder) : null);
    this.delayedBannerAdListenerBinder = delayedBannerBinder;
  }
  
  public final boolean getManualImpressionsEnabled()
  {
    return this.manualImpressionsEnabled;
  }

  @Nullable
  public final su getAppEventListener()
  {
    return this.appEventListener;
  }
  
  @Nullable
  public final b30 getDelayedBannerAdListener()
  {
    // A missing binder returns null. Otherwise a30.n7 runs again on every call instead of its
    // result being kept.
    IBinder localIBinder = this.delayedBannerAdListenerBinder;
    if (localIBinder == null) {
      return null;
    }
    return a30.n7(localIBinder);
  }
  
  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags)
  {
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeBoolean(parcel, 1, this.manualImpressionsEnabled);
    IInterface listener = this.appEventListener;
    // With writeNull set to false, a null listener writes no field 2 at all, and the creator then
    // leaves its binder null.
    SafeParcelWriter.writeIBinder(parcel, 2, listener == null ? null : listener.asBinder(), false);
    SafeParcelWriter.writeIBinder(parcel, 3, this.delayedBannerAdListenerBinder, false);
    // Fills in the object size left open by beginObjectHeader, which is how the reader finds where
    // this object ends.
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }

  @Deprecated
  public static final class Builder
  {
    @Nullable
    private ShouldDelayBannerRenderingListener shouldDelayBannerRenderingListener;

    @RecentlyNonNull
    @com.google.android.gms.common.annotation.KeepForSdk
    public PublisherAdViewOptions.Builder setShouldDelayBannerRenderingListener(@RecentlyNonNull ShouldDelayBannerRenderingListener renderer)
    {
      // Only stores the listener and returns the same builder so calls can be chained.
      this.shouldDelayBannerRenderingListener = renderer;
      return this;
    }
  }
}
