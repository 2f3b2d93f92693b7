/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: a plain player view that keeps the video URL, title and thumb set on it and plays nothing. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Turns the activity between portrait and landscape when the fullscreen button is pressed.
 */
public class OrientationUtils {
    private Activity mActivity;
    private final StandardGSYVideoPlayer mPlayer;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
        mPlayer = player;
    }

    /**
     * Switches landscape on, or back to portrait when it already is landscape.
     */
    public void resolveByClick() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Drops the activity; later clicks do nothing.
     */
    public void releaseListener() {
        mActivity = null;
    }
}
