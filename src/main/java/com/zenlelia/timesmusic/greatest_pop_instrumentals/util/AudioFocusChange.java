/*
 * Pauses playback when the app loses audio focus, reading player state from
 * GenericOnTouchListner.mediaPlayer and pausing through MainActivity's static pause method. A
 * nonzero WhitePhoneStateListener.iCallStateRinging makes one focus change be skipped and resets
 * that flag to 0.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.GenericOnTouchListner;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.MainActivity;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.WhitePhoneStateListener;

public class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {

	@Override
	public void onAudioFocusChange(int focusChange) {
		System.out.println("Focus " + focusChange);
		// Only when no ringing flag is set does a change act; other focus codes, such as a gain,
		// match no case and do nothing.
		if (WhitePhoneStateListener.iCallStateRinging == 0) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
				if (GenericOnTouchListner.mediaPlayer != null
						&& GenericOnTouchListner.mediaPlayer.isPlaying()) {
					Log.e("InAudio", "InAudio loss");
					MainActivity.cContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
					AudioManager audioManager = (AudioManager) MainActivity.cContext.getSystemService(Context.AUDIO_SERVICE);
					 
					audioManager.abandonAudioFocus( this);
					// On a permanent loss focus is released, and a set MainActivity.isOnResume
					// flag is consumed instead of pausing.
					if (MainActivity.isOnResume) {
						MainActivity.isOnResume = false;
					} else {
						MainActivity.firePuaseButtonTouch();
					}

				 
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Pause playback
				Log.e("InAudio", "InAudio loss transient");
				if (GenericOnTouchListner.mediaPlayer != null) {
					if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
						MainActivity.firePuaseButtonTouch();
					}
				}
				break;
			}
		} else {
			WhitePhoneStateListener.iCallStateRinging = 0;
		}
	}

}
