/*
 * Deprecated abstract ad base that holds the constant "1098" and three Bundle-taking methods
 * marked KeepForSdk. Its nested DrPlague2_2 combines a Drawable, a double, a Uri and two int
 * getters that default to -1. Its nested Raltalio1_2 pairs a CharSequence with a list of
 * DrPlague2_2 objects.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

@Deprecated
public abstract class prn
{
  @RecentlyNonNull
  public static final String a = "1098";
  
  @Deprecated
  public static abstract class DrPlague2_2
  {
    @RecentlyNonNull
    public abstract Drawable a();
    
    public abstract double b();
    
    /**
     * Returns -1 unless a subclass overrides it. Unlike a, b and c it is not abstract, so
     * subclasses need not supply it, and the same holds for e.
     */
    public int d()
    {
      return -1;
    }
    
    public int e()
    {
      return -1;
    }
    
    @RecentlyNonNull
    public abstract Uri c();
  }
  
  @Deprecated
  public static abstract class Raltalio1_2
  {
    @RecentlyNonNull
    public abstract CharSequence b();
    
    @RecentlyNonNull
    public abstract List<prn.DrPlague2_2> a();
  }
  
  @Deprecated
  @com.google.android.gms.common.annotation.KeepForSdk
  public abstract void a(@RecentlyNonNull Bundle paramBundle);
  
  @Deprecated
  @com.google.android.gms.common.annotation.KeepForSdk
  public abstract boolean b(@RecentlyNonNull Bundle paramBundle);
  
  @Deprecated
  @com.google.android.gms.common.annotation.KeepForSdk
  public abstract void c(@RecentlyNonNull Bundle paramBundle);
}
