/*
 * Static helpers that match shared links against fixed patterns and return a normalized URL, a
 * bare id, or null when nothing matches or the captured part is too short. Each regex helper
 * compiles its pattern anew and uses find, so the pattern may appear anywhere inside the input.
 * StatusOperations uses the Twitter, Vine and Instagram checks to classify tweet links.
 * getExtension supplies the extension for tweet photos.
 */
package com.syneto.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some Regex Functions
 * Used to extract a tweet id from a tweet, to check whether is a video or not...
 */
public class RegexChecker {

    public static String checkTweetUrl(String url){
        // The lazy .*? makes this return the first digits after a slash, the tweet id:
        // "twitter.com/u/status/123/video/1" gives "123". Returns null when nothing matches.
        String patternString = "twitter\\.com\\/.*?\\/(\\d+)";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);

        String code = null;

        if(matcher.find()) {
            try{
                code = matcher.group(1);
            }
            catch (Exception e){}
        }
        return code;
    }

    public static String checkTweetVideoUrl(String url){
        String patternString = "twitter\\.com\\/(.*\\/status\\/.(\\d+)\\/video\\/(\\d+))";
        String code = null;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        if(matcher.find()) {
            try{
                code = "https://twitter.com/"+matcher.group(1);
            }
            catch (Exception e){}
        }
        return code;
    }

    /**
     * Same as checkTweetVideoUrl with /photo/ in place of /video/; StatusOperations only tests its
     * result for null.
     */
    public static String checkTweetPhotoUrl(String url){
        String patternString = "twitter\\.com\\/(.*\\/status\\/.(\\d+)\\/photo\\/(\\d+))";
        String code = null;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        if(matcher.find()) {
            try{
                code = "https://twitter.com/"+matcher.group(1);
            }
            catch (Exception e){}
        }
        return code;
    }

    public static String checkVineUrl(String url){
        String patternString = "vine\\.co\\/v\\/(.*)";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);

        String code = null;

        if(matcher.find()) {
            try{
                Log.v("regex", "group0"+matcher.group(0));
                Log.v("regex", "group1"+matcher.group(1));
                String vineCode = matcher.group(1);
                if(vineCode.length()==11){
                   code =  "https://vine.co/v/"+vineCode;
                }
                else if (vineCode.length()>11){
                    code = "https://vine.co/v/"+vineCode.substring(0, 11);
                }
            }
            catch (Exception e){}
        }
        return code;
    }

    /**
     * Returns the numeric id rebuilt as an http vimeo.com URL; getVimeoCode uses the same pattern
     * but returns only the digits.
     */
    public static String checkVimeoUrl(String url){
        String patternString = "vimeo\\.com\\/(\\d+)";
        String code = null;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        if(matcher.find()) {
            try{
                code = "http://vimeo.com/"+matcher.group(1);
            }
            catch (Exception e){}
        }
        return code;
    }

    public static String checkInstagramUrl(String url){
        String patternString = "instagram\\.com\\/p\\/(.*)";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);

        String code = null;

        if(matcher.find()) {
            try{
                String instagramCode = matcher.group(1);
                if(instagramCode.length()>=10){
                    code =  "http://instagram.com/p/"+instagramCode.substring(0, 10);
                }
            }
            catch (Exception e){}
        }
        return code;
    }

    public static String getVimeoCode(String url){
        String patternString = "vimeo\\.com\\/(\\d+)";
        String code = null;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        if(matcher.find()) {
            try{
                code = matcher.group(1);
            }
            catch (Exception e){}
        }
        return code;
    }

    public static String getInstagramCode(String url){
        String patternString = "instagram\\.com\\/p\\/(.*)";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);

        String code = null;

        if(matcher.find()) {
            try{
                // A code shorter than 10 characters makes substring throw, and the catch turns
                // that into a null result.
                code = matcher.group(1).substring(0,10);
            }
            catch (Exception e){}
        }
        return code;
    }

    /**
     * The greedy first group makes group 2 everything after the last "oauth_verifier=", including
     * any later parameters: "cb?oauth_verifier=v&x=1" gives "v&x=1".
     */
    public static String checkAuthenticationUrl(String url){
        String patternString = "(.*)oauth_verifier=(.*)";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);

        String code = null;

        if(matcher.find()) {
            try{
                code = matcher.group(2);
            }
            catch (Exception e){}
        }
        return code;
    }

    /**
     * Everything after the last dot of the file name, before any query, is returned, so
     * "a/b.jpg?x=1" gives "jpg". A file name with no dot gives "".
     */
    public static String getExtension(String url){
        String name = url.split("\\?")[0];
        // With no slash, lastIndexOf gives -1 and the whole name is kept.
        name = name.substring(name.lastIndexOf("/")+1);
        return name.contains(".") ? name.substring(name.lastIndexOf(".")+1) : "";
    }
}
