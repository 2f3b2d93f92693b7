/*
 * Shows one driver's profile, face picture, permitted vehicles and credentials, and lets the
 * viewer open the edit screen, delete the driver or reset the login password. Every click, bus
 * event and network request becomes a message on one handler built in onCreate, and its switch
 * issues queries and renders their results on the main thread. Loading is a chain: the driver id
 * from the intent triggers a user query (201); its result (221) stores mUserInfo, fills the views
 * and triggers the license query (202); that result (222) fills the credential list. Delete and
 * reset first show a confirm dialog, handing it a prepared handler message for the OK button. Two
 * nested adapters draw the vehicle and license rows and report child clicks by the row position
 * kept in each view's tag.
 */
package com.pelvevan.forklift.management.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.DriverLicenseBean;
import com.pelvevan.forklift.bean.RoleBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VIAErrorBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.utils.VehicleHttpHelper;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the dialog click listener so that dialogs given this activity as listener, such as
 * the delete confirmation, are dismissed through onDialogClick.
 */
public class DriverDetailActivity extends BaseActivity implements BaseDialogFragment.OnDialogClickListener {

    private static final String TAG = DriverDetailActivity.class.getSimpleName();

    /**
     * Named codes for some handler messages; the other codes in the switch (59, 60, 67, 201, 202,
     * 221, 222, 223, 229) are written as literals, so a new code must not collide with any of
     * them.
     */
    private static final int MESSAGE_SHOW_PHOTO = 1;
    private static final int MESSAGE_DRIVER_LICENSE_UPDATE = 2;
    private static final int MESSAGE_EVENT_REQUIRE_DRIVER_DELETE = 3;
    private static final int MESSAGE_EVENT_SHOW_UPDATE_PASSWORD = 5;

