package com.syneto.downloaders;

import com.syneto.util.RegexChecker;

/**
 * A video post gives its og:video, a photo post its og:image. The post's code names the file.
 */
public class InstagramDownloader extends VideoDownlaoder {

    @Override
    protected String getDefaultName() {
        return RegexChecker.getInstagramCode(videoUrl);
    }

    @Override
    protected String getMediaUrl(String page) {
        String media = super.getMediaUrl(page);
        return media != null ? media : getMetaContent(page, "og:image");
    }
}
