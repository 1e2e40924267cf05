/*
 * Resolves a post's og:video like its parent; unnamed files become twitter_video.
 */
package com.syneto.downloaders;

public class TweetVideoDownlaoder extends VideoDownlaoder {

    @Override
    protected String getDefaultName() {
        return "twitter_video";
    }
}
