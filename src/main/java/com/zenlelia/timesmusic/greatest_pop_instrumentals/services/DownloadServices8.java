/*
 * Downloads songs from Constants.player_queue into the app's files directory so that
 * MainActivity.PlaySong can play them locally. An intent with a downloadNextSong extra fetches at
 * most one song: the first in queue order that has no file yet. A finished download posts
 * notification 1000001, whose tap broadcasts ACTION_PLAY for that song.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.services;

import android.app.IntentService;
import android.content.*;
import android.net.Uri;
import android.util.Log;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.*;

import java.io.*;
import java.net.URL;
import java.util.ArrayList;

public class DownloadServices8 extends IntentService {

	public DownloadServices8() {
		super("DownloadServices8");
	}

	public static File getSongFile(Context context, String strUrl) {
		// Named after the URL's last path segment, so .../songs/morning.mp3 becomes morning.mp3,
		// and URLs that end in the same name share one file.
		return new File(context.getFilesDir(), "" + Uri.parse(strUrl).getLastPathSegment());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.getStringExtra("downloadNextSong") == null)
			return;
		// Iterates a copy, so changes made to the shared queue during a download do not disturb
		// the loop.
		for (String[] song : new ArrayList<String[]>(Constants.player_queue)) {
			File file = getSongFile(this, song[Constants.SONG_URL]);
			if (file.exists())
				continue;
			try {
				InputStream in = new URL(song[Constants.SONG_URL]).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int iRead; (iRead = in.read(buffer)) > 0;)
					out.write(buffer, 0, iRead);
				in.close();
				out.close();
				NotificationHelper.notify(this, 1000001, song[Constants.SONG_TITLE],
						new Intent(Constants.ACTION_PREFIX + "ACTION_PLAY").putExtra("from", "downloadNotification")
								.putExtra("song_url", song[Constants.SONG_URL]), null);
			} catch (IOException e) {
				Log.e("DownloadServices8", song[Constants.SONG_URL], e);
				// The partial file is removed so the next run sees the song as missing and tries
				// it again.
				file.delete();
			}
			// Reached after success and failure alike, which ends the run after one attempt.
			break;
		}
	}
}
