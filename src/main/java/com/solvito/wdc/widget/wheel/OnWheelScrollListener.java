/*
 * Callback pair signalling when a wheel view's scrolling starts and finishes.
 */
package com.solvito.wdc.widget.wheel;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);

  public abstract void onScrollingStarted(WheelView wheel);
}
