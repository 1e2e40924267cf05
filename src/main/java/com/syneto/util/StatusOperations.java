/*
 * Turns a tweet into a Video for the download screen, or null if it carries nothing supported.
 * Media attached to the tweet is checked first, then the linked URLs, and the first match wins.
 */
package com.syneto.util;

import com.syneto.structures.Video;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;

/**
 * Some Status Functions
 */
public class StatusOperations {

    /**
     * Get Video from a Tweet
     */
    public static Video getVideo(Status status) {
        // Within the media, a video link is stored as its canonical tweet URL, while a photo is
        // stored as the direct media URL, which the download screen uses without a downloader.
        MediaEntity[] mediaEntities = status.getMediaEntities();
        for (int j = 0; j < mediaEntities.length; j++) {
            MediaEntity mediaEntity = mediaEntities[j];
            String url = mediaEntity.getExpandedURL();
            String result = RegexChecker.checkTweetVideoUrl(url);
            Video video;
            if (result != null) {
                video = new Video();
                video.setUrl(result);
                video.setType(Video.VideoType.TWITTER);
                return video;
            }
            else if(RegexChecker.checkTweetPhotoUrl(url)!=null){
                video = new Video();
                video.setUrl(mediaEntity.getMediaURL());
                video.setType(Video.VideoType.TWITTER_PHOTO);
                return video;
            }
        }

        // Links in the tweet text are tried only when no attached media matched.
        URLEntity []urlEntities = status.getURLEntities();
        for (int i = 0; i < urlEntities.length; i++) {
            URLEntity urlEntity  = urlEntities[i];
            String url = urlEntity.getExpandedURL();
            Video video = checkVideo(url);
            if (video!=null) {
                return video;
            }
        }

        return null;
    }


    /**
     * Check Video
     * Vine, Instagram...
     */
    public static Video checkVideo(String url) {
        // Vine is tried before Instagram, so a URL matching both is reported as Vine; a URL
        // matching neither returns null.
        String result = RegexChecker.checkVineUrl(url);
        Video video=null;
        if (result != null) {
            video = new Video();
            video.setUrl(result);
            video.setType(Video.VideoType.VINE);
        }else {
            result = RegexChecker.checkInstagramUrl(url);
            if(result!=null) {
                video = new Video();
                video.setUrl(result);
                video.setType(Video.VideoType.INSTAGRAM);
            }
        }
        return video;
    }
}
