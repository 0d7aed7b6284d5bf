/*
 * Holds the app-wide static state that the activities, services, parser and tests read and write
 * directly: the gateway base URL, broadcast action names, the program table, the song lists loaded
 * at start-up and the player queue. Program rows and song rows are String arrays addressed by the
 * index constants here.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import java.util.ArrayList;

public class Constants {

	/**
	 * Not final: every gateway and APK URL is built from it at call time, and the tests repoint
	 * it.
	 */
	public static String strBaseUrl = "http://203.0.113.10:8080/";
	public static String apkName = "greatest_pop_instrumentals.apk";
	public static final String ACTION_PREFIX = "com.zenlelia.timesmusic.greatest_pop_instrumentals.";
	public static final String RELOAD = ACTION_PREFIX + "RELOAD", ERR_TIMEOUT = ACTION_PREFIX + "ERR_TIMEOUT",
			ERR_SERVER = ACTION_PREFIX + "ERR_SERVER", ERR_NETWORK = ACTION_PREFIX + "ERR_NETWORK";
	public static boolean ERR_MSG_SHOWN, bIsSongNoti;

	public static final int LIST_TITLE = 0, LIST_TYPE = 1, LIST_PROGRAM_ID = 2;
	public static String[][] astrListTitle = { { "Top songs", "1", "101" }, { "Piano hits", "1", "102" } };
	public static String strCurrentListSelectedItem;
	/**
	 * Parallel to astrListTitle: entry i holds program i's songs, or null when loading it failed
	 * or returned nothing.
	 */
	public static ArrayList<String[][]> astrProgramListSong = new ArrayList<String[][]>();
	public static ArrayList<String> arrDirtyProgramList = new ArrayList<String>();

	// a song row; its fields' and columns' names
	public static final int SONG_GRID = 0, SONG_TITLE = 1, SONG_URL = 2;
	public static final String[] astrSongFields = { "grid", "title", "url" };
	public static ArrayList<String[]> player_queue = new ArrayList<String[]>();
	public static String strCurrentSong_URL = "";
}
