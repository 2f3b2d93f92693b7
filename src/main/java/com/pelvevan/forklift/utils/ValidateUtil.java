/*
 * Checks user-entered strings by field type and returns one of the ERROR_ codes. checkStringValid
 * trims the text to measure its length, compares that with limits read from integer resources, and
 * then matches the untrimmed text against a per-field regex. Most limits are derived from
 * resources that give the first failing length: a maximum is the resource minus one and a minimum
 * the resource plus one. Phone numbers are checked with libphonenumber and domains by regex.
 */
package com.pelvevan.forklift.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pelvevan.forklift.R;

import java.util.regex.Pattern;

public class ValidateUtil {
    private static final String TAG = ValidateUtil.class.getSimpleName();

    /**
     * Results of checkStringValid, tested in this order: empty, too long, invalid characters, too
     * short.
     */
    public static final int NO_ERROR = 0;
    public static final int ERROR_EMPTY_STRING = 1;
    public static final int ERROR_TOO_SHORT = 2;
    public static final int ERROR_TOO_LONG = 3;
    public static final int ERROR_INVALID_STRING = 4;

    /**
     * Each pattern ends in *, so it also matches an empty string; length limits are enforced
     * separately in checkStringValid.
     */
    public static final String REGEX_LICENSE_NO = "[a-zA-Z0-9\u4E00-\u9FA5_\\-]*";
    public static final String REGEX_LOGIN_ID = "[a-zA-Z0-9\u4E00-\u9FA5_\\-]*";
    public static final String REGEX_LOGIN_PASSWORD = "[a-zA-Z0-9._\\-!@#\\$%\\^&\\*]*";
    /**
     * Inside the brackets \s matches whitespace and * is a literal asterisk, so names may contain
     * both.
     */
    public static final String REGEX_USER_NAME = "[a-zA-Z\u4E00-\u9FA5.\\s*]*";
    public static final String REGEX_BADGE_NUMBER = "[A-Z0-9]*";
    public static final String REGEX_DECIMAL_NUMBER = "[0-9]*";
    /**
     * Matches either a name ending in .fleet.corp. followed by one of the two suffixes, with
     * trailing whitespace allowed, or exactly corp.cn.example.
     */
    public static final String REGEX_COMPANY_DOMAIN = "(.+\\.fleet\\.corp\\.(?:example|cn\\.example)\\s*$)|(corp\\.cn\\.example)";

    public static final String REGEX_CN_COMPANY_DOMAIN = "(.+\\.fleet\\.corp\\.cn\\.example\\s*$)|(corp\\.cn\\.example)";

    /**
     * checkStringValid handles only license, login id, password, user name, ENG, badge, employee
     * number and remark; any other type skips the length and character checks, so non-blank text
     * returns NO_ERROR.
     */
    public static final int TYPE_LICENSE_NO = 1;
    public static final int TYPE_LOGIN_ID = 2;
    public static final int TYPE_LOGIN_PASSWORD = 3;
    public static final int TYPE_USER_NAME = 4;
    public static final int TYPE_BADGE_NUMBER = 5;
    public static final int TYPE_EMPLOYEE_NUMBER = 6;
    public static final int TYPE_PHONE_NUMBER = 7;
    public static final int TYPE_REMARK = 8;
    public static final int TYPE_MILEAGE = 9;
    public static final int TYPE_TIME = 10;
    public static final int TYPE_COST = 11;
    public static final int TYPE_ENG = 12;
    public static final int TYPE_MAINTENANCE_ITEM = 13;
    public static final int TYPE_FLEET_NAME = 14;
    public static final int TYPE_VEHICLE_NAME = 15;
    public static final int TYPE_INTERVAL_TIME = 16;

    /**
     * Being constant true, isValidDomainName always uses REGEX_COMPANY_DOMAIN.
     */
    private static final boolean ENABLE_GLOBAL_DOMAIN = true;
    private static boolean isMatches(@NonNull String targetStr, @NonNull String regex) {
        // Pattern.matches compiles the regex on each call and needs the whole string to match, not
        // just a substring.
        return Pattern.matches(regex, targetStr);
    }

