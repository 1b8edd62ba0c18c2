// Stand-in for Vitamio's VideoView (a native player, not served here): the platform's VideoView
// plays the path, and its prepared callback is handed on to the Vitamio listener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(new MediaPlayer());
            }
        });
    }

    /**
     * Like the player it stands in for, the path is parsed as a URI and played from there.
     */
    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * The platform's view scales the picture itself, so the layout mode is only logged.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        Log.i("Vitamio", "setVideoLayout " + layout);
    }
}
