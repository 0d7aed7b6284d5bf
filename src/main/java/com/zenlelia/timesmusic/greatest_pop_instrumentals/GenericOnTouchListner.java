/*
 * Toggles playback when a finger lifts off the play/pause button: pauses the shared MediaPlayer if
 * it is playing, otherwise plays the current song.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.media.MediaPlayer;
import android.view.*;

public class GenericOnTouchListner implements View.OnTouchListener {

	public static MediaPlayer mediaPlayer;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				MainActivity.firePuaseButtonTouch();
			else
				MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);
		}
		// Returning true consumes every event, ACTION_DOWN included, so no click handling on the
		// button sees them.
		return true;
	}
}
