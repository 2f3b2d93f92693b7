/*
 * Shows one maintenance or repair record as a fixed-layout list of rows. onCreate sets up the list
 * and posts the id from the intent with the stored token. The response listener parses the record
 * into maintenanceDetailBean, the info list and the item section lists, then sends
 * MESSAGE_JOB_DONE so mHandler, on the main thread, creates VehicleRecyclerAdapter. Its view
 * holders read those shared activity fields, and each row's position picks what it shows. For
 * repair records, binding row 10 starts a background download of attachment images;
 * MESSAGE_SHOW_PHOTO then puts ImageAdapter into that row's grid.
 */
package com.pelvevan.forklift.management.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.AddMaintenanceBean;
import com.pelvevan.forklift.bean.MaintenanceDetailBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.utils.HttpManager;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state shared by the inner view holders, the adapter and mHandler, so holders read
 * activity fields directly rather than data passed through the adapter.
 */
public class ShowMaintenanceDetailActivity extends BaseActivity implements TransferListener {
    private static final String TAG = "ShowMaintenanceDetailActivity";

    private HttpManager.HttpListener mMaintenanceDetailListener = null;
    /**
     * Static, so one reference is shared by every instance of this activity; onCreate reassigns it
     * each time one is created.
     */
    static SharedPreferences mSp = null;
    private Context mContext;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView mBack_iv;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Displays the record id that getMaintenceDetail also sends in the request.
     */
    private TextView mId;

    private ProgressBar mProgressBar = null;

    private RecyclerView mInfo_rv = null;

    /**
     * The sec lists hold the record's selected items that appear among the candidate items for
     * each section. They are filled in onSuccess and read by the row 10 holder when it binds.
     */
    List<String> secUpdateItem = new ArrayList<>();
    List<String> secMaintenanceItem = new ArrayList<>();
    List<String> secRepairItem = new ArrayList<>();
    /**
     * Candidate item names from TypeItems, split by ItemType "1" and "2"; they are used only to
     * filter the record's items into the sec lists.
     */
    List<String> updateItem = new ArrayList<>();
    List<String> maintenanceItem = new ArrayList<>();


    /**
     * Filled once from the attachment JSON, so a non-empty list means parsing has already run.
     * ImageAdapter is given this same list.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Appended by the download thread in the same order as urls, so bitmaps.get(i) is the image
     * for urls.get(i); ImageAdapter reads it by position.
     */
    List<Bitmap> bitmaps = new ArrayList<>();


    /**
     * Only ordinal() is used: getItemViewType returns it and onCreateViewHolder compares against
     * it, so both sides stay in step if constants are reordered.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_INFO,
        ITEM_TYPE_TITLE,
        ITEM_TYPE_LASTTIME,
        ITEM_TYPE_TYPE,
        ITEM_TYPE_SUBMIT,
        ITEM_TYPE_LIST1,
        ITEM_TYPE_LIST2,
    }

    /**
     * Adapter positions, not view types. Rows are bound with their position as the index, so each
     * constant picks the content of one row. Whether rows 21 to 26 exist depends on getItemCount.
     */
    private static final int ITEM_PLANT = 0;
    private static final int ITEM_TYPE_BIG = 1;
    private static final int ITEM_BRAND = 2;
    private static final int ITEM_POWER = 3;
    private static final int ITEM_FLEET = 4;
    private static final int ITEM_CATEGORY = 5;
    private static final int ITEM_LAST = 6;
    private static final int ITEM_LAST_TIME = 7;
    private static final int ITEM_MILEAGE = 8;
    private static final int ITEM_THIS = 9;
    private static final int ITEM_DETAIL = 10;
    private static final int ITEM_THIS_MILEAGE = 11;
    private static final int ITEM_FINAL_TIME_START = 12;
    private static final int ITEM_FINAL_TIME_END = 13;
    private static final int ITEM_TIME = 14;
    private static final int ITEM_COST = 15;
    private static final int ITEM_ENG = 16;
    private static final int ITEM_STATUS = 17;
    private static final int ITEM_CREATER = 18;
    private static final int ITEM_TIME_CREATE = 19;
    private static final int ITEM_REMARK = 20;
    private static final int ITEM_APPROVER = 21;
    private static final int ITEM_APPROVE_TIME = 22;
    private static final int ITEM_APPROVE_REMARK = 23;
    private static final int ITEM_CLOSER = 24;
    private static final int ITEM_CLOSE_TIME = 25;
    private static final int ITEM_CLOSE_REMARK = 26;

