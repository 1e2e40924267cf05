package com.syneto.structures;

import java.io.Serializable;

/**
 * A post's media to resolve: the page's URL and the site it comes from.
 */
public class Video implements Serializable {

    public enum VideoType { TWITTER, VINE, INSTAGRAM, TWITTER_PHOTO }

    private String url;
    private VideoType type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VideoType getType() {
        return type;
    }

    public void setType(VideoType type) {
        this.type = type;
    }
}
