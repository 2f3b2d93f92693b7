/*
 * Builds the URLs the app calls on its backend. Most public getters append a fixed path to the
 * host from the private getHost overloads. The no-argument getHost reads the company ID and domain
 * type from FMApplication on every call, so each URL reflects the settings at the moment it is
 * built. The backend, version-check and policy hosts pass through local, which can redirect them
 * all to one server named by the forklift.host system property. checkValidHost tells callers
 * whether the stored settings yield a real host. The policy-agreement getters build static page
 * URLs from a country code instead of the company host.
 */
package com.pelvevan.forklift.config;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.ValidateUtil;

public class HttpAPI {
    private static final String TAG = HttpAPI.class.getSimpleName();
    /**
     * Scheme with no host, returned when no company ID is stored and rejected by checkValidHost.
     * It is not passed through local, so that comparison holds even when forklift.host is set.
     */
    private static final String EMPTY_HOST = "https://";

    private static String getHost(@NonNull String compantyId) {
        boolean bDev = HttpManager.isDevDomain(compantyId);
        String domainName = HttpManager.getRealDomainName(compantyId);
        if (ValidateUtil.isValidCNDomainName(domainName)) {
            return local(bDev ? "https://dev-api.backend.example/" : "https://api.backend.example/");
        }
        // Reached for names failing the check: the dev host is used whatever bDev is, and bDev is
        // only logged.
        Log.d(TAG, "input domain " + compantyId + " isDev " + bDev);
        return local("https://dev-api.backend.example/");
    }

    private static String getHost(int companyDomainType, boolean bDev) {
        if (companyDomainType == 2) {
            return local(bDev ? "https://dev-api.backend.example/" : "https://api.backend.example/");
        } else {
            return "https://";
        }
    }

    /**
     * Host for the stored settings, re-read from FMApplication on each call, so a change to the
     * company settings takes effect on the next URL built.
     */
    private static String getHost() {
        String companyId = FMApplication.getCompanyIDSetting();
        boolean bDev = HttpManager.isDevDomain(companyId);
        int domainType = FMApplication.getCompanyDomainType();
        // An empty company ID short-circuits to EMPTY_HOST and the domain type is ignored;
        // otherwise the domain type decides through getHost(int, boolean).
        return !TextUtils.isEmpty(companyId) ? getHost(domainType, bDev) : EMPTY_HOST;
    }

    /**
     * The setting forklift.host (a system property, "host:port") points every host named in the
     * code at one server on this machine: http(s) URLs at that port, ws(s) URLs at the next one.
     * Unset, the URL stays as it is.
     */
    public static String local(String url) {
        // The property is read on every call, so setting it later still affects later getHost
        // results. It does not affect POLICY_AGREEMENT_HOST, which is fixed when the class is
        // first loaded.
        String host = System.getProperty("forklift.host");
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        if (url.startsWith("ws")) {
            int colon = host.lastIndexOf(':');
            return url.replaceFirst("^wss?://[^/]+", "ws://" + host.substring(0, colon + 1)
                    + (Integer.parseInt(host.substring(colon + 1)) + 1));
        }
        return url.replaceFirst("^https?://[^/]+", "http://" + host);
    }

    /**
     * False when the stored settings give no usable host: an empty company ID, or a domain type
     * other than 2. The path getters do not check this themselves and return host-less URLs in
     * those cases.
     */
    public static boolean checkValidHost() {

        String host = getHost();
        if (TextUtils.isEmpty(host) || ("https://").equals(host)) {
            return false;
        } else {
            return true;
        }
    }

    private static final String LOGIN_URL = "auth/login";

    public static String getLoginUrl() {

        return getHost() + LOGIN_URL;
    }

    private static final String CHECK_COMPANY_ID_URL = "driver/app/checkCompanyId";

    /**
     * Uses the ID and domain type passed in rather than the stored settings, so the result does
     * not depend on what FMApplication currently holds.
     */
    public static String getCheckCompanyIDUrl(@NonNull String compantyId, int domainType) {

        boolean bDev = HttpManager.isDevDomain(compantyId);
        return getHost(domainType, bDev) + CHECK_COMPANY_ID_URL;
    }

