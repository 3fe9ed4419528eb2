/*
 * A deprecated FrameLayout that keeps the MediaContent and ImageView.ScaleType set on it. Its four
 * constructors pass their arguments straight to FrameLayout's.
 */
package com.google.android.gms.ads.formats;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public class MediaView
  extends FrameLayout
{
  private com.google.android.gms.ads.MediaContent mediaContent;
  private ImageView.ScaleType imageScaleType;
  
  public MediaView(@RecentlyNonNull Context paramContext)
  {
    super(paramContext);
  }
  
  public MediaView(@RecentlyNonNull Context paramContext, @RecentlyNonNull AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public MediaView(@RecentlyNonNull Context paramContext, @RecentlyNonNull AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  /**
   * The four-argument constructor, which adds a default style resource, exists only from API 21,
   * hence the TargetApi mark.
   */
  @TargetApi(21)
  public MediaView(@RecentlyNonNull Context paramContext, @RecentlyNonNull AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
  }
  
  /**
   * This replaces any earlier content and asks for no layout or redraw.
   */
  public void setMediaContent(@RecentlyNonNull com.google.android.gms.ads.MediaContent paramMediaContent)
  {
    this.mediaContent = paramMediaContent;
  }
  
  public void setImageScaleType(@RecentlyNonNull ImageView.ScaleType paramScaleType)
  {
    this.imageScaleType = paramScaleType;
  }
}
