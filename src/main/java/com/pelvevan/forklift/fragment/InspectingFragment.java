/*
 * Shows one spot-inspection item at a time for the punched vehicle, lets the user mark it normal
 * or abnormal, and advances through the groups and children of the shared inspection report. A
 * main-looper handler drives everything as a state machine: INIT lays out the current item and
 * starts a one-second countdown, COUNTDOWN ticks until a minimum wait unlocks the result buttons
 * and a maximum time forces NEXT, DONE records the chosen result, and NEXT steps the indices or
 * hands off to the report through the callback. The fragment's groupIndex and childIndex are the
 * shared cursor that the handler reads on every message and that stepNextItem advances.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvevan.forklift.InspectActivity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.InspectionTemplateBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.DownloadImageResource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InspectingFragment extends Fragment {

    private static final String TAG = InspectingFragment.class.getSimpleName();

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.plateNumber)
    TextView mPlateNumber_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.deviceID)
    TextView mFleetName_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ret_normal)
    Button btn_normal;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ret_abnormal)
    Button btn_abnormal;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.next)
    Button btn_next;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.mask_counterdown)
    TextView tv_maskCounterDown;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.vehicle_image)
    ImageView vehicle_img;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.result_container)
    LinearLayout result_container;

    /**
     * Message codes that the button clicks, the countdown and the dialog flow send to the
     * inspection handler.
     */
    public static final int MESSAGE_INSPECTION_ITEM_INIT = 1;
    public static final int MESSAGE_INSPECTION_ITEM_DONE = 7;
    public static final int MESSAGE_INSPECTION_ITEM_NEXT = 8;
    public static final int MESSAGE_INSPECTION_ITEM_COUNTDOWN = 9;
    public static final int MESSAGE_INSPECTION_JUMP_TO_REPORT = 14;
    public static final int MESSAGE_INSPECTION_PAUSE = 15;
    public static final int MESSAGE_INSPECTION_RESUME = 16;

    private ProgressBar progressBar;
    private TextView tv_SerialNumber;
    private ListView lv_inspection;
    private TextView tv_groupName;
    private InspectionReportBean inspectionReportBean = null;
    private Context context;

    private Unbinder unbinder;

    /**
     * Current position in the report; it is taken from the arguments in onCreate, read by the
     * handler on every message and moved forward only by stepNextItem.
     */
    private int groupIndex;
    private int childIndex;

    /**
     * When true, the next button leads to the report table after this single item instead of
     * moving on to the following one.
     */
    private boolean nextJumpHome = false;

    /**
     * Auto-advance time, in seconds, used for an item whose own max time is not positive.
     */
    private static final int DEFAULT_MAX_TIMEOUT_SEC = 5;

    private ResponseCallback mCallback;

    /**
     * Set by INIT to true only for items not yet inspected; in jump-home mode it decides whether
     * the seconds left appear on the next button.
     */
    private boolean showLeftTimeForBackTable = false;

    /**
     * Listener for the host; onSuccess is invoked when the handler processes
     * MESSAGE_INSPECTION_JUMP_TO_REPORT.
     */
    public interface ResponseCallback{

        void onFail();

        void onSuccess();

    }

    /**
     * 更新结果按钮颜色
     */
    private void updateResultButtonColor(int result){

        // Result codes: 1 highlights the normal button, 2 highlights the abnormal button, 0 resets
        // both to plain black text, and any other value leaves the colours unchanged.
        switch(result){
            case 1:{// result positive

                btn_abnormal.setBackgroundResource(R.drawable.shape_clickable_text);
                btn_abnormal.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                btn_normal.setBackgroundResource(R.drawable.shape_clickable_text_positive);
                btn_normal.setTextColor(ContextCompat.getColor(context, R.color.text_light_white));

            }break;
            case 2:{// result negative
                btn_abnormal.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
                btn_abnormal.setTextColor(ContextCompat.getColor(context, R.color.text_light_white));
                btn_normal.setBackgroundResource(R.drawable.shape_clickable_text);
                btn_normal.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));

            }break;
            case 0:{// result_unknown
                btn_abnormal.setBackgroundResource(R.drawable.shape_clickable_text);
                btn_abnormal.setTextColor(ContextCompat.getColor(context, R.color.black));
                btn_normal.setBackgroundResource(R.drawable.shape_clickable_text);
                btn_normal.setTextColor(ContextCompat.getColor(context, R.color.black));
            }break;
            default:
                break;
        }

    }

    /**
     * The enable flag only affects the next button's clickability and style, while the second flag
     * swaps between the result buttons and the countdown mask text, which share the same spot; the
     * later of this call and setResultButtonStatus decides which one is visible.
     */
    private void setNextButtonsStatus(final boolean enable, final boolean showResultButton){

        btn_next.setClickable(enable);
        if(enable){
            btn_next.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
            btn_next.setTextColor(ContextCompat.getColor(context, R.color.text_light_white));

        }else{
            btn_next.setBackgroundResource(R.drawable.shape_text_light_gray_round_corner);
            btn_next.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
        }
        if(showResultButton) {
            result_container.setVisibility(View.VISIBLE);
            tv_maskCounterDown.setVisibility(View.GONE);
        }else{
            result_container.setVisibility(View.GONE);
            tv_maskCounterDown.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Disabling also hides the result row behind the countdown mask and resets the colours to the
     * neutral state, so a stored result is only shown once the buttons become usable.
     */
    private void setResultButtonStatus(final boolean enable, final int result){
        btn_abnormal.setClickable(enable);
        btn_normal.setClickable(enable);
        if(enable) {
            result_container.setVisibility(View.VISIBLE);
            tv_maskCounterDown.setVisibility(View.GONE);
            updateResultButtonColor(result);
        }else{
            result_container.setVisibility(View.GONE);
            tv_maskCounterDown.setVisibility(View.VISIBLE);
            updateResultButtonColor(0);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.ret_abnormal, R.id.ret_normal, R.id.next})
    public void onButtonClick(View v) {
        // A result click paints the buttons at once and then queues DONE with arg1 set to 2 for
        // abnormal or 1 for normal, so the handler stores the result on the main looper after the
        // click returns.
        switch(v.getId()){
            case R.id.ret_normal:
            case R.id.ret_abnormal:{
                Message msg = mHandler.obtainMessage(MESSAGE_INSPECTION_ITEM_DONE);
                msg.arg1 = (v.getId() == R.id.ret_abnormal)?2:1;
                updateResultButtonColor(msg.arg1);
                mHandler.sendMessage(msg);
            }break;
            case R.id.next:{
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_INSPECTION_ITEM_NEXT));
            }break;
            default:
                break;
        }
    }

    /**
     * Without arguments onCreate reads nothing, so the fragment starts at group 0, child 0 with
     * jump-home off.
     */
    public static InspectingFragment newInstance(){

        InspectingFragment fragment = new InspectingFragment();
        Log.d(TAG, " no param fragment " + fragment.toString());
        return fragment;
    }

    /**
     * Stores the starting position under the "GroupIndex" and "ChildIndex" keys; FLAG_JUMP_HOME is
     * absent, so onCreate reads it as false.
     */
    public static InspectingFragment newInstance(int groupIndex, int childIndex) {
        InspectingFragment fragment = new InspectingFragment();
        Bundle args = new Bundle();
        args.putInt("GroupIndex", groupIndex);
        args.putInt("ChildIndex", childIndex);
        fragment.setArguments(args);
        Log.d(TAG, " index  ( " + groupIndex + " , " + childIndex + " ) fragment " + fragment.toString());
        return fragment;
    }

    public static InspectingFragment newInstance(int groupIndex, int childIndex, boolean jumpHome) {
        InspectingFragment fragment = new InspectingFragment();
        Bundle args = new Bundle();
        args.putInt("GroupIndex", groupIndex);
        args.putInt("ChildIndex", childIndex);
        args.putBoolean("FLAG_JUMP_HOME", jumpHome);
        fragment.setArguments(args);
        Log.d(TAG, " index  ( " + groupIndex + " , " + childIndex + " ) fragment " + fragment.toString());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the indices and the jump flag are set before the first INIT
        // message is sent.
        if (getArguments() != null) {
            groupIndex = getArguments().getInt("GroupIndex");
            childIndex = getArguments().getInt("ChildIndex");
            nextJumpHome = getArguments().getBoolean("FLAG_JUMP_HOME");
        }
    }

    @Override
    public void onDestroy() {

        // Dropping every queued message stops the repeating countdown ticks, so none are handled
        // after the fragment is destroyed.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    public void setResponseCallback(ResponseCallback callback){
        this.mCallback = callback;
    }

    /**
     * Adapter for the inspection list, which swapData always fills with either one item or no
     * data.
     */
    private static class InspectionAdapter extends BaseAdapter{

        private final List<InspectionTemplateBean.Item> mData;
        private final Context context;
        private final Animation animation;

        public InspectionAdapter(Context context, List<InspectionTemplateBean.Item> list){

            this.context = context;
            this.mData = list;
            // A single animation instance is shared by every row this adapter inflates.
            animation = AnimationUtils.loadAnimation(context, R.anim.list_item_anim);

        }

        @Override
        public int getCount() {

            // A null list counts as empty, which is how swapData clears the list when no item is
            // found.
            int ret = 0;
            if(mData != null){
                ret = mData.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int index) {

            return (mData != null)?mData.get(index):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View layout = convertView;
            // Recycled rows are rebound but not reanimated; only a newly inflated row gets the
            // entry animation.
            if(layout == null){
                layout = LayoutInflater.from(context).inflate(R.layout.item_spot_inspection, null);

                layout.setAnimation(animation);
            }
            if(mData != null) {
                InspectionTemplateBean.Item item = mData.get(position);
                TextView tv_name = (TextView) layout.findViewById(R.id.inspection_name);
                TextView tv_description = (TextView) layout.findViewById(R.id.inspection_brief);
                ImageView iv_markKey = layout.findViewById(R.id.mark_key);
                if(item != null) {
                    // The zero-based global index is shown one-based and zero-padded, for example
                    // global index 4 gives "05 - " in front of the item name.
                    String seqStr = String.format(Locale.getDefault(), "%02d - ", item.getGlobalIndex() + 1);
                    tv_name.setText(seqStr + item.getItemName() );
                    tv_description.setText(item.getContent());
                    // Any non-zero critical flag shows the key marker; INVISIBLE rather than GONE
                    // keeps the row layout the same for both cases.
                    if (item.getIsCritical() != 0) {
                        iv_markKey.setVisibility(View.VISIBLE);
                    } else {
                        iv_markKey.setVisibility(View.INVISIBLE);
                    }
                }
            }

            return layout;
        }
    }

    /**
     * Looks the item up in the report held by FMApplication, refreshing the cached reference on
     * each call, and returns null when either the report or the item is missing.
     */
    private InspectionTemplateBean.Item getInspectionItem(int gid, int cid){

        InspectionTemplateBean.Item itemInfo = null;

        inspectionReportBean = FMApplication.getSpotInspectionReportBean();
        if(inspectionReportBean != null){
            itemInfo = inspectionReportBean.getInspectItem(gid, cid);
            if(itemInfo != null){
                // A mismatch between the stored indices and the requested ones is only logged; the
                // item is still returned.
                if(itemInfo.getChildIndex() != cid || itemInfo.getGroupIndex() != gid){
                    Log.w(TAG, "mismatch index (" + itemInfo.getGroupIndex() + " , " + itemInfo.getChildIndex() + " ), while desired ( " + gid + " , " + cid + " )");
                }
            }
        }

        return itemInfo;
    }

    private void changeDataSet(int gid, int cid){
        final InspectionTemplateBean.Item itemInfo = getInspectionItem(gid, cid);

        swapData(itemInfo);
    }

    /**
     * Every call installs a new adapter holding just the given item, so the list always shows the
     * current item alone, or nothing when the item is null.
     */
    private void swapData(InspectionTemplateBean.Item item){
        List<InspectionTemplateBean.Item> mData = null;

        if(item != null){
            if(mData == null) mData = new ArrayList<>();
            mData.add(0, item);
        }
        InspectionAdapter adapter = new InspectionAdapter(getContext(), mData);
        lv_inspection.setAdapter(adapter);
    }

    /**
     * Holds the fragment and dialog listener only weakly, so queued delayed ticks do not keep a
     * destroyed fragment alive. The fields carry the per-item state between messages: the result
     * chosen but not yet committed by NEXT, the seconds left before auto-advance, the seconds
     * waited so far and whether the countdown is paused.
     */
    private static class InspectionHandler extends Handler{

        private final WeakReference<InspectingFragment> inspectingFragmentWeakReference;
        private final WeakReference<BaseDialogFragment.OnDialogClickListener> onDialogClickListenerWeakReference;
        private int mItemResult;
        private int mItemLeftTime;
        private int mItemWaitTime;
        private boolean mCounterDownPause;

        public InspectionHandler(InspectingFragment activity, @NonNull Looper mainLooper, BaseDialogFragment.OnDialogClickListener listener) {
            super(mainLooper);
            this.mItemResult = 0;
            this.mItemLeftTime = 0;
            this.mItemWaitTime = 0;
            this.mCounterDownPause = false;
            this.inspectingFragmentWeakReference =new WeakReference<>(activity);

            if(listener != null) {
                this.onDialogClickListenerWeakReference = new WeakReference<>(listener);
            }else {
                this.onDialogClickListenerWeakReference = null;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            InspectingFragment fragment = inspectingFragmentWeakReference.get();
            // Once the fragment has been collected, every message, including pending countdown
            // ticks, is silently ignored.
            if(fragment == null) return;


            int groupIndex = fragment.groupIndex;
            int childIndex = fragment.childIndex;
            switch(msg.what){

                // Already inspected items get their stored result and an enabled next button with
                // no countdown. A new item starts with the result buttons hidden: with max time 0
                // and min time 3 the left time becomes 5, the mask shows 3 seconds, and the first
                // tick is sent one second later tagged with the item's indices.
                case MESSAGE_INSPECTION_ITEM_INIT:{

                    Log.d(TAG, " block ( " + groupIndex + " , " + childIndex + " )left time is " + mItemLeftTime);
                    InspectionTemplateBean.Item item = fragment.getInspectionItem(groupIndex, childIndex);
                    this.mCounterDownPause = false;
                    fragment.showLeftTimeForBackTable = false;
                    if(item != null) {

                        fragment.updateItemView(groupIndex, childIndex);
                        fragment.setResultButtonStatus(item.isInspected(), item.getResult());
                        fragment.setNextButtonsStatus(item.isInspected(), item.isInspected());
                        if(!item.isInspected()) {
                            this.mItemLeftTime = (item.getMaxTime() > 0) ? item.getMaxTime() : DEFAULT_MAX_TIMEOUT_SEC;
                            this.mItemWaitTime = 0;
                            if (item.getMinTime() > 0) {
                                fragment.updateMaskCounterDown(item.getMinTime());
                            }else{
                                fragment.setResultButtonStatus(true, item.getResult());
                                fragment.setNextButtonsStatus(item.isInspected(), true);
                            }
                            Message msgLeft = obtainMessage(MESSAGE_INSPECTION_ITEM_COUNTDOWN, groupIndex, childIndex);
                            sendMessageDelayed(msgLeft, 1000);
                        }else{
                            this.mItemLeftTime = 0;
                            this.mItemWaitTime = 0;
                        }
                        // Set after the branches so that the next-button text built from
                        // mItemLeftTime matches the state just chosen.
                        fragment.showLeftTimeForBackTable = !(item.isInspected());
                        fragment.updateLeftTimeShow(mItemLeftTime, fragment.showLeftTimeForBackTable);
                    }


                }break;

                // Does nothing once the left time is not positive, which is how ticks stop after
                // the timer runs out, for inspected items, and after NEXT sets it to -1.
                case MESSAGE_INSPECTION_ITEM_COUNTDOWN:{
                    if(this.mItemLeftTime > 0) {

                        // The indices in arg1 and arg2 are those current when the tick was
                        // scheduled; a tick left over from a previous item carries old indices and
                        // is dropped here without being rescheduled.
                        int grp = msg.arg1;
                        int cur = msg.arg2;
                        Log.d(TAG, " ( " + groupIndex + " , " + childIndex + " )left time is " + mItemLeftTime);
                        // avoid timeout causes misplaced data view

                        if(grp != groupIndex || cur != childIndex){
                            Log.w(TAG, "waring mismatch index global  ( " + groupIndex + " , " + childIndex + " ) local ( " + grp + " , " + cur + " )");
                            break;
                        }

                        InspectionTemplateBean.Item item = fragment.getInspectionItem(groupIndex, childIndex);

                        // While paused the tick still reschedules itself every second but changes
                        // no counters, so the countdown resumes exactly where it stopped once
                        // RESUME arrives.
                        if(mCounterDownPause){
                            // counter down pause, no time decreases, do nothing
                        }else {
                            this.mItemWaitTime += 1;
                            this.mItemLeftTime -= 1;
                            fragment.updateLeftTimeShow(mItemLeftTime, fragment.showLeftTimeForBackTable);
                            if (item != null) {
                                // Continuing the example with min time 3: ticks one and two update
                                // the mask to 2 and 1, tick three unlocks the result buttons, and
                                // tick five brings the left time to 0 and sends NEXT.
                                if (this.mItemWaitTime < item.getMinTime()) {
                                    fragment.updateMaskCounterDown(item.getMinTime() - mItemWaitTime);
                                }else if(this.mItemWaitTime == item.getMinTime()){
                                    fragment.setResultButtonStatus(true, item.getResult());
                                    fragment.setNextButtonsStatus(item.isInspected(), true);
                                }
                            }
                        }
                        if (this.mItemLeftTime > 0) {
                            Message msgLeft = obtainMessage(MESSAGE_INSPECTION_ITEM_COUNTDOWN, groupIndex, childIndex);
                            sendMessageDelayed(msgLeft, 1000);
                        } else {
                            sendMessage(obtainMessage(MESSAGE_INSPECTION_ITEM_NEXT));
                        }
                    }

                }break;

                // Freezes the countdown and shows the "InspectionItemFailed" alert through the
                // activity, passing this handler along with the dialog listener if it is still
                // reachable; only RESUME or a new INIT clears the pause.
                case MESSAGE_INSPECTION_PAUSE:{
                    this.mCounterDownPause = true;
                    InspectActivity.showAlertDialog(fragment.getParentFragmentManager(),
                            "InspectionItemFailed",
                            this, 0, null, (onDialogClickListenerWeakReference != null)?onDialogClickListenerWeakReference.get():null);

                }break;

                case MESSAGE_INSPECTION_RESUME:{
                    this.mCounterDownPause = false;
                }break;

                case MESSAGE_INSPECTION_ITEM_DONE:{

                    // The chosen result is written to the item immediately and also kept in
                    // mItemResult so NEXT can commit it again.
                    this.mItemResult = msg.arg1;

                    fragment.setNextButtonsStatus(true, true);

                    InspectionTemplateBean.Item item = fragment.getInspectionItem(groupIndex, childIndex);
                    if(item != null) {
                        int originResult = item.getResult();
                        // The progress bar advances only when the item had no result before, so
                        // changing an answer from normal to abnormal does not count the item
                        // twice.
                        if(originResult == 0
                                && fragment.progressBar != null){

                            fragment.progressBar.incrementProgressBy(1);

                        }

                        item.setResult(this.mItemResult);
                        item.setIsPass(this.mItemResult);

                        // The alert fires only on a change into the failed state of a critical
                        // item, so clicking abnormal again on an already failed item does not
                        // pause a second time.
                        if(item.getResult() == 2 && originResult != 2) {// failed (negative)

                            if (item.getIsCritical() != 0) {// emergency
                                // pause the countdown and show alert dialog
                                sendMessage(obtainMessage(MESSAGE_INSPECTION_PAUSE));

                            }
                        }
                    }

                }break;

                case MESSAGE_INSPECTION_ITEM_NEXT:{

                    Log.d(TAG, "MESSAGE_INSPECTION_ITEM_NEXT global  ( " + groupIndex + " , " + childIndex + " )");
                    InspectionTemplateBean.Item item = fragment.getInspectionItem(groupIndex, childIndex);
                    boolean bStep = false;
                    if(item != null) {
                        // set result only when item is inspected, not changing final result
                        if((item.getResult() != 1 && item.getResult() != 2) || this.mItemResult != 0){
                            item.setResult(this.mItemResult);
                            item.setIsPass(this.mItemResult);
                        }

                        // step next item
                        bStep = fragment.stepNextItem();
                        // A left time of -1 makes any tick still queued for the old item a no-op,
                        // and the counters start clean for the next INIT.
                        this.mItemResult = 0;
                        this.mItemLeftTime = -1;
                        this.mItemWaitTime = 0;
                        if (bStep) {
                            if (!fragment.nextJumpHome) {// continue inspecting
                                // next item
                                item = fragment.getInspectionItem(fragment.groupIndex, fragment.childIndex);

                                if (item != null) {
                                    fragment.swapData(item);
                                    sendMessage(obtainMessage(MESSAGE_INSPECTION_ITEM_INIT));
                                }
                            }
                        }
                    }
                    // Jump-home mode, running past the last group, or a missing item all end the
                    // run by going to the report.
                    if ((fragment.nextJumpHome) || !bStep) {// jump to next fragment or reach the end

                        sendMessage(obtainMessage(MESSAGE_INSPECTION_JUMP_TO_REPORT));

                    }

                }break;

                case MESSAGE_INSPECTION_JUMP_TO_REPORT:{

                    // The report hand-off relies entirely on the host; with no callback registered
                    // this message has no effect.
                    if(fragment.mCallback != null){
                        fragment.mCallback.onSuccess();
                    }

                }break;

                default:{
                    break;
                }
            }

        }
    }

    /**
     * Only logs and dismisses the dialog; it sends no RESUME to the handler itself.
     */
    private final BaseDialogFragment.OnDialogClickListener mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
        @Override
        public void onDialogClick(DialogFragment dialogFragment, Message msg) {

            Log.d(TAG, "onDialogClick " + dialogFragment + " message " + ((msg != null)?msg.what : 0));
            dialogFragment.dismissAllowingStateLoss();

        }
    };

    /**
     * Created together with the fragment and bound to the main looper, so every state change above
     * runs on the UI thread in the order the messages were queued.
     */
    private Handler mHandler = new InspectionHandler(this, Looper.getMainLooper(), mOnDialogClickListener);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_spot_inspecting,
                container, false);

        this.context = rootView.getContext();
        // Binding must come before the next button text is set below, because the annotated views
        // are null until then.
        unbinder = ButterKnife.bind(this, rootView);

        tv_SerialNumber = (TextView)rootView.findViewById(R.id.serial_number);
        lv_inspection = (ListView)rootView.findViewById(R.id.inspection_detail);
        tv_groupName = (TextView)rootView.findViewById(R.id.group_name);

        if(nextJumpHome) {
            btn_next.setText(R.string.goto_report_table);
        }else{
            btn_next.setText(R.string.next_item);
        }

        VehicleBean bean = FMApplication.getPunchedVehicleBean();
        if(bean != null) {
            String plateNo = bean.getPlateNo();
            if (plateNo != null) {
                mPlateNumber_tv.setText(plateNo);
                Log.d(TAG, "here plateNo " + plateNo);
            }
            String fleetName = bean.getFleetName();
            if (fleetName != null) {
                mFleetName_tv.setText(fleetName);
            }
            DownloadImageResource.showNetworkImage(bean.getPicPath(), getContext(), vehicle_img, R.drawable.forklift_1, 0);
        }

        // The list is filled before INIT is queued; INIT is sent rather than run inline, so it
        // runs after the view has been returned and attached.
        changeDataSet(groupIndex, childIndex);

        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_INSPECTION_ITEM_INIT));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(unbinder != null){
            unbinder.unbind();
        }
    }

    /**
     * Moves to the next child, wrapping into the next group. For example, a group of 3 children at
     * child 2 moves to child 0 of the next group; from the last group the group index reaches the
     * group count and the method returns false. A group reporting zero children never wraps, and a
     * missing group changes nothing and returns false.
     */
    private boolean stepNextItem() {

        this.inspectionReportBean = FMApplication.getSpotInspectionReportBean();
        boolean bStep = false;
        int maxGroup = (inspectionReportBean != null)? inspectionReportBean.getGroupCount():0;
        InspectionReportBean.InspectionGroupInfo groupInfo = (inspectionReportBean != null)?inspectionReportBean.getGroupInfo(this.groupIndex):null;

        if(groupInfo != null) {
            this.childIndex += 1;
            int maxChild = groupInfo.getChildCount();
            if (maxChild > 0 && this.childIndex >= maxChild) { // reaching the bottom of current group
                if (this.groupIndex < maxGroup) {
                    this.groupIndex += 1;
                }
                this.childIndex -= maxChild;
                Log.d(TAG, "wrap to next group");
            }
            if (this.groupIndex < maxGroup) {
                bStep = true;
            }
        }

        return bStep;
    }

    private void updateMaskCounterDown(int leftTime){

        // Produces text such as the please-inspect label, the number of seconds and the seconds
        // label, in the default locale.
        String strLeft = String.format(Locale.getDefault(), "%s %d %s", context.getString(R.string.please_inspect), leftTime, context.getString(R.string.seconds));

        tv_maskCounterDown.setText(strLeft);

    }

    private void updateLeftTimeShow(int leftTime, boolean showLeftTime) {

        // Outside jump-home mode the seconds are always shown and the flag is ignored, so an
        // already inspected item reads zero seconds.
        if(!nextJumpHome){
            btn_next.setText(String.format(Locale.getDefault(), "%s ( %d %s )", context.getString(R.string.next_item), leftTime,  context.getString(R.string.seconds)));
        }else{
            String content = showLeftTime ? String.format(Locale.getDefault(), "%s ( %d %s )", context.getString(R.string.goto_report_table), leftTime,  context.getString(R.string.seconds))
                    : getString(R.string.goto_report_table);
            btn_next.setText(content);
        }

    }

    private void updateItemView(int groupIndex, int childIndex){

        this.inspectionReportBean = FMApplication.getSpotInspectionReportBean();
        if(inspectionReportBean != null) {
            final int itemCount = inspectionReportBean.getItemCount();

            final InspectionTemplateBean.Item item = getInspectionItem(groupIndex, childIndex);
            if (item != null) {
                if(tv_SerialNumber != null) {
                    // Shows one-based progress over the whole report, for example global index 4
                    // of 20 items gives "5/20" followed by the items label.
                    tv_SerialNumber.setText(String.format(Locale.getDefault(), "%s/%s %s"
                            , item.getGlobalIndex() + 1, itemCount, context.getString(R.string.items)));
                }
                tv_groupName.setText(item.getCategory());
            }
        }
    }
}
