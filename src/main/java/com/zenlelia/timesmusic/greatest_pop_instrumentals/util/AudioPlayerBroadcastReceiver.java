/*
 * Routes broadcast actions through a chain of independent, case-insensitive action checks. When
 * MainActivity has no static context or has flagged exit, the notification, album, upgrade and
 * song-info actions relaunch SplashActivity with their extras and return. Otherwise later blocks
 * drive playback through MainActivity's static methods, start NotifyService or DownloadServices8,
 * refresh dirty program lists on worker threads, and show error alerts. The time fields throttle
 * the alert and notification-clearing steps, and cContext carries the current context into worker
 * threads and the reload handler.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.CommonMethods;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.Constants;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.GenericOnTouchListner;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.MainActivity;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.SplashActivity;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.reemparser.ReemParser;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.services.DownloadServices8;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.services.NotifyService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * AudioPlayerBroadcastReceiver is used to receive broadcast when the user taps
 * on the notification or user when the controls are accessible from Home Screen
 * without opening the application.
 * 
 * It also display different error message based on whether there is some
 * network issue , server error or connection timeout
 ************************************************************************************************/

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * lLastTime stays 0 until the alert step first runs on this instance; after that, alerts are
	 * never shown again by it, and later steps need more than 5000 ms since that moment.
	 */
	private long lCurrentTime = 0;
	private long lLastTime = 0;
	/**
	 * Holds the dirty-list entry most recently read by the reload loop; it is overwritten on each
	 * iteration.
	 */
	private String strItem;
	private String[][] data;
	/**
	 * Reassigned on every onReceive, so the threads and handler it feeds use the context of the
	 * latest broadcast.
	 */
	private Context cContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		cContext = context;
		Log.e("I m in Action", intent.getAction());
		Log.e("I m in App Exited", MainActivity.appExited == true ? "true":"false");
		
		// A null action returns before any dispatch, so every later equalsIgnoreCase call has a
		// non-null receiver.
		if (action != null){
			Log.e("In play song", "In play song" + action);
			Log.e("In play song", "In play song" + intent.getExtras());
		}else
			return;
		
		
		
		// Each recognised action here returns after launching; any other action falls through to
		// the normal handling below.
		if (MainActivity.cContext == null||cContext==null||(MainActivity.cContext != null && MainActivity.appExited)) {
			Log.e("I m in null context", "I m in null context ok");
			if (action
					.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_PLAY_NOTIFICATION")) {
				Log.e("I m in play noti", "I m in play noti ok");
				Bundle b = intent.getExtras();
				Intent i = new Intent();
				i.setClassName("com.zenlelia.timesmusic.greatest_pop_instrumentals",
						"com.zenlelia.timesmusic.greatest_pop_instrumentals.SplashActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("noti_songDetails",
						b.getStringArray("noti_songDetails"));
				i.putExtra("fromNotification", "1");
				cContext.startActivity(i);
				return;
			} else if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_OPEN_ALBUM")) {
				Bundle b = intent.getExtras();
				Log.e("com.zenlelia.timesmusic.greatest_pop_instrumentals", "I m in display album noti ok");
				Intent i = new Intent();
				i.setClassName("com.zenlelia.timesmusic.greatest_pop_instrumentals",
						"com.zenlelia.timesmusic.greatest_pop_instrumentals.SplashActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("noti_item_id", b.getString("noti_item_id"));
				i.putExtra("fromAlbumNotification", "1");
				cContext.startActivity(i);
				return;
			} else if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_UPGRADE")) {
				Intent i = new Intent(cContext, SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("upgrade", "upgrade");
				cContext.startActivity(i);
				return;
			}else if(action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_PLAY_SONGINFONOTI")){
				Log.e("In play song", "In play song");
				String strFrom = intent.getStringExtra("from");
				String strSongUrl = intent.getStringExtra("song_url");
				Log.e("In play song", "Song url "+strSongUrl + " From " + strFrom);
				// A missing URL becomes an empty string, so the extra passed on is never null.
				if (strSongUrl == null) {
					strSongUrl = "";
				}
				// Only the songInfoNotification origin relaunches; any other origin returns
				// without doing anything.
				if (strFrom != null
						&& strFrom.equalsIgnoreCase("songInfoNotification")) {
					Intent i = new Intent(cContext, SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("from1", strFrom);
					i.putExtra("song_url", strSongUrl);
					cContext.startActivity(i);
				}
				return;
			}
		}
		// Handles the standard music-service command broadcast for this package only: "pause"
		// pauses, "play" replays Constants.strCurrentSong_URL, and other commands are ignored.
		if (context.getApplicationInfo().packageName
				.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals")
				&& (action
						.equalsIgnoreCase("com.android.music.musicservicecommand"))) {
			String strCommand = intent.getStringExtra("command");
			if (strCommand != null) {
				if (strCommand.equalsIgnoreCase("pause"))
					MainActivity.firePuaseButtonTouch();
				if (strCommand.equalsIgnoreCase("play")) {
					MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);
				}
			}
		}
		
		if(action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
			System.out.println("You are in boot completed");
		    Log.e("In boot completed","In boot completed");
			final Intent serviceLauncher = new Intent(
					context, NotifyService.class);
			context.startService(serviceLauncher);
			
		}
		
		// Starts DownloadServices8 with the downloadNextSong extra on a new thread. On one device
		// manufacturer it also schedules this same action 100000 ms (100 s) later, so each
		// delivery re-arms the next one. FLAG_CANCEL_CURRENT with request code 0 replaces any
		// earlier pending intent, which keeps a single alarm.
		if(action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.START_DOWNLOAD_SERVICE")){
			Log.e("Download Service","Download Service");
			new Thread(new Runnable(){
				public void run(){
					Intent serviceLauncher = new Intent(
							cContext, DownloadServices8.class);
					serviceLauncher.putExtra("downloadNextSong", "downloadNext");
					cContext.startService(serviceLauncher);
				}
			}).start();
			
			if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
				AlarmManager alarmMan = (AlarmManager) cContext
						.getSystemService(Context.ALARM_SERVICE);
				Intent intentAlarm = new Intent(cContext,
						AudioPlayerBroadcastReceiver.class);
				intentAlarm.setAction("com.zenlelia.timesmusic.greatest_pop_instrumentals.START_DOWNLOAD_SERVICE");
				PendingIntent pIntentAlrm = PendingIntent.getBroadcast(
						cContext, 0, intentAlarm,
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmMan.set(AlarmManager.RTC, System
						.currentTimeMillis() + 100000, pIntentAlrm);
			}

		}
		
		// Same pattern as the download action, but for NotifyService: start it on a thread, and on
		// one manufacturer re-arm this action 100 s later.
		if(action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.START_NOTIFY_SERVICE")){
			Log.e("Notify Service","Notify Service");
			new Thread(new Runnable(){
				public void run(){
					Intent serviceLauncher = new Intent(
							cContext, NotifyService.class);
					cContext.startService(serviceLauncher);
					
				}
			}).start();
			
			if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
				AlarmManager alarmMan = (AlarmManager) cContext
						.getSystemService(Context.ALARM_SERVICE);
				Intent intentAlarm = new Intent(cContext,
						AudioPlayerBroadcastReceiver.class);
				intentAlarm.setAction("com.zenlelia.timesmusic.greatest_pop_instrumentals.START_NOTIFY_SERVICE");
				PendingIntent pIntentAlrm = PendingIntent.getBroadcast(
						cContext, 0, intentAlarm,
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmMan.set(AlarmManager.RTC, System
						.currentTimeMillis() + 100000, pIntentAlrm);
			}

		}

		if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.CLOSENOTI")) {
			// Only when the notification helper exists is playback paused, the notification
			// cleared and Constants.bIsSongNoti reset.
			if (MainActivity.mNotificationHelper != null) {
				MainActivity.firePuaseButtonTouch();
				MainActivity.mNotificationHelper.clearNotification();
				Constants.bIsSongNoti = false;
			}
		}

		if (action.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) {
			if (GenericOnTouchListner.mediaPlayer != null
					&& GenericOnTouchListner.mediaPlayer.isPlaying())
			
				MainActivity.firePuaseButtonTouch();
			 
		}

		// For a download-notification tap, song details are looked up by URL and played only when
		// MainActivity still has a context.
		if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_PLAY")) {
			String strFrom = intent.getStringExtra("from");
			if (strFrom != null
					&& strFrom.equalsIgnoreCase("downloadNotification")) {
				String strUrl = intent.getStringExtra("song_url");
				String[] data = CommonMethods.getSongDetails(strUrl, context);

				if (MainActivity.cContext != null) {
					MainActivity.PlaySong(data);
				} 
			}
		}

		// Everything in the else branch below, from lounge play down to the alerts and
		// notification clearing, runs only when the action is not ACTION_PLAY_SONGINFONOTI.
		if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_PLAY_SONGINFONOTI")) {
			String strFrom = intent.getStringExtra("from");
			if (strFrom != null
					&& strFrom.equalsIgnoreCase("songInfoNotification")) {
				String strUrl = intent.getStringExtra("song_url");
				// With a player present, MainActivity is brought forward and its player drawer
				// opened; with none, the receiver returns.
				if (GenericOnTouchListner.mediaPlayer != null) {
					Intent int1 = new Intent(MainActivity.cContext, MainActivity.class);
					MainActivity.cContext.startActivity(int1);
					
					
					MainActivity.mainPlayerDrawer.open();
				} else
					return;
			}
		} else {
			if (action
					.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_LOUNGE_PLAY_SONG")) {
				ReemParser reemparser = new ReemParser();
				// A missing grid extra returns before any request is built.
				if (intent == null || intent.getStringExtra("grid") == null) {
					return;
				}
				// The grid value is URL-encoded, so characters such as & or spaces stay inside the
				// m::p3 parameter.
				ArrayList<String[][]> arrItemRecord = reemparser
						.getPlainRecord(
								Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETTRACKWITHGRID&m::p3="
										+ Uri.encode(intent.getStringExtra("grid")),
								context);

				String[][] strSongDetails = reemparser
						.saveSongs(arrItemRecord, "banner", context);
				// Only the first saved song row is played; a null result plays nothing.
				if (strSongDetails != null) {
					MainActivity.PlaySong(strSongDetails[0]);
				}
			}

			if (action
					.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_PLAY_NOTIFICATION")) {
				Bundle b = intent.getExtras();
				if (b != null) {
					String[] arrSongDetails = b.getStringArray("noti_songDetails");

					if (arrSongDetails != null) {
						MainActivity.PlaySong(arrSongDetails);
						
						MainActivity.mainPlayerDrawer.open();
					}
				}

			}

			if (action
					.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_OPEN_ALBUM")) {
				String strNotiItemId = intent.getStringExtra("noti_item_id");
				if (strNotiItemId != null && !strNotiItemId.equals(null)) {
					
					
				}
			}

			// Passes the base URL joined with Constants.apkName, together with MainActivity's
			// context.
			if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.ACTION_UPGRADE")) {
				CommonMethods.UpdateApp(Constants.strBaseUrl + Constants.apkName,
						MainActivity.cContext);
			}
			if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
				
				System.out.println("PHONE LOCK");
				
			}
		
			if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
				
				System.out.println("PHONE UNLOCK");
			}
			// Each dirty entry is split on commas as index, list type and program id; for example
			// "3,album,42" refreshes slot 3 with type album and id 42. One thread per entry
			// fetches the items and posts them to the handler. The Handler is bound to the looper
			// of the thread running onReceive, so its messages are handled only after this loop
			// returns, and the removals in handleMessage don't interleave with the iterator.
			if (action.equalsIgnoreCase(Constants.RELOAD)) {
				
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						// A null result, or no network, leaves the entry in the dirty list so a
						// later reload retries it.
						if (msg.arg1 == 1) {
							if (msg.obj != null) {
								if (Utilities.isNetworkAvailable(cContext)) {
									// A slot is replaced only if it already exists: with size 3
									// and arg2 3 nothing is set, but the entry is still removed
									// from the dirty list.
									if (Constants.astrProgramListSong.size() > msg.arg2) {
										Constants.astrProgramListSong.set(msg.arg2,
												(String[][]) msg.obj);
									}

									int iIndex = Constants.arrDirtyProgramList
											.indexOf(msg.getData().getString("strItem"));

									// Removal is by string lookup, so an entry already gone gives
									// -1 and is skipped.
									if (iIndex != -1
											&& iIndex < Constants.arrDirtyProgramList
													.size())
										Constants.arrDirtyProgramList
												.remove(iIndex);
								}
							} else {
								return;
							}
						}

					}
				};
				Iterator<String> itr = Constants.arrDirtyProgramList.iterator();
				while (itr.hasNext()) {
					strItem = itr.next();
					String[] arr = strItem.split(",");
					// An entry with fewer than three comma-separated parts throws here, and a
					// non-numeric first part makes parseInt throw inside the worker thread.
					final String strListItemType = arr[1];
					final String strProgramid = arr[2];
					// Copied into a final local because the strItem field changes on the next
					// iteration before the thread runs; the message carries the exact entry to
					// clear.
					final String strDirtyItem = strItem;
					new Thread(new Runnable() {
						@Override
						public void run() {

							int iCurrent = Integer.parseInt(arr[0]);
							ReemParser reemparser = new ReemParser();

							String[][] listItem = reemparser.getListItems(
									strListItemType, strProgramid, cContext);
							Message message = new Message();
							message.obj = listItem;
							message.arg1 = 1;
							message.arg2 = iCurrent;
							message.getData().putString("strItem", strDirtyItem);
							handler.sendMessage(message);
						}

					}).start();

				}
			}

			lCurrentTime = new Date().getTime();
			if (lCurrentTime - lLastTime > 5000) {
				// Each alert also needs Constants.ERR_MSG_SHOWN to be false; lLastTime is set
				// after the checks whatever the action was.
				if (lLastTime == 0) {
					if (action.equalsIgnoreCase(Constants.ERR_TIMEOUT)
							&& !Constants.ERR_MSG_SHOWN) {
						CommonMethods.openConnetionTimeoutAlert(context);
					}

					if (action.equalsIgnoreCase(Constants.ERR_SERVER)
							&& !Constants.ERR_MSG_SHOWN && context != null) {
						CommonMethods.openInternalServerAlert(context);
					}

					if (action.equalsIgnoreCase(Constants.ERR_NETWORK)
							&& !Constants.ERR_MSG_SHOWN) {
						CommonMethods.openNetworkAlert(context);
					}
					lLastTime = new Date().getTime();
				}

				String strData = "";
				if (action
						.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.REG_CONNECTIVITY")) {
					strData = intent.getStringExtra("from");
					
					
				}

				// When MainActivity has no context, the CLEARNOTI alarm is cancelled and
				// notification id 1000000 is removed. The PendingIntent is rebuilt with the same
				// class, action and request code 0 so that it matches the scheduled one; otherwise
				// cancel would find nothing.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.greatest_pop_instrumentals.CLEARNOTI")) {
					if (MainActivity.cContext == null) {
						AlarmManager alarmMan = (AlarmManager) context
								.getSystemService(Context.ALARM_SERVICE);
						Intent intentAlarm = new Intent(context,
								AudioPlayerBroadcastReceiver.class);
						intentAlarm.setAction("com.zenlelia.timesmusic.greatest_pop_instrumentals.CLEARNOTI");
						PendingIntent pIntentAlrm = PendingIntent.getBroadcast(
								context, 0, intentAlarm,
								PendingIntent.FLAG_CANCEL_CURRENT);
						alarmMan.cancel(pIntentAlrm);
						Log.e("Cancelled now", "Cancelled the alarm");
						NotificationManager notificationmanager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationmanager
								.cancel(1000000);

					}

				}
			}
		}

	}
}
