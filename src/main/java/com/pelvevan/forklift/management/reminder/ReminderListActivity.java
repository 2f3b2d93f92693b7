/*
 * Shows the reminders of one fleet's drivers or vehicles in a RecyclerView. A fleet spinner,
 * driver and vehicle radio buttons, a search filter and swipe-to-refresh control the view. Every
 * UI event, bus event, activity result and HTTP reply is turned into a message on one main-thread
 * Handler, so list changes and server replies are applied one at a time in arrival order. Loading
 * is a chain: query fleets, fill the spinner and pick a fleet, then query that fleet's reminders
 * for the current target type. Each reply is sorted by date, cached under a fleet-and-type key,
 * and shown by swapping in a fresh adapter. Later adds, changes, deletes and done marks edit the
 * cached list in place, or re-sort it, and refresh the screen only when that list is the one on
 * display.
 */
package com.pelvevan.forklift.management.reminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.ReminderBean;
import com.pelvevan.forklift.dialog.AlertDialogFragment;
import com.pelvevan.forklift.management.schedule.ShiftAddActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ReminderHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/***
 * reminder management: get reminder list of driver or vehicle target, add, mark done, show detail of reminder.
 * use RecyclerView to show Reminder list.
 * ****/
public class ReminderListActivity extends BaseActivity {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = ReminderListActivity.class.getSimpleName();

    /**** message to synchronize asynchronous event *****/
    private static final int MESSAGE_EVENT_REQUIRE_EDIT_ITEM = 2;
    /**
     * Local event codes share the handler's switch with the numeric HTTP step codes (58, 301, 321,
     * 1001, 1021, 1024), so each must differ from those. Row events put adapter position plus one
     * in arg1, which keeps 0 (an unset arg1) outside the accepted range of the bounds checks.
     */
    private static final int MESSAGE_EVENT_REQUIRE_DELETE_ITEM = 3;
    /**
     * obj carries the new ReminderBean; handled together with MESSAGE_EVENT_ITEM_CHANGE.
     */
    private static final int MESSAGE_EVENT_ITEM_ADD = 4;
    /**
     * obj carries the changed ReminderBean; also posted for each bean returned by the done upload.
     */
    private static final int MESSAGE_EVENT_ITEM_CHANGE = 5;
    /**
     * arg1 is the adapter position plus one of the row whose mark-done view was tapped.
     */
    private static final int MESSAGE_EVENT_REQUIRE_SET_ITEM_DONE = 6;
    /**
     * arg1 is the new target type: 1 for driver, 2 for vehicle.
     */
    private static final int MESSAGE_EVENT_TARGET_TYPE_CHANGE = 7;
    /**
     * arg1 is the adapter position plus one of the tapped row container.
     */
    private static final int MESSAGE_EVENT_REQUIRE_PREVIEW_ITEM = 8;
    /**
     * obj carries the deleted ReminderBean; it is removed by position from the displayed adapter.
     */
    private static final int MESSAGE_EVENT_ITEM_DELETE = 9;
    /**
     * arg1 is the spinner position plus one; the handler maps it to a fleet by counting only named
     * fleets.
     */
    private static final int MESSAGE_EVENT_FLEET_CHANGE = 10;

