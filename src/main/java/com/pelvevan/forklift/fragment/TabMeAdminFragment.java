/*
 * Builds the administrator's "me" screen: it shows the signed-in user's avatar, name, first role
 * and app version, and routes taps on its rows to other activities or dialogs. Nearly all UI
 * updates go through one Handler created in onCreate and keyed by integer message codes. Clicks,
 * EventBus events, dialog buttons and the version-check listener all post messages to it. onCreate
 * must run before onCreateView, because initView and the automatic version check both post to that
 * handler. The update-dialog flags are shared between the version-check result case and the
 * dialog-answer case, and are reset only when a dialog is answered.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.UpdateInfoBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.dialog.AlertDialogFragment;
import com.pelvevan.forklift.dialog.ConfirmDialogFragment;
import com.pelvevan.forklift.dialog.PrivacyAgreementDialog;
import com.pelvevan.forklift.management.driver.DriverListPresenterActivity;
import com.pelvevan.forklift.management.fleet.FleetListActivity;
import com.pelvevan.forklift.management.inspection.InspectionRecordBrowseActivity;
import com.pelvevan.forklift.management.repair.RepairAndMaintenanceActivity;
import com.pelvevan.forklift.management.user.ModifyUserInfoActivity;
import com.pelvevan.forklift.management.vehicle.VehicleListPresenterActivity;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.utils.UpdateHttpHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * admin me tab
 */

public class TabMeAdminFragment extends Fragment implements View.OnClickListener,BaseDialogFragment.OnDialogClickListener {

    private static final String TAG = TabMeAdminFragment.class.getSimpleName();

    private static final String TEST_FILE_URL = "https://files.example/prod/apk/app/latest/app.apk";
    private static final boolean TEST_LOCAL_INFO = false;

    /**
     * Handler message codes. Besides these named ones, the handler also switches on the literal
     * codes 71, 72, 801, 821 and 802, so a new code must not reuse any of those values.
     */
    private static final int MESSAGE_EVENT_SHOW_UPDATE_INFO = 1;
    private static final int MESSAGE_SHOW_PHOTO = 2;
    private static final int MESSAGE_EVENT_USERNAME_UPDATE = 3;
    private static final int MESSAGE_EVENT_PHOTO_UPDATE = 4;
    private static final int MESSAGE_EVENT_LOGOUT = 5;

    /**
     * Id of the signed-in user, read in initView and sent as the "DriverId" extra; it stays null
     * when no user info is available.
     */
    private String mDriverId;
    /**
     * True while an update or "latest version" dialog is on screen, so a second check result does
     * not open a second dialog; cleared by code 802.
     */
    private boolean mUpdateDialogIsShow;
    /**
     * Set only by MESSAGE_EVENT_SHOW_UPDATE_INFO, so a check started straight from code 801
     * updates the new-version mark but never opens a dialog.
     */
    private boolean mRequireShowUpdateDialog;
    /**
     * Taken from arg1 of MESSAGE_EVENT_SHOW_UPDATE_INFO; when true, the "already latest" dialog is
     * suppressed and a dialog appears only for a newer version.
     */
    private boolean mDisableShowLatestDialog;
    private TextView mName_tv;
    private ImageView mPicture;
    private ImageView mUpdateMarkImg;
    /**
     * Only checked for null in initView, which fills the name, role, photo and version views only
     * when it is present.
     */
    private SharedPreferences mSp = null;
    /**
     * Built in onCreate around the handler and passed to every version-check download started by
     * code 801.
     */
    private HttpManager.HttpListener mCheckVersionListener = null;
    /**
     * Set to null in onDestroy, which is why onEvent and onCreateView test it before posting.
     */
    private Handler mHandler;

    public TabMeAdminFragment() {
    }

