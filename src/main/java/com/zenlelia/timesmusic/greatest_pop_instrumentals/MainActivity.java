/*
 * Hosts the player: it wires the play/pause button, the call-state listener, the notification
 * helper and a broadcast receiver, then acts on the extras that SplashActivity forwards from the
 * launch intent. Playback goes through the static PlaySong, firePlayButtonTouch and
 * firePuaseButtonTouch, which share GenericOnTouchListner.mediaPlayer and
 * Constants.strCurrentSong_URL. These static methods read cContext, mainPlayerDrawer and
 * mNotificationHelper, so onCreate must have run before any of them is called.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.app.Activity;
import android.content.*;
import android.media.*;
import android.os.*;
import android.telephony.*;
import android.util.Log;
import android.widget.*;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.services.DownloadServices8;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.util.*;

import java.io.File;

public class MainActivity extends Activity {

	public static Context cContext;
	public static boolean isOnResume, appExited;
	public static SlidingDrawer mainPlayerDrawer;
	public static NotificationHelper mNotificationHelper;
	private AudioPlayerBroadcastReceiver receiver = new AudioPlayerBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX); // for the receiver's lounge request
		cContext = this;
		appExited = false;
		setContentView(R.layout.activity_main);
		mainPlayerDrawer = findViewById(R.id.playerDrawer);
		findViewById(R.id.btnPlayPause).setOnTouchListener(new GenericOnTouchListner());
		mNotificationHelper = new NotificationHelper();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new WhitePhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		// Listens for the reload request, for the three gateway error actions that
		// ReemParser.getPlainRecord broadcasts, and for the music service command action; the
		// receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Constants.RELOAD);
		for (String strAction : new String[] { Constants.ERR_TIMEOUT, Constants.ERR_SERVER, Constants.ERR_NETWORK, "com.android.music.musicservicecommand" })
			filter.addAction(strAction);
		registerReceiver(receiver, filter);

		Intent intent = getIntent();
		// A song row from NotifyService's notification plays at once and opens the player drawer.
		// "upgrade" downloads the APK at strBaseUrl + apkName. A from1 of songInfoNotification
		// plays the stored song with that song_url.
		if (intent.hasExtra("noti_songDetails")) {
			PlaySong(intent.getStringArrayExtra("noti_songDetails"));
			mainPlayerDrawer.open();
		}
		if (intent.hasExtra("upgrade"))
			CommonMethods.UpdateApp(Constants.strBaseUrl + Constants.apkName, this);
		if ("songInfoNotification".equals(intent.getStringExtra("from1")))
			PlaySong(CommonMethods.getSongDetails(intent.getStringExtra("song_url"), this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnResume = true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		appExited = true;
		super.onDestroy();
	}

	public static void PlaySong(String[] song) {
		if (song == null)
			return;
		// Recorded before playback starts, so even after a failed prepare this is the song the
		// play button retries.
		Constants.strCurrentSong_URL = song[Constants.SONG_URL];
		File file = DownloadServices8.getSongFile(cContext, song[Constants.SONG_URL]);
		if (GenericOnTouchListner.mediaPlayer == null)
			GenericOnTouchListner.mediaPlayer = new MediaPlayer();
		MediaPlayer player = GenericOnTouchListner.mediaPlayer;
		// Returns the player to the idle state that setDataSource needs, whatever it was doing
		// before.
		player.reset();
		try {
			// A copy downloaded by DownloadServices8 is played from the files directory; otherwise
			// the URL is streamed.
			player.setDataSource(file.exists() ? file.getPath() : song[Constants.SONG_URL]);
			// prepare blocks the calling thread until the source is ready; any failure is logged,
			// and the focus request, title and notification still follow.
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("PlaySong", song[Constants.SONG_URL], e);
		}
		((AudioManager) cContext.getSystemService(AUDIO_SERVICE)).requestAudioFocus(new AudioFocusChange(),
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		((TextView) mainPlayerDrawer.findViewById(R.id.tvSongTitle)).setText(song[Constants.SONG_TITLE]);
		mNotificationHelper.showNotification(song);
	}

	public static void firePlayButtonTouch(String strUrl) {
		MediaPlayer player = GenericOnTouchListner.mediaPlayer;
		// Resumes only when a player exists and strUrl is the song already loaded; any other URL
		// is looked up in songs.db and played from the start, and an unknown URL does nothing.
		if (player != null && strUrl.equals(Constants.strCurrentSong_URL))
			player.start();
		else
			PlaySong(CommonMethods.getSongDetails(strUrl, cContext));
	}

	public static void firePuaseButtonTouch() {
		MediaPlayer player = GenericOnTouchListner.mediaPlayer;
		// Does nothing when no player exists or it is already paused.
		if (player != null && player.isPlaying())
			player.pause();
	}
}