    /**
     * Whether reminder edit activity sends its result back to this activity.
     **/
    private static final boolean ENABLE_SEND_RESULT = false;
    /**
     * when enabled, reminder lists are kept per target type instead of per fleet.
     ***/
    private static final boolean ENABLE_ALL_FLEETS = false;
    /**
     * 2 starts the screen on vehicles; initView copies it into mTargetType and checks the matching
     * radio button.
     */
    private static final int DEFAULT_TARGET_TYPE = 2;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rv_remind)
    RecyclerView rv_remind;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_driver)
    RadioButton rb_driver;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rb_vehicle)
    RadioButton rb_vehicle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Becomes visible only when updateDateSet receives a null or empty list with noDataVisible
     * true; it holds the tv_refresh retry button.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.v_no_data)
    View v_no_data;
    /**
     * Its query text filters the adapter on every change, and updateDateSet re-applies it to each
     * new adapter.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.sv_search)
    SearchView searchView;
    /**
     * Lists only fleets with a non-empty name, so its positions can differ from indexes in
     * mFleetBeanList.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spinner_fleet)
    Spinner spinner_fleet;

    /**** progress bar for http operation ***/
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Fleets from the last successful fleet reply, sorted by name and including unnamed ones; set
     * to null when that reply holds no fleets.
     */
    private List<FleetBean> mFleetBeanList;
    /**
     * Read and written only when no fleet id applies (null or empty id, or ENABLE_ALL_FLEETS);
     * otherwise driver lists live in mReminderListHashMap.
     */
    private List<ReminderBean> mDriverReminderList; /**** target type 1 ****/
    /**
     * Same rule as the driver list: used only without a fleet id, otherwise the map holds the
     * vehicle lists.
     */
    private List<ReminderBean> mVehicleReminderList;/**** target type 2 ****/
    /**
     * Removed of pending messages and set to null in onDestroy.
     */
    private Handler mHandler;
    /**** http callback to query driver reminder items of fleet that contain it */
    private HttpManager.HttpListener mDriverReminderListHelper;
    /**** http callback to query vehicle reminder items of fleet that contain it */
    private HttpManager.HttpListener mVehicleReminderListHelper;
    /**** http callback to send request of update reminder info*****/
    private HttpManager.HttpListener mReminderUploadListener;
    /**
     * Passed to the fleet query in the 301 branch; built on mHandler so that its reply arrives as
     * a handler message.
     */
    private HttpManager.HttpListener mFleetHttpListener;
    /**
     * Starts the detail screen; its result reaches the callback registered in onCreate, which
     * turns it into an add or change message.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * Fixed at creation time; the 1001 branch rounds it to the end of its day.
     */
    private Calendar mCalendar; /*** reference date of querying reminder list ********/
    /**
     * Built once in initView and attached again to each new adapter, because updateDateSet
     * replaces the adapter on every refresh.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener;
    /**
     * Shared by every mark-done dialog; it just dismisses the dialog.
     */
    private BaseDialogFragment.OnDialogClickListener mOnDialogClickListener;
    /**
     * Fleet chosen through the spinner or the fleet reply; null before fleets load or when none
     * exist. Together with mTargetType it decides which cached list is on screen.
     */
    private String mSelectFleetId = null;
    /**
     * Keys come from getFleetKey, e.g. fleet "F1" with vehicles gives "F1_2". Created in initView
     * before the first fleet query, and cleared on each successful fleet reply.
     */
    private HashMap<String, List<ReminderBean>> mReminderListHashMap; /**** OpaqueID(fleet id), target(1-driver,2-vehicle) ,--> ReminderBean list  ***/
    /**
     * 1 for drivers, 2 for vehicles: selects the displayed list, the query target and the search
     * hint.
     */
    private int mTargetType;
    /**
     * Read from the preference key "Id"; initView starts the first load only when it is non-empty.
     */
    private String mUserId;

    /**
     * Order matters here: the handler and HTTP callbacks exist before initView posts the first
     * fleet query, and the result launcher is registered in onCreate because the activity result
     * API needs registration before the activity is started.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_list);
        mCalendar = Calendar.getInstance(Locale.getDefault());
        // A missing user id does not stop swipe refresh or retry, which post message 58 and so
        // reach the fleet query anyway.
        mUserId = FMApplication.getSharedPreferences().getString("Id", null);
        // Each branch may set errorString; after the switch it is shown as a toast unless the
        // login-expired check clears it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);
                String errorString = null;
                switch (msg.what) {
                    // Swipe refresh and the retry button both land here: the refresh spinner stops
                    // and the whole chain restarts at the fleet query, so fleets and reminders are
                    // both reloaded.
                    case 58: {
                        /**** require update info ***/
                        swipeRefreshLayout.setRefreshing(false);
                        mHandler.sendMessage(mHandler.obtainMessage(301));
                    }
                    break;
                    // arg1 == 1 marks a successful reply; obj holds the list, and the data bundle
                    // gives ExtraType (read as target type) and OpaqueID (read as fleet id). A
                    // null list is cached as an empty one.
                    case 1021: {
                        /**** response of querying reminder list ***/
                        progressBar.setVisibility(View.GONE);
                        Bundle bodyInfo = msg.getData();
                        if (msg.arg1 == 1) {
                            List<ReminderBean> newList;
                            if (msg.obj != null) {
                                newList = (List<ReminderBean>) msg.obj;
                            } else {
                                newList = new LinkedList<>();
                            }
                            // Sorting happens before caching, so every cached list stays ordered
                            // by ascending getDate.
                            newList = sortReminderByExpireDate(newList, Calendar.getInstance(Locale.getDefault()));
                            int extraType = bodyInfo.getInt("ExtraType", 0);
                            String fleetID = bodyInfo.getString("OpaqueID", null);
                            // The reply may belong to a fleet that is no longer selected; it is
                            // still cached, but it is displayed only when fleet and target type
                            // both match the current selection.
                            boolean done = isSameFleet(fleetID, mSelectFleetId);
                            // With a non-empty fleet id, this put and updateReminderList store the
                            // list under the same key; with an empty id, only updateReminderList
                            // stores it, in the per-type field.
                            if (!TextUtils.isEmpty(fleetID)) {
                                mReminderListHashMap.put(getFleetKey(fleetID, extraType), newList);
                            }
                            updateReminderList(newList, extraType, fleetID);
                            Log.d(TAG, "MESSAGE_REMINDER_RESPONSE_QUERY_INFO extraType " + extraType);
                            if (extraType == mTargetType && done) {
                                Log.d(TAG, "remind list size " + (newList == null ? 0 : newList.size()));
                                updateDateSet(newList, true);
                            }
                        }
                    }
                    break;
                    // Start of the load chain: fleets first, then the 321 branch picks a fleet and
                    // posts 1001 for its reminders.
                    case 301: {
                        /**** query fleet info ***/
                        progressBar.setVisibility(View.VISIBLE);
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        FleetHttpHelper.queryAllFleetInfo(mFleetHttpListener, token);
                    }
                    break;
                    // On success the fleets are sorted by name and the spinner is rebuilt; the
                    // previous selection is kept if it is still among the named fleets.
                    case 321: {
                        /**** response of querying fleet info ***/
                        List<FleetBean> allFleetBeanList = null;
                        if (msg.arg1 == 1) {
                            List<FleetBean> fleetBeanList = (List<FleetBean>) msg.obj;
                            if (fleetBeanList != null && !fleetBeanList.isEmpty()) {
                                Log.d(TAG, "mSelectFleetId " + ((mSelectFleetId != null) ? mSelectFleetId : "NA"));
                                allFleetBeanList = FleetHttpHelper.sortFleetBeanByName(fleetBeanList);
                            } else {
                                // No fleets: the selection becomes null and setFleetSpinnerView,
                                // given a null list, returns -1 and leaves the spinner as it was.
                                progressBar.setVisibility(View.GONE);
                                FMApplication.showToast(R.string.no_fleet_avilable);
                                mSelectFleetId = null;
                                if (mFleetBeanList == null) {
                                    mFleetBeanList = new LinkedList<FleetBean>();
                                }
                                mFleetBeanList.clear();
                            }

                            // -1 means the previous fleet id is not among the named fleets.
                            // Example: the old selection "F2" and new fleets [F1, F3] give -1, so
                            // F1, the first after sorting, is selected.
                            if (setFleetSpinnerView(allFleetBeanList, mSelectFleetId) == -1) {
                                if (allFleetBeanList != null && !allFleetBeanList.isEmpty() && allFleetBeanList.get(0) != null) {
                                    mSelectFleetId = allFleetBeanList.get(0).getId();
                                } else {
                                    mSelectFleetId = null;
                                }
                            }

                            mFleetBeanList = allFleetBeanList;
                            /**** clear cached reminder lists and query reminder info of selected fleet ***/
                            mReminderListHashMap.clear();

                            // Only the current target type is loaded; the other type is queried
                            // later, when the radio buttons switch to it and no cached list
                            // exists.
                            sendMessage(obtainMessage(1001, mTargetType, 0, mSelectFleetId));
                        } else {
                            // The server's ErrorMessage, if any, is appended to the fixed failure
                            // text.
                            errorString = getString(R.string.fail_to_query_fleet_info);
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String messageInfo = bundle.getString("ErrorMessage", null);
                                if (messageInfo != null && !messageInfo.isEmpty()) {
                                    errorString += messageInfo;
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    break;
                    case 1001: {
                        /**** query reminder list, arg1: 1-driver, 2-vehicle, obj: fleet id ***/
                        if (msg.arg1 == 1 || msg.arg1 == 2) {
                            String token = FMApplication.getSharedPreferences().getString("token", null);
                            // Computes a window ending at the end of mCalendar's day, in seconds,
                            // and starting six days earlier at 00:00. Example: mCalendar at 14:00
                            // on the 10th gives the end of the 10th and a start at the 4th, 00:00.
                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            TimeSetUtil.roundUpCalendarDayEnd(calendar, mCalendar.getTimeInMillis());
                            long endTime = calendar.getTimeInMillis() / 1000L;
                            calendar.add(Calendar.DAY_OF_MONTH, -6);
                            TimeSetUtil.roundDownCalendarDayStart(calendar, calendar.getTimeInMillis());
                            HttpManager.HttpListener httpListener;
                            // The default listeners carry a fixed extra type and no fleet id.
                            if (msg.arg1 == 1) {
                                httpListener = mDriverReminderListHelper;
                            } else {
                                httpListener = mVehicleReminderListHelper;
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            // With a fleet id, a new helper is built that carries the fleet id and
                            // type, so the 1021 branch can cache the reply under the right key
                            // even if the selection changes meanwhile. Here this is the anonymous
                            // Handler itself.
                            String fleetId = msg.obj instanceof String ? (String) msg.obj : null;
                            if (fleetId != null && !fleetId.isEmpty()) {
                                /**** http callback carrying fleet id and target type of this request ***/
                                httpListener = BaseHttpHelper.newInstance(125, this);
                                ((BaseHttpHelper) httpListener).setContextId(fleetId);
                                ((BaseHttpHelper) httpListener).setExtraType(msg.arg1);
                            }
                            // The target sent is derived from mTargetType through
                            // getReminderTarget.
                            ReminderHttpHelper.queryReminderList(httpListener, token,
                                    ReminderHttpHelper.getReminderTarget(mTargetType), fleetId, 0L, 0L);
                        }
                    }
                    break;
                    // Each returned item with a non-empty id is fed back as an ITEM_CHANGE so that
                    // its cached list is updated, and each one also gets its own done dialog.
                    case 1024: {
                        /**** response of uploading done status of reminder ***/
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            List<ReminderBean> doneList = (List<ReminderBean>) msg.obj;
                            if (doneList != null) {
                                for (ReminderBean item : doneList) {
                                    if (item != null && item.getId() != null && !item.getId().isEmpty()) {
                                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ITEM_CHANGE, item));
                                        showMarkDoneSuccessDialog(getSupportFragmentManager(), item, mOnDialogClickListener);
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case MESSAGE_EVENT_FLEET_CHANGE: {

                        /**** fleet array index ***/
                        int newFleetIndex = msg.arg1 - 1;
                        Log.d(TAG, "MESSAGE_EVENT_FLEET_CHANGE change to " + newFleetIndex);

                        /**** update select fleet id, then query reminder list of it ***/
                        /**** spinner only lists fleets with a name, so count named fleets to find the index ***/
                        FleetBean selectFleet = null;
                        if (mFleetBeanList != null && newFleetIndex > -1) {
                            // Counts only named fleets, the same way setFleetSpinnerView builds
                            // its items. Example: fleets [A, unnamed B, C] give spinner [A, C];
                            // position 1 gives index 1, B is skipped, and C is chosen.
                            int namedPos = 0;
                            for (FleetBean fleet : mFleetBeanList) {
                                if (fleet != null && !TextUtils.isEmpty(fleet.getFleetName())) {
                                    if (namedPos == newFleetIndex) {
                                        selectFleet = fleet;
                                        break;
                                    }
                                    namedPos++;
                                }
                            }
                        }
                        // With no match (no fleet list, or an index past the named fleets) the
                        // previous selection stays and is queried again.
                        if (selectFleet != null) {
                            mSelectFleetId = selectFleet.getId();
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1001, mTargetType, 0, mSelectFleetId));
                    }
                    break;
                    case MESSAGE_EVENT_REQUIRE_EDIT_ITEM: {
                        // arg1 is a 1-based position and is accepted only in 1..itemCount.
                        ReminderAdapter srcAdapter = (ReminderAdapter) rv_remind.getAdapter();
                        if (srcAdapter == null || msg.arg1 <= 0 || msg.arg1 > srcAdapter.getItemCount()) {
                            break;
                        }
                        Intent intent = new Intent(getBaseContext(), ReminderEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ObjectBean", srcAdapter.getItem(msg.arg1 - 1));
                        bundle.putBoolean("EnableSendResult", ENABLE_SEND_RESULT);
                        /**** pass include UnassignedResource flag of reminder edit activity. ***/
                        bundle.putBoolean("IncludeUnassignedResource", false);
                        intent.putExtras(bundle);
                        // Started with startActivity, so no result from this screen reaches the
                        // mLauncher callback.
                        startActivity(intent);
                    }
                    break;
                    case MESSAGE_EVENT_REQUIRE_DELETE_ITEM: {
                        // Removes the row only from the displayed adapter.
                        ReminderAdapter srcAdapter = (ReminderAdapter) rv_remind.getAdapter();
                        int posIndex = msg.arg1 - 1;
                        if (srcAdapter == null || posIndex <= -1 || posIndex >= srcAdapter.getItemCount()) {
                            break;
                        }
                        srcAdapter.remove(posIndex);
                    }
                    break;
                    case MESSAGE_EVENT_ITEM_ADD:
                    case MESSAGE_EVENT_ITEM_CHANGE: {
                        /**** add or change item ***/
                        if (msg.obj instanceof ReminderBean) {
                            boolean needResort;
                            ReminderBean item = (ReminderBean) msg.obj;
                            // Items whose target maps to 0 are ignored.
                            int targetType = ReminderHttpHelper.getReminderTarget(item.getTarget());
                            if (targetType == 0) {
                                break;
                            }
                            // Driver reminders are filed under getUserFleetId and vehicle
                            // reminders under getFleetId.
                            String targetFleetId = getTargetFleetId(item);
                            List<ReminderBean> srcList = getReminderList(targetType, targetFleetId);
                            // A list missing from the cache starts empty and is stored by
                            // updateReminderList after sorting.
                            if (srcList == null) {
                                srcList = new LinkedList<>();
                            }

                            needResort = true;
                            boolean done = isSameFleet(targetFleetId, mSelectFleetId);
                            int pos = -1;
                            if (msg.what != MESSAGE_EVENT_ITEM_ADD) {
                                // A change needs the bean's cached position; findReminderBean also
                                // sets isFinish to 1 on the bean it finds.
                                pos = findReminderBean(item.getId(), targetType, targetFleetId);
                                if (pos > -1) {
                                    // The item can stay in place when its new date still fits
                                    // between its neighbours: previous date <= new date <= next
                                    // date. Example: dates [10, 20, 30] with 20 changed to 25 stay
                                    // in place; changed to 35, the list is re-sorted.
                                    ReminderBean oldItem = srcList.get(pos);
                                    ReminderBean newItem;
                                    ReminderBean oldItem2;
                                    if (pos + 1 < srcList.size()) {
                                        newItem = srcList.get(pos + 1);
                                    } else {
                                        newItem = null;
                                    }

                                    if (pos - 1 > -1 && pos - 1 < srcList.size()) {
                                        oldItem2 = srcList.get(pos - 1);
                                    } else {
                                        oldItem2 = null;
                                    }
                                    if (item.getDate() == oldItem.getDate()) {
                                        needResort = false;
                                    } else {
                                        if (item.getDate() < oldItem.getDate()) {
                                            if (oldItem2 == null || oldItem2.getDate() <= item.getDate()) {
                                                needResort = false;
                                            }
                                        } else {
                                            if (newItem == null || item.getDate() <= newItem.getDate()) {
                                                needResort = false;
                                            }
                                        }
                                    }
                                    // Replaced in place in the cache. When it belongs to the
                                    // selected fleet the branch ends here, notifying one row only
                                    // when its type is on screen; otherwise it ends at the else
                                    // below.
                                    if (!needResort) {
                                        srcList.set(pos, item);
                                        /**** if change action not need re-sort array items ,just notify item changed (change item info)**/
                                        if (done && rv_remind.getAdapter() != null) {
                                            if (targetType == mTargetType) {
                                                rv_remind.getAdapter().notifyItemChanged(pos);
                                            }
                                            break;
                                        }
                                    }

                                }
                            }

                            // A moved item, a new item, or a change whose id is not cached: remove
                            // the old entry if there is one, append the item, then re-sort the
                            // whole list.
                            if (needResort) {
                                if (pos > -1) {
                                    srcList.remove(pos);
                                }
                                srcList.add(item);
                                /**** resort list after list update ***/
                            } else {
                                /**** item changed in place, no resort needed ***/
                                break;
                            }

                            // Sorting returns a new LinkedList, so updateReminderList replaces the
                            // cache entry with it.
                            List<ReminderBean> newList = sortReminderByExpireDate(srcList, Calendar.getInstance(Locale.getDefault()));
                            updateReminderList(newList, targetType, targetFleetId);
                            /**** only update view dataSet when list container item need to display ***/
                            if (targetType == mTargetType && done) {
                                updateDateSet(newList, true);
                                int focusPos = newList.indexOf(item);
                                if (focusPos > -1 && rv_remind.getAdapter() != null && focusPos < rv_remind.getAdapter().getItemCount()) {
                                    rv_remind.scrollToPosition(focusPos);
                                }
                            }
                        }
                    }
                    break;
                    case MESSAGE_EVENT_REQUIRE_SET_ITEM_DONE: {
                        /**** upload done status of reminder item ***/
                        ReminderAdapter srcAdapter = (ReminderAdapter) rv_remind.getAdapter();
                        // Converts back to a 0-based adapter position and rejects anything out of
                        // range.
                        int posIndex = msg.arg1 - 1;

                        if (srcAdapter == null || (posIndex <= -1 || posIndex >= srcAdapter.getItemCount())) {
                            break;
                        }
                        ReminderBean item = srcAdapter.getItem(posIndex);
                        if (item == null || (item.getId() == null || item.getId().isEmpty())) {
                            break;
                        }
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        progressBar.setVisibility(View.VISIBLE);
                        // Sends the item id, the value 1 and the next expire timestamp computed
                        // from the item; the progress bar stays until the 1024 branch hides it.
                        ReminderHttpHelper.uploadReminderIsDone(mReminderUploadListener, token,
                                item.getId(), 1,
                                ReminderHttpHelper.computeNextExpireTimestamp(item));
                        Log.d(TAG, "need MESSAGE_EVENT_REQUIRE_SET_ITEM_DONE index " + posIndex + " reminder info " + JSON.toJSONString(item));
                    }
                    break;
                    case MESSAGE_EVENT_TARGET_TYPE_CHANGE: {
                        // Acts only on a real change. The query is cleared with submit true before
                        // the new list appears, and the hint matches the new type.
                        if (mTargetType != msg.arg1) {
                            if (msg.arg1 == 1) {
                                searchView.clearFocus();
                                searchView.setQuery(null, true);
                                searchView.setQueryHint(getString(R.string.please_input_name_of_driver));
                                mTargetType = 1;
                            } else if (msg.arg1 == 2) {
                                mTargetType = 2;
                                searchView.clearFocus();
                                searchView.setQuery(null, true);
                                searchView.setQueryHint(getString(R.string.please_input_plate_number_of_vehicle));
                            }
                            List<ReminderBean> targetList = getReminderList(mTargetType, mSelectFleetId);
                            // With nothing cached for this type and fleet, a query is posted and
                            // the null list is shown now, which makes the no-data view visible
                            // until the reply arrives.
                            if (targetList == null) {
                                mHandler.sendMessage(mHandler.obtainMessage(1001, msg.arg1, 0, mSelectFleetId));
                            }
                            updateDateSet(targetList, true);
                        }
                    }
                    break;
                    case MESSAGE_EVENT_REQUIRE_PREVIEW_ITEM: {
                        // Same 1-based bounds check as the other row events.
                        ReminderAdapter srcAdapter = (ReminderAdapter) rv_remind.getAdapter();
                        int posIndex = msg.arg1 - 1;
                        if (srcAdapter == null || (posIndex <= -1 || posIndex >= srcAdapter.getItemCount())) {
                            break;
                        }
                        Intent intent = new Intent(getBaseContext(), ReminderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ObjectBean", srcAdapter.getItem(msg.arg1 - 1));
                        intent.putExtras(bundle);
                        // Launched through mLauncher, so the detail screen's result comes back to
                        // the callback in onCreate.
                        mLauncher.launch(intent);
                    }
                    break;
                    case MESSAGE_EVENT_ITEM_DELETE: {
                        if (msg.obj instanceof ReminderBean) {
                            ReminderBean item = (ReminderBean) msg.obj;
                            // Same target filter as add and change.
                            int targetType = ReminderHttpHelper.getReminderTarget(item.getTarget());
                            if (targetType == 0) {
                                break;
                            }
                            // The position comes from the cached list for the item's target and
                            // the selected fleet, and is then used as the adapter position.
                            int pos = findReminderBean(item.getId(), targetType, mSelectFleetId);
                            if (pos > -1 && rv_remind.getAdapter() != null) {
                                /**** remove item from reminder list of remind adapter ***/
                                ReminderAdapter srcAdapter = (ReminderAdapter) rv_remind.getAdapter();
                                srcAdapter.remove(pos);
                            }
                        }
                    }
                    break;
                }
                // Runs after every message: arg1 == 2 with a login-expired arg2 suppresses the
                // toast.
                if (msg.arg1 == 2 && BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    /**** no toast when login expired ***/
                    errorString = null;
                }
                if (errorString != null) {
                    FMApplication.showToast(errorString);
                }
            }
        };

        /**** init http callback to query driver reminder info ***/
        mDriverReminderListHelper = BaseHttpHelper.newInstance(125, mHandler);
        ((BaseHttpHelper) mDriverReminderListHelper).setExtraType(1);

        /**** init http callback to query vehicle reminder info ***/
        mVehicleReminderListHelper = BaseHttpHelper.newInstance(125, mHandler);
        ((BaseHttpHelper) mVehicleReminderListHelper).setExtraType(2);

        // Callback for the done upload in MESSAGE_EVENT_REQUIRE_SET_ITEM_DONE; it is built on
        // mHandler.
        mReminderUploadListener = BaseHttpHelper.newInstance(127, mHandler);

        // Callback for the fleet query in the 301 branch.
        mFleetHttpListener = BaseHttpHelper.newInstance(104, mHandler);

        mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogFragment dialogFragment, Message msg) {
                // Dismisses while allowing state loss, so a click after state saving does not
                // throw.
                dialogFragment.dismissAllowingStateLoss();
            }
        };

        // Runs after the handler exists, since initView posts to it and its listeners send
        // messages to it.
        initView();


        mLauncher = registerForActivityResult(
                new ShiftAddActivity.SimpleResourceContract(),
                new ActivityResultCallback<ShiftAddActivity.ResourceResult>() {
                    @Override
                    public void onActivityResult(ShiftAddActivity.ResourceResult result) {
                        // Only result code 1 with a ReminderID extra and a serialized ObjectBean
                        // is used; ItemNew picks add or change, and any other result is ignored.
                        if (result.getResultCode() == 1) {
                            Log.d(TAG, " receive activity result " + result.getIntent());
                            String reminderId = result.getIntent().getStringExtra("ReminderID");
                            if (reminderId != null) {
                                int msgType;
                                ReminderBean reminderBean = (ReminderBean) result.getIntent().getSerializableExtra("ObjectBean");
                                boolean bItemNew = result.getIntent().getBooleanExtra("ItemNew", false);
                                if (reminderBean != null) {
                                    if (bItemNew) {
                                        msgType = MESSAGE_EVENT_ITEM_ADD;
                                    } else {
                                        msgType = MESSAGE_EVENT_ITEM_CHANGE;
                                    }
                                    mHandler.sendMessage(mHandler.obtainMessage(msgType, reminderBean));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * update reminder list view based on latest new list.
     */
    private void updateDateSet(List<ReminderBean> newList, boolean noDataVisible) {
        // A new adapter is built on every call, and any current search text is applied to it, so a
        // refresh keeps the filter.
        ReminderAdapter dstAdapter = new ReminderAdapter(newList, true);
        if (searchView.getQuery() != null) {
            String inputText = searchView.getQuery().toString().trim();
            if (inputText != null && !inputText.isEmpty()) {
                Filter filter = dstAdapter.getFilter();
                filter.filter(inputText);
            }
        }
        /**** change to new dataSet ***/
        rv_remind.swapAdapter(dstAdapter, true);
        // Must be attached again, since the adapter object is new.
        if (onItemChildClickListener != null) {
            dstAdapter.setOnItemChildClickListener(onItemChildClickListener);
        }
        // initView passes false, so the placeholder stays hidden before the first load even though
        // the list is empty.
        if (noDataVisible && (newList == null || newList.isEmpty())) {
            v_no_data.setVisibility(View.VISIBLE);
        } else {
            v_no_data.setVisibility(View.GONE);
        }

        Log.d(TAG, "updateDateSet newList size " + (newList == null ? 0 : newList.size()));
    }

    /**
     * Builds "fleetId_target", e.g. "F1" and 1 give "F1_1"; returns null for a null or empty id.
     */
    private String getFleetKey(String selectFleetId, int target) {
        if (selectFleetId != null && !selectFleetId.isEmpty()) {
            return selectFleetId + "_" + target;
        } else {
            return null;
        }
    }

    /**
     * get reminder items of driver target or vehicle target of fleet
     *
     * @param target        1-driver , 2-vehicle
     * @param opaqueGroupId mSelectFleetId
     **/
    private List<ReminderBean> getReminderList(int target, String opaqueGroupId) {
        // Unknown targets give null. Without a fleet id the per-type field is returned; otherwise
        // the map entry is, which is null until that fleet and type have been loaded.
        List<ReminderBean> itemList = null;
        boolean valid = true;
        switch (target) {
            case 1: {
                itemList = mDriverReminderList;
            }
            break;
            case 2: {
                itemList = mVehicleReminderList;
            }
            break;
            default: {
                valid = false;
            }
            break;
        }

        // Example: target 3 leaves valid false and returns null; target 2 with fleet "F1" looks up
        // "F1_2".
        if (ENABLE_ALL_FLEETS || opaqueGroupId == null || opaqueGroupId.isEmpty() || !valid) {
            return itemList;
        }
        /*** target drivers , target vehicles of fleet. ***/
        String fleetKey = getFleetKey(opaqueGroupId, target);
        itemList = mReminderListHashMap.get(fleetKey);
        return itemList;
    }

    /***
     * update new reminder list to driver reminder list or vehicle reminder list.
     *@param opaqueGroupId mSelectFleetId
     * @param target  1-driver , 2-vehicle
     */
    private void updateReminderList(List<ReminderBean> newList, int target, String opaqueGroupId) {
        // Mirror of getReminderList: without a fleet id the per-type field is set; otherwise a
        // null list removes the map entry. Targets other than 1 and 2 are ignored.
        if (opaqueGroupId == null || opaqueGroupId.isEmpty() || ENABLE_ALL_FLEETS) {
            switch (target) {
                case 1: {
                    mDriverReminderList = newList;
                }
                break;
                case 2: {
                    mVehicleReminderList = newList;
                }
                break;
            }
            return;
        }
        switch (target) {
            case 1:
            case 2: {
                String fleetKey = getFleetKey(opaqueGroupId, target);
                if (newList != null) {
                    mReminderListHashMap.put(fleetKey, newList);
                } else {
                    mReminderListHashMap.remove(fleetKey);
                }
            }
            break;
        }

    }

    /**
     * Static, so it needs only a fragment manager. The date text is built only when getIsDate is
     * non-zero: from getStrDate if set and non-zero, otherwise from getDate read as milliseconds.
     */
    public static void showMarkDoneSuccessDialog(@NonNull FragmentManager fragmentManager, @NonNull ReminderBean item, BaseDialogFragment.OnDialogClickListener onDialogClickListener) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        Context context = FMApplication.getContext();
        DateFormat eventDateDateFormat = FMApplication.getSimpleDateFormat();
        String tipString = "";
        if (item.getIsDate() != 0) {
            if (item.getStrDate() != null && item.getStrDate().getTime() != 0) {
                tipString = eventDateDateFormat.format(item.getStrDate());
            } else {
                Date date = new Date();
                date.setTime(item.getDate());
                tipString = eventDateDateFormat.format(date);
            }
        }
        // When getRepeatMode returns 1, the fixed one-time text is shown with no date; any other
        // mode shows the done text followed by the date, which may be empty.
        boolean oneTimeReminder = RepeatModePresentHelper.getRepeatMode(item, item.getDateLoopPeriod()) == 1;
        String messageString;
        if (!oneTimeReminder) {
            messageString = String.format(Locale.getDefault(), "%s %s", context.getString(R.string.remind_reminder_is_done), tipString);
        } else {
            messageString = context.getString(R.string.remind_one_time_reminder_is_done);
        }
        builder.setMessage(messageString);
        builder.setTitle("", false);
        String actionString = context.getString(R.string.got_it);
        builder.setOkButton(actionString, null, onDialogClickListener);
        // Uses the fixed tag "MarkDoneDialog", so several done items show several dialogs under
        // the same tag.
        builder.show(fragmentManager, "MarkDoneDialog");
    }

    /**
     * find reminder bean from remind list cache of driver target or vehicle target of opaqueGroupId
     *
     * @return -1 if not find it , set isFinish of ReminderBean if find a equal one.
     */
    private int findReminderBean(@NonNull String id, int target, String opaqueGroupId) {
        // Scans the cached list for the target and fleet for a matching id and returns its index;
        // an empty id or a missing list gives -1.
        int index = 0;
        boolean found = false;
        if (id.isEmpty()) {
            return -1;
        }
        List<ReminderBean> reminderBeanList = getReminderList(target, opaqueGroupId);
        if (reminderBeanList != null) {
            for (ReminderBean reminder : reminderBeanList) {
                if (id.equals(reminder.getId())) {
                    found = true;
                    break;
                }
                index++;
            }
            if (found) {
                ReminderBean reminderBean = reminderBeanList.get(index);
                // Side effect on every match: the cached bean gets isFinish 1.
                reminderBean.setIsFinish(1);
                return index;
            }
        }
        return -1;
    }

    /**
     * check whether fleet id1 is equal to fleet id2, both empty ids count as equal
     *
     * @return true if equal else false.
     */
    private boolean isSameFleet(String fleetId1, String fleetId2) {
        // Example: ("F1", "F1") is true, (null, "") is true, and ("F1", null) is false.
        return (fleetId2 != null && !fleetId2.isEmpty() && fleetId2.equals(fleetId1)) || ((fleetId2 == null || fleetId2.isEmpty()) && (fleetId1 == null || fleetId1.isEmpty()));
    }

    /**
     * Returns null for targets other than 1 and 2.
     */
    private String getTargetFleetId(@NonNull ReminderBean item) {
        int targetType = ReminderHttpHelper.getReminderTarget(item.getTarget());
        String targetFleetId = null;
        switch (targetType) {
            case 1: {
                targetFleetId = item.getUserFleetId();
            }
            break;
            case 2: {
                targetFleetId = item.getFleetId();
            }
            break;

        }
        return targetFleetId;
    }


    @Override
    public void onDestroy() {
        // Drops queued messages first, so replies already queued are not handled after the views
        // are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLauncher != null) {
            mLauncher.unregister();
            mLauncher = null;
        }
        FMApplication.setReminderTypeList(null);
        // Removes the swipe-enable scroll listener added in initView.
        rv_remind.clearOnScrollListeners();
        super.onDestroy();
    }

    @Override
    public void onEvent(String tag, Object eventData) {
        Log.d(TAG, "onEvent " + tag);
        if ("ReminderItemAdd".equals(tag)) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ITEM_ADD, eventData));
        } else if ("ReminderItemUpdate".equals(tag)) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ITEM_CHANGE, eventData));
        } else if ("ReminderItemDelete".equals(tag)) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ITEM_DELETE, eventData));
        }
    }

    /**
     * Sets up views and listeners, creates the cache map, then posts the first fleet query.
     */
    private void initView() {

        tv_title.setText(R.string.reminder_management);

        mTargetType = DEFAULT_TARGET_TYPE;
        // Checks the radio button for the default target and colours both labels to match.
        if (mTargetType == 1) {
            rb_driver.setChecked(true);
            rb_driver.setTextColor(getColor(R.color.text_light_white));
            rb_vehicle.setTextColor(getColor(R.color.comment_black));
        } else if (mTargetType == 2) {
            rb_driver.setTextColor(getColor(R.color.comment_black));
            rb_vehicle.setChecked(true);
            rb_vehicle.setTextColor(getColor(R.color.text_light_white));
        }


        // Swipe-to-refresh reloads everything through message 58.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /**** need to querying information and update UI ***/
                mHandler.sendMessage(mHandler.obtainMessage(58));
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rv_remind.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The adapter gives a 0-based position; +1 matches the 1-based arg1 the handler expects.
        onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemChildClick " + view + " at pos " + position);
                switch (view.getId()) {
                    case R.id.tv_mark_done:
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_SET_ITEM_DONE, position + 1, 0));
                        break;
                    case R.id.ll_reminder_container:
                        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_PREVIEW_ITEM, position + 1, 0));
                        break;
                }
            }
        };

        // The retry view inside the no-data placeholder also posts message 58.
        TextView retryView = v_no_data.findViewById(R.id.tv_refresh);
        if (retryView != null) {
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_refresh) {
                        /**** reminder need to querying information and update UI ***/
                        mHandler.sendMessage(mHandler.obtainMessage(58));
                    }
                }
            });
        }

        // Installs an empty adapter at once, with the placeholder hidden, before any data arrives.
        updateDateSet(null, false);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_silver_gray_divider_medium);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        rv_remind.addItemDecoration(divider);
        // Swipe-to-refresh is enabled only when the list is at its top: no children, or a first
        // child whose top is at or below the list's top.
        rv_remind.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                swipeRefreshLayout.setEnabled(rv_remind.getChildCount() == 0 || rv_remind.getChildAt(0).getTop() >= 0);
            }
        });

        spinner_fleet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // +1 keeps position 0 valid after the handler subtracts one.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_FLEET_CHANGE, position + 1, 0));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters whatever adapter is shown; returning false leaves SearchView's default
                // behaviour in place.
                Filter filter = null;
                if (rv_remind.getAdapter() instanceof ReminderAdapter) {
                    filter = ((ReminderAdapter) rv_remind.getAdapter()).getFilter();
                }
                if (filter != null) {
                    Log.d(TAG, "filter input " + (newText != null ? newText : "NA"));
                    filter.filter(newText);
                } else {
                    Log.d(TAG, "disable filter");
                }
                return false;
            }
        });
        // Must exist before the handler handles the 301/321 chain, which clears and fills it.
        mReminderListHashMap = new HashMap<>();

        // Loading starts only for a stored user id; without one, the list stays empty until
        // refresh or retry.
        if (mUserId != null && !mUserId.isEmpty()) {
            mHandler.sendMessage(mHandler.obtainMessage(301, null));
        }

    }

    /**
     * set fleet spinner item list
     **/
    private int setFleetSpinnerView(List<FleetBean> allFleetBeanList, String selectFleetId) {
        // Lists only named fleets and returns the spinner index of selectFleetId among them, or
        // -1. Example: [A, unnamed B, C] with "C" selected gives 1. A null list returns -1 without
        // touching the spinner.
        int initSelectIndex = -1;
        if (allFleetBeanList != null) {
            ArrayList<String> itemStringList = new ArrayList<>();
            int fleetPos = 0;
            for (FleetBean subFleetInfoDTO : allFleetBeanList) {
                if (!TextUtils.isEmpty(subFleetInfoDTO.getFleetName())) {
                    itemStringList.add(subFleetInfoDTO.getFleetName());
                    if (subFleetInfoDTO.getId().equals(selectFleetId)) {
                        initSelectIndex = fleetPos;
                    }
                    fleetPos++;
                }
            }

            if (spinner_fleet != null) {
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                        spinner_fleet.getContext(), R.layout.list_simple_item_center, itemStringList);
                spinnerAdapter.setDropDownViewResource(R.layout.list_simple_item_checkable);
                spinner_fleet.setAdapter(spinnerAdapter);
                // Selection is set only on a match; otherwise the spinner keeps the adapter's
                // default selection.
                if (initSelectIndex > -1) {
                    /*** update select index of fleet spinner **/
                    spinner_fleet.setSelection(initSelectIndex);
                }
            }

        }
        return initSelectIndex;
    }

    /**
     * Sorts by ascending getDate into a new LinkedList; the stream sort is stable, so equal dates
     * keep their order. An empty list or a null calendar returns src itself.
     */
    private List<ReminderBean> sortReminderByExpireDate(@NonNull List<ReminderBean> src, Calendar calendar) {
        List<ReminderBean> dst = src;
        if (src.isEmpty() || calendar == null) {
            return dst;
        }
        dst = src.stream()
                .sorted(Comparator.comparing(ReminderBean::getDate))
                .collect(Collectors.toCollection(LinkedList::new));
        return dst;
    }


    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.img_add})
    public void onClick(View view) {

        // The back icon finishes; the add icon opens the edit screen with startActivity, so no
        // result from it reaches mLauncher.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_add:
                Intent intent = new Intent(ReminderListActivity.this, ReminderEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("EnableSendResult", ENABLE_SEND_RESULT);
                bundle.putBoolean("IncludeUnassignedResource", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fires for both buttons of the group. The unchecked one greys its text; the checked one
     * highlights and posts its type, which the handler ignores when it equals the current type.
     */
    @SuppressLint("NonConstantResourceId")
    @OnCheckedChanged({R.id.rb_driver, R.id.rb_vehicle})
    public void OnCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.d(TAG, "OnCheckedChanged " + button + " checked = " + isChecked);
        int id = button.getId();
        if (id == R.id.rb_driver || id == R.id.rb_vehicle) {
            if (isChecked) {
                button.setTextColor(getColor(R.color.text_light_white));
                int target = (id == R.id.rb_driver) ? 1 : 2;
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_TARGET_TYPE_CHANGE, target, 0));
            } else {
                button.setTextColor(getColor(R.color.comment_black));
            }
        }
    }
}
