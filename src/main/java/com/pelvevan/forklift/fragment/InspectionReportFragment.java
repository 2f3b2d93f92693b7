/*
 * Shows the spot inspection report held by FMApplication and drives its submission through one
 * main-looper Handler. onCreateView fills the header views and an expandable group list, then
 * queues a stats message that styles the submit button. A submit click queues an upload request,
 * whose reply the handler reads as message 522. On success it copies vehicle and driver data back
 * onto the bean, clears the punch-in status and shows a pass or fail dialog. The jump messages
 * store the pass flag, post it on EventBus and finish the activity with RESULT_OK.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.InspectActivity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.management.repair.AddMaintenanceActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.InspectionHttpHelper;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.widget.InspectionRecordExpandableListView;
import com.pelvevan.forklift.widget.InspectionReportView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InspectionReportFragment extends Fragment {
	private static final String TAG = InspectionReportFragment.class.getSimpleName();
	/**
	 * Message codes for mReportHandler; the jump codes are public so code outside this class can
	 * post them to the same handler.
	 */
	private static final int MESSAGE_STATS_INSPECT_RESULT = 1;
	private static final int MESSAGE_REMIND_SUBMIT_DISABLED = 2;
	private static final int MESSAGE_REQUIRE_SUBMIT_REPORT = 3;
	public static final int MESSAGE_JUMP_TO_HOMEPAGE = 5;
	public static final int MESSAGE_JUMP_TO_DRIVE = 6;
	public static final int MESSAGE_JUMP_TO_MAINTENANCE = 7;
	/**
	 * Report bean taken from FMApplication in onCreate, or null when it does not match the
	 * OpaqueID argument; isSubmitEnabled and the views read this field.
	 */
	private InspectionReportBean inspectionReportBean = null;
	/**
	 * Upload listener built in onCreateView; it reports back to mReportHandler.
	 */
	private HttpManager.HttpListener httpListener = null;
	
	private Button submit_btn;
	/**
	 * Assigned only in onCreateView; the jump and submit cases in the handler read and write
	 * through it.
	 */
	private SharedPreferences mSp = null;
	private ProgressBar mProgressBar = null;
	/**
	 * When true, the submit button is hidden and the adapter is told not to open item details.
	 */
	private boolean mDisableGoDetail = false;
	/**
	 * Created on the first successful upload and reused for every later punch-in clean request.
	 */
	private HttpManager.HttpListener punchInStatusCleanListener = null;

	/**
	 * Gates the step that runs after a successful upload: copying fleet, vehicle and driver fields
	 * and clearing the punch-in status.
	 */
	private static final boolean ENABLE_CLEAN_PUNCH_IN_STATUS = true;
	/**
	 * Only dismisses the dialog. The handler holds it weakly, so this strong field keeps it alive
	 * while the fragment lives.
	 */
	private final BaseDialogFragment.OnDialogClickListener mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
		@Override
		public void onDialogClick(DialogFragment dialog, Message message) {
			Log.d(TAG, "onDialogClick " + dialog + " message " + ((null != message)? message.what : 0));
			dialog.dismissAllowingStateLoss();
		}
	};

	/**
	 * Field initializers run in textual order, so mOnDialogClickListener above is already set when
	 * the handler is built here.
	 */
	private Handler mReportHandler = new InspectionReportHandler(this, Looper.getMainLooper(), mOnDialogClickListener);
	
	private InspectReportCallback inspectReportCallback;
	
	public interface InspectReportCallback {
		void onClickInspectItem(int groupPosition, int childPosition);
	}
	
	public void setInspectReportCallback(InspectReportCallback callback) {
		inspectReportCallback = callback;
	}
	
	/**
	 * new instance with args according opaqueID
	 * @param opaqueID
	 * @return new instance with arguments if needed
	 */
	public static InspectionReportFragment newInstance(String opaqueID, boolean disableGoDetail) {
		// Arguments are attached only for a non-empty id, so with a null or empty id the
		// disableGoDetail flag is dropped and mDisableGoDetail stays false.
		Bundle arguments = null;
		if (opaqueID != null && !opaqueID.isEmpty()) {
			arguments = new Bundle();
			arguments.putString("OpaqueID", opaqueID);
			arguments.putBoolean("DisableGoDetail", disableGoDetail);
		}
		final InspectionReportFragment inspectionReportFragment = new InspectionReportFragment();
		if (null != arguments) {
			inspectionReportFragment.setArguments(arguments);
		}
		return inspectionReportFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application keeps one shared report bean; the OpaqueID argument is matched against
		// that bean's toString() value.
		this.inspectionReportBean = FMApplication.getSpotInspectionReportBean();
		//if this is not the bean this fragment create with, sign null
		if (null != getArguments()) {
			final String opaqueID = getArguments().getString("OpaqueID", null);
			if (opaqueID != null && !opaqueID.isEmpty()) {
				if (this.inspectionReportBean != null && opaqueID.equals(this.inspectionReportBean.toString())) {
					this.inspectionReportBean = inspectionReportBean;
				}
				else {
					this.inspectionReportBean = null;
				}
			}

			this.mDisableGoDetail = getArguments().getBoolean("DisableGoDetail", false);
		}
	}

	@Override
	public void onDestroy() {
		// Removes queued messages so nothing reaches the handler after the fragment is destroyed.
		if (null != this.mReportHandler) {
			this.mReportHandler.removeCallbacksAndMessages(null);
		}
		this.mReportHandler = null;
		super.onDestroy();
	}

	/**
	 * Static with weak references, so queued messages and HTTP listeners holding the handler do
	 * not keep the fragment or the listener alive.
	 */
	private static class InspectionReportHandler extends Handler {
		private final WeakReference<InspectionReportFragment> reportFragmentWeakReference;
		private final WeakReference<BaseDialogFragment.OnDialogClickListener> onDialogClickListenerWeakReference;
		public InspectionReportHandler(InspectionReportFragment reportFragment, Looper looper, BaseDialogFragment.OnDialogClickListener listener) {
			super(looper);
			this.reportFragmentWeakReference = new WeakReference<>(reportFragment);
			if (null != listener) {
				this.onDialogClickListenerWeakReference = new WeakReference<>(listener);
			} else {
				this.onDialogClickListenerWeakReference = null;
			}
		}
		@Override
		public void handleMessage(@NonNull Message message) {
			super.handleMessage(message);
			// Drops the message once the fragment has been collected.
			final InspectionReportFragment inspectionReportFragment = this.reportFragmentWeakReference.get();
			if (null == inspectionReportFragment) {
				return;
			}
			// Reads the shared bean afresh for each message, which can differ from the fragment's
			// own field when onCreate set that field to null.
			final InspectionReportBean inspectionReportBean = FMApplication.getSpotInspectionReportBean();
			Log.d(TAG, "handle message " + message.what);
			switch (message.what) {
				// DRIVE and MAINTENANCE have no break and fall through into the HOMEPAGE steps, so
				// all three end by finishing the activity.
				case MESSAGE_JUMP_TO_DRIVE:
				case MESSAGE_JUMP_TO_MAINTENANCE:
					if (message.what == MESSAGE_JUMP_TO_DRIVE) {
						FMApplication.showToast(inspectionReportFragment.getString(R.string.service_is_not_support_yet));
					}
					// Only non-empty bean fields are put as extras, so AddMaintenanceActivity sees
					// missing keys rather than empty strings.
					if (message.what == MESSAGE_JUMP_TO_MAINTENANCE && inspectionReportFragment.getActivity() != null
							&& inspectionReportBean != null) {
						Intent intent = new Intent(inspectionReportFragment.getActivity(),
								AddMaintenanceActivity.class);
						if (inspectionReportBean.getVehicleId() != null
								&& !inspectionReportBean.getVehicleId().isEmpty()) {
							intent.putExtra("VehicleId", inspectionReportBean.getVehicleId());
						}
						if (inspectionReportBean.getPlateNo() != null
								&& !inspectionReportBean.getPlateNo().isEmpty()) {
							intent.putExtra("PlateNo", inspectionReportBean.getPlateNo());
						}
						if (inspectionReportBean.getFleetId() != null
								&& !inspectionReportBean.getFleetId().isEmpty()) {
							intent.putExtra("FleetId", inspectionReportBean.getFleetId());
						}
						if (inspectionReportBean.getFleetName() != null
								&& !inspectionReportBean.getFleetName().isEmpty()) {
							intent.putExtra("FleetName", inspectionReportBean.getFleetName());
						}
						if (inspectionReportBean.getModelId() != null
								&& !inspectionReportBean.getModelId().isEmpty()) {
							intent.putExtra("ModelId", inspectionReportBean.getModelId());
						}
						if (inspectionReportBean.getModelName() != null
								&& !inspectionReportBean.getModelName().isEmpty()) {
							intent.putExtra("ModelName", inspectionReportBean.getModelName());
						}
						intent.putExtra("IsMaintenance", true);
						Log.d(TAG, " here we MESSAGE_JUMP_TO_MAINTENANCE  " + JSON.toJSONString(inspectionReportBean));
						inspectionReportFragment.getActivity().startActivity(intent);
					}
				// Dismisses the result dialog before the activity finishes.
				case MESSAGE_JUMP_TO_HOMEPAGE:
					InspectActivity.dismissAlertDialog(inspectionReportFragment.getParentFragmentManager(), "AlertInspectionReport");
					// Only MAINTENANCE counts as a failed inspection; HOMEPAGE and DRIVE both
					// store true.
					boolean isPass = (MESSAGE_JUMP_TO_MAINTENANCE != message.what);
					// The flag is both persisted under "InspectionIsPass" and posted on EventBus,
					// so readers of either source see the same value.
					inspectionReportFragment.mSp.edit().putBoolean("InspectionIsPass", isPass).apply();
					EventBus.getDefault().post(new MessageEvent("InspectionIsPass", isPass));
					if(inspectionReportFragment.getActivity() != null) {
						inspectionReportFragment.getActivity().setResult(Activity.RESULT_OK);
						inspectionReportFragment.getActivity().finish();
					}
					break;
				case MESSAGE_STATS_INSPECT_RESULT:
					// The counts are refreshed first, because isSubmitEnabled reads
					// CriticalFailedCount and the not-inspected count.
					if (inspectionReportBean != null) {
						inspectionReportBean.statsInspectionResult();
					} else {
						break;
					}
					// When submit is disabled the button is greyed and a reminder toast is queued
					// as a separate message.
					if (inspectionReportFragment.isSubmitEnabled()) {
						inspectionReportFragment.submit_btn.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
						inspectionReportFragment.submit_btn.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));
					} else {
						inspectionReportFragment.submit_btn.setBackgroundResource(R.drawable.shape_text_light_gray_round_corner);
						inspectionReportFragment.submit_btn.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.dark_grey));
						inspectionReportFragment.processSubmitDisabled();
					}
					break;
				// Queued by the submit button; the check is repeated here so a click on a greyed
				// button only shows the reminder.
				case MESSAGE_REQUIRE_SUBMIT_REPORT:
					if (inspectionReportBean == null) {
						break;
					}
					if(inspectionReportFragment.isSubmitEnabled()) {
						// Token comes from the saved preferences and stays null when mSp is not
						// yet set.
						String token = null;
						// The progress bar stays visible until the 522 reply hides it.
						inspectionReportFragment.mProgressBar.setVisibility(View.VISIBLE);
						if (inspectionReportFragment.mSp != null) {
							token = inspectionReportFragment.mSp.getString("token", null);
						}
						InspectionHttpHelper.uploadInspectionReport(inspectionReportFragment.httpListener, inspectionReportBean, token);
					}else {
						inspectionReportFragment.processSubmitDisabled();
					}
					break;
				// Text comes from the "ErrorMessage" entry that processSubmitDisabled puts in the
				// message data.
				case MESSAGE_REMIND_SUBMIT_DISABLED:
					String submitDisabledMessage = null;
					final Bundle data = message.getData();
					if (data != null) {
						submitDisabledMessage = data.getString("ErrorMessage");
					} else {
						submitDisabledMessage = FMApplication.getContext().getString(R.string.submit_disabled_unknown_reason);
					}
					FMApplication.showToast(submitDisabledMessage);
					break;
				// Treated as the upload reply: arg1 1 means success with obj holding the returned
				// reports, arg1 2 means failure with an optional server message.
				case 522:
					// result of the inspection report upload
					inspectionReportFragment.mProgressBar.setVisibility(View.GONE);
					String errorMessage = null;
					final Bundle bundle = message.getData();
					if (message.arg1 == 1) {
						//success
						if (ENABLE_CLEAN_PUNCH_IN_STATUS && null != message.obj && null != inspectionReportBean) {
							// Only the first returned report is used; its fleet, vehicle and
							// driver fields overwrite those on the shared bean so later jumps
							// carry server values.
							final List<InspectionReportBean> inspectionReports = (List<InspectionReportBean>) message.obj;
							if (!inspectionReports.isEmpty()) {
								final InspectionReportBean inspectionReport = inspectionReports.get(0);
								inspectionReportBean.setFleetId(inspectionReport.getFleetId());
								inspectionReportBean.setFleetName(inspectionReport.getFleetName());
								inspectionReportBean.setVehicleId(inspectionReport.getVehicleId());
								inspectionReportBean.setPlateNo(inspectionReport.getPlateNo());
								inspectionReportBean.setDriverId(inspectionReport.getDriverId());
								inspectionReportBean.setDriverName(inspectionReport.getDriverName());
								// Replies to the punch-in clean request come back to this same
								// handler.
								if (null == inspectionReportFragment.punchInStatusCleanListener) {
									inspectionReportFragment.punchInStatusCleanListener = BaseHttpHelper.newInstance(312, this);
								}
								// The punch-in status is cleared only when both driver id and
								// vehicle id are non-empty.
								if ((!TextUtils.isEmpty(inspectionReport.getDriverId())) && (!TextUtils.isEmpty(inspectionReport.getVehicleId()))) {
									final String token = FMApplication.getSharedPreferences().getString("token", null);
									UserHttpHelper.cleanPunchInStatus(inspectionReportFragment.punchInStatusCleanListener, token, inspectionReport.getDriverId(), inspectionReport.getVehicleId());
								}
							}
						}
					}
					else if (message.arg1 == 2) {
						//fail
						errorMessage = FMApplication.getContext().getString(R.string.submit_failed);
						// The failure toast is the submit_failed text followed directly by the
						// server message when one is present.
						if (bundle != null) {
							final String inspectionSubmitErrorMessage = bundle.getString("ErrorMessage");
							if (inspectionSubmitErrorMessage != null) {
								errorMessage += inspectionSubmitErrorMessage;
							}
						}
					}
					if (errorMessage != null) {
						FMApplication.showToast(errorMessage);
					}
					// The dialog is shown only for a success reply that carries data, while the
					// bean exists and the fragment is still attached.
					if (message.arg1 != 1 || message.obj == null || null == inspectionReportBean || !inspectionReportFragment.isAdded()) {
						break;
					}
					final int status_dialog_inspection;
					// Any failed critical item selects the fail dialog (2); otherwise the pass
					// dialog (1) is shown, e.g. 1 critical failure gives 2 and 0 gives 1.
					if(inspectionReportBean.getCriticalFailedCount() > 0){//has critical item failed
						//show fail dialog
						status_dialog_inspection = 2;
					}else {
						//show pass dialog
						status_dialog_inspection = 1;
					}
					final BaseDialogFragment.OnDialogClickListener listener;
					if (null != this.onDialogClickListenerWeakReference) {
						listener = this.onDialogClickListenerWeakReference.get();
					} else {
						listener = null;
					}
					// The dialog receives this handler and the weakly held click listener, which
					// may already be null here.
					InspectActivity.showAlertDialog(inspectionReportFragment.getParentFragmentManager(),
							"AlertInspectionReport", this, status_dialog_inspection, inspectionReportBean, listener);

					break;
				default:
					break;
			}
		}
	}


	@Override
	@SuppressLint("SetTextI18n")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The preferences are fetched here, so handler cases that use mSp expect onCreateView to
		// have run.
		View v = inflater.inflate(R.layout.fragment_inspection_report, container, false);
		mSp = FMApplication.getSharedPreferences();
		InspectionReportView inspectionReportView = null;
		ExpandableListView expandableListView = null;
		if (v != null) {
			inspectionReportView = v.findViewById(R.id.inspection_report);
		}
		if (inspectionReportView != null) {
			expandableListView = inspectionReportView.getExpandableListView();
		}
		submit_btn = v != null? (Button)v.findViewById(R.id.submit) : null;
		if (submit_btn != null) {
			// With details allowed, a click only queues a submit request, and only while a bean
			// exists.
			if(!mDisableGoDetail) {
				submit_btn.setOnClickListener((View view) -> {
					if(inspectionReportBean != null) {
						mReportHandler.sendMessage(mReportHandler.obtainMessage(MESSAGE_REQUIRE_SUBMIT_REPORT));
					}
				});
			}else {
				// With details disabled, the hidden button's space is replaced by a 20dp bottom
				// margin on the report view's layout params.
				submit_btn.setVisibility(View.GONE);
				submit_btn.setClickable(false);
				if (null != inspectionReportView) {
					final ViewGroup.LayoutParams layoutParams = inspectionReportView.getLayoutParams();
					final ViewGroup.MarginLayoutParams marginLayoutParams;
					if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
						marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
					} else {
						marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
					}
					final int margin = DisplayUtil.dip2px(FMApplication.getContext(), 20f);
					marginLayoutParams.setMargins(0, 0, 0, margin);
				}
			}
		}
		// Stays null when there is no bean; the adapter is then built with a null list.
		List<InspectionReportBean.InspectionGroupInfo> inspectionGroupInfoList = null;
		
		if (inspectionReportBean != null) {
			inspectionGroupInfoList = inspectionReportBean.getInspectionGroupInfoList();
		}
		if (expandableListView != null) {
			final InspectionReportView.InspectReportExpandableListAdapter expandableListAdapter = new InspectionReportView.InspectReportExpandableListAdapter(v.getContext(), inspectionGroupInfoList);
			expandableListAdapter.setDisableGoDetail(mDisableGoDetail);
			expandableListAdapter.setInspectReportCallback(inspectReportCallback);
			expandableListView.setAdapter(expandableListAdapter);
			expandableListView.setGroupIndicator(null);
			
			// The count is read before any group is expanded, so with all groups collapsed it
			// equals the number of groups and every group ends up open.
			int groupCount = expandableListView.getCount();
			for (int i = 0; i < groupCount; i++) {
	            expandableListView.expandGroup(i);
	        }
		}
		
		// Built after mReportHandler exists; the same listener is reused by every submit request.
		httpListener =BaseHttpHelper.newInstance(107, this.mReportHandler);

		mProgressBar= v != null? (ProgressBar) v.findViewById(R.id.down_progress) : null;
		// Queued instead of run directly, so the button styling runs after this method returns and
		// submit_btn is already set.
		mReportHandler.sendMessage(mReportHandler.obtainMessage(MESSAGE_STATS_INSPECT_RESULT));
		if (inspectionReportBean != null) {
			TextView plateNo_tv = (TextView) v.findViewById(R.id.tv_plate_number);
			plateNo_tv.setText(inspectionReportBean.getPlateNo());

			TextView modelName_tv = (TextView) v.findViewById(R.id.tv_model_name);
			modelName_tv.setText(getString(R.string.model) + " " + inspectionReportBean.getModelName());

			if(inspectionReportBean.getDriverName() != null && !inspectionReportBean.getDriverName().isEmpty()){
				TextView driverName_tv = (TextView) v.findViewById(R.id.tv_driver_name);
				driverName_tv.setText(inspectionReportBean.getDriverName());
			}

			if (!TextUtils.isEmpty(inspectionReportBean.getVehiclePic())){
				ImageView vehicle_img = (ImageView) v.findViewById(R.id.vehicle_image);
				DownloadImageResource.showNetworkImage(inspectionReportBean.getVehiclePic(),getContext(),vehicle_img,R.drawable.forklift_1,0);
			}

			// Uses the device's default zone and shows only hours and minutes.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			Calendar calendar = Calendar.getInstance();
			// The inspection date is stored in seconds and scaled to milliseconds, e.g. 90 becomes
			// 90000; a zero date leaves the calendar at the current time.
			if(inspectionReportBean.getInspectionDate() != 0) {
				calendar.setTimeInMillis(inspectionReportBean.getInspectionDate() * 1000L);
			}
			TextView time_tv = (TextView) v.findViewById(R.id.tv_time);
			time_tv.setText(df.format(calendar.getTime()));

			String result = inspectionReportBean.getResult();
			TextView result_tv = (TextView) v.findViewById(R.id.tv_result);
			// The result label is styled by the shared helper; a return value of 2 adds the note
			// that a non-critical item is abnormal.
			int ret = InspectionRecordExpandableListView.setResultTextView(result, result_tv);
			// An empty result only logs the bean and leaves the remark view untouched.
			if(TextUtils.isEmpty(result)){
				Log.w(TAG, " result is invalid , report bean  " + inspectionReportBean.toString() + " is " + JSON.toJSONString(inspectionReportBean));
			} else {
				TextView resultComment_tv = (TextView) v.findViewById(R.id.tv_result_remark);
				if (ret == 2) {
					resultComment_tv.setText(R.string.non_critical_item_abnormal);
				}else {
					resultComment_tv.setText("");
				}
			}

			// A null driver name leaves the view as set above or as it came from the layout.
			TextView driverName_tv = (TextView) v.findViewById(R.id.tv_driver_name);
			if(inspectionReportBean.getDriverName() != null){
				driverName_tv.setText(inspectionReportBean.getDriverName());
			}
		}
		return v;
	}

	/**
	 * Submit is allowed when a critical item has failed or nothing is left uninspected. For
	 * example, 0 critical failures and 2 uninspected items disable it, while 1 critical failure
	 * enables it whatever remains.
	 */
	private boolean isSubmitEnabled() {
		boolean result = false;
		if (this.inspectionReportBean != null) {
			result = (this.inspectionReportBean.CriticalFailedCount > 0) || (this.inspectionReportBean.getNotInspectedCount() == 0);
		}
		return result;
	}

	/**
	 * Queues the reminder instead of showing it at once, so the toast appears after the message
	 * being handled.
	 */
	private void processSubmitDisabled() {
		final Message submitDisableAlertMessage = mReportHandler.obtainMessage(MESSAGE_REMIND_SUBMIT_DISABLED);
		final Bundle data = new Bundle();
		data.putString("ErrorMessage", FMApplication.getContext().getString(R.string.found_not_inspected_item));
		submitDisableAlertMessage.setData(data);
		mReportHandler.sendMessage(submitDisableAlertMessage);
	}
}
