/*
 * Carries an error code and message returned by a request, and turns known codes into localized
 * text from the application's string resources. The instance form falls back to the raw message
 * when a code has no mapping.
 */
package com.pelvevan.forklift.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;

public class VIAErrorBean {

    private String message;
    private int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the localized text for each listed code and null for any other code. For example,
     * 518002 gives the duplicate_loginId string and 42 gives null.
     */
    @JSONField(serialize = false)
    public static String getErrorString(int code)
    {
        Context context = FMApplication.getContext();
        String error = null;
        switch (code)
        {
            case 100:
                error = context.getString(R.string.error_message_100);
                break;
            case 518002:
                error = context.getString(R.string.duplicate_loginId);
                break;
            case 518003:
                error = context.getString(R.string.duplicate_employee_number);
                break;
            case 518004:
                error = context.getString(R.string.duplicate_mobile);
                break;
            case 518009:
                error = context.getString(R.string.user_Id_not_found);
                break;
            case 518011:
                error = context.getString(R.string.can_not_delete_user_whose_shift_is_incomplete);
                break;
            case 518012:
                error = context.getString(R.string.can_not_delete_user_who_is_fleet_manager);
                break;
            case 51813:
                error = context.getString(R.string.can_not_delete_myself_account);
            default:
                break;
        }
        return error;
    }

    @JSONField(serialize = false)
    public String getErrorString()
    {
        String errorString = getErrorString(code);
        if(errorString == null)
        {
            errorString = message;
        }
        return errorString;
    }

}
