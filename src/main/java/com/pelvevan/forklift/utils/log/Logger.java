package com.pelvevan.forklift.utils.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tagged wrapper around android.util.Log with levels set at run time. The setting is a comma list
 * of key=level pairs, e.g. "prefix=VAuto_,=d,HttpManager=v": "prefix" sets the tag prefix, an
 * empty key sets the default level, any other key the level of that tag. Levels are v, d, i, w,
 * e.
 */
public class Logger {

    private static volatile String sTagPrefix = "";
    private static volatile int sDefaultLevel = Log.DEBUG;
    private static volatile Map<String, Integer> sTagLevels = new HashMap<>();

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public static void setTagPrefix(String prefix) {
        sTagPrefix = prefix == null ? "" : prefix;
    }

    /**
     * Replaces the whole level setting. Pairs with an unknown level are ignored.
     */
    public static void setSetting(String setting) {
        int defaultLevel = Log.DEBUG;
        Map<String, Integer> tagLevels = new HashMap<>();
        if (setting != null) {
            for (String pair : setting.split(",")) {
                int index = pair.indexOf('=');
                if (index < 0) {
                    continue;
                }
                String key = pair.substring(0, index).trim();
                String value = pair.substring(index + 1).trim();
                if ("prefix".equals(key)) {
                    setTagPrefix(value);
                    continue;
                }
                int level = parseLevel(value);
                if (level < 0) {
                    continue;
                }
                if (key.isEmpty()) {
                    defaultLevel = level;
                } else {
                    tagLevels.put(key, level);
                }
            }
        }
        sDefaultLevel = defaultLevel;
        sTagLevels = tagLevels;
    }

    /**
     * The current prefix, default level and per-tag levels as text.
     */
    public static String dump() {
        StringBuilder builder = new StringBuilder();
        builder.append("prefix=").append(sTagPrefix)
                .append(",=").append(levelName(sDefaultLevel));
        for (Map.Entry<String, Integer> entry : sTagLevels.entrySet()) {
            builder.append(',').append(entry.getKey()).append('=').append(levelName(entry.getValue()));
        }
        return builder.toString();
    }

    public void d(String msg) {
        if (isEnabled(Log.DEBUG)) {
            Log.d(tag(), msg);
        }
    }

    public void i(String msg) {
        if (isEnabled(Log.INFO)) {
            Log.i(tag(), msg);
        }
    }

    /**
     * Whether verbose output is on for this tag.
     */
    public boolean v() {
        return isEnabled(Log.VERBOSE);
    }

    public void v(String msg) {
        if (isEnabled(Log.VERBOSE)) {
            Log.v(tag(), msg);
        }
    }

    private boolean isEnabled(int level) {
        Integer tagLevel = sTagLevels.get(mTag);
        return level >= (tagLevel != null ? tagLevel : sDefaultLevel);
    }

    private String tag() {
        return sTagPrefix + mTag;
    }

    private static int parseLevel(String value) {
        switch (value.toLowerCase()) {
            case "v":
                return Log.VERBOSE;
            case "d":
                return Log.DEBUG;
            case "i":
                return Log.INFO;
            case "w":
                return Log.WARN;
            case "e":
                return Log.ERROR;
            default:
                return -1;
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "v";
            case Log.DEBUG:
                return "d";
            case Log.INFO:
                return "i";
            case Log.WARN:
                return "w";
            default:
                return "e";
        }
    }
}
