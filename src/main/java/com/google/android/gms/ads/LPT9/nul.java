package com.google.android.gms.ads.LPt9;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public class nul
  extends FrameLayout
{
  private com.google.android.gms.ads.com6 O;
  private ImageView.ScaleType P;
  
  public nul(@RecentlyNonNull Context paramContext)
  {
    super(paramContext);
  }
  
  public nul(@RecentlyNonNull Context paramContext, @RecentlyNonNull AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public nul(@RecentlyNonNull Context paramContext, @RecentlyNonNull AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @TargetApi(21)
  public nul(@RecentlyNonNull Context paramContext, @RecentlyNonNull AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
  }
  
  public void setMediaContent(@RecentlyNonNull com.google.android.gms.ads.com6 paramMediaContent)
  {
    this.O = paramMediaContent;
  }
  
  public void setImageScaleType(@RecentlyNonNull ImageView.ScaleType paramScaleType)
  {
    this.P = paramScaleType;
  }
}
