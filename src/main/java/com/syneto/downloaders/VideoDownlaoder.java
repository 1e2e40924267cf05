package com.syneto.downloaders;

import android.os.AsyncTask;

import com.syneto.util.RegexChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the post's page in the background and hands the media URL from its Open Graph tag to the
 * listener, or FAILED when the page can't be read or has no such tag.
 */
public abstract class VideoDownlaoder extends AsyncTask<Void, Void, String> {

    protected String videoUrl;
    private VideoListener listener;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * The name the file gets when the user types none.
     */
    protected abstract String getDefaultName();

    /**
     * The media URL in the page, or null.
     */
    protected String getMediaUrl(String page) {
        return getMetaContent(page, "og:video");
    }

    protected static String getMetaContent(String page, String property) {
        Matcher matcher = Pattern.compile("<meta\\s+property=\"" + Pattern.quote(property)
                + "\"\\s+content=\"([^\"]+)\"").matcher(page);
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
            return getMediaUrl(page.toString());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String media) {
        if (media == null) {
            listener.videoListener(ResultType.FAILED, null, null, null);
        } else {
            listener.videoListener(ResultType.SUCCESSFUL, getDefaultName(), RegexChecker.getExtension(media), media);
        }
    }
}
