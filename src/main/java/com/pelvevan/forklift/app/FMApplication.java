/*
 * Keeps process-wide state in static fields so any class can reach it without a reference: the
 * application context, a main-thread handler, the last resumed activity, company host settings,
 * the logged-in user and objects passed between screens. onCreate must run before the accessors
 * that read context. The getters for company settings and for the recoverable user fall back to
 * the "VIA_Mobile" preferences when memory is empty, so a restarted process can recover. Both the
 * expired-login dialog and handleLogout end in endSession, which removes the session keys, clears
 * the cached objects, stops the services and socket, and opens LoginActivity.
 */
package com.pelvevan.forklift.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelvevan.forklift.adapter.VehicleMessageAdapter;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.Driver;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.ShiftHelperBean;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.ConstantKey;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.dialog.AlertLoginExpiredDialogFragment;
import com.pelvevan.forklift.dialog.CustomerConsentDialog;
import com.pelvevan.forklift.login.LoginActivity;
import com.pelvevan.forklift.message.VIAMessageHelper;
import com.pelvevan.forklift.message.VIAMessageService;
import com.pelvevan.forklift.task.TaskService;
import com.pelvevan.forklift.utils.HttpClient;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.TimeSetUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;
import com.pelvevan.forklift.websocket.NotificationWebSocket;
import com.tencent.mmkv.MMKV;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Application that holds the app-wide state as statics: the context, the "VIA_Mobile"
 * preferences, the company host settings, the logged-in user and objects handed between screens.
 */
public class FMApplication extends Application {

    /**
     * Set in onCreate; the() returns null before that.
     */
    private static FMApplication instance;
    /**
     * The application context, so holding it in a static field does not keep an activity alive.
     */
    private static Context context;
    /**
     * Bound to the main looper, so anything posted to it runs on the main thread whoever posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The last resumed activity; cleared when that activity is destroyed.
     */
    private static Activity curActivity;

    /**
     * Null or empty means not set in memory; getCompanyIDSetting then reads the stored value.
     */
    private static String companyIDSetting;
    /**
     * Starts at 0; getCompanyDomainType reads the stored value while this fails
     * HttpManager.checkValidDomainType.
     */
    private static int companyDomainType;
    private static String companyDomain;

    /**
     * The session user; cleared by clearLoginInfoDB and rebuilt from preferences only by
     * getUserInfoRecoverable.
     */
    private static UserBean userInfo;
    private static VehicleBean selectedVehicleBean;
    private static VehicleBean punchedVehicleBean;
    /**
     * Set before InspectActivity starts; InspectActivity reads it when the inspection reaches the
     * report.
     */
    private static InspectionReportBean spotInspectionReportBean;
    private static List<Driver> permitDrivers;
    /**
     * Replaced as a whole by setFleetBeanHashMap and may be null, which getFleetBean treats as an
     * unknown fleet.
     */
    private static HashMap<String, FleetBean> fleetBeanHashMap;
    /**
     * The final maps are emptied in place by clearAppDB, while the other cached fields are set to
     * null.
     */
    private static final HashMap<String, ShiftHelperBean> shiftHelperBeanHashMap = new HashMap<>();
    /**
     * Keyed by fleet id and the start of the day in seconds, see getShiftStatsKey.
     */
    private static final HashMap<String, ShiftHelperBean.ShiftStatsByFleetInfo> shiftStatsHashMap = new HashMap<>();
    private static VehicleMessageAdapter.GroupedMessageInfo groupedMessageInfo;
    private static VIAMessageHelper.NotificationGroupedInfo groupedNotificationInfo;
    private static List<?> reminderTypeList;
    /**
     * Cache for putObject and getObject under caller-chosen keys; a null value is never stored in
     * it.
     */
    private static final HashMap<String, Object> objectHashMap = new HashMap<>();

