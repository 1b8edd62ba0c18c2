package de.zalnolin.onlinetv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.zalnolin.onlinetv.activity.MainActivity;
import de.zalnolin.onlinetv.activity.VideoActivity;

import io.vov.vitamio.widget.VideoView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would: MainActivity under Robolectric, fetching the feed that
 * R.string.db_path names (serve stubs/feed first, see README), and prints what the screen shows:
 * the channel rows, the toasts and the dialog; the Log lines show the ad calls. With -Dchannel=N
 * it taps row N and prints the stream path that VideoActivity set. Not part of the test run: no
 * assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitTasks();
        printToast("main screen");
        if (ShadowDialog.getLatestDialog() instanceof SweetAlertDialog) {
            System.out.println("dialog: "
                    + ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        }
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("channel " + i + ": "
                    + ((TextView) row.findViewById(android.R.id.text1)).getText() + " / "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        String channel = System.getProperty("channel");
        if (channel == null || list == null) {
            return;
        }
        int index = Integer.parseInt(channel);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        awaitTasks();
        printToast("video screen");
        VideoView videoView = video.findViewById(R.id.video_view);
        System.out.println("stream path: " + shadowOf(videoView).getVideoURIString());
    }

    /** Waits for the AsyncTasks started so far, then runs their onPostExecute. */
    private static void awaitTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        latch.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printToast(String screen) {
        System.out.println(screen + " toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }
}
