/*
 * Reads and writes Android system properties by looking up the hidden android.os.SystemProperties
 * class through reflection. Each value is logged, and any failure prints its stack trace instead
 * of throwing.
 */
package com.pelvevan.forklift.utils.log;

import java.lang.reflect.Method;

public class SystemProperties
{
    private static final Logger Log = Logger.create("SystemProperties");

    public static final String VAUTO_INIT = "debug.vauto.init";

    public static String get(String key, String defautValue) {
        // If the lookup or the call throws, this initial value is returned, not defautValue.
        String value = "";
        try {
            Class<?> mProperties = Class.forName("android.os.SystemProperties");
            Method get = mProperties.getMethod("get", String.class, String.class);
            // The first invoke argument is ignored because get is a static method.
            value = (String) get.invoke(mProperties, key, defautValue);
            Log.d("getvalue: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setString(String key, String value)
    {
        try
        {
            Class<?> mProperties = Class.forName("android.os.SystemProperties");
            Method set = mProperties.getMethod("set",String.class,String.class);
            set.invoke(mProperties,key,value);

            Log.d("setString: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
