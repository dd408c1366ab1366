package com.mivorio.dev518376.app501056;

/**
 * States of the audio playback that InterstitialHelperBase listens to.
 */
public final class AudioPlayback
{
	public enum PlaybackState
	{
		Playing, Paused, Stopped
	}
}
