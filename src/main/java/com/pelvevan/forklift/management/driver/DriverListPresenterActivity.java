/*
 * Shows the drivers of a fleet as an expandable list grouped by fleet, with search,
 * pull-to-refresh, and either a driver detail and face-photo flow or a pick-and-return selection.
 * onCreate runs initView, which reads the launch extras, builds one list shared by the adapter and
 * mFleetHelper, and wires the listeners. It then creates a main-looper Handler that every click,
 * list event, outside event and network reply is routed through as a Message. The handler sends
 * request 201 to one of two UserHttpHelper instances, which are built with that handler, and case
 * 221 merges the returned users into the groups. A child tap becomes message 56, which opens
 * details or the photo menu, forwards to a launch target, or sets the selected driver as the
 * activity result.
 */
package com.pelvevan.forklift.management.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.adapter.BaseFleetResourceExpandableListAdapter;
import com.pelvevan.forklift.adapter.UserExpandableListAdapter;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.MediaBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.dialog.BottomMenuDialog;
import com.pelvevan.forklift.management.driver.face.FRPhotoActivity;
import com.pelvevan.forklift.management.driver.face.PhotoPreviewActivity;
import com.pelvevan.forklift.management.schedule.ScheduleActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.ImagePickerUtil;
import com.pelvevan.forklift.utils.ImageUtils;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.widget.PinnedHeaderExpandableListView;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotation makes the library generate
 * DriverListPresenterActivityPermissionsDispatcher, which showImageSourceDialog uses to request
 * the camera and storage permissions before checkCameraPermission runs.
 */
