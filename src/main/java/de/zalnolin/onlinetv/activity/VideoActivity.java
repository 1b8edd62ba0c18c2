/*
 * Plays one channel's stream full screen. ParserLink fetches the channel link from ChannelsWorker
 * as an HTML page, and the first file= value found there becomes the Vitamio VideoView path.
 * onPrepared then closes the loading dialog, restores the saved scale mode and loads the back
 * interstitial. A touch shows the scale button and banner and restarts a three-second countdown,
 * which hides them again along with the system bars. Each button press moves the scale mode to the
 * next of four values and saves it in the activity's preferences, so the next channel opened
 * starts in that mode.
 */
package de.zalnolin.onlinetv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import de.zalnolin.onlinetv.R;
import de.zalnolin.onlinetv.advertisement.AdvertisementTasker;
import de.zalnolin.onlinetv.advertisement.AdvertisementWorker;
import de.zalnolin.onlinetv.instance.ChannelsWorker;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VideoActivity extends Activity {

    /**
     * Built with this activity as context at construction time and never reassigned.
     */
    private StartAppAd startAppAd = new StartAppAd(VideoActivity.this);
    private Banner startAppBanner;
    private AdView adView;
    private InterstitialAd interstitial;

    private VideoView mVideoView;
    private ProgressDialog progressDialog;
    /**
     * Index into ChannelsWorker that chooses which channel's link is fetched.
     */
    private int position;
    private RelativeLayout mainLayout;
    private CountDownTimer countDownTimer;

    private Button button;
    /**
     * Scale mode from 0 to 3, passed to setVideoLayout. Mode 3 is used both here and when no saved
     * value exists.
     */
    private int videoLayout = 3;
    private SharedPreferences sharedPreferences;

    private boolean flag = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        Vitamio.isInitialized(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        mVideoView = findViewById(R.id.video_view);
        mainLayout = findViewById(R.id.rl);
        button = findViewById(R.id.button);
        // Falls back to index 1 when the intent carries no extra.
        position = getIntent().getIntExtra(getString(R.string.intent), 1);

        // The task starts before the prepared listener is set. This still works because the path
        // is only set in onPostExecute, which runs on the main thread after onCreate has returned.
        new ParserLink().execute(ChannelsWorker.getInstance().getChannelBean(position).getLink());

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // The saved scale mode is applied only once the stream is prepared, because no
                // path is set before then.
                loadPreferences();

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // The interstitial is created only after the stream is prepared. A back press
                // before that finds the field null and shows no interstitial.
                if (AdvertisementWorker.getInstance().getFlagPageAdmobBackVideoAct()) {
                    interstitial = new InterstitialAd(getApplicationContext());
                    interstitial.setAdUnitId(
                            AdvertisementWorker.getInstance().getIdPageBackVideoAct());
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });

        // The AdMob banner is added with no layout rules. The StartApp banner is pinned
        // top-center.
        if (AdvertisementTasker.getInstance()
                .bannerAdmobVideoActivity(getApplicationContext()))   {
            adView = new AdView(VideoActivity.this);
            adView.setAdUnitId(AdvertisementWorker.getInstance().getIdBannerVideoAct());
            adView.setAdSize(AdSize.BANNER);
            mainLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        if (AdvertisementTasker.getInstance()
                .bannerStartAppVideoActivity(getApplicationContext()))   {
            startAppBanner = new Banner(getApplicationContext());
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainLayout.addView(startAppBanner, bannerParameters);
        }

        // countDownTimer is assigned further down in onCreate, but touches arrive only after
        // onCreate returns, so it is set by then. Returning false leaves the event unconsumed.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                showUI();
                countDownTimer.start();

                return false;
            }
        });

        AdvertisementTasker.getInstance().toastVideoActivity(getApplicationContext());

        button.setOnClickListener(new View.OnClickListener() {

                                      @Override
                                      public void onClick(View view) {

                                          // Cycles 3, 0, 1, 2, 3. Example: from the default 3 a
                                          // press gives 4, which wraps to 0 and shows the 100
                                          // percent icon.
                                          videoLayout++;
                                          if (videoLayout == 4) {
                                              videoLayout = 0;
                                          }

                                          // Each case only picks the button icon. The assignments
                                          // inside keep the value the increment already produced.
                                          switch (videoLayout) {
                                              case 0:
                                                  videoLayout = 0;
                                                  button.setBackgroundResource(
                                                          R.drawable.mediacontroller_sreen_size_100);
                                                  break;
                                              case 1:
                                                  videoLayout = 1;
                                                  button.setBackgroundResource(
                                                          R.drawable.mediacontroller_screen_fit);
                                                  break;
                                              case 2:
                                                  videoLayout = 2;
                                                  button.setBackgroundResource(
                                                          R.drawable.mediacontroller_screen_size);
                                                  break;
                                              case 3:
                                                  videoLayout = 3;
                                                  button.setBackgroundResource(
                                                          R.drawable.mediacontroller_sreen_size_crop);
                                                  break;
                                          }

                                          // The mode is saved before it is applied, so it persists
                                          // even if applying it fails.
                                          savePreferences();
                                          mVideoView.setVideoLayout(videoLayout, 0);
                                      }
                                  }
        );

        // 3000 ms total with 1000 ms ticks. onTick does nothing, and the timer starts at once, so
        // the controls hide three seconds after the screen opens.
        countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideUI();
            }

        }.start();
    }

    /**
     * Hides at most one banner: the AdMob one when that placement is enabled, otherwise the
     * StartApp one. API 14 and 15 only get the hide-navigation flag; API 16 and later get the
     * fullscreen flags; earlier versions change nothing.
     */
    private void hideUI() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            if (AdvertisementTasker.getInstance()
                    .bannerAdmobVideoActivity(getApplicationContext())) {
                if (adView != null) {
                    adView.setVisibility(View.INVISIBLE);
                }
            } else if (AdvertisementTasker.getInstance()
                    .bannerStartAppVideoActivity(getApplicationContext())) {
                if (startAppAd != null) {
                    startAppBanner.setVisibility(View.INVISIBLE);
                }
            }

            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            button.setVisibility(View.INVISIBLE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (AdvertisementTasker.getInstance()
                    .bannerAdmobVideoActivity(getApplicationContext())) {
                if (adView != null) {
                    adView.setVisibility(View.INVISIBLE);
                }
            } else if (AdvertisementTasker.getInstance()
                    .bannerStartAppVideoActivity(getApplicationContext())) {
                if (startAppBanner != null) {
                    startAppBanner.setVisibility(View.INVISIBLE);
                }
            }

            button.setVisibility(View.INVISIBLE);
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Reverses hideUI. SYSTEM_UI_FLAG_VISIBLE clears the hide and fullscreen flags set there.
     */
    private void showUI() {

        if (AdvertisementTasker.getInstance()
                .bannerAdmobVideoActivity(getApplicationContext())) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        } else if (AdvertisementTasker.getInstance()
                .bannerStartAppVideoActivity(getApplicationContext())) {
            if (startAppAd != null) {
                startAppBanner.setVisibility(View.VISIBLE);
            }
        }

        button.setVisibility(View.VISIBLE);
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Leaving the screen stops playback and finishes the activity, so a return to the app lands on
     * the previous activity instead of resuming here.
     */
    @Override
    protected void onPause() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onPause();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume. It is closed in onPrepared when the stream is ready, or in
        // ParserLink when no link was found.
        showProgressDialog();

        if (mVideoView != null) {
            mVideoView.start();
        }

        if (AdvertisementTasker.getInstance()
                .bannerAdmobVideoActivity(getApplicationContext())) {
            if (adView != null) {
                adView.resume();
            }
        }
        if (AdvertisementTasker.getInstance()
                .bannerStartAppVideoActivity(getApplicationContext())) {
            if (startAppAd != null) {
                startAppAd.onResume();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first and finishes the activity. The back-press ads are then
        // shown on top of it.
        super.onBackPressed();

        if (AdvertisementTasker.getInstance()
                .pageAdmobBackVideoAct(getApplicationContext())) {
            if (interstitial != null) {
                interstitial.show();
            }
        }
        if (AdvertisementTasker.getInstance()
                .pageStartAppBackVideoAct(getApplicationContext())){
            if (startAppAd != null) {
                startAppAd.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // Closes a dialog that is still open, for example when the screen ends before the stream
        // is prepared.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    private void showProgressDialog() {
        // One dialog instance is reused across resumes and is reconfigured each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(VideoActivity.this);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(
                getResources().getString(R.string.progress_dialog_message));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void savePreferences() {
        // getPreferences uses a file private to this activity, keyed by "saveState". commit writes
        // synchronously on the main thread.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("saveState", videoLayout);
        editor.commit();
    }

    private void loadPreferences() {

        sharedPreferences = getPreferences(MODE_PRIVATE);
        // Only the scale button writes this key, so the stored value is always 0 to 3. Mode 3 is
        // used when nothing has been saved yet.
        videoLayout = sharedPreferences.getInt("saveState", 3);

        switch (videoLayout) {
            case 0:
                videoLayout = 0;
                button.setBackgroundResource(
                        R.drawable.mediacontroller_sreen_size_100);
                break;
            case 1:
                videoLayout = 1;
                button.setBackgroundResource(
                        R.drawable.mediacontroller_screen_fit);
                break;
            case 2:
                videoLayout = 2;
                button.setBackgroundResource(
                        R.drawable.mediacontroller_screen_size);
                break;
            case 3:
                videoLayout = 3;
                button.setBackgroundResource(
                        R.drawable.mediacontroller_sreen_size_crop);
                break;
        }

        mVideoView.setVideoLayout(videoLayout, 0);
    }

    class ParserLink extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Matching runs on Jsoup's re-serialized document, not on the raw response. A
                // fetch failure throws into the catch, and the method returns null.
                Document doc = Jsoup.connect(params[0]).get();
                // Both ends are quoted as literals, and the lazy group takes the shortest text
                // between them on one line. Example: file=abc'></object> yields abc. Only the
                // first match is returned, and null is returned if there is none.
                Pattern p = Pattern.compile(Pattern.quote("file=") + "(.*?)"
                        + Pattern.quote("'></object>"));
                Matcher m = p.matcher(doc.toString());
                while (m.find()) {
                    return m.group(1);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // s is null when the page had no match or the fetch failed. Then no path is set and
            // the loading dialog is closed, as no stream will be prepared.
            if (s != null) {
                // Setting the path starts the preparation that later calls onPrepared.
                mVideoView.setVideoPath(s);
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mVideoView.requestFocus();
        }
    }
}
