// Stand-in for Vitamio's MediaPlayer (a native player, not served here): only its prepared
// callback is used, handed on by widget.VideoView from the platform's player.
package io.vov.vitamio;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
