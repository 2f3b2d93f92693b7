/*
 * Sets up the video players shown for one message. It reads up to three video URLs from the
 * message's JSON path map and sizes each player to a 16:9 box at window width, with the second and
 * third players at half height. It binds the URLs to the players in order and configures their
 * thumbnails and buttons. Each fullscreen button toggles between the library's window fullscreen
 * and a restore path, chosen by whether that player's back button is visible. Call initPlayers
 * after construction, and call release when the screen closes to stop all videos and detach the
 * orientation listeners.
 */
package com.pelvevan.forklift.message;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.message.model.Message;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayerController {
    final private static String TAG = "PlayerController";

    private Activity activity;
    private List<StandardGSYVideoPlayer> players;
    private List<OrientationUtils> orientationUtilsList = new ArrayList<>();
    /**
     * Filled by getCurrentVPath in key order "0", "1", "2"; entry i feeds the i-th player that
     * initPlayers configures.
     */
    private List<String> urls = new ArrayList<>();
    private Handler handler;
    private Message event;
    private int playerWidth;
    private int playerHeight;
    /**
     * Index into urls of the next URL to bind; reset to zero at the start of each initPlayers
     * call.
     */
    private int videoNum = 0;
    private PlayerListener listener;

    public PlayerController(Activity activity, Handler handler, Message event){
        this.activity = activity;
        this.handler = handler;
        this.event = event;
        playerWidth = DisplayUtil.getWindowsWidth(activity);
        // Integer 16:9 height, for example a width of 1080 gives 9720 / 16 = 607 after truncation.
        playerHeight = playerWidth * 9 / 16;
    }

    /**
     * Only keys "0", "1" and "2" are read, and a missing key is skipped, so later URLs shift down:
     * keys 0 and 2 give a two-entry list. Any exception ends the loop and keeps the URLs added in
     * earlier rounds.
     */
    public void getCurrentVPath(com.pelvevan.forklift.message.model.Message event){
        for (int i = 0; i < 3; i++){
            try {
                JSONObject videos = new JSONObject(event.getVideosPath());
                if (videos.has(String.valueOf(i)))
                    urls.add(videos.getString(String.valueOf(i)));
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }
    }

    public void initPlayers(List<StandardGSYVideoPlayer> players){
        this.players = players;
        videoNum = 0;

        // With a null or empty list nothing is sized and getCurrentVPath is not run, so urls is
        // left as it was.
        if (players == null || players.size() == 0)
            return;
        //add the url to list
        getCurrentVPath(event);
        for (StandardGSYVideoPlayer player : players){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)player.getLayoutParams();
            // With a full height of 607, players video_player_2 and video_player_3 get 303.
            if (player.getId() == R.id.video_player_2 || player.getId() == R.id.video_player_3){
                param.height = playerHeight / 2;
            } else param.height = playerHeight;
            // The size is applied before the URL check, so a player with no URL is still sized,
            // and the return below also skips every later player.
            player.setLayoutParams(param);

            //judge if the list contains this url
            if (urls.size() < videoNum + 1)
                return;
            //load video urls into player and reset status
            player.setUp(urls.get(videoNum), true, null);
            //preset the view of player
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            player.setThumbImageView(imageView);
            // Uses the same index as setUp so the thumbnail matches the video; videoNum advances
            // only after both have used it.
            ImageUtils.setVideoThumbImage(handler, urls.get(videoNum), imageView);
            videoNum++;
            //normal player configs
            player.getTitleTextView().setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams startBtnParam = (RelativeLayout.LayoutParams) player.getStartButton().getLayoutParams();
            startBtnParam.height = DisplayUtil.dip2px(activity, 40);
            startBtnParam.width = DisplayUtil.dip2px(activity, 40);
            player.getStartButton().setLayoutParams(startBtnParam);
            LinearLayout.LayoutParams fullscreenBtnParam = (LinearLayout.LayoutParams) player.getFullscreenButton().getLayoutParams();
            fullscreenBtnParam.height = DisplayUtil.dip2px(activity, 35);
            fullscreenBtnParam.width = DisplayUtil.dip2px(activity, 35);
            player.getFullscreenButton().setLayoutParams(fullscreenBtnParam);
            player.getBackButton().setVisibility(View.INVISIBLE);
            // One OrientationUtils per configured player, kept in the list so release can detach
            // its listener.
            OrientationUtils orientationUtils = new OrientationUtils(activity, player);
            orientationUtilsList.add(orientationUtils);
            // The lambda captures this player and its own OrientationUtils, so each button toggles
            // only its own player.
            player.getFullscreenButton().setOnClickListener(v -> handlePlayer(player, orientationUtils));
            player.setIsTouchWiget(false);
            // Routes the back button through the fullscreen button's click, so both go through
            // handlePlayer.
            player.getBackButton().setOnClickListener(v -> {
                player.getFullscreenButton().performClick();
            });
        }
    }

    /**
     * The back button's visibility serves as the fullscreen flag. Visible means restore through
     * exitFullScreen; otherwise the library's window fullscreen starts. resolveByClick runs first
     * in both cases.
     */
    private void handlePlayer(StandardGSYVideoPlayer player, OrientationUtils orientationUtils){
        orientationUtils.resolveByClick();
        if (player.getBackButton().getVisibility() == View.VISIBLE)
            exitFullScreen(player);
        else {
            player.startWindowFullscreen(activity, true, true);
            player.setAutoFullWithSize(true);
        }
    }

    /**
     * Shows the back button, which marks the player as fullscreen for handlePlayer. It sets the
     * height to the window width and the width to the window height, hides every other player by
     * id, then notifies the listener.
     */
    private void enterFullScreen(StandardGSYVideoPlayer player){
        player.getBackButton().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) player.getLayoutParams();
        param.height = DisplayUtil.getWindowsWidth(activity);
        param.width = DisplayUtil.getWindowsHeight(activity);
        player.setLayoutParams(param);
        for (StandardGSYVideoPlayer player1 : players){
            if (player1.getId() != player.getId())
                player1.setVisibility(View.GONE);
        }
        if (listener != null)
            listener.enterFullScreen();
    }

    /**
     * Restores the heights initPlayers used and the window width, shows every player again, and
     * tells the listener.
     */
    private void exitFullScreen(StandardGSYVideoPlayer player){
        player.getBackButton().setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) player.getLayoutParams();
        if (player.getId() == R.id.video_player_2 || player.getId() == R.id.video_player_3){
            param.height = playerHeight / 2;
        } else param.height = playerHeight;
        param.width = playerWidth;
        player.setLayoutParams(param);
        for (StandardGSYVideoPlayer player1 : players){
            player1.setVisibility(View.VISIBLE);
        }
        if (listener != null)
            listener.exitFullScreen();
    }

    public void setListener(PlayerListener listener){
        this.listener = listener;
    }

    /**
     * Stops all videos through the manager first, then detaches each OrientationUtils listener,
     * skipping null entries.
     */
    public void release(){
        GSYVideoManager.releaseAllVideos();
        for (OrientationUtils orientationUtils : orientationUtilsList){
            if (orientationUtils != null)
                orientationUtils.releaseListener();
        }
    }

    public interface PlayerListener{
        void enterFullScreen();
        void exitFullScreen();
    }
}
