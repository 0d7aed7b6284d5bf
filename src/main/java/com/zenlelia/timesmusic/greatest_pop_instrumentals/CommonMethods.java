/*
 * Reads song rows back from the local songs.db table that ReemParser.saveSongs fills, shows them
 * in HomeFragment's list, and raises the error alerts and the app update download. Rows come back
 * as String arrays indexed by Constants.SONG_GRID, SONG_TITLE and SONG_URL, in insertion order. A
 * lookup that matches nothing yields null rather than an empty array. CallSongListAdapter needs
 * HomeFragment.onCreateView to have set the list view first, and openAlert keeps
 * Constants.ERR_MSG_SHOWN true from showing an alert until it is dismissed.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.*;

public class CommonMethods {

	/**
	 * Matches the title case-insensitively against column LIST_TITLE of Constants.astrListTitle,
	 * so "top songs" finds program "101", and reads the rows stored under that program id; null
	 * when no title matches or the program has no stored rows.
	 */
	public static String[][] getProgramSongListFromDatabase(String strTitle, Context context) {
		for (String[] astrProgram : Constants.astrListTitle)
			if (astrProgram[Constants.LIST_TITLE].equalsIgnoreCase(strTitle))
				return getSongsFromDatabase("list = ?", astrProgram[Constants.LIST_PROGRAM_ID], context);
		return null;
	}

	public static String[] getSongDetails(String strUrl, Context context) {
		// First row whose url equals strUrl; null when none is stored, which MainActivity.PlaySong
		// ignores.
		String[][] data = getSongsFromDatabase("url = ?", strUrl, context);
		return data == null ? null : data[0];
	}

	// one table of songs, each in a list: a program id, or "banner"
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("songs.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every caller open the database through here without checking first
		// whether the table exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS songs (grid TEXT, title TEXT, url TEXT, list TEXT)");
		return db;
	}

	private static String[][] getSongsFromDatabase(String strWhere, String strArg, Context context) {
		SQLiteDatabase db = openDatabase(context);
		// Selects the columns named in astrSongFields, so cursor column j is field j of a song
		// row; ordering by rowid returns songs in the order saveSongs inserted them.
		Cursor cur = db.query("songs", Constants.astrSongFields, strWhere,
				new String[] { strArg }, null, null, "rowid");
		String[][] data = new String[cur.getCount()][Constants.astrSongFields.length];
		for (int i = 0; cur.moveToNext(); i++)
			for (int j = 0; j < data[i].length; j++)
				data[i][j] = cur.getString(j);
		cur.close();
		db.close();
		// An empty result becomes null so callers only test for null; the cursor and database are
		// closed first, each lookup opening its own connection.
		return data.length == 0 ? null : data;
	}

	public static boolean CheckSongExistsinPlayerQueue(String[] song) {
		// Songs count as the same when their SONG_URL entries are equal; title and grid are not
		// compared.
		for (String[] queued : Constants.player_queue)
			if (queued[Constants.SONG_URL].equals(song[Constants.SONG_URL]))
				return true;
		return false;
	}

	public static void CallSongListAdapter(Context context, String[][] data) {
		// A null list shows as empty; the click listener indexes the same final array the titles
		// came from, so a clicked position picks the matching row.
		final String[][] songs = data == null ? new String[0][] : data;
		String[] astrTitles = new String[songs.length];
		for (int i = 0; i < songs.length; i++)
			astrTitles[i] = songs[i][Constants.SONG_TITLE];
		HomeFragment.lv_SongList.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, astrTitles));
		HomeFragment.lv_SongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.PlaySong(songs[position]);
			}
		});
	}

	/**
	 * The download id returned by enqueue is dropped, and the request keeps DownloadManager's
	 * defaults.
	 */
	public static void UpdateApp(String strUrl, Context context) {
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
				.enqueue(new DownloadManager.Request(Uri.parse(strUrl)));
	}

	public static void openConnetionTimeoutAlert(Context context) {
		openAlert(context, R.string.err_timeout);
	}

	public static void openInternalServerAlert(Context context) {
		openAlert(context, R.string.err_server);
	}

	public static void openNetworkAlert(Context context) {
		openAlert(context, R.string.err_network);
	}

	private static void openAlert(Context context, int iMessage) {
		// Set before showing and cleared in the dismiss listener, so the flag stays true from
		// showing until the alert is dismissed, by its OK button or otherwise.
		Constants.ERR_MSG_SHOWN = true;
		new AlertDialog.Builder(context).setMessage(iMessage).setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Constants.ERR_MSG_SHOWN = false;
					}
				}).show();
	}
}
