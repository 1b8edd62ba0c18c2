/*
 * Loads a remote JSON configuration on a background thread, uses it to fill the shared channel
 * list and ad settings, then builds the tab pager and places banners, interstitials and an
 * optional dialog. onCreate, onRestart and the refresh menu item each start a new AsyncJsonParser,
 * but only when the network check passes. doInBackground writes into the AdvertisementWorker and
 * ChannelsWorker singletons, and onPostExecute reads them back on the main thread. Lifecycle
 * callbacks pause, resume or destroy an ad object only when AdvertisementTasker reports its
 * placement enabled. adView, interstitial and sweetAlertDialog stay null until a parse run creates
 * them, so the callbacks check them before use.
 */
package de.zalnolin.onlinetv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import de.zalnolin.onlinetv.R;
import de.zalnolin.onlinetv.adapter.MainPagerAdapter;
import de.zalnolin.onlinetv.advertisement.AdvertisementTasker;
import de.zalnolin.onlinetv.advertisement.AdvertisementWorker;
import de.zalnolin.onlinetv.instance.ChannelsWorker;
import de.zalnolin.onlinetv.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MainActivity extends AppCompatActivity {

    /**
     * Created with the activity as context when the instance is constructed, before onCreate runs.
     * It is never reassigned, so it exists in every lifecycle callback below.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private LinearLayout adv_layout;
    private AdView adView;
    private InterstitialAd interstitial;

    private SweetAlertDialog sweetAlertDialog;
    /**
     * Limits the remote dialog to one showing per activity instance. onPostExecute sets it after
     * the first show, so later refresh or restart runs skip the dialog; onDestroy clears it.
     */
    private boolean dialog_is_showed = false;

    /**
     * Set to true only when the remote app_status equals the publication value, and nothing in
     * this class sets it back to false. Once true, every later run in this instance shows the
     * publishing toast instead of the tabs and ads.
     */
    private boolean app_status_publication = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The StartApp SDK is set up before the layout is inflated and before any StartApp banner
        // or ad in this activity is used.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);
        adv_layout = findViewById(R.id.adv_layout);

        // Without a connection only a toast is shown, and no tabs or ads appear. A later
        // onRestart, or the refresh item once the network is back, performs the first load.
        if (Utils.getInstance().checkNetworkConnection(getApplicationContext())) {
            new AsyncJsonParser().execute();
        } else {
            Utils.getInstance().showToast(getApplicationContext(),
                    getString(R.string.toast_message_net_conn_error));
        }
    }

    /**
     * Runs after every successful non-publication load, so each refresh or restart gives the pager
     * a fresh MainPagerAdapter. An offscreen limit of 1 keeps one page on each side of the current
     * one alive.
     */
    private void setupTabs() {
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        viewpager.setOffscreenPageLimit(1);
    }

    @Override
    public void onPause() {

        // The AdMob banner is paused before super.onPause and the StartApp ad after it. Each runs
        // only when AdvertisementTasker reports its placement enabled at that moment.
        if (AdvertisementTasker.getInstance()
                    .bannerAdmobMainActivity(getApplicationContext()))    {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
        if (AdvertisementTasker.getInstance()
                .bannerStartAppMainActivity(getApplicationContext()))   {
            if (startAppAd != null) {
                startAppAd.onPause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back from the stopped state downloads the configuration again. The banner slot
        // check in onPostExecute keeps this second run from adding another banner.
        if (Utils.getInstance().checkNetworkConnection(getApplicationContext())) {
            new AsyncJsonParser().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AdvertisementTasker.getInstance()
                    .bannerAdmobMainActivity(getApplicationContext())) {
            if (adView != null) {
                adView.resume();
            }
        }

        if (AdvertisementTasker.getInstance()
                .bannerStartAppMainActivity(getApplicationContext()))   {
            if (startAppAd != null) {
                startAppAd.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {

        if (AdvertisementTasker.getInstance()
                .bannerAdmobMainActivity(getApplicationContext())) {
            if (adView != null) {
                adView.destroy();
            }
        }

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (sweetAlertDialog != null) {
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.dismiss();
            }
        }

        dialog_is_showed = false;

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit shows the back-press ads and then finishes the activity. Refresh empties the cache
        // and reloads, but only when online. In both cases the result of
        // super.onOptionsItemSelected is returned.
        switch (item.getItemId()) {
            case R.id.exit:

                // An interstitial that has not finished loading is skipped rather than waited for.
                // The activity finishes either way.
                if (AdvertisementTasker.getInstance()
                        .pageAdmobBackMainAct(getApplicationContext()))    {
                    if (interstitial != null) {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }
                }

                if (AdvertisementTasker.getInstance()
                        .pageStartAppBackMainAct(getApplicationContext())) {
                    if (startAppAd != null) {
                        startAppAd.onBackPressed();
                    }
                }
                finish();
                break;
            case R.id.refresh:

                if (Utils.getInstance().checkNetworkConnection(getApplicationContext())) {
                    // Empties the app's cache directory, including the directory itself, before
                    // the new fetch is started.
                    trimCache();
                    new AsyncJsonParser().execute();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Here the StartApp back ad runs before the AdMob interstitial, which is the reverse of
        // the exit menu order. super.onBackPressed then closes the activity.
        if (AdvertisementTasker.getInstance()
                .pageStartAppBackMainAct(getApplicationContext())) {
            if (startAppAd != null) {
                startAppAd.onBackPressed();
            }
        }

        if (AdvertisementTasker.getInstance()
                .pageAdmobBackMainAct(getApplicationContext()))    {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Any exception while deleting is swallowed. A partial delete leaves the remaining entries in
     * place, and the caller goes on to start the refresh anyway.
     */
    public void trimCache() {
        try {
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: every child, recursing into subdirectories, is removed before the
     * directory itself, because File.delete fails on a non-empty directory. It stops at the first
     * child that cannot be deleted and returns false, leaving later entries. A plain file skips
     * the loop and is just deleted. Example: for cache/a/b.txt it deletes b.txt, then a, then
     * cache.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    //// -------------- JSON PARSED ----------- ////

    class AsyncJsonParser extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, and only logs.
            Utils.getInstance().printToLogs("onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Every failure lands in this one catch, whether from the network, the JSON parse, a
            // missing key, a short array or a non-numeric count, and the catch only prints the
            // trace. Values already stored in the singletons before the failure remain, and
            // onPostExecute still runs.
            try {

                StringBuffer buffer = new StringBuffer();
                String line = "";
                URL url = new URL(getString(R.string.db_path));
                // readLine strips line breaks, so the lines are joined with no separator. JSON
                // accepts this between tokens, so the parse result does not change.
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                try {
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                } finally {
                    // The finally block closes the stream even when a read fails partway.
                    reader.close();
                }

                JSONParser parser = new JSONParser();
                // The top level must be a JSON object. An array or malformed text throws into the
                // catch before any section is stored.
                JSONObject jsonObject = (JSONObject) parser.parse(buffer.toString());

                // All section keys are read from string resources, so the remote keys must match
                // those resource values. A missing key gives null here, and calling toString on it
                // throws.
                String app_status = jsonObject.get(getString(R.string.app_status)).toString();
                if (app_status.equals(getString(R.string.app_status_publication))) {
                    app_status_publication = true;
                }

                // The sections are positional: the toast array needs at least 2 entries,
                // advertisement info 10, dialog 4 and advertisement ids 5. A shorter array throws
                // IndexOutOfBoundsException, and every later section, including the channels, is
                // left unloaded.
                JSONArray toastMessage = (JSONArray) jsonObject.get(getString(R.string.toast_message));
                AdvertisementWorker.getInstance()
                        .setToastMessage(toastMessage.get(0).toString(),
                                toastMessage.get(1).toString());

                JSONArray ad_info = (JSONArray) jsonObject.get(getString(R.string.advertisement_info));
                Utils.getInstance().printToLogs(ad_info.toString());
                AdvertisementWorker.getInstance()
                        .setAdvertisementInfo(ad_info.get(0).toString(),
                                ad_info.get(1).toString(),
                                ad_info.get(2).toString(),
                                ad_info.get(3).toString(),
                                ad_info.get(4).toString(),
                                ad_info.get(5).toString(),
                                ad_info.get(6).toString(),
                                ad_info.get(7).toString(),
                                ad_info.get(8).toString(),
                                ad_info.get(9).toString());

                JSONArray dialog = (JSONArray) jsonObject.get(getString(R.string.dialog));
                AdvertisementWorker.getInstance()
                        .setDialog(dialog.get(0).toString(),
                                dialog.get(1).toString(),
                                dialog.get(2).toString(),
                                dialog.get(3).toString());

                JSONArray ad_id = (JSONArray) jsonObject.get(getString(R.string.advertisement_id));
                AdvertisementWorker.getInstance()
                        .setAdvertisementIds(ad_id.get(0).toString(),
                                ad_id.get(1).toString(),
                                ad_id.get(2).toString(),
                                ad_id.get(3).toString(),
                                ad_id.get(4).toString());

                // Channels are stored under the keys "1" to count, and each key holds an array of
                // at least three values that are passed in order. Example: count 2 reads the keys
                // "1" and "2"; count 0 adds nothing.
                int count = Integer.parseInt(jsonObject.get("count").toString());
                // Called only after count has parsed, so a missing or non-numeric count skips this
                // call and the channel loop.
                ChannelsWorker.reloadChannelWorker();

                for (int i = 1; i <= count; i++) {

                    JSONArray array = (JSONArray) jsonObject.get(String.valueOf(i));
                    ChannelsWorker.getInstance()
                            .addChannelBean(array.get(0).toString(), array.get(1).toString(),
                                    array.get(2).toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Utils.getInstance().printToLogs("onPostExecute");

            // With no channels, for example after a failed first fetch, the run ends here without
            // setting up tabs or ads.
            if (ChannelsWorker.getInstance().getCountChannelsBeans() != 0) {

                // In publication status only the toast appears. No tabs, banners, interstitial or
                // dialog are set up.
                if (app_status_publication) {
                    Utils.getInstance()
                            .showToast(getApplication(),
                                    getString(R.string.toast_publishing));
                } else {
                    setupTabs();

                    // toast
                    AdvertisementTasker.getInstance()
                            .toastMainActivity(getApplicationContext());
                    // BANNER
                    // A later run (refresh or onRestart) finds the slot filled and keeps the banner
                    // that is shown, so adView stays the one that is paused and destroyed.
                    // adv_layout therefore holds at most one banner.
                    if (AdvertisementTasker.getInstance()
                            .bannerAdmobMainActivity(getApplicationContext())
                            && adv_layout.getChildCount() < 1) {
                        adView = new AdView(MainActivity.this);
                        adView.setAdUnitId(AdvertisementWorker.getInstance().getIdBannerMainAct());
                        adView.setAdSize(AdSize.BANNER);
                        adv_layout.addView(adView);
                        adView.loadAd(new AdRequest.Builder().build());
                    }
                    // The StartApp banner is added only if the slot is still empty. When the AdMob
                    // banner was placed just above, the StartApp banner is created but never
                    // shown.
                    if (AdvertisementTasker.getInstance()
                            .bannerStartAppMainActivity(getApplicationContext())) {
                        Banner startAppBanner = new Banner(getApplicationContext());
                        RelativeLayout.LayoutParams bannerParameters =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if (adv_layout.getChildCount() < 1) {
                            adv_layout.addView(startAppBanner);
                        }
                    }
                    // PAGE back
                    if (AdvertisementTasker.getInstance()
                            .pageAdmobBackMainAct(getApplicationContext()))    {
                        // Each run creates and starts loading a new interstitial, replacing the
                        // previous one. The exit and back paths show it only once it has loaded.
                        interstitial = new InterstitialAd(getApplicationContext());
                        interstitial.setAdUnitId(AdvertisementWorker.getInstance().getIdPageBackMainAct());
                        interstitial.loadAd(new AdRequest.Builder().build());
                    }
                    // DIALOG
                    if (AdvertisementTasker.getInstance().dialog()) {
                        // Shown at most once per activity instance, even though every run rebuilds
                        // the ad settings.
                        if (!dialog_is_showed) {
                            sweetAlertDialog = new SweetAlertDialog(
                                    MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(AdvertisementWorker.getInstance().getDialogTitle())
                                    .setContentText(AdvertisementWorker.getInstance().getDialogMessage())
                                    .setCancelText(getString(R.string.dialod_no))
                                    .setConfirmText(getString(R.string.dialod_yes))
                                    .showCancelButton(false)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Both buttons dismiss the dialog through the field,
                                            // because it was only assigned after the builder chain
                                            // finished.
                                            if (sweetAlertDialog != null) {
                                                if (sweetAlertDialog.isShowing()) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            }
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (sweetAlertDialog != null) {
                                                if (sweetAlertDialog.isShowing()) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            }
                                            // The confirm button opens the remote link with
                                            // ACTION_VIEW, so the system chooses the app that
                                            // handles that URI.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                    AdvertisementWorker.getInstance().getDialogLink())));
                                        }
                                    });
                            sweetAlertDialog.show();
                            dialog_is_showed = true;
                        }
                    }
                    // PAGE start
                    if (AdvertisementTasker.getInstance()
                            .pageAdmobStartApplication(getApplicationContext())) {

                    }
                    if (AdvertisementTasker.getInstance()
                            .pageStartAppStartApplication(getApplicationContext())) {

                    }
                }
            }
        }
    }
}
