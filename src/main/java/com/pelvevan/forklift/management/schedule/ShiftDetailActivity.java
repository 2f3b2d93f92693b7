/*
 * Shows one shift, either a single dated shift or one occurrence of a daily or weekly loop, and
 * lets a user with edit rights edit or delete it. Data comes from the launching Intent as beans or
 * ids, and anything not passed in is fetched over HTTP. Every request, reply and bus event goes as
 * a Message through the one Handler built in onCreate, and its cases redraw the views. The fields
 * mShiftBean, mShiftLoopBean, mShiftId, mShiftLoopId and mTimestampFrom are the shared state:
 * initView fills them, replies and events overwrite them, and showConfirmDialog, setEditableView
 * and the edit and delete cases read them. onCreate must build the Handler before initView runs,
 * because initView posts the first load messages to it.
 */
package com.pelvevan.forklift.management.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.ShiftBean;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.ShiftLoopBean;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.TimeSetUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ShiftDetailActivity extends BaseActivity {
    private static final String TAG = ShiftDetailActivity.class.getSimpleName();
    /**
     * Handler message codes for local actions. For edit and delete, arg1 carries the scope: 0 for
     * a direct edit with no dialog, 1 for the whole loop, 2 for the single shift.
     */
    private final static int MESSAGE_EVENT_EDIT_ITEM = 1;
    private final static int MESSAGE_EVENT_DELETE_ITEM = 2;
    private final static int MESSAGE_EVENT_ACYCLIC_SHIFT_UPDATE = 3;
    private final static int MESSAGE_EVENT_CYCLIC_SHIFT_UPDATE = 4;
    /**
     * Formats the last-modified time in the modifier line; setShiftInfoView feeds it seconds
     * multiplied by 1000L.
     */
    private final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Fleet id from the Intent; used to find the per-fleet shift helper that receives fetched
     * loops, and copied into the delete events.
     */
    private String mFleetId = null;
    /**
     * Start of the shown occurrence in seconds since the epoch, from the Intent or a later update.
     * 0 skips the date header and, with a loop id and no shift id, makes the screen view only.
     */
    private long mTimestampFrom;
    /**
     * Taken from a passed bean when there is one, so it can stay null even when the Intent holds a
     * ShiftId extra.
     */
    private String mShiftId;  // shift id
    private String mShiftLoopId;  // equals to shiftLoopBean.loopId
    @SuppressLint("SimpleDateFormat")
    private final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    private final DateFormat mTimeFormat = new SimpleDateFormat("HH:mm");

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_edit)
    ImageView img_edit;  // edit

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_delete)
    ImageView img_delete; // delete

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_the_date_container)
    ViewGroup the_date_container; // shift date container

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_loop_start_date)
    TextView loopStartDateTv; // date started

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_loop_end_date)
    TextView loopEndDateTv; // date end

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_to)
    TextView toTv; // to

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_cycle_mode)
    TextView cycleModeTv; // mode

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_date)
    TextView dateTv;  // year month day

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_day_of_week)
    TextView dayOfWeekTv; // day of week

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_date_start)
    TextView dateStartTv; // date started

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_date_end)
    TextView dateEndTv; // date end

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_clock_in)
    TextView clockInTv; // clock in time

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_clock_out)
    TextView clockOutTv; // clock out time

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_driver)
    TextView driverTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_plate_number)
    TextView plateNumberTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_location)
    TextView locationTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_task_desc)
    TextView taskDescTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_create_info)
    TextView createInfoTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_modify_info)
    TextView modifyInfoTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_supervisor)
    TextView supervisorTv;  // supervisor name

    /**
     * Shows the expired or remind label for acyclic shifts; a tap only shows a not-supported
     * toast.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_be_expired)
    TextView beExpiredTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_loop_container)
    ViewGroup loopContainer;
    /**
     * Lists the loop's weekdays; shown only for weekly loops.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_week_detail)
    TextView weekDetailTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.week_detail_divider)
    View weekDetailDivider;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;
    /**
     * Visible while a shift or loop query is outstanding; hidden when the chain of replies ends,
     * whether it ends in success or in error.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;  // show progress
    /**
     * Created in onCreate and set to null in onDestroy; all view changes from replies and events
     * pass through it.
     */
    private Handler mHandler;
    /**
     * Current single shift; null until passed in or fetched, then replaced by case 121 and by
     * AcyclicShiftDateChange events.
     */
    private ShiftBean mShiftBean;
    /**
     * Loop definition; null until passed in, fetched by case 122 or replaced by a
     * CyclicShiftDateChange event.
     */
    private ShiftLoopBean mShiftLoopBean;

    /**
     * Listener for the single-shift query; initView creates it only when no bean was passed and a
     * shift id is known.
     */
    private HttpManager.HttpListener mShiftListener;
    /**
     * Listener for loop queries; initView creates it on each path where a loop fetch may follow.
     */
    private HttpManager.HttpListener mShiftLoopListener;

    /**
     * Shared by every dialog button.
     */
    private BaseDialogFragment.OnDialogClickListener mOnDialogClickListener;

    /**
     * Set once in initView; without it setEditableView never shows edit or delete.
     */
    private boolean mOwnEditPermission;
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_be_expired, R.id.img_delete, R.id.img_edit, R.id.img_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_edit:
                // cyclic shift: ask whether to edit the loop or the single shift
                if (mShiftLoopId == null || mShiftLoopId.isEmpty()) {
                    // No loop id: the edit starts at once with arg1 0, so ShiftAddActivity gets no
                    // ActionApplyMode extra.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_EDIT_ITEM));
                } else {
                    showConfirmDialog(MESSAGE_EVENT_EDIT_ITEM);
                }
                break;
            case R.id.img_delete:
                // Delete always asks first, for loops and single shifts alike.
                showConfirmDialog(MESSAGE_EVENT_DELETE_ITEM);
                break;
            case R.id.tv_be_expired:
                // setShiftInfoView turns clicks on this label off once an acyclic shift has
                // started.
                FMApplication.showToast(getString(R.string.service_is_not_support_yet));
                break;
            default:
                break;
        }
    }

    /**
     * Each button gets a Message that carries what and the scope in arg1 (1 loop, 2 single shift);
     * Cancel carries none.
     */
    private void showConfirmDialog(int what) {
        String title = null;

        // Strings come from the application context; the title stays null for any other what.
        Context context = FMApplication.getContext();
        switch (what) {
            case MESSAGE_EVENT_EDIT_ITEM:
                title = context.getString(R.string.title_edit_shift);
                break;
            case MESSAGE_EVENT_DELETE_ITEM:
                title = context.getString(R.string.delete_shift);
                break;
        }

        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setTitle(title);
        boolean theShiftExpired = false;

        boolean isLoop = isCyclicShift();

        Log.d(TAG, "showConfirmDialog isLoop " + isLoop + " inputTimestamp " + mTimestampFrom);
        // For loops the user picks the scope, and the single-shift option is offered only while
        // the occurrence has not expired.
        if (isLoop) {
            long prefer = 0;
            // The bean's own start wins over the Intent's TimestampFrom when it is non-zero; with
            // neither, prefer stays 0.
            if (mShiftBean != null && mShiftBean.getTimestampFrom() != 0) {
                prefer = mShiftBean.getTimestampFrom();
            } else {
                prefer = mTimestampFrom;
            }
            long workTimeSec = 0;
            // Length in seconds: the loop's work time, or else the bean's end minus its start,
            // e.g. 61200 - 32400 = 28800 for an eight-hour shift; 0 if neither is known.
            if (mShiftLoopBean != null) {
                workTimeSec = mShiftLoopBean.getWorkTimeSec();
            } else if (mShiftBean != null) {
                workTimeSec = mShiftBean.getTimestampTo() - mShiftBean.getTimestampFrom();
            }

            // arg1 1: apply to all shifts in the loop
            Message msg = mHandler.obtainMessage(what, 1, 0);
            builder.setPositiveButton(getString(R.string.the_loop), msg, mOnDialogClickListener);

            // A status above 1 counts as expired, the same threshold setEditableView and
            // isCyclicShiftExpired use.
            int theShiftStatus = ShiftHttpHelper.getTheShiftStatus(prefer, workTimeSec);
            theShiftExpired = (theShiftStatus > 1);
            Log.d(TAG, "theShiftExpired " + theShiftExpired + " inputTimestamp " + mTimestampFrom + " prefer " + prefer);
            if (!theShiftExpired) {
                // Three-button layout: the loop, the shift and cancel. The expired branch uses the
                // two-button layout with only the loop and cancel.
                builder.setLayoutResId(R.layout.dialog_confirm_horizontal_3);
                // arg1 2: apply to the single shift only
                msg = mHandler.obtainMessage(what, 2, 0);
                builder.setSecondaryButton(getString(R.string.the_shift), msg, mOnDialogClickListener);
            } else {
                builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
            }
            switch (what) {
                case MESSAGE_EVENT_EDIT_ITEM:
                    builder.setMessage(context.getString(R.string.remind_edit_loop_shift));
                    break;
                case MESSAGE_EVENT_DELETE_ITEM:
                    builder.setMessage(context.getString(R.string.remind_delete_loop_shift));
                    break;
            }
            builder.setNegativeButton(getString(R.string.cancel), null, mOnDialogClickListener);
        } else {
            // Non-loop shifts: delete gets an OK/Cancel dialog whose OK sends arg1 2; edit adds
            // nothing beyond the title.
            switch (what) {
                case MESSAGE_EVENT_EDIT_ITEM:
                    break;

                case MESSAGE_EVENT_DELETE_ITEM:
                    builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
                    builder.setMessage(context.getString(R.string.confirm_delete_acyclic_shift));
                    Message msg = mHandler.obtainMessage(what, 2, 0);
                    builder.setPositiveButton(getString(R.string.ok), msg, mOnDialogClickListener);
                    builder.setNegativeButton(getString(R.string.cancel), null, mOnDialogClickListener);
            }
        }

        builder.show(getSupportFragmentManager(), "EditShiftConfirmDialog");
    }

    // 是循环的情况
    // 1. 有 loopId
    // 2. 从 list 中 shiftBean 是循环的
    // 3. 从 mLoopBean 是循环的
    private boolean isCyclicShift() {
        // Any one signal is enough. An Intent with only LoopId counts as a loop before any fetch,
        // and a loaded loop bean keeps it a loop even if mShiftBean is not flagged as one.
        boolean isLoop = false;
        if (mShiftLoopBean != null || (mShiftLoopId != null && !mShiftLoopId.isEmpty()) ||
                (mShiftBean != null && mShiftBean.isLoop())) {
            isLoop = true;
        }
        return isLoop;
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes before initView, which writes into the bound views.
        setContentView(R.layout.activity_shift_detail);

        // Handler() binds to the looper of the thread that creates it, the main thread in
        // onCreate, so every case below runs on the UI thread and may touch views.
        mHandler = new Handler(){

            @Override
            public void handleMessage(@NonNull Message msg) {
                // A reply that comes after onDestroy is dropped, as the pending messages were.
                if (mHandler == null) {
                    return;
                }
                String errorInfo = null;
                Log.d(TAG, "handleMessage " + msg.what);
                switch(msg.what) {
                    case MESSAGE_EVENT_EDIT_ITEM:{
                        // Builds the ShiftAddActivity Intent from the current state; which extras
                        // are set depends on arg1 and on what is loaded.
                        Intent intent = new Intent(getBaseContext(), ShiftAddActivity.class);

                        if (mShiftBean != null && !mShiftBean.isLoop()) {  // 这轮班表一定不是循环的
                            intent.putExtra("ShiftBean", mShiftBean);
                        }

                        if (mShiftId != null && !mShiftId.isEmpty()) {
                            intent.putExtra("ShiftId", mShiftId);
                        }
                        // arg1 0, a direct edit of a non-loop shift, sends no ActionApplyMode; 1
                        // and 2 are passed through.
                        if (msg.arg1 != 0) {
                            intent.putExtra("ActionApplyMode", msg.arg1);
                        }

                        intent.putExtra("TimestampFrom", mTimestampFrom);
                        // With a loop bean, arg1 2 edits only this occurrence: ShiftId is
                        // overwritten with the bean's id and SplitFromLoop marks it, while any
                        // other arg1 passes the whole loop bean. Without a loop bean, only the
                        // loop id is sent, and only when the bean is a loop.
                        if (mShiftLoopBean != null) {
                            if (2 == msg.arg1 && mShiftBean != null) {
                                // only the single shift is edited, split from the loop
                                intent.putExtra("ShiftId", mShiftBean.getId());
                                intent.putExtra("SplitFromLoop", true);
                            } else {
                                intent.putExtra("ShiftLoopBean", mShiftLoopBean);
                            }
                        } else if (mShiftBean != null && mShiftBean.isLoop() && mShiftBean.getLoopId() != null && !mShiftBean.getLoopId().isEmpty()) {
                            intent.putExtra("LoopId", mShiftBean.getLoopId());
                        }

                        startActivity(intent);
                        break;
                    }
                    case MESSAGE_EVENT_DELETE_ITEM: {
                        // The token is read afresh for each request; if none is stored, null is
                        // passed on as is.
                        String token = FMApplication.getSharedPreferences().getString("token", null);
                        // The listener reports to this handler. arg1 is stored as the extra type,
                        // and case 127 treats an ExtraType of 1 as a loop delete when it builds
                        // the bus event.
                        HttpManager.HttpListener httpListener = BaseHttpHelper.newInstance(118, this);
                        ((BaseHttpHelper)httpListener).setExtraType(msg.arg1); // extra type
                        // arg1 1 deletes the whole loop. The loop id and time zone come from the
                        // loop bean when it is loaded; otherwise the loop id comes from the bean
                        // and the time zone stays null.
                        if (msg.arg1 == 1) {
                            String timeZone = null;
                            String loopId = null;
                            if (mShiftLoopBean != null) {
                                timeZone = mShiftLoopBean.getTimeZone();
                                // delete the whole cyclic shift
                                ShiftHttpHelper.deleteShift(httpListener, token, mShiftId, mShiftLoopId, timeZone);
                                loopId = mShiftLoopId;
                            } else if (mShiftBean != null) {
                                ShiftHttpHelper.deleteShift(httpListener, token, mShiftId, mShiftBean.getLoopId(), timeZone);
                                loopId = mShiftBean.getLoopId();
                            }
                            // The loop id is attached as context only when one was found.
                            if (loopId != null && !loopId.isEmpty()) {
                                ((BaseHttpHelper)httpListener).setContextId(loopId);
                            }
                        } else {
                            // Any arg1 other than 1 deletes one shift, and only when the bean has
                            // an id; the request sends mShiftId with no loop id and no time zone.
                            if (mShiftBean != null) {
                                if (mShiftBean.getId() != null && !mShiftBean.getId().isEmpty()) {
                                    ShiftHttpHelper.deleteShift(httpListener, token, mShiftId, null, null);
                                }
                            }
                        }
                        break;
                    }
                    // Update from an AcyclicShiftDateChange event: the new bean replaces the old
                    // one, and mTimestampFrom moves only when the new start is non-zero, so a bean
                    // whose start is 0 keeps the old date.
                    case MESSAGE_EVENT_ACYCLIC_SHIFT_UPDATE: {
                        if (msg.obj instanceof ShiftBean) {
                            ShiftBean shiftBean = (ShiftBean) msg.obj;
                            mShiftBean = shiftBean;
                            if (mShiftBean.getTimestampFrom() != 0)
                                mTimestampFrom = mShiftBean.getTimestampFrom();
                            setShiftDateView(mShiftBean.getTimestampFrom());
                            setShiftInfoView(mShiftBean, mShiftBean.getLoopBean());
                        }
                        break;
                    }
                    // Update from a CyclicShiftDateChange event: the loop state is replaced, and
                    // the view is redrawn from the loop alone with a null bean, so the loop's
                    // fields are the ones shown.
                    case MESSAGE_EVENT_CYCLIC_SHIFT_UPDATE: {
                        if (msg.obj instanceof ShiftBean) {
                            ShiftBean shiftBean = (ShiftBean) msg.obj;
                            mShiftLoopBean = shiftBean.getLoopBean();
                            mShiftLoopId = shiftBean.getLoopId();
                            setShiftInfoView(null, shiftBean.getLoopBean());
                        }
                        break;
                    }
                    // Starts the single-shift query for the id in obj through mShiftListener; if
                    // obj is not a String, nothing happens.
                    case 101:{
                        if (msg.obj instanceof String) {
                            progressBar.setVisibility(View.VISIBLE);
                            String id = (String) msg.obj;
                            // fetch the shift info from server
                            String token = FMApplication.getSharedPreferences().getString("token", null);
                            ShiftHttpHelper.handleQueryShift(mShiftListener, token, id);
                        }
                        break;
                    }
                    // Starts the loop query for the id list in obj through mShiftLoopListener; an
                    // empty list sends nothing.
                    case 104: {
                        if (msg.obj != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            String token = FMApplication.getSharedPreferences().getString("token", null);
                            @SuppressWarnings("unchecked")
                            List<String> loopIds = (List<String>)msg.obj;
                            if (!loopIds.isEmpty()) {
                                progressBar.setVisibility(View.VISIBLE);
                                ShiftHttpHelper.handleQueryShiftLoops(mShiftLoopListener, token, loopIds);
                            }
                        }
                        break;
                    }
                    // Loop query result. arg1 1 means the reply text in obj is parsed into a map
                    // that is then looked up by mShiftLoopId; any other status builds an error
                    // toast with the server's ErrorMessage appended.
                    case 122: {
                        int status = msg.arg1;
                        String info;

                        // 查询循环班表信息状态
                        if (status == 1) {
                            String xmlValue = (String) msg.obj;
                            HashMap<String, ShiftLoopBean> loops = new HashMap<>();
                            if (xmlValue != null) {
                                ShiftHttpHelper.parseShiftLoopInfo(xmlValue, loops);
                            }

                            // Only the loop that matches mShiftLoopId is kept, and if the map
                            // lacks it mShiftLoopBean becomes null. It is also added to the
                            // fleet's shift helper when a fleet id is known, and edit rights are
                            // recomputed now that expiry can be judged.
                            if (!loops.isEmpty()) {
                                if (mShiftLoopId != null && !mShiftLoopId.isEmpty()) {
                                    mShiftLoopBean = loops.get(mShiftLoopId);
                                    if (mFleetId != null) {
                                        ShiftHelperBean shiftHelper = FMApplication.getShiftHelperBean(mFleetId);
                                        if (shiftHelper != null) {
                                            shiftHelper.addShiftBeanLoop(mShiftLoopBean);
                                        }
                                    }
                                    setShiftInfoView(mShiftBean, mShiftLoopBean);
                                    setEditableView();
                                }
                            } else {
                                // An empty parse result is reported as a shift that may have been
                                // deleted.
                                info = FMApplication.getContext().getString(R.string.remind_shift_id_invalid_maybe_deleted);
                                errorInfo = info;
                            }
                        } else {
                            info = FMApplication.getContext().getString(R.string.fail_to_query_shift_info);
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String errorMsg = bundle.getString("ErrorMessage");
                                info += errorMsg != null ? errorMsg : "";
                            }
                            errorInfo = info;
                        }
                        // Progress ends here on both paths, as this is the last reply in the load
                        // chain.
                        progressBar.setVisibility(View.GONE);
                        break;
                    }

                    // Single-shift query result: status 1 carries a list of beans in obj, status 2
                    // a failure; any other status does nothing.
                    case 121: {
                        int status = msg.arg1;
                        String info;
                        // 查询班表信息状态
                        if (status == 1) {
                            @SuppressWarnings("unchecked")
                            List<ShiftBean> shiftBeans = (List<ShiftBean>) msg.obj;
                            // 将这个具体的班表拿到，然后看是否拿到属于自己的班表
                            if (shiftBeans != null && !shiftBeans.isEmpty()) {
                                // Collects the loop ids of looped beans. The last bean with a
                                // non-empty id becomes mShiftBean; beans without an id are
                                // skipped.
                                List<String> loops = new LinkedList<>();
                                for (ShiftBean bean: shiftBeans) {
                                    if (bean.isLoop()) {
                                        loops.add(bean.getLoopId());
                                    }
                                    if (bean.getId() == null || bean.getId().isEmpty()) {
                                        // shiftBean 只设置属于自己的 id，列表的情况下不处理
                                    } else {
                                        mShiftBean = bean;
                                    }
                                }
                                // Draws as soon as the shift is known; the loop part fills in when
                                // the loop reply arrives.
                                if (mShiftBean != null) {
                                    setShiftDateView(mShiftBean.getTimestampFrom());
                                    setShiftInfoView(mShiftBean, mShiftLoopBean);
                                    setEditableView();
                                }

                                // Chains the loop query when any bean is a loop; progress then
                                // stays on until case 122 hides it.
                                if (!loops.isEmpty()) {
                                    // load shift loop detail
                                    mHandler.sendMessage(mHandler.obtainMessage(104, loops));
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty list means the id no longer resolves to a shift.
                                info = FMApplication.getContext().getString(R.string.remind_shift_id_invalid_maybe_deleted);
                                errorInfo = info;
                                progressBar.setVisibility(View.GONE);
                            }
                        } else if (status == 2) {
                            progressBar.setVisibility(View.GONE);
                            info = FMApplication.getContext().getString(R.string.fail_to_query_shift_info);
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String errorMsg = bundle.getString("ErrorMessage");
                                info += errorMsg != null ? errorMsg : "";
                            }
                            errorInfo = info;
                        }
                        break;
                    }

                    // Delete result; arg1 1 is success.
                    case 127: {
                        if (msg.arg1 == 1) {
                            FMApplication.showToast(R.string.delete_shift_successfully);

                            int extraType = 0;
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                extraType = bundle.getInt("ExtraType", 0);
                            }
                            // ExtraType 1, the whole loop, posts CyclicShiftDelete with the loop
                            // id, the loop bean and the occurrence start. Anything else posts
                            // AcyclicShiftDelete with every loop field cleared.
                            if (extraType == 1) {
                                ShiftBean bean = new ShiftBean();
                                if (mShiftId != null) {
                                    bean.setId(mShiftId);
                                }
                                bean.setTimestampFrom(mTimestampFrom);
                                bean.setLoopBean(mShiftLoopBean);
                                bean.setLoopId(mShiftLoopId);
                                bean.setFleetId(mFleetId);
                                postMessageEvent(new MessageEvent("CyclicShiftDelete", bean));
                            } else {
                                ShiftBean bean = new ShiftBean();
                                bean.setId(mShiftId);
                                bean.setFleetId(mFleetId);
                                bean.setTimestampFrom(mTimestampFrom);
                                bean.setLoopId(null);
                                bean.setLoopMode(null);
                                bean.setLoopBean(null);
                                postMessageEvent(new MessageEvent("AcyclicShiftDelete", bean));
                            }
                            // 需要刷新界面, 需要通知上一个界面刷新，也可以由上一个界面主动去刷新
                            ShiftDetailActivity.this.finish();
                        } else {
                            // 删除失败不能让界面有改变，不能刷新界面
                            String info = getString(R.string.fail_to_delete_shift);
                            // On failure the screen stays open and unchanged; only a toast is
                            // shown, with the server message appended when there is one.
                            Bundle bundle = msg.getData();
                            String errorMsg = bundle != null ? bundle.getString("ErrorMessage") : null;
                            if (errorMsg != null && !errorMsg.isEmpty()) {
                                info += errorMsg;
                            }
                            errorInfo = info;
                        }
                        break;
                    }
                }

                // One toast at the end for whichever case set errorInfo.
                if (errorInfo != null) {
                    FMApplication.showToast(errorInfo);
                }
            }
        };


        // 点击按钮后关闭对话框
        mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogFragment dialog, Message msg) {
                // Only closes the dialog; nothing in this listener handles the button's Message.
                dialog.dismissAllowingStateLoss();
            }
        };

        // Runs last, so mHandler and the dialog listener exist before initView posts loads.
        initView();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // 去掉之前的消息对象
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onEvent(String key, Object object) {
        Log.e(TAG, "onEvent " + key);
        if ("AcyclicShiftDateChange".equals(key)) {
            // Events become handler messages so the view updates run on the handler's thread; obj
            // passes through unchanged and is checked as ShiftBean in the handler.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_ACYCLIC_SHIFT_UPDATE, object));
        } else if ("CyclicShiftDateChange".equals(key)) {
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_CYCLIC_SHIFT_UPDATE, object));
        }
    }

    // 这个需要小于2
    private boolean isCyclicShiftExpired(@NonNull ShiftLoopBean loopBean) {
        boolean expired = false;
        // A loop with no end date never counts as expired.
        if (loopBean.getLoopEndDate() != null) {
            // The end date in milliseconds is turned into seconds and transTimestampFrom's value
            // is added; e.g. an end date of 1000000000 ms gives 1000000 s before the offset. The
            // status test then matches the one used for single shifts.
            long timestampFrom = loopBean.getLoopEndDate().getTime() / 1000 + loopBean.transTimestampFrom();
            int theShiftStatus = ShiftHttpHelper.getTheShiftStatus(timestampFrom, loopBean.getWorkTimeSec());
            if (theShiftStatus > 1) {
                expired = true;
            }
        }
        return expired;
    }

    private void setEditableView() {
        // Recomputes edit and delete visibility and the active or expired colours. initView calls
        // it once, and cases 121 and 122 call it again after loads.
        boolean editAble = false;
        boolean expired = false;
        boolean result = false;
        // 需要有编辑权限
        if (mOwnEditPermission) {
            editAble = true;
            boolean isLoop = isCyclicShift();
            // Loop with its definition loaded: if not expired, edit stays on unless there is
            // neither a bean nor a shift id; if expired, it goes off.
            if (isLoop && mShiftLoopBean != null) {
                expired = isCyclicShiftExpired(mShiftLoopBean);
                if (!expired) {
                    if (mShiftBean != null) {
                        editAble = true;
                    } else if (mShiftId == null || mShiftId.isEmpty()) {
                        editAble = false;
                    }
                } else {
                    editAble = false;
                }
                result = true;
            } else {
                // normal shift
                if (mShiftBean != null && !isLoop) {  // 可以信任 isLoop
                    long start = mShiftBean.getTimestampFrom();
                    int duration = ShiftHttpHelper.getTheShiftStatus(start, mShiftBean.getTimestampTo() - mShiftBean.getTimestampFrom());
                    // 如果没有过期，允许编辑
                    if (duration > 1) {
                        expired = true;
                        editAble = false;
                    } else {
                        expired = false;
                    }

                    result = true;
                }
            }
        } else {
            // view only
            result = true;
        }
        // result stays false when a loop has no loaded definition yet, or when no bean exists; the
        // views then keep their state until a later call.
        if (result) {
            Context context = FMApplication.getContext();
            if (editAble) {
                img_delete.setVisibility(View.VISIBLE);
                img_edit.setVisibility(View.VISIBLE);
            } else {
                img_delete.setVisibility(View.GONE);
                img_edit.setVisibility(View.GONE);
            }

            // Active shifts get accent colours; expired ones get grey, with the date in black3.
            if (!expired) {
                taskDescTv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                clockInTv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                clockOutTv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                dateStartTv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                dateEndTv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));

                dateTv.setTextColor(ContextCompat.getColor(context, R.color.orange_yellow));
                dayOfWeekTv.setTextColor(ContextCompat.getColor(context, R.color.orange_yellow));

                loopStartDateTv.setTextColor(ContextCompat.getColor(context, R.color.black3));
                loopEndDateTv.setTextColor(ContextCompat.getColor(context, R.color.black3));
                toTv.setTextColor(ContextCompat.getColor(context, R.color.black3));
            } else {
                taskDescTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                clockInTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                clockOutTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                dateStartTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                dateEndTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));

                dateTv.setTextColor(ContextCompat.getColor(context, R.color.black3));
                dayOfWeekTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));

                loopStartDateTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                loopEndDateTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
                toTv.setTextColor(ContextCompat.getColor(context, R.color.text_dark_grey));
            }
        }
    }

    private void setShiftDateView(long timestamp) {
        // format date
        if (timestamp != 0) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            DateFormat dayOfWeekDf = new SimpleDateFormat("EEEE", Locale.getDefault());
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp * 1000);
            dateTv.setText(dateFormat.format(calendar.getTime()));
            dayOfWeekTv.setText(dayOfWeekDf.format(calendar.getTime())); // 星期
        }
    }

    private void initView() {
        Intent intent = getIntent();
        mFleetId = intent.getStringExtra("FleetId");
        mTimestampFrom = intent.getLongExtra("TimestampFrom", 0);
        // A passed bean's own loop bean, id and loop id win over the separate Intent extras.
        mShiftBean = (ShiftBean)intent.getSerializableExtra("ShiftBean");
        mShiftLoopBean = mShiftBean != null ? mShiftBean.getLoopBean() : null;
        if (mShiftLoopBean == null) {
            mShiftLoopBean = (ShiftLoopBean) intent.getSerializableExtra("ShiftLoopBean");
        }
        // With a bean, its id is used even if null, and the ShiftId extra is ignored.
        mShiftId = mShiftBean != null ? mShiftBean.getId() : intent.getStringExtra("ShiftId");
        // Loop id order: the bean's non-empty loop id, then the loop bean's, then the LoopId
        // extra.
        mShiftLoopId = mShiftBean != null && mShiftBean.getLoopId() != null && !mShiftBean.getLoopId().isEmpty() ? mShiftBean.getLoopId() :
                       mShiftLoopBean != null && mShiftLoopBean.getLoopId() != null && !mShiftLoopBean.getLoopId().isEmpty() ? mShiftLoopBean.getLoopId() :
                       intent.getStringExtra("LoopId");

        titleTv.setText(R.string.shift_detail);

        // The permission check uses the codes as given; the result is cached for setEditableView.
        mOwnEditPermission = PermissionUtil.isFunctionEnabled(301, 3);

        // First pass at edit rights, using whatever the Intent gave.
        setEditableView();

        // Only a loop id, with no shift id and no date: the loop as a whole is shown read-only,
        // without the date header.
        if (mTimestampFrom == 0 && mShiftLoopId != null && !mShiftLoopId.isEmpty() && (mShiftId == null || mShiftId.isEmpty()) ) {
            // should only view
            img_edit.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
            the_date_container.setVisibility(View.GONE);
        }

        Log.d(TAG, "mTimestampFrom " + mTimestampFrom + " shiftId " + (mShiftId == null? "NA" : mShiftId) + " loopId " + (mShiftLoopId == null? "NA" : mShiftLoopId));
        setShiftDateView(mTimestampFrom);
        setShiftInfoView(mShiftBean, mShiftLoopBean);

        // load shift loop detail
        if (mShiftLoopId != null && !mShiftLoopId.isEmpty() && mShiftLoopBean == null) {
            mShiftLoopListener = BaseHttpHelper.newInstance(102, mHandler);
            List<String> loopIds = new LinkedList<>();
            loopIds.add(mShiftLoopId);
            mHandler.sendMessage(mHandler.obtainMessage(104, loopIds));
        } else {
            // 需要查询属于自己的班表
            if (mShiftBean == null && mShiftId != null) {
                mShiftListener = BaseHttpHelper.newInstance(101, mHandler);
                mShiftLoopListener = BaseHttpHelper.newInstance(102, mHandler);

                // load shift detail
                mHandler.sendMessage(mHandler.obtainMessage(101, mShiftId));
            } else {
                // Everything needed was passed in, so nothing loads.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // clockInTimestamp, clockOutTimestamp: shift time
    // defaultTimestamp: the shift date to compare with
    // loop mode
    private void setClockTimeView(long clockInTimestamp, long clockOutTimestamp, long defaultTimestamp, int loopMode) {
        // Writes the clock-in and clock-out times, plus a date or relative-day tag beside each.
        // Each time is compared with defaultTimestamp through TimeSetUtil.getDiffInDay.
        DateFormat timeFormat = mTimeFormat;
        String text = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clockInTimestamp*1000);
        // display clock time
        text = timeFormat.format(calendar.getTime());
        int diff = TimeSetUtil.getDiffInDay(clockInTimestamp, defaultTimestamp);
        clockInTv.setText(text);

        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = loopMode == 2 ? null : new SimpleDateFormat("yyyy-MM-dd");
        text = null;
        // 和上边的日期比较
        if (diff == -1) {
            // 昨天
            if (loopMode == 2) {
                text = getString(R.string.yesterday);
            } else {
                text = dateFormat.format(calendar.getTime());
            }
        } else if (diff == 0) {
            text = "";
            dateStartTv.setText(text);
            text = loopMode == 2 ? "" : dateFormat.format(calendar.getTime());
        }
        dateStartTv.setText(text);

        calendar.setTimeInMillis(clockOutTimestamp*1000);
        text = timeFormat.format(calendar.getTime());

        // The arguments are swapped here, so -1 is the case tagged as the next day for daily
        // loops; the other values follow the clock-in rules.
        diff = TimeSetUtil.getDiffInDay(defaultTimestamp, clockOutTimestamp);
        clockOutTv.setText(text);
        text = null;
        if (diff == -1) {
            // 明天
            if (loopMode == 2) {
                text = getString(R.string.next_day);
            } else {
                text = dateFormat.format(calendar.getTime());
            }
        } else if (diff == 0) {
            text = "";
            dateEndTv.setText(text);
            text = loopMode == 2 ? "" : dateFormat.format(calendar.getTime());
        }
        dateEndTv.setText(text);
    }

    private void setShiftInfoView(final ShiftBean bean, final ShiftLoopBean loopBean) {

        // A bean wins over the loop bean for both the loop mode and the fields shown. With
        // neither, the mode is 0 and only the non-loop branch runs, which hides the week detail.
        String loopModeString = bean != null ? bean.getLoopMode() : loopBean != null ? loopBean.getLoopMode() :
                null;

        int loopMode = (bean == null && loopBean == null) ? 0 : ShiftHttpHelper.getLoopMode(loopModeString);

        if (bean != null) {
            Log.d(TAG, " shiftBean info ======" + JSON.toJSONString(bean));
            if (bean.getTaskDesp() != null) {
                taskDescTv.setText(bean.getTaskDesp());
            }

            // Clock times are drawn only when the bean has a start; their day tags compare against
            // mTimestampFrom.
            if (bean.getTimestampFrom() != 0) {
                setClockTimeView(bean.getTimestampFrom(), bean.getTimestampTo(), mTimestampFrom, loopMode);
            }

            if (bean.getDriverName() != null) {
                driverTv.setText(bean.getDriverName());
            }

            if (bean.getPlateNo() != null) {
                plateNumberTv.setText(bean.getPlateNo());
            }

            if (bean.getLocation() != null) {
                locationTv.setText(bean.getLocation());
            }

            if (bean.getSupervisor() != null) {
                supervisorTv.setText(String.format(Locale.getDefault(),"%s", bean.getSupervisor()));
            }

            if (bean.getCreator() != null) {
                createInfoTv.setText(String.format(Locale.getDefault(), "%s: %s", getString(R.string.creator), bean.getCreator()));
            }

            if (bean.getModifier() != null) {
                // The modify time is in seconds; 1000L keeps the product in long.
                modifyInfoTv.setText(String.format(Locale.getDefault(), "%s: %s %s %s %s %s", getString(R.string.modifier),
                        getString(R.string.modified_by), bean.getModifier(), getString(R.string.at),
                        DEFAULT_DATE_FORMAT.format(new Date(bean.getModifyTime() * 1000L)),
                        getString(R.string.latest_modification)));
            }
            beExpiredTv.setClickable(true);
        } else if (loopBean != null) {

            Log.d(TAG, " shiftLoopBean info ======" + JSON.toJSONString(loopBean));

            if (loopBean.getTaskDesp() != null) {
                taskDescTv.setText(loopBean.getTaskDesp());
            }

            if (loopBean.getTimeFrom() != null) {
                Date date;
                try {
                    // TimeFrom is parsed as HH:mm on the epoch day and the end adds workTimeSec,
                    // so 08:00 with 28800 gives 16:00. A parse failure is printed and leaves the
                    // clock views as they were.
                    date = mTimeFormat.parse(loopBean.getTimeFrom());
                    if (date != null) {
                        long desStart = date.getTime() / 1000;
                        date.setTime(date.getTime() + (long) loopBean.getWorkTimeSec() * 1000);
                        long desEnd = date.getTime() / 1000;
                        setClockTimeView(desStart, desEnd, mTimestampFrom, loopMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (loopBean.getDriverName() != null) {
                driverTv.setText(loopBean.getDriverName());
            }

            if (loopBean.getPlateNo() != null) {
                plateNumberTv.setText(loopBean.getPlateNo());
            }

            if (loopBean.getLocation() != null) {
                locationTv.setText(loopBean.getLocation());
            }

            if (loopBean.getSupervisor() != null) {
                supervisorTv.setText(String.format(Locale.getDefault(),"%s", loopBean.getSupervisor()));
            }

            if (loopBean.getCreator() != null) {
                createInfoTv.setText(String.format(Locale.getDefault(),"%s: %s", getString(R.string.creator), loopBean.getCreator()));
            }

            if (loopBean.getModifier() != null) {
                modifyInfoTv.setText(String.format(Locale.getDefault(),"%s: %s %s %s %s %s", getString(R.string.modifier),
                        getString(R.string.modified_by), loopBean.getModifier(), getString(R.string.at),
                        DEFAULT_DATE_FORMAT.format(new Date(loopBean.getModifyTime() * 1000L)),
                        getString(R.string.latest_modification)));
            }
        }

        // 2: daily, 3: weekly
        if (loopMode == 2 || loopMode == 3) {
            // Loops colour the date header as active whatever their expiry; when setEditableView
            // runs afterwards, it sets these colours again.
            dateTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.orange_yellow));
            dayOfWeekTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.orange_yellow));

            if (loopMode == 2) {
                cycleModeTv.setText(getString(R.string.daily_recurring));
                weekDetailTv.setVisibility(View.GONE);
                weekDetailDivider.setVisibility(View.GONE);
            } else {
                cycleModeTv.setText(getString(R.string.weekly_recurring));
                weekDetailTv.setVisibility(View.VISIBLE);
                weekDetailDivider.setVisibility(View.VISIBLE);

                // setting week day
                if (loopBean != null) {
                    List<Integer> sortedLoopWeekDay = null;
                    if (loopBean.getLoopWeekDays() != null) {
                        sortedLoopWeekDay = ShiftHttpHelper.sortLoopWeekDay(loopBean.getLoopWeekDays());
                    }
                    if (sortedLoopWeekDay != null) {
                        DateFormat dayOfWeekDf = new SimpleDateFormat("EEE", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        StringBuilder info = null;
                        // Joins the sorted weekday indexes into short names, e.g. [1, 3] gives
                        // "Mon, Wed" in an English locale; info stays null only for an empty list.
                        for (int i = 0; i < sortedLoopWeekDay.size(); i++) {
                            int loop = sortedLoopWeekDay.get(i);

                            // week day index 0 is Sunday
                            calendar.set(Calendar.DAY_OF_WEEK, loop + 1);
                            if (i > 0) {
                                info.append(String.format(Locale.getDefault(),", %s", dayOfWeekDf.format(calendar.getTime())));
                            } else {
                                info = new StringBuilder(dayOfWeekDf.format(calendar.getTime()));
                            }
                        }

                        if (info != null) {
                            weekDetailTv.setText(info.toString());
                        }
                    }
                }
            }

            // Loop begin and end dates come only from a loop bean; a bean-only loop keeps the
            // earlier text.
            if (loopBean != null) {
                // loop_date_container
                loopStartDateTv.setText(mDateFormat.format(loopBean.getLoopBeginDate()));
                loopEndDateTv.setText(mDateFormat.format(loopBean.getLoopEndDate()));
            }
        } else {
            weekDetailTv.setVisibility(View.GONE);
            weekDetailDivider.setVisibility(View.GONE);
            // acyclic shift
            if (loopMode == 1) {
                cycleModeTv.setText(getString(R.string.acyclic));
                Calendar current = Calendar.getInstance(Locale.getDefault());
                if (bean != null) {
                    setAcyclicShiftDateView(bean.getTimestampFrom(), bean.getTimestampTo());
                    // Seconds times 1000 are compared with the current milliseconds; e.g. a start
                    // of 100 s is past once now exceeds 100000 ms.
                    if (bean.getTimestampFrom() * 1000 < current.getTimeInMillis()) {
                        dateTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black3));
                        dayOfWeekTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black3));
                        beExpiredTv.setVisibility(View.VISIBLE);
                        beExpiredTv.setText(getString(R.string.be_expired));
                        beExpiredTv.setClickable(false);
                    } else {
                        dateTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.orange_yellow));
                        dayOfWeekTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.orange_yellow));
                        beExpiredTv.setVisibility(View.VISIBLE);
                        beExpiredTv.setText(getString(R.string.remind));
                    }
                }
            }
        }
    }

    private void setAcyclicShiftDateView(long timestamp_start_Sec, long timestamp_end) {
        // format date
        //得到一个格式化的时间
        Date start = new Date();
        // Both arguments are seconds, and each becomes its own yyyy-MM-dd date, so a shift that
        // crosses midnight shows two different days.
        start.setTime(timestamp_start_Sec*1000);
        loopStartDateTv.setText(mDateFormat.format(start));

        Date end = new Date();
        end.setTime(timestamp_end*1000);
        loopEndDateTv.setText(mDateFormat.format(end));
    }

}
