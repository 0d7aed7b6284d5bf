/*
 * Refreshes the first program's song list and, when it has songs, posts notification 1000000 for
 * the first song, with the whole song row as the tap's noti_songDetails extra. An RTC alarm one
 * hour later broadcasts CLEARNOTI to AudioPlayerBroadcastReceiver; RTC does not wake a sleeping
 * device, so the alarm can fire later than that. On failure nothing is posted, because the parser
 * has already broadcast the error.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.services;

import android.app.*;
import android.content.Intent;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.*;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.reemparser.ReemParser;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.util.AudioPlayerBroadcastReceiver;

public class NotifyService extends IntentService {

	public NotifyService() {
		super("NotifyService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String[][] data = new ReemParser().getListItems(Constants.astrListTitle[0][Constants.LIST_TYPE],
				Constants.astrListTitle[0][Constants.LIST_PROGRAM_ID], this);
		if (data != null) {
			NotificationHelper.notify(this, 1000000, data[0][Constants.SONG_TITLE],
					new Intent(Constants.ACTION_PREFIX + "ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", data[0]), null);
			// Request code 0 with FLAG_CANCEL_CURRENT cancels the PendingIntent left by an earlier
			// run before a new one is made.
			Intent intentAlarm = new Intent(Constants.ACTION_PREFIX + "CLEARNOTI", null, this, AudioPlayerBroadcastReceiver.class);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis()
					+ AlarmManager.INTERVAL_HOUR, PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT));
		}
	}
}
