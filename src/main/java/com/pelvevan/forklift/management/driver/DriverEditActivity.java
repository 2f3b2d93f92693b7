/*
 * Runs the screen that creates a new driver or edits an existing one. It fills a form from the
 * UserBean in the launching intent, or starts empty when none is passed, and checks fields as the
 * user types and again on save. It lets the user choose a fleet, an organization, permitted
 * vehicles, driver licenses, an avatar and a face photo. Almost every action becomes a Message
 * handled by the single Handler built in onCreate, including HTTP replies, upload callbacks,
 * dialog buttons, bus events and activity results. On save, pending images are uploaded first and
 * the save message is posted again, which then sends a diff of user fields with vehicle add and
 * delete lists, license deletions and license uploads. Shared flags and pending lists record what
 * is still in flight, and tryGoBack closes the page only when isAllUploadDone finds nothing
 * outstanding.
 */
package com.pelvevan.forklift.management.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.DriverLicenseBean;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.MediaBean;
import com.pelvevan.forklift.bean.OrganizationBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VIAErrorBean;
import com.pelvevan.forklift.common.CropPhoto;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.AlertDialogFragment;
import com.pelvevan.forklift.dialog.BottomListSelectDialog;
import com.pelvevan.forklift.dialog.BottomMenuDialog;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.management.driver.face.FRPhotoActivity;
import com.pelvevan.forklift.management.vehicle.SelectItemActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.BaseS3FileUploadHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.FRPhotoUploadHelper;
import com.pelvevan.forklift.utils.FleetHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.IFileUploadHelper;
import com.pelvevan.forklift.utils.ImagePickerUtil;
import com.pelvevan.forklift.utils.ImageUtils;
import com.pelvevan.forklift.utils.ShiftHttpHelper;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.ValidateUtil;
import com.pelvevan.forklift.utils.VehicleHttpHelper;
import com.pelvevan.forklift.widget.KeyboardHeightObserver;
import com.pelvevan.forklift.widget.KeyboardHeightProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DriverEditActivity extends BaseActivity implements BaseDialogFragment.OnDialogClickListener, KeyboardHeightObserver {

    private static final String TAG = DriverEditActivity.class.getSimpleName();
    /**
     * Named message codes for mHandler's switch. Many other codes are written as plain literals in
     * the switch and in obtainMessage calls: 56, 59–61, 63–69, 109, 129, 201, 203, 221, 223, 226,
     * 227, 301, 321, 601 and 621. A new code must not collide with any of them or with these
     * constants.
     */
    private static final int MESSAGE_EVENT_CLOSE_FLEET_SELECTOR = 1;
    /**
     * Fragment tags that let showFleetSelector and showOrganizationSelector find a sheet that is
     * already showing, so a second tap does not stack another one.
     */
    private static final String FLEET_SELECTOR_DIALOG = "FleetListDialog";
    private static final String ORGANIZATION_SELECTOR_DIALOG = "OrganizationListDialog";
    private static final int MESSAGE_EVENT_SHOW_FLEET_SELECTOR = 3;
    private static final int MESSAGE_EVENT_SHOW_ORGANIZATION_LIST = 4;
    private static final int MESSAGE_EVENT_SHOW_UPDATE_PASSWORD = 5;
    private static final int MESSAGE_EVENT_UPDATE_PERMIT_VEHICLE = 6;
    private static final int MESSAGE_EVENT_REMOVE_PERMIT_VEHICLE = 7;
    private static final int MESSAGE_EVENT_TRY_ADD_PERMIT_VEHICLE = 10;
    private static final int MESSAGE_EVENT_TRY_REMOVE_DRIVER_LICENSE = 11;
    private static final int MESSAGE_EVENT_TRY_GO_BACK = 12;
    private static final int MESSAGE_EVENT_TRY_ADD_DRIVER_LICENSE = 13;
    private static final int MESSAGE_EVENT_TRY_EDIT_DRIVER_LICENSE = 14;
    private static final int MESSAGE_EVENT_CLEAR_DATA = 15;

    /**
     * Posted by the change-fleet confirmation and by the fleet path of message 68. The obj field
     * carries the new fleet name, or null to clear it, and the handler empties the permitted
     * vehicle list.
     */
    private static final int MESSAGE_EVENT_CHANGE_FLEET = 17;
    private static final int MESSAGE_EVENT_PICK_IMAGE_DONE = 18;
    private static final int MESSAGE_EVENT_TAKE_PHOTO_DONE = 19;
    private static final int MESSAGE_EVENT_UPLOAD_FILE_DONE = 20;
    /**
     * Life cycle of mAvatarUploadStatus and mFRUploadStatus. A status is NONE until a picture is
     * chosen and NEED_UPLOAD once message 66 stores its file path. It is UPLOADING while
     * uploadImage's request runs, then SUCCESS or FAILED from MESSAGE_EVENT_UPLOAD_FILE_DONE. A
     * failure is turned back into NEED_UPLOAD so the next save retries it.
     */
    private static final int FILE_UPLOAD_TASK_STATUS_NONE = 0;
    private static final int FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD = 1;
    private static final int FILE_UPLOAD_TASK_STATUS_UPLOADING = 2;
    private static final int FILE_UPLOAD_TASK_STATUS_UPLOAD_SUCCESS = 3;
    private static final int FILE_UPLOAD_TASK_STATUS_UPLOAD_FAILED = 4;

    /**
     * Crop choice depends on the image purpose, where arg1 is 1 for the avatar and 11 for the face
     * photo. Avatar pictures go through the crop activity (message 65 and request code 3). Face
     * photos skip cropping and go straight to message 66.
     */
    private static final boolean AVATAR_ENABLE_CROP = true;
    private static final boolean AVATAR_PREFER_SYSTEM_CAMERA = true;
    private static final boolean FR_ENABLE_CROP = false;
    private static final boolean FR_PREFER_SYSTEM_CAMERA = false;
    /**
     * Sent as the new Password when the user confirms the password-reset dialog, which delivers
     * message 60 with arg1 8.
     */
    private static final String INIT_PASSWORD = "888666";
    /**
     * Selectors for setPhoneNumberError. Each picks the input layout, the number field and the
     * calling-code view that are checked together.
     */
    private static final int SELF_PHONE_NUMBER = 1;
    private static final int EMERGENCY_PHONE_NUMBER = 2;
    /**
     * When false, choosing a fleet or organization opens SelectItemActivity with request code 10
     * or 11. When true, the in-page BottomListSelectDialog from showFleetSelector or
     * showOrganizationSelector is used.
     */
    private static final boolean USE_DIALOG_SELECTOR = false;

    private TextInputLayout til_login_account;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_login_account)
    TextView loginId_tv;

    private TextInputLayout til_login_password;
    private EditText password_etv;
    private TextInputLayout til_user_name;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_name)
    EditText driverName_etv;

    private TextInputLayout til_employee_number;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_employ_number)
    EditText employNo_etv;

    private TextInputLayout til_badge_number;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_badge_number)
    EditText badgeNo_etv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView title_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_cancel)
    TextView cancel_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.upload_progress)
    ProgressBar progressBar;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_face)
    ImageView faceIdImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_face_id_info_container)
    ViewGroup faceInfo_vg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_photo)
    ImageView photoImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_photo_pick)
    ImageView photoPickImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_face_id_status)
    TextView faceIdStatus_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_select_fleet)
    ImageView selectFleet_img;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_clear_fleet)
    ImageView fleetClear_img;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetName_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_select_organization)
    ImageView selectOrganization_img;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_clear_organization)
    ImageView organizationClear_img;


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_organization)
    TextView organization_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_credential_none)
    TextView credentialNone_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_credentials)
    ListView credentials_lv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.til_mobile)
    TextInputLayout til_mobile;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_mobile)
    EditText mobile_etv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_country_code)
    TextView mobileCountryCode_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_email)
    EditText email_etv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_emergency_contact)
    EditText emergencyContact_etv;

    /**
     * Watchers added in initView and removed again in onDestroy; only the password, login-id and
     * phone watcher fields are also set back to null there.
     */
    private TextWatcher mUserNameTextWatcher;
    private TextWatcher mEmployeeNumberTextWatcher;
    private TextWatcher mBadgeNumberTextWatcher;
    private TextWatcher mPhoneNumberTextWatcher;
    private TextWatcher mEmergencyPhoneNumberTextWatcher;
    private TextWatcher mLoginIdTextWatcher;
    private TextWatcher mLoginPasswordTextWatcher;
    private TextWatcher mRemarkTextWatcher;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.til_emergency_contact_phone)
    TextInputLayout til_emergency_contact_phone;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_emergency_contact_phone)
    EditText emergencyContactPhone_etv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_emergency_country_code)
    TextView emergencyCode_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_permit_vehicles_title)
    ViewGroup permitVehiclesTitle_vg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.til_remark)
    TextInputLayout til_remark;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_remark)
    EditText remark_etv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_authorized_vehicle_count)
    TextView authorizedVehicleCount_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_vehicles)
    ListView vehicles_lv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_add_permit)
    ImageView addPermit_img;

    /**
     * Driver being edited, as last received from the intent or the server, and null while adding.
     * toUploadHashMap diffs the form against it. Reply 223 replaces it with the server's copy
     * after a successful upload, which also gives a new driver its id.
     */
    private UserBean userBean;
    /**
     * Dispatcher for nearly every step on this page. It is created in onCreate after initView has
     * run, so code reached from initView uses it only inside listeners that fire later. onDestroy
     * sets it to null.
     */
    private Handler mHandler;
    /**
     * Licenses known to be stored on the server. The list starts from the intent, gains a bean
     * after a successful upload reply (226) and loses beans after a successful delete (227). It is
     * the list posted as DriverLicenseDataSetUpdate when the page closes.
     */
    private List<DriverLicenseBean> mLicenseBeanList;
    /**
     * Set in onCreate from whether the intent carried a UserBean. It chooses the layout, the title
     * and which ImageView shows the avatar.
     */
    private boolean mIsAddDriver;
    /**
     * True from sending the user-info upload in message 203 until reply 223 arrives.
     * isAllUploadDone treats it as outstanding work.
     */
    private boolean mPendingUploadUserInfo = false;
    /**
     * Set when a license upload or delete succeeds, so that leaving the page posts
     * DriverLicenseDataSetUpdate.
     */
    private boolean mLicenseInfoUpdate = false;
    /**
     * Set by reply 223. While true, tryGoBack stops without closing the page, so the user can
     * correct the form and save again.
     */
    private boolean mUploadUserInfoFail = false;
    private HttpManager.HttpListener mUserQueryInfoHttpHelper = null;
    private HttpManager.HttpListener uploadInfoHttpListener;
    private List<FleetBean> mFleets;
    private HttpManager.HttpListener mFleetQueryHttpListener;
    private List<OrganizationBean> mOrganizations;
    private HttpManager.HttpListener mOrganizationQueryHelper;
    /**
     * List handed to the credentials adapter in setLicenseView. Rows are added and removed on this
     * list and then notifyDataSetChanged redraws them. Being a separate list, it can hold unsaved
     * changes that mLicenseBeanList does not.
     */
    private List<DriverLicenseBean> mDisplayLicenseBeanList;
    /**
     * Licenses added or edited since the last save. Reply 226 removes a bean when the OpaqueID of
     * the reply equals that bean's toString().
     */
    private List<DriverLicenseBean> mPendingUpLoadLicenseBeanList;
    /**
     * Server ids of licenses removed on the page. They are sent in one delete request on save and
     * emptied when reply 227 succeeds.
     */
    private List<String> mDeleteLicenseIdList;
    private HttpManager.HttpListener mLicenseDeleteHelper;
    /**
     * Fleet bottom sheet that may still be open while a shift query runs. Reply 129 and the
     * fleet-change messages dismiss it and set this back to null.
     */
    private BottomListSelectDialog mFleetSelectDialog;
    /**
     * Row-button listener shared by the license and vehicle adapters. It tells them apart by
     * adapter type.
     */
    private DriverDetailActivity.OnItemChildClickListener mOnItemChildClickListener;
    /**
     * Bookkeeping for removing vehicles already permitted on the server. An id waits in the
     * pending list while its shift query runs. It then moves to mRemoveVehicleIdList when no shift
     * exists, or to mForbidRemoveVehicleIdList when one does.
     */
    private List<String> mRemoveVehicleIdList;
    private List<String> mPendingRemoveVehicleIdList;
    private List<String> mForbidRemoveVehicleIdList;
    /**
     * One shift-existence listener per vehicle id, each given that id as its context id. Reply 129
     * reads the id back from the OpaqueID entry of its data to learn which vehicle the answer is
     * about.
     */
    private HashMap<String, HttpManager.HttpListener> mVehicleShiftExistListenerHashMap;
    /**
     * Driver-wide shift query used before a fleet change. It has no context id, so its reply 129
     * carries no OpaqueID, and that is how the handler tells it apart from per-vehicle answers.
     */
    private HttpManager.HttpListener mShiftIsExistQueryHelper;
    private static final int MESSAGE_EVENT_TRY_REMOVE_PERMIT_VEHICLE = 9;
    /**
     * Server key of a newly uploaded avatar, taken from the upload response or from an
     * EventUserPhotoUpLoaded event. setUserInfo copies it into PicPath so the next diff includes
     * it. It is cleared after a successful user-info upload.
     */
    private String mUploadPhotoKey;
    /**
     * Output Uri of the camera file. TAKE_PHOTO_DONE and message 65 fall back to it when the
     * result carries no Uri.
     */
    private Uri mImageUri;
    /**
     * Output Uri of the crop request. Message 66 falls back to it when the crop result carries no
     * Uri.
     */
    private Uri mCropImageUri;
    private int mImagePurposeType;
    /**
     * Upload state of each image, using the FILE_UPLOAD_TASK_STATUS values. uploadImage and
     * isAllUploadDone read these states.
     */
    private int mAvatarUploadStatus;
    private int mFRUploadStatus;
    private BaseS3FileUploadHelper mAvatarS3FileUploadHelper;
    private IFileUploadHelper.onUploadCallback mAvatarOnUploadCallback;
    /**
     * Local file waiting to be uploaded as the avatar, set by message 66.
     */
    private String mAvatarPhotoPath;
    private BaseS3FileUploadHelper mFRS3FileUploadHelper;
    private IFileUploadHelper.onUploadCallback mFROnUploadCallback;
    private String mFRPhotoPath;
    /**
     * Set after a successful user-info upload, so that leaving through message 56 posts
     * EventUserInfoUpdate with the new bean.
     */
    private boolean mInfoUpdate;
    /**
     * Field names handed to BaseHttpHelper.getDiffHashMap in toUploadHashMap, together with the
     * edited copy and the original bean.
     */
    private static final String[] USER_INFO_COMPARE_EXCLUDE_FIELDS = new String[]{
            "CompanyId", "OrganizationName", "CreatorId",
            "Creator", "CreateTime", "ModifierId",
            "Modifier", "ModifyTime"
    };

    /**
     * Set when a face-photo upload is started. If a later save finds nothing else to send, it
     * still posts EventUserInfoUpdate instead of showing the "info is same" toast.
     */
    private boolean mFRChange = false;
    /**
     * Fleet name chosen while the driver-wide shift query runs. Reply 129 applies it once the
     * server says no shift exists.
     */
    private String mPendFleetName;
    /**
     * Keys this page put into FMApplication's object store for child activities. Each key is
     * cleared when its result returns, or in onDestroy, so stored objects do not outlive the page.
     */
    private List<String> mCachedOpaqueIdList;
    private View mChildOfContent;

    /**
     * Turns app-wide events into Handler messages, so their handling shares the message switch.
     * EventVehicleDataSetChange becomes MESSAGE_EVENT_UPDATE_PERMIT_VEHICLE. update_driver_fr
     * becomes message 67 with arg1 11, which refreshes the face image for that driver id.
     * EventUserPhotoUpLoaded becomes 67 with arg1 1, which shows an uploaded avatar.
     */
    @Override
    public void onEvent(String type, Object object) {
        Log.d(TAG, "onEvent " + type );
        super.onEvent(type, object);
        if ("EventVehicleDataSetChange".equals(type)) {
            List<String> addVehicleIds = (List<String>) object;
            // Only non-empty lists are forwarded, so an empty event leaves the current vehicle
            // list as it is.
            if (addVehicleIds != null && !addVehicleIds.isEmpty()) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPDATE_PERMIT_VEHICLE, object));
            }
        } else if ("update_driver_fr".equals(type)) {
            mHandler.sendMessage(mHandler.obtainMessage(67, 11, 0, object));
        } else if ("EventUserPhotoUpLoaded".equals(type)) {
            mHandler.sendMessage(mHandler.obtainMessage(67, 1, 0, object));
        }
    }

    /**
     * Each click is forwarded as a Handler message or starts a child activity. Dialog buttons and
     * server replies can then reuse the same message paths.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.mcc_container, R.id.tv_cancel, R.id.tv_save, R.id.img_clear_fleet, R.id.img_clear_organization,
            R.id.img_add_license, R.id.emergency_mcc_container, R.id.img_select_fleet, R.id.img_select_organization,
            R.id.img_add_permit, R.id.img_face, R.id.img_photo,
    R.id.img_photo_pick, R.id.img_fr_pick})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel goes through message 56, which posts update events for anything already
                // saved before finishing.
                mHandler.sendMessage(mHandler.obtainMessage(56, 1 , 0));
                break;

            case R.id.mcc_container:
            case R.id.emergency_mcc_container:
                boolean isMainCC = view.getId() == R.id.mcc_container;
                // Request code 6 is for the driver's own number and 7 for the emergency number.
                // onActivityResult turns them into message 68 with arg1 14 or 15.
                int requestCode = isMainCC ? 6 : 7;
                TextView mccTv = isMainCC ? mobileCountryCode_tv : emergencyCode_tv;
                Intent intent = new Intent(getBaseContext(), CountryRegionCodeListActivity.class);
                // The current code is passed only when the view shows one, so the list can mark it
                // as selected.
                if (mccTv != null && mccTv.getText() != null && mccTv.getText().toString() != null &&
                        !mccTv.getText().toString().isEmpty()) {
                    intent.putExtra("MobileCountryRegionCode", mccTv.getText().toString());
                }
                startActivityForResult(intent, requestCode);

                break;

            case R.id.tv_save:
                // Message 203 runs the whole save: validation, image uploads, then user info and
                // licenses.
                mHandler.sendMessage(mHandler.obtainMessage(203));
                break;
            case R.id.img_select_fleet:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_FLEET_SELECTOR ));
                break;
            case R.id.img_select_organization:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_ORGANIZATION_LIST ));
                break;

            case R.id.img_clear_fleet:
                // Clearing the fleet reuses the fleet-choice path (message 68, arg1 3) with a null
                // name. The same shift check and confirmation therefore apply as when picking
                // another fleet.
                mHandler.sendMessage(mHandler.obtainMessage(68, 3, 0));
                break;
            case R.id.img_clear_organization:
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_CLEAR_DATA, 7, 0));
                break;

            case R.id.img_add_license:
                Intent addLicenseIntent = new Intent(getBaseContext(), DriverLicenseEditActivity.class);
                // Request code 4 means a new license. Editing an existing one uses code 5 through
                // message 69, and onActivityResult tells the two apart by that code.
                startActivityForResult(addLicenseIntent, 4);
                break;
            case R.id.img_add_permit:

                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_TRY_ADD_PERMIT_VEHICLE));
                }
                break;
            case R.id.img_face:
            case R.id.img_photo:
                if (view instanceof ImageView){
                    showImageZoomIn((ImageView) view);
                }
                break;
            case R.id.img_fr_pick:
            case R.id.img_photo_pick:
                // The avatar picker works before the driver exists, but the face picker needs a
                // loaded userBean, because uploadImage creates the face upload helper only with a
                // driver id.
                if(view.getId() == R.id.img_photo_pick || userBean != null){
                    int purposeType;
                    // Purpose type 11 marks the face photo and 1 the avatar. It travels in arg1
                    // through messages 63 to 66 and decides which image view and upload status are
                    // updated.
                    purposeType = (view.getId() == R.id.img_fr_pick) ? 11: 1;
                    showImageSourceDialog(userBean, purposeType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the tapped image's current bitmap in a full-screen dialog on a black background.
     * Tapping the image closes it.
     */
    private void showImageZoomIn(ImageView v) {
        if (getWindow() != null) {
            final Dialog dialog = new Dialog(getWindow().getContext());
            ImageView image = new ImageView(getWindow().getContext());
            BitmapDrawable drawable = (BitmapDrawable) v.getDrawable();
            Bitmap bitmap = null;
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }
            // When the view has no bitmap, the dialog still opens, showing only the black
            // background.
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
            dialog.setContentView(image);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Single-button alert. No message is attached to OK, so onDialogClick only dismisses it.
     */
    private void showAlertDialog(@NonNull String alertMessage) {
        Context resContext = FMApplication.getContext();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setTitle("", false);
        builder.setMessage(alertMessage);
        builder.setOkButton(resContext.getString(R.string.ok), null, this);
        builder.show(getSupportFragmentManager(), "AlertError");
    }

    /**
     * Asks before switching fleet while vehicles are permitted, since a fleet change empties the
     * vehicle list. OK delivers the prepared MESSAGE_EVENT_CHANGE_FLEET message, and Cancel
     * delivers 61 with arg1 3, which forgets the fleet sheet.
     */
    private void showChangeFleetDialog() {
        Log.d(TAG, "will show change fleet dialog ");
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setTitle(getString(R.string.change_fleet) );
        builder.setMessage(getString(R.string.remind_change_fleet_of_driver));
        Message message = mHandler.obtainMessage(MESSAGE_EVENT_CHANGE_FLEET, 10, 0);
        builder.setPositiveButton(getString(R.string.ok), message, this);
        builder.setNegativeButton(getString(R.string.cancel), mHandler.obtainMessage(61, 3, 0), this);
        builder.show(getSupportFragmentManager(), "ChangeFleet");
    }

    /**
     * Validates one text with ValidateUtil.checkStringValid and shows or clears the error on the
     * matching TextInputLayout. regexType selects both the rule and the field: 2 login id, 3
     * password, 4 name, 5 badge, 6 employee number and 8 remark. Returns whether the text is
     * acceptable. Example: an empty name with allowEmpty true gives code 1, returns true and
     * clears the error. The same text with allowEmpty false returns false and shows please_enter.
     */
    private boolean setEditStringError(@NonNull String text, boolean allowEmpty,
                                       int minLen, int maxLen, int regexType) {
        TextInputLayout textInputLayout = null;
        int strLen = text.length();
        int errorCode = ValidateUtil.checkStringValid(text, getBaseContext(), regexType);
        boolean isValid;
        // 0: valid, 1: empty, 2/3: length out of range, 4: illegal characters
        if (errorCode == 0 || (errorCode == 1 && allowEmpty)) {
            isValid = true;
        } else {
            isValid = false;
        }
        // Stays null for a valid text or an allowed empty one, so setError below clears any
        // earlier message.
        String errorInfo = null;
        switch (regexType) {
            case 2:
                textInputLayout = til_login_account;
                if (1 == errorCode) {
                    errorInfo = !allowEmpty ? getString(R.string.please_enter_login_id) : null;
                } else if (2 == errorCode || 3 == errorCode) {
                    // Range message built from the live bounds. With minLen 4 and maxLen 16 it
                    // reads front, 4, middle, 16, tail, using the default locale for the digits.
                    errorInfo = String.format(Locale.getDefault(), "%s %d %s %d %s",
                            getString(R.string.remind_valid_range_of_front),
                            minLen, getString(R.string.remind_valid_range_of_middle),
                            maxLen, getString(R.string.remind_valid_range_of_tail));
                } else if (4 == errorCode) {
                    errorInfo = getString(R.string.remind_login_id_legal_character);
                }
                break;
            case 3:
                textInputLayout = til_login_password;
                if (1 == errorCode) {
                    errorInfo = !allowEmpty ? getString(R.string.please_enter) : null;
                } else  if (2 == errorCode || 3 == errorCode) {
                    errorInfo = String.format(Locale.getDefault(), "%s %d %s %d %s",
                            getString(R.string.remind_valid_range_of_front),
                            minLen, getString(R.string.remind_valid_range_of_middle),
                            maxLen, getString(R.string.remind_valid_range_of_tail));
                } else if (4 == errorCode) {
                    errorInfo = getString(R.string.remind_login_password_legal_character);
                }
                break;
            case 4:
            case 5:
            case 6:
                if(regexType == 4){
                    textInputLayout = til_user_name;
                } else if(regexType == 5){
                    textInputLayout = til_badge_number;
                } else{
                    textInputLayout = til_employee_number;
                }

                if (1 == errorCode) {
                    errorInfo = !allowEmpty ? getString(R.string.please_enter) : null;
                } else {
                    if (2 == errorCode || 3 == errorCode) {
                        // Fields with no minimum get the shorter "at most" wording, filled with
                        // maxLen + 1. With minLen 0 and maxLen 32, the number shown is 33.
                        if (minLen > 0) {

                            errorInfo = String.format(Locale.getDefault(), "%s %d %s %d %s",
                                    getString(R.string.remind_valid_range_of_front),
                                    minLen, getString(R.string.remind_valid_range_of_middle),
                                    maxLen, getString(R.string.remind_valid_range_of_tail));
                        } else {
                            errorInfo = String.format(Locale.getDefault(), "%s %d %s",
                                    getString(R.string.remind_valid_range_max_front),
                                    maxLen + 1, getString(R.string.remind_valid_range_max_tail));
                        }

                    } else if (4 == errorCode) {
                        // Only the name has its own wording for characters that are not allowed.
                        // Badge and employee number share the generic illegal_characters text.
                        if(regexType == 4){
                            errorInfo = getString(R.string.remind_user_name_legal_character);
                        } else {
                            errorInfo =  getString(R.string.illegal_characters);
                        }
                    }
                }
                break;

            case 8:
                textInputLayout = til_remark;
                if (1 == errorCode) {
                    errorInfo = !allowEmpty ? getString(R.string.please_enter) : null;
                } else if (3 == errorCode ){
                    errorInfo = String.format(Locale.getDefault(), "%s %d %s",
                            getString(R.string.remind_valid_range_max_front),
                            maxLen + 1, getString(R.string.remind_valid_range_max_tail));
                } else if(4 == errorCode){
                    errorInfo =  getString(R.string.illegal_characters);
                }
                break;
        }
        // A regexType with no branch above, or a layout missing from the screen, still returns the
        // validity but shows nothing.
        if(textInputLayout != null){
            textInputLayout.setErrorEnabled(!isValid);
            textInputLayout.setError(errorInfo);
        }
        Log.d(TAG, "setEditStringError " + text + " len = " + strLen + " valid range [ " + minLen + " , " + maxLen + " ] regType = " + regexType + ", isValid " + isValid + " , errorCode " + errorCode);

        return  isValid;
    }

    /**
     * Builds a new editable license adapter on the given list and wires the shared row listener
     * into it. It also shows the "no credentials" text when the list is null or empty.
     */
    private void setLicenseView(List<DriverLicenseBean> driverLicenseBeanList) {
        DriverDetailActivity.LicenseInfoAdapter licenseInfoAdapter = new DriverDetailActivity.LicenseInfoAdapter(getBaseContext(), driverLicenseBeanList);
        licenseInfoAdapter.setEditable(true);
        licenseInfoAdapter.setOnItemChildClick(mOnItemChildClickListener);
        if (credentials_lv != null) {
            credentials_lv.setAdapter(licenseInfoAdapter);
        }

        if (driverLicenseBeanList != null && !driverLicenseBeanList.isEmpty()) {
            credentialNone_tv.setVisibility(View.GONE);
        } else {
            credentialNone_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs in onCreate after setContentView. It finds the unbound input layouts, attaches live
     * validators, builds the row listener shared by both adapters, fills the license list from
     * mLicenseBeanList and finally copies userBean into the form.
     */
    private void initView() {
        if (!mIsAddDriver) {
            title_tv.setText(getString(R.string.driver_edit));
        } else {
            title_tv.setText(getString(R.string.new_driver));
        }

        password_etv = (EditText) findViewById(R.id.etv_login_password);

        til_login_account = (TextInputLayout) findViewById(R.id.til_login_account);
        til_login_password = (TextInputLayout) findViewById(R.id.til_login_password);
        til_user_name = (TextInputLayout) findViewById(R.id.til_name);
        til_employee_number = (TextInputLayout) findViewById(R.id.til_employee_number);
        til_badge_number = (TextInputLayout) findViewById(R.id.til_badge_number);


        // Each watcher is attached only when its layout exists, because setEditStringError writes
        // its error to that layout.
        if (til_login_account != null) {
            mLoginIdTextWatcher = new TextWatcher() {

                // Bounds are read once, when the watcher is created, and reused for every
                // keystroke.
                final int maxLen = ValidateUtil.getLoginIDMaxLength(getBaseContext());
                final int minLen = ValidateUtil.getLoginIDMinLength(getBaseContext());

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // allowEmpty is true while typing, so clearing a field removes its error. Save
                    // checks again with allowEmpty false for the required fields.
                    setEditStringError(s.toString(), true, minLen, maxLen, 2);

                }
            };
            // Watchers are attached before setUserInfoView fills the fields at the end of this
            // method, so prefilled values are validated as well.
            loginId_tv.addTextChangedListener(mLoginIdTextWatcher);
        }
        if (til_login_password != null) {
            mLoginPasswordTextWatcher = new TextWatcher() {

                final int maxLen = ValidateUtil.getLoginPasswordMaxLength(getBaseContext());
                final int minLen = ValidateUtil.getLoginPasswordMinLength(getBaseContext());

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    setEditStringError(s.toString(), true, minLen, maxLen, 3);

                }
            };

            password_etv .addTextChangedListener(mLoginPasswordTextWatcher);
        }

        if (til_user_name != null) {
            mUserNameTextWatcher = new TextWatcher() {

                final int maxLen = ValidateUtil.getUserNameMaxLength(getBaseContext());
                final int minLen = ValidateUtil.getUserNameMinLength(getBaseContext());

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    setEditStringError(s.toString(), true, minLen, maxLen, 4);

                }
            };

            driverName_etv.addTextChangedListener(mUserNameTextWatcher);
        }

        if (til_employee_number != null) {
            mEmployeeNumberTextWatcher = new TextWatcher() {

                final int maxLen = ValidateUtil.getEmployeeNumberMaxLength(getBaseContext());
                final int minLen = ValidateUtil.getEmployeeNumberMinLength(getBaseContext());

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    setEditStringError(s.toString(), true, minLen, maxLen, 6);

                }
            };
            employNo_etv.addTextChangedListener(mEmployeeNumberTextWatcher);
        }

        if (til_badge_number != null) {
            mBadgeNumberTextWatcher = new TextWatcher() {

                final int maxLen = ValidateUtil.getBadgeNumberMaxLength(getBaseContext());
                final int minLen = ValidateUtil.getBadgeNumberMinLength(getBaseContext());

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    setEditStringError(s.toString(), true, minLen, maxLen, 5);

                }
            };
            badgeNo_etv.addTextChangedListener(mBadgeNumberTextWatcher);
        }

        if (til_mobile != null) {
            mPhoneNumberTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Phone watchers only clear the previous error. The number itself is checked on
                // save by setPhoneNumberError.
                @Override
                public void afterTextChanged(Editable s) {
                    til_mobile.setError(null);
                    til_mobile.setErrorEnabled(false);
                }
            };
            mobile_etv.addTextChangedListener(mPhoneNumberTextWatcher);
        }
        if (til_emergency_contact_phone != null) {
            mEmergencyPhoneNumberTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    til_emergency_contact_phone.setError(null);
                    til_emergency_contact_phone.setErrorEnabled(false);
                }
            };
            emergencyContactPhone_etv.addTextChangedListener(mEmergencyPhoneNumberTextWatcher);
        }

        if (til_remark != null) {
            mRemarkTextWatcher = new TextWatcher() {

                final int maxLen = ValidateUtil.getRemarkMaxLength(getBaseContext());
                // Remarks have no minimum, so a too-long remark gets the "at most" message with
                // maxLen + 1.
                final int minLen = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    setEditStringError(s.toString(), true, minLen, maxLen, 8);

                }
            };

            remark_etv.addTextChangedListener(mRemarkTextWatcher);
        }

        // Row buttons from both adapters arrive here. Row positions are sent as position + 1, so
        // receivers subtract one and treat arg1 0 as no row. Example: the first row, position 0,
        // travels as arg1 1.
        mOnItemChildClickListener = new DriverDetailActivity.OnItemChildClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                Log.d(TAG, " click " + adapter + " view " + view + " at " + position);
                switch (view.getId()) {
                    case R.id.img_remove:
                        if (adapter instanceof DriverDetailActivity.VehicleInfoAdapter) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_TRY_REMOVE_PERMIT_VEHICLE, position + 1, 0));
                        } else if (adapter instanceof DriverDetailActivity.LicenseInfoAdapter) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_TRY_REMOVE_DRIVER_LICENSE, position + 1, 0));
                        }
                        break;
                    case R.id.number_container:
                        if (adapter instanceof DriverDetailActivity.LicenseInfoAdapter) {
                            // Tapping a license's number area opens it for editing through message
                            // 69. The row travels in arg2, again as position + 1.
                            mHandler.sendMessage(mHandler.obtainMessage(69, 6, position + 1));
                        }
                        break;
                }
            }
        };

        // A separate list, so removing or adding rows on the page leaves mLicenseBeanList
        // unchanged until the server replies.
        mDisplayLicenseBeanList = new LinkedList<>();
        if (mLicenseBeanList != null) {
            mDisplayLicenseBeanList.addAll(mLicenseBeanList);
        }

        setLicenseView(mDisplayLicenseBeanList);

        fleetName_tv.setHint(R.string.please_select_fleet);
        organization_tv.setHint(R.string.please_select);

        setUserInfoView(userBean);
    }

    /**
     * Shows the first face-picture URL of the driver through DownloadImageResource, or the "no
     * face id" text when there are no pictures. The image download is skipped for a null or empty
     * first entry.
     */
    private void setFrImage(@NonNull UserBean userInfo) {
        if (userInfo.getFRPictures() == null || userInfo.getFRPictures().isEmpty()) {
            faceIdStatus_tv.setVisibility(View.VISIBLE);
            faceIdImg.setVisibility(View.GONE);
        } else {
            faceIdStatus_tv.setVisibility(View.GONE);
            faceIdImg.setVisibility(View.VISIBLE);
            String faceIdPath = userBean.getFRPictures().get(0);
            if (faceIdPath != null && !faceIdPath.isEmpty()) {
                DownloadImageResource.showNetworkImage(faceIdPath, this, faceIdImg,
                        R.drawable.fr_default, R.drawable.fr_image_error, true);
            }
        }
    }

    /**
     * The add and edit layouts show the avatar in different views: photoPickImg while adding,
     * photoImg while editing.
     */
    private ImageView getAvatarImageView() {
        return mIsAddDriver ? photoPickImg : photoImg;
    }

    /**
     * Copies the bean's fields into the form and rebuilds the vehicle list sorted by plate number.
     * A null field leaves its view as it was, except the remark, which is reset to empty. With a
     * null bean nothing is changed, not even the vehicle list.
     */
    private void setUserInfoView(UserBean userInfo) {
        if (userInfo != null) {
            if (userInfo.getUserName() != null) {
                driverName_etv.setText(userInfo.getUserName());
            }

            if (userInfo.getEmpNo() != null) {
                employNo_etv.setText(userInfo.getEmpNo());
            }

            if (userInfo.getBadgeNo() != null) {
                badgeNo_etv.setText(userInfo.getBadgeNo());
            }

            if (userInfo.getLoginId() != null) {
                loginId_tv.setText(userInfo.getLoginId());
            }


            // The avatar URL loads with driver_avatar as the placeholder, into whichever view
            // getAvatarImageView picks for the current mode.
            if (userInfo.getPicPath() != null && !userInfo.getPicPath().isEmpty()) {
                ImageView avatarImg = getAvatarImageView();
                DownloadImageResource.showNetworkImage(userInfo.getPicPath(), getBaseContext(),
                        avatarImg,
                        R.drawable.driver_avatar, 0, true);
            }

            setFrImage(userInfo);

            // The clear button appears only for a non-empty fleet or organization. It is never
            // hidden here, so a later blank value keeps whatever visibility it already had.
            if (userInfo.getDriverFleetName() != null) {
                fleetName_tv.setText(userInfo.getDriverFleetName());

                if (userInfo.getDriverFleetName() != null && !userInfo.getDriverFleetName().isEmpty()) {
                    fleetClear_img.setVisibility(View.VISIBLE);
                }
            }

            if (userInfo.getOrganizationName() != null) {
                organization_tv.setText(userInfo.getOrganizationName());
                if (userInfo.getOrganizationName() != null && !userInfo.getOrganizationName().isEmpty()) {
                    organizationClear_img.setVisibility(View.VISIBLE);
                }
            }

            if (email_etv != null) {
                if (userBean.getEmail() != null) {
                    email_etv.setText(userBean.getEmail());
                }
            }

            // Numbers are stored as "code-number". "+44-12345" splits into code "+44" and number
            // "12345". A value with no dash goes entirely into the number field and keeps the code
            // already shown.
            if (userBean.getMobile() != null && !userBean.getMobile().isEmpty()) {
                String[] splitOut = userBean.getMobile().split("-");
                if (splitOut != null && splitOut.length > 1) {
                    mobileCountryCode_tv.setText(splitOut[0]);
                    mobile_etv.setText(splitOut[1]);
                } else {
                    mobile_etv.setText(userBean.getMobile());
                }
            }

            if (userBean.getContactNumber() != null) {
                String[] splitOut = userBean.getContactNumber().split("-");
                if (splitOut != null && splitOut.length > 1) {
                    emergencyCode_tv.setText(splitOut[0]);
                    emergencyContactPhone_etv.setText(splitOut[1]);
                } else {
                    emergencyContactPhone_etv.setText(userBean.getContactNumber());
                }
            }

            if (emergencyContact_etv != null) {
                if (userBean.getContactPerson() != null) {
                    emergencyContact_etv.setText(userBean.getContactPerson());
                }
            }

            if (userBean.getRemark() != null) {
                remark_etv.setText(userBean.getRemark());
            } else {
                remark_etv.setText("");
            }

        }  /* end   if (userInfo != null) */

        List<UserBean.VehicleDTO> vehicleDTOList = null;
        if (userInfo != null) {
            vehicleDTOList = userInfo.getVehicles();
        } else {
            vehicleDTOList = new LinkedList<>();
        }

        // The sorted list is written back onto the bean, so later diffs compare in the same order
        // the list view shows.
        if (vehicleDTOList != null && userInfo != null) {
            vehicleDTOList = VehicleHttpHelper.sortVehicleInfoByPlateNo(vehicleDTOList);
            userInfo.setVehicles(vehicleDTOList);
            setPermitVehicleView(vehicleDTOList);
        }
    }

    /**
     * Sends only the fields of the license that getLicenseDiffHashMap reports against lastBean,
     * plus DriverId when the driver has one. uploadDriverLicenses passes null as lastBean. When
     * the diff is empty, only a toast is shown, no request is sent, and so no reply 226 follows
     * for that license.
     */
    private void uploadLicenseInfo(@NonNull HttpManager.HttpListener httpListener, DriverLicenseBean driverLicenseBean,
                                   DriverLicenseBean lastBean) {
        HashMap<String, Object> params = UserHttpHelper.getLicenseDiffHashMap(driverLicenseBean, lastBean);

        if (params != null && !params.isEmpty()) {
            SharedPreferences sharedPreferences = FMApplication.getSharedPreferences();
            String token = sharedPreferences.getString("token", null);
            String mDriverId = null;
            if(userBean != null){
                mDriverId = userBean.getId();
            }

            if (mDriverId != null && !mDriverId.isEmpty()) {
                params.put("DriverId", mDriverId);
            }
            // The progress bar stays visible until the reply handlers find isAllUploadDone true.
            progressBar.setVisibility(View.VISIBLE);
            UserHttpHelper.updateDriverLicense(httpListener, token, params);
        } else {
            FMApplication.showToast(R.string.remind_info_are_same);
        }
    }

    /**
     * Copies the form back into a bean that toUploadHashMap will diff against userBean. Text is
     * trimmed. An empty phone stays an empty string without a code. Empty fleet or organization
     * text becomes null.
     */
    private void setUserInfo(@NonNull UserBean userInfo){
        userInfo.setLoginId(loginId_tv.getText().toString().trim());
        userInfo.setUserName(driverName_etv.getText().toString().trim());
        userInfo.setEmpNo(employNo_etv.getText().toString().trim());
        userInfo.setBadgeNo(badgeNo_etv.getText().toString().trim());
        userInfo.setEmail(email_etv.getText().toString().trim());

        String mobile = (mobile_etv != null && mobile_etv.getText().toString() != null &&
                                mobile_etv.getText().toString().trim()!= null) ?
                mobile_etv.getText().toString().trim() : null;
        // The calling code is joined only to a non-empty number: "+44" and "12345" become
        // "+44-12345", matching the split done in setUserInfoView.
        if (mobile != null && !mobile.isEmpty() && mobileCountryCode_tv != null && mobileCountryCode_tv.getText() != null &&
                mobileCountryCode_tv.getText().toString() != null &&
                mobileCountryCode_tv.getText().toString().trim() != null) {
            mobile = mobileCountryCode_tv.getText().toString().trim() + "-" + mobile;
        }
        userInfo.setMobile(mobile);
        userInfo.setContactPerson(emergencyContact_etv.getText().toString().trim());

        String emergencyMobile = (emergencyContactPhone_etv != null && emergencyContactPhone_etv.getText().toString() != null &&
                emergencyContactPhone_etv.getText().toString().trim()!= null)?
                emergencyContactPhone_etv.getText().toString().trim() : null;
        if (emergencyMobile != null && !emergencyMobile.isEmpty() && emergencyCode_tv != null &&
                emergencyCode_tv.getText() != null &&
                emergencyCode_tv.getText().toString() != null &&
                emergencyCode_tv.getText().toString().trim() != null) {
            emergencyMobile = emergencyCode_tv.getText().toString().trim() + "-" + emergencyMobile;
        }
        userInfo.setContactNumber(emergencyMobile);
        String fleetName = fleetName_tv != null && fleetName_tv.getText().toString() != null &&
                !fleetName_tv.getText().toString().isEmpty() ? fleetName_tv.getText().toString() : null;
        userInfo.setDriverFleetName(fleetName);
        String organizationName = organization_tv != null && organization_tv.getText().toString() != null &&
                !organization_tv.getText().toString().isEmpty() ? organization_tv.getText().toString() : null;
        userInfo.setOrganizationName(organizationName);

        String organizationId = null;
        // The organization id is found by name in mOrganizations. If that list has not loaded or
        // no name matches, the id becomes null. The fleet id is handled separately in
        // toUploadHashMap.
        if (organizationName  != null && mOrganizations != null) {
            for (OrganizationBean organizationBean : mOrganizations) {
                if (organizationBean.getOrganizationName().contentEquals(organization_tv.getText())) {
                    organizationId = organizationBean.getId();
                    break;
                }
            }
        }
        userInfo.setOrganizationId(organizationId);

        // Vehicles are taken from the list adapter, so the upload reflects what the user currently
        // sees.
        DriverDetailActivity.VehicleInfoAdapter vehicleInfoAdapter = vehicles_lv != null ?
                (DriverDetailActivity.VehicleInfoAdapter) vehicles_lv.getAdapter() : null;
        if (vehicleInfoAdapter != null) {
            userInfo.setVehicles(vehicleInfoAdapter.getDataSet());
        }

        // A newly uploaded avatar key replaces the picture path. Otherwise the path from the clone
        // is kept.
        if (mUploadPhotoKey != null && !mUploadPhotoKey.isEmpty()) {
            userInfo.setPicPath(mUploadPhotoKey);
        }

        String remark = remark_etv.getText().toString().trim();
        userInfo.setRemark(remark);
    }

    /**
     * Returns the id of the first fleet whose name equals fleeName exactly, or null when the list
     * is null or has no match.
     */
    private String queryFleetId(@NonNull  String fleeName, List<FleetBean> fleetBeanList) {
        String fleetId = null;
        if (fleetBeanList != null) {
            for (FleetBean fleetBean : fleetBeanList) {
                if (fleetBean.getFleetName().contentEquals(fleeName)) {
                    fleetId = fleetBean.getId();
                    break;
                }
            }
        }
        return fleetId;
    }

    /**
     * True when the two names differ. Two nulls count as the same fleet, while null against an
     * empty string counts as a change. Example: ("A", "A") gives false, ("A", null) gives true,
     * (null, null) gives false.
     */
    private boolean fleetChange(String fleetName, String targetFleetName) {
        boolean sameFleet = (fleetName != null && fleetName.equals(targetFleetName))
                || (fleetName == null && targetFleetName == null);

        return !sameFleet;
    }

    /**
     * Adding only while the bean has no server id. After the first successful upload, reply 223
     * sets userBean to the server copy, so later saves send an Id and no Password even though
     * mIsAddDriver stays true.
     */
    private boolean isAddDriver(){
        return mIsAddDriver && (userBean == null || userBean.getId() == null ||
                userBean.getId().isEmpty());
    }

    /**
     * Checks one phone field against its calling code with ValidateUtil.isValidPhone and sets or
     * clears its layout error. An empty number is valid only when allowEmpty. An unknown phoneType
     * returns allowEmpty without touching any view.
     */
    private boolean setPhoneNumberError(int phoneType, boolean allowEmpty){
        boolean validPhone = allowEmpty;
        TextInputLayout textInputLayout = null;
        String phoneNumber = null;
        String countryRegionCode = null;

        TextView tvPhone = null;
        TextView callingCodeTv = null;
        if (phoneType ==  SELF_PHONE_NUMBER) {
            textInputLayout = til_mobile;
            tvPhone = mobile_etv;
            callingCodeTv = mobileCountryCode_tv;
        } else  if (phoneType == EMERGENCY_PHONE_NUMBER) {
            textInputLayout = til_emergency_contact_phone;
            tvPhone = emergencyContactPhone_etv;
            callingCodeTv = emergencyCode_tv;
        }
        if (textInputLayout != null) {
            if (tvPhone != null) {
                phoneNumber = tvPhone.getText().toString().trim();
            }
            if (callingCodeTv != null) {
                countryRegionCode = callingCodeTv.getText().toString().trim();
            }

            String errorInfo = null;
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                int callingCode = 0;
                if (countryRegionCode != null && !countryRegionCode.isEmpty()) {
                    // The code view is read as a plus sign followed by digits: "+44" becomes 44.
                    // An empty code view sends 0.
                    callingCode = Integer.parseInt(countryRegionCode.substring(1));
                }
                validPhone = ValidateUtil.isValidPhone(phoneNumber, callingCode);
                if (!validPhone) {
                    errorInfo = getString(R.string.invalid_phone_number);
                }
            } else if(!allowEmpty){
                errorInfo = getString(R.string.please_enter);
            }

            if (validPhone) {
                textInputLayout.setErrorEnabled(false);
                textInputLayout.setError(null);
            } else {
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(errorInfo);
            }
        }
        return  validPhone;
    }

    /**
     * Validates every required field and shows each field's error. It uses & rather than &&, so
     * every check runs even after one fails and all invalid fields are marked at once. Login id
     * and password are checked only while adding a driver.
     */
    private boolean checkRequiredFieldReady() {
        boolean isReady = true;

        if(isAddDriver()) {
            if (loginId_tv != null && null != til_login_account) {
                isReady = setEditStringError(loginId_tv.getText().toString(), false,
                        ValidateUtil.getLoginIDMinLength(getBaseContext()),
                        ValidateUtil.getLoginIDMaxLength(getBaseContext()), 2)
                        & isReady;
            }
            if (password_etv!= null && null != til_login_password) {
                isReady = setEditStringError(password_etv.getText().toString(), false,
                        ValidateUtil.getLoginPasswordMinLength(getBaseContext()),
                        ValidateUtil.getLoginPasswordMaxLength(getBaseContext()),
                        3) & isReady;
            }
        }

        if(driverName_etv != null && null != til_user_name) {
            isReady = setEditStringError(driverName_etv.getText().toString(), false,
                    ValidateUtil.getUserNameMinLength(getBaseContext()),
                    ValidateUtil.getUserNameMaxLength(getBaseContext()), 4)
                    & isReady;
        }

        if (employNo_etv != null && null != til_employee_number) {
            isReady = setEditStringError(employNo_etv.getText().toString(), false,
                    ValidateUtil.getEmployeeNumberMinLength(getBaseContext()),
                    ValidateUtil.getEmployeeNumberMaxLength(getBaseContext()), 6)
                    & isReady;
        }

        if (badgeNo_etv != null && null != til_badge_number) {
            // The badge number is the one field here that may be empty.
            isReady = setEditStringError(badgeNo_etv.getText().toString(), true,
                    ValidateUtil.getBadgeNumberMinLength(getBaseContext()),
                    ValidateUtil.getBadgeNumberMaxLength(getBaseContext()), 5)
                    & isReady;
        }

        // The driver's own mobile number is required on save.
        boolean validPhone = setPhoneNumberError(SELF_PHONE_NUMBER, false);

        return isReady & validPhone;
    }

    /**
     * Checks the optional fields. The emergency number may be empty, and the remark is checked
     * only when the user typed something.
     */
    private boolean checkOtherFieldValid() {
        boolean valid = setPhoneNumberError(EMERGENCY_PHONE_NUMBER, true);

        String remark = remark_etv.getText().toString();

        if (!TextUtils.isEmpty(remark)) {
            valid = setEditStringError(remark, true,
                    0,
                    ValidateUtil.getRemarkMaxLength(getBaseContext()), 8) & valid;
        }
        return valid;
    }

    /**
     * Returns the listed vehicles whose id occurs anywhere in the server's error text, found by
     * substring search. Returns null rather than an empty list when nothing matches.
     */
    private List<UserBean.VehicleDTO> getFailVehicleInfo(String errorMessage) {
        List<UserBean.VehicleDTO> failedList = null;

        if (errorMessage != null && !errorMessage.isEmpty() && vehicles_lv != null
                && vehicles_lv.getAdapter()!= null && vehicles_lv.getAdapter().getCount() > 0) {
            failedList = new LinkedList<>();
            for (int i = 0; i <  vehicles_lv.getAdapter().getCount(); i++) {
                UserBean.VehicleDTO vehicleDTO = (UserBean.VehicleDTO) vehicles_lv.getAdapter().getItem(i);
                if (vehicleDTO.getVehicleId() != null && !vehicleDTO.getVehicleId().isEmpty() && errorMessage.contains(vehicleDTO.getVehicleId())) {
                    failedList.add(vehicleDTO);
                }
            }
        }
        return failedList != null && !failedList.isEmpty() ? failedList : null;
    }

    /**
     * Builds the save request. A copy of userBean is overwritten from the form, diffed against the
     * original, and extended with vehicle delete and add lists plus Id (edit) or Password (add).
     * An unchanged form yields an empty map, which the caller skips.
     */
    private HashMap<String, Object> toUploadHashMap() {
        UserBean userInfo = null;

        if (userBean != null) {
            try {
                // Working on a copy keeps userBean as the baseline for the diff. If clone throws,
                // a fastjson round trip makes the copy instead.
                userInfo = userBean.clone();
            } catch (Exception e) {
                e.printStackTrace();
                userInfo = JSONObject.parseObject(JSONObject.toJSONString(userBean), UserBean.class);
            }
        } else {
            userInfo = new UserBean();
        }
        // A new driver is marked as an enabled driver before the form is copied in.
        if (isAddDriver()) {
            userInfo.setIsDriver(1);
            userInfo.setIsEnable("Y");
        }
        setUserInfo(userInfo);

        String targetFleetName = userInfo.getDriverFleetName();

        List<String> targetVehicleIds = new LinkedList<>();
        List<String> oldVehicleIds = new LinkedList<>();

        // Target ids come from the list view; blank ids are skipped, and previous ids come from
        // the saved bean.
        if (vehicles_lv != null && vehicles_lv.getAdapter() != null &&
                vehicles_lv.getAdapter().getCount() > 0){
            for (int i = 0; i < vehicles_lv.getAdapter().getCount(); i++) {
                UserBean.VehicleDTO vehicleDTO = (UserBean.VehicleDTO) vehicles_lv.getAdapter().getItem(i);
                if (vehicleDTO.getVehicleId() != null) {
                    if(!vehicleDTO.getVehicleId().isEmpty()) {
                        targetVehicleIds.add(vehicleDTO.getVehicleId());
                    }
                }
            }
        }

        if(userBean != null && userBean.getVehicles()!= null) {
            for (UserBean.VehicleDTO vehicleDTO : userBean.getVehicles()) {
                if (vehicleDTO.getVehicleId() != null) {
                    oldVehicleIds.add(vehicleDTO.getVehicleId());
                }
            }
        }

        String lastFleetName = userBean != null?userBean.getDriverFleetName() : null;

        List<String> delVehicleList;
        List<String> addVehicleList;
        // When the fleet changes, every old vehicle is deleted and every listed one added, even
        // ids present in both, and the fleet id is looked up by name. If mFleets has not loaded,
        // the copy's fleet id is left unchanged. Example: old [A, B] with new list [C] gives del
        // [A, B] and add [C].
        if (fleetChange(lastFleetName, targetFleetName)) {
            delVehicleList = oldVehicleIds;
            addVehicleList = targetVehicleIds;
            if (mFleets != null) {
                String fleetId = null;
                if (targetFleetName != null && !targetFleetName.isEmpty()) {
                    fleetId = queryFleetId(targetFleetName, mFleets);
                }
                userInfo.setDriverFleetId(fleetId);
            }
        } else {
            // Within the same fleet only the differences are sent. Example: old [A, B] with list
            // [B, C] gives del [A] and add [C].
            delVehicleList = new LinkedList<>(oldVehicleIds);
            addVehicleList = new LinkedList<>(targetVehicleIds);
            delVehicleList.removeAll(targetVehicleIds);
            addVehicleList.removeAll(oldVehicleIds);

            int i = 0 ;
            for (String vehicleId: oldVehicleIds) {
                Log.d(TAG, "same fleet oldVehicleIds [ " + i + " ] " + vehicleId);
                i++;
            }
            i = 0 ;
            for (String vehicleId: targetVehicleIds) {
                Log.d(TAG, "same fleet targetVehicleIds [ " + i + " ] " + vehicleId);
                i++;
            }
            i = 0 ;
            for (String vehicleId: addVehicleList) {
                Log.d(TAG, "same fleet add VehicleIds [ " + i + " ] " + vehicleId);
                i++;
            }
        }

        HashMap<String, Object> params = BaseHttpHelper.getDiffHashMap(userInfo, userBean,
                Arrays.asList(USER_INFO_COMPARE_EXCLUDE_FIELDS), null);

        // Vehicle lists, Id and Password are added only when something changed, so an untouched
        // form returns an empty map.
        if (params != null && (!params.isEmpty() || !delVehicleList.isEmpty() || !addVehicleList.isEmpty())) {
            if(!delVehicleList.isEmpty()) {
                params.put("delVehicle", delVehicleList);
            }
            if(!addVehicleList.isEmpty()) {
                params.put("addVehicle", addVehicleList);
            }
            if(isAddDriver()){
                if(password_etv != null) {
                    params.put("Password", password_etv.getText().toString());
                }
            } else {
                params.put("Id", userBean.getId());
            }
        }
        return params;
    }


    /**
     * Shows at most one fleet sheet: one already showing under FLEET_SELECTOR_DIALOG is returned
     * unchanged. The current fleet is preselected by its position among fleets with a non-null
     * name. Example: fleets [unnamed, "A", "B"] with default "B" give names ["A", "B"] and index
     * 1.
     */
    private BottomListSelectDialog showFleetSelector(List<FleetBean> fleetBeans, String defaultFleetName) {
        BottomListSelectDialog dialogFragment = (BottomListSelectDialog) getSupportFragmentManager().findFragmentByTag(FLEET_SELECTOR_DIALOG);
        if (dialogFragment == null || dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {
            if (mHandler != null) {
                List<String> fleetNames = new LinkedList<>();
                boolean defaultExist = !TextUtils.isEmpty(defaultFleetName);
                int index = 0;
                List<Integer> selectIndexList = null;
                for (FleetBean fleetBean : fleetBeans) {
                    if (fleetBean.getFleetName() != null) {
                        fleetNames.add(fleetBean.getFleetName());

                        if (defaultExist && defaultFleetName.equals(fleetBean.getFleetName())) {
                            if (selectIndexList == null) {
                                selectIndexList = new LinkedList<>();
                            }
                            selectIndexList.add(index);
                            Log.d(TAG,   "add default select index " + index);
                        }
                        index ++;
                    }
                }
                ArrayAdapter<String> fleetListAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1_center, fleetNames);
                BottomListSelectDialog.Builder builder = new BottomListSelectDialog.Builder(fleetListAdapter);
                // Button 1 posts 61 with arg1 3, which forgets the sheet. Button 2 posts 68 with
                // arg1 3, the fleet-change path. onDialogClick leaves the sheet open for that one
                // message, so the shift check can close it later.
                Message message = mHandler.obtainMessage(61, 3, 0);
                builder.setBtn1ClickListener(this, message);
                builder.setBtn2ClickListener(this, mHandler.obtainMessage(68, 3, 0));
                builder.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                if (selectIndexList != null && !selectIndexList.isEmpty()) {
                    builder.setDefaultSelectIndex(selectIndexList);
                }
                dialogFragment = builder.show(getSupportFragmentManager(), FLEET_SELECTOR_DIALOG);
            }
        }
        return dialogFragment;
    }

    /**
     * Same single-sheet rule for organizations, but with no preselection. Button 2 posts 60 with
     * arg1 7, which writes the chosen name into the form.
     */
    private void showOrganizationSelector(List<OrganizationBean> organizationBeans) {
        BottomListSelectDialog dialogFragment = (BottomListSelectDialog) getSupportFragmentManager().findFragmentByTag(ORGANIZATION_SELECTOR_DIALOG);
        if (dialogFragment == null || dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {
            if (mHandler != null) {
                List<String> organizationNames = new LinkedList<>();
                for (OrganizationBean organizationBean : organizationBeans) {
                    if (organizationBean.getOrganizationName() != null) {
                        organizationNames.add(organizationBean.getOrganizationName());
                    }
                }
                ArrayAdapter<String> fleetListAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1_center, organizationNames);
                BottomListSelectDialog.Builder builder = new BottomListSelectDialog.Builder(fleetListAdapter);
                builder.setBtn1ClickListener(this, null);
                builder.setBtn2ClickListener(this, mHandler.obtainMessage(60, 7, 0));
                builder.show(getSupportFragmentManager(), ORGANIZATION_SELECTOR_DIALOG);
            }
        }
    }

    /**
     * Shows "label: count" for permitted vehicles and hides the whole title row when the count is
     * 0.
     */
    private void updatePermitVehicleStats(int count) {

        if (authorizedVehicleCount_tv != null) {
            authorizedVehicleCount_tv.setText(String.format(Locale.getDefault(), "%s: %d",
                    getString(R.string.permit_vehicles), count));
        }
        if (count > 0) {
            permitVehiclesTitle_vg.setVisibility(View.VISIBLE);
        } else {
            permitVehiclesTitle_vg.setVisibility(View.GONE);
        }
        Log.d(TAG, "setPermitVehicleView ==== size " + count);

        if (authorizedVehicleCount_tv != null) {
            authorizedVehicleCount_tv.setText(String.format(Locale.getDefault(), "%s: %d",
                    getString(R.string.permit_vehicles), count));
        }

        if (count > 0) {
            permitVehiclesTitle_vg.setVisibility(View.VISIBLE);
        } else {
            permitVehiclesTitle_vg.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list gets a new editable adapter. A null or empty list empties the existing
     * adapter instead of replacing it, so once an adapter is set, getAdapter() keeps returning
     * one.
     */
    private void setPermitVehicleView(List<UserBean.VehicleDTO> vehicleDTOList) {

        int count = 0;
        if (vehicleDTOList != null) {
            count = vehicleDTOList.size();
        }

        if (vehicleDTOList != null && !vehicleDTOList.isEmpty()) {
            DriverDetailActivity.VehicleInfoAdapter adapter = new DriverDetailActivity.VehicleInfoAdapter(getBaseContext(), vehicleDTOList);
            adapter.setEditable(true);
            adapter.setOnItemChildClick(mOnItemChildClickListener);
            vehicles_lv.setAdapter(adapter);
        } else {
            DriverDetailActivity.VehicleInfoAdapter adapter = (DriverDetailActivity.VehicleInfoAdapter) vehicles_lv.getAdapter();
            if (adapter != null) {
                adapter.removeAll();
            }
        }
        updatePermitVehicleStats(count);
    }

    /**
     * Shows the fleet name with its clear button, or blanks both, then replaces the vehicle list.
     * MESSAGE_EVENT_CHANGE_FLEET passes null vehicles, so switching fleet empties the permitted
     * vehicles.
     */
    private void setUserFleetView(String targetFleetName, List<UserBean.VehicleDTO> vehicleDTOList) {

        if (targetFleetName != null && !targetFleetName.isEmpty()) {
            fleetName_tv.setText(targetFleetName);
            fleetClear_img.setVisibility(View.VISIBLE);
        } else {
            fleetName_tv.setText("");
            fleetClear_img.setVisibility(View.GONE);
        }
        setPermitVehicleView(vehicleDTOList);
    }

    /**
     * Linear search by vehicle id. Returns null when the list is null or has no match.
     */
    private UserBean.VehicleDTO getVehicleDTO(@NonNull String vehicleId, List<UserBean.VehicleDTO> vehicleDTOList) {

        if (vehicleDTOList != null) {
            for (UserBean.VehicleDTO vehicleDTO : vehicleDTOList) {
                if (vehicleDTO.getVehicleId() != null && vehicleDTO.getVehicleId().equals(vehicleId)) {
                    return vehicleDTO;
                }
            }
        }

        return null;
    }

    /**
     * Asks for camera and storage permissions through the PermissionsDispatcher helper and opens
     * the take-photo, album and cancel menu right away, without waiting for the answer. The
     * choices post message 63 or 64 carrying the purpose type and the bean.
     */
    private void showImageSourceDialog(UserBean userBean, int purposeType) {
        Log.d(TAG, "showImageSourceDialog purposeType " + purposeType);
        DriverEditActivityPermissionsDispatcher.checkCameraPermissionWithPermissionCheck(this);
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(this);
        bottomMenuDialog.show();
        bottomMenuDialog.setContentNoTitle(this.getString(R.string.take_photo),
                this.getResources().getString(R.string.choose_album), this.getResources().getString(R.string.cancel));
        bottomMenuDialog.getView(this.getResources().getString(R.string.take_photo)).setOnClickListener(v -> {
            mHandler.sendMessage(mHandler.obtainMessage(63, purposeType, 0, userBean));
            bottomMenuDialog.dismiss();
        });
        bottomMenuDialog.getView(this.getResources().getString(R.string.choose_album)).setOnClickListener(v -> {
            mHandler.sendMessage(mHandler.obtainMessage(64, purposeType, 0, userBean));
            bottomMenuDialog.dismiss();
        });
        bottomMenuDialog.getView(this.getResources().getString(R.string.cancel)).setOnClickListener(v -> {
            bottomMenuDialog.dismiss();
        });

        // Touching outside does not dismiss the menu; only one of its three entries does.
        bottomMenuDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Invoked by the permission helper once the listed permissions are granted. Its body only
     * logs.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void checkCameraPermission(){
        Log.d(TAG, "checkPermission");
    }

    /**
     * Closes the page once every outstanding request has answered. While isAllUploadDone is false,
     * it posts itself again after 200 ms with the same toast text. When done, it shows the toast,
     * drops queued retries and leaves through message 56, unless the user-info upload failed. A
     * null toastInfo stops the retries, because the handler forwards only String payloads.
     */
    private void tryGoBack(String toastInfo){
        if(isAllUploadDone(false)){
            if(toastInfo != null && !toastInfo.isEmpty()){
                FMApplication.showToast(toastInfo);
            }
            mHandler.removeMessages(MESSAGE_EVENT_TRY_GO_BACK);
            if(!mUploadUserInfoFail) {
                mHandler.sendMessage(mHandler.obtainMessage(56, 1, 0));
            }
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_EVENT_TRY_GO_BACK, toastInfo), 200);
        }
    }

    /**
     * Sends each license separately, each with its own listener whose context id is the bean's
     * toString(), so reply 226 can find the bean. A driver id is required, so for a new driver
     * this returns false and the licenses wait until reply 223 supplies the id.
     */
    private boolean uploadDriverLicenses(List<DriverLicenseBean> licenseBeanList){
        boolean needSave = false;

        if(licenseBeanList != null && !licenseBeanList.isEmpty() && userBean != null && userBean.getId() != null &&
                !userBean.getId().isEmpty()){
            needSave = true;
            for(DriverLicenseBean driverLicenseBean: licenseBeanList){
                HttpManager.HttpListener uploadLicenseHttpListener =
                        BaseHttpHelper.newInstance(306, mHandler);
                ((BaseHttpHelper) uploadLicenseHttpListener).setContextId(driverLicenseBean.toString());
                uploadLicenseInfo(uploadLicenseHttpListener, driverLicenseBean, null);
            }
        }
        return needSave;
    }
    /**
     * Starts the avatar and face uploads that are waiting. It returns true when at least one
     * status was NEED_UPLOAD. Save then stops, and MESSAGE_EVENT_UPLOAD_FILE_DONE posts 203 again
     * after a success, so the user info is sent only once the image is on the server.
     */
    private boolean uploadImage(String token){
        boolean needUpload = false;
        if(mAvatarUploadStatus == FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD ||
        mFRUploadStatus == FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD) {
            needUpload = true;
            if(mAvatarUploadStatus == FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD) {
                if(mAvatarS3FileUploadHelper == null){
                    mAvatarS3FileUploadHelper = BaseS3FileUploadHelper.newInstance(getBaseContext(), 1);
                }

                if(mAvatarOnUploadCallback == null){
                    mAvatarOnUploadCallback = new IFileUploadHelper.onUploadCallback() {
                        @Override
                        public void onUploadSuccess(String response) {
                            // Callback results go back onto the main thread. arg1 is 1 for success
                            // or 2 for failure, and arg2 is 1 for the avatar or 11 for the face.
                            // On success the response string becomes the avatar key.
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPLOAD_FILE_DONE,
                                    1, 1, response));
                        }

                        @Override
                        public void onUploadFail(int errorCode, String response) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPLOAD_FILE_DONE,
                                    2, 1));
                        }
                    };
                }

                // The status moves to UPLOADING only when a file path exists, and isAllUploadDone
                // waits on that status.
                if(!TextUtils.isEmpty(mAvatarPhotoPath)){
                    mAvatarUploadStatus = FILE_UPLOAD_TASK_STATUS_UPLOADING;
                    mAvatarS3FileUploadHelper.requestUploadFile(mAvatarPhotoPath, token, mAvatarOnUploadCallback);
                }
            }
            if(mFRUploadStatus == FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD) {
                // Recorded before the face request is sent, so an otherwise unchanged save still
                // reports a user update.
                mFRChange = true;
                String driverId  = null;
                if(userBean != null){
                    driverId = userBean.getId();
                }

                // The face helper is created once, bound to the driver id known at that moment,
                // and reused for later saves.
                if(mFRS3FileUploadHelper == null && !TextUtils.isEmpty(driverId)) {
                    mFRS3FileUploadHelper = new FRPhotoUploadHelper(getBaseContext(), driverId, 11);
                }
                if(mFROnUploadCallback == null){
                    mFROnUploadCallback = new IFileUploadHelper.onUploadCallback() {
                        @Override
                        public void onUploadSuccess(String response) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPLOAD_FILE_DONE,
                                    1, 11, response));
                        }

                        @Override
                        public void onUploadFail(int errorCode, String response) {
                            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_UPLOAD_FILE_DONE,
                                    2, 11));
                        }
                    };
                }

                if(!TextUtils.isEmpty(mFRPhotoPath) && mFRS3FileUploadHelper != null){
                    mFRUploadStatus = FILE_UPLOAD_TASK_STATUS_UPLOADING;
                    mFRS3FileUploadHelper.requestUploadFile(mFRPhotoPath, token, mFROnUploadCallback);
                }
            }
        }
        return needUpload;
    }
    /**
     * Reads the bean and licenses from the intent, picks the add or edit layout, starts keyboard
     * tracking, builds the form, and creates the message Handler and its HTTP listeners. It then
     * starts the fleet and organization queries, whose lists the selectors wait for.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // "ObjectBean" carries the driver being edited and "ListObjects" carries the driver's
            // licenses. Both are absent when adding a driver.
            userBean = (UserBean) bundle.getSerializable("ObjectBean");
            mLicenseBeanList = (List<DriverLicenseBean>) bundle.getSerializable("ListObjects");
        }

        if (userBean != null) {
            mIsAddDriver = false;
            setContentView(R.layout.activity_driver_edit);
        } else {
            mIsAddDriver = true;
            setContentView(R.layout.activity_driver_add);
        }
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        this.mChildOfContent = content.getChildAt(0);
        // Posted, so start() runs on a later main-loop turn, after the content view is attached.
        mChildOfContent.post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        // Created before anything can add keys, because onDestroy walks this list.
        mCachedOpaqueIdList = new LinkedList<>();
        // initView runs before mHandler exists. Only listeners that fire later may use the
        // Handler.
        initView();
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message message) {
                Log.d(TAG, "handleMessage " + message.what);
                // Error text built in any case is shown once after the switch, unless the message
                // reports an expired login.
                String errorInfo =  null;
                String token;
                switch (message.what) {
                    case MESSAGE_EVENT_UPLOAD_FILE_DONE: {
                        // arg1 gives the outcome and arg2 says which image it was. A success posts
                        // 203 again to continue the save. A failure marks the image for upload
                        // again; only the avatar shows a toast.
                        int result = message.arg1 == 1? FILE_UPLOAD_TASK_STATUS_UPLOAD_SUCCESS :
                                FILE_UPLOAD_TASK_STATUS_UPLOAD_FAILED;

                        if(message.arg2 == 1){
                            mAvatarUploadStatus = result;
                            if(message.obj instanceof String){
                                mUploadPhotoKey = (String)message.obj;
                            }
                        } else  if(message.arg2 == 11){
                            mFRUploadStatus = result;
                        }

                        if(message.arg1 == 1) {
                            mHandler.sendMessage(mHandler.obtainMessage(203));
                        } else if(message.arg2 == 1){
                            mAvatarUploadStatus = FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD;
                            FMApplication.showToast(R.string.fail_to_upload_avatar);
                        } else if(message.arg2 == 11){
                            mFRUploadStatus = FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD;
                        }

                        break;
                    }

                    case MESSAGE_EVENT_TAKE_PHOTO_DONE: {
                        // Camera or face-capture result. The avatar goes to cropping with the
                        // returned Uri or the saved mImageUri. The face photo skips cropping and
                        // is passed to 66, with the file path from the face activity copied into
                        // the message data.
                        mImagePurposeType = message.arg1;
                        boolean enableCrop = (message.arg1 == 11)? FR_ENABLE_CROP: AVATAR_ENABLE_CROP;
                        if(message.arg1 == 1){
                            Uri uri;
                            if(message.obj instanceof Uri){
                                uri = (Uri)message.obj;
                            } else {
                                uri = mImageUri;
                            }
                            if(enableCrop) {
                                mCropImageUri = handleImageCrop(uri, false);
                            }
                        } else if(message.arg1 == 11 && !enableCrop){
                            Message msg = mHandler.obtainMessage(66,
                                    message.arg1, 0, message.obj);
                            Bundle bundle = null;
                            if(message.getData()!= null){
                                bundle = message.getData() != null ? new Bundle(): null;
                                bundle.putString("face_photo_path", message.getData().getString("face_photo_path"));

                            }
                            if(bundle != null) {
                                msg.setData(bundle);
                            }

                            mHandler.sendMessage(msg);
                        }
                        break;
                    }

                    case MESSAGE_EVENT_PICK_IMAGE_DONE: {
                        // Album result: images whose purpose needs cropping go to 65, the rest
                        // straight to 66, and the picked Uri is carried along.
                        boolean enableCrop = (message.arg1 == 11) ? FR_ENABLE_CROP: AVATAR_ENABLE_CROP;
                        if (enableCrop) {
                            mHandler.sendMessage(mHandler.obtainMessage(65, message.arg1, 0, message.obj));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(66, message.arg1, 0, message.obj));
                        }
                        break;
                    }

                    case 63: {
                        // take a photo: face photo via FRPhotoActivity, avatar via camera
                        Intent intent = null;
                        int requestCode = 0;
                        // Face photos come from FRPhotoActivity under request code 12. The avatar
                        // is taken with the camera into a new .jpg file named after the driver id,
                        // under code 15, and its Uri is saved in mImageUri.
                        if (message.arg1 == 11) {
                            intent = new Intent(getBaseContext(), FRPhotoActivity.class);
                            requestCode = 12;
                        } else if (message.arg1 == 1) {
                            requestCode = 15;
                            String outName = userBean != null && !TextUtils.isEmpty(userBean.getId()) ?
                                    "_" + userBean.getId() : "";
                            File file = null;
                            try {
                                file = ImageUtils.createOutFile(getBaseContext(), outName, ".jpg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (file != null) {
                                mImageUri = ImageUtils.getUriForFile(file);
                                ImageUtils.takePhoto(DriverEditActivity.this, file, 15);
                            }
                        }
                        // Only the face path builds an Intent here. The camera path has already
                        // started inside the avatar branch.
                        if (intent != null) {
                            if (userBean != null && !TextUtils.isEmpty(userBean.getId())) {
                                intent.putExtra("Id", userBean.getId());
                            }
                            intent.putExtra("DisableShowDetail", true);
                            if (message.arg1 == 11 || message.arg1 == 1) {
                                mImagePurposeType = message.arg1;
                                intent.putExtra("PurposeType", message.arg1);
                            }
                            startActivityForResult(intent, requestCode);
                        }
                        break;
                    }

                    case 64: {
                        // pick an image from the album
                        Intent intent = ImagePickerUtil.chooseImageFromAlbum();
                        // Album requests use code 2 for the avatar and 13 for the face.
                        // onActivityResult maps them back to purpose 1 or 11.
                        int requestCode = 2;
                        if(message.arg1 == 11 || message.arg1 == 1) {
                            mImagePurposeType = message.arg1;
                            intent.putExtra("PurposeType", message.arg1);
                            requestCode = (message.arg1 == 11)? 13 : requestCode;
                        }
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), requestCode);
                        break;
                    }

                    case 65: {
                        // crop the picked image
                        Uri imageUri;
                        if (message.obj instanceof Uri) {
                            imageUri = (Uri) message.obj;
                        } else {
                            imageUri = mImageUri;
                        }
                        // needConfirm is true only when a Uri came with the message, and then
                        // handleImageCrop only logs the image's details.
                        mCropImageUri = handleImageCrop(imageUri, message.obj != null);
                        break;
                    }

                    // Last step for both images. It resolves the file path, shows the bitmap,
                    // stores the path and marks the image NEED_UPLOAD. Nothing is sent until the
                    // user saves.
                    case 66: {
                        Log.d(TAG, "MESSAGE_EVENT_PHOTO_CROP_DONE  message.obj " + ((message.obj != null)? message.obj : "NA"));
                        Uri outputUri;
                        if(message.obj instanceof Uri){
                            outputUri = (Uri)message.obj;
                        } else {
                            outputUri = mCropImageUri;
                        }
                        Bundle bundle = message.getData();
                        String filePath = null;
                        if(outputUri != null){
                            MediaBean mediaBean = ImageUtils.getImageInfo(getBaseContext(), outputUri);
                            if(mediaBean != null && !TextUtils.isEmpty(mediaBean.getPath())){
                                filePath = mediaBean.getPath();
                                Log.d(TAG, "mediaBean path  " + filePath + " mImagePurposeType = " + mImagePurposeType);
                            }
                        }

                        // Face results can arrive without a readable Uri, so the path passed in
                        // the data bundle is used instead.
                        if(TextUtils.isEmpty(filePath) && message.arg1 == 11){
                            filePath = (bundle != null)? bundle.getString("face_photo_path", null) : null;
                            Log.d(TAG, "FR roll back to path  " + ((filePath != null) ? filePath  : "NA"));
                        }

                        // A missing or nonexistent file is only logged, and the image's status is
                        // left unchanged.
                        File photoFile = !TextUtils.isEmpty(filePath) ? new File(filePath): null;
                        if(photoFile != null && photoFile.exists()){
                            Log.d(TAG, "here need post  " + filePath + " mImagePurposeType = " + mImagePurposeType);
                            if(message.arg1 == 11 || message.arg1 == 1) {
                                if (message.arg1 == 11) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), null);

                                    if(faceIdImg != null){
                                        faceIdImg.setImageBitmap(bitmap);
                                    }

                                    mFRPhotoPath = photoFile.getAbsolutePath();
                                    mFRUploadStatus = FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD;

                                } else if (message.arg1 == 1) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), null);
                                    ImageView avatarImg = getAvatarImageView();
                                    if (avatarImg != null) {
                                        avatarImg.setImageBitmap(bitmap);
                                    }
                                    mAvatarPhotoPath = photoFile.getAbsolutePath();

                                    mAvatarUploadStatus = FILE_UPLOAD_TASK_STATUS_NEED_UPLOAD;
                                }
                            }
                        }else {
                            Log.d(TAG, "here the file not exist ");
                        }

                        break;
                    }

                    // arg1 11 refreshes the face image when the event's driver id matches the
                    // driver on screen. If the bean has no face pictures yet, the driver is
                    // queried again through 201. arg1 1 shows an avatar uploaded elsewhere and
                    // keeps its key for the next save.
                    case 67: {
                        if (message.arg1 == 11) {
                            if (userBean != null && message.obj instanceof String) {
                                String driverId = (String) message.obj;
                                if (!driverId.isEmpty() && driverId.equals(userBean.getId())) {
                                    if (userBean.getFRPictures() != null && !userBean.getFRPictures().isEmpty()) {
                                        setFrImage(userBean);
                                    } else {
                                        Message queryMessage = obtainMessage(201);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Id", driverId);
                                        queryMessage.setData(bundle);
                                        sendMessage(queryMessage);
                                    }
                                }
                            }
                        } else if (message.arg1 == 1 && message.obj instanceof IFileUploadHelper.UploadResultBean) {
                            IFileUploadHelper.UploadResultBean resultBean = (IFileUploadHelper.UploadResultBean) message.obj;
                            if (resultBean.getFilePath() != null && !resultBean.getFilePath().isEmpty()) {
                                File file = new File(resultBean.getFilePath());
                                if (file.exists()) {
                                    Log.d(TAG, "will update bitmap to  " + resultBean.getFilePath());
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
                                    ImageView avatarImg = getAvatarImageView();
                                    if (avatarImg != null) {
                                        avatarImg.setImageBitmap(bitmap);
                                    }
                                } else {
                                    Log.d(TAG, "fail to open " + resultBean.getFilePath());
                                }
                            }
                            if (resultBean.getPicPath() != null) {
                                mUploadPhotoKey = resultBean.getPicPath();
                            }
                        }
                        break;
                    }

                    case 68: {
                        // arg1 3 is a fleet choice, whose obj is the new name or null to clear it.
                        // arg1 14 and 15 set the calling code of the driver's own or the emergency
                        // number.
                        if(message.arg1 == 3){
                            String targetFleetName = (String)message.obj;
                            mPendFleetName = targetFleetName;
                            String queryUserShiftFleetName = userBean != null && userBean.getDriverFleetName() != null &&
                                    !userBean.getDriverFleetName().isEmpty() ?
                                    userBean.getDriverFleetName() : null;
                            int vehicleCount = 0;
                            if(vehicles_lv != null && vehicles_lv.getAdapter() != null) {
                                vehicleCount = vehicles_lv.getAdapter().getCount();
                            }
                            boolean needQuery = false;

                            // A shift check is needed only for an existing driver leaving a
                            // non-empty current fleet. Example: current "A" and chosen "B" start a
                            // query. A new driver, or a driver with no current fleet, skips it.
                            if(!isAddDriver() && fleetChange(targetFleetName, queryUserShiftFleetName) &&
                                    queryUserShiftFleetName != null && !queryUserShiftFleetName.isEmpty()) {
                                needQuery = true;
                            }

                            if(needQuery) {
                                if (mShiftIsExistQueryHelper == null) {

                                    mShiftIsExistQueryHelper = BaseHttpHelper.newInstance(121, mHandler);
                                }
                                progressBar.setVisibility(View.VISIBLE);

                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                token = FMApplication.getSharedPreferences().
                                        getString("token", null);
                                // Asks whether the driver has shifts from now on. The reply 129
                                // carries no OpaqueID and finishes this change.
                                ShiftHttpHelper.queryShiftIsExist(mShiftIsExistQueryHelper, token, calendar.getTimeInMillis() / 1000, 0L, null, userBean.getId(),null);
                                // Stops here; reply 129 continues the change once the server
                                // answers.
                                break;
                            }

                            if(mFleetSelectDialog != null) {
                                mFleetSelectDialog.dismissAllowingStateLoss();
                                mFleetSelectDialog = null;
                            }
                            // Confirmation is asked only when switching would drop permitted
                            // vehicles.
                            if(vehicleCount > 0) {
                                showChangeFleetDialog();
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_CHANGE_FLEET, targetFleetName));
                            }
                        } else if (message.arg1 == 14 || message.arg1 == 15) {
                            String mcc = (String)message.obj;
                            if(mcc != null && !mcc.isEmpty()) {
                                Log.d(TAG, "mcc is " + mcc);
                                if (message.arg1 == 14) {
                                    mobileCountryCode_tv.setText(mcc);
                                } else {
                                    emergencyCode_tv.setText(mcc);
                                }
                            }
                        }
                        break;
                    }

                    case MESSAGE_EVENT_CHANGE_FLEET:
                        // Applies the fleet choice, empties the vehicles and forgets the sheet and
                        // the pending name.
                        setUserFleetView((String)message.obj, null);
                        mFleetSelectDialog = null;
                        mPendFleetName = null;
                        break;

                    case 69:
                        // Opens the tapped license for editing. The bean goes into FMApplication's
                        // store under its toString() key, and DriverLicenseEditActivity returns
                        // that key with request code 5.
                        if (message.arg1 == 6) {
                            int index = message.arg2 - 1;
                            if (index > -1 && mDisplayLicenseBeanList != null && index < mDisplayLicenseBeanList.size()) {
                                DriverLicenseBean driverLicenseBean = mDisplayLicenseBeanList.get(index);
                                if (driverLicenseBean != null) {
                                    String opaqueId = driverLicenseBean.toString();
                                    FMApplication.putObject(opaqueId, driverLicenseBean);
                                    Intent intent = new Intent(DriverEditActivity.this, DriverLicenseEditActivity.class);
                                    intent.putExtra("OpaqueID", opaqueId);
                                    startActivityForResult(intent, 5);
                                    mCachedOpaqueIdList.add(opaqueId);
                                }
                            }
                        }
                        break;

                    case MESSAGE_EVENT_SHOW_FLEET_SELECTOR:
                        // Waits for the fleet query by posting this message again every 500 ms
                        // until mFleets is set. removeMessages drops duplicate queued retries once
                        // the list is there.
                        if (mFleets == null) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_FLEET_SELECTOR), 500);
                        } else {
                            mHandler.removeMessages(MESSAGE_EVENT_SHOW_FLEET_SELECTOR);
                            if (!mFleets.isEmpty()) {

                                if (!USE_DIALOG_SELECTOR) {
                                    Intent intent = new Intent(getBaseContext(), SelectItemActivity.class);
                                    // The fleet list is sent whole as a Serializable extra; the
                                    // choice comes back under request code 10.
                                    intent.putExtra("FleetBean", (Serializable)mFleets);
                                    DriverEditActivity.this.startActivityForResult(intent, 10);
                                } else {
                                    String defaultFleetName = userBean != null? userBean.getDriverFleetName(): null;
                                    mFleetSelectDialog = showFleetSelector(mFleets, defaultFleetName);
                                }
                            } else {
                                FMApplication.showToast(R.string.empty_fleet_list);
                            }
                        }
                        break;

                    case MESSAGE_EVENT_SHOW_ORGANIZATION_LIST:
                        // Same 500 ms wait for organizations, whose choice comes back under
                        // request code 11.
                        if (mOrganizations == null) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_ORGANIZATION_LIST), 500);
                        } else {
                            mHandler.removeMessages(MESSAGE_EVENT_SHOW_ORGANIZATION_LIST);
                            if (!mOrganizations.isEmpty()) {
                                if (!USE_DIALOG_SELECTOR) {
                                    Intent intent = new Intent(getBaseContext(), SelectItemActivity.class);
                                    intent.putExtra("OrganizationBean", (Serializable)mOrganizations);
                                    DriverEditActivity.this.startActivityForResult(intent, 11);
                                } else {
                                    showOrganizationSelector(mOrganizations);
                                }
                            } else {
                            FMApplication.showToast(R.string.empty_organization_list);
                            }
                        }
                        break;


                    // Password-reset confirmation: OK posts 60 with arg1 8, which sends the reset,
                    // and Cancel posts 61 with arg1 8, which does nothing.
                    case MESSAGE_EVENT_SHOW_UPDATE_PASSWORD: {
                        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
                        builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
                        builder.setTitle(DriverEditActivity.this.getString(R.string.password_reset));
                        builder.setMessage(DriverEditActivity.this.getString(R.string.confirm_reset_password));
                        Message message1 = mHandler.obtainMessage(60, 8, 0);
                        builder.setPositiveButton(DriverEditActivity.this.getString(R.string.ok), message1, DriverEditActivity.this);
                        message1 = mHandler.obtainMessage(61, 8, 0);
                        builder.setNegativeButton(DriverEditActivity.this.getString(R.string.cancel), message1, DriverEditActivity.this);
                        builder.show(DriverEditActivity.this.getSupportFragmentManager(), "RestPassword");
                        break;
                    }

                    case 59:
                        // Replaces the driver with the bean in obj and refills the form.
                        if (message.obj != null) {
                            userBean = (UserBean) message.obj;
                            setUserInfoView(userBean);
                        }
                        break;

                    case 60:
                        // OK results: arg1 3 forgets the fleet sheet, arg1 7 writes the chosen
                        // organization name into the form, and arg1 8 resets the password.
                        if(message.arg1 == 3) {
                            mFleetSelectDialog = null;
                        } else if(message.arg1 == 7) {
                            String organizationName = (String)message.obj;
                            organization_tv.setText(organizationName);
                            if (organizationName != null && !organizationName.isEmpty()) {
                                organizationClear_img.setVisibility(View.VISIBLE);
                            } else {
                                organizationClear_img.setVisibility(View.GONE);
                            }

                            Log.d(TAG, "MESSAGE_EVENT_OK organizationName " + organizationName);
                        } else if(message.arg1 == 8) {
                            Log.d(TAG, "MESSAGE_EVENT_OK 8");
                            // The reset needs an existing driver id. It sends only Id and Password
                            // through the same listener as a normal save.
                            if (userBean != null && userBean.getId()!= null &&
                                    !userBean.getId().isEmpty()) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("Id", userBean.getId());
                                params.put("Password", INIT_PASSWORD);
                                token = FMApplication.getSharedPreferences().
                                        getString("token", null);
                                UserHttpHelper.uploadUserInfo(uploadInfoHttpListener, token, params);
                            }
                        }
                        break;

                    case 61:
                        if (message.arg1 == 3) {
                            mFleetSelectDialog = null;
                        }
                        break;

                    case MESSAGE_EVENT_CLEAR_DATA:
                        // Only arg1 7 (organization) is handled here. The fleet is cleared through
                        // message 68.
                        if(message.arg1 == 7) {
                            organization_tv.setText("");
                            organizationClear_img.setVisibility(View.GONE);
                        }
                        break;

                    case MESSAGE_EVENT_TRY_GO_BACK:
                        if(message.obj instanceof String) {
                            tryGoBack((String)message.obj);
                        }
                        break;

                    case MESSAGE_EVENT_TRY_ADD_DRIVER_LICENSE:
                    case MESSAGE_EVENT_TRY_EDIT_DRIVER_LICENSE:

                        // Added licenses join both the display list and the pending list. An
                        // edited license is already displayed, so it only joins the pending list,
                        // and only once.
                        if(message.obj instanceof DriverLicenseBean) {
                            DriverLicenseBean driverLicenseBean = (DriverLicenseBean) message.obj;
                            if(mPendingUpLoadLicenseBeanList == null) {
                                mPendingUpLoadLicenseBeanList = new LinkedList<>();
                            }

                            if(message.what == MESSAGE_EVENT_TRY_ADD_DRIVER_LICENSE) {
                                mDisplayLicenseBeanList.add(driverLicenseBean);
                                mPendingUpLoadLicenseBeanList.add(driverLicenseBean);

                            }else {
                                if(!mPendingUpLoadLicenseBeanList.contains(driverLicenseBean)) {
                                    mPendingUpLoadLicenseBeanList.add(driverLicenseBean);
                                }
                            }
                            DriverDetailActivity.LicenseInfoAdapter licenseInfoAdapter = (DriverDetailActivity.LicenseInfoAdapter)credentials_lv.getAdapter();
                            licenseInfoAdapter.notifyDataSetChanged();
                        }
                        break;

                    case MESSAGE_EVENT_TRY_REMOVE_DRIVER_LICENSE:
                        // arg1 is the row + 1. A license with a server id is queued for deletion
                        // on save, while one never saved simply disappears from the list.
                        if  (message.arg1 > 0 && credentials_lv != null && credentials_lv.getAdapter() != null &&
                                message.arg1 - 1 < credentials_lv.getAdapter().getCount()) {
                            DriverDetailActivity.LicenseInfoAdapter licenseInfoAdapter = (DriverDetailActivity.LicenseInfoAdapter)credentials_lv.getAdapter();
                            DriverLicenseBean licenseBean = licenseInfoAdapter.getItem(message.arg1 - 1);
                            if (licenseBean.getId() != null && !licenseBean.getId().isEmpty()) {
                                if (mDeleteLicenseIdList == null) {
                                    mDeleteLicenseIdList = new LinkedList<>();
                                }
                                mDeleteLicenseIdList.add(licenseBean.getId());
                            }
                            mDisplayLicenseBeanList.remove(message.arg1 - 1);
                            if (mDisplayLicenseBeanList != null && !mDisplayLicenseBeanList.isEmpty()) {
                                credentialNone_tv.setVisibility(View.GONE);
                            } else {
                                credentialNone_tv.setVisibility(View.VISIBLE);
                            }
                            licenseInfoAdapter.notifyDataSetChanged();
                        }
                        break;

                    case MESSAGE_EVENT_TRY_REMOVE_PERMIT_VEHICLE: {
                        UserBean.VehicleDTO vehicleDTO = null;
                        int index = message.arg1 - 1;
                        // Only row messages, which have a null obj, are handled; the row is arg1 -
                        // 1 and must lie inside the adapter.
                        if (message.obj == null && vehicles_lv.getAdapter() != null && index > -1 &&
                                index < vehicles_lv.getAdapter().getCount()) {
                            DriverDetailActivity.VehicleInfoAdapter vehicleInfoAdapter = (DriverDetailActivity.VehicleInfoAdapter) vehicles_lv.getAdapter();
                            vehicleDTO = vehicleInfoAdapter != null ? vehicleInfoAdapter.getItem(index) : null;
                        }
                        if (vehicleDTO != null && vehicleDTO.getVehicleId() != null && !vehicleDTO.getVehicleId().isEmpty()) {
                            // vehicles already permitted on the server need a shift check before removal
                            boolean needUpload = false;
                            // A vehicle counts as saved on the server when the driver's vehicles
                            // contain it by equals or share its id. Vehicles added on this page
                            // since the last save are removed at once.
                            if (!isAddDriver() && userBean.getVehicles() != null &&
                                    vehicleDTO.getVehicleId() != null && !vehicleDTO.getVehicleId().isEmpty()) {
                                needUpload = userBean.getVehicles().contains(vehicleDTO);
                                if (!needUpload) {
                                    for (UserBean.VehicleDTO permitVehicle : userBean.getVehicles()) {
                                        if (vehicleDTO.getVehicleId().equals(permitVehicle.getVehicleId())) {
                                            needUpload = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (needUpload) {
                                if (mPendingRemoveVehicleIdList == null) {
                                    mPendingRemoveVehicleIdList = new LinkedList<>();
                                }
                                if (mForbidRemoveVehicleIdList == null) {
                                    mForbidRemoveVehicleIdList = new LinkedList<>();
                                }
                                if (mRemoveVehicleIdList == null) {
                                    mRemoveVehicleIdList = new LinkedList<>();
                                }
                                // Result lists start empty for each tap, while ids from earlier
                                // taps stay pending until their answers arrive.
                                mForbidRemoveVehicleIdList.clear();
                                mRemoveVehicleIdList.clear();
                                mPendingRemoveVehicleIdList.add(vehicleDTO.getVehicleId());
                                Log.d(TAG, "vehicleId " + vehicleDTO.getVehicleId()
                                        + " after add to pending , Pending.size " + mPendingRemoveVehicleIdList.size()
                                        + " ,mRemoveVehicleIdList.size " + mRemoveVehicleIdList.size()
                                        + " , mForbidRemoveVehicleIdList.size " + mForbidRemoveVehicleIdList.size());
                                // The shift query for this vehicle runs through message 109,
                                // starting from the current time in seconds.
                                Message queryMessage = obtainMessage(109);
                                Bundle bundle = new Bundle();
                                bundle.putString("VehicleId", vehicleDTO.getVehicleId());
                                if (userBean != null && userBean.getId() != null && !userBean.getId().isEmpty()) {
                                    bundle.putString("DriverId", userBean.getId());
                                }
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                bundle.putLong("TimestampFrom", calendar.getTimeInMillis() / 1000L);
                                queryMessage.setData(bundle);
                                sendMessage(queryMessage);
                            } else {
                                DriverDetailActivity.VehicleInfoAdapter vehicleInfoAdapter = (DriverDetailActivity.VehicleInfoAdapter) vehicles_lv.getAdapter();
                                vehicleInfoAdapter.remove(index);
                                vehicleInfoAdapter.notifyDataSetChanged();
                                updatePermitVehicleStats(vehicleInfoAdapter.getCount());
                                if (mPendingRemoveVehicleIdList != null) {
                                    mPendingRemoveVehicleIdList.remove(vehicleDTO.getVehicleId());
                                }
                            }
                        }
                        break;
                    }

                    case MESSAGE_EVENT_REMOVE_PERMIT_VEHICLE:
                        // Only arg1 10 applies the removal; the Cancel button's 11 is ignored. It
                        // keeps the listed vehicles whose id is not in the removal list, and also
                        // drops rows with a null id.
                        if (message.arg1 == 10) {
                            List<UserBean.VehicleDTO> targetVehicleList = new LinkedList<>();
                            if(message.obj != null) {
                                List<String> removeList = (List<String>) message.obj;
                                if (!removeList.isEmpty()) {
                                    List<UserBean.VehicleDTO> vehicleDTOList;
                                    if (vehicles_lv != null && vehicles_lv.getAdapter() != null) {
                                        vehicleDTOList = ((DriverDetailActivity.VehicleInfoAdapter) vehicles_lv.getAdapter()).getDataSet();
                                        for (UserBean.VehicleDTO vehicleDTO : vehicleDTOList) {
                                            if (vehicleDTO.getVehicleId() != null && !removeList.contains(vehicleDTO.getVehicleId())) {
                                                targetVehicleList.add(vehicleDTO);
                                            }
                                        }
                                    }
                                    for(String removeId: removeList) {
                                        Log.d(TAG, "MESSAGE_EVENT_REMOVE_PERMIT_VEHICLE " + removeId);
                                    }
                                    if(!targetVehicleList.isEmpty()){
                                        targetVehicleList = VehicleHttpHelper.sortVehicleInfoByPlateNo(targetVehicleList);
                                    }
                                }
                            }
                            setPermitVehicleView(targetVehicleList);
                        }
                        break;



                    case MESSAGE_EVENT_UPDATE_PERMIT_VEHICLE:

                        // The event's vehicle list replaces the shown one, sorted by plate number.
                        if(message.obj != null) {
                            List<UserBean.VehicleDTO> addList = (List<UserBean.VehicleDTO>) message.obj;

                            if (!addList.isEmpty()) {

                                if (vehicles_lv != null) {
                                    addList = VehicleHttpHelper.sortVehicleInfoByPlateNo(addList);
                                    setPermitVehicleView(addList);
                                }
                                int count = vehicles_lv.getAdapter().getCount();

                                if (authorizedVehicleCount_tv != null) {
                                    authorizedVehicleCount_tv.setText(String.format(Locale.getDefault(), "%s: %d",
                                            getString(R.string.permit_vehicles), count));
                                }

                                if (count > 0) {
                                    permitVehiclesTitle_vg.setVisibility(View.VISIBLE);
                                } else {
                                    permitVehiclesTitle_vg.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    // Opens the vehicle picker for the chosen fleet, or warns when no fleet is
                    // set. The picker is started without a request code, so its outcome is not
                    // read in onActivityResult.
                    case MESSAGE_EVENT_TRY_ADD_PERMIT_VEHICLE: {
                        String targetFleetName = fleetName_tv.getText().toString();
                        if(targetFleetName == null || targetFleetName.isEmpty()){
                            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                            Context resContext = FMApplication.getContext();
                            builder.setTitle(resContext.getString(R.string.please_select_fleet), false);
                            builder.setMessage(resContext.getString(R.string.remind_select_fleet));
                            builder.setOkButton(resContext.getString(R.string.ok), null, DriverEditActivity.this);
                            builder.show(getSupportFragmentManager(), "AlertRemindFleet");

                        } else {
                            Intent intent = new Intent(DriverEditActivity.this, UnPermitVehicleListActivity.class);
                            Bundle bundle = new Bundle();
                            DriverDetailActivity.VehicleInfoAdapter vehicleInfoAdapter =  vehicles_lv != null && vehicles_lv.getAdapter() != null ?
                                    (DriverDetailActivity.VehicleInfoAdapter) vehicles_lv.getAdapter() : null;

                            List<UserBean.VehicleDTO> permitVehicleList =  vehicleInfoAdapter != null ? vehicleInfoAdapter.getDataSet() : null;

                            if(permitVehicleList != null) {
                                List<String> selectIdList = new LinkedList<>();
                                for(UserBean.VehicleDTO vehicleDTO: permitVehicleList) {
                                    if (vehicleDTO != null && vehicleDTO.getVehicleId() != null &&
                                            !vehicleDTO.getVehicleId().isEmpty()) {
                                        selectIdList.add(vehicleDTO.getVehicleId());
                                    }
                                }
                                // The current ids travel through FMApplication's store under the
                                // list's toString() key, for example "[v1, v2]".
                                String opaqueId = selectIdList.toString();
                                FMApplication.putObject(opaqueId, selectIdList);
                                bundle.putString("OpaqueID", opaqueId);
                                mCachedOpaqueIdList.add(opaqueId);
                            }

                            String targetFleetId = null;
                            String lastFleetName = userBean != null ? userBean.getDriverFleetName() : null;
                            String lastFleetId = userBean != null ? userBean.getDriverFleetId() : null;
                            // A newly chosen fleet's id is resolved by name from mFleets.
                            // Otherwise the saved fleet id of the driver is used.
                            if (fleetChange(targetFleetName, lastFleetName)) {
                                if (targetFleetName != null && !targetFleetName.isEmpty()) {
                                    targetFleetId = queryFleetId(targetFleetName, mFleets);
                                }
                                if(targetFleetId != null && !targetFleetId.isEmpty()) {
                                    bundle.putString("FleetId", targetFleetId);
                                }
                            } else {
                                bundle.putString("FleetId", lastFleetId);
                            }

                            if(userBean != null && userBean.getId() != null && !userBean.getId().isEmpty()){
                                bundle.putString("DriverId", userBean.getId());
                            }

                            if(targetFleetName != null && !targetFleetName.isEmpty()){
                                bundle.putString("FleetName", targetFleetName);
                            }


                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    }

                    case MESSAGE_EVENT_CLOSE_FLEET_SELECTOR:

                        // Closes the fleet sheet handed over in obj, the one that was open when
                        // the shift alert was shown.
                        if (message.obj != null) {
                            BottomListSelectDialog bottomListSelectDialog = (BottomListSelectDialog) message.obj;
                            bottomListSelectDialog.dismissAllowingStateLoss();
                            mFleetSelectDialog = null;
                        }

                        break;

                    case 56:
                        // leave the page, notifying listeners about updated data
                        if (message.arg1 == 1) {
                            if (mInfoUpdate) {
                                MessageEvent messageEvent = new MessageEvent("EventUserInfoUpdate", userBean);
                                EventBus.getDefault().post(messageEvent);
                            }
                            if (mLicenseInfoUpdate) {
                                MessageEvent messageEvent = new MessageEvent("DriverLicenseDataSetUpdate", mLicenseBeanList);
                                EventBus.getDefault().post(messageEvent);
                            }
                            finish();
                        }
                        break;

                    case 109: {
                        // query whether the driver owns shifts, optionally for one vehicle
                        progressBar.setVisibility(View.VISIBLE);
                        Bundle bundle = message.getData();
                        long timeStampFrom = bundle.getLong("TimestampFrom", 0L);
                        long timeStampTo = bundle.getLong("TimestampTo", 0L);
                        token = FMApplication.getSharedPreferences().getString("token", null);
                        String driverId = bundle.getString("DriverId", null);
                        String vehicleId = bundle.getString("VehicleId", null);
                        // Per-vehicle queries reuse one listener per vehicle id. That id comes
                        // back as OpaqueID, so answers for several vehicles can be in flight at
                        // once.
                        if (vehicleId != null) {
                            if (mVehicleShiftExistListenerHashMap == null) {
                                mVehicleShiftExistListenerHashMap = new HashMap<>();
                            }
                            BaseHttpHelper httpListener = (BaseHttpHelper) mVehicleShiftExistListenerHashMap.get(vehicleId);
                            if (httpListener == null) {
                                httpListener = (BaseHttpHelper) BaseHttpHelper.newInstance(121, mHandler);
                                httpListener.setContextId(vehicleId);
                                mVehicleShiftExistListenerHashMap.put(vehicleId, httpListener);
                            }
                            ShiftHttpHelper.queryShiftIsExist(httpListener, token, timeStampFrom, timeStampTo,
                                    null, driverId, vehicleId);
                        } else {
                            ShiftHttpHelper.queryShiftIsExist(mShiftIsExistQueryHelper, token, timeStampFrom,
                                    timeStampTo, null, driverId, null);
                        }
                        break;
                    }

                    case 129: {
                        // result of the shift existence query
                        Bundle bundle = message.getData();
                        // No OpaqueID means the driver-wide fleet-change query. Per-vehicle
                        // answers keep the progress bar until the last pending one arrives.
                        String opaqueId = bundle != null ? bundle.getString("OpaqueID", null) : null;
                        if (opaqueId == null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (message.arg1 == 1) {
                            String resp = (String) message.obj;
                            if (resp != null && !resp.isEmpty()) {
                                JSONObject jsonObject = JSONObject.parseObject(resp);
                                if (jsonObject != null) {
                                    if (jsonObject.getBooleanValue("IsExist")) {
                                        // A shift blocks removing this vehicle. For the fleet
                                        // query, a shift makes the view return to the saved fleet
                                        // and vehicles, and an alert whose OK closes the fleet
                                        // sheet.
                                        if (opaqueId != null && !opaqueId.isEmpty()) {
                                            if (!mForbidRemoveVehicleIdList.contains(opaqueId)) {
                                                mForbidRemoveVehicleIdList.add(opaqueId);
                                            }
                                            mPendingRemoveVehicleIdList.remove(opaqueId);
                                        } else {
                                            String tmpFleetName = fleetName_tv != null && fleetName_tv.getText() != null &&
                                                    !fleetName_tv.getText().toString().isEmpty() ?
                                                    fleetName_tv.getText().toString() : null;
                                            if (userBean != null && userBean.getDriverFleetName() != null &&
                                                    !userBean.getDriverFleetName().isEmpty()) {
                                                if (fleetChange(userBean.getDriverFleetName(), tmpFleetName)) {
                                                    setUserFleetView(userBean.getDriverFleetName(), userBean.getVehicles());
                                                }
                                            }
                                            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                                            builder.setTitle("", false);
                                            builder.setMessage(getString(R.string.remind_the_driver_owns_shift));
                                            Message okMessage = mHandler.obtainMessage(MESSAGE_EVENT_CLOSE_FLEET_SELECTOR, mFleetSelectDialog);
                                            builder.setOkButton(getString(R.string.got_it), okMessage, DriverEditActivity.this);
                                            builder.show(getSupportFragmentManager(), "AlertShiftIsExist");
                                        }
                                    } else if (userBean != null) {
                                        Log.d(TAG, "userBean info  " + JSON.toJSONString(userBean));
                                        // A per-vehicle answer is recognized by its OpaqueID,
                                        // provided the driver has saved vehicles.
                                        boolean forVehicle = false;
                                        if (userBean.getVehicles() != null && !userBean.getVehicles().isEmpty() &&
                                                opaqueId != null && !opaqueId.isEmpty()) {
                                            forVehicle = true;
                                        }
                                        if (forVehicle) {
                                            if (mRemoveVehicleIdList == null) {
                                                mRemoveVehicleIdList = new LinkedList<>();
                                            }
                                            if (!mRemoveVehicleIdList.contains(opaqueId)) {
                                                mRemoveVehicleIdList.add(opaqueId);
                                            }
                                            if (mForbidRemoveVehicleIdList != null) {
                                                mForbidRemoveVehicleIdList.remove(opaqueId);
                                            }
                                            Log.d(TAG, "here isExist false , before remove   opaqueId " + opaqueId
                                                    + " , Pending.size " + mPendingRemoveVehicleIdList.size()
                                                    + " ,mRemoveVehicleIdList.size " + mRemoveVehicleIdList.size()
                                                    + " , mForbidRemoveVehicleIdList.size " + mForbidRemoveVehicleIdList.size());
                                            if (mPendingRemoveVehicleIdList != null) {
                                                mPendingRemoveVehicleIdList.remove(opaqueId);
                                            }
                                            Log.d(TAG, "here isExist false , after remove   opaqueId " + opaqueId
                                                    + " , Pending.size " + mPendingRemoveVehicleIdList.size()
                                                    + " ,mRemoveVehicleIdList.size " + mRemoveVehicleIdList.size()
                                                    + " , mForbidRemoveVehicleIdList.size " + mForbidRemoveVehicleIdList.size());
                                        } else {
                                            // With no shift, the fleet change goes ahead exactly
                                            // as in message 68: confirm when vehicles would be
                                            // dropped, otherwise apply mPendFleetName directly.
                                            if (mFleetSelectDialog != null) {
                                                mFleetSelectDialog.dismissAllowingStateLoss();
                                                mFleetSelectDialog = null;
                                            }
                                            if (vehicles_lv != null && vehicles_lv.getAdapter() != null &&
                                                    vehicles_lv.getAdapter().getCount() > 0) {
                                                showChangeFleetDialog();
                                            } else {
                                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_CHANGE_FLEET, mPendFleetName));
                                            }
                                        }
                                    }
                                    if (opaqueId != null && !opaqueId.isEmpty()) {
                                        Log.d(TAG, "opaqueId " + opaqueId
                                                + " , Pending.size " + mPendingRemoveVehicleIdList.size()
                                                + " ,mRemoveVehicleIdList.size " + mRemoveVehicleIdList.size()
                                                + " , mForbidRemoveVehicleIdList.size " + mForbidRemoveVehicleIdList.size());
                                        // After the last pending answer there are three outcomes.
                                        // Example: removing A and B where A has shifts gives
                                        // Remove [B] and Forbid [A], so a dialog names A's plate
                                        // and OK removes B. If both are free they are removed at
                                        // once. If all are blocked, only an alert is shown.
                                        if (mPendingRemoveVehicleIdList.isEmpty()) {
                                            progressBar.setVisibility(View.GONE);
                                            if (!mRemoveVehicleIdList.isEmpty() && !mForbidRemoveVehicleIdList.isEmpty()) {
                                                ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
                                                builder.setTitle(getString(R.string.shift_conflict));
                                                builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
                                                StringBuilder desc = new StringBuilder(getString(R.string.remind_shift_with_driver));
                                                int i = 0;
                                                for (String forbidId : mForbidRemoveVehicleIdList) {
                                                    // Plates are looked up among the driver's saved
                                                    // vehicles, because only those needed a shift query.
                                                    UserBean.VehicleDTO vehicleDTO = getVehicleDTO(forbidId, userBean.getVehicles());
                                                    if (vehicleDTO != null && vehicleDTO.getPlateNo() != null) {
                                                        if (i > 0) {
                                                            desc.append(" , ");
                                                        }
                                                        desc.append(vehicleDTO.getPlateNo());
                                                        i++;
                                                    }
                                                }
                                                desc.append(", ");
                                                desc.append(getString(R.string.forbid_to_revoke_vehicle));
                                                desc.append("\n ");
                                                desc.append(getString(R.string.remind_revoke_other_vehicles));
                                                builder.setMessage(desc.toString());
                                                Message message1 = obtainMessage(MESSAGE_EVENT_REMOVE_PERMIT_VEHICLE, 10, 0);
                                                message1.obj = new LinkedList<>(mRemoveVehicleIdList);
                                                builder.setPositiveButton(getString(R.string.ok), message1, DriverEditActivity.this);
                                                Message message2 = obtainMessage(MESSAGE_EVENT_REMOVE_PERMIT_VEHICLE, 11, 0);
                                                message1.obj = new LinkedList<>(mRemoveVehicleIdList);
                                                builder.setNegativeButton(getString(R.string.cancel), message2, DriverEditActivity.this);
                                                builder.show(getSupportFragmentManager(), "ConfirmRevokeVehicle");
                                            } else if (mForbidRemoveVehicleIdList.isEmpty()) {
                                                Message message1 = mHandler.obtainMessage(MESSAGE_EVENT_REMOVE_PERMIT_VEHICLE, 10, 0);
                                                message1.obj = new LinkedList<>(mRemoveVehicleIdList);
                                                mHandler.sendMessage(message1);
                                            } else if (mRemoveVehicleIdList.isEmpty()) {
                                                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                                                builder.setTitle("", false);
                                                StringBuilder desc = new StringBuilder(getString(R.string.remind_shift_with_driver));
                                                int i = 0;
                                                for (String forbidId : mForbidRemoveVehicleIdList) {
                                                    UserBean.VehicleDTO vehicleDTO = getVehicleDTO(forbidId, userBean.getVehicles());
                                                    if (vehicleDTO != null && vehicleDTO.getPlateNo() != null) {
                                                        if (i > 0) {
                                                            desc.append(" , ");
                                                        }
                                                        desc.append(vehicleDTO.getPlateNo());
                                                        i++;
                                                    }
                                                }
                                                desc.append(", ");
                                                desc.append(getString(R.string.forbid_to_revoke_vehicle));
                                                builder.setMessage(desc.toString());
                                                builder.setOkButton(getString(R.string.got_it), null, DriverEditActivity.this);
                                                builder.show(getSupportFragmentManager(), "AlertShiftIsExist");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    case 201: {
                        // query the driver's info again
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            // Queries the driver again by id; the reply arrives as 221.
                            String driverId = bundle.getString("Id");
                            if (driverId != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                token = FMApplication.getSharedPreferences().
                                        getString("token", null);
                                if (mUserQueryInfoHttpHelper == null) {
                                    mUserQueryInfoHttpHelper = BaseHttpHelper.newInstance(301, this);
                                }
                                UserHttpHelper.queryUserInfo(mUserQueryInfoHttpHelper, token, driverId, null, null);
                            }
                        }
                        break;
                    }

                    case 221: {
                        progressBar.setVisibility(View.GONE);
                        // On success the first returned bean replaces userBean and refills the
                        // form. A failure adds the server's extra text to the error toast.
                        if(message.arg1 == 1) {
                            List<UserBean> userBeanList = (List<UserBean>) message.obj;
                            if (userBeanList != null && !userBeanList.isEmpty()) {
                                userBean = userBeanList.get(0);
                                Message newMessage = obtainMessage(202);
                                Bundle bundle = new Bundle();
                                bundle.putString("Id", userBean.getId());
                                newMessage.setData(bundle);
                                sendMessage(newMessage);

                                setUserInfoView(userBean);
                            }
                        } else if(message.arg1 ==  2) {
                            errorInfo = getString(R.string.failed_to_get_user_info);
                            Bundle bundle = message.getData();
                            String extraError = null;
                            if(bundle != null){
                                extraError = bundle.getString("ErrorMessage");
                            }
                            if(extraError != null){
                                errorInfo += extraError;
                            }
                        }

                        break;
                    }

                    case 301:
                        // Loads all fleets; the reply 321 fills mFleets.
                        progressBar.setVisibility(View.VISIBLE);
                        token = FMApplication.getSharedPreferences().
                                getString("token", null);
                        FleetHttpHelper.queryAllFleetInfo(mFleetQueryHttpListener, token);
                        break;

                    case 321:
                        progressBar.setVisibility(View.GONE);
                        if(message.arg1 == 1) {
                            mFleets = (List<FleetBean>) message.obj;
                            // A successful empty answer becomes an empty list, so the fleet
                            // selector stops waiting and shows its "empty" toast.
                            if(mFleets == null){
                                mFleets = new LinkedList<>();
                            }
                        } else if(message.arg1 ==  2) {
                            errorInfo = getString(R.string.fail_to_query_fleet_info);
                            Bundle bundle = message.getData();
                            if(bundle != null) {
                                String extraInfo = bundle.getString("ErrorMessage");
                                if(extraInfo != null) {
                                    errorInfo += extraInfo;
                                }
                            }
                        }

                        break;

                    case 601: {
                        progressBar.setVisibility(View.VISIBLE);

                        token = FMApplication.getSharedPreferences().
                                getString("token", null);
                        Bundle bundle = message.getData();
                        // An OrganizationId in the data narrows the query, and without one null is
                        // passed. The reply 621 fills mOrganizations.
                        String organizationId = null;
                        if(bundle != null) {
                            organizationId = bundle.getString("OrganizationId");
                        }
                        BaseHttpHelper.queryOrganizationInfo(mOrganizationQueryHelper, token, organizationId, null);
                        break;
                    }

                    case 621:
                        progressBar.setVisibility(View.GONE);
                        if(message.arg1 == 1) {
                            mOrganizations = (List<OrganizationBean>) message.obj;

                            // As with fleets, a null result becomes an empty list so the selector
                            // stops polling.
                            if (mOrganizations == null || mOrganizations.isEmpty()) {
                                if(mOrganizations == null){
                                    mOrganizations = new LinkedList<>();
                                }
                                Log.d(TAG, "mOrganizations is empty");
                            }
                        } else if(message.arg1 ==  2) {
                            errorInfo = getString(R.string.fail_to_query_organization_info);
                        }
                        break;

                    case 226: {
                        // a driver license upload finished
                        DriverLicenseBean cachedLicenseBean = null;
                        Bundle bundle = message.getData();
                        String opaqueId =  bundle != null ? bundle.getString("OpaqueID") : null;
                        // The reply's OpaqueID is the bean's toString(), as set by
                        // uploadDriverLicenses. The loop breaks right after removing the match, so
                        // iteration does not continue over the changed list.
                        if(opaqueId != null && !opaqueId.isEmpty() &&
                                mPendingUpLoadLicenseBeanList != null){
                            int index = 0;
                            for(DriverLicenseBean driverLicenseBean:
                                    mPendingUpLoadLicenseBeanList){
                                if(driverLicenseBean != null &&
                                        opaqueId.equals(driverLicenseBean.toString())){
                                    cachedLicenseBean = driverLicenseBean;
                                    mPendingUpLoadLicenseBeanList.remove(index);
                                    break;
                                }
                                index++;
                            }
                        }

                        if(message.arg1 == 1) {
                            List<DriverLicenseBean> driverLicenseBeanList = (List<DriverLicenseBean>) message.obj;

                            mLicenseInfoUpdate = true;
                            // A saved license joins mLicenseBeanList once, and the first bean of
                            // the server reply is copied into it with setValue.
                            if(cachedLicenseBean != null){
                                if(mLicenseBeanList == null) {
                                    mLicenseBeanList = new LinkedList<>();
                                }
                                if(!mLicenseBeanList.contains(cachedLicenseBean)){
                                    mLicenseBeanList.add(cachedLicenseBean);
                                }
                                cachedLicenseBean.setValue(driverLicenseBeanList != null  ?
                                        driverLicenseBeanList.get(0) : null);
                            }
                        } else if(message.arg1 == 2) {
                            FMApplication.showToast(R.string.fail_to_upload_driver_license);
                        }
                        if(isAllUploadDone(false)){
                            progressBar.setVisibility(View.GONE);
                        }
                        // Called after every license reply, success or failure, so the page can
                        // close once all requests are answered.
                        tryGoBack(getString(R.string.upload_user_info_success));

                        break;
                    }

                    case 227: {
                        // driver license deletion finished
                        if(message.arg1 == 1 ) {
                            // Deleted ids are removed from the saved license list, and the whole
                            // delete queue is emptied after a success.
                            if(mLicenseBeanList != null){
                                Iterator<DriverLicenseBean> iterator = mLicenseBeanList.iterator();
                                while (iterator.hasNext()){
                                    DriverLicenseBean licenseBean = iterator.next();
                                    String licenseId = licenseBean.getId();
                                    if(licenseId != null && !licenseId.isEmpty() &&
                                            mDeleteLicenseIdList.contains(licenseId)){
                                        iterator.remove();
                                        mDeleteLicenseIdList.remove(licenseId);
                                    }
                                }
                            }
                            mDeleteLicenseIdList.clear();

                            mLicenseInfoUpdate = true;
                            tryGoBack(FMApplication.getContext().getString(R.string.delete_driver_license_success));

                        } else if(message.arg1 == 2) {
                            errorInfo = FMApplication.getContext().getString(R.string.failed_to_delete_driver_license);
                        }
                        if(isAllUploadDone(false)){
                            progressBar.setVisibility(View.GONE);
                        }

                        break;
                    }

                    case 203: {
                        // save: validate, upload images, user info and licenses
                        boolean requiredFieldReady = true;
                        boolean isReady = true;
                        if (!(requiredFieldReady = checkRequiredFieldReady())) {
                            FMApplication.showToast(R.string.remind_lack_of_require_field_or_not_meet_specification);
                        } else if(!(isReady = checkOtherFieldValid())){
                            FMApplication.showToast(R.string.remind_fields_not_meet_specification);
                        } else {
                            boolean needSave = false;
                            token = FMApplication.getSharedPreferences().
                                    getString("token", null);

                            // return, not break: image uploads must finish first, and the
                            // upload-done message posts 203 again. The error toast after the
                            // switch is skipped, which is fine since nothing was set.
                            if (uploadImage(token)) {
                                progressBar.setVisibility(View.VISIBLE);
                                return;
                            }

                            HashMap<String, Object> params = toUploadHashMap();
                            // An empty map means no user field or vehicle changed, so no user-info
                            // request is sent.
                            if (params != null && !params.isEmpty()) {
                                UserHttpHelper.uploadUserInfo(uploadInfoHttpListener, token, params);
                                needSave = true;
                                mPendingUploadUserInfo = true;
                            }

                            if (mDeleteLicenseIdList != null && !mDeleteLicenseIdList.isEmpty()) {
                                needSave = true;
                                if (mLicenseDeleteHelper == null) {
                                    mLicenseDeleteHelper = BaseHttpHelper.newInstance(307, this);
                                }
                                UserHttpHelper.deleteDriverLicense(mLicenseDeleteHelper, token, mDeleteLicenseIdList);
                            }

                            // | (not ||) makes uploadDriverLicenses run even when needSave is
                            // already true.
                            needSave = uploadDriverLicenses(mPendingUpLoadLicenseBeanList) | needSave;

                            if (needSave) {
                                progressBar.setVisibility(View.VISIBLE);
                            } else {
                                // Nothing needed sending. A started face upload still counts as a
                                // change to report, otherwise the user is told nothing changed,
                                // and the page closes either way.
                                if(mFRChange){
                                    MessageEvent messageEvent = new MessageEvent("EventUserInfoUpdate", userBean);
                                    EventBus.getDefault().post(messageEvent);
                                } else {
                                    FMApplication.showToast(R.string.remind_user_info_is_same);
                                }
                                finish();
                            }
                        }
                        break;
                    }

                    case 223: {
                        String toastInfo =  "";
                        mPendingUploadUserInfo = false;
                        // Reply of the user-info upload. It records success or failure and checks
                        // isAllUploadDone, ignoring licenses that cannot be sent yet when the
                        // upload failed.
                        mUploadUserInfoFail = message.arg1 != 1;
                        if(isAllUploadDone(mUploadUserInfoFail)){
                            progressBar.setVisibility(View.GONE);
                        }
                        boolean needUploadLicense = false;

                        // A new driver's licenses have been waiting for a driver id. They are sent
                        // after a successful upload, once the reply has filled userBean.
                        if ((userBean == null || userBean.getId() == null || userBean.getId().isEmpty())
                                && mPendingUpLoadLicenseBeanList != null  && !mPendingUpLoadLicenseBeanList.isEmpty() &&
                                !mUploadUserInfoFail) {
                            needUploadLicense = true;
                        }

                        if (message.arg1 == 1) {
                            List<UserBean> userBeanList = (List<UserBean>) message.obj;
                            // The server copy replaces userBean, so isAddDriver turns false and
                            // later saves edit this driver.
                            userBean = userBeanList != null && !userBeanList.isEmpty() ? userBeanList.get(0) : null;

                            mUploadPhotoKey = null;
                            mInfoUpdate = true;
                            // When licenses are about to be sent, closing waits for their replies,
                            // which call tryGoBack themselves.
                            if (!needUploadLicense) {
                                toastInfo = FMApplication.getContext().getString(R.string.upload_user_info_success);
                                tryGoBack(toastInfo);
                            }

                        } else {
                            errorInfo = getString(R.string.fail_to_upload_user_info);
                            Bundle bundle = message.getData();
                            if(bundle != null && bundle.getString("ErrorMessage") != null){
                                String extraInfo =   bundle.getString("ErrorMessage");
                                if(extraInfo != null && !extraInfo.isEmpty()) {
                                    VIAErrorBean viaErrorBean = null;
                                    try {
                                        // The error body may not be JSON. The parse failure is
                                        // only logged, and the raw text is then added to the
                                        // toast.
                                        viaErrorBean = JSONObject.parseObject(extraInfo, VIAErrorBean.class);
                                    } catch (JSONException e) {
                                        Log.w(TAG, "upload user info error body is not JSON", e);
                                    }
                                    String preferError = (viaErrorBean != null) ? viaErrorBean.getErrorString() : null;
                                    // For error code 519009 the toast is replaced by an alert that
                                    // names the plates of vehicles whose ids appear in the error
                                    // string.
                                    if(viaErrorBean != null && viaErrorBean.getCode() == 519009) {
                                        errorInfo = null;
                                        List<UserBean.VehicleDTO> failedVehicleList = getFailVehicleInfo(preferError);
                                        StringBuilder stringBuilder = null;
                                        if(failedVehicleList != null && !failedVehicleList.isEmpty()){
                                            stringBuilder = new StringBuilder();
                                            int index = 0;
                                            // Plates are joined with commas: "P1,P2".
                                            for(UserBean.VehicleDTO vehicleDTO: failedVehicleList){
                                                if(index > 0){
                                                    stringBuilder.append(",");
                                                    stringBuilder.append(vehicleDTO.getPlateNo());
                                                } else {
                                                    stringBuilder.append(vehicleDTO.getPlateNo());
                                                }
                                                index++;
                                            }
                                        }
                                        String alertInfo = String.format(Locale.getDefault(), "%s %s %s",
                                                getString(R.string.vehicle),
                                                stringBuilder != null? stringBuilder.toString():"",
                                                getString(R.string.remind_permit_drivers_number_exceed_limitation_tail));
                                        showAlertDialog(alertInfo);
                                    } else if(preferError != null) {
                                        errorInfo += preferError;
                                    } else {
                                        errorInfo += extraInfo;
                                    }
                                }
                            }
                            if(errorInfo != null) {
                                FMApplication.showToast(errorInfo);
                            }
                        }
                        if(needUploadLicense){
                            uploadDriverLicenses(mPendingUpLoadLicenseBeanList);
                        }
                        break;
                    }

                  }

                // Any message with arg1 2 is treated as a failure reply. When arg2 marks an
                // expired login, the toast is suppressed.
                if(message.arg1 == 2 && BaseHttpHelper.isLoginExpired(message.arg2)){
                    errorInfo = null;
                }

                if (errorInfo != null) {
                    FMApplication.showToast(errorInfo);
                }
            }
        };

        // Listeners are created after mHandler because they deliver their replies to it. The two
        // queries then start loading fleets and organizations.
        uploadInfoHttpListener = BaseHttpHelper.newInstance(304, mHandler);
        mFleetQueryHttpListener = BaseHttpHelper.newInstance(104, mHandler);
        mOrganizationQueryHelper = BaseHttpHelper.newInstance(112, mHandler);

        mHandler.sendMessage(mHandler.obtainMessage(301));
        mHandler.sendMessage(mHandler.obtainMessage(601));

    }
    /**
     * Turns child-activity results into Handler messages. Codes 4 and 5 are licenses, 2 and 13
     * album picks, 3 and 14 crops, 6 and 7 calling codes, 10 and 11 selector choices, and 12 and
     * 15 captured photos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode +" resultCode = " + resultCode  + " data " + ((data != null && data.getData() != null) ? data.getData() : "NA"));

        switch (requestCode) {
            case 4:
            case 5:
                if (RESULT_OK == resultCode) {
                    String opaqueId = data.getStringExtra("OpaqueID");
                    if(opaqueId != null && !opaqueId.isEmpty()){
                        // The edited bean is read from FMApplication's store by the returned key.
                        // The key is then cleared and dropped from mCachedOpaqueIdList.
                        DriverLicenseBean driverLicenseBean = FMApplication.getObject(opaqueId) instanceof  DriverLicenseBean? (DriverLicenseBean) FMApplication.getObject(opaqueId) : null;
                        if (driverLicenseBean != null) {
                            int messageWhat = (4 == requestCode) ? MESSAGE_EVENT_TRY_ADD_DRIVER_LICENSE : MESSAGE_EVENT_TRY_EDIT_DRIVER_LICENSE;
                            Message message = mHandler.obtainMessage(messageWhat, driverLicenseBean);
                            mHandler.sendMessage(message);
                        }
                        FMApplication.putObject(opaqueId, null);
                        mCachedOpaqueIdList.remove(opaqueId);
                    }
                }
                break;
            case 2:
            case 13:
                if (RESULT_OK == resultCode) {

                    // Album requests come back as the purpose type: 13 gives 11 (face), 2 gives 1
                    // (avatar).
                    int arg1 = (requestCode == 13) ? 11: 1;
                    Object resultObject = (data != null)? data.getData(): null;

                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_PICK_IMAGE_DONE, arg1, 0, resultObject));
                }
                break;
            case 3:
            case 14:

                if (RESULT_OK == resultCode) {
                    int arg1 = (requestCode == 14) ? 11: 1;
                    Object resultObject = (data != null)? data.getData(): null;

                    // Crop results go straight to 66, which stores the image for upload.
                    mHandler.sendMessage(mHandler.obtainMessage(66, arg1, 0, resultObject));
                }
                break;

            case 6:
            case 7:
                if (RESULT_OK == resultCode) {
                    String mcc = data.getStringExtra("MobileCountryRegionCode");
                    if(mcc != null && !mcc.isEmpty()){
                        // Code 6 sets the driver's own calling code (68 with arg1 14) and 7 the
                        // emergency one (arg1 15).
                        int messageWhat = (requestCode == 6) ? 14 : 15;
                        Message message = mHandler.obtainMessage(68, messageWhat, 0, mcc);
                        mHandler.sendMessage(message);
                    }
                }
                break;
            case 10:
                // SelectItemActivity reports a choice with result code 1 rather than RESULT_OK.
                if (1 == resultCode) {
                    mHandler.sendMessage(mHandler.obtainMessage(68, 3, 0, data.getStringExtra("FleetName")));
                }
                break;

            case 11:
                if (1 == resultCode) {
                    mHandler.sendMessage(mHandler.obtainMessage(60, 7, 0, data.getStringExtra("OrganizationName")));
                }
                break;


            case 12:
            case 15:
                if (RESULT_OK == resultCode) {

                    Uri outputUri = null;

                    if(data != null) {
                        outputUri = data.getData();
                    }

                    // Code 12 is the face capture, whose saved file path is forwarded in the
                    // bundle for message 66. Code 15 is the avatar camera.
                    int arg1 = (requestCode == 12) ? 11: 1;
                    Message message = mHandler.obtainMessage(MESSAGE_EVENT_TAKE_PHOTO_DONE, arg1, 0, outputUri);
                    Bundle bundle = null;
                    if(arg1 == 11){
                        String filePath = null;
                        if(data != null){
                            filePath = data.getStringExtra("face_photo_path");
                        }

                        if(!TextUtils.isEmpty(filePath)) {
                            bundle = new Bundle();
                            bundle.putString("face_photo_path", filePath);
                            Log.d(TAG, "KEY_FACE_PHOTO_PATH " + filePath);
                        }
                    }

                    if(bundle != null){
                        message.setData(bundle);
                    }

                    mHandler.sendMessage(message);
                }
                break;

            default:
                break;

        }
    }
    /**
     * True when no user-info upload, license delete, pending license upload or image upload is in
     * flight. With ignoreUnReady, pending licenses do not count while the driver has no id, since
     * they cannot be sent yet. Example: a new driver whose upload failed, with licenses pending,
     * counts as done.
     */
    private boolean isAllUploadDone(boolean ignoreUnReady){
        return !mPendingUploadUserInfo && (mDeleteLicenseIdList == null ||
                mDeleteLicenseIdList.isEmpty()) && ((mPendingUpLoadLicenseBeanList == null ||
                mPendingUpLoadLicenseBeanList.isEmpty()) ||
                (ignoreUnReady && (userBean == null || userBean.getId() == null || userBean.getId().isEmpty())))
                && (mAvatarUploadStatus != FILE_UPLOAD_TASK_STATUS_UPLOADING && mFRUploadStatus != FILE_UPLOAD_TASK_STATUS_UPLOADING);
    }

    /**
     * Starts the crop activity with request code 3, writing to "<driver id>_crop.jpg". It returns
     * that output Uri, which is kept so message 66 can fall back to it. A null input Uri starts
     * nothing and returns null. needConfirm only logs the source image's details.
     */
    private Uri handleImageCrop(Uri uri, boolean needConfirm){
        Log.d(TAG,"handelImage " + ((uri != null)? uri : "NA"));
        Uri outputUri = null;
        if(needConfirm) {
            MediaBean mediaBean = ImageUtils.getImageInfo(getBaseContext(), uri);
            if(mediaBean != null) {
                String imagePath = mediaBean.getPath();
                String imagetType = mediaBean.getMimeType();
                mediaBean.getDisplayName();
                Log.d(TAG, "imagePath " + imagePath + " , mimeType " + imagetType);
            }
        }

        if(uri != null) {
            String outName = (userBean != null && !TextUtils.isEmpty(userBean.getId()))? userBean.getId():"";
            File outFile = ImageUtils.createOutFile(getBaseContext(), outName + "_crop", ".jpg");

            Log.d(TAG, "create outfile " + ((outFile != null) ? outFile.getAbsolutePath() : "NA"));
            outputUri = Uri.fromFile(outFile);
            Intent intent = CropPhoto.cropPhoto(uri, outputUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 3);
        }

        return outputUri;
    }

    /**
     * Created in onCreate and closed in onDestroy.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public void onPause() {
        super.onPause();
        // The observer is attached only while the page is resumed, so keyboard changes are ignored
        // in the background.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * Detaches the text watchers, cancels all queued Handler messages (including tryGoBack and
     * selector retries) and clears every object this page left in FMApplication's store.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        keyboardHeightProvider.close();
        keyboardHeightProvider = null;
        if(mLoginPasswordTextWatcher != null && password_etv != null){
            password_etv.removeTextChangedListener(mLoginPasswordTextWatcher);
            mLoginPasswordTextWatcher = null;
        }
        if(mLoginIdTextWatcher!= null && loginId_tv!= null){
            loginId_tv.removeTextChangedListener(mLoginIdTextWatcher);
            mLoginIdTextWatcher = null;
        }
        if(mUserNameTextWatcher!= null && driverName_etv!= null){
            driverName_etv.removeTextChangedListener(mUserNameTextWatcher);
        }
        if(mEmployeeNumberTextWatcher != null && employNo_etv != null){
            employNo_etv.removeTextChangedListener(mEmployeeNumberTextWatcher);
        }
        if(mBadgeNumberTextWatcher != null && badgeNo_etv != null){
            badgeNo_etv.removeTextChangedListener(mBadgeNumberTextWatcher);
        }
        if(mPhoneNumberTextWatcher != null && mobile_etv != null){
            mobile_etv.removeTextChangedListener(mPhoneNumberTextWatcher);
            mPhoneNumberTextWatcher = null;
        }
        if(mEmergencyPhoneNumberTextWatcher  != null && emergencyContactPhone_etv != null){
            emergencyContactPhone_etv.removeTextChangedListener(mEmergencyPhoneNumberTextWatcher);
            mEmergencyPhoneNumberTextWatcher  = null;
        }

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Keys already cleared by onActivityResult are no longer in this list.
        for (String opaqueId: mCachedOpaqueIdList) {
            if (opaqueId != null && !opaqueId.isEmpty()) {
                FMApplication.putObject(opaqueId, null);
            }
        }
        super.onDestroy();
    }

    /**
     * Dismisses the dialog after any button except one carrying message 68 with arg1 3, the fleet
     * sheet's confirm. That sheet stays open until the shift check closes it through
     * mFleetSelectDialog.
     */
    @Override
    public void onDialogClick(DialogFragment dialog, Message message) {
          if (message != null && message.what == 68 && message.arg1 == 3) {
          } else {
              dialog.dismissAllowingStateLoss();
          }
    }

    /**
     * Sizes a spacer view to the keyboard height plus the status bar height, so the form can
     * scroll above the keyboard, and hides it when the keyboard closes. Example: a keyboard of 800
     * px with a 60 px status bar gives 860 px. The layout is updated only when the height changes.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        Log.d(TAG, "onKeyboardHeightChanged " + height);
        View view = findViewById(R.id.v_keyboard);
        if(height > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
            if(params.height != height + sStatusBarHeight) {
                params.height = sStatusBarHeight + height;
                view.setLayoutParams(params);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Read once when the class loads and shared by every instance of this page.
     */
    private static final int sStatusBarHeight = (int)DisplayUtil.getStatusBarHeight();
}
