/*
 * Enqueues one file with the system DownloadManager, which fetches it in the background into the
 * public Downloads folder. The name is used as the notification title and, joined with the
 * extension, as the saved file name: "clip" and "mp4" give "clip.mp4".
 */
package com.syneto.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Download with the help of the DownloadManager
 * Needs File Name and File URL
 */
public class MyDownloadManager {
    public static void startDownload(Context context, String fileName, String fileURL, String fileExtension){
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL));
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + "." + fileExtension);
        dm.enqueue(request);
    }
}
