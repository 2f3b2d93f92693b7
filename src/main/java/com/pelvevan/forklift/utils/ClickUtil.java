/*
 * Throttles repeated clicks per integer id using one static map from id to the last accepted click
 * time.
 */
package com.pelvevan.forklift.utils;

import java.util.concurrent.ConcurrentHashMap;

public class ClickUtil {

    private static ConcurrentHashMap<Integer,Long> viewMap = new ConcurrentHashMap();
    //时间间隔,毫秒
    private static final long DURATION = 1000;

    /**
     * The first call for an id returns false; later calls within 1000 ms of the last accepted time
     * return true without updating it, e.g. 0, 600 and 1100 ms give false, true, false.
     */
    public static boolean isFastClick(int id) {
        long currentTimeStamp = System.currentTimeMillis();
        if(!viewMap.containsKey(id)){
            viewMap.put(id,currentTimeStamp);
            return false;
        }

        long lastTimeStamp = viewMap.get(id);
        if (currentTimeStamp - lastTimeStamp < DURATION) {
            return true;
        } else {
            viewMap.put(id,currentTimeStamp);
            return false;
        }
    }
}
