package com.pelvevan.forklift.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.message.model.Message;

import java.util.Locale;

public class MessageUtil {

    public final static String MESSAGE_DB_ID ="IsRead";
    /**
     * Initialised when the class loads, so the application context must already exist.
     */
    private static final SharedPreferences sp = FMApplication.getContext().getSharedPreferences(MESSAGE_DB_ID, Context.MODE_PRIVATE);
    private static final MMKV messageMMKV = FMApplication.getMessageMMKV();

    public static String getMessageKey(@NonNull Message message) {
        String retKey = null;
        if (message.getVehicleId() != null) {
            // Key is "<vehicleId>_<timestamp>", e.g. "V7_1500" for vehicle V7 at timestamp 1500.
            // It is null when the message has no vehicle id.
            retKey = String.format(Locale.getDefault(),"%s_%d", message.getVehicleId(), message.getTimestamp());
        }

        return retKey;
    }

    /**
     * Import must come before the clear, otherwise the stored flags would be lost.
     */
    public static void importSharedPreferences() {
        if (sp != null && messageMMKV != null) {
            messageMMKV.importFromSharedPreferences(sp);
            sp.edit().clear().apply();
        }
    }

    /**
     * Empty keys are ignored.
     */
    public static void putMessageRead(@NonNull String messageKey, boolean isRead) {
        if (!messageKey.isEmpty()) {
            sp.edit().putBoolean(messageKey, isRead).apply();
        }
    }

    /**
     * Unknown or empty keys read as unread.
     */
    public static boolean getMessageRead(@NonNull String messageKey) {
        boolean isRead = false;

        if (!messageKey.isEmpty()) {
            isRead = sp.getBoolean(messageKey,false);
        }

        return isRead;
    }
}