@RuntimePermissions
public class DriverListPresenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = DriverListPresenterActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_FR = false;
    /**
     * These are Handler "what" codes. MESSAGE_EVENT_USER_FR_UPDATE and
     * MESSAGE_EVENT_FORCE_GO_DETAIL are also reused as arg1 values of message 56 to pick between
     * returning a result and handling a tapped child.
     */
    private static final int MESSAGE_EVENT_USER_FR_UPDATE = 1;
    private static final int MESSAGE_EVENT_USER_INFO_UPDATE = 2;
    private static final int MESSAGE_EVENT_REQUIRE_TAKE_PHOTO = 3;
    private static final int MESSAGE_EVENT_REQUIRE_CHOOSE_ALBUM = 4;
    private static final int MESSAGE_EVENT_FORCE_GO_DETAIL = 5;
    private static final int MESSAGE_EVENT_USER_DELETE = 6;

    private static final String KEY_POINT = "Point";

    /**
     * Shown only when a full-list query returns no users, and hidden again when a later full list
     * has data.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.no_data)
    ViewGroup no_data_container;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView backImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add)
    ImageView addImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Pulling it only posts message 58. The scroll listener in initView turns it off unless the
     * list is scrolled to the very top.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.drivers_sel)
    ExpandableListView mExpandableListView;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    androidx.appcompat.widget.SearchView mSearchView;

    /**
     * Created in onCreate on the main looper and set to null in onDestroy. Any code that posts to
     * it after destruction would find it null.
     */
    private Handler mHandler;

    /**
     * Serves single-driver queries (request 201 with a non-empty "Id").
     */
    private UserHttpHelper mUserQueryHttpHelper;
    /**
     * Serves full-list queries. onCreate sets its extra type to 1, and case 221 treats a nonzero
     * "ExtraType" in a reply as a full list that replaces the current data.
     */
    private UserHttpHelper mUserQueryAllHttpHelper;

    /**
     * Holds the same LinkedList that the adapter displays, so adds, removes, clears and sorts done
     * through it appear in the list only after notifyDataSetChanged.
     */
    private BaseFleetResourceExpandableListAdapter.FleetGroupedResourceHelper<UserBean> mFleetHelper;

    /**
     * Read from the "FleetId" extra and put in the 201 request bundle on the first load and on
     * each refresh. When it is null, no fleet is sent.
     */
    private String mFleetId;
    private boolean mEnableSendResult;
    private boolean mDrawSelector;
    /**
     * Set when a driver with no face pictures is tapped. It names the crop output file and
     * supplies "DriverId" to the photo preview.
     */
    private UserBean mSelectedUserBean;
    /**
     * The crop destination returned by handleImage. Case 66 falls back to it when its message
     * carries no Uri.
     */
    private Uri mCropUserFRUri;

    /**
     * When true, a driver whose vehicle list is null or empty cannot be selected, and a toast
     * explains why.
     */
    private boolean mDisableWithoutPermitVehicle;

    /**
     * When the "LaunchTargetClass" extra is set, a tap with details disabled starts this class
     * with mTargetBundle and closes the list.
     */
    private Serializable mTargetClass;
    private Bundle mTargetBundle;

    /**
     * Group and child of the last accepted selection, (-1,-1) until a tap is accepted. The
     * return-result branch of message 56 reads the driver back from this position.
     */
    private final Point mEditPoint = new Point(-1,-1);

    private int mGlobalIndex = -1;
    private View mSelectedView = null;

    private boolean mDisableShowFRStatus = false;


    private boolean mDisableGoDetail = false;

    /**
     * Passed to queryAvailableDriver on full-list queries. The "IncludeUnassignedResource" extra
     * defaults it to true.
     */
    private boolean mEnableUnassigned = true;
    /**
     * When details are off and no target class is set, an accepted tap immediately returns the
     * driver as the result.
     */
    private boolean mAutoBackOnSelected = false;



    /**
     * Back either hands off to the result path or closes the screen. Add opens DriverEditActivity,
     * and the refresh text posts the same message 58 as a swipe.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.img_add,R.id.tv_refresh})
    public void OnClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                // In result mode the handler sets the result and finishes the activity. Returning
                // here keeps finish from also running directly.
                if (mEnableSendResult && mHandler != null) {
                    // 56 with arg1 1: return the selected driver as result
                    Message message = mHandler.obtainMessage(56);
                    message.arg1 = MESSAGE_EVENT_USER_FR_UPDATE;
                    mHandler.sendMessage(message);
                    return;
                }
                finish();
                break;

            case R.id.img_add:
                Intent intent = new Intent(getBaseContext(), DriverEditActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_refresh:
                mHandler.sendMessage(mHandler.obtainMessage(58));
                break;

            default:
                break;
        }
    }





    /**
     * The body only logs. The dispatcher calls it once the camera, read-storage and write-storage
     * permissions are granted.
     */
    @NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void checkCameraPermission() {
        Log.d(TAG, "checkPermission");
    }


    /**
     * Removes the driver through the helper and refreshes the adapter only when the helper reports
     * that the grouping changed. Otherwise this method does not notify the list.
     */
    private void deleteUser(@NonNull UserBean userBean) {
        boolean needSortGroup = mFleetHelper.removeChild(userBean);

        if (needSortGroup) {
            UserExpandableListAdapter adapter = (UserExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * checkExist is forwarded to the helper. notify forces a refresh even when the groups did not
     * change, and updateSearchView reapplies the current query so the filter also covers the new
     * driver. A grouping change always triggers a sort, a refresh and a full expand.
     */
    public void addUser(UserBean userBean, boolean checkExist, boolean notify, boolean updateSearchView) {
        boolean needSortGroup = mFleetHelper.addChild(userBean, checkExist);
        UserExpandableListAdapter adapter = (UserExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
        if (needSortGroup) {
            mFleetHelper.sortFleetResources();
            adapter.notifyDataSetChanged();
            expandAll(mExpandableListView);
        } else if (notify) {
            adapter.notifyDataSetChanged();
        }

        if (updateSearchView && mSearchView.getQuery() != null) {
            String filterKey = mSearchView.getQuery().toString().trim();
            if (filterKey != null && !filterKey.isEmpty()) {
                // Submitting the unchanged query calls onQueryTextSubmit, which filters again when
                // the search view is expanded and has no submit button. clearFocus then takes
                // focus away from the field.
                mSearchView.setQuery(filterKey, true);
                mSearchView.clearFocus();
            }
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it always refreshes the adapter, sorts and
     * expands first when the groups changed, and reapplies any non-blank query.
     */
    public void addUsers(List<UserBean> userBeanList, boolean checkExist) {
        if (userBeanList != null) {
            UserExpandableListAdapter adapter = (UserExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
            if (!userBeanList.isEmpty()) {
                boolean needSortGroup = mFleetHelper.addChildren(userBeanList, checkExist);
                if (needSortGroup) {
                    mFleetHelper.sortFleetResources();
                    adapter.notifyDataSetChanged();
                    expandAll(mExpandableListView);
                } else {
                    adapter.notifyDataSetChanged();
                }


                if (mSearchView.getQuery() != null) {
                    String filterKey = mSearchView.getQuery().toString().trim();
                    if (filterKey != null && !filterKey.isEmpty()) {
                        mSearchView.setQuery(filterKey, true);
                        mSearchView.clearFocus();
                    }
                }
            }
        }
    }

    /**
     * Expands every group present at call time, so that groups created by a reload or filter show
     * their drivers without a tap.
     */
    private void expandAll(@NonNull ExpandableListView expandableListView) {
        int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }



    /**
     * Maps the two disable flags onto the adapter's visibility for the detail arrow and the
     * face-photo status. A flag set to true gives GONE, and false gives VISIBLE.
     */
    private void setUserItemView(@NonNull UserExpandableListAdapter userExpandableListAdapter) {
        if (mDisableGoDetail) {
            userExpandableListAdapter.setGoDetailVisibility(View.GONE);
        } else {
            userExpandableListAdapter.setGoDetailVisibility(View.VISIBLE);
        }

        if (mDisableShowFRStatus) {
            userExpandableListAdapter.setFrStatusVisibility(View.GONE);
        } else {
            userExpandableListAdapter.setFrStatusVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads all the screen options from the launch extras. Missing extras keep the field defaults,
     * so a launch with no bundle shows the plain list with the add button hidden.
     */
    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean enableAddDriver = false;
        if (bundle != null && bundle.getBoolean("EnableAdd",false)) {
            enableAddDriver = true;
        }
        String title = bundle != null ? bundle.getString("title") : null;

        mFleetId = bundle != null ? bundle.getString("FleetId") : null;

        if (bundle != null) {
            mEnableSendResult = bundle.getBoolean("EnableSendResult",false);
            mDisableGoDetail = bundle.getBoolean("DisableGoDetail",false);
            mDrawSelector = bundle.getBoolean("DrawSelector", false);
            mDisableShowFRStatus = bundle.getBoolean("DisableShowFRStatus",false);
            mTargetClass = bundle.getSerializable("LaunchTargetClass");
            // The same extras bundle is kept for forwarding, with the keys that only configure
            // this screen removed. Keys such as "FleetId" and "LaunchTargetClass" stay in it and
            // go on to the target.
            if (mTargetClass != null) {
                mTargetBundle = bundle;
                mTargetBundle.remove("title");
                mTargetBundle.remove("EnableSendResult");
                mTargetBundle.remove("DisableGoDetail");
                mTargetBundle.remove("DrawSelector");
            }
            // The pink selector and the optional choice mode apply only when "DrawSelector" is
            // set. A "ChoiceMode" of CHOICE_MODE_NONE, which is also the default, leaves the
            // list's mode unchanged.
            if (mDrawSelector) {
                mExpandableListView.setSelector(R.color.pink);
                int choiceMode = bundle.getInt("ChoiceMode", AbsListView.CHOICE_MODE_NONE);
                if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
                    mExpandableListView.setChoiceMode(choiceMode);
                }
            }

            mDisableWithoutPermitVehicle = bundle.getBoolean("DisableDriverWithoutPermitVehicle",false);
            mEnableUnassigned = bundle.getBoolean("IncludeUnassignedResource",true);
            mAutoBackOnSelected =  bundle.getBoolean("AutoBackOnSelected",false);
        }

        if (enableAddDriver) {
            addImg.setVisibility(View.VISIBLE);
        } else {
            addImg.setVisibility(View.GONE);
        }

        if (title != null) {
            titleTv.setText(title);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // This single list is handed to both the adapter and mFleetHelper below, so the two always
        // describe the same groups.
        List<BaseFleetResourceExpandableListAdapter.FleetGroupedResource<UserBean>> fleetGroupedResourceList = new LinkedList<BaseFleetResourceExpandableListAdapter.FleetGroupedResource<UserBean>>();
        UserExpandableListAdapter expandableListAdapter = new UserExpandableListAdapter(getBaseContext(),fleetGroupedResourceList, true);
        setUserItemView(expandableListAdapter);
        // Removes the built-in expand arrow from the group rows.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(expandableListAdapter);
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {


            }
            // Allows a swipe refresh only when row 0 is visible and its top edge is at 0. For
            // example, after scrolling 3 pixels the first child's top is -3 and refresh is off,
            // which lets a downward drag scroll the list. An empty list keeps refresh enabled.
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean enable = true;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = (listView.getFirstVisiblePosition() == 0);
                    boolean topOfFistItemVisible = (listView.getChildAt(0).getTop() == 0);
                    enable = firstItemVisible && topOfFistItemVisible;
                }

                mSwipeRefreshLayout.setEnabled(enable);
            }
        });

        // Turns a tap into message 56 with arg1 MESSAGE_EVENT_FORCE_GO_DETAIL and arg2 1. The
        // group and child travel as a Point in the bundle, and case 56 uses that Point to find the
        // driver. Returning true consumes the click.
        mExpandableListView.setOnChildClickListener((expandableListView, view, groupIndex, childPosition, id) -> {
            // Packs the group and child into one long and converts it to a flat row index. For
            // example, with group 0 expanded with three children, the first child of group 1 is
            // flat row 5: header 0, children 1 to 3, header 4.
            long position = ExpandableListView.getPackedPositionForChild(groupIndex, childPosition);
            int globalIndex = mExpandableListView.getFlatListPosition(position);
            Log.d(TAG,"onChildClick ( "+groupIndex+" , "+childPosition+" )  view "+view+" global position = "+globalIndex);

            Message message = mHandler.obtainMessage(56);
            message.arg1 = MESSAGE_EVENT_FORCE_GO_DETAIL;
            message.arg2 = 1;
            message.obj = view;
            Bundle forcelGoDetailBundle = new Bundle();
            forcelGoDetailBundle.putInt("Index",globalIndex);
            forcelGoDetailBundle.putParcelable("Point",new Point(groupIndex,childPosition));
            message.setData(forcelGoDetailBundle);
            mHandler.sendMessage(message);
            return true;
        });


        // The pinned group header is wired only when the layout supplies the
        // PinnedHeaderExpandableListView subclass.
        if (mExpandableListView instanceof PinnedHeaderExpandableListView) {
            PinnedHeaderExpandableListView expandableListView = (PinnedHeaderExpandableListView) mExpandableListView;

            expandableListView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
                @Override
                public View getPinnedHeader() {
                    Log.d(TAG,"getPinnedHeader ");
                    View headerView = getLayoutInflater().inflate(R.layout.item_driver_group, null);
                    headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return headerView;
                }

                @Override
                public void updatePinnedHeader(@NonNull View headerView, int fistVisibleGroupPos) {
                    UserExpandableListAdapter adapter = (UserExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
                    if (adapter != null && adapter.getGroupCount() > 0) {
                        BaseFleetResourceExpandableListAdapter.FleetGroupedResource<UserBean> fleetUser = adapter.getGroup(fistVisibleGroupPos);
                        adapter.setGroupData(fleetUser, headerView);
                    }
                }
            });
        }



        // Both callbacks filter only while the search view is expanded and its submit button is
        // disabled. They return opposite booleans to report to SearchView whether the event was
        // handled.
        mSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                if (!mSearchView.isIconified() && !mSearchView.isSubmitButtonEnabled()) {
                    performFilter(newText);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!mSearchView.isIconified() && !mSearchView.isSubmitButtonEnabled()) {
                    performFilter(newText);
                    return false;
                } else {
                    return true;
                }
            }
        });

        // Drivers inside a group are keyed by user name, and whole lists are ordered by
        // UserHttpHelper.sortUserInfos.
        mFleetHelper = new BaseFleetResourceExpandableListAdapter.FleetGroupedResourceHelper<UserBean>(fleetGroupedResourceList,true) {
            @Override
            public String getChildSortFiled(UserBean child) {
                return child.getUserName();
            }

            @Override
            public List<UserBean> sortResourceList(List<UserBean> userList, boolean sortOrder) {
                return UserHttpHelper.sortUserInfos(userList,sortOrder);
            }
        };
        // Turns on a group for drivers with no fleet id and labels it with a "# " prefix before
        // the unassigned text.
        String unassginedGroupName = "# "+getBaseContext().getString(R.string.unassigned);
        mFleetHelper.setEnableEmptyGroupId(true, unassginedGroupName);
    }

    /**
     * Filters through the adapter's Filter when there is a list, an adapter and a filter, and then
     * expands every group. When any of them is missing it only logs.
     */
    private void performFilter(String filterText) {
        ExpandableListView expandableListView = mExpandableListView;
        UserExpandableListAdapter expandableListAdapter = null;

        if (expandableListView != null) {
            expandableListAdapter = (UserExpandableListAdapter) expandableListView.getExpandableListAdapter();
        }

        Filter filter = null;
        if (expandableListAdapter != null) {
            filter = expandableListAdapter.getFilter();
        }

        if (filter != null) {
            filter.filter(filterText);
            expandAll(mExpandableListView);
        } else {
            Log.d(TAG, "disable filter");
        }

    }

    /**
     * Asks for the permissions through the generated dispatcher and then shows a four-item menu
     * without waiting for the answer. Each item posts a message carrying the driver and closes the
     * menu, except cancel, which only closes it.
     */
    private void showImageSourceDialog(@NonNull UserBean userBean) {
        DriverListPresenterActivityPermissionsDispatcher.checkCameraPermissionWithPermissionCheck(this);
        BottomMenuDialog dialog = new BottomMenuDialog(this);
        dialog.show();
        // The same label strings are used below as keys for getView, so each label must match
        // exactly the text passed here.
        dialog.setContentNoTitle(getString(R.string.take_photo),
                getResources().getString(R.string.choose_album),
                getResources().getString(R.string.detail),
                getResources().getString(R.string.cancel));
        dialog.getView(getResources().getString(R.string.take_photo)).setOnClickListener(v -> {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_TAKE_PHOTO,userBean));
            dialog.dismiss();
        });

        dialog.getView(getResources().getString(R.string.choose_album)).setOnClickListener(v -> {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_CHOOSE_ALBUM,userBean));
            dialog.dismiss();
        });

        dialog.getView(getResources().getString(R.string.detail)).setOnClickListener(v -> {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_FORCE_GO_DETAIL,userBean));
            dialog.dismiss();
        });

        dialog.getView(getResources().getString(R.string.cancel)).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * initView runs first because it needs the views and creates mFleetHelper. The handler must
     * exist before the two helpers that are built with it and before the first 201 request is
     * posted.
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_list_presenter);
        initView();
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG,"handle message ========== "+msg.what);
                // Cases store a message here instead of showing it, and one toast is raised after
                // the switch unless it is cleared for an expired login.
                String errorPrompt = null;
                switch (msg.what) {

                    // Merges an updated driver with an existence check, refreshes the list and
                    // reapplies the search.
                    case MESSAGE_EVENT_USER_INFO_UPDATE:
                        if (msg.obj instanceof UserBean) {
                            UserBean updateBean = (UserBean) msg.obj;
                            addUser(updateBean, true, true,true);
                        }
                        break;

                    // Reached from the menu's detail item and opens the detail screen for that
                    // driver.
                    case MESSAGE_EVENT_FORCE_GO_DETAIL:
                        if (msg.obj instanceof UserBean) {
                            UserBean userBean = (UserBean) msg.obj;
                            Intent intent = new Intent(getBaseContext(), DriverDetailActivity.class)
                                    .putExtra("show_edit",true)
                                    .putExtra("Id",userBean.getId())
                                    .putExtra("title",userBean.getUserName());
                            startActivity(intent);
                        }
                        break;

                    case MESSAGE_EVENT_REQUIRE_TAKE_PHOTO:
                        if (msg.obj instanceof UserBean) {
                            UserBean userBean = (UserBean) msg.obj;
                            // create camera up
                            Intent intent = new Intent(getBaseContext(), FRPhotoActivity.class);
                            intent.putExtra("show_edit", false);
                            intent.putExtra("Id",userBean.getId());
                            intent.putExtra("title",userBean.getUserName());
                            intent.putExtra("DisableShowDetail",true);
                            intent.putExtra("PurposeType", 11);
                            intent.putExtra("UploadImageDisable",false);
                            startActivity(intent);
                        }
                        break;

                    // The album chooser is started with request code 2. onActivityResult turns its
                    // result into message 66 with arg1 11.
                    case MESSAGE_EVENT_REQUIRE_CHOOSE_ALBUM: {
                        Intent intent = ImagePickerUtil.chooseImageFromAlbum();
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 2);
                    }
                        break;

                    // A String driver id from the "update_driver_fr" event becomes request 201
                    // carrying "Id". A non-String payload is ignored. An empty id sends an empty
                    // bundle, so case 201 finds no id and runs a full query with no fleet id.
                    case MESSAGE_EVENT_USER_FR_UPDATE: {
                        Handler handler = mHandler;
                        Message updateMsg = handler.obtainMessage(201);
                        if (msg.obj instanceof String) {
                            Bundle args = new Bundle();
                            String userId = (String) msg.obj;
                            if (userId != null && !userId.isEmpty()) {
                                args.putString("Id",userId);
                            }
                            updateMsg.setData(args);
                            handler.sendMessage(updateMsg);
                        }
                    }
                        break;


                    case MESSAGE_EVENT_USER_DELETE:
                        if (msg.obj instanceof UserBean) {
                            deleteUser((UserBean) msg.obj);
                        }
                        break;


                    // query one user or the whole driver list
                    case 201: {
                        // The progress bar stays visible until case 221 handles a reply.
                        progressBar.setVisibility(View.VISIBLE);
                        Bundle args = msg.getData();
                        String currUserId = null;

                        // The stored login token is read on every request and passed on as is,
                        // including null when none has been saved.
                        String token = FMApplication.getSharedPreferences().getString("token", null);

                        String fleetId = null;

                        if (args != null) {
                            currUserId = args.getString("Id");
                            fleetId = args.getString("FleetId");
                            Log.d(TAG, "here ========================== userId " + (currUserId != null ? currUserId : "NA"));
                        }



                        // A non-empty "Id" refreshes one driver through the single-user helper.
                        // Otherwise the full-list helper loads all drivers of the optional fleet,
                        // including unassigned ones when mEnableUnassigned is true.
                        if (currUserId != null && !currUserId.isEmpty()) {
                            UserHttpHelper.queryUserInfo(mUserQueryHttpHelper, token, currUserId,fleetId,null);
                        } else {
                            UserHttpHelper.queryAvailableDriver(mUserQueryAllHttpHelper, token, currUserId,fleetId,null,mEnableUnassigned);
                        }
                    }
                        break;




                    // refresh
                    case 58: {
                        // The swipe spinner stops at once, and the progress bar shown by case 201
                        // covers the wait instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Message getPrepareActivationMsg = mHandler.obtainMessage(201);
                        if (mFleetId != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FleetId",mFleetId);
                            getPrepareActivationMsg.setData(bundle);
                        }
                        mHandler.sendMessage(getPrepareActivationMsg);
                    }
                        break;


                    // crop the chosen image
                    case 65:
                        // handleImage starts the crop screen and returns where the crop will be
                        // written. That Uri is kept for case 66.
                        if (msg.obj instanceof Uri) {
                            mCropUserFRUri = handleImage((Uri) msg.obj);
                        }
                        break;

                    // preview the chosen or cropped photo
                    case 66: {
                        Log.d(TAG, " message.obj " + (msg.obj != null ? msg.obj : "NA"));
                        Uri photoUri;
                        // Uses the Uri carried by the message, or the last crop destination when
                        // there is none.
                        if (msg.obj instanceof Uri) {
                            photoUri = (Uri) msg.obj;
                        } else {
                            photoUri = mCropUserFRUri;
                        }
                        // The preview starts only when the Uri resolves to a path whose file
                        // exists and arg1 is 11, which both onActivityResult branches set.
                        if (photoUri != null) {
                            MediaBean mediaBean = ImageUtils.getImageInfo(getBaseContext(), photoUri);
                            File photoFile = (mediaBean != null && mediaBean.getPath() != null) ? new File(mediaBean.getPath()) : null;
                            if (photoFile != null && photoFile.exists()) {
                                Log.d(TAG, "here maybe need post  " + mediaBean.getPath());
                                if (msg.arg1 == 11) {
                                    Intent intent = new Intent(getBaseContext(), PhotoPreviewActivity.class);
                                    intent.putExtra("PhotoScale", photoFile.getAbsolutePath());
                                    if (mSelectedUserBean != null) {
                                        intent.putExtra("DriverId", mSelectedUserBean.getId());
                                    }
                                    intent.putExtra("UploadImageDisable", false);
                                    intent.putExtra("PurposeType", 11);
                                    startActivityForResult(intent, 0);
                                }
                            } else {
                                Log.d(TAG, "here the file not exist " + photoUri);
                            }
                        }
                    }
                        break;

                    // result of a user query
                    case 221: {
                        // Any reply hides the progress bar. arg1 1 is a success carrying the user
                        // list, and arg1 2 is a failure.
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            List<UserBean> userBeanList = (List<UserBean>) msg.obj;
                            Bundle bundle = msg.getData();

                            int queryAll = 0;
                            if (bundle != null) {
                                queryAll = bundle.getInt("ExtraType",0);
                            }

                            int size = userBeanList != null?userBeanList.size():0;
                            Log.d(TAG,"queryAll is  "+queryAll+" userList size "+size);

                            if (userBeanList != null && !userBeanList.isEmpty()) {

                                // A full list clears the groups and adds the users without an
                                // existence check. A partial reply merges with the existence
                                // check, which replaces the driver it already holds.
                                if (queryAll != 0) {
                                    no_data_container.setVisibility(View.GONE);
                                    mFleetHelper.clearData();
                                    addUsers(userBeanList,false);
                                } else {
                                    addUsers(userBeanList, true);
                                }

                                // Sorting, refreshing and expanding again here leaves the list
                                // ordered and open even when addUsers did not regroup.
                                mFleetHelper.sortFleetResources();
                                ((BaseExpandableListAdapter)mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                                expandAll(mExpandableListView);
                            } else if (queryAll != 0) {
                                mFleetHelper.clearData();
                                ((BaseExpandableListAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                                no_data_container.setVisibility(View.VISIBLE);
                            }else {
                                errorPrompt = getString(R.string.empty_list);
                            }
                        } else if (msg.arg1 == 2) {
                            // The failure text has any "ErrorMessage" from the reply appended to
                            // it.
                            errorPrompt = getString(R.string.failed_to_get_user_info);
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String extra = bundle.getString("ErrorMessage");
                                if (extra != null) {
                                    errorPrompt = errorPrompt + extra;
                                }
                            }
                        }
                    }
                        break;

                    // item selected (arg1 5) or return the selection as result (arg1 1)
                    case 56:
                        // A tap needs arg2 1 and a Point in the bundle. The driver is then read
                        // straight from the adapter at that group and child.
                        if (msg.arg1 == MESSAGE_EVENT_FORCE_GO_DETAIL) {
                            Bundle bundle = msg.getData();
                            if (msg.arg2 == 1) {
                                Point point = null;
                                if (bundle != null) {
                                    point = bundle.getParcelable("Point");
                                }
                                if (point != null) {
                                    UserBean userBean = (UserBean) mExpandableListView.getExpandableListAdapter().getChild(point.x,point.y);

                                    int groupIndex = point.x;
                                    int childIndex = point.y;
                                    if (userBean != null && userBean.getId() != null) {
                                        Log.d(TAG, " need show user "+userBean.getLoginId()+" , Id "+userBean.getId()+" mDrawSelector "+mDrawSelector+" ,mDisableGoDetail "+mDisableGoDetail);
                                        boolean enableChangeSelection = true;
                                        // With the permit-vehicle rule on, a driver with no
                                        // vehicles is refused. mEditPoint then keeps its previous
                                        // value.
                                        if (mDisableWithoutPermitVehicle && (userBean.getVehicles() == null || userBean.getVehicles().isEmpty())) {
                                            enableChangeSelection = false;
                                            FMApplication.showToast(R.string.remind_disable_no_permit_vehicles);
                                        }
                                        if (enableChangeSelection) {

                                            // When details are enabled, a driver who already has
                                            // face pictures opens the detail screen. Otherwise the
                                            // driver is remembered and the photo source menu
                                            // appears.
                                            if (!mDisableGoDetail) {
                                                boolean isFRSet = false;
                                                if (userBean.getFRPictures() != null && !userBean.getFRPictures().isEmpty()) {
                                                    isFRSet = true;
                                                }
                                                //noinspection ConstantConditions
                                                if (isFRSet) {
                                                    Intent intent = new Intent(getBaseContext(), DriverDetailActivity.class);
                                                    intent.putExtra("Id",userBean.getId());
                                                    startActivity(intent);
                                                } else {
                                                    mSelectedUserBean = userBean;
                                                    showImageSourceDialog(userBean);
                                                }
                                            } else {
                                                // When details are disabled, a launch target takes
                                                // priority over auto-return. ScheduleActivity also
                                                // gets the driver id and a filter label built as
                                                // "<driver label>:<name> (<fleet name>)".
                                                if (mTargetClass != null) {
                                                    Intent intent = new Intent(DriverListPresenterActivity.this,(Class)mTargetClass);
                                                    if (mTargetBundle != null) {
                                                        if (mTargetClass == ScheduleActivity.class) {
                                                            mTargetBundle.putString("FilterId",userBean.getId());
                                                            mTargetBundle.putString("FilterName",String.format(Locale.getDefault(),"%s:%s (%s)",getString(R.string.driver),userBean.getUserName(),userBean.getDriverFleetName()));
                                                        }
                                                        intent.putExtras(mTargetBundle);
                                                    }
                                                    startActivity(intent);
                                                    finish();
                                                } else if (mAutoBackOnSelected) {
                                                    // Posts 56 with arg1 1 to this same handler. Because
                                                    // it is queued, mEditPoint is set below before the
                                                    // result branch reads it.
                                                    sendMessage(obtainMessage(56,MESSAGE_EVENT_USER_FR_UPDATE,0));
                                                }
                                            }

                                            // Runs for every accepted tap, whichever branch
                                            // handled it above.
                                            mEditPoint.set(groupIndex,childIndex);
                                        }
                                    } else {
                                        errorPrompt = getString(R.string.invalid_id);
                                    }
                                }
                            }

                            // Ends the tap handling, so the return-result branch below is never
                            // reached for arg1 5.
                            break;
                        }
                        // Returns the driver at mEditPoint with RESULT_FIRST_USER, its id, its
                        // name when non-empty and the bean itself. When no driver is found there,
                        // it returns RESULT_CANCELED with an empty intent, and it finishes in both
                        // cases.
                        if (msg.arg1 == MESSAGE_EVENT_USER_FR_UPDATE) {
                            Intent intent = new Intent();
                            UserBean updateUserBean = null;
                            int code =RESULT_CANCELED;
                            if (mEditPoint != null) {
                                updateUserBean = (UserBean) mExpandableListView.getExpandableListAdapter().getChild(mEditPoint.x,mEditPoint.y);
                            }
                            if (updateUserBean != null) {
                                code = RESULT_FIRST_USER;
                                intent.putExtra("DriverId",updateUserBean.getId());
                                if (updateUserBean.getUserName() != null  && !updateUserBean.getUserName().isEmpty()) {
                                    intent.putExtra("UserName",updateUserBean.getUserName());
                                }
                                intent.putExtra("ObjectBean",updateUserBean);
                            }
                            setResult(code,intent);
                            finish();
                        }
                        break;

                    default:
                        break;

                }

                // A failure that BaseHttpHelper reports as an expired login shows no toast.
                if (msg.arg1 == 2 && BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    errorPrompt = null;
                }

                if (errorPrompt != null) {
                    FMApplication.showToast(errorPrompt);
                }
            }
        };
        // Both helpers are given this handler, so their replies are handled in this same switch.
        // Only the full-list helper is marked with extra type 1.
        mUserQueryHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        mUserQueryAllHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        mUserQueryAllHttpHelper.setExtraType(1);
        // The first load is the same 201 request that a refresh sends, including the fleet id when
        // one was given.
        Message messageGetDriver = mHandler.obtainMessage(201);
        if (mFleetId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FleetId",mFleetId);
            messageGetDriver.setData(bundle);
        }
        mHandler.sendMessage(messageGetDriver);
    }




    /**
     * Drops queued messages and the handler before the superclass teardown, so no pending case
     * touches the views after destruction.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Converts app events into handler messages. The driver-FR and delete payloads are passed on
     * unchecked, and their cases check the type. A user-info update is forwarded only when it is a
     * UserBean.
     */
    @Override
    public void onEvent(@NonNull String event, Object data) {
        Log.d(TAG, "onEvent " + event);
        if ("update_driver_fr".equals(event)) {
            Message message = mHandler.obtainMessage(MESSAGE_EVENT_USER_FR_UPDATE,data);
            mHandler.sendMessage(message);
        } else if ("EventUserInfoUpdate".equals(event)) {
            if (data instanceof UserBean) {
                Message message = mHandler.obtainMessage(MESSAGE_EVENT_USER_INFO_UPDATE,data);
                mHandler.sendMessage(message);
            }
        } else if ("EventUserDelete".equals(event)) {
            Message message = mHandler.obtainMessage(MESSAGE_EVENT_USER_DELETE,data);
            mHandler.sendMessage(message);
        }
    }


    /**
     * A swipe posts message 58, which stops the spinner and reloads the list.
     */
    @Override
    public void onRefresh() {
        Message refreshMessage = mHandler.obtainMessage(58);
        mHandler.sendMessage(refreshMessage);
    }

    /**
     * Builds a crop target in the external storage root named "<driver id or NA>_<display name or
     * 1.jpg>", for example "<root>/d7_face.png" for driver "d7" and image "face.png". It then
     * starts the crop with request code 3. It returns null and starts nothing when the image path
     * cannot be resolved.
     */
    private Uri handleImage(Uri uri) {
        String imagePath = null;
        String fileName = null;
        Uri dstImgUri = null;
        Log.d(TAG, "handelImage ");
        MediaBean mediaBean = ImageUtils.getImageInfo(getBaseContext(), uri);
        if (mediaBean != null) {
            imagePath = mediaBean.getPath();
            String imagetType = mediaBean.getMimeType();
            fileName = mediaBean.getDisplayName();
            Log.d(TAG, "imagePath " + imagePath + " , mimeType " + imagetType);
        }

        if (imagePath != null && uri != null) {
            String cropFileName = String.format("%s/%s_%s", Environment.getExternalStorageDirectory(), mSelectedUserBean != null?mSelectedUserBean.getId():"NA", (fileName != null?fileName:"1.jpg"));
            File cropFile = new File(cropFileName);
            Log.d(TAG,"success to create outfile "+cropFileName);
            dstImgUri = Uri.fromFile(cropFile);
            Intent i = CropPhoto.cropPhoto(uri, dstImgUri);
            // These extras ask the crop screen to write a JPEG to the output Uri instead of
            // returning bitmap data in the result.
            i.putExtra("return-data", false);
            i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(i, 3);
        }
        return dstImgUri;
    }


    /**
     * Only successful album picks (code 2) and crops (code 3) are handled. Both post message 66
     * with arg1 11 and the returned Uri, and any other request code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult " + requestCode + " resultCode = " + resultCode);
        if (2 == requestCode && resultCode == RESULT_OK) {
            Handler handler = mHandler;
            handler.sendMessage(handler.obtainMessage(66, 11, 0,data.getData()));
        } else if (3 == requestCode && resultCode == RESULT_OK) {
            Uri outUri = data.getData();
            Handler handler = mHandler;
            handler.sendMessage(handler.obtainMessage(66, 11, 0,outUri));
        }
    }


}
