/*
 * Pauses playback when the phone starts ringing and sets iCallStateRinging to 1; other call states
 * are ignored, and the flag is not reset here.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.telephony.*;

public class WhitePhoneStateListener extends PhoneStateListener {

	public static int iCallStateRinging = 0;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			iCallStateRinging = 1;
			MainActivity.firePuaseButtonTouch();
		}
	}
}