    private static final String CHECK_DOMAIN_URL = "driver/app/checkDomain";

    /**
     * Goes through getHost(String), so a name failing the CN domain check still gets the dev host
     * rather than the bare scheme.
     */
    public static String getCheckDomainUrl(@NonNull String domainName) {

        return getHost(domainName) + CHECK_DOMAIN_URL;
    }

    private static final String PUNCHIN_URL = "driver/app/punchIn";

    public static String getPunchinUrl() {

        return getHost() + PUNCHIN_URL;
    }

    private static final String GET_PUNCH_IN_STATUS_URL = "driver/app/punchInStatus";

    public static String getPunchinStatusUrl() {

        return getHost() + GET_PUNCH_IN_STATUS_URL;
    }

    private static final String CLEAN_PUNCH_IN_STATUS_URL = "driver/app/cleanPunchInStatus";

    public static String getCleanPunchInStatusUrl() {

        return getHost() + CLEAN_PUNCH_IN_STATUS_URL;
    }

    private static final String UNASSIGNED_DRIVERS_URL = "driver/unassigned";

    public static String getUnassignedDriversUrl() {

        return getHost() + UNASSIGNED_DRIVERS_URL;
    }

    private static final String UNASSIGNED_VEHICLES_URL = "vehicle/unassigned";

    public static String getUnassignedVehiclesUrl() {

        return getHost() + UNASSIGNED_VEHICLES_URL;
    }

    private static final String VEHICLE_URL = "vehicle";

    public static String getVehicleUrl() {

        return getHost() + VEHICLE_URL;
    }

    private static final String USER_URL = "user";

    public static String getUserUrl() {

        return getHost() + USER_URL;
    }

    private static final String USER_PASSWORD_URL = "user/password";

    public static String getUserPasswordUrl() {

        return getHost() + USER_PASSWORD_URL;
    }

    private static final String VEHICLE_BIND_DEVICE_URL = "app/device/register";

    public static String getVehicleBindDeviceUrl() {

        return getHost() + VEHICLE_BIND_DEVICE_URL;
    }

    private static final String VEHICLE_UNBIND_DEVICE_URL = "vehicle/unbindDevice";

    public static String getVehicleUnbindDeviceUrl() {

        return getHost() + VEHICLE_UNBIND_DEVICE_URL;
    }

    private static final String INSPECT_TEMPLATE_URL = "inspection/template";

    public static String getInspectTemplateUrl() {

        return getHost() + INSPECT_TEMPLATE_URL;
    }

    private static final String INSPECT_RECORD_URL = "inspection/record";

    public static String getInspectRecordUrl() {

        return getHost() + INSPECT_RECORD_URL;
    }

    private static final String AUTH_TOUCH_URL = "auth/touch";

    public static String getAuthTouchUrl() {

        return getHost() + AUTH_TOUCH_URL;
    }

    private static final String SHIFT_URL = "shift";

    public static String getShiftUrl() {

        return getHost() + SHIFT_URL;
    }

    private static final String SHIFT_LOOP_URL = "shift/loop";

    public static String getShiftLoopUrl() {

        return getHost() + SHIFT_LOOP_URL;
    }

    private static final String SHIFT_OVERLAP_URL = "shift/overlap";

    public static String getShiftOverlapUrl() {

        return getHost() + SHIFT_OVERLAP_URL;
    }

    private static final String SHIFT_IS_EXIST_URL = "shift/isexist";

    public static String getShiftIsExistUrl() {

        return getHost() + SHIFT_IS_EXIST_URL;
    }

    private static final String QUERY_CREDENTIALS_URL = "credentials/web";

    /**
     * Returns only the URL of the web credentials endpoint; no request is made here.
     */
    public static String getCredentials() {

        return getHost() + QUERY_CREDENTIALS_URL;
    }

    private static final String PUBLISH_URL = "publishFiles";

    public static String publishUrl() {

        return getHost() + PUBLISH_URL;
    }

