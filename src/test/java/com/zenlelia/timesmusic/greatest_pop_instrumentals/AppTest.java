/*
 * Runs the app under Robolectric against the local HTTP gateway from GatewayStub. The tests drive
 * it through launches, broadcasts, taps and service starts, then check the player, notifications,
 * alarms, dialogs and downloads. Much of the app's state is static, so setUp resets the parts that
 * would leak between tests. waitFor idles the main looper while polling for work done on
 * background threads.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import static android.app.DownloadManager.*;
import static android.media.AudioManager.*;
import static com.zenlelia.timesmusic.greatest_pop_instrumentals.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.reemparser.ReemParser;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.services.*;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	Application app = RuntimeEnvironment.getApplication();
	String strUrl1, strUrl3;
	MediaPlayer player;
	/**
	 * Bound but never accepting, so a request to it connects and then waits for a reply until the
	 * read timeout expires.
	 */
	ServerSocket silent;

	@Before
	public void setUp() throws Exception {
		// GatewayStub.start starts the server once and returns the same base URL on later calls.
		strBaseUrl = gateway.GatewayStub.start();
		strUrl1 = strBaseUrl + "songs/morning.mp3";
		strUrl3 = strBaseUrl + "songs/night.mp3";
		MainActivity.cContext = null;
		// Cleared so that each test builds its own player through PlaySong; the queue and the
		// timeout are reset for the same reason, and the shorter timeout makes the timeout case
		// fail after 2 s.
		GenericOnTouchListner.mediaPlayer = null;
		player_queue.clear();
		ReemParser.iTimeout = 2000;
		// Reports every data source as 9000 ms long with no preparation delay, so prepare succeeds
		// for URLs and local files alike.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(9000, 0));
	}

	// the splash as the phone starts it, then MainActivity
	MainActivity start(Intent... started) throws Exception {
		// Defaults to the launcher intent, which must resolve to an activity declared in the
		// manifest.
		Intent intent = started.length > 0 ? started[0] : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		buildActivity(SplashActivity.class, intent).setup();
		// The splash starts MainActivity from its own thread, so the test polls for the started
		// intent and then builds MainActivity from it.
		return buildActivity(MainActivity.class, waitFor(() -> shadowOf(app).getNextStartedActivity())).setup().get();
	}

	static <T> T waitFor(Callable<T> condition) throws Exception {
		// About 10 s of polling: 400 tries, 25 ms apart. Each try first runs pending main-looper
		// work such as broadcasts. A result counts when it is non-null and not false, so
		// waitFor(() -> true) just idles once.
		for (int i = 0; i < 400; i++, Thread.sleep(25)) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = condition.call();
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
		}
		throw new AssertionError("timed out");
	}

	void send(String strAction, String... astrExtras) throws Exception {
		// Names without a dot get ACTION_PREFIX, so "RELOAD" becomes the app's RELOAD action,
		// while platform actions pass through unchanged; extras come as key, value pairs.
		Intent intent = new Intent(strAction.contains(".") ? strAction : ACTION_PREFIX + strAction);
		for (int i = 0; i < astrExtras.length; i += 2)
			intent.putExtra(astrExtras[i], astrExtras[i + 1]);
		app.sendBroadcast(intent);
		waitFor(() -> true);
	}

	boolean playing(String strUrl) {
		// Keeps the current player in the field for the assertions that follow.
		player = GenericOnTouchListner.mediaPlayer;
		return player.isPlaying() && shadowOf(player).getDataSource().equals(DataSource.toDataSource(strUrl));
	}

	Notification notification(int iId) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(iId);
	}

	/**
	 * Children of the program gallery, in adapter order.
	 */
	TextView program(MainActivity main, int iIndex) {
		return (TextView) ((Gallery) main.findViewById(R.id.galleryPrograms)).getChildAt(iIndex);
	}

	@Test
	public void startAndProgramTap() throws Exception {
		MainActivity main = start();
		System.out.println("Home screen: " + program(main, 0).getText() + ", " + program(main, 1).getText());
		// Index 1 is program 102, for which the gateway returns one song.
		assertEquals(1, astrProgramListSong.get(1).length);
		program(main, 0).performClick();
		program(main, 0).performClick();
		// Two taps on the same program still leave two songs queued, so a repeated tap adds no
		// duplicates.
		assertEquals(2, player_queue.size());
		assertEquals("Evening Strings", HomeFragment.lv_SongList.getAdapter().getItem(1));
		assertNotNull(HomeFragment.lv_SongList.getAnimation());
		Gallery gallery = (Gallery) program(main, 0).getParent();
		// -1 is opaque white, 0xFFFFFFFF, read as a signed int.
		assertEquals(-1, ((TextView) gallery.getAdapter().getView(0, null, gallery)).getCurrentTextColor());
	}

	@Test
	public void playPauseFocusCallsAndSongNotification() throws Exception {
		MainActivity main = start();
		// Without a song_url, no activity is expected to start.
		send("ACTION_PLAY_SONGINFONOTI", "from", "songInfoNotification");
		assertNull(shadowOf(app).getNextStartedActivity());
		program(main, 0).performClick();
		HomeFragment.lv_SongList.performItemClick(null, 0, 0);
		assertTrue(playing(strUrl1));
		assertEquals("Morning Piano", ((TextView) main.findViewById(R.id.tvSongTitle)).getText().toString());
		View button = main.findViewById(R.id.btnPlayPause);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		// Each ACTION_UP toggles: this one pauses, and the next one resumes.
		button.dispatchTouchEvent(touch);
		assertFalse(player.isPlaying());
		button.dispatchTouchEvent(touch);
		OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
		// The expected sequence with the ringing flag set: a transient loss followed by a loss
		// leaves the song playing, the next loss pauses it, and a later transient loss pauses it
		// too.
		WhitePhoneStateListener.iCallStateRinging = 1;
		focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
		focus.onAudioFocusChange(AUDIOFOCUS_LOSS);
		assertTrue(player.isPlaying());
		focus.onAudioFocusChange(AUDIOFOCUS_LOSS);
		assertFalse(player.isPlaying());
		player.start();
		focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player.isPlaying());
		player.start();
		// A ringing state reaches WhitePhoneStateListener, which pauses; an outgoing-call
		// broadcast is expected to pause as well.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		waitFor(() -> WhitePhoneStateListener.iCallStateRinging == 1 && !player.isPlaying());
		player.start();
		send(Intent.ACTION_NEW_OUTGOING_CALL);
		assertFalse(player.isPlaying());
		// Tapping the song notification is expected to bring up MainActivity with the drawer open.
		// Its Close action is expected to remove the notification, stop playback and clear
		// bIsSongNoti.
		notification(1).contentIntent.send();
		assertEquals(MainActivity.class.getName(), waitFor(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
		player.start();
		notification(1).actions[0].actionIntent.send();
		waitFor(() -> notification(1) == null && !player.isPlaying() && !bIsSongNoti);
		// A song row in noti_songDetails plays that row's URL.
		app.sendBroadcast(new Intent(ACTION_PREFIX + "ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", new String[] { "g3", "", strUrl3 }));
		waitFor(() -> playing(strUrl3));
		// A lounge request with no grid or with an unknown grid keeps the current song, while grid
		// g1 switches to the morning song.
		send("ACTION_LOUNGE_PLAY_SONG");
		send("ACTION_LOUNGE_PLAY_SONG", "grid", "g9");
		assertTrue(playing(strUrl3));
		send("ACTION_LOUNGE_PLAY_SONG", "grid", "g1");
		assertTrue(playing(strUrl1));
	}

	@Test
	public void gatewayDownReloadAndFailureAlerts() throws Exception {
		String strStub = strBaseUrl;
		// A local port where nothing listens, so both program loads fail at start-up.
		strBaseUrl = "http://127.0.0.1:9/";
		start();
		// Both programs are recorded as dirty, in astrListTitle order.
		assertEquals("[0,1,101, 1,1,102]", arrDirtyProgramList.toString());
		strBaseUrl = strStub;
		// RELOAD is expected to refetch the dirty programs once the gateway is reachable again.
		send(RELOAD);
		waitFor(() -> arrDirtyProgramList.isEmpty());
		assertEquals(1, astrProgramListSong.get(1).length);
		// Three failure cases in turn: a path prefix that the gateway answers with status 500, a
		// socket that never replies, and no active network. They should raise the server, timeout
		// and network alerts.
		String[] astrBaseUrls = { strBaseUrl + "x/", "http://127.0.0.1:" + (silent = new ServerSocket(0)).getLocalPort() + "/", strBaseUrl };
		int[] aiMessages = { R.string.err_server, R.string.err_timeout, R.string.err_network };
		for (int i = 0; i < 3; i++) {
			strBaseUrl = astrBaseUrls[2];
			// Each case first starts the app against the working gateway, then breaks the URL
			// before the lounge request.
			start();
			strBaseUrl = astrBaseUrls[i];
			if (i == 2)
				shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			send("ACTION_LOUNGE_PLAY_SONG", "grid", "g1");
			if (i == 2) { // no second alert while one shows
				start();
				send("ACTION_LOUNGE_PLAY_SONG", "grid", "g1");
			}
			// Shown dialogs accumulate across iterations, so the count is i + 1. In the last case,
			// the repeated start and request add none while the first alert is still up.
			assertEquals(i + 1, ShadowDialog.getShownDialogs().size());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(aiMessages[i]), shadowOf(dialog).getMessage().toString());
			// Dismissing the alert runs openAlert's listener, which clears ERR_MSG_SHOWN for the
			// next case.
			dialog.dismiss();
			waitFor(() -> !ERR_MSG_SHOWN);
		}
	}

	void startService(Class<? extends Service> type, String strAction) throws Exception {
		send(strAction);
		// The broadcast is expected to start the given service. The test then creates and starts
		// it by hand and waits until the IntentService stops itself after its worker thread
		// finishes.
		Intent intent = waitFor(() -> shadowOf(app).getNextStartedService());
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Service service = buildService(type, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void notifyServiceClearNotiAndLaunchesOfAClosedApp() throws Exception {
		// NotifyService is run directly first, and the test waits for its one-hour CLEARNOTI
		// alarm.
		buildService(NotifyService.class).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		waitFor(() -> alarms.getScheduledAlarms().size() == 1);
		// CLEARNOTI is expected to remove notification 1000000 and its alarm.
		send("CLEARNOTI");
		assertNull(notification(1000000));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Boot completion and START_NOTIFY_SERVICE are each expected to start NotifyService; the
		// second run comes after the reported build manufacturer is changed.
		startService(NotifyService.class, Intent.ACTION_BOOT_COMPLETED);
		ShadowBuild.setManufacturer("Xiaomi");
		startService(NotifyService.class, "START_NOTIFY_SERVICE");
		send("START_DOWNLOAD_SERVICE");
		assertEquals(3, alarms.getScheduledAlarms().size());
		assertEquals("Morning Piano", notification(1000000).extras.getString(Notification.EXTRA_TITLE));
		// Tapping the notification launches the app. Its noti_songDetails extra, forwarded by the
		// splash, plays the first song and opens the drawer.
		notification(1000000).contentIntent.send();
		start(waitFor(() -> shadowOf(app).getNextStartedActivity()));
		assertTrue(playing(strUrl1) && MainActivity.mainPlayerDrawer.isOpened());
		for (String strAction : new String[] { "ACTION_PLAY_SONGINFONOTI", "ACTION_UPGRADE", "ACTION_OPEN_ALBUM" }) {
			// With appExited set, each action is expected to start an activity, and only
			// ACTION_OPEN_ALBUM should carry noti_item_id along.
			MainActivity.appExited = true;
			send(strAction, "from", "songInfoNotification", "song_url", strUrl3, "noti_item_id", "7");
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(strAction.endsWith("ALBUM") ? "7" : null, intent.getStringExtra("noti_item_id"));
			start(intent);
		}
		// After the three launches, the song given as song_url plays, and ACTION_UPGRADE has made
		// exactly one download request.
		assertTrue(playing(strUrl3));
		assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
	}

	@Test
	public void downloadServiceAndUpgrade() throws Exception {
		MainActivity main = start();
		startService(DownloadServices8.class, "START_DOWNLOAD_SERVICE");
		// With an empty queue, the download service posts nothing.
		assertNull(notification(1000001));
		program(main, 0).performClick();
		startService(DownloadServices8.class, "START_DOWNLOAD_SERVICE");
		notification(1000001).contentIntent.send();
		// The downloaded copy now exists, so PlaySong plays the local file path instead of the
		// URL.
		waitFor(() -> playing(DownloadServices8.getSongFile(main, strUrl1).getPath()));
		send("ACTION_UPGRADE");
		DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
		assertEquals(strBaseUrl + apkName, shadowOf(request).getUri().toString());
		// A failed download is expected to start nothing and a successful one to start the
		// installer, so exactly one started activity carries the package archive type.
		for (int iStatus : new int[] { STATUS_FAILED, STATUS_SUCCESSFUL }) {
			shadowOf(request).setStatus(iStatus);
			app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, 0L));
			waitFor(() -> true);
		}
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
