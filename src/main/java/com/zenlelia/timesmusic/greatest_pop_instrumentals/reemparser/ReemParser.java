/*
 * Fetches song lists from the gateway servlet as plain text and stores them in songs.db.
 * getListItems builds the request URL, getPlainRecord downloads it and splits it into records, and
 * saveSongs replaces the stored list and returns the rows. A failed request comes back as null
 * after a broadcast of ERR_NETWORK, ERR_SERVER or ERR_TIMEOUT.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.reemparser;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.*;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.util.Utilities;

import java.io.*;
import java.net.*;
import java.util.ArrayList;

public class ReemParser {

	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	public static int iTimeout = 15000;

	// one record a line, its fields name=value separated by '|'
	public ArrayList<String[][]> getPlainRecord(String strUrl, Context context) {
		// The error action narrows as the request gets further. With no network the try body is
		// skipped and ERR_NETWORK is sent. After that, any I/O failure is a server error, except a
		// SocketTimeoutException, which is caught first and becomes a timeout.
		String strError = Constants.ERR_NETWORK;
		try {
			if (Utilities.isNetworkAvailable(context)) {
				strError = Constants.ERR_SERVER;
				URLConnection conn = new URL(strUrl).openConnection();
				conn.setConnectTimeout(iTimeout);
				conn.setReadTimeout(iTimeout);
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				ArrayList<String[][]> arrRecords = new ArrayList<String[][]>();
				for (String strLine; (strLine = reader.readLine()) != null;) {
					// For example "title=Morning Piano|url=a?b=c" gives {title, Morning Piano} and
					// {url, a?b=c}, because the limit of 2 keeps any later '=' in the value. A
					// field without '=', a blank line included, rejects the whole response as a
					// server error.
					String[] astrFields = strLine.split("\\|");
					String[][] astrRecord = new String[astrFields.length][];
					for (int i = 0; i < astrFields.length; i++)
						if ((astrRecord[i] = astrFields[i].split("=", 2)).length != 2)
							throw new IOException("Unreadable field " + astrFields[i]);
					arrRecords.add(astrRecord);
				}
				reader.close();
				// An empty body yields an empty list, not null.
				return arrRecords;
			}
		} catch (SocketTimeoutException e) {
			strError = Constants.ERR_TIMEOUT;
		} catch (IOException e) {
			Log.e("ReemParser", strUrl, e);
		}
		context.sendBroadcast(new Intent(strError));
		return null;
	}

	public String[][] saveSongs(ArrayList<String[][]> arrRecords, String strList, Context context) {
		if (arrRecords == null)
			return null;
		String[][] astrSongs = new String[arrRecords.size()][Constants.astrSongFields.length];
		SQLiteDatabase db = CommonMethods.openDatabase(context);
		// Deletes the list's old rows first, so a reload replaces them rather than appending. The
		// delete happens even when the response has no records, which leaves the list empty and
		// returns null.
		db.delete("songs", "list = ?", new String[] { strList });
		for (int i = 0; i < astrSongs.length; i++) {
			ContentValues values = new ContentValues();
			values.put("list", strList);
			for (int j = 0; j < astrSongs[i].length; j++) {
				// Field j takes the value of the record's field with the same name, the last one
				// if the name repeats. A missing field stays null and is stored as NULL, and
				// fields with unknown names are dropped.
				for (String[] astrField : arrRecords.get(i))
					if (astrField[0].equals(Constants.astrSongFields[j]))
						astrSongs[i][j] = astrField[1];
				values.put(Constants.astrSongFields[j], astrSongs[i][j]);
			}
			db.insert("songs", null, values);
		}
		db.close();
		return astrSongs.length == 0 ? null : astrSongs;
	}

	public String[][] getListItems(String strListItemType, String strProgramId, Context context) {
		// For type "1" and program "101" the query ends in m::p1=1&m::p2=101, and the rows are
		// stored under list "101", the id that getProgramSongListFromDatabase searches for.
		return saveSongs(getPlainRecord(Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETLISTITEMS&m::p1="
				+ Uri.encode(strListItemType) + "&m::p2=" + Uri.encode(strProgramId), context), strProgramId, context);
	}
}
