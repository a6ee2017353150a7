/*
 * Callback receiving a wheel view's previous and new value on change.
 */
package com.solvito.wdc.widget.wheel;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
