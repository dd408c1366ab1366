/*
 * Static state shared by interstitial helpers: a local broadcast manager, a receiver for audio
 * playback broadcasts, and a flag plus the item captured on pause. The receiver stores the paused
 * AudioItem once each time audioPausedFlag is raised, then lowers the flag.
 */
package com.mivorio.dev518376.app501056;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) &&
                    "".equals(intent.getAction())) {

                // Enum.valueOf throws when the state extra is missing or names no PlaybackState.
                switch(AudioPlayback.PlaybackState.valueOf(
                        intent.getStringExtra(""))) {

                    case Paused:
                        if (audioPausedFlag) {
                            pausedItem = (AudioItem) intent.getParcelableExtra(
                                    "");
                            audioPausedFlag = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    static AudioServiceReceiver audioServiceReceiver;
    static boolean audioPausedFlag;
    static AudioItem pausedItem;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
}
