/*
 * Plain mutable holder for a group's item count, unread count, latest item and group key, with no
 * validation between them.
 */
package com.pelvevan.forklift.utils;

public class DataSetStatus {
    private int size;
    private int unReadSize;
    /**
     * Untyped, so callers must cast it to whatever type they stored.
     */
    private Object latestObject;
    private String groupKey;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getUnReadSize() {
        return unReadSize;
    }

    public void setUnReadSize(int unReadSize) {
        this.unReadSize = unReadSize;
    }

    public Object getLatestObject() {
        return latestObject;
    }

    public void setLatestObject(Object latestObject) {
        this.latestObject = latestObject;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }
}
