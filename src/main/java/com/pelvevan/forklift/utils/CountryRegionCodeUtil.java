/*
 * Builds a list of country display names and dialing codes from the string-array resource
 * mobile_country_code. Each entry is split on its '+' into a name and a code, and the '+' is put
 * back on the code. Entries that lack a '+' are logged and left out.
 */
package com.pelvevan.forklift.utils;

import android.content.Context;
import android.util.Log;

import com.pelvevan.forklift.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryRegionCodeUtil {

    private static final String TAG = CountryRegionCodeUtil.class.getSimpleName();
    /**
     * Escaped because String.split takes a regex, in which a bare '+' is a quantifier.
     */
    private static final String MCC_DIVIDER = "\\+";
    public static List<MobileCountryRegionCodeBean> getAllMobileCountryBean(Context context) {
        List<MobileCountryRegionCodeBean> mobileCountryRegionCodeBeanList = new ArrayList<>();
        String[] mccArray = context.getResources().getStringArray(R.array.mobile_country_code);
        // Counts every entry, skipped ones included, and is used only in the log line.
        int i = 0;
        for (String str : mccArray) {
            // e.g. "Name+86" splits to ["Name", "86"], giving display name "Name" and code "+86";
            // a second '+' makes further parts, which are ignored, while an entry with no '+'
            // yields one part and is skipped.
            String[] outSplit = str.split(MCC_DIVIDER);
            if (outSplit != null && outSplit.length > 1) {
                MobileCountryRegionCodeBean mobileCountryRegionCodeBean = new MobileCountryRegionCodeBean();
                mobileCountryRegionCodeBean.setDisplayName(outSplit[0]);
                mobileCountryRegionCodeBean.setMobileCountryRegionCode("+" + outSplit[1]);
                mobileCountryRegionCodeBeanList.add(mobileCountryRegionCodeBean);
                Log.d(TAG, "mccArray [ " + i + " ] " + "str = " + str + " mcc " + mobileCountryRegionCodeBean.getMobileRegionCountryCode());
            } else {
                Log.w(TAG, "fail to split " + str + " outLen " + (outSplit != null ? outSplit.length : 0));
            }
            i++;
        }
        return mobileCountryRegionCodeBeanList;
    }

    /**
     * Serializable holder for one name/code pair; the getter for the code is named
     * getMobileRegionCountryCode, unlike its setter.
     */
    public static class MobileCountryRegionCodeBean implements Serializable {
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        private String displayName;

        public String getMobileRegionCountryCode() {
            return mobileCountryRegionCode;
        }

        public void setMobileCountryRegionCode(String mobileCountryCode) {
            this.mobileCountryRegionCode = mobileCountryCode;
        }

        private String mobileCountryRegionCode;
    }
}