    /**
     * The what codes handled by mHandler.
     */
    private static final int MESSAGE_JOB_DONE = 1;
    private static final int MESSAGE_UPDATE_HIDE = 2;
    private static final int MESSAGE_UPDATE_SUBMIT = 3;
    private static final int MESSAGE_GET_BITMAP = 4;
    private static final int MESSAGE_SHOW_PHOTO = 5;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back})
    public  void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    /**
     * Stays null until MESSAGE_JOB_DONE runs after a successful parse.
     */
    private RecyclerView.Adapter mAdapter = null;

    /**
     * Appended in onSuccess in this order: plate, model, brand, power label, fleet. Indexes 0 to 4
     * line up with rows ITEM_PLANT to ITEM_FLEET, which read info.get(index).
     */
    private List<String> info = new ArrayList<>();

    private SwipeRecyclerView swipeRecyclerView;

    /**
     * Null until onSuccess parses the response. getItemCount and every holder dereference it,
     * which is why the adapter is created only after parsing.
     */
    private MaintenanceDetailBean maintenanceDetailBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_maintenance_detail);

        mTitle.setText(R.string.maintenance_detail);

        // Later cast to SwipeRecyclerView, so the view with this id must be one.
        mInfo_rv = (RecyclerView)findViewById(R.id.maintenance_info);

        mContext = this;
        mId = (TextView) findViewById(R.id.id);
        mProgressBar = (ProgressBar)findViewById(R.id.down_progress);

        // Mode 0 is Context.MODE_PRIVATE.
        mSp = getSharedPreferences("VIA_Mobile", 0);

        // The listener has to exist before getMaintenceDetail, which passes it to the post. update
        // does nothing, and onFailure only hides the progress bar.
        mMaintenanceDetailListener = new HttpManager.HttpListener(){

            @Override
            public void update(double read, boolean done) {
            }

            @Override
            public void onFailure(ResponseBody responseBody, int status) {
                // Posted through mHandler so the visibility change runs on the main thread, as the
                // success path does through MESSAGE_JOB_DONE.
                mHandler.post(() -> mProgressBar.setVisibility(View.GONE));
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try
                {
                    // The body can be read only once, so the string is kept and parsed from here
                    // on.
                    String jsonStr = responseBody.string();

                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // The JSONObject round trip means a body that is not a JSON object fails here
                    // and lands in the catch.
                    maintenanceDetailBean = JSON.parseObject(jsonObject.toString(), MaintenanceDetailBean.class);

                    // The vehicle field is itself a JSON string that is parsed again. A missing
                    // key in it makes getString throw, which also lands in the catch.
                    JSONObject v = new JSONObject(maintenanceDetailBean.getVehicle());

                    List<String> items = maintenanceDetailBean.getItems();

                    info.add(v.getString("PlateNo"));
                    info.add(v.getString("ModelName"));
                    info.add(v.getString("Brand"));

                    // Any Power value ending in "1" gets the combustion label and anything else
                    // gets the battery label, so "1" and "11" give combustion and "2" gives
                    // battery.
                    if (v.getString("Power").endsWith("1"))
                        info.add(getString(R.string.internal_combustion_engine));
                    else
                        info.add(getString(R.string.battery_engine));
                    info.add(v.getString("FleetName"));

                    // TypeItems is a JSON array string of candidate items, each with ItemType and
                    // ItemName.
                    JSONArray jasonList = new JSONArray(maintenanceDetailBean.getTypeItems());

                    // With no candidate items, all three sec lists stay empty, so the row 10 grids
                    // get no adapter.
                    if (jasonList.length() > 0){

                        // Category 1 splits the record's items into two sections. Any other
                        // category takes the items list unfiltered as the repair list.
                        if(maintenanceDetailBean.getCategory() == 1) {
                            for (int i = 0; i < jasonList.length(); i++) {
                                JSONObject j = jasonList.getJSONObject(i);

                                // ItemType is compared as a string. Entries of any type other than
                                // "1" or "2" are ignored.
                                if (j.getString("ItemType").equals("1"))
                                    updateItem.add(j.getString("ItemName"));

                                if (j.getString("ItemType").equals("2"))
                                    maintenanceItem.add(j.getString("ItemName"));
                            }

                            // Keeps the record's own order and drops names not among the
                            // candidates. Example: candidates A(type 1) and B(type 2) with items
                            // [B, C] give secUpdateItem [] and secMaintenanceItem [B]. A name
                            // listed under both types goes into both sections.
                            for(int i=0;i<items.size();i++) {
                                if (updateItem.contains(items.get(i)))
                                    secUpdateItem.add(items.get(i));

                                if (maintenanceItem.contains(items.get(i)))
                                    secMaintenanceItem.add(items.get(i));
                            }
                        }
                        else
                            secRepairItem = items;

                    }

                    // The adapter is created by this message, which is sent only after the
                    // section lists are filled, since row 10 reads them when it binds.
                    Message message = mHandler.obtainMessage(MESSAGE_JOB_DONE);

                    mHandler.sendMessage(message);

                }
                catch (Exception e){
                    // If parsing fails before MESSAGE_JOB_DONE is sent, no adapter is set and the
                    // progress bar stays visible.
                    e.printStackTrace();
                }

            }
        };

        // Runs before the request so the layout manager and listeners are in place before
        // MESSAGE_JOB_DONE sets the adapter and before MESSAGE_SHOW_PHOTO calls getLayoutManager.
        initRecyclerView(mContext);

        getMaintenceDetail();
    }

    /**
     * Configures the list as a vertical list with dividers and sets its swipe menu, item click and
     * menu click listeners, and drag and swipe options.
     */
    private void initRecyclerView(final Context context) {

        if ( mInfo_rv != null ) {
            LinearLayoutManager viewManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            // Tells RecyclerView that its own size does not depend on adapter content, so content
            // changes do not re-measure the list itself.
            mInfo_rv.setHasFixedSize(true);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider));
            mInfo_rv.addItemDecoration(itemDecoration);

            // The same view as mInfo_rv, typed to reach the swipe-specific setters;
            // MESSAGE_JOB_DONE sets the adapter on this reference.
            swipeRecyclerView = (SwipeRecyclerView)mInfo_rv;

            swipeRecyclerView.setLayoutManager(viewManager);
            // 设置 Item 菜单创建器。
            swipeRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    deleteItem.setBackground(R.color.yellow)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setText(R.string.delete)
                            .setWidth(70);
                }
            });

            swipeRecyclerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Only taps on row 0, the vehicle code row, are forwarded, as
                    // MESSAGE_UPDATE_HIDE to mHandler.
                    if (position == 0) {
                        Message message = mHandler.obtainMessage(MESSAGE_UPDATE_HIDE);

                        mHandler.sendMessage(message);
                    }
                }
            });

            swipeRecyclerView.setClickable(false);

            // 菜单的Item点击监听。
            swipeRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                    menuBridge.closeMenu();

                    int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                    int menuPosition = menuBridge.getPosition(); // 菜单在Item中的Position。

                    // The menu click only closes the menu and logs the direction and positions.
                    Log.d(TAG, "item direction " + direction + " menuPosition " + menuPosition + " inPos" + adapterPosition);
                }
            });


            // Dragging and swiping are both off, so rows stay at the positions the adapter uses as
            // indexes.
            swipeRecyclerView.setLongPressDragEnabled(false);

            // 侧滑删除，关闭。
            swipeRecyclerView.setItemViewSwipeEnabled(false);


        }
    }

    /**
     * Reads the token saved under "token" (null if absent) and the "list_id" extra, shows that id
     * in mId and posts it under the key "Id". The result arrives in mMaintenanceDetailListener.
     */
    private void getMaintenceDetail() {
        String token = FMApplication.getSharedPreferences().getString("token", null);

        HashMap<String,Object> maintenanceDetailMap = new HashMap<>();

        String Id = getIntent().getStringExtra("list_id");

        maintenanceDetailMap.put("Id", Id);

        mId.setText(Id);

        HttpManager.getInstance().post(HttpAPI.getMaintenanceDetailUrl(), mMaintenanceDetailListener, maintenanceDetailMap, token);
    }

    /**
     * Keeps only the handler and the index; its constructor looks up no views.
     */
    class ShowSubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        Button submit;
        private Handler handler;

        public ShowSubmitViewHolder(View v, Context context) {
            super(v);
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        private int index;

        public void setData(AddMaintenanceBean AddMaintenanceBean, int index) {
            this.index = index;
        }


        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position

            if (v.getId() == R.id.forward_iv) {

            }
        }
    }

    /**
     * Row 10: the type and item detail. It holds two panels, detail1 for maintenance and detail2
     * for repair, and shows one of them depending on the record's category.
     */
    class ShowTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private TextView typeM;
        private TextView typeR;

        private TextView code;
        private TextView desc;
        private Handler handler;
        private Context context;

        private View detail1;
        private View detail2;

        private GridView gridView1;
        private GridView gridView2;
        private GridView gridView3;

        private View image;

        public ShowTypeViewHolder(View v, Context context) {
            super(v);
            this.detail1 = v.findViewById(R.id.detail1);
            this.detail2 = v.findViewById(R.id.detail2);

            gridView1 = (GridView)v.findViewById(R.id.gridview1);
            gridView2 = (GridView)v.findViewById(R.id.gridview2);
            gridView3 = (GridView)v.findViewById(R.id.gridview3);
            image = v.findViewById(R.id.image);

            typeM = (TextView) v.findViewById(R.id.maintenance_type);
            typeR = (TextView) v.findViewById(R.id.repair_type);
            code = (TextView) v.findViewById(R.id.code);
            desc = (TextView) v.findViewById(R.id.desc);
            this.context = context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        private int index;

        /**
         * Category 2 shows the repair panel with code, description, repair items and attachments.
         * Any other category shows the maintenance panel with its two item grids. Each branch sets
         * both panels' visibility, so a reused holder shows the correct one.
         */
        public void setData(AddMaintenanceBean AddMaintenanceBean, int index) {
            if(maintenanceDetailBean.getCategory() == 2) {
                typeR.setText(maintenanceDetailBean.getTypeName());
                detail1.setVisibility(View.GONE);
                detail2.setVisibility(View.VISIBLE);

                code.setText(maintenanceDetailBean.getCode());


                desc.setText(maintenanceDetailBean.getDescription());

                // An empty or null list leaves the grid's current adapter as it was. ArrayAdapter
                // shows the list it is given.
                if (secRepairItem != null && secRepairItem.size() > 0) {
                    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(mContext, R.layout.list_simple_item_gray,
                            secRepairItem);
                    gridView3.setAdapter(adapter4);
                }



                // Every bind of this row with attachments posts MESSAGE_GET_BITMAP, which parses
                // the urls and starts a download on the first bind only.
                if (maintenanceDetailBean.getAttachFiles() != null) {
                    // mHandler decides what to do with this message: it parses and downloads on
                    // the first bind, or reattaches the image grid once downloads are done.
                    Message message = mHandler.obtainMessage(MESSAGE_GET_BITMAP);

                    mHandler.sendMessage(message);
                }
            }
            else {
                typeM.setText(maintenanceDetailBean.getTypeName());
                detail1.setVisibility(View.VISIBLE);
                detail2.setVisibility(View.GONE);


                if (secUpdateItem != null && secUpdateItem.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.list_simple_item_gray,
                            secUpdateItem);

                    gridView1.setAdapter(adapter);
                }


                if (secMaintenanceItem != null && secMaintenanceItem.size() > 0) {
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(mContext, R.layout.list_simple_item_gray,
                            secMaintenanceItem);
                    gridView2.setAdapter(adapter2);
                }


            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position

            if (v.getId() == R.id.forward_iv) {

            }
        }
    }


    /**
     * Grey rows 1 to 4, 7 and 8: vehicle fields and the latest earlier record's time and mileage.
     */
    class ShowLastTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mName;
        private TextView mInfo;
        private Handler handler;

        private Context context;

        private int index;

        /**
         * Built when the holder is created. getString here is the activity's, since this is an
         * inner class.
         */
        String[] items = {
                getString(R.string.model),
                getString(R.string.brand),
                getString(R.string.power_type),
                getString(R.string.fleet_owner),
        };

        public ShowLastTimeViewHolder(View v, Context context) {
            super(v);


            mName = (TextView) v.findViewById(R.id.name);


            mInfo = (TextView) v.findViewById(R.id.info);

            this.context = context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setData(AddMaintenanceBean AddMaintenanceBean, int index) {


            // Rows 1 to 4 use label items[k-1] and value info.get(k). For example, row 3 gets the
            // power type label and the combustion or battery text chosen in onSuccess.
            if (index == ITEM_TYPE_BIG) {
                mName.setText(items[0]);

                mInfo.setText(info.get(1));
            }

            if (index == ITEM_BRAND) {
                mName.setText(items[1]);

                mInfo.setText(info.get(2));
            }

            if (index == ITEM_POWER) {
                mName.setText(items[2]);

                mInfo.setText(info.get(3));
            }

            if (index == ITEM_FLEET) {
                mName.setText(items[3]);

                mInfo.setText(info.get(4));
            }

            // A LatestCategory of 2 gives the repair label and any other value the maintenance
            // label, which matches how Category is treated for this record.
            if (index == ITEM_LAST_TIME) {
                if(maintenanceDetailBean.getLatestCategory() == 2)
                    mName.setText(R.string.last_repair_time);
                else
                    mName.setText(R.string.last_maintenance_time);

                if (maintenanceDetailBean.getLatestMaintenanceTimestamp() != 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    // Timestamps from the server are in seconds, while Date takes milliseconds, so
                    // 1,600,000,000 becomes 1,600,000,000,000. With a zero timestamp the value
                    // text is cleared.
                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getLatestMaintenanceTimestamp() * 1000))); // time stamp in seconds
                }
                else
                    mInfo.setText("");
            }

            if (index == ITEM_MILEAGE) {
                if(maintenanceDetailBean.getLatestCategory() == 2)
                    mName.setText(R.string.last_repair_mileage);
                else
                    mName.setText(R.string.last_maintenance_mileage);

                // Shown as a bare number, unlike row 11, which adds a unit.
                mInfo.setText(String.valueOf(maintenanceDetailBean.getLatestMileage()));
            }

        }


        @Override
        public void onClick(View v) {
            getAdapterPosition(); // gets item position

            if (v.getId() == R.id.forward_iv) {

            }
        }
    }

    /**
     * Title rows 6 and 9. They set only the name text; mInfo is left untouched.
     */
    class ShowTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mName;
        private TextView mInfo;
        private Handler handler;

        private Context context;

        private int index;

        public ShowTitleViewHolder(View v, Context context) {
            super(v);

            mName = (TextView) v.findViewById(R.id.name);
            mInfo = (TextView) v.findViewById(R.id.info);
            this.context = context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Row 6 titles the latest earlier record using LatestCategory; row 9 titles this record
         * using Category.
         */
        public void setData(AddMaintenanceBean AddMaintenanceBean, int index) {

            if (index == ITEM_LAST) {
                if(maintenanceDetailBean.getLatestCategory() == 2)
                mName.setText(R.string.last_repair);
                else
                    mName.setText(R.string.last_maintenance);
            }

            if (index == ITEM_THIS) {
                if(maintenanceDetailBean.getCategory() == 2)
                mName.setText(R.string.this_repair);
                else
                    mName.setText(R.string.this_maintenance);
            }


        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position

            if (v.getId() == R.id.forward_iv) {


            }
        }
    }

    /**
     * Plain rows 0, 5 and 11 upward. Each row index picks a label and a value from
     * maintenanceDetailBean or info.
     */
    class ShowInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mName;
        private TextView mInfo;
        private Handler handler;

        private Context context;

        private int index;

        private View mDeli;

        private ImageView expand;

        private ColorStateList mInfoColors;

        public ShowInfoViewHolder(View v, Context context) {
            super(v);

            mName = (TextView) v.findViewById(R.id.name);
            mInfo = (TextView) v.findViewById(R.id.info);
            // Keeps the layout's own text colors so each bind can restore them; the status row
            // changes the color and the holder can be reused for other rows.
            mInfoColors = mInfo.getTextColors();

            mDeli = v.findViewById(R.id.deliver);
            expand = (ImageView)v.findViewById(R.id.expand);

            this.context = context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setData(AddMaintenanceBean AddMaintenanceBean, int index) {

            // The divider, the expand icon and the text color are reset on every bind, and only
            // the rows that need them turn them back on, because holders are reused across
            // positions.
            mDeli.setVisibility(View.GONE);
            expand.setVisibility(View.GONE);
            mInfo.setTextColor(mInfoColors);

            if (index == ITEM_PLANT) {
                mName.setText(R.string.vehicle_code);

                mInfo.setText(info.get(0));

                expand.setVisibility(View.VISIBLE);

            }

            if (index == ITEM_CATEGORY) {
                mName.setText(R.string.maintenance_category);

                if(maintenanceDetailBean.getCategory() == 2)
                    mInfo.setText(R.string.repair_type1);
                else
                    mInfo.setText(R.string.maintenance_type1);

                expand.setVisibility(View.VISIBLE);

            }

            if (index == ITEM_DETAIL) {
                if(maintenanceDetailBean.getCategory() == 2)
                    mName.setText(R.string.repair_type);
                else
                    mName.setText(R.string.maintenance_type);

                mInfo.setText(maintenanceDetailBean.getTypeName());
            }

            if (index == ITEM_THIS_MILEAGE) {
                mName.setText(R.string.current_mileage);

                mInfo.setText(maintenanceDetailBean.getMileage() + " " + getString(R.string.mileage_unit_only));

                mDeli.setVisibility(View.VISIBLE);
            }

            // Falls back in order: TimestampFrom, then ApproveTime, then CreateTime unless the
            // status is "000", else blank. Example: from 0, approve 0, status "201" shows the
            // creation time. All values are in seconds and multiplied by 1000 for Date.
            if (index == ITEM_FINAL_TIME_START) {
                mName.setText(R.string.timestamp_from);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                if (maintenanceDetailBean.getTimestampFrom() != 0) {

                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getTimestampFrom() * 1000))); // time stamp in seconds
                }
                else if (maintenanceDetailBean.getApproveTime() != 0) {
                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getApproveTime() * 1000))); // time stamp in seconds
                }
                else if(!maintenanceDetailBean.getStatus().equals("000")) {
                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getCreateTime() * 1000)));
                }
                else
                    mInfo.setText("");
            }

            if (index == ITEM_FINAL_TIME_END) {
                mName.setText(R.string.timestamp_to);

                if (maintenanceDetailBean.getTimestampTo() != 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getTimestampTo() * 1000))); // time stamp in seconds
                }
                else
                    mInfo.setText("");
            }

            if (index == ITEM_TIME) {
                mName.setText(R.string.Working_hours);

                // The value is the number followed by a literal unit suffix in Chinese; the cost
                // row below does the same.
                mInfo.setText(maintenanceDetailBean.getWorkingHours() + " 小时");


            }

            if (index == ITEM_COST) {
                mName.setText(R.string.cost);

                mInfo.setText(maintenanceDetailBean.getCost() + " 元");


            }

            if (index == ITEM_ENG) {
                mName.setText(R.string.Engineer);

                mInfo.setText(maintenanceDetailBean.getEngineer());

            }

            if (index == ITEM_STATUS) {
                mName.setText(R.string.maintenance_status);

                String status = maintenanceDetailBean.getStatus();


                // 000待批准，101已批准，102 拒绝，其他为已关闭
                if (status.equals("000")) {
                    // Each status branch sets both the text and a color, so this row never shows
                    // the restored default color.
                    mInfo.setText(R.string.approve);

                    mInfo.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }
                else {
                    if (status.equals("101")) {
                        mInfo.setText(R.string.agreed);

                        mInfo.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                    } else if (status.equals("102")) {
                        mInfo.setText(R.string.rejected);

                        mInfo.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        mInfo.setText(R.string.closed);

                        mInfo.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                    }
                }
            }

            if (index == ITEM_CREATER) {
                mName.setText(R.string.create_user);
                mInfo.setText(maintenanceDetailBean.getCreateUser());
            }

            if (index == ITEM_TIME_CREATE) {
                mName.setText(R.string.create_time);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getCreateTime() * 1000)));
            }

            if (index == ITEM_REMARK) {
                mName.setText(R.string.maintenance_remark);

                mInfo.setText(maintenanceDetailBean.getRemark());

                mDeli.setVisibility(View.VISIBLE);
            }

            // Rows 21 to 23 show the approval fields only when ApproveTime is non-zero. When it is
            // zero, the blocks further down relabel these same rows with the closing fields.
            if (index == ITEM_APPROVER) {
                if (maintenanceDetailBean.getApproveTime() != 0) {
                    mName.setText(R.string.approve_user);

                    mInfo.setText(maintenanceDetailBean.getApproveUser());
                }

            }

            if (index == ITEM_APPROVE_TIME) {
                if (maintenanceDetailBean.getApproveTime() != 0) {
                    mName.setText(R.string.approve_time);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getApproveTime() * 1000)));

                }
            }

            if (index == ITEM_APPROVE_REMARK) {
                if (maintenanceDetailBean.getApproveTime() != 0) {
                    mName.setText(R.string.approve_remark);

                    mInfo.setText(maintenanceDetailBean.getApproveRemark());

                    mDeli.setVisibility(View.VISIBLE);
                }
            }

            // Row 24 always shows the closer, and row 21 shows it when there is no approval.
            // Example: status "201" with ApproveTime 0 gives 24 rows, and rows 21 to 23 show the
            // closer, close time and close remark.
            if ((index == ITEM_APPROVER && maintenanceDetailBean.getApproveTime() == 0) || index == ITEM_CLOSER) {
                mName.setText(R.string.closer);

                mInfo.setText(maintenanceDetailBean.getCloseUser());

            }

            if ((index == ITEM_APPROVE_TIME && maintenanceDetailBean.getApproveTime() == 0) || index == ITEM_CLOSE_TIME) {
                mName.setText(R.string.close_time);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                mInfo.setText(sdf.format(new Date(maintenanceDetailBean.getCloseTime() * 1000)));

            }

            if ((index == ITEM_APPROVE_REMARK && maintenanceDetailBean.getApproveTime() == 0) || index == ITEM_CLOSE_REMARK) {
                mName.setText(R.string.close_remark);

                mInfo.setText(maintenanceDetailBean.getCloseRemark());

                mDeli.setVisibility(View.VISIBLE);
            }



            this.index = index;
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition(); // gets item position

            if (v.getId() == R.id.forward_iv) {


            }
        }
    }

    /**
     * Row count and view types depend only on position and maintenanceDetailBean. The
     * constructor's bean is only passed on to setData, and none of the holders' setData methods
     * read it.
     */
    public  class VehicleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private AddMaintenanceBean mAddMaintenanceBean;

        /**
         * Hides the activity's mContext inside the adapter; it holds the context given at
         * construction.
         */
        private Context mContext;

        public VehicleRecyclerAdapter(AddMaintenanceBean AddMaintenanceBean, Context context) {
            mAddMaintenanceBean = AddMaintenanceBean;
            mContext = context;
        }

        // Depending upon view type return appropriate ViewHolder instance
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            if (viewType == ITEM_TYPE.ITEM_TYPE_INFO.ordinal()) {
                View listItem = getLayoutInflater().inflate(R.layout.listview_maintenance, viewGroup, false);
                RecyclerView.ViewHolder holder = new ShowInfoViewHolder(listItem, mContext);
                ((ShowInfoViewHolder)holder).setHandler(mHandler);

                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
                View listItem = getLayoutInflater().inflate(R.layout.listview_maintenance_title, viewGroup, false);
                RecyclerView.ViewHolder holder = new ShowTitleViewHolder(listItem, mContext);
                ((ShowTitleViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_TYPE.ordinal()) {
                View listItem = getLayoutInflater().inflate(R.layout.item_maintenance_show_detail, viewGroup, false);
                RecyclerView.ViewHolder holder = new ShowTypeViewHolder(listItem, mContext);
                ((ShowTypeViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_LASTTIME.ordinal()) {
                View listItem = getLayoutInflater().inflate(R.layout.listview_maintenance_gray, viewGroup, false);
                RecyclerView.ViewHolder holder = new ShowLastTimeViewHolder(listItem, mContext);
                ((ShowLastTimeViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_SUBMIT.ordinal()) {
                View listItem = getLayoutInflater().inflate(R.layout.item_maintenance_finish, viewGroup, false);
                RecyclerView.ViewHolder holder = new ShowSubmitViewHolder(listItem, mContext);
                ((ShowSubmitViewHolder)holder).setHandler(mHandler);
                return holder;
            }
            return null;
        }


        /**
         * Dispatches by holder class and passes the adapter position as the index that the ITEM_
         * constants are compared against.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShowInfoViewHolder) {
                ((ShowInfoViewHolder) holder).setData(mAddMaintenanceBean, position);
            }
            if (holder instanceof ShowTitleViewHolder) {
                ((ShowTitleViewHolder) holder).setData(mAddMaintenanceBean, position);
            }
            if (holder instanceof ShowTypeViewHolder) {
                ((ShowTypeViewHolder) holder).setData(mAddMaintenanceBean, position);
            }
            if (holder instanceof ShowLastTimeViewHolder) {
                ((ShowLastTimeViewHolder) holder).setData(mAddMaintenanceBean, position);
            }
            if (holder instanceof ShowSubmitViewHolder) {
                ((ShowSubmitViewHolder) holder).setData(mAddMaintenanceBean, position);
            }

        }

        /**
         * Position mapping: 6 and 9 are titles, 10 is the type detail, 1 to 4 and 7 and 8 are grey
         * rows, and every other position is a plain info row. && binds tighter than ||, so the
         * last test reads 7, 8 or 1 to 4.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 6 || position == 9)
                return ITEM_TYPE.ITEM_TYPE_TITLE.ordinal();
            else if (position == 10)
                return ITEM_TYPE.ITEM_TYPE_TYPE.ordinal();
            else if (position == 7 || position == 8 || position <= 4 && position >= 1)
                return ITEM_TYPE.ITEM_TYPE_LASTTIME.ordinal();
            else
                return ITEM_TYPE.ITEM_TYPE_INFO.ordinal();
        }

        /**
         * Traced: "000" gives 21 rows. "101" gives 21 without an approval time and 24 with one.
         * "102" gives 24. "201" or "203" without an approval time gives 24. Every other status,
         * including "201" with an approval time, gives 27. With 21 rows, rows 21 to 26 are never
         * bound.
         */
        @Override
        public int getItemCount() {
            if(!maintenanceDetailBean.getStatus().equals("000")) {
                if(maintenanceDetailBean.getStatus().equals("101")) {
                    if (maintenanceDetailBean.getApproveTime() == 0){
                        return 21;
                    }
                }

                if (!maintenanceDetailBean.getStatus().equals("101") && !maintenanceDetailBean.getStatus().equals("102")) {
                    if ((maintenanceDetailBean.getStatus().equals("201") || maintenanceDetailBean.getStatus().equals("203")) && maintenanceDetailBean.getApproveTime() == 0){
                        return 24;
                    }
                }
                else
                    return 24;

                return 27;
            }
            else
                return 21;
        }

        /**
         * Sends a removal notice for the position and then a full refresh.
         */
        public void removeData(int position) {
            //位置改变不会重新绑定数据，需要手动刷新
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }

    }

    /**
     * Created on the main thread during activity construction, so messages sent from the network
     * callback or the download thread are handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_JOB_DONE:
                    // The adapter is made only here, after onSuccess has filled
                    // maintenanceDetailBean and the lists its rows read.
                    mAdapter = new VehicleRecyclerAdapter(null, mContext);

                    swipeRecyclerView.setAdapter(mAdapter);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_UPDATE_HIDE:
                {
                    break;
                }
                case MESSAGE_GET_BITMAP:
                    // A non-empty urls list means parsing already ran. If the image adapter
                    // already exists, the downloads are done and the grid is reattached to the
                    // rebound row. Otherwise the running download will send its own
                    // MESSAGE_SHOW_PHOTO.
                    if (!urls.isEmpty()) {
                        if (imageAdapter != null)
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                        break;
                    }
                    try {

                        // AttachFiles is a JSON array string of objects whose "Url" field is
                        // collected. A parse error stops adding at the failing entry, and the
                        // download below still starts.
                        JSONArray justList = new JSONArray(maintenanceDetailBean.getAttachFiles());

                        if (justList.length() > 0) {
                            for (int i = 0; i < justList.length(); i++) {
                                JSONObject j = justList.getJSONObject(i);

                                urls.add(j.getString("Url"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Downloads run off the main thread, one after another in urls order, so the
                    // bitmaps indexes match the urls indexes.
                    new Thread() {
                        @Override
                        public void run() {

                            if (urls != null) {
                                for (int i = 0; i < urls.size(); i++)
                                    bitmaps.add(DownloadImageResource.getBitmap(urls.get(i)));

                                // Sent once after every download has finished, including when urls
                                // is empty.
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));

                            }
                        }
                    }.start();

                    break;
                case MESSAGE_SHOW_PHOTO:
                    // Looks up row 10's view through the layout manager. While the row is not laid
                    // out the result is null, and the message is posted again until it appears.
                    View child = mInfo_rv.getLayoutManager().findViewByPosition(ITEM_DETAIL);

                    if ( child != null ) {
                        // A new adapter over the shared urls list each time; it also tells
                        // MESSAGE_GET_BITMAP that the downloads are done.
                        imageAdapter = new ImageAdapter(mContext, urls);

                        // The image grid inside row 10's layout, separate from the three item
                        // grids.
                        GridView gridview = (GridView) child.findViewById(R.id.gridview);
                        gridview.setAdapter(imageAdapter);


                    }
                    else
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO));
                    break;
            }
        }
    };

    private ImageAdapter imageAdapter;

    /**
     * Shows attachment thumbnails from the activity's bitmaps, by position, in row 10's grid;
     * tapping one opens it full screen.
     */
    public class ImageAdapter extends BaseAdapter {
        Context context;
        private List<String> urls = new ArrayList<>();

        public ImageAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        class ViewHolder{
            ImageView add;
        }

        @Override
        public int getCount() {
            // Caps the grid at three images; for example, 5 urls show 3 and 2 urls show 2.
            return urls.size() <= 3 ? urls.size() : 3;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Reuses a recycled view through the holder kept in its tag and inflates a new one
            // only when none is given.
            if (view == null){
                view = LayoutInflater.from(context).inflate(R.layout.item_image1, null);

                vh =  new ViewHolder();
                vh.add = (ImageView) view.findViewById(R.id.add);

                view.setTag(vh);

            }
            else{
                vh = (ViewHolder) view.getTag();
            }

            if(urls != null && urls.size() > 0)
            {
                // Reads the activity's bitmaps list by the same position as urls, which the
                // download thread fills in urls order before MESSAGE_SHOW_PHOTO creates this
                // adapter.
                vh.add.setImageBitmap(bitmaps.get(i));

                vh.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Opens a dialog that shows the same bitmap filling the window on a black
                        // background; tapping the image cancels the dialog.
                        final Dialog dialog = new Dialog(context);

                        ImageView imageView = new ImageView(context);

                        imageView.setImageBitmap(bitmaps.get(i));

                        dialog.setContentView(imageView);

                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);

                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                        dialog.show();

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View paramView) {
                                dialog.cancel();
                            }
                        });
                    }

                });
            }

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * TransferListener callbacks; their bodies are empty, so transfer events have no effect here.
     */
    @Override
    public void onStateChanged(int id, TransferState state) {

    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {

    }
}
