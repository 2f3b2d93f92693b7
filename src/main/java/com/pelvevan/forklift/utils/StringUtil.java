/*
 * Static string helpers. Two comparators walk both strings one character at a time and treat null
 * as empty. The remaining helpers cover validity and case-insensitive containment checks, a
 * fastjson parse that yields null on failure, and a comparison of dotted numeric versions.
 */
package com.pelvevan.forklift.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.util.Comparator;

public class StringUtil {

    private static final String TAG = "StringUtil";

    /**
     * Null counts as length 0, and when one string is a prefix of the other the length difference
     * is returned. At the first pair that still differs after lowering and then raising case, the
     * upper-case difference is returned: "abc" against "ABD" stops at c/D and gives 'C' - 'D' =
     * -1.
     */
    public static final Comparator<String> STRING_COMPARATOR_IGNORE_CASE = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            int n1 = s1 != null ? s1.length() : 0;
            int n2 = s2 != null ? s2.length() : 0;
            int min = Math.min(n1, n2);
            int diff = n1 - n2;
            for (int i = 0; i < min; i++) {
                char c1 = s1.charAt(i);
                char c2 = s2.charAt(i);
                if (c1 != c2) {
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                    if (c1 != c2) {
                        c1 = Character.toUpperCase(c1);
                        c2 = Character.toUpperCase(c2);
                        if (c1 != c2) {
                            diff = c1 - c2;
                            break;
                        }
                    }
                }
            }
            return diff;
        }
    };

    /**
     * At the first differing pair, letters that match ignoring case return their raw difference:
     * "a" against "A" gives 'a' - 'A' = 32. Any other pair compares in upper case, and
     * equal-length strings that match throughout give 0.
     */
    public static final Comparator<String> STRING_COMPARATOR_CASE_SENSITIVE = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            int n1 = s1 != null ? s1.length() : 0;
            int n2 = s2 != null ? s2.length() : 0;
            int min = Math.min(n1, n2);
            int diff = n1 - n2;
            for (int i = 0; i < min; i++) {
                char c1 = s1.charAt(i);
                char c2 = s2.charAt(i);
                if (c1 != c2) {
                    char low_c1 = Character.toLowerCase(c1);
                    char low_c2 = Character.toLowerCase(c2);
                    if (low_c1 == low_c2) {
                        diff = c1 - c2;
                        break;
                    } else {
                        char up_c1 = Character.toUpperCase(c1);
                        char up_c2 = Character.toUpperCase(c2);
                        if (up_c1 != up_c2) {
                            diff = up_c1 - up_c2;
                            break;
                        }
                    }
                }
            }
            return diff;
        }
    };

    /**
     * Null or length zero is invalid; a string made only of spaces counts as valid.
     */
    public static boolean isValid(String value) {
        return value != null && value.length() != 0;
    }

    public static String truncateString(@NonNull String value, int max_len, String appendMark) {
        String outString = value;
        return outString;
    }

	/**
	 * A parse error is logged and null is returned instead of throwing.
	 */
	public static <T> T getObject(String jsonString, Class<T> cls){
		T t = null;
		try {
			t = JSON.parseObject(jsonString, cls);
		}catch (Exception e) {
			Log.e(TAG, "Json parse error : " + e);
		}
		return t;
	}

    /**
     * Any null or empty argument gives false, so an empty subString is never reported as
     * contained. Both sides are lowered using the default locale.
     */
    public static boolean containsIgnoreCase(String string, String subString) {
        if (string == null || string.isEmpty() || subString == null || subString.isEmpty()) {
            return false;
        }
        return string.toLowerCase().contains(subString.toLowerCase());
    }

    /**
     * Components are compared as integers, so "1.10" against "1.9" returns 1. When the shared
     * components match, the first non-zero extra component decides: "1.0.2" against "1.0" returns
     * 2, while "1.0" against "1.0.0" returns 0. A non-numeric component throws
     * NumberFormatException, and a null version1 throws at equals.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        long diff = 0;
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff == 0) { // 以上部分version相同
            for (int i = index; i < version1Array.length; i++) {
                diff = Integer.parseInt(version1Array[i]);
                if (diff > 0) return (int) diff;
            }
            for (int i = index; i < version2Array.length; i++) {
                diff = Integer.parseInt(version2Array[i]);
                if (diff > 0) return (int) -diff;
            }
            return 0;
        }
        return (int) diff;
    }

    /**
     * Delegates to the case-sensitive comparator, so null compares like an empty string.
     */
    public static int compareStringSensitive(String s1, String s2) {
        return STRING_COMPARATOR_CASE_SENSITIVE.compare(s1, s2);
    }
}