    private static final String FLEET_URL = "fleet";

    public static String getFleetUrl() {

        return getHost() + FLEET_URL;
    }

    private static final String ALERT_URL = "app/alert";

    public static String getAlertUrl() {

        return getHost() + ALERT_URL;
    }

    private static final String COMPANY_URL = "company";

    public static String getCompanyUrl() {

        return getHost() + COMPANY_URL;
    }

    private static final String MODEL_URL = "model";

    public static String getModelUrl() {

        return getHost() + MODEL_URL;
    }

    private static final String MAP_ADDRESS_URL = "map/address";

    public static String getMapAddressUrl() {

        return getHost() + MAP_ADDRESS_URL;
    }

    private static final String ORGANIZATION_URL = "organization";

    public static String getOrganizationUrl() {

        return getHost() + ORGANIZATION_URL;
    }

    public static final String API_URI_DRIVER_LICENCE = "driver/license";

    public static String getDriverLicenceUrl() {

        return getHost() + API_URI_DRIVER_LICENCE;
    }

    public static final String API_URI_DRIVER_LICENCE_TYPE = "certificate";

    public static String getDriverLicenceTypeUrl() {

        return getHost() + API_URI_DRIVER_LICENCE_TYPE;
    }

    private static final String DEVICE_LIST_URL = "deviceList";

    public static String getDeviceListUrl() {

        return getHost() + DEVICE_LIST_URL;
    }

    private static final String MAINTENANCE_LIST_URL = "maintenance/list";

    public static String getMaintenanceListUrl() {

        return getHost() + MAINTENANCE_LIST_URL;
    }

    private static final String MAINTENANCE_TYPE_LIST_URL = "maintenance/type/list";

    public static String getMaintenanceTypeListUrl() {

        return getHost() + MAINTENANCE_TYPE_LIST_URL;
    }

    private static final String MAINTENANCE_TYPE_DETAIL_URL = "maintenance/type/detail";

    public static String getMaintenanceTypeDetailUrl() {

        return getHost() + MAINTENANCE_TYPE_DETAIL_URL;
    }

    private static final String ADD_MAINTENANCE_URL = "maintenance/add";

    public static String getAddMaintenanceUrl() {
        return getHost() + ADD_MAINTENANCE_URL;
    }

    private static final String MAINTENANCE_DETAIL_URL = "maintenance/detail";

    public static String getMaintenanceDetailUrl() {
        return getHost() + MAINTENANCE_DETAIL_URL;
    }

    private static final String MAINTENANCE_APPROVE_URL = "maintenance/approve";

    public static String getMaintenanceApproveUrl() {
        return getHost() + MAINTENANCE_APPROVE_URL;
    }

    private static final String MAINTENANCE_CLOSE_URL = "maintenance/close";

    public static String getMaintenanceCloseUrl() {
        return getHost() + MAINTENANCE_CLOSE_URL;
    }

    private static final String MAINTENANCE_UPDATE_URL = "maintenance/update";

    public static String getMaintenanceUpdateUrl() {
        return getHost() + MAINTENANCE_UPDATE_URL;
    }

    public static final String API_URI_PUBLISH_FR_PHOTO = "fr/app/publishFRPhotos";

    public static String getPublishFrPhotoUrl() {
        return getHost() + API_URI_PUBLISH_FR_PHOTO;
    }


    private static final String FR_CREDENTIALS_URL = "fr/app/getCredentials";

    public static String getFrCredentialsUrl() {

        return getHost() + FR_CREDENTIALS_URL;
    }

    private static final String VEHICLE_STATUS_URL = "dashboard/vehiclestatus";

    public static String getVehicleStatusUrl() {
        return getHost() + VEHICLE_STATUS_URL;
    }

    private static final String DISTANCE_STATUS_URL = "dashboard/mileage";

    public static String getDistanceStatusUrl() {
        return getHost() + DISTANCE_STATUS_URL;
    }

    private static final String VEHICLE_BYHOURS_URL = "dashboard/vehiclebyhours";

