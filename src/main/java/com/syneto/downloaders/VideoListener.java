package com.syneto.downloaders;

/**
 * Receives a downloader's result on the main thread.
 */
public interface VideoListener {
    void videoListener(ResultType resultType, String fileName, String extension, String url);
}
