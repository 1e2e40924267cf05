/*
 * Same og:video lookup as its parent; unnamed files become vine_video.
 */
package com.syneto.downloaders;

public class VineVideoDownlaoder extends VideoDownlaoder {

    @Override
    protected String getDefaultName() {
        return "vine_video";
    }
}
