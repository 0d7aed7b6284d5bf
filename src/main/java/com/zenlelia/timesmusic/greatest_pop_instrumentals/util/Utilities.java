/*
 * Reports whether an active network exists and is connected; with no active network it returns
 * false.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.util;

import android.content.Context;
import android.net.*;

public class Utilities {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
