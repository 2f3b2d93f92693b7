/*
 * Applies a log setting read from a system property to Logger, and re-applies it whenever a
 * broadcast whose action equals the property name arrives. init must run first, because it stores
 * the Config that getConfig, updateLoggerSetting and the receiver all read. It then sets the tag
 * prefix, applies the current setting and registers the receiver.
 */
package com.pelvevan.forklift.utils.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LogSetting
{
    private static final Logger Log = Logger.create("LogSetting");

    private static Config sConfig;

    public static void init(Context context, Config config)
    {
        // A null config is replaced by built-in defaults, so sConfig is set whenever init returns.
        if (config == null)
        {
            config = new Config();
            config.tagPrefix = "VAuto_";
            config.propName = "debug.log.vauto";
            config.defaultLogSetting = "prefix=VAuto_,=d";
        }
        sConfig = config;

        Log.i("Prefix:" + sConfig.tagPrefix + ",propname=" + sConfig.propName);

        Logger.setTagPrefix(sConfig.tagPrefix);
        updateLoggerSetting();

        // The intent action is the property name itself, so sending that action triggers a
        // re-read.
        IntentFilter filter = new IntentFilter(sConfig.propName);
        context.registerReceiver(new LoggerSettingChangeReceiver(), filter);
    }

    public static Config getConfig()
    {
        return sConfig;
    }

    public static final class Config
    {
        public String propName;
        public String tagPrefix;
        public String defaultLogSetting;
    }

    private static void updateLoggerSetting()
    {
        // defaultLogSetting is passed as the fallback for when the property is unset.
        final String setting = SystemProperties.get(sConfig.propName, sConfig.defaultLogSetting);
        Logger.setSetting(setting);
    }

    private static class LoggerSettingChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i("received " + intent.getAction() + " broadcast");
            updateLoggerSetting();
            // The dump is built after the new setting is applied, and only when Log.v() reports
            // verbose logging is on.
            if (Log.v())
            {
                String dump = Logger.dump();
                Log.v(dump);
            }
        }
    }
}
