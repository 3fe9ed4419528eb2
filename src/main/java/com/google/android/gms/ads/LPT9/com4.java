package com.google.android.gms.ads.LPt9;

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
public final class com4
  extends AbstractSafeParcelable
{
  @RecentlyNonNull
  public static final Parcelable.Creator<com4> CREATOR = new lpt4();
  @SafeParcelable.Field(id=1, getter="getManualImpressionsEnabled")
  private final boolean O;
  @Nullable
  @SafeParcelable.Field(id=2, getter="getAppEventListenerBinder", type="android.os.IBinder")
  private final su P;
  @Nullable
  @SafeParcelable.Field(id=3, getter="getDelayedBannerAdListenerBinder")
  private final IBinder Q;
  
  @SafeParcelable.Constructor
  com4(@SafeParcelable.Param(id=1) boolean enabled, @Nullable @SafeParcelable.Param(id=2) IBinder appEventBinder, @Nullable @SafeParcelable.Param(id=3) IBinder delayedBannerBinder)
  {
    this.O = enabled;
    this.P = (appEventBinder != null ? ru.n7(appEventBinder) : null);
    this.Q = delayedBannerBinder;
  }
  
  public final boolean b()
  {
    return this.O;
  }

  @Nullable
  public final su c()
  {
    return this.P;
  }
  
  @Nullable
  public final b30 f()
  {
    IBinder localIBinder = this.Q;
    if (localIBinder == null) {
      return null;
    }
    return a30.n7(localIBinder);
  }
  
  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags)
  {
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeBoolean(parcel, 1, this.O);
    IInterface listener = this.P;
    SafeParcelWriter.writeIBinder(parcel, 2, listener == null ? null : listener.asBinder(), false);
    SafeParcelWriter.writeIBinder(parcel, 3, this.Q, false);
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }

  @Deprecated
  public static final class Raltalio1_2
  {
    @Nullable
    private com5 a;

    @RecentlyNonNull
    @com.google.android.gms.common.annotation.KeepForSdk
    public com4.Raltalio1_2 a(@RecentlyNonNull com5 renderer)
    {
      this.a = renderer;
      return this;
    }
  }
}
