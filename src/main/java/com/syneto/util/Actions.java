/*
 * Opens the system Downloads screen by starting DownloadManager's view-downloads action from the
 * given context.
 */
package com.syneto.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

public class Actions {

    /**
     * Opens the system's Downloads view.
     */
    public static void openDownloads(Context context) {
        context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
