package com.google.android.gms.ads.LPt9;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.lPt6.DrPlague2_2;
import com.google.android.gms.common.internal.lPt6.drpLaGue5;
import com.google.android.gms.common.internal.lPt6.drplaGuE6;
import com.google.android.gms.internal.ads.a30;
import com.google.android.gms.internal.ads.b30;
import com.google.android.gms.internal.ads.ru;
import com.google.android.gms.internal.ads.su;

@Deprecated
@drplaGuE6.Raltalio1_2(creator="PublisherAdViewOptionsCreator")
public final class com4
  extends DrPlague2_2
{
  @RecentlyNonNull
  public static final Parcelable.Creator<com4> CREATOR = new lpt4();
  @drplaGuE6.dRplAgue3(id=1, getter="getManualImpressionsEnabled")
  private final boolean O;
  @Nullable
  @drplaGuE6.dRplAgue3(id=2, getter="getAppEventListenerBinder", type="android.os.IBinder")
  private final su P;
  @Nullable
  @drplaGuE6.dRplAgue3(id=3, getter="getDelayedBannerAdListenerBinder")
  private final IBinder Q;
  
  @drplaGuE6.DrPlague2_2
  com4(@drplaGuE6.raltaLio6_2(id=1) boolean enabled, @Nullable @drplaGuE6.raltaLio6_2(id=2) IBinder appEventBinder, @Nullable @drplaGuE6.raltaLio6_2(id=3) IBinder delayedBannerBinder)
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
    int header = drpLaGue5.a(parcel);
    drpLaGue5.g(parcel, 1, this.O);
    IInterface listener = this.P;
    drpLaGue5.B(parcel, 2, listener == null ? null : listener.asBinder(), false);
    drpLaGue5.B(parcel, 3, this.Q, false);
    drpLaGue5.b(parcel, header);
  }

  @Deprecated
  public static final class Raltalio1_2
  {
    @Nullable
    private com5 a;

    @RecentlyNonNull
    @com.google.android.gms.common.annotation.Raltalio1_2
    public com4.Raltalio1_2 a(@RecentlyNonNull com5 renderer)
    {
      this.a = renderer;
      return this;
    }
  }
}
