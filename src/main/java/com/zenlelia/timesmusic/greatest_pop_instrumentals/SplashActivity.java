/*
 * Loads each program in Constants.astrListTitle from the gateway on a background thread, because
 * the requests do network I/O, then starts MainActivity and closes itself. astrProgramListSong
 * gets one entry per program, in the same order, and the entry is null for a failed or empty
 * program. Each such program is also recorded in arrDirtyProgramList as "index,type,id", for
 * example "0,1,101".
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.reemparser.ReemParser;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Constants.astrProgramListSong.clear();
				Constants.arrDirtyProgramList.clear();
				for (int i = 0; i < Constants.astrListTitle.length; i++) {
					String strType = Constants.astrListTitle[i][Constants.LIST_TYPE];
					String strProgramId = Constants.astrListTitle[i][Constants.LIST_PROGRAM_ID];
					String[][] data = new ReemParser().getListItems(strType, strProgramId, SplashActivity.this);
					Constants.astrProgramListSong.add(data);
					if (data == null)
						Constants.arrDirtyProgramList.add(i + "," + strType + "," + strProgramId);
				}
				// putExtras forwards notification extras such as noti_songDetails to
				// MainActivity.onCreate.
				startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtras(getIntent()));
				finish();
			}
		}).start();
	}
}
