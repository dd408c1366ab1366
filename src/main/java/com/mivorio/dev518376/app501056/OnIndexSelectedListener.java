package com.mivorio.dev518376.app501056;

/**
 * Told the index of the item the user picked.
 */
public interface OnIndexSelectedListener
{
	void onIndexSelected(int index);
}
