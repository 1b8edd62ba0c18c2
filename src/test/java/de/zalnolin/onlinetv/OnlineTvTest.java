/*
 * Drives MainActivity and VideoActivity through Robolectric against a FeedServer started on
 * db_path before each test. Tests then check the channel list, toasts, dialogs, ad views and log
 * lines that result. Every test begins with the stock feed.json text and a fresh ChannelsWorker.
 * Feed changes are made only by plain text replacement through serveFeed or replaced, so a search
 * text that is not found leaves the feed unchanged. Ad and player calls are checked through log
 * lines tagged AdMob, StartApp and Vitamio.
 */
package de.zalnolin.onlinetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;

import de.zalnolin.onlinetv.activity.MainActivity;
import de.zalnolin.onlinetv.activity.VideoActivity;
import de.zalnolin.onlinetv.instance.ChannelsWorker;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The jobs of the app, run from MainActivity with the feed of stubs/feed served on db_path. The
 * AsyncTasks run on the calling thread; idling the main looper runs their onPostExecute.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTvTest {

    private FeedServer server;
    /**
     * Holds the unmodified feed.json, so every serveFeed edits the original text and not an
     * earlier edit.
     */
    private String feed;

    @Before
    public void setUp() throws Exception {
        server = new FeedServer(RuntimeEnvironment.getApplication().getString(R.string.db_path));
        feed = FeedServer.file("feed.json");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starts from an empty channel list, so counts such as the three rows below come only from
        // this test's fetch.
        ChannelsWorker.reloadChannelWorker();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call starts again from the original feed. Two calls therefore do not combine: the
     * second replaces the first.
     */
    private void serveFeed(String from, String to) {
        server.replaced.put("feed.json", feed.replace(from, to));
    }

    /**
     * Runs the tasks waiting on the main looper, including the onPostExecute of finished fetches.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup creates, starts and resumes the activity. Idling afterwards lets the fetch results
     * reach the screen.
     */
    private static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static ListView channelList(MainActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Counts exact message matches under one tag. logged asks the same question and checks for a
     * count above zero.
     */
    private static long logCount(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    private static boolean logged(String tag, String message) {
        return logCount(tag, message) > 0;
    }

    /** Taps row `index` of the channel list and opens the VideoActivity that the tap starts. */
    private static ActivityController<VideoActivity> openChannel(int index) {
        // Starts a new MainActivity on each call, so a test that opens two channels also runs two
        // fetches.
        MainActivity main = startMain().get();
        ListView list = channelList(main);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        // The tap only records the intent. The VideoActivity is then built from that intent by
        // hand, which carries the position extra across.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<VideoActivity> controller =
                Robolectric.buildActivity(VideoActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static VideoView videoView(VideoActivity activity) {
        return activity.findViewById(R.id.video_view);
    }

    /**
     * Calls the prepared listener that the activity registered, as if the stream had become ready.
     * The player argument is null, so the listener must not depend on it.
     */
    private static void prepare(VideoActivity activity) {
        shadowOf(videoView(activity)).getOnPreparedListener().onPrepared(null);
    }

    @Test
    public void startOnlineListsTheChannelsNameOverDescription() {
        ListView list = channelList(startMain().get());
        // The stock feed has three channels, and row 1 is the second one.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sport Live", ((TextView) row.findViewById(android.R.id.text1)).getText());
        assertEquals("Matches and results", ((TextView) row.findViewById(android.R.id.text2)).getText());
    }

    @Test
    public void startOfflineShowsOnlyTheConnectionToast() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, Utils.checkNetworkConnection returns false. The test then
        // expects only the connection error toast and a pager with no adapter.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = startMain().get();
        assertEquals(context.getString(R.string.toast_message_net_conn_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void publicationStatusShowsOnlyThePublishingToast() {
        // Swaps the status string of the stock feed. The test then expects only the publishing
        // toast, no pager adapter, an empty ad slot and no dialog.
        serveFeed("\"online\"", "\"publication\"");
        MainActivity activity = startMain().get();
        assertEquals(activity.getString(R.string.toast_publishing), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adv_layout)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedToastsAreShownOnBothScreens() {
        startMain();
        assertTrue(ShadowToast.showedToast("Welcome to OnlineTV"));
        openChannel(0);
        assertEquals("Tap the picture to show the controls", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedToastShowsNone() {
        // Blanking the main toast text must show no toast at all, because AdvertisementTasker
        // skips empty messages.
        serveFeed("\"Welcome to OnlineTV\"", "\"\"");
        startMain();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void mainScreenAdsFollowTheirFlags() {
        MainActivity activity = startMain().get();
        LinearLayout slot = activity.findViewById(R.id.adv_layout);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertTrue(logged("AdMob", "banner loadAd banner-main"));
        // Under the stock flags, a back press on the main screen is expected to reach both the
        // AdMob and the StartApp interstitial.
        activity.onBackPressed();
        assertTrue(logged("AdMob", "interstitial show page-back-main"));
        assertTrue(logged("StartApp", "ad onBackPressed"));
    }

    @Test
    public void startAppBannerTakesTheSlotWhenAdmobIsOff() {
        // Turns the first three values of the array that starts this way from true, false, true to
        // false, true, false. The assertions then expect the StartApp banner in the slot and no
        // AdMob back interstitial.
        serveFeed("[\"true\", \"false\", \"true\"", "[\"false\", \"true\", \"false\"");
        MainActivity activity = startMain().get();
        LinearLayout slot = activity.findViewById(R.id.adv_layout);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof Banner);
        activity.onBackPressed();
        assertFalse(logged("AdMob", "interstitial show page-back-main"));
    }

    @Test
    public void videoScreenAdsFollowTheirFlags() {
        // Video flags: AdMob banner off, StartApp banner on, AdMob interstitial on.
        serveFeed("\"false\", \"true\", \"false\", \"true\", \"false\"]",
                "\"false\", \"false\", \"true\", \"true\", \"false\"]");
        // With the AdMob video interstitial on, the first back press still shows none because the
        // player was never prepared. The second visit prepares first and then sees it.
        VideoActivity activity = openChannel(0).get();
        RelativeLayout layout = activity.findViewById(R.id.rl);
        // The banner is expected to be the last child of the video layout.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof Banner);
        activity.onBackPressed();
        assertFalse(logged("AdMob", "interstitial show page-back-video"));

        activity = openChannel(0).get();
        prepare(activity);
        activity.onBackPressed();
        assertTrue(logged("AdMob", "interstitial show page-back-video"));
    }

    @Test
    public void noticeDialogShowsOnceAndOpensTheLink() {
        MainActivity activity = startMain().get();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("News", dialog.getTitleText());
        assertEquals("A new channel list is out.", dialog.getContentText());
        // Confirming is expected to open the dialog link as an ACTION_VIEW intent.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8765/", intent.getDataString());

        // A refresh fetches the same feed again, yet the count of dialogs shown must stay at one.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refreshClearsTheCacheAndFetchesAgain() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        // A file inside a subfolder of the cache dir. The refresh should remove the subfolder as
        // well.
        File cached = new File(activity.getCacheDir(), "dir/file");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Object adapter = pager.getAdapter();

        shadowOf(activity).clickMenuItem(R.id.refresh);
        idle();
        assertFalse(cached.getParentFile().exists());
        // A new adapter instance shows that the pager was set up again from the new fetch.
        assertNotSame(adapter, pager.getAdapter());

        adapter = pager.getAdapter();
        // Passing through restart is also expected to fetch again and rebuild the pager.
        controller.pause().stop().restart().resume();
        idle();
        assertNotSame(adapter, pager.getAdapter());
        // The banner in the slot stays the one that is loaded, paused and destroyed.
        assertEquals(1, logCount("AdMob", "banner loadAd banner-main"));
    }

    @Test
    public void exitShowsTheInterstitialAndFinishes() {
        MainActivity activity = startMain().get();
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(logged("AdMob", "interstitial show page-back-main"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingARowOpensThatChannel() {
        MainActivity activity = startMain().get();
        ListView list = channelList(activity);
        // Row 2 must send position 2 as the extra. The default of -1 would show up if the extra
        // were missing.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(activity.getString(R.string.intent), -1));
    }

    @Test
    public void playingAChannelSetsTheScrapedStreamPath() {
        VideoActivity activity = openChannel(1).get();
        assertEquals("http://localhost:8765/stream2.m3u8",
                shadowOf(videoView(activity)).getVideoURIString());
        // The progress dialog is expected to be open while the stream loads and to close once the
        // player is prepared.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        prepare(activity);
        assertFalse(progress.isShowing());
    }

    @Test
    public void pageWithoutTheStreamPatternGivesNoPath() {
        // Replaces the first channel's page with text that lacks the stream pattern. The video
        // view must then get no URI at all.
        server.replaced.put("channel1.html", "<html><body>file=nothing here</body></html>");
        VideoActivity activity = openChannel(0).get();
        assertNull(shadowOf(videoView(activity)).getVideoURIString());
    }

    @Test
    public void layoutButtonCyclesSavesAndIsRestoredOnPrepare() {
        VideoActivity activity = openChannel(0).get();
        Button button = activity.findViewById(R.id.button);
        // Expected backgrounds for modes 0 to 3 in click order. Each click also saves the mode
        // under saveState and logs setVideoLayout with it.
        int[] backgrounds = {R.drawable.mediacontroller_sreen_size_100, R.drawable.mediacontroller_screen_fit,
                R.drawable.mediacontroller_screen_size, R.drawable.mediacontroller_sreen_size_crop};
        for (int mode = 0; mode < 4; mode++) {
            button.performClick();
            assertEquals(backgrounds[mode], shadowOf(button.getBackground()).getCreatedFromResId());
            assertEquals(mode, activity.getPreferences(Context.MODE_PRIVATE).getInt("saveState", -1));
            assertTrue(logged("Vitamio", "setVideoLayout " + mode));
        }
        // A fifth click after mode 3 wraps back to mode 0, the value the next visit restores on
        // prepare.
        button.performClick();
        // Clears the log so the setVideoLayout 0 check below sees only the new visit.
        ShadowLog.clear();

        activity = openChannel(0).get();
        prepare(activity);
        button = activity.findViewById(R.id.button);
        assertEquals(R.drawable.mediacontroller_sreen_size_100,
                shadowOf(button.getBackground()).getCreatedFromResId());
        assertTrue(logged("Vitamio", "setVideoLayout 0"));
    }

    @Test
    public void controlsHideAfterThreeSecondsAndATouchShowsThem() {
        VideoActivity activity = openChannel(0).get();
        Button button = activity.findViewById(R.id.button);
        RelativeLayout layout = activity.findViewById(R.id.rl);
        View banner = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        // At 2.9 s the controls are still visible. After another 0.2 s, 3.1 s in total, the button
        // and the banner are both hidden, so the hide delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A touch-down on the video must show the button and the banner again at once.
        videoView(activity).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void leavingTheVideoStopsPlaybackAndFinishes() {
        // Pausing alone is expected to stop the video and finish the activity.
        VideoActivity activity = openChannel(0).pause().get();
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView(activity)).getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedThatStopsEarlyOrHasNoChannelsSetsUpNoTabs() {
        // Removing this string leaves the feed unreadable from that point on. No channel may be
        // stored and the pager gets no adapter.
        serveFeed("\"Tap the picture to show the controls\"", "");
        MainActivity activity = startMain().get();
        assertEquals(0, ChannelsWorker.getInstance().getCountChannelsBeans());
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());

        // A channel count of "0" must also leave the pager without an adapter.
        serveFeed("\"count\": \"3\"", "\"count\": \"0\"");
        activity = startMain().get();
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
    }
}
