/*
 * Stand-in for the ad network's configuration: only the placements the app names.
 */
package com.mivorio.dev518376.app501056;

public final class AdConfig
{
	public enum Placement
	{
		CONTENT
	}
}