    public static String getVehicleByhoursUrl() {
        return getHost() + VEHICLE_BYHOURS_URL;
    }

    private static final String WORKHOURS_INFO_URL = "dashboard/workhours";

    public static String getWorkhoursInfoUrl() {
        return getHost() + WORKHOURS_INFO_URL;
    }

    private static final String DRIVER_INFO_URL = "dashboard/driverstatus";

    public static String getDriverInfoUrl() {
        return getHost() + DRIVER_INFO_URL;
    }

    private static final String ALERT_AVG_URL = "dashboard/avgalert";

    public static String getAlertAvgUrl() {
        return getHost() + ALERT_AVG_URL;
    }

    private static final String ALERT_INFO_URL = "dashboard/alerts";

    public static String getAlertInfoUrl() {
        return getHost() + ALERT_INFO_URL;
    }

    private static final String VEHICLE_USAGE_URL = "dashboard/vehicleusage";

    public static String getVehicleUsageUrl() {
        return getHost() + VEHICLE_USAGE_URL;
    }


    private static final String DRIVERRANK_URL = "dashboard/driverranking";

    public static String getDriverRank_Url() {
        return getHost() + DRIVERRANK_URL;
    }

    private static final String INSPECTION_URL = "dashboard/inspections";

    public static String getInspectionUrl() {
        return getHost() + INSPECTION_URL;
    }

    public static final String API_URI_MESSAGE_SET_READ = "message/setRead";
    private static final String MESSAGE_URL = "message";

    public static String getMessageUrl() {
        return getHost() + MESSAGE_URL;
    }

    public static String getMessageSetReadUrl() {
        return getHost() + API_URI_MESSAGE_SET_READ;
    }

    public static final String CALIBRATION_URL = "device/command";

    public static String getCalibrationUrl() {
        return getHost() + CALIBRATION_URL;
    }

    public static final String CALIBRATION_STATE = "vehicle/calibrated";

    public static String getCalibrationState() {
        return getHost() + CALIBRATION_STATE;
    }

    /**
     * Absolute URL on its own host, independent of the company settings; only local can change it.
     */
    public static final String CHECK_VERSION_URL = "https://ota.backend.example/apk/checkVersion";

    public static String getCheckVersionUrl() {
        return local(CHECK_VERSION_URL);
    }

    private static final String REMINDER_TYPE_LIST_URL = "remind/type/list";

    public static String getReminderTypeListUrl() {
        return getHost() + REMINDER_TYPE_LIST_URL;
    }

    private static final String REMINDER_TYPE_ADD_URL = "remind/type/add";

    public static String getReminderTypeAddUrl() {
        return getHost() + REMINDER_TYPE_ADD_URL;
    }

    private static final String REMINDER_TYPE_DETAIL_URL = "remind/type/detail";

    /**
     * Returns REMINDER_TYPE_DELETE_URL, which is declared further down; as a compile-time constant
     * it is inlined, so declaration order does not matter.
     */
    public static String getReminderTypeDeleteUrl() {
        return getHost() + REMINDER_TYPE_DELETE_URL;
    }

    private static final String REMINDER_TYPE_UPDATE_URL = "remind/type/update";
    private static final String REMINDER_TYPE_DELETE_URL = "remind/type/delete";
    private static final String REMINDER_LIST_URL = "remind/list";

    public static String getReminderListUrl() {
        return getHost() + REMINDER_LIST_URL;
    }

    private static final String REMINDER_ADD_URL = "remind/add";

    public static String getReminderAddUrl() {
        return getHost() + REMINDER_ADD_URL;
    }

    private static final String REMINDER_DETAIL_URL = "remind/detail";
    private static final String REMINDER_UPDATE_URL = "remind/update";

    public static String getReminderUpdateUrl() {
        return getHost() + REMINDER_UPDATE_URL;
    }

    private static final String REMINDER_DELETE_URL = "remind/delete";

    public static String getReminderDeleteUrl() {
        return getHost() + REMINDER_DELETE_URL;
    }