    public static TabMeAdminFragment newInstance() {
        return new TabMeAdminFragment();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so every case below may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    // arg1 picks the target view; only 1, the avatar, is handled, and any other
                    // value drops the message.
                    case MESSAGE_SHOW_PHOTO: {
                        ImageView photoObj = null;
                        if (msg.arg1 == 1) {
                            photoObj = mPicture;
                        }
                        if (photoObj != null) {
                            // A String is treated as an image URL and loaded with driver_avatar as
                            // the fallback drawable; a detached fragment (no Context) skips
                            // loading.
                            if (msg.obj instanceof String) {
                                String url = (String)msg.obj;
                                if (getContext() != null) {
                                    DownloadImageResource.showNetworkImage(url, getContext(), photoObj, R.drawable.driver_avatar, 0);
                                }
                            } else if (msg.obj instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap)msg.obj;
                                if (bitmap != null) {
                                    photoObj.setImageBitmap(bitmap);
                                } else {
                                    photoObj.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
                                }
                            }
                        }
                        break;
                    }
                    case MESSAGE_EVENT_USERNAME_UPDATE: {
                        if (msg.obj instanceof String && mName_tv != null) {
                            String username = (String)msg.obj;
                            mName_tv.setText(username);
                        }
                        break;
                    }
                    // Non-empty paths are reposted as MESSAGE_SHOW_PHOTO with arg1 1, so
                    // event-driven photo changes use the same loading path as the initial one; an
                    // empty path restores the default avatar.
                    case MESSAGE_EVENT_PHOTO_UPDATE: {
                        if (msg.obj instanceof String) {
                            String photo_path = (String) msg.obj;
                            if (!photo_path.isEmpty()) {
                                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO, 1, 0, photo_path));
                            } else {
                                mPicture.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
                            }
                        }
                        break;
                    }
                    case MESSAGE_EVENT_LOGOUT: {
                        // 10 is the arg1 that showLogoutDialog puts on the positive button's
                        // message; any other value leaves the user signed in.
                        if (msg.arg1 == 10) {
                            FMApplication.handleLogout(getContext());
                        }
                        break;
                    }
                    // show user agreement
                    case 71: {
                        // The URL builder receives the default locale's country code in lower
                        // case, e.g. "us" for a US locale.
                        showPrivacyAgreementDialog(getParentFragmentManager(), getString(R.string.user_agreement), HttpAPI.getUserAgreementUrl(Locale.getDefault().getCountry().toLowerCase()));
                        break;
                    }
                    // show privacy policy
                    case 72: {
                        showPrivacyAgreementDialog(getParentFragmentManager(), getString(R.string.privacy_policy), HttpAPI.getPrivacyPolicyUrl(Locale.getDefault().getCountry().toLowerCase()));
                        break;
                    }
                    case MESSAGE_EVENT_SHOW_UPDATE_INFO:
                        // arg1 0 allows the "already latest" dialog; any nonzero value suppresses
                        // it. The automatic check in onCreateView sends 1 and the version row
                        // sends 0.
                        mRequireShowUpdateDialog = true;
                        mDisableShowLatestDialog = (msg.arg1 != 0);
                        // falls through to start the version check
                    case 801: {
                        // Starts the asynchronous check-version download; the listener built in
                        // onCreate reports back to this handler.
                        HttpManager.getInstance().downloadFileASync(HttpAPI.getCheckVersionUrl(), mCheckVersionListener);
                        break;
                    }
                    // update info list received
                    case 821: {
                        // Only arg1 1 is handled, with obj holding the parsed list; any other arg1
                        // is ignored without a toast.
                        if (msg.arg1 == 1) {
                            List<UpdateInfoBean> updateBeanList = (List<UpdateInfoBean>) msg.obj;
                            UpdateInfoBean.FileDTO updateFile = null;
                            UpdateInfoBean updateInfo = null;
                            if (updateBeanList != null && !updateBeanList.isEmpty()) {
                                // Picks the first bean whose findFile returns a file for the given
                                // name; later beans are not examined.
                                for (UpdateInfoBean updateInfoBean : updateBeanList) {
                                    updateFile = updateInfoBean.findFile("VIAWorkXConnect");
                                    if (updateFile != null) {
                                        updateInfo = updateInfoBean;
                                        break;
                                    }
                                }
                            }
                            if (updateInfo != null) {
                                boolean haveNewVersion = false;
                                String target_version = updateInfo.getVersion();
                                // A positive compareVersion result means the offered version
                                // counts as newer than the installed one, and the new-version mark
                                // is shown; otherwise the mark is hidden.
                                if (StringUtil.compareVersion(target_version, FMApplication.getVersionName()) > 0) {
                                    mUpdateMarkImg.setVisibility(View.VISIBLE);
                                    haveNewVersion = true;
                                } else {
                                    mUpdateMarkImg.setVisibility(View.GONE);
                                }
                                if (!mUpdateDialogIsShow && mRequireShowUpdateDialog && getActivity() != null && getParentFragmentManager() != null) {
                                    // Marks a dialog as open only when showUpdateInfoDialog will
                                    // actually show one: a newer version, or the "latest" dialog
                                    // being allowed. With arg1 1 and no newer version nothing
                                    // opens, and the flag stays false.
                                    mUpdateDialogIsShow = haveNewVersion || !mDisableShowLatestDialog;
                                    showUpdateInfoDialog(updateInfo, updateFile, !mDisableShowLatestDialog, getParentFragmentManager(), mHandler, TabMeAdminFragment.this);
                                }
                            } else {
                                // Also reached when the list is null or empty.
                                FMApplication.showToast(getString(R.string.fail_to_query_update_info));
                            }
                        }
                        break;
                    }
                    // update dialog answered
                    case 802: {
                        // arg1 10 is the positive "yes" button, whose message carries the FileDTO;
                        // the file is downloaded under its own file name, and only when a source
                        // URL is present.
                        if (msg.arg1 == 10) {
                            UpdateInfoBean.FileDTO fileDTO = (UpdateInfoBean.FileDTO)msg.obj;
                            String url = fileDTO.getFileSource().getUrl();
                            String target_path = fileDTO.getFileName();
                            if (url != null) {
                                UpdateHttpHelper.downloadFile(url, target_path);
                            }
                        }
                        // Every answer, 10 or 11, clears all three flags, so the next request can
                        // show a dialog again.
                        mUpdateDialogIsShow = false;
                        mRequireShowUpdateDialog = false;
                        mDisableShowLatestDialog = false;
                        break;
                    }
                    default:
                        // Any code not listed above, including unexpected ones, ends up as a "not
                        // supported yet" toast.
                        FMApplication.showToast(R.string.service_is_not_support_yet);
                        break;
                }
            }
        };
        // Has to come after the handler is assigned, because the listener is given the handler to
        // reply through.
        mCheckVersionListener = BaseHttpHelper.newInstance(201, mHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me_admin, container, false);
        // Registration happens for each created view and is paired with unregister in
        // onDestroyView, so a recreated view does not register twice.
        EventBus.getDefault().register(this);
        // Fetched before initView because initView reads mSp.
        mSp = FMApplication.getSharedPreferences();
        initView(v);
        if (mHandler != null) {
            // Posted after initView so mUpdateMarkImg already exists when the result arrives. arg1
            // 1 makes this a silent check that opens a dialog only for a newer version.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_UPDATE_INFO, 1, 0));
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so no queued update runs
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        onEvent(messageEvent.getType(), messageEvent.getData());
    }

    public void onEvent(String type, Object object) {
        // Only "UserNameUpdate" and "PhotoUpdate" are acted on, and both are posted to the handler
        // rather than applied directly. Other types and events arriving after onDestroy are
        // ignored.
        Log.e(TAG, "onEvent " + type);
        if (mHandler != null) {
            if ("UserNameUpdate".equals(type)) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_USERNAME_UPDATE, object));
            } else if ("PhotoUpdate".equals(type)) {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_PHOTO_UPDATE, object));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView(View view) {
        View logout_btn = view.findViewById(R.id.logout_btn);
        // Most rows are null-checked, so a layout that lacks one simply leaves it without a
        // listener.
        if (logout_btn != null) {
            logout_btn.setOnClickListener(this);
        }
        TextView title_tv = view.findViewById(R.id.title);
        title_tv.setText(getString(R.string.me));
        mPicture = view.findViewById(R.id.picture);
        mPicture.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Tapping the avatar opens a full-screen black dialog with the avatar's current
                // bitmap, or the default drawable when there is none; tapping the enlarged image
                // cancels the dialog.
                final Dialog dialog = new Dialog(getActivity());
                ImageView displayImg = new ImageView(getActivity());
                BitmapDrawable bitmapDrawable = (BitmapDrawable)(((ImageView)paramView).getDrawable());
                Bitmap bitmap = null;
                if (bitmapDrawable != null) {
                    bitmap = bitmapDrawable.getBitmap();
                }
                if (bitmap != null) {
                    displayImg.setImageBitmap(bitmap);
                } else {
                    displayImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
                }
                dialog.setContentView(displayImg);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();
                displayImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.cancel();
                    }
                });
            }
        });

        mName_tv = view.findViewById(R.id.tv_user_name);
        mName_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.comment_black));
        TextView mRole_tv = view.findViewById(R.id.tv_vehicle_count);
        mRole_tv.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_text_bluegreen_round_corner, null));
        mRole_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));
        FrameLayout mVehicleList_fl = view.findViewById(R.id.fl_vehicle_container);
        FrameLayout mRepairMaintenance_fl = view.findViewById(R.id.fl_maintenance_container);
        ImageView mEdit_tv = view.findViewById(R.id.edit_iv);
        if (mVehicleList_fl != null) {
            mVehicleList_fl.setOnClickListener(this);
        }
        if (mEdit_tv != null) {
            mEdit_tv.setOnClickListener(this);
        }
        if (mRepairMaintenance_fl != null) {
            mRepairMaintenance_fl.setOnClickListener(this);
        }

        ViewGroup viewContainer = view.findViewById(R.id.fl_setting_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
        }
        viewContainer = view.findViewById(R.id.fl_driver_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
        }
        viewContainer = view.findViewById(R.id.fl_fleet_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
        }
        viewContainer = view.findViewById(R.id.fl_version_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
        }
        // Read once here and reused below for the photo, the name and the face-image marker.
        UserBean userBean = FMApplication.getUserInfo();
        if (userBean != null) {
            mDriverId = userBean.getId();
        }

        // The "my vehicles" and "my inspections" rows are shown only when PermissionUtil reports
        // driver capability; otherwise they are set to GONE.
        boolean isDriver = PermissionUtil.isDriverEnabled();
        viewContainer = view.findViewById(R.id.fl_permit_vehicle_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
            if (!isDriver) {
                viewContainer.setVisibility(View.GONE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
            }
        }
        viewContainer = view.findViewById(R.id.fl_inspection_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
            if (!isDriver) {
                viewContainer.setVisibility(View.GONE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
            }
        }

        viewContainer = view.findViewById(R.id.fl_user_agreement_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
        }
        viewContainer = view.findViewById(R.id.fl_privacy_policy_container);
        if (viewContainer != null) {
            viewContainer.setOnClickListener(this);
        }

        TextView versionName_tv;
        ImageView frUploadedImg = view.findViewById(R.id.img_fr_uploaded);
        // The new-version mark that the handler's 821 case shows or hides.
        mUpdateMarkImg = view.findViewById(R.id.img_available);
        if (mSp != null) {
            String name = null;
            String role_local = null;
            List<String> roleNames = new LinkedList<>();
            // getRolesName fills the list; only the first role is shown, and an empty list leaves
            // the role text as the layout defines it.
            PermissionUtil.getRolesName(roleNames);
            if (!roleNames.isEmpty()) {
                role_local = roleNames.get(0);
            }
            if (role_local != null) {
                mRole_tv.setText(role_local);
            }
            if (userBean != null) {
                if (userBean.getPicPath() != null) {
                    // Goes through MESSAGE_SHOW_PHOTO with arg1 1, so the URL is loaded
                    // asynchronously with the default-avatar fallback.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PHOTO, 1, 0, userBean.getPicPath()));
                }
                name = userBean.getUserName();
                // The face-picture marker is visible only when the user has at least one entry in
                // getFRPictures.
                if (userBean.getFRPictures() != null && !userBean.getFRPictures().isEmpty()) {
                    frUploadedImg.setVisibility(View.VISIBLE);
                } else {
                    frUploadedImg.setVisibility(View.GONE);
                }
            } else {
                Log.d(TAG, "fail to get login info from sp");
            }
            // An empty or missing name leaves the layout's text in place.
            if (name != null && !name.isEmpty()) {
                mName_tv.setText(name);
            }
            versionName_tv = view.findViewById(R.id.tv_version);
            // Prefixes the version name with "v"; a version name of "2.3.1" shows as "v2.3.1".
            String text = "v" + FMApplication.getVersionName();
            versionName_tv.setText(text);
        } else {
            Log.d(TAG, "fail to get sp");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + v.toString());
        switch (v.getId()) {
            case R.id.fl_vehicle_container:
            case R.id.fl_driver_container: {
                Intent forklift_list;
                String tv_text;
                // Vehicle and driver lists share this branch and differ only in target activity
                // and title.
                if (v.getId() == R.id.fl_vehicle_container) {
                    forklift_list = new Intent(getActivity(), VehicleListPresenterActivity.class);
                    tv_text = getString(R.string.vehicle_list);
                } else {
                    forklift_list = new Intent(getActivity(), DriverListPresenterActivity.class);
                    tv_text = getString(R.string.my_drivers);
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", tv_text);
                UserBean userInfo = FMApplication.getUserInfoRecoverable();
                // Adding is enabled only when user info and its roles exist and
                // PermissionUtil.isFunctionEnabled(1000, 2) returns true; any missing piece
                // disables it.
                boolean enableAdd = !(userInfo == null || userInfo.getRoles() == null
                        || !PermissionUtil.isFunctionEnabled(1000, 2));
                bundle.putBoolean("EnableAdd", enableAdd);
                forklift_list.putExtras(bundle);
                startActivity(forklift_list);
                break;
            }
            case R.id.edit_iv:
                Intent modify_user_info = new Intent(getActivity(), ModifyUserInfoActivity.class);
                startActivity(modify_user_info);
                break;
            case R.id.logout_btn:
                // The dialog's positive button carries MESSAGE_EVENT_LOGOUT with arg1 10, which
                // the handler needs in order to sign out.
                showLogoutDialog(getParentFragmentManager(), mHandler, this);
                break;
            case R.id.fl_setting_container:
                FMApplication.showToast(getString(R.string.service_is_not_support_yet));
                break;
            case R.id.fl_fleet_container:
                Intent fleet_list = new Intent(getActivity(), FleetListActivity.class);
                startActivity(fleet_list);
                break;
            case R.id.fl_maintenance_container:
                Intent all_repair_maintenance = new Intent(getActivity(), RepairAndMaintenanceActivity.class);
                // Starts the repair and maintenance screen with "need_filter" set to true.
                all_repair_maintenance.putExtra("need_filter", true);
                startActivity(all_repair_maintenance);
                break;
            case R.id.fl_permit_vehicle_container: {
                // Reuses the vehicle list for the user's own vehicles, with adding disabled and
                // the list scoped by "DriverId".
                Intent my_vehicle = new Intent(getActivity(), VehicleListPresenterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.my_vehicle));
                bundle.putBoolean("EnableAdd", false);
                bundle.putString("DriverId", mDriverId);
                bundle.putBoolean("DisableGoDetail", false);
                my_vehicle.putExtras(bundle);
                startActivity(my_vehicle);
                break;
            }
            case R.id.fl_inspection_container: {
                Intent my_inspection = new Intent(getActivity(), InspectionRecordBrowseActivity.class);
                // Without a non-empty driver id the inspection screen is started with no extras at
                // all, not even a title.
                if (mDriverId != null && !mDriverId.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DriverId", mDriverId);
                    String title = getString(R.string.my_inspections);
                    bundle.putString("title", title);
                    my_inspection.putExtras(bundle);
                }
                startActivity(my_inspection);
                break;
            }
            case R.id.fl_version_container:
                // obtainMessage with only a code leaves arg1 at 0, so a manual check also confirms
                // when the app is already up to date.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_UPDATE_INFO));
                break;
            case R.id.fl_user_agreement_container:
                // Posted through the handler rather than shown inline, so that dialog creation
                // happens in the handler's 71 and 72 cases.
                mHandler.sendMessage(mHandler.obtainMessage(71));
                break;
            case R.id.fl_privacy_policy_container:
                mHandler.sendMessage(mHandler.obtainMessage(72));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the agreement dialog under the tag "UserAgreement"; that tag is used for both the user
     * agreement and the privacy policy.
     */
    public static PrivacyAgreementDialog showPrivacyAgreementDialog(@NonNull FragmentManager fragmentManager, String title, String url) {
        Log.d(TAG, "local info " + Locale.getDefault().getCountry() + " language " + Locale.getDefault().getLanguage());
        PrivacyAgreementDialog.Builder privacyDialogBuilder = new PrivacyAgreementDialog.Builder();
        privacyDialogBuilder.setTitle(title);
        privacyDialogBuilder.setUrl(url);
        return privacyDialogBuilder.show(fragmentManager, "UserAgreement");
    }

    /**
     * Compares the versions again itself, so it can be called without the handler's precomputed
     * result. A newer version gets a yes/later confirm dialog; otherwise the "latest version"
     * alert appears only when showDialogNoUpdate is true. Every button carries a code-802 message
     * from targetHandler: arg1 10 with the file for yes, and 11 for later or got-it, matching what
     * the handler's 802 case expects.
     */
    public static void showUpdateInfoDialog(@NonNull UpdateInfoBean updateInfo, UpdateInfoBean.FileDTO updateFile, boolean showDialogNoUpdate, @NonNull FragmentManager fragmentManager, Handler targetHandler, BaseDialogFragment.OnDialogClickListener onDialogClickListener) {
        Context appContext = FMApplication.getContext();
        boolean haveNewVersion = false;
        String target_version = updateInfo.getVersion();
        if (StringUtil.compareVersion(target_version, FMApplication.getVersionName()) > 0) {
            haveNewVersion = true;
        }
        if (haveNewVersion) {
            ConfirmDialogFragment.Builder confirmDialogBuilder = new ConfirmDialogFragment.Builder();
            confirmDialogBuilder.setTitle(appContext.getString(R.string.new_version_discovered));
            confirmDialogBuilder.setLayoutResId(R.layout.dialog_confirm_horizontal);
            // Builds "<front text>(<version>) <tail text> <question>"; for a version "2.0" the
            // parentheses hold "2.0".
            confirmDialogBuilder.setMessage(String.format(Locale.getDefault(), "%s(%s) %s %s", appContext.getString(R.string.remind_a_new_version_front), updateInfo.getVersion(), appContext.getString(R.string.remind_a_new_version_tail), appContext.getString(R.string.do_you_want_to_update)));
            Message posBtnMsg = targetHandler.obtainMessage(802, 10, 0);
            posBtnMsg.obj = updateFile;
            confirmDialogBuilder.setPositiveButton(appContext.getString(R.string.yes), posBtnMsg, onDialogClickListener);
            Message negBtnMsg = targetHandler.obtainMessage(802, 11, 0);
            confirmDialogBuilder.setNegativeButton(appContext.getString(R.string.later), negBtnMsg, onDialogClickListener);
            confirmDialogBuilder.show(fragmentManager, "ConfirmDownLoadAPK");
        } else if (showDialogNoUpdate) {
            AlertDialogFragment.Builder alertDialogBuilder = new AlertDialogFragment.Builder();
            alertDialogBuilder.setTitle(appContext.getString(R.string.check_version), true);
            alertDialogBuilder.setMessage(appContext.getString(R.string.your_app_is_latest_version));
            Message okBtnMsg = targetHandler.obtainMessage(802, 11, 0);
            alertDialogBuilder.setOkButton(appContext.getString(R.string.got_it), okBtnMsg, onDialogClickListener);
            alertDialogBuilder.show(fragmentManager, "AlertLatestVersion");
        }
    }

    /**
     * Confirms logout in a dialog with no title. The OK button carries MESSAGE_EVENT_LOGOUT with
     * arg1 10; Cancel carries no message.
     */
    public static void showLogoutDialog(@NonNull FragmentManager fragmentManager, Handler targetHandler, BaseDialogFragment.OnDialogClickListener onDialogClickListener) {
        ConfirmDialogFragment.Builder confirmDialogBuilder = new ConfirmDialogFragment.Builder();
        Context appContext = FMApplication.getContext();
        confirmDialogBuilder.setLayoutResId(R.layout.dialog_confirm_horizontal);
        confirmDialogBuilder.setTitleVisibility(View.GONE);
        confirmDialogBuilder.setMessage(appContext.getString(R.string.confirm_logout));
        Message posBtnMsg = targetHandler.obtainMessage(MESSAGE_EVENT_LOGOUT, 10, 0);
        confirmDialogBuilder.setPositiveButton(appContext.getString(R.string.ok), posBtnMsg, onDialogClickListener);
        confirmDialogBuilder.setNegativeButton(appContext.getString(R.string.cancel), null, onDialogClickListener);
        confirmDialogBuilder.show(fragmentManager, "ConfirmLogout");
    }

    @Override
    public void onDialogClick(DialogFragment dialogFragment, Message message) {
        dialogFragment.dismissAllowingStateLoss();
    }
}
