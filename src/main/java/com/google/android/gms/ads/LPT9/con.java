package com.google.android.gms.ads.LPt9;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.lPt6.DrPlague2_2;
import com.google.android.gms.common.internal.lPt6.drpLaGue5;
import com.google.android.gms.common.internal.lPt6.drplaGuE6;
import com.google.android.gms.internal.ads.a30;
import com.google.android.gms.internal.ads.b30;
import com.google.android.gms.internal.ads.qx;

@drplaGuE6.Raltalio1_2(creator = "AdManagerAdViewOptionsCreator")
public final class con extends DrPlague2_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<con> CREATOR = new lpt1();
    @drplaGuE6.dRplAgue3(getter = "getManualImpressionsEnabled", id = 1)
    private final boolean O;
    @Nullable
    @drplaGuE6.dRplAgue3(getter = "getDelayedBannerAdListenerBinder", id = 2)
    private final IBinder P;

    con(con.Raltalio1_2 builder, com9 marker) {
        this.O = builder.a;
        this.P = builder.b != null ? new qx(builder.b) : null;
    }

    @drplaGuE6.DrPlague2_2
    con(@drplaGuE6.raltaLio6_2(id = 1) boolean enabled, @Nullable @drplaGuE6.raltaLio6_2(id = 2) IBinder binder) {
        this.O = enabled;
        this.P = binder;
    }

    public boolean b() {
        return this.O;
    }

    @Nullable
    public final b30 c() {
        IBinder binder = this.P;
        if (binder == null) {
            return null;
        }
        return a30.n7(binder);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int beginObjectHeader = drpLaGue5.a(parcel);
        drpLaGue5.g(parcel, 1, b());
        drpLaGue5.B(parcel, 2, this.P, false);
        drpLaGue5.b(parcel, beginObjectHeader);
    }

    public static final class Raltalio1_2 {
        @Nullable
        private com5 b;
        private boolean a = false;

        @RecentlyNonNull
        public con a() {
            return new con(this, null);
        }

        @RecentlyNonNull
        public con.Raltalio1_2 b(boolean enabled) {
            this.a = enabled;
            return this;
        }

        @RecentlyNonNull
        @com.google.android.gms.common.annotation.Raltalio1_2
        public con.Raltalio1_2 c(@RecentlyNonNull com5 renderer) {
            this.b = renderer;
            return this;
        }
    }
}
