/*
 * Shows one zone alert (entering or leaving a zone) for a vehicle: onCreate reads the Message from
 * the intent, fills the header texts and builds a seven-row list whose adapter shows a caption
 * row, a photo row, a map row and four driver detail rows. The message, the three downloaded
 * bitmaps and getCurrentIPath are static so that the static nested holders can reach them.
 * Creating the photo row starts a background download, and its result reaches the UI thread
 * through mHandler. Binding the map row converts the GPS position once, centres the map and starts
 * an asynchronous reverse geocode, whose address also goes through mHandler. The activity forwards
 * resume, pause and destroy to the map row's MapView.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

public class AlertMessageForZoneActivity extends BaseActivity {
    private static final String TAG = "AlertMessageActivity";
    /**
     * Static so the static ImageViewHolder and getCurrentIPath can read it. Each onCreate replaces
     * it with the intent's message, and MapViewHolder writes the converted coordinates back into
     * it.
     */
    private static com.pelvevan.forklift.message.model.Message mMessage = null;
    /**
     * Downloaded photos by slot 0 to 2, matching the keys "0" to "2" of the images path JSON. The
     * showPhoto thread fills it and the UI thread reads it. Being static, it outlives the
     * activity, so onCreate clears it.
     */
    static final Bitmap[] bitmap = new Bitmap[3];

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView mBack_iv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Row positions in the list. The info holder's setData receives the adapter position as its
     * index, so positions 3 to 6 must stay equal to ITEM_FLEET, ITEM_DRIVER, ITEM_ISAUTH and
     * ITEM_PHONE.
     */
    private static final int ITEM_IMAGE = 1;
    private static final int ITEM_MAP = 2;
    private static final int ITEM_FLEET = 3;
    private static final int ITEM_DRIVER = 4;
    private static final int ITEM_ISAUTH = 5;
    private static final int ITEM_PHONE = 6;
    private static final int ITEM_IMAGE_REMIND = 0;
    /**
     * Message codes handled by mHandler on the UI thread.
     */
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_JOB_START = 2;
    private static final int MESSAGE_SHOW_PHOTO = 3;
    private static final int MESSAGE_SET_LOCATION = 4;
    private Context mContext;
    private RecyclerView mInfo_rv = null;
    /**
     * Reverse geocoded address. onRegeocodeSearched writes it, and the MESSAGE_SET_LOCATION case
     * shows it.
     */
    private String location = null;
    private ProgressBar mProgressBar = null;
    /**
     * Set by MapViewHolder's constructor, so it stays null until the map row has been created; the
     * lifecycle methods check for that.
     */
    private MapView mMapView = null;
    /**
     * Guards the one-time GPS to map conversion. The converted values overwrite the message's
     * coordinates, so converting again on a rebind would shift them a second time.
     */
    private boolean coordConverted = false;

    @SuppressLint("NonConstantResourceId")
    @OnClick({ R.id.img_back })
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_alert_message);
        mInfo_rv = findViewById(R.id.warning_list);
        mProgressBar = findViewById(R.id.down_progress);

        // The intent must carry a serialized Message under "message_data", because it is
        // dereferenced right away.
        mMessage = (com.pelvevan.forklift.message.model.Message) getIntent().getSerializableExtra("message_data");
        // Clears photos left in the static array by an earlier alert, so they are not shown for
        // this one.
        Arrays.fill(bitmap, null);
        String event = convertLanguage(mMessage.getEvent());
        String title = mMessage.getPlateNo() + " " + getString(R.string.alert);
        String speed = String.valueOf(mMessage.getSpeed());
        // Timestamp in seconds; timeStamp2Date turns it into milliseconds.
        int alertTime = mMessage.getTimestamp();
        mTitle.setText(title);
        ((TextView) findViewById(R.id.event)).setText(getString(R.string.alert_type) + ": " + event);
        ((TextView) findViewById(R.id.speed)).setText(speed + " km/h");
        ((TextView) findViewById(R.id.timestamp)).setText(timeStamp2Date(String.valueOf(alertTime)));
        ((TextView) findViewById(R.id.zone_name)).setText(mMessage.getZoneName());
        // mContext must be set before initRecyclerView, which hands it to the adapter and from
        // there to the map and image holders.
        mContext = this;
        initRecyclerView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls, but the map exists only after its row has
        // been created.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own teardown.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Appends "000" to the seconds string to get milliseconds, so "12" becomes 12000, and formats
     * the result in the default time zone. A non-numeric string makes parseLong throw
     * NumberFormatException.
     */
    public static String timeStamp2Date(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.parseLong(timeStamp + "000")));
    }

    /**
     * Maps the raw event to a localized label: "EnterZone" and "LeaveZone" are translated, and any
     * other event gives null.
     */
    public String convertLanguage(String event) {
        if (event.equals("EnterZone"))
            return getString(R.string.enter_zone);
        else if (event.equals("LeaveZone"))
            return getString(R.string.leave_zone);
        else
            return null;
    }
    /**
     * Reads photo slot photo_num from the images path, a JSON object keyed "0", "1" and "2". With
     * {"0":"a.jpg"}, slot 0 gives "a.jpg" and slot 1 gives "", because the missing key throws and
     * the exception is caught. A null images path also gives "".
     */
    public static String getCurrentIPath(int photo_num){
        String currentIPath="";
        try {
            if(mMessage.getImagesPath()!=null){
                JSONObject jsonObject = new JSONObject(mMessage.getImagesPath());
                currentIPath=jsonObject.getString(String.valueOf(photo_num));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentIPath;
    }
    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    private void initRecyclerView(Bundle savedInstanceState) {
        if (mInfo_rv != null) {
            // 纵向的RecyclerView列表
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mInfo_rv.setHasFixedSize(true);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider));
            mInfo_rv.addItemDecoration(dividerItemDecoration);

            RecyclerView.Adapter mAdapter;
            // The layout's warning_list must be a SwipeRecyclerView, or this cast throws
            // ClassCastException.
            SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) mInfo_rv;
            swipeRecyclerView.setLayoutManager(linearLayoutManager);

            // 监听侧滑删除，判断确定是左滑还是右滑。
            swipeRecyclerView.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int menPosition = menuBridge.getPosition();
                Log.d(TAG, "item direction " + direction + " menuPosition " + menPosition + " inPos" + adapterPosition);
            });

            swipeRecyclerView.setOnItemClickListener((itemView, position) -> {

            });

            // Dragging and swiping are off, so the seven fixed rows cannot be moved or removed.
            swipeRecyclerView.setLongPressDragEnabled(false);
            swipeRecyclerView.setItemViewSwipeEnabled(false);
            // savedInstanceState travels through the adapter to MapView.onCreate in the map row.
            mAdapter = new VehicleRecyclerAdapter(mMessage, mContext, savedInstanceState);
            swipeRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * On a worker thread, downloads each slot whose path is not empty, then posts
     * MESSAGE_SHOW_PHOTO. With a null images path nothing is posted, and the progress bar keeps
     * its state.
     */
    public void showPhoto() {
        new Thread() {
            @Override
            public void run() {
                if (mMessage.getImagesPath() != null) {
                    for (int i = 0; i < 3; i++) {
                        if(!getCurrentIPath(i).equals(""))
                        {
                            bitmap[i] = DownloadImageResource.getBitmap(getCurrentIPath(i));
                        }
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                }
            }
        }.start();
    }
    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so the
     * worker thread and the geocode callback change views only through it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_JOB_DONE:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_JOB_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_SHOW_PHOTO:
                    // Position 1 is the photo row. If that row is not laid out at this moment, no
                    // photo is set and MESSAGE_JOB_DONE is not sent, so the progress bar keeps its
                    // state.
                    View itemView = Objects.requireNonNull(mInfo_rv.getLayoutManager()).findViewByPosition(1);
                    if (itemView != null) {
                        ImageView mPhoto = itemView.findViewById(R.id.photo);
                        mPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // 找到第一张有路径的图片
                        int i;
                        // Picks the first slot with a path among 0 and 1, or else slot 2. Paths
                        // "", "", "c.jpg" stop at slot 2, and "", "b.jpg" stop at slot 1.
                        for(i=0;i<2 && getCurrentIPath(i).equals("");i++){ }

                        mPhoto.setImageBitmap(bitmap[i]);

                        this.sendMessage(this.obtainMessage(MESSAGE_JOB_DONE));
                    }
                    break;
                case MESSAGE_SET_LOCATION:
                    TextView loction = findViewById(R.id.loction);
                    // The address is written only after a successful geocode; otherwise the view
                    // keeps its layout text.
                    if (location != null) {
                        loction.setText(location);
                    }
            }
        }
    };

    /**
     * Row view types. The adapter uses each constant's ordinal as the view type number.
     */
    public enum ITEM_TYPE {
        /**
         * 车辆信息
         */
        ITEM_TYPE_INFO,

        /**
         * 地图
         */
        ITEM_TYPE_MAP,

        /**
         * 提示
         */
        ITEM_TYPE_REMIND,

        /**
         * 图片
         */
        ITEM_TYPE_IMAGE
    }

    /**
     * Map row holder. It creates the MapView with the saved state and publishes it to mMapView for
     * lifecycle forwarding. On bind, it positions the map and starts the reverse geocode, whose
     * callback comes back to this holder.
     */
    class MapViewHolder extends RecyclerView.ViewHolder implements GeocodeSearch.OnGeocodeSearchListener {
        private final MapView mapView;
        private final Context context_h;
        private GeocodeSearch geocoderSearch;

        @SuppressLint("ClickableViewAccessibility")
        public MapViewHolder(@NonNull View itemView, Context context, Bundle savedInstanceState) {
            super(itemView);
            mapView = itemView.findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);
            mMapView = mapView;
            context_h = context;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setData() {
            // Traffic layer on, normal map style.
            AMap map = mapView.getMap();
            map.setTrafficEnabled(true);
            map.setMapType(AMap.MAP_TYPE_NORMAL);
            // Converter from GPS coordinates to the map's coordinate system. If setting the source
            // point throws, the exception is logged and the method goes on.
            CoordinateConverter converter = new CoordinateConverter(context_h);
            // CoordType.GPS 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.GPS);
            // sourceLatLng待转换坐标点 DPoint类型
            try {
                converter.coord(new DPoint(mMessage.getLatitude(), mMessage.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 执行坐标转换
            DPoint desLatLng;
            // Converts only on the first bind and overwrites the message's coordinates with the
            // result. If convert throws, the raw values stay and coordConverted stays false, so
            // the next bind tries again.
            try {
                if (!coordConverted) {
                    desLatLng = converter.convert();
                    mMessage.setLatitude(desLatLng.getLatitude());
                    mMessage.setLongitude(desLatLng.getLongitude());
                    coordConverted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 以下是移动地图、缩放交互相关的设置
            if (mMessage.getLatitude() != 0.0 || mMessage.getLongitude() != 0.0) {
                // Zoom 17, no tilt, no bearing.
                CameraPosition cameraPosition = new CameraPosition(new LatLng(mMessage.getLatitude(), mMessage.getLongitude()), 17.0F, 0.0F, 0.0F);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                getGeocodeSearch(cameraPosition.target);
            }
            //设置告警点的图标
            BitmapDescriptor infoWarning = BitmapDescriptorFactory.fromResource(R.drawable.ico_warninglist);
            //在告警坐标处添加标记
            MarkerOptions vehicleOnlineOptions = new MarkerOptions().position(new LatLng(mMessage.getLatitude(), mMessage.getLongitude()))
                    .snippet(mMessage.getLatitude() + " , " + mMessage.getLongitude()).icon(infoWarning);
            // Clearing the map first keeps a rebind from adding a second marker.
            map.clear();
            map.addMarker(vehicleOnlineOptions);
        }

        /**
         * Privacy flags are set before GeocodeSearch is constructed. The constructor may throw,
         * which is why it is wrapped in a try block.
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
            // 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(targe.latitude, targe.longitude), 1000f, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            // Only a success code stores the formatted address and asks mHandler to show it; other
            // codes are ignored.
            if (i == AMapException.CODE_AMAP_SUCCESS) {
                Message message = mHandler.obtainMessage(MESSAGE_SET_LOCATION);
                location = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    }


    /**
     * 车辆信息布局的viewHolder
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView accoutName;
        private final TextView adminName;
        private final ColorStateList defaultTextColor;

        public InfoViewHolder(@NonNull View itemView) {
            super(itemView);
            accoutName = itemView.findViewById(R.id.fixed_info);
            adminName = itemView.findViewById(R.id.fixed_content);
            // Keeps the content view's starting colours so setData can undo the red of an
            // unauthorised driver when the holder is reused.
            defaultTextColor = adminName.getTextColors();
        }

        @SuppressLint("SetTextI18n")
        public void setData(com.pelvevan.forklift.message.model.Message message, int idx) {
            // Resets the colour first because holders are recycled, and only the authorisation row
            // may turn it red.
            adminName.setTextColor(defaultTextColor);
            // idx is the adapter position: 3 is fleet, 4 driver, 5 authorisation and 6 phone. Any
            // other value leaves both texts unchanged.
            if (idx == ITEM_FLEET) {
                accoutName.setText(getString(R.string.fleet) + ":");
                adminName.setText(message.getFleetName());
            }
            if (idx == ITEM_DRIVER) {
                accoutName.setText(getString(R.string.driver) + ":");
                adminName.setText(message.getDriverName());
            }
            if (idx == ITEM_ISAUTH) {
                accoutName.setText(getString(R.string.allow_to_drive) + ":");
                // Only "Y" counts as allowed to drive; any other value shows "no" in red.
                if (message.getIsAuth().equals("Y")) {
                    adminName.setText(R.string.yes);
                } else {
                    adminName.setTextColor(getColor(R.color.red));
                    adminName.setText(R.string.no);
                }
            }
            if (idx == ITEM_PHONE) {
                accoutName.setText(getString(R.string.contact_number) + ":");
                adminName.setText(message.getMobile());
            }
        }
    }

    /**
     * Caption row that shows the alert image label.
     */
    static class RemindViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public RemindViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.remind);
        }

        public void setData() {
            textView.setText(R.string.alert_image);
        }
    }

    /**
     * Photo row holder. Tapping a photo opens it in a full-screen dialog on a black background,
     * and tapping the enlarged image closes it. The bitmaps come from the static array, so a tap
     * before the download finishes shows an empty image.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final Context context_h;

        public ImageViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            context_h = context;
            // imageCount is fixed at 1, so the single photo view gets the listener. The three-view
            // case expects photo0 to photo2 in the layout.
            int imageCount = 1;
            if (imageCount == 1) {
                ImageView imageView1 = itemView.findViewById(R.id.photo);
                imageView1.setOnClickListener(paramView -> {
                    final Dialog dialog = new Dialog(context_h);
                    ImageView imageView = new ImageView(context_h);
                    int i;
                    // Uses the same slot choice as MESSAGE_SHOW_PHOTO, so the dialog shows the
                    // photo that the row displays.
                    for(i=0;i<2 && getCurrentIPath(i).equals("");i++){
                    }
                    imageView.setImageBitmap(bitmap[i]);
                    dialog.setContentView(imageView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();

                    imageView.setOnClickListener(paramView1 -> dialog.cancel());
                });
            }
            if (imageCount == 3) {
                ImageView img0 = itemView.findViewById(R.id.photo0);
                ImageView img1 = itemView.findViewById(R.id.photo1);
                ImageView img2 = itemView.findViewById(R.id.photo2);

                img0.setOnClickListener(paramView -> {
                    final Dialog dialog = new Dialog(context_h);
                    ImageView imageView = new ImageView(context_h);
                    imageView.setImageBitmap(bitmap[0]);
                    dialog.setContentView(imageView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();

                    imageView.setOnClickListener(paramView12 -> dialog.cancel());
                });
                img1.setOnClickListener(paramView -> {
                    final Dialog dialog = new Dialog(context_h);
                    ImageView imageView = new ImageView(context_h);
                    imageView.setImageBitmap(bitmap[1]);
                    dialog.setContentView(imageView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();
                    imageView.setOnClickListener(paramView13 -> dialog.cancel());
                });
                img2.setOnClickListener(paramView -> {
                    final Dialog dialog = new Dialog(context_h);
                    ImageView imageView = new ImageView(context_h);
                    imageView.setImageBitmap(bitmap[2]);
                    dialog.setContentView(imageView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();

                    imageView.setOnClickListener(paramView14 -> dialog.cancel());
                });
            }
        }

        /**
         * Binding sets nothing, because mHandler puts the photo in place once the download
         * finishes.
         */
        public void setData() {
        }
    }


    /**
     * 说明：车辆列表数据的Adapter
     */
    public class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * 信息提示
         */
        private final com.pelvevan.forklift.message.model.Message mMessage;
        /**
         * These fields hide the activity's fields of the same names. initRecyclerView passes the
         * same objects in, but MapViewHolder and getCurrentIPath read the activity's static
         * message.
         */
        private final Context mContext;
        private final Bundle mState;

        // 用适配器需要的数据源来初始化它
        public VehicleRecyclerAdapter(com.pelvevan.forklift.message.model.Message message, Context context, Bundle savedInstanceState) {
            mMessage = message;
            mContext = context;
            mState = savedInstanceState;
        }

        /**
         * 根据视图类型创建对应的viewHolder
         */
        @SuppressLint("ClickableViewAccessibility")
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            RecyclerView.ViewHolder holder;
            if (viewType == ITEM_TYPE.ITEM_TYPE_REMIND.ordinal()) {
                itemView = getLayoutInflater().inflate(R.layout.message_remind_item, parent, false);
                holder = new RemindViewHolder(itemView);
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
                itemView = getLayoutInflater().inflate(R.layout.message_image_item1, parent, false);
                holder = new ImageViewHolder(itemView, mContext);
                // Each time a photo row holder is created, the photos are downloaded again. The
                // result is shown later by mHandler, not by binding.
                showPhoto();

            } else if (viewType == ITEM_TYPE.ITEM_TYPE_MAP.ordinal()) {
                itemView = getLayoutInflater().inflate(R.layout.message_map_item, parent, false);
                // Passing the saved state lets the MapView restore itself in the holder's
                // constructor.
                holder = new MapViewHolder(itemView, mContext, mState);
            } else {
                itemView = getLayoutInflater().inflate(R.layout.message_info_item, parent, false);
                holder = new InfoViewHolder(itemView);
            }

            return holder;
        }

        /**
         * 用特定的位置的数据替换该视图存储
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            //BindViewHolder也就是指绑定相应的数据和UI
            if (holder instanceof ImageViewHolder) {
                if (mMessage != null) {
                    ((ImageViewHolder) holder).setData();
                }
            } else if (holder instanceof InfoViewHolder) {
                // The position is passed on as the index that picks which detail the row shows.
                com.pelvevan.forklift.message.model.Message message = mMessage;
                if (message != null) {
                    ((InfoViewHolder) holder).setData(message, position);
                }
            } else if (holder instanceof MapViewHolder) {
                if (mMessage != null) {
                    ((MapViewHolder) holder).setData();
                }
            } else if (holder instanceof RemindViewHolder) {
                if (mMessage != null) {
                    ((RemindViewHolder) holder).setData();
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Positions 0, 1 and 2 are the caption, photo and map rows. Every other position, here
            // 3 to 6, is a detail row.
            if (position == 0) {
                return ITEM_TYPE.ITEM_TYPE_REMIND.ordinal();
            } else if (position == 1) {
                return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
            } else if (position == 2) {
                return ITEM_TYPE.ITEM_TYPE_MAP.ordinal();
            }
            return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
        }

        // 返回该数据源的数据条数
        @Override
        public int getItemCount() {
            // Caption, photo, map and four detail rows make 7 in total.
            return 1 + 1 + 1 + 4;
        }
    }

}
