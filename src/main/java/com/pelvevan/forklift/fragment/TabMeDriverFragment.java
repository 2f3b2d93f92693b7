/*
 * Builds and runs a driver's "Me" tab: profile display, navigation to management screens,
 * agreement and privacy pages, logout and app update checks. onCreate creates a main-thread
 * Handler and the check-version listener, and onCreateView relies on both when it fills the
 * profile and posts a startup update check. EventBus events for name and photo changes, click
 * handlers and dialog replies are all turned into handler messages, so every view change runs in
 * one switch on the main thread. Three boolean flags, shared across handler messages, decide
 * whether an update dialog is opened for a finished version query, and they are cleared when that
 * dialog reports back. onDestroy drops pending messages and nulls the handler, so later events are
 * ignored.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.UpdateInfoBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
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
 * Acts as its own click listener for every profile row and as the reply listener for the update
 * and logout dialogs it opens.
 */
public class TabMeDriverFragment extends Fragment implements View.OnClickListener, BaseDialogFragment.OnDialogClickListener {
    private static final String TAG = TabMeDriverFragment.class.getSimpleName();
    /**
     * Handler "what" codes used inside this class; the numeric codes 71, 72, 801, 802 and 821 in
     * the handler are also handled there.
     */
    private static final int MESSAGE_EVENT_SHOW_UPDATE_INFO = 1;
    private static final int MESSAGE_SHOW_PHOTO = 2;
    private static final int MESSAGE_EVENT_USERNAME_UPDATE = 3;
    private static final int MESSAGE_EVENT_PHOTO_UPDATE = 4;
    private static final int MESSAGE_EVENT_LOGOUT = 5;
    private static final boolean TEST_LOCAL_INFO = false;
    private static final String TEST_FILE_URL = "https://files.example/prod/apk/WorkXConnect/latest/WorkXConnect.apk";

    private Handler mHandler;
    /**
     * True while an update dialog opened from the 821 branch is considered on screen; blocks a
     * second dialog until the 802 reply clears it.
     */
    private boolean mUpdateDialogIsShow;
    /**
     * Set when a version query was requested through code 1, so the query result may open a
     * dialog; a query posted with 801 leaves it as it was.
     */
    private boolean mRequireShowUpdateDialog;
    /**
     * Copied from arg1 of the code 1 message; when true the dialog is told not to show the
     * "already latest" case.
     */
    private boolean mDisableShowLatestDialog;
    private ImageView mUpdateMarkImg;
    private ImageView mPicture;
    private TextView mName_tv;
    /**
     * Built in onCreate from the handler, so it is only usable once the handler exists.
     */
    private HttpManager.HttpListener mCheckVersionListener = null;

