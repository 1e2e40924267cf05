/*
 * Runs the download screen once for a post address given by the type, url and optional name system
 * properties, and prints what happened instead of asserting. It reuses the test class's helpers:
 * start waits until the post is resolved or the screen ends. Then either the error toast is
 * printed, or the preview kind, the enqueued download request and the next started activity.
 */
package com.syneto.twittervideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the screen as the host does, then does the user's part; see the README's Start section:
 * mvn -q test -Dtest=Launch -Dtype=VINE -Durl=... [-Dname=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Sends Android log output to the console so the screen's logs appear beside the printed
        // results.
        ShadowLog.stream = System.out;
        VideoDownloadActivity activity =
                VideoDownloadActivityTest.start(System.getProperty("type"), System.getProperty("url")).get();
        if (activity.isFinishing()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Only the video preview is checked, so any other outcome is reported as image.
        boolean video = activity.findViewById(R.id.videoPreview).getVisibility() == View.VISIBLE;
        System.out.println("preview: " + (video ? "video" : "image"));
        ShadowDownloadManager.ShadowRequest request =
                shadowOf(VideoDownloadActivityTest.download(activity, System.getProperty("name", "")));
        System.out.println("download: title " + request.getTitle() + ", destination " + request.getDestination()
                + ", from " + request.getUri());
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
    }
}
