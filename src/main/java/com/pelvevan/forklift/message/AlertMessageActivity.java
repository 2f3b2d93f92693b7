/*
 * Shows one alert message passed in the intent under "message_data" as a title line, event type,
 * severity, speed and time, then a vertical list of photo and video sections, driver info rows and
 * a map. The event key decides the layout: "Collision" gets three photos and three videos, while
 * "UnpermittedDriver" and "Speeding" get no video section, which moves every later row up by two
 * positions. Photos are downloaded on a worker thread into the static bitmap array, and the UI
 * thread is told through mHandler, which paints them into the image row. The map row posts a
 * coordinate query to mHandler, which sends it out through BaseHttpHelper; a later 1210 message
 * with arg1 1 writes the returned address into the location row. The message, the bitmaps and
 * getCurrentIPath are static and shared by the handler, the worker thread and the view holders,
 * and the map's lifecycle is forwarded from the activity only once the map row has been created.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class AlertMessageActivity extends BaseActivity {
    private static final String TAG = "AlertMessageActivity";

    private Context mContext;
    private RecyclerView mInfo_rv = null;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Codes for mHandler: 1 hides the progress bar, 2 shows it, and 3 paints downloaded photos
     * into the image row; 1201 and 1210 are handled there too.
     */
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_JOB_START = 2;
    private static final int MESSAGE_SHOW_PHOTO = 3;
    private static final int MESSAGE_SET_LOCATION = 4;

    /**
     * Row order of the list. With video rows shown, each ordinal is the adapter position (0 to 9);
     * without them the two video rows are left out and every row from ITEM_FLEET on sits two
     * positions earlier, e.g. ITEM_LOCATION moves from 8 to 6.
     */
    private enum ITEM_INFO {
        ITEM_IMAGE_REMINER,
        ITEM_IMAGE,
        ITEM_VIDEO_REMINER,
        ITEM_VIDEO,
        ITEM_FLEET,
        ITEM_DRIVER,
        ITEM_PERMITTED,
        ITEM_PHONE,
        ITEM_LOCATION,
        ITEM_MAP,
    }

    /**
     * Ordinals of these values are the view type numbers returned by getItemViewType and checked
     * in onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_INFO,
        ITEM_TYPE_MAP,
        ITEM_TYPE_REMIND,
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_VIDEO;
    }

    /**
     * Static so the static getCurrentIPath, the download thread and the static holder class can
     * read it; each onCreate overwrites it with the message of the activity being created.
     */
    private static com.pelvevan.forklift.message.model.Message mMessage = null;
    /**
     * Three photo slots, indexed like the "0", "1" and "2" keys of the image path JSON; cleared in
     * onCreate and filled by the download thread in showPhoto.
     */
    static final Bitmap[] bitmap = new Bitmap[3];

    /**
     * Parallel to eventsGet: entry i here is the display string for key i there. The fill loop
     * runs over this array's length and indexes eventsGet with it, so both must keep the same
     * length and order.
     */
    private static final int[] eventsShow = {
            R.string.collision,
            R.string.unpermitted_driver,
            R.string.phone,
            R.string.fatigue,
            R.string.smoking,
            R.string.noseatbelt,
            R.string.camera_invalid,
            R.string.front_danger,
            R.string.rear_danger,
            R.string.distracted,
            R.string.enter_zone,
            R.string.leave_zone,
            R.string.speeding,
    };
    /**
     * Event keys as they arrive in Message.getEvent(); compared exactly, including case.
     */
    private static final String[] eventsGet = {
            "Collision",
            "UnpermittedDriver",
            "Phone",
            "Fatigue",
            "Smoking",
            "NoSeatBelt",
            "BlockedCamera",
            "FrontCritical",
            "RearCritical",
            "Distracted",
            "EnterZone",
            "LeaveZone",
            "Speeding",

    };
    /**
     * Last address text received through the 1210 handler case, with double quotes removed.
     */
    private String location = null;
    private final HashMap<String,String> eventHashMap = new HashMap<String,String>();
    private ProgressBar mProgressBar = null;
    /**
     * Number of photo slots: 1 by default, 3 for "Collision". The adapter uses it to pick the
     * one-photo or three-photo layout.
     */
    private int imageCount = 1;
    /**
     * Number of video players: 1 by default, 3 for "Collision", 0 for "UnpermittedDriver" and
     * "Speeding". Zero also drops the two video rows and shifts the positions of all later rows.
     */
    private int videoCount = 1;
    /**
     * Assigned in MapViewHolder.getMapAddress just before the 1201 message is posted, so it exists
     * by the time the handler uses it.
     */
    private HttpManager.HttpListener mAddressQueryHelper;
    /**
     * Stays null until MapViewHolder is constructed; the lifecycle methods check it before
     * forwarding calls to the map.
     */
    private MapView mMapView = null;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back})
    public void onClick(View view) {
        // The only handled click is the back arrow, which behaves like the system back key.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_alert_message);
        mInfo_rv = findViewById(R.id.warning_list);
        mProgressBar = findViewById(R.id.down_progress);
        // The zone name and location views of this layout are never filled here, so they are
        // hidden.
        findViewById(R.id.zone_name).setVisibility(View.GONE);
        findViewById(R.id.loction).setVisibility(View.GONE);

        // No null check: without the extra, the getPlateNo call below throws a
        // NullPointerException.
        mMessage = (com.pelvevan.forklift.message.model.Message) getIntent().getSerializableExtra("message_data");
        // Clears photos left in the static array by an earlier alert, so a failed or missing
        // download shows nothing instead of an older image.
        Arrays.fill(bitmap, null);

        // Builds the key-to-text lookup, e.g. "NoSeatBelt" maps to the noseatbelt string.
        for (int i = 0; i < eventsShow.length; i++) {
            eventHashMap.put(eventsGet[i], getString(eventsShow[i]));
        }

        String title = mMessage.getPlateNo() + " " + getString(R.string.alert);
        String speed = String.valueOf(mMessage.getSpeed());
        int alertTime = mMessage.getTimestamp();

        mTitle.setText(title);

        ((TextView) findViewById(R.id.event)).setText(getString(R.string.alert_type)+": "+eventHashMap.get(mMessage.getEvent()) );
        // Level 2 shows critical and level 1 shows medium; any other level hides the grade view.
        // An event key missing from eventHashMap makes the event line above read "null", because
        // string concatenation prints a null value that way.
        if (mMessage.getLevel() == 2) {
            ((TextView) findViewById(R.id.grade)).setText(getString(R.string.grade) + ": " + getString(R.string.critical));
        } else if (mMessage.getLevel() == 1) {
            ((TextView) findViewById(R.id.grade)).setText(getString(R.string.grade) + ": " + getString(R.string.medium));
        } else {
            ((TextView) findViewById(R.id.grade)).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.speed)).setText(speed + " " + "km/h");
        ((TextView) findViewById(R.id.timestamp)).setText(timeStamp2Date(String.valueOf(alertTime)));
        // These are separate if statements, but the keys differ, so at most one of them matches.
        // Every other event keeps one photo and one video.
        if (mMessage.getEvent().equals("Collision")) {
            imageCount = 3;
            videoCount = 3;
        }if (mMessage.getEvent().equals("UnpermittedDriver")) {
            videoCount = 0;
        }if (mMessage.getEvent().equals("Speeding")) {
            videoCount = 0;
        }
        // mContext must be set before initRecyclerView, because the adapter and its holders keep
        // this reference, and the video holder casts it to an Activity.
        mContext = this;
        initRecyclerView(savedInstanceState);
    }

    /**
     * The map needs the activity's resume and pause calls forwarded; this applies only once the
     * map row exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    /**
     * Forwarded before super so the map releases its resources while the activity is still valid.
     */
    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    //convert timestamp to date
    public static String timeStamp2Date(String timestampString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Turns seconds into milliseconds by appending text: "10" becomes "10000" ms. The result
        // is formatted in the device's default time zone. Non-numeric input throws
        // NumberFormatException, and an empty string parses as "000", i.e. 0.
        String date = format.format(new Date(Long.valueOf(timestampString + "000")));
        return date;
    }

    /**
     * Parses the message's image paths as a JSON object keyed by slot number and returns the path
     * for slot num. It returns an empty string when there is no path string, the key is missing or
     * the JSON does not parse, because any exception is caught. The JSON is parsed again on every
     * call.
     */
    public static String getCurrentIPath(int num) {
        String currentPath = "";
        try {
            if(mMessage.getImagesPath()!=null){
                JSONObject jsonObject = new JSONObject(mMessage.getImagesPath());
                currentPath = jsonObject.getString(String.valueOf(num));}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPath;
    }

    /**
     * Starts a new download thread each time it is called, once for every image holder that
     * onCreateViewHolder creates. When there is no image path string at all, nothing is downloaded
     * and no message is posted.
     */
    public void showPhoto() {
        Thread thread = new Thread() {//download photo
            public void run() {
                if(mMessage.getImagesPath() != null){
                    for (int i = 0; i < 3; i++) {
                        if (!getCurrentIPath(i).equals("")) {
                            // Slots with an empty path are skipped and keep the null set in
                            // onCreate. getCurrentIPath is called twice here, so the JSON is
                            // parsed twice per slot.
                            bitmap[i] = DownloadImageResource.getBitmap(getCurrentIPath(i));
                        }
                    }
                    // mHandler was created on the main thread with the no-argument constructor, so
                    // it runs on the main looper. Posting this message moves the view updates from
                    // this worker thread to the UI thread.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                }
            }
        };
        thread.start();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initRecyclerView(Bundle savedInstanceState) {
        if (mInfo_rv != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL,
                    false);
            // Allowed because the row count depends only on videoCount, which is fixed before the
            // adapter is built.
            mInfo_rv.setHasFixedSize(true);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider));
            mInfo_rv.addItemDecoration(dividerItemDecoration);
            SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;

            swipeRecyclerView.setLayoutManager(linearLayoutManager);
            swipeRecyclerView.setOnItemMenuClickListener((proxy, adapterPosition) -> {
                proxy.closeMenu();
                int direction = proxy.getDirection();
                int menPosition = proxy.getPosition();
                Log.d(TAG, "item direction " + direction + " menuPosition " + menPosition + " inPos" + adapterPosition);
            });
            swipeRecyclerView.setOnItemClickListener((itemView, position) -> {
            });

            swipeRecyclerView.setLongPressDragEnabled(false);
            swipeRecyclerView.setItemViewSwipeEnabled(false);

            // Passes savedInstanceState through so the map holder can hand it to MapView.onCreate.
            RecyclerView.Adapter mAdapter = new VehicleRecyclerAdapter(mMessage, mContext, savedInstanceState);
            swipeRecyclerView.setAdapter(mAdapter);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_JOB_DONE:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_JOB_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_SHOW_PHOTO:
                    // Looks up the image row's view (position 1) only if it is currently laid out.
                    // If it is not, the photos are not applied and the progress bar is not hidden.
                    View view = Objects.requireNonNull(mInfo_rv.getLayoutManager()).findViewByPosition(ITEM_INFO.ITEM_IMAGE.ordinal());

                    if (view != null) {
                        // One-photo layout, which uses a single view with the id photo.
                        if (imageCount == 1) {
                            ImageView photo1 = (ImageView) view.findViewById(R.id.photo);
                            photo1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Shows the first slot whose path is non-empty, or slot 2 when none
                            // of slots 0 to 2 holds a path.
                            int i = 0;
                            while (i < 2 && getCurrentIPath(i).equals("")) {
                                i++;
                            }
                            photo1.setImageBitmap(bitmap[i]);
                        }

                        // Three-photo layout: each view is set only when its slot has a path, so
                        // empty slots keep whatever the layout shows by default.
                        if (imageCount == 3) {
                            ImageView photo1 = (ImageView) view.findViewById(R.id.photo0);
                            ImageView photo2 = (ImageView) view.findViewById(R.id.photo1);
                            ImageView photo3 = (ImageView) view.findViewById(R.id.photo2);

                            if (!getCurrentIPath(0).equals("")) {
                                photo1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                photo1.setImageBitmap(bitmap[0]);
                            }
                            if (!getCurrentIPath(1).equals("")) {
                                photo2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                photo2.setImageBitmap(bitmap[1]);
                            }
                            if (!getCurrentIPath(2).equals("")) {
                                photo3.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                photo3.setImageBitmap(bitmap[2]);
                            }
                        }
                        // Hides the progress bar once the photos have been applied.
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
                    }
                    break;
                case 1201:
                    // request the address for the coordinates in msg.obj
                    String token = FMApplication.getSharedPreferences().getString("token", null);
                    // The token is read from shared preferences on every request and is passed on
                    // even when none is stored (null).
                    BaseHttpHelper.queryAddressInfo(mAddressQueryHelper, token, (String)msg.obj);
                    break;
                // Address reply: only arg1 == 1 is acted on, and msg.obj is expected to be the
                // address string.
                case 1210:
                    if (msg.arg1 == 1){
                        View v;
                        // The location row is at position 8 when video rows are shown and at 6
                        // when they are not, matching getItemViewType.
                        if(videoCount > 0){
                            v = Objects.requireNonNull(mInfo_rv.getLayoutManager()).findViewByPosition(ITEM_INFO.ITEM_LOCATION.ordinal());
                        }else {
                            v = Objects.requireNonNull(mInfo_rv.getLayoutManager()).findViewByPosition(ITEM_INFO.ITEM_LOCATION.ordinal()-2);
                        }

                        location = (String) msg.obj;
                        // Strips every double quote, e.g. "\"Main Road\"" becomes Main Road.
                        location = location.replace("\"", "");
                        // The address is stored in location even when the row is off screen; only
                        // the view update is skipped.
                        if (v == null) break;
                        if (location == null || location.equals("")) {
                            ((TextView) v.findViewById(R.id.fixed_content)).setText(R.string.unknown);
                        } else {
                            ((TextView) v.findViewById(R.id.fixed_content)).setText(location);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Serves a fixed list of 10 rows, or 8 when videoCount is 0. View types come from positions
     * and holders are chosen by view type; each image holder created also starts a photo download.
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final com.pelvevan.forklift.message.model.Message mMessage;
        private final Context mContext;
        private final Bundle mState;


        public VehicleRecyclerAdapter(com.pelvevan.forklift.message.model.Message message,
                                      Context context,
                                      Bundle savedInstanceState) {
            super();
            mMessage = message;
            mContext = context;
            mState = savedInstanceState;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder;
            // Chooses a layout by view type. Any unmatched type, including the -1 from
            // getItemViewType, falls back to the plain info row.
            if (viewType == ITEM_TYPE.ITEM_TYPE_REMIND.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.message_remind_item, parent, false);
                holder = new RemindViewHolder(view);
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_MAP.ordinal()) {
                view = getLayoutInflater().inflate(R.layout.message_map_item, parent, false);
                holder = new MapViewHolder(view, mContext, mState);
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
                // Only counts of 1 and 3 have photo layouts; any other value gets a plain info row
                // and triggers no download.
                if (imageCount == 1) {
                    view = getLayoutInflater().inflate(R.layout.message_image_item1, parent, false);
                    holder = new ImageViewHolder(view, mContext);
                    showPhoto();
                } else if (imageCount == 3) {
                    view = getLayoutInflater().inflate(R.layout.message_image_item3, parent, false);
                    holder = new ImageViewHolder(view, mContext);
                    showPhoto();
                } else {
                    view = getLayoutInflater().inflate(R.layout.message_info_item, parent, false);
                    holder = new InfoViewHolder(view);
                }
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal()) {

                // A videoCount of 0 never reaches this branch, because no video row is created
                // then; values other than 1 or 3 fall back to an info row.
                if (videoCount == 1) {
                    view = getLayoutInflater().inflate(R.layout.message_video_item1, parent, false);
                    holder = new VideoViewHolder(view, mContext);
                } else if (videoCount == 3) {
                    view = getLayoutInflater().inflate(R.layout.message_video_item3, parent, false);
                    holder = new VideoViewHolder(view, mContext);
                } else {
                    view = getLayoutInflater().inflate(R.layout.message_info_item, parent, false);
                    holder = new InfoViewHolder(view);
                }
            } else {
                view = getLayoutInflater().inflate(R.layout.message_info_item, parent, false);
                holder = new InfoViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class rather than the view type. Only info rows need the
            // position, to decide which field to show.
            if (holder instanceof InfoViewHolder) {
                if (this.mMessage != null) {
                    InfoViewHolder mViewHolder = (InfoViewHolder) holder;
                    mViewHolder.setData(this.mMessage, position);
                }
            } else if (holder instanceof RemindViewHolder) {
                if (this.mMessage != null) {
                    RemindViewHolder mViewHolder = (RemindViewHolder) holder;
                    mViewHolder.setData(position);
                }
            } else if (holder instanceof MapViewHolder) {
                if (this.mMessage != null) {
                    MapViewHolder mViewHolder = (MapViewHolder) holder;
                    mViewHolder.setData();
                }
            } else if (holder instanceof ImageViewHolder) {
                if (this.mMessage != null) {
                    ImageViewHolder mViewHolder = (ImageViewHolder) holder;
                    mViewHolder.setData();
                } else
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_JOB_DONE));
            } else if (holder instanceof VideoViewHolder) {
                if (this.mMessage != null) {
                    VideoViewHolder mViewHolder = (VideoViewHolder) holder;
                    mViewHolder.setData();
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            // With video rows: 0 image header, 1 images, 2 video header, 3 videos, 4 to 8 info, 9
            // map. Without: 0 image header, 1 images, 2 to 6 info, 7 map. Any other position
            // returns -1.
            if (videoCount > 0) {
                if (position == ITEM_INFO.ITEM_IMAGE_REMINER.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_REMIND.ordinal();
                } else if (position == ITEM_INFO.ITEM_IMAGE.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
                } else if (position == ITEM_INFO.ITEM_VIDEO_REMINER.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_REMIND.ordinal();
                } else if (position == ITEM_INFO.ITEM_VIDEO.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal();
                } else if (position >= ITEM_INFO.ITEM_FLEET.ordinal() && position <= ITEM_INFO.ITEM_LOCATION.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
                } else if (position == ITEM_INFO.ITEM_MAP.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_MAP.ordinal();
                }
            } else {
                if (position == ITEM_INFO.ITEM_IMAGE_REMINER.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_REMIND.ordinal();
                } else if (position == ITEM_INFO.ITEM_IMAGE.ordinal()) {
                    return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
                } else if (position >= ITEM_INFO.ITEM_FLEET.ordinal()-2 && position <= ITEM_INFO.ITEM_LOCATION.ordinal()-2) {
                    return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
                } else if (position == ITEM_INFO.ITEM_MAP.ordinal()-2) {
                    return ITEM_TYPE.ITEM_TYPE_MAP.ordinal();
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            // ITEM_MAP's ordinal is 9, so the list has 10 rows with video and 8 without (the two
            // video rows removed).
            if(videoCount > 0) {
                return ITEM_INFO.ITEM_MAP.ordinal() + 1;
            } else{
                return ITEM_INFO.ITEM_MAP.ordinal() - 1;
            }
        }

    }

    /**
     * Position 0 gets the image header text; any other position gets the video header text, which
     * in practice is position 2.
     */
    static class RemindViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public RemindViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.remind);
        }

        public void setData(int position) {
            if (position == ITEM_INFO.ITEM_IMAGE_REMINER.ordinal()) {
                textView.setText(R.string.alert_image);
            } else {
                textView.setText(R.string.alert_video);
            }
        }
    }

    /**
     * Two-column row of a label and a value, filled by position; the value turns red for an
     * unauthorised driver.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView accoutName;
        private final TextView adminName;
        private final android.content.res.ColorStateList defaultTextColor;

        public InfoViewHolder(View itemView) {
            super(itemView);
            accoutName = (TextView) itemView.findViewById(R.id.fixed_info);
            adminName = (TextView) itemView.findViewById(R.id.fixed_content);
            defaultTextColor = adminName.getTextColors();
        }

        @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
        public void setData(com.pelvevan.forklift.message.model.Message account, int position) {
            // Holders are recycled, so the red set for the driver or permitted row must be reset
            // here, or it would carry over to other rows.
            adminName.setTextColor(defaultTextColor);
            if (videoCount > 0) {
                if (position == ITEM_INFO.ITEM_FLEET.ordinal()) {
                    accoutName.setText(getString(R.string.fleet) + ":");
                    adminName.setText(account.getFleetName());
                }
                if (position == ITEM_INFO.ITEM_DRIVER.ordinal()) {
                    accoutName.setText(getString(R.string.driver) + ":");
                    adminName.setText(account.getDriverName());
                    // Only the exact value "Y" counts as authorised; any other value turns the
                    // driver name red. A null value throws a NullPointerException here.
                    if(!account.getIsAuth().equals("Y"))adminName.setTextColor(getColor(R.color.red));
                }
                if (position == ITEM_INFO.ITEM_PERMITTED.ordinal()) {
                    accoutName.setText(getString(R.string.allow_to_drive) + ":");
                    if(account.getIsAuth().equals("Y")){
                        adminName.setText(R.string.yes);
                    }else {
                        adminName.setTextColor(getColor(R.color.red));
                        adminName.setText(R.string.no);

                    }}
                if (position == ITEM_INFO.ITEM_PHONE.ordinal()) {
                    accoutName.setText(getString(R.string.contact_number) + ":");
                    adminName.setText(account.getMobile());
                }
                // Left blank at bind time; the address text is written later by the 1210 handler
                // case.
                if (position == ITEM_INFO.ITEM_LOCATION.ordinal()) {
                    accoutName.setText(getString(R.string.location) + ":");
                    adminName.setText("");
                }
            }else {
                // Same rows two positions earlier, e.g. the fleet row at position 2 instead of 4.
                if (position == ITEM_INFO.ITEM_FLEET.ordinal()-2) {
                    accoutName.setText(getString(R.string.fleet) + ":");
                    adminName.setText(account.getFleetName());
                }
                if (position == ITEM_INFO.ITEM_DRIVER.ordinal()-2) {
                    accoutName.setText(getString(R.string.driver) + ":");
                    adminName.setText(account.getDriverName());
                    if(!account.getIsAuth().equals("Y"))adminName.setTextColor(getColor(R.color.red));
                }
                if (position == ITEM_INFO.ITEM_PERMITTED.ordinal()-2) {
                    accoutName.setText(getString(R.string.allow_to_drive) + ":");
                    if(account.getIsAuth().equals("Y")){
                        adminName.setText(R.string.yes);
                    }else {
                        adminName.setTextColor(getColor(R.color.red));
                        adminName.setText(R.string.no);

                    }}
                if (position == ITEM_INFO.ITEM_PHONE.ordinal()-2) {
                    accoutName.setText(getString(R.string.contact_number) + ":");
                    adminName.setText(account.getMobile());
                }
                // In this layout the location row shows the unknown text at bind time instead of a
                // blank value.
                if (position == ITEM_INFO.ITEM_LOCATION.ordinal()-2) {
                    accoutName.setText(getString(R.string.location) + ":");
                    adminName.setText(R.string.unknown);
                }
            }
        }
    }

    /**
     * Sets click listeners that open the matching photo full-screen on a black background; tapping
     * the enlarged image closes it. The bitmap is read when the click happens, so clicking before
     * the download finishes shows an empty dialog.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private final Context context_h;

        public ImageViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            context_h = context;
            if (imageCount == 1) {
                ImageView img1 = itemView.findViewById(R.id.photo);
                img1.setOnClickListener(view -> {
                    final Dialog nagDialog = new Dialog(context_h);
                    ImageView zoomImageView = new ImageView(context_h);
                    // Uses the same slot choice as the handler's one-photo case, so the enlarged
                    // photo matches the thumbnail.
                    int i =0;
                    while (i < 2 && getCurrentIPath(i).equals("")) i++;
                    zoomImageView.setImageBitmap(bitmap[i]);
                    nagDialog.setContentView(zoomImageView);
                    nagDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    nagDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    nagDialog.show();
                    zoomImageView.setOnClickListener(view1 -> nagDialog.cancel());
                });
            }
            if (imageCount == 3) {
                ImageView imgView1 = itemView.findViewById(R.id.photo0);
                ImageView imgView2 = itemView.findViewById(R.id.photo1);
                ImageView imgView3 = itemView.findViewById(R.id.photo2);
                imgView1.setOnClickListener(view -> {
                    final Dialog nagDialog = new Dialog(context_h);
                    ImageView zoomImageView = new ImageView(context_h);
                    zoomImageView.setImageBitmap(bitmap[0]);
                    nagDialog.setContentView(zoomImageView);
                    nagDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    nagDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    nagDialog.show();
                    zoomImageView.setOnClickListener(view1 -> nagDialog.cancel());
                });
                imgView2.setOnClickListener(view -> {
                    final Dialog nagDialog = new Dialog(context_h);
                    ImageView zoomImageView = new ImageView(context_h);
                    zoomImageView.setImageBitmap(bitmap[1]);
                    nagDialog.setContentView(zoomImageView);
                    nagDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    nagDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    nagDialog.show();
                    zoomImageView.setOnClickListener(view1 -> nagDialog.cancel());
                });
                imgView3.setOnClickListener(view -> {
                    final Dialog nagDialog = new Dialog(context_h);
                    ImageView zoomImageView = new ImageView(context_h);
                    zoomImageView.setImageBitmap(bitmap[2]);
                    nagDialog.setContentView(zoomImageView);
                    nagDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    nagDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    nagDialog.show();
                    zoomImageView.setOnClickListener(view1 -> nagDialog.cancel());
                });
            }
        }

        /**
         * Empty because the photos arrive later through the MESSAGE_SHOW_PHOTO handler case, not
         * at bind time.
         */
        public void setData() {

        }
    }

    /**
     * Collects one or three players in layout order and gives them to a PlayerController together
     * with the shared message.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final Context context_h;
        /**
         * Still null when initPlayer runs, because the constructor calls initPlayer before
         * setHandler can be called.
         */
        private Handler handler;
        private final List<StandardGSYVideoPlayer> players = new ArrayList<>();
        public VideoViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context_h = context;
            players.add(itemView.findViewById(R.id.video_player_1));
            if (videoCount == 3) {
                players.add(itemView.findViewById(R.id.video_player_2));
                players.add(itemView.findViewById(R.id.video_player_3));
            }

            initPlayer();
        }
        private void initPlayer() {
            // context_h is the activity passed in by the adapter, so this cast holds for the
            // holders created here.
            PlayerController playerController = new PlayerController((Activity) context_h, handler, mMessage);
            playerController.initPlayers(players);
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setData() {

        }
    }

    /**
     * Sets up the map with a marker at the alert's coordinates and starts the address lookup. The
     * geocoder callbacks below are empty, so any reverse-geocoding result is ignored.
     */
    class MapViewHolder extends RecyclerView.ViewHolder implements GeocodeSearch.OnGeocodeSearchListener {
        private final MapView mapView;
        private final Context context_h;
        private GeocodeSearch geocoderSearch;

        public MapViewHolder(@NonNull View itemView, Context context, Bundle saveInstanceState) {
            super(itemView);
            mapView = itemView.findViewById(R.id.map);
            // MapView needs onCreate with the saved state before use. Storing it in mMapView lets
            // the activity forward resume, pause and destroy.
            mapView.onCreate(saveInstanceState);
            mMapView = mapView;
            context_h = context;


        }

        /**
         * Runs on every bind, so each rebind adds another marker and sends another address
         * request.
         */
        public void setData() {
            AMap map = mapView.getMap();
            Log.e(TAG, "GET MAP1 fix :" + map.getMyLocation());
            map.setTrafficEnabled(true);// 显示实时交通状况
            map.setMapType(AMap.MAP_TYPE_NORMAL);
            getMapAddress();
            // Latitude and longitude that are both 0 are treated as having no fix, so the camera
            // is not moved; the marker below is still placed at 0,0.
            if (mMessage.getLatitude()==0 && mMessage.getLongitude()==0){}
            else {
            // Zoom 17 with no tilt or bearing.
            CameraPosition cameraPosition = new CameraPosition(new LatLng(mMessage.getLatitude(), mMessage.getLongitude()), 17, 0, 0);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            BitmapDescriptor bdpi = BitmapDescriptorFactory.fromResource(R.drawable.ico_warninglist);
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(mMessage.getLatitude(), mMessage.getLongitude()))
                    .snippet(mMessage.getLatitude()
                            + " , "
                            + mMessage.getLongitude())
                    .icon(bdpi));
        }

        private void getMapAddress() {
            // A new helper is built on every call and tied to mHandler, where its replies are
            // handled. It must be assigned before the 1201 message below is posted, because that
            // handler case reads it.
            mAddressQueryHelper = BaseHttpHelper.newInstance(142, mHandler);
            Message msg = mHandler.obtainMessage(1201);
            // Query string such as "?Lat=31.2&Lng=121.5" for latitude 31.2 and longitude 121.5.
            msg.obj = "?Lat=" + mMessage.getLatitude() + "&Lng=" + mMessage.getLongitude();
            mHandler.sendMessage(msg);
        }

        /**
         * The AMap privacy flags must be set before a GeocodeSearch is built. The query asks for
         * the address within a 1000-metre radius of the point, and the result goes to
         * onRegeocodeSearched.
         */
        private void getGeocodeSearch(LatLng targe) {
            try {
                ServiceSettings.updatePrivacyShow(context_h, true, true);
                ServiceSettings.updatePrivacyAgree(context_h, true);
                geocoderSearch = new GeocodeSearch(context_h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            geocoderSearch.setOnGeocodeSearchListener(this);
            //参数表示：要转换的地址点坐标，范围值，坐标的类型
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(targe.latitude,targe.longitude),
                    1000, "autonavi");
            geocoderSearch.getFromLocationAsyn(query);
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }

    }
}
