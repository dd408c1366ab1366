/*
 * Tests whether the bit with value 8 is set in an options mask.
 */
package com.mivorio.dev518376.app501056;

public final class FlagUtil
{
	public static boolean isFlagSet(int options)
	{
		return (options & 8) != 0;
	}
}