    //policy agreement
    public static final String HTML_SUFFIX = ".html";
    public static final String PRIVACY_POLICY_PREFIX = "privacy_policy";
    public static final String USER_AGREEMENT_PREFIX = "user_agreement";
    public static final String CUSTOMER_CONSENT_PREFIX = "customer_consent";
    /**
     * Evaluated once at class initialisation, so forklift.host must be set before HttpAPI is first
     * loaded for the policy pages to follow it. The three _rcn URLs below are built from it and
     * fixed at the same moment.
     */
    private static final String POLICY_AGREEMENT_HOST = local("https://static.backend.example/policyAgreement");
    private static final String PRIVACY_POLICY_CN_URL = POLICY_AGREEMENT_HOST + "/" + PRIVACY_POLICY_PREFIX + "_rcn"+ HTML_SUFFIX;
    private static final String USER_AGREEMENT_CN_URL = POLICY_AGREEMENT_HOST + "/" + USER_AGREEMENT_PREFIX + "_rcn"+ HTML_SUFFIX;
    private static final String CUSTOMER_CONSENT_CN_URL = POLICY_AGREEMENT_HOST + "/"+ CUSTOMER_CONSENT_PREFIX + "_rcn"+ HTML_SUFFIX;

    /**
     * Maps a country code to the suffix used in page names: cn to rcn, tw to rtw, us to en. Any
     * other code, including case variants such as "CN", passes through unchanged, and "" stays "".
     * A null code throws NullPointerException at the String switch.
     */
    public static String getPolicyAgreementLanguageSuffix(String countryCode) {
        String languageSuffix = countryCode;
        switch (countryCode) {
            case "cn":
                languageSuffix = "rcn";
                break;
            case "tw":
                languageSuffix = "rtw";
                break;
            case "us":
                languageSuffix = "en";
                break;
        }
        return languageSuffix;
    }

    /**
     * With "us" the result is POLICY_AGREEMENT_HOST + "/user_agreement_en.html", and an unmapped
     * code such as "jp" gives "user_agreement_jp.html". Only an empty code falls back to
     * USER_AGREEMENT_CN_URL.
     */
    public static String getUserAgreementUrl(String countryCode) {
        String languageSuffix = getPolicyAgreementLanguageSuffix(countryCode);
        String url;
        if(!TextUtils.isEmpty(languageSuffix)) {
            url = POLICY_AGREEMENT_HOST + "/" + USER_AGREEMENT_PREFIX + "_" + languageSuffix+ HTML_SUFFIX;
        } else {
            url = USER_AGREEMENT_CN_URL;
        }
        Log.d(TAG, "getUserAgreementUrl " + (countryCode != null ? countryCode:"NA")  + " , url= " + (url != null ? url:"NA"));
        return url;
    }

    public static String getPrivacyPolicyUrl(String countryCode) {
        // The _rcn page is returned for every countryCode, which only appears in the log line; a
        // null code still throws from the suffix lookup on the next line.
        String url = PRIVACY_POLICY_CN_URL;
        getPolicyAgreementLanguageSuffix(countryCode);
        Log.d(TAG, "getPrivacyPolicyUrl " + (countryCode != null ? countryCode:"NA")  + " , url= " + (url != null ? url:"NA"));
        return url;
    }

    /**
     * Same selection as getUserAgreementUrl with the customer_consent prefix: "tw" gives
     * customer_consent_rtw.html, and an empty code gives CUSTOMER_CONSENT_CN_URL.
     */
    public static String getCustomerConsentUrl(String countryCode) {
        String languageSuffix = getPolicyAgreementLanguageSuffix(countryCode);
        String url;
        if(!TextUtils.isEmpty(languageSuffix)) {
            url = POLICY_AGREEMENT_HOST + "/" + CUSTOMER_CONSENT_PREFIX + "_" + languageSuffix + HTML_SUFFIX;
        } else {
            url = CUSTOMER_CONSENT_CN_URL;
        }
        Log.d(TAG, "getCustomerConsentUrl " + (countryCode != null ? countryCode:"NA")  + " , url= " + (url != null ? url:"NA"));
        return url;
    }
}