    public static TabMeDriverFragment newInstance() {
        return new TabMeDriverFragment();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events arrive for the whole
        // fragment lifetime, even while the view is gone.
        EventBus.getDefault().register(this);
        // The no-argument Handler binds to the looper of the thread calling onCreate, so all
        // branches below run on the main thread and may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, "handleMessage " + msg.what);
                if (msg.what == MESSAGE_EVENT_SHOW_UPDATE_INFO || msg.what == 801) {
                    // 801 only re-queries the update info without changing the dialog flags
                    if (msg.what == MESSAGE_EVENT_SHOW_UPDATE_INFO) {
                        mRequireShowUpdateDialog = true;
                        // arg1 nonzero disables the latest-version case: onCreateView posts arg1 1
                        // for the silent startup check, while the version row posts arg1 0 so the
                        // user gets an answer even when no update exists.
                        mDisableShowLatestDialog = (msg.arg1 != 0);
                    }
                    // The query is asynchronous; its result is expected back on this handler,
                    // where the 821 branch evaluates it.
                    HttpManager.getInstance().downloadFileASync(
                            HttpAPI.getCheckVersionUrl(), mCheckVersionListener);
                } else if (msg.what == MESSAGE_SHOW_PHOTO) {
                    ImageView picImageView = null;
                    // Only arg1 1 selects the avatar view; any other value leaves picImageView
                    // null and the message does nothing.
                    if (msg.arg1 == 1) {
                        picImageView = mPicture;
                    }

                    if (picImageView != null) {
                        if (msg.obj instanceof String) {
                            String path = (String) msg.obj;
                            // A detached fragment has no context, so the network load is skipped
                            // rather than started; the driver avatar doubles as placeholder.
                            if (getContext() != null) {
                                DownloadImageResource.showNetworkImage(path, getContext(), picImageView, R.drawable.driver_avatar, 0);
                            }
                        } else if (msg.obj instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            if (bitmap != null) {
                                picImageView.setImageBitmap(bitmap);
                            } else {
                                picImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
                            }
                        }
                    }
                } else if (msg.what == MESSAGE_EVENT_USERNAME_UPDATE) {
                    if (msg.obj instanceof String) {
                        if (mName_tv != null) {
                            mName_tv.setText((String) msg.obj);
                        }
                    }
                } else if (msg.what == MESSAGE_EVENT_PHOTO_UPDATE) {
                    // A non-empty path is re-posted as MESSAGE_SHOW_PHOTO with arg1 1, reusing its
                    // network loading; an empty path resets the default avatar, and a non-String
                    // payload is ignored.
                    if (msg.obj instanceof String) {
                        String path = (String) msg.obj;
                        if (!path.isEmpty()) {
                            Message newMsg = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO, 1, 0, path);
                            mHandler.sendMessage(newMsg);
                        } else {
                            mPicture.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
                        }
                    }
                } else if (msg.what == MESSAGE_EVENT_LOGOUT) {
                    // Only arg1 10 logs out; any other reply from the logout dialog leaves the
                    // session as it is.
                    if (msg.arg1 == 10) {
                        FMApplication.handleLogout(getContext());
                    }
                } else if (msg.what == 71) {
                    // The default locale's country, lowercased (for example "us" for en_US),
                    // selects the localized document URL.
                    String country = Locale.getDefault().getCountry().toLowerCase();
                    TabMeAdminFragment.showPrivacyAgreementDialog(getParentFragmentManager(),
                            getString(R.string.user_agreement), HttpAPI.getUserAgreementUrl(country));
                } else if (msg.what == 72) {
                    String country = Locale.getDefault().getCountry().toLowerCase();
                    TabMeAdminFragment.showPrivacyAgreementDialog(getParentFragmentManager(),
                            getString(R.string.privacy_policy), HttpAPI.getPrivacyPolicyUrl(country));
                } else if (msg.what == 802) {
                    // arg1 10 carries the chosen file in obj, which must then be a FileDTO; a null
                    // URL skips the download.
                    if (msg.arg1 == 10) {
                        UpdateInfoBean.FileDTO fileDTO = (UpdateInfoBean.FileDTO) msg.obj;
                        String downloadUrl = fileDTO.getFileSource().getUrl();
                        String destFileName = fileDTO.getFileName();

                        if (downloadUrl != null) {
                            UpdateHttpHelper.downloadFile(downloadUrl, destFileName);
                        }
                    }

                    // All three flags are cleared on every reply, downloaded or not, so the next
                    // version query can open a dialog again.
                    mUpdateDialogIsShow = false;
                    mRequireShowUpdateDialog = false;
                    mDisableShowLatestDialog = false;
                } else if (msg.what == 821) {
                    // Only arg1 1 is evaluated; the list is scanned in order and the first bean
                    // that contains the named file is used, so later beans never count.
                    if (msg.arg1 == 1) {
                        List<UpdateInfoBean> updateInfoBeanList = (List<UpdateInfoBean>) msg.obj;
                        UpdateInfoBean targetInfo = null;
                        UpdateInfoBean.FileDTO targetFile = null;
                        if (updateInfoBeanList != null && !updateInfoBeanList.isEmpty()) {
                            for (UpdateInfoBean updateInfoBean : updateInfoBeanList) {
                                targetFile = updateInfoBean.findFile("VIAWorkXConnect");
                                if (targetFile != null) {
                                    targetInfo = updateInfoBean;
                                    break;
                                }
                            }
                        }

                        if (targetInfo != null) {
                            boolean isUpdateAvailable = false;
                            String latestVersion = targetInfo.getVersion();
                            // A positive comparison is taken as the server version being newer
                            // than the installed one, which shows the update mark; otherwise the
                            // mark is hidden.
                            int result = StringUtil.compareVersion(latestVersion, FMApplication.getVersionName());
                            if (result > 0) {
                                // found new version update available.
                                mUpdateMarkImg.setVisibility(View.VISIBLE);
                                isUpdateAvailable = true;
                            } else {
                                mUpdateMarkImg.setVisibility(View.GONE);
                            }

                            // Worked case: startup check with arg1 1 and no update gives
                            // isUpdateAvailable false and disable true, so mUpdateDialogIsShow
                            // stays false and a later row tap can still open a dialog; with an
                            // update available it becomes true and blocks repeats until the 802
                            // reply.
                            if (!mUpdateDialogIsShow && mRequireShowUpdateDialog) {
                                mUpdateDialogIsShow = isUpdateAvailable || !mDisableShowLatestDialog;
                                TabMeAdminFragment.showUpdateInfoDialog(targetInfo, targetFile, !mDisableShowLatestDialog,
                                        getParentFragmentManager(), mHandler, TabMeDriverFragment.this);
                            }
                        } else {
                            // No matching bean, or an empty or null list, ends in a failure toast
                            // and leaves the update mark unchanged.
                            FMApplication.showToast(R.string.fail_to_query_update_info);
                        }
                    }
                } else {
                    // Any unrecognized message code falls through to this toast.
                    FMApplication.showToast(R.string.service_is_not_support_yet);
                }
            }
        };

        // Created after the handler because it needs it, and here in onCreate so the query posted
        // from onCreateView finds a non-null listener.
        mCheckVersionListener = BaseHttpHelper.newInstance(201, mHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me_driver, container, false);
        // initView must run before the startup check is posted, since the 821 branch uses
        // mUpdateMarkImg which initView assigns.
        initView(v);
        if (mHandler != null) {
            // arg1 1 makes this an automatic check that does not show the already-latest case.
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_UPDATE_INFO, 1, 0));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mHandler != null) {
            // Removing queued messages stops delayed photo or update handling from touching views
            // after destroy, and nulling the handler makes onEvent drop later events.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers the event on the main thread, which is then queued again through
     * the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        onEvent(event.getType(), event.getData());
    }

    public void onEvent(String msgType, Object msgInfo) {
        Log.e(TAG, "onEvent " + msgType);
        if (mHandler != null) {
            // Only these two event types are handled; others are only logged, and everything is
            // dropped once the handler is null.
            if ("UserNameUpdate".equals(msgType)) {
                Message message = mHandler.obtainMessage(MESSAGE_EVENT_USERNAME_UPDATE, msgInfo);
                mHandler.sendMessage(message);
            } else if ("PhotoUpdate".equals(msgType)) {
                Message message = mHandler.obtainMessage(MESSAGE_EVENT_PHOTO_UPDATE, msgInfo);
                mHandler.sendMessage(message);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView(View view) {
        View logoutButton = view.findViewById(R.id.logout_btn);
        if (logoutButton != null) {
            logoutButton.setOnClickListener(this);
        }

        TextView title_tv = (TextView) view.findViewById(R.id.title);
        title_tv.setText(getString(R.string.me));

        mPicture = (ImageView) view.findViewById(R.id.picture);
        // The default avatar is shown at once; a stored photo replaces it when the queued
        // MESSAGE_SHOW_PHOTO is handled.
        mPicture.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Shows the avatar's current bitmap in a black full-screen dialog, falling back to
                // the default avatar when there is none; tapping the image closes it.
                final Dialog dialog = new Dialog(getActivity());
                ImageView imgView = new ImageView(getActivity());
                BitmapDrawable bmpDrawable = (BitmapDrawable) ((ImageView) paramView).getDrawable();
                Bitmap bitmap = null;

                if (bmpDrawable != null) {
                    bitmap = bmpDrawable.getBitmap();
                }

                if (bitmap != null) {
                    imgView.setImageBitmap(bitmap);
                } else {
                    imgView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.driver_avatar));
                }
                dialog.setContentView(imgView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.cancel();
                    }
                });
            }
        });
        mName_tv = (TextView) view.findViewById(R.id.tv_user_name);
        mName_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.comment_black));

        // This view shows the user's role text, styled as a rounded badge.
        TextView mRole_tv = (TextView) view.findViewById(R.id.tv_vehicle_count);
        mRole_tv.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_text_bluegreen_round_corner, null));
        mRole_tv.setTextColor(ContextCompat.getColor(FMApplication.getContext(), R.color.text_light_white));

        FrameLayout mVehicleList_fl = (FrameLayout) view.findViewById(R.id.fl_vehicle_container);
        ImageView mEdit_tv = (ImageView) view.findViewById(R.id.edit_iv);
        if (mVehicleList_fl != null) {
            mVehicleList_fl.setOnClickListener(this);
        }

        if (mEdit_tv != null) {
            mEdit_tv.setOnClickListener(this);
        }

        ViewGroup mMaintenance_cl = (ViewGroup) view.findViewById(R.id.fl_maintenance_container);
        // These two rows are used without a null check, so the layout must contain them; the other
        // rows are optional.
        mMaintenance_cl.setOnClickListener(this);
        ViewGroup mInspection_cl = (ViewGroup) view.findViewById(R.id.fl_inspection_container);
        mInspection_cl.setOnClickListener(this);

        ViewGroup mSetting_cl = (ViewGroup) view.findViewById(R.id.fl_setting_container);
        if (mSetting_cl != null) {
            mSetting_cl.setOnClickListener(this);
        }

        ViewGroup mVersionUpdate_cl = (ViewGroup) view.findViewById(R.id.fl_version_container);
        if (mVersionUpdate_cl != null) {
            mVersionUpdate_cl.setOnClickListener(this);
        }

        ViewGroup mUserAgreement_cl = (ViewGroup) view.findViewById(R.id.fl_user_agreement_container);
        if (mUserAgreement_cl != null) {
            mUserAgreement_cl.setOnClickListener(this);
        }

        ViewGroup mPrivacyPolicy_cl = (ViewGroup) view.findViewById(R.id.fl_privacy_policy_container);
        if (mPrivacyPolicy_cl != null) {
            mPrivacyPolicy_cl.setOnClickListener(this);
        }

        ImageView frUploadedImg = (ImageView) view.findViewById(R.id.img_fr_uploaded);

        mUpdateMarkImg = (ImageView) view.findViewById(R.id.img_available);

        // Role, photo, name, FR indicator and version text are all filled only when preferences
        // are available; otherwise the layout defaults stay.
        SharedPreferences sp = FMApplication.getSharedPreferences();
        if (sp != null) {
            String name = null;
            String role_local = null;
            List<String> roles = new LinkedList<>();
            // The first role name from PermissionUtil wins; without one, the IsDriver preference
            // gives the driver label, and if that is false the badge keeps its layout text.
            PermissionUtil.getRolesName(roles);
            if (!roles.isEmpty()) {
                role_local = roles.get(0);
            }

            if (role_local != null) {
                mRole_tv.setText(role_local);
            } else {
                boolean isDriver = sp.getBoolean("IsDriver", false);
                if (isDriver) {
                    mRole_tv.setText(getString(R.string.driver));
                }
            }

            UserBean userBean = FMApplication.getUserInfoRecoverable();
            if (userBean != null) {
                if (userBean.getPicPath() != null && !userBean.getPicPath().isEmpty()) {
                    // The photo path is loaded through the handler, so it happens after initView
                    // returns rather than here.
                    Message msg = mHandler.obtainMessage(MESSAGE_SHOW_PHOTO, 1, 0, userBean.getPicPath());
                    mHandler.sendMessage(msg);
                }
                name = userBean.getUserName();

                // The FR badge is shown only when the user has at least one FR picture.
                if (userBean.getFRPictures() != null && !userBean.getFRPictures().isEmpty()) {
                    frUploadedImg.setVisibility(View.VISIBLE);
                } else {
                    frUploadedImg.setVisibility(View.GONE);
                }
            } else {
                Log.d(TAG, "fail to get login info from sp");
            }

            // A null or empty user name leaves the layout's default name in place.
            if (name != null && !name.isEmpty()) {
                mName_tv.setText(name);
            }

            TextView versionName_tv = (TextView) view.findViewById(R.id.tv_version);
            // For example a version name of 2.3.1 is shown as "v2.3.1".
            versionName_tv.setText("v" + FMApplication.getVersionName());
        } else {
            Log.d(TAG, "fail to get sp");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.fl_vehicle_container:
                intent = new Intent(getActivity(), VehicleListPresenterActivity.class);
                Bundle extras_bundle = new Bundle();
                extras_bundle.putString("title", getString(R.string.permit_vehicles));
                intent.putExtras(extras_bundle);
                startActivity(intent);
                break;
            case R.id.edit_iv:
                intent = new Intent(getActivity(), ModifyUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_maintenance_container:
                intent = new Intent(getActivity(), RepairAndMaintenanceActivity.class);
                // need_filter tells the repair screen to filter its list; the vehicle screen
                // instead receives its title in a bundle.
                intent.putExtra("need_filter", true);
                startActivity(intent);
                break;
            case R.id.fl_inspection_container:
                intent = new Intent(getActivity(), InspectionRecordBrowseActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_setting_container:
                FMApplication.showToast(getString(R.string.service_is_not_support_yet));
                break;
            case R.id.fl_version_container:
                // obtainMessage leaves arg1 at 0, so this manual check also opens a dialog when
                // the app is already current.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EVENT_SHOW_UPDATE_INFO));
                break;
            case R.id.fl_user_agreement_container:
                mHandler.sendMessage(mHandler.obtainMessage(71));
                break;
            case R.id.fl_privacy_policy_container:
                mHandler.sendMessage(mHandler.obtainMessage(72));
                break;
            case R.id.logout_btn:
                // The handler and this fragment are passed so the dialog's reply can reach the
                // MESSAGE_EVENT_LOGOUT branch or onDialogClick.
                TabMeAdminFragment.showLogoutDialog(getParentFragmentManager(), mHandler, this);
                break;
        }
    }

    @Override
    public void onDialogClick(DialogFragment dialogFragment, Message msg) {
        // Every dialog reply only closes that dialog; state loss is allowed so dismissing after
        // the activity saved its state does not throw.
        dialogFragment.dismissAllowingStateLoss();
    }
}
