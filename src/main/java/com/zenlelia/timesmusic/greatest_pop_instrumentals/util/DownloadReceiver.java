/*
 * On a download-complete broadcast, looks up that download's status and, only if it succeeded,
 * opens the file as an Android package through ACTION_VIEW in a new task.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing ID gives -1, which matches no row, so moveToFirst fails and nothing is launched;
    // the cursor is closed either way.
    long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(receivedID);
    Cursor cur = mgr.query(query);
    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
    if (cur.moveToFirst()) {
      if (cur.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) 
      {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
            .setDataAndType(mgr.getUriForDownloadedFile(receivedID), "application/vnd.android.package-archive")
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
    }
    cur.close();
  }
}
