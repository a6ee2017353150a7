/*
 * Supplies wheel item text by index, item count and maximum length.
 */
package com.solvito.wdc.widget.wheel;

public abstract interface WheelAdapter
{
  public abstract String getItem(int index);

  public abstract int getItemsCount();

  public abstract int getMaximumLength();
}
