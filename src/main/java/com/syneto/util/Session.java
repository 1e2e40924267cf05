/*
 * Holds the app's Twitter consumer credentials and the user's OAuth access token pair. The tokens
 * and a login flag live in the private SharedPreferences file "session". login stores both tokens
 * and sets the flag, logout clears them and the flag, and the getters read them back, giving null
 * when absent. checkCredentials feeds the consumer pair and the stored tokens into a twitter4j
 * client and asks Twitter whether they are still accepted.
 */
package com.syneto.util;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Login/Logout & Consumer Key & Consumer Secret
 */
public class Session {

    private static final String ConsumerKey = "YOUR_CONSUMER_KEY";
    private static final String ConsumerSecret = "YOUR_CONSUMER_SECRET";

    public static String getConsumerKey(){
        return ConsumerKey;
    }

    public static String getConsumerSecret(){
        return ConsumerSecret;
    }

    public static String getAccessToken(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        return sharedPref.getString("AccessToken", null);
    }

    public static String getAccessTokenSecret(Context c) {
        SharedPreferences sharedPref =c.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        return sharedPref.getString("AccessTokenSecret", null);
    }

    /**
     * commit writes the flag and both tokens to storage before returning.
     */
    public static void login(Context c, String AccessToken, String AccessTokenSecret) {
        SharedPreferences sharedPref = c.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("login", true);
        editor.putString("AccessToken", AccessToken);
        editor.putString("AccessTokenSecret", AccessTokenSecret);
        editor.commit();
    }

    public static void logout(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The flag is set to false rather than removed; isLogin gives false either way.
        editor.putBoolean("login", false);
        editor.remove("AccessToken");
        editor.remove("AccessTokenSecret");
        editor.commit();
    }


    public static boolean isLogin(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        // Reports only the stored flag, without checking the tokens with Twitter.
        return sharedPref.getBoolean("login", false);
    }

    /**
     * Makes a blocking network request; any TwitterException, such as for rejected or missing
     * tokens, yields false.
     */
    public static boolean checkCredentials(Context c) {
        boolean control = true;
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setDebugEnabled(true)
                .setOAuthConsumerKey(getConsumerKey())
                .setOAuthConsumerSecret(getConsumerSecret())
                .setOAuthAccessToken(getAccessToken(c))
                .setOAuthAccessTokenSecret(getAccessTokenSecret(c));
        Twitter twitter = new TwitterFactory(cb.build()).getInstance();
        try {
            twitter.verifyCredentials();
        } catch (TwitterException e) {
            e.printStackTrace();
            control=false;
        }
        return control;
    }
}
