/*
 * Stand-in for UniversalVideoView's UniversalVideoView (not served by any registry):
 * a plain android.widget.VideoView that keeps the control bar it is given and adds
 * closePlayer(). Playback methods are VideoView's own.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    private UniversalMediaController universalMediaController;

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.universalMediaController = controller;
    }

    public void closePlayer() {
        stopPlayback();
    }
}
