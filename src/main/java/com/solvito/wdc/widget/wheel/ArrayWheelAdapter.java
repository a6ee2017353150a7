package com.solvito.wdc.widget.wheel;

/**
 * Wheel adapter over a fixed array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/** -1: the wheel uses its default width. */
	@Override
	public int getMaximumLength() {
		return -1;
	}
}
