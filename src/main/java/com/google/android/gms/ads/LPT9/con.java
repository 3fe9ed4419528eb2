package com.google.android.gms.ads.LPt9;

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
public final class con extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<con> CREATOR = new lpt1();
    @SafeParcelable.Field(getter = "getManualImpressionsEnabled", id = 1)
    private final boolean O;
    @Nullable
    @SafeParcelable.Field(getter = "getDelayedBannerAdListenerBinder", id = 2)
    private final IBinder P;

    con(con.Raltalio1_2 builder, com9 marker) {
        this.O = builder.a;
        this.P = builder.b != null ? new qx(builder.b) : null;
    }

    @SafeParcelable.Constructor
    con(@SafeParcelable.Param(id = 1) boolean enabled, @Nullable @SafeParcelable.Param(id = 2) IBinder binder) {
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
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, b());
        SafeParcelWriter.writeIBinder(parcel, 2, this.P, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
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
        @com.google.android.gms.common.annotation.KeepForSdk
        public con.Raltalio1_2 c(@RecentlyNonNull com5 renderer) {
            this.b = renderer;
            return this;
        }
    }
}