    /**
     * One HttpClient for the process, reached through the().getClient().
     */
    private final HttpClient client = new HttpClient();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: MessageUtil reads getContext() in its static initializer.
        instance = this;
        context = getApplicationContext();
        // MMKV has to be initialized before getMessageMMKV opens a store.
        MMKV.initialize(this);
        // Only the resumed and destroyed callbacks do work: together they keep curActivity on the
        // activity in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one: when A starts
                // B, B's resume can come before A's destroy, and A's destroy must not clear B.
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
    }

    /**
     * Null until onCreate runs.
     */
    public static FMApplication the() {
        return instance;
    }

    public HttpClient getClient() {
        return client;
    }

    public static Context getContext() {
        return context;
    }

    public static SharedPreferences getSharedPreferences() {
        // Looked up on each call; Android keeps one instance per name, so every caller shares the
        // same preferences object.
        return context.getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
    }

    public static MMKV getMessageMMKV() {
        // A separate MMKV store with id "message", opened on each call.
        return MMKV.mmkvWithID("message");
    }

    public static Activity getCurActivity() {
        return curActivity;
    }

    public static String getVersionName() {
        try {
            // On NameNotFoundException the catch returns an empty string instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void showToast(String text) {
        // Always posted, even from the main thread, so the toast appears after the current message
        // is handled.
        mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        // The string is resolved on the calling thread and then shown through the posting
        // overload.
        showToast(context.getString(resId));
    }

    /**
     * 1 is full brightness, -1 gives the control back to the system setting.
     */
    public static void setWindowBrightness(Activity activity, float brightness) {
        // A null activity, such as getCurActivity() after the last activity was destroyed, is
        // ignored.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /*---------------------------------------#Company settings------------------------------------*/

    /**
     * Falls back to the stored "CompanyIDSetting" when none is set in memory, so a process
     * restarted past WelcomeActivity still has a host.
     */
    public static String getCompanyIDSetting() {
        // setCompanyIDSetting("") makes this read "CompanyIDSetting" from preferences, the same as
        // never setting it; the result is null when neither exists.
        if (TextUtils.isEmpty(companyIDSetting)) {
            return getSharedPreferences().getString("CompanyIDSetting", null);
        }
        return companyIDSetting;
    }

    public static void setCompanyIDSetting(String setting) {
        // Kept in memory only; nothing is written to preferences here.
        companyIDSetting = setting;
    }

    /**
     * Falls back to the stored "CompanyDomainType" while the value in memory is not a valid type.
     */
    public static int getCompanyDomainType() {
        if (!HttpManager.checkValidDomainType(companyDomainType)) {
            // 0 is the default when nothing is stored.
            return getSharedPreferences().getInt("CompanyDomainType", 0);
        }
        return companyDomainType;
    }

    public static void setCompanyCompanyDomainType(int domainType) {
        // Kept in memory only, like setCompanyIDSetting.
        companyDomainType = domainType;
    }

    public static void setCompanyDomain(String domain) {
        companyDomain = domain;
    }

    /*---------------------------------------#Session---------------------------------------------*/

    public static UserBean getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserBean userBean) {
        userInfo = userBean;
    }

    /**
     * Like getUserInfo, but rebuilds the user from the stored "userInfo" JSON when none is in
     * memory.
     */
    public static UserBean getUserInfoRecoverable() {
        // Only fills in a missing user; a user already in memory is returned as is, even if the
        // stored JSON differs.
        if (userInfo == null) {
            String saved = getSharedPreferences().getString("userInfo", null);
            List<UserBean> userBeans = new LinkedList<>();
            // When parserUserInfo reports success the first parsed user is taken; a missing string
            // or a failed parse leaves userInfo null, and null is returned.
            if (saved != null && UserHttpHelper.parserUserInfo(saved, userBeans)) {
                userInfo = userBeans.get(0);
            }
        }
        return userInfo;
    }

    /**
     * Shows the login expired dialog on the activity, once. Its ok button ends the session and
     * opens LoginActivity. Callable from any thread.
     */
    public static void handleLoginSessionExpired(Activity activity) {
        // All checks run inside the post, so they see the activity's state on the main thread at
        // the moment the dialog would be shown.
        mainHandler.post(() -> {
            // No dialog for an activity that cannot host fragments, for LoginActivity, where
            // ending the session would lead anyway, or for an activity going away.
            if (!(activity instanceof FragmentActivity) || activity instanceof LoginActivity
                    || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // A dialog left by an earlier call wins, so several expired responses in a row show
            // one dialog.
            if (fragmentManager.findFragmentByTag(AlertLoginExpiredDialogFragment.TAG) != null) {
                return;
            }
            AlertLoginExpiredDialogFragment dialog = new AlertLoginExpiredDialogFragment();
            // On ok the dialog is dismissed first, then endSession uses the same activity to stop
            // the services and start LoginActivity.
            dialog.setOnDialogClickListener((fragment, msg) -> {
                fragment.dismissAllowingStateLoss();
                endSession(activity);
            });
            // State loss is allowed because the post can run after the activity saved its state.
            dialog.showAllowingStateLoss(fragmentManager, AlertLoginExpiredDialogFragment.TAG);
            // Added now, so a second call finds it by tag.
            fragmentManager.executePendingTransactions();
        });
    }

    /**
     * Also forgets the stored password, so WelcomeActivity does not log in again on the next
     * launch.
     */
    public static void handleLogout(Context ctx) {
        SharedPreferences sp = getSharedPreferences();
        // The password is stored under the login id as its key; a missing or empty LoginId leaves
        // the preferences unchanged.
        String loginId = sp.getString("LoginId", null);
        if (!TextUtils.isEmpty(loginId)) {
            sp.edit().remove(loginId).apply();
        }
        endSession(ctx);
    }

    /**
     * Clears token, Id, the saved punch-in code and the cached user data, stops the message
     * services and the socket, and opens LoginActivity as a new task.
     */
    private static void endSession(Context ctx) {
        // One edit and one apply, so the keys are removed together and written in the background.
        getSharedPreferences().edit().remove("token").remove("Id").remove("QrCodeContent").remove("P").apply();
        clearLoginInfoDB();
        clearAppDB();
        // stopService on a service that is not running does nothing, so these calls are harmless
        // when a service was never started.
        ctx.stopService(new Intent(ctx, VIAMessageService.class));
        ctx.stopService(new Intent(ctx, TaskService.class));
        NotificationWebSocket.getInstance().closeConnect();
        Intent intent = new Intent(ctx, LoginActivity.class);
        // NEW_TASK lets ctx be a non-activity context; CLEAR_TASK finishes the task's activities,
        // so back cannot return into the ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Positive posts what 60 with arg1 16 to handler, negative what 61 with arg1 16. The listener
     * gets both clicks first.
     */
    public static void showCustomerConsent(Activity activity, BaseDialogFragment.OnDialogClickListener listener, Handler handler) {
        // Nothing is shown when the activity cannot host a DialogFragment.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        CustomerConsentDialog.Builder builder = new CustomerConsentDialog.Builder();
        // The consent page is chosen by the default locale's country in lower case, for example
        // "us" for en_US.
        builder.setUrl(HttpAPI.getCustomerConsentUrl(Locale.getDefault().getCountry().toLowerCase()));
        builder.setPositiveButton(null, Message.obtain(handler, 60, 16, 0), listener);
        builder.setNegativeButton(null, Message.obtain(handler, 61, 16, 0), listener);
        builder.show(((FragmentActivity) activity).getSupportFragmentManager(), "CustomerConsentDialog");
    }

    /*---------------------------------------#Date formats----------------------------------------*/

    /**
     * A new instance per call, since SimpleDateFormat is not thread safe.
     */
    public static DateFormat getFullDateFormat() {
        // 24-hour hours, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static DateFormat getMediumDateFormat() {
        return new SimpleDateFormat(ConstantKey.MEDIUM_DATE_FORMAT_PATTERN, Locale.getDefault());
    }

    public static DateFormat getSimpleDateFormat() {
        return new SimpleDateFormat(ConstantKey.SIMPLE_DATE_FORMAT_PATTERN, Locale.getDefault());
    }

    public static DateFormat getHourMinuteTimeFormat() {
        return new SimpleDateFormat(ConstantKey.HOUR_MINUTE_TIME_FORMAT_PATTERN, Locale.getDefault());
    }

    public static DateFormat getHourMinuteSecondTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }

    /*---------------------------------------#Cached objects--------------------------------------*/

    /**
     * Purges the data cached for the current company and user.
     */
    public static void clearAppDB() {
        // Fields are set to null rather than emptied, so later reads return null until the screens
        // load them again.
        selectedVehicleBean = null;
        punchedVehicleBean = null;
        spotInspectionReportBean = null;
        permitDrivers = null;
        fleetBeanHashMap = null;
        shiftHelperBeanHashMap.clear();
        shiftStatsHashMap.clear();
        groupedMessageInfo = null;
        groupedNotificationInfo = null;
        reminderTypeList = null;
        objectHashMap.clear();
    }

    public static void clearLoginInfoDB() {
        // Only the user in memory is cleared; the stored "userInfo" JSON is left, so
        // getUserInfoRecoverable can still rebuild it.
        userInfo = null;
    }

    public static Object getObject(String key) {
        return objectHashMap.get(key);
    }

    /**
     * A null object removes the key.
     */
    public static void putObject(String key, Object object) {
        // An entry in the map therefore always holds a non-null object, and getObject gives null
        // both for removed keys and for keys never put.
        if (object == null) {
            objectHashMap.remove(key);
        } else {
            objectHashMap.put(key, object);
        }
    }

    public static VehicleBean getSelectedVehicleBean() {
        return selectedVehicleBean;
    }

    public static void setSelectedVehicleBean(VehicleBean vehicleBean) {
        selectedVehicleBean = vehicleBean;
    }

    public static VehicleBean getPunchedVehicleBean() {
        return punchedVehicleBean;
    }

    public static void setPunchedVehicleBean(VehicleBean vehicleBean) {
        punchedVehicleBean = vehicleBean;
    }

    public static InspectionReportBean getSpotInspectionReportBean() {
        return spotInspectionReportBean;
    }

    public static void setSpotInspectionReportBean(InspectionReportBean reportBean) {
        spotInspectionReportBean = reportBean;
    }

    public static List<Driver> getPermitDrivers() {
        return permitDrivers;
    }

    public static void setPermitDrivers(List<Driver> drivers) {
        permitDrivers = drivers;
    }

    public static FleetBean getFleetBean(String fleetId) {
        // A null map and an unknown id both give null.
        return fleetBeanHashMap != null ? fleetBeanHashMap.get(fleetId) : null;
    }

    public static void setFleetBeanHashMap(HashMap<String, FleetBean> hashMap) {
        fleetBeanHashMap = hashMap;
    }

    public static ShiftHelperBean getShiftHelperBean(String fleetId) {
        return shiftHelperBeanHashMap.get(fleetId);
    }

    public static void putShiftHelperBean(String fleetId, ShiftHelperBean shiftHelperBean) {
        // Replaces any earlier bean for the same fleet.
        shiftHelperBeanHashMap.put(fleetId, shiftHelperBean);
    }

    /**
     * timestampFrom is in seconds and may be any time of the day the stats were made for.
     */
    public static ShiftHelperBean.ShiftStatsByFleetInfo getShiftStatsInfo(String fleetId, long timestampFrom) {
        // Seconds become milliseconds for the key, for example 1000 s becomes 1000000 ms, and that
        // time is then rounded down to its day start.
        return shiftStatsHashMap.get(getShiftStatsKey(fleetId, timestampFrom * 1000));
    }

    public static void putShiftStatsInfo(ShiftHelperBean.ShiftStatsByFleetInfo statsInfo) {
        // The key comes from the stats' own calendar start, so a lookup with any time on that day
        // finds these stats.
        long timeMillis = statsInfo.getShiftGroupInfo().getCalendarStart().getTimeInMillis();
        shiftStatsHashMap.put(getShiftStatsKey(statsInfo.getFleetId(), timeMillis), statsInfo);
    }

    /**
     * "<fleetId>_<day start in seconds>".
     */
    private static String getShiftStatsKey(String fleetId, long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        // Every time on the same day gives the same key, for example 09:30 and 17:00; the day
        // start left in calendar is divided by 1000, so the suffix is in seconds.
        TimeSetUtil.roundDownCalendarDayStart(calendar, timeMillis);
        return fleetId + "_" + calendar.getTimeInMillis() / 1000;
    }

    public static VehicleMessageAdapter.GroupedMessageInfo getGroupedMessageInfo() {
        return groupedMessageInfo;
    }

    public static void setGroupedMessageInfo(VehicleMessageAdapter.GroupedMessageInfo info) {
        groupedMessageInfo = info;
    }

    /**
     * The category that TabNotificationFragment hands to NotificationPresenterActivity.
     */
    public static VIAMessageHelper.NotificationGroupedInfo getGroupedNotificationInfo() {
        return groupedNotificationInfo;
    }

    public static void setGroupedNotificationInfo(VIAMessageHelper.NotificationGroupedInfo info) {
        groupedNotificationInfo = info;
    }

    public static void setReminderTypeList(List<?> list) {
        // Only set here; clearAppDB resets the list to null.
        reminderTypeList = list;
    }
}