    /**
     * Fixed value sent as the new password when the reset is confirmed in case 60.
     */
    private static final String INIT_PASSWORD = "888666";

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView backImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_delete)
    ImageView deleteImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_edit)
    ImageView editImg;

    /**
     * Tapping this view opens it full screen; it is also the target of portrait updates in cases
     * MESSAGE_SHOW_PHOTO and 67.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.picture)
    ImageView mPicture;  // user portrait picture

    /**
     * Holds the first face-recognition picture; setFrImage switches it, faceIDStatusTv and
     * frUploadedImg together.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_face)
    ImageView faceIDImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_face_id_status)
    TextView faceIDStatusTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_fr_uploaded)
    ImageView frUploadedImg;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_user_name)
    TextView userNameTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_fleet_name)
    TextView fleetNameTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_authorized_vehicle_count)
    TextView authorizedVehicleCountTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_vehicle_count)
    TextView employNumberTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_badge_number)
    TextView badgeNumberTv;


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_email)
    TextView emailTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_mobile)
    TextView mobileTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_emergency_contact)
    TextView emergencyContactTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_emergency_contact_phone)
    TextView emergencyContactPhoneTv;

    /**
     * Filled in setUserView with a VehicleInfoAdapter over the driver's vehicles sorted by plate
     * number.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_vehicles)
    ListView vehiclesLv;

    /**
     * Header for the vehicle list, shown only when the driver has at least one vehicle.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.ll_permit_vehicles_title)
    ViewGroup permitVehiclesTitle_vg;

    /**
     * Filled by setLicenseView; credentialNone_tv takes its place visually when the list is null
     * or empty.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_credentials)
    ListView credentialsLv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_credential_none)
    TextView credentialNone_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_remark)
    TextView remark_tv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_organization)
    TextView organizationTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_login_account)
    TextView loginAccountTv;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_login_password)
    TextView loginPasswordTv;

    /**
     * Shown while a user query, delete or reset request is in flight and hidden by the matching
     * result case.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;


    /**
     * Created in onCreate and set back to null in onDestroy; onEvent checks for null so events
     * arriving after destruction are dropped.
     */
    Handler mHandler = null;


    /**
     * Both helpers are built in onCreate with mHandler, so their results come back as handler
     * messages; the first serves user queries, the second license queries.
     */
    UserHttpHelper mUserInfoHttpHelper = null;
    UserHttpHelper mLicenseInfoHttpHelper = null;

    /**
     * Null until case 59 or 221 stores a user; the edit click does nothing while it is null, and
     * the delete, reset and face-picture paths read it.
     */
    private UserBean mUserInfo = null;
    /**
     * Set by cases 222 and MESSAGE_DRIVER_LICENSE_UPDATE and passed unchanged to the edit screen;
     * it can still be null if the license query has not answered.
     */
    private List<DriverLicenseBean> mLicenseBeanList;

    /**
     * Both listeners are created lazily on the first delete or reset request and reused for later
     * requests.
     */
    private HttpManager.HttpListener deleteAccountHttpListener;
    private HttpManager.HttpListener uploadInfoHttpListener;

    /**
     * Used only by the password-reset dialog; it just dismisses the dialog.
     */
    private BaseDialogFragment.OnDialogClickListener mOnDialogClickListener = null;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back, R.id.img_edit, R.id.img_delete, R.id.img_face, R.id.picture, R.id.tv_login_password})
    public void OnClick(View v) {
        // Back finishes the screen; the password row goes through the handler so the reset dialog
        // is built inside the handler's switch like the other actions.
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
                break;
            }
            case R.id.img_delete: {
                showDeleteConfirmDialog();
                break;
            }
            case R.id.tv_login_password: {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_UPDATE_PASSWORD));
                break;
            }
            // The portrait and the face picture share one zoom path that enlarges whichever view
            // was tapped.
            case R.id.picture:
            case R.id.img_face: {
                if (v instanceof ImageView) {
                    showImageZoomIn((ImageView) v);
                }
                break;
            }
            case R.id.img_edit: {
                // Opening the editor needs a loaded user; the user and the license list travel
                // under the keys "ObjectBean" and "ListObjects", and the list is cast to
                // Serializable to fit the Bundle API.
                if (mUserInfo != null) {
                    Intent intent = new Intent(this, DriverEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ObjectBean", mUserInfo);
                    bundle.putSerializable("ListObjects", (Serializable) mLicenseBeanList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Builds the delete confirmation; the OK button gets a prepared
     * MESSAGE_EVENT_REQUIRE_DRIVER_DELETE message, Cancel gets none, and this activity is the
     * listener that dismisses the dialog.
     */
    private void showDeleteConfirmDialog() {
        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
        builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
        builder.setTitle(getString(R.string.delete_driver));
        builder.setMessage(getString(R.string.confirm_delete_driver));

        // The message is obtained before the dialog is shown, so it targets the handler alive at
        // that time.
        Message msg = mHandler.obtainMessage(MESSAGE_EVENT_REQUIRE_DRIVER_DELETE);
        builder.setPositiveButton(getString(R.string.ok), msg, this);
        builder.setNegativeButton(getString(R.string.cancel), null, this);
        builder.show(getSupportFragmentManager(), "ConfrimDeleteDriver");
    }

    @Override
    public void onEvent(String eventType, Object object) {
        Log.d(TAG, "onEvent " + eventType);
        super.onEvent(eventType, object);
        if (mHandler != null) {
            if ("EventUserInfoUpdate".equals(eventType)) {
                if (object instanceof UserBean) {
                    // Only a UserBean payload is forwarded; case 59 then replaces mUserInfo and
                    // redraws the page.
                    mHandler.sendMessage(mHandler.obtainMessage(59, object));
                }
            } else if ("update_driver_fr".equals(eventType)) {

                // Case 67 with arg1 11 refreshes the face picture; arg1 1, sent for photo updates,
                // refreshes the portrait from a path string.
                mHandler.sendMessage(mHandler.obtainMessage(67, 11, 0, object));

            } else if ("EventUserPhotoUpdate".equals(eventType)) {
                mHandler.sendMessage(mHandler.obtainMessage(67, 1, 0, object));
            } else if ("DriverLicenseDataSetUpdate".equals(eventType)) {
                // The payload is taken as the complete new license list and replaces
                // mLicenseBeanList in the handler.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DRIVER_LICENSE_UPDATE, object));
            }
        }
    }

    /**
     * Only the first face picture is drawn; once the list has any entry the status text is hidden
     * and the uploaded mark is shown, even when that first entry is empty and no image is loaded.
     */
    private void setFrImage(@NonNull UserBean userBean) {
        if (userBean.getFRPictures() != null && !userBean.getFRPictures().isEmpty()) {
            faceIDImg.setVisibility(View.VISIBLE);
            String frImage = (String) userBean.getFRPictures().get(0);
            if (frImage != null && !frImage.isEmpty()) {
                DownloadImageResource.showNetworkImage(frImage, this, faceIDImg, R.drawable.fr_default, R.drawable.fr_image_error, true);
            }
            faceIDStatusTv.setVisibility(View.GONE);
            frUploadedImg.setVisibility(View.VISIBLE);
        } else {
            faceIDImg.setVisibility(View.GONE);
            faceIDStatusTv.setVisibility(View.VISIBLE);
            frUploadedImg.setVisibility(View.GONE);
        }
    }

    /**
     * A null user changes nothing; each text field is set to the user's value or cleared to "" so
     * that no text from an earlier user stays, except the login account and employee number, which
     * keep their old text when the value is null.
     */
    private void setUserView(UserBean userBean) {
        if (userBean != null) {
            if (userNameTv != null) {
                if(userBean.getUserName() != null) {
                    userNameTv.setText(userBean.getUserName());
                } else {
                    userNameTv.setText("");
                }
            }
            // The portrait falls back to the driver_avatar drawable; passing 0 as the error
            // drawable is left for the loader to interpret.
            DownloadImageResource.showNetworkImage(userBean.getPicPath(), getBaseContext(),
                    mPicture, R.drawable.driver_avatar, 0, true);

            setFrImage(userBean);

            // The vehicle list is built only when the count view exists; with a null list the
            // count shows 0 and the adapter is left as it was.
            if (authorizedVehicleCountTv != null) {
                int vehicleCount = 0;
                List<UserBean.VehicleDTO> vehicleDTOList = userBean.getVehicles();
                if (vehicleDTOList != null) {
                    // The sorted list is written back into the bean, so the same bean later passed
                    // to the edit screen carries vehicles in plate order.
                    vehicleDTOList = VehicleHttpHelper.sortVehicleInfoByPlateNo(vehicleDTOList);

                    userBean.setVehicles(vehicleDTOList);

                    vehicleCount = vehicleDTOList.size();
                    VehicleInfoAdapter vehicleInfoAdapter = new VehicleInfoAdapter(getBaseContext(), vehicleDTOList);
                    vehiclesLv.setAdapter(vehicleInfoAdapter);
                }
                // With three vehicles this prints the permit_vehicles text, then ": 3", using the
                // default locale's digits.
                authorizedVehicleCountTv.setText(String.format(Locale.getDefault(), "%s: %d",
                        getString(R.string.permit_vehicles), vehicleCount));
                // The list header is hidden when there are no vehicles, so an empty list shows
                // nothing at all.
                if (vehicleCount > 0) {
                    permitVehiclesTitle_vg.setVisibility(View.VISIBLE);
                } else {
                    permitVehiclesTitle_vg.setVisibility(View.GONE);
                }
            }

            if (userBean.getLoginId() != null && loginAccountTv != null) {
                loginAccountTv.setText(userBean.getLoginId());
            }

            if (emailTv != null) {
                if(userBean.getEmail() != null) {
                    emailTv.setText(userBean.getEmail());
                } else {
                    emailTv.setText("");
                }
            }

            if (mobileTv != null) {
                if(userBean.getMobile() != null) {
                    mobileTv.setText(userBean.getMobile());
                } else {
                    mobileTv.setText("");
                }
            }

            if (emergencyContactTv != null) {
                if(userBean.getContactPerson() != null) {
                    emergencyContactTv.setText(userBean.getContactPerson());
                } else {
                    emergencyContactTv.setText("");
                }
            }

            if (emergencyContactPhoneTv != null) {
                if(userBean.getContactNumber() != null) {
                    emergencyContactPhoneTv.setText(userBean.getContactNumber());
                } else {
                    emergencyContactPhoneTv.setText("");
                }
            }

            if (fleetNameTv != null) {
                if(userBean.getDriverFleetName() != null) {
                    fleetNameTv.setText(userBean.getDriverFleetName());
                } else {
                    fleetNameTv.setText("");
                }
            }

            if (organizationTv != null) {
                if(userBean.getOrganizationName() != null) {
                    organizationTv.setText(userBean.getOrganizationName());
                } else {
                    organizationTv.setText("");
                }
            }


            // The employee number is prefixed with the employ_number label and a space; a null
            // number leaves the previous text.
            if (employNumberTv != null) {
                employNumberTv.setBackgroundResource(R.color.transparent);
                if (userBean.getEmpNo() != null) {
                    employNumberTv.setText(String.format(Locale.getDefault(), "%s %s",
                            getString(R.string.employ_number), userBean.getEmpNo()));
                }
            }

            if (badgeNumberTv != null) {
                // TextUtils.isEmpty treats null and "" alike, so both clear the badge and remark
                // fields.
                if(!TextUtils.isEmpty(userBean.getBadgeNo())) {
                    badgeNumberTv.setText(userBean.getBadgeNo());
                } else {
                    badgeNumberTv.setText("");
                }
            }


            if (remark_tv != null) {
                if (!TextUtils.isEmpty(userBean.getRemark())) {
                    remark_tv.setText(userBean.getRemark());
                } else {
                    remark_tv.setText("");
                }
            }


            // judge edit-able of this page
            boolean isSelf = false;
            boolean editable = false; // login user is SYSTEM_ADMIN
            boolean isManager = false; // shown user holds the edit permission

            // check login user
            String loginUserId = FMApplication.getSharedPreferences().getString("Id", null);
            // The viewer is this driver when the shown id equals the "Id" stored in shared
            // preferences; a null or empty id never matches.
            if (userBean.getId() != null && !userBean.getId().isEmpty()) {
                if (userBean.getId().equals(loginUserId)) {
                    isSelf = true;
                }
            }

            // check login user is SYSTEM_ADMIN or not
            UserBean loginUserBean = FMApplication.getUserInfoRecoverable();
            // A system administrator may edit anyone, so the role scan below is skipped for them.
            if (loginUserBean != null && PermissionUtil.isSystemAdmin(loginUserBean)) {
                editable = true;
            }

            // check whether the shown user holds the edit permission
            if (!editable && !isSelf) {
                // Only when the viewer is neither this driver nor an admin are the shown user's
                // roles scanned; the first role whose permission string for client id 1100 has
                // item 2 enabled marks the user as a manager and stops the scan.
                if (userBean.getRoles() != null && !userBean.getRoles().isEmpty()) {
                    for (RoleBean roleBean : userBean.getRoles()) {
                        String permissionItemStr = roleBean.getPermissions(PermissionUtil.getClientId(1100));
                        if (permissionItemStr != null && PermissionUtil.isPermissionEnabled(permissionItemStr, 2)) {
                            isManager = true;
                            break;
                        }
                    }
                }
            }

            // The icons are hidden only when the shown user is a manager and the viewer is neither
            // that user nor an admin; for example, a non-admin viewing another manager sees no
            // icons, while the same viewer on an ordinary driver sees both.
            if (isSelf || editable || !isManager) {
                editImg.setVisibility(View.VISIBLE);
                deleteImg.setVisibility(View.VISIBLE);
                Log.d(TAG, "show edit icon");
            } else if (isManager) {
                editImg.setVisibility(View.GONE);
                deleteImg.setVisibility(View.GONE);
                Log.d(TAG, "hide edit icon");
            }
        }
    }

    /**
     * A new adapter is set on each call, so the list always reflects the given list; a null list
     * yields zero rows, and in that case the "none" label is shown.
     */
    public void setLicenseView(List<DriverLicenseBean> list) {
        LicenseInfoAdapter licenseInfoAdapter = new LicenseInfoAdapter(getBaseContext(), list);
        if (credentialsLv != null) {
            credentialsLv.setAdapter(licenseInfoAdapter);
        }

        if (list == null || list.isEmpty()) {
            credentialNone_tv.setVisibility(View.VISIBLE);
        } else {
            credentialNone_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the bitmap currently shown in the tapped view into a full-screen dialog on a black
     * background; tapping the enlarged image closes it, and with no bitmap the dialog is just
     * black.
     */
    private void showImageZoomIn(@NonNull ImageView imageView) {
        if (getWindow() != null) {
            final Dialog dialog = new Dialog(getWindow().getContext());
            final ImageView image = new ImageView(getWindow().getContext());
            // The cast assumes the view holds a BitmapDrawable, which is what the loaded images
            // and the drawable fallbacks provide here.
            BitmapDrawable drawable =
                    (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = null;
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
            dialog.setContentView(image);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                    ,ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);

        Intent intent = getIntent();
        String driverId = intent.getStringExtra("Id");

        // A Handler built without a Looper binds to the looper of the creating thread, the main
        // thread in onCreate, so every case below may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {

                // Failure branches put their text in errMsg, and the single check after the switch
                // shows it as a toast.
                String errMsg = null;
                ImageView imageView = null;
                switch (msg.what) {
                    case MESSAGE_SHOW_PHOTO: {
                        // Only arg1 1 selects the portrait; any other arg1 leaves imageView null
                        // and the message is ignored.
                        imageView = (msg.arg1 == 1 ? mPicture : imageView);
                        if (imageView != null) {
                            if (msg.obj instanceof String) {
                                String picPath = (String) msg.obj;
                                DownloadImageResource.showNetworkImage(picPath, getBaseContext(),
                                        imageView, R.drawable.driver_avatar, 0, true);
                            } else if (msg.obj instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap) msg.obj;
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),
                                            R.drawable.driver_avatar));
                                }
                            }
                        }
                        break;
                    }
                    // Any non-null payload replaces the current user before the page is redrawn.
                    case 59: {  // single user updated
                        if (msg.obj != null) {
                            mUserInfo = (UserBean) msg.obj;
                            setUserView(mUserInfo);
                        }

                        break;
                    }

                    case 67: {    // FR picture or portrait updated
                        // When the loaded user already has face pictures they are redrawn;
                        // otherwise the user is fetched again through case 201 so the new picture
                        // list comes from the server.
                        if (msg.arg1 == 11) {

                            if(mUserInfo != null && mUserInfo.getFRPictures() != null && !mUserInfo.getFRPictures().isEmpty()) {
                                setFrImage(mUserInfo);
                            } else {

                                if (mUserInfo != null && mUserInfo.getId() != null && !mUserInfo.getId().isEmpty()) {
                                    Message message = obtainMessage(201);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("Id", mUserInfo.getId());
                                    message.setData(bundle1);

                                    sendMessage(message);
                                }
                            }


                        } else if (msg.arg1 == 1) {
                            // A non-empty path is also stored on mUserInfo so the edit screen gets
                            // the new portrait path; an empty path still goes to the loader.
                            if (msg.obj instanceof String) {
                                String path = (String) msg.obj;
                                if(!path.isEmpty()) {

                                    mUserInfo.setPicPath(path);
                                }
                                DownloadImageResource.showNetworkImage(path, getBaseContext(),
                                        mPicture, R.drawable.driver_avatar, 0);
                            }
                        }
                        break;
                    }
                    // Reads the driver id from the message data and starts the user query with the
                    // saved token; without an id nothing is sent and the spinner stays hidden.
                    case 201: {  // query single user
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String userId = bundle.getString("Id");
                            if (userId != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                String token = FMApplication.getSharedPreferences().getString("token", null);
                                UserHttpHelper.queryUserInfo(mUserInfoHttpHelper, token, userId, null, null);
                            }
                        }
                        break;
                    }
                    // On success (arg1 1) only the first user of the list is used; a null or empty
                    // list changes nothing on the page.
                    case 221: {  // single user query result
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            List<UserBean> userBeanList = (List<UserBean>) msg.obj;
                            if (userBeanList != null && !userBeanList.isEmpty()) {
                                mUserInfo = userBeanList.get(0);
                                // The license query is queued before the page is drawn, so it
                                // waits until this case has finished.
                                Message message = obtainMessage(202);
                                Bundle userIdBundle = new Bundle();
                                userIdBundle.putString("Id", mUserInfo.getId());
                                message.setData(userIdBundle);
                                sendMessage(message);
                                setUserView(mUserInfo);
                            }

                        } else if (msg.arg1 == 2) {
                            errMsg = getString(R.string.failed_to_get_user_info);
                            Bundle bundle = msg.getData();
                            String remoteErrMsg = null;
                            if (bundle != null) {
                                remoteErrMsg = bundle.getString("ErrorMessage");
                            }
                            if (remoteErrMsg != null) {
                                errMsg += remoteErrMsg;
                            }
                        }
                        break;
                    }
                    case 202: {  // query driver licenses
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String userId = bundle.getString("Id");
                            if (userId != null) {
                                String token = FMApplication.getSharedPreferences().getString("token", null);
                                UserHttpHelper.queryDriverLicense(mLicenseInfoHttpHelper, token, userId);
                            }
                        }
                        break;
                    }
                    // On success the list is stored and rendered; on failure the error text is
                    // built like case 221.
                    case 222: {  // driver license query result
                        if (msg.arg1 == 1) {
                            mLicenseBeanList = (List<DriverLicenseBean>) msg.obj;
                            setLicenseView(mLicenseBeanList);

                        } else if (msg.arg1 == 2) {
                            errMsg = getString(R.string.fail_to_query_driver_license);
                            Bundle bundle = msg.getData();
                            String remoteErrMsg = null;
                            if (bundle != null) {
                                remoteErrMsg = bundle.getString("ErrorMessage");
                            }
                            if (remoteErrMsg != null) {
                                errMsg += remoteErrMsg;
                            }
                        }
                        break;
                    }
                    // A pushed license list replaces the stored one without any server query.
                    case MESSAGE_DRIVER_LICENSE_UPDATE: {
                        mLicenseBeanList = (List<DriverLicenseBean>) msg.obj;
                        setLicenseView(mLicenseBeanList);
                        break;
                    }
                    // Inside the anonymous Handler, this is the handler itself, so the delete
                    // listener reports back to this same switch.
                    case MESSAGE_EVENT_REQUIRE_DRIVER_DELETE: {
                        progressBar.setVisibility(View.VISIBLE);

                        if (deleteAccountHttpListener == null) {
                            deleteAccountHttpListener = BaseHttpHelper.newInstance(309, this);
                        }

                        String token = FMApplication.getSharedPreferences().getString("token", null);

                        // The delete icon is only visible after setUserView has drawn a loaded
                        // user, so mUserInfo is set when this runs.
                        UserHttpHelper.deleteDriverAccount(deleteAccountHttpListener, token, mUserInfo.getId());
                        break;
                    }

                    case 229: {  // driver delete result

                        progressBar.setVisibility(View.GONE);

                        // On success the deleted user is posted on EventBus as "EventUserDelete"
                        // so other screens can drop it, and then this screen closes.
                        if (msg.arg1 == 1) {
                            FMApplication.showToast(R.string.delete_user_successfully);
                            MessageEvent eventDelete = new MessageEvent("EventUserDelete", mUserInfo);
                            EventBus.getDefault().post(eventDelete);
                            finish();

                        } else if (msg.arg1 == 2) {
                            errMsg = FMApplication.getContext().getString(R.string.fail_to_delete_user);
                            Bundle bundle = msg.getData();
                            String remoteErrMsg = null;
                            if (bundle != null) {
                                remoteErrMsg = bundle.getString("ErrorMessage");
                            }
                            // A blank or non-JSON error body is skipped. Otherwise it is parsed as
                            // VIAErrorBean, and only its error string is appended.
                            if (remoteErrMsg != null && !remoteErrMsg.trim().isEmpty()) {
                                VIAErrorBean viaErrorBean = null;
                                try {
                                    viaErrorBean = JSON.parseObject(remoteErrMsg, VIAErrorBean.class);
                                } catch (JSONException e) {
                                    Log.w(TAG, "delete error body is not JSON", e);
                                }
                                if (viaErrorBean != null && viaErrorBean.getErrorString() != null) {
                                    errMsg += viaErrorBean.getErrorString();
                                }
                            }
                            FMApplication.showToast(errMsg);
                        }
                        break;
                    }

                    // Builds the reset confirmation; its OK message is code 60 with arg1 8, and
                    // mOnDialogClickListener only dismisses the dialog.
                    case MESSAGE_EVENT_SHOW_UPDATE_PASSWORD: {
                        ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
                        builder.setLayoutResId(R.layout.dialog_confirm_horizontal);
                        builder.setTitle(getString(R.string.password_reset));
                        builder.setMessage(getString(R.string.confirm_reset_password));

                        Message messageCheck = mHandler.obtainMessage(60, 8, 0);
                        builder.setPositiveButton(getString(R.string.ok), messageCheck, mOnDialogClickListener);
                        builder.setNegativeButton(getString(R.string.cancel), null, mOnDialogClickListener);
                        builder.show(getSupportFragmentManager(), "RestPassword");

                        break;
                    }
                    // Sends the reset only for the confirmed message (arg1 8) and only when a user
                    // with a non-empty id is loaded; the request carries the user's Id and the
                    // fixed INIT_PASSWORD.
                    case 60: {  // password reset confirmed
                        Log.d(TAG, "MESSAGE_EVENT_OK 8");
                        if (msg.arg1 == 8) {
                            Log.d(TAG, "MESSAGE_EVENT_OK 8");
                            if (mUserInfo != null && mUserInfo.getId() != null && !mUserInfo.getId().isEmpty()) {

                                HashMap<String, Object> params = new HashMap<>();
                                params.put("Id", mUserInfo.getId());
                                params.put("Password", INIT_PASSWORD);
                                String token = FMApplication.getSharedPreferences().getString("token", null);

                                if (uploadInfoHttpListener == null) {
                                    // The listener is created once with the handler and reused for
                                    // later resets.
                                    uploadInfoHttpListener = BaseHttpHelper.newInstance(304, mHandler);
                                }
                                progressBar.setVisibility(View.VISIBLE);
                                UserHttpHelper.uploadUserInfo(uploadInfoHttpListener, token, params);
                            }
                        }
                        break;
                    }
                    // Shows its own toast and leaves errMsg null, so the check after the switch
                    // shows nothing for this case.
                    case 223: {  // password reset result
                        progressBar.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            FMApplication.showToast(R.string.password_reset_successfully);
                        } else if (msg.arg1 == 2) {
                            FMApplication.showToast(R.string.fail_to_reset_password);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // For any failed result whose arg2 means the login has expired, the toast is
                // suppressed.
                if (msg.arg1 == 2 && BaseHttpHelper.isLoginExpired(msg.arg2)) {
                    errMsg = null;
                }

                if (errMsg != null) {
                    FMApplication.showToast(errMsg);
                }
            }
        };

        // The edit and delete icons start hidden and stay hidden until setUserView has checked the
        // viewer's rights.
        userNameTv.setTextColor(getColor(R.color.comment_black));
        userNameTv.setTextSize(18);
        Log.d(TAG, "hide edit ico here ");
        editImg.setVisibility(View.GONE);
        deleteImg.setVisibility(View.GONE);


        // The instances are cast to UserHttpHelper because the static query methods take that
        // type.
        mUserInfoHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(301, mHandler);
        mLicenseInfoHttpHelper = (UserHttpHelper) BaseHttpHelper.newInstance(302, mHandler);
        mOnDialogClickListener = new BaseDialogFragment.OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogFragment dialogFragment, Message msg) {
                dialogFragment.dismissAllowingStateLoss();

            }
        };

        // Loading starts only with an "Id" extra; without one the page keeps its empty layout.
        if (driverId != null) {
            Message message = mHandler.obtainMessage(201);
            Bundle bundle = new Bundle();
            bundle.putString("Id", driverId);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed first so no queued case runs on a destroyed activity, and
        // the null makes later onEvent calls no-ops.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDialogClick(DialogFragment dialogFragment, Message msg) {
        dialogFragment.dismissAllowingStateLoss();
    }

    /**
     * Callback for taps on a row's child views, giving the adapter, the tapped view and the row
     * position taken from that view's tag.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseAdapter adapter, View childView, int position);
    }

    /**
     * Draws a plate number and model name per vehicle; it keeps the caller's list by reference, so
     * remove and removeAll change that same list.
     */
    public static class VehicleInfoAdapter extends BaseAdapter {
        private final Context context;
        private final List<UserBean.VehicleDTO> vehicleDTOList;
        private int checkedVisibility = View.VISIBLE;
        private boolean isChecked;
        private boolean editable;
        private int gravity;
        private OnItemChildClickListener onItemChildClickListener;

        private View.OnClickListener onClickListener;

        public VehicleInfoAdapter(Context context, List<UserBean.VehicleDTO> list) {
            this.context = context;
            this.vehicleDTOList = list;
            // One shared click listener serves every row; views without a position tag are
            // ignored, and so is any tap while no child-click listener is set.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(VehicleInfoAdapter.this, v, position);
                        }
                    }
                }
            };
        }

        /**
         * Gravity is applied only when a row view is first inflated; 0 keeps the layout's gravity.
         */
        public void setValueGravity(int gravity) {
            this.gravity = gravity;
        }

        public List<UserBean.VehicleDTO> getDataSet() {
            return vehicleDTOList;
        }

        public void setOnItemChildClick(OnItemChildClickListener onItemChildClickListener) {
            this.onItemChildClickListener = onItemChildClickListener;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setCheckBoxDefaultStatus(int visibility, boolean isChecked) {
        }

        /**
         * Out-of-range indexes are ignored, yet the list is still told to refresh.
         */
        public void remove(int index) {
            if (index > -1 && index < getCount()) {
                vehicleDTOList.remove(index);
            }
            notifyDataSetChanged();
        }

        /**
         * Clearing an empty or null list skips the refresh.
         */
        public void removeAll() {
            if (vehicleDTOList != null && !vehicleDTOList.isEmpty()) {
                vehicleDTOList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return vehicleDTOList != null ? vehicleDTOList.size() : 0;
        }

        @Override
        public UserBean.VehicleDTO getItem(int position) {
            UserBean.VehicleDTO vehicleBean = null;
            if (vehicleDTOList != null && position > -1 && position < vehicleDTOList.size()) {
                vehicleBean = vehicleDTOList.get(position);
            }
            return vehicleBean;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new view is inflated only when there is none to reuse; otherwise the holder stored in
         * its tag is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VehicleInfoViewHolder holder = null;
            //noinspection ConstantConditions
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_remove_simple_2_text, parent, false);
                holder = new VehicleInfoViewHolder();
                holder.plateNoTv = (TextView) convertView.findViewById(R.id.tv_info1);
                holder.modelTv = (TextView) convertView.findViewById(R.id.tv_info2);
                holder.removeImg = (ImageView) convertView.findViewById(R.id.img_remove);

                if (holder.plateNoTv != null) {
                    holder.plateNoTv.setOnClickListener(onClickListener);
                }
                if (holder.modelTv != null) {
                    holder.modelTv.setOnClickListener(onClickListener);
                }
                holder.removeImg.setOnClickListener(onClickListener);

                if (gravity != 0) {
                    holder.modelTv.setGravity(gravity);
                }

                convertView.setTag(holder);
            } else {
                holder = (VehicleInfoViewHolder) convertView.getTag();
            }

            // Visibility and tags are set on every bind because a recycled view may have drawn
            // another row at another position.
            if (editable) {
                holder.removeImg.setVisibility(View.VISIBLE);
            } else {
                holder.removeImg.setVisibility(View.GONE);
            }
            holder.plateNoTv.setTag(position);
            holder.modelTv.setTag(position);
            holder.removeImg.setTag(position);

            if (holder != null && vehicleDTOList != null) {
                UserBean.VehicleDTO vehicleDTO = getItem(position);
                if (vehicleDTO != null) {
                    // A null plate or model leaves whatever text the view already had.
                    if (vehicleDTO.getPlateNo() != null && holder.plateNoTv != null) {
                        holder.plateNoTv.setText(vehicleDTO.getPlateNo());
                    }
                    if (vehicleDTO.getModelName() != null && holder.modelTv != null) {
                        holder.modelTv.setText(vehicleDTO.getModelName());
                    }
                }

            }

            return convertView;
        }
    }


    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    private static class VehicleInfoViewHolder {
        TextView plateNoTv;
        TextView modelTv;
        ImageView removeImg;
    }


    /**
     * Draws each license with type, number, issue date and expiry date; taps on its tagged
     * children go to the child-click listener with the row position.
     */
    public static class LicenseInfoAdapter extends BaseAdapter {
        private final Context context;
        private final List<DriverLicenseBean> licenseBeanList;
        private boolean editable;
        private int gravity;
        private OnItemChildClickListener onItemChildClickListener;

        private final View.OnClickListener onClickListener;

        public LicenseInfoAdapter(Context context, List<DriverLicenseBean> list) {
            this.context = context;
            this.licenseBeanList = list;
            // Logs each tap; as in the vehicle adapter, only views carrying a position tag are
            // reported.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "LicenseInfoAdapter click " + v);
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(LicenseInfoAdapter.this, v, position);
                            Log.d(TAG, "LicenseInfoAdapter click " + v + " ,at position " + position + " will callback");
                        }
                    } else {
                        Log.d(TAG, "LicenseInfoAdapter click will NA tag " + v);
                    }
                }
            };
        }

        public void setValueGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setOnItemChildClick(OnItemChildClickListener onItemChildClickListener) {
            this.onItemChildClickListener = onItemChildClickListener;
        }

        @Override
        public int getCount() {
            return licenseBeanList != null ? licenseBeanList.size() : 0;
        }

        @Override
        public DriverLicenseBean getItem(int position) {
            DriverLicenseBean licenseBean = null;
            if (this.licenseBeanList != null && position > -1 && position < this.licenseBeanList.size()) {
                licenseBean = this.licenseBeanList.get(position);
            }
            return licenseBean;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LicenseInfoViewHolder holder = null;
            //noinspection ConstantConditions
            if (convertView == null) {
                // Inflating with a null parent is why the InflateParams warning is suppressed; the
                // root's layout parameters are then not resolved against the list.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_license_info, null);
                holder = new LicenseInfoViewHolder();
                holder.licenseTypeTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.licenseNoTv = (TextView) convertView.findViewById(R.id.tv_license_number);
                holder.numberContainerVg = (ViewGroup) convertView.findViewById(R.id.number_container);
                holder.goDetailImg = (ImageView) convertView.findViewById(R.id.img_go_detail);
                holder.issueDateTv = (TextView) convertView.findViewById(R.id.tv_value1);
                holder.expireDateTv = (TextView) convertView.findViewById(R.id.tv_value2);
                holder.removeImg = (ImageView) convertView.findViewById(R.id.img_remove);
                // The license number view gets no listener; its container numberContainerVg
                // carries the click instead.
                holder.licenseTypeTv.setOnClickListener(onClickListener);

                holder.issueDateTv.setOnClickListener(onClickListener);
                holder.expireDateTv.setOnClickListener(onClickListener);
                holder.removeImg.setOnClickListener(onClickListener);
                holder.numberContainerVg.setOnClickListener(onClickListener);

                // Editable state and gravity are read only when a row is inflated, so a change
                // made after rows exist does not reach those rows.
                if (editable) {
                    holder.removeImg.setVisibility(View.VISIBLE);
                    holder.goDetailImg.setVisibility(View.VISIBLE);
                } else {
                    holder.removeImg.setVisibility(View.GONE);
                    holder.goDetailImg.setVisibility(View.GONE);
                }

                if (gravity != 0) {
                    holder.issueDateTv.setGravity(gravity);
                    holder.expireDateTv.setGravity(gravity);
                }

                convertView.setTag(holder);
            } else {
                holder = (LicenseInfoViewHolder) convertView.getTag();
            }

            // Tags are refreshed on every bind so a recycled row reports its current position.
            if (holder != null && licenseBeanList != null) {
                holder.licenseTypeTv.setTag(position);
                holder.issueDateTv.setTag(position);
                holder.expireDateTv.setTag(position);
                holder.removeImg.setTag(position);
                holder.numberContainerVg.setTag(position);
                DriverLicenseBean licenseBean = getItem(position);
                if (licenseBean != null) {
                    if (licenseBean.getType() != null && !licenseBean.getType().isEmpty() && holder.licenseTypeTv != null) {    // license type
                        holder.licenseTypeTv.setText(licenseBean.getType());
                    }
                    if (licenseBean.getLicenseNo() != null && !licenseBean.getLicenseNo().isEmpty()) {
                        holder.licenseNoTv.setText(licenseBean.getLicenseNo()); // license number
                    }

                    if (holder.expireDateTv != null || holder.issueDateTv != null) {
                        DateFormat dateFormat = FMApplication.getSimpleDateFormat();
                        // Both times are taken as seconds and scaled to milliseconds; the L suffix
                        // makes the product long, so a value such as 1,700,000,000 becomes
                        // 1,700,000,000,000 rather than overflowing int arithmetic.
                        Date date = new Date(licenseBean.getExpiration() * 1000L);
                        if (holder.expireDateTv != null) {
                            holder.expireDateTv.setText(dateFormat.format(date));   // expire date
                        }
                        if (holder.issueDateTv != null) {
                            // One Date object is reused for both fields; the expiry text is
                            // formatted before the time is changed to the issue time.
                            date.setTime(licenseBean.getIssueTime() * 1000L);
                            holder.issueDateTv.setText(dateFormat.format(date));    // issue date
                        }
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Caches the license row's views; only the remove and detail icons change visibility with the
     * editable state.
     */
    private static class LicenseInfoViewHolder {
        TextView licenseTypeTv; // license type
        TextView licenseNoTv;   // license number
        ImageView goDetailImg;
        ViewGroup numberContainerVg;
        TextView issueDateTv;
        TextView expireDateTv;
        ImageView removeImg;
    }
}