    public static int checkStringValid(@NonNull String targetStr, @NonNull Context context, int type) {
        int result = NO_ERROR;
        boolean bResult = true;
        int strLength = 0;
        int minLength = 0;
        int maxLength = 0;
        // A null string, despite the annotation, gives length 0 and so ERROR_EMPTY_STRING.
        if (targetStr != null) {
            strLength = targetStr.trim().length();
        }
        if (strLength == 0) {
            return ERROR_EMPTY_STRING;
        }
        // Length is measured on trimmed text but the regex runs on the original, so " ab12" for a
        // login id passes the length check and then fails as invalid on the leading space.
        switch (type) {
            case TYPE_LICENSE_NO:
                minLength = 0;
                maxLength = getLicenseNoMaxLength(context);
                // With a license resource of 21 the maximum is 20, so a 25-character entry returns
                // ERROR_TOO_LONG before any pattern is tried.
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                bResult = isValidLicenseNo(targetStr);
                break;
            case TYPE_LOGIN_ID:
                minLength = getLoginIDMinLength(context);
                maxLength = getLoginIDMaxLength(context);
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                bResult = isValidLoginIdString(targetStr);
                break;
            case TYPE_LOGIN_PASSWORD:
                minLength = getLoginPasswordMinLength(context);
                maxLength = getLoginPasswordMaxLength(context);
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                bResult = isValidLoginPasswordString(targetStr);
                break;
            case TYPE_USER_NAME:
            case TYPE_ENG:
                minLength = getUserNameMinLength(context);
                maxLength = getUserNameMaxLength(context);
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                bResult = isValidUserNameString(targetStr);
                break;
            case TYPE_BADGE_NUMBER:
                minLength = getBadgeNumberMinLength(context);
                maxLength = getBadgeNumberMaxLength(context);
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                bResult = isValidBadgeNumberString(targetStr);
                break;
            case TYPE_EMPLOYEE_NUMBER:
                minLength = getEmployeeNumberMinLength(context);
                maxLength = getEmployeeNumberMaxLength(context);
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                bResult = isValidDecimalNumber(targetStr);
                break;
            case TYPE_REMARK:
                minLength = 0;
                maxLength = getRemarkMaxLength(context);
                if (strLength > maxLength) {
                    return ERROR_TOO_LONG;
                }
                // Remarks get only a maximum length; bResult stays true so any characters are
                // accepted.
                break;
        }
        // Invalid characters are reported before shortness: with a minimum of 4, "a!" gives
        // ERROR_INVALID_STRING while "ab" gives ERROR_TOO_SHORT.
        if (bResult == false) {
            return ERROR_INVALID_STRING;
        }
        if (strLength < minLength) {
            return ERROR_TOO_SHORT;
        }
        return result;
    }

    public static boolean isValidLicenseNo(String targetStr) {
        return isMatches(targetStr, REGEX_LICENSE_NO);
    }

    public static boolean isValidLoginIdString(String targetStr) {
        return isMatches(targetStr, REGEX_LOGIN_ID);
    }

    public static boolean isValidLoginPasswordString(String targetStr) {
        return isMatches(targetStr, REGEX_LOGIN_PASSWORD);
    }

    public static boolean isValidUserNameString(String targetStr) {
        return isMatches(targetStr, REGEX_USER_NAME);
    }

    public static boolean isValidBadgeNumberString(String targetStr) {
        return isMatches(targetStr, REGEX_BADGE_NUMBER);
    }

    public static boolean isValidDecimalNumber(String targetStr) {
        return isMatches(targetStr, REGEX_DECIMAL_NUMBER);
    }

    /**
     * The numeric country code is turned into a region code for parsing; a parse error is logged
     * and returns false rather than throwing.
     */
    public static boolean isValidPhone(String phoneNumber, int countryCode) {
        boolean result = false;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            String countryIsoCode = phoneNumberUtil.getRegionCodeForCountryCode(countryCode);
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryIsoCode);
            result = phoneNumberUtil.isValidNumber(phoneNumberProto);
        } catch (NumberParseException e) {
            Log.d(TAG, "number parser error " + e.toString());
        }
        return result;
    }

    public static boolean isValidDomainName(String targetStr) {
        if (ENABLE_GLOBAL_DOMAIN)
            return isMatches(targetStr, REGEX_COMPANY_DOMAIN);
        else
            return isMatches(targetStr, REGEX_CN_COMPANY_DOMAIN);
    }

    public static boolean isValidCNDomainName(String targetStr) {
        return isMatches(targetStr, REGEX_CN_COMPANY_DOMAIN);
    }

    public static int getLicenseNoMaxLength(@NonNull Context context) {
        // The resource holds the first length that fails, so the allowed maximum is one less, e.g.
        // 21 gives 20.
        return context.getResources().getInteger(R.integer.license_number_error_max_length) - 1;
    }

    public static int getLoginIDMaxLength(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.login_id_error_max_length) - 1;
    }

    public static int getLoginIDMinLength(@NonNull Context context) {
        // The resource holds the longest failing length, so the minimum is one more, e.g. 5 gives
        // 6.
        return context.getResources().getInteger(R.integer.login_id_error_min_length) + 1;
    }

    public static int getLoginPasswordMaxLength(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.login_password_error_max_length) - 1;
    }

    public static int getLoginPasswordMinLength(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.login_password_error_min_length) + 1;
    }

    public static int getUserNameMaxLength(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.user_name_error_max_length) - 1;
    }

    public static int getUserNameMinLength(@NonNull Context context) {
        // Fixed at 1 and ignores the context, so any non-blank name passes the minimum.
        return 1;
    }

    public static int getEmployeeNumberMaxLength(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.employee_number_error_max_length) - 1;
    }

    public static int getEmployeeNumberMinLength(@NonNull Context context) {
        return 1;
    }

    public static int getBadgeNumberMaxLength(@NonNull Context context) {
        return context.getResources().getInteger(R.integer.driver_badge_number_error_max_length) - 1;
    }

    public static int getBadgeNumberMinLength(@NonNull Context context) {
        return 1;
    }

    public static int getRemarkMaxLength(@NonNull Context context) {
        // Unlike the other limits, the resource value is the maximum itself, with nothing
        // subtracted.
        return context.getResources().getInteger(R.integer.remark_max_length);
    }

}
