/*
 * Shows a preview of one tweeted video or photo and lets the user save it. The Video arrives as an
 * intent extra, and onCreate picks a downloader by its type. The downloader resolves a direct
 * media URL and calls back videoListener with a file name, extension and URL; a tweet photo is
 * reported straight away instead. videoListener stores those three fields, swaps the progress
 * layout for the check layout and loads a preview. The download click handler later reads the
 * stored fields to enqueue the file. Banner and interstitial ads load alongside, and the
 * interstitial is shown, if ready, when the activity is destroyed.
 */
package com.syneto.twittervideodownloader;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.VideoView;

import com.syneto.downloaders.InstagramDownloader;
import com.syneto.downloaders.ResultType;
import com.syneto.downloaders.TweetVideoDownlaoder;
import com.syneto.downloaders.VideoDownlaoder;
import com.syneto.downloaders.VideoListener;
import com.syneto.downloaders.VineVideoDownlaoder;
import com.syneto.structures.Video;
import com.syneto.util.Actions;
import com.syneto.util.MyDownloadManager;
import com.syneto.util.RegexChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

public class VideoDownloadActivity extends Activity implements VideoListener{

    private InterstitialAd interstitial;
    /**
     * Intent extra key under which the caller puts the Video to show.
     */
    public static final String bundleURL = "bundleURL";
    Video video;
    /**
     * Set only by a successful videoListener call and null until then, so download relies on that
     * callback having run first.
     */
    String url, extension, fileName;

    // The ad unit ID for the banner.
    private static final String BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    // The ad unit ID for the interstitial.
    private static final String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    // The AdView to show the banner.
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);
        // getUrl reads this field at once, so the extra must be present.
        video = (Video) getIntent().getSerializableExtra(bundleURL);
        getUrl();
        loadAds();
    }

    private void getUrl(){
        // Hides the check layout and shows the progress layout until videoListener swaps them
        // back.
        showLayout(false);
        String videoUrl= video.getUrl();
        VideoDownlaoder videoDownlaoder = null;
        if(video.getType()== Video.VideoType.TWITTER){
            videoDownlaoder = new TweetVideoDownlaoder();
        }
        else if(video.getType()== Video.VideoType.VINE){
            videoDownlaoder = new VineVideoDownlaoder();
        }
        else if(video.getType()== Video.VideoType.INSTAGRAM){
            videoDownlaoder = new InstagramDownloader();
        }
        else if(video.getType()== Video.VideoType.TWITTER_PHOTO){
            // A photo URL is already the direct image URL, so no downloader runs. The result is
            // reported at once with "twitter_photo" as the default name and the extension read
            // from the URL: ".../abc.jpg" gives "jpg", which later takes the image preview path.
            videoListener(ResultType.SUCCESSFUL, "twitter_photo", RegexChecker.getExtension(video.getUrl()), video.getUrl());
            return;
        }
        else{
            // Any other type returns without a downloader, so no callback arrives and the progress
            // layout stays shown.
            return;
        }

        // The downloader gets the page URL and this activity as listener before execute, so its
        // result comes back through videoListener.
        videoDownlaoder.setVideoUrl(videoUrl);
        videoDownlaoder.setListener(this);
        videoDownlaoder.execute();
    }

    private void loadAds(){

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);


        // Create the banner view.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad);
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * Uses the title typed by the user, or the name from videoListener when the field is empty,
     * and opens the downloads view right after enqueueing.
     */
    public void download(View v){
        MyDownloadManager.startDownload(this, getFileName(fileName), url, extension);
        Actions.openDownloads(VideoDownloadActivity.this);
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_download, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.action_downloads:
                Actions.openDownloads(this);
                break;
        }
        // The downloads item is handled here and still passed to super, which decides the returned
        // flag.
        return super.onOptionsItemSelected(item);
    }

    /**
     * true shows the check layout and hides the progress one; false does the reverse.
     */
    private void showLayout(boolean b){
        ScrollView checkLayout = (ScrollView) findViewById(R.id.checkLayout);
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progressBarLayout);
        if(b){
            checkLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }else{
            checkLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void videoListener(ResultType resultType, String fileName, String extension, String url) {
        if(resultType== ResultType.SUCCESSFUL){
            this.fileName = fileName;
            this.url = url;
            this.extension = extension;
            Log.v("preview filename", this.fileName);
            Log.v("preview url", this.url);
            Log.v("preview extension", this.extension);
            loadPreview();
        }else{
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
        showLayout(true);
    }

    private void loadPreview(){
        // Only the exact extension "mp4" is played as video; every other value, such as "jpg" or
        // "", is shown as an image through Picasso.
        if(extension.equals("mp4")){
            final VideoView videoView = (VideoView) findViewById(R.id.videoPreview);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressPreview);

            videoView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Uri video = Uri.parse(url);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            // Playback starts only once the player is prepared; until then the preview progress
            // bar stays visible.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                    videoView.start();
                    // Starts 10 ms into the clip and loops it.
                    videoView.seekTo(10);
                    mp.setLooping(true);

                    // The tap toggle is attached only after preparation, and returning false
                    // leaves the touch event unconsumed.
                    videoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                           if(videoView.isPlaying()){
                               videoView.pause();
                           }else{
                               videoView.start();
                           }
                            return false;
                        }
                    });
                }
            });
        }else{
            ImageView imageView = (ImageView) findViewById(R.id.imagePreview);
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(url).into(imageView);
        }
    }

    /**
     * Falls back to defaultValue when the title field is empty.
     */
    private String getFileName(String defaultValue){
        EditText videoNameEdit = (EditText) findViewById(R.id.videoName);
        String userTitle = videoNameEdit.getText().toString();
        if(userTitle==null || userTitle.isEmpty()){
            userTitle = defaultValue;
        }
        return userTitle;
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The interstitial is offered as the activity goes away, before the banner is destroyed.
        displayInterstitial();
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }
}
