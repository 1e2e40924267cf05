/*
 * Drives the download screen end to end under Robolectric. Each test builds the screen from a
 * Video extra and waits on the main looper until the post is resolved. It then reads views, the
 * toast, the shadow DownloadManager and started intents. Post pages come from a local HTTP server
 * started once for the class, so resolving reads files under stubs/pages. start and download are
 * package-level so Launch can reuse them, and assertSaved chains both to check one full save.
 */
package com.syneto.twittervideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.syneto.structures.Video;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadActivityTest {

    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static HttpServer server;
    /**
     * Base address ending in a slash, so tests append a host and path such as
     * vine.co/v/ABCDEFGHIJK/.
     */
    private static String pages;

    /** Serves the stand-in post pages of stubs/pages, as the README's static server does. */
    @BeforeClass
    public static void servePages() throws IOException {
        // Port 0 takes a free port, so runs don't clash; the real port is read back into pages.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path maps onto a directory under stubs/pages, resolved against the
            // working directory; for /vine.co/v/X/ the file read is
            // stubs/pages/vine.co/v/X/index.html.
            File file = new File("stubs/pages" + exchange.getRequestURI().getPath(), "index.html");
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets a 404 with no body, so HttpURLConnection's getInputStream throws
            // in the downloader and the result is FAILED.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        pages = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopPages() {
        server.stop(0);
    }

    /** Starts the screen as the host does and waits until the post is resolved or the screen ends. */
    static ActivityController<VideoDownloadActivity> start(String type, String url) throws InterruptedException {
        Video video = new Video();
        // valueOf needs an exact VideoType name such as VINE; any other text throws
        // IllegalArgumentException, and null throws too.
        video.setType(Video.VideoType.valueOf(type));
        video.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadActivity.class)
                .putExtra(VideoDownloadActivity.bundleURL, video);
        ActivityController<VideoDownloadActivity> controller =
                Robolectric.buildActivity(VideoDownloadActivity.class, intent).setup();
        VideoDownloadActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressBarLayout);
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, and idles the main looper
        // so results posted back to it run. It stops once the progress layout is hidden or the
        // screen is finishing, and returns the controller even when time runs out.
        for (int i = 0; i < 1000 && progress.getVisibility() == View.VISIBLE && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * Types the name, taps download and returns the newest request held by the shadow
     * DownloadManager; the tap must have enqueued at least one request.
     */
    static DownloadManager.Request download(VideoDownloadActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.videoName)).setText(name);
        activity.findViewById(R.id.download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        return downloads.getRequest(downloads.getRequestCount() - 1);
    }

    /**
     * One full save: the check layout and the given preview must be visible, and the request's
     * title, destination file and source URI must match. The screen must then open the system
     * Downloads view. Returns the screen for extra checks.
     */
    private static VideoDownloadActivity assertSaved(String type, String url, String name, int preview,
                                                     String title, String file, String media) throws Exception {
        VideoDownloadActivity activity = start(type, url).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(preview).getVisibility());
        ShadowDownloadManager.ShadowRequest request = shadowOf(download(activity, name));
        assertEquals(title, request.getTitle());
        // Only the suffix is compared because the directory before /Download/ depends on the
        // environment; the full path serves as the failure message.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("/Download/" + file));
        assertEquals(media, request.getUri().toString());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    @Test
    public void tweetVideoIsPreviewedAndSavedUnderTheTypedName() throws Exception {
        // A typed name becomes both the title and the file name; mp4 is the extension of the media
        // URL.
        assertSaved("TWITTER", pages + "twitter.com/user/status/123456/video/1/", "clip", R.id.videoPreview,
                "clip", "clip.mp4", "http://127.0.0.1:8000/media/tweet.mp4");
    }

    @Test
    public void vineVideoWithNoNameTakesTheDefaultName() throws Exception {
        // An empty name falls back to the downloader's default, vine_video.
        assertSaved("VINE", pages + "vine.co/v/ABCDEFGHIJK/", "", R.id.videoPreview,
                "vine_video", "vine_video.mp4", "http://127.0.0.1:8000/media/vine.mp4");
    }

    @Test
    public void instagramVideoPlaysAndPhotoShowsAsImage() throws Exception {
        // Instagram's default name is the post code from the page URL, VIDEOPOST1. The photo post
        // has no og:video, so og:image supplies a jpg, and the image preview shows while the video
        // preview is gone.
        assertSaved("INSTAGRAM", pages + "instagram.com/p/VIDEOPOST1/", "", R.id.videoPreview,
                "VIDEOPOST1", "VIDEOPOST1.mp4", "http://127.0.0.1:8000/media/instagram.mp4");
        VideoDownloadActivity photo = assertSaved("INSTAGRAM", pages + "instagram.com/p/PHOTOPOST1/", "",
                R.id.imagePreview, "PHOTOPOST1", "PHOTOPOST1.jpg", "http://127.0.0.1:8000/media/instagram.jpg");
        assertEquals(View.GONE, photo.findViewById(R.id.videoPreview).getVisibility());
    }

    @Test
    public void tweetPhotoIsSavedWithoutResolving() throws Exception {
        // The link is given as the media itself, so no page is read; the expected default name is
        // twitter_photo, and png is the URL's extension.
        assertSaved("TWITTER_PHOTO", "http://127.0.0.1:8000/media/photo.png", "", R.id.imagePreview,
                "twitter_photo", "twitter_photo.png", "http://127.0.0.1:8000/media/photo.png");
    }

    @Test
    public void unreadablePageOrMissingTagShowsTheErrorAndFinishes() throws Exception {
        // No page at the address, and a page with og:image alone, which a tweet video never falls back to.
        for (String url : new String[] {pages + "vine.co/v/MISSINGPAGE/", pages + "instagram.com/p/PHOTOPOST1/"}) {
            // VINE for the address with no page, which yields a 404; TWITTER for the photo-only
            // page. Both must end the screen with the error toast.
            VideoDownloadActivity activity = start(url.contains("vine") ? "VINE" : "TWITTER", url).get();
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void downloadsMenuItemOpensTheDownloadsView() throws Exception {
        // A photo address needs no page, giving a ready screen; the menu item must start the
        // view-downloads action.
        VideoDownloadActivity activity = start("TWITTER_PHOTO", "http://127.0.0.1:8000/media/photo.jpg").get();
        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void bannerIsAddedAndDestroyPassesTheUnloadedInterstitial() throws Exception {
        // The InterstitialAd class shown here never reports loaded, so the teardown below only
        // checks that pause, stop and destroy run without throwing with that interstitial.
        ActivityController<VideoDownloadActivity> controller = start("TWITTER_PHOTO", "http://127.0.0.1:8000/media/photo.jpg");
        LinearLayout ad = controller.get().findViewById(R.id.ad);
        assertTrue(ad.getChildAt(0) instanceof AdView);
        controller.pause().stop().destroy();
    }
}
