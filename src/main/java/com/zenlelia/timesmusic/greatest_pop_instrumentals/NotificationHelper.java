/*
 * Posts and clears the app's notifications. The song notification uses id 1, so each new song
 * replaces the previous one, and clearNotification removes it. The services call notify directly
 * with their own ids and no Close action.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.app.*;
import android.content.*;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.util.AudioPlayerBroadcastReceiver;

public class NotificationHelper {

	public void showNotification(String[] song) {
		notify(MainActivity.cContext, 1, song[Constants.SONG_TITLE], new Intent(Constants.ACTION_PREFIX + "ACTION_PLAY_SONGINFONOTI")
				.putExtra("from", "songInfoNotification").putExtra("song_url", song[Constants.SONG_URL]),
				Constants.ACTION_PREFIX + "CLOSENOTI");
		Constants.bIsSongNoti = true;
	}

	public void clearNotification() {
		((NotificationManager) MainActivity.cContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	// tap and Close broadcast to AudioPlayerBroadcastReceiver
	public static void notify(Context context, int iId, String strTitle, Intent intentTap, String strCloseAction) {
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(strTitle).setContentIntent(broadcast(context, iId, intentTap));
		// A null close action, as both services pass, leaves only the tap intent; otherwise
		// request code iId + 1 keeps the Close PendingIntent separate from the tap one made with
		// iId.
		if (strCloseAction != null)
			builder.addAction(0, context.getString(R.string.close),
					broadcast(context, iId + 1, new Intent(strCloseAction)));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(iId, builder.build());
	}

	private static PendingIntent broadcast(Context context, int iRequest, Intent intent) {
		// setClass makes the broadcast explicit and changes the caller's Intent.
		// FLAG_UPDATE_CURRENT makes a later notification with the same request code and action
		// replace the stored extras, so a tap carries the newest song_url.
		return PendingIntent.getBroadcast(context, iRequest,
				intent.setClass(context, AudioPlayerBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
