/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: a plain player view that keeps the video URL, title and thumb set on it and plays nothing. */
package com.shuyu.gsyvideoplayer;

/**
 * The shared player manager. Nothing plays in this stand-in, so there is nothing to release.
 */
public class GSYVideoManager {

    private GSYVideoManager() {
    }

    public static void releaseAllVideos() {
    }
}
