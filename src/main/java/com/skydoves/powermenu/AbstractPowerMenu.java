/*
 * Holds the protected, mutable settings that subclasses share. Each field starts with a default
 * value, for example a drop-down animation and a float of 0.6. The class declares no methods, so
 * subclasses read and assign these fields directly.
 */
package com.skydoves.powermenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * PowerMenu base class.
 */

public abstract class AbstractPowerMenu {

  protected Context context;
  protected LayoutInflater layoutInflater;
  protected boolean c = true;
  protected androidx.lifecycle.LifecycleOwner lifecycleOwner = null;
  protected View.OnClickListener e = null;
  protected com1 f = null;
  /**
   * Subclasses that never assign an animation end up with DROP_DOWN.
   */
  protected MenuAnimation menuAnimation = MenuAnimation.DROP_DOWN;
  protected View h = null;
  protected View i = null;
  protected int j = -1;
  protected float k = 5f;
  protected float l = 5f;
  protected int m = 0;
  protected int n = 0;
  protected int o = 0;
  protected Drawable p = null;
  protected int q = Color.BLACK;
  protected float r = 0.6f;
  protected boolean s = false;
  protected int t = -1;
  protected boolean u = true;
  protected boolean v = false;
  protected String w = null;
  protected androidx.lifecycle.Lifecycle.Event x = null;
  protected int y = 0;
  protected con z = null;
}
