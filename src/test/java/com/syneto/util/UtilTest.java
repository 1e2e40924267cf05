/*
 * Unit tests for the util package under Robolectric: Session's token storage, credential checks
 * against a local Twitter API server, turning a tweet into a Video, and the RegexChecker patterns.
 * The tweet helper builds tweets from JSON, so each case controls exactly which media and link
 * entities exist. Calls within a test run in order because each relies on the state the one before
 * left.
 */
package com.syneto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.syneto.standin.TwitterApiStandIn;
import com.syneto.structures.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter4j.Status;
import twitter4j.TwitterObjectFactory;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void sessionKeepsTokensUntilLogout() {
        Context c = RuntimeEnvironment.getApplication();
        Session.login(c, "token", "secret");
        assertTrue(Session.isLogin(c));
        assertEquals("token", Session.getAccessToken(c));
        assertEquals("secret", Session.getAccessTokenSecret(c));
        // Logout must clear both stored values to null, not only the logged-in flag.
        Session.logout(c);
        assertFalse(Session.isLogin(c));
        assertNull(Session.getAccessToken(c));
        assertNull(Session.getAccessTokenSecret(c));
    }

    @Test
    public void checkCredentialsAsksTheTwitterApi() throws Exception {
        // TwitterApiStandIn answers verify_credentials with 200 only for known-token and 401
        // otherwise; port 0 picks a free port.
        HttpServer api = TwitterApiStandIn.start(0, "known-token");
        // twitter4j takes its REST base from this system property, so it must be set before
        // checkCredentials and cleared afterwards, or later tests would be redirected too.
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + api.getAddress().getPort() + "/1.1/");
        try {
            Context c = RuntimeEnvironment.getApplication();
            Session.login(c, "known-token", "secret");
            assertTrue(Session.checkCredentials(c));
            // Logging in again replaces the token, so the same check now fails.
            Session.login(c, "unknown-token", "secret");
            assertFalse(Session.checkCredentials(c));
        } finally {
            System.clearProperty("twitter4j.restBaseURL");
            api.stop(0);
        }
    }

    /**
     * Builds a Status with at most one media entity and one URL entity; a null argument leaves
     * that array empty. The media's expanded_url carries the tweet link, while media_url holds the
     * image address that a photo tweet resolves to.
     */
    private static Status tweet(String mediaUrl, String linkUrl) throws Exception {
        String media = mediaUrl == null ? "" : "{\"id\":3,\"type\":\"photo\",\"indices\":[0,1],\"sizes\":{},"
                + "\"url\":\"https://t.co/m\",\"display_url\":\"pic\",\"media_url\":\"http://pbs/m.jpg\","
                + "\"media_url_https\":\"https://pbs/m.jpg\",\"expanded_url\":\"" + mediaUrl + "\"}";
        String link = linkUrl == null ? "" : "{\"indices\":[2,3],\"url\":\"https://t.co/l\","
                + "\"display_url\":\"link\",\"expanded_url\":\"" + linkUrl + "\"}";
        return TwitterObjectFactory.createStatus("{\"id\":1,\"text\":\"tweet\",\"created_at\":"
                + "\"Wed Aug 27 13:08:45 +0000 2014\",\"user\":{\"id\":2,\"screen_name\":\"u\"},"
                + "\"entities\":{\"media\":[" + media + "],\"urls\":[" + link + "]}}");
    }

    @Test
    public void getVideoTakesMediaBeforeLinks() throws Exception {
        // With both a media entity and a Vine link, the media wins, and its expanded_url is kept
        // as given.
        Video video = StatusOperations.getVideo(tweet("https://twitter.com/u/status/12/video/1", "https://vine.co/v/ABCDEFGHIJK"));
        assertEquals(Video.VideoType.TWITTER, video.getType());
        assertEquals("https://twitter.com/u/status/12/video/1", video.getUrl());

        // A photo link gives TWITTER_PHOTO pointing at media_url, not at the tweet address.
        video = StatusOperations.getVideo(tweet("https://twitter.com/u/status/12/photo/1", null));
        assertEquals(Video.VideoType.TWITTER_PHOTO, video.getType());
        assertEquals("http://pbs/m.jpg", video.getUrl());

        // The 12-character code is cut to its first 10 and the address is rewritten with http, as
        // checkInstagramUrl does below.
        video = StatusOperations.getVideo(tweet(null, "https://instagram.com/p/ABCDEFGHIJKL"));
        assertEquals(Video.VideoType.INSTAGRAM, video.getType());
        assertEquals("http://instagram.com/p/ABCDEFGHIJ", video.getUrl());

        // A link that matches no known site gives null.
        assertNull(StatusOperations.getVideo(tweet(null, "https://example.com/page")));
    }

    @Test
    public void checkVideoTriesVineBeforeInstagram() {
        // The string holds both a Vine and an Instagram address; Vine is picked, and its match
        // ends before the question mark.
        Video video = StatusOperations.checkVideo("https://vine.co/v/ABCDEFGHIJK?instagram.com/p/ABCDEFGHIJ");
        assertEquals(Video.VideoType.VINE, video.getType());
        assertEquals("https://vine.co/v/ABCDEFGHIJK", video.getUrl());
        // Vimeo is not a type checkVideo returns, though checkVimeoUrl matches it below.
        assertNull(StatusOperations.checkVideo("https://vimeo.com/12345"));
    }

    @Test
    public void regexCheckerReadsLinks() {
        // Only the status id comes back.
        assertEquals("123", RegexChecker.checkTweetUrl("https://twitter.com/u/status/123/video/1"));
        assertNull(RegexChecker.checkTweetUrl("https://twitter.com/u"));
        // Photo and video tweet links are told apart by their /photo/ or /video/ segment; the
        // photo link comes back with https.
        assertEquals("https://twitter.com/u/status/12/photo/1", RegexChecker.checkTweetPhotoUrl("http://twitter.com/u/status/12/photo/1"));
        assertNull(RegexChecker.checkTweetPhotoUrl("https://twitter.com/u/status/12/video/1"));
        assertNull(RegexChecker.checkTweetVideoUrl("https://twitter.com/u/status/12/photo/1"));

        // The scheme is added and /embed dropped; a five-character code such as SHORT is rejected.
        assertEquals("https://vine.co/v/ABCDEFGHIJK", RegexChecker.checkVineUrl("vine.co/v/ABCDEFGHIJK/embed"));
        assertNull(RegexChecker.checkVineUrl("https://vine.co/v/SHORT"));

        // Vimeo links come back with http; 12345 passes while about fails both calls.
        assertEquals("http://vimeo.com/12345", RegexChecker.checkVimeoUrl("https://vimeo.com/12345"));
        assertEquals("12345", RegexChecker.getVimeoCode("https://vimeo.com/12345"));
        assertNull(RegexChecker.checkVimeoUrl("https://vimeo.com/about"));
        assertNull(RegexChecker.getVimeoCode("https://vimeo.com/about"));

        // Codes are read as 10 characters; the trailing slash is dropped and http is added, while
        // SHORT fails both calls.
        assertEquals("http://instagram.com/p/ABCDEFGHIJ", RegexChecker.checkInstagramUrl("instagram.com/p/ABCDEFGHIJ/"));
        assertEquals("ABCDEFGHIJ", RegexChecker.getInstagramCode("instagram.com/p/ABCDEFGHIJ/"));
        assertNull(RegexChecker.checkInstagramUrl("instagram.com/p/SHORT"));
        assertNull(RegexChecker.getInstagramCode("instagram.com/p/SHORT"));

        // From cb?oauth_verifier=v1&oauth_verifier=v2&x=1 the result is v2&x=1: the second
        // verifier and the rest of the query after it.
        assertEquals("v2&x=1", RegexChecker.checkAuthenticationUrl("cb?oauth_verifier=v1&oauth_verifier=v2&x=1"));
        assertNull(RegexChecker.checkAuthenticationUrl("cb?denied=1"));

        // The extension is the text after the final dot; with no dot the result is an empty
        // string, not null.
        assertEquals("jpg", RegexChecker.getExtension("http://a.b/c.jpg"));
        assertEquals("", RegexChecker.getExtension("none"));
    }
}
